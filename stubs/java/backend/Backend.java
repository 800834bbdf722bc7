package backend;

import com.elridor.util.DesEncrypter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 本地后端：代替应用的服务器。应用通过 JVM 的 http.proxyHost/http.proxyPort 把本服务当作 HTTP 代理，
 * 代码里的地址（www.golfbooking.example 的 /api/v1/ 接口，static.golfbooking.example 的网页和图片）保持不变。
 * 状态在内存里，由 seed.json 初始化；每个接口按请求和状态计算应答。
 * 应答格式 {"status":"#S","msg":...}，出错时 {"status":"#F","msg":"错误信息"}；
 * POST 的表单字段 result 用 DesEncrypter 解密，应用那边解密 msg 的接口把 msg 加密。
 */
public class Backend {

	/** 一个接口：由请求算出 msg，出错抛 Fail */
	interface Api {
		JsonElement call(Req r) throws Fail;
	}

	/** 业务错误，消息就是给用户看的 msg */
	static class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	/** 请求参数：GET 的查询串和 POST 解密后的 JSON */
	static class Req {
		final Map<String, String> query;
		final JsonObject body;
		/** multipart 上传的文件部分：字段名 -> 内容（文件名在 body 的同名字段） */
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(Map<String, String> query, JsonObject body) {
			this.query = query;
			this.body = body;
		}

		/** 参数值；缺少或为文本 "null" 时为 "" */
		String p(String key) {
			String v = query.containsKey(key) ? query.get(key) : str(body, key);
			return v == null || v.equals("null") ? "" : v.trim();
		}
	}

	private static final String DEFAULT_RID = "1";
	private static final String[] FEED_KEYS = { "mainTitle", "subTitle", "itemId", "pic", "currentPrice", "originalPrice",
			"currentUnit", "originalUnit", "dataAndroid", "packageAndroid", "amcId", "bookType" };

	private final HttpServer server;
	final JsonObject seed;
	final JsonArray users, clubs, products, packages, bookings;
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Api> api = new HashMap<String, Api>();
	/** 接口应答里 msg 以外的顶层字段：由请求算出一个对象，其字段并入应答 */
	final Map<String, Api> extras = new HashMap<String, Api>();
	/** 上传的文件：路径 -> 内容 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	private Backend(int port) throws IOException {
		seed = load();
		users = seed.getAsJsonArray("users");
		clubs = seed.getAsJsonArray("clubs");
		products = seed.getAsJsonObject("mall").getAsJsonArray("products");
		packages = seed.getAsJsonObject("travel").getAsJsonArray("packages");
		bookings = seed.getAsJsonArray("bookings");
		for (JsonElement u : users) {
			issueIds(u.getAsJsonObject());
		}
		// 首页、城市、球场
		api.put("QueryAppMainConfig", this::appMainConfig);
		api.put("Banners", r -> ads(r.p("location")));
		api.put("Regions", r -> seed.get("regions"));
		api.put("RegionClubs", this::regionClubs);
		api.put("QueryClubs", this::clubNames);
		api.put("QueryClubsAny", this::clubNames);
		api.put("GolferArea", this::golferArea);
		api.put("GolferFavourate", this::favourite);
		// 旅游、商城
		api.put("QueryTravelMain", this::travelMain);
		Travel.register(this);
		api.put("DrGetMallProductCatetory", r -> seed.getAsJsonObject("mall").get("categories"));
		api.put("DrGetMallProducts", this::mallProducts);
		// 账号
		api.put("GolferLogin", encrypted(this::login));
		api.put("GolferLoginByPhonePromo", encrypted(this::loginByCode));
		api.put("GolferRefresh", encrypted(r -> profile(auth(r))));
		api.put("SendPhoneCode", r -> sendCode(r, 0));
		api.put("GetVoiceVerifyCodeByPhone", r -> sendCode(r, 0));
		api.put("SendPhoneCodeForRegister", r -> sendCode(r, -1));
		api.put("GolferResetPassByValidPhone", r -> sendCode(r, 1));
		api.put("GolferResetPassByVoicePhone", r -> sendCode(r, 1));
		api.put("GolferSignUpByPhone", this::signUp);
		api.put("GolferResetPassBySubPhone", this::resetPassword);
		Points.register(this);
		Accounts.register(this);
		Courses.register(this);
		Booking.register(this);
		Events.register(this);
		Mall.register(this);
		AboutMy.register(this);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** 在 127.0.0.1 上启动；port 为 0 时用任一空闲端口 */
	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近发给该号码的验证码（代替用户收到的短信或语音），没有时为 null */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Backend listening on 127.0.0.1:" + backend.port());
	}

	private static JsonObject load() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/data/seed.json");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type;
		byte[] out;
		if (path.startsWith("/api/v1/") || api.containsKey(path)) {
			String name = path.startsWith("/api/v1/") ? path.substring(8) : path;
			Api a = api.get(name);
			JsonObject envelope;
			if (a == null) {
				code = 404;
				envelope = envelope("#F", new JsonPrimitive("未知接口：" + name));
			} else {
				try {
					Req req = request(ex);
					envelope = envelope("#S", a.call(req));
					if (extras.containsKey(name)) {
						for (Map.Entry<String, JsonElement> f : extras.get(name).call(req).getAsJsonObject().entrySet()) {
							envelope.add(f.getKey(), f.getValue());
						}
					}
				} catch (Fail f) {
					envelope = envelope("#F", new JsonPrimitive(f.getMessage()));
				} catch (RuntimeException e) {
					e.printStackTrace();
					envelope = envelope("#F", new JsonPrimitive("服务器出错了"));
				}
			}
			type = "application/json;charset=UTF-8";
			out = envelope.toString().getBytes(StandardCharsets.UTF_8);
		} else if (files.containsKey(path)) {
			type = URLConnection.guessContentTypeFromName(path);
			out = files.get(path);
		} else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
			type = "image/png";
			out = png(0x808080 | (path.hashCode() & 0x7f7f7f));
		} else {
			type = "text/html;charset=UTF-8";
			out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>高尔夫</title></head><body><h3>"
					+ path.replace("<", "&lt;") + "</h3><p>本地页面</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : out.length);
		if (!head) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	private static JsonObject envelope(String status, JsonElement msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.add("msg", msg);
		return o;
	}

	private static Req request(HttpExchange ex) throws Fail {
		JsonObject body = new JsonObject();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery(), true);
		try {
			byte[] raw = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				return multipart(raw, type.substring(type.indexOf("boundary=") + 9), new Req(query, body));
			}
			String text = new String(raw, StandardCharsets.UTF_8);
			String result = form(text, false).get("result");
			if (result != null) {
				body = JsonParser.parseString(DesEncrypter.getInstance().decrypt(result)).getAsJsonObject();
			} else if (text.startsWith("{")) {
				body = JsonParser.parseString(text).getAsJsonObject();
			} else {
				form(text, false).forEach(body::addProperty); // 支付方的付款通知：普通表单
			}
		} catch (Exception e) {
			throw new Fail("请求数据无法解析");
		}
		return new Req(query, body);
	}

	/** multipart/form-data：文本字段放进 body，文件放进 files，其文件名放进 body 的同名字段 */
	private static Req multipart(byte[] raw, String boundary, Req r) {
		Pattern header = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
		for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = header.matcher(split < 0 ? "" : part.substring(0, split));
			if (!m.find()) {
				continue;
			}
			byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(3) != null) {
				r.files.put(m.group(1), data);
				r.body.addProperty(m.group(1), m.group(3));
			} else {
				r.body.addProperty(m.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
		return r;
	}

	/** 解析 a=1&b=2；查询串的值未经编码，'+' 保持原样 */
	private static Map<String, String> form(String s, boolean query) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String v = i < 0 ? "" : kv.substring(i + 1);
			try {
				v = URLDecoder.decode(query ? v.replace("+", "%2B") : v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// 不是合法的 %XX 编码，按原文
			}
			m.put(i < 0 ? kv : kv.substring(0, i), v);
		}
		return m;
	}

	/** msg 为 JSON 文本的 DES 密文（应用里 CryptoUtil.decrypt 的那些接口） */
	static Api encrypted(final Api a) {
		return r -> {
			String text = a.call(r).toString();
			try {
				return new JsonPrimitive(DesEncrypter.getInstance().encrypt(text));
			} catch (Exception e) {
				throw new Fail("加密失败");
			}
		};
	}

	// ---------------------------------------------------------------- 首页、城市、球场

	private JsonElement appMainConfig(Req r) {
		JsonObject user = userOf(r);
		JsonObject feed = seed.getAsJsonObject("feed");
		JsonObject main = new JsonObject();
		main.add("bannerMsg", feedItems(feed.getAsJsonArray("banners"), r, user));
		main.add("listMsg", feedItems(feed.getAsJsonArray("rows"), r, user));
		return array(main);
	}

	/** 首页条目：按城市过滤，价格取自所指的球场/旅游/商品，收藏状态取自当前用户 */
	private JsonArray feedItems(JsonArray source, Req r, JsonObject user) {
		String rid = r.p("rid").isEmpty() ? DEFAULT_RID : r.p("rid");
		JsonArray out = new JsonArray();
		for (JsonElement e : source) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (!matches(o, "rid", rid) || !matches(o, "city", r.p("city"))) {
				continue;
			}
			JsonObject item = item(str(o, "bookType"), str(o, "itemId"));
			if (item != null) {
				boolean club = str(o, "bookType").equals("BOOKING");
				int now = club ? num(item, "costFull") - num(item, "discountFull") : num(item, "price");
				int old = club ? num(item, "costFull") : num(item, "oldPrice");
				o.addProperty("currentPrice", "¥" + now);
				o.addProperty("originalPrice", old > now ? "¥" + old : "");
				if (!o.has("pic")) {
					o.addProperty("pic", str(item, club ? "imageUrl" : "url"));
				}
			}
			for (String k : FEED_KEYS) {
				if (!o.has(k)) {
					o.addProperty(k, "");
				}
			}
			o.addProperty("dataType", num(o, "dataType"));
			o.addProperty("isCanClose", o.has("isCanClose") && o.get("isCanClose").getAsBoolean());
			o.addProperty("isFav", user != null && favs(user).contains(favKey(str(o, "bookType"), str(o, "itemId"))));
			out.add(o);
		}
		return out;
	}

	/** 条目没有该字段或为空时不限；请求没有该值时也不限 */
	private static boolean matches(JsonObject o, String key, String value) {
		return str(o, key).isEmpty() || value.isEmpty() || str(o, key).equals(value);
	}

	JsonObject item(String type, String id) {
		if (type.equals("BOOKING")) {
			return find(clubs, "id", id);
		} else if (type.equals("TOUR")) {
			return find(packages, "encryptedTravelId", id);
		} else if (type.equals("PRODUCT") || type.equals("SECKILL")) {
			return find(products, "productId", id);
		} else if (type.equals("EVENT")) {
			return find(seed.getAsJsonArray("matches"), "encryptedMatchId", id);
		}
		return null;
	}

	/** 广告位 location 的广告；没有时 msg 为 [""] */
	private JsonArray ads(String location) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("ads")) {
			if (str(e.getAsJsonObject(), "location").equals(location)) {
				out.add(e.getAsJsonObject().deepCopy());
			}
		}
		if (out.size() == 0) {
			out.add("");
		}
		return out;
	}

	/** 城市(rid)、子城市(city)下的球场；type 3/4 按价格升/降序，5/6 按离 lng/lat 的距离；page 从 0 起 */
	private JsonElement regionClubs(Req r) {
		String rid = r.p("rid"), city = r.p("city");
		final double lng = dbl(r.p("lng")), lat = dbl(r.p("lat"));
		int type = (int) dbl(r.p("type"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject defaults = seed.getAsJsonObject("clubDefaults");
		for (JsonElement e : clubs) {
			JsonObject c = e.getAsJsonObject();
			if ((rid.isEmpty() || rid.equals(str(c, "rid"))) && (city.isEmpty() || city.equals(str(c, "city")))) {
				JsonObject view = defaults.deepCopy();
				for (Map.Entry<String, JsonElement> f : c.entrySet()) {
					view.add(f.getKey(), f.getValue().deepCopy());
				}
				view.remove("courses");
				list.add(view);
			}
		}
		if (type == 3) {
			list.sort(Comparator.comparingInt(Backend::price));
		} else if (type == 4) {
			list.sort(Comparator.comparingInt(c -> price(c) == Integer.MAX_VALUE ? 1 : -price(c)));
		} else if ((type == 5 || type == 6) && (lng != 0 || lat != 0)) {
			list.sort(Comparator.comparingDouble(c -> Math.hypot(dbl(str(c, "lng")) - lng, dbl(str(c, "lat")) - lat)));
		}
		return page(list, (int) dbl(r.p("page")) * (int) dbl(r.p("count")), (int) dbl(r.p("count")));
	}

	/** 18洞价（没有时 9洞价）减去优惠；没有价格的排最后 */
	private static int price(JsonObject c) {
		if (num(c, "costFull") > 0) {
			return num(c, "costFull") - num(c, "discountFull");
		}
		return num(c, "costHalf") > 0 ? num(c, "costHalf") - num(c, "discountHalf") : Integer.MAX_VALUE;
	}

	/** 球场简表 {id,name}：按 rid 和球场名关键字 clubName 过滤 */
	private JsonElement clubNames(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : clubs) {
			JsonObject c = e.getAsJsonObject();
			if ((r.p("rid").isEmpty() || r.p("rid").equals(str(c, "rid"))) && str(c, "name").contains(r.p("clubName"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(c, "id"));
				o.addProperty("name", str(c, "name"));
				out.add(o);
			}
		}
		return out;
	}

	private JsonElement golferArea(Req r) throws Fail {
		JsonObject u = auth(r);
		u.addProperty("lng", r.p("lng"));
		u.addProperty("lat", r.p("lat"));
		return new JsonPrimitive("ok");
	}

	/** 收藏开关：已收藏则取消 (del_ok)，否则收藏 (add_ok) */
	private JsonElement favourite(Req r) throws Fail {
		JsonObject u = auth(r);
		if (r.p("itemType").isEmpty() || r.p("itemId").isEmpty()) {
			throw new Fail("收藏的内容不存在");
		}
		JsonPrimitive key = favKey(r.p("itemType"), r.p("itemId"));
		if (favs(u).remove(key)) {
			return new JsonPrimitive("del_ok");
		}
		favs(u).add(key);
		return new JsonPrimitive("add_ok");
	}

	static JsonArray favs(JsonObject u) {
		if (!u.has("favs")) {
			u.add("favs", new JsonArray());
		}
		return u.getAsJsonArray("favs");
	}

	static JsonPrimitive favKey(String type, String id) {
		return new JsonPrimitive(type + ":" + id);
	}

	// ---------------------------------------------------------------- 旅游、商城

	/** 旅游首页：轮播图和各分组的线路，请求城市(rid)的线路排在前面 */
	private JsonElement travelMain(Req r) {
		final String rid = r.p("rid");
		JsonObject travel = seed.getAsJsonObject("travel");
		JsonArray groups = new JsonArray();
		for (JsonElement g : travel.getAsJsonArray("groups")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : packages) {
				if (num(e.getAsJsonObject(), "type") == num(group, "type")) {
					list.add(e.getAsJsonObject());
				}
			}
			list.sort(Comparator.comparingInt(p -> !rid.isEmpty() && rid.equals(str(p, "rid")) ? 0 : 1));
			JsonArray items = new JsonArray();
			for (JsonObject p : list) {
				JsonObject item = new JsonObject();
				for (String k : new String[] { "name", "desc", "encryptedTravelId", "url", "price" }) {
					item.add(k, p.get(k));
				}
				items.add(item);
			}
			group.add("travelItem", items);
			groups.add(group);
		}
		JsonObject main = new JsonObject();
		main.add("topGallerys", travel.get("gallery"));
		main.add("travelMain", groups);
		return array(main);
	}

	/** 分类 cCode 的商品，page 从 1 起 */
	private JsonElement mallProducts(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : products) {
			if (r.p("cCode").isEmpty() || r.p("cCode").equals(str(e.getAsJsonObject(), "cCode"))) {
				list.add(e.getAsJsonObject());
			}
		}
		int count = (int) dbl(r.p("count"));
		return page(list, (Math.max(1, (int) dbl(r.p("page"))) - 1) * count, count);
	}

	// ---------------------------------------------------------------- 账号

	private JsonElement login(Req r) throws Fail {
		JsonObject u = user(r.p("email"));
		if (u == null) {
			throw new Fail("该用户不存在");
		}
		if (str(u, "password").isEmpty() || !str(u, "password").equals(r.p("pwd"))) {
			throw new Fail("用户名或密码错误");
		}
		u.addProperty("deviceToken", r.p("deviceToken"));
		return profile(u);
	}

	/** 手机号 + 验证码登录（新号码即注册），或手机号 + 已发的 apiKey 自动登录 */
	private JsonElement loginByCode(Req r) throws Fail {
		String phone = phone(r);
		JsonObject u = user(phone);
		if (!r.p("code").isEmpty()) {
			if (!r.p("code").equals(codes.get(phone))) {
				throw new Fail("验证码错误");
			}
			codes.remove(phone);
			if (u == null) {
				u = newUser(phone, "");
				u.addProperty("refeId", r.p("refeId"));
			}
		} else if (u == null || r.p("apiKey").isEmpty() || !r.p("apiKey").equals(str(u, "apiKey"))) {
			throw new Fail("登录已失效，请重新登录");
		}
		u.addProperty("deviceToken", r.p("deviceToken"));
		return profile(u);
	}

	/** 发验证码，msg 就是验证码。registered: -1 须未注册，1 须已注册，0 不限 */
	private JsonElement sendCode(Req r, int registered) throws Fail {
		String phone = phone(r);
		if (registered < 0 && user(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (registered > 0 && user(phone) == null) {
			throw new Fail("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return new JsonPrimitive(code);
	}

	private JsonElement signUp(Req r) throws Fail {
		String phone = phone(r);
		if (user(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (r.p("pwd").isEmpty()) {
			throw new Fail("请输入密码");
		}
		if (r.p("code").isEmpty() || !r.p("code").equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
		codes.remove(phone);
		JsonObject u = newUser(phone, r.p("pwd"));
		if (!r.p("alias").isEmpty()) {
			u.addProperty("alias", r.p("alias"));
		}
		return new JsonPrimitive("注册成功");
	}

	/** 找回密码的最后一步：须先为该号码发过验证码 */
	private JsonElement resetPassword(Req r) throws Fail {
		String phone = phone(r);
		JsonObject u = user(phone);
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (r.p("pwd").isEmpty()) {
			throw new Fail("请输入新密码");
		}
		if (!r.p("pwd").equals(r.p("pwdConfirm"))) {
			throw new Fail("两次输入的密码不一致");
		}
		if (codes.remove(phone) == null) {
			throw new Fail("请先获取验证码");
		}
		u.addProperty("password", r.p("pwd"));
		return new JsonPrimitive("修改密码成功");
	}

	static String phone(Req r) throws Fail {
		if (!r.p("phone").matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		return r.p("phone");
	}

	/** 按手机号或邮箱找用户 */
	JsonObject user(String name) {
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (!name.isEmpty() && (name.equals(str(u, "phone")) || name.equals(str(u, "email")))) {
				return u;
			}
		}
		return null;
	}

	/** 请求里的 encryptedGolferId(或 gid) + apiKey 对应的用户，没有时为 null */
	JsonObject userOf(Req r) {
		String gid = r.p("encryptedGolferId").isEmpty() ? r.p("gid") : r.p("encryptedGolferId");
		JsonObject u = find(users, "encryptedGolferId", gid);
		return u != null && !gid.isEmpty() && str(u, "apiKey").equals(r.p("apiKey")) ? u : null;
	}

	JsonObject auth(Req r) throws Fail {
		JsonObject u = userOf(r);
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private JsonObject newUser(String phone, String password) {
		JsonObject u = seed.getAsJsonObject("userDefaults").deepCopy();
		u.addProperty("phone", phone);
		u.addProperty("password", password);
		u.addProperty("alias", "球友" + phone.substring(7));
		issueIds(u);
		users.add(u);
		return u;
	}

	/** encryptedGolferId 和 apiKey 由手机号（没有时邮箱）算出：十六进制，URL 安全，重启后不变 */
	private static void issueIds(JsonObject u) {
		String name = str(u, "phone").isEmpty() ? str(u, "email") : str(u, "phone");
		u.addProperty("encryptedGolferId", hex("gid:" + name).substring(0, 16));
		u.addProperty("apiKey", hex("key:" + name));
	}

	/** 登录和刷新返回的用户资料（Utils.UserInfo 的字段名） */
	private JsonObject profile(JsonObject u) {
		JsonObject p = u.deepCopy();
		p.remove("password");
		p.remove("favs");
		JsonArray banner = ads("2");
		if (banner.get(0).isJsonPrimitive()) {
			banner = new JsonArray();
		}
		p.add("banner", banner);
		int wait = 0;
		for (JsonElement b : bookings) {
			JsonObject o = b.getAsJsonObject();
			if (str(o, "encryptedGolferId").equals(str(u, "encryptedGolferId")) && str(o, "status").equals("WAIT_PAY")) {
				wait++;
			}
		}
		p.addProperty("waitPayBookNum", wait);
		p.addProperty("coupon", AboutMy.usable(this, u));
		return p;
	}

	// ---------------------------------------------------------------- 小工具

	static JsonArray array(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** 从第 from 条起取 count 条；count<=0 时取全部 */
	static JsonArray page(List<JsonObject> list, int from, int count) {
		JsonArray out = new JsonArray();
		int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
		for (int i = Math.max(0, count <= 0 ? 0 : from); i < to; i++) {
			out.add(list.get(i).deepCopy());
		}
		return out;
	}

	static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String key) {
		return (int) dbl(str(o, key));
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.substring(0, 32);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 一张 64x64 的纯色 PNG */
	private static byte[] png(int rgb) throws IOException {
		int w = 64, h = 64;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + w * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
