package com.elridor.app;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import com.elridor.util.Utils;

/** Runs the app in Robolectric as a user does: the backend in stubs/ as its server, the launcher intent, then the activities the app starts. */
public class Host {
	/** The screens opened and not yet destroyed, as the system's back stack: the last one is shown, the others are stopped. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** Each screen started for a result: the activity that asked for it (a tab's own activity inside a tab host) and its request code. */
	private static final Map<Activity, Map.Entry<Activity, Integer>> requests = new HashMap<Activity, Map.Entry<Activity, Integer>>();

	/**
	 * Starts the backend and points the app's HTTP at it (the JVM's proxy setting); the URLs in the code stay as they are.
	 * The app starts logged out and the payment stand-ins unpaid, as a fresh process would.
	 */
	public static Backend startBackend() {
		screens.clear();
		requests.clear();
		Utils.UserLogout();
		com.alipay.sdk.app.PayTask.paid = false;
		com.tencent.mm.sdk.openapi.WXAPIFactory.paid = false;
		Backend backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	/** Starts the launcher activity with the intent the system uses. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LoadingActivity.class.getName());
		return start(LoadingActivity.class, intent);
	}

	/**
	 * Shows the activity over the screen shown, which pauses, and stops once the new one shows, as the system does; an activity
	 * that finishes in onCreate is destroyed without being shown.
	 * A singleTask activity that is in the back stack is brought back instead: the screens above it finish, and it gets the intent.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		for (ActivityController<? extends Activity> screen : screens) {
			if (screen.get().getClass() == cls && !screen.get().isFinishing() && singleTask(intent)) {
				if (screen == below) {
					below.pause().newIntent(intent).resume();
				}
				for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(screen) + 1, screens.size())) {
					above.get().finish();
				}
				destroyFinished(intent);
				return cls.cast(screen.get());
			}
		}
		if (below != null) {
			below.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
		if (controller.get().isFinishing()) { // finished while being created: never shown, it is destroyed
			controller.destroy();
			if (below != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
				below.resume(); // nothing new covers the screen under it
			}
			return controller.get();
		}
		controller.start().postCreate(null).resume().visible();
		if (below != null) {
			below.stop();
		}
		screens.add(controller);
		return controller.get();
	}

	private static boolean singleTask(Intent intent) {
		try {
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			return pm.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Destroys the screens that finished, as the system does: a finished screen's result goes to the activity that started it
	 * for that result, then the screen that it uncovers restarts (and gets the new intent that brought it back, if any) and resumes.
	 */
	private static void destroyFinished(Intent newIntent) {
		List<ActivityController<? extends Activity>> done = new ArrayList<ActivityController<? extends Activity>>();
		for (ActivityController<? extends Activity> screen : screens) {
			if (screen.get().isFinishing()) {
				done.add(screen);
			}
		}
		if (done.isEmpty()) {
			return;
		}
		ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
		screens.removeAll(done);
		if (done.contains(top)) {
			top.pause();
		}
		for (ActivityController<? extends Activity> screen : done) {
			Map.Entry<Activity, Integer> request = requests.remove(screen.get());
			if (request != null && !request.getKey().isFinishing()) {
				ShadowActivity finished = shadowOf(screen.get());
				shadowOf(request.getKey()).internalCallDispatchActivityResult(null, request.getValue(), finished.getResultCode(),
						finished.getResultIntent());
			}
		}
		if (done.contains(top)) {
			if (!screens.isEmpty()) {
				ActivityController<? extends Activity> uncovered = screens.get(screens.size() - 1).restart();
				if (newIntent != null) {
					uncovered.newIntent(newIntent);
				}
				uncovered.resume();
			}
			top.stop();
		}
		for (ActivityController<? extends Activity> screen : done) {
			screen.destroy();
		}
	}

	/** Lets timers, network tasks and main-thread messages run for about ms milliseconds. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		destroyFinished(null);
	}

	/** Opens the activity that the app started last, as the system would, or returns null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity caller = screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
		if (caller instanceof ActivityGroup && ((ActivityGroup) caller).getLocalActivityManager().getCurrentActivity() != null) {
			caller = ((ActivityGroup) caller).getLocalActivityManager().getCurrentActivity(); // the shown tab asked
		}
		ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
		boolean asked = forResult != null && forResult.intent == intent; // this start is the caller's newest
		if (asked) {
			shadowOf(caller).getNextStartedActivityForResult();
		}
		Activity activity = start(cls, intent);
		if (asked && forResult.requestCode >= 0) {
			requests.put(activity, new AbstractMap.SimpleEntry<Activity, Integer>(caller, forResult.requestCode));
		}
		run(300);
		return activity;
	}

	/** Turns the device: the shown screen is destroyed and made again from its saved state, as the system does, and returned. */
	public static Activity rotate(Activity activity) {
		ActivityController<? extends Activity> screen = screens.get(screens.size() - 1);
		assertSame(activity, screen.get());
		screen.recreate();
		run(300);
		return screen.get();
	}

	/** Swipes the screen's pager to its last page, page by page, as a user does. */
	public static void swipeToLastPage(Activity activity) {
		ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
		while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			run(300);
		}
	}

	/** The first view of the given type on the screen. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens an activity with the intent the program itself sends to it (when no fixed path of the app is under test). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = start(cls, intent);
		run(300);
		return activity;
	}

	/**
	 * Taps the view as a finger does: down and up at its centre, sent through its window, so that the view that
	 * the user sees there gets the touch. A view that is not shown or has no size can't be tapped.
	 */
	public static void tap(View v) {
		run(0);
		settle(v.getRootView());
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			throw new AssertionError("can't be tapped: " + v + " " + v.getWidth() + "x" + v.getHeight());
		}
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // the user scrolls to it
		run(0);
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		if (x >= root.getWidth() || y >= root.getHeight()) {
			throw new AssertionError("off the screen: " + v);
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(0);
	}

	/** Presses the back key on the screen, as a user does, and lets the screen that it uncovers come back. */
	public static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(300);
	}

	/** Types text into an edit field of the screen. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts that the screen shows. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Prints the screen (activity and texts) and writes its picture to target/screens/<name>.png. */
	public static void show(Activity activity) throws Exception {
		System.out.println("SCREEN " + activity.getClass().getName() + " " + texts(activity));
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			return;
		}
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Taps the list's row at the position (headers counted), scrolled to first as a user does. */
	public static void tapRow(AbsListView list, int position) {
		list.setSelection(position);
		run(50);
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list clicks the row when its pressed state ends
		run(0);
	}

	/** Brings the scrolls in flight (a page, a list) to where they are by now, as the frames that the host does not draw would. */
	private static void settle(View v) {
		v.computeScroll();
		v.computeScroll(); // a scroller that has come to its end ends its scroll
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			settle(((ViewGroup) v).getChildAt(i));
		}
	}
}
