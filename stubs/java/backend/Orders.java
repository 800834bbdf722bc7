package backend;

import static backend.Backend.dbl;
import static backend.Backend.find;
import static backend.Backend.num;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.Backend.Fail;
import backend.Backend.Req;

/**
 * 我的订单：订单表 bookings（各类订单，字段见 Booking）的列表、详情、取消未付款订单，以及从订单详情再付款成功后的分享信息。
 * 订单状态 WAIT_PAY / COMPLETE / CANCEL 在应用里是 PROCESSING / COMPLETE / FAILED。
 */
final class Orders {
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private Orders() {
	}

	static void register(Backend b) {
		b.api.put("QueryAllBookings", r -> list(b, r));
		b.api.put("QueryBookingDetail", r -> Backend.array(detail(b, mine(b, r, r.p("bookId")))));
		b.api.put("CancelAppNonPayForBooking", r -> cancel(b, r));
		// 订单详情再付款（activityString "all"）：各类订单的支付参数同订场
		b.api.put("GetAppPaySignForBooking", r -> Booking.paySign(b, r.p("bookId")));
		b.api.put("DrGetGiftByFinishProductBooking", r -> paid(b, r));
	}

	private static String moneyStatus(JsonObject o) {
		String s = str(o, "status");
		return s.equals("WAIT_PAY") ? "PROCESSING" : s.equals("CANCEL") ? "FAILED" : s;
	}

	/** 当前用户的订单 bookId，不是他的或没有时 Fail */
	private static JsonObject mine(Backend b, Req r, String bookId) throws Fail {
		JsonObject u = b.auth(r), o = find(b.bookings, "bookId", bookId);
		if (o == null || !str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId"))) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** 用户的订单，按 status（PROCESSING / COMPLETE）或 bookType 过滤，新下的在前；page 从 1 起，每页 10 条 */
	private static JsonArray list(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId"))
					&& (r.p("status").isEmpty() || r.p("status").equals(moneyStatus(o)))
					&& (r.p("bookType").isEmpty() || r.p("bookType").equals(str(o, "type")))) {
				JsonObject v = new JsonObject();
				for (String k : new String[] { "bookId", "bookName", "bookShop", "bookTime", "bookQty" }) {
					v.addProperty(k, str(o, k));
				}
				v.addProperty("totalPrice", num(o, "totalPrice"));
				v.addProperty("bookType", str(o, "type"));
				v.addProperty("moneyStatus", moneyStatus(o));
				v.addProperty("productStatus", str(o, "productStatus"));
				v.addProperty("cBeginDate", str(o, "cBeginDate"));
				v.addProperty("cEndDate", str(o, "cEndDate"));
				v.addProperty("created", dbl(str(o, "created")));
				out.add(v);
			}
		}
		out.sort(Comparator.comparingDouble((JsonObject v) -> -dbl(str(v, "created"))));
		return Backend.page(out, (Math.max(1, (int) dbl(r.p("page"))) - 1) * 10, 10);
	}

	/** 订单详情：订单的各项、金额和所订东西的费用说明；encryptedId 是所订的球场、线路、赛事或商品 */
	private static JsonObject detail(Backend b, JsonObject o) throws Fail {
		JsonObject v = new JsonObject();
		for (String k : new String[] { "bookId", "bookName", "bookShop", "bookTime", "bookQty", "players", "productStatus", "productProp",
				"shippingName", "shippingPhone", "address", "cBeginDate", "cEndDate" }) {
			v.addProperty(k, str(o, k));
		}
		for (String k : new String[] { "totalPrice", "unitCost", "couponCost", "creditUsed" }) {
			v.addProperty(k, num(o, k));
		}
		String type = str(o, "type");
		v.addProperty("encryptedId", str(o, "itemId"));
		v.addProperty("bookType", type);
		v.addProperty("moneyStatus", moneyStatus(o));
		v.addProperty("cashCost", num(o, "cash"));
		v.addProperty("paySource", "");
		v.addProperty("isPhysical", !str(o, "shippingName").isEmpty());
		v.addProperty("confirmText", str(o, "status").equals("COMPLETE") ? str(o, "bookId") : "");
		v.addProperty("createDate", Instant.ofEpochMilli((long) dbl(str(o, "created"))).atZone(ZoneId.systemDefault()).format(MINUTE));
		JsonObject c = type.equals("BOOKING") ? Booking.club(b, str(o, "itemId")) : new JsonObject();
		v.addProperty("costAttributes", str(c, "pubInfo"));
		v.addProperty("priceNotContain", str(c, "priceNotContain"));
		v.addProperty("pubInfo", str(c, "bookingNotes"));
		return v;
	}

	/** 取消未付款的订单：退回下单时用掉的余额、乐豆和乐券 */
	private static JsonElement cancel(Backend b, Req r) throws Fail {
		JsonObject u = b.auth(r), o = mine(b, r, r.p("bookId"));
		if (!str(o, "status").equals("WAIT_PAY")) {
			throw new Fail(str(o, "status").equals("CANCEL") ? "订单已取消" : "订单已支付，不能取消");
		}
		o.addProperty("status", "CANCEL");
		o.addProperty("cancelled", System.currentTimeMillis());
		u.addProperty("credit", num(u, "credit") + num(o, "creditUsed"));
		u.addProperty("point", num(u, "point") + num(o, "pointTotal"));
		JsonObject coupon = find(Booking.list(b, "coupons"), "recordEncryptId", str(o, "couponRecordId"));
		if (coupon != null && !str(o, "couponRecordId").isEmpty()) {
			coupon.remove("status");
		}
		return new JsonPrimitive("取消成功");
	}

	/** 从订单详情付款成功后：回答分享得乐豆的文字（订单由支付方的通知记为已付款） */
	private static JsonArray paid(Backend b, Req r) throws Fail {
		JsonObject o = mine(b, r, r.p("bookingId"));
		JsonObject s = new JsonObject();
		s.addProperty("btTitle", "分享给球友，得" + num(b.seed.getAsJsonObject("pointActions"), "Share") + "乐豆");
		s.addProperty("desc", "您已成功预订" + str(o, "bookName") + "，分享给球友一起来打球");
		s.addProperty("shareContent", str(o, "bookTime") + " " + str(o, "bookName"));
		s.addProperty("shareUrl", "http://www.golfbooking.example/move/Share?bookId=" + str(o, "bookId"));
		return Backend.array(s);
	}
}
