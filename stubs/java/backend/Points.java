package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** 积分：用户的动作（如分享）按 seed 的 pointActions 加积分 */
class Points {

	static void register(final Backend b) {
		// msg 是本次得到的积分
		b.api.put("SubmitPointAction", r -> {
			JsonObject u = b.auth(r);
			int add = Backend.num(b.seed.getAsJsonObject("pointActions"), r.p("action"));
			if (add <= 0) {
				throw new Backend.Fail("该操作没有积分");
			}
			u.addProperty("point", Backend.num(u, "point") + add);
			return new JsonPrimitive(String.valueOf(add));
		});
	}
}
