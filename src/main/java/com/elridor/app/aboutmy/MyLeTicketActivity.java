/*
 * Shows the signed-in user's coupons in a paged list split into three tabs, each tab mapping to a
 * status string sent to the server. setSelectStatus resets the list and the page to 1, then calls
 * getDataFromNet, which runs an asynchronous query task. The task's listener parses the JSON,
 * updates the three tab counts and hands the new page to initDataFromJson, which appends it to
 * couponMsgList and refreshes the adapter. Scrolling to the end calls MyLoadMore's onLoadMore,
 * which increments page and fetches again. The shared isloading flag blocks tab switches and
 * further pages while a request is outstanding.
 */
package com.elridor.app.aboutmy;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elridor.app.BaseActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MyTicket;
import com.elridor.app.image.UILApplication;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLeTicketActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private ListView ll_leticket;
	private TextView tv_order0;
	private TextView tv_order1;
	private TextView tv_order2;
	private ProgressDialog pDialog;
	private NotificationManager nm;
	/**
	 * Status string sent with each query; only setSelectStatus sets it, to USABLE, EXPIRED or
	 * COMPLETE.
	 */
	private String STATUS;
	/**
	 * Holds only the coupons from the most recent response; initDataFromJson appends them to
	 * couponMsgList.
	 */
	private List<MyTicket.CouponMsg> couponMsgListNew;

	private MyLoadMore myLoadMore;
	/**
	 * Copied from the first msg entry of each response; the value "1" reveals the get-coupon
	 * entry.
	 */
	private String isShowCenter = "";
	private View view0;
	private View view1;
	private View view2;
	private RelativeLayout rl_item0;
	private RelativeLayout rl_item1;
	private RelativeLayout rl_item2;
	private RelativeLayout ll_getLeTicket;
	private TextView tv_getLeticket;
	private TextView tv_getTicket;
	/**
	 * Holds the coupons of the current tab across all loaded pages. The adapter is built on this
	 * same list object, so clearing or appending here and then calling notifyDataSetChanged
	 * updates the screen.
	 */
	private List<MyTicket.CouponMsg> couponMsgList = new ArrayList<>();
	private MyLeTicketAdapter adapter;
	private LinearLayout ll_myLeTicket_empty;
	/**
	 * Makes sure the header and footer spacer views are added to the list only once, on the first
	 * successful response.
	 */
	private boolean isfirstIn = true;

	private LoadingUtils loadingUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leticket_my);
		// Without a login, the activity records its class name in Utils.preActivityName and closes
		// at once, so no views or loaders are set up.
		if (!isLogin()) {
			Utils.preActivityName = getClass().getName();

			finish();
		} else {

			// The loading view's refresh always reloads the first tab, whichever tab is selected.
			loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

				@Override
				public void onRefresh() {
					setSelectStatus(0);
				}
			});
			initView();
			// The adapter is still null at this point; initDataFromJson creates it later and sets
			// it on the list view directly.
			myLoadMore = new MyLoadMore(this, ll_leticket, adapter);
			myLoadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onLoadMore() {
					// Skipped while a request is in flight, so the same page is not requested
					// twice.
					if (!isloading) {
						page++;
						getDataFromNet();
					}
				}
			});

			// The first load uses the USABLE tab.
			setSelectStatus(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.activityResumed();
	}

	/**
	 * Page number of the current tab, counted from 1. onLoadMore increments it before a request,
	 * and a failed request rolls it back.
	 */
	private int page = 1;
	private boolean isloading;

	/**
	 * 访问网络获取数据
	 */
	private void getDataFromNet() {
		// Only the first page shows the full loading view; later pages load without it.
		if (page == 1) {
			loadingUtils.showLoadingView();
		}
		isloading = true;
		NetWork.NetWorkQueryGolferCouponTask task = new NetWork.NetWorkQueryGolferCouponTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				isloading = false;
				// mCode 1 is handled as success, and 0 and -2 are both handled as failure; any
				// other code only clears isloading.
				if (task.mCode == 1) {
					loadingUtils.showSuccessView();
					if (!TextUtils.isEmpty(task.taskResult)) {
						try {
							Gson gson = new Gson();
							MyTicket fromJson = gson.fromJson(task.taskResult, MyTicket.class);
							// Only the first msg entry is read; it carries this page's coupons and
							// the counts uNum, eNum and cNum shown on the three tabs.
							MyTicket.Msg msg = fromJson.msg.get(0);
							isShowCenter = fromJson.msg.get(0).isShowCenter;
							couponMsgListNew = msg.couponMsg;

							initDataFromJson();
							tv_order0.setText(UIUtils.getString(R.string.leticket_noUse) + " " + "(" + msg.uNum + ")");
							tv_order1.setText(UIUtils.getString(R.string.leticket_noUseable) + " " + "(" + msg.eNum
									+ ")");
							tv_order2.setText(UIUtils.getString(R.string.leticket_used) + " " + "(" + msg.cNum + ")");
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				} else if (task.mCode == 0) {
					// On failure the increment from onLoadMore is undone, so the next scroll
					// retries the same page: a failed load of page 3 leaves page at 2. Page 1 is
					// never decremented.
					if (page > 1) {
						page--;
					}
					loadingUtils.showErrorView();
					myLoadMore.setLoadMoreFinished(false);
				} else if (task.mCode == -2) {
					if (page > 1) {
						page--;
					}
					loadingUtils.showErrorView();
					myLoadMore.setLoadMoreFinished(false);
				}
			}
		});
		// The request carries the STATUS and page values that are current when this method is
		// called.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.apiKey = userInfo.apiKey;
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.status = STATUS;
		task.page = page;
		task.execute();
		
	}

	/**
	 * 根据返回的数据刷新列表
	 */
	protected void initDataFromJson() {

		// Called only after a successful parse, so couponMsgListNew holds the page just received.
		ll_leticket.setVisibility(View.VISIBLE);
		if (isfirstIn) {

			View footview = new View(this);
			footview.setBackgroundResource(R.color.white);
			int width = AbsListView.LayoutParams.MATCH_PARENT;
			int height = Utils.dip2px(this, 11);
			footview.setLayoutParams(new AbsListView.LayoutParams(width, height));
			ll_leticket.addFooterView(footview);

			View headView = new View(this);
			headView.setBackgroundResource(R.color.gray_leticket_item);
			width = AbsListView.LayoutParams.MATCH_PARENT;
			height = Utils.dip2px(this, 8);
			headView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			ll_leticket.addHeaderView(headView);
			isfirstIn = false;
		}
		// A response with fewer than 10 coupons is taken as the last page. Seven coupons on page 2
		// stop further loading, while exactly 10 allow another request.
		if (couponMsgListNew.size() < 10) {
			myLoadMore.setHasNoMoreData(true);
		}
		couponMsgList.addAll(couponMsgListNew);
		// The empty panel is shown only when the first page brings no coupons at all.
		if (page == 1 && couponMsgList.size() == 0) {
			ll_myLeTicket_empty.setVisibility(View.VISIBLE);
		} else {
			ll_myLeTicket_empty.setVisibility(View.GONE);
		}
		// The adapter is created with the first data and wraps couponMsgList itself, so later
		// pages only need a change notification.
		if (adapter == null) {
			adapter = new MyLeTicketAdapter(this, couponMsgList);
			ll_leticket.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		myLoadMore.setLoadMoreFinished(true);
		// The value "1" reveals the coupon-center entry; any other non-null value points the
		// adapter at couponMsgList again, and null does neither.
		if (isShowCenter != null) {
			if (isShowCenter.equals("1")) {
				ll_getLeTicket.setVisibility(View.VISIBLE);
				ll_getLeTicket.setOnClickListener(this);
			} else {
				adapter.setData(couponMsgList);
			}
		}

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
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_leticket = (ListView) findViewById(R.id.ll_leticket);
		ll_myLeTicket_empty = (LinearLayout) findViewById(R.id.ll_myLeTicket_empty);
		TextView tv_title_ticket_rule = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_title_ticket_rule.setText(UIUtils.getString(R.string.leticket_des));
		tv_getTicket = (TextView) findViewById(R.id.tv_getTicket);
		tv_getTicket.setOnClickListener(this);
		tv_title_ticket_rule.setVisibility(View.VISIBLE);
		tv_title_ticket_rule.setOnClickListener(this);
		ll_getLeTicket = (RelativeLayout) findViewById(R.id.rl_getLeTicket);
		ll_getLeTicket.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_title.setText(getResources().getString(R.string.about_my_leticket));

		rl_item0 = (RelativeLayout) findViewById(R.id.rl_item0);
		rl_item1 = (RelativeLayout) findViewById(R.id.rl_item1);
		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
		tv_order0 = (TextView) findViewById(R.id.tv_order0);
		tv_order1 = (TextView) findViewById(R.id.tv_order1);
		tv_order2 = (TextView) findViewById(R.id.tv_order2);
		view0 = findViewById(R.id.view0);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		rl_item0.setOnClickListener(this);
		rl_item1.setOnClickListener(this);
		rl_item2.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back icon and the system back key both open MainTabActivity and finish this
			// screen.
			case R.id.iv_back:
				startActivity(new Intent(this, MainTabActivity.class));
				finish();
				break;
			case R.id.tv_getTicket:
				start_ticket_rule();
				break;
			case R.id.rl_item0:
				setSelectStatus(0);
				break;
			case R.id.rl_item1:
				setSelectStatus(1);
				break;
			case R.id.rl_item2:
				setSelectStatus(2);
				break;
			case R.id.rl_getLeTicket:
				start_getLeTicket();
				break;

			case R.id.tv_title_ticket_share:
				start_ticket_rule();
				break;
			default:
				break;
		}
	}

	/**
	 * 根据传入的id 选择对应的btn 颜色将改变
	 * 
	 * @param position
	 */
	private void setSelectStatus(int position) {
		// Tab taps are ignored entirely while a request is in flight, so STATUS cannot change
		// under a running request.
		if (!isloading) {
			// Each case sets STATUS, colours the chosen tab green and shows only that tab's
			// underline view.
			switch (position) {
				case 0:
					STATUS = "USABLE";
					tv_order0.setTextColor(UIUtils.getColor(R.color.green));
					tv_order1.setTextColor(UIUtils.getColor(R.color.text_black));
					tv_order2.setTextColor(UIUtils.getColor(R.color.text_black));
					view0.setVisibility(View.VISIBLE);
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					STATUS = "EXPIRED";

					tv_order0.setTextColor(UIUtils.getColor(R.color.text_black));
					tv_order1.setTextColor(UIUtils.getColor(R.color.green));
					tv_order2.setTextColor(UIUtils.getColor(R.color.text_black));
					view0.setVisibility(View.INVISIBLE);
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					STATUS = "COMPLETE";

					tv_order0.setTextColor(UIUtils.getColor(R.color.text_black));
					tv_order1.setTextColor(UIUtils.getColor(R.color.text_black));
					tv_order2.setTextColor(UIUtils.getColor(R.color.green));
					view0.setVisibility(View.INVISIBLE);
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// The previous tab's coupons are cleared before the new request so they do not mix
			// with the new tab's pages.
			if (couponMsgList != null && couponMsgList.size() > 0) {
				couponMsgList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			page = 1;
			ll_leticket.setSelection(0);
			getDataFromNet();
			// Turns load-more back on after an earlier short page turned it off.
			myLoadMore.setHasNoMoreData(false);
		}
	}

	private void start_getLeTicket() {
		MobclickAgent.onEvent(this, "tk_leticketcenter");
		Intent intent = new Intent(this, LeTicketCenter.class);
		// onActivityResult matches request code 11 and reloads the list on return, whatever the
		// result code.
		startActivityForResult(intent, 11);
	}

	private void start_ticket_rule() {
		MobclickAgent.onEvent(this, "tk_leticketshuoming");
		String url = NetWork.TK_COUPONSURL;
		Utils.gotoWebViewActivity(this, url, UIUtils.getString(R.string.leticket_des));
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then MainTabActivity is started explicitly.
		super.onBackPressed();
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from the coupon center clears the list and fetches page 1 again for the
		// current STATUS.
		if (requestCode == 11) {
			if (couponMsgList != null) {

				couponMsgList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			page = 1;
			getDataFromNet();
		}
	}
}
