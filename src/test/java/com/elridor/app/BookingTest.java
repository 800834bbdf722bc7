package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.aboutmy.AddPartnerActivity;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.bookcourse.CanladerActivity;
import com.elridor.app.bookcourse.MyPastBookActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.calandar.DateDayCell;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Booking a tee time: tee times and calendar, the order form (partners, address, coupon, price, checks), payment, quick re-book. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private Backend backend;

	@Before
	public void setUp() {
		// Each test gets its own backend, and tearDown stops it again.
		backend = Host.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		// a new process: nobody logged in, no players chosen, payment answered unpaid
		Utils.UserLogout();
		// The chosen players sit in a static list, so the next test's order form would otherwise
		// start with them.
		Utils.seletedPartnerList.clear();
		// These switches decide what the Alipay and WeChat payment calls answer; tests that never
		// set them get an unpaid answer.
		PayTask.paid = false;
		WXAPIFactory.paid = false;
	}

	/** The course row's tee times: the club's tee times for the default day; the calendar's day reloads them. */
	@Test
	public void teeTimesAreShownForTheDayChosenInTheCalendar() throws Exception {
		Activity tee = teeTimes("c101");
		assertTrue(Host.texts(tee).contains("北京燕山湖高尔夫俱乐部"));
		// With bookRecentDay 0, the screen opens on tomorrow, labelled 明天.
		assertTrue(Host.texts(tee).contains(day(1) + "(明天)"));
		assertTrue(Host.texts(tee).contains("07:00剩余位置：4"));

		Host.tap(tee.findViewById(R.id.tv_time));
		Activity calendar = Host.follow();
		assertTrue(calendar instanceof CanladerActivity);
		// The cell is matched by its yyyy-MM-dd date, the same format that cell() compares with.
		Host.tap(cell(calendar, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// Gives the calendar time to close and the tee times time to reload for the new day.
		Host.run(300);
		assertEquals(day(0) + "(今天)", text(tee, R.id.tv_time));
	}

	/** Order form: partners from the list, the backend's price, the user's phone; submitted, the payment cancelled: the booking stays unpaid. */
	@Test
	public void submittedBookingWhosePaymentIsCancelledStaysUnpaid() throws Exception {
		Activity order = orderForm("c101");
		// The contact phone is prefilled with the number of the user who logged in through
		// orderForm.
		assertEquals("13800138000", text(order, R.id.et_phonesNum));
		choosePartners(order, 0, 1);
		// Two players at ￥1080.0 each: 2 × 1080 = 2160.
		assertEquals("￥2160.0", text(order, R.id.tv_real_cost));

		submit(order, R.id.rb_more_name_zhifu);
		// PayTask.paid is false here, so Alipay answers unpaid and the form shows the cancel
		// toast.
		until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The order info sent to Alipay carries the same total, written without the decimal.
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"2160\""));
		// "exit" leaves the booking unpaid: the account tab counts it
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		TabActivity main = (TabActivity) Host.follow();
		Host.tap(main.findViewById(R.id.rl_radio5));
		// tv_num is the account tab's count of unpaid bookings; the wait allows for its backend
		// request.
		until(() -> "1".equals(text(main.getCurrentActivity(), R.id.tv_num)));
	}

	/**
	 * Alipay answers paid: the success screen opens, the backend marks the booking paid and gives the club's coupon; the
	 * success screen's back arrow brings back the main tabs under it (singleTask), not a second tab host with its splash ad.
	 */
	@Test
	public void alipayPaymentOpensTheSuccessScreenAndMarksTheBookingPaid() throws Exception {
		// The tab host is opened first so that it sits under the success screen; the assertSame
		// below depends on it.
		TabActivity tabs = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		Activity order = orderForm("c101");
		choosePartners(order, 0);
		// Must be set before submit, because the payment is answered during the submit.
		PayTask.paid = true;
		submit(order, R.id.rb_more_name_zhifu);
		// Payment runs in the background, so the test waits until an activity has been started;
		// peek leaves the intent for Host.follow.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity success = Host.follow();
		assertTrue(success instanceof PaySuccessActivity);
		// The coupon shows only after the success screen's backend request answers.
		until(() -> Host.texts(success).contains("￥30"));
		assertTrue(Host.texts(success).contains("燕山湖打球返券，下次订场立减30元"));

		Host.tap(success.findViewById(R.id.iv_back));
		TabActivity main = (TabActivity) Host.follow();
		assertSame(tabs, main);
		Host.tap(main.findViewById(R.id.rl_radio5));
		Host.run(1000);
		// Once the booking is paid, the unpaid count is hidden.
		assertEquals(View.GONE, main.getCurrentActivity().findViewById(R.id.tv_num).getVisibility());
	}

	/** WeChat answers paid through the app's WXPayEntryActivity: the success screen opens. */
	@Test
	public void wechatPaymentReturnsThroughItsEntryScreenToTheSuccessScreen() throws Exception {
		Activity order = orderForm("c102");
		choosePartners(order, 0);
		WXAPIFactory.paid = true;
		submit(order, R.id.rb_weixing);
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// WeChat's answer comes back through the entry screen first, and that screen then opens
		// the success screen.
		assertTrue(Host.follow() instanceof WXPayEntryActivity);
		Activity success = Host.follow();
		assertTrue(success instanceof PaySuccessActivity);
		assertTrue(Host.texts(success).contains("恭喜您，球场预订成功！"));
	}

	/** Partners: a new partner added through AddPartnerActivity is kept by the backend, chosen and put on the order. */
	@Test
	public void newPartnerIsAddedAndChosenForTheOrder() throws Exception {
		Activity order = orderForm("c101");
		Host.tap(order.findViewById(R.id.tv_warming));
		Activity partners = Host.follow();
		ListView list = (ListView) partners.findViewById(R.id.lv_append);
		// Two partners plus a last row that opens AddPartnerActivity.
		until(() -> list.getAdapter().getCount() == 3);
		Host.tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.parnerName));
		Activity add = Host.follow();
		assertTrue(add instanceof AddPartnerActivity);
		assertTrue(!add.findViewById(R.id.et_cardnum).isShown() && !add.findViewById(R.id.et_average).isShown()); // the booking's form asks neither
		Host.type(add, R.id.et_name, "李明");
		Host.type(add, R.id.et_phones, "13600136000");
		Host.tap(add.findViewById(R.id.bt_add));
		// The form finishes only after the backend has saved the partner.
		until(add::isFinishing);
		Host.run(300);
		until(() -> list.getAdapter().getCount() == 4);
		// The new partner takes row 2, just before the adding row, which moves to row 3.
		Host.tap(list.getChildAt(2).findViewById(R.id.ck_append));
		Host.tap(partners.findViewById(R.id.bt_finish));
		Host.run(300);
		assertTrue(Host.texts(order).contains("李明"));
		// One player, so the price is a single ￥1080.0.
		until(() -> "￥1080.0".equals(text(order, R.id.tv_real_cost)));
	}

	/** Delivery address: a free gift sent by express needs an address; AddressActivity saves one, the form shows it. */
	@Test
	public void expressGiftNeedsTheAddressAddedInAddressActivity() throws Exception {
		Activity order = orderForm("c101");
		choosePartners(order, 0);
		Host.tap(order.findViewById(R.id.cb_product_show1_dingjiusong));
		Host.tap(order.findViewById(R.id.rb_kuaidi));
		// The form needs time to show the express section before submitting.
		Host.run(500);
		submit(order, R.id.rb_more_name_zhifu);
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

		Host.tap(order.findViewById(R.id.rl_kuaidi));
		Activity address = Host.follow();
		assertTrue(address instanceof AddressActivity);
		// 广东's city and county first, then another province: its city and county are to be picked again
		int[][] picks = { { R.id.tv_show_Province, 1 }, { R.id.tv_show_city, 0 }, { R.id.tv_show_area, 0 }, { R.id.tv_show_Province, 0 },
				{ R.id.tv_show_city, 0 }, { R.id.tv_show_area, 0 } };
		Host.type(address, R.id.et_Name, "张伟");
		Host.type(address, R.id.et_phone, "13800138000");
		Host.type(address, R.id.et_address_total, "建国路88号");
		for (int i = 0; i < picks.length; i++) {
			Host.tap(address.findViewById(picks[i][0]));
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
			Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), picks[i][1]);
			// After the second province pick and before its city: the city chosen earlier no
			// longer counts.
			if (i == 3) {
				Host.tap(address.findViewById(R.id.tv_SubmitGolferAddress));
				assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
			}
		}
		Host.tap(address.findViewById(R.id.tv_SubmitGolferAddress));
		until(address::isFinishing);
		assertEquals("收货地址已保存", ShadowToast.getTextOfLatestToast());
		Host.run(300);
		// Province, city, county and street are joined with no separators: 北京 + 北京市 + 朝阳区 +
		// 建国路88号.
		until(() -> "北京北京市朝阳区建国路88号".equals(text(order, R.id.tv_address_totalAddress)));
	}

	/** Coupon at checkout: LeTicketUse lists the usable coupon; the chosen one takes its value off the price. */
	@Test
	public void couponChosenInLeTicketUseLowersThePrice() throws Exception {
		Activity order = orderForm("c101");
		choosePartners(order, 0);
		Host.tap(order.findViewById(R.id.ll_useleTicket));
		Activity coupons = Host.follow();
		assertTrue(coupons instanceof LeTicketUse);
		// The coupon is shown once the list has loaded: 100 off from 1000.
		until(() -> Host.texts(coupons).contains("订场满1000减100"));
		Host.tap(coupons.findViewById(R.id.ll_myticket_top));
		Host.run(300);
		// One player at 1080 less the 100 coupon: 980.
		until(() -> "￥980.0".equals(text(order, R.id.tv_real_cost)));
		assertEquals("已经抵用:￥  100.0", text(order, R.id.tv_useTicket));
	}

	/** A coupon counts only when the course fee (price x players) reaches its minimum: 800 no, 1600 yes. */
	@Test
	public void couponIsUsableOnlyFromItsMinimumCourseFee() throws Exception {
		Activity order = orderForm("c102");
		choosePartners(order, 0);
		// One player at c102's ￥800 is below the coupon's minimum of 1000.
		until(() -> "无可用乐券".equals(text(order, R.id.tv_ishasticket)));
		// Row 0 is still chosen from before, so this makes two players: 2 × 800 = 1600, which
		// reaches the minimum.
		choosePartners(order, 1);
		until(() -> "1张可用".equals(text(order, R.id.tv_ishasticket)));
	}

	/** Price: per player and holes, add-on at extra cost, the balance taken off what is paid online. */
	@Test
	public void priceFollowsPlayersHolesAddOnsAndBalance() throws Exception {
		Activity order = orderForm("c101");
		choosePartners(order, 0, 1);
		assertEquals("￥1080.0*2人", text(order, R.id.tv_one_cost));
		Host.tap(order.findViewById(R.id.tv_nine_hole));
		// Nine holes for two players comes to 1200, which is 600 each.
		until(() -> "￥1200.0".equals(text(order, R.id.tv_real_cost)));
		Host.tap(order.findViewById(R.id.cb_product_show1_jiajiagou));
		// The add-on puts 59 on the price: 1200 + 59 = 1259.
		until(() -> "￥1259.0".equals(text(order, R.id.tv_real_cost)));
		Host.tap(order.findViewById(R.id.sv_chebox));
		// The balance switch takes 500 off what is paid online: 1259 − 500 = 759.
		until(() -> "￥759.0".equals(text(order, R.id.tv_real_cost)));
	}

	/** A user without balance: the order form leaves out the balance with its switch. */
	@Test
	public void orderFormWithoutBalanceHasNoBalanceSwitch() throws Exception {
		// The backend gives this user no balance.
		Activity order = orderForm(teeTimes("c101"), "13900139000", "abc123");
		until(() -> order.findViewById(R.id.ll_yue).getVisibility() == View.GONE);
		assertTrue(!order.findViewById(R.id.sv_chebox).isShown());
	}

	/** Submit checks: players, payment way, phone filled and valid, each with the code's own message. */
	@Test
	public void submitChecksPlayersPaymentAndPhone() throws Exception {
		Activity order = orderForm("c101");
		// The checks run in this order, and each one stops the submit with its own toast.
		Host.tap(order.findViewById(R.id.bt_summit));
		assertEquals("请选择打球人", ShadowToast.getTextOfLatestToast());
		choosePartners(order, 0);
		Host.tap(order.findViewById(R.id.bt_summit));
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
		Host.run(500); // the form scrolls down to the payment ways
		Host.tap(order.findViewById(R.id.rb_more_name_zhifu));
		Host.type(order, R.id.et_phonesNum, "");
		Host.tap(order.findViewById(R.id.bt_summit));
		assertEquals("请填写联系人手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits: filled in, but not a valid number.
		Host.type(order, R.id.et_phonesNum, "1380013800");
		Host.tap(order.findViewById(R.id.bt_summit));
		assertEquals("联系人手机号码有误", ShadowToast.getTextOfLatestToast());
		// No check passed, so the booking notes dialog never opened.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The players chosen on an order form that the user leaves (back, 确定) go with it: the next form prices none. */
	@Test
	public void leavingAnOrderFormDropsItsPlayers() throws Exception {
		Activity order = orderForm("c101");
		choosePartners(order, 1);
		assertTrue(Host.texts(order).contains("王强"));
		Host.back(order);
		// Back asks for confirmation first; only 确定 leaves the form.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(300);
		Activity tee = teeTimes("c102");
		Host.tap(tee.findViewById(R.id.iv_bookingNow));
		Activity next = Host.follow();
		// The price stays empty with no players, so the coupon line is what shows that the form
		// has loaded.
		until(() -> text(next, R.id.tv_ishasticket).length() > 0);
		assertEquals("", text(next, R.id.tv_real_cost)); // no players, nothing priced
	}

	/** Quick re-book: the home feed's row -> (login) -> the user's past bookings -> the club's tee times. */
	@Test
	public void pastBookingOpensTheClubsTeeTimesAgain() throws Exception {
		TabActivity main = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		Activity home = main.getCurrentActivity();
		ListView feed = Host.find(home.findViewById(R.id.lv_main), ListView.class);
		until(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 9);
		// the user scrolls to the row
		int i = 0;
		// Rows built by getView are never attached, which is why this file's withText does not
		// require isShown.
		while (withText(feed.getAdapter().getView(i, null, feed), "快速预订") == null) {
			i++;
		}
		// setSelection brings the row on screen; its child index is its position less the first
		// visible one.
		feed.setSelection(i);
		Host.run(0);
		Host.tap(feed.getChildAt(i - feed.getFirstVisiblePosition()).findViewById(R.id.rl_bg));
		// the login gate: MyPastBookActivity finishes in onCreate (so it is never resumed) and opens the login
		Activity gate = Host.follow();
		assertTrue(gate instanceof MyPastBookActivity && gate.isFinishing());
		// After the login, the past bookings open as the next activity.
		login(Host.follow());
		Activity past = Host.follow();
		ListView list = (ListView) past.findViewById(R.id.lv);
		until(() -> list.getChildCount() > 0);
		assertTrue(Host.texts(past).contains("深圳沙井湾高尔夫俱乐部"));
		Host.tapRow(list, 0);
		Activity tee = Host.follow();
		assertTrue(tee instanceof TeeTimeListActivityNew);
		until(() -> "深圳沙井湾高尔夫俱乐部".equals(text(tee, R.id.tv_courseName)));
	}

	/** Another period: the strip lets go of the morning's tee times at once, so a swipe before the new ones come is harmless. */
	@Test
	@Config(qualifiers = "+w240dp") // a narrow phone: the strip shows three of the morning's four tee times
	public void teeTimesStripIsSwipedWhileAnotherPeriodLoads() throws Exception {
		Activity tee = teeTimes("c101");
		Host.tap(tee.findViewById(R.id.tv_hour));
		AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the 10:00-14:00 period that the last wait checks for.
		shadowOf(periods).clickOnItem(1);
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // the backend answers after the swipe
		Host.tap(periods.getButton(AlertDialog.BUTTON_NEUTRAL));
		View strip = tee.findViewById(R.id.gallery);
		long t = SystemClock.uptimeMillis();
		// A right-to-left swipe from x 200 to x 20 over 100 ms, made while the old tee times are
		// gone and the new ones have not arrived.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 50, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 50, 0));
		// The executor is restored before the held requests are replayed, so any task they start
		// runs normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held backend requests now run on the real pool, after the swipe.
		requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		until(() -> Host.texts(tee).containsAll(Arrays.asList("10:00-14:00", "13:00", "13:30")));
	}

	/** An own-price course of the invite campaign (the tee times as YaoQingCourseListActivity opens them): the booking costs the price named. */
	@Test
	public void ownPriceInviteTeeTimeCostsThePriceTheUserNamed() throws Exception {
		// Sets the extras the invite campaign passes: bInvite, the price the user named (260) and
		// tomorrow as an ISO date.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeeTimeListActivityNew.class).putExtra("cid", "c101")
				.putExtra("bInvite", true).putExtra("money", 260).putExtra("date", LocalDate.now().plusDays(1).toString());
		Activity tee = Host.open(TeeTimeListActivityNew.class, intent);
		until(() -> text(tee, R.id.tv_shengyu).length() > 0);
		Activity order = orderForm(tee);
		choosePartners(order, 0);
		// One player pays the named 260 in place of the course's own price.
		assertEquals("￥260.0", text(order, R.id.tv_real_cost));
	}

	// ---------------------------------------------------------------- the steps the jobs share (the travel and match orders too)

	/** The tee-time screen as a course row opens it, once the tee times are shown. */
	private static Activity teeTimes(String cid) {
		// A course row passes an empty courseName, so the name shown comes from the backend.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeeTimeListActivityNew.class).putExtra("cid", cid)
				.putExtra("rid", "1").putExtra("courseName", "").putExtra("bookRecentDay", 0);
		Activity tee = Host.open(TeeTimeListActivityNew.class, intent);
		// Once tv_shengyu has text, the tee times are on screen.
		until(() -> text(tee, R.id.tv_shengyu).length() > 0);
		return tee;
	}

	/** The booking button of the club's first tee time, through the login gate, to the loaded order form. */
	private static Activity orderForm(String cid) throws Exception {
		return orderForm(teeTimes(cid));
	}

	/** From the tee times on show: the booking button of the first, through the login gate, to the loaded order form. */
	private static Activity orderForm(Activity tee) throws Exception {
		return orderForm(tee, "13800138000", "123456");
	}

	/** The same, logged in as that user. */
	private static Activity orderForm(Activity tee, String phone, String password) throws Exception {
		AdapterView<?> strip = (AdapterView<?>) tee.findViewById(R.id.gallery);
		Object shown = strip.getAdapter();
		// While logged out, the booking button opens the login rather than the order form.
		Host.tap(tee.findViewById(R.id.iv_bookingNow));
		login(Host.follow(), phone, password);
		// After the login, the tee times reload and get a new adapter; tapping before that would
		// hit the old list.
		until(() -> strip.getAdapter() != shown); // back on the tee times, which load again
		Host.tap(tee.findViewById(R.id.iv_bookingNow));
		Activity order = Host.follow();
		// Both the coupon status and the free-gift info must be filled before the form counts as
		// loaded.
		until(() -> text(order, R.id.tv_ishasticket).length() > 0 && text(order, R.id.tv_showinfo_dingjiusong).length() > 0);
		return order;
	}

	private static void login(Activity login) {
		login(login, "13800138000", "123456");
	}

	private static void login(Activity login, String phone, String password) {
		assertTrue(login instanceof LogingActivity);
		Host.type(login, R.id.et_userName, phone);
		Host.type(login, R.id.et_password, password);
		Host.tap(login.findViewById(R.id.bt_loging));
		// The login screen finishes only when the login succeeds.
		until(login::isFinishing);
	}

	/** Ticks the partners at these rows of AppendpartnerActivity and returns to the order form, priced again. */
	static void choosePartners(Activity order, int... rows) throws Exception {
		Host.tap(order.findViewById(R.id.tv_warming));
		Activity partners = Host.follow();
		ListView list = (ListView) partners.findViewById(R.id.lv_append);
		// More than one row means the partners have loaded beside the adding row. Rows are tapped
		// as children, so they must be on screen.
		until(() -> list.getAdapter().getCount() > 1);
		for (int row : rows) {
			Host.tap(list.getChildAt(row).findViewById(R.id.ck_append));
		}
		Host.tap(partners.findViewById(R.id.bt_finish));
		Host.run(300);
		// pb_coast hides once the backend has priced the order again.
		until(() -> order.findViewById(R.id.pb_coast).getVisibility() == View.GONE);
	}

	/** Chooses the payment way, submits and confirms the booking notes. */
	static void submit(Activity order, int payWay) {
		Host.tap(order.findViewById(payWay));
		Host.tap(order.findViewById(R.id.bt_summit));
		// The booking notes dialog does not always appear; bt_sendtoFriden confirms it when it
		// does.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sendtoFriden));
		}
		Host.run(300);
	}

	/** Lets the app run until the condition holds (at most 8 s). */
	static void until(BooleanSupplier condition) {
		// Wall-clock limit; the app itself advances through Host.run.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Host.run(40);
		}
		assertTrue("waited 8 s", condition.getAsBoolean());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** "MM-dd" of the day n days from today. */
	private static String day(int n) {
		// The L literal keeps n × 86400000 in long arithmetic; n = 1 gives tomorrow's MM-dd.
		return new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + n * 86400000L));
	}

	private static DateDayCell cell(Activity calendar, String day) {
		ViewGroup days = (ViewGroup) calendar.findViewById(R.id.ll_days);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int r = 0; r < days.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) days.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				DateDayCell cell = (DateDayCell) row.getChildAt(i);
				// Only visible cells count, so hidden cells are passed over.
				if (cell.getVisibility() == View.VISIBLE && format.format(cell.getDate().getTime()).equals(day)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/**
	 * Also matches views that are not shown, because the feed rows searched with it are never
	 * attached.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
