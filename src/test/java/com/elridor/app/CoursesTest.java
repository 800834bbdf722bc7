package com.elridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.elridor.app.bookcourse.CourseDetailActivity;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.mall.MallActivity;
import com.elridor.app.specialoffers.SpecialOffersActivity;
import com.elridor.map.CourseMapActivity;
import com.elridor.map.CourseNearMapActivity;
import com.elridor.map.GaoDeMapActivity;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.view.popupwindow.DialogHomeAd;
import com.elridor.view.popupwindow.PopupAd;
import com.umeng.socialize.controller.UMSocialService;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Home feed, city choice, course list and search, course detail, maps, special offers, web pages. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	private Backend backend;

	@Before
	public void setUp() {
		// Each test gets its own backend, and tearDown stops it again.
		backend = Host.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		// the app keeps the city and the user in static fields, which outlive one test
		LocationUtils.setCityId("");
		LocationUtils.setChildCityId("");
		LocationUtils.setCityName("");
		Utils.UserLogout();
		// Cleared so that each test's share assertion sees only its own share.
		UMSocialService.lastShare = null;
	}

	/** Feed banner -> web page; a row naming a screen by class -> it, with its id; a row naming a tab -> that tab; the pop-up ad -> its club. */
	@Test
	public void homeFeedBannersAndRowsOpenWhatTheyName() throws Exception {
		TabActivity main = openMain();
		Activity feed = main.getCurrentActivity();
		ViewPager pager = Host.find(feed.getWindow().getDecorView(), ViewPager.class);
		// the banners turn every 3 s: the user taps 春季畅打季 when it shows
		BookingTest.until(() -> "春季畅打季".equals(bannerTitle(shownPage(pager))));
		// Taps the page on screen, not whatever page the pager keeps off screen.
		Host.tap(shownPage(pager));
		Activity web = Host.follow();
		assertTrue(web instanceof JspWebViewActivity);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/spring.html",
				shadowOf(Host.find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
		assertTrue(Host.texts(web).contains("春季畅打季"));

		// A row naming a screen by class opens it and passes the row's id as the id extra.
		tapRow(feedList(main), "北京燕山湖高尔夫俱乐部", R.id.view_item);
		Intent detail = next(CourseDetailActivity.class);
		assertEquals("c101", detail.getStringExtra("id"));

		// This row names a tab, so the tab host switches tabs and no new activity starts.
		tapRow(feedList(main), "球具商城", R.id.rl_bg);
		Host.run(300);
		assertTrue(main.getCurrentActivity() instanceof MallActivity);

		// the pop-up ad, shown about 3 s after the feed opened -> the club it names
		android.app.Dialog ad = null;
		// Up to 30 × 100 ms = 3 s for the ad to appear.
		for (int i = 0; ad == null && i < 30; i++) {
			Host.run(100);
			ad = ShadowDialog.getLatestDialog();
		}
		assertTrue(ad instanceof DialogHomeAd);
		Host.tap(ad.findViewById(R.id.tv_go));
		Intent tee = next(TeeTimeListActivityNew.class);
		assertEquals("c105", tee.getStringExtra("cid"));
		assertTrue(tee.getBooleanExtra("isBannesCome", false));
	}

	/** The promotions list (PopupAd, as the "我的" grid opens it) shows the backend's campaigns; a tap -> the campaign's web page. */
	@Test
	public void promotionsListOpensACampaign() throws Exception {
		Activity ads = Host.open(PopupAd.class, new Intent(RuntimeEnvironment.getApplication(), PopupAd.class));
		ListView list = (ListView) ads.findViewById(R.id.lv_list);
		assertEquals(3, list.getCount());
		// Child 2 is the third campaign, member.html.
		Host.tap(list.getChildAt(2).findViewById(R.id.iv));
		Intent web = next(JspWebViewActivity.class);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/member.html", web.getStringExtra("url"));
	}

	/** Feed row "特惠球场" -> SpecialOffersActivity lists the backend's offers, best first; a tap -> that club's tee times. */
	@Test
	public void specialOffersFromTheFeedOpenAClubsTeeTimes() throws Exception {
		TabActivity main = openMain();
		tapRow(feedList(main), "特惠球场", R.id.rl_bg);
		Activity offers = Host.follow();
		assertTrue(offers instanceof SpecialOffersActivity);
		ListView list = (ListView) offers.findViewById(R.id.lv);
		List<String> names = rowTexts(list, R.id.tv_courseName);
		assertEquals(names.toString(), 9, names.size());
		// Offers are sorted best first, so 三亚椰林湾 heads the list.
		assertEquals("三亚椰林湾高尔夫俱乐部", names.get(0));
		scrollTo(list, "三亚椰林湾高尔夫俱乐部");
		Host.tap(withText(list, "三亚椰林湾高尔夫俱乐部")); // the row is taller than the list: the user taps its name
		Host.run(200);
		assertEquals("c105", next(TeeTimeListActivityNew.class).getStringExtra("cid"));
	}

	/** Feed row "附近球场" -> CourseNearMapActivity marks the clubs near the location; its info window's button -> tee times. */
	@Test
	public void nearbyMapFromTheFeedOpensAClubsTeeTimes() throws Exception {
		TabActivity main = openMain();
		tapRow(feedList(main), "附近球场", R.id.rl_bg);
		Activity map = Host.follow();
		assertTrue(map instanceof CourseNearMapActivity);
		// Markers are titled with the club id.
		clickMarker(map, "c107");
		assertTrue(Host.texts(map).contains("上海滨江高尔夫俱乐部"));
		// tv_yuding is the booking button in the marker's info window.
		Host.tap(map.findViewById(R.id.tv_yuding));
		assertEquals("c107", next(TeeTimeListActivityNew.class).getStringExtra("cid"));
	}

	/**
	 * Tab 2's title -> RegionsActivityNew -> 广东/深圳: the list reloads for 深圳, and so does the home feed when its tab is
	 * shown again; closed and started again, the app keeps it over the located city.
	 */
	@Test
	public void choosingACityReloadsTheCourseListAndIsKept() throws Exception {
		TabActivity main = openMain();
		Activity list = courseTab(main);
		assertTrue(Host.texts(list).contains("北京燕山湖高尔夫俱乐部"));
		Host.tap(list.findViewById(R.id.tv_title));
		Activity regions = Host.follow();
		assertTrue(regions instanceof RegionsActivityNew);
		ExpandableListView groups = Host.find(regions.getWindow().getDecorView(), ExpandableListView.class);
		// Group 1 is 广东; 深圳 is under it.
		groups.expandGroup(1);
		View city = scrollTo(groups, "深圳");
		Host.tapRow(groups, groups.getPositionForView(city));
		// The regions screen finishes as soon as a city is tapped; the reload follows after it.
		assertTrue(regions.isFinishing());
		Host.run(800);
		List<String> texts = Host.texts(list);
		assertTrue(texts.toString(), texts.contains("深圳沙井湾高尔夫俱乐部") && !texts.contains("北京燕山湖高尔夫俱乐部"));
		// Back to the home tab, which reloads for the chosen city once it is shown.
		Host.tap(main.findViewById(R.id.rl_radio1));
		Host.run(800);
		List<String> feed = rowTexts(feedList(main), R.id.tv_name);
		assertTrue(feed.toString(), feed.contains("深圳沙井湾高尔夫俱乐部") && !feed.contains("北京燕山湖高尔夫俱乐部"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		// Static fields are not cleared between these two starts, so the chosen city is still set.
		TabActivity again = openMain();
		// the feed finds the device in 上海 and asks to switch; the user keeps the chosen city
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("上海"));
		Host.tap(ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
		// this second start shows the splash ad that the first one kept: the user waits for its countdown
		BookingTest.until(() -> again.findViewById(R.id.rl_ad).getVisibility() == View.GONE);
		assertTrue(Host.texts(courseTab(again)).contains("深圳沙井湾高尔夫俱乐部"));
	}

	/** Tab 2 lists the city's clubs; the price button sorts them up, then down; the map's marker -> tee times; a row -> tee times. */
	@Test
	public void courseListSortsByPriceAndShowsTheClubsOnAMap() throws Exception {
		TabActivity main = openMain();
		Activity list = courseTab(main);
		ListView rows = Host.find(list.getWindow().getDecorView(), ListView.class);
		// The first tap sorts by price rising, the second tap falling.
		Host.tap(list.findViewById(R.id.tv_item2));
		Host.run(800);
		assertEquals(Arrays.asList("北京温榆河畔高尔夫球会", "北京燕山湖高尔夫俱乐部"), rowTexts(rows, R.id.tv_name));
		Host.tap(list.findViewById(R.id.tv_item2));
		Host.run(800);
		assertEquals(Arrays.asList("北京燕山湖高尔夫俱乐部", "北京温榆河畔高尔夫球会"), rowTexts(rows, R.id.tv_name));

		Host.tap(list.findViewById(R.id.iv_ditu));
		Activity map = Host.follow();
		assertTrue(map instanceof CourseMapActivity);
		clickMarker(map, "c102");
		Host.tap(map.findViewById(R.id.tv_yuding));
		assertEquals("c102", next(TeeTimeListActivityNew.class).getStringExtra("cid"));

		// A course-list row opens the tee times, where a feed row opens the detail.
		tapRow(rows, "北京燕山湖高尔夫俱乐部", R.id.view_item);
		assertEquals("c101", next(TeeTimeListActivityNew.class).getStringExtra("cid"));
	}

	/** The search screen filters all clubs by a part of the name or its pinyin; a hit -> tee times and the search history; the footer clears it. */
	@Test
	public void keywordSearchFindsAClubAndKeepsItInTheHistory() throws Exception {
		TabActivity main = openMain();
		Activity list = courseTab(main);
		Host.tap(list.findViewById(R.id.iv_search));
		ActivityController<SearchByKeyWordAllCityActivity> search = follow(SearchByKeyWordAllCityActivity.class);
		Activity screen = search.get();
		assertTrue(Host.texts(screen).contains("热门搜索"));
		// No name matches, so the no-data view shows.
		Host.type(screen, R.id.et_keyword, "xyz");
		Host.run(200);
		assertTrue(screen.findViewById(R.id.tv_nodata).isShown());
		// Every club's name contains 高尔夫, so all 9 clubs match.
		Host.type(screen, R.id.et_keyword, "高尔夫");
		Host.run(300);
		ListView found = Host.find(screen.findViewById(R.id.fregment_content), ListView.class);
		assertEquals(9, found.getCount());
		// A pinyin keyword also matches: sanya finds only the 三亚 club.
		Host.type(screen, R.id.et_keyword, "sanya");
		Host.run(300);
		assertEquals(Arrays.asList("三亚椰林湾高尔夫俱乐部"), rowTexts(found, R.id.tv_courseName));
		View row = scrollTo(found, "三亚椰林湾高尔夫俱乐部");
		Host.tapRow(found, found.getPositionForView(row));
		assertEquals("c105", next(TeeTimeListActivityNew.class).getStringExtra("cid"));

		// An empty keyword brings back the history.
		Host.type(screen, R.id.et_keyword, "");
		Host.run(300);
		List<String> history = Host.texts(screen);
		assertTrue(history.toString(), history.contains("历史搜索") && history.contains("三亚椰林湾高尔夫俱乐部"));
		// The footer clears the whole history.
		Host.tap(withText(screen.getWindow().getDecorView(), "清除历史浏览记录"));
		Host.run(100);
		assertFalse(Host.texts(screen).contains("历史搜索"));
	}

	/** History keeps the last five clubs chosen: the sixth pushes out the oldest when the search screen closes. */
	@Test
	public void searchHistoryKeepsTheLastFiveClubs() throws Exception {
		TabActivity main = openMain();
		Host.tap(courseTab(main).findViewById(R.id.iv_search));
		ActivityController<SearchByKeyWordAllCityActivity> search = follow(SearchByKeyWordAllCityActivity.class);
		Activity screen = search.get();
		String[] names = { "北京温榆河畔高尔夫球会", "广州白云山麓高尔夫球会", "海口火山石高尔夫球会", "昆明滇池湖畔高尔夫球会",
				"杭州西溪高尔夫俱乐部", "深圳沙井湾高尔夫俱乐部" };
		for (String name : names) {
			Host.type(screen, R.id.et_keyword, name);
			Host.run(200);
			ListView found = Host.find(screen.findViewById(R.id.fregment_content), ListView.class);
			View row = scrollTo(found, name);
			Host.tapRow(found, found.getPositionForView(row));
		}
		// The history is saved when the screen closes, so it is destroyed before being reopened.
		search.pause().stop().destroy();
		Host.tap(courseTab(main).findViewById(R.id.iv_search));
		Activity reopened = follow(SearchByKeyWordAllCityActivity.class).get();
		List<String> rows = rowTexts(Host.find(reopened.findViewById(R.id.fregment_content), ListView.class), R.id.tv_courseName);
		// The first four rows come before the history; newest first, the oldest club (温榆河畔) has
		// been pushed out.
		assertEquals(Arrays.asList("深圳沙井湾高尔夫俱乐部", "杭州西溪高尔夫俱乐部", "昆明滇池湖畔高尔夫球会", "海口火山石高尔夫球会", "广州白云山麓高尔夫球会"),
				rows.subList(4, rows.size()));
	}

	/** CourseDetailActivity opened from the tee-time header: the club's data; favourite on and off; call; map; share; booking goes back. */
	@Test
	public void courseDetailShowsTheClubAndTogglesTheFavourite() throws Exception {
		// Logs in through the network task directly, without the login screen.
		logIn("13800138000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
				.putExtra("id", "c105").putExtra("isTeeTimeListActivityCome", true);
		Activity detail = Host.open(CourseDetailActivity.class, intent);
		Host.run(500);
		List<String> texts = Host.texts(detail);
		assertTrue(texts.toString(), texts.contains("三亚椰林湾高尔夫俱乐部") && texts.contains("海滨球场"));
		assertTrue(texts.toString(), texts.contains("￥780/9洞 ")); // 880 less its 9-hole discount

		Host.tap(detail.findViewById(R.id.iv_colleteState));
		Host.run(500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_collectSuccess), ShadowToast.getTextOfLatestToast());
		// The favourite state is checked through the resource the icon was made from.
		assertEquals(R.drawable.main_golf_ic_collection_selected, iconOf(detail));
		Host.tap(detail.findViewById(R.id.iv_colleteState));
		Host.run(500);
		assertEquals(R.drawable.main_golf_ic_collection, iconOf(detail));

		Host.tap(detail.findViewById(R.id.iv_tele));
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:0898-88201234", call.getDataString());

		Host.tap(detail.findViewById(R.id.tv_backgroud));
		Activity map = Host.follow();
		assertTrue(map instanceof GaoDeMapActivity);
		Host.tap(map.findViewById(R.id.tv_gothere));
		String route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
		// The route runs from the from= point to the club's coordinates.
		assertTrue(route, route.startsWith("http://mo.amap.com/?from=121.47,31.23(") && route.contains("&to=109.701,18.301("));

		Host.tap(detail.findViewById(R.id.iv_phone));
		share();
		// The shared link is elridorWeb11 with the club's cid appended.
		assertEquals(NetWork.elridorWeb11 + "cid=c105", UMSocialService.lastShare.url);

		Host.tap(detail.findViewById(R.id.bt_booking));
		assertTrue(detail.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A web page loads its url; the page's bridge calls open their screens with the extras they carry. */
	@Test
	public void webPageBridgeCallsOpenTheirScreens() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JspWebViewActivity.class)
				.putExtra("url", "static.golfbooking.example/2.3/app/activity/newuser.html").putExtra("title", "新用户礼包");
		JspWebViewActivity web = Host.open(JspWebViewActivity.class, intent);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/newuser.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// Calls the bridge directly, passing the JSON the page would send.
		web.ResponseCallback("{\"method\":\"js2club\",\"clubid\":\"c101\"}");
		assertEquals("c101", next(CourseDetailActivity.class).getStringExtra("id"));
		web.ResponseCallback("{\"method\":\"js2teetime\",\"clubid\":\"c103\",\"teedate\":\"2026-05-01\"}");
		Intent tee = next(TeeTimeListActivityNew.class);
		assertEquals("c103", tee.getStringExtra("cid"));
		assertEquals("2026-05-01", tee.getStringExtra("date"));
		assertTrue(tee.getBooleanExtra("isBannesCome", false));
		web.ResponseCallback("{\"method\":\"js2match\",\"matchid\":\"m1\"}");
		assertEquals("m1", next(com.elridor.app.match.Match_detail_Activity.class).getStringExtra("matchid"));
		web.ResponseCallback("{\"method\":\"js2travel\",\"travelid\":\"t101\",\"travelname\":\"海南高尔夫之旅\"}");
		Intent travel = next(com.elridor.app.travel.Travel_detail_Activity.class);
		assertEquals("t101", travel.getStringExtra("travelid"));
		assertEquals("海南高尔夫之旅", travel.getStringExtra("travelname"));
		web.ResponseCallback("{\"method\":\"js2daily\"}");
		next(com.elridor.app.mall.Discount_Activity.class);
		web.ResponseCallback("{\"method\":\"js2customtravel\"}");
		next(com.elridor.app.travel.Travel_road_Activity.class);
		web.ResponseCallback("{\"method\":\"js2share\",\"title\":\"礼包\",\"url\":\"http://static.golfbooking.example/x.html\",\"content\":\"送券\",\"tlinetitle\":\"\"}");
		// Gives the share board time to show before picking a platform.
		Host.run(200);
		share();
		assertEquals("http://static.golfbooking.example/x.html", UMSocialService.lastShare.url);
		web.ResponseCallback("{\"method\":\"js2list\",\"rid\":3,\"cityName\":\"海南\"}");
		Activity list = Host.follow();
		assertTrue(list instanceof CourseListActivity);
		// The course list needs its backend answer for region 3 before the rows can be checked.
		Host.run(1500);

		assertTrue(Host.texts(list).toString(), Host.texts(list).contains("三亚椰林湾高尔夫俱乐部"));
	}

	// ------------------------------------------------------------------ helpers

	private static TabActivity openMain() {
		TabActivity main = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		// Gives the feed's first backend requests time to answer.
		Host.run(1200);
		return main;
	}

	private static ListView feedList(TabActivity main) {
		return Host.find(main.getCurrentActivity().getWindow().getDecorView(), ListView.class);
	}

	private static Activity courseTab(TabActivity main) {
		Host.tap(main.findViewById(R.id.rl_radio2));
		Host.run(800);
		return main.getCurrentActivity();
	}

	private static void logIn(String name, String password) {
		NetWork.NetWorkLogin task = new NetWork.NetWorkLogin();
		task.email = name;
		task.pwd = password;
		task.execute();
		Host.run(500);
		assertNotNull(Utils.GetUserInfo());
	}

	/** The activity the app started last, which must be cls. */
	private static Intent next(Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// one started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the activity the app started last as the system would, keeping its controller. */
	private static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
		// setup() runs create, start and resume, as a real launch would.
		ActivityController<T> c = Robolectric.buildActivity(cls, next(cls)).setup();
		Host.run(500);
		return c;
	}

	/** Taps a marker of the screen's map, as a user does; the map shows its info window. */
	private static void clickMarker(Activity activity, String title) {
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		for (Marker m : map.getMapScreenMarkers()) {
			if (title.equals(m.getTitle())) {
				map.clickMarker(m);
			}
		}
	}

	/** The page that the pager shows. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page's left edge is at currentItem × width; for example, item 2 of a 480
			// px pager is at 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static String bannerTitle(View page) {
		// Each page's tag is an ItemInfo holding the banner's MainDetailInfo.
		return page == null ? null : ((com.elridor.app.beans.MainInfo.MainDetailInfo) ((com.elridor.app.beans.ItemInfo) page.getTag()).object).mainTitle;
	}

	/** Picks the first platform on the share board that the app shows. */
	private static void share() {
		android.widget.PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Host.tap(withText(board.getContentView(), "微信好友"));
		Host.run(100);
	}

	private static int iconOf(Activity detail) {
		return shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_colleteState)).getDrawable()).getCreatedFromResId();
	}

	/** Scrolls the list, as a user does, to the row showing text and taps that row's view id. */
	private static void tapRow(ListView lv, String text, int id) {
		Host.tap(scrollTo(lv, text).findViewById(id));
	}

	/** Scrolls the list, as a user does, until a row shows text; returns that row. */
	private static View scrollTo(ListView lv, String text) {
		View shown = withText(lv, text);
		// At most one step per row, moving the first visible row down each time.
		for (int i = 0; shown == null && i < lv.getCount(); i++) {
			lv.setSelection(i);
			Host.run(40);
			shown = withText(lv, text);
		}
		assertNotNull(text, shown);
		// Climbs from the matched text up to the row that is a direct child of the list.
		while (shown.getParent() != lv) {
			shown = (View) shown.getParent();
		}
		return shown;
	}

	/** The texts of view id in the list's rows, top to bottom, scrolling as a user does. */
	private static List<String> rowTexts(ListView lv, int id) {
		// Keyed by adapter position: rows seen again while scrolling are kept once and come out in
		// list order.
		java.util.TreeMap<Integer, String> rows = new java.util.TreeMap<Integer, String>();
		for (int p = 0; p < lv.getCount(); p++) {
			lv.setSelection(p);
			Host.run(40);
			for (int i = 0; i < lv.getChildCount(); i++) {
				View text = lv.getChildAt(i).findViewById(id);
				if (text != null) {
					rows.put(lv.getFirstVisiblePosition() + i, ((TextView) text).getText().toString());
				}
			}
		}
		return new ArrayList<String>(rows.values());
	}

	private static View withText(View v, String text) {
		// Only text on screen counts, not rows scrolled out of view.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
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
