/*
 * Drives the booking form for one tee time: onCreate reads booking parameters from the intent or
 * saved state, formats the tee time and starts requests for club notices, coupon availability and
 * add-on products. Changes to hole type, players, product choices, the balance switch or a coupon
 * lead to initOrderData, whose server quote fills the price rows and decides whether a payment
 * method is needed. Submitting passes submit_order's checks, an optional notice dialog and
 * ConfirmOrderData; any remaining balance is paid through toPay and getPayMent, which report back
 * through mHandler. Players, balances and raw responses are shared through static Utils fields.
 */
package com.elridor.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.QueryProductsInfo;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CryptoUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.view.SwitchButton;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole order state in fields and is itself the click listener for the static views and
 * for every product slot on the inflated pages, routing each click by view id in onClick.
 */
public class FillingOrderActivityNew extends BaseActivity implements View.OnClickListener, setProductClick2 {

	private TextView tv_title;
	private TextView tv_eighteen_hole,tv_nine_hole;
	private TextView tv_num_player;
	private TextView tv_warming;
	private TextView tv_time;
	private TextView tv_addmoney4pay;
	private TextView tv_courseName;
	private TextView tv_yueName;
	private TextView tv_bt;
	private ImageView iv_phone;
	private ImageView iv_back;
	private RadioGroup rg_zhifu;
	private TextView tv_ledou_used;
	private ImageView iv_product_show1;
	private ImageView iv_select_dingjiusong1, iv_select_dingjiusong2, iv_select_dingjiusong3,
					  iv_select_jiajiagou1, iv_select_jiajiagou2, iv_select_jiajiagou3,
					  iv_select_ledouhuan1, iv_select_ledouhuan2, iv_select_ledouhuan3;
	private LinearLayout ll_peisong_Select;
	private EditText et_phonesNum;
	private Button bt_summit;
	private Button bt_recommit;
	private ProgressBar pb_coast;
	private RelativeLayout ll_ticket_result;
	private RelativeLayout rl_coast;
	private LinearLayout ll_summit;
	private LinearLayout ll_addPlayer;
	private TextView tv_total_cost;
	private TextView tv_qiuchang_cost;
	private TextView tv_one_cost;
	private TextView tv_real_cost;
	private TextView btn_realcoast;
	private TextView tv_showinfo_jiajiagou;
	private TextView tv_showinfo_ledouhuan;
	private TextView tv_showinfo_dingjiusong;
	private LinearLayout ll_ledouhuan,ll_jiagoujia,ll_dingjiusong_View;
	protected LinearLayout ll_point_group_jiajiagou;
	private ViewPager vp_ledouhuan,vp_jiajiagou,vp_dingjiusong;
	private LinearLayout ll_point_group_ledouhuan;
	private LinearLayout ll_point_group_dingjiusong;
	//免费订球送
	private boolean hasSelect_dingjiusong = false;
	//加价购
	private boolean hasSelect_jiajiagou = false;
	//乐豆换
	private boolean hasSelect_ledouhuan = false;
	/**
	 * Separator and row pairs for the points and cash an order earns; initOrderData shows or hides
	 * each pair together.
	 */
	private View view_give_point;
	private View view_give_money;
	private RelativeLayout rl_give_money;
	private TextView tv_give_money;
	private TextView tv_give_point;
	private RelativeLayout rl_give_point, rl_item_jiajiagou, rl_item_ledouhuan;
	
	private LinearLayout ll_product_info;
	
	private View view_fenge_jiajiagou;
	private View view_fenge_ledouhuan;
        
	private HorizontalScrollView hs_dingjiusong_View;

	private RelativeLayout rl_address_info;
	private LinearLayout ll_useleTicket;
	private LinearLayout ll_usePromo;
	private TextView tv_useTicket;
	private TextView tv_useProcode;
	private ImageView iv_ticket_delete;
	private ImageView iv_delete;
	private RelativeLayout rl_add_leticket;
	private TextView tv_ishasticket;
	private TextView tv_addticket;
	private RelativeLayout rl_kuaidi;
	private RelativeLayout rl_ziti;
	private LinearLayout ll_yue;
	private TextView tv_yue;
	private RadioGroup rg_peisong;
	private RadioButton rb_kuaidi;
	private TextView tv_payway_info;
	private TextView tv_ziti_name;
	private TextView tv_ziti_phone;
	private TextView tv_ziti_address;
	private RadioButton rb_weixing;
	/**
	 * Message codes for mHandler: WEIXIN_ZIFU_PAY messages carry a JSON string with mCode and
	 * message, while ZIFU_PAY messages carry the Alipay result string posted by the background
	 * thread in getPayMent.
	 */
	public static final int  WEIXIN_ZIFU_PAY= 320;//微信支付
	public static final int  ZIFU_PAY= 321;//支付宝支付
	/**
	 * Selected course length sent as holetype: 1 for the 18-hole price, 2 for the 9-hole price,
	 * and 0 only when initView found neither price nor a nonzero money amount.
	 */
	private int holeType = 0;
	/**
	 * True while the balance switch is on; it is sent with every quote and submission, and
	 * ZiDingYiDialog uses it to subtract creditUsed from the amount it shows.
	 */
	private Boolean bUseCredits = false;
	private int paymentType = -1;
	/**
	 * Promotion code returned by LeTicketUse with result code 2; both delete icons clear it, and
	 * it is sent as promo.
	 */
	private String promotes = "";
	private Boolean bUseInvoice = false;
	private String head = "";
	private String headContent = "";
	/**
	 * Notice texts filled by loadData's callback. When pubInfo_dialog and priceNotContain_dialog
	 * are both empty, submit_order skips ZiDingYiDialog and submits at once; priceIncontain_dialog
	 * only decides whether the dialog shows its included-items row.
	 */
	private String priceNotContain_dialog="";
	private String priceIncontain_dialog="";
	private String pubInfo_dialog="";
	private LinearLayout ll_result;
	private ScrollView sv_order;
	private CheckBox iv_product_show1_jiajiagou, iv_product_show2_jiajiagou, iv_product_show3_jiajiagou,
	iv_product_show1_ledouhuan, iv_product_show2_ledouhuan, iv_product_show3_ledouhuan;
	/**
	 * Static result of the last WeChat check, overwritten on each call of
	 * isWXAppInstalledAndSupported.
	 */
	private static boolean sIsWXAppInstalledAndSupported;
	/**
	 * Extra amount from the intent. It is added to both displayed hole prices and sent to the
	 * server as customPrice, and a nonzero value makes initView show hole buttons even for a zero
	 * price.
	 */
	private int money = 0;
	private boolean bInvite  =false;
	private DisplayImageOptions oPtions;
	private TextView tv_payway;
	/**
	 * Points count typed into showInputLedouDialog and sent as usedPoint in both the quote and the
	 * submission; it stays 0 until a value is typed.
	 */
	private int ledouNum = 0;
	/**
	 * Set by toPay just before getPayMent: 1 selects the Alipay branch of the sign callback and 2
	 * the WeChat branch.
	 */
	private int whichPayWay = 0;
	private RadioButton rb_more_name_zhifu;
	private IWXAPI api;
	private String alipay="";
	private boolean shenqingguo;
	/**
	 * Becomes true once ConfirmOrderData succeeds. From then on onResume no longer re-quotes, so
	 * returning from a payment app does not send a new quote for a submitted order.
	 */
	private Boolean succeseSubiMit =false;
	private Boolean succesePayMoney =false;
	private EditText editText3;
	private String error;
	private CheckBox rb_product_show2_dingjiusong;
	private CheckBox rb_product_show3_dingjiusong;
	private CheckBox rb_product_show1_dingjiusong;
	/**
	 * Product lists per server group, replaced by getProductsFromNet. A slot's tag is an index
	 * into the matching list, so a list must keep its order while its pages exist.
	 */
	private List<QueryProductsInfo.Msg.ProductMsg> dingJiuSongList = new ArrayList<QueryProductsInfo.Msg.ProductMsg>();
	private List<QueryProductsInfo.Msg.ProductMsg> leDouHuanList =new ArrayList<QueryProductsInfo.Msg.ProductMsg>();
	private List<QueryProductsInfo.Msg.ProductMsg> jiaJiaGouList = new ArrayList<QueryProductsInfo.Msg.ProductMsg>();
	private View point;
	private LinearLayout.LayoutParams params;
	/**
	 * Prebuilt page views, one per three products. The pager adapters display them, and onClick
	 * scans them to keep a single choice per group.
	 */
	private ArrayList<View> mListData_jiajiagou;
	private ArrayList<View> mListData_ledouhuan;
	private ArrayList<View> mListData_dingjiusong;
	/**
	 * Optional label from the intent; onCreate appends its characters from index 5 onward after
	 * the date.
	 */
	private String tempShow;
	/**
	 * Booking id from the submission response. toPay refuses to pay without it, and getPayMent
	 * sends it to fetch the payment sign.
	 */
	private String bookId;
	/**
	 * Comma-separated booking identifier whose first five parts onCreate reads as year, month,
	 * day, hour and minute; it is also sent to the quote, submission and coupon requests.
	 */
	private String id;
	private String cid;
	private String crid;
	private String courseName;
	private String pubInfo;
	private String priceNotContain;
	private String clubName;
	private int eighteenPrice;
	private int ninePrice;
	private int slot;
	private Boolean isSpeciaOffersCome;
	private ProgressDialog pDialog;
	private String timeorder;
	/**
	 * Quote values copied from the shared Utils payment info by initOrderData and
	 * ConfirmOrderData; upfrontCost and creditUsed decide whether payment is needed and what
	 * ZiDingYiDialog shows.
	 */
	protected int cheapTotal;
	private int discount;
	private int addPoint;
	private int cashBack;
	private double couponCost;
	private int creditUsed;
	protected int pointTotal;
	protected double cash;
	private int realCost;
	private int totalCost;
	private int upfrontCost;
	/**
	 * Coupon ids returned by LeTicketUse with result code 1. Of the two, only recordEncryptId is
	 * sent, as couponRecordId, and it stays null until a coupon is picked.
	 */
	private String encryptedId;
	private String recordEncryptId;
	private List<TicketCenterInfo.Msg> ticketinfos;
	/**
	 * Reset to 0 by loadData and then set from the club detail response.
	 */
	int canUsePoint = 0;
	private TextView tv_address_name;
	private TextView tv_address_phone;
	private TextView tv_address_totalAddress;
	private TextView tv_addaddress;
	protected String shippingPhone="";
	/**
	 * Delivery mode sent with the order: PICKUP by default and after pickup is chosen, EXPRESS
	 * after express is chosen. The name and phone come from the pickup contact or from the saved
	 * address.
	 */
	private String shippingOption= "PICKUP";
	protected String shippingName = "";
	/**
	 * Encrypted id of the chosen product in each group, empty when nothing is chosen. onClick sets
	 * or clears these, and every quote and submission sends them.
	 */
	private String id_dingjiusong = "";
	private String id_jiajiagou = "";
	private String id_ledou = "";
	/**
	 * Page counts from getProductsFromNet, equal to the number of views in each mListData list;
	 * onClick loops over exactly these pages.
	 */
	private int pageCount_ledouhuan;
	private int pageCount_dingjiusong;
	private int pageCount_jiajiagou;
	/**
	 * Index of the indicator dot currently enabled in each group, reset to 0 by initAdapter and
	 * moved by its page listener.
	 */
	private int previousSelectedPosition_ledouhuan;
	private int previousSelectedPosition_dingjiusong;
	private int previousSelectedPosition_jiajiagou;
	private SwitchButton sv_chebox;
	
	/**
	 * Created on the main thread, so its messages are handled there. It receives Alipay results
	 * from the thread started in getPayMent and WeChat results through the handler stored in
	 * WXPayEntryActivity.handler; success leads to goFinishActivity and failure to showExitDialog.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built for every message, though only the ZIFU_PAY branch reads it; the analytics
            // event below is logged for every result as well.
            Result resultObj = new Result((String) msg.obj);
            MobclickAgent.onEvent(FillingOrderActivityNew.this, "dingdanwanchenghouhuidiaojieguo");
            switch (msg.what) {
            case WEIXIN_ZIFU_PAY:
            	try {
					// WeChat results are JSON. mCode 1 means paid; any other value shows the
					// message field and offers retry or exit; a parse error is only printed.
					JSONObject json = new JSONObject((String) msg.obj);
					int mCode = json.getInt("mCode");
					if (mCode == 1) {
						succesePayMoney = true;
						Toast.makeText(FillingOrderActivityNew.this, "支付成功！", Toast.LENGTH_SHORT).show();
						goFinishActivity("支付成功！");
					} else {
						Toast.makeText(FillingOrderActivityNew.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						showExitDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	break;
            case ZIFU_PAY:
            	// Result decides success from the Alipay result string; on failure its getResult
            	// text is shown before the exit dialog.
            	if (resultObj.parseResult()) {
            		succesePayMoney = true;
                    Toast.makeText(FillingOrderActivityNew.this, "支付成功！", Toast.LENGTH_SHORT).show(); 
                    goFinishActivity("支付成功！");
                } else {
                    Toast.makeText(FillingOrderActivityNew.this, resultObj.getResult(), Toast.LENGTH_SHORT).show();
                    showExitDialog();
                }
                break;
            default:
                break;
            }
        }
	};

	/**
	 * Restores the parameters, formats timeorder, binds views, then starts the loading requests.
	 * initView has to come before those requests, because their callbacks write into views that it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved bundle takes priority over the intent. Both paths fill the same fields, so
		// getSaveData must stay in step with onSaveInstanceState.
		if(savedInstanceState!=null){
			getSaveData(savedInstanceState);
		}else{
			Intent intent = getIntent();

			id = intent.getStringExtra("id");	
			cid = intent.getStringExtra("cid");
			crid = intent.getStringExtra("crid");
			courseName = intent.getStringExtra("courseName");
			pubInfo = intent.getStringExtra("pubInfo");
			priceNotContain = intent.getStringExtra("priceNotContain");
			clubName = intent.getStringExtra("clubName");
			eighteenPrice = intent.getIntExtra("eighteenPrice", 0);
			ninePrice = intent.getIntExtra("ninePrice", 0);
			slot = intent.getIntExtra("slot", 0);
			minimum = intent.getIntExtra("minimum", 0);
			paymentType = intent.getIntExtra("paymentType", -1);
			isSpeciaOffersCome = intent.getBooleanExtra("isSpeciaOffersCome", false);
			money = intent.getIntExtra("money", 0);
			
			bInvite = intent.getBooleanExtra("bInvite",false);
			tempShow = intent.getStringExtra("tempShow");
			xlName = intent.getStringExtra("xlName");
			xlPhone = intent.getStringExtra("xlPhone");
			xlAddress = intent.getStringExtra("xlAddress");
		}
		// The no-title feature must be requested before setContentView, which the platform
		// enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去掉标题栏
		setContentView(R.layout.activity_fillorder_new);
		// Used later by showInputLedouDialog to show and hide the keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Log.i("id", id);
		// Needs at least five comma-separated parts, or the index reads below throw. The month
		// part is zero-based, hence the +1 below: a month part of 4 is shown as 5月.
		String []split = id.split(",");
		String year = split[0];
		String month = split[1];
		String day = split[2];
		String hour = split[3];
		String minute = split[4];
		StringBuilder buider = new StringBuilder();
		buider.append(year);
		buider.append("年");
		buider.append(Integer.valueOf(month)+1);
		buider.append("月");
		buider.append(day);
		buider.append("日");
		// A non-empty tempShow must be at least five characters long, since substring(5) throws
		// otherwise.
		if(tempShow!=null && !tempShow.equals("")){
			buider.append(tempShow.substring(5));
		}
		buider.append("  ");
		buider.append(hour);
		buider.append(":");
		// Pads single-digit minutes: hour 8 with minute 5 gives "8:05", and minute 30 gives
		// "8:30". The hour is not padded.
		if(Integer.valueOf(minute) <10){
			buider.append("0");
			buider.append(minute);
		}else{
			buider.append(minute);
		}
		timeorder = buider.toString();
		
		// WeChat API handle, used by isWXAppInstalledAndSupported and by getPayMent to send the
		// pay request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		initView();
		loadData();
		initLeTicketData();
		getProductsFromNet();
	}
	
	/**
	 * Loads the products for club cid, sorts them into the FREE, POINT and CHEAP lists with their
	 * notes, and builds one paged section per non-empty list.
	 */
	private void getProductsFromNet() {
		// Shows a loading dialog only when none is tracked in pDialog. Several callbacks in this
		// class dismiss pDialog, so whichever of them finishes first closes it.
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loding_title));
			
		}
		NetWork.NetWorkQueryProductsTask task = new NetWork.NetWorkQueryProductsTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			String productNote_dingjiusong ;
			String productNote_jiajiagou ;
			String productNote_ledouhuan ;
			
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					Gson gson = new Gson();
					// The response is read from the static Utils.infoString rather than from the
					// task; QueryGolferAddress reads and clears this same string.
					QueryProductsInfo queryProductsInfo = gson.fromJson(Utils.infoString, QueryProductsInfo.class);
					for (int i = 0; i < queryProductsInfo.msg.size(); i++) {
						String productType = queryProductsInfo.msg.get(i).productType;
						// An empty productType returns from the whole callback. Groups after it
						// are ignored, and the notes, page counts and sections below are never set
						// up.
						if (TextUtils.isEmpty(productType)) {
							return;
						}
						// Each group type fills one list and one note; a later group of the same
						// type replaces an earlier one.
						if (productType.equals("FREE")) {
							dingJiuSongList = queryProductsInfo.msg.get(i).productMsg;
							productNote_dingjiusong = queryProductsInfo.msg.get(i).productNote;
						}
						if (productType.equals("POINT")) {
							leDouHuanList = queryProductsInfo.msg.get(i).productMsg;
							productNote_ledouhuan = queryProductsInfo.msg.get(i).productNote;
						}
						if (productType.equals("CHEAP")) {
							jiaJiaGouList = queryProductsInfo.msg.get(i).productMsg;
							productNote_jiajiagou= queryProductsInfo.msg.get(i).productNote;
						}
					}
					tv_showinfo_jiajiagou.setText(productNote_jiajiagou);
					tv_showinfo_ledouhuan.setText(productNote_ledouhuan);
					tv_showinfo_dingjiusong.setText(productNote_dingjiusong);
					
					// Ceiling division by three slots per page: 7 products give 7/3 = 2, plus 1
					// for the remainder, so 3 pages; 6 products give exactly 2.
					pageCount_ledouhuan = leDouHuanList.size() / 3 + (leDouHuanList.size() % 3 > 0 ? 1 : 0);
					pageCount_dingjiusong = dingJiuSongList.size() / 3 + (dingJiuSongList.size() % 3 > 0 ? 1 : 0);
					pageCount_jiajiagou = jiaJiaGouList.size() / 3 + (jiaJiaGouList.size() % 3 > 0 ? 1 : 0);
					
					// With no FREE products that section is hidden and express is checked. If it
					// was not already checked, this fires rb_kuaidi's listener, which sets EXPRESS
					// and queries the address, before the delivery choice is hidden.
					if (dingJiuSongList != null && dingJiuSongList.size() > 0) {
						ll_dingjiusong.setVisibility(View.VISIBLE);
						mListData_dingjiusong = new ArrayList<View>();
						setProductsViews_dingjiusong(dingJiuSongList, ll_point_group_dingjiusong, vp_dingjiusong,
								mListData_dingjiusong);
					} else {
						ll_dingjiusong.setVisibility(View.GONE);
						rb_kuaidi.setChecked(true);
						rg_peisong.setVisibility(View.GONE);
					}
					if (leDouHuanList != null && leDouHuanList.size() > 0) {
						ll_ledouhuan.setVisibility(View.VISIBLE);
						mListData_ledouhuan = new ArrayList<View>();
						setProductsViews_ledouhuan(leDouHuanList, ll_point_group_ledouhuan, vp_ledouhuan,
								mListData_ledouhuan);
					} else {
						ll_ledouhuan.setVisibility(View.GONE);
					}
					if (jiaJiaGouList != null && jiaJiaGouList.size() > 0) {
						ll_jiagoujia.setVisibility(View.VISIBLE);
						mListData_jiajiagou = new ArrayList<View>();
						setProductsViews_jiajiagou(jiaJiaGouList, ll_point_group_jiajiagou, vp_jiajiagou,
								mListData_jiajiagou);
					} else {
						ll_jiagoujia.setVisibility(View.GONE);
					}
				} else if (task.mCode == 0) {
					Log.i("111", task.error);
				} else if (task.mCode == -2) {
					Log.i("111", getResources().getString(R.string.failConetService));
				}
			}
		});
		// Request fields are set after the listener and before execute, the same order every task
		// in this class follows.
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		task.cid = cid;
		task.apiKey = Utils.GetUserInfo().apiKey;;
		task.execute();
	}
	
	
	// 加价购
	protected void setProductsViews_jiajiagou(List<QueryProductsInfo.Msg.ProductMsg> productlist, LinearLayout ll_point_group, ViewPager vp, ArrayList<View> mListData) {
		// Builds the CHEAP pages. Each inflated page holds three slots whose checkbox, price and
		// name views carry the product index as their tag, so onClick can map any tap back to
		// jiaJiaGouList. One indicator dot is added per page, then initAdapter wires the pager.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		TextView tv_jiajiagou_money1;
		TextView tv_jiajiagou_money2;
		TextView tv_jiajiagou_money3;
		TextView tv_product_info1;
		TextView tv_product_info2;
		TextView tv_product_info3 ;
		 ImageView iv_jiajiagou1;
		 ImageView iv_jiajiagou2;
		 ImageView iv_jiajiagou3;
		 View view;
		
		// i steps by three, so page p holds indices 3p, 3p+1 and 3p+2. The first slot is always
		// filled, because the loop runs only while i is below the size.
		for (int i = 0; i < productlist.size(); i += 3) {
			 view = View.inflate(this, R.layout.products_item_jiajiagou, null);
			 tv_jiajiagou_money1 = (TextView) view.findViewById(R.id.tv_jiajiagou_money1);
			 tv_jiajiagou_money2 = (TextView) view.findViewById(R.id.tv_jiajiagou_money2);
			 tv_jiajiagou_money3 = (TextView) view.findViewById(R.id.tv_jiajiagou_money3);

			 tv_product_info1 = (TextView) view.findViewById(R.id.tv_product_info1_jiajiagou);
			 // These checkbox fields are overwritten on every page, so after the loop they point
			 // at the last page; onClick therefore looks the checkboxes up again for each page.
			 iv_product_show1_jiajiagou = (CheckBox) view.findViewById(R.id.cb_product_show1_jiajiagou);

			 tv_product_info2 = (TextView) view.findViewById(R.id.tv_product_info2_jiajiagou);
			 iv_product_show2_jiajiagou = (CheckBox) view.findViewById(R.id.cb_product_show2_jiajiagou);

			 tv_product_info3 = (TextView) view.findViewById(R.id.tv_product_info3_jiajiagou);
			 iv_product_show3_jiajiagou = (CheckBox) view.findViewById(R.id.cb_product_show3_jiajiagou);

		   iv_jiajiagou1 = (ImageView) view.findViewById(R.id.iv_jiajiagou1);

		   iv_jiajiagou2 = (ImageView) view.findViewById(R.id.iv_jiajiagou2);

		   iv_jiajiagou3 = (ImageView) view.findViewById(R.id.iv_jiajiagou3);
			
			iv_product_show1_jiajiagou.setOnClickListener(this);
			iv_product_show2_jiajiagou.setOnClickListener(this);
			iv_product_show3_jiajiagou.setOnClickListener(this);
			tv_jiajiagou_money1.setOnClickListener(this);
			tv_jiajiagou_money2.setOnClickListener(this);
			tv_jiajiagou_money3.setOnClickListener(this);
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			if (i <= productlist.size() - 1) {
				tv_product_info1.setText(productlist.get(i).name);
				tv_jiajiagou_money1.setText(Html.fromHtml("乐挥价: " + "<font color=\"#ff8d00\">￥"
						+ productlist.get(i).price + "</font>"));
				// BitmapUtils loads each product image from its url into the slot's ImageView.
				bitmapUtils.display(iv_jiajiagou1, productlist.get(i).url);
				iv_product_show1_jiajiagou.setTag(i);
				tv_jiajiagou_money1.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				iv_product_show1_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money1.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
			}
			// Slots past the end of the list hide their checkbox, price and name. With 4 products,
			// the second page shows index 3 and hides the other two slots' texts and checkboxes.
			if (i + 1 <= productlist.size() - 1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				tv_jiajiagou_money2.setText(Html.fromHtml("乐挥价: " + "<font color=\"#ff8d00\">￥"
						+ productlist.get(i+1).price + "</font>"));
				bitmapUtils.display(iv_jiajiagou2, productlist.get(i+1).url);
				iv_product_show2_jiajiagou.setTag(i+1);
				tv_jiajiagou_money2.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				iv_product_show2_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money2.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
			}
			if (i + 2 <= productlist.size() - 1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				tv_jiajiagou_money3.setText(Html.fromHtml("乐挥价: " + "<font color=\"#ff8d00\">￥"
						+ productlist.get(i+2).price + "</font>"));
				bitmapUtils.display(iv_jiajiagou3, productlist.get(i+2).url);
				iv_product_show3_jiajiagou.setTag(i+2);
				tv_jiajiagou_money3.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				iv_product_show3_jiajiagou.setVisibility(View.GONE);
				tv_jiajiagou_money3.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
			}

			mListData.add(view);

			// One dot per page; point and params are fields reused as scratch values for each new
			// dot.
			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			// The dot size is 5dp converted to pixels, while the 10 left margin between dots is
			// raw pixels; the first dot gets no margin.
			int mypx = Utils.dip2px(this, 5f);
			params = new LinearLayout.LayoutParams(mypx, mypx);

			if (i != 0) {
				params.leftMargin = 10;
			}

			point.setLayoutParams(params);
			// Every dot starts disabled. initAdapter enables the first page's dot, and the pager
			// listener moves it.
			point.setEnabled(false);

			ll_point_group.addView(point);
		}
		initAdapter(ll_point_group, vp, mListData, productlist);
	}

	// 乐豆换
	protected void setProductsViews_ledouhuan(List<QueryProductsInfo.Msg.ProductMsg> productlist, LinearLayout ll_point_group, ViewPager vp, ArrayList<View> mListData) {
		// Same page building as the CHEAP group, here for the POINT group. A points label replaces
		// the price, and slot tags index leDouHuanList.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		TextView tv_ledouhuan_dou1;
		TextView tv_ledouhuan_dou2;
		TextView tv_ledouhuan_dou3;
		TextView tv_product_info1;
		TextView tv_product_info2;
		TextView tv_product_info3 ;
		 ImageView iv_ledouhuan1;
		 ImageView iv_ledouhuan2;
		 ImageView iv_ledouhuan3;
		 View view;
		
		for (int i = 0; i < productlist.size(); i += 3) {
			 view = View.inflate(this, R.layout.products_item_ledouhuan, null);
			 tv_ledouhuan_dou1 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou1);
			 tv_ledouhuan_dou2 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou2);
			 tv_ledouhuan_dou3 = (TextView) view.findViewById(R.id.tv_ledouhuan_dou3);

			 tv_product_info1 = (TextView) view.findViewById(R.id.tv_product_info1_ledouhuan);
			 iv_product_show1_ledouhuan = (CheckBox) view.findViewById(R.id.cb_product_show1_ledouhuan);

			 tv_product_info2 = (TextView) view.findViewById(R.id.tv_product_info2_ledouhuan);
			 iv_product_show2_ledouhuan = (CheckBox) view.findViewById(R.id.cb_product_show2_ledouhuan);

			 tv_product_info3 = (TextView) view.findViewById(R.id.tv_product_info3_ledouhuan);
			 iv_product_show3_ledouhuan = (CheckBox) view.findViewById(R.id.cb_product_show3_ledouhuan);

		   iv_ledouhuan1 = (ImageView) view.findViewById(R.id.iv_ledouhuan1);

		   iv_ledouhuan2 = (ImageView) view.findViewById(R.id.iv_ledouhuan2);

		   iv_ledouhuan3 = (ImageView) view.findViewById(R.id.iv_ledouhuan3);
			
			iv_product_show1_ledouhuan.setOnClickListener(this);
			iv_product_show2_ledouhuan.setOnClickListener(this);
			iv_product_show3_ledouhuan.setOnClickListener(this);
			tv_ledouhuan_dou1.setOnClickListener(this);
			tv_ledouhuan_dou2.setOnClickListener(this);
			tv_ledouhuan_dou3.setOnClickListener(this);
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			if (i <= productlist.size() - 1) {
				tv_product_info1.setText(productlist.get(i).name);
				// Shows the product's point cost; onClick compares this cost with Utils.point
				// before accepting a choice.
				tv_ledouhuan_dou1.setText(Html.fromHtml("乐豆: " + "<font color=\"#ff8d00\">"
						+ productlist.get(i).point + "</font>"));
				bitmapUtils.display(iv_ledouhuan1, productlist.get(i).url);
				iv_product_show1_ledouhuan.setTag(i);
				tv_ledouhuan_dou1.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				iv_product_show1_ledouhuan.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
				tv_ledouhuan_dou1.setVisibility(View.GONE);
			}
			if (i + 1 <= productlist.size() - 1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				tv_ledouhuan_dou2.setText(Html.fromHtml("乐豆: " + "<font color=\"#ff8d00\">"
						+ productlist.get(i+1).point + "</font>"));
				bitmapUtils.display(iv_ledouhuan2, productlist.get(i+1).url);
				iv_product_show2_ledouhuan.setTag(i+1);
				tv_ledouhuan_dou2.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				iv_product_show2_ledouhuan.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
				tv_ledouhuan_dou2.setVisibility(View.GONE);
			}
			if (i + 2 <= productlist.size() - 1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				tv_ledouhuan_dou3.setText(Html.fromHtml("乐豆: " + "<font color=\"#ff8d00\">"
						+ productlist.get(i+2).point + "</font>"));
				bitmapUtils.display(iv_ledouhuan3, productlist.get(i+2).url);
				iv_product_show3_ledouhuan.setTag(i+2);
				tv_ledouhuan_dou3.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				iv_product_show3_ledouhuan.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
				tv_ledouhuan_dou3.setVisibility(View.GONE);
			}

			mListData.add(view);

			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			int mypx = Utils.dip2px(this, 5f);
			params = new LinearLayout.LayoutParams(mypx, mypx);

			if (i != 0) {
				params.leftMargin = 10;
			}

			point.setLayoutParams(params);
			point.setEnabled(false);

			ll_point_group.addView(point);
		}
		initAdapter(ll_point_group, vp, mListData, productlist);
	}

	// 免费订球送
	protected void setProductsViews_dingjiusong(List<QueryProductsInfo.Msg.ProductMsg> productlist, LinearLayout ll_point_group, ViewPager vp, ArrayList<View> mListData) {
		// Same page building for the FREE group, with only a name, image and checkbox per slot and
		// no cost label; tags index dingJiuSongList.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		TextView tv_product_info1;
		TextView tv_product_info2;
		TextView tv_product_info3 ;
		 ImageView iv_dingjiusong1;
		 ImageView iv_dingjiusong2;
		 ImageView iv_dingjiusong3;
		 View view;
		
		for (int i = 0; i < productlist.size(); i += 3) {
			 view = View.inflate(this, R.layout.products_item_dingjiusong, null);
			 tv_product_info1 = (TextView) view.findViewById(R.id.tv_product_info1_dingjiusong);
			 rb_product_show1_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show1_dingjiusong);

			 tv_product_info2 = (TextView) view.findViewById(R.id.tv_product_info2_dingjiusong);
			 rb_product_show2_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show2_dingjiusong);

			 tv_product_info3 = (TextView) view.findViewById(R.id.tv_product_info3_dingjiusong);
			 rb_product_show3_dingjiusong = (CheckBox) view.findViewById(R.id.cb_product_show3_dingjiusong);

			 iv_dingjiusong1 = (ImageView) view.findViewById(R.id.iv_dingjiusong1);

			 iv_dingjiusong2 = (ImageView) view.findViewById(R.id.iv_dingjiusong2);

			 iv_dingjiusong3 = (ImageView) view.findViewById(R.id.iv_dingjiusong3);
			
			rb_product_show1_dingjiusong.setOnClickListener(this);
			rb_product_show2_dingjiusong.setOnClickListener(this);
			rb_product_show3_dingjiusong.setOnClickListener(this);
			tv_product_info1.setOnClickListener(this);
			tv_product_info2.setOnClickListener(this);
			tv_product_info3.setOnClickListener(this);
			
			if (i <= productlist.size() - 1) {
				tv_product_info1.setText(productlist.get(i).name);
				bitmapUtils.display(iv_dingjiusong1, productlist.get(i).url);
				rb_product_show1_dingjiusong.setTag(i);
				tv_product_info1.setTag(i);
			}else{
				rb_product_show1_dingjiusong.setVisibility(View.GONE);
				tv_product_info1.setVisibility(View.GONE);
			}
			if (i + 1 <= productlist.size() - 1) {
				tv_product_info2.setText(productlist.get(i+1).name);
				bitmapUtils.display(iv_dingjiusong2, productlist.get(i+1).url);
				rb_product_show2_dingjiusong.setTag(i+1);
				tv_product_info2.setTag(i+1);
			}else{
				rb_product_show2_dingjiusong.setVisibility(View.GONE);
				tv_product_info2.setVisibility(View.GONE);
			}
			if (i + 2 <= productlist.size() - 1) {
				tv_product_info3.setText(productlist.get(i+2).name);
				bitmapUtils.display(iv_dingjiusong3, productlist.get(i+2).url);
				rb_product_show3_dingjiusong.setTag(i+2);
				tv_product_info3.setTag(i+2);
			}else{
				rb_product_show3_dingjiusong.setVisibility(View.GONE);
				tv_product_info3.setVisibility(View.GONE);
			}

			mListData.add(view);

			point = new View(this);
			point.setBackgroundResource(R.drawable.selector_bg_point);
			int mypx = Utils.dip2px(this, 5f);
			params = new LinearLayout.LayoutParams(mypx, mypx);

			if (i != 0) {
				params.leftMargin = 10;
			}

			point.setLayoutParams(params);
			point.setEnabled(false);

			ll_point_group.addView(point);
		}
		initAdapter(ll_point_group, vp, mListData, productlist);
	}

	/**
	 * Attaches a pager to the prebuilt pages and keeps one indicator dot enabled. The group is
	 * recognised by comparing ll_point_group by reference with the three group fields, which picks
	 * the previous-position field to use.
	 */
	private void initAdapter(final LinearLayout ll_point_group, ViewPager vp, final ArrayList<View> myListData, 
			List<QueryProductsInfo.Msg.ProductMsg> productlist) {
		
		// Needs at least one dot. This holds because getProductsFromNet calls the builders only
		// for non-empty lists.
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

		// Each call creates its own adapter over this group's product list and page views.
		vp.setAdapter(new MyPagerAdapter(productlist, myListData));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions already lie in 0 to pages minus 1, since getCount equals the page
				// count, so the modulo leaves them unchanged. Swiping from page 0 to page 1
				// disables dot 0, enables dot 1 and stores 1.
				int newPosition = position % myListData.size();// 取模算法
				
				System.out.println("onPageSelected: " + position);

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

				if (ll_point_group_dingjiusong == ll_point_group ) {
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves the prebuilt page views instead of inflating new ones, so the checkbox states on a
	 * page survive when the pager removes and re-adds it.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> _myListDate;
		private List<QueryProductsInfo.Msg.ProductMsg> _productList;
		
		public MyPagerAdapter(List<QueryProductsInfo.Msg.ProductMsg> productList, ArrayList<View> myListDate) {
			_productList = productList;
			_myListDate = myListDate;
		}

		@Override
		public int getCount() {
			// Same ceiling formula as the page-count fields; for example, 5 products give 2 pages.
			int pageCount = _productList.size() / 3 + (_productList.size() % 3 > 0 ? 1 : 0);
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list for the next instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view for this page and returns it as the key that isViewFromObject
			// compares by identity.
			int newPosition = position % _myListDate.size();// 取模算法
			View imageView = _myListDate.get(newPosition);
			container.addView(imageView);
			return imageView;
		}
	}
	
	/**
	 * Runs after onCreate and on every return from another screen, and after onActivityResult when
	 * a result is delivered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Re-quotes whenever players exist and the order has not been submitted. This is how a
		// coupon or promo code stored in onActivityResult reaches the price rows.
		if (Utils.seletedPartnerList.size() > 0&&!succeseSubiMit) {
			initOrderData();
		}
		// Refreshes the balance row on every resume.
		RefreshUserInfo();
	}
	
	/**
	 * Reads the same keys that onCreate already restored from the bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Key names must match onSaveInstanceState, and the defaults match the intent defaults used in
	 * onCreate.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		id = savedInstanceState.getString("id");	
		cid = savedInstanceState.getString("cid");
		crid = savedInstanceState.getString("crid");
		courseName = savedInstanceState.getString("courseName");
		pubInfo = savedInstanceState.getString("pubInfo");
		priceNotContain = savedInstanceState.getString("priceNotContain");
		clubName = savedInstanceState.getString("clubName");
		eighteenPrice = savedInstanceState.getInt("eighteenPrice", 0);
		ninePrice = savedInstanceState.getInt("ninePrice", 0);
		slot = savedInstanceState.getInt("slot", 0);
		minimum = savedInstanceState.getInt("minimum", 0);
		paymentType = savedInstanceState.getInt("paymentType", -1);
		isSpeciaOffersCome = savedInstanceState.getBoolean("isSpeciaOffersCome", false);
		money = savedInstanceState.getInt("money", 0);
		bInvite =savedInstanceState.getBoolean("bInvite",false);
		xlName = savedInstanceState.getString("xlName");
		xlPhone = savedInstanceState.getString("xlPhone");
		xlAddress = savedInstanceState.getString("xlAddress");
		
	}

	/**
	 * Saves the booking parameters so a recreated activity can rebuild the form. Product choices
	 * and quotes are not saved; onCreate starts the loading requests again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);	
		outState.putString("cid", cid);
		outState.putString("crid", crid);
		outState.putString("courseName", courseName);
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
		outState.putBoolean("bInvite",bInvite);
		outState.putString("xlName", xlName);
		outState.putString("xlPhone", xlPhone);
		outState.putString("xlAddress", xlAddress);
	}

	/**
	 * Fetches the club details for cid. On success canUsePoint is updated, and the included items
	 * and notices become the texts of ZiDingYiDialog.
	 */
	private void loadData() {
		// Clears the shared course detail and zeroes the shared credit and point values before the
		// request, so values from an earlier request are not read.
		Utils.clearDetailInfo();
		canUsePoint = 0;
		Utils.credit = 0;
		Utils.point = 0;
		
		NetWork.NetWorkQueryClubTask task = new NetWork.NetWorkQueryClubTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					Utils.CourseDetailInfo detailInfo = Utils.getCourseDetailInfo();
					canUsePoint = detailInfo.canUsePoint;
					// costAttributes is a comma-separated list of item codes, which
					// formPriceInclud turns into labels.
					priceIncontain_dialog = formPriceInclud(detailInfo.costAttributes);
					if (!TextUtils.isEmpty(detailInfo.pubInfo)) {
						Log.i("888", "进来非空了");
						pubInfo_dialog = detailInfo.pubInfo;
					}else {
						Log.i("888", "进来空了");
					}
					
					if (!TextUtils.isEmpty(detailInfo.priceNotContain)) {
						priceNotContain_dialog = detailInfo.priceNotContain;
					}
					
				} else if (task.mCode == 0) {
					Log.i("111", task.error);
				} else if (task.mCode == -2) {
					Log.i("111", getResources().getString(R.string.failConetService));
				}
			}
		});

		task.id = cid;
		task.execute();
	}

	/**
	 * Builds a two-size label, with the first word at 15.333dp and the second at 10dp. For "￥350"
	 * plus "/18洞", characters 0–4 take the large size and 4–8 the small size.
	 */
	public SpannableStringBuilder fromTextSmallCourseList(String word, String word2) {
		SpannableStringBuilder word3 = new SpannableStringBuilder();
			int start = 0;
			int end = word.length();
			word3.append(word);
			word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 15.333333f)),start, end, 0);
			
			start = end;
			end = end + word2.length();
			word3.append(word2);
			word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 10f)),start, end, 0);

		return word3;
	}
	
	/**
	 * Maps each code to its label followed by " ," and any unknown code to "无", then drops the
	 * last character: "10001,10002" gives "球童 ,球车 ," and then "球童 ,球车 ". An empty string splits
	 * into one empty part, becomes "无" and then "", so the dialog hides its included row.
	 */
	private String formPriceInclud(String costAttributes) {
		String[] split = costAttributes.split(",");
		String temp ="";
		if (split != null && split.length > 0) {
			StringBuilder builder = new StringBuilder("");
			for (int i = 0; i < split.length; i++) {
				temp = split[i];
				if (split[i].equals("10001")) {
					builder.append("球童 ,");
				}else if (split[i].equals("10002")) {
					builder.append("球车 ,");
				}else if (split[i].equals("10003")) {
					builder.append("推车 ,");
				}else if (split[i].equals("10004")) {
					builder.append("练习场用球 ,");
				}else if (split[i].equals("10005")) {
					builder.append("GPS ,");
				}else if (split[i].equals("10006")) {
					builder.append("更衣柜 ,");
				}else if (split[i].equals("10007")) {
					builder.append("早餐 ,");
				}else if (split[i].equals("10008")) {
					builder.append("午餐 ,");
				}else if (split[i].equals("10009")) {
					builder.append("晚餐 ,");
				}else if (split[i].equals("10010")) {
					builder.append("饮料 ,");
				}else if (split[i].equals("10011")) {
					builder.append("含税 ,");
				}else if (split[i].equals("10012")) {
					builder.append("果岭费 ,");
				}else {
					builder.append("无");
				}
			}
			builder.deleteCharAt(builder.length() - 1);
			temp = builder.toString();
		}
		return temp;
	}

	/**
	 * Looks up views, fills the texts that depend on intent data, preselects a hole type and
	 * installs listeners; it relies on the intent fields already being set.
	 */
	private void initView() {
		pb_coast = (ProgressBar) findViewById(R.id.pb_coast);
		
		tv_ziti_name = (TextView) findViewById(R.id.tv_ziti_name);
		tv_ziti_phone = (TextView) findViewById(R.id.tv_ziti_phone);
		tv_ziti_address = (TextView) findViewById(R.id.tv_ziti_address);
		// Pickup contact from the intent; rb_ziti copies these values into the shipping fields.
		tv_ziti_name.setText(xlName);		
		tv_ziti_phone.setText(xlPhone);
		tv_ziti_address.setText(xlAddress);
		
		//余额使用开关
		tv_bt = (TextView) findViewById(R.id.tv_bt);
		ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_yueName = (TextView) findViewById(R.id.tv_yueName);
		sv_chebox = (SwitchButton) findViewById(R.id.sv_chebox);
		// The balance switch flips bUseCredits, recolours the balance row and re-quotes, so the
		// quote reflects the credit choice.
		sv_chebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tv_yue.setTextColor(getResources().getColor(R.color.yellow));
					tv_yueName.setTextColor(getResources().getColor(R.color.yellow));
					bUseCredits = true;
					tv_bt.setText("使用");
					tv_bt.setTextColor(getResources().getColor(R.color.green));
				} else {
					bUseCredits = false;
					tv_yue.setTextColor(getResources().getColor(R.color.textcolor_dan));
					tv_yueName.setTextColor(getResources().getColor(R.color.textcolor_dan));
					tv_bt.setText("未使用");
					tv_bt.setTextColor(getResources().getColor(R.color.gray_dan));
				}
				initOrderData();
			}
		});
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_warming = (TextView) findViewById(R.id.tv_warming);
		
		tv_eighteen_hole = (TextView) findViewById(R.id.tv_eighteen_hole);
		tv_nine_hole = (TextView) findViewById(R.id.tv_nine_hole);
		
		tv_num_player = (TextView) findViewById(R.id.tv_num_player);

        ll_usePromo = (LinearLayout) findViewById(R.id.ll_usePromo);
        ll_usePromo.setVisibility(View.GONE);
        tv_useProcode = (TextView) findViewById(R.id.tv_useProcode);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

		// Example: slot 4 with minimum 2 gives "最少2人，最多4人"; a minimum of 0 shows 1 as the lower
		// bound.
		if(slot >=1){
			if (minimum >= 1) {
				tv_num_player.setText("填写打球人（最少" + minimum + "人，最多" + slot + "人）");
			}else {
				tv_num_player.setText("填写打球人（最少1人，最多" + slot + "人）");
			}
		}
	    // Replaces the text above when the count is fixed; slot and minimum both 4 give "只能4人".
	    if(minimum == slot){
	    	tv_num_player.setText("填写打球人（只能" + slot + "人）");
	    }
	    
		// With both prices, the 18-hole button is preselected and the 9-hole one is shown
		// unselected; with one price, only that button shows. Shown prices include money: 300 plus
		// 50 gives ￥350.
		if (eighteenPrice != 0&&ninePrice !=0) {
			holeType=1 ;
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setText( fromTextSmallCourseList(("￥" + (eighteenPrice + money)),"/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money),"/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		} else if (eighteenPrice != 0) {
			holeType=1 ;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice + money),"/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		} else if (ninePrice != 0) {
			holeType=2 ;
			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money),"/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
		}
		
		// A nonzero money shows buttons even for a zero price, priced at money alone. A zero
		// 18-hole price with nonzero money sets holeType to 1, whatever the block above chose.
		if (money != 0 && eighteenPrice == 0) {
			holeType=1 ;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice + money),"/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		}
		if (money != 0 && ninePrice == 0) {
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money),"/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		}

		tv_eighteen_hole.setOnClickListener(this);
		tv_nine_hole.setOnClickListener(this);

		tv_title.setText(getResources().getString(R.string.title_fillOrder));
		tv_courseName.setText(clubName + "--" + courseName);
		tv_time.setText("" + timeorder);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		et_phonesNum = (EditText) findViewById(R.id.et_phonesNum);
		// Prefills the contact phone from the user profile and puts the cursor at its end.
		if (!TextUtils.isEmpty(Utils.GetUserInfo().phone)) {
			et_phonesNum.setText(Utils.GetUserInfo().phone);
		}
		et_phonesNum.setSelection(et_phonesNum.length());
		
		bt_summit = (Button) findViewById(R.id.bt_summit);
		btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
		rl_coast = (RelativeLayout) findViewById(R.id.rl_coast);
		ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
		ll_addPlayer = (LinearLayout) findViewById(R.id.ll_addPlayer);
		iv_back.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		ll_summit.setOnClickListener(this);
		tv_warming.setOnClickListener(this);
		rl_coast.setOnClickListener(this);
		
		
		//课券使用
		rl_add_leticket = (RelativeLayout) findViewById(R.id.rl_add_leticket);
		tv_addticket = (TextView) findViewById(R.id.tv_addticket);
		tv_ishasticket = (TextView) findViewById(R.id.tv_ishasticket);
		ll_useleTicket = (LinearLayout) findViewById(R.id.ll_useleTicket);
		ll_ticket_result = (RelativeLayout) findViewById(R.id.rl_ticket_result);
		tv_useTicket = (TextView) findViewById(R.id.tv_useTicket);
		iv_ticket_delete = (ImageView) findViewById(R.id.iv_ticket_delete);
		// Opens the coupon picker; its result is handled in onActivityResult under request code 1.
		ll_useleTicket.setOnClickListener(this);

		bt_recommit = (Button) findViewById(R.id.bt_recommit);
		bt_recommit.setOnClickListener(this);

		tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
		tv_qiuchang_cost = (TextView) findViewById(R.id.tv_qiuchang_cost);
		tv_one_cost = (TextView) findViewById(R.id.tv_one_cost);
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
		// Opens the address editor; onActivityResult re-reads the saved address for request code
		// 11.
		rl_kuaidi.setOnClickListener(this);
		
		tv_addmoney4pay = (TextView) findViewById(R.id.tv_addmoney4pay);
		tv_ledou_used = (TextView) findViewById(R.id.tv_ledou_used);
		
		// Checking express shows the address block, sets EXPRESS and queries the saved address,
		// which fills shippingName and shippingPhone when an address exists.
		rb_kuaidi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rl_kuaidi.setVisibility(View.VISIBLE);
					rl_ziti.setVisibility(View.GONE);
					shippingOption = "EXPRESS";
					QueryGolferAddress();
				}
			}
		});
		// Checking pickup switches back to PICKUP and uses the pickup contact from the intent as
		// the shipping name and phone.
		rb_ziti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rl_kuaidi.setVisibility(View.GONE);
					rl_ziti.setVisibility(View.VISIBLE);
					shippingOption = "PICKUP";
					shippingName = xlName;
					shippingPhone = xlPhone;
				}
			}
		});
		
		rl_item_ledouhuan = (RelativeLayout) findViewById(R.id.rl_item_ledouhuan);
		rl_item_jiajiagou = (RelativeLayout) findViewById(R.id.rl_item_jiajiagou);
		view_fenge_ledouhuan = (View)findViewById(R.id.view_fenge_ledouhuan);
		view_fenge_jiajiagou = (View)findViewById(R.id.view_fenge_jiajiagou);
		rg_zhifu = (RadioGroup) findViewById(R.id.rg_zhifu);
		tv_showinfo_jiajiagou = (TextView) findViewById(R.id.tv_showinfo_jiajiagou);
		tv_showinfo_ledouhuan = (TextView) findViewById(R.id.tv_showinfo_ledouhuan);
		tv_showinfo_dingjiusong = (TextView) findViewById(R.id.tv_showinfo_dingjiusong);
		tv_payway_info = (TextView) findViewById(R.id.tv_payway_info);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		
		ll_peisong_Select = (LinearLayout) findViewById(R.id.ll_peisong_Select);
		ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);
		
		rl_give_money = (RelativeLayout) findViewById(R.id.rl_give_money);//已获得现金红包的rl
		view_give_money = (View) findViewById(R.id.view_give_money);//已获得现金红包横线
		tv_give_money = (TextView) findViewById(R.id.tv_give_money);//已获得现金红包的个数
		tv_give_point = (TextView) findViewById(R.id.tv_give_point);//已获得积分的个数
		rl_give_point = (RelativeLayout) findViewById(R.id.rl_give_point);//已获得积分的rl
		view_give_point = (View) findViewById(R.id.view_give_point);//已获得积分横线
		rg_peisong = (RadioGroup) findViewById(R.id.rg_peisong);//配送方式
		sv_order = (ScrollView) findViewById(R.id.sv_order);
	}
	
	/**
	 * Routes every click by view id. Product slot ids from the inflated pages arrive here too,
	 * with their tag giving the product index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phone:
			Utils.phone(this, Utils.phoneNum);
			break;
		case R.id.bt_recommit:
			// Resubmits straight through ConfirmOrderData once a payment method is chosen, without
			// the phone, player and address checks of submit_order.
			if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked()) {
				ConfirmOrderData();
			}else {
				CustomToast.showToast(this, "请选择一种支付方式", 1000);
			}
			break;
		case R.id.rl_kuaidi:
			Intent intent_addAddress = new Intent(getApplicationContext(), AddressActivity.class);
			startActivityForResult(intent_addAddress,11);
			break;
		case R.id.btn_realcoast:
			if (rb_weixing.isChecked()) {
				if (isWXAppInstalledAndSupported(this, api)) {
					submit_order();
				}
			} else {
				submit_order();
			}
			break;
		case R.id.bt_summit:
			// WeChat needs its app installed and supporting the API before submitting; the other
			// payment path submits without this check.
			if (rb_weixing.isChecked()) {
				if (isWXAppInstalledAndSupported(this, api)) {
					submit_order();
				}
			} else {
				submit_order();
			}
			break;

		case R.id.tv_eighteen_hole:
			// Switching holes swaps the selected style between the two buttons and re-quotes with
			// the new holeType.
			holeType=1;
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
			initOrderData();
			break;

		case R.id.tv_nine_hole:
			holeType=2;
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.green_money));
			tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
			initOrderData();
			break;

		case R.id.tv_addPaner:
		// Opens the partner picker, passing slot. On return, onActivityResult rebuilds the player
		// rows and onResume re-quotes.
		case R.id.tv_warming:
			MobclickAgent.onEvent(this, "dianjitianxiedingdanzhongdetianjiaqiuyou");
			Intent intent = new Intent(this, AppendpartnerActivity.class);
			intent.putExtra("isFillingOreder", true);
			intent.putExtra("slot", slot);
			intent.putExtra("activityStr", "fillingorder");
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_useLedou:
			showInputLedouDialog();
			break;
		// Passes club, course and identifier to the coupon picker. Result codes 1 (coupon) and 2
		// (promo code) are handled in onActivityResult.
		case R.id.ll_useleTicket:
			Intent intent_addticketIntent = new Intent(getApplicationContext(), LeTicketUse.class);
			intent_addticketIntent.putExtra("clubId", cid);
			intent_addticketIntent.putExtra("courseId", crid);
			intent_addticketIntent.putExtra("identifier", id);
			startActivityForResult(intent_addticketIntent, 1);
			break;
		case R.id.iv_back:
			showEnsureExitDialog();
			break;
		// Name and price taps open the product's page in a web view; the tag is the index into the
		// group's list.
		case R.id.tv_product_info1_dingjiusong:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl,dingJiuSongList.get(position).name);
			break;
		case R.id.cb_product_show1_dingjiusong:
			// Keeps at most one FREE product chosen across all pages. On the page holding the
			// tapped index, the tapped box's new checked state decides select or deselect; every
			// other box on every page is unchecked.
			for (int page = 0; page < pageCount_dingjiusong; page++) {
				rb_product_show1_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show1_dingjiusong);
				rb_product_show2_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show2_dingjiusong);
				rb_product_show3_dingjiusong = (CheckBox) mListData_dingjiusong.get(page).findViewById(R.id.cb_product_show3_dingjiusong);
				
				iv_select_dingjiusong1 = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2 = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3 = (ImageView) mListData_dingjiusong.get(page).findViewById(R.id.iv_select_dingjiusong3);
				
				// Example with 5 products: tapping the first slot of page 1 (tag 3) clears page 0.
				// Page 1 then matches 1*3+0 and, if the box is now checked, stores product 3's id.
				if ((Integer) v.getTag() == page * 3 + 0) {
					if (rb_product_show1_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rb_product_show1_dingjiusong.setChecked(true);
						iv_select_dingjiusong1.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					}else {
						id_dingjiusong = "";
						rb_product_show1_dingjiusong.setChecked(false);
						iv_select_dingjiusong1.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rb_product_show2_dingjiusong.setChecked(false);
					rb_product_show3_dingjiusong.setChecked(false);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}else {
					rb_product_show2_dingjiusong.setChecked(false);
					rb_product_show3_dingjiusong.setChecked(false);
					rb_product_show1_dingjiusong.setChecked(false);
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}
			}
			// Shows or hides the delivery block, then re-quotes with the new product id.
			hasSelectProduct();
			initOrderData();
			break;
		case R.id.tv_product_info2_dingjiusong:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl,dingJiuSongList.get(position).name);
			break;
		case R.id.cb_product_show2_dingjiusong:
			// Same single-choice pass for the second slot, matching tag i*3+1.
			for (int i = 0; i < pageCount_dingjiusong; i++) {
				rb_product_show1_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show1_dingjiusong);
				rb_product_show2_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show2_dingjiusong);
				rb_product_show3_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show3_dingjiusong);
				
				iv_select_dingjiusong1 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong3);
				
				if ((Integer) v.getTag() == i * 3 + 1) {
					if (rb_product_show2_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rb_product_show2_dingjiusong.setChecked(true);
						iv_select_dingjiusong2.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					}else {
						id_dingjiusong = "";
						rb_product_show2_dingjiusong.setChecked(false);
						iv_select_dingjiusong2.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rb_product_show1_dingjiusong.setChecked(false);
					rb_product_show3_dingjiusong.setChecked(false);
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}else {
					rb_product_show1_dingjiusong.setChecked(false);
					rb_product_show2_dingjiusong.setChecked(false);
					rb_product_show3_dingjiusong.setChecked(false);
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
			Utils.gotoWebViewActivity(this, dingJiuSongList.get(position).clickUrl,dingJiuSongList.get(position).name);
			break;
		case R.id.cb_product_show3_dingjiusong:
			// Same pass for the third slot, matching tag i*3+2.
			for (int i = 0; i < pageCount_dingjiusong; i++) {
				rb_product_show1_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show1_dingjiusong);
				rb_product_show2_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show2_dingjiusong);
				rb_product_show3_dingjiusong = (CheckBox) mListData_dingjiusong.get(i).findViewById(R.id.cb_product_show3_dingjiusong);
				
				iv_select_dingjiusong1 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong1);
				iv_select_dingjiusong2 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong2);
				iv_select_dingjiusong3 = (ImageView) mListData_dingjiusong.get(i).findViewById(R.id.iv_select_dingjiusong3);
				
				if ((Integer) v.getTag() == i * 3 + 2) {
					if (rb_product_show3_dingjiusong.isChecked()) {
						id_dingjiusong = dingJiuSongList.get((Integer) v.getTag()).encryptedProductId;
						rb_product_show3_dingjiusong.setChecked(true);
						iv_select_dingjiusong3.setVisibility(View.VISIBLE);
						hasSelect_dingjiusong = true;
					}else {
						id_dingjiusong = "";
						rb_product_show3_dingjiusong.setChecked(false);
						iv_select_dingjiusong3.setVisibility(View.GONE);
						hasSelect_dingjiusong = false;
					}
					rb_product_show1_dingjiusong.setChecked(false);
					rb_product_show2_dingjiusong.setChecked(false);
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
				}else {
					rb_product_show1_dingjiusong.setChecked(false);
					rb_product_show2_dingjiusong.setChecked(false);
					rb_product_show3_dingjiusong.setChecked(false);
					iv_select_dingjiusong1.setVisibility(View.GONE);
					iv_select_dingjiusong2.setVisibility(View.GONE);
					iv_select_dingjiusong3.setVisibility(View.GONE);
				}
			}
			hasSelectProduct();
			initOrderData();
			break;
			//加价购
		case R.id.tv_product_info1_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
		case R.id.cb_product_show1_jiajiagou:
			// Same single-choice pass for the CHEAP group, storing id_jiajiagou.
			for (int i = 0; i < pageCount_jiajiagou; i++) {
				iv_product_show1_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show1_jiajiagou);
				iv_product_show2_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show2_jiajiagou);
				iv_product_show3_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show3_jiajiagou);
				
				iv_select_jiajiagou1 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou3);
				
				if ((Integer) v.getTag() == i * 3 + 0) {
					if (iv_product_show1_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						iv_product_show1_jiajiagou.setChecked(true);
						iv_select_jiajiagou1.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou = true;
					}else {
						id_jiajiagou = "";
						iv_product_show1_jiajiagou.setChecked(false);
						iv_select_jiajiagou1.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					iv_product_show2_jiajiagou.setChecked(false);
					iv_product_show3_jiajiagou.setChecked(false);
					iv_select_jiajiagou2.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				}else {
					iv_product_show2_jiajiagou.setChecked(false);
					iv_product_show3_jiajiagou.setChecked(false);
					iv_product_show1_jiajiagou.setChecked(false);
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
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
		case R.id.tv_product_info2_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
		case R.id.cb_product_show2_jiajiagou:
			for (int i = 0; i < pageCount_jiajiagou; i++) {
				iv_product_show1_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show1_jiajiagou);
				iv_product_show2_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show2_jiajiagou);
				iv_product_show3_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show3_jiajiagou);
				
				iv_select_jiajiagou1 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou3);
				
				if ((Integer) v.getTag() == i * 3 + 1) {
					if (iv_product_show2_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						iv_product_show2_jiajiagou.setChecked(true);
						iv_select_jiajiagou2.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou = true;
					}else {
						id_jiajiagou = "";
						// Shows ￥0 for the CHEAP cost right away; the re-quote below then writes
						// the server's value.
						tv_addmoney4pay.setText("￥0");
						iv_product_show2_jiajiagou.setChecked(false);
						iv_select_jiajiagou2.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					iv_product_show1_jiajiagou.setChecked(false);
					iv_product_show3_jiajiagou.setChecked(false);
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou3.setVisibility(View.GONE);
				}else {
					iv_product_show1_jiajiagou.setChecked(false);
					iv_product_show2_jiajiagou.setChecked(false);
					iv_product_show3_jiajiagou.setChecked(false);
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
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
		case R.id.tv_product_info3_jiajiagou:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
		case R.id.cb_product_show3_jiajiagou:
			for (int i = 0; i < pageCount_jiajiagou; i++) {
				iv_product_show1_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show1_jiajiagou);
				iv_product_show2_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show2_jiajiagou);
				iv_product_show3_jiajiagou = (CheckBox) mListData_jiajiagou.get(i).findViewById(R.id.cb_product_show3_jiajiagou);
				
				iv_select_jiajiagou1 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou1);
				iv_select_jiajiagou2 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou2);
				iv_select_jiajiagou3 = (ImageView) mListData_jiajiagou.get(i).findViewById(R.id.iv_select_jiajiagou3);
				
				if ((Integer) v.getTag() == i * 3 + 2) {
					if (iv_product_show3_jiajiagou.isChecked()) {
						id_jiajiagou = jiaJiaGouList.get((Integer) v.getTag()).encryptedProductId;
						iv_product_show3_jiajiagou.setChecked(true);
						iv_select_jiajiagou3.setVisibility(View.VISIBLE);
						hasSelect_jiajiagou = true;
					}else {
						id_jiajiagou = "";
						iv_product_show3_jiajiagou.setChecked(false);
						iv_select_jiajiagou3.setVisibility(View.GONE);
						hasSelect_jiajiagou = false;
					}
					iv_product_show1_jiajiagou.setChecked(false);
					iv_product_show2_jiajiagou.setChecked(false);
					iv_select_jiajiagou1.setVisibility(View.GONE);
					iv_select_jiajiagou2.setVisibility(View.GONE);
				}else {
					iv_product_show1_jiajiagou.setChecked(false);
					iv_product_show2_jiajiagou.setChecked(false);
					iv_product_show3_jiajiagou.setChecked(false);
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
			Utils.gotoWebViewActivity(this, jiaJiaGouList.get(position).clickUrl,jiaJiaGouList.get(position).name);
			break;
			//乐豆换
		case R.id.tv_product_info1_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;
		case R.id.cb_product_show1_ledouhuan:
			// Same pass for the POINT group, with a balance check before a choice is accepted.
			for (int i = 0; i < pageCount_ledouhuan; i++) {
				iv_product_show1_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show1_ledouhuan);
				iv_product_show2_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show2_ledouhuan);
				iv_product_show3_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show3_ledouhuan);
				
				iv_select_ledouhuan1 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan3);
				
				if ((Integer) v.getTag() == i * 3 + 0) {
					if (iv_product_show1_ledouhuan.isChecked()) {
						// Rejects the choice when the shared Utils.point balance is below the
						// product's point cost, showing a toast and unchecking the box; for
						// example, a 500-point product with 300 points is refused.
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							CustomToast.showToast(this, "您的乐豆不够", 1000);
							id_ledou = "";
							iv_product_show1_ledouhuan.setChecked(false);
							iv_select_ledouhuan1.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						}else {
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							iv_product_show1_ledouhuan.setChecked(true);
							iv_select_ledouhuan1.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					}else {
						id_ledou = "";
						iv_product_show1_ledouhuan.setChecked(false);
						iv_select_ledouhuan1.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					iv_product_show2_ledouhuan.setChecked(false);
					iv_product_show3_ledouhuan.setChecked(false);
					iv_select_ledouhuan2.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				}else {
					iv_product_show2_ledouhuan.setChecked(false);
					iv_product_show3_ledouhuan.setChecked(false);
					iv_product_show1_ledouhuan.setChecked(false);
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
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;
			
		case R.id.tv_product_info2_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;
		case R.id.cb_product_show2_ledouhuan:
			for (int i = 0; i < pageCount_ledouhuan; i++) {
				iv_product_show1_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show1_ledouhuan);
				iv_product_show2_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show2_ledouhuan);
				iv_product_show3_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show3_ledouhuan);
				
				iv_select_ledouhuan1 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan3);
				
				if ((Integer) v.getTag() == i * 3 + 1) {
					if (iv_product_show2_ledouhuan.isChecked()) {
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							CustomToast.showToast(this, "您的乐豆不够", 1000);
							id_ledou = "";
							iv_product_show2_ledouhuan.setChecked(false);
							iv_select_ledouhuan2.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						}else {
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							iv_product_show2_ledouhuan.setChecked(true);
							iv_select_ledouhuan2.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					}else {
						id_ledou = "";
						iv_product_show2_ledouhuan.setChecked(false);
						iv_select_ledouhuan2.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					iv_product_show1_ledouhuan.setChecked(false);
					iv_product_show3_ledouhuan.setChecked(false);
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan3.setVisibility(View.GONE);
				}else {
					iv_product_show1_ledouhuan.setChecked(false);
					iv_product_show2_ledouhuan.setChecked(false);
					iv_product_show3_ledouhuan.setChecked(false);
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
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;
			
		case R.id.tv_product_info3_ledouhuan:
			position = (Integer) v.getTag();
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;
		case R.id.cb_product_show3_ledouhuan:
			for (int i = 0; i < pageCount_ledouhuan; i++) {
				iv_product_show1_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show1_ledouhuan);
				iv_product_show2_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show2_ledouhuan);
				iv_product_show3_ledouhuan = (CheckBox) mListData_ledouhuan.get(i).findViewById(R.id.cb_product_show3_ledouhuan);
				
				iv_select_ledouhuan1 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan1);
				iv_select_ledouhuan2 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan2);
				iv_select_ledouhuan3 = (ImageView) mListData_ledouhuan.get(i).findViewById(R.id.iv_select_ledouhuan3);
				
				if ((Integer) v.getTag() == i * 3 + 2) {
					if (iv_product_show3_ledouhuan.isChecked()) {
						if (Utils.point < leDouHuanList.get((Integer) v.getTag()).point) {
							CustomToast.showToast(this, "您的乐豆不够", 1000);
							id_ledou = "";
							iv_product_show3_ledouhuan.setChecked(false);
							iv_select_ledouhuan3.setVisibility(View.GONE);
							hasSelect_ledouhuan = false;
						}else {
							id_ledou = leDouHuanList.get((Integer) v.getTag()).encryptedProductId;
							iv_product_show3_ledouhuan.setChecked(true);
							iv_select_ledouhuan3.setVisibility(View.VISIBLE);
							hasSelect_ledouhuan = true;
						}
					}else {
						id_ledou = "";
						iv_product_show3_ledouhuan.setChecked(false);
						iv_select_ledouhuan3.setVisibility(View.GONE);
						hasSelect_ledouhuan = false;
					}
					iv_product_show1_ledouhuan.setChecked(false);
					iv_product_show2_ledouhuan.setChecked(false);
					iv_select_ledouhuan1.setVisibility(View.GONE);
					iv_select_ledouhuan2.setVisibility(View.GONE);
				}else {
					iv_product_show1_ledouhuan.setChecked(false);
					iv_product_show2_ledouhuan.setChecked(false);
					iv_product_show3_ledouhuan.setChecked(false);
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
			Utils.gotoWebViewActivity(this, leDouHuanList.get(position).clickUrl,leDouHuanList.get(position).name);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * The delivery block stays visible while any group has a chosen product and is hidden once all
	 * three flags are false.
	 */
	private void hasSelectProduct() {
		if (hasSelect_dingjiusong||hasSelect_jiajiagou||hasSelect_ledouhuan) {
			ll_peisong_Select.setVisibility(View.VISIBLE);
		} else {
			ll_peisong_Select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Validates in order: contact phone present, at least one player, a payment method unless the
	 * quote is zero, phone format, then an address for express delivery while the delivery block
	 * is visible. Only when all pass is the order submitted, directly or after ZiDingYiDialog.
	 */
	private void submit_order() {
		if (TextUtils.isEmpty(et_phonesNum.getText().toString())) {
			// Scrolls to tv_warming so the empty field is in view.
			sv_order.scrollTo(0, tv_warming.getTop());
			CustomToast.showToast(this, "请先填写联系人电话", 2000);
		} else {
			// Clears the shared payment info before submitting; ConfirmOrderData's callback reads
			// the new values back through Utils.getPaymentInfo.
			Utils.clearPaymentInfo();
			if (Utils.seletedPartnerList.size() == 0) {
				sv_order.scrollTo(0, tv_warming.getTop()-100);
				CustomToast.showToast(this, getResources().getString(R.string.notChoosePartner), 2000);
			} else if (!rb_weixing.isChecked()&&!rb_more_name_zhifu.isChecked()&&tv_real_cost_showmoney != 0) {
				sv_order.fullScroll(ScrollView.FOCUS_DOWN);
				CustomToast.showToast(this, "请选择一种支付方式", 2000);
			} else if (Utils.isPhoneNumberValid(et_phonesNum.getText().toString().trim())) {
				MobclickAgent.onEvent(this, "dianjitijiaodingdan");
				// The express-address check runs first. With no notices to show, the order is then
				// submitted without the confirmation dialog.
				if (ll_peisong_Select.getVisibility()==View.VISIBLE&&rb_kuaidi.isChecked()&&tv_addaddress.getVisibility()==View.VISIBLE) {
					sv_order.scrollTo(0, ll_product_info.getTop()+ll_peisong_Select.getTop());
					CustomToast.showToast(this, "请先填写收货地址", 1000);
				}else if (TextUtils.isEmpty(pubInfo_dialog)&&TextUtils.isEmpty(priceNotContain_dialog)) {
					openComfireOrderActivity();
				}else {
					ZiDingYiDialog dialog = new ZiDingYiDialog(this);
					dialog.show();
				}
				
			}else {
				CustomToast.showToast(this, getResources().getString(R.string.notLinkerPhone), 2000);
			}
		}
	}
	
	/**
	 * Keyboard manager set in onCreate for the points dialog.
	 */
	InputMethodManager imm;
	EditText editText;
	EditText editText2;
	/**
	 * Scratch index read from a tapped view's tag before its product page opens.
	 */
	private int position;
	/**
	 * Container of the FREE section, shown or hidden by getProductsFromNet.
	 */
	protected LinearLayout ll_dingjiusong;
	/**
	 * Notice dialog shown before submission, listing not-included prices, notices, included items,
	 * course, tee time and the upfront amount. Confirm submits through openComfireOrderActivity;
	 * cancel and the close icon only dismiss it.
	 */
	public class ZiDingYiDialog extends Dialog{

		@Override
		protected void onStop() {
			Log.d("TAG","+++++++++++++++++++++++++++");
		}

		public ZiDingYiDialog(Context context) {
			super(context, R.style.alert_dialogs);

			// The window animation and centre gravity are set in the constructor, before onCreate
			// inflates the content.
			Window window = getWindow();
			window.setWindowAnimations(R.style.detailDialogstyle);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;//设置dialog在屏幕中间
			window.setAttributes(params);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fillingorder_dialog_new);
			FrameLayout fl_dialog = (FrameLayout) findViewById(R.id.fl_dialog);
			// The content frame takes 90% of the screen in each direction; a 1080 by 1920 pixel
			// screen gives 972 by 1728.
			int width = (int) (FillingOrderActivityNew.this.getWindowManager().getDefaultDisplay().getWidth() * (0.9));
			int heigh = (int) (FillingOrderActivityNew.this.getWindowManager().getDefaultDisplay().getHeight() * (0.9));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heigh);
			fl_dialog.setLayoutParams(params);
			TextView tv_priceNoInclude = (TextView) findViewById(R.id.tv_priceNoInclude);
			tv_priceNoInclude.setText(priceNotContain_dialog);
			TextView tv_muchKnown = (TextView) findViewById(R.id.tv_muchKnown);
			tv_muchKnown.setText(pubInfo_dialog);
			TextView tv2_include = (TextView) findViewById(R.id.tv2_include);
			TextView tv_includestr = (TextView) findViewById(R.id.tv_includestr);
			// An empty included-items text hides both the row and its title.
			if (TextUtils.isEmpty(priceIncontain_dialog)) {
				tv2_include.setVisibility(View.GONE);
				tv_includestr.setVisibility(View.GONE);
			}else {
				tv2_include.setVisibility(View.VISIBLE);
				tv2_include.setText(priceIncontain_dialog);
			}

			TextView tv_dialog_courseName = (TextView) findViewById(R.id.tv_dialog_courseName);
			TextView tv_dialog_time = (TextView) findViewById(R.id.tv_dialog_time);
			TextView tv_dialog_pay =  (TextView) findViewById(R.id.tv_dialog_pay);
			tv_dialog_courseName.setText(clubName + "--" + courseName);
			tv_dialog_time.setText(timeorder);
			// With the balance switch on, the amount is upfrontCost minus creditUsed, floored at
			// 0: 500 and 200 give ￥300, and 500 and 600 give ￥0. Otherwise the full upfrontCost
			// shows.
			if (bUseCredits) {
				if (creditUsed >= upfrontCost){
					tv_dialog_pay.setText("￥0");
				}else{
					tv_dialog_pay.setText("￥" + (upfrontCost - creditUsed));
				}
			}else {
				tv_dialog_pay.setText("￥" + (upfrontCost));
			}

			// The shown total has the form "￥N". Dropping the first character leaves the amount,
			// rounded up to a whole number.
			// A negative quote forces the dialog's amount to ￥0.
			tv_real_cost_showmoney = (int) Math.ceil(Double.parseDouble(tv_real_cost.getText().toString().substring(1)));
			if (tv_real_cost_showmoney < 0) {
				tv_dialog_pay.setText("￥0");
			}

			// Confirm submits first and then dismisses the dialog.
			Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);

			bt_sendtoFriden.setHeight(5);
			bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(FillingOrderActivityNew.this, "dianjininxuyaozhidaodeshiquerenanniu");;
					openComfireOrderActivity();
					dismiss();

				}
			});

			Button btn_dialog_cancle = (Button) findViewById(R.id.btn_dialog_cancle);
			btn_dialog_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			

			ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
			iv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

		}
	} 


	
	/**
	 * Minimum player count from the intent; in the form only the player-count label reads it.
	 */
	private int minimum = 0;


	/**
	 * Both submission paths in submit_order lead here.
	 */
	private void openComfireOrderActivity() {
		ConfirmOrderData();

	}


	/**
	 * Asks the server to price the current order state. The pending marker and spinner are set
	 * first; the callback copies the quote, toggles the bonus and product rows, writes the totals
	 * and decides whether payment choices show.
	 */
	private void initOrderData() {
		// -1 marks a pending quote; until a quote arrives, submit_order demands a payment method.
		tv_real_cost_showmoney = -1;
		pb_coast.setVisibility(View.VISIBLE);
		btn_realcoast.setVisibility(View.GONE);
		NetWork.NetWorkRefreshBookingTask task = new NetWork.NetWorkRefreshBookingTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			private int onepersonCoast =0;
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// Quote values are read from the shared Utils payment info into fields that
					// the dialog and submission use.
					Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
					realCost = paymentInfo.realCost;
					totalCost = paymentInfo.totalCost;
					upfrontCost=paymentInfo.upfrontCost;
					discount = paymentInfo.discount;
					addPoint = paymentInfo.addPoint;
					cashBack =paymentInfo.cashBack;
					couponCost = paymentInfo.couponCost;
					creditUsed = paymentInfo.creditUsed;
					pointTotal = paymentInfo.pointTotal;
					cheapTotal = paymentInfo.cheapTotal;
					cash = paymentInfo.cash;
					onepersonCoast = paymentInfo.unitCost;
					// The earned-points and cashback rows appear only for positive amounts.
					if (addPoint > 0) {
						view_give_point.setVisibility(View.VISIBLE);
						rl_give_point.setVisibility(View.VISIBLE);
						tv_give_point.setText(addPoint+"个");
					}else {
						view_give_point.setVisibility(View.GONE);
						rl_give_point.setVisibility(View.GONE);
					}
					if (cashBack > 0) {
						view_give_money.setVisibility(View.VISIBLE);
						rl_give_money.setVisibility(View.VISIBLE);
						tv_give_money.setText("￥"+cashBack);
					} else {
						view_give_money.setVisibility(View.GONE);
						rl_give_money.setVisibility(View.GONE);
					}
					
					// The points-spent and CHEAP-cost rows appear only for positive totals;
					// otherwise their texts show zero.
					if (pointTotal > 0) {
						rl_item_ledouhuan.setVisibility(View.VISIBLE);
						view_fenge_ledouhuan.setVisibility(View.VISIBLE);
						tv_ledou_used.setText("-" + pointTotal + "乐豆");
						
					} else {
						rl_item_ledouhuan.setVisibility(View.GONE);
						view_fenge_ledouhuan.setVisibility(View.GONE);
						tv_ledou_used.setText("-0乐豆");
					}
					if (cheapTotal > 0) {
						rl_item_jiajiagou.setVisibility(View.VISIBLE);
						view_fenge_jiajiagou.setVisibility(View.VISIBLE);
						tv_addmoney4pay.setText("￥" + cheapTotal);
					} else {
						rl_item_jiajiagou.setVisibility(View.GONE);
						view_fenge_jiajiagou.setVisibility(View.GONE);
						tv_addmoney4pay.setText("￥0");
					}
					tv_total_cost.setText("￥" + totalCost);
					// Per-player line and subtotal: a unit cost of 300 with 3 players shows
					// "￥300*3人" and "￥900".
					tv_one_cost.setText("￥" + onepersonCoast + "*" + Utils.seletedPartnerList.size() + "人");
					tv_qiuchang_cost.setText("￥" + onepersonCoast*Utils.seletedPartnerList.size());
					tv_real_cost.setText("￥" + cash);
					btn_realcoast.setText("￥" + cash);


					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					
					// Reparses the shown cash, rounding up: cash 299.5 shows "￥299.5" and gives
					// 300.
					tv_real_cost_showmoney = (int) Math.ceil(Double.parseDouble(tv_real_cost.getText().toString().substring(1)));

					// A zero or negative amount with players present shows ￥0, hides the payment
					// choices and shows the no-payment note, so submit_order needs no method.
					if (tv_real_cost_showmoney<=0&&Utils.seletedPartnerList.size()>0) {
						tv_real_cost_showmoney = 0;
						tv_real_cost.setText("￥0");
						rg_zhifu.setVisibility(View.GONE);

						tv_payway.setVisibility(View.GONE);
						tv_payway_info.setVisibility(View.VISIBLE);
					}else {
						rg_zhifu.setVisibility(View.VISIBLE);
						tv_payway.setVisibility(View.VISIBLE);
						tv_payway_info.setVisibility(View.GONE);
					}
					
				} else if (task.mCode == 0) {

					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
				
					// A rejected quote shows the server error and zeroes the displayed figures
					// through initStartOrder; tv_real_cost_showmoney stays -1.
					error= task.error;
					CustomToast.showToast(FillingOrderActivityNew.this, error, 1000);
					bt_recommit.setOnClickListener(FillingOrderActivityNew.this);
					initStartOrder();
				} else if (task.mCode == -2) {
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					bt_recommit.setOnClickListener(FillingOrderActivityNew.this);
				}
			}
		});

		// The quote and the submission send the same order fields, so a new field belongs in both
		// tasks.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.cid = cid;
		task.crid = crid;
		task.id = id;
		task.holetype = holeType;
		task.phone = et_phonesNum.getText().toString().trim();
		task.bUseCredits = bUseCredits;
		task.promo = promotes;
		task.bUseInvoice = bUseInvoice;
		task.head = head;
		task.headContent = headContent;
		task.bInvite = bInvite;
		task.customPrice = money; 
		task.usedPoint =ledouNum;
		// null until a coupon is picked, and "" after it is removed.
		task.couponRecordId = recordEncryptId;
		task.id_dingjiusong = id_dingjiusong;
		task.id_jiajiagou = id_jiajiagou;
		task.id_ledou = id_ledou;
		task.shippingOption = shippingOption;
		task.shippingName = shippingName;
		task.shippingPhone = shippingPhone;
		task.execute();
	}

	/**
	 * 提交订单
	 */
	private void ConfirmOrderData() {
		// Submits the order with the same fields as the quote plus the app version. On success it
		// either finishes without payment or continues to toPay.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loding_title));

		NetWork.NetWorkSubmitBookingTask task = new NetWork.NetWorkSubmitBookingTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				shenqingguo = true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
					realCost = paymentInfo.realCost;
					bookId = paymentInfo.bookId;
					totalCost = paymentInfo.totalCost;
					discount = paymentInfo.discount;
					addPoint = paymentInfo.addPoint;
					cashBack = paymentInfo.cashBack;
					couponCost = paymentInfo.couponCost;
					Log.i("9865", "couponCost --->"+couponCost);
					creditUsed = paymentInfo.creditUsed;
					upfrontCost =paymentInfo.upfrontCost;
					// Marks the order as submitted so that onResume stops re-quoting.
					succeseSubiMit= true;
					// Payment is skipped when creditUsed covers upfrontCost. Upfront 0 ends with
					// the no-online-payment message; upfront 300 with 300 credit ends with the
					// balance-paid message; upfront 300 with 100 credit goes to toPay.
					if (upfrontCost-creditUsed <= 0) {
						if (upfrontCost==0) {
							goFinishActivity("无需线上支付，订单已完成");
						}else {
							goFinishActivity("已经用余额支付完全，不需要额外支付了~");
						}
					} else {
						toPay();
					}
				} else if (task.mCode == 0) {
					// Server rejection: a toast first, then an alert with the error text.
					error = task.error;
					CustomToast.showToast(FillingOrderActivityNew.this, error, 1000);
					showErrorDialog();
					bt_recommit.setOnClickListener(FillingOrderActivityNew.this);
				} else if (task.mCode == -2) {
					CustomToast.showToast(FillingOrderActivityNew.this, getResources().getString(R.string.failConetService), 1000);
					bt_recommit.setOnClickListener(FillingOrderActivityNew.this);
				}
			}
		});

		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.cid = cid;
		task.crid = crid;
		task.id = id;
		task.holetype = holeType;
		task.phone = et_phonesNum.getText().toString().trim();
		task.bUseCredits = bUseCredits;
		task.promo = promotes;
		task.bUseInvoice = bUseInvoice;
		task.head = head;
		task.headContent = headContent;
		task.bInvite = bInvite;
		task.customPrice = money;
		task.usedPoint =ledouNum;
		task.couponRecordId = recordEncryptId;
		task.id_dingjiusong = id_dingjiusong;
		task.id_jiajiagou = id_jiajiagou;
		task.id_ledou = id_ledou;

		task.shippingOption = shippingOption;
		task.shippingName = shippingName;
		task.shippingPhone = shippingPhone;
		// Only the submission carries the app version.
		task.versionName = Utils.getVersion(this);
		task.execute();
	}

	/**
	 * Opens the success screen with course, tee time, player names and bookId, then finishes this
	 * screen so back does not return to the form.
	 */
	private void goFinishActivity(String info) {
		Intent intent = new Intent(FillingOrderActivityNew.this, PaySuccessActivity.class);
		String names="";
		// Names are joined with commas and the trailing comma removed: players A and B give "A,B".
		for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
			String mPartnerName = Utils.seletedPartnerList.get(i).mPartnerName;
			names +=mPartnerName+",";
		}
		if (names!=null&&!names.equals("")) {
			names= names.substring(0, names.length()-1);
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

	/**
	 * Chooses the payment path from the radio buttons: WeChat when it is checked, otherwise
	 * Alipay. Both paths need the bookId from the submission.
	 */
	protected void toPay() {
		if (rb_weixing.isChecked()) {
				MobclickAgent.onEvent(this, "dianjiquerendingdanzhongdeweixin");
				if (!TextUtils.isEmpty(bookId)) {
					whichPayWay = 2;
					getPayMent(bookId);
				} else {
					CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
				}
		} else {
			if (!TextUtils.isEmpty(bookId)) {
				MobclickAgent.onEvent(this, "dianjiquerendingdanzhongdezhifubao");
				whichPayWay = 1;
				getPayMent(bookId);
			} else {
				CustomToast.showToast(this, "获取支付信息失败，请返回上一级！", 1000);
			}
		}
	}

	/**
	 * Fetches the payment sign for bookId and hands it to Alipay or WeChat according to
	 * whichPayWay. The shared pay key info and alipay are cleared first, so an old sign is not
	 * reused.
	 */
	private void getPayMent(String bookId) {
		Utils.clearPayKeyInfo();
		alipay = "";
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loding_title));
		NetWork.NetWorkGetAppPaySignTask task = new NetWork.NetWorkGetAppPaySignTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
					alipay = payKeyInfo.alipay;
					if (whichPayWay == 1) {
						if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
							// PayTask.pay blocks until the Alipay flow ends, so it runs off the
							// main thread, and its result is posted to mHandler as ZIFU_PAY.
							new Thread() {
								@Override
								public void run() {
									super.run();
							        PayTask aliPay = new PayTask(FillingOrderActivityNew.this);
							        String result = aliPay.pay(alipay);
							        Log.i("9865", "alipay --->"+alipay);
							        Message msg = new Message();
                                    msg.what = ZIFU_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
								}
							}.start();
						} else {
							CustomToast.showToast(FillingOrderActivityNew.this, "系统故障，请重试！", 1000);
						}
					} else if (whichPayWay == 2) {
						// Copies the server's sign fields into a WeChat PayReq, sends it, then
						// stores mHandler in the static WXPayEntryActivity.handler for the result.
						PayReq req = new PayReq();
						req.appId = payKeyInfo.appId;
						req.partnerId = payKeyInfo.partnerId;
						req.prepayId = payKeyInfo.prepayId;
						req.nonceStr = payKeyInfo.nonceStr;
						req.timeStamp = payKeyInfo.timeStamp;
						req.packageValue = payKeyInfo.packageValue;
						req.sign = payKeyInfo.sign;
						api.sendReq(req);
						WXPayEntryActivity.handler = mHandler;
					}
				} else if (task.mCode == 0) {
					// A failed sign request only shows a toast; the submitted booking keeps its
					// bookId.
					CustomToast.showToast(FillingOrderActivityNew.this, task.error + "，请重试！", 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(FillingOrderActivityNew.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		task.bookId = bookId;
		task.activityString = "fillingorder";
		task.execute();
	}

	/**
	 * Shows the server error, or a default text when it is empty; OK only dismisses any tracked
	 * progress dialog.
	 */
	private void showErrorDialog() {

		String alertText;
		if (TextUtils.isEmpty(error)) {
			alertText = "提交订单失败，点击确定返回Tee Time选择页面";
		} else {
			alertText = error;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(FillingOrderActivityNew.this)
		.setTitle("乐挥提示")
		.setMessage(alertText)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dimissDialog();
			}
		});

		builder.create().show();

	}
	
	/**
	 * Asks how many points to use and shows the current Utils.point balance. The button labelled
	 * 取消 only dismisses; the one labelled 确定 parses the input.
	 */
	private void showInputLedouDialog(){
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    editText3 = new EditText(this);
		editText3.requestFocus();
		editText3.setFocusable(true);
		imm.showSoftInputFromInputMethod(editText3.getWindowToken(), 0);
		AlertDialog.Builder buider  = new AlertDialog
		.Builder(this)
		.setTitle("请输入你想使用的乐豆数，你现在有" + Utils.point + "乐豆")
		.setView(editText3)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		})
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				imm.hideSoftInputFromWindow(editText3.getWindowToken(), 0);
				String title = editText3.getText().toString();
				try {
					// Integer.valueOf throws on empty or non-numeric text, which ends in the same
					// prompt as a value of 0 or less; a value above Utils.point gets its own
					// toast.
					ledouNum = Integer.valueOf(title);
					if (ledouNum >Utils.point) {
						CustomToast.showToast(FillingOrderActivityNew.this, "您没有那么多乐豆哦~", 2000);
					}else if(ledouNum <=0){
						CustomToast.showToast(FillingOrderActivityNew.this, "请输入一个大于0的整数~", 2000);
					}
				} catch (Exception e) {
					CustomToast.showToast(FillingOrderActivityNew.this, "请输入一个大于0的整数~", 2000);
				}
				
			}}
		);
	buider.create().show();
	
	}
	/**
	 * Handles the address editor (11), the coupon picker (1) and request 888. Every result except
	 * 888 with RESULT_OK also rebuilds the player rows from Utils.seletedPartnerList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the saved address whatever the editor returned.
		if (requestCode == 11) {
			QueryGolferAddress();
		}
		// A chosen coupon: its ids are stored and the deducted cost shown, and onResume, which
		// runs after this method, re-quotes. Its delete icon clears the coupon and promo values
		// and re-quotes at once.
		if (resultCode == 1&&requestCode==1) {
			String cost = data.getStringExtra("cost");
			encryptedId = data.getStringExtra("encryptedId");
			recordEncryptId = data.getStringExtra("recordEncryptId");
			rl_add_leticket.setVisibility(View.GONE);
			ll_ticket_result.setVisibility(View.VISIBLE);
			tv_useTicket.setText("已经抵用:￥  "+cost);
			iv_ticket_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rl_add_leticket.setVisibility(View.VISIBLE);
					ll_ticket_result.setVisibility(View.GONE);
					encryptedId = "";
					recordEncryptId = "";
					promotes = "";
					initOrderData();
				}
			});
		}
		
		// A promo code replaces the coupon row with the promo row. Its delete icon clears all
		// three values, restores the coupon row and checks coupon availability again.
		if (resultCode == 2&&requestCode==1) {
			promotes = data.getStringExtra("promotes");
			ll_useleTicket.setVisibility(View.GONE);
			ll_usePromo.setVisibility(View.VISIBLE);
            tv_useProcode.setText("使用优惠码："+promotes);
            iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					encryptedId = "";
					recordEncryptId = "";
					promotes = "";
					ll_useleTicket.setVisibility(View.VISIBLE);
					ll_usePromo.setVisibility(View.GONE);
					initLeTicketData();
				}
			});
		}
		// RESULT_OK (-1) from request 888 is passed on as RESULT_OK, and this screen closes too.
		if (resultCode == -1&&requestCode == 888) {
			setResult(-1);
			finish();
		}else {
			// Rows are rebuilt in list order, so row index j matches list index j, which the
			// delete handler relies on.
			ll_addPlayer.removeAllViews();
			for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.fillorder_item, null);
				TextView tv_name_paner = (TextView) view.findViewById(R.id.tv_name_paner);
				TextView tv_phone_paner = (TextView) view.findViewById(R.id.tv_phone_paner);
				ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				iv_delete.setTag(Utils.seletedPartnerList.get(i).id);
				tv_name_paner.setText(Utils.seletedPartnerList.get(i).mPartnerName);
				tv_phone_paner.setText("打球人手机号：" + Utils.seletedPartnerList.get(i).mPartnerPhone);
				// Deletes by player id: the first match is removed from both the list and the row
				// container at the same index, then the order is re-quoted.
				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = (Integer) v.getTag();
						for (int j = 0; j < Utils.seletedPartnerList.size(); j++) {
							if (Utils.seletedPartnerList.get(j).id == id) {
								Utils.seletedPartnerList.remove(j);
								ll_addPlayer.removeViewAt(j);
								// The hint to add players returns once the list is empty.
								if (Utils.seletedPartnerList.size() == 0) {
									tv_warming.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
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
		// The selected players are shared statically, so they are cleared when the screen finishes
		// and cannot carry over into the next booking; a rotation keeps them.
		if (isFinishing()) Utils.seletedPartnerList.clear();
		// Dismisses a still-open progress dialog so that its window does not outlive the activity.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Real cost rounded up to a whole amount; -1 while a quote is pending and 0 when nothing is
	 * payable.
	 */
	private int tv_real_cost_showmoney;
	private RadioButton rb_ziti;
	/**
	 * Pickup contact from the intent, saved across recreation.
	 */
	private String xlAddress;
	private String xlPhone;
	private String xlName;



	/**
	 * Checks whether coupons exist for this tee time. User keys, club, course and identifier go
	 * into a JSON object, which is encrypted, URL-encoded and posted as the result field.
	 */
	private void initLeTicketData() {
		RequestParams params =new RequestParams(); 
		Utils.UserInfo  userInfo = Utils.GetUserInfo();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("encryptedGolferId", userInfo.encryptedGolferId);
			jsonObject.put("apiKey", userInfo.apiKey);
			jsonObject.put("clubid", cid);
			jsonObject.put("courseid", crid);
			jsonObject.put("identifier", id);
			jsonObject.put("localeId", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// CryptoUtil.encrypt's output is URL-encoded before it becomes the body parameter.
		params.addBodyParameter("result", URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString())));
		getDataFromNet(params);
		
	}

	/**
	 * Posts to NetWork.USE_LETICKET with xUtils. A failure only shows a toast; a success parses
	 * the list and updates the coupon hint.
	 */
	private void getDataFromNet(RequestParams params) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		String url = NetWork.USE_LETICKET;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(FillingOrderActivityNew.this, "网络超时", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("leTicketUse", "jin---"+responseInfo.result);
				parseJson(responseInfo.result);
				initDataFromJson();
			}
		});	
	}

	/**
	 * Keeps the response's msg list in ticketinfos.
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		TicketCenterInfo fromJson = gson.fromJson(json, TicketCenterInfo.class);
		ticketinfos = fromJson.msg;
	}

	/**
	 * An empty list hides the hint, and any coupon shows "有券可用".
	 */
	protected void initDataFromJson() {
		if (ticketinfos.isEmpty()) {
			tv_ishasticket.setVisibility(View.GONE);
		}else {
			tv_ishasticket.setVisibility(View.VISIBLE);
			tv_ishasticket.setText("有券可用");
		}

	}

	/**
	 * Dismisses the tracked progress dialog, if any, and forgets it.
	 */
	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	/**
	 * Loads the user's saved address. The first entry of the msg array is shown and becomes the
	 * shipping name and phone; an empty object or a parse error shows the add-address prompt
	 * instead, and submit_order then blocks an express order.
	 */
	private void QueryGolferAddress(){
		NetWork.NetWorkQueryGolferAddressTask task =new NetWork.NetWorkQueryGolferAddressTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				shenqingguo=true;
				if (pDialog!=null) {
					pDialog.dismiss();
					pDialog=null;
				}
				if (task.mCode==1) {
					String jsonResult = Utils.infoString;
					AddressInfo addressInfo = new AddressInfo();
					try {
						JSONObject msgJsonObject = new JSONObject(jsonResult).getJSONArray("msg").getJSONObject(0);
						// An empty object "{}" means there is no saved address.
						if (msgJsonObject==null||msgJsonObject.toString().equals("{}")) {
							tv_addaddress.setVisibility(View.VISIBLE);
							rl_address_info.setVisibility(View.GONE);
						}else {
							tv_addaddress.setVisibility(View.GONE);
							rl_address_info.setVisibility(View.VISIBLE);
							addressInfo.userName = msgJsonObject.getString("userName");
							addressInfo.phone = msgJsonObject.getString("phone");
							addressInfo.fullAddress = msgJsonObject.getString("fullAddress");
							tv_address_name.setText(addressInfo.userName);
							tv_address_phone.setText(addressInfo.phone);
							tv_address_totalAddress.setText(addressInfo.fullAddress);
							shippingName = addressInfo.userName;
							shippingPhone = addressInfo.phone;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tv_addaddress.setVisibility(View.VISIBLE);
						rl_address_info.setVisibility(View.GONE);
					}finally{
						// Clears the shared response string in every case, so a later parse cannot
						// read this address.
						Utils.infoString = "";
					}
				}else if (task.mCode==0) {
					error=task.error;
					CustomToast.showToast(FillingOrderActivityNew.this, error, 1000);
				}else if (task.mCode==-2) {
					CustomToast.showToast(FillingOrderActivityNew.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId=userInfo.encryptedGolferId;
		task.apiKey=userInfo.apiKey;
		task.execute();
	}
	
	/**
	 * Back always opens the exit confirmation. The method returns false for every key and does not
	 * call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showEnsureExitDialog();
		}
		return false;
	}

	/**
	 * Shown after an unsuccessful payment result and not cancellable. Leaving goes to
	 * MainTabActivity; continuing calls toPay again, which requests a fresh sign for the same
	 * bookId.
	 */
	private void showExitDialog() {
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle("提示").setMessage("付款尚未完成，是否要退出支付？")
		.setPositiveButton("退出支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(FillingOrderActivityNew.this,MainTabActivity.class));
				finish();
			}
		}).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				toPay();
			}
		});
		buider.setCancelable(false);
		buider.show();
	}
	
	
	/**
	 * Confirms leaving the form. Confirm finishes the activity and cancel closes the dialog; back
	 * and outside taps cannot dismiss it.
	 */
	private void showEnsureExitDialog() {
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle("提示").setMessage("订单尚未完成，是否要退出？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});
		buider.setCancelable(false);
		buider.show();
	}
	
	/**
	 * WeChat counts as usable only when its app is installed and supports the API; otherwise a
	 * toast explains and false is returned.
	 */
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			CustomToast.showToast(context, "微信客户端未安装，无法支付", 1000);
		}
		return sIsWXAppInstalledAndSupported;
	}
	
	/**
	 * Zeroes the shared credit and point values, then refreshes the user profile; on success the
	 * balance row shows only for a nonzero credit.
	 */
	private void RefreshUserInfo() {
		Utils.credit = 0;
		Utils.point = 0;
		NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
		jifenTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					// The balance views are looked up again before use.
					ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
					tv_yue = (TextView) findViewById(R.id.tv_yue);
					tv_yueName = (TextView) findViewById(R.id.tv_yueName);
					if (Utils.GetUserInfo().credit != 0) {
						ll_yue.setVisibility(View.VISIBLE);
						tv_yue.setText("￥" + Utils.GetUserInfo().credit);
					} else {
						ll_yue.setVisibility(View.GONE);
					}
					
				}
			}
		});

		Utils.UserInfo userInfo = Utils.GetUserInfo();
		jifenTask.gid = userInfo.encryptedGolferId;
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.phoneNumber = userInfo.phone;
		jifenTask.alias = userInfo.alias;
		jifenTask.sex = userInfo.sex;
		jifenTask.execute();

	}
	
	/**
	 * Resets the price area to zero after a rejected quote, hides the bonus rows and shows the
	 * price text instead of the spinner.
	 */
	private void initStartOrder(){
		view_give_point.setVisibility(View.GONE);
		rl_give_point.setVisibility(View.GONE);
		view_give_money.setVisibility(View.GONE);
		rl_give_money.setVisibility(View.GONE);
		tv_total_cost.setText("￥0");
		tv_one_cost.setText("￥0" + "*" + Utils.seletedPartnerList.size() + "人");
		// Multiplying the player count by 0 always gives 0, so the subtotal reads ￥0.
		tv_qiuchang_cost.setText("￥" + Utils.seletedPartnerList.size()*0);
		tv_real_cost.setText("￥0");
		btn_realcoast.setText("￥0");
		pb_coast.setVisibility(View.GONE);
		btn_realcoast.setVisibility(View.VISIBLE);
	}


}
