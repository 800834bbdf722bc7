/*
 * Screen for topping up the user's balance. On create it checks the login, loads the top-up
 * amounts from the server into a grid, and lets the user pick one and pay by WeChat or Alipay. A
 * pay tap first asks the server to create the purchase for priceMoney, and only when that succeeds
 * does it start the chosen payment SDK with data from Utils.getPayInfo(). Both payment outcomes
 * arrive as Messages on mHandler, which shows a result dialog and, on success, refreshes the
 * balance label. priceMoney and iswhatPay are set by taps and read when the purchase task
 * finishes.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.Beans.CreditsRules;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkBuyCreditsNewTask;
import com.elridor.util.NetWork.NetWorkGolferRefreshTask;
import com.elridor.util.NetWork.NetWorkQueryCreditsRulesNewTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPaymentActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_weixin, rl_zhifubao;
	// 1:微信 2:支付宝
	private int iswhatPay;
	private ProgressDialog pDialog;
	private GridView gv_money;
	private LinearLayout ll_payment;
	/**
	 * Amount sent as the purchase price. A value of 0 means nothing is chosen, and both pay rows
	 * refuse to proceed while it is 0. It is set from the first rule after loading and again on
	 * each grid tap.
	 */
	private int priceMoney = 0;
	private TextView tv_title, tv_name;
	/**
	 * Message.what codes tell mHandler how to read msg.obj: ZIFU_PAY carries an Alipay result
	 * string, WEIXIN_ZIFU_PAY a JSON string with mCode and message.
	 */
	private static final int WEIXIN_ZIFU_PAY = 0x140;
	public static final int ZIFU_PAY = 0x1a5;
	private IWXAPI api;
	/**
	 * Created on the main thread, so results posted from the Alipay worker thread are handled
	 * where the UI can be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case ZIFU_PAY:
				// On success the dialog gets an empty message and the balance is refreshed.
				// Otherwise the result text goes both to the dialog and to a toast.
				if (result.parseResult()) {
					showPaySuccessDialog("");
					reFreshCredit();
				} else {
					showPaySuccessDialog(result.getResult());
					Toast.makeText(MyPaymentActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
			case WEIXIN_ZIFU_PAY:
				try {

					// mCode 1 means paid. If the string is not valid JSON or lacks a key, the
					// JSONException is only logged and no dialog appears.
					JSONObject json = new JSONObject((String) msg.obj);
					Log.i("963258", "json");
					if (json.getInt("mCode") == 1) {
						Log.i("963258", "code");
						showPaySuccessDialog("");
						reFreshCredit();
					} else {
						showPaySuccessDialog(json.getString("message"));
						Toast.makeText(MyPaymentActivity.this, json.getString("message"), Toast.LENGTH_SHORT)
								.show();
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
	private ArrayList<CreditsRules> creditList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypayment);
		// When not logged in, the class name is kept in Utils.preActivityName and the screen
		// closes, skipping view setup and the rules query.
		if (!isLogin()) {
			Utils.preActivityName = MyPaymentActivity.this.getClass().getName();
			finish();
		} else {

			initView();
			// api is needed by payByWeiXin and is created only on the logged-in path.
			api = WXAPIFactory.createWXAPI(MyPaymentActivity.this, "YOUR_WEIXIN_APP_ID");
			QueryCreditsRules();
		}

	}

	private void initView() {
		TextView tv_right = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_right.setText(UIUtils.getString(R.string.yue_add_detail));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		gv_money = (GridView) findViewById(R.id.gv_money);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_paycenter));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Balance is shown as the stored credit plus the yuan suffix; for example, a credit of 120
		// shows as 120元.
		tv_name.setText(Utils.GetUserInfo().credit + "元");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		iv_back.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		// The transparent selector hides the default highlight, because onItemClick draws the
		// selection itself.
		gv_money.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_money.setOnItemClickListener(this);
	}

	/**
	 * Shows a progress dialog, fetches the amount rules for the user's encryptedGolferId and
	 * apiKey, and fills the grid. On mCode 1 the body is read from Utils.infoString, not from the
	 * task, and each item of its msg array is turned into CreditsRules with Gson. mCode 0 shows
	 * the task's error and -2 a connection failure. Any other code only closes the dialog.
	 */
	private void QueryCreditsRules() {
		pDialog = ProgressDialog.show(MyPaymentActivity.this, "", getResources().getString(R.string.loading_title));
		NetWorkQueryCreditsRulesNewTask task = new NetWorkQueryCreditsRulesNewTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			public void onFinished(NetWorkTask task) {
				// Set to null after dismissing so onDestroy does not dismiss it a second time.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					String result = Utils.infoString;
					JSONObject json;
					JSONArray jsonArray;
					try {
						json = new JSONObject(result);
						jsonArray = json.getJSONArray("msg");
						Gson gson = new Gson();

						creditList = new ArrayList<CreditsRules>();
						for (int i = 0; i < jsonArray.length(); i++) {
							CreditsRules creditRules = gson.fromJson(jsonArray.getString(i), CreditsRules.class);
							creditList.add(creditRules);
						}
						GridMoneyAdapter adapter = new GridMoneyAdapter(MyPaymentActivity.this, creditList);

						gv_money.setAdapter(adapter);
						// preselect the first amount, if any
						if (!creditList.isEmpty()) {
							// cost is text. For example, "50" makes priceMoney 50, so a pay tap
							// works at once without a grid tap.
							priceMoney = Integer.parseInt(creditList.get(0).cost);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (task.mCode == 0) {
					CustomToast.showToast(MyPaymentActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MyPaymentActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}

		});
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.execute();
	}

	/**
	 * Creates the purchase on the server for priceMoney. Only mCode 1 continues to a payment SDK,
	 * chosen by iswhatPay: 1 for WeChat, 2 for Alipay. Any other value starts nothing.
	 */
	private void getpayMent() {
		pDialog = ProgressDialog.show(MyPaymentActivity.this, "", getResources().getString(R.string.loading_title));
		NetWorkBuyCreditsNewTask task = new NetWorkBuyCreditsNewTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					if (iswhatPay == 1) {
						payByWeiXin();
					} else if (iswhatPay == 2) {
						payByZhifuBao();

					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(MyPaymentActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MyPaymentActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}

		});
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.price = priceMoney;
		task.execute();
	}

	/**
	 * PayTask.pay blocks while the Alipay flow runs, so it runs on a new thread. Its result string
	 * goes back to the main thread through mHandler as ZIFU_PAY.
	 */
	private void payByZhifuBao() {
		new Thread() {
			public void run() {
				super.run();
				PayTask payTask = new PayTask(MyPaymentActivity.this);
				String results = payTask.pay(Utils.getPayInfo().alipay);
				Message msg = new Message();
				msg.what = ZIFU_PAY;
				msg.obj = results;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// 微信支付
	private void payByWeiXin() {

		try {
			// Every field comes from the tenpay JSON. A missing key throws before sendReq, so
			// nothing is sent and the exception is only logged.
			PayReq req = new PayReq();
			JSONObject tenpay = Utils.getPayInfo().tenpay;
			req.appId = tenpay.getString("appId");
			req.partnerId = tenpay.getString("partnerId");
			req.prepayId = tenpay.getString("prepayId");
			req.nonceStr = tenpay.getString("nonceStr");
			req.timeStamp = tenpay.getString("timeStamp");
			req.packageValue = tenpay.getString("packageValue");
			req.sign = tenpay.getString("sign");
			api.sendReq(req);
			// Stores mHandler in the static WXPayEntryActivity.handler, so a result posted there
			// reaches the WEIXIN_ZIFU_PAY case here.
			WXPayEntryActivity.handler = mHandler;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each pay row logs an analytics event and records the method in iswhatPay. It then starts the
	 * purchase, or asks the user to pick an amount when priceMoney is still 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zhifubao:// 支付宝充值
			MobclickAgent.onEvent(MyPaymentActivity.this, "dianjigerenzhongxindezhifubao");
			iswhatPay = 2;
			if (priceMoney == 0) {
				CustomToast.showToast(UIUtils.getString(R.string.select_money));
			} else {
				getpayMent();
			}
			break;
		case R.id.rl_weixin:
			MobclickAgent.onEvent(MyPaymentActivity.this, "dianjigerenzhognxindechongzhiweixin");
			iswhatPay = 1;
			if (priceMoney == 0) {
				CustomToast.showToast(UIUtils.getString(R.string.select_money));
			} else {
				getpayMent();
			}
			break;
		case R.id.iv_back:
			finish();
			break;

		// Opens the balance detail page in a web view.
		case R.id.tv_title_ticket_share:
			// 点击跳转到余额详情
			Utils.gotoWebViewActivity(this, NetWork.TK_RECHARGE,
					UIUtils.getString(R.string.yue_add_detail));
			break;
		}
	}

	/**
	 * Clears the shared pay info and dismisses any progress dialog still showing, so neither
	 * outlives this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.clearPayInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}

	}

	/**
	 * A touch that no child consumes moves focus to ll_payment. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ll_payment.setFocusable(true);
		ll_payment.setFocusableInTouchMode(true);
		ll_payment.requestFocus();
		return false;
	}

	/**
	 * Tapping the cell that is already selected does nothing. Otherwise every current child of the
	 * grid is reset to the unselected look, the tapped cell is highlighted, and the cost of the
	 * rule at that position becomes priceMoney. For example, tapping position 2 takes
	 * creditList.get(2).cost.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View iv_select_money = view.findViewById(R.id.iv_select_money);
		TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
		TextView tv_real_cost = (TextView) view.findViewById(R.id.tv_real_cost);
		LinearLayout ll_money = (LinearLayout) view.findViewById(R.id.ll_money);

		if (iv_select_money.getVisibility() != View.VISIBLE) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).findViewById(R.id.iv_select_money).setVisibility(View.INVISIBLE);

				parent.getChildAt(i).findViewById(R.id.ll_money)
						.setBackgroundResource(R.drawable.button_zhi_green_kongxin);
				((TextView) parent.getChildAt(i).findViewById(R.id.tv_real_cost))
						.setTextColor(getResources().getColor(R.color.green));
				((TextView) parent.getChildAt(i).findViewById(R.id.tv_cost))
						.setTextColor(getResources().getColor(R.color.gray_dan));

			}
			ll_money.setBackgroundColor(getResources().getColor(R.color.green));
			tv_cost.setTextColor(getResources().getColor(R.color.white));
			tv_real_cost.setTextColor(getResources().getColor(R.color.white));
			iv_select_money.setVisibility(View.VISIBLE);
			priceMoney = Integer.parseInt(creditList.get(position).cost);
		}
	}

	// 显示支付结果
	private void showPaySuccessDialog(String message) {
		// A null or empty message means success and gives a single OK button. Any other text means
		// failure: the dialog shows a fixed failure string instead of that text, with a call
		// button and a not-now button.
		Builder buider = new Builder(this);

		if (TextUtils.isEmpty(message)) {
			String text = UIUtils.getString(R.string.yue_add_success);
			buider.setTitle(UIUtils.getString(R.string.tip)).setMessage(text)
					.setPositiveButton(UIUtils.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		} else {
			String text = UIUtils.getString(R.string.yue_add_failed);
			buider.setTitle(UIUtils.getString(R.string.tip)).setMessage(text)
					.setPositiveButton(UIUtils.getString(R.string.call), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Utils.phoneElridor();
						}
					})
					.setNegativeButton(UIUtils.getString(R.string.not_now), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}
		// Not cancelable, so only a button closes the dialog.
		buider.setCancelable(false);
		buider.show();

	}

	// 更新余额
	private void reFreshCredit() {
		// Sends a profile refresh request. On mCode 1 the label reads credit again from
		// Utils.GetUserInfo(), and any other code leaves the old balance on screen.
		NetWorkGolferRefreshTask jifenTask = new NetWorkGolferRefreshTask();

		jifenTask.setOnFinishedListener(new OnFinishedListener() {

			private int progress;

			public void onFinished(NetWorkTask task) {
				if (task.mCode == 1) {
					tv_name.setText(Utils.GetUserInfo().credit + "元");
				}
			}

		});
		// The request carries the stored id, apiKey, phone, alias and sex from one UserInfo read.
		UserInfo userInfo = Utils.GetUserInfo();

		jifenTask.gid = userInfo.encryptedGolferId;
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.phoneNumber = userInfo.phone;
		jifenTask.alias = userInfo.alias;
		jifenTask.sex = userInfo.sex;
		jifenTask.execute();

	}
}
