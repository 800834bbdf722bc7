/*
 * Shows the logged-in golfer's score summary and a paged list of rounds, fetched as JSON through
 * NetWork tasks and parsed with Gson. getDateFormNet loads from page 1 and fills the header and
 * the adapter through initData. loadMore appends further 10-row pages when the list is scrolled to
 * its footer or the footer button is tapped. The fields page, hasNoMoreData and loadingMore are
 * shared by both paths and decide which page is asked for next and whether another request may
 * start. When the activity started from a row's add-score box returns result 1, onActivityResult
 * reloads enough rows to cover that row and reuses the existing adapter.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MyTicket;
import com.elridor.app.beans.QueryMyScoreInfo;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.image.UILApplication;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private TextView tv_state_info, tv_state, tv_state_back, tv_state_go;
	private ImageView iv_animation;
	private RelativeLayout rl_loadMore, rl_empty_state;
	private int footer_height;
	private Button loadMoreButton;
	private ProgressDialog pDialog;
	private ImageView iv_back, iv_state_image;
	private TextView tv_title, tv_title_ticket_rule;
	private AnimationDrawable ad;
	private QueryMyScoreInfo queryMyScoreInfo;
	/**
	 * Rows currently shown. The adapter is handed this same list, so the addAll in loadMore also
	 * grows what the adapter displays.
	 */
	private List<QueryMyScoreInfo.Msg.ParMsg> scoreparMsgList;
	private List<MyTicket.CouponMsg> couponMsgList = null;
	List<String> items = new ArrayList<String>();
	public MyscoreAdapter adapter;
	private TextView tv_best_score, tv_score_matches, tv_score_Almost,
			tv_score_rank, tv_score_info, tv_score_average;
	private int visibleItemCount;
	private View loadMoreView;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private View headView;
	private Handler handler = new Handler();
	/**
	 * Number of the last page requested. loadMore's callers increment it before asking, and a
	 * failed request decrements it again, so the next attempt asks for the same page.
	 */
	private int page = 0;
	private ListView lv_myscore;
	/**
	 * Set when a response brings fewer than 10 rows. It then blocks further loadMore calls and
	 * hides the footer.
	 */
	private Boolean hasNoMoreData = false;
	/**
	 * True until the first scroll-triggered load, which starts the footer animation once.
	 */
	private boolean firstIn = true;
	/**
	 * True while a loadMore request is in flight, so the scroll path and the button path cannot
	 * start a second one.
	 */
	private boolean loadingMore = false;

	/**
	 * Result code of the last onActivityResult. A value of 1 makes initData refresh the existing
	 * adapter instead of creating a new one, and initData then resets it to 0.
	 */
	private int myResultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_myscore);
		// When not logged in, only the class name is stored in Utils.preActivityName and the
		// activity closes, so no views are set up and no request is made.
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			this.finish();
		} else {
			initTitle();
			initView();
			// The first load asks for 10 rows, which sets page to 1.
			getDateFormNet(10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.activityResumed();
	}

	/*
	 * 初始化标题头部
	 */
	private void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_ticket_rule = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_title_ticket_rule.setText(UIUtils.getString(R.string.leticket_des));
		iv_back.setOnClickListener(this);
		tv_title.setText(UIUtils.getString(R.string.title_mychadian));
		tv_title_ticket_rule.setVisibility(View.VISIBLE);
		tv_title_ticket_rule.setText(UIUtils.getString(R.string.total_ranking));
		tv_title_ticket_rule.setOnClickListener(this);
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		// 头部
		headView = View.inflate(this, R.layout.activity_myscore_head, null);
		tv_score_rank = (TextView) headView.findViewById(R.id.tv_score_rank);
		tv_score_info = (TextView) headView.findViewById(R.id.tv_score_info);
		tv_score_matches = (TextView) headView
				.findViewById(R.id.tv_score_matches);
		tv_best_score = (TextView) headView.findViewById(R.id.tv_best_score);
		tv_score_Almost = (TextView) headView
				.findViewById(R.id.tv_score_Almost);
		tv_score_average = (TextView) headView
				.findViewById(R.id.tv_score_average);
		tv_score_rank.setOnClickListener(this);
		// 比赛列表
		lv_myscore = (ListView) findViewById(R.id.lv_myscore);
		// Header and footer are both attached here, before initData first sets the adapter.
		lv_myscore.addHeaderView(headView);
		// ===========================加载更多====================================================

		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		footer_height = loadMoreView.getMeasuredHeight();
		footer_height = loadMoreView.getHeight();
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		rl_loadMore = (RelativeLayout) findViewById(R.id.rl_loadMore);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label changes on every tap, even when no request follows because the data
				// has run out or a load is already running.
				loadMoreButton.setText(UIUtils.getString(R.string.loading));
				if (!hasNoMoreData && !loadingMore) {
					page++;
					loadMore(10);
				}
			}
		});
		lv_myscore.addFooterView(loadMoreView);
		lv_myscore.setOnScrollListener(this);

		tv_state_info = (TextView) findViewById(R.id.tv_state_info_home);
		tv_state = (TextView) findViewById(R.id.tv_state_home);

		iv_state_image = (ImageView) findViewById(R.id.iv_state_image_home);
		tv_state_back = (TextView) findViewById(R.id.tv_state_back_home);
		tv_state_go = (TextView) findViewById(R.id.tv_state_go_home);
		rl_empty_state = (RelativeLayout) findViewById(R.id.rl_empty_state);

	}

	/*
	 * 获取我的记分数据
	 */
	private void getDateFormNet(int pageCount) {
		// A full reload always requests page 1, and later loadMore calls continue counting from
		// the last 10-row page this request covered.
		page = pageCount / 10;
		NetWork.NetWorkMyScoreTask myScoreTask = new NetWork.NetWorkMyScoreTask();
		myScoreTask
				.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						// mCode 1 is success, 0 is an error described by task.error, and -2 is a
						// failed connection. Any other code leaves the screen unchanged.
						if (task.mCode == 1) {
							// The response body is read from the shared static Utils.infoString,
							// which is reset to an empty string once it has been parsed.
							String result = Utils.infoString;
							Gson gason = new Gson();
							queryMyScoreInfo = gason.fromJson(result,
									QueryMyScoreInfo.class);

							scoreparMsgList = queryMyScoreInfo.msg.get(0).parMsg;
							hasNoMoreData = false;
							// Only the first message's parMsg is used. Fewer than 10 rows ends
							// paging; for example, a reload asking for 30 rows that returns 7
							// stops further loads.
							if (scoreparMsgList.size() < 10) {
								hasNoMoreData = true;
							}

							Utils.infoString = "";

							initData();
							// ==============================加载更多===================
							setLoadMoreFinished(true);

						} else if (task.mCode == 0) {
							CustomToast.showToast(MyScoreActivity.this,
									task.error, 1000);
							dimissDialog();
						} else if (task.mCode == -2) {
							CustomToast
									.showToast(
											MyScoreActivity.this,
											MyScoreActivity.this
													.getResources()
													.getString(
															R.string.failConetService),
											1000);
							dimissDialog();
						}
					}
				});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		myScoreTask.encryptedGolferId = userInfo.encryptedGolferId;
		myScoreTask.apiKey = userInfo.apiKey;
		// This is always page 1, with count set to the requested row total, so a reload of 30 rows
		// fetches rows 1 to 30 in one request.
		myScoreTask.page = 1;
		myScoreTask.count = pageCount;
		myScoreTask.execute();
	}

	/*
	 * 初始化数据
	 */
	protected void initData() {
		// Header figures come from the first message of the latest full load. The "" concatenation
		// turns numbers, or null, into text.
		tv_score_rank.setText(queryMyScoreInfo.msg.get(0).rank + "");
		tv_score_info.setText(queryMyScoreInfo.msg.get(0).overRateMsg + "");
		tv_score_matches.setText(queryMyScoreInfo.msg.get(0).scoreNum + "");
		tv_best_score.setText(queryMyScoreInfo.msg.get(0).bestPar + "");
		tv_score_Almost.setText(queryMyScoreInfo.msg.get(0).inventPar + "");
		tv_score_average.setText(queryMyScoreInfo.msg.get(0).avgPar + "");

		// After a return from the row activity, the existing adapter gets the new list. Otherwise
		// a new adapter is created and set on the list.
		if (myResultCode == 1) {

			adapter.setNewList(scoreparMsgList);
			adapter.notifyDataSetChanged();

			myResultCode = 0;
		} else {
			adapter = new MyscoreAdapter(

			MyScoreActivity.this, scoreparMsgList);
			lv_myscore.setAdapter(adapter);
		}

		// The empty-state panel offers a way back and a link to the course list, both handled in
		// onClick.
		if (scoreparMsgList.isEmpty()) {
			rl_empty_state.setVisibility(View.VISIBLE);
			tv_state_go.setVisibility(View.VISIBLE);
			tv_state_back.setVisibility(View.VISIBLE);
			tv_state_go.setOnClickListener(this);
			tv_state_back.setOnClickListener(this);
			tv_state_go.setText(UIUtils.getString(R.string.dialog_go));
			tv_state.setText(UIUtils.getString(R.string.no_score));
			iv_state_image.setImageResource(R.drawable.leticket_failed);
		}
		dimissDialog();

	}

	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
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

	@Override
	public void onClick(View v) {
		Utils.UserInfo userInfo = Utils.GetUserInfo();

		// Both back controls close the screen. The header's rank value and the title link both
		// open the ranking page.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_state_back_home:
			finish();
			break;
		case R.id.tv_state_go_home: {
			Intent cin = new Intent(this, CourseListActivity.class);
			startActivity(cin);
			break;
		}
		case R.id.tv_score_rank:
			goWebView(userInfo.encryptedGolferId);
			break;
		case R.id.tv_title_ticket_share:
			goWebView(userInfo.encryptedGolferId);
			break;
		default:
			break;
		}

	}

	/**
	 * 打开总排行网页
	 */
	private void goWebView(String golferId) {
		MobclickAgent.onEvent(this, "tk_zongpaihang");
		Intent jspIntent = new Intent(this, JspWebViewActivity.class);
		// The golfer id is appended unchanged as the golferId query parameter. The page title
		// travels as a separate extra.
		jspIntent.putExtra("url", NetWork.TEEKARTWEBVIEWURL
				+ "GolferHandicapRank?golferId=" + golferId);
		jspIntent
				.putExtra("title", UIUtils.getString(R.string.total_ranking));
		startActivity(jspIntent);
	}

	// /////////////////////////加载更多///////////////////////////////////////
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with the first visible position at 5 and 4 items visible, the last visible
		// index is 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This reads adapter.getCount(), so nothing is done before the first response has created
		// the adapter.
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		System.out.println(lv_myscore.getLastVisiblePosition() + "-------"
				+ lv_myscore.getCount());
		// A load starts only when scrolling stops with the footer, the ListView's last position,
		// visible. With 10 rows plus header and footer the count is 12, so the last visible
		// position must be 11.
		if (scrollState == SCROLL_STATE_IDLE
				&& lv_myscore.getLastVisiblePosition() == (lv_myscore
						.getCount() - 1)) { // 如果滚动到最后一行
			Log.i("LOADMORE", "loading...");
			if (!hasNoMoreData) {
				if (loadingMore) {
					return;
				}

				// Zero top padding shows the footer again after setLoadMoreFinished may have
				// shifted it up.
				loadMoreView.setPadding(0, 0+ 0, 0, 0);

				// page is raised before the request so that loadMore sends the next page; after
				// the first load, page 1 becomes 2.
				page++;
				loadMore(10);
				if (firstIn) {
					// =============加动画====================================
					iv_animation = (ImageView) loadMoreView
							.findViewById(R.id.iv_animation);
					iv_animation.setBackgroundResource(R.drawable.animations);
					ad = (AnimationDrawable) iv_animation.getBackground();
					ad.start();
					firstIn = false;
				}
			} else {
				CustomToast.showToast(UIUtils.getString(R.string.no_data));
			}
		}
	}

	public void setLoadMoreFinished(boolean succes) {
		System.out.println("king---" + footer_height);
		if (hasNoMoreData) {
			// A negative top padding of 66 dp, converted to pixels, shifts the footer content up.
			// This happens when no data remains or when a load failed.
			loadMoreView.setPadding(0, 0 - Utils.dip2px(this, 66), 0, 0);
		}

		if (!succes) {
			CustomToast.showToast(UIUtils.getString(R.string.load_failed));
			loadMoreView.setPadding(0, 0 - Utils.dip2px(this, 66), 0, 0);

		}

	}

	/**
	 * 加载更多
	 */
	private void loadMore(int pageCount) {
		// Set before execute and cleared first thing in the callback, whatever the outcome.
		loadingMore = true;
		NetWork.NetWorkMyScoreTask myScoreTask = new NetWork.NetWorkMyScoreTask();
		myScoreTask
				.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						loadingMore = false;
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}
						if (task.mCode == 1) {
							String result = Utils.infoString;
							Gson gason = new Gson();
							queryMyScoreInfo = gason.fromJson(result,
									QueryMyScoreInfo.class);

							List<QueryMyScoreInfo.Msg.ParMsg> NewscoreparMsgList;
							NewscoreparMsgList = queryMyScoreInfo.msg.get(0).parMsg;

							// As in getDateFormNet, a short page of fewer than 10 rows marks the
							// end of the data.
							if (NewscoreparMsgList.size() < 10) {
								hasNoMoreData = true;
							}
							// Appends to the list the adapter already holds. The header figures
							// are not refreshed here, although queryMyScoreInfo is replaced.
							scoreparMsgList.addAll(NewscoreparMsgList);
							Utils.infoString = "";

							// ==============================加载更多===================
							adapter.setNewList(scoreparMsgList);
							adapter.notifyDataSetChanged();
							setLoadMoreFinished(true);

						} else if (task.mCode == 0) {
							CustomToast.showToast(MyScoreActivity.this,
									task.error, 1000);
							// Undoes the increment made before the request, so a retry asks for
							// the same page.
							page--;
							setLoadMoreFinished(false);
						} else if (task.mCode == -2) {
							CustomToast
									.showToast(
											MyScoreActivity.this,
											MyScoreActivity.this
													.getResources()
													.getString(
															R.string.failConetService),
											1000);
							page--;
							setLoadMoreFinished(false);
						}
					}
				});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		myScoreTask.encryptedGolferId = userInfo.encryptedGolferId;
		myScoreTask.apiKey = userInfo.apiKey;
		myScoreTask.page = page;
		myScoreTask.count = pageCount;
		myScoreTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is stored, but only 1 takes the adapter-reuse branch in initData.
		myResultCode = resultCode;
		if (requestCode == 1 && resultCode == 1) {
			// Request code 1 comes from the adapter's add-score click. The position is rounded up
			// to whole 10-row blocks: position 23 gives (2+1)*10 = 30 rows, position 30 gives 40,
			// and the default 10 gives 20.
			int position = data.getIntExtra("position", 10);
			int pageCount = (position / 10 + 1) * 10;
			getDateFormNet(pageCount);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
