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
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * 旅游：目的地、按类型和目的地的线路、线路详情（团期价格由出发星期算出）、团期机票、收藏状态、私人定制。
 * 线路的详情在 seed 的 travelDetails[线路id]，缺的字段取 travelDefaults。
 */
final class Travel {
	private static final String[] WEEK = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final String PAGES = "http://static.golfbooking.example/2.3/app/travel/";

	private Travel() {
	}

	static void register(Backend b) {
		b.api.put("QueryCountryCity", r -> cities(b, r.p("type")));
		b.api.put("QueryTravelForCountryCity", r -> list(b, r));
		b.api.put("QueryTravelDetail", r -> {
			JsonArray a = new JsonArray();
			a.add(detail(b, pack(b, r.p("encryptedTravelId"))));
			return a;
		});
		b.api.put("QueryTravelTicket", r -> tickets(b, r.p("encryptedTravelId"), r.p("travelDate")));
		b.api.put("IsGolferFav", r -> new JsonPrimitive(
				Backend.favs(b.auth(r)).contains(Backend.favKey(r.p("itemType"), r.p("itemId"))) ? "yes" : "no"));
		b.api.put("SubmitTravelCustom", r -> custom(b, r));
		b.api.put("SubmitTravelBookingNew", r -> quote(b, r, b.auth(r)));
		b.api.put("SubmitTravelBooking", r -> book(b, r));
		b.api.put("QueryCouponForTravel", r -> {
			JsonObject p = pack(b, r.p("encryptedTravelId"));
			int amount = price(p, departure(p, r.p("travelDate"))) * Booking.players(r).size();
			return Backend.array(Booking.coupons(b, b.auth(r), "TOUR", amount));
		});
		b.api.put("QueryProductByFinishTravel", r -> Booking.finished(b, r));
	}

	/** 线路：travelDefaults + packages 里的条目 + travelDetails 里的详情 */
	private static JsonObject pack(Backend b, String id) throws Backend.Fail {
		JsonObject p = find(b.packages, "encryptedTravelId", id);
		if (p == null) {
			throw new Backend.Fail("该线路不存在");
		}
		JsonObject view = b.seed.getAsJsonObject("travelDefaults").deepCopy();
		JsonObject more = b.seed.getAsJsonObject("travelDetails").getAsJsonObject(id);
		for (JsonObject o : new JsonObject[] { p, more == null ? new JsonObject() : more }) {
			for (String k : o.keySet()) {
				view.add(k, o.get(k).deepCopy());
			}
		}
		return view;
	}

	private static List<JsonObject> packs(Backend b) throws Backend.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.packages) {
			list.add(pack(b, str(e.getAsJsonObject(), "encryptedTravelId")));
		}
		return list;
	}

	/** 某类线路(0 国内，1 出境，2 周边)所到的目的地 {name, ccid} */
	private static JsonArray cities(Backend b, String type) throws Backend.Fail {
		JsonArray out = new JsonArray();
		List<JsonObject> packs = packs(b);
		for (JsonElement e : b.seed.getAsJsonArray("travelCities")) {
			for (JsonObject p : packs) {
				if (str(p, "type").equals(type) && str(p, "ccid").equals(str(e.getAsJsonObject(), "ccid"))) {
					out.add(e.deepCopy());
					break;
				}
			}
		}
		return out;
	}

	/** 按类型和目的地(ccid 0 为全部)的线路，page 从 1 起 */
	private static JsonArray list(Backend b, Backend.Req r) throws Backend.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : packs(b)) {
			int ccid = (int) dbl(r.p("ccid"));
			if (str(p, "type").equals(r.p("type")) && (ccid == 0 || ccid == num(p, "ccid"))) {
				JsonObject o = new JsonObject();
				o.addProperty("encryptedTravelId", str(p, "encryptedTravelId"));
				o.addProperty("fullName", str(p, "name"));
				o.addProperty("shortName", str(p, "shortName"));
				o.addProperty("cashCostStr", str(p, "cashCostStr"));
				o.addProperty("cost", num(p, "price"));
				o.addProperty("url", str(p, "url"));
				o.addProperty("origion", str(p, "origion"));
				o.addProperty("isHot", p.get("isHot").getAsBoolean());
				o.addProperty("status", num(p, "status"));
				o.addProperty("isFull", left(b, p) <= 0);
				list.add(o);
			}
		}
		int count = (int) dbl(r.p("count"));
		return Backend.page(list, (Math.max(1, (int) dbl(r.p("page"))) - 1) * count, count);
	}

	/** 已报名人数：该线路未取消的订单的人数（bookQty）之和 */
	private static int booked(Backend b, String id) {
		int n = 0;
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "encryptedTravelId").equals(id) && !str(o, "status").startsWith("CANCEL")) {
				n += num(o, "bookQty");
			}
		}
		return n;
	}

	private static int left(Backend b, JsonObject p) {
		return Math.max(0, num(p, "seats") - booked(b, str(p, "encryptedTravelId")));
	}

	private static JsonObject detail(Backend b, JsonObject p) {
		String id = str(p, "encryptedTravelId");
		JsonObject d = new JsonObject();
		d.addProperty("encryptedTravelId", id);
		d.addProperty("fullName", str(p, "name"));
		d.addProperty("cost", num(p, "price"));
		for (String k : new String[] { "shortName", "cashCostStr", "pubInfo", "telephone", "tags", "recommend", "origion",
				"singleNote", "acceptTitle", "lableXLRecommend", "lableTrip", "lableStartDate", "lableFlight", "lableClubHotel" }) {
			d.addProperty(k, str(p, k));
		}
		for (String k : new String[] { "minPlayNum", "maxPlayNum", "status", "singleCost" }) {
			d.addProperty(k, num(p, k));
		}
		int booked = booked(b, id);
		d.addProperty("personTotal", booked);
		d.addProperty("leftPlayNum", left(b, p));
		d.addProperty("isFull", left(b, p) <= 0);
		d.addProperty("isSingle", num(p, "singleCost") > 0);
		d.addProperty("isHot", p.get("isHot").getAsBoolean());
		d.addProperty("isShowBaseShortDesc", true);
		d.addProperty("shareUrl", PAGES + id + ".html");
		d.addProperty("journeyUrl", PAGES + id + "/journey.html");
		d.addProperty("feeNoteUrl", PAGES + id + "/fee.html");
		d.addProperty("bookNoteUrl", PAGES + "booknote.html");
		d.addProperty("acceptUrl", PAGES + "accept.html");
		JsonArray top = p.has("gallery") ? p.getAsJsonArray("gallery").deepCopy() : new JsonArray();
		if (top.size() == 0) {
			top.add(str(p, "url"));
		}
		d.add("topGallerys", top);
		JsonArray bases = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("bases")) {
			JsonObject base = e.getAsJsonObject().deepCopy();
			JsonObject club = find(b.clubs, "id", str(base, "baseId"));
			base.addProperty("url", str(base, "url").isEmpty() ? PAGES + "base/" + str(base, "baseId") + ".html" : str(base, "url"));
			if (!base.has("gallerys")) {
				JsonArray g = new JsonArray();
				g.add(club != null ? str(club, "imageUrl") : str(p, "url"));
				base.add("gallerys", g);
			}
			bases.add(base);
		}
		d.add("baseList", bases);
		JsonArray prices = new JsonArray();
		for (LocalDate day : departures(p)) {
			JsonObject o = new JsonObject();
			o.addProperty("travelDate", day.toString());
			o.addProperty("travelDateStr", String.format("%02d-%02d %s", day.getMonthValue(), day.getDayOfMonth(),
					WEEK[day.getDayOfWeek().getValue()]));
			o.addProperty("totalPrice", price(p, day));
			prices.add(o);
		}
		d.add("priceList", prices);
		d.add("tripList", p.get("trip").deepCopy());
		return d;
	}

	/** 团期：从今天起 aheadDays 天后、weeks 周内，出发星期(1 周一 … 7 周日)在 departs 里的日子 */
	private static List<LocalDate> departures(JsonObject p) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		LocalDate first = LocalDate.now().plusDays(num(p, "aheadDays"));
		for (LocalDate d = first; d.isBefore(first.plusWeeks(num(p, "weeks"))); d = d.plusDays(1)) {
			for (JsonElement w : p.getAsJsonArray("departs")) {
				if (w.getAsInt() == d.getDayOfWeek().getValue()) {
					days.add(d);
				}
			}
		}
		return days;
	}

	/** 线路 p 在 date 这天的团期，不是团期时出错 */
	private static LocalDate departure(JsonObject p, String date) throws Backend.Fail {
		for (LocalDate d : departures(p)) {
			if (d.toString().equals(date)) {
				return d;
			}
		}
		throw new Backend.Fail("该日期没有团期");
	}

	/** 团期价：线路价，周五、周六出发加 weekendExtra */
	private static int price(JsonObject p, LocalDate day) {
		return num(p, "price") + (day.getDayOfWeek().getValue() >= 5 && day.getDayOfWeek().getValue() <= 6
				? num(p, "weekendExtra") : 0);
	}

	/** 团期的去程(flag 1，出发当天)和回程(flag 0，第 days 天)航班；线路不含机票时为空 */
	private static JsonArray tickets(Backend b, String id, String travelDate) throws Backend.Fail {
		JsonObject p = pack(b, id);
		LocalDate day = departure(p, travelDate);
		JsonArray out = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("flights")) {
			JsonObject f = e.getAsJsonObject().deepCopy();
			LocalDate on = num(f, "flag") == 1 ? day : day.plusDays(Math.max(1, num(p, "days")) - 1);
			String md = String.format("%02d-%02d", on.getMonthValue(), on.getDayOfMonth());
			f.addProperty("startDate", on.toString());
			f.addProperty("fromDate", md);
			f.addProperty("toDate", md);
			out.add(f);
		}
		return out;
	}

	/**
	 * 价格：团期价 × 人数，选单房差（bUseSingle）时加 singleCost × 人数（fee）；减乐券，再用余额抵。
	 * 人数须在线路的 minPlayNum..maxPlayNum 之内且不超过剩余名额。
	 */
	private static JsonObject quote(Backend b, Backend.Req r, JsonObject u) throws Backend.Fail {
		JsonObject p = pack(b, r.p("encryptedTravelId"));
		LocalDate day = departure(p, r.p("travelDate"));
		int n = Booking.players(r).size(), max = Math.min(left(b, p), num(p, "maxPlayNum"));
		if (n < Math.max(1, num(p, "minPlayNum"))) {
			throw new Backend.Fail(n == 0 ? "请选择打球人" : "该线路至少" + num(p, "minPlayNum") + "人成团");
		}
		if (n > max) {
			throw new Backend.Fail(max == 0 ? "该线路已满员" : "该线路最多还能报" + max + "人");
		}
		int unit = price(p, day), fee = r.p("bUseSingle").equals("true") ? num(p, "singleCost") * n : 0;
		JsonObject q = Booking.price(r, u, unit, unit * n + fee, Booking.couponCost(b, u, r, "TOUR", unit * n));
		q.addProperty("fee", fee);
		return q;
	}

	/** 下单：按 quote 的价格建 TOUR 订单（Booking.order），回答价格和支付参数 */
	private static JsonObject book(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject q = quote(b, r, u);
		JsonObject p = pack(b, r.p("encryptedTravelId"));
		LocalDate day = LocalDate.parse(r.p("travelDate"));
		JsonObject o = Booking.order(b, r, u, "TOUR", str(p, "encryptedTravelId"), str(p, "name"), q);
		o.addProperty("encryptedTravelId", str(p, "encryptedTravelId"));
		o.addProperty("travelDate", day.toString());
		o.addProperty("bookShop", str(p, "shortName"));
		o.addProperty("bookTime", day.toString());
		o.addProperty("date", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
		return q;
	}

	/** 私人定制：登录用户的目的地、出行伙伴、时间，存下待客服联系 */
	private static JsonElement custom(Backend b, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		if (r.p("place").isEmpty() || r.p("date").isEmpty() || r.p("partner").isEmpty()) {
			throw new Backend.Fail("请填写目的地、时间和出行伙伴");
		}
		JsonObject o = new JsonObject();
		o.addProperty("encryptedGolferId", str(u, "encryptedGolferId"));
		o.addProperty("phone", str(u, "phone"));
		for (String k : new String[] { "place", "partner", "date" }) {
			o.addProperty(k, r.p(k));
		}
		o.addProperty("created", LocalDateTime.now().withNano(0).toString());
		b.seed.getAsJsonArray("travelCustoms").add(o);
		return new JsonPrimitive("提交成功，客服会尽快与您联系");
	}
}
