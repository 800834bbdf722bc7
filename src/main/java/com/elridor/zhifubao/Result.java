package com.elridor.zhifubao;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * 支付结果解析。支付宝 PayTask.pay 返回 resultStatus={9000};memo={...};result={...}，9000 为支付成功；
 * 也接受微信支付回调的 JSON {"mCode":1,"message":"..."}，mCode 为 1 为支付成功。
 */
public class Result {
	private String resultStatus = "";
	private String memo = "";
	private boolean wxPaid;
	private boolean isWx;

	public Result(String raw) {
		// Empty input leaves every field empty, so parseResult is false and getResult falls back
		// to the generic failure text.
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		String s = raw.trim();
		// A leading brace selects the JSON form; anything else, or broken JSON, falls through to
		// key={value} parsing.
		if (s.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(s);
				// Set only after parsing succeeds, so a failed parse keeps the Alipay path.
				isWx = true;
				wxPaid = json.optInt("mCode") == 1;
				memo = json.optString("message");
			} catch (Exception e) {
				// 不是 JSON，按支付宝格式处理
			}
		}
		if (!isWx) {
			resultStatus = value(s, "resultStatus");
			memo = value(s, "memo");
		}
	}

	/** 取 key={value} 中的 value */
	private static String value(String s, String key) {
		int start = s.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// Skips the key plus "={". For example, key "memo" found at 0 gives start 6.
		start += key.length() + 2;
		int end = s.indexOf("}", start);
		// With no closing brace, the rest of the string is taken.
		return end < 0 ? s.substring(start) : s.substring(start, end);
	}

	/** 是否支付成功 */
	public boolean parseResult() {
		return isWx ? wxPaid : "9000".equals(resultStatus);
	}

	/** 给用户看的结果说明 */
	public String getResult() {
		if (parseResult()) {
			return "支付成功";
		}
		if (!isWx) {
			if ("8000".equals(resultStatus)) {
				return "支付结果确认中";
			} else if ("6001".equals(resultStatus)) {
				return "支付已取消";
			} else if ("6002".equals(resultStatus)) {
				return "网络连接出错";
			}
		}
		// Any other code falls back to the memo text.
		return TextUtils.isEmpty(memo) ? "支付失败" : memo;
	}
}
