package backend;

import static backend.Backend.dbl;
import static backend.Backend.find;
import static backend.Backend.num;
import static backend.Backend.str;
import static backend.Booking.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

import backend.Backend.Fail;
import backend.Backend.Req;

/**
 * “我的”里的接口：消息中心、会员中心与福利、余额与充值、乐豆换礼、乐券（我的乐券、领券中心）、成绩、收藏、
 * 球场出行提示。用户的数据在 seed.json 的表里，owner 为用户的 encryptedGolferId：notifications（消息）、creditLog（余额明细）、
 * coupons（乐券；status 为 "-2" 即已用）、scores（打过的球和成绩）、topUps（充值单，支付方通知付款后到账）；
 * 另有 grades（会员等级及其福利券）、creditRules（充值档位）、
 * pointGifts（乐豆礼品）、couponCentre（可领的乐券，total 张已领 claimed 张）、clubCatering（球场出行提示和附近餐厅）。
 * 余额 credit、乐豆 point、等级、差点 avgPar 和收藏 favs 在用户对象里；订单（bookings）用掉和退回的余额也列在余额明细里。
 */
final class AboutMy {
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private AboutMy() {
	}

	static void register(Backend b) {
		Orders.register(b);
		// 消息中心
		b.api.put("QueryGolferNotificationList", r -> Backend.page(mine(b, "notifications", b.auth(r)), from(r, "pageNo", 10), 10));
		b.api.put("GolferNotificationListEmpty", r -> {
			String owner = owner(b.auth(r));
			list(b, "notifications").asList().removeIf(e -> str(e.getAsJsonObject(), "owner").equals(owner));
			return new JsonPrimitive("消息已清空");
		});
		b.api.put("QueryClubCatering", r -> {
			JsonObject c = find(list(b, "clubCatering"), "cid", r.p("cid"));
			if (c == null) {
				throw new Fail("暂无该球场的出行提示");
			}
			return Backend.array(c.deepCopy());
		});
		// 会员中心
		b.api.put("QueryGolferMember", r -> member(b, b.auth(r)));
		b.api.put("SubGolferBenifit", r -> benefit(b, b.auth(r)));
		// 余额
		b.api.put("QueryGolferCredits", r -> credits(b, r));
		b.api.put("QueryCreditsRules", r -> {
			b.auth(r);
			return list(b, "creditRules").deepCopy();
		});
		b.api.put("BuyCreditsNew", r -> buyCredits(b, r));
		// 乐豆
		b.api.put("QueryPointGift", r -> list(b, "pointGifts").deepCopy());
		b.api.put("SubPointGift", r -> pointGift(b, r));
		// 乐券：应用经 xUtils 请求的这两个地址以 / 结尾
		b.api.put("QueryGolferCoupon", r -> coupons(b, r));
		b.api.put("QueryGolferCouponCenter/", r -> centre(b, b.auth(r)));
		b.api.put("SubGolferCoupon/", r -> claim(b, r));
		// 成绩
		b.api.put("QueryGolferHandicap", r -> scores(b, r));
		b.api.put("SubGolferHandicap", r -> fillScore(b, r));
		// 收藏
		b.api.put("QueryGolferFav", r -> favourites(b, r));
	}

	// ---------------------------------------------------------------- 小工具

	private static String owner(JsonObject u) {
		return str(u, "encryptedGolferId");
	}

	/** 表里该用户的条目（去掉 owner 的副本），按表里的顺序 */
	private static List<JsonObject> mine(Backend b, String key, JsonObject u) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(b, key)) {
			if (str(e.getAsJsonObject(), "owner").equals(owner(u))) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.remove("owner");
				out.add(o);
			}
		}
		return out;
	}

	/** 页码参数 key（从 1 起）对应的第一条的下标 */
	private static int from(Req r, String key, int count) {
		return (Math.max(1, (int) dbl(r.p(key))) - 1) * count;
	}

	/** 给用户发一条消息（消息中心里排在最前） */
	private static void message(Backend b, JsonObject u, String title, String text) {
		JsonObject n = new JsonObject();
		n.addProperty("owner", owner(u));
		n.addProperty("notificationId", "n" + System.currentTimeMillis());
		n.addProperty("typeId", 0);
		n.addProperty("typeName", "系统");
		n.addProperty("title", title);
		n.addProperty("text", text);
		n.addProperty("createdDate", LocalDateTime.now().format(MINUTE));
		for (String k : new String[] { "afterOpen", "afterOpenContent", "extraFieldKey", "extraFieldValue" }) {
			n.addProperty(k, "");
		}
		list(b, "notifications").asList().add(0, n);
	}

	// ---------------------------------------------------------------- 会员中心

	private static JsonObject grade(Backend b, String grade) {
		JsonObject g = find(list(b, "grades"), "grade", grade);
		return g != null ? g : list(b, "grades").get(0).getAsJsonObject();
	}

	/** 当前等级和下一级（最高级时为它本身），再订几场升级 */
	private static JsonObject member(Backend b, JsonObject u) {
		JsonObject cur = grade(b, str(u, "curGrade"));
		JsonObject next = find(list(b, "grades"), "seq", String.valueOf(num(cur, "seq") + 1));
		if (next == null) {
			next = cur;
		}
		JsonObject m = new JsonObject();
		m.addProperty("curGrade", str(cur, "grade"));
		m.addProperty("curMemName", str(cur, "name"));
		m.addProperty("curMemDesc", str(cur, "desc"));
		m.addProperty("nextGrade", str(next, "grade"));
		m.addProperty("nextMemName", str(next, "name"));
		m.addProperty("nextMemDesc", str(next, "desc"));
		m.addProperty("curLevel", num(u, "curLevel"));
		m.addProperty("leftLevel", Math.max(0, num(next, "levels") - num(u, "curLevel")));
		return m;
	}

	/** benifitsCode：-1 没有资格，0 可领，1 已领。领取即得到本等级的福利券 */
	private static JsonElement benefit(Backend b, JsonObject u) throws Fail {
		JsonObject gift = grade(b, str(u, "curGrade")).getAsJsonObject("benefit");
		if (num(u, "benifitsCode") == 1) {
			throw new Fail("您已领取过本月福利");
		}
		if (num(u, "benifitsCode") != 0 || gift == null) {
			throw new Fail("您暂时不具备领取福利的资格");
		}
		grant(b, u, gift);
		u.addProperty("benifitsCode", 1);
		return new JsonPrimitive("领取成功");
	}

	// ---------------------------------------------------------------- 余额

	/** 余额、成为会员的天数（从第一条明细算起）和一页明细，新的在前 */
	private static JsonArray credits(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		List<JsonObject> log = mine(b, "creditLog", u);
		for (JsonElement e : b.bookings) {
			JsonObject k = e.getAsJsonObject();
			if (str(k, "encryptedGolferId").equals(owner(u)) && num(k, "creditUsed") > 0) {
				log.add(entry(k, "created", "-", "预订 "));
				if (str(k, "status").equals("CANCEL")) {
					log.add(entry(k, "cancelled", "+", "取消订单退回 "));
				}
			}
		}
		log.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
		JsonObject o = new JsonObject();
		o.addProperty("credits", num(u, "credit"));
		o.addProperty("day", log.isEmpty() ? 0
				: ChronoUnit.DAYS.between(LocalDate.parse(str(log.get(log.size() - 1), "createDate").substring(0, 10)), LocalDate.now()));
		int count = Math.max(1, (int) dbl(r.p("count")));
		o.add("costMsg", Backend.page(log, from(r, "page", count), count));
		return Backend.array(o);
	}

	/** 订单 k 用掉（或取消时退回）的余额，时间取自 k 的 when（毫秒） */
	private static JsonObject entry(JsonObject k, String when, String type, String comment) {
		JsonObject o = new JsonObject();
		o.addProperty("createDate", LocalDateTime.ofInstant(Instant.ofEpochMilli((long) dbl(str(k, when))), ZoneId.systemDefault()).format(MINUTE));
		o.addProperty("cost", num(k, "creditUsed"));
		o.addProperty("comment", comment + str(k, "bookName"));
		o.addProperty("costType", type);
		return o;
	}

	/** 充值下单：金额须是某一档的售价，记下充值单（topUps）；回答支付宝订单串和微信支付参数，付款前余额不变 */
	private static JsonObject buyCredits(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		String price = String.valueOf((int) dbl(r.p("price")));
		JsonObject rule = find(list(b, "creditRules"), "cost", price);
		if (rule == null) {
			throw new Fail("请选择充值金额");
		}
		String orderId = "TU" + System.currentTimeMillis();
		String sign = Integer.toHexString((orderId + price + owner(u)).hashCode());
		JsonObject t = new JsonObject();
		t.addProperty("orderId", orderId);
		t.addProperty("owner", owner(u));
		t.addProperty("cost", price);
		t.addProperty("realCost", str(rule, "realCost"));
		list(b, "topUps").add(t);
		JsonObject o = new JsonObject();
		o.addProperty("alipay", "partner=\"2088000000000000\"&seller_id=\"pay@golfbooking.example\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"余额充值\"&body=\"充值" + price + "元到账" + str(rule, "realCost") + "元\"&total_fee=\"" + price
				+ "\"&notify_url=\"http://www.golfbooking.example/api/v1/AlipayNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&sign=\"" + sign + "\"&sign_type=\"RSA\"");
		JsonObject wx = new JsonObject();
		wx.addProperty("appId", "wx0000000000000000");
		wx.addProperty("partnerId", "1900000000");
		wx.addProperty("prepayId", "wx" + orderId);
		wx.addProperty("nonceStr", sign);
		wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.addProperty("packageValue", "Sign=WXPay");
		wx.addProperty("sign", sign.toUpperCase());
		o.add("tenpay", wx);
		return o;
	}

	/** 支付方通知充值单已付款：余额加上到账金额，余额明细记一笔（每单一次） */
	static JsonElement toppedUp(Backend b, String orderId) throws Fail {
		JsonObject t = find(list(b, "topUps"), "orderId", orderId);
		if (t == null || t.has("paid")) {
			throw new Fail("充值单不存在或已到账");
		}
		t.addProperty("paid", true);
		JsonObject u = find(b.users, "encryptedGolferId", str(t, "owner"));
		u.addProperty("credit", num(u, "credit") + num(t, "realCost"));
		JsonObject log = new JsonObject();
		log.addProperty("owner", str(t, "owner"));
		log.addProperty("createDate", LocalDateTime.now().format(MINUTE));
		log.addProperty("cost", num(t, "realCost"));
		log.addProperty("comment", "充值" + str(t, "cost") + "元");
		log.addProperty("costType", "+");
		list(b, "creditLog").add(log);
		return new JsonPrimitive("success");
	}

	// ---------------------------------------------------------------- 乐豆换礼

	/** 等级不够或乐豆不够都不换；换成后扣乐豆，发一条带收货地址和电话的消息 */
	private static JsonElement pointGift(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		JsonObject gift = find(list(b, "pointGifts"), "pgId", r.p("pgId"));
		if (gift == null) {
			throw new Fail("该礼品已下架");
		}
		if (!r.p("phone").matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		if (num(u, "curGradeSeq") < num(gift, "gradeSeq")) {
			throw new Fail("限" + str(gift, "gradeName") + "及以上等级会员兑换");
		}
		if (num(u, "point") < num(gift, "point")) {
			throw new Fail("您的乐豆不足，无法兑换");
		}
		u.addProperty("point", num(u, "point") - num(gift, "point"));
		message(b, u, "兑换成功", "您已用" + num(gift, "point") + "乐豆兑换" + str(gift, "name") + "，将寄往" + r.p("receiveAddress") + "（"
				+ r.p("phone") + "），客服将在一个工作日内与您联系");
		return new JsonPrimitive("兑换成功");
	}

	// ---------------------------------------------------------------- 乐券

	/** USABLE 可用，EXPIRED 已过期，COMPLETE 已用 */
	private static String state(JsonObject c) {
		if (str(c, "status").equals("-2")) {
			return "COMPLETE";
		}
		return str(c, "couponEndDate").compareTo(LocalDate.now().toString()) < 0 ? "EXPIRED" : "USABLE";
	}

	/** 用户还能用的乐券张数（GolferRefresh 的 coupon） */
	static int usable(Backend b, JsonObject u) {
		int n = 0;
		for (JsonObject c : mine(b, "coupons", u)) {
			n += state(c).equals("USABLE") ? 1 : 0;
		}
		return n;
	}

	/** 我的乐券：status 那一类的一页（每页 10 张，新的在前）和三类的张数 */
	private static JsonArray coupons(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		List<JsonObject> all = mine(b, "coupons", u), shown = new ArrayList<JsonObject>();
		all.sort(Comparator.comparingDouble((JsonObject c) -> -dbl(str(c, "createdDate"))));
		JsonObject o = new JsonObject();
		for (String s : new String[] { "USABLE", "EXPIRED", "COMPLETE" }) {
			int n = 0;
			for (JsonObject c : all) {
				if (state(c).equals(s)) {
					n++;
					if (s.equals(r.p("status"))) {
						c.addProperty("status", s);
						c.addProperty("costInfo", "￥" + num(c, "cost"));
						shown.add(c);
					}
				}
			}
			o.addProperty(s.substring(0, 1).toLowerCase() + "Num", n);
		}
		o.addProperty("isShowCenter", "1");
		o.add("couponMsg", Backend.page(shown, from(r, "page", 10), 10));
		return Backend.array(o);
	}

	/** 领券中心：每种券 YES 可领、NO 已领过、OUT 已领完 */
	private static JsonArray centre(Backend b, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(b, "couponCentre")) {
			JsonObject t = e.getAsJsonObject(), v = coupon(t);
			int left = num(t, "total") - num(t, "claimed");
			v.addProperty("leftNum", String.valueOf(left));
			v.addProperty("costInfo", "￥" + num(t, "cost"));
			v.addProperty("recordStatus", owns(b, u, str(t, "encryptedId")) ? "NO" : left <= 0 ? "OUT" : "YES");
			out.add(v);
		}
		return out;
	}

	private static JsonElement claim(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		JsonObject t = find(list(b, "couponCentre"), "encryptedId", r.p("couponId"));
		if (t == null) {
			throw new Fail("该乐券不存在");
		}
		if (owns(b, u, str(t, "encryptedId"))) {
			throw new Fail("您已领取过该乐券");
		}
		if (num(t, "claimed") >= num(t, "total")) {
			throw new Fail("该乐券已被领完");
		}
		t.addProperty("claimed", num(t, "claimed") + 1);
		grant(b, u, t);
		return new JsonPrimitive("领取成功");
	}

	private static boolean owns(Backend b, JsonObject u, String encryptedId) {
		for (JsonObject c : mine(b, "coupons", u)) {
			if (str(c, "encryptedId").equals(encryptedId)) {
				return true;
			}
		}
		return false;
	}

	/** 券种 t 的一张券（有效期从今天起 days 天） */
	private static JsonObject coupon(JsonObject t) {
		JsonObject c = t.deepCopy();
		for (String k : new String[] { "days", "total", "claimed" }) {
			c.remove(k);
		}
		c.addProperty("couponBeginDate", LocalDate.now().toString());
		c.addProperty("couponEndDate", LocalDate.now().plusDays(num(t, "days")).toString());
		return c;
	}

	/** 给用户一张券种 t 的券（摇一摇的订场券也是） */
	static void grant(Backend b, JsonObject u, JsonObject t) {
		JsonObject c = coupon(t);
		c.addProperty("owner", owner(u));
		c.addProperty("recordEncryptId", "R" + str(t, "encryptedId") + owner(u).substring(0, 6) + list(b, "coupons").size());
		c.addProperty("createdDate", System.currentTimeMillis());
		list(b, "coupons").add(c);
	}

	// ---------------------------------------------------------------- 成绩

	/** 打过的球（新的在前，total 为 0 即还没填成绩）和成绩汇总；差点、排名取自用户 */
	private static JsonArray scores(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		List<JsonObject> rows = mine(b, "scores", u);
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "displayDate")).reversed());
		int n = 0, best = 0, sum = 0;
		for (JsonObject o : rows) {
			int t = num(o, "total");
			if (t > 0) {
				n++;
				sum += t;
				best = best == 0 ? t : Math.min(best, t);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("scoreNum", n);
		o.addProperty("bestPar", best);
		o.addProperty("inventPar", n == 0 ? 0 : Math.round((float) sum / n));
		o.addProperty("avgPar", num(u, "avgPar"));
		o.addProperty("rank", num(u, "rank"));
		o.addProperty("overRateMsg", num(u, "rank") == 0 ? "暂无排名" : "全站排名第" + num(u, "rank") + "位");
		int count = Math.max(1, (int) dbl(r.p("count")));
		o.add("parMsg", Backend.page(rows, from(r, "page", count), count));
		return Backend.array(o);
	}

	/** 填成绩：总杆数、T 台和记分卡照片（multipart 的 file）；用户的差点随之重算（平均杆数 - 72） */
	private static JsonElement fillScore(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r), row = null;
		for (JsonElement e : list(b, "scores")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "owner").equals(owner(u)) && str(o, "encryptedBookId").equals(r.p("encryptedBookId"))) {
				row = o;
			}
		}
		int total = (int) dbl(r.p("total"));
		byte[] pic = r.files.get("file");
		if (row == null) {
			throw new Fail("没有这场球的记录");
		}
		if (total <= 0 || total > 200) {
			throw new Fail("请输入正确的总杆数");
		}
		if (pic == null || pic.length == 0) {
			throw new Fail("请上传记分卡照片");
		}
		CRC32 crc = new CRC32();
		crc.update(pic);
		String path = "/img/score/" + r.p("encryptedBookId") + "-" + Long.toHexString(crc.getValue()) + ".jpg";
		b.files.put(path, pic);
		row.addProperty("total", total);
		row.addProperty("teeTypeName", r.p("teeTypeName"));
		row.addProperty("imageUrl", "http://static.golfbooking.example" + path);
		int n = 0, sum = 0;
		for (JsonObject o : mine(b, "scores", u)) {
			n += num(o, "total") > 0 ? 1 : 0;
			sum += num(o, "total");
		}
		u.addProperty("avgPar", String.valueOf(Math.round((float) sum / n) - 72));
		return new JsonPrimitive("成绩提交成功");
	}

	// ---------------------------------------------------------------- 收藏

	/** 用户收藏的球场、线路、商品、赛事（后收藏的在前），价格和图片取自所指的东西；每页 10 条 */
	private static JsonArray favourites(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement key : Backend.favs(u)) {
			String type = key.getAsString().substring(0, key.getAsString().indexOf(':'));
			String id = key.getAsString().substring(type.length() + 1);
			JsonObject item = b.item(type, id);
			if (item == null) {
				continue;
			}
			boolean club = type.equals("BOOKING"), match = type.equals("EVENT");
			int now = club ? num(item, "costFull") - num(item, "discountFull") : num(item, match ? "cost" : "price");
			int old = club ? num(item, "costFull") : num(item, "oldPrice");
			JsonObject o = new JsonObject();
			o.addProperty("itemId", id);
			o.addProperty("itemType", type);
			o.addProperty("itemName", str(item, match ? "fullName" : "name"));
			o.addProperty("pic", str(item, club ? "imageUrl" : "url"));
			o.addProperty("currentPrice", "¥" + now);
			o.addProperty("currentUnit", club ? "/18洞" : type.equals("TOUR") || match ? "/人" : "");
			o.addProperty("originalPrice", old > now ? "¥" + old : "");
			o.addProperty("originalUnit", "");
			out.add(0, o);
		}
		return Backend.page(out, from(r, "page", 10), 10);
	}
}
