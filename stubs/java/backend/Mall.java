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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 商城（seed.json 的 mall）：商品详情和规格、店铺、城市的店铺列表、限时秒杀、每日特惠、下单前算价。
 * 规格（SKU）：商品的 skuItems 是规格及其取值，skus 各有 attrs（规格id → 取值id）、价格和库存；
 * 没写 skuItems 的商品只有一个规格“标准”，价格和库存就是商品的 price、stock。
 * 秒杀商品有 seckill：startIn/endIn 为开始、结束时刻离后端启动的分钟数，sold 为已售件数。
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
		b.api.put("QueryDailyDeal", r -> dailyDeal(mall));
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

	/**
	 * 下单前算价：所选 SKU 的单价 × 数量（须在库存和限购之内，秒杀须在进行中），bUseCredits 时用余额抵扣。
	 * 优惠券（couponRecordId）由订单部分的乐券接入，这里还不能用。
	 */
	private static JsonObject price(Backend b, JsonArray products, Backend.Req r) throws Backend.Fail {
		JsonObject u = b.auth(r);
		JsonObject p = product(products, r.p("encryptedProductId"), false);
		JsonArray skus = p.getAsJsonArray("skus");
		JsonObject sku = r.p("encryptedSkuId").isEmpty() && skus.size() == 1 ? skus.get(0).getAsJsonObject()
				: find(skus, "skuId", r.p("encryptedSkuId"));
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
		} else if (!r.p("couponRecordId").isEmpty()) {
			throw new Backend.Fail("暂不支持使用优惠券");
		}
		int total = num(sku, "price") * qty;
		int credit = Boolean.parseBoolean(r.p("bUseCredits")) ? Math.min(num(u, "credit"), total) : 0;
		JsonObject o = new JsonObject();
		o.addProperty("unitCost", num(sku, "price"));
		o.addProperty("totalCost", total);
		o.addProperty("couponCost", 0);
		o.addProperty("creditUsed", credit);
		for (String k : new String[] { "cash", "realCost", "upfrontCost" }) {
			o.addProperty(k, total - credit);
		}
		for (String k : new String[] { "discount", "cheapTotal", "pointTotal", "addPoint", "cashBack" }) {
			o.addProperty(k, 0);
		}
		o.addProperty("bookId", "");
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
}
