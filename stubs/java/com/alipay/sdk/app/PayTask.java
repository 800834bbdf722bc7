// Stand-in for the Alipay SDK: no Alipay app. pay answers at once as a user who cancels (6001) unless
// paid is set, then as paid (9000); a paid payment first notifies the merchant's server, as Alipay does:
// a form POST of out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order string's notify_url
// (through the JVM's HTTP proxy setting). Only a test's own call may set paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	/** 支付结果：false 按用户取消回答，true 按支付成功回答 */
	public static volatile boolean paid;
	/** 最近一次交给 pay 的订单串 */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once. Alipay's pay blocks until the user finishes paying in Alipay.
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (paid) {
			notifyMerchant(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** 订单串里 key="value" 的值，没有时为 null */
	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : null;
	}

	private static void notifyMerchant(String orderInfo) {
		String url = field(orderInfo, "notify_url");
		if (url == null) {
			return;
		}
		String form = "trade_status=TRADE_SUCCESS";
		for (String key : new String[] { "out_trade_no", "total_fee" }) {
			form += "&" + key + "=" + URLEncoder.encode(String.valueOf(field(orderInfo, key)), StandardCharsets.UTF_8);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
