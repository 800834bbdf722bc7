/*
 * Shows an existing unpaid order passed in as a DiscountOrderInfo and lets the user pay it again
 * with Alipay or WeChat Pay. Submitting records the chosen channel in whichPayWay and calls
 * getPayMent, whose network task fetches signing data that toPay then reads through
 * Utils.getpayKeyInfo. Alipay runs on a background thread and posts its raw result to mHandler as
 * ZIFU_PAY. For WeChat, the request goes through the IWXAPI, and mHandler is stored in
 * WXPayEntryActivity.handler; its WEIXIN_ZIFU_PAY branch reads a JSON result. On success mHandler
 * shows a dialog leading to the main tab; otherwise it shows a dialog that either retries toPay or
 * closes the screen.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.R;
import com.elridor.app.beans.DiscountOrderInfo;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgainProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message.what codes that tell mHandler whether msg.obj holds a WeChat JSON result or an
	 * Alipay result string.
	 */
	public static final int WEIXIN_ZIFU_PAY = 320;
	public static final int ZIFU_PAY = 321;

	@ViewInject(R.id.iv_logo)
	ImageView iv_logo;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_detail)
	TextView tv_detail;
	@ViewInject(R.id.tv_count)
	TextView tv_count;
	@ViewInject(R.id.tv_less)
	TextView tv_less;
	@ViewInject(R.id.tv_num)
	TextView tv_num;
	@ViewInject(R.id.tv_add)
	TextView tv_add;
	@ViewInject(R.id.btn_realcoast)
	TextView btn_realcoast;
	@ViewInject(R.id.ll_summit)
	LinearLayout ll_summit;

	@ViewInject(R.id.tv_address_name)
	TextView tv_address_name;
	@ViewInject(R.id.tv_address_phone_text)
	TextView tv_address_phone_text;
	@ViewInject(R.id.tv_address_phone)
	TextView tv_address_phone;
	@ViewInject(R.id.tv_address_totalAddress)
	TextView tv_address_totalAddress;

	// 是否已经添加地址，当没有添加地址的时候，需要显示一个“添加地址”按钮
	@ViewInject(R.id.rl_add_address11)
	RelativeLayout rl_add_address11;
	// 添加了地址以后，就隐藏“添加地址”按钮，显示地址的相关信息
	@ViewInject(R.id.rl_address_info)
	RelativeLayout rl_address_info;
	@ViewInject(R.id.iv_address_jiantou)
	ImageView iv_address_jiantou;

	// 支付方式的RadioButton
	@ViewInject(R.id.rb_more_name_zhifu)
	RadioButton rb_more_name_zhifu;
	@ViewInject(R.id.rb_weixing)
	RadioButton rb_weixing;

	// 总得订单信息
	private DiscountOrderInfo orderInfo;
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private ProgressDialog pDialog;

	// 微信支付相关
	private IWXAPI api;
	// 订单id
	private String bookId;
	// 支付信息
	private String alipay;
	/**
	 * 0 until the user submits, then 1 for Alipay or 2 for WeChat; toPay reads it both on the
	 * first attempt and on a retry from showExitDialog.
	 */
	private int whichPayWay = 0;

	// 判断该商品是不是特价——discount-特价,或者其他--普通商品
	private String activityString;

	@ViewInject(R.id.ll_address)
	LinearLayout ll_address;

	@ViewInject(R.id.ll_phone)
	LinearLayout ll_phone;
	@ViewInject(R.id.et_phonesNum)
	EditText et_phonesNum;

	@ViewInject(R.id.ll_change_count)
	LinearLayout ll_change_count;

	/**
	 * Created with the activity on the main thread, so results posted from the Alipay worker
	 * thread are handled here, where toasts and dialogs are allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Result result = null;
			// The Result is built from msg.obj for every message, including WeChat ones, although
			// only the ZIFU_PAY branch uses it.
			result = new Result((String) msg.obj);
			switch (msg.what) {

			case ZIFU_PAY:// 支付宝回调
				if (result != null) {

					if (result.parseResult()) {
						CustomToast.showToast("支付成功");
						goFinishActivity("支付成功！");
					} else {
						showExitDialog();
						CustomToast.showToast(result.getResult());
					}

				}
				break;
			case WEIXIN_ZIFU_PAY:
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
					// An mCode of 1 counts as paid; any other value shows the exit dialog and
					// toasts the JSON "message" field. A parse failure only prints the stack
					// trace.
					int errorCode = json.getInt("mCode");
					if (errorCode == 1) {
						CustomToast.showToast("支付成功");
						goFinishActivity("支付成功！");
					} else {
						showExitDialog();
						CustomToast.showToast(json.getString("message"));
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

	/**
	 * Entry point for this screen; orderInfo travels as a Serializable extra and onCreate reads it
	 * back with getSerializableExtra under the same "orderInfo" key.
	 */
	public static void actionStart(Context context, DiscountOrderInfo orderInfo, String activityString) {
		Intent intent = new Intent(context, PayAgainProductActivity.class);
		intent.putExtra("orderInfo", orderInfo);// 总得订单信息
		intent.putExtra("activityString", activityString);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		orderInfo = (DiscountOrderInfo) intent.getSerializableExtra("orderInfo");// 总得订单信息
		activityString = intent.getStringExtra("activityString");
		// The booking id sent to the server for signing; when it is empty, onClick refuses to
		// start a payment.
		bookId = orderInfo.encryptedBookingId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_submit);

		// 实例化APIl
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Must run after setContentView so the @ViewInject fields resolve against this layout, and
		// before initView, which uses them.
		ViewUtils.inject(this);
		initTitle();
		initView();
	}

	private void initView() {
		ll_summit.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_less.setOnClickListener(this);
		rl_address_info.setOnClickListener(this);
		rl_add_address11.setOnClickListener(this);

		iv_address_jiantou.setVisibility(View.GONE);
		tv_name.setText(orderInfo.productName);
		tv_price.setText("￥" + orderInfo.unitCost);
		tv_detail.setText(orderInfo.productProp);
		tv_count.setText("x" + orderInfo.userQty);
		tv_num.setText("" + orderInfo.userQty);
		btn_realcoast.setText("￥" + orderInfo.cash);

		tv_address_phone_text.setText("手机号");
		// The quantity is fixed for an existing order, so the controls that change it are hidden.
		ll_change_count.setVisibility(View.GONE);
		// Physical goods and "discount" items show the stored shipping name, phone and address.
		// Any other item shows only the stored phone, in a field that cannot be edited.
		if (orderInfo.isPhysical || activityString.equals("discount")) {
			tv_address_name.setText(orderInfo.shippingName);
			tv_address_phone.setText(orderInfo.shippingPhone);
			tv_address_totalAddress.setText(orderInfo.address);

			ll_address.setVisibility(View.VISIBLE);
			rl_add_address11.setVisibility(View.GONE);
			rl_address_info.setVisibility(View.VISIBLE);
			ll_phone.setVisibility(View.GONE);

		} else {
			ll_address.setVisibility(View.GONE);
			ll_phone.setVisibility(View.VISIBLE);
			et_phonesNum.setText(orderInfo.shippingPhone);
			et_phonesNum.setEnabled(false);
		}
		imageLoader.displayImage(orderInfo.squUrl, iv_logo, ImageUtils.getSimpleOption());

		// For "discount" items the price shows cash instead of unitCost, and the count is forced
		// to x1, overwriting the values set above.
		if (!TextUtils.isEmpty(activityString) && activityString.equals("discount")) {
			tv_name.setText(orderInfo.productName);
			tv_price.setText("￥" + orderInfo.cash);
			tv_count.setText("x1");
			btn_realcoast.setText("￥" + orderInfo.cash);
		}
	}

	private void initTitle() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("继续支付");
	}

	/**
	 * Clears any previously stored key info first, so toPay cannot use another order's signature.
	 * On mCode 1 it calls toPay. On 0 it toasts the server error, and on -2 a connection failure.
	 * Any other code only dismisses the progress dialog.
	 */
	private void getPayMent() {

		Utils.clearPayKeyInfo();
		alipay = "";
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					toPay();
				} else if (task.mCode == 0) {
					CustomToast.showToast(PayAgainProductActivity.this, "" + task.error + "，请重试！", 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(PayAgainProductActivity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		// The signature is requested for this booking and activity type, so discount and ordinary
		// orders can be signed differently.
		task.bookId = bookId;
		task.activityString = activityString;
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Alipay is checked before WeChat. If neither radio button is checked, the user is only
		// prompted to choose a method.
		case R.id.ll_summit:// 提交订单并支付
			if (rb_more_name_zhifu.isChecked()) {
				if (!TextUtils.isEmpty(bookId)) {
					whichPayWay = 1;
					getPayMent();
				} else {
					CustomToast.showToast("获取支付信息失败，请返回上一级！");
				}
			} else if (rb_weixing.isChecked()) {
				if (!TextUtils.isEmpty(bookId)) {
					whichPayWay = 2;
					getPayMent();
				} else {
					CustomToast.showToast("获取支付信息失败，请返回上一级！");
				}
			} else {
				CustomToast.showToast("请选择一种支付方式");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops stored payment keys and dismisses any open progress dialog, so it does not outlive
		// the window.
		Utils.clearPayKeyInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void toPay() {
		// Reads the key info that the signing task in getPayMent stored; alipay is cached in a
		// field so the worker thread below can read it.
		Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
		alipay = payKeyInfo.alipay;

		if (whichPayWay == 1) {
			if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
				// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread;
				// its result string is delivered to mHandler as ZIFU_PAY.
				new Thread() {
					@Override
					public void run() {
						super.run();
						PayTask payTask = new PayTask(PayAgainProductActivity.this);
						String results = payTask.pay(alipay);
						Message msg = new Message();
						msg.what = ZIFU_PAY;
						msg.obj = results;
						mHandler.sendMessage(msg);
					};
				}.start();
			} else {
				CustomToast.showToast(PayAgainProductActivity.this, "系统故障，请重试！", 1000);
			}
		} else if (whichPayWay == 2) { // 微信支付
			// Every PayReq field is copied from the signed key info; sendReq only hands the
			// request to WeChat, and the outcome arrives later.
			PayReq req = new PayReq();
			req.appId = payKeyInfo.appId;
			req.partnerId = payKeyInfo.partnerId;
			req.prepayId = payKeyInfo.prepayId;
			req.nonceStr = payKeyInfo.nonceStr;
			req.timeStamp = payKeyInfo.timeStamp;
			req.packageValue = payKeyInfo.packageValue;
			req.sign = payKeyInfo.sign;
			api.sendReq(req);
			// Publishes this activity's handler through a static field, so the WeChat entry
			// activity can deliver the result back to this screen.
			WXPayEntryActivity.handler = mHandler;
		}
	}

	/**
	 * Shows a one-button hint dialog; pressing OK opens MainTabActivity and closes this screen.
	 * Cancel does nothing.
	 */
	private void goFinishActivity(String info) {
		DialogUtils.showHintDialogOne(this, "确认", "提示", info, false, new DialogUtils.OnDialogListener() {
			@Override
			public void onOk(View v) {
				startActivity(new Intent(PayAgainProductActivity.this, MainTabActivity.class));
				finish();
			}

			@Override
			public void onCancel(View v) {
			}
		});
	}

	/**
	 * "Continue paying" calls toPay again with the key info already stored, without requesting a
	 * new signature. "Exit" closes the screen.
	 */
	private void showExitDialog() {
		DialogUtils.showHintDialogTwo(this, "继续支付", "退出支付", "提示", "付款尚未完成，是否要退出支付？", false, new DialogUtils.OnDialogListener() {
			@Override
			public void onOk(View v) {
				toPay();
			}

			@Override
			public void onCancel(View v) {
				finish();
			}
		});
	}
}
