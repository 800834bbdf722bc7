/*
 * Runs a top-up screen: the user picks an amount from a dialog or types a custom one, then taps
 * WeChat or Alipay. getpayMent sends priceMoney to the server through a network task. Only when
 * that task reports success do payByWeiXin or payByZhifuBao read order data from Utils.getPayInfo
 * and start the chosen payment. Both payment results arrive at mHandler, which calls paySuccess or
 * payFail to lock the amount selector and show the outcome, and tv_payAgain unlocks it. The amount
 * state is shared through priceMoney, and the chosen channel through iswhatPay.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPaymentActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_title, tv_money, tv_choose, tv_name, tv_successPay, tv_payAgain;
	private ImageView iv_back;
	private RelativeLayout rl_weixin, rl_zhifubao, rl_other, rl_chooseMoney;
	/**
	 * Index into items that the dialog preselects. It starts at 2 and keeps the last selection
	 * between openings of the dialog.
	 */
	private int itemNum = 2;
	/**
	 * Each position maps to an amount in the dialog's confirm handler; the last entry opens the
	 * custom-amount field instead.
	 */
	final String items[] = {"100元","300元","500元","1000元","3000元","5000元","其他"};
	// 1----微信，2----支付宝
	private int iswhatPay;
	private LinearLayout ll_payment, ll_payAgain, ll_payway;
	private ProgressDialog pDialog;
	/**
	 * Amount in yuan sent with the order request. A value of 0 means no amount is chosen, and both
	 * payment buttons then show a prompt instead of paying.
	 */
	private int priceMoney = 1000;
	/**
	 * Amount from the previous dialog confirmation, compared against the new one to set
	 * isMoneyChage.
	 */
	private int firstMoney = 0;
	private Boolean isMoneyChage = false;
	private EditText et_money;
	private TextView tv_other_cancle, tv_other_ok;
	private static final int WEIXIN_ZIFU_PAY = 320;
	private IWXAPI api;		//微信支付需要用到的
	private UILApplication application;
	public final static int ZIFU_PAY = 421;
	
	/**
	 * Both message kinds carry a String in obj: a JSON text for WeChat and the raw Alipay result
	 * string for Alipay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case WEIXIN_ZIFU_PAY:			//微信支付结果
				
				try {
					// For WeChat, mCode 1 counts as success and anything else shows the message
					// field. A parse error or a missing key only prints the stack trace and leaves
					// the screen unchanged.
					JSONObject json = new JSONObject((String) msg.obj);
					Log.i("963258", "json");
					if (json.getInt("mCode") == 1) {
						Log.i("963258", "code");
						paySuccess();
					} else {
						Toast.makeText(NewPaymentActivity.this, json.getString("message"), 0).show();
						payFail(json.getString("message"));
						Log.i("963258", "fail");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case ZIFU_PAY:				//支付宝支付结果
				
				if (result.parseResult()) {
					paySuccess();
				} else {
					payFail(result.getResult());
				}
				
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Clears stored pay info, greys out and disables the amount selector, hides the payment
	 * options and shows the outcome with the pay-again row.
	 */
	private void paySuccess() {
		Utils.clearPayInfo();			// 清除之前保存的支付信息。
		ll_payAgain.setVisibility(View.VISIBLE);		// 重新选择支付方式
		tv_choose.setClickable(false);
		tv_choose.setTextColor(getResources().getColor(R.color.textcolor3));
		ll_payway.setVisibility(View.GONE);
		tv_successPay.setText("充值：" + tv_money.getText().toString() + "，成功！");
		tv_successPay.setTextColor(getResources().getColor(R.color.green));
	}
	
	/**
	 * Makes the same layout change as paySuccess but keeps the stored pay info and shows fixed
	 * failure text in red.
	 */
	private void payFail(String error) {
		
		ll_payAgain.setVisibility(View.VISIBLE);		// 重新选择支付方式
		tv_choose.setClickable(false);
		tv_choose.setTextColor(getResources().getColor(R.color.textcolor3));
		ll_payway.setVisibility(View.GONE);
		tv_successPay.setText("充值失败");
		tv_successPay.setTextColor(getResources().getColor(R.color.red));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment);
		// Without a login, the class name is recorded in Utils.preActivityName and the screen
		// closes. initView never runs in that case, so views and api stay null.
		if (isLogin() == false) {
			Utils.preActivityName = getClass().getName();
			finish();
		} else {
			initView();
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");		// 创建微信支付接口
		}
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_paycenter));
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_successPay = (TextView) findViewById(R.id.tv_successPay);
		tv_payAgain = (TextView) findViewById(R.id.tv_payAgain);
		
		tv_name.setText(Utils.GetUserInfo().credit + "元");
		// Matches the initial priceMoney of 1000.
		tv_money.setText("1000元");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		ll_payAgain = (LinearLayout) findViewById(R.id.ll_payAgain);
		ll_payway = (LinearLayout) findViewById(R.id.ll_payway);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		rl_chooseMoney = (RelativeLayout) findViewById(R.id.rl_chooseMoney);
		et_money = (EditText) findViewById(R.id.et_money);
		et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A custom amount is applied only when the field loses focus. An empty field
				// resets the amount to 1000. A value of zero or less leaves the previous amount as
				// it was. Text that is not a whole number in int range is treated like zero.
				if (hasFocus == false) {
					String et_moneyString = et_money.getText().toString();
					if (et_moneyString == null || et_moneyString.equals("")) {
						tv_money.setText("1000元");
						priceMoney = 1000;
					} else {
						int et_moneyint = 0;
						try {
							// Worked example: "250" yields 250, while "abc" or "99999999999"
							// throws and leaves 0. If "other" had set priceMoney to 0, it
							// therefore stays 0.
							et_moneyint = Integer.valueOf(et_moneyString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (et_moneyint > 0) {
							tv_money.setText(et_moneyint + "元");
							priceMoney = et_moneyint;
						}
					}
					// Hides the field and restores the amount row, clearing the text so the next
					// custom entry starts empty.
					rl_other.setVisibility(View.GONE);
					rl_chooseMoney.setVisibility(View.VISIBLE);
					et_money.setText("");
				}
			}
		});
		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		
		iv_back.setOnClickListener(this);
		tv_choose.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		tv_payAgain.setOnClickListener(this);
	}

	/**
	 * 选择充值金额的对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择价格区间");
		// A tap only records the index; the amount is applied when the neutral button is pressed.
		// The positive button cancels.
		builder.setSingleChoiceItems(items, itemNum, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				itemNum = item;
			}
		})
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Log.i("98745465","itemNum = " + itemNum);
				// Example: itemNum 4 sets 3000. Index 6 sets 0 and opens the custom field, so
				// tv_money reads "0元" until that field loses focus.
				if (itemNum == 0) {
					priceMoney = 100;
				} else if (itemNum == 1) {
					priceMoney = 300;
				} else if (itemNum == 2) {
					priceMoney = 500;
				} else if (itemNum == 3) {
					priceMoney = 1000;
				} else if (itemNum == 4) {
					priceMoney = 3000;
				} else if (itemNum == 5) {
					priceMoney = 5000;
				} else if (itemNum == 6) {
					rl_other.setVisibility(View.VISIBLE);
					rl_chooseMoney.setVisibility(View.GONE);
					priceMoney = 0;
					et_money.requestFocus();
					InputMethodManager imm = (InputMethodManager) et_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				    // Toggles the soft keyboard so the user can type into the focused field
				    // straight away.
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				tv_money.setText(priceMoney + "元");
				// Example: confirming 300 when firstMoney is 0 sets the flag to true; confirming
				// 300 again sets it to false.
				if (firstMoney != priceMoney) {
					isMoneyChage = true;
				} else {
					isMoneyChage = false;
				}
				firstMoney = priceMoney;
			}
		})
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 去这里请求订单号
	 */
	private void getpayMent() {
		
		// This dialog is dismissed in the task callback, or in onDestroy if the screen closes
		// first.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkBuyCreditsTask task = new NetWork.NetWorkBuyCreditsTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 starts the channel chosen in iswhatPay. mCode 0 shows the server's error
				// text, and -2 shows a connection failure. Other codes only close the progress
				// dialog.
				if (task.mCode == 1) {
					if (iswhatPay == 1) {
						payByWeiXin();
					} else if (iswhatPay == 2) {
						payByZhifuBao();
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(NewPaymentActivity.this, task.error, 1000);
				}
				else if (task.mCode == -2) {
					CustomToast.showToast(NewPaymentActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		// The request is tied to the logged-in user's credentials and the current priceMoney.
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.price = priceMoney;
		task.execute();
	}
	
	/**
	 * 调用支付宝支付
	 */
	private void payByZhifuBao() {
		
		// PayTask.pay blocks until Alipay returns, so it runs off the main thread. Its result goes
		// back to the main thread through mHandler under ZIFU_PAY.
		new Thread() {
			public void run() {
				super.run();
				PayTask task = new PayTask(NewPaymentActivity.this);
				String results = task.pay(Utils.getPayInfo().alipay);
				Log.i("9865", "results --->" + results);
				Message msg = new Message();
				msg.what = ZIFU_PAY;
				msg.obj = results;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 调用微信支付
	 */
	private void payByWeiXin() {
		
		try {
			PayReq req = new PayReq();
			// Every request field comes from the tenpay JSON. A missing key throws before sendReq,
			// so nothing is sent and the screen does not change.
			JSONObject tenpay = Utils.getPayInfo().tenpay;
			req.appId = tenpay.getString("appId");
			req.partnerId = tenpay.getString("partnerId");
			req.prepayId = tenpay.getString("prepayId");
			req.nonceStr = tenpay.getString("nonceStr");
			req.timeStamp = tenpay.getString("timeStamp");
			req.packageValue = tenpay.getString("packageValue");
			req.sign = tenpay.getString("sign");
			api.sendReq(req);
			// Hands mHandler to WXPayEntryActivity through a static field; nothing in this class
			// itself posts WEIXIN_ZIFU_PAY.
			WXPayEntryActivity.handler = mHandler;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_choose:
			MobclickAgent.onEvent(this, "dianjigerenzhongxindechongzhixuanze");		//充值选择按钮
			showDialog();
			break;

		// Reverses the lock applied by paySuccess and payFail so another top-up can be made.
		case R.id.tv_payAgain:
			ll_payAgain.setVisibility(View.GONE);
			tv_choose.setClickable(true);
			tv_choose.setTextColor(getResources().getColor(R.color.green));
			ll_payway.setVisibility(View.VISIBLE);
			break;
			
		case R.id.rl_weixin:
			MobclickAgent.onEvent(this, "dianjigerenzhognxindechongzhiweixin");		// 充值微信按钮
			// The channel is set before the amount check so that the order callback knows which
			// payment to start.
			iswhatPay = 1;
			if (priceMoney == 0) {
				CustomToast.showToast(this, "请先选择要充值的金额", 2000);
			} else {
				getpayMent();
			}
			break;
			
		case R.id.rl_zhifubao:
			MobclickAgent.onEvent(this, "dianjigerenzhongxindezhifubao");		// 充值支付宝按钮
			iswhatPay = 2;
			if (priceMoney == 0) {
				CustomToast.showToast(this, "请先选择要充值的金额", 2000);
			} else {
				getpayMent();
			}
			
			break;
			
		default:
			break;
		}
	}
	
	protected void onDestroy() {
		
		super.onDestroy();
		// Stored pay info is cleared when leaving, and the progress dialog is dismissed so it does
		// not outlive the activity.
		Utils.clearPayInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	};
	
	/**
	 * 点击空白区域，让输入框失去焦点
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Moving focus to the container makes et_money lose focus, which applies any typed custom
		// amount. Returning false leaves the event unconsumed.
		ll_payment.setFocusable(true);
		ll_payment.setFocusableInTouchMode(true);
		ll_payment.requestFocus();
		return false;
	}

}
