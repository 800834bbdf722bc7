/*
 * Shows one PK match: its course, start time, cost per person, up to three other players with
 * their payment state, and the time left to join. Once the activity is created, a Timer posts
 * message 1 to the handler after 10 s and then every 30 s, and each tick reloads the match
 * silently through lodeDate and setData. The refresh icon reloads it with a progress dialog. The
 * unCanLoadDate flag keeps loads from overlapping, and autoCome decides whether a load shows a
 * dialog and toasts. Paying runs from a phone dialog to a payment-method choice, then a booking
 * submit, then WeChat or Alipay; results come back to the same handler, and the resend button
 * shares an invitation to WeChat.
 */
package com.elridor.app.pk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.app.wxapi.WXUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pk详情页面
 */
	public class PkDtailActivity extends BaseActivity implements View.OnClickListener{

		private TextView  tv_courseName;	// 果岭名字
		private TextView tv_time;	// 对战时间
		private TextView tv_cost;// 消费
		private TextView tv_faqi,tv_firPeople,tv_secPeople,tv_first,tv_second,tv_threePeople,tv_three,tv_title;
		private RelativeLayout rl_button;
		private ImageView iv_back,iv_phone;
		private Button bt_resend;
		/**
		 * Match id sent to the query and booking tasks; it comes from saved state or the intent,
		 * and falls back to pkInfo.id when empty.
		 */
		private String pkid;
		private TextView tv_timeout;
		private ProgressDialog pDialog;
		/**
		 * rl_rl1 to rl_rl3 are the player rows that initView makes visible by slot count; setData
		 * shows rl_rl while the current user is unpaid.
		 */
		private RelativeLayout rl_rl ,rl_rl1 ,rl_rl2 ,rl_rl3;
		private TextView tv_tishi;
		private TextView tv_firNum,tv_secNum,tv_threeNum,tv_finish,tv_fenzhong;
		/**
		 * Set by addBookingList to the entry whose UUID matches the current user; that entry is
		 * kept out of bookingInfoList and decides how the pay button and notice look.
		 */
		private Utils.BookingInfo faqizhe;
		/**
		 * Entries for the other players in field order 1 to 4, cleared and rebuilt on each
		 * setData.
		 */
		private ArrayList<Utils.BookingInfo> bookingInfoList = new ArrayList<Utils.BookingInfo>();
		/**
		 * Cancelled in onDestroy and when the match is found closed; a cancelled Timer cannot be
		 * scheduled again.
		 */
		private Timer timer = new Timer();
		private Utils.PkInfo pkInfo;  // pk对战的信息
		private TimerTask timerTask;
		/**
		 * 0 marks a load started by onCreate or the refresh icon, which shows a progress dialog
		 * and error toasts; 1 marks a timer tick, which does neither.
		 */
		private int autoCome = 0;
		private Boolean IsPkTimeListActivityCome = false;
		/**
		 * Set true once setData finds the match closed; after that the resend button only shows a
		 * toast.
		 */
		private Boolean pkStop = false;
		/**
		 * True while a query task is in flight; timer ticks and refresh clicks are ignored until
		 * its listener clears it.
		 */
		private Boolean unCanLoadDate = false;
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {

			super.onSaveInstanceState(outState);
			// Read back by getSaveData; the bundle uses the key "pkInfo", while the launching
			// intent uses "PkInfo".
			outState.putString("pkid", pkid);
			outState.putBoolean("IsPkTimeListActivityCome", IsPkTimeListActivityCome);
			outState.putSerializable("pkInfo", pkInfo);

		}

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			if(savedInstanceState!=null){
				// onCreate has already read this same bundle, so this restores the same three
				// values a second time.
				getSaveData(savedInstanceState);
			}

		}

		private void getSaveData(Bundle savedInstanceState) {
			pkid = savedInstanceState.getString("pkid");
			IsPkTimeListActivityCome = savedInstanceState.getBoolean("IsPkTimeListActivityCome", false);
			pkInfo = (Utils.PkInfo) savedInstanceState.getSerializable("pkInfo");
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			if(savedInstanceState!=null){
				getSaveData(savedInstanceState);
			}else{
				Intent intent=getIntent();
				pkid = intent.getStringExtra("pkid");
				IsPkTimeListActivityCome = intent.getBooleanExtra("IsPkTimeListActivityCome",false);
				pkInfo = (Utils.PkInfo) intent.getSerializableExtra("PkInfo");
			}

			// Callers may send only the PkInfo object, so the id is taken from it.
			if(TextUtils.isEmpty(pkid) && pkInfo!=null){
				pkid = pkInfo.id;
			}

			api = WXAPIFactory.createWXAPI(PkDtailActivity.this, "YOUR_WECHAT_APP_ID");
			// 将AppId 注册到微信中
			api.registerApp("YOUR_WECHAT_APP_ID");

			// Must run before setContentView, since Android rejects window features once content
			// has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_pkdetail);
			timerTask = new TimerTask(){
				@Override
				public void run() {
					// Runs on the Timer thread, so it only posts a message; the load and the view
					// updates run on the handler's main thread.
					handler.sendEmptyMessage(1);
				}
			};
			
			// First tick after 10 seconds, then one every 30 seconds.
			timer.schedule(timerTask, 10000,30000);
			
			// initView reads pkInfo.pkSlot, so pkInfo must already be set here; if neither saved
			// state nor the intent supplied it, fall back to Utils.getPkInfo() first.
			if(pkInfo==null){
				pkInfo = Utils.getPkInfo();
			}
			initView();
			
			shareWordUrl = NetWork.TEEKARTURL;
			int indexOf = shareWordUrl.indexOf("/", 8);
			
			Log.i("111", "home键返回的TEEKARTURL" + NetWork.TEEKARTURL);
			Log.i("111", "home键返回的url" + shareWordUrl);
			String url_qian = (String)shareWordUrl.subSequence(0, indexOf);
			// The base URL's path is dropped and the share-text page path is put after the host.
			shareWordUrl = url_qian + "/jsp/webapp/pk_message.jsp?type=type1"; 
			loadShareWord();
			initData();
			// unCanLoadDate is still false on first creation, so the first load always runs, with
			// a progress dialog.
			if(!unCanLoadDate){
				autoCome = 0;
				lodeDate();
			}
		}



		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Reopens the list activity first when the caller was that list.
				finishOpenActivity();
				finish();  
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		private String shareWordUrl = "";
		private String shareWord = "";
		/**
		 * Runs without waiting; shareWord stays empty until it finishes, and doweixin then uses
		 * its built-in text.
		 */
		private void loadShareWord() {
			NetWork.GetShareTask task = new NetWork.GetShareTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					shareWord = task.shareWord;
				}
			});

			task.shareUrl = shareWordUrl;
			task.execute();
		}

		private void initData() {
			if(pkInfo==null){
				pkInfo = Utils.getPkInfo();
			}

			tv_courseName.setText(pkInfo.pkClub);
			// pkTime holds epoch milliseconds as a string; see formTime.
			String times = formTime(pkInfo);

			tv_time.setText(times);
			// Only "full" (18 holes) and "half" (9 holes), in any case, set the cost text; any
			// other value leaves the layout's text.
			if(pkInfo.pkHole.equalsIgnoreCase("full")){
				tv_cost.setText("￥"+pkInfo.pkMoney+"/18洞/人");
			}else if(pkInfo.pkHole.equalsIgnoreCase("half")){
				tv_cost.setText("￥"+pkInfo.pkMoney+"/9洞/人");
			}

		}

		private String formTime(Utils.PkInfo pkInfo) {
			// Long.valueOf throws NumberFormatException when pkTime is not a whole number.
			Long time = Long.valueOf(pkInfo.pkTime);
			Date date=new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			String  times = format.format(date);
			return times;
		}

		private void initView() {
			tv_courseName = (TextView) findViewById(R.id.tv_courseName);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_cost= (TextView) findViewById(R.id.tv_cost);

			tv_faqi= (TextView) findViewById(R.id.tv_faqi);
			tv_firPeople = (TextView) findViewById(R.id.tv_firPeople);
			tv_first= (TextView) findViewById(R.id.tv_first);
			tv_secPeople= (TextView) findViewById(R.id.tv_secPeople);
			tv_second= (TextView) findViewById(R.id.tv_second);
			tv_threePeople= (TextView) findViewById(R.id.tv_threePeople);
			tv_three= (TextView) findViewById(R.id.tv_three);
			tv_title= (TextView) findViewById(R.id.tv_title);
			rl_button  = (RelativeLayout) findViewById(R.id.rl_button);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_phone=(ImageView) findViewById(R.id.iv_phone);
			iv_phone.setBackgroundResource(R.drawable.ic_refresh);
			bt_resend = (Button) findViewById(R.id.bt_resend);
			tv_title.setText(getResources().getString(R.string.title_pkDetail));
			tv_timeout= (TextView) findViewById(R.id.tv_timeout);
			rl_rl= (RelativeLayout) findViewById(R.id.rl_rl);
			tv_tishi = (TextView) findViewById(R.id.tv_tishi);

			tv_firNum = (TextView) findViewById(R.id.tv_firNum);
			tv_secNum = (TextView) findViewById(R.id.tv_secNum);
			tv_threeNum = (TextView) findViewById(R.id.tv_threeNum);
			tv_finish = (TextView) findViewById(R.id.tv_finish);
			tv_fenzhong = (TextView) findViewById(R.id.tv_fenzhong);
			// Index 0 is a throwaway layout outside the view tree, so pkSlot 3 shows only rl_rl1
			// and rl_rl2, and pkSlot 4 shows all three rows; pkSlot must not exceed 4, the list
			// size.
			ArrayList<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
			RelativeLayout r = new RelativeLayout(this);
			rl_rl1= (RelativeLayout) findViewById(R.id.rl_rl1);
			rl_rl2= (RelativeLayout) findViewById(R.id.rl_rl2);
			rl_rl3= (RelativeLayout) findViewById(R.id.rl_rl3);
			rlList.add(r);
			rlList.add(rl_rl1);
			rlList.add(rl_rl2);
			rlList.add(rl_rl3);
			for(int i =0;i<pkInfo.pkSlot;i++){
				Log.i("111", "进来显示可视了！！！pkInfo.pkSlot ="+pkInfo.pkSlot + " i =" + i);
				rlList.get(i).setVisibility(View.VISIBLE);
			}

			iv_phone.setOnClickListener(this);
			rl_button.setOnClickListener(this);
			bt_resend.setOnClickListener(this);
			iv_back.setOnClickListener(this);
		}
		private void lodeDate(){
			unCanLoadDate = true;
			if(autoCome==0) {
				// Only loads with autoCome 0 show the dialog, and only they dismiss it below.
				pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
			}
			NetWork.NetWorkQueryPksTask task = new NetWork.NetWorkQueryPksTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					if (autoCome == 0) {
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}
					}
					if (task.mCode == 1) {
						Log.i("111", "刷新成功！进来设置数据");
						// setData reads the fresh match from Utils.getPkNewInfo, not from this
						// task.
						setData();
					} else if (task.mCode == 0) {
						if (autoCome != 1) {
							CustomToast.showToast(PkDtailActivity.this, task.error, 1000);
						}
					} else if (task.mCode == -2) {
						if (autoCome != 1) {
							CustomToast.showToast(PkDtailActivity.this, getResources().getString(R.string.failConetService), 1000);
						}
					}
					
					// Cleared after every result code, including codes not handled above, so the
					// next tick or click can load again.
					unCanLoadDate = false;
				}
			});

			// Both values are read from the stored user info each time a load starts.
			task.apiKey = Utils.GetUserInfo().apiKey;
			task.gid = Utils.GetUserInfo().encryptedGolferId;  // id
			task.pkId = pkid;
			task.execute();
		}
		
		/**
		 * Created while the activity is built on the main thread, so every message below runs on
		 * the UI thread and may touch views.
		 */
		Handler handler  = new Handler(){
			public void handleMessage(final android.os.Message msg) {
				switch (msg.what) {
				case 1:
					if(!unCanLoadDate){
						// Marks the coming load as silent; the refresh click sets it back to 0.
						autoCome = 1;
						lodeDate();
					}
					break;
				// msg.obj must be a JSON string with an integer "mCode"; a missing key or bad JSON
				// throws JSONException, which is only logged.
				case WEIXINPAY:  // 微信支付结果
					try {
						JSONObject json = new JSONObject((String)msg.obj);
						Log.i("963258", "json");
						if (json.getInt("mCode") == 1) {
							Log.i("111", "微信支付成功！");
							rl_button.setVisibility(View.GONE);
							rl_button.setClickable(false);
							tv_tishi.setVisibility(View.VISIBLE);
							tv_tishi.setTextColor(getResources().getColor(R.color.green) );
							tv_tishi.setText("自己的费用已支付完成,其他球友仍可加入") ;
						} else {
							Log.i("111", "json.getString =" + json.getString("message"));
							Log.i("963258", "fail");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case ZHIFUBAOPAY:    // 支付宝支付结果
					// An Alipay success gives the same UI as a WeChat success: the pay button is
					// hidden and the green notice is shown.
					Result result = new Result((String) msg.obj);
					if(result.parseResult()){
						Log.i("111", "支付宝支付成功！");
						rl_button.setVisibility(View.GONE);
						rl_button.setClickable(false);
						tv_tishi.setVisibility(View.VISIBLE);
						tv_tishi.setTextColor(getResources().getColor(R.color.green) );
						tv_tishi.setText("自己的费用已支付完成,其他球友仍可加入") ;
					}else{
						Log.i("111", "result.getResult() ="+result.getResult());
					}
					break;

				default:
					break;
				}
			};
		};
		
		/**
		 * 设置界面数据
		 */
		private void setData() {
			// This local shadows the field, so the field keeps the match info from launch;
			// everything below uses the fresh copy.
			Utils.PkInfo pkInfo = Utils.getPkNewInfo();
			if(!TextUtils.isEmpty(pkInfo.pkName)){
				tv_faqi.setText(pkInfo.pkName);
			}

			// Reset before the scan so that a stale true from an earlier load cannot carry over.
			isOtherPeoplePay = false;
			bookingInfoList.clear();
			addBookingList(pkInfo);

			for(int i =0;i<bookingInfoList.size();i++){
				if(bookingInfoList.get(i).bookingFlag){
					isOtherPeoplePay = true ;
					break;
				}
			}
			// There are three cases: the user has paid, so the pay button is hidden and the green
			// notice shown; the user is unpaid and another player has paid, so the pay button is
			// shown; nobody has paid, so only the notice is shown. With no match for the user,
			// faqizhe keeps its value from an earlier load.
			if(faqizhe !=null){
				if(faqizhe.bookingFlag){
					rl_button.setClickable(false);
					rl_button.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.VISIBLE);
					tv_tishi.setText("自己的费用已支付完成,其他球友仍可加入") ;
					tv_tishi.setTextColor(getResources().getColor(R.color.green) );
				}else{
					if(isOtherPeoplePay){    
						rl_button.setClickable(true);
						rl_rl.setVisibility(View.VISIBLE);
						tv_tishi.setVisibility(View.GONE);
						rl_button.setVisibility(View.VISIBLE);
					}else{
						rl_button.setClickable(true);
						rl_rl.setVisibility(View.VISIBLE);
						tv_tishi.setVisibility(View.VISIBLE);
						rl_button.setVisibility(View.GONE);
					}
				}
			}


			// Indices 0 to 2 need at least three other players; that holds when the user matched
			// one of the four UUIDs. With no match the list has four entries and the fourth is not
			// shown.
			if(!TextUtils.isEmpty(bookingInfoList.get(0).bookingName)){
				tv_firPeople.setText(bookingInfoList.get(0).bookingName);
				tv_firNum.setTextColor(getResources().getColor(R.color.green) );
				String state = getState(bookingInfoList.get(0).bookingFlag);
				if(state.equals("已应战")){
					tv_first.setTextColor(getResources().getColor(R.color.green) );
				}else{
					tv_first.setTextColor(getResources().getColor(R.color.yellow) );
				}
				tv_first.setText(state);
				tv_firPeople.setBackgroundResource(R.color.white);
			}else{

				tv_firPeople.setBackgroundResource(R.drawable.pkd_bg_box);
			}

			if(!TextUtils.isEmpty(bookingInfoList.get(1).bookingName)){
				tv_secPeople.setText(bookingInfoList.get(1).bookingName);
				tv_secNum.setTextColor(getResources().getColor(R.color.green) );
				String state = getState(bookingInfoList.get(1).bookingFlag);
				if(state.equals("已应战")){
					tv_second.setTextColor(getResources().getColor(R.color.green) );
				}else{
					tv_second.setTextColor(getResources().getColor(R.color.yellow) );
				}
				tv_second.setText(state);
				tv_secPeople.setBackgroundResource(R.color.white);
			}else{
				tv_secPeople.setBackgroundResource(R.drawable.pkd_bg_box);
			}

			if(!TextUtils.isEmpty(bookingInfoList.get(2).bookingName)){
				tv_threePeople.setText(bookingInfoList.get(2).bookingName);
				tv_threeNum.setTextColor(getResources().getColor(R.color.green) );
				String state = getState(bookingInfoList.get(2).bookingFlag);
				if(state.equals("已应战")){
					tv_three.setTextColor(getResources().getColor(R.color.green) );
				}else{
					tv_three.setTextColor(getResources().getColor(R.color.yellow) );
				}
				tv_three.setText(state);
				tv_threePeople.setBackgroundResource(R.color.white);
			}else{
				tv_threePeople.setBackgroundResource(R.drawable.pkd_bg_box);
			}

			// Counts the other players who have paid; despite the name, it is not a count of free
			// places.
			int EmptySlot = 0;
			for(int i =0 ;i<bookingInfoList.size();i++){
				if(bookingInfoList.get(i).bookingFlag){
					EmptySlot ++;
				}
			}

			// 已付款的人数==一起对战球友的总体人数   就把重新发送那个按钮“隐藏”
			if(EmptySlot==pkInfo.pkSlot - 1){
				bt_resend.setVisibility(View.GONE);
			}

			// 如果pk对战订单时间超时了，就关闭该页面
			if(pkInfo.pkTimeOut>0&&goWhich(pkInfo)){
				Log.i("111", "pkInfo.pkTimeOut");
				Log.i("111", "pkInfo.pkTimeOut"+pkInfo.pkTimeOut);
				tv_timeout.setText(" "+pkInfo.pkTimeOut+" ");
			}else{
				tv_finish.setText("PK对战已关闭");
				tv_fenzhong.setVisibility(View.GONE);
				tv_timeout.setVisibility(View.GONE);
				// Once closed, polling stops and the dialog leaves the page when confirmed.
				pkStop  = true;
				if(timer!=null){
					timer.cancel();
				}
				showExitDialog();
			}
		}

		// true 说明pk进行中，false pk结束了
		private Boolean goWhich(Utils.PkInfo pkInfo) {
			// pkTimeOut1970 is compared as an epoch-millisecond deadline, so the match is open
			// only strictly before it.
			long pkTimeOut = pkInfo.pkTimeOut1970;
			long currentTimeMillis = System.currentTimeMillis();
			Log.i("111", "pkTimeOut ="+pkTimeOut + "  currentTimeMillis=" +currentTimeMillis);
			if(currentTimeMillis<pkTimeOut){
				return true;
			}else{
				return false;
			}
		}

		private void showExitDialog() {
			new SweetAlertDialog(PkDtailActivity.this, 4)
			.setTitleText("提示")
			.setContentText("此次对战加入时间已到,已经停止球友加入！")
			.setConfirmText("确定")
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					finishOpenActivity();
					finish();  
				}
			}).show();
		}

		/**
		 * 把所有的参与人的信息存入集合中
		 * @param pkInfo
		 */
		private void addBookingList(Utils.PkInfo pkInfo) {
			// Copies the four fixed player fields in order; bookingUUID1 to 4 must be non-null,
			// since equals is called on them. If several match the user, the last one wins
			// faqizhe.
			String userId = Utils.GetUserInfo().encryptedGolferId;
			Utils.BookingInfo bookingInfo = new Utils.BookingInfo();
			bookingInfo.bookingName = pkInfo.bookingName1;
			bookingInfo.bookingFlag = pkInfo.bookingFlag1;
			bookingInfo.bookingUUID = pkInfo.bookingUUID1;
			if(bookingInfo.bookingUUID.equals(userId)){
				faqizhe = bookingInfo;
			}else{
				bookingInfoList.add(bookingInfo);
			}

			bookingInfo = new Utils.BookingInfo();
			bookingInfo.bookingName = pkInfo.bookingName2;
			bookingInfo.bookingFlag = pkInfo.bookingFlag2;
			bookingInfo.bookingUUID = pkInfo.bookingUUID2;
			if(bookingInfo.bookingUUID.equals(userId)){
				faqizhe = bookingInfo;
			}else{
				bookingInfoList.add(bookingInfo);
			}

			bookingInfo = new Utils.BookingInfo();
			bookingInfo.bookingName = pkInfo.bookingName3;
			bookingInfo.bookingFlag = pkInfo.bookingFlag3;
			bookingInfo.bookingUUID = pkInfo.bookingUUID3;
			if(bookingInfo.bookingUUID.equals(userId)){
				faqizhe = bookingInfo;
			}else{
				bookingInfoList.add(bookingInfo);
			}

			bookingInfo = new Utils.BookingInfo();
			bookingInfo.bookingName = pkInfo.bookingName4;
			bookingInfo.bookingFlag = pkInfo.bookingFlag4;
			bookingInfo.bookingUUID = pkInfo.bookingUUID4;
			if(bookingInfo.bookingUUID.equals(userId)){
				faqizhe = bookingInfo;
			}else{
				bookingInfoList.add(bookingInfo);
			}

		}

		/**
		 * true maps to "已应战" (accepted) and false to "付款中" (paying); setData colours the label by
		 * comparing this exact string.
		 */
		private String getState(Boolean b) {
			String result ;
			if(b){
				result = "已应战";
			}else{
				result ="付款中";
			}
			return result;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:  //返回
				finishOpenActivity();
				finish();  
				break;
			case R.id.bt_resend:  // 重新发送
				// Resending the invitation is allowed only while the match is open.
				if(!pkStop){
					doweixin();
				}else{
					CustomToast.showToast(PkDtailActivity.this, "该对战已关闭", 2000);
				}
				break;
			case R.id.rl_button: 
				// The pay row starts the flow: phone dialog, then method choice, then booking
				// submit.
				showEnterPhoneDialog();
				break;
			case R.id.iv_phone:  //刷新
				// A manual refresh is ignored while a load is still in flight.
				if(!unCanLoadDate){
					autoCome = 0;
					lodeDate();
				}
				break;
			default:
				break;
			}

		}

		/**
		 * Starts PkinstructionActivity only when the caller flagged that it came from the list;
		 * the callers finish this activity themselves.
		 */
		public void finishOpenActivity() {
			if(IsPkTimeListActivityCome){
				Intent intent1 = new Intent(this,PkinstructionActivity.class);
				startActivity(intent1);
			}
		}

		/**
		 * Kept as a field so that the dialog's button listener can read the typed number.
		 */
		EditText phoneText;
		private String phone;

		private void showEnterPhoneDialog() {
			phoneText = new EditText(PkDtailActivity.this);
			if(!TextUtils.isEmpty(Utils.GetUserInfo().phone)){
			phoneText.setText(Utils.GetUserInfo().phone);
			}
			// The positive button, labelled cancel, has no listener and so only closes the dialog;
			// the neutral button goes on to payment.
			AlertDialog dialog = new AlertDialog.Builder(PkDtailActivity.this)
			.setPositiveButton("取消", null)
			.setNeutralButton("付款", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					phone = phoneText.getText().toString().trim();
					// An empty or invalid number stops here with a toast; a valid one is stored in
					// phone for the booking submit.
					if(TextUtils.isEmpty(phone)||!Utils.isPhoneNumberValid(phone)){
						CustomToast.showToast(PkDtailActivity.this, "手机号输入错误", 2000);
					}else{
						showchoosePayWayDialog();
					}
				}
			})
			.setTitle("请输入您的手机号")
			.setView(phoneText)
			.create();
			dialog.show();
		}

		private IWXAPI api;
		public static final int WXENTRY_SHARE = 567;
		/**
		 * Sends the match's web page, pkInfo.url, as a link card to a WeChat chat. The description
		 * is the fetched shareWord, or built-in text if none has arrived.
		 */
		private void doweixin() {
			Log.i("111", "doweixin");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = pkInfo.url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "来自" + Utils.GetUserInfo().alias + "的对战";
			if (TextUtils.isEmpty(shareWord)) {
				msg.description = "我已经秣马厉兵，在乐挥网立下\"战书\"，只等你来应战！";
			} else {
				msg.description = shareWord;
			}
			msg.thumbData = WXUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.pklogo),true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives a unique transaction id, such as "webpage" followed by the current
			// milliseconds.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
		private void doSubitPkBooking(String phone) {
			// A pending dialog blocks a second submit, and a load dialog that is still showing
			// blocks it too.
			if (pDialog == null) {
				pDialog = ProgressDialog.show(PkDtailActivity.this, "", getResources().getString(R.string.loading_title));
				NetWork.NetWorkSubmitPkBookingTask task = new NetWork.NetWorkSubmitPkBookingTask();
				task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}
						if (task.mCode == 1) {
							// whichWayPay 2 goes to WeChat and 1 to Alipay; both need
							// Utils.getPkPayInfo to be non-null, or a failure toast is shown for
							// the chosen method.
							if(Utils.getPkPayInfo()!=null&&whichWayPay==2){
								payByWeiXin();
							}else{
								if(whichWayPay==2){
									CustomToast.showToast(PkDtailActivity.this, "不成功！", 2000);
								}
								if(Utils.getPkPayInfo()!=null&&whichWayPay==1){
								payByZhifuBao();
								}else{
									if(whichWayPay==1){
										CustomToast.showToast(PkDtailActivity.this, "不成功！", 2000);
									}
								}
							}
							
						} else if (task.mCode == 0) {
							CustomToast.showToast(PkDtailActivity.this, task.error, 1000);
						} else if (task.mCode == -2) {
							CustomToast.showToast(PkDtailActivity.this, getResources().getString(R.string.failConetService), 1000);
						}
					}
				});
				task.apiKey = Utils.GetUserInfo().apiKey;
				task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
				task.pkid = pkid;
				task.phone = phone;
				task.name = Utils.GetUserInfo().alias;
				// Always submits without credits.
				task.bUseCredits = false;
				task.execute();
			}
		}

		/**
		 * Item order fixes the which values in showchoosePayWayDialog: 0 is WeChat and 1 is
		 * Alipay.
		 */
		String[] items = new String[]{"微信支付", "支付宝快捷支付"};
		private Boolean isOtherPeoplePay=false;
		// 选择支付方式对话框
		private void showchoosePayWayDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择支付方式");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0: // 微信支付
							// Set before submitting because the submit listener reads it to pick
							// the payment route.
							whichWayPay = 2;
	
							doSubitPkBooking(phone);
							
							break;
						case 1: // 支付宝支付
							whichWayPay = 1;
							doSubitPkBooking(phone);
							break;
					}
				}
			});
			builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		private String buildTransaction(final String type) {
			// A null type gives only the milliseconds; type "webpage" at time 123 gives
			// "webpage123".
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}


		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismissing the dialog here keeps it from outliving the window, and cancelling the
			// timer stops further ticks.
			if(pDialog!=null){
				pDialog.dismiss();
				pDialog = null;
			}
			if(timer!=null){
				timer.cancel();
			}
		}
		/**
		 * 0 means no method chosen yet, 1 Alipay and 2 WeChat.
		 */
		private int whichWayPay = 0;

		/**
		 * Both what codes differ from 1, the timer tick, so the handler can tell the three message
		 * types apart.
		 */
		private static final int ZHIFUBAOPAY = 0x00012345;
		private static final int WEIXINPAY = 0x00000140;
		private void payByZhifuBao() {
			new Thread(){
				@Override
				public void run() {
					super. run();
					// PayTask.pay blocks until Alipay returns, so it runs on its own thread and
					// its raw result string is posted to the handler.
					PayTask payTask  = new PayTask(PkDtailActivity.this);
					String results= payTask.pay(Utils.getPkPayInfo().zhifubao_key);
					Log.i("9865", "results --->"+ results);
					Message msg = new Message();
					msg.what = ZHIFUBAOPAY;
					msg.obj = results;
					handler.sendMessage(msg);
				}
			}.start();
		}

		private void payByWeiXin() {
			// Every request field is copied from the pay info the booking submit left in
			// Utils.getPkPayInfo.
			PayReq req = new PayReq();
			Utils.PkPayInfo info = Utils.getPkPayInfo();
			req.appId = info.weixin_appId;
			req.partnerId =info.weixin_partnerId;
			req.prepayId = info.weixin_prepayId;
			req.nonceStr = info.weixin_nonceStr;
			req.timeStamp = info.weixin_timeStamp;
			req.packageValue = info.weixin_packageValue;
			req.sign = info.weixin_sign;
			api.sendReq(req);
			// Hands this activity's handler to WXPayEntryActivity through a static field;
			// WEIXINPAY messages on it are handled in the handler above.
			WXPayEntryActivity.handler=handler;
		}
	}
