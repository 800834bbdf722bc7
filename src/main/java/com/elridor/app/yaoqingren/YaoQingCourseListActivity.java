/*
 * Lets an invited user pick a club from a grid and name a price before opening the tee-time list
 * for it. onCreate takes the invite flag and GolferInviteInfo from the saved bundle or the intent,
 * builds the grid, and when a city id is set runs a club query whose result, read from Utils,
 * replaces the adapter's list. A grid tap is gated on remaining places, prior joining, invitation
 * and start time. A valid tap opens a price dialog whose checks may show a second dialog before
 * startTeeTimeListActivityNew launches. The fields money, position and cids are written by the
 * price dialog and read by every later step.
 */
package com.elridor.app.yaoqingren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryCustomClubsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.Utils;
import com.elridor.util.Utils.GolferInviteInfo;
import com.elridor.util.Utils.QueryCustomClubsInfo;
import com.elridor.util.Utils.QueryCustomClubsMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YaoQingCourseListActivity extends BaseActivity {
	private boolean  bInvite;  //是否是被邀请过来的，是：true
	/**
	 * Invitation state holding restCount, bJoin, isBegin and beginDate; it decides the tip text
	 * and what a grid click does, and it survives recreation through the saved bundle.
	 */
	private GolferInviteInfo golferInviteInfo;
	private GridView gv_gv;
	private TextView tv_title;
	private ImageView iv_back;
	private ProgressDialog pDialog;
	/**
	 * Replaced by the list from the query result and handed to the adapter, so grid click
	 * positions index into this list.
	 */
	private List<QueryCustomClubsMsg> queryCustomClubsMsg;
	private YaoQingAdapter adapter;
	/**
	 * Price the user typed, reset to 0 each time the price dialog opens and possibly raised by
	 * minPrice before it is sent on as the money extra.
	 */
	private int money = 0;
	EditText editText; 
	InputMethodManager imm;
	/**
	 * Encrypted id of the tapped club, forwarded as the cid extra.
	 */
	String cids = "";
	/**
	 * Index of the tapped club; the follow-up dialogs and the launch read that club's minPrice and
	 * startDate through it, so it must be set before they run.
	 */
	private int position = -1;
	private TextView tv_tips;
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these two values are saved; the club list is fetched again in onCreate.
		outState.putBoolean("bInvite", bInvite);
		outState.putSerializable("golferInviteInfo", golferInviteInfo);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			bInvite = savedInstanceState.getBoolean("bInvite", false);
			golferInviteInfo = (GolferInviteInfo) savedInstanceState.getSerializable("golferInviteInfo");
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//不带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A saved bundle takes priority over the intent, so recreation keeps the state written in
		// onSaveInstanceState.
		if(savedInstanceState != null){
			bInvite = savedInstanceState.getBoolean("bInvite", false);
			golferInviteInfo = (GolferInviteInfo) savedInstanceState.getSerializable("golferInviteInfo");
		}else{
			bInvite = getIntent().getBooleanExtra("bInvite", false);
			golferInviteInfo = (GolferInviteInfo) getIntent().getSerializableExtra("golferInviteInfo");
		}
		// Must come after requestWindowFeature, which the platform rejects once content has been
		// set.
		setContentView(R.layout.activity_yaoqingcourselsit);
		
		
		imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		
		initView();
		// The query is keyed by city id, so with no city chosen nothing loads and the grid stays
		// empty.
		if(!TextUtils.isEmpty(LocationUtils.getCityId())){
			getDatafromIntnet();
		}else{
			CustomToast.showToast(this, "请先选择城市", 2000);
		}
	}
	
	
	/**
	 * Shows a progress dialog, runs the club query for the current city and fills the adapter on
	 * completion; code 1 is success, 0 shows the server's error text, -2 reports a connection
	 * failure, and any other code only closes the dialog.
	 */
	private void getDatafromIntnet() {
		pDialog = ProgressDialog.show(this, "", "加载中~");
		NetWorkQueryCustomClubsTask task = new NetWorkQueryCustomClubsTask();
		task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				// Nulling it keeps onDestroy from dismissing it a second time.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// The parsed result is read from Utils rather than from the task object.
					QueryCustomClubsInfo queryCustomClubsInfo = Utils.getQueryCustomClubsInfo();
					if(queryCustomClubsInfo != null){
						List<QueryCustomClubsMsg> msg = queryCustomClubsInfo.msg;
						queryCustomClubsMsg = msg;
						adapter.setQueryCustomClubsMsg(queryCustomClubsMsg);
						adapter.notifyDataSetChanged();
					}

				}else if(task.mCode == 0){
					CustomToast.showToast(YaoQingCourseListActivity.this, task.error, 2000);
				}else if(task.mCode == -2){
					CustomToast.showToast(YaoQingCourseListActivity.this, "与服务器连接失败", 2000);
				}
			}
		});
		task.rid = LocationUtils.getCityId();
		task.execute();
	}


	private void initView() {
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		String tips = "";
		// The checks run in order, so someone out of places sees that message even if they also
		// joined, and the begin-date tip shows only when no earlier case holds.
		if(!bInvite){
			tips = "您现在还没有资格~";
		}else if(golferInviteInfo.restCount <= 0){
			tips = "参加活动的人数太多，下次要早点喔~";
		}else if(golferInviteInfo.bJoin){
			tips = "你已经参加过本次活动了，下次再来吧~";
		}else if(bInvite){
			tips = "提示：活动开始时间  "+golferInviteInfo.beginDate;
		}
		tv_tips.setText(tips);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择定价球场");
		gv_gv = (GridView) findViewById(R.id.gv_gv);
		queryCustomClubsMsg = new ArrayList<QueryCustomClubsMsg>();
		adapter = new YaoQingAdapter(this, queryCustomClubsMsg,bInvite,golferInviteInfo);
		gv_gv.setAdapter(adapter);
		gv_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//邀请人-点击球场
				MobclickAgent.onEvent(YaoQingCourseListActivity.this, "yaoqiong_dianjiqiuchang");
				
				// Same priority as the tips in initView: exhausted places, then already joined,
				// then whether the activity has begun; uninvited users fall through to the last
				// branch.
				if(golferInviteInfo.restCount <= 0 ){
					CustomToast.showToast(YaoQingCourseListActivity.this, "参加活动的人数太多，下次要早点喔~", 2000);
				}else if(golferInviteInfo.bJoin){
					CustomToast.showToast(YaoQingCourseListActivity.this, "你已经参加过本次活动了，下次再来吧~", 2000);
				}else
				if(bInvite && golferInviteInfo.isBegin){
					// The grid position indexes queryCustomClubsMsg, the same list the adapter was
					// given.
					showAlertDialog(queryCustomClubsMsg.get(position).encryptedClubId,position);
				}else if(bInvite && !golferInviteInfo.isBegin){
					CustomToast.showToast(YaoQingCourseListActivity.this, "活动将于"+golferInviteInfo.beginDate+"开始", 2000);
				}else{
					showAlertDialog3();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still showing if the activity ends before the query finishes.
		if(pDialog!=null){
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Opens the price entry dialog for one club, storing cid and position in fields because the
	 * confirm handler and later dialogs read them after this method returns.
	 */
	private void showAlertDialog(String cid,int positions) {
		money = 0;
		position = positions;
		cids = cid;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		editText = new EditText(this);
		editText.requestFocus(); 
		editText.setFocusable(true);
		// The phone input type brings up a digit keypad; the text is still parsed as a whole
		// number below.
		editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		imm.showSoftInputFromInputMethod(editText.getWindowToken(), 0);
		AlertDialog.Builder buider = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("请输入可以付的价格").setView(editText) 

				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								//这里收起键盘
								imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
								if(TextUtils.isEmpty(editText.getText().toString())){
									CustomToast.showToast(YaoQingCourseListActivity.this, "老板，输入点钱吧  ^_^ ", 2000);
								}else{
									// Spaces are stripped before parsing; non-numeric or
									// out-of-int-range text makes Integer.valueOf throw, which is
									// reported and ends the handler.
									String moneyString = editText.getText().toString().replace(" ", "");
									
									try {
										money = Integer.valueOf(moneyString);
									} catch (Exception e) {
										CustomToast.showToast(YaoQingCourseListActivity.this, "别闹，您怎么也得填个整数吧 ^_^ ", 2000);
										return;
									}
									
									if(money <= 0){
										CustomToast.showToast(YaoQingCourseListActivity.this, "别闹，您多少也得填个正常数吧  ^_^  ", 2000);
									}else{
										Utils.QueryCustomClubsMsg customClubsMsg = queryCustomClubsMsg.get(position);
										// The below-minimum check runs before the 200 cap. With
										// minPrice 300, entering 250 goes to the add-more dialog;
										// with minPrice 150, entering 250 goes to
										// showAlertDialog2; with minPrice 80, entering 100
										// launches directly.
										if(customClubsMsg.minPrice > money && money > 0){
											showAlertDialog();
										}else if(money > 200){
											showAlertDialog2();
										}else {
											startTeeTimeListActivityNew();
										}
									}
								}
							}

							
						});
		buider.create().show();
	}

	/**
	 * Starts the tee-time list in invite mode with the chosen club id, the agreed money and the
	 * startDate of the club at the current position.
	 */
	private void startTeeTimeListActivityNew() {
		Intent intent = new Intent(YaoQingCourseListActivity.this,TeeTimeListActivityNew.class);
		intent.putExtra("cid", cids);
		intent.putExtra("bInvite", true);
		intent.putExtra("money", money);
		intent.putExtra("date", queryCustomClubsMsg.get(position).startDate);
		startActivity(intent);
	}

	/**
	 * Kept in a field because the button listener reads it after the dialog is shown.
	 */
	private int minPrice ; //最低价格
	/**
	 * Offers to raise the price by the club's full minPrice, not by the shortfall: with minPrice
	 * 150 and 100 entered, accepting sends 250 and declining sends 100.
	 */
	private void showAlertDialog() {
		Utils.QueryCustomClubsMsg customClubsMsg = queryCustomClubsMsg.get(position);
		minPrice = customClubsMsg.minPrice; 
		AlertDialog.Builder builder = new AlertDialog.Builder(
				YaoQingCourseListActivity.this).setTitle("提示")
				.setMessage("老板，洒脱点再加"+minPrice+"呗")
				.setPositiveButton("+"+minPrice+" 元",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								money  = money + minPrice;
								
								startTeeTimeListActivityNew();
							}
						})
						.setNeutralButton("就这个价",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										startTeeTimeListActivityNew();

									}
								});
				
		builder.create().show();
	
	}
	
	/**
	 * Shown for prices above 200; confirming launches with the price unchanged, while cancelling
	 * the dialog launches nothing.
	 */
	private void showAlertDialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				YaoQingCourseListActivity.this).setTitle("提示")
				.setMessage("壕，我们交个朋友吧")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								startTeeTimeListActivityNew();
							}
						});
		builder.create().show();
	
	}
	/**
	 * Reached for users who were not invited; confirming closes this activity.
	 */
	private void showAlertDialog3() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("您现在还没有资格，轻敲“确定”返回上一层邀请好友~")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						});
				
		builder.create().show();
	
	}
}
