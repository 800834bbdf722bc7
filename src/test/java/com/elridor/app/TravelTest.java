package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.aboutmy.MyOrderActivity;
import com.elridor.app.calandar.DateDayCell;
import com.elridor.app.mall.DiscountSuccessActivity;
import com.elridor.app.travel.Canlader4TravelNewActivity;
import com.elridor.app.travel.FillingTravelOrderActivity;
import com.elridor.app.travel.Travel_detail_Activity;
import com.elridor.app.travel.Travel_road_Activity;
import com.elridor.app.travel.Travel_singup_activity;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCMessageManager;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Travel packages from tab 3: browse, detail, departure date, custom trip request, chat. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = Host.startBackend();
		// a fresh start: nobody logged in, no chat opened
		com.elridor.util.Utils.UserLogout();
		// This field is static and outlives a test, so it is cleared here to make
		// chatOpensTheConversation's assertNotNull depend on its own tap.
		MCClient.getInstance().lastConversationConfig = null;
	}

	@After
	public void tearDown() {
		backend.stop();
		// Both are static. A partner list left over would pre-fill the next order, and a
		// PayTask.paid left true would stop the next payment from being cancelled.
		com.elridor.util.Utils.seletedPartnerList.clear();
		PayTask.paid = false;
	}

	/** Tab 3 shows the backend's groups; the gallery opens its page; 出境游 lists that type's packages, a city narrows them, a row opens it. */
	@Test
	public void browseGroupsGalleryTypesAndCities() throws Exception {
		Activity travel = travelTab().getCurrentActivity();
		List<String> texts = Host.texts(travel);
		assertTrue(texts.toString(), texts.contains("国内精选 >") && texts.contains("海南高尔夫之旅") && texts.contains("￥5980起"));
		// Gallery pages are found by tag, and the first page carries tag 0. withTag gives null if
		// that page is not attached.
		Host.tap(withTag(travel.findViewById(R.id.vp_travel), 0));
		// getNextStartedActivity takes the intent off the queue, so a later follow will not see
		// this page.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JspWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://static.golfbooking.example/2.3/app/travel/hainan.html", page.getStringExtra("url"));

		Host.tap(travel.findViewById(R.id.ll_icon2));
		Activity list = Host.follow();
		assertTrue(list instanceof Travel_singup_activity);
		Host.run(500);
		assertTrue(Host.texts(list).contains("高尔夫旅游(出境游)"));
		ListView lv = (ListView) list.findViewById(R.id.lv_travel);
		// Two rows of type 出境游 come from the backend seed. The city filter below must drop this to
		// one.
		assertEquals(2, rows(lv));
		// The text view holds only the label; the clickable item is its parent.
		Host.tap((View) withText(list.findViewById(R.id.vp_select), "日本").getParent());
		Host.run(500);
		assertEquals(1, rows(lv));
		Host.tapRow(lv, 1);
		Activity detail = Host.follow();
		assertTrue(detail instanceof Travel_detail_Activity);
		Host.run(500);
		assertTrue(Host.texts(detail).contains("即将开启"));
	}

	/** A card opens the package: gallery, itinerary, its page; the star asks for a login, then keeps it as a favourite; share. */
	@Test
	public void detailShowsThePackageItsItineraryFavouriteAndShare() throws Exception {
		Activity detail = openFirstCard();
		List<String> texts = Host.texts(detail);
		assertTrue(texts.toString(), texts.contains("三亚·海口 五天四晚") && texts.contains("D5") && texts.contains("海口火山石高尔夫球会")
				&& texts.contains("1/2"));
		Host.tap(detail.findViewById(R.id.tv_xingcheng_detail));
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://static.golfbooking.example/2.3/app/travel/t101/journey.html", page.getStringExtra("url"));

		Host.tap(detail.findViewById(R.id.iv_colleteState));
		// The positive button of the login prompt opens LogingActivity.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Activity login = Host.follow();
		logIn(login);
		Host.run(300);
		// The detail stays open behind the login, so the second tap on the star runs logged in.
		Host.tap(detail.findViewById(R.id.iv_colleteState));
		Host.run(500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.main_golf_ic_collection_selected,
				shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_colleteState)).getDrawable()).getCreatedFromResId());

		Host.tap(detail.findViewById(R.id.iv_phone));
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Host.tap(withText(board.getContentView(), "微信好友"));
		assertEquals("http://static.golfbooking.example/2.3/app/travel/t101.html", UMSocialService.lastShare.url);
	}

	/** The calendar offers the package's departures; the chosen one sets the price and the flights, and the order opens with it. */
	@Test
	public void calendarDateSetsPriceAndFlightsAndOpensTheOrder() throws Exception {
		Activity detail = openFirstCard();
		DateDayCell day = chooseDate(detail);
		// %tF gives yyyy-MM-dd, the form the detail shows and the order's travelDate extra
		// carries.
		String date = String.format("%tF", day.getDate());
		List<String> texts = Host.texts(detail);
		assertTrue(texts.toString(), texts.contains("已选(" + date + ")") && texts.contains(day.getDateDesc())
				&& texts.contains("中国国航CA1351") && texts.contains(date));

		Host.tap(detail.findViewById(R.id.tv_submit));
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FillingTravelOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("t101", order.getStringExtra("encryptedTravelId"));
		assertEquals(date, order.getStringExtra("travelDate"));
		assertEquals(800, order.getIntExtra("singleCost", 0));
	}

	/**
	 * The order (logged in): two partners, the chosen departure's price, the travel coupon off; Alipay cancelled, then paid on
	 * 继续支付: the trip's success screen, the booking paid; the package counts the two sign-ups.
	 */
	@Test
	public void orderWithPartnersAndCouponIsPaidAfterACancelledPayment() throws Exception {
		// This one-slot array lets orderForm hand back the chosen day's price along with the
		// activity.
		int[] unit = new int[1];
		Activity order = orderForm(unit);
		BookingTest.choosePartners(order, 0, 1);
		// The cost is two players times the unit price, shown as a double. For example, unit 800
		// gives "￥1600.0".
		assertEquals("￥" + 2 * unit[0] + ".0", BookingTest.text(order, R.id.tv_real_cost));
		Host.tap(order.findViewById(R.id.ll_useleTicket));
		Activity coupons = Host.follow();
		// until polls, because the coupon list and the new total arrive after backend answers
		// rather than on the tap.
		BookingTest.until(() -> Host.texts(coupons).contains("旅游立减200"));
		Host.tap(coupons.findViewById(R.id.ll_myticket_top));
		Host.run(300);
		BookingTest.until(() -> ("￥" + (2 * unit[0] - 200) + ".0").equals(BookingTest.text(order, R.id.tv_real_cost)));

		BookingTest.submit(order, R.id.rb_more_name_zhifu);
		BookingTest.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The Alipay order string must carry the discounted total. For example, unit 800 gives
		// total_fee="1400".
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"" + (2 * unit[0] - 200) + "\""));
		// This is set before tapping 继续支付 (the negative button) so that the retry pays instead of
		// cancelling again.
		PayTask.paid = true;
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		// peek leaves the intent queued so that follow can still take it.
		BookingTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity success = Host.follow();
		assertEquals("travel", success.getIntent().getStringExtra("activityStr"));
		assertTrue(Host.texts(success).contains("恭喜您，旅游预订成功！"));
		// The match is on the seed's compact JSON text, so the pattern has no spaces around ':' or
		// ','.
		assertTrue(seedArray("bookings").contains("\"type\":\"TOUR\",\"status\":\"COMPLETE\""));
		Activity detail = Host.open(Travel_detail_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Travel_detail_Activity.class).putExtra("travelid", "t101").putExtra("travelname", "海南高尔夫之旅"));
		assertEquals("已有2人报名", BookingTest.text(detail, R.id.tv_person_total));
		Activity orders = Host.open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)); // AboutMy's 全部订单
		BookingTest.until(() -> Host.texts(orders).contains("海南高尔夫之旅"));
	}

	/** Fewer players than the package takes: the backend's refusal; with enough, a payment given up leaves the booking unpaid. */
	@Test
	public void tooFewPlayersAreRefusedAndAGivenUpPaymentLeavesTheBookingUnpaid() throws Exception {
		Activity order = orderForm(new int[1]);
		BookingTest.choosePartners(order, 0);
		// With one player the backend refuses, and the cost stays at ￥0.
		assertEquals("该线路至少2人成团", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("￥0", BookingTest.text(order, R.id.tv_real_cost));
		BookingTest.choosePartners(order, 1);
		BookingTest.submit(order, R.id.rb_more_name_zhifu);
		BookingTest.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The positive button gives up the payment and returns to the main tabs.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Host.run(100);
		TabActivity main = (TabActivity) Host.follow();
		// the main tabs open again, behind the splash ad that their first start kept: the user waits for its countdown
		BookingTest.until(() -> main.findViewById(R.id.rl_ad).getVisibility() == View.GONE);
		Host.tap(main.findViewById(R.id.rl_radio5));
		BookingTest.until(() -> "1".equals(BookingTest.text(main.getCurrentActivity(), R.id.tv_num)));
	}

	/** Booking logged out: the order form closes at once and opens the login; logged in, booking opens the order form. */
	@Test
	public void orderOpenedLoggedOutLeadsToTheLogin() throws Exception {
		Activity detail = openFirstCard();
		chooseDate(detail);
		Host.tap(detail.findViewById(R.id.tv_submit));
		// The first activity followed is the order form, which finishes in onCreate. The second is
		// the login it opens.
		assertTrue(Host.follow().isFinishing());
		logIn(Host.follow());
		// The detail still holds the date chosen above, so booking goes straight to the order
		// form.
		Host.tap(detail.findViewById(R.id.tv_submit));
		assertTrue(Host.follow() instanceof FillingTravelOrderActivity);
	}

	/** A package with no departure dates yet: booking asks for a date first. */
	@Test
	public void bookingWithoutADateAsksForOne() throws Exception {
		Activity detail = Host.open(Travel_detail_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Travel_detail_Activity.class).putExtra("travelid", "t104").putExtra("travelname", "泰国清迈高尔夫"));
		Host.run(500);
		Host.tap(detail.findViewById(R.id.tv_submit));
		assertEquals("请先选择出发日期", ShadowToast.getTextOfLatestToast());
		// Nothing may have been started, because the date check comes before the order form opens.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** 私人定制 asks for a login, then sends the place, time and partner; the backend keeps the request. */
	@Test
	public void customTripRequestAfterLogin() throws Exception {
		Host.tap(travelTab().getCurrentActivity().findViewById(R.id.rl_right_icon));
		Activity road = Host.follow(); // the gate finishes in onCreate and opens the login
		assertTrue(road.isFinishing());
		logIn(Host.follow());
		road = Host.follow();
		assertTrue(road instanceof Travel_road_Activity);
		Host.type(road, R.id.et_place, "新西兰");
		Host.type(road, R.id.et_date, "明年二月");
		Host.tap(road.findViewById(R.id.tv_partner));
		// Row 2 is the choice that the seed check below expects to find as 朋友.
		Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
		Host.tap(road.findViewById(R.id.tv_submit));
		Host.run(500);
		assertTrue(road.isFinishing());
		assertTrue(Host.follow() instanceof DiscountSuccessActivity);
		assertTrue(seedArray("travelCustoms").contains("新西兰") && seedArray("travelCustoms").contains("朋友"));
	}

	/** An empty place gives the screen's own hint and sends nothing. */
	@Test
	public void customTripWithoutAPlaceIsRefused() throws Exception {
		logIn(Host.open(LogingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogingActivity.class)));
		Activity road = Host.open(Travel_road_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Travel_road_Activity.class));
		Host.type(road, R.id.et_date, "明年二月");
		Host.tap(road.findViewById(R.id.tv_submit));
		assertEquals("想去哪还没有填写呢", ShadowToast.getTextOfLatestToast());
		assertTrue(!road.isFinishing());
	}

	/** 在线咨询 opens the chat; the chat's message receiver is declared. */
	@Test
	public void chatOpensTheConversation() throws Exception {
		Activity detail = openFirstCard();
		Host.tap(detail.findViewById(R.id.tv_liao));
		assertNotNull(MCClient.getInstance().lastConversationConfig);
		Intent inputting = new Intent(MCMessageManager.getInstance().getServiceInputtingAction())
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals("com.elridor.app.travel.MessageReceiver", RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(inputting, 0).get(0).activityInfo.name);
	}

	// ---------------------------------------------------------------- helpers

	private static TabActivity travelTab() {
		// Each call opens a fresh MainTabActivity, so tests do not share tab state.
		TabActivity main = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		Host.tap(main.findViewById(R.id.rl_radio3));
		// 1000 ms lets the travel groups load before their views are read.
		Host.run(1000);
		return main;
	}

	/** Tab 3, then the first card (海南高尔夫之旅). */
	private static Activity openFirstCard() throws Exception {
		Host.tap(travelTab().getCurrentActivity().findViewById(R.id.rl_item));
		Activity detail = Host.follow();
		assertTrue(detail instanceof Travel_detail_Activity);
		Host.run(500);
		return detail;
	}

	/** Logged in, the first card's package on its last priced departure (its price in unit[0]), booked: the order form. */
	private static Activity orderForm(int[] unit) throws Exception {
		logIn(Host.open(LogingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogingActivity.class)));
		Activity detail = openFirstCard();
		// Every non-digit is stripped, so "￥800" gives 800. This only holds for whole-number
		// prices, because a decimal point would be dropped and its digits joined.
		unit[0] = Integer.parseInt(chooseDate(detail).getDateDesc().replaceAll("\\D", ""));
		Host.tap(detail.findViewById(R.id.tv_submit));
		Activity order = Host.follow();
		assertTrue(order instanceof FillingTravelOrderActivity);
		return order;
	}

	/** The detail's calendar: its last priced departure, tapped and handed back to the detail. */
	private static DateDayCell chooseDate(Activity detail) throws Exception {
		Host.tap(detail.findViewById(R.id.ll_godata));
		Activity calendar = Host.follow();
		assertTrue(calendar instanceof Canlader4TravelNewActivity);
		DateDayCell day = lastPricedDay(calendar);
		// Only one further month is tried. The test needs a priced departure within this month or
		// the next.
		if (day == null) {
			Host.tap(calendar.findViewById(R.id.tv_next_month));
			day = lastPricedDay(calendar);
		}
		Host.tap(day);
		Host.run(300);
		return day;
	}

	/** Types the seed user's phone and password into the login screen and taps its button. */
	private static void logIn(Activity login) {
		assertTrue(login instanceof LogingActivity);
		Host.type(login, R.id.et_userName, "13800138000");
		Host.type(login, R.id.et_password, "123456");
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(500);
		// A failed login leaves the screen open, and this assertion catches it.
		assertTrue(login.isFinishing());
	}

	private static int rows(ListView lv) {
		// With headers or footers the adapter also counts them, so they are subtracted to leave
		// only data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private String seedArray(String key) throws Exception {
		// The field is read by name, so renaming Backend's seed field breaks this helper.
		java.lang.reflect.Field f = Backend.class.getDeclaredField("seed");
		f.setAccessible(true);
		// toString gives the array's JSON text, and callers search it as a plain string.
		return ((com.google.gson.JsonObject) f.get(backend)).get(key).toString();
	}

	/** The calendar's last day this month that shows a price. */
	private static DateDayCell lastPricedDay(Activity calendar) {
		List<DateDayCell> cells = new ArrayList<DateDayCell>();
		collect(calendar.getWindow().getDecorView(), cells);
		DateDayCell last = null;
		int priced = 0;
		for (DateDayCell c : cells) {
			// Hidden cells are skipped. A cell only counts as a departure when its description
			// starts with the price sign.
			if (c.isShown() && c.getDateDesc().startsWith("￥")) {
				last = c;
				priced++;
			}
		}
		// A single priced day is treated like none, giving null so chooseDate moves on to the next
		// month.
		return priced > 1 ? last : null;
	}

	private static void collect(View v, List<DateDayCell> out) {
		// A DateDayCell is collected without searching inside it.
		if (v instanceof DateDayCell) {
			out.add((DateDayCell) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static View withTag(View pager, Object tag) {
		// Only attached children are searched. ViewPager keeps just the pages near the current
		// one, so a far page gives null.
		for (int i = 0; i < ((ViewPager) pager).getChildCount(); i++) {
			if (tag.equals(((ViewPager) pager).getChildAt(i).getTag())) {
				return ((ViewPager) pager).getChildAt(i);
			}
		}
		return null;
	}

	private static View withText(View v, String text) {
		// Only an exact whole-text match counts, and the search is depth-first, so the first match
		// in view order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
