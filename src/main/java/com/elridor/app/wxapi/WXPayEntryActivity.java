package com.elridor.app.wxapi;

import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面。把结果以 JSON 字符串 {"mCode":int,"message":String} 发给 handler（what = 320），
 * mCode 1 为支付成功，-2 为用户取消，其它为失败。handler 由发起支付的界面在 sendReq 后设置。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** 与各支付界面的 WEIXIN_ZIFU_PAY 相同 */
	private static final int WEIXIN_PAY = 320;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 处理完（onResp 已发出结果）即关闭，本界面不显示内容
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int mCode;
		String message;
		// Receivers test for mCode 1 as success. errCode 0 is never passed on as-is.
		if (resp.errCode == 0) {
			mCode = 1;
			message = "支付成功";
		} else if (resp.errCode == -2) {
			mCode = -2;
			message = "支付已取消";
		} else {
			mCode = 0;
			message = "支付失败";
		}
		String json;
		try {
			json = new JSONObject().put("mCode", mCode).put("message", message).toString();
		} catch (Exception e) {
			// A hand-built fallback. It stays valid JSON only because the three messages contain
			// no quotes or backslashes.
			json = "{\"mCode\":" + mCode + ",\"message\":\"" + message + "\"}";
		}
		// The static field is read once, so the null check and the send use the same handler. If
		// no handler is set, the result is dropped.
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(WEIXIN_PAY, json);
			h.sendMessage(msg);
		}
	}
}
