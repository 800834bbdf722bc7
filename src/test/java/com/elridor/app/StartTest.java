package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elridor.app.aboutmy.AboutMyActivity;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.mall.MallActivity;
import com.elridor.app.travel.Travel_main_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = Host.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Loading -> Guide on the first run, the guide's last button -> the main tabs; a later run goes straight there and
	 * shows the splash ad cached on the first run (in the README's start's graphics), whose tap opens the ad.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void firstRunShowsTheGuideThenTheTabsAndALaterRunSkipsIt() throws Exception {
		Host.launch();
		// 1700 ms lets the loading screen start its next activity, which follow then picks up.
		Host.run(1700);
		Activity guide = Host.follow();
		assertTrue(guide instanceof GuideActivity);
		Host.swipeToLastPage(guide);
		Host.tap(guide.findViewById(R.id.bt_login));
		TabActivity main = (TabActivity) Host.follow();
		assertTrue(main instanceof MainTabActivity);
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof BookCourseActivity);
		Host.run(1500);
		// the home feed shows the backend's rows
		assertTrue(Host.texts(main).toString(), Host.texts(main).contains("全城球场实时预订"));
		Host.back(main);
		Host.back(main); // back twice closes the app
		assertTrue(main.isDestroyed());

		// Within one test the app's stored state survives, so this launch sees the guide as done
		// and finds the ad kept from the first run.
		Host.launch();
		Host.run(1700);
		Activity again = Host.follow();
		assertTrue(again instanceof MainTabActivity);
		assertTrue(again.findViewById(R.id.rl_ad).isShown());
		// Any of 1 to 3 s is accepted, since the 1700 ms wait has already used up part of the
		// countdown.
		assertTrue(((TextView) again.findViewById(R.id.tv_time)).getText().toString().matches("[1-3]s")); // the countdown
		Host.tap(again.findViewById(R.id.iv_ad));
		Activity ad = Host.follow();
		assertTrue(ad instanceof JspWebViewActivity);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/spring.html", ad.getIntent().getStringExtra("url"));
	}

	/** The bottom buttons switch between the five tab screens; back twice within 2 s closes the app. */
	@Test
	public void bottomButtonsSwitchTabsAndBackTwiceExits() throws Exception {
		// This is built directly, with no launch or guide, so only the tab bar is under test.
		TabActivity main = org.robolectric.Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// rl_radio1 comes last because the tabs open on BookCourseActivity, so tapping it first
		// would not show a switch.
		int[] buttons = { R.id.rl_radio2, R.id.rl_radio3, R.id.rl_radio4, R.id.rl_radio5, R.id.rl_radio1 };
		Class<?>[] screens = { CourseListActivity.class, Travel_main_Activity.class, MallActivity.class,
				AboutMyActivity.class, BookCourseActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Host.tap(main.findViewById(buttons[i]));
			Host.run(300);
			assertEquals(screens[i], main.getCurrentActivity().getClass());
		}
		// The same down event is sent twice in a row, well inside the 2 s window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back only arms the exit and must leave the activity running.
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
