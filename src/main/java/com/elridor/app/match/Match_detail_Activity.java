/*
 * Shows one golf event's details and lets the user save the event, call the sign-up phone number
 * or go on to order a place. The event id comes from the launching Intent or from saved state, and
 * onResume fetches the detail through NetWork.NetWorkQueryMatchsDetailTask while no detail is held
 * yet. On success the task's JSON reply is turned by Gson into a MatchsDetailInfo, and
 * setDate2View then initProcess fill the views, hiding any section whose data is empty. The
 * sign-up buttons get their listeners only after a load, so goSubmitOrder runs only once a detail
 * is held. LoadingUtils switches between loading, error and success views, and its refresh
 * callback runs initData again.
 */
package com.elridor.app.match;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MatchsDetailInfo;
import com.elridor.util.CollectionUtils;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match_detail_Activity extends BaseActivity implements
		View.OnClickListener {

	protected boolean isRefreshing;
	/** 左边的箭头 */
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_bg;
	/** 价格 */
	private TextView tv_math_money;
	/** 返现多少 */
	private TextView tv_math_fanxian;
	/** 赛事归属的区域 */
	private TextView tv_math_city;
	/** 赛事名称 */
	private TextView tv_match_name;
	/** 赛事主办 */
	private TextView tv_organizer_zhu;
	/**
	 * Label paired with tv_organizer_zhu; setDate2View gives it the same visibility as the value,
	 * so an empty host hides the whole row. The other "...1" labels and view_ dividers below
	 * follow their value views the same way.
	 */
	private TextView tv_organizer_zhu1;
	private View view_organizer_zhu;
	/** 赛事协办 */
	private TextView tv_organizer_xie;
	private TextView tv_organizer_xie1;
	private View view_organizer_xie;
	/** 承办 */
	private TextView tv_organizer_cheng;
	private TextView tv_organizer_cheng1;
	private View view_organizer_cheng;
	/** 赞助 */
	private TextView tv_sponsor;
	private TextView tv_sponsor1;
	private View view_sponsor;
	/** 球场名字 */
	private TextView tv_course_name;
	private TextView tv_match_singtime;
	/** 开球时间 */
	private TextView tv_match_time;
	/** 比赛地址 */
	private TextView tv_clubaddress;
	/** 赛事概述 */
	private TextView tv_math_instruction;
	/** 赛事流程 */
	private LinearLayout ll_process;
	/** 赛事流程 开始 */
	private RelativeLayout rl_pro_start;
	/** 赛事流程 结束 */
	private RelativeLayout rl_pro_end;
	/** 赛事流程 1 */
	private RelativeLayout rl_pro1;
	/** 赛事流程 2 */
	private RelativeLayout rl_pro2;
	/** 赛事流程 3 */
	private RelativeLayout rl_pro3;
	/** 赛事流程 4 */
	private RelativeLayout rl_pro4;
	/** 赛事流程 5 */
	private RelativeLayout rl_pro5;
	/** 费用包含项 */
	private LinearLayout ll_moneycontains;
	/** 赛程安排 */
	private TextView tv_match_playnotes;
	private TextView tv_match_playnotes1;
	private View view_match_playnotes;
	/** 组队流程 */
	private TextView tv_match_teenotes;
	private TextView tv_match_teenotes1;
	private View view_match_teenotes;
	/** 计分方式 */
	private TextView tv_match_scorenote;
	private TextView tv_match_scorenote1;
	private View view_match_scorenote;
	/**
	 * The five middle process rows in order; initProcess maps middle item i to entry i - 1.
	 */
	private ArrayList<RelativeLayout> rllist;
	/** 赛事奖项 */
	private LinearLayout ll_match_award;
	/** 赛事电话 */
	private TextView tv_phone;
	private RelativeLayout rl_match_phone;
	private ImageView iv_phone;

	private LinearLayout ll_match_person;
	private TextView tv_persontotal;
	private GridView gv_people;

	/** 最大可报人数 */
	private TextView tv_maxnum;
	private TextView tv_starttime;
	/** 报名 */
	private Button bt_summit_show;
	private LinearLayout ll_summit;
	private Button bt_summit;
	private Button btn_realcoast;
	/** 赛事详情 */
	private LinearLayout ll_item;
	/** 赛事简介 */
	private LinearLayout ll_match_jianjie;
	private TextView tv_gengyigui;
	private TextView tv_qengyigui;
	/** 赛事球童 */
	private TextView tv_qiutong;
	/** 赛事球车 */
	private TextView tv_qiuche;
	/** 赛事能量 */
	private TextView tv_nengliangbao;
	private TextView tv_zhuanmai;
	/** 包含流程 */
	private LinearLayout ll_process_parent;
	/** 包含赛事奖项 */
	private RelativeLayout rl_match_award_parent;
	/** 费用说明 */
	private LinearLayout ll_costattribute;

	/**
	 * Parsed detail of the shown event; it stays null until the first successful load, and
	 * onResume uses that null to decide whether to fetch.
	 */
	private MatchsDetailInfo matchsDetailInfo;
	private ArrayList<MatchsDetailInfo> mathlist = new ArrayList<MatchsDetailInfo>();

	private ImageLoader imageLoader = ImageUtils.getImageLoader();// 异步加载图片的对象
	private DisplayImageOptions options;// 异步加载图片的属性
	/**
	 * Read in onCreate and saved in onSaveInstanceState under the key "matchid", the same key
	 * actionStart writes.
	 */
	private String encryptedMatchId;// 赛事id
	private LoadingUtils loadingUtils;
	private ProgressDialog pDialog;
	/** 收藏 */
	private CollectionUtils collectionUtils;
	private ImageView iv_colleteState;
	/** 收藏类型 */
	private String itemType = "EVENT";
	/**
	 * Process items from the last initProcess call, split on an ASCII or a full-width comma.
	 */
	private String[] processSplits;
	private TextView tv_lianxi;
	private TextView tv_jiudian;
	private TextView tv_dinner;
	private TextView tv_guoling;
	private TextView tv_wifi;

	/**
	 * Starts this screen for one event; the id travels as the "matchid" extra that onCreate reads
	 * back.
	 */
	public static void actionStart(Context context, String encryptedMatchId) {
		Intent intent = new Intent(context, Match_detail_Activity.class);
		intent.putExtra("matchid", encryptedMatchId);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the id across recreation, because onCreate prefers the saved Bundle over the
		// Intent whenever a Bundle is present.
		outState.putString("matchid", encryptedMatchId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_match_detail);
		// A refresh from the loading or error view runs initData again for the same event id.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				initData();
			}
		});
		if (savedInstanceState == null) {
			encryptedMatchId = getIntent().getStringExtra("matchid");
		} else {
			encryptedMatchId = savedInstanceState.getString("matchid");
		}
		options = ImageUtils.getSimpleOption();
		// initView must run after encryptedMatchId is set, because it builds CollectionUtils with
		// that id.
		initView();
		// The detail body stays hidden until a successful reply makes it visible in initData.
		ll_item.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while no detail is held, so coming back from the order screen does not fetch
		// again.
		if (matchsDetailInfo == null) {
			initData();
		}
	}

	/** 获取网络请求的数据 */
	private void initData() {
		// Sends the request only while pDialog is null; the reply handler dismisses and clears any
		// dialog before reading the result.
		if (pDialog == null) {
			loadingUtils.showLoadingView();
			NetWork.NetWorkQueryMatchsDetailTask task = new NetWork.NetWorkQueryMatchsDetailTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					switch (task.mCode) {
					case 1: // 数据请求成功
						ll_item.setVisibility(View.VISIBLE);
						String jsonResult;
						// The reply body is read from the shared static Utils.infoString rather
						// than from the task object.
						jsonResult = Utils.infoString;
						try {
							JSONObject object = new JSONObject(jsonResult);
							// The body is expected to be an object whose "msg" array holds the
							// event as its first element, itself a JSON string that Gson maps onto
							// MatchsDetailInfo.
							JSONArray jArray = object.getJSONArray("msg");
							String jsonstr = jArray.getString(0);

							Gson gson = new Gson();
							matchsDetailInfo = gson.fromJson(jsonstr,
									MatchsDetailInfo.class);
							// setDate2View runs before showSuccessView; if parsing throws
							// JSONException the trace is printed and neither runs.
							setDate2View();// 把数据赋值给UI
							loadingUtils.showSuccessView(jsonstr);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Clears the shared body whether or not parsing worked, so a later
							// reader does not see this reply.
							Utils.infoString = "";
						}
						break;
					// Code 0 shows the task's own error text; -2 shows the failConetService
					// resource string; any other code does nothing here.
					case 0: // 数据请求失败
						failDo();
						CustomToast.showToast(
								Match_detail_Activity.this,
								task.error, 1000);
						break;
					case -2:
						failDo();
						CustomToast.showToast(
								Match_detail_Activity.this,
								getResources()
										.getString(R.string.failConetService),
								1000);
					default:
						break;
					}
				}
			});
			// The task takes the id as a field and must have it before execute is called.
			task.encryptedMatchId = encryptedMatchId;
			task.execute();
		}
	}

	/** 网络请求失败时 */
	private void failDo() {
		loadingUtils.showErrorView();
	}

	private void initView() {
		ll_item = (LinearLayout) this.findViewById(R.id.ll_item);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("赛事详情");

		iv_bg = (ImageView) this.findViewById(R.id.iv_bg);
		tv_math_money = (TextView) this.findViewById(R.id.tv_math_money);
		tv_math_fanxian = (TextView) this.findViewById(R.id.tv_math_fanxian);
		tv_math_city = (TextView) this.findViewById(R.id.tv_math_city);
		tv_match_name = (TextView) this.findViewById(R.id.tv_match_name);

		tv_course_name = (TextView) this.findViewById(R.id.tv_course_name);
		tv_match_singtime = (TextView) this
				.findViewById(R.id.tv_match_singtime);
		tv_match_time = (TextView) this.findViewById(R.id.tv_match_time);
		tv_clubaddress = (TextView) this.findViewById(R.id.tv_clubaddress);
		tv_math_instruction = (TextView) this
				.findViewById(R.id.tv_math_instruction);

		// 主办
		tv_organizer_zhu = (TextView) this.findViewById(R.id.tv_organizer_zhu);
		tv_organizer_zhu1 = (TextView) this.findViewById(R.id.tv_organizer_zhu1);
		view_organizer_zhu = this.findViewById(R.id.view_organizer_zhu);

		// 协办
		tv_organizer_xie = (TextView) this.findViewById(R.id.tv_organizer_xie);
		tv_organizer_xie1 = (TextView) this.findViewById(R.id.tv_organizer_xie1);
		view_organizer_xie = this.findViewById(R.id.view_organizer_xie);

		// 承办
		tv_organizer_cheng = (TextView) this
				.findViewById(R.id.tv_organizer_cheng);
		tv_organizer_cheng1 = (TextView) this
				.findViewById(R.id.tv_organizer_cheng1);
		view_organizer_cheng = this.findViewById(R.id.view_organizer_cheng);

		// 赞助
		tv_sponsor = (TextView) this.findViewById(R.id.tv_sponsor);
		tv_sponsor1 = (TextView) this.findViewById(R.id.tv_sponsor1);
		view_sponsor = this.findViewById(R.id.view_sponsor);

		// 赛事流程
		ll_process = (LinearLayout) this.findViewById(R.id.ll_process);
		rl_pro_start = (RelativeLayout) this.findViewById(R.id.rl_pro_start);
		rl_pro_end = (RelativeLayout) this.findViewById(R.id.rl_pro_end);
		rl_pro1 = (RelativeLayout) this.findViewById(R.id.rl_pro1);
		rl_pro2 = (RelativeLayout) this.findViewById(R.id.rl_pro2);
		rl_pro3 = (RelativeLayout) this.findViewById(R.id.rl_pro3);
		rl_pro4 = (RelativeLayout) this.findViewById(R.id.rl_pro4);
		rl_pro5 = (RelativeLayout) this.findViewById(R.id.rl_pro5);
		rllist = new ArrayList<RelativeLayout>();
		rllist.add(rl_pro1);
		rllist.add(rl_pro2);
		rllist.add(rl_pro3);
		rllist.add(rl_pro4);
		rllist.add(rl_pro5);

		ll_match_jianjie = (LinearLayout) this
				.findViewById(R.id.ll_match_jianjie);
		ll_match_award = (LinearLayout) this.findViewById(R.id.ll_match_award);
		ll_process_parent = (LinearLayout) this
				.findViewById(R.id.ll_process_parent);
		rl_match_award_parent = (RelativeLayout) this
				.findViewById(R.id.rl_match_award_parent);

		ll_costattribute = (LinearLayout) this
				.findViewById(R.id.ll_costattribute);

		tv_match_playnotes = (TextView) this
				.findViewById(R.id.tv_match_playnotes);
		tv_match_playnotes1 = (TextView) this
		.findViewById(R.id.tv_match_playnotes1);
		view_match_playnotes = (View) this
				.findViewById(R.id.view_match_playnotes);

		tv_match_teenotes = (TextView) this
				.findViewById(R.id.tv_match_teenotes);
		tv_match_teenotes1 = (TextView) this
		.findViewById(R.id.tv_match_teenotes1);
		view_match_teenotes = (View) this
				.findViewById(R.id.view_match_teenotes);

		tv_match_scorenote = (TextView) this
				.findViewById(R.id.tv_match_scorenote);
		tv_match_scorenote1 = (TextView) this
		.findViewById(R.id.tv_match_scorenote1);
		view_match_scorenote = (View) this
				.findViewById(R.id.view_match_scorenote);

		ll_moneycontains = (LinearLayout) this
				.findViewById(R.id.ll_moneycontains);
		tv_phone = (TextView) this.findViewById(R.id.tv_match_phone);
		iv_phone = (ImageView) this.findViewById(R.id.iv_match_phone);
		iv_phone.setOnClickListener(this);
		tv_persontotal = (TextView) this.findViewById(R.id.tv_persontotal);
		ll_match_person = (LinearLayout) this
				.findViewById(R.id.ll_match_person);
		gv_people = (GridView) this.findViewById(R.id.gv_people);

		btn_realcoast = (Button) this.findViewById(R.id.btn_realcoast);
		bt_summit = (Button) this.findViewById(R.id.bt_summit);
		ll_summit = (LinearLayout) this.findViewById(R.id.ll_summit);
		bt_summit_show = (Button) this.findViewById(R.id.bt_summit_show);
		tv_maxnum = (TextView) this.findViewById(R.id.tv_maxnum);
		tv_starttime = (TextView) this.findViewById(R.id.tv_starttime);
		rl_match_phone = (RelativeLayout) this
				.findViewById(R.id.rl_match_phone);
		rl_match_phone.setOnClickListener(this);

		// 收藏
		iv_colleteState = (ImageView) this.findViewById(R.id.iv_colleteState);
		// Reuses the layout's params for the save icon, pins it to the parent's right edge and
		// sets a right margin of 10 dp, converted to pixels.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_colleteState
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 距离右边的位置 (单位px)
		layoutParams.setMargins(0, 0, UIUtils.dip2px(10), 0);
		iv_colleteState.setLayoutParams(layoutParams);
		iv_colleteState.setVisibility(View.VISIBLE);
		iv_colleteState.setOnClickListener(this);
		// CollectionUtils receives the icon view and the "EVENT" item type together with the event
		// id.
		collectionUtils = new CollectionUtils(this, encryptedMatchId,
				itemType, iv_colleteState);
	}

	/** 初始化数据 */
	private void setDate2View() {
		// 最大人数
		setTextView(tv_maxnum, matchsDetailInfo.maxNumStr);
		// 是否开赛状态都隐藏
		bt_summit_show.setVisibility(View.GONE);
		// All three sign-up views are hidden first, so a status other than 0, 1 or 2 leaves them
		// all hidden.
		ll_summit.setVisibility(View.GONE);
		tv_starttime.setVisibility(View.GONE);
		// Status 0 shows a grey "即将开启" button plus the sign-up start date; status 2 shows a grey
		// "报名结束" button; neither shows the active sign-up bar.
		if (matchsDetailInfo.status == 0) {// 即将开启,就是还没到时间
			bt_summit_show.setVisibility(View.VISIBLE);
			ll_summit.setVisibility(View.GONE);
			bt_summit_show.setText("即将开启");
			tv_starttime.setVisibility(View.VISIBLE);
			tv_starttime.setText(("报名开始时间:" + matchsDetailInfo.signStartDate));
			bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
					R.color.gray_textcolor_shen));
		}
		if (matchsDetailInfo.status == 2) {// 2：结束 报名时间已结束
			bt_summit_show.setVisibility(View.VISIBLE);
			ll_summit.setVisibility(View.GONE);
			bt_summit_show.setText("报名结束");
			bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
					R.color.gray_textcolor_shen));
		}
		// Status 1 shows the sign-up bar only when the event is not full; a full event gets the
		// grey "报名已满" button.
		if (matchsDetailInfo.status == 1) {
			if (matchsDetailInfo.isFull) {// 已满
				bt_summit_show.setVisibility(View.VISIBLE);
				ll_summit.setVisibility(View.GONE);
				bt_summit_show.setText("报名已满");
				bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
						R.color.gray_textcolor_shen));
			} else {// 未满，可报名
				bt_summit_show.setVisibility(View.GONE);
				ll_summit.setVisibility(View.VISIBLE);
			}
		}
		iv_bg.setFocusable(true);
		iv_bg.setFocusableInTouchMode(true);
		iv_bg.requestFocus();
		// The price button and the price line share the format; a cost of 300 shows "￥300/人".
		btn_realcoast.setText("￥" + matchsDetailInfo.cost + "/人");
		// These listeners are attached only here, after a load, so goSubmitOrder always finds
		// matchsDetailInfo set.
		ll_summit.setOnClickListener(this);
		btn_realcoast.setOnClickListener(this);
		bt_summit.setOnClickListener(this);

		imageLoader.displayImage(matchsDetailInfo.url, iv_bg, options);
		setTextView(tv_math_money, "￥" + matchsDetailInfo.cost + "/人");
		setTextView(tv_math_fanxian, matchsDetailInfo.cashCostStr);
		// The three-argument setTextView decides visibility by the raw region but shows the padded
		// text; region "A" shows "  A", and an empty region hides the view instead of showing
		// spaces.
		setTextView(tv_math_city, matchsDetailInfo.regionName, "  "
				+ matchsDetailInfo.regionName);
		setTextView(tv_match_name, matchsDetailInfo.fullName);
		setTextView(tv_course_name, matchsDetailInfo.shortName);
		setTextView(tv_match_time, "  开球时间：" + matchsDetailInfo.teeTime);
		setTextView(tv_clubaddress, matchsDetailInfo.clubAddress, "  "
				+ matchsDetailInfo.clubAddress);
		// The intro block is hidden only when instruction, host, co-organizer, organizer and
		// sponsor are all empty; otherwise each field shows or hides on its own.
		if (TextUtils.isEmpty(matchsDetailInfo.instruction)
				&& TextUtils.isEmpty(matchsDetailInfo.host)
				&& TextUtils.isEmpty(matchsDetailInfo.coOrganize)
				&& TextUtils.isEmpty(matchsDetailInfo.organize)
				&& TextUtils.isEmpty(matchsDetailInfo.sponsor)) {

			ll_match_jianjie.setVisibility(View.GONE);
		} else {
			ll_match_jianjie.setVisibility(View.VISIBLE);
			setTextView(tv_math_instruction, matchsDetailInfo.instruction);

			// 主办
			setTextView(tv_organizer_zhu, matchsDetailInfo.host);
			// Copies the value's visibility to its label and divider, so these lines must come
			// after the setTextView call above them.
			tv_organizer_zhu1.setVisibility(tv_organizer_zhu.getVisibility());
			view_organizer_zhu.setVisibility(tv_organizer_zhu.getVisibility());
			// 协办
			setTextView(tv_organizer_xie, matchsDetailInfo.coOrganize);
			tv_organizer_xie1.setVisibility(tv_organizer_xie.getVisibility());
			view_organizer_xie.setVisibility(tv_organizer_xie.getVisibility());
			// 承办
			setTextView(tv_organizer_cheng, matchsDetailInfo.organize);
			tv_organizer_cheng1.setVisibility(tv_organizer_cheng.getVisibility());
			view_organizer_cheng.setVisibility(tv_organizer_cheng.getVisibility());
			
			// 赞助
			setTextView(tv_sponsor, matchsDetailInfo.sponsor);
			tv_sponsor1.setVisibility(tv_sponsor.getVisibility());
			view_sponsor.setVisibility(tv_sponsor.getVisibility());
		}
		// 设置赛事奖项
		if (TextUtils.isEmpty(matchsDetailInfo.award)) {
			rl_match_award_parent.setVisibility(View.GONE);
		} else {
			rl_match_award_parent.setVisibility(View.VISIBLE);
			String tempString = matchsDetailInfo.award;
			// Awards are separated by ';'; "A;B" adds two text rows and two 0.5 dp dividers, four
			// children in all, and a trailing ';' adds no empty row because split drops trailing
			// empty strings.
			String[] awardsplit = tempString.split(";");
			for (int i = 0; i < awardsplit.length; i++) {
				String awdString = awardsplit[i];
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView tView = new TextView(this);
				// Each award row is white 14 sp text with 12 dp above and below it.
				params.setMargins(0, Utils.dip2px(this, 12), 0,
						Utils.dip2px(this, 12));
				tView.setLayoutParams(params);
				tView.setTextSize(14);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setText(awdString);

				View view = new View(this);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Utils.dip2px(this, (float) 0.5));
				view.setLayoutParams(params1);
				view.setBackgroundColor(getResources().getColor(R.color.white6));

				ll_match_award.addView(tView);
				ll_match_award.addView(view);
			}
		}

		// 费用属性
		String costAttributes = matchsDetailInfo.costAttributes;
		if (TextUtils.isEmpty(costAttributes)) {
			ll_costattribute.setVisibility(View.GONE);
		} else {
			ll_costattribute.setVisibility(View.VISIBLE);
			// Attributes are comma-separated codes; "10001,10002" adds two icon entries, and a
			// lone "10012" goes straight to setTuBiaoVisible.
			if (costAttributes.indexOf(",") != -1) { // 多选
				String[] split = costAttributes.split(",");
				for (int i = 0; i < split.length; i++) {
					String singleCost = split[i];
					setTuBiaoVisible(singleCost);
				}
			} else { // 单选
				setTuBiaoVisible(costAttributes);
			}
		}
		// Without a telephone both the number text and the call icon are hidden.
		if (TextUtils.isEmpty(matchsDetailInfo.telephone)) {
			tv_phone.setVisibility(View.GONE);
			iv_phone.setVisibility(View.GONE);
		} else {
			tv_phone.setVisibility(View.VISIBLE);
			iv_phone.setVisibility(View.VISIBLE);
			tv_phone.setText("报名联系电话:" + matchsDetailInfo.telephone);
		}

		// When names are shown the grid gets personList through GridPeopleAdapter and the count
		// text reads "已报名N人" from personTotal.
		if (matchsDetailInfo.isShowName) {// 是否显示报名人员信息
			ll_match_person.setVisibility(View.VISIBLE);
			tv_persontotal.setText("已报名" + matchsDetailInfo.personTotal + "人");
			ArrayList<MatchsDetailInfo.PersonList> persons = matchsDetailInfo.personList;
			GridPeopleAdapter adapter = new GridPeopleAdapter(this, persons);
			gv_people.setAdapter(adapter);
			gv_people.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置GridView点击时的背景色为透明色
		} else {
			ll_match_person.setVisibility(View.GONE);
		}

		// Process and note sections are filled last, from the same matchsDetailInfo.
		initProcess();
	}

	/** 根据费用说明设置图片 */
	private void setTuBiaoVisible(String allshebei) {
		Resources res = getResources();
		// The code must be a decimal integer, or Integer.valueOf throws NumberFormatException;
		// codes with no case below, such as 10005, add no entry. Several meal codes share the same
		// drawable.
		switch (Integer.valueOf(allshebei)) {
		case 10001:
			Drawable img_on = res.getDrawable(R.drawable.clubdetail10001);
			addMyoneyContains("球童使用", img_on);
			break;
		case 10002:
			img_on = res.getDrawable(R.drawable.clubdetail10002);
			addMyoneyContains("球车费", img_on);
			break;
		case 10003:
			img_on = res.getDrawable(R.drawable.clubdetail1003);
			addMyoneyContains("推车费", img_on);
			break;
		case 10004:
			img_on = res.getDrawable(R.drawable.clubdetail1004);
			addMyoneyContains("练习场用球费", img_on);
			break;
		case 10006:
			img_on = res.getDrawable(R.drawable.clubdetail1007);
			addMyoneyContains("更衣柜", img_on);
			break;
		case 10007:
			img_on = res.getDrawable(R.drawable.clubdetail1008);
			addMyoneyContains("早餐费", img_on);
			break;
		case 10008:
			img_on = res.getDrawable(R.drawable.clubdetail1008);
			addMyoneyContains("午餐费", img_on);
			break;
		case 10009:
			img_on = res.getDrawable(R.drawable.clubdetail1008);
			addMyoneyContains("晚餐费", img_on);
			break;
		case 10012:
			img_on = res.getDrawable(R.drawable.clubdetail100012);
			addMyoneyContains("果岭费", img_on);
			break;
		case 10020:
			img_on = res.getDrawable(R.drawable.clubdetail100020);
			addMyoneyContains("晚宴费", img_on);
			break;
		case 10021:
			img_on = res.getDrawable(R.drawable.clubdetail100021);
			addMyoneyContains("能量包", img_on);
			break;
		case 10022:
			img_on = res.getDrawable(R.drawable.clubdetail100022);
			addMyoneyContains("礼品", img_on);
			break;
		}
	}

	/**
	 * Adds one fee-inclusion entry to ll_moneycontains as text with the icon above it and 4 dp
	 * padding on each side.
	 */
	private void addMyoneyContains(String str, Drawable img_on) {
		TextView tv = new TextView(this);
		tv.setText(str);
		tv.setTextAppearance(this, R.style.courseDetail_textssstyle);
		// setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
		// minimum size first or the icon has no size.
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),
				img_on.getMinimumHeight());
		tv.setCompoundDrawables(null, img_on, null, null);
		int px3 = Utils.dip2px(this, 4);
		tv.setPadding(px3, px3, px3, px3);
		ll_moneycontains.addView(tv);
	}

	/**
	 * Fills the three note sections, each with its label and divider following the note's
	 * visibility, then lays out the process timeline.
	 */
	private void initProcess() {

		setTextView(tv_match_playnotes, matchsDetailInfo.playNote);
		tv_match_playnotes1.setVisibility(tv_match_playnotes.getVisibility());
		view_match_playnotes.setVisibility(tv_match_playnotes.getVisibility());
		setTextView(tv_match_teenotes, matchsDetailInfo.teeNote);
		tv_match_teenotes1.setVisibility(tv_match_teenotes.getVisibility());
		view_match_teenotes.setVisibility(tv_match_teenotes.getVisibility());
		setTextView(tv_match_scorenote, matchsDetailInfo.scoreNote);
		tv_match_scorenote1.setVisibility(tv_match_scorenote.getVisibility());
		view_match_scorenote.setVisibility(tv_match_scorenote.getVisibility());
		// Process text is "time-detail" items joined by ',' or '，'; a non-empty text with neither
		// separator hides the whole timeline.
		if (!TextUtils.isEmpty(matchsDetailInfo.process)) {
			String process = matchsDetailInfo.process;
			// ASCII comma is checked first, so text containing both kinds is split only on ','.
			if (process.contains(",")) {
				processSplits = process.split(",");
			} else if (process.contains("，")) {
				processSplits = process.split("，");
			} else {
				ll_process.setVisibility(View.GONE);
				return;
			}
			ll_process.setVisibility(View.VISIBLE);
			for (int i = 0; i < processSplits.length; i++) {
				String str = processSplits[i];
				// An item without '-' ends the loop at once; items before it stay shown and later
				// items are not laid out.
				if (str.contains("-")) {

				} else {
					return;
				}
				// split[0] becomes the time and split[1] the detail; "9:00-开球" gives "9:00" and
				// "开球".
				String[] split = str.split("-");

				// The first item fills the start row and hides its left connector; the last item
				// fills the end row and hides its right connector, and a single item fills only
				// the start row. With three items, item 1 goes to rl_pro1.
				if (i == 0) {
					rl_pro_start.setVisibility(View.VISIBLE);
					((TextView) rl_pro_start.findViewById(R.id.tv_time_start))
							.setText(split[0]);
					((TextView) rl_pro_start.findViewById(R.id.tv_time_detail))
							.setText(split[1]);
					rl_pro_start.findViewById(R.id.view_l).setVisibility(
							View.INVISIBLE);
					rl_pro_start.findViewById(R.id.view_r).setVisibility(
							View.VISIBLE);
				} else if (i == processSplits.length - 1) {
					rl_pro_end.setVisibility(View.VISIBLE);
					((TextView) rl_pro_end.findViewById(R.id.tv_time_start))
							.setText(split[0]);
					((TextView) rl_pro_end.findViewById(R.id.tv_time_detail))
							.setText(split[1]);
					rl_pro_end.findViewById(R.id.view_r).setVisibility(
							View.INVISIBLE);
					rl_pro_end.findViewById(R.id.view_l).setVisibility(
							View.VISIBLE);
				} else if (i - 1 < rllist.size()) {
					// Middle items map to rllist by i - 1, so rllist's five rows show at most
					// seven items in total, counting start and end; further middle items are skipped.
					RelativeLayout rl = rllist.get(i - 1);
					((TextView) rl.findViewById(R.id.tv_time_start))
							.setText(split[0]);
					((TextView) rl.findViewById(R.id.tv_time_detail))
							.setText(split[1]);
					rl.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ll_process.setVisibility(View.GONE);
		}
	}

	/** 设置赛事信息 */
	private void setTextView(TextView tv, String str) {
		// Hides the view for null or empty text so empty fields take no space; other callers copy
		// this visibility to labels.
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		}
	}

	/**
	 * Like the two-argument form, but tests str for emptiness and displays showstr, letting
	 * callers add a prefix without showing it when the data is empty.
	 */
	private void setTextView(TextView tv, String str, String showstr) {
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(showstr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// Both sign-up buttons lead to the same order screen.
		case R.id.btn_realcoast:
			goSubmitOrder();
			break;
		case R.id.bt_summit:
			goSubmitOrder();
			break;
		case R.id.rl_match_phone:
			// 未加载或没有电话时不拨号
			if (matchsDetailInfo != null
					&& !TextUtils.isEmpty(matchsDetailInfo.telephone)) {
				// Dashes are removed before dialing; "12-34" dials "1234".
				Utils.phone(this, matchsDetailInfo.telephone.replace("-", ""));
			}
			break;
		case R.id.iv_match_phone:
			Utils.phone(this, matchsDetailInfo.telephone.replace("-", ""));
			break;
		case R.id.iv_colleteState:
			// Adds or removes the event from the user's saved items through CollectionUtils, which
			// owns the icon state.
			collectionUtils.coleOrDeleCourse();
			break;
		}
	}

	/**
	 * Opens the order form with this event's data; extras are looked up by key string, so each key
	 * here must match what FillingMatchOrderActivity reads.
	 */
	private void goSubmitOrder() {
		Intent intent = new Intent(this, FillingMatchOrderActivity.class);
		intent.putExtra("id", "2014,10,11,4,13,2");
		intent.putExtra("timeorder", matchsDetailInfo.teeTime);
		intent.putExtra("slot", 100);
		intent.putExtra("encryptedMathId", matchsDetailInfo.encryptedMatchId);
		intent.putExtra("courseName", matchsDetailInfo.fullName);
		intent.putExtra("clubName", matchsDetailInfo.shortName);
		intent.putExtra("pubInfo", matchsDetailInfo.pubInfo);
		intent.putExtra("maxPlayNum", matchsDetailInfo.maxPlayNum);
		intent.putExtra("priceContain", matchsDetailInfo.costAttributes);
		intent.putExtra("minPlayNum", matchsDetailInfo.minPlayNum);
		intent.putExtra("leftPlayNum", matchsDetailInfo.leftPlayNum);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it is not left attached to a destroyed activity.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 89 with RESULT_OK re-reads the saved state, so the save icon reflects
		// changes made on the other screen.
		if (resultCode == RESULT_OK && requestCode == 89) {
			collectionUtils.getIsColleted();
		}
	}
}
