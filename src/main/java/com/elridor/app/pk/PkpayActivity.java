/*
 * Pays for an order through Alipay or WeChat using the payment data that Utils.getPkPayInfo()
 * already holds. Each button first checks that this data exists and otherwise shows a failure
 * toast. The Alipay path runs the blocking PayTask on a background thread and posts the raw result
 * to mHandler. The WeChat path sends a PayReq and places mHandler in WXPayEntryActivity's static
 * field, where the result comes back as a JSON string. mHandler tells the two replies apart by
 * their what codes.
 */
package com.elridor.app.pk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.Utils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PkpayActivity extends BaseActivity implements View.OnClickListener {
	private UILApplication application;
	private Button bt_zhifubao, bt_weixin;
	private IWXAPI api;
	/**
	 * The two message codes only need to differ from each other so mHandler can tell an Alipay
	 * result from a WeChat result.
	 */
	private static final int ZHIFUBAOPAY = 0x12345;// 表示支付宝服务器客户端
	private static final int WEIXINPAY = 0x140;// 表示微信服务器客户端

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any button can be pressed, because payByWeiXin sends its request through
		// this api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pkpay);
		bt_zhifubao = (Button) findViewById(R.id.bt_zhifubao);
		bt_weixin = (Button) findViewById(R.id.bt_weixin);
		bt_zhifubao.setOnClickListener(this);
		bt_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhifubao:
			if (Utils.getPkPayInfo() != null) {
				payByZhifuBao();
			} else {
				CustomToast.showToast(PkpayActivity.this, "不成功！", 2000);
			}
			break;
		case R.id.bt_weixin:
			if (Utils.getPkPayInfo() != null) {
				payByWeiXin();
			} else {
				CustomToast.showToast(PkpayActivity.this, "不成功！", 2000);
			}
			break;
		}
	}

	/**
	 * Built while the activity is being constructed on the main thread, so it handles messages
	 * there and can show toasts from the background payment thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ZHIFUBAOPAY:
				// Result parses Alipay's raw reply; a false parseResult shows Result's own message
				// as a toast.
				Result resultObj = new Result((String) msg.obj);
				if (resultObj.parseResult()) {
					// 处理交易成功
					Log.i("111", "支付宝支付成功！");
				} else {
					// 处理交易失败
					CustomToast.showToast(PkpayActivity.this,
							resultObj.getResult(), 2000);
				}
				break;

			case WEIXINPAY:
				try {
					// Expects JSON whose mCode is 1 on success; any other code shows its "message"
					// field, and malformed JSON or a missing field only prints the stack trace.
					JSONObject json = new JSONObject((String) (msg.obj));
					Log.i("963258", "json");
					int mCode = json.getInt("mCode");
					if ((mCode) == 1) {
						Log.i("111", "微信支付成功！");
					} else {
						String mess = json.getString("message");
						CustomToast.showToast(PkpayActivity.this, mess, 2000);
						Log.i("963258", "fail");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

	private void payByZhifuBao() {
		// PayTask.pay blocks until the user finishes in Alipay, so it runs off the main thread.
		new Thread() {
			public void run() {
				super.run();
				// 构造PayTask 对象
				PayTask aliPay = new PayTask(PkpayActivity.this);
				// 调用支付接口，获取支付结果
				String results = aliPay.pay(Utils.getPkPayInfo().zhifubao_key);
				Log.i("9865", "results --->" + results);
				Message msg = new Message();
				msg.what = ZHIFUBAOPAY;
				msg.obj = results;
				// Hands the reply to the main-thread handler, because this thread must not touch
				// views.
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	private void payByWeiXin() {

		// Every field of the request comes from the stored pay info as it is, so that info must
		// already hold a complete, signed WeChat order.
		PayReq req = new PayReq();
		Utils.PkPayInfo info = Utils.getPkPayInfo();
		req.appId = info.weixin_appId;
		req.partnerId = info.weixin_partnerId;
		req.prepayId = info.weixin_prepayId;
		req.nonceStr = info.weixin_nonceStr;
		req.timeStamp = info.weixin_timeStamp;
		req.packageValue = info.weixin_packageValue;
		req.sign = info.weixin_sign;
		api.sendReq(req);
		// The handler sits in a static field of WXPayEntryActivity, so the most recent assignment
		// decides which screen receives the WeChat result.
		WXPayEntryActivity.handler = mHandler;
	}
}
