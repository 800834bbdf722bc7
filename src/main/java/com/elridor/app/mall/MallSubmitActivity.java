package com.elridor.app.mall;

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
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.MallProductInfo;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城确认订单：数量、收货地址（实物）或手机号（非实物）、优惠券，DrCreateBookingForPrice 算价，
 * DrCreateBooking（秒杀为 SkCreateBooking）下单后用返回的支付参数走支付宝/微信，支付成功进入 DiscountSuccessActivity。
 */
public class MallSubmitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler. They are public so messages posted from other classes can use
	 * them.
	 */
	public static final int WEIXIN_ZIFU_PAY = 320;
	public static final int ZIFU_PAY = 321;

	private String productId, skuId, detail;
	private float price;
	private int qty, stock;
	private boolean isSeckill;
	private MallProductInfo info;
	/** 选中优惠券的记录 id，没有为空串 */
	private String recordEncryptId = "";
	private AddressInfo addressInfo;
	/** 下单成功后的订单 id；有了它再点提交只重新支付 */
	private String bookId;
	private int whichPayWay;
	private String alipay;
	private IWXAPI api;
	private ProgressDialog pDialog;

	private TextView tv_num, tv_count, btn_realcoast, tv_leticket;
	private TextView tv_address_name, tv_address_phone, tv_address_totalAddress;
	private View rl_add_address11, rl_address_info;
	private EditText et_phonesNum;
	private RadioButton rb_more_name_zhifu, rb_weixing;

	/**
	 * Created on the main thread, so results from the payment thread and WXPayEntryActivity are
	 * handled there. Alipay results go through Result; WeChat results arrive as JSON with mCode
	 * and message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result result = new Result((String) msg.obj);
			if (msg.what == ZIFU_PAY) {
				if (result.parseResult()) {
					paySuccess();
				} else {
					showExitDialog();
					CustomToast.showToast(result.getResult());
				}
			} else if (msg.what == WEIXIN_ZIFU_PAY) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if (json.getInt("mCode") == 1) {
						paySuccess();
					} else {
						showExitDialog();
						CustomToast.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static void actionStart(Context context, String productId, String skuId, float price, String detail, int qty,
			boolean isSeckill, MallProductInfo info, int stock) {
		Intent intent = new Intent(context, MallSubmitActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("skuId", skuId);
		intent.putExtra("price", price);
		intent.putExtra("detail", detail);
		intent.putExtra("qty", qty);
		intent.putExtra("isSeckill", isSeckill);
		intent.putExtra("info", info);
		intent.putExtra("stock", stock);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_submit);
		if (!isLogin()) {
			finish();
			return;
		}
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		skuId = intent.getStringExtra("skuId");
		price = intent.getFloatExtra("price", 0);
		detail = intent.getStringExtra("detail");
		// qty is at least 1 even when the extra is 0 or negative.
		qty = Math.max(intent.getIntExtra("qty", 1), 1);
		isSeckill = intent.getBooleanExtra("isSeckill", false);
		info = (MallProductInfo) intent.getSerializableExtra("info");
		// stock defaults to 0, and with 0 the add button never raises qty.
		stock = intent.getIntExtra("stock", 0);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initView();
		// Price is requested at once. The address is needed only for physical goods.
		getPrice();
		if (info.isPhysical) {
			queryAddress();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("确认订单");
		((TextView) findViewById(R.id.tv_name)).setText(info.name);
		((TextView) findViewById(R.id.tv_price)).setText("￥" + price);
		((TextView) findViewById(R.id.tv_detail)).setText(detail);
		ImageUtils.getImageLoader().displayImage(info.squUrl, (ImageView) findViewById(R.id.iv_logo), ImageUtils.getSimpleOption());
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
		tv_leticket = (TextView) findViewById(R.id.tv_leticket);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);
		rl_add_address11 = findViewById(R.id.rl_add_address11);
		rl_address_info = findViewById(R.id.rl_address_info);
		et_phonesNum = (EditText) findViewById(R.id.et_phonesNum);
		rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);
		rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);
		int[] clickIds = { R.id.iv_back, R.id.tv_less, R.id.tv_add, R.id.ll_summit, R.id.rl_add_address11,
				R.id.rl_address_info, R.id.ll_useleTicket };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		// 实物商品填收货地址（queryAddress 决定显示哪一栏），其他商品只留手机号
		rl_add_address11.setVisibility(View.GONE);
		rl_address_info.setVisibility(View.GONE);
		findViewById(R.id.ll_address).setVisibility(info.isPhysical ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_phone).setVisibility(info.isPhysical ? View.GONE : View.VISIBLE);
		et_phonesNum.setText(Utils.GetUserInfo().phone);
		showQty();
	}

	private void showQty() {
		tv_num.setText("" + qty);
		tv_count.setText("x" + qty);
		// A local estimate, shown until getPrice returns the server's cash amount.
		btn_realcoast.setText("￥" + price * qty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_less:
			// qty never goes below 1.
			if (qty > 1) {
				qty--;
				showQty();
				getPrice();
			}
			break;
		case R.id.tv_add:
			// 与选规格弹窗一致：limitNum 为 0 表示不限购，且不能超过库存
			if ((info.limitNum > 0 && qty >= info.limitNum) || qty >= stock) {
				CustomToast.showToast("数量超出范围~");
			} else {
				qty++;
				showQty();
				getPrice();
			}
			break;
		case R.id.rl_add_address11:
		case R.id.rl_address_info:
			// Request code 11 is for the address and 1 is for the coupon. See onActivityResult.
			startActivityForResult(new Intent(this, AddressActivity.class), 11);
			break;
		case R.id.ll_useleTicket:
			Intent intent = new Intent(this, LeTicketUse.class);
			intent.putExtra("activityString", "product");
			intent.putExtra("productId", productId);
			intent.putExtra("skuId", skuId);
			// The chooser gets the current qty. A later qty change keeps the selected coupon and
			// reprices with it.
			intent.putExtra("userProductQty", qty);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_summit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// 1 is Alipay, 2 is WeChat, 0 means none chosen.
		int way = rb_more_name_zhifu.isChecked() ? 1 : rb_weixing.isChecked() ? 2 : 0;
		// Once an order exists, the address and phone checks are skipped and only payment is
		// repeated.
		boolean ordered = !TextUtils.isEmpty(bookId);
		if (!ordered && info.isPhysical && addressInfo == null) {
			CustomToast.showToast("请先填写收货地址");
		} else if (!ordered && !info.isPhysical && !Utils.isPhoneNumberValid(et_phonesNum.getText().toString().trim())) {
			CustomToast.showToast("输入的手机号码有误");
		} else if (way == 0) {
			CustomToast.showToast("请选择一种支付方式");
		} else if (way == 1 || Utils.isWXAppInstalledAndSupported(this, api)) {
			whichPayWay = way;
			if (ordered) {
				toPay();
			} else {
				createBooking();
			}
		}
	}

	/** 按数量和优惠券重新算价 */
	private void getPrice() {
		NetWork.NetWorkDrCreateBookingForPriceTask task = new NetWork.NetWorkDrCreateBookingForPriceTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
					btn_realcoast.setText("￥" + paymentInfo.cash);
					if (paymentInfo.couponCost > 0) {
						tv_leticket.setText("已经抵用:￥" + paymentInfo.couponCost);
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else {
					CustomToast.showToast(UIUtils.getString(R.string.failConetService));
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.encryptedProductId = productId;
		task.encryptedSkuId = skuId;
		task.userProductQty = qty;
		// Credits are never used on this screen.
		task.bUseCredits = false;
		task.couponRecordId = recordEncryptId;
		task.execute();
	}

	private void createBooking() {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkDrCreateBookingTask task = new NetWork.NetWorkDrCreateBookingTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// bookId is stored before paying, so a tap after a failed payment pays again
					// instead of creating a second order.
					bookId = Utils.getPaymentInfo().bookId;
					toPay();
				} else if (task.mCode == 0) {
					DialogUtils.showHintDialogOne(MallSubmitActivity.this, TextUtils.isEmpty(task.error) ? "提交订单失败" : task.error);
				} else {
					CustomToast.showToast(UIUtils.getString(R.string.failConetService));
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.encryptedProductId = productId;
		task.encryptedSkuId = skuId;
		task.userProductQty = "" + qty;
		if (info.isPhysical) {
			// Not null here: submit refuses physical goods without an address before an order
			// exists.
			task.shippingName = addressInfo.userName;
			task.shippingPhone = addressInfo.phone;
			task.address = addressInfo.fullAddress;
		} else {
			// Non-physical orders use the user's alias as the name and the typed phone.
			task.shippingName = userInfo.alias;
			task.shippingPhone = et_phonesNum.getText().toString().trim();
			task.address = "";
		}
		task.bUseCredits = false;
		task.couponRecordId = recordEncryptId;
		task.isSeckill = isSeckill;
		task.versionName = Utils.getVersion();
		task.execute();
	}

	/** 用下单返回的支付参数支付：1 支付宝（子线程，结果回 mHandler），2 微信（结果经 WXPayEntryActivity 回 mHandler） */
	private void toPay() {
		// These are the payment parameters the booking task left in Utils. onDestroy clears them.
		Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
		if (payKeyInfo == null) {
			CustomToast.showToast("获取支付信息失败，请返回上一级！");
			return;
		}
		alipay = payKeyInfo.alipay;
		if (whichPayWay == 1) {
			if (TextUtils.isEmpty(alipay)) {
				CustomToast.showToast(this, "系统故障，请重试！", 1000);
				return;
			}
			// PayTask.pay blocks until the payment ends, so it runs off the main thread and posts
			// its result to mHandler.
			new Thread() {
				@Override
				public void run() {
					String results = new PayTask(MallSubmitActivity.this).pay(alipay);
					Message msg = new Message();
					msg.what = ZIFU_PAY;
					msg.obj = results;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			PayReq req = new PayReq();
			req.appId = payKeyInfo.appId;
			req.partnerId = payKeyInfo.partnerId;
			req.prepayId = payKeyInfo.prepayId;
			req.nonceStr = payKeyInfo.nonceStr;
			req.timeStamp = payKeyInfo.timeStamp;
			req.packageValue = payKeyInfo.packageValue;
			req.sign = payKeyInfo.sign;
			api.sendReq(req);
			// A static field, so the payment result reaches the handler of the activity that sent
			// the request last.
			WXPayEntryActivity.handler = mHandler;
		}
	}

	private void paySuccess() {
		CustomToast.showToast("支付成功");
		DiscountSuccessActivity.actionStart(this);
		finish();
	}

	/** 订单已生成但未付款：继续支付或退出（订单留在"我的订单"里待付款） */
	private void showExitDialog() {
		DialogUtils.showHintDialogTwo(this, "继续支付", "退出支付", "提示", "付款尚未完成，是否要退出支付？", false, new DialogUtils.OnDialogListener() {
			@Override
			public void onOk(View v) {
				// Retries with the same payment parameters; no new order is created.
				toPay();
			}

			@Override
			public void onCancel(View v) {
				finish();
			}
		});
	}

	private void queryAddress() {
		NetWork.NetWorkQueryGolferAddressTask task = new NetWork.NetWorkQueryGolferAddressTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode != 1) {
					return;
				}
				try {
					// msg[0] 为 {} 表示还没有地址
					JSONObject obj = new JSONObject(Utils.infoString).getJSONArray("msg").getJSONObject(0);
					if (obj.length() == 0) {
						addressInfo = null;
					} else {
						addressInfo = new AddressInfo();
						addressInfo.userName = obj.getString("userName");
						addressInfo.phone = obj.getString("phone");
						addressInfo.fullAddress = obj.getString("fullAddress");
						tv_address_name.setText(addressInfo.userName);
						tv_address_phone.setText(addressInfo.phone);
						tv_address_totalAddress.setText(addressInfo.fullAddress);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					addressInfo = null;
				} finally {
					// Cleared whatever the outcome, so later readers of infoString do not see the
					// address reply.
					Utils.infoString = "";
				}
				// The add-address row shows when there is no address, and the address row shows
				// otherwise.
				rl_add_address11.setVisibility(addressInfo == null ? View.VISIBLE : View.GONE);
				rl_address_info.setVisibility(addressInfo == null ? View.GONE : View.VISIBLE);
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			// Reloaded whatever the result code, so returning without a choice still refreshes the
			// address.
			queryAddress();
		} else if (requestCode == 1 && resultCode == 1 && data != null) {
			recordEncryptId = data.getStringExtra("recordEncryptId");
			tv_leticket.setText("已选优惠券 ￥" + data.getStringExtra("cost"));
			getPrice();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so a later order does not pay with this order's parameters.
		Utils.clearPayKeyInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
