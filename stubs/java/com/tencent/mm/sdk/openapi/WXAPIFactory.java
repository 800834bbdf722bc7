// Stand-in for the WeChat SDK: no WeChat app, no network. WeChat counts as installed; sendReq records
// the request in lastReq and returns true. A PayReq is answered on the main thread with a PayResp to
// the last IWXAPIEventHandler passed to handleIntent (held back until one is passed): errCode 0 if
// paid is set, else -2 (the user cancelled). Only a test's own call may set paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 支付结果：false 按用户取消（-2）回答，true 按已支付（0）回答 */
	public static volatile boolean paid;
	/** 最近一次 sendReq 交出的请求 */
	public static volatile BaseReq lastReq;

	private static IWXAPIEventHandler eventHandler;
	private static BaseResp pendingResp;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	private static synchronized void answer(BaseResp resp) {
		if (eventHandler == null) {
			pendingResp = resp;
			return;
		}
		final IWXAPIEventHandler h = eventHandler;
		final BaseResp r = resp;
		pendingResp = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				h.onResp(r);
			}
		});
	}

	private static class Api implements IWXAPI {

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
				PayResp resp = new PayResp();
				resp.errCode = paid ? 0 : -2;
				resp.transaction = req.transaction;
				answer(resp);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			synchronized (WXAPIFactory.class) {
				eventHandler = handler;
				if (pendingResp != null) {
					answer(pendingResp);
				}
			}
			return true;
		}
	}
}
