/*
 * Confirms a booking and takes payment for it. On start it submits the order through
 * NetWorkSubmitBookingTask, copies the returned amounts from Utils' payment info into fields, and
 * setView draws the cost breakdown from them. Tapping the Alipay or WeChat row fetches a signed
 * payment request for bookId in getPayMent, and both payment paths report back through mHandler,
 * which marks the order paid and swaps the payment rows for a share button. The progress flags and
 * all amounts are written to the saved-instance bundle, so a recreated screen redraws without
 * submitting again. Back navigation is chosen from the same flags.
 */
package com.elridor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfireOrderActivity extends BaseActivity implements View.OnClickListener{
	private String cid;
	private String crid;
	private String id;
	private String phone;
	private String promote;
	private String head;
	private String headContent;
	private String error;
	private TextView tv_cost;
	private TextView tv_peopleNum;
	private TextView tv_singlePay; 
	private TextView tv_allPay;
	private TextView tv_jifen;
	private TextView tv_getLeDou;
	private TextView tv_shuoming;
	private TextView tv_zhekou;
	private TextView tv_zhekou1;
	private TextView tv_cashBack_text;
	private TextView tv_cashBack_info;
	private TextView tv_addPoint;
	
	private RelativeLayout rl_zhifubao;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_ledoushow;
	private Button bt_recommit;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_payway;
	private View view_ledou_line;
	private ProgressDialog pDialog;
	private View view;
	private View view1;
	private View view_line;
	private TextView tv_orderFinish;
	private Button bt_share;
	private TextView tv_tishi;
	/**
	 * The amounts from here to holeType's neighbours are copied from Utils.getPaymentInfo() after
	 * a successful submit and saved across recreation; totalCost, discount, addPoint and
	 * creditUsed are ints, the rest doubles.
	 */
	private int discount;
	private double cashBack;
	private double couponCost;
	private double realCost;
	private int totalCost;
	private int addPoint;
	private int creditUsed;
	private int holeType;
	
	/**
	 * Stays empty until a submit succeeds, and both payment rows refuse to act while it is empty.
	 * A restored bundle may give null, which TextUtils.isEmpty also treats as empty.
	 */
	private String bookId="";  //订单ID
	private Boolean succeseSubiMit = false; //判断是否提交成功过
	private Boolean succesePayMoney = false; //判断是否支付成功过
	private Boolean bUseCredits = false;//是否用余额
	/**
	 * 1 selects Alipay and 2 selects WeChat; getPayMent's callback reads it to choose the payment
	 * path.
	 */
	private int whichPayWay = 0; //选择哪种支付方式
	/**
	 * Signed Alipay order string from the pay-sign response. It is cleared before each request and
	 * read by the worker thread that runs PayTask.
	 */
	private String alipay = ""; //支付宝支付需要的参数
	/**
	 * Becomes true only when a submit returns mCode 1; initData does nothing while it is true, so
	 * a booking is never submitted twice by this screen.
	 */
	private Boolean shenqingguo = false; //这个用来做为，判断审请地址是否有，如果有就不用申请了
	/**
	 * Starts false, but onSaveInstanceState always writes true, so every recreated instance has it
	 * set and back navigation then goes straight to MainTabActivity.
	 */
	private Boolean activityhuishou = false; //判断是否已经回收
	private Boolean bUseInvoice  = false;//是否用发票
	private int money = 0;
	private boolean bInvite = false;
	private int ledouNum = 0;//乐豆数
	private String couponRecordId;//乐惠ID
	/**
	 * Amount to be paid online before the balance is applied; setView subtracts creditUsed from it
	 * to get the amount still owed.
	 */
	private double upfrontCost; //是需要算金额:总价-优惠=预付款金额！
  
	/**
	 * Message codes for mHandler: WEIXIN_ZIFU_PAY carries a JSON string from the WeChat path,
	 * ZIFU_PAY the raw Alipay result string.
	 */
	public static final int WEIXIN_ZIFU_PAY = 320;
	public static final int ZIFU_PAY = 321;
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start takes the order parameters from the caller's extras; a recreated instance
		// takes them from the bundle, which also carries the results of an earlier submit.
		if(savedInstanceState == null){
			Intent intent = getIntent();
			id = intent.getStringExtra("id");
			cid = intent.getStringExtra("cid");
			crid = intent.getStringExtra("crid");
			phone = intent.getStringExtra("phone");
			holeType = intent.getIntExtra("holeType",0);
			bUseCredits = intent.getBooleanExtra("bUseCredits", false);
			promote = intent.getStringExtra("promote");
			head = intent.getStringExtra("head");
			headContent = intent.getStringExtra("headContent");
			bUseInvoice = intent.getBooleanExtra("bUseInvoice", false);
			money = intent.getIntExtra("money", 0);
			bInvite = intent.getBooleanExtra("bInvite", false);
			ledouNum = intent.getIntExtra("ledouNum", 0);
			couponRecordId = intent.getStringExtra("couponRecordId");
		}else{
			getSaveData(savedInstanceState);
		}
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comfireorder);
		
		// Client used later by getPayMent to hand WeChat payment requests to the WeChat app.
		api = WXAPIFactory.createWXAPI(ComfireOrderActivity.this, "WX_APP_ID_PLACEHOLDER");
		
		// initView must come before initData because the submit callback touches bt_recommit and
		// the text views.
		initView();
		initData();
		// After recreation with a completed submit, initData skips the network, so the breakdown
		// is redrawn here from the restored amounts. The non-empty check matters because setView
		// divides by the partner list size.
		if(succeseSubiMit && Utils.seletedPartnerList.size() > 0){
			setView();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			// Runs after onCreate and re-reads the same keys getSaveData already loaded there;
			// views set up in onCreate are not redrawn by this call.
			getSaveData(savedInstanceState);
		}
	}
	
	/**
	 * Keys must match those written in onSaveInstanceState. Missing keys fall back to 0, false or
	 * null, except bInvite, which keeps its current value.
	 */
	private void getSaveData(Bundle savedInstanceState){
		holeType = savedInstanceState.getInt("holeType",0);
		id = savedInstanceState.getString("id");
		cid = savedInstanceState.getString("cid");
		crid = savedInstanceState.getString("crid");
		phone = savedInstanceState.getString("phone");
		promote = savedInstanceState.getString("promote");
		head = savedInstanceState.getString("head");
		headContent = savedInstanceState.getString("headContent");
		bUseCredits = savedInstanceState.getBoolean("bUseCredits",false);
		succeseSubiMit = savedInstanceState.getBoolean("succeseSubiMit", false);
		succesePayMoney = savedInstanceState.getBoolean("succesePayMoney",false);
		shenqingguo = savedInstanceState.getBoolean("shenqingguo", false);
		activityhuishou = savedInstanceState.getBoolean("activityhuishou",false);
		bUseInvoice = savedInstanceState.getBoolean("bUseInvoice",false);
		bInvite = savedInstanceState.getBoolean("bInvite", bInvite);
		money = savedInstanceState.getInt("money", 0);
		ledouNum = savedInstanceState.getInt("ledouNum", 0);
		couponRecordId = savedInstanceState.getString("couponRecordId");
		bookId = savedInstanceState.getString("bookId");
		realCost = savedInstanceState.getDouble("realCost", 0);
		totalCost = savedInstanceState.getInt("totalCost", 0);
		discount = savedInstanceState.getInt("discount", 0);
		addPoint = savedInstanceState.getInt("addPoint", 0);
		cashBack = savedInstanceState.getDouble("cashBack", 0);
		couponCost = savedInstanceState.getDouble("couponCost", 0);
		creditUsed = savedInstanceState.getInt("creditUsed", 0);
		upfrontCost = savedInstanceState.getDouble("upfrontCost", 0);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putString("cid", cid);
		outState.putString("crid", crid);
		outState.putString("phone",phone);
		outState.putString("promote", promote);
		outState.putString("head", head);
		outState.putString("headContent", headContent);
		outState.putBoolean("bUseCredits", bUseCredits);
		outState.putInt("holeType", holeType);
		outState.putBoolean("succeseSubiMit", succeseSubiMit);
		outState.putBoolean("succesePayMoney", succesePayMoney);
		outState.putBoolean("shenqingguo", shenqingguo);
		// Written as true whatever the current value, which is what makes activityhuishou true in
		// any recreated instance.
		outState.putBoolean("activityhuishou", true);
		outState.putBoolean("bUseInvoice",bUseInvoice);
		outState.putInt("money", money);
		outState.putBoolean("bInvite",bInvite);
		outState.putInt("ledouNum", ledouNum);
		outState.putString("couponRecordId", couponRecordId);
		outState.putString("bookId", bookId);
		outState.putDouble("realCost", realCost);
		outState.putInt("totalCost", totalCost);
		outState.putInt("discount", discount);
		outState.putInt("addPoint", addPoint);
		outState.putDouble("cashBack", cashBack);
		outState.putDouble("couponCost", couponCost);
		outState.putInt("creditUsed", creditUsed);
		outState.putDouble("upfrontCost", upfrontCost);
	}
	
	private void initData(){
		if(shenqingguo != true){
			// pDialog is shared with getPayMent; each callback dismisses it and nulls it so
			// onDestroy does not dismiss it twice.
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
			NetWork.NetWorkSubmitBookingTask task = new NetWork.NetWorkSubmitBookingTask();
			
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					// Only a successful submit blocks later initData calls, so the recommit
					// button can submit again after a failure.
					shenqingguo = task.mCode == 1;// 已提交过，不用再次提交了
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					if (task.mCode == 1) {

						// The parsed response is read from Utils' static payment info rather than
						// from the task object.
						Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
						realCost = paymentInfo.realCost;
						bookId = paymentInfo.bookId;
						totalCost = paymentInfo.totalCost;
						discount = paymentInfo.discount;
						addPoint  =paymentInfo.addPoint;
						cashBack = paymentInfo.cashBack;
						couponCost = paymentInfo.couponCost;
						 Log.i("9865", "couponCost --->"+couponCost);
						creditUsed = paymentInfo.creditUsed;
						//同步个人信息
						Utils.UserInfo userInfo = Utils.GetUserInfo();
						// Deducts this order's balance use from the cached user info so other
						// screens see the remaining balance. It runs once per booking because
						// shenqingguo then blocks resubmission.
						userInfo.credit = userInfo.credit - creditUsed; //计算可使用余额=个人信息里的可使用余额-当次使用余额
						upfrontCost	= paymentInfo.upfrontCost; //需要支付的钱
						succeseSubiMit = true;
						setView();

					} else if (task.mCode == 0) {
						// mCode 0 means the server rejected the order with a message. Only this
						// branch and the -2 branch attach bt_recommit's listener, so the retry
						// button is inert until a submit has failed.
						error = task.error;
						CustomToast.showToast(ComfireOrderActivity.this, error, 1000);
						showErrorDialog();
						bt_recommit.setOnClickListener(ComfireOrderActivity.this);
					} else if (task.mCode == -2) {
						CustomToast.showToast(ComfireOrderActivity.this,
								getResources().getString(R.string.failConetService), 1000);
						bt_recommit.setOnClickListener(ComfireOrderActivity.this);
					}
				}
			});
			// The request fields are filled after the listener is set, and execute comes last so
			// the task starts fully configured.
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.cid=cid;
			task.crid=crid;
			task.id=id;
			task.holetype=holeType;
			task.phone=phone;
			task.bUseCredits=bUseCredits; //是否用余额
			task.promo=promote; //优惠码
			task.bUseInvoice=bUseInvoice; //是否使用发票
			task.head=head;  //发票抬头
			task.headContent=headContent; //发票内容
			task.bInvite = bInvite;
			task.customPrice = money; //自定义价格
			task.usedPoint = ledouNum; //乐豆数
			task.couponRecordId = couponRecordId;
			task.execute(); 
		}
	}
	private void showErrorDialog(){
		String alertText="";
		// Falls back to a fixed message when the server gave no error text.
		if(TextUtils.isEmpty(error)){
			alertText = "提交订单失败，点击确定返回Tee Time选择页面";
		}else {
			alertText = error + "，点击确定返回Tee Time选择页面";
		}
		DialogUtils.showHintDialogOne(this,alertText, new DialogUtils.OnDialogListener() {
			@Override
			public void onOk(View v) {
				// Tells the caller with RESULT_OK that the order failed and this screen closed;
				// cancelling the dialog changes nothing.
				ComfireOrderActivity.this.setResult(RESULT_OK);
				finish();
			}
			@Override
			public void onCancel(View v) {
			}
		});
	}
	
	/**
	 * Switches the screen to its paid state: shows the completion text, share button and hint, and
	 * hides the payment header, both payment rows and the divider. setView calls it when nothing
	 * is owed online, mHandler after a successful payment.
	 */
	private void setPaySatus(){
		tv_orderFinish.setVisibility(View.VISIBLE);
		bt_share.setVisibility(View.VISIBLE);
		bt_share.setOnClickListener(this);
		tv_tishi.setVisibility(View.VISIBLE);
		
		tv_payway.setVisibility(View.GONE);
		rl_zhifubao.setVisibility(View.GONE);
		rl_weixin.setVisibility(View.GONE);
		view_line.setVisibility(View.GONE);
	}
	
	private void setView(){
		tv_getLeDou.setText(""+addPoint);

		//显示共享人数,金额以及积分
		int peopleNum = Utils.seletedPartnerList.size();
		tv_peopleNum.setText(""+peopleNum);

		// Integer division: totalCost 1000 shared by 3 people shows ￥333.
		tv_singlePay.setText("￥"+totalCost/peopleNum);
		
		tv_jifen.setText("￥"+creditUsed);
		tv_allPay.setText("￥"+totalCost);
		// Discount and coupon share the tv_zhekou row; when both are positive the coupon branch
		// runs second and its label and amount replace the discount's. The dividers view and view1
		// are shown only by the discount branch.
		if(discount>0){
			tv_zhekou.setText("￥"+discount);
			tv_zhekou.setVisibility(View.VISIBLE);
			tv_zhekou1.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
		}
		if(couponCost > 0){
			tv_zhekou1.setText("使用乐券");
			tv_zhekou1.setVisibility(View.VISIBLE);
			tv_zhekou.setText("¥"+couponCost);
			tv_zhekou.setVisibility(View.VISIBLE);
		}
		// Cashback uses its own row only when the first row is taken by a discount or coupon;
		// otherwise it takes over the first row.
		if(cashBack > 0){
			if(couponCost > 0 || discount > 0){
				tv_cashBack_text.setText("返还");
				tv_cashBack_text.setVisibility(View.VISIBLE);
				tv_cashBack_info.setText("¥"+cashBack);
				tv_cashBack_info.setVisibility(View.VISIBLE);
			}else{
				tv_zhekou1.setText("返还");
				tv_zhekou1.setVisibility(View.VISIBLE);
				tv_zhekou.setText("¥"+cashBack);
				tv_zhekou.setVisibility(View.VISIBLE);
			}
		}
		if(addPoint > 0){
			rl_ledoushow.setVisibility(View.VISIBLE);
			view_ledou_line.setVisibility(View.VISIBLE);
			tv_addPoint.setText(""+addPoint);
		}
		
		// Example: upfrontCost 500.0 and creditUsed 200 give 300.0, shown as ¥300.0 because the
		// result is a double.
		double cost_online = upfrontCost - creditUsed; //需要支付的钱
		// upfrontCost at least realCost means the whole price is paid online, and the explanation
		// lists the deductions; anything less means a prepayment or nothing online, with the rest
		// paid at the course.
		if(upfrontCost >= realCost){
			if(discount>0){
				tv_cost.setText("¥"+cost_online);
				tv_shuoming.setText("付款说明：需付款金额=总价-使用余额-折扣.");
			}else{
				tv_cost.setText("¥"+cost_online);
				tv_shuoming.setText("付款说明：需付款金额=总价-使用余额.");
				if(couponCost > 0 ){
					tv_cost.setText("¥"+cost_online);
					tv_shuoming.setText("付款说明：需付款金额=总价-使用余额-使用乐券.");
				}
			}
		}else{
			tv_cost.setText("¥"+cost_online);
			if(upfrontCost == 0){
				tv_shuoming.setText("付款说明：此订单需要在球场前台全额支付.");				
			}else{
				tv_shuoming.setText("付款说明：此款项为预付款，剩余款项将在球场前台支付.");
			}
		}

		/**
		 * 如果需付款=0 或者是余额足够用的时候
		 */
		if(upfrontCost - creditUsed <= 0){
			if(upfrontCost == 0){
				tv_cost.setText("无需线上支付，订单已完成");
				succesePayMoney = true;
				setPaySatus();
				CustomToast.showToast(this, "订单已预订成功~", 3000);
				
			}else{
				tv_cost.setText("已使用余额: ¥"+creditUsed+",完成支付");
				succesePayMoney = true;
				setPaySatus();
				CustomToast.showToast(this, "已经用余额支付完全，不需要额外支付了~", 3000);
			}
		
		}		
	}
	
	/**
	 * Binds every view setView and the callbacks use. bt_recommit gets no listener here; only a
	 * failed submit attaches one.
	 */
	private void initView(){
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_peopleNum = (TextView) findViewById(R.id.tv_peopleNum);
		tv_singlePay = (TextView) findViewById(R.id.tv_singlePay);
		tv_allPay = (TextView) findViewById(R.id.tv_allPay);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		bt_recommit = (Button) findViewById(R.id.bt_recommit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_comfireOrder));
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_zhekou1 = (TextView) findViewById(R.id.tv_zhekou1);
		view = findViewById(R.id.view);
		view1 = findViewById(R.id.view1);
		tv_getLeDou = (TextView) findViewById(R.id.tv_getLeDou);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
		tv_orderFinish = (TextView) findViewById(R.id.tv_orderFinish);
		bt_share = (Button) findViewById(R.id.bt_share);
		tv_tishi = (TextView) findViewById(R.id.tv_comfirm_tishi);
		view_line = findViewById(R.id.view_line);
		tv_cashBack_text = (TextView) findViewById(R.id.tv_cashBack_text);
		tv_cashBack_info = (TextView) findViewById(R.id.tv_cashBack_info);
		tv_addPoint = (TextView) findViewById(R.id.tv_addPoint);
		rl_ledoushow = (RelativeLayout) findViewById(R.id.rl_ledoushow);
		view_ledou_line = findViewById(R.id.view_ledou_line);
		
		rl_zhifubao.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_share.setOnClickListener(this);
	}
	
	private void getPayMent(String bookId){
		// Clears the previous signature and the alipay string first, so a failed request cannot
		// leave an old signature in place.
		Utils.clearPayKeyInfo();
		alipay ="";
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if(task.mCode == 1){
					Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
					alipay =payKeyInfo.alipay;
					if(whichPayWay ==1){
						//走支付宝支付
						if(!TextUtils.isEmpty(payKeyInfo.alipay)){
							 // PayTask.pay blocks until the user leaves the Alipay flow, so it
							 // runs off the main thread and posts its result to mHandler as
							 // ZIFU_PAY.
							 new Thread(){
								 public void run() {
									 super.run();
									 PayTask payTask = new PayTask(ComfireOrderActivity.this);
								
								
									 String results =  payTask.pay(alipay);
									 Log.i("9865", "alipay --->"+alipay);
									 Message msg = new Message();
									 msg.what = ZIFU_PAY;
									 msg.obj = results;
									 mHandler.sendMessage(msg);
								 };
							}.start();
						}else{
							// A success code with an empty Alipay string gets a generic
							// system-error toast.
							CustomToast.showToast(UIUtils.getString(R.string.system_error));
						}
					}else if(whichPayWay==2){
						//走微信支付:
						PayReq req = new PayReq();
						req.appId			= 	payKeyInfo.appId;
						req.partnerId		=	payKeyInfo.partnerId;
						req.prepayId		=   payKeyInfo.prepayId;
						req.nonceStr		=	payKeyInfo.nonceStr;
						req.timeStamp		=	payKeyInfo.timeStamp;
						req.packageValue	=	payKeyInfo.packageValue;
						req.sign			=	payKeyInfo.sign;//从返回的订单获取数据,存入Utils 中,

						api.sendReq(req);
						
						// Gives WXPayEntryActivity this screen's handler, through its static
						// field, so it can post back; the WEIXIN_ZIFU_PAY branch expects a JSON
						// string with mCode.
						WXPayEntryActivity.handler  = mHandler;
					}
				}else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else if (task.mCode == -2) {
					CustomToast.showToast(ComfireOrderActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		task.bookId = bookId;
		task.activityString = "comfireorder";
		task.execute();
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and can update views with results the Alipay worker thread posts.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 支付结果返回
			Result payResult = new Result((String) msg.obj);
			MobclickAgent.onEvent(ComfireOrderActivity.this, "dingdanwanchenghouhuidiaojieguo");
			switch (msg.what) {
			
			case WEIXIN_ZIFU_PAY:		
				try {
					// mCode 1 marks the order paid; any other value shows the JSON's message. A
					// parse failure is only printed and leaves the screen unpaid.
					JSONObject result = new JSONObject((String)msg.obj);
					int mCode= result.getInt("mCode");
					if(mCode ==1){
						succesePayMoney = true;
						Toast.makeText(ComfireOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
						setPaySatus();
						
						//微信支付
						tv_orderFinish.setVisibility(View.VISIBLE);
						bt_share.setVisibility(View.VISIBLE);
						bt_share.setOnClickListener(ComfireOrderActivity.this);
						tv_payway.setVisibility(View.GONE);
						rl_zhifubao.setVisibility(View.GONE);
						rl_weixin.setVisibility(View.GONE);
						
					}else{
						Toast.makeText(ComfireOrderActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				break;
			case ZIFU_PAY:
				// parseResult decides success; on failure getResult's text is shown and the
				// payment rows stay available for another attempt.
				if (payResult.parseResult()) {
					// 支付宝支付
					succesePayMoney = true;
					Toast.makeText(ComfireOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					setPaySatus();
				} else {
					Toast.makeText(ComfireOrderActivity.this, payResult.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reachable after a failed submit attached the listener. Since shenqingguo stays
		// false on failure, initData submits the booking again.
		case R.id.bt_recommit://重新提交
			initData();
			break;
		case R.id.bt_share:
			MobclickAgent.onEvent(this, "dianjidingdanwanchenghoufenxiang");
			String SHARE_TITLE = UIUtils.getString(R.string.share_content);
			String SHARE_TEXT = UIUtils.getString(R.string.share_content);
			UMImage urlImage = new UMImage(this, R.drawable.app_logo_share);
			String url = NetWork.elridorWeb;
			MyShareUtils myShareUtils = new MyShareUtils(this);
			myShareUtils.showShare(SHARE_TITLE, SHARE_TEXT, url, urlImage,"");
			break;
		case R.id.rl_zhifubao:   //支付宝支付
			// An empty bookId means no submit has succeeded, so there is no booking to request a
			// signature for.
			if(!TextUtils.isEmpty(bookId)){
				MobclickAgent.onEvent(this, "dianjiquerendingdanzhongdezhifubao");
				whichPayWay = 1;
				getPayMent(bookId); //获取支付密钥
			}else{
				CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
			}
			break;
		case R.id.rl_weixin: //微信支付
			// The WeChat row logs its analytics event before the bookId check, the Alipay row only
			// after it passes.
			MobclickAgent.onEvent(this, "dianjiquerendingdanzhongdeweixin");
			if(!TextUtils.isEmpty(bookId)){
				whichPayWay =2;
				getPayMent(bookId);//获取支付密钥
			}else{
				CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
			}
			break;
		case R.id.iv_back:
			// Not submitted: just finish. Submitted and recreated: go home. Submitted but unpaid:
			// ask first. Paid: go home.
			if(succeseSubiMit){//订单已提交成功时，返回主页面
				if(activityhuishou){
					startActivity(new Intent(this, MainTabActivity.class) );
					finish();
					return;
				}
				if(succesePayMoney == false){//如果没支付成功,退出时提示，是否要退出
					showExitDialog();
					return;
				}
				startActivity(new Intent(this, MainTabActivity.class) );
				finish();
				return;
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * onOk leaves for MainTabActivity and closes this screen; onCancel keeps the user here to keep
	 * paying.
	 */
	private void showExitDialog(){
		DialogUtils.showHintDialogTwo(
				this,
				"继续支付",
				"退出支付",
				"提示",
				"付款尚未完成，是否要退出支付？",false,
				new DialogUtils.OnDialogListener() {
					@Override
					public void onOk(View v) {
						startActivity(new Intent(ComfireOrderActivity.this, MainTabActivity.class) );
						finish();
					}
					@Override
					public void onCancel(View v) {
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike iv_back, this checks activityhuishou before the submit flag, so a recreated
		// instance goes home even if nothing was submitted. The back key is always consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(activityhuishou){
				startActivity(new Intent(this, MainTabActivity.class) );
				finish();
				return true;
			}
			if(succeseSubiMit){
				if(succesePayMoney == false){//如果没支付成功,退出时提示，是否要退出
					showExitDialog();
				}else{
					startActivity(new Intent(this, MainTabActivity.class) );
					finish();
				}
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the shared payment-signature info and dismisses a dialog still showing for an
		// in-flight request, so its window is not leaked when the activity goes away.
		Utils.clearPayKeyInfo();
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
}
