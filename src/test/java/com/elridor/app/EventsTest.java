package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.aboutmy.MyLeTicketActivity;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.dati.QuestionnaireActivity;
import com.elridor.app.match.FillingMatchOrderActivity;
import com.elridor.app.match.Match_detail_Activity;
import com.elridor.app.match.Match_singup_Activity;
import com.elridor.app.pk.MyPkListActivity;
import com.elridor.app.pk.PkDtailActivity;
import com.elridor.app.pk.PkResultActivity;
import com.elridor.app.pk.PkScrolActivity;
import com.elridor.app.pk.PkTimeListActivity;
import com.elridor.app.pk.PkinstructionActivity;
import com.elridor.app.pk.PkseletecourseActivity;
import com.elridor.app.scroldialog.WheelView;
import com.elridor.app.shake.ShakeActivity;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.app.yaoqingren.YaoQingActivity;
import com.elridor.app.yaoqingren.YaoQingCourseListActivity;
import com.elridor.util.LocationUtils;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Matches, PK challenges, the questionnaire and shake lottery, inviting friends: reached from the home feed's rows. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private Backend backend;
	private final List<ActivityController<?>> timed = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		backend = Host.startBackend();
		// the app keeps the user and the city in static fields, which outlive one test
		Utils.UserLogout();
		LocationUtils.setCityId("");
		LocationUtils.setCityName("");
		LocationUtils.setChildCityId("");
	}

	@After
	public void tearDown() {
		// screens with timers (the PK detail polls, the shake screen animates) stop them when destroyed
		for (ActivityController<?> screen : timed) {
			screen.pause().stop().destroy();
		}
		backend.stop();
		Utils.seletedPartnerList.clear();
		PayTask.paid = false;
	}

	/**
	 * Feed row -> the match list -> an open match's detail -> sign up: log in; keep it as a favourite; the order form; no player
	 * chosen gives the code's toast; partners, price, coupon, payment cancelled then paid: the success screen; the places taken.
	 */
	@Test
	public void aMatchFromTheFeedOpensItsDetailAndItsOrderForm() throws Exception {
		Activity list = feedRow(openMain(), "高球赛事");
		assertTrue(list instanceof Match_singup_Activity);
		ListView rows = Host.find(list.getWindow().getDecorView(), ListView.class);
		assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertTrue(Host.texts(list).toString(), Host.texts(list).contains("燕山湖春季业余邀请赛"));
		Host.tapRow(rows, rows.getHeaderViewsCount());
		Activity detail = Host.follow();
		assertTrue(detail instanceof Match_detail_Activity);
		assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("已报名2人"));

		Host.tap(detail.findViewById(R.id.bt_summit));
		assertTrue(Host.follow().isFinishing()); // the login gate finishes in onCreate
		login((LogingActivity) Host.follow());
		Host.tap(detail.findViewById(R.id.iv_colleteState));
		Host.run(500);
		assertEquals(detail.getString(R.string.toast_collectSuccess), ShadowToast.getTextOfLatestToast());
		Host.tap(detail.findViewById(R.id.bt_summit));
		Activity form = Host.follow();
		assertTrue(form instanceof FillingMatchOrderActivity);
		assertTrue(Host.texts(form).toString(), Host.texts(form).contains("填写打球人（最少1人，最多4人）"));
		Host.tap(form.findViewById(R.id.bt_summit));
		assertEquals("请选择打球人", ShadowToast.getTextOfLatestToast());

		// two partners, kept with the tee time and the counts when the device turns: the backend's price, the event coupon
		// usable from 1000; Alipay cancelled, then paid on 继续支付
		BookingTest.choosePartners(form, 0, 1);
		String time = BookingTest.text(form, R.id.tv_time);
		Activity order = Host.rotate(form);
		assertEquals(2, Utils.seletedPartnerList.size());
		assertEquals(time, BookingTest.text(order, R.id.tv_time));
		assertTrue(Host.texts(order).toString(), Host.texts(order).contains("填写打球人（最少1人，最多4人）"));
		assertEquals("￥1960.0", BookingTest.text(order, R.id.tv_real_cost));
		BookingTest.until(() -> "1张可用".equals(BookingTest.text(order, R.id.tv_ishasticket)));
		BookingTest.submit(order, R.id.rb_more_name_zhifu);
		BookingTest.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.paid = true;
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		BookingTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity success = Host.follow();
		assertEquals("match", success.getIntent().getStringExtra("activityStr"));
		assertTrue(Host.texts(success).contains("恭喜您，赛事报名成功！"));
		// the backend keeps the places: the match now has the two more
		Match_detail_Activity.actionStart(success, "m101");
		assertTrue(Host.texts(Host.follow()).contains("已报名4人"));
	}

	/** The network is lost on the way to the order form: the balance never loads, and the credit switch still turns. */
	@Test
	public void theCreditSwitchTurnsWhenTheBalanceDidNotLoad() throws Exception {
		LogingActivity loging = Host.open(LogingActivity.class, new Intent());
		login(loging);
		Match_detail_Activity.actionStart(loging, "m101");
		Activity detail = Host.follow();
		backend.stop();
		Host.tap(detail.findViewById(R.id.bt_summit));
		Activity order = Host.follow();
		Host.tap(order.findViewById(R.id.sv_chebox));
		assertEquals("使用", BookingTest.text(order, R.id.tv_bt));
	}

	/** Feed row -> PK intro -> start a PK: city, course by keyword, the default date -> tee times -> pick one, log in, send: the PK is created, shared to WeChat and shown. */
	@Test
	public void aPkChallengeIsCreatedOnATeeTimeAndSharedToWeChat() throws Exception {
		Activity intro = feedRow(openMain(), "约球PK");
		assertTrue(intro instanceof PkinstructionActivity);
		Host.tap(intro.findViewById(R.id.bt_start_pk));
		Activity select = Host.follow();
		assertTrue(select instanceof PkseletecourseActivity);
		Host.tap(select.findViewById(R.id.bt_find));
		assertEquals("请先选择城市！", ShadowToast.getTextOfLatestToast());

		Host.tap(select.findViewById(R.id.rl_city));
		Activity regions = Host.follow();
		Host.find(regions.getWindow().getDecorView(), ExpandableListView.class).expandGroup(0);
		Host.tap(regions.findViewById(R.id.onecity));
		Host.run(300);
		Host.tap(select.findViewById(R.id.rl_courseName));
		Activity search = Host.follow();
		Host.type(search, R.id.et_keyword, "燕山");
		Host.run(300);
		ListView found = Host.find(search.findViewById(R.id.fregment_content), ListView.class);
		Host.tapRow(found, 0);
		Host.run(300);
		assertTrue(Host.texts(select).contains("北京燕山湖高尔夫俱乐部"));
		Host.tap(select.findViewById(R.id.bt_find));

		Activity times = Host.follow();
		assertTrue(times instanceof PkTimeListActivity);
		ListView rows = Host.find(times.getWindow().getDecorView(), ListView.class);
		ListAdapter slots = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertTrue(slots.getCount() > 0);
		Host.tap(rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).findViewById(R.id.bt_book));
		Host.tap(times.findViewById(R.id.bt_sendShare));
		LogingActivity loging = (LogingActivity) Host.follow();
		login(loging);
		Host.run(300);
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sendtoFriden));
		Host.run(800);

		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("来自张伟的挑战", share.message.title);
		assertEquals("我在高球约球立下战书，敢来应战吗？", share.message.description);
		Activity pk = followTimed();
		assertTrue(pk instanceof PkDtailActivity);
		Utils.PkInfo info = (Utils.PkInfo) pk.getIntent().getSerializableExtra("PkInfo");
		assertEquals(info.url, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
		List<String> texts = Host.texts(pk);
		assertTrue(texts.toString(), texts.contains("北京燕山湖高尔夫俱乐部") && texts.contains("￥1080/18洞/人") && texts.contains("张伟"));
	}

	/**
	 * My PKs (behind the login gate) open each PK by its state: open -> detail, closed with nobody paid -> the code's toast,
	 * played with scores -> result; played without scores -> score entry on the wheel, saved and ranked.
	 */
	@Test
	public void myPksOpenByTheirStateAndScoresAreEnteredAndRanked() throws Exception {
		Host.tap(feedRow(openMain(), "约球PK").findViewById(R.id.bt_my_pk));
		assertTrue(Host.follow().isFinishing()); // the login gate finishes in onCreate
		login((LogingActivity) Host.follow());
		Activity mine = Host.follow();
		assertTrue(mine instanceof MyPkListActivity);
		ListView list = (ListView) mine.findViewById(R.id.lv_mypk);
		List<String> states = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			states.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_result)).getText().toString());
		}
		assertEquals(Arrays.asList("等待球友加入中...", "快来输入杆数吧！", "赢得毫无压力！", "也许是我太强无人敢来！"), states);
		Host.tapRow(list, 3);
		assertEquals("该挑战无效", ShadowToast.getTextOfLatestToast());
		Host.tapRow(list, 0);
		assertTrue(followTimed() instanceof PkDtailActivity);
		Host.tapRow(list, 2);
		Activity result = Host.follow();
		assertTrue(result instanceof PkResultActivity);
		assertTrue(Host.texts(result).toString(), Host.texts(result).contains("张伟轻松击败了所有人！"));

		Host.tapRow(list, 1);
		Activity scores = Host.follow();
		assertTrue(scores instanceof PkScrolActivity);
		Host.tap(scores.findViewById(R.id.bt_resend));
		assertEquals("请为所有参赛的球友添加成绩", ShadowToast.getTextOfLatestToast());
		TextView first = (TextView) scores.findViewById(R.id.in_firstPeople).findViewById(R.id.tv_playScrol);
		Host.tap(first);
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		WheelView strokes = Host.find(wheel.getWindow().getDecorView(), WheelView.class);
		long t = SystemClock.uptimeMillis();
		strokes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		for (int y = 190; y >= 80; y -= 10) {
			strokes.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		strokes.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 80, 0));
		Host.tap(wheel.getButton(AlertDialog.BUTTON_NEUTRAL));
		Host.run(100);
		assertEquals("73杆", first.getText().toString().trim());
		Host.tap(scores.findViewById(R.id.in_secondPeople).findViewById(R.id.tv_playScrol));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		Host.run(100);
		Host.tap(scores.findViewById(R.id.bt_resend));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		Host.run(500);
		Activity ranked = Host.follow();
		assertTrue(ranked instanceof PkResultActivity);
		assertTrue(Host.texts(ranked).toString(), Host.texts(ranked).contains("李娜轻松击败了所有人！") && Host.texts(ranked).contains("73杆"));
	}

	/** An open PK that a partner has paid: pay my part by Alipay (SubmitPkBooking); the unpaid stand-in leaves it unpaid, a paid one marks it paid. */
	@Test
	public void payingMyPartOfAPkGoesThroughAlipay() throws Exception {
		Host.tap(feedRow(openMain(), "约球PK").findViewById(R.id.bt_my_pk));
		assertTrue(Host.follow().isFinishing()); // the login gate finishes in onCreate
		login((LogingActivity) Host.follow());
		ListView list = (ListView) Host.follow().findViewById(R.id.lv_mypk);
		Host.tapRow(list, 0);
		Activity pk = followTimed();
		View pay = pk.findViewById(R.id.rl_button);
		assertEquals(View.VISIBLE, pay.getVisibility());
		payByAlipay(pay);
		assertEquals(PayTask.lastOrderInfo, Utils.getPkPayInfo().zhifubao_key);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"1080\""));
		assertEquals(View.VISIBLE, pay.getVisibility());
		try {
			PayTask.paid = true;
			payByAlipay(pay);
		} finally {
			PayTask.paid = false;
		}
		assertEquals(View.GONE, pay.getVisibility());
		assertEquals("自己的费用已支付完成,其他球友仍可加入", ((TextView) pk.findViewById(R.id.tv_tishi)).getText().toString());
	}

	/**
	 * Feed row -> the questionnaire, answered while logged out: the answers are kept -> the shake screen -> log in there: the
	 * kept answers are sent -> shakes left shown -> a shake of the phone wins the city's course offer -> its tee times.
	 */
	@Test
	public void theQuestionnaireLeadsToTheShakeWhichWinsACourseOffer() throws Exception {
		Activity quiz = feedRow(openMain(), "摇一摇");
		assertTrue(quiz instanceof QuestionnaireActivity);
		ViewFlipper pages = (ViewFlipper) quiz.findViewById(R.id.view_flipper);
		Host.tap(pages.getChildAt(0).findViewById(R.id.bt_two));
		Host.tap(pages.getChildAt(0).findViewById(R.id.tv_next));
		Host.tap(pages.getChildAt(1).findViewById(R.id.cb_three));
		Host.tap(pages.getChildAt(1).findViewById(R.id.tv_next));
		Host.tap(pages.getChildAt(2).findViewById(R.id.bt_two));
		Host.tap(pages.getChildAt(2).findViewById(R.id.tv_next));
		Host.tap(pages.getChildAt(3).findViewById(R.id.bt_two));
		Host.tap(pages.getChildAt(3).findViewById(R.id.bt_sure));
		assertTrue(quiz.isFinishing());
		SharePrefenceUtil kept = new SharePrefenceUtil(quiz, "isFirstIn");
		assertEquals("400-800|山地球场,海景球场|是的|位置", kept.getanswer1() + "|" + kept.getanswer2() + "|" + kept.getanswer3() + "|" + kept.getanswer4());
		assertTrue(kept.getisFirstDati());

		ActivityController<ShakeActivity> shake = shakeScreen();
		TextView left = (TextView) shake.get().findViewById(R.id.tv_shengyuNum);
		assertEquals("登录后才能摇一摇，点击登录", left.getText().toString());
		Host.tap(left);
		shake.pause();
		login((LogingActivity) Host.follow());
		assertTrue(kept.getUserLike());
		shake.resume();
		Host.run(500);
		assertEquals("您今天还可以摇  3  次", left.getText().toString());

		shakePhone(shake.get());
		Dialog prize = ShadowDialog.getLatestDialog();
		assertEquals("北京燕山湖高尔夫俱乐部", ((TextView) prize.findViewById(R.id.tv_courseName)).getText().toString());
		assertEquals("您今天还可以摇  2  次", left.getText().toString());
		Host.tap(prize.findViewById(R.id.bt_sure));
		Intent teeTimes = shadowOf(shake.get()).getNextStartedActivityForResult().intent;
		assertEquals(TeeTimeListActivityNew.class.getName(), teeTimes.getComponent().getClassName());
		assertEquals("c101", teeTimes.getStringExtra("cid"));
	}

	/** Three shakes a day: each one counts down the shakes left that the backend keeps; at zero the shake is refused with the code's toast. */
	@Test
	public void theShakesLeftCountDownToZeroThenShakingIsRefused() throws Exception {
		TabActivity main = openMain();
		Host.tap(feedRow(main, "摇一摇").findViewById(R.id.tv_tiaoguo));
		ActivityController<ShakeActivity> shake = shakeScreen();
		TextView left = (TextView) shake.get().findViewById(R.id.tv_shengyuNum);
		Host.tap(left);
		shake.pause();
		login((LogingActivity) Host.follow());
		shake.resume();
		Host.run(500);
		for (int n = 2; n >= 0; n--) {
			shakePhone(shake.get());
			assertEquals("您今天还可以摇  " + n + "  次", left.getText().toString());
			Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_closed));
		}
		Dialog last = ShadowDialog.getLatestDialog();
		shakePhone(shake.get());
		assertEquals("今天的摇奖次数用完了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertTrue(last == ShadowDialog.getLatestDialog());

		Host.tap(feedRow(main, "摇一摇").findViewById(R.id.tv_tiaoguo));
		TextView again = (TextView) shakeScreen().get().findViewById(R.id.tv_shengyuNum);
		assertEquals("您今天还可以摇  0  次", again.getText().toString());
	}

	/** Invite friends opened logged out, the login left without logging in: the buttons have nothing to share yet. */
	@Test
	public void invitingFriendsWithoutLoggingInSharesNothing() throws Exception {
		Activity invite = feedRow(openMain(), "邀请好友");
		Host.back(Host.follow());
		WXAPIFactory.lastReq = null;
		Host.tap(invite.findViewById(R.id.btn_weixin));
		Host.tap(invite.findViewById(R.id.btn_duanxin));
		assertTrue(WXAPIFactory.lastReq == null && shadowOf(invite).getNextStartedActivity() == null);
	}

	/** Invite friends opened logged out: the login first; back logged in, the screen loads the invite and shares it. */
	@Test
	public void invitingFriendsLoggedOutLogsInFirst() throws Exception {
		Activity invite = feedRow(openMain(), "邀请好友");
		assertTrue(invite instanceof YaoQingActivity);
		login((LogingActivity) Host.follow());
		Host.run(500);
		assertTrue(Host.texts(invite).toString(), Host.texts(invite).containsAll(Arrays.asList("您已完成好友邀请任务！", "还有 30个活动名额")));
		Host.tap(invite.findViewById(R.id.btn_weixin));
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.endsWith("refeId=13800138000"));
	}

	/**
	 * Logged in, with a city chosen: feed row -> the invite (the backend counts the friends who named the user) -> invite by SMS
	 * and by WeChat -> the city's own-price courses -> a price under the least asks for more -> the tee times at that price ->
	 * booked and paid: the user has joined (the invite sends them to the campaign's page), and a friend sees one place fewer.
	 */
	@Test
	public void invitingFriendsUnlocksOwnPriceCourses() throws Exception {
		TabActivity main = openMain();
		Host.tap(main.findViewById(R.id.rl_radio5));
		Host.run(300);
		Host.tap(main.getCurrentActivity().findViewById(R.id.tv_login));
		login((LogingActivity) Host.follow());
		Host.tap(main.findViewById(R.id.rl_radio2));
		Host.run(500);
		Host.tap(main.getCurrentActivity().findViewById(R.id.tv_title));
		Activity regions = Host.follow();
		Host.tap(regions.findViewById(R.id.onecity));
		Host.tap(main.findViewById(R.id.rl_radio1));
		Host.run(300);

		Activity invite = feedRow(main, "邀请好友");
		assertTrue(invite instanceof YaoQingActivity);
		Host.run(500);
		assertTrue(Host.texts(invite).toString(), Host.texts(invite).contains("您已完成好友邀请任务！"));
		Host.tap(invite.findViewById(R.id.btn_duanxin));
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("help.html?refeId=13800138000"));
		Host.tap(invite.findViewById(R.id.btn_weixin));
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("张伟 请你帮忙", share.message.title);
		assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.endsWith("refeId=13800138000"));

		Host.tap(invite.findViewById(R.id.btn_lookCourse));
		Activity courses = Host.follow();
		assertTrue(courses instanceof YaoQingCourseListActivity);
		GridView grid = (GridView) courses.findViewById(R.id.gv_gv);
		assertEquals(2, grid.getAdapter().getCount());
		Host.tap(grid.getChildAt(0));
		Host.run(200);
		AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
		Host.find(price.getWindow().getDecorView(), EditText.class).setText("80");
		Host.tap(price.getButton(AlertDialog.BUTTON_NEUTRAL));
		Host.run(100);
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(100);
		Activity tee = Host.follow();
		Intent teeTimes = tee.getIntent();
		assertEquals(TeeTimeListActivityNew.class.getName(), teeTimes.getComponent().getClassName());
		assertEquals("c101", teeTimes.getStringExtra("cid"));
		assertEquals(180, teeTimes.getIntExtra("money", 0));
		assertTrue(teeTimes.getBooleanExtra("bInvite", false));

		BookingTest.until(() -> BookingTest.text(tee, R.id.tv_shengyu).length() > 0);
		Host.tap(tee.findViewById(R.id.iv_bookingNow));
		Activity order = Host.follow();
		BookingTest.choosePartners(order, 0);
		PayTask.paid = true;
		BookingTest.submit(order, R.id.rb_more_name_zhifu);
		BookingTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Host.tap(Host.follow().findViewById(R.id.iv_back)); // the success screen -> the main tabs
		Host.follow();
		Activity joined = feedRow(main, "邀请好友");
		BookingTest.until(joined::isFinishing);
		Activity page = Host.follow();
		assertEquals("http://static.golfbooking.example/2.3/app/invite/qualification.html", page.getIntent().getStringExtra("url"));
		Host.back(page);
		Utils.UserLogout(); // a friend's phone
		Activity friend = feedRow(main, "邀请好友");
		login((LogingActivity) Host.follow(), "13900139000", "abc123");
		BookingTest.until(() -> Host.texts(friend).contains("还有 29个活动名额"));
	}

	/** My part of an open PK paid through WeChat: WeChat Pay tells the backend, so the PK opened again has nothing left to pay. */
	@Test
	public void myPartOfAPkPaidByWeChatCannotBePaidTwice() throws Exception {
		Host.tap(feedRow(openMain(), "约球PK").findViewById(R.id.bt_my_pk));
		assertTrue(Host.follow().isFinishing()); // the login gate finishes in onCreate
		login((LogingActivity) Host.follow());
		ListView list = (ListView) Host.follow().findViewById(R.id.lv_mypk);
		Host.tapRow(list, 0);
		Host.tap(followTimed().findViewById(R.id.rl_button));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL)); // the phone, filled in
		WXAPIFactory.paid = true;
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0)); // 微信支付
		Host.run(800);
		assertTrue(Host.follow() instanceof WXPayEntryActivity);
		Host.tapRow(list, 0);
		Activity again = followTimed();
		assertEquals(View.GONE, again.findViewById(R.id.rl_button).getVisibility());
		assertEquals("自己的费用已支付完成,其他球友仍可加入", ((TextView) again.findViewById(R.id.tv_tishi)).getText().toString());
	}

	/** After the city's course offer the next shake wins the 订场券, which is then among my coupons (我的乐券). */
	@Test
	public void theShakesBookingCouponIsInMyCoupons() throws Exception {
		Host.tap(feedRow(openMain(), "摇一摇").findViewById(R.id.tv_tiaoguo));
		ActivityController<ShakeActivity> shake = shakeScreen();
		Host.tap(shake.get().findViewById(R.id.tv_shengyuNum));
		shake.pause();
		login((LogingActivity) Host.follow());
		shake.resume();
		Host.run(500);
		shakePhone(shake.get());
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_closed));
		shakePhone(shake.get());
		assertEquals("恭喜摇中订场券", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		Activity coupons = Host.open(MyLeTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyLeTicketActivity.class));
		assertTrue(Host.texts(coupons).toString(), Host.texts(coupons).containsAll(Arrays.asList("未使用 (5)", "摇一摇订场券")));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the shake screen the app started, on a phone with an accelerometer and sound, and lets its opening animation end. */
	private ActivityController<ShakeActivity> shakeScreen() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShakeActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ShakeActivity> shake = Robolectric.buildActivity(ShakeActivity.class, intent).setup();
		timed.add(shake);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.run(300);
		return shake;
	}

	private static final float[] REST = { 0, 0, 9.8f }, JOLT = { 40, -40, 40 };
	private float[] held = REST;

	/** Shakes the phone: the accelerometer as it was held, then a hard jolt to the other position. */
	private void shakePhone(Activity shake) throws Exception {
		SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		float[] from = held;
		held = held == REST ? JOLT : REST;
		for (float[] values : new float[][] { from, held }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(values).setTimestamp(System.nanoTime()).build());
			Thread.sleep(100);
		}
		Host.run(800);
	}

	/** The pay button -> the phone (filled in) -> pay -> Alipay. */
	private static void payByAlipay(View pay) {
		Host.tap(pay);
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		Host.run(100);
		Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
		Host.run(800);
	}

	/** Start -> the first-run guide -> the main tabs, with the home feed loaded. */
	private static TabActivity openMain() throws Exception {
		Host.launch();
		Host.run(1700);
		Activity guide = Host.follow();
		Host.swipeToLastPage(guide);
		Host.run(700); // the last page comes to rest
		Host.tap(guide.findViewById(R.id.bt_login));
		TabActivity main = (TabActivity) Host.follow();
		Host.run(800);
		return main;
	}

	/** Taps the home feed's row with that title and opens the screen it starts. */
	private static Activity feedRow(TabActivity main, String title) throws Exception {
		BookCourseActivity home = (BookCourseActivity) main.getCurrentActivity();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_main)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.tv_name) != null && title.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				list.setSelection(i); // the user scrolls to the row
				Host.run(0);
				Host.tap(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.rl_bg));
				return Host.follow();
			}
		}
		throw new AssertionError("no feed row " + title);
	}

	/** Opens the screen the app started last, as Host.follow does, and destroys it after the test. */
	@SuppressWarnings("unchecked")
	private Activity followTimed() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		timed.add(screen);
		Host.run(300);
		return screen.get();
	}

	/** Logs in as the backend's seed user on the login screen. */
	private static void login(LogingActivity loging) {
		login(loging, "13800138000", "123456");
	}

	/** Logs in as that user on the login screen. */
	private static void login(LogingActivity loging, String phone, String password) {
		Host.type(loging, R.id.et_userName, phone);
		Host.type(loging, R.id.et_password, password);
		Host.tap(loging.findViewById(R.id.bt_loging));
		Host.run(800);
		assertTrue(loging.isFinishing());
	}
}
