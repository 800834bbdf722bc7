/*
 * Shows the signed-in user's bean balance above a list of gifts that can be redeemed with beans.
 * If the user is not logged in, onCreate stores this class name in Utils.preActivityName and
 * finishes. Otherwise it builds the views and binds MyLeDouAdapter to a list the activity shares
 * with it. Each onResume and each retry from the loading view run two network tasks. The first
 * refreshes the balance into Utils.point and both balance labels. The second replaces the
 * adapter's gift list. The adapter reads Utils.point when it binds rows, so both tasks end with
 * notifyDataSetChanged.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLeDouActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;// 返回键
	private TextView tv_title;// 顶部的标题

	private TextView tv_ledou;// 乐豆数量
	private LinearLayout tv_about_ledou;// 如何获得乐豆
	private ListView ll_ll;// 乐豆列表

	private MyLeDouAdapter mylAdapter; // 乐豆列表的适配器
	private ProgressDialog pDialog;

	private LoadingUtils loadingUtils;

	/**
	 * Floating bar that is shown only after the list header has scrolled away; see the scroll
	 * listener in initView.
	 */
	private LinearLayout ll_xuanfu;

	/**
	 * The adapter starts with this same instance, but getQueryPointGiftTask later points both this
	 * field and the adapter at the list returned by the server.
	 */
	private List<Utils.QueryPointGiftMsg> queryPointGiftMsgList = new ArrayList<Utils.QueryPointGiftMsg>();// 所有乐豆列表的礼物

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_ledou);
		// When not logged in, the class name is kept in Utils.preActivityName and nothing else is
		// set up, so loadingUtils, the views and the adapter stay null.
		if (!isLogin()) {
			Utils.preActivityName = getClass().getName();
			this.finish();
		} else {
			// The retry callback repeats exactly the two loads that onResume runs.
			loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

				@Override
				public void onRefresh() {
					reFreshCredit();
					getQueryPointGiftTask();
				}
			});
			initView();
		
			// Set after initView so the header view has already been added to ll_ll.
			mylAdapter = new MyLeDouAdapter(this, queryPointGiftMsgList);
			ll_ll.setAdapter(mylAdapter);
		}

	}

	/**
	 * Reloads the balance and the gifts on every return to the screen, not only on first creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reFreshCredit();
		getQueryPointGiftTask();
	}

	/**
	 * Builds a three-part styled string in which parts one and three use oneColor and oneSize, and
	 * part two uses twoColor and twoSize; sizes are in dip and are converted with Utils.dip2px.
	 */
	public static SpannableStringBuilder fromTextStyle(String one, String two,
			String three, int oneColor, int twoColor, int oneSize, int twoSize,
			Context context) {
		SpannableStringBuilder word3 = new SpannableStringBuilder();
		int start = 0;
		int end = one.length();
		word3.append(one);
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, oneSize)),
				start, end, 0);
		word3.setSpan(new ForegroundColorSpan(oneColor), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		word3.append(two);
		// Each part spans from the previous end to end plus its length, e.g. "我有 ", "120", " 乐豆"
		// give ranges 0–3, 3–6 and 6–9.
		start = end;
		end = end + two.length();
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, twoSize)),
				start, end, 0);
		word3.setSpan(new ForegroundColorSpan(twoColor), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		word3.append(three);
		start = end;
		end = end + three.length();
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, oneSize)),
				start, end, 0);
		word3.setSpan(new ForegroundColorSpan(oneColor), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return word3;

	}

	private void reFreshCredit() {
		// Both values are zeroed before the request, so rows bound in the meantime compare gift
		// prices against 0 beans.
		Utils.credit = 0;
		Utils.point = 0;

		NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
		jifenTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Only on code 1 are both labels rewritten and the rows rebound: the fixed one
				// above the list and the one inside the list header.
				if (task.mCode == 1) {
					tv_ledou.setText(fromTextStyle("我有 ", Utils.point + "",
							" 乐豆", getResources().getColor(
									R.color.textcolor_dan), getResources()
									.getColor(R.color.green), 13, 18,
							MyLeDouActivity.this));
					tv_ledou_head.setText(fromTextStyle("我有 ", Utils.point + "",
							" 乐豆", getResources().getColor(
									R.color.textcolor_dan), getResources()
									.getColor(R.color.green), 13, 18,
							MyLeDouActivity.this));
					mylAdapter.notifyDataSetChanged();

				}

			}
		});
		// Identity fields from the stored user info are copied onto the request.
		Utils.UserInfo userInfo = Utils.GetUserInfo();

		// 顾客唯一标识
		jifenTask.gid = userInfo.encryptedGolferId;
		// 顾客apikey
		jifenTask.apiKey = userInfo.apiKey;
		// 顾客手机号
		jifenTask.phoneNumber = userInfo.phone;

		// 顾客别名
		jifenTask.alias = userInfo.alias;
		// 顾客性别
		jifenTask.sex = userInfo.sex;
		jifenTask.execute();
	}

	private void getQueryPointGiftTask() {
		// The loading view stays until a successful reply with gift info switches it to the
		// success view.
		loadingUtils.showLoadingView();

		NetWork.NetWorkQueryPointGiftTask task = new NetWork.NetWorkQueryPointGiftTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					if (Utils.getqueryPointGiftInfo() != null) {
						loadingUtils.showSuccessView();
						Utils.QueryPointGiftInfo getqueryPointGiftInfo = Utils
								.getqueryPointGiftInfo();
						// The adapter still holds the old list reference, so the new list must be
						// passed through setQueryPointGiftMsgList before notifyDataSetChanged.
						queryPointGiftMsgList = getqueryPointGiftInfo.msg;
						
						mylAdapter.setQueryPointGiftMsgList(queryPointGiftMsgList);
						mylAdapter.notifyDataSetChanged();
					}

				}
			}
		});
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void initView() {
		// 返回键
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		// 顶部标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_ll = (ListView) findViewById(R.id.ll_ll);
		ll_xuanfu = (LinearLayout) findViewById(R.id.ll_xuanfu);
		tv_ledou = (TextView) findViewById(R.id.tv_ledou);
		tv_about_ledou = (LinearLayout) findViewById(R.id.tv_about_ledou);

		// The header is added before setAdapter is called in onCreate, which older ListView
		// versions require.
		ll_ll.addHeaderView(getHeadView());

		ll_ll.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Position 0 is the header, so the bar appears once firstVisibleItem is 2 or more,
			// i.e. after the header and the first gift have scrolled out of view.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 列表头滚出后显示悬浮栏
				if (firstVisibleItem > 1) {
					ll_xuanfu.setVisibility(View.VISIBLE);
				} else {
					ll_xuanfu.setVisibility(View.GONE);
				}

			}
		});

		iv_back.setOnClickListener(this);

		tv_title.setText(getResources().getString(R.string.about_my_ledouduihuan));

		tv_about_ledou.setOnClickListener(this);

	}

	private void openAboutLedou() {
		MobclickAgent.onEvent(this, "tk_howgetledou");
		Intent intent = new Intent(this, JspWebViewActivity.class);
		intent.putExtra("title", UIUtils.getString(R.string.ledou_des));
		intent.putExtra("url", "http://static.app.example/2.3/app/tk_bean.html");
		startActivity(intent);
	}

	/**
	 * Counterparts inside the list header of tv_ledou and tv_about_ledou; they are filled by
	 * reFreshCredit and getHeadView.
	 */
	private TextView tv_ledou_head;
	private LinearLayout tv_about_ledou_head;

	/**
	 * The header layout reuses the ids tv_ledou and tv_about_ledou, so its link reaches the same
	 * onClick case as the fixed one.
	 */
	private View getHeadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.ledou_headview,
				null);
		tv_ledou_head = (TextView) view.findViewById(R.id.tv_ledou);
		tv_about_ledou_head = (LinearLayout) view
				.findViewById(R.id.tv_about_ledou);
		tv_about_ledou_head.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			this.finish();
			break;
		// Handles both the fixed link and the header link, since they share this id.
		case R.id.tv_about_ledou:
			openAboutLedou();
			break;

		default:
			break;
		}

	}
}
