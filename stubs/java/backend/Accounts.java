package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.zip.CRC32;

import backend.Backend.Fail;

/** 账号设置的接口（AccountSetActivity）：改昵称和性别、上传头像、验证手机。改动写回用户。 */
final class Accounts {

	private Accounts() {
	}

	static void register(Backend b) {
		b.api.put("GolferUserManage", r -> {
			JsonObject u = b.auth(r);
			if (r.p("alias").isEmpty()) {
				throw new Fail("昵称不能为空");
			}
			u.addProperty("alias", r.p("alias"));
			u.addProperty("sex", r.p("sex"));
			return new JsonPrimitive("修改成功");
		});
		// 头像：multipart 的 "file" 部分存到静态地址下，其地址成为用户的 url
		b.api.put("UploadGolferUserFile", r -> {
			JsonObject u = b.auth(r);
			byte[] pic = r.files.get("file");
			if (pic == null || pic.length == 0) {
				throw new Fail("请选择图片");
			}
			String name = r.p("file").toLowerCase();
			CRC32 crc = new CRC32();
			crc.update(pic);
			String path = "/img/user/" + Backend.str(u, "encryptedGolferId") + "-" + Long.toHexString(crc.getValue())
					+ (name.matches(".*\\.(png|jpe?g|gif|webp|bmp)") ? name.substring(name.lastIndexOf('.')) : ".png");
			b.files.put(path, pic);
			JsonObject o = new JsonObject();
			o.addProperty("url", "http://static.golfbooking.example" + path);
			u.add("url", o.get("url"));
			return Backend.array(o);
		});
		// 手机验证：验证码须是发给该号码的，号码不能是别的账号的
		b.api.put("GolferVerifyPhone", r -> {
			JsonObject u = Backend.find(b.users, "encryptedGolferId", r.p("encryptedGolferId"));
			String phone = Backend.phone(r);
			if (u == null || r.p("encryptedGolferId").isEmpty()) {
				throw new Fail("请先登录");
			}
			if (b.user(phone) != null && b.user(phone) != u) {
				throw new Fail("该手机号已被其他账号使用");
			}
			if (r.p("code").isEmpty() || !r.p("code").equals(b.codes.get(phone))) {
				throw new Fail("验证码错误");
			}
			b.codes.remove(phone);
			u.addProperty("phone", phone);
			u.addProperty("VerifiedPhone", true);
			return new JsonPrimitive("验证成功");
		});
	}
}
