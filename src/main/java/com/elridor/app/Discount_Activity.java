/*
 * Shows the one daily deal fetched from the server and loads the signed-in user's default shipping
 * address. On submit it creates an order, then hands payment to Alipay or WeChat Pay. Control runs
 * from onCreate to initData, then to setDate2View and QueryGolferAddress. A tap on the submit bar
 * runs SubmitDailyDeal, toPay and payWay, and the payment outcome comes back through mHandler,
 * which opens the success screen. Each network callback reads its response from the shared static
 * Utils.infoString and clears it afterwards, and the order request reads the addressInfo that the
 * address lookup filled in.
 */
package com.elridor.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.DiscountInfo;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork.NetWorkQueryDailyDealTask;
import com.elridor.util.NetWork.NetWorkQueryGolferAddressTask;
import com.elridor.util.NetWork.NetWorkSubmitDailyDealNewTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日特惠订单确认
 * 
 */
public class Discount_Activity extends BaseActivity implements View.OnClickListener {
	private String error;
	private String bookId;
	private TextView tv_title;
	private RadioButton rb_more_name_zhifu;
	private RadioButton rb_weixing;
	private ImageView iv_back;
	private String encryptedProductId;
	private TextView btn_realcoast;
	/**
	 * 1 selects Alipay and 2 selects WeChat Pay; toPay sets it and passes it to payWay.
	 */
	private int whichPayWay = 0;// 选择了哪种支付方式
	private IWXAPI api;

	private Boolean succeseSubiMit = false;// 是否提交订单成功
	private Boolean succesePayMoney = false;// 是否支付成功
	private TextView tv_addaddress;

	private ScrollView scrollView1;// 滑动
	private RelativeLayout rl_kuaidi;

	private LoadingUtils loadingUtils;
	private DiscountInfo discountInfo;// Gson解析后的数据
	private ImageView iv_product;

	private TextView tv_price;
	private TextView tv_old_price;
	private TextView tv_product_name;
	private TextView tv_product_note;
	private TextView tv_product_detail;
	private LinearLayout ll_product_item;

	/** 收货人信息 **/
	private RelativeLayout rl_address_info;
	private TextView tv_address_name;
	private TextView tv_address_phone;
	private TextView tv_address_totalAddress;
	private AddressInfo addressInfo;

	private ProgressDialog pDialog;
	private LinearLayout ll_summit;
	private TextView tv_detail_text;// 点击下方查看详细产品介绍
	private ImageView iv_jiantou;// 指向右边
	private LinearLayout ll_peisong;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Starts the screen with no extras, since everything it shows is fetched in initData.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, Discount_Activity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount);
		// The shared ImageLoader singleton must be initialised before setDate2View uses it to show
		// the product image.
		ImageLoaderConfiguration config = UIUtils.getImageLoaderConfig(this);
		imageLoader = ImageLoader.getInstance();
		ImageLoader.getInstance().init(config);
		// Images are cached on disk only, decoded as RGB_565 and faded in over 300 ms; the
		// placeholder covers loading, an empty URL and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_placeholder)
				.showImageForEmptyUri(R.drawable.list_placeholder)
				.showImageOnFail(R.drawable.list_placeholder)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The loading view's right button retries the deal query, and its left button closes the
		// screen.
		loadingUtils = new LoadingUtils(this) {

			@Override
			public void right_click() {
				Discount_Activity.this.initData();
			}

			@Override
			public void left_click() {
				Discount_Activity.this.finish();
			}
		};
		// This WeChat handle is used in onClick to check that the app is installed and in payWay
		// to send the payment request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initTitle();
		initView();
		initData();
	}

	// 加载网络数据
	private void initData() {
		// The loading view stays up until the callback switches it to success, empty or error,
		// depending on the task's mCode.
		loadingUtils.showLoadingView();
		NetWorkQueryDailyDealTask task = new NetWorkQueryDailyDealTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				// 等待框返回
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 means data is ready in Utils.infoString, 0 carries a server error text
				// in task.error, and -2 is a connection failure.
				if (task.mCode == 1) {
					String jsonResult = Utils.infoString;
					try {
						JSONObject jsonObj = new JSONObject(jsonResult);
						// Only the first element of the "msg" array is used; Gson turns that JSON
						// string into DiscountInfo.
						String jsonstr = jsonObj.getJSONArray("msg")
								.getString(0);
						if (!TextUtils.isEmpty(jsonstr)) {
							loadingUtils.showSuccessView();
							Gson gson = new Gson();
							discountInfo = gson.fromJson(jsonstr,
									DiscountInfo.class);
							// Kept in its own field because SubmitDailyDeal sends it as the
							// product being ordered.
							encryptedProductId = discountInfo.encryptedProductId;
							setDate2View();
							// The address lookup runs only after the deal has loaded successfully.
							QueryGolferAddress();
						} else {
							loadingUtils.showEmptyView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, on success or parse failure, so the next callback
						// that reads the shared string does not see this response.
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(Discount_Activity.this, task.error,
							1000);
					loadingUtils.showErrorView();
				} else if (task.mCode == -2) {
					CustomToast.showToast(Discount_Activity.this, getResources()
							.getString(R.string.failConetService), 1000);
					loadingUtils.showErrorView();
				}
			}
		});
		task.execute();
	}

	// 标题栏
	private void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("每日特惠");
	}

	// 初始化控件
	private void initView() {

		ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);
		rl_kuaidi = (RelativeLayout) findViewById(R.id.rl_kuaidi);
		rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);
		rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);

		iv_product = (ImageView) findViewById(R.id.iv_product);
		tv_price = (TextView) findViewById(R.id.tv_price);// 价格
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);// 原价
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);// 名字
		tv_product_note = (TextView) findViewById(R.id.tv_product_note);// 备注
		tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);// 详细信息
		ll_product_item = (LinearLayout) findViewById(R.id.ll_product_item);// 点击详细图文

		tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);// 请添加一个新地址~
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);// 姓名
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);// 电话
		tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);// 收货地址全地址
		rl_address_info = (RelativeLayout) findViewById(R.id.rl_address_info);

		ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
		btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);// 费用总计

		tv_detail_text = (TextView) findViewById(R.id.tv_detail_text);// 点击下方查看详细产品介绍
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);// 指向右边

		// Only the submit bar and the shipping row are routed to this class's onClick.
		ll_summit.setOnClickListener(this);
		rl_kuaidi.setOnClickListener(this);

		// Neither payment method is preselected, so SubmitDailyDeal refuses to submit until the
		// user picks one.
		rb_more_name_zhifu.setChecked(false);
		rb_weixing.setChecked(false);
	}

	// 设置获取的数据
	private void setDate2View() {
		imageLoader.displayImage(discountInfo.url, iv_product, options);
		tv_price.setText("￥" + discountInfo.price);
		btn_realcoast.setText("￥" + discountInfo.price);
		tv_old_price.setText("原价:￥" + discountInfo.oldPrice);
		tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_product_name.setText(discountInfo.name);
		tv_product_note.setText(discountInfo.note);
		tv_product_detail.setText(discountInfo.textDetail);
		// Without a detail link, the hint text and arrow are made INVISIBLE, so they keep their
		// layout space.
		if (TextUtils.isEmpty(discountInfo.clickUrl)) {
			tv_detail_text.setVisibility(View.INVISIBLE);
			iv_jiantou.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_kuaidi:// 送货地址栏
			// Both branches use request code 11, so onActivityResult reloads the address after
			// either login or address editing.
			if (Utils.GetUserInfo() == null) {
				Intent intent = new Intent(this, LogingActivity.class);
				startActivityForResult(intent, 11);
			} else {
				Intent intent_addAddress = new Intent(getApplicationContext(),
						AddressActivity.class);
				startActivityForResult(intent_addAddress, 11);
			}
			break;
		case R.id.ll_summit:// 付款
			// A WeChat choice submits only if the WeChat check passes; any other state goes to
			// SubmitDailyDeal, which handles the case where no method is chosen.
			if (rb_weixing.isChecked()) {
				if (Utils.isWXAppInstalledAndSupported(this, api)) {
					SubmitDailyDeal();// 提交每日特惠订单
				}
			} else {
				SubmitDailyDeal();// 提交每日特惠订单
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	// **************** 提交每日特惠订单 ****************
	private void SubmitDailyDeal() {
		// A visible add-address prompt means no address is loaded, so the view scrolls to the
		// delivery section instead of submitting.
		if (tv_addaddress.getVisibility() == View.VISIBLE) {
			scrollView1.scrollTo(0, ll_peisong.getTop());
			CustomToast.showToast("请先填写收货地址");
		} else if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked()) {
			// The progress dialog is kept in pDialog so that the callback or onDestroy can dismiss
			// it.
			pDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.loding_title));
			NetWorkSubmitDailyDealNewTask task = new NetWorkSubmitDailyDealNewTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					// On success, the order id comes from Utils.getPaymentInfo(), and toPay then
					// picks the payment channel from the radio buttons.
					if (task.mCode == 1) {
						Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
						bookId = paymentInfo.bookId;
						toPay();
					} else if (task.mCode == 0) {
						String error = task.error;
						CustomToast.showToast(error);
						showErrorDialog();
					} else if (task.mCode == -2) {
						CustomToast.showToast(Discount_Activity.this, getResources()
								.getString(R.string.failConetService), 1000);
					}
				}
			});
			// This branch runs only while the address block is shown, which QueryGolferAddress
			// sets together with the addressInfo fields read here.
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.encryptedProductId = encryptedProductId;
			task.shippingPhone = addressInfo.phone;
			task.shippingName = addressInfo.userName;
			task.address = addressInfo.fullAddress;
			task.execute();
		} else {
			// With no payment method chosen, the view scrolls to the bottom and asks the user to
			// pick one.
			scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
			CustomToast.showToast("请选择一种支付方式");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open when the activity is destroyed, so it does not outlive its
		// window.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	// *****************获取用户的默认地址*******************
	private void QueryGolferAddress() {
		// Without a logged-in user, the add-address prompt is shown and no request is sent.
		if (Utils.GetUserInfo() == null) {
			tv_addaddress.setVisibility(View.VISIBLE);
			rl_address_info.setVisibility(View.GONE);
		} else {
			NetWorkQueryGolferAddressTask task = new NetWorkQueryGolferAddressTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					// Only mCode 1 is handled; any other code leaves the address views unchanged.
					if (task.mCode == 1) {
						String jsonResult = Utils.infoString;
						// A new AddressInfo is built for each successful response, so fields from
						// an earlier lookup do not carry over.
						addressInfo = new AddressInfo();
						try {
							JSONObject jsonObj = new JSONObject(jsonResult);
							JSONArray jsonArray = jsonObj.getJSONArray("msg");
							JSONObject address = jsonArray.getJSONObject(0);
							// An empty first object "{}" counts as having no default address, and
							// a parse error is treated the same way below.
							if (address != null && !address.toString()
									.equals("{}")) {
								tv_addaddress.setVisibility(View.GONE);
								rl_address_info.setVisibility(View.VISIBLE);
								addressInfo.userName = address
										.getString("userName");
								addressInfo.phone = address.getString("phone");
								addressInfo.fullAddress = address
										.getString("fullAddress");
								tv_address_name.setText(addressInfo.userName);
								tv_address_phone.setText(addressInfo.phone);
								tv_address_totalAddress
										.setText(addressInfo.fullAddress);
							} else {
								tv_addaddress.setVisibility(View.VISIBLE);
								rl_address_info.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							tv_addaddress.setVisibility(View.VISIBLE);
							rl_address_info.setVisibility(View.GONE);
						} finally {
							Utils.infoString = "";
						}
					}
				}
			});
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.execute();
		}
	}

	// 判断是何种支付方式
	protected void toPay() {
		// A checked WeChat button maps to 2 and anything else maps to 1; in both cases an empty
		// bookId stops the flow with a toast.
		if (rb_weixing.isChecked()) {
			// 微信支付
			if (!TextUtils.isEmpty(bookId)) {
				whichPayWay = 2;
				payWay(whichPayWay);
			} else {
				CustomToast.showToast("获取支付信息失败，请返回上一级！");
			}
		} else {
			if (!TextUtils.isEmpty(bookId)) {
				whichPayWay = 1;
				payWay(whichPayWay);
			} else {
				CustomToast.showToast("获取支付信息失败，请返回上一级！");
			}
		}
	}

	private String alipay = "";

	private void payWay(int whichPayWay) {
		// The payment parameters for either channel are read from Utils.getpayKeyInfo() after the
		// order has been created.
		Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
		alipay = payKeyInfo.alipay;
		if (whichPayWay == 1) { // 使用支付宝支付
			if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread,
				// and its result string is posted to mHandler as ZIFU_PAY.
				new Thread() {
					public void run() {
						super.run();
						PayTask payTask = new PayTask(
								Discount_Activity.this);
						String results = payTask.pay(alipay);
						Log.i("9865", "alipay --->" + alipay);
						Message msg = new Message();
						msg.what = Discount_Activity.ZIFU_PAY;
						msg.obj = results;
						mHandler.sendMessage(msg);
					}
				}.start();
			} else {
				CustomToast.showToast(this, "系统故障，请重试！", 1000);
			}
		} else if (whichPayWay == 2) { // 使用微信支付
			PayReq req = new PayReq();
			req.appId = payKeyInfo.appId;
			req.partnerId = payKeyInfo.partnerId;
			req.prepayId = payKeyInfo.prepayId;
			req.nonceStr = payKeyInfo.nonceStr;
			req.timeStamp = payKeyInfo.timeStamp;
			req.packageValue = payKeyInfo.packageValue;
			req.sign = payKeyInfo.sign;
			// After sending the PayReq, the handler is given to WXPayEntryActivity so that it can
			// post the WEIXIN_ZIFU_PAY result back here.
			api.sendReq(req);
			// 把handler交给微信支付回调页面
			WXPayEntryActivity.handler = mHandler;
		}
	}

	/**
	 * 微信支付和支付宝支付返回参数handler
	 */
	public static final int WEIXIN_ZIFU_PAY = 320;// 微信支付返回结果
	public static final int ZIFU_PAY = 321;// 支付宝支付返回
	/**
	 * Created on the activity's thread, so results posted from the Alipay worker thread or from
	 * WXPayEntryActivity are handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case WEIXIN_ZIFU_PAY:
				// 解析返回的JSON数据
				try {
					// The WeChat result is a JSON string: mCode 1 means success, and any other
					// value comes with a message that is shown to the user.
					JSONObject jsonobj = new JSONObject((String) msg.obj);
					int mCode = jsonobj.getInt("mCode");
					if (mCode == 1) {
						succesePayMoney = true;
						CustomToast.showToast("支付成功！");
						goFinishActivity("支付成功！");
					} else {
						String message = jsonobj.getString("message");
						CustomToast.showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZIFU_PAY:
				// Alipay success is decided by Result.parseResult(); otherwise the text from
				// Result.getResult() is shown.
				if (result.parseResult()) {
					succesePayMoney = true;
					CustomToast.showToast("支付成功！");
					goFinishActivity("支付成功！");
				} else {
					CustomToast.showToast(result.getResult());
				}
				break;
			}
		}
	};

	// ********************* 弹框 ********************
	private void showErrorDialog() {
		String alertText;
		// Falls back to the default submit-failure text when the error field is empty.
		if (TextUtils.isEmpty(error)) {
			alertText = "提交订单失败，点击确定返回Tee Time选择页面";
		} else {
			alertText = error;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("乐挥提示")
				.setMessage(alertText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 处理支付完成后的页面
	private void goFinishActivity(String info) {
		// Opens the success screen and finishes this one, so pressing back does not return to the
		// paid order.
		DiscountSuccessActivity.actionStart(this);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address is re-queried whatever the result code, because both the login screen and
		// the address screen return with code 11.
		if (requestCode == 11) {
			QueryGolferAddress();
		}
	}

}
