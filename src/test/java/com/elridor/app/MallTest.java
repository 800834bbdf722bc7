package com.elridor.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.aboutmy.MyOrderActivity;
import com.elridor.app.beans.SeckillInfo;
import com.elridor.app.mall.DiscountSuccessActivity;
import com.elridor.app.mall.Discount_Activity;
import com.elridor.app.mall.MallSubmitActivity;
import com.elridor.app.mall.Mall_detail_Activity;
import com.elridor.app.mall.Mall_list_activity;
import com.elridor.app.mall.Mall_product_detail_Activity;
import com.elridor.app.mall.SeckillListActivity;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The mall: categories, product, shop, choosing a SKU, the login gate before buying; flash sale; shops by city; daily deal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h740dp") // an ordinary phone
public class MallTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = Host.startBackend();
		Utils.UserLogout();
	}

	@After
	public void tearDown() {
		backend.stop();
		PayTask.paid = false;
		WXAPIFactory.paid = false;
	}

	/** Tab 4 pages the backend's categories; a product row opens its detail, whose shop lists its products by category. */
	@Test
	public void mallTabShowsCategoriesThenAProductAndItsShop() throws Exception {
		TabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.tap(main.findViewById(R.id.rl_radio4));
		Host.run(1500);
		Activity mall = main.getCurrentActivity();
		ViewPager pager = Host.find(mall.getWindow().getDecorView(), ViewPager.class);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(Host.texts(mall).containsAll(asList("球杆", "配件", "碳素一号木", "钛合金铁杆组")));
		ListView list = Host.find(pager, ListView.class);
		drag(list, 300); // up to the last row: the next page is empty
		Host.run(500);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		list.setSelection(0);
		Host.run(100);
		Host.tapRow(list, list.getPositionForView(byText(list, "碳素一号木")));
		Activity product = Host.follow();
		Host.run(300);
		assertEquals("p101", product.getIntent().getStringExtra("productId"));
		assertTrue(Host.texts(product).containsAll(asList("￥2680.0-￥2880.0", "(限购2件)", "朝阳公园高尔夫练习场")));

		Host.tap(product.findViewById(R.id.rl_gomall));
		Activity shop = Host.follow();
		Host.run(300);
		assertEquals("s1", shop.getIntent().getStringExtra("shopId"));
		assertTrue(Host.texts(shop).containsAll(asList("朝阳公园高尔夫练习场  >", "碳素一号木", "￥2680-2880")));
		ListView categories = (ListView) shop.findViewById(R.id.lv_title);
		assertEquals(2, categories.getCount()); // 球杆, 配件
		Host.tapRow(categories, 1);
		Host.run(500);
		ListView products = (ListView) shop.findViewById(R.id.lv_right);
		assertTrue(Host.texts(shop).contains("比赛用球（12粒装）"));
		Host.tapRow(products, products.getPositionForView(byText(products, "比赛用球（12粒装）")));
		assertEquals("p108", Host.follow().getIntent().getStringExtra("productId"));
	}

	/** On a product, the heart keeps it as a favourite and takes it off again; the share board shares its page. */
	@Test
	public void productIsKeptAsFavouriteAndShared() throws Exception {
		logIn("13800138000", "123456");
		Activity product = openProduct("p106", "false");
		Host.tap(product.findViewById(R.id.iv_colleteState));
		Host.run(300);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Host.tap(product.findViewById(R.id.iv_colleteState));
		Host.run(300);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		Host.tap(product.findViewById(R.id.iv_phone));
		tap(byText(popup().getContentView(), "微信好友"));
		assertEquals("http://static.golfbooking.example/2.3/app/mall/product.html?productId=p106", UMSocialService.lastShare.url);
	}

	/** Each chosen attribute asks the backend for its SKUs: their price and stock; a SKU out of stock can't be bought, the quantity stops at the stock. */
	@Test
	public void skuChoiceShowsTheBackendsPriceAndStockAndTheQuantityStaysWithinIt() throws Exception {
		Activity product = openProduct("p106", "false");
		Host.tap(product.findViewById(R.id.ll_select_type));
		View pop = popup().getContentView();
		TextView stock = (TextView) pop.findViewById(R.id.tv_stock), price = (TextView) pop.findViewById(R.id.tv_price);
		TextView submit = (TextView) pop.findViewById(R.id.tv_submit);
		tapAndWait(byText(pop, "白色")); // 白 M (3) and 白 L (0)
		assertEquals("库存3件", stock.getText().toString());
		Host.tap(submit);
		assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
		tapAndWait(byText(pop, "L"));
		assertEquals("库存0件", stock.getText().toString());
		assertEquals("库存不足", submit.getText().toString());
		Host.tap(submit);
		assertEquals("库存不足,请选择其他分类", ShadowToast.getTextOfLatestToast());
		tapAndWait(byText(pop, "藏青")); // 藏青 L: 429, 8 left
		assertEquals("￥429.0", price.getText().toString());
		tapAndWait(byText(pop, "M")); // 藏青 M: 2 left
		assertEquals("库存2件", stock.getText().toString());
		for (int i = 0; i < 3; i++) {
			Host.tap(pop.findViewById(R.id.tv_add));
		}
		assertEquals("2", ((TextView) pop.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("数量超出范围~", ShadowToast.getTextOfLatestToast());
	}

	/** Buying asks a logged-out user to log in; then the order screen opens for the chosen SKU and quantity, priced by the backend. */
	@Test
	public void buyingAsksToLogInThenOpensTheOrderForTheChosenSku() throws Exception {
		Activity product = openProduct("p101", "false");
		Host.tap(product.findViewById(R.id.tv_submit));
		View pop = popup().getContentView();
		assertEquals("1", ((TextView) pop.findViewById(R.id.tv_num)).getText().toString());
		tapAndWait(byText(pop, "R"));
		Host.tap(pop.findViewById(R.id.tv_add));
		Host.tap(pop.findViewById(R.id.tv_submit));
		Activity login = Host.follow();
		assertTrue(login instanceof LogingActivity);
		Host.type(login, R.id.et_userName, "13800138000");
		Host.type(login, R.id.et_password, "123456");
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(800);
		assertTrue(login.isFinishing());

		Host.tap(pop.findViewById(R.id.tv_submit));
		Activity order = Host.follow();
		assertTrue(order instanceof MallSubmitActivity);
		Intent sent = order.getIntent();
		assertEquals("p101", sent.getStringExtra("productId"));
		assertEquals("p101-R", sent.getStringExtra("skuId"));
		assertEquals(2, sent.getIntExtra("qty", 0));
		assertEquals(6, sent.getIntExtra("stock", 0));
		assertTrue(Host.texts(order).containsAll(asList("碳素一号木", "￥2680.0", "杆身硬度:\"R\"", "x2", "￥5360.0")));
		assertEquals(5360, Utils.getPaymentInfo().totalCost);
	}

	/** A product with one SKU: the popup picks it by itself, and the order screen opens for that SKU. */
	@Test
	public void productWithOneSkuIsOrderedWithIt() throws Exception {
		logIn("13800138000", "123456");
		Host.tap(openProduct("p103", "false").findViewById(R.id.tv_submit));
		View pop = popup().getContentView();
		Host.run(500);
		Host.tap(pop.findViewById(R.id.tv_submit));
		assertEquals("p103-0", Host.follow().getIntent().getStringExtra("skuId"));
	}

	/** A product sent by express: the address added in AddressActivity, a mall coupon off the price, the order paid by Alipay. */
	@Test
	public void productIsBoughtWithAnAddressAndACouponAndPaidByAlipay() throws Exception {
		logIn("13800138000", "123456");
		Activity order = orderOf("p101", "false", "R");
		Host.tap(order.findViewById(R.id.rb_more_name_zhifu));
		Host.tap(order.findViewById(R.id.ll_summit));
		assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
		Host.tap(order.findViewById(R.id.rl_add_address11));
		addAddress(order);
		assertTrue(Host.texts(order).contains("北京北京市朝阳区建国路88号"));

		Host.tap(order.findViewById(R.id.ll_useleTicket));
		Activity coupons = Host.follow();
		assertTrue(coupons instanceof LeTicketUse);
		assertTrue(Host.texts(coupons).contains("商城满2000减100"));
		Host.tap(coupons.findViewById(R.id.ll_myticket_top));
		Host.run(300);
		assertTrue(Host.texts(order).contains("￥2580.0"));
		PayTask.paid = true;
		Host.tap(order.findViewById(R.id.ll_summit));
		Host.run(500);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"2580\""));
		assertTrue(Host.follow() instanceof DiscountSuccessActivity);
		Activity orders = Host.open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)); // AboutMy's 全部订单
		Host.run(500);
		assertTrue(Host.texts(orders).containsAll(asList("碳素一号木", "已付款", "待发货")));
	}

	/** A flash-sale order (SkCreateBooking) to the saved address, paid through WeChat: one fewer left, one more sold. */
	@Test
	public void flashSaleOrderTakesItsStockAndCountsTheSale() throws Exception {
		logIn("13900139000", "abc123");
		Activity order = orderOf("k101", "true", "标准");
		assertTrue(Host.texts(order).contains("广东深圳市南山区科技园路1号"));
		Host.tap(order.findViewById(R.id.rb_weixing));
		WXAPIFactory.paid = true;
		Host.tap(order.findViewById(R.id.ll_summit));
		Host.run(300);
		assertTrue(Host.follow() instanceof WXPayEntryActivity);
		assertTrue(Host.follow() instanceof DiscountSuccessActivity);
		assertTrue(Host.texts(openProduct("k101", "true")).contains("已售70%")); // 14 sold, 6 left
	}

	/** A product used at the shop needs only a valid phone; the payment cancelled and left, the order waits unpaid. */
	@Test
	public void productUsedAtTheShopNeedsAPhoneAndStaysUnpaidWhenThePaymentIsCancelled() throws Exception {
		logIn("13800138000", "123456");
		Activity order = orderOf("p111", "false", "标准");
		assertEquals(View.GONE, order.findViewById(R.id.ll_address).getVisibility());
		Host.tap(order.findViewById(R.id.rb_more_name_zhifu));
		Host.type(order, R.id.et_phonesNum, "1380013800");
		Host.tap(order.findViewById(R.id.ll_summit));
		assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		Host.type(order, R.id.et_phonesNum, "13700137000");
		Host.tap(order.findViewById(R.id.ll_summit));
		Host.run(500);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"60\""));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)); // 退出支付
		assertTrue(order.isFinishing());
		TabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.tap(main.findViewById(R.id.rl_radio5));
		Host.run(800);
		assertEquals("1", ((TextView) main.getCurrentActivity().findViewById(R.id.tv_num)).getText().toString());
	}

	/** The feed's flash-sale row lists the sales with their state; a running one opens as a flash-sale item. */
	@Test
	public void flashSaleFromTheHomeFeed() throws Exception {
		Activity sale = fromFeed("限时秒杀");
		assertTrue(sale instanceof SeckillListActivity);
		Host.run(500);
		ListView list = (ListView) sale.findViewById(R.id.lv_match);
		assertTrue(rows(list, 0).containsAll(asList("每天限量秒杀，售完即止", "限量版球帽", "去抢购", "高尔夫球12粒装",
				"即将开始", "球杆清洁套装", "已结束")));
		Host.tapRow(list, list.getHeaderViewsCount());
		Activity item = Host.follow();
		Host.run(300);
		assertEquals("k101", item.getIntent().getStringExtra("productId"));
		assertEquals("true", item.getIntent().getStringExtra("isSeckill"));
		assertTrue(Host.texts(item).containsAll(asList("￥39.0", "￥129.0", "已售65%")));
		TextView go = (TextView) item.findViewById(R.id.tv_submit);
		assertEquals("去抢购", go.getText().toString());
		Host.tap(go);
		View pop = popup().getContentView();
		tapAndWait(byText(pop, "标准")); // SkGetSkProductInfoByAttr
		assertEquals("库存7件", ((TextView) pop.findViewById(R.id.tv_stock)).getText().toString());
		assertEquals("确认", ((TextView) pop.findViewById(R.id.tv_submit)).getText().toString());
		// leaving the sale stops its countdown
		SeckillInfo running = (SeckillInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
		sale.finish();
		Host.run(0);
		long left = running.useTime;
		assertTrue(left > 0);
		Thread.sleep(1500);
		Host.run(0);
		assertEquals(left, running.useTime);
	}

	/** The feed's row lists the shops of the current city, nearest first on the second tab; a city without shops says so and the title still picks another, which lists its shops; a shop opens. */
	@Test
	public void shopsOfTheChosenCityFromTheHomeFeed() throws Exception {
		Mall_list_activity list = Host.open(Mall_list_activity.class, feedIntent("城市练习场"));
		Host.run(500);
		ListView shops = (ListView) list.findViewById(R.id.lv_match);
		assertTrue(Host.texts(list).contains("北京练习场"));
		assertEquals(asList("朝阳公园高尔夫练习场", "通州运河高尔夫练习场"), rows(shops, R.id.tv_name));
		Host.tap(list.findViewById(R.id.tv_item2)); // nearest first (the location stand-in is east of both)
		Host.run(500);
		assertEquals(asList("通州运河高尔夫练习场", "朝阳公园高尔夫练习场"), rows(shops, R.id.tv_name));

		chooseCity(list, R.id.threecity); // 海南: no shops
		assertTrue(Host.texts(list).contains("该城市暂无练习场"));
		chooseCity(list, R.id.fourcity); // 上海, from the title over the empty message
		assertTrue(Host.texts(list).contains("上海练习场"));
		assertEquals(asList("浦东星河高尔夫练习场"), rows(shops, R.id.tv_name));
		Host.tapRow(shops, shops.getHeaderViewsCount());
		Activity shop = Host.follow();
		assertTrue(shop instanceof Mall_detail_Activity);
		assertEquals("s2", shop.getIntent().getStringExtra("shopId"));
	}

	/** The feed's daily-deal page calls js2daily: the deal of the day; logged out, the address asks to log in and submit asks for an address. */
	@Test
	public void dailyDealFromItsWebPage() throws Exception {
		Activity page = fromFeed("每日特惠");
		assertTrue(page instanceof JspWebViewActivity);
		assertEquals("http://static.golfbooking.example/2.3/app/activity/daily.html", page.getIntent().getStringExtra("url"));
		((JspWebViewActivity) page).ResponseCallback("{\"method\":\"js2daily\"}");
		Activity deal = Host.follow();
		assertTrue(deal instanceof Discount_Activity);
		Host.run(300);
		assertTrue(Host.texts(deal).containsAll(asList("每日特惠", "品牌练习球100粒", "￥49", "原价:￥128")));
		Host.tap(deal.findViewById(R.id.ll_summit));
		assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
		Host.tap(deal.findViewById(R.id.rl_kuaidi));
		ShadowActivity.IntentForResult login = shadowOf(deal).getNextStartedActivityForResult();
		assertEquals(11, login.requestCode);
		assertEquals(LogingActivity.class.getName(), login.intent.getComponent().getClassName());
	}

	/** The daily deal bought: logged in and an address added from the delivery row (request 11), paid by Alipay. */
	@Test
	public void dailyDealIsBoughtWithAnAddressAndPaid() throws Exception {
		Activity deal = Host.open(Discount_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Discount_Activity.class));
		Host.tap(deal.findViewById(R.id.rl_kuaidi));
		Activity login = Host.follow();
		Host.type(login, R.id.et_userName, "13800138000");
		Host.type(login, R.id.et_password, "123456");
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(800);
		Host.run(300);
		Host.tap(deal.findViewById(R.id.rl_kuaidi)); // no address yet
		addAddress(deal);
		assertTrue(Host.texts(deal).contains("北京北京市朝阳区建国路88号"));
		Host.tap(deal.findViewById(R.id.rb_more_name_zhifu));
		PayTask.paid = true;
		Host.tap(deal.findViewById(R.id.ll_summit));
		Host.run(500);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"49\""));
		assertTrue(Host.follow() instanceof DiscountSuccessActivity);
	}

	/** A daily deal paid through WeChat: WeChat Pay tells the backend, so My orders shows it paid, under the product category, from its provider. */
	@Test
	public void paidDailyDealShowsPaidInMyOrders() throws Exception {
		logIn("13900139000", "abc123");
		Activity deal = Host.open(Discount_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Discount_Activity.class));
		Host.tap(deal.findViewById(R.id.rb_weixing));
		WXAPIFactory.paid = true;
		Host.tap(deal.findViewById(R.id.ll_summit));
		Host.run(300);
		assertTrue(Host.follow() instanceof WXPayEntryActivity);
		assertTrue(Host.follow() instanceof DiscountSuccessActivity);
		Activity orders = Host.open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
		Host.run(500);
		Host.tap(orders.findViewById(R.id.ll_item2)); // 按类别
		tapAndWait(((ViewGroup) popup().getContentView()).getChildAt(2)); // 商城
		View row = byText(orders.getWindow().getDecorView(), "品牌练习球100粒");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		assertEquals("已付款", ((TextView) row.findViewById(R.id.tv_moneystatus)).getText().toString());
		assertEquals("待发货", ((TextView) row.findViewById(R.id.tv_product_info)).getText().toString());
		assertEquals("提供商：高尔夫装备旗舰店", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
	}

	/** 每人限购一份: the backend refuses a second daily-deal order of the user, and the deal screen shows its word. */
	@Test
	public void secondDailyDealOrderIsRefused() throws Exception {
		logIn("13900139000", "abc123");
		Activity deal = Host.open(Discount_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Discount_Activity.class));
		Host.tap(deal.findViewById(R.id.rb_more_name_zhifu));
		Host.tap(deal.findViewById(R.id.ll_summit)); // the first order, its payment cancelled
		Host.run(500);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"49\""));
		Host.tap(deal.findViewById(R.id.ll_summit));
		Host.run(500);
		assertEquals("每人限购一份，您已购买过今日特惠", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// ---------------------------------------------------------------- helpers

	private static void logIn(String phone, String password) {
		Activity login = Host.open(LogingActivity.class, new Intent());
		Host.type(login, R.id.et_userName, phone);
		Host.type(login, R.id.et_password, password);
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(800);
		assertNotNull(Utils.GetUserInfo());
	}

	/** Taps the shops list's title and picks the city in the region picker that it opens for a result. */
	private static void chooseCity(Activity list, int city) throws Exception {
		Host.tap(list.findViewById(R.id.tv_title));
		Activity regions = Host.follow();
		Host.tap(regions.findViewById(city));
		Host.run(500);
	}

	/** The product screen as Mall_product_detail_Activity.actionStart opens it. */
	private static Activity openProduct(String productId, String isSeckill) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mall_product_detail_Activity.class)
				.putExtra("productId", productId).putExtra("isSeckill", isSeckill);
		Activity product = Host.open(Mall_product_detail_Activity.class, intent);
		Host.run(300);
		return product;
	}

	/** The order screen as a buyer reaches it: the product's buy button, the attribute chosen, the choice confirmed. */
	private static Activity orderOf(String productId, String isSeckill, String attribute) throws Exception {
		Host.tap(openProduct(productId, isSeckill).findViewById(R.id.tv_submit));
		View pop = popup().getContentView();
		tapAndWait(byText(pop, attribute));
		Host.tap(pop.findViewById(R.id.tv_submit));
		Activity order = Host.follow();
		assertTrue(order instanceof MallSubmitActivity);
		return order;
	}

	/** AddressActivity, which the caller opened for request 11: the first province, city and district, a name, phone and street, saved. */
	private static void addAddress(Activity caller) throws Exception {
		Activity address = Host.follow();
		assertTrue(address instanceof AddressActivity);
		for (int id : new int[] { R.id.tv_show_Province, R.id.tv_show_city, R.id.tv_show_area }) {
			Host.tap(address.findViewById(id));
			Host.run(300);
			Host.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		}
		Host.type(address, R.id.et_Name, "张伟");
		Host.type(address, R.id.et_phone, "13800138000");
		Host.type(address, R.id.et_address_total, "建国路88号");
		Host.tap(address.findViewById(R.id.tv_SubmitGolferAddress));
		Host.run(500);
		assertTrue(address.isFinishing());
		Host.run(300);
	}

	/** Starts the app's main tabs and taps the home-feed row with the title; returns the screen it opens. */
	private static Activity fromFeed(String title) throws Exception {
		feedIntent(title);
		return Host.follow();
	}

	/** The intent that the home-feed row with the title sends, tapped once the feed is on screen. */
	private static Intent feedIntent(String title) {
		TabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.run(1500);
		tap(feedRow(main, title));
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Scrolls the home feed until the row with the title is on screen; its part that takes the tap. */
	private static View feedRow(TabActivity main, String title) {
		ListView feed = Host.find(main.getCurrentActivity().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < feed.getCount() && byText(feed, title) == null; i++) {
			feed.setSelection(i);
			Host.run(50);
		}
		View row = byText(feed, title);
		while (row.getParent() != feed) {
			row = (View) row.getParent();
		}
		return clickable(row);
	}

	/** The first view in the row that handles clicks. */
	private static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = clickable(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Drags the list up by dy pixels from its lowest row, slowly, as a finger does. */
	private static void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2, y = Math.min(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getTop()) - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - dy, 0));
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Taps a view as a finger does, and lets its click run. */
	private static void tap(View v) {
		Host.tap(v);
		Host.run(100);
	}

	private static void tapAndWait(View v) {
		tap(v);
		Host.run(400);
	}

	/** The texts of the list's rows (of the views with the id; any when it is 0), the list scrolled through as a user does. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			Host.run(50);
			collect(list, id, out);
		}
		list.setSelection(0);
		Host.run(50);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v instanceof TextView && v.isShown() && (id == 0 || v.getId() == id)) {
			String text = ((TextView) v).getText().toString();
			if (text.length() > 0 && !out.contains(text)) {
				out.add(text);
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), id, out);
		}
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
}
