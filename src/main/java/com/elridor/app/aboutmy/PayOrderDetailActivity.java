/*
 * Shows one order's details and lets the user pay for it or cancel it. onCreate reads bookId,
 * bookType and activityString from the Intent, builds a PayUtils with them and calls initData.
 * initData fetches the order, parses it with Gson into payOrderDetailInfo and fills four container
 * layouts with label/value rows. The pay button passes a method code to PayUtils, whose callback
 * opens the success screen or shows a hint dialog. A successful cancel sets resultTrueState so
 * that leaving returns result code 11, then clears the containers and reloads the order.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elridor.app.BaseActivity;
import com.elridor.app.PaySuccessActivity2;
import com.elridor.app.R;
import com.elridor.app.beans.PayOrderDetailInfo;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.mall.Mall_product_detail_Activity;
import com.elridor.app.match.Match_detail_Activity;
import com.elridor.app.travel.Travel_detail_Activity;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.PayUtils;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.myinterface.MyPayInterface;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单付款状态页面
 */
public class PayOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Views below marked with ViewInject are filled by ViewUtils.inject in onCreate and stay null
	 * until that call.
	 */
	@ViewInject(R.id.tv_quxiao)
	private TextView tv_quxiao;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_confirmNum)
	private TextView tv_confirmNum;
	@ViewInject(R.id.tv_createDate)
	private TextView tv_createDate;
	@ViewInject(R.id.tv_moneyStatus)
	private TextView tv_moneyStatus;

	@ViewInject(R.id.ll_summit)
	private LinearLayout ll_summit;
	@ViewInject(R.id.ll_payway)
	private LinearLayout ll_payway;
	@ViewInject(R.id.ll_payother)
	private LinearLayout ll_payother;
	@ViewInject(R.id.ll_product)
	private LinearLayout ll_product;
	@ViewInject(R.id.ll_base)
	private LinearLayout ll_base;

	@ViewInject(R.id.ll_payway_father)
	private LinearLayout ll_payway_father;
	@ViewInject(R.id.ll_payother_father)
	private LinearLayout ll_payother_father;
	@ViewInject(R.id.ll_product_father)
	private LinearLayout ll_product_father;
	@ViewInject(R.id.ll_base_father)
	private LinearLayout ll_base_father;

	@ViewInject(R.id.bt_summit)
	private Button bt_summit;

	@ViewInject(R.id.rl_payway)
	private RelativeLayout rl_payway;

	@ViewInject(R.id.rb_weixing)
	private RadioButton rb_weixing;

	private RelativeLayout rl_weixin;
	private RelativeLayout rl_zhifubao;
	@ViewInject(R.id.rb_more_name_zhifu)
	private RadioButton rb_more_name_zhifu;

	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;

	/**
	 * Identifiers taken from the launching Intent; this bookType is used for the query and for
	 * goDetailActivity, while initData declares a local bookType holding the server's lowercased
	 * value.
	 */
	private String bookId;
	private String bookType;
	private String activityString;

	private ProgressDialog pDialog;

	/**
	 * Set only when a query succeeds; read later by the pay-success callback, goDetailActivity and
	 * the cancel dialog.
	 */
	private PayOrderDetailInfo payOrderDetailInfo;

	/**
	 * Code passed to PayUtils.getPayMent: set to 2 when rb_weixing is checked and 1 when
	 * rb_more_name_zhifu is checked; stays 0 until then.
	 */
	private int whichPayWay = 0;// 1表示支付宝 2 微信支付

	private LoadingUtils loadingUtils;

	private PayUtils payUtils;

	/**
	 * Becomes true after the server accepts a cancel; resultok then reports result code 11 to the
	 * caller.
	 */
	private boolean resultTrueState = false;

	public Handler mHandler = new Handler();

	// 每次进入判定当前订单状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_payagain);
		// Retry handler of the loading view: the containers are emptied first because initData
		// only appends rows and would otherwise duplicate every line.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				ll_base.removeAllViews();
				ll_payway.removeAllViews();
				ll_payother.removeAllViews();
				ll_product.removeAllViews();

				initData();
			}
		});

		// Runs after setContentView, which creates the views injected here, and before any
		// listener is attached to them.
		ViewUtils.inject(this);
		Intent intent = getIntent();

		bookId = intent.getStringExtra("bookId");
		activityString = intent.getStringExtra("activityString");
		bookType = intent.getStringExtra("bookType");

		payUtils = new PayUtils(this, bookId, activityString, bookType);

		payUtils.setCallfuc(new MyPayInterface() {

			@Override
			public void PaySuccess(String result) {
				// The success callback posts its work to the main thread before starting the next
				// activity; it reads payOrderDetailInfo.bookName, so it relies on an earlier
				// successful initData.
				UIUtils.runInMainThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(PayOrderDetailActivity.this,
								PaySuccessActivity2.class);
						intent.putExtra("bookId", bookId).putExtra("name", payOrderDetailInfo.bookName);
						startActivity(intent);
					}
				});
			}

			@Override
			public void PayFailed(String result) {
				// The failure text from PayUtils is shown in a one-button dialog whose handlers do
				// nothing.
				DialogUtils.showHintDialogOne(PayOrderDetailActivity.this,
						result, new DialogUtils.OnDialogListener() {

							@Override
							public void onOk(View v) {

							}

							@Override
							public void onCancel(View v) {

							}
						});
			}
		});

		bt_summit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);

		// Tapping the base-info block opens the detail page of the booked item through
		// goDetailActivity.
		ll_base_father.setOnClickListener(this);

		tv_title.setText("订单详情");
		iv_back.setVisibility(View.VISIBLE);

		initData();
	}


/**
 * Shows the loading view, then queries the order asynchronously; mCode 1 parses and renders the
 * result, and any other code shows the error view and hides the scroll view. Callers must clear
 * the four containers first.
 */
private void initData() {
		
		loadingUtils.showLoadingView();
		
		NetWork.NetWorkQueryBookingDetailTask  jifenTask = new NetWork.NetWorkQueryBookingDetailTask();
		jifenTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {

				if (task.mCode == 1) {
					
					loadingUtils.showSuccessView();
					scrollview.setVisibility(View.VISIBLE);
                    
					payOrderDetailInfo = new Gson() .fromJson(task.taskResult,
							PayOrderDetailInfo.class);
                    
                    // cashCost is concatenated after the currency sign as a number, e.g. 128.0
                    // gives "需支付 ￥128.0".
                    bt_summit.setText("需支付 ￥"+payOrderDetailInfo.cashCost);
					String status = "";
					// Only "processing", compared lowercased, keeps the pay bar and pay-method
					// area visible; any other status hides both. An unrecognised status leaves
					// status empty, so setText later hides tv_moneyStatus.
					switch (payOrderDetailInfo.moneyStatus.toLowerCase()) {
					case "processing":
						status="待付款";
						ll_summit.setVisibility(View.VISIBLE);
						rl_payway.setVisibility(View.VISIBLE);
						break;
					case "failed":
						status="已取消";
						ll_summit.setVisibility(View.GONE);
						rl_payway.setVisibility(View.GONE);
						break;
					case "complete":
						status="支付完成";
						ll_summit.setVisibility(View.GONE);
						rl_payway.setVisibility(View.GONE);
						break;

					default:
						ll_summit.setVisibility(View.GONE);
						rl_payway.setVisibility(View.GONE);
						break;
					}
					
					String bookNameTitle = "";
					String bookTimeTitle = "";
					String bookQtyTitle = "";
					
					// Shadows the field bookType with the server's value; it picks the labels and
					// which rows are built.
					final String bookType = payOrderDetailInfo.bookType.toLowerCase();
					if (bookType.equals("product") || bookType.equals("seckill")) {
						bookNameTitle = "商品名称：";
						bookTimeTitle = "";
						bookQtyTitle="商品数量：";
						
						String  paystatus = "";
						
						// An unrecognised product status leaves paystatus empty, and addToLayout
						// then adds no status row.
						switch (payOrderDetailInfo.productStatus.toLowerCase()) {
						case "p_wait_send":
							paystatus = "待发货";
							break;

						case "p_have_sent":
							paystatus = "已发货";
							break;
						case "v_unuse":
							paystatus = "未使用";
							break;
						case "v_used":
							paystatus = "已使用";
							break;
						case "v_expired":
							paystatus = "已过期";
							break;
						default:
							break;
						}
						
						addToLayout(ll_product, "商品状态："  , paystatus);
						addToLayout(ll_product, "提供商：　" , payOrderDetailInfo.bookShop);
						addToLayout(ll_product, "商品属性："  , payOrderDetailInfo.productProp);
						
						// Physical goods get shipping rows; others get a validity row. With both
						// dates it reads "begin至end", with no begin date only the end date is
						// shown, and with a begin date but no end date no validity row is added.
						if (payOrderDetailInfo.isPhysical) {
							addToLayout(ll_product, "收货人：　"  , payOrderDetailInfo.shippingName);
							addToLayout(ll_product, "收货电话："  , payOrderDetailInfo.shippingPhone);
							addToLayout(ll_product, "收货地址："  , payOrderDetailInfo.address);
						}else{
							if (!TextUtils.isEmpty(payOrderDetailInfo.cBeginDate)&&!TextUtils.isEmpty(payOrderDetailInfo.cEndDate)) {
								addToLayout(ll_product, "有效期：　"  , payOrderDetailInfo.cBeginDate+"至"+ payOrderDetailInfo.cEndDate);
							}else if(TextUtils.isEmpty(payOrderDetailInfo.cBeginDate)){
								addToLayout(ll_product, "有效期至："  , payOrderDetailInfo.cEndDate);
							}
						}
					}else{
						// Only the label texts differ between these types; an unrecognised type
						// keeps all three labels empty, but value rows are still added with blank
						// labels.
						if (bookType.equals("booking")) {
							bookNameTitle = "预订球场：";
							bookTimeTitle = "打球时间：";
							bookQtyTitle="打球人：　";
						}else if (bookType.equals("tour")) {
							bookNameTitle = "预订套餐：";
							bookTimeTitle = "套餐时间：";
							bookQtyTitle="出行人：　";
						}else if (bookType.equals("event")) {
							bookNameTitle = "预订赛事：";
							bookTimeTitle = "开赛时间：";
							bookQtyTitle="参赛人：　";
						}
					}
					
					//ll_base 
					setText("确认码：　", payOrderDetailInfo.confirmText,
							tv_confirmNum);
					setText("下单时间：", payOrderDetailInfo.createDate, tv_createDate);
					setText("", status, tv_moneyStatus);

					addToLayout(ll_base, bookNameTitle, payOrderDetailInfo.bookName);
					// The time value is shown in grey for a cancelled order and in orange
					// otherwise.
					if (payOrderDetailInfo.moneyStatus.equalsIgnoreCase("failed")) {
						addToLayoutColor(ll_base, bookTimeTitle,payOrderDetailInfo.bookTime,R.color.text_gray);
					}else {
						addToLayoutColor(ll_base, bookTimeTitle,payOrderDetailInfo.bookTime, R.color.orange);
					}
					
					// Product orders list unit price before quantity; the other types list players
					// before unit price.
					if (bookType.equals("product") || bookType.equals("seckill")) {
						addToLayout(ll_base, "单价：　　￥", payOrderDetailInfo.unitCost);
						addToLayout(ll_base, bookQtyTitle, payOrderDetailInfo.bookQty);
					}else {
						addToLayout(ll_base, bookQtyTitle, payOrderDetailInfo.players);
						addToLayout(ll_base, "单价：　　￥", payOrderDetailInfo.unitCost);
					}
					
					//ll_payway
					addToLayoutPayResult(ll_payway, "订单总额：", payOrderDetailInfo.totalPrice);
					// Amount rows use the double variant, so a zero amount adds no row. The last
					// row is labelled with paySource when present, for example "X" becomes "X：".
					addToLayoutPayResult(ll_payway, "乐券支付：", payOrderDetailInfo.couponCost);
					addToLayoutPayResult(ll_payway, "余额支付：", payOrderDetailInfo.creditUsed);
					
					if(TextUtils.isEmpty(payOrderDetailInfo.paySource)){
						addToLayoutPayResult(ll_payway, "需支付：　　", payOrderDetailInfo.cashCost);
					}else{
						addToLayoutPayResult(ll_payway, payOrderDetailInfo.paySource+"：", payOrderDetailInfo.cashCost);
					}

					//ll_payother
					addToLayout(ll_payother, "费用包含：　", payOrderDetailInfo.costAttributes);
					addToLayout(ll_payother, "费用不包含：", payOrderDetailInfo.priceNotContain);
					addToLayout(ll_payother, "预订须知：　", payOrderDetailInfo.pubInfo);
					
					//ll_payway_father
					if (ll_payway.getChildCount() == 0) {
						// Each section whose container received no rows is hidden together with
						// its header.
						ll_payway_father.setVisibility(View.GONE);
					}
					//ll_payother_father
					if (ll_payother.getChildCount() == 0) {
						ll_payother_father.setVisibility(View.GONE);
					}
					
					//ll_product_father
					if (ll_product.getChildCount() == 0) {
						ll_product_father.setVisibility(View.GONE);
					}
					
					//ll_base_father
					if (ll_base.getChildCount() == 0) {
						ll_base_father.setVisibility(View.GONE);
					}
					

				}else{
					// Any result code other than 1 shows the error view, whose retry handler
					// reloads through initData.
					loadingUtils.showErrorView();
					scrollview.setVisibility(View.GONE);
				}
			}

		});
		// Credentials come from the stored user info, and bookType and bookId from the Intent;
		// execute runs the query asynchronously and the listener above handles the result.
		final Utils.UserInfo userInfo = Utils.GetUserInfo();
		jifenTask.encryptedGolferId = userInfo.encryptedGolferId;
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.bookType = bookType;
		jifenTask.bookId = bookId;
		jifenTask.execute();
	}
	
	/**
	 * Prefixes the label to the value; a null or empty value hides the TextView instead of showing
	 * a bare label.
	 */
	private void setText(String text, String textstatus, TextView textView) {
		if (!TextUtils.isEmpty(textstatus)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text + textstatus);
		}else{
			textView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates a fresh item_payorder row per call; a null or empty value adds nothing, so optional
	 * fields can be passed directly.
	 */
	private void addToLayout(ViewGroup layout,String text,String datas){
		if (!TextUtils.isEmpty(datas)) {
			View view = View.inflate(this, R.layout.item_payorder, null);
			TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			
			tv_left.setText(text);
			tv_right.setText(datas);
			
			layout.addView(view);
		}
	}
	/**
	 * Same as addToLayout, but the value text is recoloured with the given color resource.
	 */
	private void addToLayoutColor(ViewGroup layout,String text,String datas, int colorID){
		if (!TextUtils.isEmpty(datas)) {
			View view = View.inflate(this, R.layout.item_payorder, null);
			TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			tv_right.setTextColor(UIUtils.getColor(colorID));
			
			tv_left.setText(text);
			tv_right.setText(datas);
			
			layout.addView(view);
		}
	}
	
	/**
	 * A value of exactly zero adds no row; others are shown by string concatenation, e.g. 2.0
	 * shows "2.0".
	 */
	private void addToLayout(ViewGroup layout,String text,double datas){
		if (datas != 0) {
			View view = View.inflate(this, R.layout.item_payorder, null);
			TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			
			tv_left.setText(text);
			tv_right.setText(""+datas);
			
			layout.addView(view);
		}
	}
	
	/**
	 * Uses the item_payorder2 row and prefixes the currency sign, e.g. 35.5 shows "￥35.5"; zero
	 * adds no row.
	 */
	private void addToLayoutPayResult(ViewGroup layout,String text,double datas){
		if (datas != 0) {
			View view = View.inflate(this, R.layout.item_payorder2, null);
			TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			
			tv_left.setText(text);
			tv_right.setText("￥"+datas);
			
			layout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			resultok();
			break;
		case R.id.bt_summit:
			// rb_weixing is checked first, so it wins if both are checked. An empty bookId shows a
			// toast instead of paying. With neither checked the view scrolls to the bottom and
			// asks the user to pick a method.
			if (rb_weixing.isChecked()) {
				if (!TextUtils.isEmpty(bookId)) {
					whichPayWay = 2;
				    payUtils.getPayMent(whichPayWay);
				}else{
				    CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
				}
			} else if (rb_more_name_zhifu.isChecked()) {
				if (!TextUtils.isEmpty(bookId)) {
					whichPayWay = 1;
					payUtils.getPayMent(whichPayWay);
				}else{
				    CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
				}
			} else {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				CustomToast.showToast("请选择一种支付方式");
			}

			break;
		case R.id.ll_base_father:
			goDetailActivity();
			break;
		case R.id.tv_quxiao:
			showCancelAlertDialog();

			break;
		}
	}

	/**
	 * Chooses the target screen by the Intent's bookType, lowercased, and passes encryptedId under
	 * a key that depends on the screen; seckill also sets isSeckill to true. An unknown type, or
	 * an empty type or id, opens nothing.
	 */
	private void goDetailActivity() {
		String encryptedId = payOrderDetailInfo.encryptedId;
		String bookTypeStr = bookType.toLowerCase();

		if(!TextUtils.isEmpty(bookTypeStr) && !TextUtils.isEmpty(encryptedId)){
			if (bookTypeStr.equals("booking")) {
				startActivity(new Intent(PayOrderDetailActivity.this,
						TeeTimeListActivityNew.class).putExtra("cid", encryptedId));
			}else if (bookTypeStr.equals("tour")) {
				startActivity(new Intent(PayOrderDetailActivity.this,
						Travel_detail_Activity.class).putExtra("travelid", encryptedId));
			}else if (bookTypeStr.equals("event")) {
				startActivity(new Intent(PayOrderDetailActivity.this,
						Match_detail_Activity.class).putExtra("matchid", encryptedId));
			}else if (bookTypeStr.equals("seckill")) {
				startActivity(new Intent(PayOrderDetailActivity.this,
						Mall_product_detail_Activity.class).putExtra("productId", encryptedId)
						.putExtra("isSeckill", true));
			}else if (bookTypeStr.equals("product")) {
				startActivity(new Intent(PayOrderDetailActivity.this,
						Mall_product_detail_Activity.class).putExtra("productId", encryptedId));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the stored pay key info and dismisses pDialog if one was created.
		Utils.clearPayKeyInfo();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// resultok calls finish, and super.onKeyDown still runs afterwards for the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultok();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets result code 11 only after a successful cancel; otherwise no result is set before
	 * finishing.
	 */
	private void resultok() {
		if (resultTrueState) {
			setResult(11);
		}
		
		finish();
	}
	
	/**
	 * 取消预订--订单
	 */
	protected void showCancelAlertDialog() {
		// Asks for confirmation; only onOk sends the cancel request, and onCancel does nothing.
		DialogUtils.showHintDialogTwo(this, "确定", "取消", "提示", "您确定要取消订单吗？",
				false, new DialogUtils.OnDialogListener() {

					@Override
					public void onOk(View v) {
						MobclickAgent.onEvent(PayOrderDetailActivity.this,
								"tk_quxiaodingdan");
						NetWork.NetWorkCancelAppNonPayForBookingTask task = new NetWork.NetWorkCancelAppNonPayForBookingTask();
						task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
							@Override
							public void onFinished(NetWork.NetWorkTask task) {
								// resultTrueState is set on mCode 1 even when Utils.infoString is
								// empty; only a non-empty infoString clears the containers,
								// reloads and shows the success toast. mCode 0 shows task.error,
								// -2 shows the connection-failure string, and other codes show
								// nothing.
								if (task.mCode == 1) {
									resultTrueState = true;
									String jsonResult = Utils.infoString;
									if (jsonResult != null
											&& jsonResult.length() > 0) {

										ll_base.removeAllViews();
										ll_payway.removeAllViews();
										ll_payother.removeAllViews();
										ll_product.removeAllViews();

										initData();
										
										CustomToast.showToast(
												PayOrderDetailActivity.this, "取消成功",
												1000);
									}
								} else if (task.mCode == 0) {

									CustomToast.showToast(
											PayOrderDetailActivity.this,
											task.error, 1000);

								} else if (task.mCode == -2) {
									CustomToast
											.showToast(
													PayOrderDetailActivity.this,
													getResources()
															.getString(
																	R.string.failConetService),
													1000);

								}
							}
						});
						Utils.UserInfo userinfo = Utils.GetUserInfo();
						task.apiKey = userinfo.apiKey;
						task.encryptedGolferId = userinfo.encryptedGolferId;
						// The cancel request uses bookType and bookId from the loaded order, not
						// the Intent extras.
						task.bookType = payOrderDetailInfo.bookType;
						task.bookId = payOrderDetailInfo.bookId;
						task.execute();

					}

					@Override
					public void onCancel(View v) {

					}
				});
	}
}
