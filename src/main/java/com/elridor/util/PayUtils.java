package com.elridor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.R;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.myinterface.MyPayInterface;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付：先取支付签名（NetWorkGetAppPaySignTask），再走支付宝或微信支付，
 * 结果在主线程通过 MyPayInterface 回调。
 */
public class PayUtils {
	private static final int ZIFU_PAY = 321;

	private final Activity activity;
	private final String bookId;
	private final String activityString;
	private final String bookType;
	private MyPayInterface callfuc;
	private ProgressDialog pDialog;

	/** 支付宝（工作线程）和微信（WXPayEntryActivity）的支付结果都发到这里 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			if (result.parseResult()) {
				if (callfuc != null) {
					callfuc.PaySuccess(result.getResult());
				}
			} else {
				failed(result.getResult());
			}
		}
	};

	public PayUtils(Activity activity, String bookId, String activityString, String bookType) {
		this.activity = activity;
		this.bookId = bookId;
		this.activityString = activityString;
		this.bookType = bookType;
	}

	public void setCallfuc(MyPayInterface callfuc) {
		this.callfuc = callfuc;
	}

	/** way：1 支付宝，2 微信 */
	public void getPayMent(final int way) {
		Utils.clearPayKeyInfo();
		pDialog = ProgressDialog.show(activity, "", "加载中...");
		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					toPay(way);
				} else if (task.mCode == -2) {
					failed(UIUtils.getString(R.string.failConetService));
				} else {
					failed(TextUtils.isEmpty(task.error) ? "获取支付信息失败，请重试！" : task.error);
				}
			}
		});
		task.bookId = bookId;
		task.activityString = activityString;
		task.bookType = bookType;
		task.execute();
	}

	private void toPay(int way) {
		final Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
		if (way == 1) {
			if (TextUtils.isEmpty(payKeyInfo.alipay)) {
				failed("系统故障，请重试！");
				return;
			}
			// PayTask.pay 会阻塞到用户完成支付，放在工作线程
			new Thread() {
				@Override
				public void run() {
					String result = new PayTask(activity).pay(payKeyInfo.alipay);
					handler.obtainMessage(ZIFU_PAY, result).sendToTarget();
				}
			}.start();
		} else if (way == 2) {
			IWXAPI api = WXAPIFactory.createWXAPI(activity, payKeyInfo.appId);
			PayReq req = new PayReq();
			req.appId = payKeyInfo.appId;
			req.partnerId = payKeyInfo.partnerId;
			req.prepayId = payKeyInfo.prepayId;
			req.nonceStr = payKeyInfo.nonceStr;
			req.timeStamp = payKeyInfo.timeStamp;
			req.packageValue = payKeyInfo.packageValue;
			req.sign = payKeyInfo.sign;
			// 先交出 handler，WXPayEntryActivity 收到结果后以 what = 320 发回
			WXPayEntryActivity.handler = handler;
			api.sendReq(req);
		}
	}

	private void failed(String msg) {
		if (callfuc != null) {
			callfuc.PayFailed(msg);
		}
	}
}
