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

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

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
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
			} else {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Implements(LocalActivityManager.class)
	public static class HostedActivities {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Activity activity = activities.get(id);
			if (activity == null) {
				Field parent = LocalActivityManager.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
				activity = controller.get();
				Field mParent = Activity.class.getDeclaredField("mParent");
				mParent.setAccessible(true);
				mParent.set(activity, parent.get(real));
				Shadows.shadowOf(activity).setParent((Activity) parent.get(real));
				activities.put(id, activity);
				controller.create().start().postCreate(null).resume();
			}
			currentId = id;
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return activities.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}
	}
}
