/*
 * Shows the signed-in user's membership page: current and next tier, a progress bar toward the
 * next tier, balance, points and coupon counts, and a benefit button. For a guest, onCreate notes
 * this class in Utils.preActivityName and finishes. Otherwise it binds the views and styles the
 * benefit button from the cached user info. Each onResume fetches member data; the task leaves its
 * JSON in the shared Utils.infoString, which the callback parses into huiyanInfo and renders
 * through initData. Taps on the panels open the balance, points or coupon screens, and a tap on
 * the benefit button may post a claim.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.HuiyuanInfo;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.RoundRectDradable;
import com.elridor.view.OverScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiyanCenter extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_back;
	
	private TextView tv_alias;
	private TextView tv_more_money;
	private TextView tv_leticket_count;
	private TextView tv_ledou;
	private ImageView iv_curlevel;
	
	private TextView tv_curMemName;
	private TextView tv_nextMemName;
	private TextView tv_nextMemDesc;
	private TextView tv_curMemDesc;
	private ImageView iv_curMemDesc;
	private ImageView iv_nextMemDesc;
	private TextView tv_nextMem_info;
	private LinearLayout ll_curMem_info;
	private LinearLayout ll_nextMem_info;

	private LinearLayout ll_scord;
	private LinearLayout ll_ledou;
	private LinearLayout ll_leticket;
	
	private ImageView iv_jindu_bg;
	private ImageView iv_jindu_show;
	private OverScrollView sv;
	private LinearLayout ll_LeTicket_center_empty;
	/**
	 * Filled only by a refresh reply with mCode 1; initData changes nothing while it is null.
	 */
	private HuiyuanInfo huiyuanInfo;
	private TextView tv_level;
	private ProgressDialog pDialog;
	private List<TicketCenterInfo.Msg> ticketinfos = null;
	private TextView tv_getFuli;
	private ImageView iv_getFulin;
	/**
	 * Pixel width given to the filled part of the progress bar, recomputed on each initData.
	 */
	private int progress=0;//初始化进度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_center);
		
		// A guest skips initView and getFuLi, so none of the view fields are bound.
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			finish();
		} else {
			initView();
			getFuLi();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the activity comes to the front, so the page data is fetched again on
		// every return.
		reFreshDataFromNet();
	}
	
	/**
	 * Builds a member-center task with the cached user's id and key, then runs it. The callback
	 * branches on mCode: 1 parses and renders, 0 toasts the server's error text, and -2 toasts a
	 * connection failure. Any other code does nothing.
	 */
	private void reFreshDataFromNet() {
		NetWork.NetWorkHuiyuanCenterTask task = new NetWork.NetWorkHuiyuanCenterTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// The scroll view hidden by initView is shown only after a successful reply,
					// so a failed first load leaves the page empty.
					sv.setVisibility(View.VISIBLE);
					// The task hands its reply over through the static Utils.infoString, not
					// through a field of the task.
					String result = Utils.infoString;
					huiyuanInfo = new HuiyuanInfo();
					try {
						// getString and getInt throw JSONException on a missing key. That skips
						// initData, so the screen keeps its previous values.
						JSONObject obj2 = new JSONObject(result);
						huiyuanInfo.curMemName = obj2.getString("curMemName");
						huiyuanInfo.nextMemName = obj2.getString("nextMemName");
						huiyuanInfo.curLevel = obj2.getInt("curLevel");
						huiyuanInfo.leftLevel = obj2.getInt("leftLevel");
						huiyuanInfo.curMemDesc = obj2.getString("curMemDesc");
						huiyuanInfo.nextMemDesc = obj2.getString("nextMemDesc");
						huiyuanInfo.curGrade = obj2.getString("curGrade");
						huiyuanInfo.nextGrade = obj2.getString("nextGrade");
						// 获取到数据，初始化界面
						initData();

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Utils.infoString = ""; // 清空此字符串，以防万一
					}

				} else if (task.mCode == 0) { // 错误提示
					CustomToast.showToast(HuiyanCenter.this, task.error, 1000);
				} else if (task.mCode == -2) { // 连接服务器失败
					CustomToast.showToast(
							HuiyanCenter.this,
							HuiyanCenter.this.getResources().getString(
									R.string.failConetService), 1000);
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.execute();
	}

	/**
	 * Binds every view used later and wires most clicks. It must run before getFuLi and initData,
	 * which dereference these fields.
	 */
	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.title_huiyuan));
		
		//右上角
		TextView tv_right = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_right.setText(UIUtils.getString(R.string.title_acdountset));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		
		iv_curlevel = (ImageView) findViewById(R.id.iv_curlevel);
		tv_alias = (TextView) findViewById(R.id.tv_alias);
		tv_curMemName = (TextView) findViewById(R.id.tv_curMemName);
		tv_nextMemName = (TextView) findViewById(R.id.tv_nextMemName);
		tv_nextMem_info = (TextView) findViewById(R.id.tv_nextMem_info);
		tv_more_money = (TextView) findViewById(R.id.tv_more_money);
		tv_ledou = (TextView) findViewById(R.id.tv_ledou);
		tv_leticket_count = (TextView) findViewById(R.id.tv_leticket_count);
		ll_curMem_info = (LinearLayout) findViewById(R.id.ll_curMem_info);
		ll_nextMem_info = (LinearLayout) findViewById(R.id.ll_nextMem_info);
		
		tv_nextMemDesc = (TextView) findViewById(R.id.tv_nextMemDesc);
		tv_curMemDesc = (TextView) findViewById(R.id.tv_curMemDesc);
		iv_curMemDesc = (ImageView) findViewById(R.id.iv_curMemDesc);
		iv_nextMemDesc = (ImageView) findViewById(R.id.iv_nextMemDesc);

		tv_level = (TextView) findViewById(R.id.tv_level);
		
		//进度
		iv_jindu_bg = (ImageView) findViewById(R.id.iv_jindu_bg);
		iv_jindu_show = (ImageView) findViewById(R.id.iv_jindu_show);
		
		sv = (OverScrollView) findViewById(R.id.scv_huiyuan);
		// INVISIBLE still lays the content out, so iv_jindu_bg can have a measured width when
		// initData reads it.
		sv.setVisibility(View.INVISIBLE);
		
		ll_scord = (LinearLayout) findViewById(R.id.ll_center_scord);
		ll_ledou = (LinearLayout) findViewById(R.id.ll_center_ledou);
		ll_leticket = (LinearLayout) findViewById(R.id.ll_center_leticket);
		
		tv_getFuli = (TextView) findViewById(R.id.tv_getFuli);
		iv_getFulin = (ImageView) findViewById(R.id.iv_getFulin);
		
		
		//set OnClick
		ll_scord.setOnClickListener(this);
		ll_ledou.setOnClickListener(this);
		ll_leticket.setOnClickListener(this);
	}
	
	/**
	 * Renders huiyuanInfo together with the cached user info; if either is null nothing changes.
	 */
	private void initData() {
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		if (huiyuanInfo != null && userInfo != null) {
			tv_alias.setText(userInfo.alias);
			tv_more_money.setText(String.valueOf(userInfo.credit));
			// The points count comes from the static Utils.point, not from the user info.
			tv_ledou.setText(String.valueOf(Utils.point));
			tv_leticket_count.setText(String.valueOf(userInfo.coupon));
			tv_curMemName.setText(huiyuanInfo.curMemName);
			tv_nextMemName.setText(huiyuanInfo.nextMemName);
			tv_curMemDesc.setText(huiyuanInfo.curMemName);
			tv_nextMemDesc.setText(huiyuanInfo.nextMemName);
			tv_level.setText(huiyuanInfo.curMemName);
			// A font tag wraps the remaining-bookings count so that Html.fromHtml colours just
			// that number within the sentence naming the next tier.
			String showString = "再预订<font color='#5ac83'>"
					+ huiyuanInfo.leftLevel + "</font>场，即可升级为"
					+ huiyuanInfo.nextMemName;
			tv_nextMem_info.setText(Html.fromHtml(showString));
			String curGrade = huiyuanInfo.curGrade;
			String nextGrade = huiyuanInfo.nextGrade;
			// GRADE1 to GRADE4 each set that grade's big and small badges, the next grade's small
			// badge and a text colour for tv_level. GRADE5 sets no next badge, and an unknown
			// grade leaves these views as they were.
			if (curGrade.equals("GRADE1")) {
				iv_curlevel.setImageResource(R.drawable.level1_big);
				iv_curMemDesc.setImageResource(R.drawable.level1_little);
				iv_nextMemDesc.setImageResource(R.drawable.level2_little);
				tv_level.setTextColor(Color.parseColor("#339FFF"));
			} else if (curGrade.equals("GRADE2")) {
				iv_curlevel.setImageResource(R.drawable.level2_big);
				iv_curMemDesc.setImageResource(R.drawable.level2_little);
				iv_nextMemDesc.setImageResource(R.drawable.level3_little);
				tv_level.setTextColor(Color.parseColor("#38AE87"));
			} else if (curGrade.equals("GRADE3")) {
				iv_curlevel.setImageResource(R.drawable.level3_big);
				iv_curMemDesc.setImageResource(R.drawable.level3_little);
				iv_nextMemDesc.setImageResource(R.drawable.level4_little);
				tv_level.setTextColor(Color.parseColor("#B3DA03"));
			} else if (curGrade.equals("GRADE4")) {
				iv_curlevel.setImageResource(R.drawable.level4_big);
				iv_curMemDesc.setImageResource(R.drawable.level4_little);
				iv_nextMemDesc.setImageResource(R.drawable.level5_little);
				tv_level.setTextColor(Color.parseColor("#FBDE03"));
			}else if (curGrade.equals("GRADE5")) {
				iv_curlevel.setImageResource(R.drawable.level5_big);
				iv_curMemDesc.setImageResource(R.drawable.level5_little);
				tv_level.setTextColor(Color.parseColor("#F9C003"));
			}

			// The bar stays empty when the cached user's curLevel or the reply's leftLevel is 0.
			// Otherwise it fills curLevel/(curLevel+leftLevel) of the background width; e.g.
			// curLevel 3, leftLevel 7 and a 500px background give 0.3 and 150px.
			if(userInfo.curLevel==0||huiyuanInfo.leftLevel==0)
			progress=0;
			else{
			int jindu_width = (int) (iv_jindu_bg.getWidth());
	        // Floats keep the ratio from truncating: integer division 3/10 would give 0.
	        float curLevel=huiyuanInfo.curLevel;
	        float leftLevel=huiyuanInfo.leftLevel;
	        float scale=(curLevel/(curLevel+leftLevel));
			progress =(int)(jindu_width*scale);
			}
			// Setting the changed layout params back on the view makes the filled image relayout
			// at the new width.
			ViewGroup.LayoutParams layoutParams = iv_jindu_show.getLayoutParams();
			layoutParams.width = progress;
			iv_jindu_show.setLayoutParams(layoutParams);
			
			// Each list is cleared first because initData runs after every refresh; without this,
			// each onResume would append another copy of the lines.
			ll_nextMem_info.removeAllViews();
			// Each description is split on CRLF into one bullet line per piece; text without CRLF
			// gives a single line.
			String[] nextMemDescs = huiyuanInfo.nextMemDesc.split("\r\n");
			for (int i = 0; i < nextMemDescs.length; i++) {
				TextView textView = addDesc(nextMemDescs, i);
				ll_nextMem_info.addView(textView);
			}
			ll_curMem_info.removeAllViews();
			String[] curMemDescs = huiyuanInfo.curMemDesc.split("\r\n");
			for (int i = 0; i < curMemDescs.length; i++) {
				TextView textView = addDesc(curMemDescs, i);
				ll_curMem_info.addView(textView);
			}
		}
	}

	/**
	 * Builds one bullet line from MemDescs[i]: the text in gray, a gray circle on its left, a 2dp
	 * gap and a negative 3dp left padding.
	 */
	private TextView addDesc(String[] MemDescs, int i) {//动态增加说明
		String MemDesc = MemDescs[i];
		TextView textView = new TextView(HuiyanCenter.this);
		textView.setText(MemDesc);

		Drawable drawable = getResources().getDrawable(R.drawable.gray_circle);

		// setCompoundDrawables draws within the drawable's own bounds, so these are set to its
		// minimum size first; a drawable with no bounds set draws nothing.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		// 设置到最开始的位置
		textView.setCompoundDrawables(drawable,null,null,null);
		textView.setTextColor(getResources().getColor(R.color.gray_textcolor_shen));
		textView.setCompoundDrawablePadding(Utils.dip2px(HuiyanCenter.this,2.0F));
		textView.setPadding(Utils.dip2px(HuiyanCenter.this,-3.0F), 0, 0, 0);
		return textView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_getFuli:
			// benifitsCode is read from the cached user info at tap time; a value other than -1, 0
			// or 1 does nothing.
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo.benifitsCode==-1) { //不具有领取福利资格
				DialogUtils.showHintDialogOne(HuiyanCenter.this,
						UIUtils.getString(R.string.dialog_getFuliNO));
			} else if(userInfo.benifitsCode==0){ //具有领取福利资格
					SubGolferBenifit(); //领取福利
			}else if(userInfo.benifitsCode==1){ //已领取福利
				DialogUtils.showHintDialogOne(HuiyanCenter.this,
						UIUtils.getString(R.string.dialog_getFuliFailed));
			}
			break;
		case R.id.ll_center_scord:// 余额明细
			go_yueList();
			break;
			
		case R.id.ll_center_ledou:// 乐豆详情
			go_ledou();
			break;
			
		case R.id.ll_center_leticket:// 优惠券管理
			go_leticket();
			break;
			
		case R.id.tv_title_ticket_share:
			Intent intent = new Intent(HuiyanCenter.this, AccountSetActivity.class);
			startActivity(intent); //账号设置
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Each of the three navigation helpers logs a named MobclickAgent event before opening its
	 * screen.
	 */
	private void go_leticket() {
		MobclickAgent.onEvent(HuiyanCenter.this, "tk_leticket");
		Intent intent_leTicket = new Intent(HuiyanCenter.this,MyLeTicketActivity.class);
		startActivity(intent_leTicket); // 优惠券列表
	}

	private void go_ledou() {
		MobclickAgent.onEvent(HuiyanCenter.this, "tk_ledouduihuan");
		Intent intent8 = new Intent(HuiyanCenter.this,MyLeDouActivity.class);
		startActivity(intent8); // 乐豆兑换
	}

	private void go_yueList() {
		MobclickAgent.onEvent(HuiyanCenter.this, "tk_yue");
		Intent intent_yue = new Intent(HuiyanCenter.this,PayDetailActivity.class);
		startActivity(intent_yue); // 余额明细
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog = null;
		}
	}
	
	//领取用户福利
	private void SubGolferBenifit() {
		// Posts a claim with the cached user's key and id. On code 1 it shows a two-button dialog
		// whose OK opens the coupon list, then restyles the button as claimed. Codes 0 and -2 show
		// a one-button hint with the server's error or a connection message.
		NetWork.NetWorkSubGolferBenifitTask jifenTask = new NetWork.NetWorkSubGolferBenifitTask();
		jifenTask
				.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						if (task.mCode == 1) {
							DialogUtils.showHintDialogTwo(
									HuiyanCenter.this,
									UIUtils.getString(R.string.dialog_look),
									UIUtils.getString(R.string.dialog_cancle),
									"",
									UIUtils.getString(R.string.dialog_getFuliSuccess),
									false, new DialogUtils.OnDialogListener() {
										@Override
										public void onOk(View v) {
											startActivity(new Intent(
													HuiyanCenter.this,
													MyLeTicketActivity.class));

										}

										@Override
										public void onCancel(View v) {
										}
									});
							
							//领取成功，更改按钮状态
							int dp10 = UIUtils.dip2px(10);
							// The grey rounded background and claimed icon match getFuLi's
							// benifitsCode 1 branch.
							RoundRectDradable rectDradable1 = new RoundRectDradable();
							rectDradable1.setColor(UIUtils.getColor(R.color.gray_dan));
							rectDradable1.setRadius(dp10, dp10, dp10, dp10);
							tv_getFuli.setBackgroundDrawable(rectDradable1);
							iv_getFulin.setBackgroundResource(R.drawable.icon_haveget);
							iv_getFulin.setVisibility(View.VISIBLE);
						} else if (task.mCode == 0) {
							DialogUtils.showHintDialogOne(
									HuiyanCenter.this, task.error);
						} else if (task.mCode == -2) {
							DialogUtils.showHintDialogOne(
									HuiyanCenter.this,
									UIUtils.getString(R.string.failConetService));
						}
					}
				});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		jifenTask.apiKey = userInfo.apiKey;
		jifenTask.encryptedGolferId = userInfo.encryptedGolferId;
		jifenTask.execute();
	}
	
	/**
	 * Styles the benefit button from the cached benifitsCode: -1 gives grey with the not-eligible
	 * icon, 0 gives green with no icon, and 1 gives grey with the claimed icon. Other values keep
	 * the layout's default. The click listener is attached in every case, and onClick decides what
	 * a tap does.
	 */
	private void getFuLi(){
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		int dp10 = UIUtils.dip2px(10);
		if (userInfo.benifitsCode==-1) { //不具有福利资格
					RoundRectDradable rectDradable1 = new RoundRectDradable();
					rectDradable1.setColor(UIUtils.getColor(R.color.gray_dan));
					rectDradable1.setRadius(dp10, dp10, dp10, dp10);
					tv_getFuli.setBackgroundDrawable(rectDradable1);
					iv_getFulin.setBackgroundResource(R.drawable.icon_haveno);
					iv_getFulin.setVisibility(View.VISIBLE);  
			
		} else if(userInfo.benifitsCode==0){ //具有福利资格，未领取
					RoundRectDradable rectDradable1 = new RoundRectDradable();
					rectDradable1.setColor(UIUtils.getColor(R.color.green));
					rectDradable1.setRadius(dp10, dp10, dp10, dp10);
					tv_getFuli.setBackgroundDrawable(rectDradable1);
					iv_getFulin.setVisibility(View.GONE);  
					
		}else if(userInfo.benifitsCode==1){ //已领取福利
					RoundRectDradable rectDradable1 = new RoundRectDradable();
					rectDradable1.setColor(UIUtils.getColor(R.color.gray_dan));
					rectDradable1.setRadius(dp10, dp10, dp10, dp10);
					tv_getFuli.setBackgroundDrawable(rectDradable1);
					iv_getFulin.setBackgroundResource(R.drawable.icon_haveget);
					iv_getFulin.setVisibility(View.VISIBLE);  
					
			}
		
		tv_getFuli.setOnClickListener(this);
	}
}
