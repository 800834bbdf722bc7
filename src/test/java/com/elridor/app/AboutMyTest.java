package com.elridor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.aboutmy.ColeteCourseActivity;
import com.elridor.app.aboutmy.DuiHuanLiwuActivity;
import com.elridor.app.aboutmy.FillScoreActivity;
import com.elridor.app.aboutmy.HuiyanCenter;
import com.elridor.app.aboutmy.MessageCenterActivity;
import com.elridor.app.aboutmy.MyLeTicketActivity;
import com.elridor.app.aboutmy.MyPaymentActivity;
import com.elridor.app.aboutmy.MyScoreActivity;
import com.elridor.app.aboutmy.OrderDetailActivity;
import com.elridor.app.aboutmy.PayDetailActivity;
import com.elridor.app.aboutmy.PayOrderDetailActivity;
import com.elridor.app.bookcourse.CourseDetailActivity;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.image.SpaceImageDetailActivity;
import com.elridor.app.match.Match_detail_Activity;
import com.elridor.util.Utils;
import com.elridor.view.popupwindow.PopupAd;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The account area from AboutMy (tab 5) and its grid: orders, messages, membership, balance, points, coupons, scores, favourites, promotions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h740dp") // an ordinary phone
public class AboutMyTest {
	private Backend backend;
	/**
	 * Set by logIn.
	 */
	private Supplier<Activity> about; // the account tab's screen

	@Before
	public void setUp() {
		// Every test gets a fresh backend, so claims, exchanges and cancellations from one test
		// are not seen by the next.
		backend = Host.startBackend();
		// Clears any user left in memory, so each test logs in through the screens.
		Utils.UserLogout();
	}

	@After
	public void tearDown() {
		backend.stop();
		// PayTask.paid is static and several tests set it to true. Resetting it here means each
		// test's Alipay payments stay unpaid unless the test itself says otherwise.
		PayTask.paid = false;
	}

	/** Grid item 0 -> the user's messages; an item naming a screen opens it with its extras; clearing empties the list for good. */
	@Test
	public void messageCentreOpensAnItemsScreenAndClears() throws Exception {
		logIn();
		Activity centre = grid(0);
		assertTrue(centre instanceof MessageCenterActivity);
		assertTrue(seen(centre).contains("出行提示"));
		Host.tap(row(centre, R.id.lv_messg_center, 0).findViewById(R.id.rl_item));
		Activity tips = Host.follow();
		assertTrue(tips instanceof OrderDetailActivity);
		assertEquals("c101", tips.getIntent().getStringExtra("courseId"));
		assertTrue(Host.texts(tips).contains("湖畔会所餐厅"));
		assertEquals("1106592.0", ((TextView) tips.findViewById(R.id.tv_restaurant1_gohere)).getText().toString()); // from the default fix in Shanghai

		Host.tap(centre.findViewById(R.id.tv_title_ticket_share));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(500);
		assertEquals("消息已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_emptymsg).getVisibility());
		// Reopened from the grid, so the empty list comes from the backend, not from the old
		// screen.
		Activity again = grid(0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_emptymsg).getVisibility());
	}

	/** AboutMy's member line -> the grade from the backend; claiming the benefit gives the grade's coupon, shown in my coupons. */
	@Test
	public void membershipCentreShowsTheGradeAndGivesTheBenefit() throws Exception {
		logIn();
		Host.tap(about.get().findViewById(R.id.tv_huiyuan_info));
		Activity centre = Host.follow();
		assertTrue(centre instanceof HuiyanCenter);
		shows(centre, "银卡会员", "金卡会员", "再预订8场，即可升级为金卡会员");
		Host.tap(centre.findViewById(R.id.tv_getFuli));
		Host.run(500);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("福利领取成功，已放入您的账户", shadowOf(done).getMessage().toString());
		Host.tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
		Activity coupons = Host.follow();
		assertTrue(coupons instanceof MyLeTicketActivity);
		// This user starts with four unused coupons, so the claimed benefit makes five.
		shows(coupons, "未使用 (5)", "银卡会员订场券");
		// a second claim: the backend refuses it, and the centre says why
		Host.tap(centre.findViewById(R.id.tv_getFuli));
		Host.run(500);
		assertEquals("您已领取过本月福利", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Balance history from the backend; top-up: an unpaid Alipay payment leaves the balance. */
	@Test
	public void balanceShowsTheHistoryAndAnUnpaidTopUpChangesNothing() throws Exception {
		logIn();
		Host.tap(about.get().findViewById(R.id.ll_scord));
		Activity detail = Host.follow();
		assertTrue(detail instanceof PayDetailActivity);
		// The history has to add up to the balance: +1080 from a 1000 top-up, minus 580 spent,
		// leaves 500.
		shows(detail, "500.0", "充值1000元", "+1080.0", "-580.0");
		Host.tap(detail.findViewById(R.id.bt_summit));
		Activity pay = Host.follow();
		assertTrue(pay instanceof MyPaymentActivity);
		Host.run(500);
		GridView amounts = (GridView) pay.findViewById(R.id.gv_money);
		// Position 2 is the 1000 amount, as the order info's total_fee shows.
		Host.tapRow(amounts, 2);
		Host.tap(pay.findViewById(R.id.rl_zhifubao));
		Host.run(1000);
		// On failure the message shows the order info that was sent.
		assertTrue(String.valueOf(PayTask.lastOrderInfo), String.valueOf(PayTask.lastOrderInfo).contains("total_fee=\"1000\""));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		Host.back(pay);
		Host.back(detail); // back on the account tab, which refreshes the user
		Host.run(800);
		// The third argument is the delta for comparing doubles, so exactly 500 is required.
		assertEquals(500, Utils.GetUserInfo().credit, 0);
	}

	/** My coupons in three tabs; the coupon centre -> claim one -> it shows among the usable ones and cannot be claimed twice. */
	@Test
	public void couponTabsAndClaimingFromTheCentre() throws Exception {
		logIn();
		Host.tap(about.get().findViewById(R.id.ll_leticket));
		Activity mine = Host.follow();
		// Four unused, one expired and one used coupon.
		shows(mine, "未使用 (4)", "已过期 (1)", "已使用 (1)", "订场满1000减100", "旅游立减200");
		assertTrue(!seen(mine).contains("暂无乐券"));
		// Switching tabs replaces the rows rather than adding to them.
		Host.tap(mine.findViewById(R.id.rl_item1));
		Host.run(500);
		assertTrue(seen(mine).contains("订场立减20"));
		assertTrue(!seen(mine).contains("旅游立减200"));
		Host.tap(mine.findViewById(R.id.rl_item2));
		Host.run(500);
		assertTrue(seen(mine).contains("订场满500减50"));

		Host.tap(mine.findViewById(R.id.rl_getLeTicket));
		Activity centre = Host.follow();
		shows(centre, "新人订场券", "立即领取", "已领完");
		Host.tap(row(centre, R.id.ll_leticket, 0).findViewById(R.id.ticket_recordStatus));
		Activity get = Host.follow();
		assertTrue(Host.texts(get).contains("领取成功"));
		Host.tap(get.findViewById(R.id.tv_state_go));
		Activity again = Host.follow();
		assertTrue(again instanceof MyLeTicketActivity);
		shows(again, "未使用 (5)", "新人订场券");
		// The coupon list beneath opens the centre again, and the coupon just taken now reads as
		// claimed.
		Host.tap(mine.findViewById(R.id.rl_getLeTicket));
		shows(Host.follow(), "新人订场券", "已领取");
	}

	/** My coupons of a user who has none: the empty state says so. */
	@Test
	public void noCouponsSaySo() throws Exception {
		// This user has no coupons, no rounds and an unpaid order.
		logIn("13900139000", "abc123");
		Host.tap(about.get().findViewById(R.id.ll_leticket));
		shows(Host.follow(), "暂无乐券");
	}

	/** Scores: the summary and rounds; the rank page; fill a round's score with a card photo -> the list and the handicap follow. */
	@Test
	public void scoresFillARoundWithItsCardPhoto() throws Exception {
		logIn();
		Activity scores = grid(2);
		assertTrue(scores instanceof MyScoreActivity);
		shows(scores, "35", "88", "18", "深圳沙井湾高尔夫俱乐部", "北京燕山湖高尔夫俱乐部");
		Host.tap(scores.findViewById(R.id.tv_score_rank));
		Activity rank = Host.follow();
		// The rank page is a web page whose address carries the golfer id.
		assertTrue(rank.getIntent().getStringExtra("url").endsWith("GolferHandicapRank?golferId=c051fa634e1bf8e4"));
		Host.back(rank);

		// Row indexes count header rows (see row).
		Host.tap(row(scores, R.id.lv_myscore, 1).findViewById(R.id.rl_addScore));
		Activity fill = Host.follow();
		assertTrue(fill instanceof FillScoreActivity);
		Host.type(fill, R.id.et_total, "81");
		Host.tap(fill.findViewById(R.id.rb_tee_blue));
		Host.tap(fill.findViewById(R.id.iv_scorecard));
		// The bytes go into a file that is handed back as the picker's result. The backend must
		// later return them unchanged.
		File pic = File.createTempFile("card", ".jpg");
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4 };
		Files.write(pic.toPath(), bytes);
		// receiveResult answers the request the screen started when the card image was tapped.
		shadowOf(fill).receiveResult(shadowOf(fill).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		Host.tap(fill.findViewById(R.id.bt_submit));
		Host.run(800);
		assertTrue(fill.isFinishing());
		// The list reloads only after the fill screen closes, so the test polls for it.
		BookingTest.until(() -> Host.texts(scores).contains("81")); // the list loads again
		shows(scores, "81", "蓝T", "15");
		Host.tap(row(scores, R.id.lv_myscore, 1).findViewById(R.id.iv_showScore_my));
		Activity photo = Host.follow();
		assertTrue(photo instanceof SpaceImageDetailActivity);
		// The photo's address points at the backend, and the stored image must equal the bytes
		// sent.
		try (InputStream in = new URL(photo.getIntent().getStringExtra("imagesurl")).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	/** Gifts for points: too few points or too low a grade block a gift; an exchange with a new address takes the points off; the backend refuses one more. */
	@Test
	public void pointsBuyAGiftAndTheBackendRefusesTooFew() throws Exception {
		logIn();
		Host.tap(about.get().findViewById(R.id.ll_ledou));
		Activity gifts = Host.follow();
		// Row 2's gift costs more than the 1200 points held; row 1's does not.
		shows(gifts, "我有 1200 乐豆", "定制球帽", "比赛用球（12粒）", "限金卡会员及以上等级会员兑换");
		Host.tap(row(gifts, R.id.ll_ll, 2).findViewById(R.id.rl_leou_item));
		assertEquals("您的乐豆不足，无法兑换", ShadowToast.getTextOfLatestToast());
		Host.tap(row(gifts, R.id.ll_ll, 1).findViewById(R.id.tv_ledou_duihuan));
		// The intent is peeked, not taken. Follow still opens this screen, and the same intent can
		// reopen it later with the point count it was started with.
		Intent exchange = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity order = Host.follow();
		// A seven-digit number is refused by the screen.
		Host.type(order, R.id.et_phones, "1380013");
		Host.tap(order.findViewById(R.id.bt_duihuan));
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		Host.tap(order.findViewById(R.id.tv_address));
		Activity address = Host.follow();
		// Province, then city, then area, each taking the first entry once its dialog has loaded.
		for (int id : new int[] { R.id.tv_show_Province, R.id.tv_show_city, R.id.tv_show_area }) {
			Host.tap(address.findViewById(id));
			Host.run(500);
			Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		}
		Host.type(address, R.id.et_Name, "张伟");
		Host.type(address, R.id.et_phone, "13800138000");
		Host.type(address, R.id.et_address_total, "建国路88号");
		Host.tap(address.findViewById(R.id.tv_SubmitGolferAddress));
		Host.run(500);
		Host.run(300);
		shows(order, "北京北京市朝阳区建国路88号", "13800138000");
		Host.tap(order.findViewById(R.id.bt_duihuan));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// 1200 points minus the cap's 800 leaves 400. The same figure shows later on the account
		// tab.
		assertEquals("400", ((TextView) confirm.findViewById(R.id.tv_newLedou)).getText().toString());
		Host.tap(confirm.findViewById(R.id.bt_sendtoFriden));
		Host.run(800);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("兑换成功,客服小周将会在一个工作日内和您取得联系", shadowOf(done).getMessage().toString());
		Host.tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
		// Confirming the success dialog closes the order screen.
		assertTrue(order.isFinishing());

		// This copy still believes the user has 1200 points, so only the backend can refuse. It
		// answers with the same text as the screen's own check.
		Activity again = Host.open(DuiHuanLiwuActivity.class, exchange); // a list not yet refreshed
		Host.tap(again.findViewById(R.id.bt_duihuan));
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sendtoFriden));
		Host.run(800);
		assertEquals("您的乐豆不足，无法兑换", ShadowToast.getTextOfLatestToast());
		Host.back(again);
		Host.back(gifts); // back on the account tab, which shows the points left
		Host.run(800);
		// The account tab's refresh brings the backend's count into the in-memory user.
		assertEquals(400, Utils.GetUserInfo().point);
		assertEquals("400", ((TextView) about.get().findViewById(R.id.tv_ledou)).getText().toString());
		// the exchange's message carries the address and phone it goes to
		assertTrue(seen(grid(0)).toString().contains("定制球帽，将寄往北京北京市朝阳区建国路88号（13800138000）"));
	}

	/** No rounds yet: the empty state's button opens the course list. */
	@Test
	public void scoresWithoutRoundsLeadToTheCourseList() throws Exception {
		logIn("13900139000", "abc123");
		Activity scores = grid(2);
		shows(scores, "您还没有成绩记录");
		Host.tap(scores.findViewById(R.id.tv_state_go_home));
		// getNextStartedActivity takes the intent off the queue without opening the screen.
		assertEquals(CourseListActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** A course marked as favourite on its detail screen is in my favourites (grid item 3); a tap opens its tee times; unmarked there, it goes. */
	@Test
	public void favouritesListWhatTheDetailScreenMarked() throws Exception {
		logIn();
		Activity course = Host.open(CourseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
				.putExtra("id", "c105").putExtra("isTeeTimeListActivityCome", true));
		Host.tap(course.findViewById(R.id.iv_colleteState));
		Host.run(500);
		Activity favourites = grid(3);
		assertTrue(favourites instanceof ColeteCourseActivity);
		shows(favourites, "三亚椰林湾高尔夫俱乐部", "¥1280", "/18洞", "¥1580");
		// The card is found by name rather than by position.
		View card = rowWith(favourites, "三亚椰林湾高尔夫俱乐部");
		Host.tap(card.findViewById(R.id.view_item));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeeTimeListActivityNew.class.getName(), open.getComponent().getClassName());
		assertEquals("c105", open.getStringExtra("cid"));
		// Unmarking from the list asks for confirmation first.
		Host.tap(card.findViewById(R.id.iv_collection));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(500);
		assertTrue(!seen(favourites).contains("三亚椰林湾高尔夫俱乐部"));
		// Reopened from the grid, the list comes from the backend again and is empty.
		shows(grid(3), "暂无收藏");
	}

	/** Grid item 4 -> the campaigns; a tap opens the campaign's target through the ad rules (a course's tee times, a web page). */
	@Test
	public void promotionsOpenTheirTargets() throws Exception {
		logIn();
		Activity promotions = grid(4);
		assertTrue(promotions instanceof PopupAd);
		// Row 1 leads to a course's tee times and row 2 to a web page.
		Host.tap(row(promotions, R.id.lv_list, 1).findViewById(R.id.iv));
		Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeeTimeListActivityNew.class.getName(), course.getComponent().getClassName());
		assertEquals("c105", course.getStringExtra("cid"));
		Host.tap(row(promotions, R.id.lv_list, 2).findViewById(R.id.iv));
		Activity page = Host.follow();
		assertTrue(page instanceof JspWebViewActivity);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/member.html", page.getIntent().getStringExtra("url"));
	}

	/** Unpaid orders only; the order's detail; pay again: no way chosen, Alipay unpaid, then paid -> success screen, and the order is paid. */
	@Test
	public void unpaidOrderIsPaidAgainFromItsDetail() throws Exception {
		logIn("13900139000", "abc123");
		Host.tap(about.get().findViewById(R.id.ll_pay_wait));
		Activity orders = Host.follow();
		shows(orders, "待付款订单", "北京燕山湖高尔夫俱乐部", "待付款");
		// Reached from the unpaid-orders entry, the screen hides its category tabs.
		assertTrue(!orders.findViewById(R.id.ll_item1).isShown() && !orders.findViewById(R.id.ll_item2).isShown()); // no category tabs
		assertTrue(!seen(orders).contains("海南高尔夫之旅"));
		Host.tap(row(orders, R.id.lv_order, 1).findViewById(R.id.tv_jixu)); // 继续付款
		Activity detail = Host.follow();
		assertTrue(detail instanceof PayOrderDetailActivity);
		shows(detail, "北京燕山湖高尔夫俱乐部", "2030年5月1日 08:00", "￥100.0", "需支付 ￥980.0");
		Host.tap(detail.findViewById(R.id.bt_summit));
		// No payment way is chosen yet, so nothing goes to Alipay.
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
		Host.run(300); // the page scrolls down to the payment ways
		Host.tap(detail.findViewById(R.id.rb_more_name_zhifu));
		Host.tap(detail.findViewById(R.id.bt_summit));
		Host.run(800);
		assertEquals("支付已取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The amount sent is the 980 shown as due.
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"980\""));
		// The same button now pays, with no need to reopen the screen.
		PayTask.paid = true;
		Host.tap(detail.findViewById(R.id.bt_summit));
		Host.run(800);
		Activity success = Host.follow();
		assertTrue(success instanceof PaySuccessActivity2);
		shows(success, "支付成功", "分享给球友，得10乐豆");
		// The account tab is still reachable through the supplier while the success screen is on
		// top.
		Host.tap(about.get().findViewById(R.id.ll_pay_success));
		shows(Host.follow(), "已完成订单", "北京燕山湖高尔夫俱乐部", "已付款", "海南高尔夫之旅");
	}

	/** All orders, then by category (a category without orders says so, and the tabs still work); cancelling an unpaid order: the backend cancels it, the list shows it, the balance it used comes back. */
	@Test
	public void allOrdersByCategoryAndCancellingAnUnpaidOne() throws Exception {
		logIn("13900139000", "abc123");
		Host.tap(about.get().findViewById(R.id.ll_pay_all));
		Activity orders = Host.follow();
		shows(orders, "北京燕山湖高尔夫俱乐部", "海南高尔夫之旅", "碳素一号木", "已发货");
		Host.tap(orders.findViewById(R.id.ll_item2));
		// The category menu is a popup. Its content view is kept and tapped again later, which
		// relies on the popup showing the same view each time.
		ViewGroup categories = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Host.tap(categories.getChildAt(1)); // 旅游
		Host.run(500);
		shows(orders, "旅游", "海南高尔夫之旅");
		assertTrue(!seen(orders).contains("碳素一号木"));
		Host.tap(row(orders, R.id.lv_order, 1).findViewById(R.id.rl_item));
		Activity detail = Host.follow();
		shows(detail, "预订套餐：", "海南高尔夫之旅", "确认码：　B200002");
		Host.tap(detail.findViewById(R.id.ll_base_father));
		assertEquals("t101", shadowOf(detail).getNextStartedActivity().getStringExtra("travelid"));

		Host.tap(orders.findViewById(R.id.ll_item2));
		// This user has no orders in the category at index 4.
		Host.tap(categories.getChildAt(4)); // 赛事活动: none
		Host.run(500);
		shows(orders, "赛事活动", "暂无订单");
		Host.tap(orders.findViewById(R.id.ll_item1)); // the tabs stay usable with the empty message shown
		Host.run(500);
		shows(orders, "北京燕山湖高尔夫俱乐部", "碳素一号木");
		// Row 1 is the unpaid order.
		Host.tap(row(orders, R.id.lv_order, 1).findViewById(R.id.tv_quxiao));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(800);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		shows(orders, "北京燕山湖高尔夫俱乐部", "已取消");
		Host.back(detail);
		Host.back(orders); // back on the account tab, which refreshes the user
		Host.run(800);
		// The balance the order used is back, and only the tab's refresh shows it in memory.
		assertEquals(100, Utils.GetUserInfo().credit, 0);
	}

	/** A top-up paid by Alipay: Alipay tells the backend, which credits the balance (1000 gives 1080); the top-up screen shows it. */
	@Test
	public void paidTopUpShowsTheNewBalance() throws Exception {
		logIn();
		Host.tap(about.get().findViewById(R.id.ll_scord));
		Activity detail = Host.follow();
		Host.tap(detail.findViewById(R.id.bt_summit));
		Activity pay = Host.follow();
		Host.run(500);
		// Taps the child view itself rather than going through tapRow.
		Host.tap(((GridView) pay.findViewById(R.id.gv_money)).getChildAt(2));
		Host.run(200); // the grid takes a tap as an item click once the pressed state has shown
		PayTask.paid = true;
		Host.tap(pay.findViewById(R.id.rl_zhifubao));
		Host.run(1000);
		// The 500 held before plus the 1080 that a 1000 top-up credits gives 1580.
		assertEquals("1580.0元", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
	}

	/** A match marked favourite on its detail screen is in my favourites (grid item 3); a tap opens its detail. */
	@Test
	public void favouriteMatchIsInMyFavourites() throws Exception {
		logIn();
		Activity match = Host.open(Match_detail_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Match_detail_Activity.class).putExtra("matchid", "m101"));
		Host.tap(match.findViewById(R.id.iv_colleteState));
		Host.run(500);
		Activity favourites = grid(3);
		shows(favourites, "燕山湖春季业余邀请赛", "¥980", "/人");
		Host.tap(rowWith(favourites, "燕山湖春季业余邀请赛").findViewById(R.id.view_item));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Match_detail_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("m101", open.getStringExtra("matchid"));
	}

	private void logIn() throws Exception {
		logIn("13800138000", "123456");
	}

	/** Opens the main tabs, logs in through the account tab's login button and comes back to the tab, refreshed. */
	private void logIn(String phone, String password) throws Exception {
		TabActivity main = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		Host.tap(main.findViewById(R.id.rl_radio5));
		// The tab's current activity is read anew at each call, since the tab's screen can be
		// replaced.
		about = main::getCurrentActivity;
		Host.tap(about.get().findViewById(R.id.tv_login));
		Activity login = Host.follow();
		Host.type(login, R.id.et_userName, phone);
		Host.type(login, R.id.et_password, password);
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(1600);
		TextView rank = (TextView) about.get().findViewById(R.id.tv_myscore_info);
		BookingTest.until(() -> rank.getText().length() > 0); // the tab's refresh from the backend lands, and its grid is laid out again
		// Both buttons hide once the login has landed on the tab.
		assertTrue(!about.get().findViewById(R.id.tv_login).isShown() && !about.get().findViewById(R.id.tv_regist).isShown());
	}

	/** Taps item i of AboutMy's grid and opens the screen it starts. */
	private Activity grid(int i) throws Exception {
		ViewGroup grid = (ViewGroup) about.get().findViewById(R.id.gv_me);
		// Only laid-out grid children exist, which is why logIn waits for the grid to be laid out
		// again before any of these calls.
		Host.tap(grid.getChildAt(i).findViewById(R.id.ll_item));
		return Host.follow();
	}

	private static void shows(Activity activity, String... texts) {
		List<String> seen = seen(activity);
		// On failure, the message lists every text that was seen.
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList(texts)));
	}

	/** The texts that the screen shows, its list scrolled through as a user does (a phone shows a few rows at a time). */
	private static List<String> seen(Activity activity) {
		List<String> out = new ArrayList<String>(Host.texts(activity));
		AbsListView list = Host.find(activity.getWindow().getDecorView(), AbsListView.class);
		// Only laid-out rows exist as views, so the list is stepped through one position at a
		// time. Texts repeat in the result, which containsAll tolerates.
		for (int i = 0; list != null && list.isShown() && i < list.getCount(); i++) {
			list.setSelection(i);
			Host.run(50);
			out.addAll(Host.texts(activity));
		}
		// Scrolls back to the top, so the screen is left as a user would see it before the next
		// tap.
		if (list != null && list.isShown()) {
			list.setSelection(0);
			Host.run(50);
		}
		return out;
	}

	/** The row of the favourites' list that shows the text. */
	private static View rowWith(Activity activity, String text) {
		// Looks only at the rows laid out now and returns null when none matches. The caller's
		// findViewById then throws a NullPointerException.
		AbsListView list = Host.find(activity.findViewById(R.id.lv_list), AbsListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean has(View v, String text) {
		// The whole text must match, not a substring.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Row i of a list on the screen (header rows count), scrolled to as a user does. */
	private static View row(Activity activity, int listId, int i) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		list.setSelection(i);
		Host.run(50);
		// setSelection cannot bring the last rows to the top, so the child index is the position
		// minus the first visible one, not i.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}
}
