package backend;

import static backend.Backend.dbl;
import static backend.Backend.num;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** 首页和球场：活动列表、热门球场、球场详情、收藏状态、特惠球场、地图上附近的球场 */
class Courses {

	static void register(final Backend b) {
		b.api.put("BannerList", r -> campaigns(b));
		b.api.put("QueryHotClubs", r -> hotClubs(b, r.p("rid")));
		b.api.put("QueryClub", r -> detail(b, r.p("id")));
		b.api.put("IsGolferFav", r -> new JsonPrimitive(
				Backend.favs(b.auth(r)).contains(Backend.favKey(r.p("itemType"), r.p("itemId"))) ? "yes" : "no"));
		b.api.put("QueryWorth", r -> worth(b));
		b.api.put("RegionClubsByMap", r -> nearby(b, dbl(r.p("lng")), dbl(r.p("lat")), dbl(r.p("radius"))));
	}

	/** 活动列表：有去处（type 1 球场、2 网页）的广告 */
	private static JsonArray campaigns(Backend b) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray("ads")) {
			if (num(e.getAsJsonObject(), "type") > 0 && !str(e.getAsJsonObject(), "data").isEmpty()) {
				out.add(e.deepCopy());
			}
		}
		return out;
	}

	/** 城市(rid)的热门球场 {id,name}；rid 为空时全国 */
	private static JsonArray hotClubs(Backend b, String rid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.clubs) {
			JsonObject c = e.getAsJsonObject();
			if ((rid.isEmpty() || rid.equals(str(c, "rid"))) && extra(b, c).has("hot")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(c, "id"));
				o.addProperty("name", str(c, "name"));
				out.add(o);
			}
		}
		return out;
	}

	/** 球场详情：列表字段 + 详情字段（clubDetails 里没有的取 clubDetailDefaults） */
	private static JsonObject detail(Backend b, String id) throws Backend.Fail {
		JsonObject c = Backend.find(b.clubs, "id", id);
		if (c == null) {
			throw new Backend.Fail("球场不存在");
		}
		JsonObject o = view(b, c);
		merge(o, b.seed.getAsJsonObject("clubDetailDefaults"));
		merge(o, extra(b, c));
		o.remove("hot");
		return o;
	}

	/** 有优惠的球场，优惠比例大的在前；比例 15% 以上五星，其余四星 */
	private static JsonArray worth(Backend b) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.clubs) {
			if (num(e.getAsJsonObject(), "discountFull") > 0) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparingDouble(c -> -ratio(c)));
		JsonArray out = new JsonArray();
		for (JsonObject c : list) {
			JsonObject o = new JsonObject();
			o.addProperty("star", ratio(c) >= 0.15 ? "5" : "4");
			o.addProperty("clubid", str(c, "id"));
			o.addProperty("reason", str(c, "couponInfo").isEmpty() ? "18洞立减" + num(c, "discountFull") + "元" : str(c, "couponInfo"));
			o.addProperty("name", str(c, "name"));
			o.addProperty("teeprice", (num(c, "costFull") - num(c, "discountFull")) + "/人");
			o.addProperty("oprice", "￥" + num(c, "costFull"));
			o.addProperty("url", str(c, "imageUrl"));
			out.add(o);
		}
		return out;
	}

	private static double ratio(JsonObject c) {
		return num(c, "costFull") == 0 ? 0 : (double) num(c, "discountFull") / num(c, "costFull");
	}

	/** 离 (lng,lat) radius 米以内的球场，近的在前 */
	private static JsonArray nearby(Backend b, final double lng, final double lat, double radius) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.clubs) {
			JsonObject c = e.getAsJsonObject();
			if (metres(c, lng, lat) <= radius) {
				list.add(view(b, c));
			}
		}
		list.sort(Comparator.comparingDouble(c -> metres(c, lng, lat)));
		return Backend.page(list, 0, 0);
	}

	private static double metres(JsonObject c, double lng, double lat) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(dbl(str(c, "lat")));
		double dLng = Math.toRadians(dbl(str(c, "lng")) - lng);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	/** 列表里的球场对象：clubDefaults + 球场字段，不含 courses */
	private static JsonObject view(Backend b, JsonObject c) {
		JsonObject o = b.seed.getAsJsonObject("clubDefaults").deepCopy();
		merge(o, c);
		o.remove("courses");
		return o;
	}

	private static JsonObject extra(Backend b, JsonObject c) {
		JsonObject d = b.seed.getAsJsonObject("clubDetails").getAsJsonObject(str(c, "id"));
		return d == null ? new JsonObject() : d;
	}

	private static void merge(JsonObject to, JsonObject from) {
		for (Map.Entry<String, JsonElement> f : from.entrySet()) {
			to.add(f.getKey(), f.getValue().deepCopy());
		}
	}
}
