package backend;

import static backend.Backend.dbl;
import static backend.Backend.find;
import static backend.Backend.num;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 订场和各类订单共用的部分：球场详情与开球时间、球友、收货地址、乐券、订场价格与下单、支付签名、付款后的赠券、历史订单。
 *
 * 订单表 seed.json "bookings"（Backend.bookings）：各类订单在同一张表里，旅游、赛事、商城等加入自己 type 的订单。
 * 每条订单是一个 JSON 对象：
 *   bookId            订单号（URL 安全）
 *   encryptedGolferId 下单的用户
 *   type              BOOKING 订场 | TOUR 旅游 | EVENT 赛事 | PRODUCT 商城（含每日特惠）| SECKILL 秒杀（应用的 bookType）
 *   status            WAIT_PAY 待付款（GolferRefresh 的 waitPayBookNum 数的就是它）| COMPLETE 已付款或无需线上付款 | CANCEL 已取消
 *   itemId            所订的东西：球场、线路、赛事或商品的 id
 *   bookName, bookShop, bookTime   名称、场地或店铺、时间的文字；date 开球/出发时间，created 下单时间（毫秒）
 *   bookQty, players, phone        人数或件数、打球人（逗号分隔）、联系电话
 *   unitCost, totalPrice           单价、总价（未减乐券和余额）
 *   couponCost, couponRecordId, creditUsed, pointTotal   乐券抵扣及所用乐券、余额抵扣、所用乐豆
 *   cash              需线上支付的金额
 *   BOOKING 另有 courseId、teetime（开球时间 id）、holeType（1 为 18 洞，2 为 9 洞）、addOns、giftRecordId，自己定价的另有 invite；约球的另有 pkId
 *   TOUR 另有 encryptedTravelId、travelDate（出发日期 yyyy-MM-dd）
 * 下单时就扣掉余额、乐豆并用掉乐券（取消订单时按上面的字段退回）。
 * 订单只凭支付方的付款通知记为已付款（paid），不凭应用的话：支付宝按订单串的 notify_url（AlipayNotify）发来 out_trade_no，
 * 微信按支付请求的 prepayId（"wx" + 订单号，WxPayNotify）；约球的订单另把那位球友记为已付，充值单（TU…）见 AboutMy。
 * 付款成功后应用打开 PaySuccessActivity 查询本单的赠券（QueryProductByFinishBooking，finished），已付款的订单才有。
 *
 * 本类另用 seed.json 的 bookingProducts（订场附加商品）、bookingGifts（付款后赠券）、
 * coupons（乐券，owner 为用户的 encryptedGolferId）、friends（球友）、addresses（收货地址）、addressRegions（省市区）。
 * 其它订单类型可用 price、couponCost、order（下单）、paySign、finished、coupons、address、list 这些静态方法注册自己的接口。
 * 邀请好友的“自己定价”（bInvite 为 true，球场在 seed 的 invite.clubs 里）：开球时间不带球场价，单价就是用户出的 customPrice。
 */
final class Booking {
	/** 每个开球时间最多 4 人 */
	private static final int SLOTS = 4;
	/** 时段：从这些整点起 4 小时 */
	private static final int[] PERIODS = { 6, 10, 14, 18 };

	private Booking() {
	}

	static void register(Backend b) {
		b.api.put("QueryTeetimePeriod", r -> periods(b, r));
		b.api.put("QueryTeetimes", r -> teeTimes(b, r));
		b.api.put("QueryTeetimesForMonth", r -> month(b, r));
		b.api.put("Statistics", r -> statistics(b, r));
		b.api.put("QueryProducts", r -> addOns(b, r));
		b.api.put("SubmitBookingNew", r -> quote(b, r, b.auth(r), true));
		b.api.put("SubmitBooking", r -> submit(b, r));
		b.api.put("GetAppPaySign", r -> paySign(b, r.p("bookId")));
		b.api.put("QueryProductByFinishBooking", r -> finished(b, r));
		b.api.put("AlipayNotify", r -> paid(b, r.p("out_trade_no")));
		b.api.put("WxPayNotify", r -> paid(b, r.p("prepay_id").replaceFirst("^wx", "")));
		b.api.put("QueryCouponForBooking", r -> Backend.array(coupons(b, b.auth(r), "BOOKING", clubAmount(b, r))));
		b.api.put("QueryUseCoupon", r -> coupons(b, b.auth(r), "BOOKING", -1).getAsJsonObject().get("canMsg"));
		b.api.put("QueryBookings", r -> pastBookings(b, r));
		b.api.put("QueryGolferMyFriends", r -> friends(b, golfer(b, r.p("gid"))));
		b.api.put("GolferMyFriendsManage", r -> manageFriend(b, r));
		b.api.put("QueryRegion", r -> regions(b, r.p("parentId")));
		b.api.put("QueryGolferAddress", r -> Backend.array(address(b, b.auth(r))));
		b.api.put("SubmitGolferAddress", r -> saveAddress(b, r));
	}

	// ---------------------------------------------------------------- 球场、开球时间

	static JsonObject club(Backend b, String id) throws Backend.Fail {
		JsonObject c = find(b.clubs, "id", id);
		if (c == null) {
			throw new Backend.Fail("球场不存在");
		}
		JsonObject o = b.seed.getAsJsonObject("clubDefaults").deepCopy();
		c.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	/** 球场详情：缺省项 + 球场；洞数由各球场的洞数相加，自提点（xl*）为球场前台 */
	private static LocalDate day(String s) throws Backend.Fail {
		try {
			return LocalDate.parse(s);
		} catch (Exception e) {
			throw new Backend.Fail("日期不正确");
		}
	}

	/** 可订的日期：今天起 max(bookRecentDay, 1) 天之内（与订场日历一致） */
	private static boolean bookable(JsonObject c, LocalDate d) {
		LocalDate today = LocalDate.now();
		return !d.isBefore(today) && !d.isAfter(today.plusDays(Math.max(1, num(c, "bookRecentDay"))));
	}

	/** 请求是邀请好友的自己定价（bInvite，球场 cid 参加该活动） */
	private static boolean invite(Backend b, Backend.Req r) {
		return r.p("bInvite").equals("true")
				&& find(b.seed.getAsJsonObject("invite").getAsJsonArray("clubs"), "cid", r.p("cid")) != null;
	}

	/** 球场 c 在 d 这天还没过去的开球时间（按时间排），剩余位置扣掉未取消的订单人数；invite 时不带球场价 */
	private static List<JsonObject> teeTimes(Backend b, JsonObject c, LocalDate d, boolean invite) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray courses = c.getAsJsonArray("courses");
		for (int i = 0; bookable(c, d) && i < courses.size(); i++) {
			JsonObject course = courses.get(i).getAsJsonObject();
			boolean nine = num(course, "holes") < 18;
			for (JsonElement t : course.getAsJsonArray("teeTimes")) {
				LocalDateTime at = d.atTime(LocalTime.parse(t.getAsString()));
				if (at.isBefore(LocalDateTime.now())) {
					continue;
				}
				String id = d.getYear() + "," + (d.getMonthValue() - 1) + "," + d.getDayOfMonth() + "," + at.getHour() + ","
						+ at.getMinute() + "," + i;
				JsonObject o = new JsonObject();
				o.addProperty("day", d.toString());
				o.addProperty("date", id);
				o.addProperty("encryptedId", str(course, "id") + "-" + id.replace(',', '-'));
				o.addProperty("clubEncryptedId", str(c, "id"));
				o.addProperty("courseEncryptedId", str(course, "id"));
				o.addProperty("clubName", str(c, "name"));
				o.addProperty("courseName", str(course, "name"));
				o.addProperty("publicnotes", str(c, "pubInfo"));
				o.addProperty("typeCode", 0);
				o.addProperty("costFull", nine || invite ? 0 : num(c, "costFull"));
				o.addProperty("discountFull", nine || invite ? 0 : num(c, "discountFull"));
				o.addProperty("costHalf", invite ? 0 : num(c, "costHalf"));
				o.addProperty("discountHalf", invite ? 0 : num(c, "discountHalf"));
				o.addProperty("slot", SLOTS - booked(b, str(course, "id"), id));
				o.addProperty("minimum", 0);
				o.addProperty("cashType", str(c, "cashType").equals("PERSON") ? "PERSON" : "BOOKING");
				o.addProperty("cashMoney", String.valueOf(num(c, "cashBack")));
				o.addProperty("time", t.getAsString() + i);
				out.add(o);
			}
		}
		out.sort(Comparator.comparing(o -> str(o, "time")));
		return out;
	}

	private static int booked(Backend b, String courseId, String teetime) {
		int n = 0;
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "courseId").equals(courseId) && str(o, "teetime").equals(teetime) && !str(o, "status").equals("CANCEL")) {
				n += num(o, "bookQty");
			}
		}
		return n;
	}

	private static int hour(JsonObject t) {
		return Integer.parseInt(str(t, "time").substring(0, 2));
	}

	private static int period(int hour) {
		int p = PERIODS[0];
		for (int start : PERIODS) {
			p = hour >= start ? start : p;
		}
		return p;
	}

	/** 这天有开球时间的时段，如 "06:00-10:00"；冒号前就是 QueryTeetimes 的 hour */
	private static JsonArray periods(Backend b, Backend.Req r) throws Backend.Fail {
		JsonArray out = new JsonArray();
		for (JsonObject t : teeTimes(b, club(b, r.p("cid")), day(r.p("date")), false)) {
			String label = String.format("%02d:00-%02d:00", period(hour(t)), period(hour(t)) + 4);
			if (!out.contains(new JsonPrimitive(label))) {
				out.add(label);
			}
		}
		return out;
	}

	/** 某天（hour 非空时只取那个时段）的开球时间，page 从 0 起 */
	private static JsonArray teeTimes(Backend b, Backend.Req r) throws Backend.Fail {
		List<JsonObject> list = teeTimes(b, club(b, r.p("cid")), day(r.p("date")), invite(b, r));
		if (!r.p("hour").isEmpty()) {
			int h = (int) dbl(r.p("hour"));
			list.removeIf(t -> period(hour(t)) != period(h));
		}
		int count = (int) dbl(r.p("count"));
		return Backend.page(list, (int) dbl(r.p("page")) * count, count);
	}

	/** begin..end 每天的开球时间（日历据此标出每天的最低价） */
	private static JsonArray month(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject c = club(b, r.p("cid"));
		JsonArray out = new JsonArray();
		for (LocalDate d = day(r.p("begin")); !d.isAfter(day(r.p("end"))); d = d.plusDays(1)) {
			teeTimes(b, c, d, invite(b, r)).forEach(out::add);
		}
		return out;
	}

	/** 统计事件（原样 JSON 请求体）：记下，回答这个球场该事件的次数 */
	private static JsonElement statistics(Backend b, Backend.Req r) {
		JsonArray stats = list(b, "statistics");
		JsonObject e = new JsonObject();
		e.addProperty("action", r.p("action"));
		e.addProperty("clubId", r.p("clubId"));
		e.addProperty("golfId", r.p("golfId"));
		stats.add(e);
		return new JsonPrimitive(stats.asList().stream().filter(x -> x.equals(e)).count());
	}

	/** seed 里的一张表，没有时建一张空的 */
	static JsonArray list(Backend b, String key) {
		if (!b.seed.has(key)) {
			b.seed.add(key, new JsonArray());
		}
		return b.seed.getAsJsonArray(key);
	}

	/** 订场附加商品（送、乐豆换、加价购）：只给适用于该球场的（商品的 clubs 为空即全部球场） */
	private static JsonArray addOns(Backend b, Backend.Req r) throws Backend.Fail {
		club(b, r.p("cid"));
		JsonArray out = new JsonArray();
		for (JsonElement g : list(b, "bookingProducts")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			group.getAsJsonArray("productMsg").asList().removeIf(p -> p.getAsJsonObject().has("clubs")
					&& !p.getAsJsonObject().getAsJsonArray("clubs").contains(new JsonPrimitive(r.p("cid"))));
			out.add(group);
		}
		return out;
	}

	// ---------------------------------------------------------------- 价格、下单、支付

	/** 请求 player1..playerN 里的打球人 */
	static List<String> players(Backend.Req r) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; !r.p("player" + i).isEmpty(); i++) {
			out.add(r.p("player" + i));
		}
		return out;
	}

	/** 所订的开球时间（球场 cid、球场 crid、开球时间 id），已过或不可订时出错 */
	private static JsonObject teeTime(Backend b, JsonObject c, Backend.Req r) throws Backend.Fail {
		String[] f = r.p("id").split(",");
		if (f.length >= 3) {
			LocalDate d = LocalDate.of((int) dbl(f[0]), (int) dbl(f[1]) + 1, (int) dbl(f[2]));
			for (JsonObject t : teeTimes(b, c, d, invite(b, r))) {
				if (str(t, "date").equals(r.p("id")) && str(t, "courseEncryptedId").equals(r.p("crid"))) {
					return t;
				}
			}
		}
		throw new Backend.Fail("该开球时间已不能预订，请重新选择");
	}

	/**
	 * 订场价格：单价 = 所选洞数的价格 - 优惠 + customPrice（自己定价的开球时间没有球场价，单价即 customPrice）；
	 * 总价 = 单价 × 人数 + 加价购；
	 * 乐券抵扣 min(面值, 单价 × 人数)；球场 paymentType 为 1 时全额线上预付，否则到前台付；余额只抵线上预付部分。
	 */
	private static JsonObject quote(Backend b, Backend.Req r, JsonObject u, boolean withCoupon) throws Backend.Fail {
		JsonObject c = club(b, r.p("cid"));
		JsonObject t = teeTime(b, c, r);
		List<String> players = players(r);
		int n = players.size();
		if (n == 0) {
			throw new Backend.Fail("请选择打球人");
		}
		if (n > num(t, "slot")) {
			throw new Backend.Fail("该时段只剩" + num(t, "slot") + "个位置");
		}
		boolean nine = r.p("holetype").equals("2");
		int cost = num(t, nine ? "costHalf" : "costFull"), discount = num(t, nine ? "discountHalf" : "discountFull");
		if (cost == 0 && !invite(b, r)) {
			throw new Backend.Fail("该时段没有" + (nine ? 9 : 18) + "洞的价格");
		}
		int unit = cost - discount + (int) dbl(r.p("customPrice"));
		int cheap = 0, points = 0;
		JsonArray chosen = new JsonArray();
		JsonElement msg = r.body.get("msg");
		for (JsonElement g : msg != null && msg.isJsonArray() ? msg.getAsJsonArray() : new JsonArray()) {
			for (JsonElement pm : g.getAsJsonObject().getAsJsonArray("productMsg")) {
				String id = str(pm.getAsJsonObject(), "encryptedProductId");
				JsonObject p = addOn(b, str(g.getAsJsonObject(), "productType"), id);
				int number = Math.max(1, num(pm.getAsJsonObject(), "number"));
				cheap += num(p, "price") * number;
				points += num(p, "point") * number;
				chosen.add(id);
			}
		}
		if (points > num(u, "point")) {
			throw new Backend.Fail("乐豆不足，不能换购");
		}
		int couponCost = withCoupon ? couponCost(b, u, r, "BOOKING", unit * n) : 0;
		int total = unit * n + cheap, real = total - couponCost;
		int upfront = num(c, "paymentType") == 1 ? real : 0;
		int credit = r.p("bUseCredits").equals("true") ? Math.min((int) dbl(str(u, "credit")), upfront) : 0;
		JsonObject q = new JsonObject();
		q.addProperty("bookId", "");
		q.addProperty("confirmId", "");
		q.addProperty("piId", 0);
		q.addProperty("piPurchaseAttempts", 0);
		q.addProperty("address", str(c, "address"));
		q.addProperty("unitCost", unit);
		q.addProperty("discount", discount * n);
		q.addProperty("totalCost", total);
		q.addProperty("cheapTotal", cheap);
		q.addProperty("pointTotal", points);
		q.addProperty("couponCost", couponCost);
		q.addProperty("realCost", real);
		q.addProperty("upfrontCost", upfront);
		q.addProperty("creditUsed", credit);
		q.addProperty("cash", upfront - credit);
		q.addProperty("addPoint", 0);
		q.addProperty("cashBack", num(c, "cashBack") * (str(t, "cashType").equals("PERSON") ? n : 1));
		q.add("addOns", chosen);
		q.addProperty("players", String.join(",", players));
		q.addProperty("courseName", str(t, "courseName"));
		return q;
	}

	private static JsonObject addOn(Backend b, String type, String id) throws Backend.Fail {
		for (JsonElement g : list(b, "bookingProducts")) {
			if (str(g.getAsJsonObject(), "productType").equals(type)) {
				JsonObject p = find(g.getAsJsonObject().getAsJsonArray("productMsg"), "encryptedProductId", id);
				if (p != null) {
					return p;
				}
			}
		}
		throw new Backend.Fail("所选商品已下架");
	}

	/** 下单：按 quote 的价格建订单，扣余额、乐豆，用掉乐券；需线上付款时为 WAIT_PAY */
	private static JsonObject submit(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		Backend.phone(r);
		JsonObject q = quote(b, r, u, true);
		JsonObject c = club(b, r.p("cid"));
		String[] f = r.p("id").split(",");
		LocalDateTime at = LocalDateTime.of((int) dbl(f[0]), (int) dbl(f[1]) + 1, (int) dbl(f[2]), (int) dbl(f[3]), (int) dbl(f[4]));
		JsonObject o = order(b, r, u, "BOOKING", str(c, "id"), str(c, "name"), q);
		o.addProperty("bookShop", str(q, "courseName"));
		o.addProperty("bookTime", String.format("%d年%d月%d日 %02d:%02d", at.getYear(), at.getMonthValue(), at.getDayOfMonth(),
				at.getHour(), at.getMinute()));
		o.addProperty("date", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		o.addProperty("courseId", r.p("crid"));
		o.addProperty("teetime", r.p("id"));
		o.addProperty("holeType", r.p("holetype").equals("2") ? 2 : 1);
		o.add("addOns", q.get("addOns"));
		o.addProperty("invite", invite(b, r));
		u.addProperty("point", num(u, "point") - num(q, "pointTotal"));
		return q;
	}

	/**
	 * 各类订单共用的下单：按价格 q（unitCost、totalCost、couponCost、creditUsed、pointTotal、cash）建 type 类的订单，
	 * 打球人、电话、乐券取自请求；扣余额，用掉乐券；需线上付款时为 WAIT_PAY，q 添上订单号和支付参数（alipay、tenpay）
	 */
	static JsonObject order(Backend b, Backend.Req r, JsonObject u, String type, String itemId, String name, JsonObject q)
			throws Backend.Fail {
		String bookId = type.charAt(0) + String.valueOf(100001 + b.bookings.size());
		JsonObject o = new JsonObject();
		o.addProperty("bookId", bookId);
		o.addProperty("encryptedGolferId", str(u, "encryptedGolferId"));
		o.addProperty("type", type);
		o.addProperty("status", num(q, "cash") > 0 ? "WAIT_PAY" : "COMPLETE");
		o.addProperty("itemId", itemId);
		o.addProperty("bookName", name);
		o.addProperty("created", System.currentTimeMillis());
		o.addProperty("bookQty", players(r).size());
		o.addProperty("players", String.join(",", players(r)));
		o.addProperty("phone", r.p("phone"));
		for (String k : new String[] { "unitCost", "couponCost", "creditUsed", "pointTotal", "cash" }) {
			o.add(k, q.get(k));
		}
		o.add("totalPrice", q.get("totalCost"));
		o.addProperty("couponRecordId", r.p("couponRecordId"));
		b.bookings.add(o);
		u.addProperty("credit", (int) dbl(str(u, "credit")) - num(q, "creditUsed"));
		JsonObject coupon = find(list(b, "coupons"), "recordEncryptId", r.p("couponRecordId"));
		if (coupon != null && num(q, "couponCost") > 0) {
			coupon.addProperty("status", "-2");
		}
		q.addProperty("bookId", bookId);
		q.addProperty("confirmId", bookId);
		q.addProperty("piId", b.bookings.size());
		if (num(q, "cash") > 0) {
			paySign(b, bookId).entrySet().forEach(e -> q.add(e.getKey(), e.getValue()));
		}
		return o;
	}

	/** 旅游、赛事、约球的价格 (PAYINFO)：总价 total 减乐券 coupon 后全额线上付，bUseCredits 时先用余额抵 */
	static JsonObject price(Backend.Req r, JsonObject u, int unit, int total, int coupon) {
		int real = total - coupon;
		int credit = r.p("bUseCredits").equals("true") ? Math.min((int) dbl(str(u, "credit")), real) : 0;
		JsonObject o = new JsonObject();
		for (String k : new String[] { "piId", "piPurchaseAttempts", "discount", "pointTotal", "cheapTotal", "addPoint", "fee" }) {
			o.addProperty(k, 0);
		}
		for (String k : new String[] { "bookId", "confirmId", "address" }) {
			o.addProperty(k, "");
		}
		o.addProperty("unitCost", unit);
		o.addProperty("totalCost", total);
		o.addProperty("couponCost", coupon);
		o.addProperty("realCost", real);
		o.addProperty("upfrontCost", real);
		o.addProperty("creditUsed", credit);
		o.addProperty("cash", real - credit);
		return o;
	}

	/** 待付款订单的支付参数：支付宝订单串和微信 PayReq 的各项 */
	static JsonObject paySign(Backend b, String bookId) throws Backend.Fail {
		JsonObject o = find(b.bookings, "bookId", bookId);
		if (o == null) {
			throw new Backend.Fail("订单不存在");
		}
		if (!str(o, "status").equals("WAIT_PAY")) {
			throw new Backend.Fail(str(o, "status").equals("CANCEL") ? "订单已取消" : "订单已支付");
		}
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		JsonObject sign = new JsonObject();
		// Alipay and WeChat Pay accept only order parameters signed with the merchant's key. Here
		// "sign" is built with Backend.hex from the order fields, so these parameters are not a
		// signature that either service would accept.
		sign.addProperty("alipay", "out_trade_no=\"" + bookId + "\"&subject=\"" + str(o, "bookName") + "\"&total_fee=\""
				+ str(o, "cash") + "\"&notify_url=\"http://www.golfbooking.example/api/v1/AlipayNotify\"&sign=\""
				+ Backend.hex("alipay:" + bookId + ":" + str(o, "cash")) + "\"");
		JsonObject ten = new JsonObject();
		ten.addProperty("appId", "wxelridor");
		ten.addProperty("partnerId", "elridor");
		ten.addProperty("prepayId", "wx" + bookId);
		ten.addProperty("nonceStr", Backend.hex(bookId + stamp).substring(0, 16));
		ten.addProperty("timeStamp", stamp);
		ten.addProperty("packageValue", "Sign=WXPay");
		ten.addProperty("sign", Backend.hex("tenpay:" + bookId + ":" + stamp));
		sign.add("tenpay", ten);
		return sign;
	}

	/** 支付方通知订单 bookId 已付款：待付款的订单记为已付款，约球的那位球友记为已付，自己定价的用户记为已参加邀请活动；充值单给用户加余额 */
	static JsonElement paid(Backend b, String bookId) throws Backend.Fail {
		if (bookId.startsWith("TU")) {
			return AboutMy.toppedUp(b, bookId);
		}
		JsonObject o = find(b.bookings, "bookId", bookId);
		if (o == null || !str(o, "status").equals("WAIT_PAY")) {
			throw new Backend.Fail("订单不存在或不是待付款");
		}
		o.addProperty("status", "COMPLETE");
		JsonObject pk = find(list(b, "pks"), "id", str(o, "pkId"));
		if (pk != null) {
			find(pk.getAsJsonArray("players"), "gid", str(o, "encryptedGolferId")).addProperty("paid", true);
		}
		if (str(o, "invite").equals("true")) {
			find(b.users, "encryptedGolferId", str(o, "encryptedGolferId")).addProperty("inviteJoined", true);
		}
		return new JsonPrimitive("success");
	}

	/** 付款成功后：已付款的订单，球场有赠券时给用户一张（每单一次），回答 [{couponMsg:[赠券 或 {}]}] */
	static JsonArray finished(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject o = find(b.bookings, "bookId", r.p("encryptedBookId"));
		if (o == null || !str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId"))) {
			throw new Backend.Fail("订单不存在");
		}
		JsonObject gift = find(list(b, "bookingGifts"), "itemId", str(o, "itemId"));
		JsonObject coupon = find(list(b, "coupons"), "recordEncryptId", str(o, "giftRecordId"));
		if (gift != null && coupon == null && str(o, "status").equals("COMPLETE")) {
			coupon = gift.deepCopy();
			coupon.remove("itemId");
			coupon.addProperty("owner", str(u, "encryptedGolferId"));
			coupon.addProperty("recordEncryptId", "R" + str(o, "bookId"));
			coupon.addProperty("status", "1");
			coupon.addProperty("couponBeginDate", LocalDate.now().toString());
			coupon.addProperty("couponEndDate", LocalDate.now().plusDays(num(gift, "days")).toString());
			coupon.addProperty("createdDate", System.currentTimeMillis());
			list(b, "coupons").add(coupon);
			o.addProperty("giftRecordId", str(coupon, "recordEncryptId"));
		}
		JsonObject msg = new JsonObject();
		msg.add("couponMsg", Backend.array(coupon == null ? new JsonObject() : couponView(coupon, "1")));
		return Backend.array(msg);
	}

	// ---------------------------------------------------------------- 乐券

	/** 乐券对这次购买（种类 itemType，可抵金额 amount；amount < 0 时不看门槛）的状态：1 可用，2 不可用，-1 已过期，-2 已用 */
	private static String couponStatus(JsonObject coupon, String itemType, int amount) {
		if (str(coupon, "status").equals("-2")) {
			return "-2";
		}
		if (str(coupon, "couponEndDate").compareTo(LocalDate.now().toString()) < 0) {
			return "-1";
		}
		boolean fits = str(coupon, "itemType").equals(itemType) && (amount < 0 || amount >= num(coupon, "minCost"));
		return fits && str(coupon, "couponBeginDate").compareTo(LocalDate.now().toString()) <= 0 ? "1" : "2";
	}

	/** 请求所选乐券（couponRecordId，空为不用）对这次购买（种类 itemType，可抵金额 amount）抵扣的金额；不能用时出错 */
	static int couponCost(Backend b, JsonObject u, Backend.Req r, String itemType, int amount) throws Backend.Fail {
		if (r.p("couponRecordId").isEmpty()) {
			return 0;
		}
		JsonObject coupon = find(list(b, "coupons"), "recordEncryptId", r.p("couponRecordId"));
		if (coupon == null || !str(coupon, "owner").equals(str(u, "encryptedGolferId"))
				|| !couponStatus(coupon, itemType, amount).equals("1")) {
			throw new Backend.Fail("该乐券不能用于本订单");
		}
		return Math.min(num(coupon, "cost"), amount);
	}

	private static JsonObject couponView(JsonObject coupon, String status) {
		JsonObject v = coupon.deepCopy();
		v.remove("owner");
		v.addProperty("status", status);
		v.addProperty("recordStatus", status);
		v.addProperty("costInfo", "￥" + num(coupon, "cost"));
		return v;
	}

	/** 用户没用过的乐券，分为这次能用的 canMsg 和不能用的 nonCanMsg（TicketCenterInfoNew） */
	static JsonElement coupons(Backend b, JsonObject u, String itemType, int amount) {
		JsonArray can = new JsonArray(), nonCan = new JsonArray();
		for (JsonElement e : list(b, "coupons")) {
			JsonObject coupon = e.getAsJsonObject();
			String status = couponStatus(coupon, itemType, amount);
			if (str(coupon, "owner").equals(str(u, "encryptedGolferId")) && !status.equals("-2")) {
				(status.equals("1") ? can : nonCan).add(couponView(coupon, status));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("canNum", can.size());
		o.addProperty("nonCanNum", nonCan.size());
		o.addProperty("note", "");
		o.add("canMsg", can);
		o.add("nonCanMsg", nonCan);
		return o;
	}

	/** 乐券门槛看的金额：所选开球时间（clubid、courseid、id）的球场费（单价 × 人数）；还没选人等算不出时为 0 */
	private static int clubAmount(Backend b, Backend.Req r) throws Backend.Fail {
		r.body.addProperty("cid", r.p("clubid"));
		r.body.addProperty("crid", r.p("courseid"));
		try {
			JsonObject q = quote(b, r, b.auth(r), false);
			return num(q, "unitCost") * players(r).size();
		} catch (Backend.Fail f) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 历史订单

	/** 用户的订场订单：qtype=past 为已打过（开球时间已过且已付款）的，否则为未取消、未打的；新的在前 */
	private static JsonArray pastBookings(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		boolean past = r.p("qtype").equals("past");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			boolean played = dbl(str(o, "date")) < System.currentTimeMillis();
			if (str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId")) && str(o, "type").equals("BOOKING")
					&& (past ? played && str(o, "status").equals("COMPLETE") : !played && !str(o, "status").equals("CANCEL"))) {
				JsonObject c = club(b, str(o, "itemId"));
				JsonObject v = new JsonObject();
				v.addProperty("encryptedId", str(o, "bookId"));
				v.addProperty("encryptedGolfUserId", str(o, "encryptedGolferId"));
				v.addProperty("phoneNumber", str(o, "phone"));
				v.addProperty("purchaseItemStatus", str(o, "status"));
				v.addProperty("displayPlayers", str(o, "players"));
				v.addProperty("displayDate", str(o, "bookTime"));
				v.addProperty("confirmText", str(o, "status").equals("COMPLETE") ? "已确认" : "待付款");
				v.addProperty("clubId", str(c, "id"));
				v.addProperty("clubName", str(c, "name"));
				v.addProperty("clubImageUrl", str(c, "imageUrl"));
				v.addProperty("courseName", str(o, "bookShop"));
				v.addProperty("identifier", str(o, "teetime"));
				v.addProperty("pubInfo", str(c, "pubInfo"));
				v.addProperty("priceNotContain", str(c, "priceNotContain"));
				v.addProperty("bookingTypeCode", 1);
				v.addProperty("realCost", num(o, "totalPrice") - num(o, "couponCost"));
				v.addProperty("creditUsed", num(o, "creditUsed"));
				v.addProperty("holeTypeCode", num(o, "holeType"));
				v.addProperty("paymentType", num(c, "paymentType"));
				v.addProperty("date", (long) dbl(str(o, "date")));
				v.addProperty("bookingCreatedDate", (long) dbl(str(o, "created")));
				list.add(v);
			}
		}
		list.sort(Comparator.comparingDouble(v -> -dbl(str(v, "date"))));
		return Backend.page(list, 0, 0);
	}

	// ---------------------------------------------------------------- 球友

	/** encryptedGolferId 为 gid 的用户（球友接口只带 gid） */
	private static JsonObject golfer(Backend b, String gid) throws Backend.Fail {
		JsonObject u = find(b.users, "encryptedGolferId", gid);
		if (u == null || gid.isEmpty()) {
			throw new Backend.Fail("请先登录");
		}
		return u;
	}

	private static JsonArray friends(Backend b, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(b, "friends")) {
			if (str(e.getAsJsonObject(), "owner").equals(str(u, "encryptedGolferId"))) {
				JsonObject f = e.getAsJsonObject().deepCopy();
				f.remove("owner");
				out.add(f);
			}
		}
		return out;
	}

	/** optType 1 添加，2 删除，3 修改（按 id） */
	private static JsonElement manageFriend(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = golfer(b, r.p("userId"));
		JsonArray all = list(b, "friends");
		JsonObject f = null;
		int max = 0;
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			max = Math.max(max, num(o, "id"));
			if (str(o, "owner").equals(str(u, "encryptedGolferId")) && str(o, "id").equals(r.p("id"))) {
				f = o;
			}
		}
		int opt = (int) dbl(r.p("optType"));
		if (opt != 1 && f == null) {
			throw new Backend.Fail("球友不存在");
		}
		if (opt == 2) {
			all.remove(f);
			return new JsonPrimitive("删除成功");
		}
		if (r.p("name").isEmpty()) {
			throw new Backend.Fail("球友名字不能为空");
		}
		if (opt == 1) {
			f = new JsonObject();
			f.addProperty("owner", str(u, "encryptedGolferId"));
			f.addProperty("id", max + 1);
			all.add(f);
		}
		for (String k : new String[] { "name", "phone", "sex", "average", "idType", "idNumber" }) {
			f.addProperty(k, r.p(k));
		}
		return new JsonPrimitive(opt == 1 ? "添加成功" : "修改成功");
	}

	// ---------------------------------------------------------------- 收货地址

	/** parentId 的下一级地区（"1" 为各省） */
	private static JsonArray regions(Backend b, String parentId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(b, "addressRegions")) {
			JsonObject g = e.getAsJsonObject();
			if (str(g, "parent").equals(parentId)) {
				JsonObject o = new JsonObject();
				o.addProperty("region_id", str(g, "id"));
				o.addProperty("region_code", str(g, "id"));
				o.addProperty("region_name", str(g, "name"));
				o.addProperty("parent_id", str(g, "parent"));
				out.add(o);
			}
		}
		return out;
	}

	/** 用户的收货地址（带省市区名称、完整地址和各级的上级 id），没有时为 {} */
	static JsonObject address(Backend b, JsonObject u) {
		JsonObject a = find(list(b, "addresses"), "owner", str(u, "encryptedGolferId"));
		if (a == null) {
			return new JsonObject();
		}
		JsonObject o = a.deepCopy();
		o.remove("owner");
		StringBuilder full = new StringBuilder();
		for (String k : new String[] { "province", "city", "county" }) {
			JsonObject g = find(list(b, "addressRegions"), "id", str(a, k));
			o.addProperty(k + "Name", str(g, "name"));
			o.addProperty(k + "Pid", str(g, "parent"));
			full.append(str(g, "name"));
		}
		o.addProperty("fullAddress", full + str(a, "address"));
		return o;
	}

	/** 保存（替换）收货地址；区须属于市，市须属于省 */
	private static JsonElement saveAddress(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		if (r.p("userName").isEmpty() || r.p("address").isEmpty()) {
			throw new Backend.Fail("请填写收货人和详细地址");
		}
		if (!r.p("phone").matches("1\\d{10}")) {
			throw new Backend.Fail("请输入正确的手机号");
		}
		JsonObject county = find(list(b, "addressRegions"), "id", r.p("county"));
		JsonObject city = find(list(b, "addressRegions"), "id", r.p("city"));
		if (county == null || city == null || !str(county, "parent").equals(r.p("city")) || !str(city, "parent").equals(r.p("province"))) {
			throw new Backend.Fail("请选择正确的省市区");
		}
		JsonObject a = find(list(b, "addresses"), "owner", str(u, "encryptedGolferId"));
		if (a == null) {
			a = new JsonObject();
			a.addProperty("owner", str(u, "encryptedGolferId"));
			list(b, "addresses").add(a);
		}
		for (String k : new String[] { "userName", "phone", "province", "city", "county", "address" }) {
			a.addProperty(k, r.p(k));
		}
		return new JsonPrimitive("收货地址已保存");
	}
}
