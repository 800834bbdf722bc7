package com.elridor.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.QueryProductsInfo;
import com.elridor.app.beans.QueryProductsInfo.Msg.ProductMsg;
import com.elridor.app.beans.TicketCenterInfoNew;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.DialogUtils.OnDialogListener;
import com.elridor.view.SwitchButton;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single OnClickListener for its fixed buttons and for every cell of the
 * product pages, so onClick tells sources apart by view id and, for products, by the list index
 * stored in the view tag.
 */
public class FillingOrderActivity extends BaseActivity implements OnClickListener,setProductClick2
{
	private TextView tv_title;
	private TextView tv_courseName;
	private TextView tv_time;
	private TextView tv_warming;
	private TextView tv_eighteen_hole;
	private TextView tv_nine_hole;
	private TextView tv_num_player;
	private TextView tv_useProcode;
	private ImageView iv_delete;
	private ImageView iv_back;
	private ImageView iv_phone;
	private EditText et_phonesNum;
	private Button bt_summit;
	private TextView btn_realcoast;
	private RelativeLayout rl_coast;
	private LinearLayout ll_usePromo,ll_useleTicket,ll_summit,ll_addPlayer;
	private LinearLayout ll_result;
	private IWXAPI api;
	/**
	 * Both prices arrive as ints from the Intent or Bundle; zero means that hole option is not
	 * offered, and shown prices always have money added to them.
	 */
	private int eighteenPrice;
	private int ninePrice;
	// 人数
	private int slot;
	// 球滩总价
	private TextView tv_total_cost;
	//球场价格
	private TextView tv_qiuchang_cost;
	private TextView tv_one_cost;
	//实付款
	private TextView tv_real_cost;
	/**
	 * 0 until initView picks a default, then 1 for the 18-hole option and 2 for the 9-hole option;
	 * the same value is sent to the repricing, submit and coupon-count requests and to the ticket
	 * picker.
	 */
	private int holetype = 0;
	private ImageView iv_ticket_delete;
	/**
	 * Promo code returned by the ticket picker with result code 2; sent as promo in both booking
	 * requests and set back to "" by either delete button.
	 */
	private String promotes = "";
	/**
	 * head and headContent keep their "" value in this class and are passed unchanged to both
	 * booking requests, as is bUseInvoice.
	 */
	private String headContent = "";
	private String head = "";
	private String priceNotContain;
	private String clubName;
	private String courseName;
	private TextView tv_addmoney4pay;
	private RadioGroup rg_zhifu;
	private LinearLayout ll_point_group_dingjiusong,ll_point_group_ledouhuan;
	protected LinearLayout ll_point_group_jiajiagou;
	private RadioButton rb_weixing;
	private RadioButton rb_more_name_zhifu;
	private ViewPager vp_dingjiusong,vp_ledouhuan,vp_jiajiagou;
	private View point;
	/**
	 * point and params are rebuilt for each indicator dot in the three page builders; they hold
	 * only the last dot created and are not read anywhere else.
	 */
	private LinearLayout.LayoutParams params;
	// 顶桔送商品ID
	private String id_dingjiusong = "";
	// 加加购品ID
	private String id_jiajiagou = "";
	/**
	 * Name and phone sent with the order for delivery: the pickup radio copies them from xlName
	 * and xlPhone, and a successful address lookup copies them from the saved address.
	 */
	protected String shippingPhone = "";
	protected String shippingName = "";
	// 乐豆换ID
	private String id_ledou = "";
	// 优惠卷--编号密铎信息
	private String encryptedId, recordEncryptId;
	/**
	 * Amount still to pay after repricing; initOrderData shows it as the real cost, and its parsed
	 * text decides whether the payment choices are hidden.
	 */
	protected double cash;
	protected LinearLayout ll_dingjiusong;
	private LinearLayout ll_ledouhuan,ll_jiagoujia;
	// 至你选择--是否显示自提或快递信息
	private RelativeLayout rl_ziti, rl_kuaidi;
	private RadioButton rb_ziti, rb_kuaidi;
	private TextView tv_addaddress, tv_address_name, tv_address_phone,
			tv_address_totalAddress;
	private RelativeLayout rl_address_info;
	private TextView tv_addticket, tv_ishasticket, tv_useTicket;
	
	// 余额及其他金额信息
	private LinearLayout ll_yue;
	private TextView tv_yue, tv_yueName;
	/**
	 * Invite flag from the Intent; forwarded as bInvite to both booking requests and kept across
	 * recreation.
	 */
	private boolean bInvite = false;
	private Button bt_recommit;
	private LinearLayout ll_product_info;
//	商品提示信息及付款说明
	private TextView tv_showinfo_jiajiagou,tv_showinfo_ledouhuan,tv_showinfo_dingjiusong,tv_payway_info,tv_payway;
	private TextView tv_ledou_used;
	private ProgressDialog pDialog;
	private DisplayImageOptions oPtions;
	private CheckBox rb_product_show1_dingjiusong;
	private CheckBox rb_product_show2_dingjiusong;
	private CheckBox rb_product_show3_dingjiusong;
	private RelativeLayout rl_item_jiajiagou,rl_item_ledouhuan;
	private View view_fenge_ledouhuan, view_fenge_jiajiagou ;
	private LinearLayout ll_peisong_Select;
	private CheckBox iv_product_show1_ledouhuan;
	private CheckBox iv_product_show2_ledouhuan;
	private CheckBox iv_product_show3_ledouhuan;
	private ImageView iv_select_dingjiusong1,iv_select_dingjiusong2,iv_select_dingjiusong3
	,iv_select_ledouhuan1,iv_select_ledouhuan2,iv_select_ledouhuan3,
	iv_select_jiajiagou1,iv_select_jiajiagou2,iv_select_jiajiagou3;
	private CheckBox iv_product_show1_jiajiagou;
	private CheckBox iv_product_show2_jiajiagou;
	private CheckBox iv_product_show3_jiajiagou;
	private List<Integer> jiajiagouListSelect;
	private RelativeLayout rl_give_money;
	private RelativeLayout rl_give_point;
	private View view_give_money;
	private TextView tv_give_money;
	private TextView tv_give_point;
	private View view_give_point;
	private RadioGroup rg_peisong;
	private String timeorder;
	private String tempShow;
	private String temp;
	private ScrollView sv_order;
	EditText editText;
	EditText editText2;
	private EditText editText3;
	private SwitchButton sv_chebox;
	private TextView tv_bt;
	/**
	 * Booking key from the Intent, split on commas in onCreate into year, month, day, hour and
	 * minute, with the month counted from zero; it is also sent as id to the pricing, submit and
	 * coupon requests.
	 */
	private String id;
	private String cid;
	private String crid;
	private String alipay = "";
	private RelativeLayout  rl_add_leticket,ll_ticket_result;
	/**
	 * Set by the balance switch; sent as bUseCredits so the server may take the account balance
	 * off the amount, and read by the notice dialog to decide which amount to show.
	 */
	private Boolean bUseCredits = false;
	private int paymentType = -1;
	private Boolean bUseInvoice = false;
	@SuppressWarnings("unused")
	private Boolean isSpeciaOffersCome;
	/**
	 * Becomes true once the server has accepted the booking; onResume checks it so that coming
	 * back to this screen after a submit does not reprice the booking again.
	 */
	private Boolean succeseSubiMit = false;
	private String bookId;
	/**
	 * These amounts are copied from Utils.PaymentInfo after each repricing or submit; the notice
	 * dialog, setPayInfoText and the submit callback read them, so they always reflect the last
	 * successful response.
	 */
	private double totalCost;
	private double discount;
	private double upfrontCost;
	private double cashBack;
	private double addPoint;
	private double couponCost;
	private double creditUsed;
	private String error;
	private List<ProductMsg> dingJiuSongList=new ArrayList<ProductMsg>();;
	private List<ProductMsg> leDouHuanList=new ArrayList<ProductMsg>();
	private List<ProductMsg> jiaJiaGouList=new ArrayList<ProductMsg>();;
	private double realCost;
	InputMethodManager imm;
	/** 微信支付 **/
	public static final int WEIXIN_ZIFU_PAY = 0x140;
	/** 支付宝支付 **/
	public static final int ZIFU_PAY = 0x141;
	/**
	 * Set when either payment path reports success, just before the success screen opens.
	 */
	private Boolean succesePayMoney = false;
	/**
	 * Set to true by the submit and address callbacks whatever their outcome.
	 */
	private boolean shenqingguo=false;
	private String priceNotContain_dialog = "";
	private String priceIncontain_dialog = "";
	/**
	 * Sent as usedPoint in both booking requests; this class never changes it from 0.
	 */
	private int ledouNum = 0;
	/**
	 * Chosen by toPay (1 for Alipay, 2 for WeChat) just before getPayMent, whose callback reads it
	 * to pick the payment path; 0 means no path has been chosen yet.
	 */
	private int whichPayWay = 0;
	/**
	 * Created on the main thread, so handleMessage runs there even though the Alipay result is
	 * posted from a worker thread; the WeChat result arrives through WXPayEntryActivity.handler,
	 * which getPayMent points at this handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result resultObj = new Result((String) msg.obj);
			MobclickAgent.onEvent(FillingOrderActivity.this, "dingdanwanchenghouhuidiaojieguo");
			switch (msg.what) {
			case WEIXIN_ZIFU_PAY:
				try {
					// The WeChat message carries JSON with an mCode and a message; only mCode 1
					// counts as paid, and any other code shows the message and offers a retry
					// through showExitDialog.
					JSONObject resultJson = new JSONObject((String) msg.obj);
					int code = resultJson.getInt("mCode");
					if (code == 1) {// 支付成功
						succesePayMoney = true;
						Toast.makeText(FillingOrderActivity.this,
								UIUtils.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
						goFinishActivity(UIUtils.getString(R.string.pay_success));
					} else {// 支付失败
						Toast.makeText(FillingOrderActivity.this,
								resultJson.getString("message"), Toast.LENGTH_SHORT).show();
						showExitDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZIFU_PAY:

				// resultObj is built from msg.obj for every message before the switch, but only
				// the Alipay case uses its parsed result and text.
				if (resultObj.parseResult()) {
					succesePayMoney = true;
					Toast.makeText(FillingOrderActivity.this,
							UIUtils.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
					goFinishActivity(UIUtils.getString(R.string.pay_success));
				} else {
					Toast.makeText(FillingOrderActivity.this,
							resultObj.getResult(), Toast.LENGTH_SHORT).show();
					showExitDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Extra amount from the Intent added to each displayed hole price and sent as customPrice;
	 * when non-zero it also makes the hole buttons appear even if a base price is zero.
	 */
	private int money=0;
	/**
	 * Loads the three product categories once at startup; the progress dialog is created only when
	 * no other request already shows one, and this callback dismisses whichever dialog is current.
	 */
	private void getProductsFromNet() {
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		}
		NetWork.NetWorkQueryProductsTask task =  new NetWork.NetWorkQueryProductsTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			private String productNote_dingjiusong;
			private String productNote_ledouhuan;
			private String productNote_jiajiagou;
			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {// 成功
					Gson gson =new Gson();
					// The task's response is read from the static Utils.infoString buffer rather
					// than from the task itself, so the task must have filled that buffer before
					// calling onFinished.
					QueryProductsInfo queryProductsInfo= gson.fromJson(Utils.infoString, QueryProductsInfo.class);
					// Each message entry is routed by productType: FREE to the free-gift list,
					// POINT to the points list and CHEAP to the add-on list, and a later entry of
					// the same type replaces an earlier one. An entry with an empty type ends the
					// callback at once, so no notes or carousels are filled in.
					for (int i = 0; i < queryProductsInfo.msg.size(); i++) {
						//product--商品类别
						String queryproductType= queryProductsInfo.msg.get(i).productType;
						if (TextUtils.isEmpty(queryproductType)) {
							return;
						}
						if (queryproductType.equals("FREE")) {//顶桔送
							dingJiuSongList=queryProductsInfo.msg.get(i).productMsg;
							productNote_dingjiusong = queryProductsInfo.msg.get(i).productNote;
						}
						if (queryproductType.equals("POINT")) {//乐豆换
							leDouHuanList=queryProductsInfo.msg.get(i).productMsg;
							productNote_ledouhuan = queryProductsInfo.msg.get(i).productNote;
						}
						if (queryproductType.equals("CHEAP")) {//加加购
							jiaJiaGouList=queryProductsInfo.msg.get(i).productMsg;
							productNote_jiajiagou = queryProductsInfo.msg.get(i).productNote;
						}
					}
					tv_showinfo_jiajiagou.setText(productNote_jiajiagou);
					tv_showinfo_ledouhuan.setText(productNote_ledouhuan);
					tv_showinfo_dingjiusong.setText(productNote_dingjiusong);
					//分页总数
					pageCount_ledouhuan = leDouHuanList.size()/3 + (leDouHuanList.size()%3 > 0 ? 1:0);
					// Each count is a ceiling division by three because every page holds three
					// products; for example 7 products give 7/3 = 2 full pages plus 1 for the
					// remainder, so 3 pages. onClick loops over exactly these counts when it
					// clears selections.
					pageCount_dingjiusong = dingJiuSongList.size()/3 + (dingJiuSongList.size()%3 > 0 ? 1:0);
					pageCount_jiajiagou = jiaJiaGouList.size()/3 + (jiaJiaGouList.size()%3 > 0 ? 1:0);
					
					/**
					 * 顶桔送
					 */
					if (dingJiuSongList != null && dingJiuSongList.size() > 0) {
						ll_dingjiusong.setVisibility(View.VISIBLE);
						mListData_dingjiusong = new ArrayList<View>();
						setProductsViews_dingjiusong(dingJiuSongList,ll_point_group_dingjiusong,vp_dingjiusong,mListData_dingjiusong);
					} else {
						// With no free gifts the delivery radio group is hidden and express is
						// checked; that check fires the express listener, which sets
						// shippingOption to EXPRESS and looks up the saved address.
						ll_dingjiusong.setVisibility(View.GONE);
						//默认快递
						rb_kuaidi.setChecked(true);
						rg_peisong.setVisibility(View.GONE);
					}
					/**
					 * 乐豆换
					 */
					if (leDouHuanList != null && leDouHuanList.size() >0) {
						ll_ledouhuan.setVisibility(View.VISIBLE);
						mListData_ledouhuan = new ArrayList<View>();
						setProductsViews_ledouhuan(leDouHuanList,ll_point_group_ledouhuan,vp_ledouhuan,mListData_ledouhuan);
					}else{
						ll_ledouhuan.setVisibility(View.GONE);
					}
					/**
					 * 加加够
					 */
					if (jiaJiaGouList != null && jiaJiaGouList.size() > 0) {
						ll_jiagoujia.setVisibility(View.VISIBLE);
						mListData_jiajiagou = new ArrayList<View>();
						setProductsViews_jiajiagou(jiaJiaGouList,ll_point_group_jiajiagou,vp_jiajiagou,mListData_jiajiagou);
					}else{
						ll_jiagoujia.setVisibility(View.GONE);
					}
				} else if (task.mCode == 0) {// 失败
					Log.i("111", task.error);
				} else if (task.mCode == -2) {// 网络错误
					Log.i("111",getResources().getString(R.string.failConetService));
				}

			}
		});
		// The golfer id and apiKey come from the shared user info, and cid selects the club whose
		// products are listed.
		task.encryptedGolferId=Utils.GetUserInfo().encryptedGolferId;
		task.cid = cid;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.execute();
	}
	/**
	 * Builds one page view per three add-on products, where slot k of the page at loop index i
	 * shows product i+k, and tags each cell with that absolute index so onClick can look the
	 * product up again. It adds its pages to the mListData_jiajiagou field, which is the same list
	 * getProductsFromNet passes in as mListData, and then hands both to initAdapter.
	 */
	protected void setProductsViews_jiajiagou(List<ProductMsg> productlist, LinearLayout ll_point_group,
			ViewPager vp, ArrayList<View> mListData) {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// i steps 0, 3, 6, …; with 4 products the loop builds page 0 (products 0–2) and page 1
		// (product 3 only, slots 2 and 3 hidden).
		for (int i = 0; i < productlist.size(); i+=3) {
			View view = View.inflate(this, R.layout.products_item_jiajiagou, null);
			//价格
			TextView tv_jiajiagou_money1 = (TextView) view.findViewById(R.id.tv_jiajiagou_money1);
			TextView tv_jiajiagou_money2 = (TextView) view.findViewById(R.id.tv_jiajiagou_money2);
			TextView tv_jiajiagou_money3 = (TextView) view.findViewById(R.id.tv_jiajiagou_money3);
			//描述
			TextView tv_product_info1= (TextView) view.findViewById(R.id.tv_product_info1_jiajiagou);
			// These fields are overwritten on every page and end up pointing at the last page's
			// boxes, which is why onClick finds each page's boxes again through findViewById.
			iv_product_show1_jiajiagou = (CheckBox) view.findViewById(R.id.cb_product_show1_jiajiagou);
			TextView tv_product_info2= (TextView) view.findViewById(R.id.tv_product_info2_jiajiagou);
			iv_product_show2_jiajiagou = (CheckBox) view.findViewById(R.id.cb_product_show2_jiajiagou);
			TextView tv_product_info3= (TextView) view.findViewById(R.id.tv_product_info3_jiajiagou);
			iv_product_show3_jiajiagou= (CheckBox) view.findViewById(R.id.cb_product_show3_jiajiagou);
			//图片
			ImageView iv_jiajiagou1 = (ImageView) view.findViewById(R.id.iv_jiajiagou1);
			ImageView iv_jiajiagou2 = (ImageView) view.findViewById(R.id.iv_jiajiagou2);
			ImageView iv_jiajiagou3 = (ImageView) view.findViewById(R.id.iv_jiajiagou3);
			//点击事件
			iv_product_show1_jiajiagou.setOnClickListener(this);
			iv_product_show2_jiajiagou.setOnClickListener(this);
			iv_product_show3_jiajiagou.setOnClickListener(this);

			tv_jiajiagou_money1.setOnClickListener(this);
			tv_jiajiagou_money2.setOnClickListener(this);
			tv_jiajiagou_money3.setOnClickListener(this);
			
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			// i is always below the size inside the loop, so only the second and third slots can
			// be hidden; a hidden cell keeps no tag.
			if (i <= productlist.size()-1) {
				tv_product_info1.setText(productlist.get(i).name);
				// The price label is HTML: the translated prefix followed by the price in an
				// orange font tag, rendered through Html.fromHtml.
				tv_jiajiagou_money1.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_price)+"<font color=\"#ff8d00\">￥"+productlist.get(i).price+"</font>"));
				bitmapUtils.display(iv_jiajiagou1, productlist.get(i).url);
				iv_product_show1_jiajiagou.setTag(i);
				tv_jiajiagou_money1.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				iv_product_show1_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money1.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
			}
			
			if (i+1 <= productlist.size()-1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				tv_jiajiagou_money2.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_price)+"<font color=\"#ff8d00\">￥"+productlist.get(i+1).price+"</font>"));
				bitmapUtils.display(iv_jiajiagou2, productlist.get(i+1).url);
				iv_product_show2_jiajiagou.setTag(i+1);
				tv_jiajiagou_money2.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				iv_product_show2_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money2.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
			}
			
			if (i+2 <= productlist.size()-1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				tv_jiajiagou_money3.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_price)+"<font color=\"#ff8d00\">￥"+productlist.get(i+2).price+"</font>"));
				bitmapUtils.display(iv_jiajiagou3, productlist.get(i+2).url);
				iv_product_show3_jiajiagou.setTag(i+2);
				tv_jiajiagou_money3.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				iv_product_show3_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money3.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
			}
			
			// One grey dot per page goes into the indicator row; dots start disabled so the
			// selector background shows them as unselected, and initAdapter enables the first.
			mListData_jiajiagou.add(view);
			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			// Dots are 5 dp square; each dot except the first gets a left margin of 10, in raw
			// pixels.
			int mypx = Utils.dip2px(this, 5);
			params = new LinearLayout.LayoutParams(mypx, mypx);
			if (i != 0) {
				params.leftMargin = 10;
			}
			point.setLayoutParams(params);
			point.setEnabled(false);
			ll_point_group.addView(point);
			
		}
		// initAdapter needs the point group to hold at least one dot, which holds here because
		// getProductsFromNet only calls this when the list is non-empty.
		initAdapter(ll_point_group,vp,mListData,productlist);
	}
	/**
	 * Same page-of-three layout as the add-on builder, but each price cell shows the product's
	 * point cost instead of a money price.
	 */
	protected void setProductsViews_ledouhuan(List<ProductMsg> productlist, LinearLayout ll_point_group,
			ViewPager vp, ArrayList<View> mListData) {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		for (int i = 0; i < productlist.size(); i+=3) {
			View view = View.inflate(this, R.layout.products_item_ledouhuan, null);
			//价格
			TextView tv_ledouhuan_dou1 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou1);
			TextView tv_ledouhuan_dou2 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou2);
			TextView tv_ledouhuan_dou3 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou3);
			//描述
			TextView tv_product_info1= (TextView) view.findViewById(R.id.tv_product_info1_ledouhuan);
			iv_product_show1_ledouhuan = (CheckBox) view.findViewById(R.id.cb_product_show1_ledouhuan);

			TextView tv_product_info2= (TextView) view.findViewById(R.id.tv_product_info2_ledouhuan);
			iv_product_show2_ledouhuan = (CheckBox) view.findViewById(R.id.cb_product_show2_ledouhuan);

			TextView tv_product_info3= (TextView) view.findViewById(R.id.tv_product_info3_ledouhuan);
			iv_product_show3_ledouhuan= (CheckBox) view.findViewById(R.id.cb_product_show3_ledouhuan);
			//图片
			ImageView iv_ledouhuan1 = (ImageView) view.findViewById(R.id.iv_ledouhuan1);
			ImageView iv_ledouhuan2 = (ImageView) view.findViewById(R.id.iv_ledouhuan2);
			ImageView iv_ledouhuan3 = (ImageView) view.findViewById(R.id.iv_ledouhuan3);
			//点击事件
			iv_product_show1_ledouhuan.setOnClickListener(this);
			iv_product_show2_ledouhuan.setOnClickListener(this);
			iv_product_show3_ledouhuan.setOnClickListener(this);
			
			tv_ledouhuan_dou1.setOnClickListener(this);
			tv_ledouhuan_dou2.setOnClickListener(this);
			tv_ledouhuan_dou3.setOnClickListener(this);
			
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			if (i <= productlist.size()-1) {
				tv_product_info1.setText(productlist.get(i).name);
						
				// The point cost is placed after the translated prefix in an orange font tag, with
				// no currency sign.
				tv_ledouhuan_dou1.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_dou)+"<font color=\"#ff8d00\">"+productlist.get(i).point+"</font>"));
				bitmapUtils.display(iv_ledouhuan1, productlist.get(i).url);
				iv_product_show1_ledouhuan.setTag(i);
				tv_ledouhuan_dou1.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				iv_product_show1_ledouhuan.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
				tv_ledouhuan_dou1.setVisibility(View.GONE);
			}
			if (i+1 <= productlist.size()-1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				
				tv_ledouhuan_dou2.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_dou)+"<font color=\"#ff8d00\">"+productlist.get(i+1).point+"</font>"));
				
				bitmapUtils.display(iv_ledouhuan2, productlist.get(i+1).url);
				
				iv_product_show2_ledouhuan.setTag(i+1);
				tv_ledouhuan_dou2.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				iv_product_show2_ledouhuan.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
				tv_ledouhuan_dou2.setVisibility(View.GONE);
			}
			
			if (i+2 <= productlist.size()-1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				tv_ledouhuan_dou3.setText(Html.fromHtml(UIUtils.getString(R.string.elridor_dou)+"<font color=\"#ff8d00\">"+productlist.get(i+2).point+"</font>"));
				bitmapUtils.display(iv_ledouhuan3, productlist.get(i+2).url);
				iv_product_show3_ledouhuan.setTag(i+2);
				tv_ledouhuan_dou3.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				iv_product_show3_ledouhuan.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
				tv_ledouhuan_dou3.setVisibility(View.GONE);
			}
			
			mListData_ledouhuan.add(view);
			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			int mypx = Utils.dip2px(this, 5);
			params = new LinearLayout.LayoutParams(mypx, mypx);
			if (i != 0) {
				params.leftMargin = 10;
			}
			point.setLayoutParams(params);
			point.setEnabled(false);
			ll_point_group.addView(point);
			
		}
		
		initAdapter(ll_point_group,vp,mListData,productlist);
		
	}
	/*
	 * 顶桔送
	 */
	private int pageCount_dingjiusong,pageCount_ledouhuan,pageCount_jiajiagou;
	/**
	 * Page views for each carousel, kept for the screen's lifetime: the pager adapter reattaches
	 * them and onClick searches them for checkboxes, so a box keeps its checked state when its
	 * page is swiped away.
	 */
	private ArrayList<View> mListData_dingjiusong;
	private ArrayList<View> mListData_ledouhuan;
	private ArrayList<View> mListData_jiajiagou;
	/**
	 * Free-gift pages show only a name, an image and a checkbox per product, with no price row;
	 * tags and hiding follow the same rule as the other two builders.
	 */
	protected void setProductsViews_dingjiusong(List<ProductMsg> productlist,LinearLayout ll_point_group,ViewPager vp,ArrayList<View> mListData){
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		for (int i = 0; i < productlist.size(); i+=3) {
			View view = View.inflate(this, R.layout.products_item_dingjiusong, null);
			TextView tv_product_info1= (TextView) view.findViewById(R.id.tv_product_info1_dingjiusong);
			rb_product_show1_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show1_dingjiusong);
			TextView tv_product_info2= (TextView) view.findViewById(R.id.tv_product_info2_dingjiusong);
			rb_product_show2_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show2_dingjiusong);
			TextView tv_product_info3= (TextView) view.findViewById(R.id.tv_product_info3_dingjiusong);
			rb_product_show3_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show3_dingjiusong);
			//图片
			ImageView iv_dingjiusong1 = (ImageView) view.findViewById(R.id.iv_dingjiusong1);
			ImageView iv_dingjiusong2 = (ImageView) view.findViewById(R.id.iv_dingjiusong2);
			ImageView iv_dingjiusong3 = (ImageView) view.findViewById(R.id.iv_dingjiusong3);

			//点击事件
			rb_product_show1_dingjiusong.setOnClickListener(this);
			rb_product_show2_dingjiusong.setOnClickListener(this);
			rb_product_show3_dingjiusong.setOnClickListener(this);
			
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			if (i <= productlist.size()-1) {
				tv_product_info1.setText(productlist.get(i).name);
				bitmapUtils.display(iv_dingjiusong1, productlist.get(i).url);
				rb_product_show1_dingjiusong.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				rb_product_show1_dingjiusong.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
			}
			if (i+1 <= productlist.size()-1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				bitmapUtils.display(iv_dingjiusong2, productlist.get(i+1).url);
				rb_product_show2_dingjiusong.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				rb_product_show2_dingjiusong.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
			}
			if (i+2 <= productlist.size()-1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				bitmapUtils.display(iv_dingjiusong3, productlist.get(i+2).url);
				rb_product_show3_dingjiusong.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				rb_product_show3_dingjiusong.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
			}
			mListData_dingjiusong.add(view);
			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			int mypx = Utils.dip2px(this, 5);
			params = new LinearLayout.LayoutParams(mypx, mypx);
			if (i != 0) {
				params.leftMargin = 10;
			}
			point.setLayoutParams(params);
			point.setEnabled(false);
			ll_point_group.addView(point);
		}
		initAdapter(ll_point_group,vp,mListData,productlist);
	}
	// 各商品分页当前选中的指示点
	private int previousSelectedPosition_dingjiusong = 0;	
	/**
	 * Index of the dot that is currently enabled in each indicator row; initAdapter resets it to 0
	 * and each page change moves it.
	 */
	private int previousSelectedPosition_ledouhuan = 0;	
	private int previousSelectedPosition_jiajiagou = 0;	
	/*
	 * 商品分页适配器及指示点
	 */
	private void initAdapter(final LinearLayout ll_point_group,ViewPager vp,final ArrayList<View> myListData,final List<ProductMsg> productlist){
		// Enables the first dot and resets only the matching saved index; the three point-group
		// fields are compared by reference to find which carousel this call is for.
		ll_point_group.getChildAt(0).setEnabled(true);
		if (ll_point_group_dingjiusong == ll_point_group) {
			previousSelectedPosition_dingjiusong = 0;
		}
		if (ll_point_group_ledouhuan == ll_point_group) {
			previousSelectedPosition_ledouhuan = 0;
		}
		if (ll_point_group_jiajiagou == ll_point_group) {
			previousSelectedPosition_jiajiagou = 0;
		}
		// The adapter gets the product list for its page count and the prebuilt views for its
		// pages.
		MyPagerAdapter adapter = new MyPagerAdapter(productlist,myListData);
		vp.setAdapter(adapter);
		// 添加页面更改事件监听器
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Disables the dot saved for this carousel, enables the dot of the new page and saves
			// the new index, so exactly one dot stays lit; for example moving from page 0 to page
			// 2 turns dot 0 off and dot 2 on.
			@Override
			public void onPageSelected(int position) {
				// getCount equals the number of pages, so position is already in range and the
				// modulo leaves it unchanged.
				int newPosition = position % myListData.size();
				if (ll_point_group_dingjiusong == ll_point_group) {
					ll_point_group.getChildAt(previousSelectedPosition_dingjiusong).setEnabled(false);
				}
				if (ll_point_group_ledouhuan == ll_point_group) {
					ll_point_group.getChildAt(previousSelectedPosition_ledouhuan).setEnabled(false);
				}
				if (ll_point_group_jiajiagou == ll_point_group) {
					ll_point_group.getChildAt(previousSelectedPosition_jiajiagou).setEnabled(false);
				}
				ll_point_group.getChildAt(newPosition).setEnabled(true);
				if (ll_point_group_dingjiusong == ll_point_group) {
					previousSelectedPosition_dingjiusong = newPosition;
				}	
				if (ll_point_group_ledouhuan == ll_point_group) {
					previousSelectedPosition_ledouhuan = newPosition;
				}	
				if (ll_point_group_jiajiagou == ll_point_group) {
					previousSelectedPosition_jiajiagou = newPosition;
				}	
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	/**
	 * Restores the fields from the Bundle when recreated and otherwise from the Intent, then
	 * builds the display time from the booking key, binds the views and starts the startup
	 * requests. requestWindowFeature has to come before setContentView, as Android requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tempShow is not part of the saved Bundle, so after recreation the time line is built
		// without it.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			id = intent.getStringExtra("id");
			cid = intent.getStringExtra("cid");
			crid = intent.getStringExtra("crid");
			courseName = intent.getStringExtra("courseName");
			// 标签信息
			pubInfo = intent.getStringExtra("pubInfo");
			priceNotContain = intent.getStringExtra("priceNotContain");
			clubName = intent.getStringExtra("clubName");
			eighteenPrice = intent.getIntExtra("eighteenPrice", 0);
			ninePrice = intent.getIntExtra("ninePrice", 0);
			slot = intent.getIntExtra("slot", 0);
			minimum = intent.getIntExtra("minimum", 0);
			paymentType = intent.getIntExtra("paymentType", -1);
			isSpeciaOffersCome = intent.getBooleanExtra("isSpeciaOffersCome",
					false);
			money = intent.getIntExtra("money", 0);
			bInvite = intent.getBooleanExtra("bInvite",false);
			tempShow = intent.getStringExtra("tempShow");
			xlName = intent.getStringExtra("xlName");
			xlPhone = intent.getStringExtra("xlPhone");
			xlAddress = intent.getStringExtra("xlAddress");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fillorder_new);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 解析
		Log.i("id", id);
		// The key needs at least five comma-separated parts: year, zero-based month, day, hour and
		// minute.
		String[] split = id.split(",");
		String year = split[0];
		String month = split[1];
		String day = split[2];
		String hour = split[3];
		String minite = split[4];
		// 拼接显示时间
		StringBuilder buider = new StringBuilder();
		buider.append(year);
		buider.append("年");
		buider.append(Integer.valueOf(month)+1);
		buider.append("月");
		buider.append(day);
		buider.append("日");
		// The characters before index 5 of tempShow are dropped, so a non-empty value must be at
		// least five characters long.
		if (tempShow != null && !tempShow.equals("")) {
			buider.append(tempShow.substring(5));
		}
		buider.append("  ");
		buider.append(hour);
		buider.append(":");
		// Minutes below 10 get a leading zero; for example hour "7" and minute "5" are shown as
		// "7:05", and month "4" is shown as 5.
		if (Integer.valueOf(minite)<10) {
			buider.append("0");
			buider.append(minite);
		} else {
			buider.append(minite);
		}
		// The finished time text is reused by the notice dialog. The following steps bind the
		// views before the course, coupon and product requests start, because all three callbacks
		// write to views; the callbacks can finish in any order.
		timeorder = buider.toString();

		/**
		 * 微信
		 */
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

		// 加载布局
		initView();
		//球场详情
		loadData();
		//乐券信息
		QueryLeTicket();
		//商品列表
		getProductsFromNet();

	}

	/**
	 * Every return to the screen reprices while players are selected and nothing has been
	 * submitted, which picks up a player list changed by the partner picker, and it refreshes the
	 * account balance and points each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		if (Utils.seletedPartnerList.size() > 0 && !succeseSubiMit) {
			initOrderData();
		}
		RefreshUserInfo();
	}

	/**
	 * Runs after onCreate and reloads the same fields from the Bundle; the views were already
	 * filled from the values onCreate loaded.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}
	/**
	 * Reads back exactly the keys that onSaveInstanceState writes, with the same defaults the
	 * Intent path uses (0, -1 for paymentType, false).
	 */
	private void getSaveData(Bundle savedInstanceState) {
		id = savedInstanceState.getString("id");
		cid = savedInstanceState.getString("cid");
		crid = savedInstanceState.getString("crid");
		courseName = savedInstanceState.getString("courseName");
		// 标签信息
		pubInfo = savedInstanceState.getString("pubInfo");
		priceNotContain = savedInstanceState.getString("priceNotContain");
		clubName = savedInstanceState.getString("clubName");
		eighteenPrice = savedInstanceState.getInt("eighteenPrice", 0);
		ninePrice = savedInstanceState.getInt("ninePrice", 0);
		slot = savedInstanceState.getInt("slot", 0);
		minimum = savedInstanceState.getInt("minimum", 0);
		paymentType = savedInstanceState.getInt("paymentType", -1);
		isSpeciaOffersCome = savedInstanceState.getBoolean("isSpeciaOffersCome",
				false);
		money = savedInstanceState.getInt("money", 0);
		bInvite = savedInstanceState.getBoolean("bInvite", false);
		xlName = savedInstanceState.getString("xlName");
		xlPhone = savedInstanceState.getString("xlPhone");
		xlAddress = savedInstanceState.getString("xlAddress");
	}

	/**
	 * Saves the Intent-derived fields under the same key names that onCreate reads, so a recreated
	 * activity rebuilds the same booking; selections, coupons and prices are not saved and are
	 * fetched again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putString("cid", cid);
		outState.putString("crid", crid);
		outState.putString("courseName", courseName);
		// 标签信息
		outState.putString("pubInfo", pubInfo);
		outState.putString("priceNotContain", priceNotContain);
		outState.putString("clubName", clubName);
		outState.putInt("eighteenPrice", eighteenPrice);
		outState.putInt("ninePrice", ninePrice);
		outState.putInt("slot", slot);
		outState.putInt("minimum", minimum);
		outState.putInt("paymentType", paymentType);
		outState.putInt("money", money);
		outState.putBoolean("isSpeciaOffersCome", isSpeciaOffersCome);
		outState.putBoolean("bInvite", bInvite);
		outState.putString("xlName", xlName);
		outState.putString("xlPhone", xlPhone);
		outState.putString("xlAddress", xlAddress);
	}

	//可用乐豆个数
	int canUsePoint = 0;
	/**
	 * Loads the course details for club cid after clearing the static detail info and zeroing
	 * Utils.credit and Utils.point; the callback keeps the included-items text, tips and
	 * exclusions that the notice dialog shows.
	 */
	private void loadData() {
		Utils.clearDetailInfo();
		// 清除可使用的乐豆
		canUsePoint = 0;
		Utils.credit = 0;
		Utils.point = 0;
		NetWork.NetWorkQueryClubTask task = new NetWork.NetWorkQueryClubTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {// 成功
					Utils.CourseDetailInfo detailInfo = Utils
							.getCourseDetailInfo();
					canUsePoint = detailInfo.canUsePoint;
					priceIncontain_dialog = formPriceInclud(detailInfo.costAttributes);
					// The dialog texts keep their earlier values when the response has an empty
					// field; submit_order skips the notice dialog only when both the tips and the
					// exclusions are still empty.
					if (!TextUtils.isEmpty(detailInfo.pubInfo)) {
						pubInfo_dialog = detailInfo.pubInfo;
					}
					if (!TextUtils.isEmpty(detailInfo.priceNotContain)) {
						priceNotContain_dialog = detailInfo.priceNotContain;
					}
				} else if (task.mCode == 0) {// 失败
					Log.i("111", task.error);
				} else if (task.mCode == -2) {// 网络错误
					Log.i("111",
							getResources()
									.getString(R.string.failConetService));
				}

			}
		});

		task.id = cid;
		task.execute();
	}

	// 价格大字，洞数小字
	public SpannableStringBuilder fromTextSmallCourseList(String one,String two) {
		// Returns one text with the first part (the price) at 46/3 dp, about 15.3 dp, and the
		// second part (the hole label) at 10 dp, both turned into pixels by Utils.dip2px.
		SpannableStringBuilder word3 = new SpannableStringBuilder();
		int start = 0;
		int end = one.length();
		word3.append(one);
		// For one = "￥650" the large span covers characters 0 to 4, and the small span starts at 4
		// and runs for the length of two.
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
				Utils.dip2px(this, 46/3f));
		word3.setSpan(absoluteSizeSpan, start, end, 0);
		// 第二个
		start = end;
		end = start + two.length();
		word3.append(two);
		AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(
				Utils.dip2px(this, 30/3f));
		word3.setSpan(absoluteSizeSpan2, start, end, 0);
		return word3;
	}

	// 将费用属性编号转换为所含项目说明
	private String formPriceInclud(String costAttributes) {
		// Turns a comma-separated list of cost codes into a readable list: codes 10001 to 10012
		// pick entries 0 to 11 of the teetime_contains array in the order given, and other codes
		// are skipped.
		String[] split = costAttributes.split(",");
		String s = "";
		if (split != null && split.length > 0) {
			StringBuilder builder = new StringBuilder("");
			String[] teetime_contains = UIUtils.getStringArray(R.array.teetime_contains);
			for (int i = 0; i < split.length; i++) {
				String s1 = split[i];
				// Each match appends its text plus " ,", so codes 10001 and 10003 give entry 0, "
				// ,", entry 2 and " ,".
				if (split[i].equals("10001")) {
					builder.append(teetime_contains[0]+" ,");
				} else if (split[i].equals("10002")) {

					builder.append(teetime_contains[1] +" ,");
				} else if (split[i].equals("10003")) {

					builder.append(teetime_contains[2] + " ,");
				} else if (split[i].equals("10004")) {

					builder.append(teetime_contains[3] + " ,");
				} else if (split[i].equals("10005")) {

					builder.append(teetime_contains[4] + " ,");
				} else if (split[i].equals("10006")) {
					builder.append(teetime_contains[5] + " ,");
				} else if (split[i].equals("10007")) {

					builder.append(teetime_contains[6] + " ,");
				} else if (split[i].equals("10008")) {

					builder.append(teetime_contains[7] + " ,");
				} else if (split[i].equals("10009")) {

					builder.append(teetime_contains[8] + " ,");
				} else if (split[i].equals("10010")) {

					builder.append(teetime_contains[9] + " ,");
				} else if (split[i].equals("10011")) {

					builder.append(teetime_contains[10] + " ,");
				} else if (split[i].equals("10012")) {

					builder.append(teetime_contains[11] + " ,");
				}
			}

			// Only the last comma is removed, leaving a trailing space; an input with no known
			// code leaves the builder empty and returns "".
			if (builder.length() > 1) {
				builder.deleteCharAt(builder.length() - 1);
			}
			s = builder.toString();
		}
		return s;
	}

	/**
	 * Lowest number of players from the Intent; 0 means no lower bound was given, and the label
	 * then shows 1.
	 */
	private int minimum = 0;
	// 加载布局

	private void initView() {
		// Binds every view the callbacks and click handlers use, sets the player-count label and
		// the default hole choice, and registers listeners. It must finish before any request
		// callback runs, because those callbacks write to these fields.
		pb_coast = (ProgressBar) findViewById(R.id.pb_coast);
		//至你自提信息
		tv_ziti_name = (TextView) findViewById(R.id.tv_ziti_name);
		tv_ziti_phone = (TextView) findViewById(R.id.tv_ziti_phone);
		tv_ziti_address = (TextView) findViewById(R.id.tv_ziti_address);
		tv_ziti_name.setText(xlName);
		tv_ziti_phone.setText(xlPhone);
		tv_ziti_address.setText(xlAddress);
		tv_bt = (TextView) findViewById(R.id.tv_bt);
		sv_chebox = (SwitchButton) findViewById(R.id.sv_chebox);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_yueName = (TextView) findViewById(R.id.tv_yueName);
		// Toggling the balance switch recolours the balance labels, flips bUseCredits and reprices
		// at once, so the totals reflect the new choice.
		sv_chebox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 变色
					tv_yue.setTextColor(getResources().getColor(R.color.yellow));
					tv_yueName.setTextColor(getResources().getColor(R.color.yellow));
					bUseCredits = true;
					tv_bt.setText(UIUtils.getString(R.string.elridor_useprice));
					tv_bt.setTextColor(getResources().getColor(R.color.green));
				} else {
					bUseCredits = false;
					tv_yue.setTextColor(getResources().getColor(R.color.textcolor_dan));
					tv_yueName.setTextColor(getResources().getColor(R.color.textcolor_dan));
					tv_bt.setText(UIUtils.getString(R.string.elridor_nouseprice));
					tv_bt.setTextColor(getResources().getColor(R.color.gray_dan));
				}
				initOrderData();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_warming = (TextView) findViewById(R.id.tv_warming);
		// 18--
		tv_eighteen_hole = (TextView) findViewById(R.id.tv_eighteen_hole);
		tv_nine_hole = (TextView) findViewById(R.id.tv_nine_hole);
		tv_num_player = (TextView) findViewById(R.id.tv_num_player);
		// 优惠卷
		ll_usePromo = (LinearLayout) findViewById(R.id.ll_usePromo);
		ll_usePromo.setVisibility(View.GONE);
		tv_useProcode = (TextView) findViewById(R.id.tv_useProcode);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		// For minimum 2 and slot 4 the label asks for at least 2 and at most 4 players; LOCALEID 1
		// switches to the English text.
		if (slot >= 1) {
			if (minimum >= 1) {
				tv_num_player.setText("填写打球人（最少"+minimum+"人，最多"+slot+"人）");
			} else {
				tv_num_player.setText("填写打球人（最少1人，最多"+slot+"人）");
			}
			if (NetWork.LOCALEID == 1) {
				if (minimum >= 1) {
					tv_num_player.setText("golfers("+minimum+"min - "+slot+"max)");
				} else {
					tv_num_player.setText("golfers(1min - "+slot+"max)");
				}
			}
			
		}
		// When both limits are equal the exact count replaces the range text, for example minimum
		// 4 and slot 4 asks for exactly 4 players.
		if (minimum == slot) {
			if (NetWork.LOCALEID==1) {
				tv_num_player.setText("golfers("+minimum+"min - "+slot+"max)");
			}else{
				tv_num_player.setText("填写打球人（只能"+slot+"人）");
			}
		}

		// With both prices the 18-hole button is preselected and the 9-hole button is shown
		// unselected; each button shows its price plus money, for example eighteenPrice 600 and
		// money 50 show "￥650". With neither price and money 0, holetype stays 0 and no button is
		// shown.
		if (eighteenPrice != 0 && ninePrice != 0) {
			// 默认18洞
			holetype = 1;
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice+money),UIUtils.getString(R.string.teetime_18)));
			tv_eighteen_hole
					.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));

			tv_nine_hole.setVisibility(View.VISIBLE);

			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice+money),UIUtils.getString(R.string.teetime_9)));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		} else if (eighteenPrice != 0) {
			holetype = 1;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice+money),UIUtils.getString(R.string.teetime_18)));
			tv_eighteen_hole
					.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		} else if (ninePrice != 0) {
			holetype = 2;
			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice+money),UIUtils.getString(R.string.teetime_9)));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
		}
		
		// 如果邀请时候，价格显示
		if (money != 0 && eighteenPrice == 0) {
			// With money set and no 18-hole price, the 18-hole button still appears and is
			// selected at the money amount alone, for example "￥300".
			holetype = 1;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice+money),UIUtils.getString(R.string.teetime_18)));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		}
		// Likewise a missing 9-hole price still shows an unselected 9-hole button at the money
		// amount when money is non-zero.
		if (money != 0 && ninePrice == 0) {
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice+money),UIUtils.getString(R.string.teetime_9)));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		}

		tv_eighteen_hole.setOnClickListener(this);
		tv_nine_hole.setOnClickListener(this);

		// 标题及球场信息显示
		tv_title.setText(getResources().getString(R.string.title_fillOrder));
		tv_courseName.setText(clubName + "--" + courseName);
		tv_time.setText("" + timeorder);
		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		et_phonesNum = (EditText) findViewById(R.id.et_phonesNum);
		// 如果电话号码存在，则获取
		if (!TextUtils.isEmpty(Utils.GetUserInfo().phone)) {
			et_phonesNum.setText(Utils.GetUserInfo().phone);
		}
		// 设置光标位置
		et_phonesNum.setSelection(et_phonesNum.length());
		// The bottom submit button and the amount label both lead to submit_order, after a WeChat
		// install check when WeChat is chosen.
		bt_summit = (Button) findViewById(R.id.bt_summit);
		btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
		rl_coast = (RelativeLayout) findViewById(R.id.rl_coast);
		ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
		// 添加动态View
		ll_addPlayer = (LinearLayout) findViewById(R.id.ll_addPlayer);
		iv_back.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		ll_summit.setOnClickListener(this);
		tv_warming.setOnClickListener(this);
		rl_coast.setOnClickListener(this);
		
		//乐券
		rl_add_leticket=(RelativeLayout) findViewById(R.id.rl_add_leticket);
		tv_addticket=(TextView)findViewById(R.id.tv_addticket);
		tv_ishasticket=(TextView)findViewById(R.id.tv_ishasticket);
//		添加使用乐券
		ll_useleTicket=(LinearLayout)findViewById(R.id.ll_useleTicket);
//		显示使用乐券
		ll_ticket_result=(RelativeLayout)findViewById(R.id.rl_ticket_result);
		tv_useTicket=(TextView)findViewById(R.id.tv_useTicket);
//		点击删除
		iv_ticket_delete=(ImageView)findViewById(R.id.iv_ticket_delete);
		
		ll_useleTicket.setOnClickListener(this);
		
		bt_recommit = (Button) findViewById(R.id.bt_recommit);
		bt_recommit.setOnClickListener(this);

		// 球滩价格总数
		tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
		// 球滩单价
		tv_one_cost = (TextView) findViewById(R.id.tv_one_cost);
		// 球场费
		tv_qiuchang_cost = (TextView) findViewById(R.id.tv_qiuchang_cost);
		// 实付价钱
		tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);

		rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);
		rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);

		ll_point_group_dingjiusong = (LinearLayout) findViewById(R.id.ll_point_group_dingjiusong);
		vp_dingjiusong = (ViewPager) findViewById(R.id.vp_dingjiusong);
		ll_dingjiusong = (LinearLayout) findViewById(R.id.ll_dingjiusong);
		ll_ledouhuan = (LinearLayout) findViewById(R.id.ll_ledouhuan);
		ll_point_group_ledouhuan = (LinearLayout) findViewById(R.id.ll_point_group_ledouhuan);
		vp_ledouhuan = (ViewPager) findViewById(R.id.vp_ledouhuan);
		ll_jiagoujia = (LinearLayout) findViewById(R.id.ll_jiagoujia);
		ll_point_group_jiajiagou = (LinearLayout) findViewById(R.id.ll_point_group_jiajiagou);
		vp_jiajiagou = (ViewPager) findViewById(R.id.vp_jiajiagou);

		rb_ziti = (RadioButton) findViewById(R.id.rb_ziti);
		rb_kuaidi = (RadioButton) findViewById(R.id.rb_kuaidi);
		rl_ziti = (RelativeLayout) findViewById(R.id.rl_ziti);
		rl_kuaidi = (RelativeLayout) findViewById(R.id.rl_kuaidi);
		tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);
		rl_address_info = (RelativeLayout) findViewById(R.id.rl_address_info);

		// Tapping the express row opens the address screen with request code 11; onActivityResult
		// reloads the address whatever the result is.
		rl_kuaidi.setOnClickListener(this);

		tv_addmoney4pay = (TextView) findViewById(R.id.tv_addmoney4pay);
		tv_ledou_used = (TextView) findViewById(R.id.tv_ledou_used);

		// Choosing express shows the address block and fetches the saved address, whose callback
		// fills shippingName and shippingPhone.
		rb_kuaidi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rl_kuaidi.setVisibility(View.VISIBLE);
					rl_ziti.setVisibility(View.GONE);
					shippingOption = "EXPRESS";
					QueryGolferAddress();
				}
			}
		});
		// Choosing pickup shows the pickup block and uses the pickup contact from the Intent as
		// the shipping name and phone.
		rb_ziti.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rl_kuaidi.setVisibility(View.GONE);
					rl_ziti.setVisibility(View.VISIBLE);
					shippingOption = "PICKUP";
					shippingName = xlName;
					shippingPhone = xlPhone;
				}
			}
		});
//		乐豆换
		rl_item_ledouhuan = (RelativeLayout) findViewById(R.id.rl_item_ledouhuan);
//		加价购
		rl_item_jiajiagou = (RelativeLayout) findViewById(R.id.rl_item_jiajiagou);
//		乐豆换分割线
		view_fenge_ledouhuan = findViewById(R.id.view_fenge_ledouhuan);
//		加价购分割线
		view_fenge_jiajiagou = findViewById(R.id.view_fenge_jiajiagou);
		//支付方式
		rg_zhifu = (RadioGroup) findViewById(R.id.rg_zhifu);
		//商品提示信息
		tv_showinfo_jiajiagou = (TextView) findViewById(R.id.tv_showinfo_jiajiagou);
		tv_showinfo_ledouhuan = (TextView) findViewById(R.id.tv_showinfo_ledouhuan);
		tv_showinfo_dingjiusong = (TextView) findViewById(R.id.tv_showinfo_dingjiusong);
		tv_payway_info = (TextView) findViewById(R.id.tv_payway_info);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		//配送Select
		ll_peisong_Select = (LinearLayout) findViewById(R.id.ll_peisong_Select);
		//至你选择
		ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);
		
		rl_give_money = (RelativeLayout) findViewById(R.id.rl_give_money);
		view_give_money = findViewById(R.id.view_give_money);
		tv_give_money = (TextView) findViewById(R.id.tv_give_money);
		tv_give_point = (TextView) findViewById(R.id.tv_give_point);
		rl_give_point = (RelativeLayout) findViewById(R.id.rl_give_point);
		view_give_point = findViewById(R.id.view_give_point);
		rg_peisong= (RadioGroup) findViewById(R.id.rg_peisong);
		sv_order= (ScrollView) findViewById(R.id.sv_order);
	}
	/**
	 * Dispatches every click by view id. Product info and price cells open the product's web page
	 * using the list index in their tag, and product checkboxes update the single selection for
	 * their category and then reprice.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retrying a submit requires a payment radio to be checked; it calls ConfirmOrderData
		// directly, without the checks in submit_order.
		case R.id.bt_recommit://重新--提交
			if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked()) {
				ConfirmOrderData();
			}else{
				CustomToast.showToast(UIUtils.getString(R.string.elridor_selectpay));
			}
			break;
		case R.id.iv_back:// 返回
			showEnsureExitDialog();
			break;
		case R.id.rl_kuaidi:// 
			//添加收获地址
			Intent intent_addAddress=new Intent(getApplicationContext(),AddressActivity.class);
			startActivityForResult(intent_addAddress, 11);
			break;
		// isWXAppInstalledAndSupported shows its own toast when WeChat is missing, so this branch
		// just does nothing in that case.
		case R.id.btn_realcoast:
			if (rb_weixing.isChecked()) {
				if (isWXAppInstalledAndSupported(FillingOrderActivity.this, api)) {
					submit_order();
				}
			} else {
				submit_order();
			}
			break;
		case R.id.bt_summit:// 提交订单
			MobclickAgent.onEvent(UIUtils.getContext(), "tk_teetime_pay");
			if (rb_weixing.isChecked()) {
				if (isWXAppInstalledAndSupported(FillingOrderActivity.this, api)) {
					submit_order();
				}
			} else {
				submit_order();
			}

			break;
		// Switching holes swaps the selected and unselected backgrounds and text colours of the
		// two buttons, then reprices with the new holetype.
		case R.id.tv_eighteen_hole:
			holetype = 1;
			tv_eighteen_hole
					.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
			initOrderData();
			break;
		case R.id.tv_nine_hole:
			holetype = 2;
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole
					.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.green_money));
			tv_nine_hole.setTextColor(getResources().getColor(R.color.white));

			initOrderData();
			break;
		// 添加球友事件
		case R.id.tv_addPaner:
		// Opens the partner picker with request code 10 and slot as the largest number of players;
		// the picker's changes reach this screen through Utils.seletedPartnerList.
		case R.id.tv_warming:
			MobclickAgent.onEvent(this, "dianjitianxiedingdanzhongdetianjiaqiuyou");
			Intent intent = new Intent(this, AppendpartnerActivity.class);
			intent.putExtra("isFillingOreder", true);
			intent.putExtra("slot",slot);
			intent.putExtra("activityStr","fillingorder");
			startActivityForResult(intent, 10);
			break;

		// Opens the ticket picker with request code 1; onActivityResult treats result code 1 as a
		// chosen ticket and 2 as an entered promo code.
		case R.id.ll_useleTicket:
			//跳到使用乐券界面
			Intent intent_addticketIntent=new Intent(getApplicationContext(), LeTicketUse.class);
			intent_addticketIntent.putExtra("clubId", cid);
			intent_addticketIntent.putExtra("courseId", crid);
			intent_addticketIntent.putExtra("id", id);
			intent_addticketIntent.putExtra("holetype", holetype);
			intent_addticketIntent.putExtra("activityString", "teetime");
			startActivityForResult(intent_addticketIntent, 1);
			break;
			
		// Info cells carry the product's absolute index in the whole list, so page and slot do not
		// matter here.
		case R.id.tv_product_info1_dingjiusong://顶桔送--商品介绍
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl, dingJiuSongList.get(position).name);
			break;
		// A CompoundButton has already toggled itself when onClick runs, so isChecked is the new
		// state. The loop keeps at most one free gift chosen across all pages: on the page whose
		// first slot matches the tag (page*3 + 0) the clicked box keeps its state and the other
		// two are cleared, and on every other page all three are cleared; for example tag 3
		// matches page 1.
		case R.id.cb_product_show1_dingjiusong://顶桔送--商品1选购
			for (int page = 0; page < pageCount_dingjiusong; page++) {
				CheckBox rd1_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show1_dingjiusong);
				CheckBox rd2_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show2_dingjiusong);
				CheckBox rd3_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show3_dingjiusong);
				
				// The selection-mark fields are reassigned on each page and end on the last page's
				// images; they are only used within the loop iteration.
				iv_select_dingjiusong1  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong3);
				
				if ((Integer) v.getTag() == (page*3 + 0) ) {
					// Checking stores the product's encrypted id for the request and shows the
					// mark, and unchecking clears the id to "".
					if (rd1_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rd1_dingjiusong.setChecked(true);
						iv_select_dingjiusong1.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					} else {
						id_dingjiusong = "";
						rd1_dingjiusong.setChecked(false);
						iv_select_dingjiusong1.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rd2_dingjiusong.setChecked(false);
					rd3_dingjiusong.setChecked(false); 
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				} else {
					rd2_dingjiusong.setChecked(false);
					rd3_dingjiusong.setChecked(false); 
					rd1_dingjiusong.setChecked(false);
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}
			}
			// The delivery selector's visibility is updated first, and then initOrderData sends
			// the new product id for repricing.
			hasSelectProduct();
			//选择完毕，重新计算
			initOrderData();
			break;
		case R.id.tv_product_info2_dingjiusong:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl, dingJiuSongList.get(position).name);
			break;
		// Same single-selection rule for the second slot of each page, matched against page*3 + 1.
		case R.id.cb_product_show2_dingjiusong://顶桔送--商品2选购
			for (int page = 0; page < pageCount_dingjiusong; page++) {
				CheckBox rd1_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show1_dingjiusong);
				CheckBox rd2_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show2_dingjiusong);
				CheckBox rd3_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show3_dingjiusong);
				
				iv_select_dingjiusong1  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong3);
				if ((Integer) v.getTag() == (page*3 + 1) ) {
					if (rd2_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rd2_dingjiusong.setChecked(true);
						iv_select_dingjiusong2.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					} else {
						id_dingjiusong = "";
						rd2_dingjiusong.setChecked(false);
						iv_select_dingjiusong2.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rd1_dingjiusong.setChecked(false);
					rd3_dingjiusong.setChecked(false); 
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				} else {
					rd1_dingjiusong.setChecked(false);
					rd2_dingjiusong.setChecked(false);
					rd3_dingjiusong.setChecked(false); 
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_product_info3_dingjiusong:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl, dingJiuSongList.get(position).name);
			break;
		// Same rule for the third slot, matched against page*3 + 2.
		case R.id.cb_product_show3_dingjiusong://顶桔送--商品3选购
			for (int page = 0; page < pageCount_dingjiusong; page++) {
				CheckBox rd1_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show1_dingjiusong);
				CheckBox rd2_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show2_dingjiusong);
				CheckBox rd3_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show3_dingjiusong);
				iv_select_dingjiusong1  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3  = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong3);
				if ((Integer) v.getTag() == (page*3 + 2) ) {
					if (rd3_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rd3_dingjiusong.setChecked(true);
						iv_select_dingjiusong3.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					} else {
						id_dingjiusong = "";
						rd3_dingjiusong.setChecked(false);
						iv_select_dingjiusong3.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rd1_dingjiusong.setChecked(false);
					rd2_dingjiusong.setChecked(false); 
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
				} else {
					rd1_dingjiusong.setChecked(false);
					rd2_dingjiusong.setChecked(false);
					rd3_dingjiusong.setChecked(false); 
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_product_info1_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		// Add-on products use the same single-selection loop; the chosen encrypted id goes into
		// id_jiajiagou.
		case R.id.cb_product_show1_jiajiagou:
			for (int page = 0; page < pageCount_jiajiagou; page++) {
				CheckBox rd1_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show1_jiajiagou);
				CheckBox rd2_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show2_jiajiagou);
				CheckBox rd3_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show3_jiajiagou);
				iv_select_jiajiagou1  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou3);
				if ((Integer) v.getTag() == (page*3 + 0) ) {
					if (rd1_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						rd1_jiajiagou.setChecked(true);
						iv_select_jiajiagou1.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou= true;
					} else {
						id_jiajiagou = "";
						rd1_jiajiagou.setChecked(false);
						iv_select_jiajiagou1.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					rd2_jiajiagou.setChecked(false);
					rd3_jiajiagou.setChecked(false); 
					iv_select_jiajiagou2.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				} else {
					rd2_jiajiagou.setChecked(false);
					rd3_jiajiagou.setChecked(false); 
					rd1_jiajiagou.setChecked(false);
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou2.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_jiajiagou_money1:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		case R.id.tv_product_info2_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		case R.id.cb_product_show2_jiajiagou:
			for (int page = 0; page < pageCount_jiajiagou; page++) {
				CheckBox rd1_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show1_jiajiagou);
				CheckBox rd2_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show2_jiajiagou);
				CheckBox rd3_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show3_jiajiagou);
				iv_select_jiajiagou1  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou3);
				if ((Integer) v.getTag() == (page*3 + 1) ) {
					if (rd2_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						rd2_jiajiagou.setChecked(true);
						iv_select_jiajiagou2.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou= true;
					} else {
						id_jiajiagou = "";
						// Only this branch zeroes the add-on amount label directly; every branch
						// then reprices, and the response writes that label again.
						tv_addmoney4pay.setText("￥0");
						rd2_jiajiagou.setChecked(false);
						iv_select_jiajiagou2.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					rd1_jiajiagou.setChecked(false);
					rd3_jiajiagou.setChecked(false); 
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				} else {
					rd1_jiajiagou.setChecked(false);
					rd2_jiajiagou.setChecked(false);
					rd3_jiajiagou.setChecked(false); 
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou2.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_jiajiagou_money2:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		case R.id.tv_product_info3_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		case R.id.cb_product_show3_jiajiagou:
			for (int page = 0; page < pageCount_jiajiagou; page++) {
				CheckBox rd1_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show1_jiajiagou);
				CheckBox rd2_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show2_jiajiagou);
				CheckBox rd3_jiajiagou = (CheckBox) mListData_jiajiagou.get(page).findViewById(R.id.cb_product_show3_jiajiagou);
				iv_select_jiajiagou1  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3  = (ImageView) mListData_jiajiagou.get(page).findViewById(R.id.iv_select_jiajiagou3);
				if ((Integer) v.getTag() == (page*3 + 2) ) {
					if (rd3_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						rd3_jiajiagou.setChecked(true);
						iv_select_jiajiagou3.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou= true;
					} else {
						id_jiajiagou = "";
						rd3_jiajiagou.setChecked(false);
						iv_select_jiajiagou3.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					rd1_jiajiagou.setChecked(false);
					rd2_jiajiagou.setChecked(false); 
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou2.setVisibility(View.GONE);
				} else {
					rd1_jiajiagou.setChecked(false);
					rd2_jiajiagou.setChecked(false);
					rd3_jiajiagou.setChecked(false); 
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou2.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_jiajiagou_money3:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl, jiaJiaGouList.get(position).name);
			break;
		
		
		case R.id.tv_product_info1_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
		// Points products follow the same single-selection loop, but a box can stay checked only
		// when Utils.point covers the product's point cost.
		case R.id.cb_product_show1_ledouhuan:
			for (int page = 0; page < pageCount_ledouhuan; page++) {
				CheckBox rd1_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show1_ledouhuan);
				CheckBox rd2_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show2_ledouhuan);
				CheckBox rd3_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show3_ledouhuan);
				iv_select_ledouhuan1  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan3);
				//选择-->乐豆换--有乐斗判断
				if ((Integer) v.getTag() == (page*3 + 0) ) {
					// Utils.point is zeroed by loadData and RefreshUserInfo before their requests
					// start, so a pick made before the refreshed points arrive is compared against
					// 0 and any product with a positive cost is refused.
					if (rd1_ledouhuan.isChecked()) {
						//验证--乐豆个数和商品点数
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							CustomToast.showToast(UIUtils.getString(R.string.elridor_dou_noenof));
							id_ledou = "";
							rd1_ledouhuan.setChecked(false);
							iv_select_ledouhuan1.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						} else {//够
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							rd1_ledouhuan.setChecked(true);
							iv_select_ledouhuan1.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					} else {
						id_ledou = "";
						rd1_ledouhuan.setChecked(false);
						iv_select_ledouhuan1.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					rd2_ledouhuan.setChecked(false);
					rd3_ledouhuan.setChecked(false); 
					iv_select_ledouhuan2.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				} else {
					rd2_ledouhuan.setChecked(false);
					rd3_ledouhuan.setChecked(false); 
					rd1_ledouhuan.setChecked(false);
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan2.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_ledouhuan_dou1:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
		case R.id.tv_product_info2_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
		case R.id.cb_product_show2_ledouhuan:
			for (int page = 0; page < pageCount_ledouhuan; page++) {
				CheckBox rd1_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show1_ledouhuan);
				CheckBox rd2_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show2_ledouhuan);
				CheckBox rd3_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show3_ledouhuan);
				
				iv_select_ledouhuan1  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan3);
				//选择-->乐豆换--有乐斗判断
				if ((Integer) v.getTag() == (page*3 + 1) ) {
					if (rd2_ledouhuan.isChecked()) {
						//验证--乐豆个数和商品点数
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							CustomToast.showToast(UIUtils.getString(R.string.elridor_dou_noenof));
							id_ledou = "";
							rd2_ledouhuan.setChecked(false);
							iv_select_ledouhuan2.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						} else {
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							rd2_ledouhuan.setChecked(true);
							iv_select_ledouhuan2.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					} else {
						id_ledou = "";
						rd2_ledouhuan.setChecked(false);
						iv_select_ledouhuan2.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					rd1_ledouhuan.setChecked(false);
					rd3_ledouhuan.setChecked(false); 
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				} else {
					rd1_ledouhuan.setChecked(false);
					rd2_ledouhuan.setChecked(false);
					rd3_ledouhuan.setChecked(false); 
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan2.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_ledouhuan_dou2:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
			
		case R.id.tv_product_info3_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
		case R.id.cb_product_show3_ledouhuan:
			for (int page = 0; page < pageCount_ledouhuan; page++) {
				CheckBox rd1_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show1_ledouhuan);
				CheckBox rd2_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show2_ledouhuan);
				CheckBox rd3_ledouhuan = (CheckBox) mListData_ledouhuan.get(page).findViewById(R.id.cb_product_show3_ledouhuan);
				
				iv_select_ledouhuan1  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3  = (ImageView) mListData_ledouhuan.get(page).findViewById(R.id.iv_select_ledouhuan3);
				//选择-->乐豆换--有乐斗判断
				if ((Integer) v.getTag() == (page*3 + 2) ) {
					if (rd3_ledouhuan.isChecked()) {
						//验证--乐豆个数和商品点数
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							// The third slot shows a different message string from the first two
							// when points are short.
							CustomToast.showToast(UIUtils.getString(R.string.elridor_noledou));
							id_ledou = "";
							rd3_ledouhuan.setChecked(false);
							iv_select_ledouhuan3.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						} else {
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							rd3_ledouhuan.setChecked(true);
							iv_select_ledouhuan3.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					} else {
						id_ledou = "";
						rd3_ledouhuan.setChecked(false);
						iv_select_ledouhuan3.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					rd1_ledouhuan.setChecked(false);
					rd2_ledouhuan.setChecked(false); 
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan2.setVisibility(View.GONE);
				} else {
					rd1_ledouhuan.setChecked(false);
					rd2_ledouhuan.setChecked(false);
					rd3_ledouhuan.setChecked(false); 
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan2.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_ledouhuan_dou3:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl, leDouHuanList.get(position).name);
			break;
		// Calls the number held in Utils.phoneNum.
		case R.id.iv_phone://拨打电话
			Utils.phone(this,Utils.phoneNum);
			break;
		default:
			break;
		}
	}
	/**
	 * The delivery choice is shown while at least one category has a selected product and hidden
	 * once none has.
	 */
	private void hasSelectProduct() {
		if (hasSelect_dingjiusong || hasSelect_jiajiagou || hasSelect_ledouhuan) {
			ll_peisong_Select.setVisibility(View.VISIBLE);
		}else{
			ll_peisong_Select.setVisibility(View.GONE);
		}
	}

	/**
	 * Scratch index reused by every info click; it holds only the last clicked product's index.
	 */
	private int position;
	/**
	 * Selection flags per category, kept in step with id_dingjiusong, id_jiajiagou and id_ledou by
	 * the checkbox handlers and read by hasSelectProduct.
	 */
	private boolean hasSelect_dingjiusong = false;
	private boolean hasSelect_jiajiagou = false;
	private boolean hasSelect_ledouhuan = false;

	//至你自提信息
	private String xlName,xlPhone,xlAddress;//自提信息
	/**
	 * Pickup contact fields, filled from the pickup name, phone and address passed in the Intent.
	 */
	private TextView tv_ziti_name,tv_ziti_phone,tv_ziti_address;
	/**
	 * Runs the checks in a fixed order and stops at the first failure: a phone number must be
	 * present, at least one player must be chosen, a payment method must be picked unless the
	 * order is free, the phone must be valid, and an express delivery needs a saved address.
	 */
	private void submit_order() {
		//验证手机号码是否填写
		if (TextUtils.isEmpty(et_phonesNum.getText().toString())) {
			// Scrolls to the player warning row, which sits next to the phone field, before asking
			// for a phone number.
			sv_order.scrollTo(0, tv_warming.getTop());
			CustomToast.showToast(UIUtils.getString(R.string.elridor_writephone));
		} else {
			// The static payment info is cleared before the remaining checks, so the submit
			// response starts from empty fields.
			Utils.clearPaymentInfo();
			if (Utils.seletedPartnerList.size() != 0) {
				// tv_real_cost_showmoney is -1 while a repricing is running and 0 only after a
				// refresh found nothing left to pay, so a free order can skip the payment choice
				// only once its price has settled.
				if (rb_weixing.isChecked() ||  rb_more_name_zhifu.isChecked() || tv_real_cost_showmoney == 0) {
					// 验证手机号码是否合法
					if (Utils.isPhoneNumberValid(et_phonesNum.getText().toString()
							.trim())) {
						MobclickAgent.onEvent(FillingOrderActivity.this, "dianjitijiaodingdan");
						// An express delivery with no saved address (the add-address prompt
						// still visible) blocks submission and scrolls to the delivery section.
						// Otherwise, with no notice text from the course details, the order is
						// submitted directly, and with notices the notice dialog comes first.
						if (ll_peisong_Select.getVisibility() == View.VISIBLE && rb_kuaidi.isChecked() && tv_addaddress.getVisibility() == View.VISIBLE) {
							sv_order.scrollTo(0, ll_product_info.getTop() + ll_peisong_Select.getTop());
							CustomToast.showToast(UIUtils.getString(R.string.elridor_writeaddress));
						} else if (TextUtils.isEmpty(pubInfo_dialog) && TextUtils.isEmpty(priceNotContain_dialog)) {
							openComfireOrderActivity();
						} else {
							ZiDingYiDialog dialog =new ZiDingYiDialog(this);
							dialog.show();
						}
					} else {
						CustomToast.showToast(getResources().getString(R.string.notLinkerPhone));
					}
				}else {
					// A missing payment method scrolls to the bottom, where the payment radios
					// are.
					sv_order.fullScroll(ScrollView.FOCUS_DOWN);
					CustomToast.showToast(UIUtils.getString(R.string.elridor_selectpay));
				}
				
			} else {// 没有球友信息
				// A missing player list scrolls to 100 px above the warning row.
				sv_order.scrollTo(0, tv_warming.getTop() -100);
				CustomToast.showToast(this,
						getResources().getString(R.string.notChoosePartner),
						2000);
			}
		}

	}

	/**
	 * Handles results from the address screen (11), the ticket picker (1) and the request code
	 * 888, then rebuilds the player rows for every case except a -1 result from 888.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 reloads the address for any result code, including a cancel.
		if (requestCode == 11) {//添加地址回来
			QueryGolferAddress();
		}
		// A chosen ticket stores both encrypted ids, where recordEncryptId is sent as
		// couponRecordId, and hooks up the ticket delete button before repricing.
		if (resultCode == 1 && requestCode == 1){//乐券
			data.getStringExtra("cost");
			encryptedId=data.getStringExtra("encryptedId");
			recordEncryptId=data.getStringExtra("recordEncryptId");
			// Deleting the ticket brings back the add-ticket row, clears both ids and the promo
			// code, and reprices without the coupon.
			iv_ticket_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rl_add_leticket.setVisibility(View.VISIBLE);
					ll_ticket_result.setVisibility(View.GONE);
					encryptedId="";
					recordEncryptId="";
					promotes = "";
					initOrderData();
				}
			});
			initOrderData();
		}
		// A promo code hides the ticket row and shows the code. Deleting it brings the ticket row
		// back and refreshes the ticket count, but does not reprice.
		if (resultCode == 2 && requestCode == 1){//优惠码
			promotes=data.getStringExtra("promotes");
			ll_useleTicket.setVisibility(View.GONE);
			ll_usePromo.setVisibility(View.VISIBLE);
			tv_useProcode.setText(UIUtils.getString(R.string.elridor_usema)+promotes);
			this.iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					encryptedId = "";
					recordEncryptId = "";
					promotes = "";
					ll_useleTicket.setVisibility(View.VISIBLE);
					ll_usePromo.setVisibility(View.GONE);
					QueryLeTicket();
				}
			});
		}
		// A -1 result for request 888 passes -1 on to this screen's caller and closes the form.
		if (resultCode == -1 && requestCode ==888) {
			setResult(-1);
			finish();
		}
		else{// 刷新添加显示球友动态--删除事件
			// Player rows are rebuilt from the static selected list in list order, so row j always
			// shows list entry j; the delete handler relies on that when it removes entries by
			// index.
			ll_addPlayer.removeAllViews();
			for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.fillorder_item, null);
				TextView tv_name_paner = (TextView) view
						.findViewById(R.id.tv_name_paner);
				TextView tv_phone_paner = (TextView) view
						.findViewById(R.id.tv_phone_paner);
				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				// The tag holds the partner's id, and the delete handler finds the entry by id
				// rather than by the row's position.
				iv_delete.setTag(Utils.seletedPartnerList.get(i).id);

				tv_name_paner
						.setText(Utils.seletedPartnerList.get(i).mPartnerName);
				tv_phone_paner.setText(UIUtils.getString(R.string.mobilephone)
						+ Utils.seletedPartnerList.get(i).mPartnerPhone);

				iv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The matching entry and the row at the same index are removed together,
						// and the warning row returns when the list becomes empty; the booking is
						// repriced either way.
						int id = (Integer) v.getTag();
						for (int j = 0; j < Utils.seletedPartnerList.size(); j++) {
							if (Utils.seletedPartnerList.get(j).id == id) {
								Utils.seletedPartnerList.remove(j);
								ll_addPlayer.removeViewAt(j);
								// 判断集合如果没有元素，显示提醒
								if (Utils.seletedPartnerList.size() == 0) {
									tv_warming.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
						// 刷新
						initOrderData();
					}

				});

				ll_addPlayer.addView(view);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selected players live in a static list; it is cleared when the screen finishes so the
		// next order starts empty, and kept through a rotation.
		if (isFinishing()) Utils.seletedPartnerList.clear();
		// Dismissing the progress dialog here keeps a callback arriving after destruction from
		// finding a dialog to dismiss.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Both the direct submit and the notice dialog's confirm button go through here.
	 */
	private void openComfireOrderActivity() {
		ConfirmOrderData();
	}
	private String pubInfo;
	private String pubInfo_dialog = "";
	/**
	 * Point and money totals for the selected points and add-on products from the last repricing;
	 * the summary rows are shown only when each is positive.
	 */
	protected int pointTotal;
	protected double cheapTotal;
	//单价
	private int oncoast;
	/**
	 * Amount due as parsed back from the real-cost label: -1 while a repricing is in flight, then
	 * the cash figure, with negative values set to 0 when players are selected.
	 */
	private double tv_real_cost_showmoney;
	private ProgressBar pb_coast;
	//初始显示金额
	private void initOrderData() {
		// Marks the price as pending, swaps the amount label for a spinner and sends every current
		// choice to the pricing request. Each call makes its own task, so after several quick
		// changes the last response to arrive sets the display.
		tv_real_cost_showmoney = -1;
		pb_coast.setVisibility(View.VISIBLE);
		btn_realcoast.setVisibility(View.GONE);
		NetWork.NetWorkRefreshBookingTask task = new NetWork.NetWorkRefreshBookingTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			private double onepersonCoast = 0.0;

			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// On success all amounts are copied from the static payment info that the task
				// filled, and then the summary rows, totals and payment section are updated from
				// them.
				if (task.mCode == 1) {// 成功
					Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
					realCost = paymentInfo.realCost;
					totalCost = paymentInfo.totalCost;
					upfrontCost = paymentInfo.upfrontCost;
					discount = paymentInfo.discount;
					addPoint = paymentInfo.addPoint;
					cashBack = paymentInfo.cashBack;
					couponCost = paymentInfo.couponCost;
					creditUsed = paymentInfo.creditUsed;
					pointTotal = paymentInfo.pointTotal;
					cheapTotal = paymentInfo.cheapTotal;
					cash =paymentInfo.cash;
					onepersonCoast =paymentInfo.unitCost;
					
					//返乐豆
					if (addPoint > 0) {
						// The bonus-points and cash-back rows appear only when their amounts are
						// positive; the points and add-on rows below follow the same rule.
						view_give_point.setVisibility(View.VISIBLE);
						rl_give_point.setVisibility(View.VISIBLE);
						tv_give_point.setText(addPoint+UIUtils.getString(R.string.teetime_unitge));
					} else {
						view_give_point.setVisibility(View.GONE);
						rl_give_point.setVisibility(View.GONE);
					}
					//返现
					if (cashBack > 0) {
						view_give_money.setVisibility(View.VISIBLE);
						rl_give_money.setVisibility(View.VISIBLE);
						tv_give_money.setText("￥"+cashBack);
					} else {
						view_give_money.setVisibility(View.GONE);
						rl_give_money.setVisibility(View.GONE);
					}
					if (pointTotal > 0) {
						// 乐豆换购
						rl_item_ledouhuan.setVisibility(View.VISIBLE);
						view_fenge_ledouhuan.setVisibility(View.VISIBLE);
						tv_ledou_used.setText("-"+pointTotal+UIUtils.getString(R.string.about_ledou));
					} else {
						rl_item_ledouhuan.setVisibility(View.GONE);
						view_fenge_ledouhuan.setVisibility(View.GONE);
						tv_ledou_used.setText("-0"+UIUtils.getString(R.string.about_ledou));
					}
					//加加购
					if (cheapTotal > 0) {
						// 加加购
						rl_item_jiajiagou.setVisibility(View.VISIBLE);
						view_fenge_jiajiagou.setVisibility(View.VISIBLE);
						tv_addmoney4pay.setText("￥"+cheapTotal);
					} else {
						rl_item_jiajiagou.setVisibility(View.GONE);
						view_fenge_jiajiagou.setVisibility(View.GONE);
						tv_addmoney4pay.setText("￥0");
					}

					// 总费用
					tv_total_cost.setText("￥" + totalCost);
					//显示相乘计算：如-￥600*3
					tv_one_cost.setText("￥" + onepersonCoast+ "*" + Utils.seletedPartnerList.size()+UIUtils.getString(R.string.teetime_unitperson));
					//(加上)球场费
					tv_qiuchang_cost.setText("￥" + onepersonCoast * Utils.seletedPartnerList.size());
					//实际付费
					tv_real_cost.setText("￥"+cash);
					
					// Both the summary label and the bottom amount show cash, the amount still to
					// pay.
					btn_realcoast.setText("￥"+ cash);
					
//					动画隐藏，显示
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					
					
					
					// Reads the cash figure back from the label, skipping the currency sign; for
					// example "￥-20.0" becomes -20.0, which the next check sets to 0 and shows as
					// "￥0".
					tv_real_cost_showmoney = Double.valueOf(tv_real_cost.getText().toString().substring(1));
					
					// Nothing to pay hides the payment radios and heading; submit_order then
					// accepts the order without a payment method.
					if (tv_real_cost_showmoney <=0 && Utils.seletedPartnerList.size()>0) {
						//无需支付，隐藏支付方式
						tv_real_cost_showmoney = 0;
						tv_real_cost.setText("￥0");
						rg_zhifu.setVisibility(View.GONE);
						tv_payway.setVisibility(View.GONE);
					} else {
						rg_zhifu.setVisibility(View.VISIBLE);
						tv_payway.setVisibility(View.VISIBLE);
					}
					//更改付款信息
					setPayInfoText();
					// A positive coupon amount replaces the add-ticket row with the amount already
					// taken off.
					if (paymentInfo.couponCost > 0) {
						//乐券抵扣显示结果
						rl_add_leticket.setVisibility(View.GONE);
						ll_ticket_result.setVisibility(View.VISIBLE);
						tv_useTicket.setText("已经抵用:￥  "+paymentInfo.couponCost);
					}
					//显示乐券图标
					QueryLeTicket();
				} else if (task.mCode == 0) {// 失败
					// A refused price shows the server's error, which through showErrorDialog also
					// drops the coupon record and refreshes the count, and then sets every figure
					// to zero.
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					tv_payway_info.setVisibility(View.GONE);
					showErrorDialog(task.error);
					bt_recommit.setOnClickListener(FillingOrderActivity.this);
					initStartOrder();
				} else if (task.mCode == -2) {// 网络错误
					// A network error only hides the spinner, so the earlier figures stay on
					// screen and tv_real_cost_showmoney stays at -1.
					tv_payway_info.setVisibility(View.GONE);
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					bt_recommit.setOnClickListener(FillingOrderActivity.this);
				}

			}
		});

		// 获得用户信息
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		// The user identity and booking key are the same fields ConfirmOrderData sends, so the
		// price shown matches what a submit would charge.
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.cid = cid;
		task.crid = crid;
		task.id = id;
		task.holetype = holetype;
		// The trimmed phone text is sent as it is typed; submit_order is the only place it is
		// checked for validity.
		task.phone = et_phonesNum.getText().toString().trim();

		// 额外需要求情求的内容
		task.bUseCredits = bUseCredits;
		// Choices that change the price follow: balance use, promo code, invoice, invite, custom
		// amount, points used, coupon record, the three product ids and the shipping details.
		task.promo = promotes;
		task.bUseInvoice = bUseInvoice;
		task.head = head;
		task.headContent = headContent;
		task.bInvite = bInvite;
		task.customPrice = money;
		task.usedPoint = ledouNum;
		task.couponRecordId = recordEncryptId;
		task.id_dingjiusong = id_dingjiusong;
		task.id_jiajiagou = id_jiajiagou;
		task.id_ledou = id_ledou;
		//送货地址
		task.shippingOption = shippingOption;
		task.shippingName = shippingName;
		task.shippingPhone = shippingPhone;
		task.execute();
	}
	/**
	 * 价格显示信息
	 */
	private void setPayInfoText() {
		// Shows payment notes from the last repricing. When upfrontCost is below realCost, an
		// upfront cost of 0 means everything is paid at the course, and otherwise the upfront part
		// is a deposit; for example realCost 800 and upfrontCost 200 give the deposit note.
		tv_payway_info.setVisibility(View.VISIBLE);
		if (upfrontCost < realCost) {
			if (upfrontCost ==0) {
				tv_payway_info.setText("付款说明：此订单需要在球场前台全额支付.");
			}else{
				tv_payway_info.setText("付款说明：此款项为预付款，剩余款项将在球场前台支付.");
			}
		}else{
			//实付价格，球费
			if (tv_real_cost_showmoney <=0) {
				// With upfront at least equal to realCost, the note says the balance or ticket
				// covers everything when nothing is due, and otherwise hides itself.
				tv_payway_info.setText("余额/乐券已经足够抵扣费用，不需要额外支付了~");
			} else {
				tv_payway_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Starts as pickup and is switched by the express and pickup radios; sent as shippingOption in
	 * both booking requests.
	 */
	private String shippingOption = "PICKUP";
	/**
	 * Sends the same fields as initOrderData plus the app version to create the booking; this is
	 * the only place bookId is set, and it must be set before toPay can ask for a payment
	 * signature.
	 */
	private void ConfirmOrderData() {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkSubmitBookingTask task = new NetWork.NetWorkSubmitBookingTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				// The flag and the dialog dismissal happen for every response, including errors.
				shenqingguo =true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {// 成功
					Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
					realCost = paymentInfo.realCost;
					bookId = paymentInfo.bookId;
					totalCost = paymentInfo.totalCost;
					discount = paymentInfo.discount;
					addPoint = paymentInfo.addPoint;
					cashBack = paymentInfo.cashBack;
					couponCost = paymentInfo.couponCost;
					creditUsed = paymentInfo.creditUsed;
					upfrontCost = paymentInfo.upfrontCost;
					// If the balance covers the upfront part the booking is finished here:
					// upfrontCost 300 and creditUsed 300 give 0 and open the success screen, while
					// upfrontCost 300 and creditUsed 100 leave 200 and go on to toPay.
					succeseSubiMit = true;
					//支付功能--验证
					//余额足够抵扣预付款
					if ((upfrontCost - creditUsed) <= 0) {
						if (upfrontCost ==0) {
							goFinishActivity("无需线上支付，订单已完成");
						}else{
							goFinishActivity("已经用余额支付完全，不需要额外支付了~");
						}
					} else {//余额不够
						toPay();
					}
				} else if (task.mCode == 0) {// 失败
					// A failed submit shows the error and clears the coupon record through
					// showErrorDialog, then hooks up the retry button.
					showErrorDialog(task.error);
					bt_recommit.setOnClickListener(FillingOrderActivity.this);
				} else if (task.mCode == -2) {// 网络错误
					CustomToast
							.showToast(FillingOrderActivity.this, getResources()
									.getString(R.string.failConetService), 1000);
					bt_recommit.setOnClickListener(FillingOrderActivity.this);
				}

			}
		});
		// 获得用户信息
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.cid = cid;
		task.crid = crid;
		task.id = id;
		task.holetype = holetype;
		task.phone = et_phonesNum.getText().toString().trim();
		// 额外需要求情求的内容
		task.bUseCredits = bUseCredits;
		task.promo = promotes;
		task.bUseInvoice = bUseInvoice;
		task.head = head;
		task.headContent = headContent;
		task.bInvite = bInvite;
		task.customPrice = money;
		task.usedPoint = ledouNum;
		task.couponRecordId = recordEncryptId;
		//商品
		task.id_dingjiusong = id_dingjiusong;
		task.id_jiajiagou = id_jiajiagou;
		task.id_ledou = id_ledou;
		//送货地址
		task.shippingOption = shippingOption;
		task.shippingName = shippingName;
		task.shippingPhone = shippingPhone;
		// Only the submit request carries the app version; the pricing request leaves it out.
		task.versionName = Utils.getVersion(FillingOrderActivity.this);
		task.execute();

	}
	/**
	 * Joins the selected players' names with commas, dropping the last comma, so players A and B
	 * give "A,B", and opens the success screen. The names are read before finish because finishing
	 * makes onDestroy clear the static player list.
	 */
	private void goFinishActivity(String info) {
		Intent intent = new Intent(FillingOrderActivity.this,
				PaySuccessActivity.class);
		String names ="";
		for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
			String mPartnerName = Utils.seletedPartnerList.get(i).mPartnerName;
			names = names +mPartnerName +",";
		}
		if (names != null && !names.equals("")) {
			names = names.substring(0,names.length()-1);
		}
		intent.putExtra("info", info);
		intent.putExtra("courseName", tv_courseName.getText().toString());
		intent.putExtra("teetime", tv_time.getText().toString());
		intent.putExtra("names", names);
		intent.putExtra("bookId", bookId);
		intent.putExtra("activityStr", "");
		startActivity(intent);
		finish();
	}

	
	protected void toPay() {
		// The WeChat radio picks the WeChat path; any other state, including no radio checked,
		// takes the Alipay path.
		if (rb_weixing.isChecked()) {
			MobclickAgent.onEvent(FillingOrderActivity.this, "dianjiquerendingdanzhongdeweixin");
			// 微信支付
			if (!TextUtils.isEmpty(bookId)) {
				whichPayWay = 2;
				getPayMent(bookId);
			} else {
				CustomToast.showToast(FillingOrderActivity.this,
						UIUtils.getString(R.string.elridor_payfailed), 1000);
			}
		} else {
			// Both paths need the bookId from a successful submit; without it they show a failure
			// toast and make no request.
			if (!TextUtils.isEmpty(bookId)) {
				MobclickAgent.onEvent(FillingOrderActivity.this, "dianjiquerendingdanzhongdezhifubao");
				whichPayWay = 1;
				getPayMent(bookId);
			
			} else {
				CustomToast.showToast(FillingOrderActivity.this,
						UIUtils.getString(R.string.elridor_payfailed), 1000);
			}
		}

	}
	/**
	 * Asks the server to sign a payment for bookId after clearing the static pay-key info, so the
	 * callback never reads a signature from an earlier attempt.
	 */
	private void getPayMent(String bookId) {
		Utils.clearPayKeyInfo();
		alipay = "";
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));

		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {// 成功
					Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
					// The signed order string is kept in a field so the worker thread can read it
					// after this callback returns.
					alipay = payKeyInfo.alipay;
					if (whichPayWay == 1) {
						if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
							// PayTask.pay blocks until the Alipay flow ends, so it runs on a new
							// thread and hands its result string to mHandler as a ZIFU_PAY message
							// for the main thread to handle.
							Thread payThread = new Thread() {
								@Override
								public void run() {
									super.run();
									PayTask payTask = new PayTask(
											FillingOrderActivity.this);
									String payResultString = payTask
											.pay(FillingOrderActivity.this.alipay);
									Log.i("9865", "alipay --->" + FillingOrderActivity.this.alipay);
									// 将支付结果交给mHandler处理
									Message resultMsg = new Message();
									resultMsg.what = ZIFU_PAY;
									resultMsg.obj = payResultString;
									mHandler.sendMessage(resultMsg);
								}
							};
							payThread.start();
						}else{
							CustomToast.showToast(FillingOrderActivity.this,"系统故障，请重试！",1000);
						}
					} else if (whichPayWay == 2) {
						// 微信支付
						PayReq req = new PayReq();
						req.appId = payKeyInfo.appId;
						req.partnerId = payKeyInfo.partnerId;
						req.prepayId = payKeyInfo.prepayId;
						req.nonceStr = payKeyInfo.nonceStr;
						req.timeStamp = payKeyInfo.timeStamp;
						req.packageValue = payKeyInfo.packageValue;
						req.sign = payKeyInfo.sign;
						// The WeChat request is built field by field from the server-signed
						// values. Setting WXPayEntryActivity.handler lets that activity post the
						// outcome to mHandler as a WEIXIN_ZIFU_PAY message.
						api.sendReq(req);
						
						// 设置回调
						WXPayEntryActivity.handler = mHandler;
					}

				} else if (task.mCode == 0) {// 失败
					CustomToast.showToast(FillingOrderActivity.this, task.error + "，请重试！",
							1000);
				} else if (task.mCode == -2) {// 网络错误
					CustomToast
							.showToast(FillingOrderActivity.this, getResources()
									.getString(R.string.failConetService), 1000);
				}

			}
		});

		// The activity tag tells the signing request which screen the booking came from.
		task.bookId = bookId;
		task.activityString = "fillingorder";
		task.execute();
	}

	private void showErrorDialog(String error) {
		DialogUtils.showHintDialogOne(FillingOrderActivity.this, error);
		// Dropping the coupon record keeps a refused coupon out of the next pricing or submit
		// request, and the ticket count is fetched again.
		recordEncryptId = "";
		QueryLeTicket();
	}
	
	/**
	 * Shown after a failed or cancelled payment: continuing calls toPay again for the same bookId,
	 * which requests a new signature, and leaving opens the main tab screen and closes this form.
	 */
	private void showExitDialog() {
		//支付或者取消界面
		DialogUtils.showHintDialogTwo(FillingOrderActivity.this,
				UIUtils.getString(R.string.elridor_paycontinue),
				UIUtils.getString(R.string.elridor_payexit), "",
				UIUtils.getString(R.string.elridor_payifexit), 
				false,new OnDialogListener() {
					@Override
					public void onOk(View v) {
						toPay();
					}
					@Override
					public void onCancel(View v) {
						startActivity(new Intent(FillingOrderActivity.this, MainTabActivity.class));
						 FillingOrderActivity.this.finish();
					}
				});
	}
	
	/**
	 * Back button and back key both ask before closing; only the confirm button closes the form.
	 */
	private void showEnsureExitDialog() {
		//确认退出界面
		DialogUtils.showHintDialogTwo(FillingOrderActivity.this,
				UIUtils.getString(R.string.elridor_exit), new OnDialogListener() {
					@Override
					public void onOk(View v) {
						FillingOrderActivity.this.finish();
					}
					@Override
					public void onCancel(View v) {
				}
			});
	}
	
	private void RefreshUserInfo() {
		// Points and credit are zeroed before the refresh starts, so checks on Utils.point see 0
		// until the response arrives.
		Utils.credit = 0;
		Utils.point = 0;
		// 刷新数据
		NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
		jifenTask.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				// The balance row appears only when the refreshed credit is non-zero, and the
				// amount is read from the shared user info.
				if (task.mCode == 1) {// 成功
					ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
					tv_yue = (TextView) findViewById(R.id.tv_yue);
					tv_yueName = (TextView) findViewById(R.id.tv_yueName);
					
					// The credit row is only found once this response succeeds. The balance
					// switch's labels are also found in initView, so toggling sv_chebox earlier
					// is safe.
					if (Utils.GetUserInfo().credit != 0) {
						ll_yue.setVisibility(View.VISIBLE);
						tv_yue.setText("￥"+Utils.GetUserInfo().credit);
					} else {
						ll_yue.setVisibility(View.GONE);
					}
				}
			}
		});
		// 获得用户信息
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		jifenTask.gid = userInfo.encryptedGolferId;
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.phoneNumber = userInfo.phone;
		jifenTask.alias = userInfo.alias;
		jifenTask.sex = userInfo.sex;
		jifenTask.execute();
	}

	/**
	 * 计算可用乐券个数
	 */
	private void QueryLeTicket() {
		// 显示乐券的可用信息
		NetWork.NetWorkQueryCouponTask task = new NetWork.NetWorkQueryCouponTask();
		// Fetches the coupons for this club, course, booking key and hole type, and shows how many
		// can be used, so the count follows the selected hole option. msg[0] of the response is a
		// JSON string that Gson turns into TicketCenterInfoNew.
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				if (task.mCode == 1) {// 成功
					try {
						String jsonResult = task.taskResult;
						JSONObject obj = new JSONObject(jsonResult);
						JSONArray array = obj.getJSONArray("msg");
						String result = array.optString(0);
						Gson gson = new Gson();
						TicketCenterInfoNew centerinfo = gson.fromJson(result,
								TicketCenterInfoNew.class);
						// A non-empty canMsg list shows its size on an orange badge, and otherwise
						// a plain "none" label on white.
						if (centerinfo.canMsg != null
								&& centerinfo.canMsg.size() > 0) {
							// 颜色
							tv_ishasticket.setText(centerinfo.canMsg.size()+UIUtils.getString(R.string.teetime_usedCount));
							tv_ishasticket.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_circle_orange));
							tv_ishasticket.setTextColor(UIUtils.getColor(R.color.white));
						} else {
							// 颜色
							tv_ishasticket.setText(UIUtils.getString(R.string.teetime_noUse));
							tv_ishasticket.setBackgroundColor(UIUtils.getColor(R.color.white));
							tv_ishasticket.setTextColor(UIUtils.getColor(R.color.text_gray));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.clubid = cid;
		task.courseid = crid;
		task.id = id;
		task.holetype = holetype;
		task.courseid = crid;
		task.courseid = crid;
		task.activityString = "fillingorder";
		task.execute();
	}
	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	/**
	 * 查询收货地址
	 */
	private void QueryGolferAddress() {
		// Loads the saved delivery address and shows either its name, phone and full address or
		// the add-address prompt; submit_order blocks an express order while that prompt is
		// visible.
		NetWork.NetWorkQueryGolferAddressTask task = new NetWork.NetWorkQueryGolferAddressTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				shenqingguo =true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {// 成功
					// The response is read from the shared Utils.infoString buffer, which
					// getProductsFromNet also reads, so the finally block clears it once the
					// address is parsed.
					String jsonResult = Utils.infoString;
					AddressInfo addressInfo = new AddressInfo();
					try {
						JSONObject obj = new JSONObject(jsonResult);
						JSONArray jsonArray = obj.getJSONArray("msg");
						JSONObject obj2 = jsonArray.getJSONObject(0);
						// An empty first entry, printed as "{}", means no saved address; a parse
						// error also falls back to the add-address prompt.
						if (obj2 != null && !obj2.toString().equals("{}")) {
//							是否有收货地址
							tv_addaddress.setVisibility(View.GONE);
							rl_address_info.setVisibility(View.VISIBLE);
							addressInfo.userName = obj2.getString("userName");
							addressInfo.phone = obj2.getString("phone");
							addressInfo.fullAddress = obj2.getString("fullAddress");
							tv_address_name.setText(addressInfo.userName);
							tv_address_phone.setText(addressInfo.phone);
							tv_address_totalAddress.setText(addressInfo.fullAddress);
							//赋值送货地址名字，和电话
							shippingName = addressInfo.userName;
							// A saved address becomes the shipping name and phone, replacing the
							// pickup contact set by the pickup radio.
							shippingPhone = addressInfo.phone;
						} else {
							//没有收货地址
							tv_addaddress.setVisibility(View.VISIBLE);
							rl_address_info.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tv_addaddress.setVisibility(View.VISIBLE);
						rl_address_info.setVisibility(View.GONE);
					}finally{
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {// 失败
					error = task.error;
					CustomToast.showToast(FillingOrderActivity.this, error,1000);
				} else if (task.mCode == -2) {// 网络错误
					CustomToast.showToast(
							FillingOrderActivity.this,
							getResources().getString(R.string.failConetService),1000);
				}

			}
		});
		// 获得用户信息
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.execute();
	}
	/**
	 * 手机退出键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the confirm-exit dialog. The method returns false for every key and
		// does not call the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			showEnsureExitDialog();
		}
		return false;
	}
	
	/**
	 * Cached result of the last WeChat check; each call works it out again before returning it.
	 */
	private static boolean sIsWXAppInstalledAndSupported;
	/**
	 * A missing or outdated WeChat app shows a toast and returns false, and the callers then do
	 * not submit.
	 */
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();

		if (!sIsWXAppInstalledAndSupported) {
			CustomToast.showToast(UIUtils.getString(R.string.elridor_noweixin));
		}
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * 价格计算失败时，把费用显示清零
	 */
	private void initStartOrder(){
		// Zeroes every figure after a refused price and shows the amount label again;
		// tv_real_cost_showmoney is not changed here.
		view_give_point.setVisibility(View.GONE);
		rl_give_point.setVisibility(View.GONE);
		view_give_money.setVisibility(View.GONE);
		rl_give_money.setVisibility(View.GONE);
		tv_total_cost.setText("￥0");
		tv_one_cost.setText("￥0" + "*" + Utils.seletedPartnerList.size() + "人");
		tv_qiuchang_cost.setText("￥0");
		tv_real_cost.setText("￥0");
		btn_realcoast.setText("￥0");
		pb_coast.setVisibility(View.GONE);
		btn_realcoast.setVisibility(View.VISIBLE);
	}
	//下单须知对话框
	public class ZiDingYiDialog extends Dialog{

		/**
		 * Notice dialog shown before submitting: it fills 90% of the screen width and height and
		 * lists exclusions, tips and included items, the course, the time and the amount due now.
		 * Its confirm button runs the same submit as the direct path.
		 */
		public ZiDingYiDialog(Context context) {
			super(context, R.style.alert_dialogs);
			Window w = getWindow();
			w.setWindowAnimations(R.style.detailDialogstyle); // 添加动画
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.gravity = Gravity.CENTER;
			w.setAttributes(lp);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fillingorder_dialog_new);
			
			//总frame
			FrameLayout fl_dialog = (FrameLayout) findViewById(R.id.fl_dialog);
			//屏幕尺寸
			int width = (int) (FillingOrderActivity.this.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			
			// Width and height come from the display size, so the dialog scales with the device
			// rather than with its layout file.
			int heigh = (int) (FillingOrderActivity.this.getWindowManager().getDefaultDisplay().getHeight() * 0.9);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heigh);
			fl_dialog.setLayoutParams(params);
			
			
			
			//价格不含
			TextView tv_priceNoInclude = (TextView) findViewById(R.id.tv_priceNoInclude);
			tv_priceNoInclude.setText(priceNotContain_dialog);
			//贴士
			TextView tv_muchKnown = (TextView) findViewById(R.id.tv_muchKnown);
			tv_muchKnown.setText(pubInfo_dialog);
			//价格包含
			TextView tv2_include = (TextView) findViewById(R.id.tv2_include);
			TextView tv_includestr = (TextView) findViewById(R.id.tv_includestr);
			// With no included-items text, both the heading and the text view are hidden.
			if (TextUtils.isEmpty(priceIncontain_dialog)) {
				tv2_include.setVisibility(View.GONE);
				tv_includestr.setVisibility(View.GONE);
				
			}else{
				tv2_include.setVisibility(View.VISIBLE);
				tv2_include.setText(priceIncontain_dialog);
			}
			
			TextView tv_dialog_courseName = (TextView) findViewById(R.id.tv_dialog_courseName);
			TextView tv_dialog_time = (TextView) findViewById(R.id.tv_dialog_time);
			TextView tv_dialog_pay = (TextView) findViewById(R.id.tv_dialog_pay);
			tv_dialog_courseName.setText(clubName + "--" + courseName);
			tv_dialog_time.setText(timeorder);
			//需要支付的钱
			if (bUseCredits) {//优先使用余额抵扣
				// With the balance switch on, the amount due is the upfront part minus the credit
				// used, never below zero; for example upfrontCost 500 and creditUsed 120 show
				// "￥380.0", and credit at or above 500 shows "￥0".
				if (creditUsed >= upfrontCost) {
					tv_dialog_pay.setText("￥0");
				}else{
					tv_dialog_pay.setText("￥"+(upfrontCost - creditUsed));
				}
			} else {
				tv_dialog_pay.setText("￥"+upfrontCost);
			}
			//实付款为负时显示0
			tv_real_cost_showmoney = Double.valueOf(tv_real_cost.getText().toString().substring(1));
			// Reading the real-cost label also overwrites the shared tv_real_cost_showmoney field;
			// a negative amount is shown as "￥0".
			if (tv_real_cost_showmoney <0) {
				tv_dialog_pay.setText("￥0");
			}
			//确认按钮
			Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);
			bt_sendtoFriden.setHeight(5);
			// Confirm submits the booking and then closes the dialog; the other two buttons only
			// close it.
			bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(FillingOrderActivity.this, "dianjininxuyaozhidaodeshiquerenanniu");
					openComfireOrderActivity();
					dismiss();
				}
			});
			
			Button btn_dialog_cancle = (Button) findViewById(R.id.btn_dialog_cancle);
			btn_dialog_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
			iv_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	/**
	 * Pager adapter over prebuilt page views: it adds and removes the same View objects instead of
	 * creating new ones, so checkbox state on a page survives being swiped off screen.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> _myListDate;
		private List<ProductMsg> _productList;
		public MyPagerAdapter(List<ProductMsg> productList,ArrayList<View> myListDate) {
			_productList = productList;
			_myListDate = myListDate;
		}
		@Override
		public int getCount() {
			//分页总数
			int pageCount = _productList.size()/3 + (_productList.size()%3 > 0 ? 1:0);
			// Same ceiling division as the page builders, so the count always equals the number of
			// views in the page list; for example 4 products give 2 pages.
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own View, so a page matches only itself.
			return arg0 == arg1;
		}

		/**
		 * 删除自身
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page without discarding it; instantiateItem adds the same view back
			// later.
			View view = (View) object;
			container.removeView(view);
		}

		/**
		 * 创建自身
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// position is below getCount, which equals the list size, so the modulo keeps it
			// unchanged and just guards the index.
			int newPosition = position % _myListDate.size();
			View imageView = _myListDate.get(newPosition);
			container.addView(imageView);
			return imageView;
		}
	}
}
