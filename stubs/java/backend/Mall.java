package backend;

import static backend.Backend.array;
import static backend.Backend.dbl;
import static backend.Backend.find;
import static backend.Backend.num;
import static backend.Backend.page;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 商城（seed.json 的 mall）：商品详情和规格、店铺、城市的店铺列表、限时秒杀、每日特惠、下单前算价。
 * 规格（SKU）：商品的 skuItems 是规格及其取值，skus 各有 attrs（规格id → 取值id）、价格和库存；
 * 没写 skuItems 的商品只有一个规格“标准”，价格和库存就是商品的 price、stock。
 * 秒杀商品有 seckill：startIn/endIn 为开始、结束时刻离后端启动的分钟数，sold 为已售件数。
 * 下单（DrCreateBooking、秒杀 SkCreateBooking、每日特惠 SubmitDailyDeal）进 Booking 的订单表（type PRODUCT、SECKILL；
 * 每日特惠也是 PRODUCT），扣掉库存；这些订单另有 skuId（每日特惠没有）、收货地址 address 和 productStatus（实物 P_WAIT_SEND 待发货，
 * 到店使用的 V_UNUSE 未使用；付款后应用才显示），players 为收货人。乐券为 Booking 乐券表里 itemType 为 PRODUCT 的。
 */
class Mall {

	static void register(final Backend b) {
		final JsonObject mall = b.seed.getAsJsonObject("mall");
		final JsonArray products = mall.getAsJsonArray("products");
		long start = System.currentTimeMillis();
		for (JsonElement e : products) {
			JsonObject p = e.getAsJsonObject();
			if (!p.has("skuItems")) {
				p.add("skuItems", JsonParser.parseString(
						"[{\"itemPid\":\"0\",\"itemPname\":\"规格\",\"itemMsg\":[{\"itemId\":\"0\",\"itemName\":\"标准\"}]}]"));
				JsonObject sku = new JsonObject();
				sku.addProperty("skuId", str(p, "productId") + "-0");
				sku.add("attrs", JsonParser.parseString("{\"0\":\"0\"}"));
				sku.addProperty("price", num(p, "price"));
				sku.addProperty("stock", num(p, "stock"));
				p.add("skus", array(sku));
			}
			if (p.has("seckill")) {
				JsonObject k = p.getAsJsonObject("seckill");
				p.addProperty("startTime", String.valueOf(start + num(k, "startIn") * 60000L));
				p.addProperty("endTime", String.valueOf(start + num(k, "endIn") * 60000L));
			}
		}
		b.api.put("DrGetShopProductDetail", r -> array(detail(mall, product(products, r.p("productId"), false))));
		b.api.put("SkGetSkProductDetail", r -> array(detail(mall, product(products, r.p("productId"), true))));
		b.api.put("DrGetShopProductInfoByAttr", r -> skus(product(products, r.p("productId"), false), r));
		b.api.put("SkGetSkProductInfoByAttr", r -> skus(product(products, r.p("productId"), true), r));
		b.api.put("DrGetShop", r -> array(shop(mall, r.p("shopId"))));
		b.api.put("DrGetProductByCategory", r -> shopProducts(mall, r));
		b.api.put("DrGetShopList", r -> shops(mall, r));
		b.api.put("SkGetSkProductList", r -> seckillList(products, r));
		b.extras.put("SkGetSkProductList", r -> {
			JsonObject o = new JsonObject();
			o.add("slogan", mall.get("seckillSlogan"));
			return o;
		});
		b.api.put("DrCreateBookingForPrice", r -> price(b, products, r));
		b.api.put("QueryCouponForProduct", r -> array(Booking.coupons(b, b.auth(r), "PRODUCT", amount(products, r))));
		b.api.put("DrCreateBooking", r -> order(b, mall, r, false));
		b.api.put("SkCreateBooking", r -> order(b, mall, r, true));
		b.api.put("QueryDailyDeal", r -> dailyDeal(mall));
		b.api.put("SubmitDailyDeal", r -> dailyDealOrder(b, mall, r));
	}

	/** 商品；seckill 为 true 时须是秒杀商品 */
	private static JsonObject product(JsonArray products, String id, boolean seckill) throws Backend.Fail {
		JsonObject p = find(products, "productId", id);
		if (p == null || (seckill && !p.has("seckill"))) {
			throw new Backend.Fail("商品不存在");
		}
		return p;
	}

	private static JsonObject detail(JsonObject mall, JsonObject p) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "productId", "shopId", "name", "tags", "introduction", "note", "oldPrice", "skuItems" }) {
			o.add(k, p.has(k) ? p.get(k) : new JsonPrimitive(""));
		}
		JsonObject shop = find(mall.getAsJsonArray("shops"), "shopId", str(p, "shopId"));
		o.addProperty("shopName", shop == null ? "" : str(shop, "name"));
		int low = Integer.MAX_VALUE, high = 0;
		for (JsonElement e : p.getAsJsonArray("skus")) {
			low = Math.min(low, num(e.getAsJsonObject(), "price"));
			high = Math.max(high, num(e.getAsJsonObject(), "price"));
		}
		o.addProperty("lowPrice", low);
		o.addProperty("highPrice", high);
		o.addProperty("price", low);
		o.addProperty("stock", stock(p));
		o.addProperty("limitNum", num(p, "limitNum"));
		o.addProperty("isLimit", num(p, "limitNum") > 0);
		o.addProperty("isOnlyOnce", false);
		o.addProperty("isPhysical", physical(p));
		o.add("gallerys", array(p.get("url")));
		o.add("squUrl", p.get("url"));
		o.addProperty("shareUrl", "http://static.golfbooking.example/2.3/app/mall/product.html?productId=" + str(p, "productId"));
		seckill(o, p);
		return o;
	}

	/** 秒杀商品的状态、时间（毫秒数）、剩余和已售件数 */
	private static void seckill(JsonObject o, JsonObject p) {
		if (!p.has("seckill")) {
			return;
		}
		long now = System.currentTimeMillis();
		String status = now < Long.parseLong(str(p, "startTime")) ? "READY"
				: now >= Long.parseLong(str(p, "endTime")) ? "FINISH" : stock(p) == 0 ? "OUT" : "GO";
		o.addProperty("btStatus", status);
		o.addProperty("startTime", str(p, "startTime"));
		o.addProperty("endTime", str(p, "endTime"));
		o.addProperty("nowTime", String.valueOf(now));
		o.addProperty("qty", stock(p));
		o.addProperty("numUsed", num(p, "sold"));
	}

	private static int stock(JsonObject p) {
		int n = 0;
		for (JsonElement e : p.getAsJsonArray("skus")) {
			n += num(e.getAsJsonObject(), "stock");
		}
		return n;
	}

	private static boolean physical(JsonObject p) {
		return !p.has("isPhysical") || p.get("isPhysical").getAsBoolean();
	}

	/** 所选规格值（pId=vId，pId2=vId2；未选的为空，不限）对应的 SKU：价格和库存 */
	private static JsonArray skus(JsonObject p, Backend.Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("skus")) {
			JsonObject s = e.getAsJsonObject(), attrs = s.getAsJsonObject("attrs");
			if ((r.p("vId").isEmpty() || r.p("vId").equals(str(attrs, r.p("pId"))))
					&& (r.p("vId2").isEmpty() || r.p("vId2").equals(str(attrs, r.p("pId2"))))) {
				JsonObject o = new JsonObject();
				o.add("productId", p.get("productId"));
				o.add("name", p.get("name"));
				o.add("squUrl", p.get("url"));
				o.addProperty("isPhysical", physical(p));
				o.addProperty("limitNum", num(p, "limitNum"));
				o.add("skuId", s.get("skuId"));
				o.add("price", s.get("price"));
				o.add("stock", s.get("stock"));
				out.add(o);
			}
		}
		return out;
	}

	/** 店铺及其商品分类（店里有商品的分类，按商城分类的顺序） */
	private static JsonObject shop(JsonObject mall, String shopId) throws Backend.Fail {
		JsonObject s = find(mall.getAsJsonArray("shops"), "shopId", shopId);
		if (s == null) {
			throw new Backend.Fail("店铺不存在");
		}
		JsonObject o = s.deepCopy();
		o.remove("rid");
		JsonArray categories = new JsonArray();
		for (JsonElement c : mall.getAsJsonArray("categories")) {
			String code = str(c.getAsJsonObject(), "cCode");
			if (!inShop(mall, shopId, code).isEmpty()) {
				JsonObject category = new JsonObject();
				category.addProperty("ccode", code);
				category.addProperty("code", code);
				category.add("name", c.getAsJsonObject().get("cName"));
				category.addProperty("url", "");
				category.addProperty("selectUrl", "");
				categories.add(category);
			}
		}
		o.add("categoryList", categories);
		return o;
	}

	private static List<JsonObject> inShop(JsonObject mall, String shopId, String cCode) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : mall.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "shopId").equals(shopId) && !cCode.isEmpty() && str(p, "cCode").equals(cCode)) {
				list.add(p);
			}
		}
		return list;
	}

	/** 店铺一个分类的商品，page 从 0 起，每页 count（不传为 10）件 */
	private static JsonArray shopProducts(JsonObject mall, Backend.Req r) throws Backend.Fail {
		shop(mall, r.p("shopId"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : inShop(mall, r.p("shopId"), r.p("ccode"))) {
			JsonObject d = detail(mall, p), o = new JsonObject();
			for (String k : new String[] { "productId", "name", "tags", "squUrl", "lowPrice", "highPrice" }) {
				o.addProperty(k.equals("squUrl") ? "url" : k, str(d, k));
			}
			list.add(o);
		}
		int count = r.p("count").isEmpty() ? 10 : (int) dbl(r.p("count"));
		return page(list, (int) dbl(r.p("page")) * count, count);
	}

	/** 城市 rid 的店铺；type 5、6 按离 lng/lat 的距离排序，其他按推荐（seed 的顺序）；page 从 0 起 */
	private static JsonArray shops(JsonObject mall, Backend.Req r) {
		final double lng = dbl(r.p("lng")), lat = dbl(r.p("lat"));
		int type = (int) dbl(r.p("type")), count = (int) dbl(r.p("count"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : mall.getAsJsonArray("shops")) {
			JsonObject s = e.getAsJsonObject();
			if (r.p("rid").isEmpty() || r.p("rid").equals(str(s, "rid"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "shopId", "name", "bgUrl", "aboutText", "lng", "lat" }) {
					o.add(k, s.get(k));
				}
				list.add(o);
			}
		}
		if ((type == 5 || type == 6) && (lng != 0 || lat != 0)) {
			list.sort(Comparator.comparingDouble(s -> Math.hypot(dbl(str(s, "lng")) - lng, dbl(str(s, "lat")) - lat)));
		}
		return page(list, (int) dbl(r.p("page")) * count, count);
	}

	/** 秒杀商品，page 从 0 起 */
	private static JsonArray seckillList(JsonArray products, Backend.Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : products) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("seckill")) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "productId", "name", "tags", "url", "price", "oldPrice" }) {
					o.add(k, p.get(k));
				}
				seckill(o, p);
				list.add(o);
			}
		}
		int count = (int) dbl(r.p("count"));
		return page(list, (int) dbl(r.p("page")) * count, count);
	}

	/** 商品的 SKU：没传 skuId 而只有一个规格时就是它 */
	private static JsonObject sku(JsonObject p, String skuId) {
		JsonArray skus = p.getAsJsonArray("skus");
		return skuId.isEmpty() && skus.size() == 1 ? skus.get(0).getAsJsonObject() : find(skus, "skuId", skuId);
	}

	/** 乐券门槛看的金额：所选 SKU 的单价 × 数量（算不出时为 0） */
	private static int amount(JsonArray products, Backend.Req r) throws Backend.Fail {
		JsonObject sku = sku(product(products, r.p("productId"), false), r.p("skuId"));
		return sku == null ? 0 : num(sku, "price") * (int) dbl(r.p("userProductQty"));
	}

	/**
	 * 下单前算价：所选 SKU 的单价 × 数量（须在库存和限购之内，秒杀须在进行中），
	 * 减去所选乐券（须是用户这次能用的商城乐券，抵扣不超过总价），bUseCredits 时再用余额抵扣。
	 */
	private static JsonObject price(Backend b, JsonArray products, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject p = product(products, r.p("encryptedProductId"), false);
		JsonObject sku = sku(p, r.p("encryptedSkuId"));
		int qty = (int) dbl(r.p("userProductQty")), limit = num(p, "limitNum");
		JsonObject status = new JsonObject();
		seckill(status, p);
		if (sku == null) {
			throw new Backend.Fail("请选择商品规格");
		} else if (p.has("seckill") && !str(status, "btStatus").equals("GO")) {
			throw new Backend.Fail("不在秒杀时间内");
		} else if (qty < 1 || qty > num(sku, "stock")) {
			throw new Backend.Fail("库存不足");
		} else if (limit > 0 && qty > limit) {
			throw new Backend.Fail("该商品限购" + limit + "件");
		}
		int total = num(sku, "price") * qty, coupon = 0;
		if (!r.p("couponRecordId").isEmpty()) {
			JsonObject c = find(Booking.coupons(b, u, "PRODUCT", total).getAsJsonObject().getAsJsonArray("canMsg"), "recordEncryptId",
					r.p("couponRecordId"));
			if (c == null) {
				throw new Backend.Fail("该乐券不能用于本订单");
			}
			coupon = Math.min(num(c, "cost"), total);
		}
		int credit = Boolean.parseBoolean(r.p("bUseCredits")) ? Math.min(num(u, "credit"), total - coupon) : 0;
		return quote(num(sku, "price"), total, coupon, credit);
	}

	private static JsonObject quote(int unit, int total, int coupon, int credit) {
		JsonObject o = new JsonObject();
		o.addProperty("unitCost", unit);
		o.addProperty("totalCost", total);
		o.addProperty("couponCost", coupon);
		o.addProperty("creditUsed", credit);
		o.addProperty("realCost", total - coupon);
		o.addProperty("upfrontCost", total - coupon);
		o.addProperty("cash", total - coupon - credit);
		for (String k : new String[] { "discount", "cheapTotal", "pointTotal", "addPoint", "cashBack" }) {
			o.addProperty(k, 0);
		}
		o.addProperty("bookId", "");
		return o;
	}

	/** 商城下单（秒杀商品走 SkCreateBooking）：按算价建订单，扣 SKU 库存，秒杀加已售件数，用掉乐券 */
	private static JsonObject order(Backend b, JsonObject mall, Backend.Req r, boolean seckill) throws Backend.Fail {
		JsonArray products = mall.getAsJsonArray("products");
		JsonObject p = product(products, r.p("encryptedProductId"), seckill);
		JsonObject q = price(b, products, r);
		if (physical(p) && r.p("address").isEmpty()) {
			throw new Backend.Fail("请填写收货地址");
		}
		JsonObject sku = sku(p, r.p("encryptedSkuId"));
		int qty = (int) dbl(r.p("userProductQty"));
		JsonObject shop = find(mall.getAsJsonArray("shops"), "shopId", str(p, "shopId"));
		JsonObject o = book(b, r, q, seckill ? "SECKILL" : "PRODUCT", str(p, "productId"), str(p, "name"),
				shop == null ? "" : str(shop, "name"), qty);
		o.add("skuId", sku.get("skuId"));
		o.addProperty("productStatus", physical(p) ? "P_WAIT_SEND" : "V_UNUSE");
		sku.addProperty("stock", num(sku, "stock") - qty);
		if (p.has("seckill")) {
			p.addProperty("sold", num(p, "sold") + qty);
		}
		JsonObject coupon = find(Booking.list(b, "coupons"), "recordEncryptId", r.p("couponRecordId"));
		if (coupon != null && num(q, "couponCost") > 0) {
			coupon.addProperty("status", "-2");
		}
		return q;
	}

	/**
	 * 新订单（Booking 顶部注释的形状），扣余额；要线上付款时待付款，q 加上订单号和支付参数（支付宝订单串、微信 tenpay）即为应答。
	 * 返回订单。
	 */
	private static JsonObject book(Backend b, Backend.Req r, JsonObject q, String type, String itemId, String name, String shop,
			int qty) throws Backend.Fail {
		JsonObject u = b.auth(r);
		if (!r.p("shippingPhone").matches("1\\d{10}")) {
			throw new Backend.Fail("请输入正确的手机号");
		}
		String bookId = "B" + (100001 + b.bookings.size());
		LocalDateTime now = LocalDateTime.now();
		long at = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("bookId", bookId);
		o.addProperty("encryptedGolferId", str(u, "encryptedGolferId"));
		o.addProperty("type", type);
		o.addProperty("status", num(q, "cash") > 0 ? "WAIT_PAY" : "COMPLETE");
		o.addProperty("itemId", itemId);
		o.addProperty("bookName", name);
		o.addProperty("bookShop", shop);
		o.addProperty("bookTime", String.format("%d年%d月%d日 %02d:%02d", now.getYear(), now.getMonthValue(), now.getDayOfMonth(),
				now.getHour(), now.getMinute()));
		o.addProperty("date", at);
		o.addProperty("created", at);
		o.addProperty("bookQty", qty);
		o.addProperty("players", r.p("shippingName"));
		o.addProperty("phone", r.p("shippingPhone"));
		o.addProperty("address", r.p("address"));
		for (String k : new String[] { "unitCost", "couponCost", "creditUsed", "pointTotal", "cash" }) {
			o.add(k, q.get(k));
		}
		o.add("totalPrice", q.get("totalCost"));
		o.addProperty("couponRecordId", r.p("couponRecordId"));
		b.bookings.add(o);
		u.addProperty("credit", num(u, "credit") - num(q, "creditUsed"));
		q.addProperty("bookId", bookId);
		q.addProperty("confirmId", bookId);
		if (str(o, "status").equals("WAIT_PAY")) {
			Booking.paySign(b, bookId).entrySet().forEach(e -> q.add(e.getKey(), e.getValue()));
		}
		return o;
	}

	/** 今日特惠：第一个还有库存的；没有时 msg 为 [""] */
	private static JsonArray dailyDeal(JsonObject mall) {
		for (JsonElement e : mall.getAsJsonArray("dailyDeals")) {
			if (num(e.getAsJsonObject(), "stock") > 0) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.remove("stock");
				return array(o);
			}
		}
		return array(new JsonPrimitive(""));
	}

	/** 每日特惠下单：须有收货地址，每人一份（未取消的订单），扣一件库存，按特价建订单，店铺为特惠的提供商（provider） */
	private static JsonObject dailyDealOrder(Backend b, JsonObject mall, Backend.Req r) throws Backend.Fail {
		JsonObject d = find(mall.getAsJsonArray("dailyDeals"), "encryptedProductId", r.p("encryptedProductId"));
		if (d == null || num(d, "stock") < 1) {
			throw new Backend.Fail("今日特惠已售完");
		} else if (r.p("address").isEmpty()) {
			throw new Backend.Fail("请填写收货地址");
		}
		String gid = str(b.auth(r), "encryptedGolferId");
		for (JsonElement e : b.bookings) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "type").equals("PRODUCT") && str(o, "itemId").equals(str(d, "encryptedProductId"))
					&& str(o, "encryptedGolferId").equals(gid) && !str(o, "status").equals("CANCEL")) {
				throw new Backend.Fail("每人限购一份，您已购买过今日特惠");
			}
		}
		JsonObject q = quote(num(d, "price"), num(d, "price"), 0, 0);
		book(b, r, q, "PRODUCT", str(d, "encryptedProductId"), str(d, "name"), str(d, "provider"), 1).addProperty("productStatus", "P_WAIT_SEND");
		d.addProperty("stock", num(d, "stock") - 1);
		return q;
	}
}
