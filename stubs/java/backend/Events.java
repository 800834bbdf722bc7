package backend;

import static backend.Backend.array;
import static backend.Backend.find;
import static backend.Backend.num;
import static backend.Backend.page;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 赛事报名、约球(PK)、问卷与摇一摇、邀请好友。seed 里的日期是相对今天的天数（signFrom/signTo/playIn），
 * 启动时换成绝对时间。约球的报名在开球前 2 小时截止。
 */
final class Events {
	private static final long PK_CLOSE_MS = 2 * 3600 * 1000L;

	static void register(final Backend b) {
		for (JsonElement e : b.seed.getAsJsonArray("pks")) {
			JsonObject pk = e.getAsJsonObject();
			pk.addProperty("at", at(LocalDate.now().plusDays(num(pk, "playIn")), str(pk, "teeAt")));
			for (JsonElement p : pk.getAsJsonArray("players")) {
				JsonObject u = find(b.users, "phone", str(p.getAsJsonObject(), "phone"));
				p.getAsJsonObject().addProperty("gid", str(u, "encryptedGolferId"));
				p.getAsJsonObject().addProperty("name", str(u, "alias"));
			}
		}
		b.api.put("QueryMatchs", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : b.seed.getAsJsonArray("matches")) {
				list.add(match(b, e.getAsJsonObject()));
			}
			int count = (int) Backend.dbl(r.p("count"));
			return page(list, (Math.max(1, (int) Backend.dbl(r.p("page"))) - 1) * count, count);
		});
		b.api.put("QueryMatchsDetail", r -> array(detail(b, matchOf(b, r.p("encryptedMatchId")))));
		b.api.put("SubmitMatchsBookingNew", r -> matchBooking(b, r, false));
		b.api.put("SubmitMatchsBooking", r -> matchBooking(b, r, true));
		b.api.put("QueryCouponForEvent", r -> array(Booking.coupons(b, b.auth(r), "EVENT",
				num(matchOf(b, r.p("encryptedMatchId")), "cost") * Booking.players(r).size())));
		b.api.put("QueryProductByFinishEvent", r -> Booking.finished(b, r));
		b.api.put("SubmitPk", r -> submitPk(b, r));
		b.api.put("QueryPks", r -> queryPks(b, r));
		b.api.put("SubmitPkBooking", r -> joinPk(b, r));
		b.api.put("SubmitPkResult", r -> pkResult(b, r));
		b.api.put("/jsp/webapp/pk_message.jsp", r -> {
			JsonElement text = b.seed.getAsJsonObject("pkShare").get(r.p("type"));
			if (text == null) {
				throw new Backend.Fail("没有这种分享");
			}
			return text;
		});
		b.api.put("SubQuestion", r -> answers(b, r));
		b.api.put("QueryShakeNum", r -> array(remain(b, b.auth(r))));
		b.api.put("Shake", r -> shake(b, r));
		b.api.put("GolferInviteInfo", Backend.encrypted(r -> invite(b, b.auth(r))));
		b.api.put("QueryCustomClubs", r -> customClubs(b, r.p("rid")));
	}

	// ---------------------------------------------------------------- 赛事

	private static JsonObject matchOf(Backend b, String id) throws Backend.Fail {
		JsonObject m = find(b.seed.getAsJsonArray("matches"), "encryptedMatchId", id);
		if (m == null) {
			throw new Backend.Fail("赛事不存在");
		}
		return m;
	}

	/** 报名状态：0 未开始，1 报名中，2 已结束 */
	private static int status(JsonObject m) {
		return num(m, "signFrom") > 0 ? 0 : num(m, "signTo") < 0 ? 2 : 1;
	}

	/** 剩余名额：总名额减去已报名人数和未取消的报名订单的人数 */
	private static int left(Backend b, JsonObject m) {
		int taken = num(m, "signedUp");
		for (JsonObject o : signUps(b, m)) {
			taken += num(o, "bookQty");
		}
		return Math.max(0, num(m, "places") - taken);
	}

	/** 赛事 m 未取消的报名订单（订单表里 type 为 EVENT 的） */
	private static List<JsonObject> signUps(Backend b, JsonObject m) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "type").equals("EVENT") && str(o, "itemId").equals(str(m, "encryptedMatchId"))
					&& !str(o, "status").startsWith("CANCEL")) {
				out.add(o);
			}
		}
		return out;
	}

	/** 列表里的赛事 (MathInfo) */
	private static JsonObject match(Backend b, JsonObject m) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "encryptedMatchId", "shortName", "fullName", "regionName", "url", "instruction", "cost" }) {
			o.add(k, m.has(k) ? m.get(k) : new JsonPrimitive(""));
		}
		o.addProperty("status", status(m));
		o.addProperty("isFull", left(b, m) == 0);
		o.addProperty("teeTime", LocalDate.now().plusDays(num(m, "playIn")) + " " + str(m, "teeAt"));
		o.addProperty("signStartDate", LocalDate.now().plusDays(num(m, "signFrom")).toString());
		o.addProperty("maxNumStr", "限" + num(m, "places") + "人");
		o.addProperty("cashCostStr", num(m, "cashBack") > 0 ? "返现" + num(m, "cashBack") + "元/人" : "");
		return o;
	}

	/** 赛事详情 (MatchsDetailInfo)：报名人员含预订里的打球人 */
	private static JsonObject detail(Backend b, JsonObject m) {
		JsonObject o = m.deepCopy();
		for (String k : new String[] { "persons", "signFrom", "signTo", "playIn", "teeAt", "places", "signedUp", "cashBack" }) {
			o.remove(k);
		}
		for (java.util.Map.Entry<String, JsonElement> e : match(b, m).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		JsonArray persons = m.has("persons") ? m.getAsJsonArray("persons").deepCopy() : new JsonArray();
		for (JsonObject bk : signUps(b, m)) {
			for (String name : str(bk, "players").split(",")) {
				JsonObject p = new JsonObject();
				p.addProperty("pname", name);
				p.addProperty("purl", "");
				persons.add(p);
			}
		}
		o.add("personList", persons);
		int total = num(m, "places") - left(b, m);
		o.addProperty("personTotal", total);
		o.addProperty("presonTotal", total);
		o.addProperty("leftPlayNum", left(b, m));
		return o;
	}

	/** 报名价格（create 为 false 时只算价）或生成报名订单（Booking.order）并返回价格和支付参数 */
	private static JsonElement matchBooking(Backend b, Backend.Req r, boolean create) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject m = matchOf(b, r.p("encryptedMatchId"));
		if (status(m) != 1) {
			throw new Backend.Fail(status(m) == 0 ? "报名尚未开始" : "报名已结束");
		}
		int n = Booking.players(r).size(), left = left(b, m);
		if (n == 0) {
			throw new Backend.Fail("请选择打球人");
		}
		if (n < num(m, "minPlayNum")) {
			throw new Backend.Fail("至少需要" + num(m, "minPlayNum") + "人报名");
		}
		if (n > Math.min(left, num(m, "maxPlayNum"))) {
			throw new Backend.Fail(left == 0 ? "报名已满" : "最多还能报" + Math.min(left, num(m, "maxPlayNum")) + "人");
		}
		int total = num(m, "cost") * n;
		JsonObject o = Booking.price(r, u, num(m, "cost"), total, Booking.couponCost(b, u, r, "EVENT", total));
		o.addProperty("addPoint", total / 10);
		o.addProperty("cashBack", num(m, "cashBack") * n);
		if (create) {
			JsonObject bk = Booking.order(b, r, u, "EVENT", str(m, "encryptedMatchId"), str(m, "fullName"), o);
			bk.addProperty("bookShop", str(m, "shortName"));
			bk.addProperty("bookTime", str(match(b, m), "teeTime"));
			bk.addProperty("date", at(LocalDate.now().plusDays(num(m, "playIn")), str(m, "teeAt")));
		}
		return o;
	}

	// ---------------------------------------------------------------- 开球时间、约球

	private static long at(LocalDate day, String hhmm) {
		return day.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** 在一个开球时间发起约球，发起人为 1 号球友 */
	private static JsonElement submitPk(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject club = find(b.clubs, "id", r.p("cid"));
		JsonObject course = club == null ? null : find(club.getAsJsonArray("courses"), "id", r.p("crid"));
		String[] f = r.p("id").split(",");
		if (course == null || f.length < 5) {
			throw new Backend.Fail("开球时间不存在");
		}
		LocalDate day = LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]) + 1, Integer.parseInt(f[2]));
		long when = at(day, String.format("%02d:%02d", Integer.parseInt(f[3]), Integer.parseInt(f[4])));
		if (when - PK_CLOSE_MS < System.currentTimeMillis()) {
			throw new Backend.Fail("离开球时间太近，无法发起约球");
		}
		JsonObject pk = new JsonObject();
		pk.addProperty("id", "pk" + (1000 + b.seed.getAsJsonArray("pks").size()));
		pk.addProperty("cid", str(club, "id"));
		pk.addProperty("crid", str(course, "id"));
		pk.addProperty("at", when);
		pk.addProperty("hole", r.p("holetype").equals("2") ? "half" : "full");
		if (pkMoney(club, pk) <= 0) {
			throw new Backend.Fail("该球场没有这种洞数的价格");
		}
		JsonObject me = new JsonObject();
		me.addProperty("gid", str(u, "encryptedGolferId"));
		me.addProperty("name", str(u, "alias"));
		me.addProperty("paid", false);
		JsonArray players = new JsonArray();
		players.add(me);
		pk.add("players", players);
		b.seed.getAsJsonArray("pks").add(pk);
		JsonObject o = new JsonObject();
		o.add("pk", pkView(b, pk));
		return o;
	}

	private static int pkMoney(JsonObject club, JsonObject pk) {
		return str(pk, "hole").equals("full") ? num(club, "costFull") - num(club, "discountFull")
				: num(club, "costHalf") - num(club, "discountHalf");
	}

	/** 约球 (PkInfo)：4 个位置的球友、是否已付款 (bookingFlag)、成绩；pkTimeOut 为离截止的分钟数 */
	private static JsonObject pkView(Backend b, JsonObject pk) {
		JsonObject club = find(b.clubs, "id", str(pk, "cid"));
		JsonArray players = pk.getAsJsonArray("players");
		JsonObject o = new JsonObject();
		long close = pk.get("at").getAsLong() - PK_CLOSE_MS;
		o.addProperty("id", str(pk, "id"));
		o.addProperty("pkClub", str(club, "name"));
		o.addProperty("pkTime", pk.get("at").getAsString());
		o.addProperty("pkMoney", String.valueOf(pkMoney(club, pk)));
		o.addProperty("pkName", str(players.get(0).getAsJsonObject(), "name"));
		o.addProperty("pkHole", str(pk, "hole"));
		o.addProperty("url", "http://static.golfbooking.example/2.3/app/pk/join.html?pkid=" + str(pk, "id"));
		o.addProperty("shareUrl", "http://static.golfbooking.example/2.3/app/pk/result.html?pkid=" + str(pk, "id"));
		o.addProperty("pkSlot", 4);
		o.addProperty("pkTimeOut1970", close);
		o.addProperty("pkTimeOut", Math.max(0, (close - System.currentTimeMillis() + 59999) / 60000));
		for (int i = 0; i < 4; i++) {
			JsonObject p = i < players.size() ? players.get(i).getAsJsonObject() : new JsonObject();
			o.addProperty("bookingName" + (i + 1), str(p, "name"));
			o.addProperty("bookingUUID" + (i + 1), str(p, "gid"));
			o.addProperty("bookingFlag" + (i + 1), p.has("paid") && p.get("paid").getAsBoolean());
			o.addProperty("result" + (i + 1), num(p, "result"));
		}
		return o;
	}

	private static JsonObject pkOf(Backend b, String id) throws Backend.Fail {
		JsonObject pk = find(b.seed.getAsJsonArray("pks"), "id", id);
		if (pk == null) {
			throw new Backend.Fail("约球不存在");
		}
		return pk;
	}

	private static JsonObject player(JsonObject pk, JsonObject u) {
		return find(pk.getAsJsonArray("players"), "gid", str(u, "encryptedGolferId"));
	}

	/** 没有 pkId 时为用户参加的约球（开球时间新的在前），有 pkId 时为那一个约球 */
	private static JsonElement queryPks(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		if (!r.p("pkId").isEmpty()) {
			return pkView(b, pkOf(b, r.p("pkId")));
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : b.seed.getAsJsonArray("pks")) {
			if (player(e.getAsJsonObject(), u) != null) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort(Comparator.comparingLong(pk -> -pk.get("at").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonObject pk : mine) {
			out.add(pkView(b, pk));
		}
		return out;
	}

	/** 报名约球（不在其中时占一个空位）并生成待支付的订单；msg 为支付参数的 JSON 文本 */
	private static JsonElement joinPk(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject pk = pkOf(b, r.p("pkid"));
		JsonObject me = player(pk, u);
		if (me != null && me.get("paid").getAsBoolean()) {
			throw new Backend.Fail("您已付过这次约球的费用");
		}
		if (pk.get("at").getAsLong() - PK_CLOSE_MS < System.currentTimeMillis()) {
			throw new Backend.Fail("约球报名已截止");
		}
		if (me == null) {
			if (pk.getAsJsonArray("players").size() >= 4) {
				throw new Backend.Fail("约球人数已满");
			}
			me = new JsonObject();
			me.addProperty("gid", str(u, "encryptedGolferId"));
			me.addProperty("name", r.p("name").isEmpty() ? str(u, "alias") : r.p("name"));
			me.addProperty("paid", false);
			pk.getAsJsonArray("players").add(me);
		}
		JsonObject club = find(b.clubs, "id", str(pk, "cid"));
		JsonObject bk = null;
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "pkId").equals(str(pk, "id")) && str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId"))) {
				bk = o;
			}
		}
		if (bk == null) {
			int money = pkMoney(club, pk);
			bk = Booking.order(b, r, u, "BOOKING", str(club, "id"), "约球：" + str(club, "name"), Booking.price(r, u, money, money, 0));
			bk.addProperty("pkId", str(pk, "id"));
			bk.addProperty("bookQty", 1);
			bk.addProperty("players", str(me, "name"));
			bk.addProperty("date", pk.get("at").getAsLong());
		}
		JsonObject o = Booking.paySign(b, str(bk, "bookId"));
		o.addProperty("bookId", str(bk, "bookId"));
		return new JsonPrimitive(o.toString());
	}

	/** 保存打完的约球成绩：付过款的球友都要有成绩，保存后不能再改 */
	private static JsonElement pkResult(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject pk = pkOf(b, r.p("pkid"));
		JsonArray players = pk.getAsJsonArray("players");
		if (player(pk, u) == null) {
			throw new Backend.Fail("您没有参加这次约球");
		}
		if (pk.get("at").getAsLong() > System.currentTimeMillis()) {
			throw new Backend.Fail("还没到开球时间，不能录入成绩");
		}
		int[] results = new int[players.size()];
		for (int i = 0; i < players.size(); i++) {
			JsonObject p = players.get(i).getAsJsonObject();
			if (num(p, "result") > 0) {
				throw new Backend.Fail("成绩已保存，不能更改");
			}
			results[i] = r.p("result" + (i + 1)).matches("\\d+") ? Integer.parseInt(r.p("result" + (i + 1))) : 0;
			if (p.get("paid").getAsBoolean() && results[i] <= 0) {
				throw new Backend.Fail("请为所有参赛的球友添加成绩");
			}
		}
		for (int i = 0; i < players.size(); i++) {
			players.get(i).getAsJsonObject().addProperty("result", results[i]);
		}
		return new JsonPrimitive("保存成功");
	}

	// ---------------------------------------------------------------- 问卷、摇一摇

	/** 保存用户的问卷答案 (uid 为 encryptedGolferId) */
	private static JsonElement answers(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = find(b.users, "encryptedGolferId", r.p("uid"));
		if (r.p("uid").isEmpty() || u == null) {
			throw new Backend.Fail("用户不存在");
		}
		JsonObject a = new JsonObject();
		int given = 0;
		for (int i = 1; i <= 4; i++) {
			JsonElement e = r.body.get("answer" + i);
			JsonArray list = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
			given += list.size();
			a.add("answer" + i, list);
		}
		if (given == 0) {
			throw new Backend.Fail("问卷没有答案");
		}
		u.add("answers", a);
		return new JsonPrimitive("提交成功");
	}

	/** 今天还能摇的次数 */
	private static JsonObject remain(Backend b, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("remainNum", num(b.seed.getAsJsonObject("shake"), "perDay") - shaken(u));
		return o;
	}

	private static int shaken(JsonObject u) {
		return str(u, "shakeDay").equals(LocalDate.now().toString()) ? num(u, "shakes") : 0;
	}

	/**
	 * 摇一次：次数用完时 shakeCode 1；所在城市有球场优惠且用户还没摇到过时摇到它 (3)，否则按权重抽奖；
	 * 摇中订场券 (6) 即得到奖项的 coupon 那种乐券（在我的乐券里，订场时可用）
	 */
	private static JsonElement shake(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.userOf(r);
		if (u == null) {
			throw new Backend.Fail("登录后才能摇一摇");
		}
		JsonObject cfg = b.seed.getAsJsonObject("shake");
		JsonObject o = new JsonObject();
		JsonArray won = new JsonArray();
		if (num(remain(b, u), "remainNum") <= 0) {
			o.addProperty("shakeCode", "1");
			o.addProperty("shakeNote", "今天的次数用完了，明天再来吧");
		} else {
			u.addProperty("shakes", shaken(u) + 1);
			u.addProperty("shakeDay", LocalDate.now().toString());
			if (!u.has("shakeOffers")) {
				u.add("shakeOffers", new JsonArray());
			}
			String rid = r.p("rid").isEmpty() ? "1" : r.p("rid");
			JsonObject offer = null;
			for (JsonElement e : cfg.getAsJsonArray("offers")) {
				JsonObject f = e.getAsJsonObject();
				if (offer == null && str(f, "rid").equals(rid) && num(f, "stock") > 0
						&& !u.getAsJsonArray("shakeOffers").contains(f.get("clubId"))) {
					offer = f;
				}
			}
			if (offer != null) {
				JsonObject club = find(b.clubs, "id", str(offer, "clubId"));
				offer.addProperty("stock", num(offer, "stock") - 1);
				u.getAsJsonArray("shakeOffers").add(offer.get("clubId"));
				o.addProperty("shakeCode", "3");
				o.addProperty("shakeNote", "恭喜摇中球场优惠");
				o.addProperty("shakeUrl", str(club, "imageUrl"));
				won.add(prize(str(club, "id"), str(club, "name"), str(offer, "reason"), "", ""));
			} else {
				JsonObject p = draw(cfg.getAsJsonArray("prizes"), num(u, "draws"));
				u.addProperty("draws", num(u, "draws") + 1);
				o.addProperty("shakeCode", str(p, "code"));
				o.addProperty("shakeNote", str(p, "note"));
				if (str(p, "code").equals("4")) {
					u.addProperty("credit", num(u, "credit") + num(p, "price"));
				} else if (str(p, "code").equals("6")) {
					AboutMy.grant(b, u, p.getAsJsonObject("coupon"));
				}
				won.add(prize("", "", "", str(p, "price"),
						p.has("days") ? LocalDate.now().plusDays(num(p, "days")).toString() : ""));
			}
		}
		if (!o.has("shakeUrl")) {
			o.addProperty("shakeUrl", "");
		}
		o.addProperty("remainNum", num(remain(b, u), "remainNum"));
		o.add("shakeMsg", won);
		return array(o);
	}

	/** 用户第 n 次抽奖的奖项：奖项按 seed 的顺序、各占 weight 次，轮流抽到 */
	private static JsonObject draw(JsonArray prizes, int n) {
		int total = 0;
		for (JsonElement e : prizes) {
			total += num(e.getAsJsonObject(), "weight");
		}
		int pick = n % total;
		for (JsonElement e : prizes) {
			pick -= num(e.getAsJsonObject(), "weight");
			if (pick < 0) {
				return e.getAsJsonObject();
			}
		}
		return prizes.get(0).getAsJsonObject();
	}

	private static JsonObject prize(String clubId, String clubName, String reason, String price, String endDate) {
		JsonObject p = new JsonObject();
		p.addProperty("clubId", clubId);
		p.addProperty("clubName", clubName);
		p.addProperty("clubReason", reason);
		p.addProperty("price", price);
		p.addProperty("couponEndDate", endDate);
		return p;
	}

	// ---------------------------------------------------------------- 邀请好友

	/** 邀请活动：邀请人数为填了该用户为推荐人 (refeId) 的用户数，名额为总名额减已参加的人数 */
	private static JsonElement invite(Backend b, JsonObject u) {
		JsonObject cfg = b.seed.getAsJsonObject("invite");
		int invited = 0, joined = 0;
		for (JsonElement e : b.users) {
			JsonObject o = e.getAsJsonObject();
			String refe = str(o, "refeId");
			if (!refe.isEmpty() && (refe.equals(str(u, "phone")) || refe.equals(str(u, "encryptedGolferId")))) {
				invited++;
			}
			joined += str(o, "inviteJoined").equals("true") ? 1 : 0;
		}
		JsonObject o = new JsonObject();
		o.addProperty("bQualification", str(u, "VerifiedPhone").equals("true"));
		o.addProperty("bJoin", str(u, "inviteJoined").equals("true"));
		o.addProperty("inviteCount", num(cfg, "inviteCount"));
		o.addProperty("invitedCount", invited);
		o.addProperty("restCount", num(cfg, "places") - joined);
		o.addProperty("beginDate", str(cfg, "beginDate"));
		o.addProperty("isBegin", !LocalDate.parse(str(cfg, "beginDate")).isAfter(LocalDate.now()));
		for (String k : new String[] { "pageUrl", "qualificationUrl", "notesUrl" }) {
			o.add(k, cfg.get(k));
		}
		o.addProperty("shareUrl", str(cfg, "shareUrl") + str(u, "phone"));
		return o;
	}

	/** 城市 rid 里参加“自己定价”的球场，从明天起可订 */
	private static JsonElement customClubs(Backend b, String rid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonObject("invite").getAsJsonArray("clubs")) {
			JsonObject club = find(b.clubs, "id", str(e.getAsJsonObject(), "cid"));
			if (club != null && str(club, "rid").equals(rid)) {
				JsonObject o = new JsonObject();
				o.addProperty("encryptedClubId", str(club, "id"));
				o.addProperty("clubName", str(club, "name"));
				o.addProperty("url", str(club, "imageUrl"));
				o.addProperty("marketFullPrice", num(club, "costFull"));
				o.addProperty("fullPrice", num(club, "costFull") - num(club, "discountFull"));
				o.addProperty("minPrice", num(e.getAsJsonObject(), "minPrice"));
				o.addProperty("startDate", LocalDate.now().plusDays(1).toString());
				out.add(o);
			}
		}
		return out;
	}
}
