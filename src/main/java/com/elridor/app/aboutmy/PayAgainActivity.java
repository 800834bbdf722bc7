/*
 * Shows a booking's cost breakdown, lets the user pay it through Alipay or WeChat, and then
 * switches the screen into a paid state with a share button. The amounts and ids come from the
 * launching Intent, or from the saved Bundle when the activity is recreated, and setView draws
 * them. Tapping a payment row sets whichPayWay and calls getPayMent, which asks the server for
 * signing data. Alipay then runs on a worker thread, while WeChat answers through
 * WXPayEntryActivity, and both outcomes arrive as messages to mHandler. On success setPaySatus
 * sets resultTrueState, so leaving the screen returns result code 11 with activityString.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单信息
 */
public class PayAgainActivity extends BaseActivity implements View.OnClickListener {

	/** 微信支付 */
	public static final int WEIXIN_ZIFU_PAY = 320;
	/** 支付宝 */
	public static final int ZIFU_PAY = 321;
	/** 总金额 */
	private TextView tv_cost;
	/** 支付人数 */
	private TextView tv_peopleNum;
	/** 单人支付 */
	private TextView tv_singlePay;
	/** 总支付 */
	private TextView tv_allPay;
	/** 减去积分支付 */
	private TextView tv_jifen;
	/** 支付宝支付 */
	private RelativeLayout rl_zhifubao;
	/** 返回 */
	private ImageView iv_back;
	/** 微信支付 */
	private RelativeLayout rl_weixin;
	/** 支付宝的key */
	private String alipay = "";
	/** 设置title */
	private TextView tv_title;
	/**微信分享*/
	private Button bt_share;
	/** 1为支付宝支付，2为微信支付 */
	private int whichPayWay = 0;
	/** 说明 */
	private TextView tv_shuoming;
	/** 折扣钱 */
	private TextView tv_zhekou;
	/** 折扣 */
	private TextView tv_zhekou1;
	/** 折扣的2条横线 */
	private View view, view1;
	/** 获得乐豆 */
	private TextView tv_getLeDou;
	/** 弹出 */
	private ProgressDialog pDialog;
	private TextView tv_payway, tv_orderFinish;
	/** 订单返回东西 */
	private String activityString, bookId;
	/** 订单金额信息 */
	private int realCost, creditUsed, upfrontCost, numPlayers, totalCost, discount, couponCost, addPoint, cashBack,
			cheapTotal, unitCost;
	/** 支付成功后返回结果 */
	private boolean resultTrueState = false;
	/** 增加乐豆 */
	private TextView tv_addPoint;
	/** 增加乐豆的布局 */
	private RelativeLayout rl_ledoushow;
	/** 增加乐豆线条 */
	private View view_ledou_line;
	/** 商品 */
	private TextView tv_fujia_product;
	/** 加价购商品 */
	private RelativeLayout rl_fujia_product;
	/** 新的线 */
	private View view_product_line;
	/** 现金返现 */
	private TextView tv_cashBack_text, tv_cashBack_info;

	/**
	 * Created at the end of onCreate, so it already exists before any click can reach getPayMent.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null Bundle means the activity is being recreated, so the values saved in
		// onSaveInstanceState are used instead of the Intent extras. A missing int extra becomes
		// 0, which leaves its row hidden in setView.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			activityString = intent.getStringExtra("activityString");
			bookId = intent.getStringExtra("bookId");
			realCost = intent.getIntExtra("realCost", 0);
			creditUsed = intent.getIntExtra("creditUsed", 0);
			upfrontCost = intent.getIntExtra("upfrontCost", 0);
			numPlayers = intent.getIntExtra("numPlayers", 0);
			totalCost = intent.getIntExtra("totalCost", 0);
			discount = intent.getIntExtra("discount", 0);
			couponCost = intent.getIntExtra("couponCost", 0);
			addPoint = intent.getIntExtra("addPoint", 0);
			cashBack = intent.getIntExtra("cashBack", 0);
			cheapTotal = intent.getIntExtra("cheapTotal", 0);
			unitCost = intent.getIntExtra("unitCost", 0);
		}
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comfireorder);
		initView();
		// initData writes into the views that initView looks up, so these two calls must keep this
		// order.
		initData();
		// 初始化微信接口
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key written here is read back under the same name by getSaveData; a field added to
		// one method has to be added to the other.
		outState.putInt("realCost", realCost);
		outState.putInt("creditUsed", creditUsed);
		outState.putInt("upfrontCost", upfrontCost);
		outState.putInt("numPlayers", numPlayers);
		outState.putInt("totalCost", totalCost);
		outState.putInt("discount", discount);
		outState.putInt("couponCost", couponCost);
		outState.putInt("addPoint", addPoint);
		outState.putInt("cashBack", cashBack);
		outState.putInt("cheapTotal", cheapTotal);
		outState.putInt("unitCost", unitCost);
		outState.putString("activityString", activityString);
		outState.putString("bookId", bookId);
		outState.putBoolean("resultTrueState", resultTrueState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reloads the same fields that onCreate already read from this Bundle.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Missing keys fall back to 0, false or null.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		activityString = savedInstanceState.getString("activityString");
		bookId = savedInstanceState.getString("bookId");
		realCost = savedInstanceState.getInt("realCost", 0);
		creditUsed = savedInstanceState.getInt("creditUsed", 0);
		upfrontCost = savedInstanceState.getInt("upfrontCost", 0);
		numPlayers = savedInstanceState.getInt("numPlayers", 0);
		totalCost = savedInstanceState.getInt("totalCost", 0);
		discount = savedInstanceState.getInt("discount", 0);
		couponCost = savedInstanceState.getInt("couponCost", 0);
		addPoint = savedInstanceState.getInt("addPoint", 0);
		cashBack = savedInstanceState.getInt("cashBack", 0);
		cheapTotal = savedInstanceState.getInt("cheapTotal", 0);
		unitCost = savedInstanceState.getInt("unitCost", 0);
		resultTrueState = savedInstanceState.getBoolean("resultTrueState", false);
	}

	private void initData() {
		setView();
		// Restores the paid layout when the screen is rebuilt after a successful payment.
		if (resultTrueState) {
			setPaySatus();
		}
	}

	private void setView() {
		tv_peopleNum.setText(numPlayers + "");
		tv_singlePay.setText("￥" + unitCost);
		tv_jifen.setText("￥" + creditUsed);
		tv_allPay.setText("￥" + totalCost);
		// 计算在线需付金额
		int cost_online = upfrontCost - creditUsed;
		// The discount row and its two divider lines appear only for a positive discount. The
		// coupon block below reuses tv_zhekou1 and tv_zhekou, so with discount 20 and coupon 10
		// the row reads 使用乐券 ￥10.
		if (discount > 0) {
			tv_zhekou.setText("￥" + discount);
			tv_zhekou1.setVisibility(View.VISIBLE);
			tv_zhekou.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		// 使用乐券
		if (couponCost > 0) {
			tv_zhekou1.setText("使用乐券");
			tv_zhekou1.setVisibility(View.VISIBLE);
			tv_zhekou.setText("￥" + couponCost);
			tv_zhekou.setVisibility(View.VISIBLE);
		}
		// 现金返现
		if (cashBack > 0) {
			// If the discount/coupon row is already in use, cash back goes to its own pair of
			// views; otherwise it takes over that row. For example, cashBack 15 with no discount
			// or coupon shows 返还 ¥15 in tv_zhekou1/tv_zhekou.
			if (couponCost > 0 || discount > 0) {
				// 另一组显示（减价view 真费用 乐豆 加价购）
				tv_cashBack_text.setText("返还");
				tv_cashBack_text.setVisibility(View.VISIBLE);
				tv_cashBack_info.setText("¥" + cashBack);
				tv_cashBack_info.setVisibility(View.VISIBLE);

			} else {
				// 第一组显示（减价view 真费用 乐豆 加价购）
				tv_zhekou1.setText("返还");
				tv_zhekou1.setVisibility(View.VISIBLE);
				tv_zhekou.setText("¥" + cashBack);
				tv_zhekou.setVisibility(View.VISIBLE);
			}

		}
		// 增加乐豆
		if (addPoint > 0) {
			// When addPoint is 0, the bonus row and its line keep the visibility set in the
			// layout.
			rl_ledoushow.setVisibility(View.VISIBLE);
			view_ledou_line.setVisibility(View.VISIBLE);
			tv_addPoint.setText(addPoint + "");
		}
		// 加价购
		if (cheapTotal > 0) {
			rl_fujia_product.setVisibility(View.VISIBLE);
			view_product_line.setVisibility(View.VISIBLE);
			tv_fujia_product.setText("￥" + cheapTotal);
		}

		// 显示备注
		if (upfrontCost >= realCost) {
			// 2、客户付款后实际支付金额=标准总费用 －折扣 - 使用余额
			if (discount > 0) {
				// Reached when upfrontCost is at least realCost, meaning the whole price is paid
				// online; only the wording of the note depends on discount and coupon.
				tv_cost.setText("￥" + cost_online);
				tv_shuoming.setText("付款说明：需付款金额=总价-使用余额-折扣.");
			} else {
				// 1、客户付款后实际支付金额=标准总费用 - 使用余额
				tv_cost.setText("￥" + cost_online);
				tv_shuoming.setText("付款说明：需付款金额=总价-使用余额.");

				// 使用乐券
				if (couponCost > 0) {
					// The coupon wording is used only when discount is 0; with both a discount and
					// a coupon, the discount wording stays.
					tv_cost.setText("￥" + cost_online);
					tv_shuoming.setText("付款说明：需付款金额=总价-使用余额-使用乐券.");
				}

			}

		} else {
			// An upfrontCost below realCost is a deposit, so the note says the rest is paid at the
			// front desk.
			tv_cost.setText("￥" + cost_online);
			tv_shuoming.setText("付款说明：此款项为预付款，剩余款项将在球场前台支付.");
		}

	}

	/**
	 * Called after a fresh payment success and also when a paid screen is rebuilt. It hides the
	 * payment choices and shows the finished text and the share button.
	 */
	private void setPaySatus() {
		tv_orderFinish.setVisibility(View.VISIBLE);
		bt_share.setVisibility(View.VISIBLE);
		bt_share.setOnClickListener(this);
		tv_payway.setVisibility(View.GONE);
		rl_zhifubao.setVisibility(View.GONE);
		rl_weixin.setVisibility(View.GONE);
		resultTrueState = true;
	}

	/** 初始化控件 */
	private void initView() {

		// Each id must exist in activity_comfireorder, because findViewById returns null for a
		// missing id and the setText calls in setView would then throw.
		tv_cost = ((TextView) findViewById(R.id.tv_cost));
		tv_peopleNum = ((TextView) findViewById(R.id.tv_peopleNum));
		tv_singlePay = ((TextView) findViewById(R.id.tv_singlePay));
		tv_allPay = ((TextView) findViewById(R.id.tv_allPay));
		tv_jifen = ((TextView) findViewById(R.id.tv_jifen));
		rl_zhifubao = ((RelativeLayout) findViewById(R.id.rl_zhifubao));
		rl_weixin = ((RelativeLayout) findViewById(R.id.rl_weixin));
		iv_back = ((ImageView) findViewById(R.id.iv_back));
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(getResources().getString(R.string.title_comfireOrder));
		tv_shuoming = ((TextView) findViewById(R.id.tv_shuoming));
		tv_zhekou = ((TextView) findViewById(R.id.tv_zhekou));
		tv_zhekou1 = ((TextView) findViewById(R.id.tv_zhekou1));
		view1 = findViewById(R.id.view1);
		view = findViewById(R.id.view);
		tv_getLeDou = ((TextView) findViewById(R.id.tv_getLeDou));
		tv_payway = ((TextView) findViewById(R.id.tv_payway));
		tv_orderFinish = ((TextView) findViewById(R.id.tv_orderFinish));
		bt_share = ((Button) findViewById(R.id.bt_share));
		tv_cashBack_text = ((TextView) findViewById(R.id.tv_cashBack_text));
		tv_cashBack_info = ((TextView) findViewById(R.id.tv_cashBack_info));
		tv_addPoint = (TextView) findViewById(R.id.tv_addPoint);
		// 乐豆
		rl_ledoushow = (RelativeLayout) findViewById(R.id.rl_ledoushow);
		view_ledou_line = ((View) findViewById(R.id.view_ledou_line));
		// 加价购
		tv_fujia_product = (TextView) findViewById(R.id.tv_fujia_product);
		rl_fujia_product = (RelativeLayout) findViewById(R.id.rl_fujia_product);
		view_product_line = findViewById(R.id.view_product_line);
		// All clicks go to onClick, which dispatches on the view id.
		rl_zhifubao.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_share.setOnClickListener(this);

	}

	/** 获得订单和支付 */
	private void getPayMent() {
		// alipay is reset so that only a string from this request's successful reply can reach
		// PayTask.
		Utils.clearPayKeyInfo();
		alipay = "";
		// The dialog stays up until onFinished or onDestroy dismisses it.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 is success, 0 shows the server's error text, and -2 shows a connection
				// failure; any other code only closes the dialog.
				if (task.mCode == 1) {
					Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
					alipay = payKeyInfo.alipay;
					if (whichPayWay == 1) {
						if (!TextUtils.isEmpty(payKeyInfo.alipay)) {

							// PayTask.pay blocks until the Alipay flow ends, so it runs off the
							// main thread. The result string comes back through mHandler as a
							// ZIFU_PAY message.
							Thread mThread = new Thread() {
								@Override
								public void run() {
									super.run();
									PayTask alipay = new PayTask(PayAgainActivity.this);
									// PayAgainActivity.this.alipay names the field, because the
									// local PayTask variable alipay hides it here.
									String result = alipay.pay(PayAgainActivity.this.alipay);
									Message msg = new Message();
									msg.what = ZIFU_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);

								}
							};
							mThread.start();
						} else {
							CustomToast.showToast(PayAgainActivity.this, "系统故障，请重试！", 1000);
						}

					} else if (whichPayWay == 2) {
						
						PayReq req = new PayReq();
						req.appId = payKeyInfo.appId;
						req.partnerId = payKeyInfo.partnerId;
						req.prepayId = payKeyInfo.prepayId;
						req.nonceStr = payKeyInfo.nonceStr;
						req.timeStamp = payKeyInfo.timeStamp;
						req.packageValue = payKeyInfo.packageValue;
						req.sign = payKeyInfo.sign;
						// sendReq only opens WeChat; the outcome arrives later as a message to
						// mHandler.
						api.sendReq(req);
						
						// mHandler handles that reply as a WEIXIN_ZIFU_PAY message whose obj is
						// JSON text.
						WXPayEntryActivity.handler = mHandler;
						
						
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(PayAgainActivity.this, task.error + "，请重试！", 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(PayAgainActivity.this, getResources().getString(R.string.failConetService),
							1000);
				}
			}
		});
		task.bookId = bookId;
		task.activityString = activityString;
		task.execute();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The string is wrapped for both message kinds, but only the Alipay case reads it, and
			// parseResult decides whether the payment succeeded.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case ZIFU_PAY:
				if (result != null) {

					if (result.parseResult()) {
						Toast.makeText(PayAgainActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
						setPaySatus();
					} else {
						Toast.makeText(PayAgainActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case WEIXIN_ZIFU_PAY:
			{
				try {

					// An mCode of 1 marks the order paid, and any other value shows the message
					// field. Bad JSON or a missing key only prints a stack trace and leaves the
					// screen unchanged.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					
					if (jsonObject.getInt("mCode") == 1) {
						Toast.makeText(PayAgainActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
						setPaySatus();
					} else {
						Toast.makeText(PayAgainActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
						e1.printStackTrace();
				}
				break;
			}
			}
			;
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recommit:
			// Redraws the amounts from the current fields.
			initData();
			break;
		case R.id.bt_share:
			String title = UIUtils.getString(R.string.share_content);
			String content = UIUtils.getString(R.string.share_content);
			// Shares the app's web address together with the bundled logo image through
			// MyShareUtils.
			String contentUrl = NetWork.elridorWeb;
			UMImage urlImage = new UMImage(PayAgainActivity.this, R.drawable.app_logo_share);
			new MyShareUtils(PayAgainActivity.this).showShare(title, content, contentUrl, urlImage, "");
			break;
		case R.id.rl_zhifubao:
			// A null or empty bookId stops the request here and shows a toast instead.
			if (!TextUtils.isEmpty(bookId)) {
				whichPayWay = 1;
				getPayMent();
			} else {
				CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
			}

			break;
		case R.id.rl_weixin:
			if (!TextUtils.isEmpty(bookId)) {
				whichPayWay = 2;
				getPayMent();
			} else {
				CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
			}

			break;
		case R.id.iv_back:
			resultok();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here together with the cached key info.
		Utils.clearPayKeyInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// resultok calls finish, and then the platform's normal back handling still runs
			// through super.
			resultok();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resultok() {
		if (resultTrueState) {
			Intent intent = new Intent();
			intent.putExtra("activityString", activityString);
			// Result code 11 with activityString is set only after a success; otherwise the caller
			// gets the default cancelled result.
			setResult(11, intent);
		}
		finish();

	    }
	}
