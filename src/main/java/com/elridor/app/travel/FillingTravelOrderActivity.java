/*
 * Runs the booking form for a travel package. It reads the package details from the launching
 * intent or a saved bundle, requires a logged-in user, and builds the form. Whenever the players,
 * the credit switch, the hole choice or a coupon changes, initOrderData sends a price check and
 * initOrderInfo redraws the cost breakdown from the PaymentInfo held by Utils. Submitting passes
 * through submit_order's checks and the ZiDingYiDialog confirmation to ConfirmOrderData, which
 * either finishes at once or hands off to toPay and payWay for Alipay or WeChat. Payment results
 * return to mHandler, and the chosen players live in the static Utils.seletedPartnerList.
 */
package com.elridor.app.travel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elridor.app.AppendpartnerActivity;
import com.elridor.app.BaseActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.PaySuccessActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.app.beans.TicketCenterInfoNew;
import com.elridor.app.setProductClick2;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.SwitchButton;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillingTravelOrderActivity extends BaseActivity implements
		View.OnClickListener,setProductClick2 {
	private TextView tv_time, tv_total_cost, tv_qiuchang_cost, tv_one_cost,
			tv_real_cost;
	private TextView btn_realcoast;
	private Button bt_recommit;
	protected double cash;
	private int ledouNum=0;
	private DisplayImageOptions oPtions;
	private ScrollView sv_order;
	private LinearLayout ll_yue;
	private TextView tv_yue,tv_warming;
	private TextView tv_yueName,tv_accept_title;
	private SwitchButton sv_chebox;
	private ProgressBar pb_coast;
	private RelativeLayout rl_coast;
	private LinearLayout ll_summit;
	private String tempShow;
	private RadioGroup rg_peisong;
	
	private String acceptUrl,acceptTitle;
	
	/**
	 * Added to each hole price before the price is shown on the hole buttons in initView; it also
	 * decides whether a zero price still gets a button.
	 */
	private int money=0;
	
	private RelativeLayout rl_danfangcha;
	private TextView tv_danfangcha_cost;
	private View view_danfangcha;
	
	private ImageView iv_select_date;
	
	private TextView tv_addaddress;
	private RelativeLayout rl_address_info,rl_add_leticket;
	private LinearLayout ll_addPlayer,ll_peisong_Select, ll_product_info;
	private TextView tv_address_name,tv_address_phone,tv_address_totalAddress;
	private LinearLayout ll_result;
	/**
	 * These pricing fields are filled from Utils.getPaymentInfo(): initOrderInfo fills them after
	 * each price check, and ConfirmOrderData fills them after the booking is placed. They drive
	 * the breakdown rows and the amount shown in the confirmation dialog.
	 */
	private double realCost;
	private String bookId;
	private int totalCost;
	private int discount;
	private int addPoint;
	private double couponCost;	//优惠使用的金额
	private double cashBack;
	private int creditUsed;
	private double upfrontCost;
	private TicketCenterInfo ticketCenterInfo;
	private List<TicketCenterInfo.Msg> ticketinfos;
	/**
	 * Places still open on the package. The smaller of this and maxPlayNum caps the player count,
	 * both in the hint text and in the slot extra sent to the player picker.
	 */
	private int leftPlayNum;
	private EditText et_phonesNum;
	InputMethodManager imm;
	private RadioButton rb_weixing, rb_more_name_zhifu;
	private ImageView iv_delete;
	private ImageView iv_ticket_delete;

	private String xlName,xlPhone,xlAddress;
	private TextView tv_ziti_name,tv_ziti_phone,tv_ziti_address;
	private int singleCost;
	private String singleNote;
	private String travelDate;
	private RelativeLayout rl_hole;
	private View view_hole;
	private TextView tv_num_player;
	
	private String cid;
	private String crid;
	private int eighteenPrice;
	private int ninePrice;
	private String encryptedId;
	private Boolean isSpeciaOffersCome;
	private String priceNotContain;
	private String pubInfo;
	private int paymentType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// State restored from a bundle takes priority over the launching intent. getSaveData
		// restores fewer fields than the intent supplies: timeorder keeps its default after a
		// restore.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {

			// On a first launch every package detail comes from extras. A missing int extra falls
			// back to 0, and with maxPlayNum at 0 initView leaves the player-count hint at its
			// layout text.
			Intent intent = getIntent();

			encryptedTravelId = intent.getStringExtra("encryptedTravelId");
			timeorder = intent.getStringExtra("timeorder");
			pubInfo = intent.getStringExtra("pubInfo");

			maxPlayNum = intent.getIntExtra("maxPlayNum", 0);
			minPlayNum=intent.getIntExtra("minPlayNum", 0);
			leftPlayNum=intent.getIntExtra("leftPlayNum", 0);
			priceContain = intent.getStringExtra("priceContain");
			timeorder = intent.getStringExtra("timeorder");
			clubName = intent.getStringExtra("clubName");
			
			isSingle = intent.getBooleanExtra("isSingle",false);
			singleCost = intent.getIntExtra("singleCost", 0);
			singleNote = intent.getStringExtra("singleNote");
			
			travelDate = intent.getStringExtra("travelDate");
			
			acceptUrl = intent.getStringExtra("acceptUrl");
			acceptTitle = intent.getStringExtra("acceptTitle");

		}
		
		// A guest is finished before any layout is set, so initView, the coupon query and every
		// listener are skipped.
		if (!isLogin()) {
			finish();
		} else {
			// The title feature has to be requested before setContentView, or the platform throws
			// when the window is already set up.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_fillorder_new);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

			// Runs after api is created because the click handlers bound here call
			// isWXAppInstalledAndSupported and payWay, and both of those use api.
			initView();
			// The terms link label and the page it opens both come from the intent or the saved
			// state, so they stay in step after a restore.
			tv_accept_title.setText(acceptTitle);
			tv_accept_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.gotoWebViewActivity(FillingTravelOrderActivity.this, acceptUrl, acceptTitle);
				}
			});
			
			// Fills the coupon count badge on first show. Prices are requested only once at least
			// one player is selected, from onResume or from the player and coupon handlers.
			QueryLeTicket();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any progress dialog that is still showing when the screen comes back to the
		// front, so a stale spinner never covers the form.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		
		// Re-prices on every resume while players are selected, so coming back from the player
		// picker or the coupon screen refreshes the totals. Once ConfirmOrderData has placed the
		// booking, succeseSubiMit stops this, so the figures of the placed order are not
		// overwritten.
		if(Utils.seletedPartnerList.size()>0&&!succeseSubiMit) {
			initOrderData();
		}
		
		// Runs on every resume, so the balance row always reflects the latest credit value from
		// the server.
		RefreshUserInfo();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already read the same bundle and drawn the views, so it only
		// sets the same fields again; labels already set from them are not refreshed.
		super.onRestoreInstanceState(savedInstanceState);

		/**
		 * 与onCreate中的处理一样
		 */
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Mirrors the keys written in onSaveInstanceState. A missing int key falls back to 0, a
	 * missing boolean to false and a missing string to null.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		encryptedTravelId = savedInstanceState.getString("encryptedTravelId");
		clubName = savedInstanceState.getString("clubName");
		maxPlayNum = savedInstanceState.getInt("maxPlayNum",0);
		minPlayNum = savedInstanceState.getInt("minPlayNum",0);
		leftPlayNum = savedInstanceState.getInt("leftPlayNum",0);
		priceContain = savedInstanceState.getString("priceContain");
		pubInfo = savedInstanceState.getString("pubInfo");
		isSingle = savedInstanceState.getBoolean("isSingle");
		singleCost = savedInstanceState.getInt("singleCost");
		singleNote = savedInstanceState.getString("singleNote");
		travelDate = savedInstanceState.getString("travelDate");
		
		acceptUrl = savedInstanceState.getString("acceptUrl");
		acceptTitle = savedInstanceState.getString("acceptTitle");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Every key written here is read back under the same name by getSaveData. If one side
		// renames a key, that value silently restores as null, 0 or false. Writing a key a second
		// time keeps only the last value.
		super.onSaveInstanceState(outState);
		outState.putString("encryptedTravelId", encryptedTravelId);
		outState.putString("clubName", clubName);
		outState.putInt("maxPlayNum", maxPlayNum);
		outState.putString("priceContain", priceContain);
		outState.putString("pubInfo", pubInfo);

		outState.putInt("maxPlayNum", maxPlayNum);
		outState.putString("priceContain", priceContain);
		outState.putString("pubInfo", pubInfo);
		outState.putInt("singleCost", singleCost);
		outState.putInt("minPlayNum", minPlayNum);
		outState.putInt("leftPlayNum", leftPlayNum);
		outState.putBoolean("isSingle", isSingle);
		outState.putString("singleNote", singleNote);
		outState.putString("travelDate", travelDate);
		
		outState.putString("acceptUrl", acceptUrl);
		outState.putString("acceptTitle", acceptTitle);
	}
	
	/**
	 * Builds one styled string: the first part (a price) at 46/3 dp, about 15.3 dp, and the second
	 * part (its unit) at 10 dp. For example, "￥800" followed by "/18洞" gives size spans over
	 * characters 0 to 4 and 4 to 8. Both arguments must be non-null, because their lengths are
	 * read.
	 */
	public SpannableStringBuilder fromTextSmallCourseList(String one, String two) {
		SpannableStringBuilder word3 = new SpannableStringBuilder();
		int start = 0;
		int end = one.length();
		word3.append(one);
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(FillingTravelOrderActivity.this, 46/3f)),
				start, end, 0);
		word3.append(two);
		start = end;
		end += two.length();
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(FillingTravelOrderActivity.this, 10)), start,
				end, 0);
		return word3;
	}

	// 将费用编号列表转换成费用名称
	private String formPriceInclud(String costAttributes) {
		// Each known code appends its label followed by " ,", and any unknown code appends a
		// single space; the final character is then removed. For example, "10001,10002" gives
		// "球童使用费 ,球车费 ". An empty input splits into one empty string, whose space is removed,
		// which gives "". A null input throws.
		String[] split = costAttributes.split(",");
		String s;
		if (split != null && split.length > 0) {
			StringBuilder builder = new StringBuilder("");
			for (int i = 0; i < split.length; i++) {
				String s1 = split[i];
				if (split[i].equals("10001")) {
					builder.append("球童使用费 ,");
				} else if (split[i].equals("10002")) {
					builder.append("球车费 ,");
				} else if (split[i].equals("10003")) {
					builder.append("推车费 ,");
				} else if (split[i].equals("10004")) {
					builder.append("练习场用球费 ,");
				} else if (split[i].equals("10005")) {
					builder.append("包含GPS ,");
				} else if (split[i].equals("10006")) {
					builder.append("更衣柜费  ,");
				} else if (split[i].equals("10007")) {
					builder.append("早餐费 ,");
				} else if (split[i].equals("10008")) {
					builder.append("午餐费 ,");
				} else if (split[i].equals("10009")) {
					builder.append("晚餐费 ,");
				} else if (split[i].equals("10010")) {
					builder.append("饮料费 ,");
				} else if (split[i].equals("10011")) {
					builder.append("税费 ,");
				} else if (split[i].equals("10012")) {
					builder.append("果岭费 ,");
				} else if (split[i].equals("10020")) {
					builder.append("晚宴费 ,");
				} else if (split[i].equals("10021")) {
					builder.append("能量包 ,");
				} else if (split[i].equals("10022")) {
					builder.append("奖品 ,");
				} else {
					builder.append(" ");
				}
			}
			builder.deleteCharAt(builder.length() - 1);
			s = builder.toString();
		} else {
			s = "";
		}
		return s;
	}

	private View view_give_money;
	private View view_give_point;
	private TextView tv_give_money;
	private TextView tv_give_point;
	private TextView tv_ledou_used;
	
	private LinearLayout ll_usePromo,ll_useleTicket;
	private RelativeLayout rl_item_ledouhuan,rl_item_jiajiagou;
	private TextView tv_ishasticket,tv_useProcode;
	
	private View view_fenge_ledouhuan,view_fenge_jiajiagou;
	
	private ImageView iv_phone;
	private TextView tv_title,tv_addticket;
	private ImageView iv_back;
	private RadioGroup rg_zhifu;
	private TextView tv_payway_info,tv_payway;
	private Double tv_real_cost_showmoney;
	private TextView tv_addmoney4pay;
	
	private RelativeLayout rl_give_money,rl_give_point;
	
	/**
	 * Binds every view that later methods write to. onCreate calls it right after setContentView,
	 * and it must run before initOrderData, initOrderInfo or onActivityResult touch these fields.
	 */
	private void initView() {
		
		RadioButton rb_more_name_yinlian=(RadioButton)findViewById(R.id.rb_more_name_yinlian);
		rb_more_name_yinlian.setOnClickListener(this);
		
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		
		pb_coast = (ProgressBar) findViewById(R.id.pb_coast);
		
		//套餐
		RelativeLayout rl_daqiuzongjia = (RelativeLayout) findViewById(R.id.rl_daqiuzongjia);
		// Hides the per-round total row and renames the shared labels for a package booking:
		// package total, package unit price, booking info and departure time.
		rl_daqiuzongjia.setVisibility(View.GONE);
		View view_daqiuzongjia = findViewById(R.id.view_daqiuzongjia);
		view_daqiuzongjia.setVisibility(View.GONE);
		TextView tv_dingdanzongjia = (TextView) findViewById(R.id.tv_dingdanzongjia);
		tv_dingdanzongjia.setText("套餐总价");
		TextView tv_daqiudanjia = (TextView) findViewById(R.id.tv_daqiudanjia);
		tv_daqiudanjia.setText("套餐单价");
		LinearLayout ll_travel_xuzhi = (LinearLayout) findViewById(R.id.ll_travel_xuzhi);
		ll_travel_xuzhi.setVisibility(View.VISIBLE);
		TextView tv_mes = (TextView) findViewById(R.id.tv_mes);
		tv_mes.setText("预订信息");
		TextView tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_starttime.setText("出发时间");
		
		rl_danfangcha = (RelativeLayout) findViewById(R.id.rl_danfangcha);
		tv_danfangcha_cost = (TextView) findViewById(R.id.tv_danfangcha_cost);
		view_danfangcha = findViewById(R.id.view_danfangcha);
		
		tv_warming = (TextView) findViewById(R.id.tv_warming);
		
		iv_select_date = (ImageView) findViewById(R.id.iv_select_date);
		
		view_hole = findViewById(R.id.view_hole);
		rl_hole = (RelativeLayout) findViewById(R.id.rl_hole);
		
		tv_ziti_name = (TextView) findViewById(R.id.tv_ziti_name);
		tv_ziti_phone = (TextView) findViewById(R.id.tv_ziti_phone);
		tv_ziti_address = (TextView) findViewById(R.id.tv_ziti_address);
		
		tv_ziti_name.setText(xlName);
		tv_ziti_phone.setText(xlPhone);
		tv_ziti_address.setText(xlAddress);
		
		tv_bt = (TextView) findViewById(R.id.tv_bt);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_yueName = (TextView) findViewById(R.id.tv_yueName);
		sv_chebox = (SwitchButton) findViewById(R.id.sv_chebox);
		// Turning the switch on or off recolors the balance row, flips bUseCredits and re-prices,
		// so the server reports how much credit is applied to this order. Each toggle sends a new
		// request, even while an earlier one is still running.
		sv_chebox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							tv_yue.setTextColor(getResources().getColor(
									R.color.yellow));
							tv_yueName.setTextColor(getResources().getColor(
									R.color.yellow));
							
							bUseCredits=true;
							tv_bt.setText("使用");
							tv_bt.setTextColor(getResources().getColor(R.color.green));
						} else {
							
							bUseCredits=false;
							tv_yue.setTextColor(getResources().getColor(
									R.color.textcolor_dan));
							tv_yueName.setTextColor(getResources().getColor(
									R.color.textcolor_dan));
							tv_bt.setText("未使用");
							tv_bt.setTextColor(getResources().getColor(R.color.gray_dan));
						}
						
						initOrderData();
					}
				});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_eighteen_hole = (TextView) findViewById(R.id.tv_eighteen_hole);
		tv_nine_hole = (TextView) findViewById(R.id.tv_nine_hole);
		
		tv_num_player = (TextView) findViewById(R.id.tv_num_player);
		ll_usePromo=(LinearLayout) findViewById(R.id.ll_usePromo);
		ll_usePromo.setVisibility(View.GONE);
		
		tv_useProcode=(TextView) findViewById(R.id.tv_useProcode);
		iv_delete=(ImageView) findViewById(R.id.iv_delete);
		
		// The hint uses the smaller of maxPlayNum and leftPlayNum. For example, min 2, max 4 and
		// left 3 gives "at least 2, at most 3", while min 3, max 4 and left 3 gives "only 3". When
		// maxPlayNum is below 1, the layout's own text stays.
		if(maxPlayNum>=1) {
			if (maxPlayNum > leftPlayNum) {
				tv_num_player.setText("填写打球人（最少"+minPlayNum+"人，最多" + leftPlayNum + "人）");
				
				if(minPlayNum==leftPlayNum) {
					tv_num_player.setText("填写打球人（只能"+minPlayNum+"人）");
				}
				
			} else {
				tv_num_player.setText("填写打球人（最少"+minPlayNum+"人，最多" + maxPlayNum + "人）");
				
				if(minPlayNum==maxPlayNum) {
					tv_num_player.setText("填写打球人（只能"+minPlayNum+"人）");
				}
				
			}
		}
		
		// holeType 1 selects the 18-hole price and 2 selects the 9-hole price. When both prices
		// exist, 18 holes is preselected. When neither exists, the hole row and its divider are
		// hidden and holeType stays 0.
		if(eighteenPrice!=0&&ninePrice!=0) {
			holeType=1;
			
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥"+(eighteenPrice+money), "/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
			
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setText(fromTextSmallCourseList("￥"+(ninePrice+money), "/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		} else if(eighteenPrice!=0) {
			holeType=1;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥"+(eighteenPrice+money), "/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		} else if(ninePrice!=0) {
			holeType=2;
			tv_nine_hole.setText(fromTextSmallCourseList("￥"+(ninePrice+money), "/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
		} else {
			view_hole.setVisibility(View.GONE);
			rl_hole.setVisibility(View.GONE);
		}
		
		// When money is non-zero, a zero hole price still shows its button, priced at money alone.
		// The 18-hole button is then also selected, as in the branches above.
		if(money!=0&&eighteenPrice==0) {
			holeType=1;
			tv_eighteen_hole.setText(fromTextSmallCourseList("￥"+(eighteenPrice+money), "/18洞"));
			tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eighteen_hole.setVisibility(View.VISIBLE);
			tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
		}
		
		if(money!=0&&ninePrice==0) {
			tv_nine_hole.setVisibility(View.VISIBLE);
			tv_nine_hole.setText(fromTextSmallCourseList("￥"+(ninePrice+money), "/9洞"));
			tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
		}
		
		// Clicking a hole button reaches onClick, which moves the selected background and text
		// colors and then calls initOrderData.
		tv_eighteen_hole.setOnClickListener(this);
		tv_nine_hole.setOnClickListener(this);
		
		tv_title.setText(getResources().getString(R.string.title_fillOrder));
		tv_courseName.setText(clubName);
		tv_time.setText(""+travelDate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		et_phonesNum = (EditText) findViewById(R.id.et_phonesNum);
		
		// Prefills the contact phone from the stored profile when it has one, and moves the cursor
		// to the end of the text.
		if(!TextUtils.isEmpty(Utils.GetUserInfo().phone)) {
			et_phonesNum.setText(Utils.GetUserInfo().phone);
		}
		et_phonesNum.setSelection(et_phonesNum.length());
		
		bt_summit = (Button) findViewById(R.id.bt_summit);
		rl_coast = (RelativeLayout) findViewById(R.id.rl_coast);
		ll_summit = (LinearLayout) findViewById(R.id.ll_summit);

		ll_addPlayer = (LinearLayout) findViewById(R.id.ll_addPlayer);

		// The submit button, its container and the cost row all lead to the same submit_order
		// path, after the WeChat check in onClick.
		iv_back.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		ll_summit.setOnClickListener(this);
		tv_warming.setOnClickListener(this);

		rl_coast.setOnClickListener(this);//总价布局的点击事件监听

		rl_add_leticket = (RelativeLayout) findViewById(R.id.rl_add_leticket);
		tv_addticket = (TextView) findViewById(R.id.tv_addticket);
		tv_ishasticket=(TextView) findViewById(R.id.tv_ishasticket);
		ll_useleTicket=(LinearLayout) findViewById(R.id.ll_useleTicket);
		ll_ticket_result=(RelativeLayout) findViewById(R.id.rl_ticket_result);
		tv_useTicket=(TextView) findViewById(R.id.tv_useTicket);
		iv_ticket_delete=(ImageView) findViewById(R.id.iv_ticket_delete);

		// Opens LeTicketUse under request code 1. Result code 1 (a coupon) and result code 2 (a
		// promo code) are handled in onActivityResult.
		ll_useleTicket.setOnClickListener(this);

		bt_recommit = (Button) findViewById(R.id.bt_recommit);
		bt_recommit.setOnClickListener(this);

		tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
		tv_qiuchang_cost = (TextView) findViewById(R.id.tv_qiuchang_cost);
		tv_one_cost = (TextView) findViewById(R.id.tv_one_cost);
		tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);
		btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
		
		rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);
		rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);
		
		tv_addaddress=(TextView) findViewById(R.id.tv_addaddress);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);
		rl_address_info = (RelativeLayout) findViewById(R.id.rl_address_info);
		
		tv_addmoney4pay=(TextView) findViewById(R.id.tv_addmoney4pay);
		tv_ledou_used=(TextView) findViewById(R.id.tv_ledou_used);
		rl_item_ledouhuan=(RelativeLayout) findViewById(R.id.rl_item_ledouhuan);
		rl_item_jiajiagou=(RelativeLayout) findViewById(R.id.rl_item_jiajiagou);
				
		view_fenge_ledouhuan=findViewById(R.id.view_fenge_ledouhuan);
		view_fenge_jiajiagou=findViewById(R.id.view_fenge_jiajiagou);
		
		rg_zhifu = (RadioGroup) findViewById(R.id.rg_zhifu);
		
		tv_payway_info = (TextView) findViewById(R.id.tv_payway_info);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		
		//配送方式相关的
		ll_peisong_Select = (LinearLayout) findViewById(R.id.ll_peisong_Select);
		ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);
		
		rl_give_money = (RelativeLayout) findViewById(R.id.rl_give_money);
		view_give_money = findViewById(R.id.view_give_money);
		tv_give_money = (TextView) findViewById(R.id.tv_give_money);
		tv_give_point = (TextView) findViewById(R.id.tv_give_point);
		rl_give_point = (RelativeLayout) findViewById(R.id.rl_give_point);
		view_give_point = findViewById(R.id.view_give_point);
		
		
		rg_peisong = (RadioGroup) findViewById(R.id.rg_peisong);
		
		// submit_order scrolls this view to the contact and player area, or to the bottom, when a
		// check fails.
		sv_order = (ScrollView) findViewById(R.id.sv_order);
		
	}

	@Override
	public void onClick(View v) {
		// One switch handles every view whose listener is this activity. A view id without a case
		// falls to default and does nothing.
		switch (v.getId()) {
		case R.id.bt_recommit:
			// This button places the booking directly through ConfirmOrderData, without the
			// confirmation dialog, but it still needs one payment method to be checked.
			if(rb_weixing.isChecked()||rb_more_name_zhifu.isChecked()) {
				ConfirmOrderData();
			} else {
				CustomToast.showToast(FillingTravelOrderActivity.this, "请选择一种支付方式", 1000);
			}
		

			break;
		case R.id.iv_back:
			showEnsureExitDialog();
			break;
		case R.id.rl_kuaidi:
			// Request code 11 makes onActivityResult reload the saved address whatever the result
			// code is.
			Intent intent_addAddress = new Intent(getApplicationContext(),AddressActivity.class);
			startActivityForResult(intent_addAddress, 11);
			break;
		case R.id.rl_coast:
			// For WeChat, the install check runs first and shows a toast when the app is missing
			// or unsupported, and submit_order is then skipped. Any other state, including no
			// choice at all, goes straight to submit_order, which reports a missing choice itself.
			if(rb_weixing.isChecked()) {
				if(isWXAppInstalledAndSupported(this, api)) {
					submit_order();
				}
			} 
			
			else {
				submit_order();
			}
			break;
		case R.id.bt_summit:
			if(rb_weixing.isChecked()) {
				if(isWXAppInstalledAndSupported(this, api)) {
					submit_order();
				}
			} 
			
			else {
				submit_order();
			}
			
			break;
		case R.id.tv_eighteen_hole:
			// Only the visual selection and holeType change here. The price is then fetched again
			// through initOrderData.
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
		case R.id.tv_warming:
			MobclickAgent.onEvent(this, "dianjitianxiedingdanzhongdetianjiaqiuyou");
			Intent intent = new Intent(this, AppendpartnerActivity.class);
			intent.putExtra("isFillingOreder", true);
			intent.putExtra("activityStr", "travel");
			
			// slot is the smaller of the package maximum and the remaining places. For example,
			// max 4 and left 2 sends 2. The picker returns under request code 10, which
			// onActivityResult handles in its player-list branch.
			if(maxPlayNum>leftPlayNum) {
				intent.putExtra("slot",leftPlayNum );
			} else {
				intent.putExtra("slot",maxPlayNum );
			}
			
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_useLedou:
			showInputLedouDialog();
			break;
		case R.id.ll_useleTicket:
			Intent intent_addticketIntent = new Intent(getApplicationContext(),LeTicketUse.class);
			// Sends the screen type, the package id and the date to LeTicketUse. Its answer
			// arrives in onActivityResult under request code 1.
			intent_addticketIntent.putExtra("activityString", "travel");
			intent_addticketIntent.putExtra("travelDate", travelDate);
			intent_addticketIntent.putExtra("encryptedTravelId", encryptedTravelId);
			startActivityForResult(intent_addticketIntent, 1);
			break;
		case R.id.iv_phone:
			Utils.phone(FillingTravelOrderActivity.this, Utils.phoneNum);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order: a contact phone is present, at least one player is selected, a payment
	 * method is chosen or nothing is due, and the phone format is valid. The first failure scrolls
	 * and shows a toast. Only a full pass opens the ZiDingYiDialog confirmation.
	 */
	private void submit_order() {
		if(TextUtils.isEmpty(et_phonesNum.getText().toString())) {
			sv_order.scrollTo(0, tv_warming.getTop());
			CustomToast.showToast(this, "请先填写联系人电话", 2000);
		} else {
			MobclickAgent.onEvent(UIUtils.getContext(),"tk_travel_pay");
			
			// Utils.clearPaymentInfo runs before the player and payment checks, so it runs even
			// when one of those checks fails.
			Utils.clearPaymentInfo();
			if(Utils.seletedPartnerList.size()==0) {
				sv_order.scrollTo(0, (tv_warming.getTop()-100));
				
				CustomToast.showToast(this, getResources().getString(R.string.notChoosePartner), 2000);
			} else if(rb_weixing.isChecked()||rb_more_name_zhifu.isChecked()||tv_real_cost_showmoney==0) {
				// The format check uses the trimmed text, while the empty check at the top uses
				// the raw text.
				if (Utils.isPhoneNumberValid(et_phonesNum.getText().toString().trim())) {
					
					//弹出确认下单时的dialog
					MobclickAgent.onEvent(this, "dianjitijiaodingdan");
					
					ZiDingYiDialog dialog = new ZiDingYiDialog(FillingTravelOrderActivity.this);
					dialog.show();
				} else {
					CustomToast.showToast(FillingTravelOrderActivity.this,
							getResources().getString(R.string.notLinkerPhone), 2000);
				}
			} else {
				sv_order.fullScroll(View.FOCUS_DOWN);
				CustomToast.showToast(this, "请选择一种支付方式", 2000);
			}
		}
	}
	


	EditText editText;
	EditText editText2;
	
	private EditText editText3;
	/**
	 * Shows an AlertDialog with one EditText asking for a bean count. The positive button is
	 * labelled cancel and only dismisses the dialog; the neutral button is the confirm action.
	 */
	private void showInputLedouDialog() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editText3 = new EditText(this); 
		editText3.requestFocus();
		editText3.setFocusable(true);
		imm.showSoftInputFromInputMethod(editText3.getWindowToken(), 0);
		
		AlertDialog.Builder buider=new AlertDialog.Builder(this).setTitle("请输入你想使用的乐豆数，你现在有"+Utils.point+"乐豆").setView(editText3).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				imm.hideSoftInputFromWindow(editText3.getWindowToken(), 0);
				String title = editText3.getText().toString();
				
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text, which
				// gets the same toast as a number below 1. For example, "0" or "-5" gets the
				// "greater than 0" toast, and 50 with Utils.point at 30 gets the "not enough
				// beans" toast. Every value that parses is stored in ledouNum, even when a toast
				// follows.
				try {
					ledouNum=Integer.valueOf(title);
					if(ledouNum>Utils.point) {
						CustomToast.showToast(FillingTravelOrderActivity.this, "您没有那么多乐豆哦~", 2000);
					} else if(ledouNum<=0) {
						CustomToast.showToast(FillingTravelOrderActivity.this, "请输入一个大于0的整数~", 2000);
					}
				} catch (Exception e) {
					CustomToast.showToast(FillingTravelOrderActivity.this, "请输入一个大于0的整数~", 2000);
				}
			}
		});
		
		buider.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==11)
			QueryGolferAddress();
		
		// data is read without a null check, so this branch relies on LeTicketUse returning an
		// intent together with result 1.
		if (resultCode == 1&&requestCode==1) {
			data.getStringExtra("cost");
			encryptedId=data.getStringExtra("encryptedId");
			recordEncryptId=data.getStringExtra("recordEncryptId");
			
			// The coupon delete icon clears the coupon ids and the promo code, brings back the
			// add-coupon row and re-prices. Its listener is attached only once a coupon has come
			// back.
			iv_ticket_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rl_add_leticket.setVisibility(View.VISIBLE);
					ll_ticket_result.setVisibility(View.GONE);
					encryptedId="";
					recordEncryptId="";
					promotes="";
					
					initOrderData();
				}
			});
			// Re-prices with the new recordEncryptId, which initOrderData sends as couponRecordId.
			initOrderData();
		}
		
		// A promo code replaces the coupon row with the promo row. No price check is started here;
		// onResume, which follows this callback, re-prices when players are selected.
		if(resultCode==2&&requestCode==1) {
			promotes=data.getStringExtra("promotes");
			ll_useleTicket.setVisibility(View.GONE);
			ll_usePromo.setVisibility(View.VISIBLE);
			tv_useProcode.setText("使用优惠码："+promotes);
			
			iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the promo code also empties the coupon ids, brings back the coupon
					// row and reloads its count badge through QueryLeTicket.
					encryptedId="";
					recordEncryptId="";
					promotes="";
					
					ll_useleTicket.setVisibility(View.VISIBLE);
					ll_usePromo.setVisibility(View.GONE);
					
					QueryLeTicket();
					
				}
			});
		}
		
		if (resultCode == RESULT_OK&&requestCode==888) {
			// Passes RESULT_OK up to this screen's own caller and closes, so the player-row
			// rebuild below is skipped.
			setResult(RESULT_OK);
			finish();
		} else {
			// Rows are rebuilt from scratch in list order. The delete handler depends on this,
			// because it removes the view at the same index as the list entry.
			ll_addPlayer.removeAllViews();

			for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {

				final View view = LayoutInflater.from(this).inflate(
						R.layout.fillorder_item, null);
				TextView tv_name_paner = (TextView) view
						.findViewById(R.id.tv_name_paner);
				TextView tv_phone_paner = (TextView) view
						.findViewById(R.id.tv_phone_paner);
				TextView tv_cardnum = (TextView) view
						.findViewById(R.id.tv_cardnum);
				final ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);

				// The tag holds the partner id, and the delete handler reads it back with an
				// Integer cast.
				iv_delete.setTag(Utils.seletedPartnerList.get(i).id);

				tv_name_paner.setText(Utils.seletedPartnerList.get(i).mPartnerName);
				tv_phone_paner.setText("打球人手机号："+Utils.seletedPartnerList.get(i).mPartnerPhone);
				
				tv_cardnum.setVisibility(View.VISIBLE);
				
				String cardinfo="";
				// idType "1", "2" and "99" choose a prefix for ID card, passport or other. Any
				// other type gets the "not filled" text, but when an idNumber exists the check
				// below replaces that text with the number and an empty prefix.
				if(Utils.seletedPartnerList.get(i).idType.equals("1")) {
					cardinfo="身份证:";
				} else if(Utils.seletedPartnerList.get(i).idType.equals("2")) {
					cardinfo="护照:";
				} else if(Utils.seletedPartnerList.get(i).idType.equals("99")) {
					cardinfo="其他:";
				} else {
					tv_cardnum.setText("证件号码:暂未填写");
				}
				
				if(TextUtils.isEmpty(Utils.seletedPartnerList.get(i).idNumber)) {
					tv_cardnum.setText("证件号码:暂未填写");
				} else {
					tv_cardnum.setText(cardinfo+Utils.seletedPartnerList.get(i).idNumber);
				}
				


				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the first list entry with the tagged id, together with the view
						// at that index. When the list becomes empty, the add-players hint shows
						// again. The order is then re-priced in every case.
						int id = (Integer) v.getTag();

						for (int j = 0; j < Utils.seletedPartnerList.size(); j++) {
							if (Utils.seletedPartnerList.get(j).id == id) {
								Utils.seletedPartnerList.remove(j);
								ll_addPlayer.removeViewAt(j);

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

		// The player selection is shared static state, so it is cleared when the screen finishes to
		// keep it from carrying over into the next order screen; a rotation keeps it.
		if (isFinishing()) Utils.seletedPartnerList.clear();
		// Dismissing the progress dialog here keeps it from outliving the activity window, which
		// would leak that window.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}

	}

	/* 初始化订单信息 */

	private void initOrderData() {
		// -1 marks the price as pending. Until initOrderInfo stores the new figure, submit_order
		// will not accept the order without a chosen payment method.
		tv_real_cost_showmoney=-1.0;
		
		pb_coast.setVisibility(View.VISIBLE);
		btn_realcoast.setVisibility(View.GONE);

		// Unlike ConfirmOrderData, a success here only redraws the figures and never starts a
		// payment.
		NetWork.NetWorkSubmitTravelBookingNewTask task = new NetWork.NetWorkSubmitTravelBookingNewTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				shenqingguo = true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// Code 1 redraws the breakdown and refreshes the coupon badge. Code 0 shows the
				// server message, drops the coupon through showErrorDialog and zeroes every
				// figure. Code -2 shows a connection toast and keeps the old figures. Any other
				// code leaves the spinner showing.
				if (task.mCode == 1) {
					//订单信息的初始化
					initOrderInfo();

					QueryLeTicket();

				} else if (task.mCode == 0) {
					
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					
					error = task.error;

					showErrorDialog(error);
					bt_recommit.setOnClickListener(FillingTravelOrderActivity.this);

					initStartOrder();
				} else if (task.mCode == -2) {
					
					pb_coast.setVisibility(View.GONE);
					btn_realcoast.setVisibility(View.VISIBLE);
					
					CustomToast.showToast(FillingTravelOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
					bt_recommit.setOnClickListener(FillingTravelOrderActivity.this);
				}
			}

		});

		// Each request field is read when the request is built, so a change made after execute()
		// only takes effect on the next call.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.phone = et_phonesNum.getText().toString().trim();
		task.bUseCredits = bUseCredits;
		task.couponRecordId = recordEncryptId;
		task.versionName = Utils.getVersion(FillingTravelOrderActivity.this);
		task.encryptedTravelId = encryptedTravelId;
		task.promo=promotes;
		
		task.bUseSingle=bUseSingle;
		task.travelDate=travelDate;

		task.execute();

	}
	
	
	private void ConfirmOrderData() {
		
		// The modal progress dialog blocks a second tap while the booking request runs. Every
		// branch of the callback dismisses it.
		pDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading_title));
		NetWork.NetWorkSubmitTravelBookingTask task = new NetWork.NetWorkSubmitTravelBookingTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				shenqingguo = true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					Utils.PaymentInfo userInfo = Utils.getPaymentInfo();
					realCost = userInfo.realCost;
					bookId = userInfo.bookId;
					totalCost=userInfo.totalCost;
					discount=userInfo.discount;
					
					addPoint=userInfo.addPoint;	
					cashBack=userInfo.cashBack;
					couponCost=userInfo.couponCost;	
					Log.i("9865", "couponCost --->"+couponCost);
					creditUsed=userInfo.creditUsed;	
					upfrontCost=userInfo.upfrontCost;
					// Marks the booking as placed, so that onResume no longer re-prices over the
					// placed order's figures.
					succeseSubiMit=true;
					
					// Online payment is needed only when upfrontCost exceeds creditUsed. Upfront
					// 500 with credit 200 goes to toPay with 300 left. Upfront 0 finishes with the
					// "no online payment" message, and upfront 200 with credit 200 finishes with
					// the "balance covered it" message.
					if((upfrontCost-creditUsed)<=0) {
						if(upfrontCost==0) {
							goFinishActivity("无需线上支付，订单已完成");
						} else {
							goFinishActivity("已经用余额支付完全，不需要额外支付了~");
						}
						
					} else {
						toPay();
					}

				} else if (task.mCode == 0) {
					error = task.error;
					showErrorDialog(error);
					bt_recommit.setOnClickListener(FillingTravelOrderActivity.this);

				} else if (task.mCode == -2) {
					CustomToast.showToast(FillingTravelOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
					bt_recommit.setOnClickListener(FillingTravelOrderActivity.this);

				}
			}

		});

		// Sends the same fields as the price check in initOrderData, so the booking uses the
		// coupon, promo code, credit switch and date that were last priced.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.phone = et_phonesNum.getText().toString().trim();
		task.bUseCredits = bUseCredits;
		task.couponRecordId=recordEncryptId;
		task.versionName = Utils.getVersion(FillingTravelOrderActivity.this);
		task.encryptedTravelId = encryptedTravelId;
		task.travelDate=travelDate;
		task.bUseSingle=bUseSingle;
		
		task.promo=promotes;
		
		task.execute();
	}

	private void goFinishActivity(String info) {
		// 支付成功
		Intent intent = new Intent(FillingTravelOrderActivity.this,
				PaySuccessActivity.class);
		// Joins the player names with commas and drops the trailing one: A and B give "A,B", and
		// with no players the string stays empty. Course and time are taken from the labels as
		// they are shown.
		String names = "";
		for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
			String mPartnerName = Utils.seletedPartnerList.get(i).mPartnerName;
			names += mPartnerName + ",";
		}
		if (names != null && !names.equals(""))
			names = names.substring(0, names.length() - 1);

		intent.putExtra("info", info);
		intent.putExtra("courseName", tv_courseName.getText().toString());
		intent.putExtra("teetime", tv_time.getText().toString());
		intent.putExtra("names", names);
		intent.putExtra("bookId", bookId);
		intent.putExtra("activityStr", "travel");
		startActivity(intent);
		finish();
	}

	/**
	 * The WeChat button is checked first, and every other state takes the Alipay path with
	 * whichPayWay 1. Both paths need the bookId stored by ConfirmOrderData; without it they only
	 * show a toast.
	 */
	protected void toPay() {
		// 调用支付
		if (rb_weixing.isChecked()) {
			MobclickAgent.onEvent(FillingTravelOrderActivity.this, "dianjiquerendingdanzhongdeweixin");
			
			if(!TextUtils.isEmpty(bookId)) {
				whichPayWay=2;
				payWay(whichPayWay);
			} else {
				CustomToast.showToast(FillingTravelOrderActivity.this, "获取支付信息失败，请返回上一级！", 1000);
			}
			
		} else {
			if(!TextUtils.isEmpty(bookId)) {
				MobclickAgent.onEvent(FillingTravelOrderActivity.this, "dianjiquerendingdanzhongdezhifubao");
				
				whichPayWay=1;
				payWay(whichPayWay);
			} else {
				CustomToast.showToast(FillingTravelOrderActivity.this, "获取支付信息失败，请返回上一级！", 1000);
			}
		}
	}

	/**
	 * Alipay runs PayTask.pay on a new thread because that SDK call blocks until the payment ends,
	 * and then posts the result string to mHandler as ZIFU_PAY. WeChat sends a PayReq built from
	 * the same key info and sets WXPayEntryActivity.handler to mHandler, whose WEIXIN_ZIFU_PAY
	 * case reads a JSON reply.
	 */
	private void payWay(int whichPayWay) {
		// 支付key
		Utils.PayKeyInfo userInfo = Utils.getpayKeyInfo();
		// Kept in a field because the worker thread below reads the order string from it.
		alipay = userInfo.alipay;
		
		if (whichPayWay==1) {
			// 支付宝
			if(!TextUtils.isEmpty(userInfo.alipay)) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						PayTask payTask = new PayTask(FillingTravelOrderActivity.this);
						String results = payTask.pay(alipay);
						Log.i("9865", "alipay request finished");
						Message msg = new Message();
						msg.what = ZIFU_PAY;
						msg.obj = results;
						mHandler.sendMessage(msg);
					}
				}.start();
			} else {
				CustomToast.showToast(FillingTravelOrderActivity.this, "系统故障，请重试！", 1000);
			}
			
		} else if (whichPayWay==2) {
			// 微信
			PayReq req = new PayReq();
			req.appId = userInfo.appId;
			req.partnerId = userInfo.partnerId;
			req.prepayId = userInfo.prepayId;
			req.nonceStr = userInfo.nonceStr;
			req.timeStamp = userInfo.timeStamp;
			req.packageValue = userInfo.packageValue;
			req.sign = userInfo.sign;
			api.sendReq(req);

			WXPayEntryActivity.handler = mHandler;
		}
	}

	/**
	 * Message codes for mHandler. The payload for WEIXIN_ZIFU_PAY must be a JSON string with mCode
	 * and message, and the payload for ZIFU_PAY is the raw Alipay result string.
	 */
	public static final int ZIFU_PAY = 321;//支付宝方式支付
	public static final int WEIXIN_ZIFU_PAY = 320;//微信方式支付
	
	private String alipay="";

	/**
	 * Set to true once ConfirmOrderData succeeds. From then on onResume skips re-pricing.
	 */
	private Boolean succeseSubiMit=false;
	
	private Boolean succesePayMoney=false;
	
	private int whichPayWay=0; //1表示支付宝支付   2表示微信支付
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from both payment
	 * paths are handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			Result result=new Result((String)msg.obj);
			
			MobclickAgent.onEvent(FillingTravelOrderActivity.this, "dingdanwanchenghouhuidiaojieguo");
			
			switch (msg.what) {
			case WEIXIN_ZIFU_PAY:
				try {
					JSONObject json = new JSONObject(
							(String) msg.obj);
					// mCode 1 means the payment went through and leads to the success screen. Any
					// other value shows the server message as a toast and offers retry or exit. A
					// malformed payload only logs the exception.
					if (json.getInt("mCode") == 1) {
						
						succesePayMoney=true;
						// 支付成功
						Toast.makeText(FillingTravelOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
						goFinishActivity("支付成功！");
					} else {

						Toast.makeText(FillingTravelOrderActivity.this,
								json.getString("message"),
								Toast.LENGTH_SHORT).show();
						
						showExitDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case ZIFU_PAY:
				// Result.parseResult decides success for Alipay. On failure the toast shows
				// result.getResult() and the retry-or-exit dialog follows.
				if(result.parseResult()) {
					succesePayMoney=true;
					Toast.makeText(FillingTravelOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					goFinishActivity("支付成功！");
				} else {
					Toast.makeText(FillingTravelOrderActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
					
					showExitDialog();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Cannot be cancelled by back or by touching outside. Exit opens MainTabActivity and closes
	 * this screen. Continue calls toPay again with the same bookId, so the booking is not placed a
	 * second time.
	 */
	private void showExitDialog() {
		AlertDialog.Builder buider=new AlertDialog.Builder(this);
		buider.setTitle("提示").setMessage("付款尚未完成，是否要退出支付？").setPositiveButton("退出支付", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(FillingTravelOrderActivity.this, MainTabActivity.class));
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

	private boolean shenqingguo = false;
	
	
	/**
	 * Opened by the back icon and the back key. Only the confirm button closes the screen, and the
	 * dialog itself cannot be cancelled by back or by touching outside.
	 */
	private void showEnsureExitDialog() {
		AlertDialog.Builder buider=new AlertDialog.Builder(this);
		buider.setTitle("提示").setMessage("订单尚未完成，是否要退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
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
	 * Sent with every price and booking request. Only the credit switch in initView changes it.
	 */
	private Boolean bUseCredits = false;
	protected double onepersonCoast;
	private TextView tv_eighteen_hole;
	private TextView tv_nine_hole;
	
	private TextView tv_useTicket;
	
	private TextView tv_bt;
	private TextView tv_courseName;
	private Button bt_summit;
	
	int  canUsePoint=0;
	private String priceNotContain_dialog="", priceIncontain_dialog="", pubInfo_dialog="";
	
	private String priceContain;
	private boolean bInvite=false;
	private int minPlayNum;
	private int maxPlayNum;
	private String clubName;
	/**
	 * 0 means no hole price, 1 means eighteen holes and 2 means nine holes. It is set in initView
	 * and on hole-button clicks.
	 */
	private int holeType=0;
	private boolean isSingle;
	
	//支付,和支付回调的参数相关
	private String error;
	protected int cheapTotal;
	protected String shippingName="";	//配送人姓名
	protected int pointTotal;
	private String timeorder;
	private boolean hasSelect_dingjiusong = false;	//是否选择了定旗送Tag标识
	private List<Integer> jiajiagouListSelect;
	private boolean hasSelect_jiajiagou = false;	//是否选择了加价购Tag标识
	private boolean hasSelect_ledouhuan = false;	//是否选择了乐豆还Tag标识
	/**
	 * Only ConfirmOrderData creates this dialog. The network callbacks, onResume, onDestroy and
	 * dimissDialog each dismiss it and set it to null.
	 */
	private ProgressDialog pDialog;
	private String id_dingjiusong = "",id_jiajiagou = "",
		id_ledou = "";
	
	protected String shippingPhone="";
	private int oncoast;
	private String headContent = "";
	private String shippingOption="PICKUP";
	private String temp;
	
	private String head = "";

	

	/**
	 * The confirmation popup opened by submit_order. It shows the club, the travel date, the notes
	 * from pubInfo and the amount to pay, and its confirm button places the booking through
	 * ConfirmOrderData.
	 */
	public class ZiDingYiDialog extends Dialog {

		public ZiDingYiDialog(Context context) {
			super(context,R.style.alert_dialogs);
			Window window = getWindow();
			window.setWindowAnimations(R.style.detailDialogstyle);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fillingorder_dialog_new);
			
			FrameLayout fl_dialog = (FrameLayout) findViewById(R.id.fl_dialog);
			
			// Sizes the content to 90% of the screen in each direction. For example, a 1080x1920
			// display gives a 972x1728 frame.
			int width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.9);
			int heigh = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.9);
			
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, heigh);
			
			fl_dialog.setLayoutParams(params1);

			TextView view = (TextView) findViewById(R.id.tv_priceNoInclude);
			TextView tv_muchKnown = (TextView) findViewById(R.id.tv_muchKnown);
			
			TextView view1 = (TextView) findViewById(R.id.tv2_include);
			TextView view2 = (TextView) findViewById(R.id.tv_includestr);
			TextView view3 = (TextView) findViewById(R.id.tv2);
			
			TextView tv_go_name = (TextView) findViewById(R.id.tv_go_name);
			tv_go_name.setText("出发时间：");
			
			TextView tv_yuding_name = (TextView) findViewById(R.id.tv_yuding_name);
			tv_yuding_name.setText("预订套餐：");
			
			LinearLayout ll_feeinclude = (LinearLayout) findViewById(R.id.ll_feeinclude);
			ll_feeinclude.setVisibility(View.GONE);
			
			LinearLayout ll_feeNoInclude = (LinearLayout) findViewById(R.id.ll_feeNoInclude);
			ll_feeNoInclude.setVisibility(View.GONE);

			tv_muchKnown.setText(pubInfo);
			TextView tv_dialog_courseName = (TextView) findViewById(R.id.tv_dialog_courseName);
			TextView tv_dialog_time = (TextView) findViewById(R.id.tv_dialog_time);
			TextView tv_dialog_pay = (TextView) findViewById(R.id.tv_dialog_pay);
			
			
			tv_dialog_courseName.setText(clubName);
			tv_dialog_time.setText(travelDate);

			// With credit on, the amount is upfrontCost minus creditUsed, floored at 0; otherwise
			// it is upfrontCost. For example, 500.0 and 200 shows "￥300.0".
			if (bUseCredits) {
				if (creditUsed >= upfrontCost) {
					tv_dialog_pay.setText("￥0");
				} else {
					tv_dialog_pay.setText("￥"+ (upfrontCost - creditUsed));
				}
			} else {
				tv_dialog_pay.setText("￥" + (upfrontCost));
			}
			
			// Parses the total shown on the form after its ￥ sign and forces "￥0" when it is
			// negative. It also refreshes tv_real_cost_showmoney.
			tv_real_cost_showmoney=Double.valueOf(tv_real_cost.getText().toString().substring(1));
			if((tv_real_cost_showmoney)<0) {
				tv_dialog_pay.setText("￥0");
			}

			Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);
			bt_sendtoFriden.setHeight(5);
			
			bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(FillingTravelOrderActivity.this, "dianjininxuyaozhidaodeshiquerenanniu");
					// ConfirmOrderData opens its progress dialog before this popup closes, so the
					// screen is never left without a dialog in between.
					ConfirmOrderData();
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

		@Override
		protected void onStop() {
			Log.d("TAG", "+++++++++++++++++++++++++++");
		}
	}

	/**
	 * The promo code returned by LeTicketUse with result 2. It is sent as promo with both
	 * requests, and either delete icon clears it.
	 */
	private String promotes="";
	
	/**
	 * Loads the saved delivery address. The response is read from Utils.infoString rather than
	 * from the task, and the finally block empties that string whether parsing succeeds or fails.
	 */
	private void QueryGolferAddress() {

		NetWork.NetWorkQueryGolferAddressTask task = new NetWork.NetWorkQueryGolferAddressTask();

		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				shenqingguo = true;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					String jsonResult = Utils.infoString;
					AddressInfo addressInfo = new AddressInfo();
					JSONObject obj2;
					try {
						obj2 = new JSONObject(jsonResult).getJSONArray(
								"msg").getJSONObject(0);
						// The first entry of msg decides what shows. An empty object brings up the
						// add-address prompt; otherwise the address fills the card and its name
						// and phone become shippingName and shippingPhone. An empty msg array
						// throws JSONException, which is only logged.
						if (obj2 != null && !obj2.toString().equals("{}")) {
							tv_addaddress.setVisibility(View.GONE);
							rl_address_info.setVisibility(View.VISIBLE);
							addressInfo.userName = obj2.getString("userName");
							addressInfo.phone = obj2.getString("phone");
							addressInfo.fullAddress = obj2
									.getString("fullAddress");
							
							tv_address_name.setText(addressInfo.userName);
							tv_address_phone.setText(addressInfo.phone);
							tv_address_totalAddress.setText(addressInfo.fullAddress);
							shippingName = addressInfo.userName;
							shippingPhone = addressInfo.phone;
						}
						else{
							tv_addaddress.setVisibility(View.VISIBLE);
							rl_address_info.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					error = task.error;
					
					CustomToast.showToast(FillingTravelOrderActivity.this, error, 1000);
					
				} else if (task.mCode == -2) {
					CustomToast.showToast(FillingTravelOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});

		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.execute();

	}

	private String encryptedTravelId;

	/**
	 * Asks for the coupons that fit this package and date. The badge shows the number of usable
	 * ones (canMsg) on an orange background, or "none available" in gray. Any response code other
	 * than 1 leaves the badge as it was.
	 */
	private void QueryLeTicket() {

		NetWork.NetWorkQueryCouponTask task = new NetWork.NetWorkQueryCouponTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					String jsonResult = task.taskResult;
					JSONObject obj;
					
					try {
						obj = new JSONObject(jsonResult);
						String ticketInfoJsonArray = obj.getJSONArray("msg").optString(0);
						
						TicketCenterInfoNew bean = new Gson().fromJson(
								ticketInfoJsonArray,
								TicketCenterInfoNew.class);
						
						if(bean.canMsg!=null&&bean.canMsg.size()>0) {
							tv_ishasticket.setText(bean.canMsg.size()+"张可用");
							tv_ishasticket.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_circle_orange));
							tv_ishasticket.setTextColor(UIUtils.getColor(R.color.white));
						} else {
							tv_ishasticket.setText("无可用");
							tv_ishasticket.setBackgroundColor(UIUtils.getColor(R.color.white));
							tv_ishasticket.setTextColor(UIUtils.getColor(R.color.text_gray));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.encryptedTravelId = encryptedTravelId;
		task.activityString="travel";
		task.travelDate=travelDate;
		task.execute();
	}

	/**
	 * Same dismiss-and-null step as the one in the network callbacks.
	 */
	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	
	
	/**
	 * Zeroes the cached credit and bean counts before the request, so until it returns the bean
	 * dialog reports 0 beans available. On success, the balance row shows only for a non-zero
	 * credit.
	 */
	private void RefreshUserInfo() {
		Utils.credit=0;
		Utils.point=0;

		NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
		jifenTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
					tv_yue = (TextView) findViewById(R.id.tv_yue);
					tv_yueName = (TextView) findViewById(R.id.tv_yueName);
					
					if(Utils.GetUserInfo().credit!=0) {
						ll_yue.setVisibility(View.VISIBLE);
						tv_yue.setText("￥"+Utils.GetUserInfo().credit);
					}
					else {
						ll_yue.setVisibility(View.GONE);
					}
				}
			}
		});

		Utils.UserInfo userInfo = Utils.GetUserInfo();
		jifenTask.gid = userInfo.encryptedGolferId;
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.phoneNumber=userInfo.phone;
		jifenTask.alias=userInfo.alias;
		jifenTask.sex=userInfo.sex;
		jifenTask.execute();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit confirmation. The method returns false for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showEnsureExitDialog();
		}
		return false;

	}

	private boolean bUseSingle = false;
	
	/**
	 * Resets the breakdown after a rejected price check. For example, with 3 players the unit line
	 * reads "￥0*3人", and the spinner gives way to the "￥0" total.
	 */
	private void initStartOrder() {
		
		view_give_point.setVisibility(View.GONE);
		rl_give_point.setVisibility(View.GONE);
		view_give_money.setVisibility(View.GONE);
		rl_give_money.setVisibility(View.GONE);
		
		tv_total_cost.setText("￥"+0);
		
		tv_one_cost.setText("￥"+0+"*"+Utils.seletedPartnerList.size()+"人");
		tv_qiuchang_cost.setText("￥"
				+ (0 * Utils.seletedPartnerList
						.size()));

		tv_real_cost.setText("￥0");
		btn_realcoast.setText("￥0");
		
		pb_coast.setVisibility(View.GONE);
		btn_realcoast.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Copies the latest figures from Utils.getPaymentInfo into fields and redraws each row. The
	 * rows for fee, addPoint, cashBack, pointTotal and cheapTotal appear only when their value is
	 * above 0. The fee row also shows singleCost per person and singleNote.
	 */
	private void initOrderInfo() {
		Utils.PaymentInfo userInfo = Utils.getPaymentInfo();
		realCost = userInfo.realCost;
		totalCost=userInfo.totalCost;
		upfrontCost=userInfo.upfrontCost;
		
		discount=userInfo.discount;
		addPoint=userInfo.addPoint;	
		cashBack=userInfo.cashBack;
		couponCost=userInfo.couponCost;	
		creditUsed=userInfo.creditUsed;	
		
		pointTotal=userInfo.pointTotal;
		cheapTotal=userInfo.cheapTotal;
		cash=userInfo.cash;
		onepersonCoast=userInfo.unitCost;

		if(userInfo.fee>0) {
			rl_danfangcha.setVisibility(View.VISIBLE);
			view_danfangcha.setVisibility(View.VISIBLE);
			
			tv_danfangcha_cost.setText("￥"+userInfo.fee);
			
			LinearLayout ll_travel_fangcha = (LinearLayout) findViewById(R.id.ll_travel_fangcha);
			ll_travel_fangcha.setVisibility(View.VISIBLE);
			
			TextView tv_fangcha_money = (TextView) findViewById(R.id.tv_fangcha_money);
			tv_fangcha_money.setText("￥"+singleCost+"/人");
			
			TextView tv_fangcha_detail = (TextView) findViewById(R.id.tv_fangcha_detail);
			tv_fangcha_detail.setText(singleNote);
		} else {
			rl_danfangcha.setVisibility(View.GONE);
			view_danfangcha.setVisibility(View.GONE);
			
			tv_danfangcha_cost.setText("￥0");
			
			LinearLayout ll_travel_fangcha = (LinearLayout) findViewById(R.id.ll_travel_fangcha);
			ll_travel_fangcha.setVisibility(View.GONE);
		}

		if(addPoint>0) {
			view_give_point.setVisibility(View.VISIBLE);
			rl_give_point.setVisibility(View.VISIBLE);
			tv_give_point.setText(addPoint+"个");
		} else {
			view_give_point.setVisibility(View.GONE);
			rl_give_point.setVisibility(View.GONE);
		}
		
		if(cashBack>0) {
			view_give_money.setVisibility(View.VISIBLE);
			rl_give_money.setVisibility(View.VISIBLE);
			tv_give_money.setText(cashBack+"");
		} else {
			view_give_money.setVisibility(View.GONE);
			rl_give_money.setVisibility(View.GONE);
		}
		
		if(pointTotal>0) {
			rl_item_ledouhuan.setVisibility(View.VISIBLE);
			view_fenge_ledouhuan.setVisibility(View.VISIBLE);
			
			
			tv_ledou_used.setText("-"+pointTotal+"乐豆");
		} else {
			rl_item_ledouhuan.setVisibility(View.GONE);
			view_fenge_ledouhuan.setVisibility(View.GONE);
			
			tv_ledou_used.setText("-0乐豆");
		}
		
		if(cheapTotal>0) {
			rl_item_jiajiagou.setVisibility(View.VISIBLE);
			view_fenge_jiajiagou.setVisibility(View.VISIBLE);
			
			tv_addmoney4pay.setText("￥"+cheapTotal);
		} else {
			rl_item_jiajiagou.setVisibility(View.GONE);
			view_fenge_jiajiagou.setVisibility(View.GONE);
			
			tv_addmoney4pay.setText("￥0");
		}
		

		tv_total_cost.setText("￥"+totalCost);
		
		// The unit line is unitCost times the player count. For example, 1200.0 with 2 players
		// shows "￥1200.0*2人" and a subtotal of "￥2400.0".
		tv_one_cost.setText("￥"+onepersonCoast+"*"+Utils.seletedPartnerList.size()+"人");
		tv_qiuchang_cost.setText("￥"
				+ (onepersonCoast * Utils.seletedPartnerList
						.size()));

		// The amount due on the form is cash, not realCost or upfrontCost. The parse below reads
		// it back from this label.
		tv_real_cost.setText("￥"+cash);
		btn_realcoast.setText("￥"+cash);
		
		pb_coast.setVisibility(View.GONE);
		btn_realcoast.setVisibility(View.VISIBLE);
		
		tv_real_cost_showmoney=Double.valueOf(tv_real_cost.getText().toString().substring(1));


		// When nothing is due and players are selected, the payment choices are hidden and the
		// no-payment note is shown. The value 0 is what lets submit_order skip its payment check.
		// With no players, a zero total still shows the choices.
		if((tv_real_cost_showmoney)<=0&&Utils.seletedPartnerList.size()>0) {
			tv_real_cost_showmoney = 0.0;
			tv_real_cost.setText("￥0");
			rg_zhifu.setVisibility(View.GONE);
			tv_payway.setVisibility(View.GONE);
			tv_payway_info.setVisibility(View.VISIBLE);
			
		} else {
			rg_zhifu.setVisibility(View.VISIBLE);
			tv_payway.setVisibility(View.VISIBLE);
			tv_payway_info.setVisibility(View.GONE);
		}
		
		
		// A positive coupon discount swaps the add-coupon row for the applied-coupon row. A zero
		// discount leaves both rows as they were.
		if(couponCost>0) {
			rl_add_leticket.setVisibility(View.GONE);
			ll_ticket_result.setVisibility(View.VISIBLE);
			
			tv_useTicket.setText("已经抵用:￥  "+couponCost);
		}
		
	}
	
	private String recordEncryptId;
	private RelativeLayout ll_ticket_result;

	/**
	 * Besides showing the message, this drops the chosen coupon id and reloads the badge. So a
	 * rejected price check and a rejected booking both lose the coupon.
	 */
	private void showErrorDialog(String error) {
		DialogUtils.showHintDialogOne(this, error);
		
		recordEncryptId="";
		
		QueryLeTicket();
	}
	

	private IWXAPI api;
	private static boolean sIsWXAppInstalledAndSupported;

	/**
	 * 判断是否安装了微信客户端
	 * 
	 * @param context
	 * @return 
	 */
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		// Both the install check and the API support check must pass. The result is also kept in
		// the static field, and on failure the toast is shown here, so callers only need to skip
		// the payment.
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {

			CustomToast.showToast(context, "微信客户端未安装，无法支付", 1000);

		}
		return sIsWXAppInstalledAndSupported;
	}
}
