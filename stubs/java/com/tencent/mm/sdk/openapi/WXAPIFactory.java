// Stand-in for the WeChat SDK: no WeChat app. WeChat counts as installed; sendReq records the request in
// lastReq and returns true. For a PayReq it does what WeChat does on a device: when paid is set, WeChat Pay
// first notifies the merchant's server of the paid prepay order (a form POST of prepay_id and
// result_code=SUCCESS to NOTIFY_URL, the merchant's registered notify address, through the JVM's HTTP proxy
// setting); then it starts the app's com.elridor.app.wxapi.WXPayEntryActivity (through the context given to
// createWXAPI, NEW_TASK) with the answer in the intent, errCode 0 if paid is set, else -2 (the user
// cancelled); handleIntent reads it and calls onResp. Only a test's own call may set paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 支付结果：false 按用户取消（-2）回答，true 按已支付（0）回答 */
	public static volatile boolean paid;
	/** 最近一次 sendReq 交出的请求 */
	public static volatile BaseReq lastReq;

	/** 商户在微信支付登记的支付结果通知地址 */
	public static final String NOTIFY_URL = "http://www.golfbooking.example/api/v1/WxPayNotify";

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				if (req instanceof PayReq) {
					if (paid) {
						notifyMerchant(((PayReq) req).prepayId);
					}
					Intent intent = new Intent().setClassName(context, "com.elridor.app.wxapi.WXPayEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, paid ? 0 : -2)
							.putExtra(TRANSACTION, req.transaction);
					context.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -2);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static void notifyMerchant(String prepayId) {
		String form = "result_code=SUCCESS&prepay_id=" + URLEncoder.encode(String.valueOf(prepayId), StandardCharsets.UTF_8);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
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
