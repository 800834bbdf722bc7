package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import com.elridor.app.aboutmy.AboutMyActivity;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.more.FeedBackActivity;
import com.elridor.app.more.MoreActivity;
import com.elridor.international.UI.InterMainTabActivity;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Settings (about, help, update, language, edition), feedback, sharing and push messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = Host.startBackend();
		Utils.UserLogout();
	}

	@After
	public void tearDown() {
		backend.stop();
		UMSocialService.shareDone = false;
		NetWork.LOCALEID = 2;
	}

	/** The settings screen from the main tabs; it reads the update check and opens the about and help pages. */
	@Test
	public void settingsOpenAboutAndHelpAndTellThereIsNoUpdate() throws Exception {
		Activity more = openMore();
		assertTrue(Host.texts(more).contains("（已是最新版本）"));
		Host.tap(more.findViewById(R.id.in_more_update));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Host.tap(more.findViewById(R.id.in_more_about_lh));
		assertEquals(NetWork.ABOUTMYTURL, Host.follow().getIntent().getStringExtra("url"));
		Host.tap(more.findViewById(R.id.in_more_help));
		Activity help = Host.follow();
		assertTrue(help instanceof JspWebViewActivity);
		assertEquals(NetWork.HEEPCENTERURL, help.getIntent().getStringExtra("url"));
	}

	/** English is kept and the screen restarts (the process ends); the next start applies it: the settings screen is in English, and so are the 我的 tab and the bottom bar. */
	@Test
	public void languageChoiceIsKeptAndAppliedAtTheNextStart() throws Exception {
		Activity more = Host.open(MoreActivity.class, new Intent());
		Host.tap(more.findViewById(R.id.in_more_language));
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2); // 英文
			throw new AssertionError("the process goes on");
		} catch (SecurityException exit) {
			// System.exit(0): the process ends after queuing the restart
		} finally {
			System.setSecurityManager(none);
		}
		Configuration config = UIUtils.getResources().getConfiguration(); // a new process: the system's language
		config.locale = Locale.CHINA;
		UIUtils.getResources().updateConfiguration(config, null);
		NetWork.LOCALEID = 2;
		Activity restarted = Host.follow();
		assertTrue(restarted instanceof MoreActivity);
		assertEquals("English", ((TextView) restarted.findViewById(R.id.tv_lanage)).getText().toString());
		assertTrue(Host.texts(restarted).toString(), Host.texts(restarted).containsAll(Arrays.asList("Settings", "About Lehui", "Feedback")));
		assertEquals("en", UIUtils.getResources().getConfiguration().locale.getLanguage());
		assertEquals(1, NetWork.LOCALEID);
		// the user leaves the settings and starts the app again: the 我的 tab's grid and the bottom bar are English
		Host.tap(restarted.findViewById(R.id.iv_back));
		Host.launch();
		Host.run(1700);
		Activity guide = Host.follow();
		Host.swipeToLastPage(guide);
		Host.tap(guide.findViewById(R.id.bt_login));
		TabActivity main = (TabActivity) Host.follow();
		Host.tap(main.findViewById(R.id.rl_radio5));
		Host.run(300);
		assertTrue(Host.texts(main).toString(), Host.texts(main).containsAll(Arrays.asList("Book", "Course", "Travel", "Mall",
				"Me", "Messages", "Membership", "My scores", "My favourites", "My events", "Top up", "My points",
				"My coupons", "Settings")));
	}

	/** The edition item's second choice opens the international edition with its five tabs. */
	@Test
	public void internationalEditionOpensItsFiveTabs() throws Exception {
		Activity more = Host.open(MoreActivity.class, new Intent());
		Host.tap(more.findViewById(R.id.in_more_international));
		Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1); // 国际版
		TabActivity inter = (TabActivity) Host.follow();
		assertTrue(inter instanceof InterMainTabActivity);
		assertEquals(5, inter.getTabHost().getTabWidget().getTabCount());
		assertTrue(inter.getCurrentActivity() instanceof BookCourseActivity);
		assertEquals(View.GONE, inter.findViewById(R.id.rl_item3).getVisibility());
	}

	/** Feedback from the settings screen goes to the feedback service; the screen thanks and closes. */
	@Test
	public void feedbackIsSent() throws Exception {
		Activity more = Host.open(MoreActivity.class, new Intent());
		Host.tap(more.findViewById(R.id.in_more_feedback));
		Activity feedback = Host.follow();
		assertTrue(feedback instanceof FeedBackActivity);
		Host.type(feedback, R.id.et_content, "球场图片太少");
		Host.tap(feedback.findViewById(R.id.bt_send));
		Host.run(300);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		assertEquals("球场图片太少",
				last(new FeedbackAgent(feedback).getDefaultConversation().getReplyList()).content);
	}

	/** Empty or blank feedback is not sent: the screen's toast, and it stays open. */
	@Test
	public void emptyFeedbackGetsTheToast() throws Exception {
		Activity feedback = Host.open(FeedBackActivity.class, new Intent());
		int sent = new FeedbackAgent(feedback).getDefaultConversation().getReplyList().size();
		Host.type(feedback, R.id.et_content, "  ");
		Host.tap(feedback.findViewById(R.id.bt_send));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertEquals(sent, new FeedbackAgent(feedback).getDefaultConversation().getReplyList().size());
	}

	/** Recommending the app: the share board hands the title, text and link to the share service. */
	@Test
	public void shareBoardHandsTitleTextAndLinkToTheShareService() throws Exception {
		Activity more = Host.open(MoreActivity.class, new Intent());
		Host.tap(more.findViewById(R.id.in_more_share));
		tap("微信朋友圈");
		UMSocialService.Share share = UMSocialService.lastShare;
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
		assertEquals("推荐乐挥给球友", share.title);
		assertEquals("乐挥订场，随时随地预订高尔夫球场，快来下载吧！", share.text);
		assertEquals(NetWork.elridorWeb, share.url);
	}

	/** After paying, a share that is done earns points (SubmitPointAction); a cancelled one says it failed. */
	@Test
	public void doneShareEarnsPointsAndACancelledOneFails() throws Exception {
		Activity login = Host.open(LogingActivity.class, new Intent());
		Host.type(login, R.id.et_userName, "13800138000");
		Host.type(login, R.id.et_password, "123456");
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(800);
		Activity paid = Host.open(PaySuccessActivity.class, new Intent().putExtra("activityStr", "").putExtra("bookId", "B1"));
		Host.tap(paid.findViewById(R.id.tv_share_ledou));
		tap("微信好友");
		Host.run(300);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		UMSocialService.shareDone = true;
		Host.tap(paid.findViewById(R.id.tv_share_ledou));
		tap("微信好友");
		Host.run(800);
		Host.open(AboutMyActivity.class, new Intent()); // refreshes the user
		Host.run(500);
		assertEquals(1210, Utils.GetUserInfo().point);
	}

	/** A push message while the app is in the background: a notification whose tap opens the main tabs, which open the message's page. */
	@Test
	public void pushMessageNotifiesAndItsTapOpensThePage() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).setup().pause().stop(); // the user left the app
		Notification n = push("{\"url\":\"http://x.example/news\",\"title\":\"新球场开业\"}");
		n.contentIntent.send();
		Activity main = Host.follow();
		assertTrue(main instanceof MainTabActivity);
		assertTrue(main.getIntent().getBooleanExtra("isPushCome", false));
		Activity page = Host.follow();
		assertTrue(page instanceof JspWebViewActivity);
		assertEquals("http://x.example/news", page.getIntent().getStringExtra("url"));
		assertEquals("新球场开业", page.getIntent().getStringExtra("title"));
	}

	/** In the foreground the notification carries no page; an opened JPush notification goes to the main tabs. */
	@Test
	public void pushInTheForegroundCarriesNoPageAndAnOpenedOneGoesToTheTabs() throws Exception {
		Host.open(MoreActivity.class, new Intent());
		Notification n = push("{\"url\":\"http://x.example/news\"}");
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertNull(tap.getComponent());
		assertNull(tap.getExtras());
		assertNotNull(push(null)); // a message without extras still notifies
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		Host.run(100);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static Activity openMore() throws Exception {
		TabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.tap(main.findViewById(R.id.rl_radio5));
		Host.run(300);
		Host.tap(main.getCurrentActivity().findViewById(R.id.iv_setting));
		Activity more = Host.follow();
		assertTrue(more instanceof MoreActivity);
		return more;
	}

	/** Sends JPush's custom-message broadcast and returns the notification it raised. */
	private static Notification push(String extra) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新消息")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		Host.run(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return last(shadowOf(nm).getAllNotifications());
	}

	private static Intent jpush(String action) {
		return new Intent(action).addCategory("com.elridor.app");
	}

	/** Taps the item with the given text in the popup on show. */
	private static void tap(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View item = byText(popup.getContentView(), text);
		Host.tap(item);
		Host.run(100);
	}

	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T last(java.util.List<T> list) {
		return list.get(list.size() - 1);
	}

	/** Turns the app's System.exit into an exception, so that the test process goes on. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}
}
