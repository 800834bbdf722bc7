package com.elridor.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes TabHost, TabActivity and ActivityGroup (its tabs never start their activities), and its
 * ActivityThread cannot launch a hosted activity. These shadows let Android's own TabHost code run and have the
 * LocalActivityManager create each tab's activity as a child of its host, its window embedded in the tab content,
 * as on a device. Registered in robolectric.properties.
 */
public class RealTabs {

	/**
	 * Having no methods, this shadow keeps Robolectric's fake TabHost out of the way, so Android's
	 * own TabHost code runs.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Same for ActivityGroup, so the host owns a real LocalActivityManager, which HostedActivities
	 * shadows below.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** Robolectric's SystemClock.sleep returns at once; a worker thread's sleep (the app's gallery timers) takes real time, as on a device. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			// On the main thread, blocking would stall posted work, so the looper's clock is
			// advanced instead, running tasks that come due within millis.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
			} else {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the sleeping thread's caller can still see
					// it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * As Android's LocalActivityManager: a new tab's activity is created and started, and resumed when its host is;
	 * the tab that is left pauses and the one shown resumes; the host's resume, pause, stop and destroy reach its tabs.
	 */
	@Implements(LocalActivityManager.class)
	public static class HostedActivities {
		/**
		 * The order matters: moveTo compares these values. CREATED also stands for a stopped
		 * activity.
		 */
		private static final int CREATED = 2, STARTED = 3, RESUMED = 4;
		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<String, ActivityController<? extends Activity>>();
		private final Map<ActivityController<? extends Activity>, Integer> states = new HashMap<ActivityController<? extends Activity>, Integer>();
		private String currentId;
		private int hostState = CREATED;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> controller = activities.get(id);
			ActivityController<? extends Activity> old = activities.get(currentId);
			// The tab being left is paused but not stopped. If the host is not resumed, that tab
			// is not resumed either, so nothing changes.
			if (old != null && old != controller && hostState == RESUMED) {
				moveTo(old, STARTED);
			}
			currentId = id;
			if (controller != null) {
				// A tab that already exists takes the host's state. A stopped one is restarted,
				// and it is resumed only if the host is.
				moveTo(controller, hostState);
				return controller.get().getWindow();
			}
			// The new activity gets the host as its parent, both in the framework field and in its
			// shadow, so getParent and window embedding see the host.
			Field parent = LocalActivityManager.class.getDeclaredField("mParent");
			parent.setAccessible(true);
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(cls, intent);
			Activity activity = controller.get();
			Field mParent = Activity.class.getDeclaredField("mParent");
			mParent.setAccessible(true);
			mParent.set(activity, parent.get(real));
			Shadows.shadowOf(activity).setParent((Activity) parent.get(real));
			activities.put(id, controller);
			controller.create().start().postCreate(null);
			// This entry must exist before moveTo, which unboxes it.
			states.put(controller, STARTED);
			if (hostState == RESUMED) {
				moveTo(controller, RESUMED);
			}
			return activity.getWindow();
		}

		/**
		 * Steps go in lifecycle order. For example, CREATED to RESUMED is restart then resume, and
		 * RESUMED to CREATED is pause then stop. Moving to the same state changes nothing.
		 */
		private void moveTo(ActivityController<? extends Activity> controller, int state) {
			int now = states.get(controller);
			if (now == CREATED && state > CREATED) {
				controller.restart();
			}
			if (now < RESUMED && state == RESUMED) {
				controller.resume();
			}
			if (now == RESUMED && state < RESUMED) {
				controller.pause();
			}
			if (now > CREATED && state == CREATED) {
				controller.stop();
			}
			states.put(controller, state);
		}

		@Implementation
		protected void dispatchResume() {
			hostState = RESUMED;
			if (currentId != null) {
				moveTo(activities.get(currentId), RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			hostState = STARTED;
			if (currentId != null) {
				moveTo(activities.get(currentId), STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			hostState = CREATED;
			// Every tab stops, not just the current one.
			for (ActivityController<? extends Activity> controller : activities.values()) {
				moveTo(controller, CREATED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : activities.values()) {
				// Each tab is paused and stopped before it is destroyed.
				moveTo(controller, CREATED);
				controller.destroy();
			}
			activities.clear();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// An unknown id, including null before any tab starts, gives null.
			return activities.containsKey(id) ? activities.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}
	}
}
