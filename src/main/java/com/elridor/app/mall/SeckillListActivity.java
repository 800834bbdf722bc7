/*
 * Screen listing flash-sale products ten per page in a pull-to-refresh list with load-more.
 * initData sends one paged network request at a time, guarded by isLoading; on success the JSON
 * result is parsed with Gson and appended to myList, the same list object the SeckillItemAdapter
 * holds, and a page-0 result replaces the old contents. Pull-to-refresh resets page to 0,
 * load-more increments it, and the retry from LoadingUtils reloads the current page. LoadingUtils
 * switches between loading, content, empty and error views, and onDestroy stops the adapter's
 * countdown timer.
 */
package com.elridor.app.mall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.refresh.widget.PageAndRefreshListView;
import com.king.refresh.widget.RefreshListView;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.SeckillInfo;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SeckillListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private LoadingUtils loadingUtils;
	private ProgressDialog pDialog;

	private ImageView iv_back;
	private TextView tv_title;
	private PageAndRefreshListView lvListView;
	private TextView tv_seckill_info;

	private MyLoadMore myloadMore;
	private boolean isLoading;
	protected boolean isRefreshing;
	private SeckillItemAdapter adapter;
	/**
	 * Zero-based page index sent with each request; at 0 the list is replaced rather than
	 * extended.
	 */
	private int page = 0;

	private ArrayList<SeckillInfo> myList = new ArrayList<SeckillInfo>();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_match_singup);

		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				// Retry from the error or empty view: clears the end-of-data flag but keeps page,
				// so the failed page is requested again.
				myloadMore.setHasNoMoreData(false);
				initData();
			}
		});

		initView();
		// myList is passed by reference, so later additions and clears in initData reach the
		// adapter once notifyDataSetChanged runs.
		adapter = new SeckillItemAdapter(this, myList);
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(this);

		myloadMore = new MyLoadMore(this, lvListView, adapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// page is advanced only when no request is running, so a scroll during loading
				// neither skips a page nor sends a second request.
				if (!isLoading) {
					++page;
					initData();
				}
			}
		});

		lvListView.setRefreshable(true);

		lvListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during a running request is closed at once as failed instead of starting
				// another load.
				if (isLoading) {
					lvListView.onRefreshComplete(false);
					return;
				}
				isRefreshing = true;
				myloadMore.setHasNoMoreData(false);
				page = 0;
				initData();
			}
		});

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		if (pDialog == null) {
			// The full-screen loading view is used only for the first load of an empty list, not
			// for pulls or later pages.
			if (page == 0 && !isRefreshing && (myList == null || myList.size() == 0)) {
				loadingUtils.showLoadingView();
			}
			if (!isLoading) {
				isLoading = true;
				NetWork.NetWorkSkGetSkProductListTask task = new NetWork.NetWorkSkGetSkProductListTask();
				task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					private ArrayList<SeckillInfo> myListNew;

					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						isLoading = false;
						// mCode 1 is success; 0 and -2 show the error view; any other code only
						// clears isLoading.
						if (task.mCode == 1) {
							loadingUtils.showSuccessView();
							if (!TextUtils.isEmpty(Utils.infoString)) {
								tv_seckill_info.setVisibility(View.VISIBLE);
								tv_seckill_info.setText(Utils.infoString);
							}

							try {
								myListNew = new ArrayList<SeckillInfo>();
								Gson gson = new Gson();
								Type tp = new TypeToken<ArrayList<SeckillInfo>>() {
								}.getType();
								myListNew = gson.fromJson(task.taskResult, tp);
								// A page shorter than the page size of 10 ends load-more: 7 items
								// on page 2 mean page 3 is never requested.
								if (myListNew.size() < 10) {
									myloadMore.setHasNoMoreData(true);
								}

								// Clearing before addAll makes a page-0 response replace the list
								// with fresh item objects, whose countdowns are seeded again from
								// the new times.
								if (page == 0 && (myList != null && myList.size() > 0)) {
									myList.clear();
								}

								myList.addAll(myListNew);
								myloadMore.setLoadMoreFinished(true);
								refreshFinish(true);

								// Checked after the success view, so an empty result replaces it
								// with the empty message.
								if (myList == null || myList.size() <= 0) {
									loadingUtils.showEmptyView("暂无商品");
								}

								adapter.setData(myList);
								adapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The info text is reset after every success response, whether
								// parsing worked or not.
								Utils.infoString = "";
							}

						} else if (task.mCode == 0) {
							failDo();
						} else if (task.mCode == -2) {
							failDo();
						}

					}

				});
				task.count = 10;
				task.page = page;
				task.execute();
			}

		}
	}

	private void failDo() {
		loadingUtils.showErrorView();
		myloadMore.setLoadMoreFinished(false);
		refreshFinish(false);
	}

	/**
	 * Reports the outcome to the list only while a pull-to-refresh is in progress; plain loads and
	 * load-more skip it.
	 */
	protected void refreshFinish(boolean b) {
		if (isRefreshing) {
			isRefreshing = b;
			lvListView.onRefreshComplete(b);
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		View view_split = findViewById(R.id.view_split);

		view_split.setVisibility(View.VISIBLE);


		iv_back.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.ic_back_gray));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(UIUtils.getColor(R.color.white));
		lvListView = (PageAndRefreshListView) findViewById(R.id.lv_match);
		tv_title.setText("限时秒杀");
		int textColor = R.color.text_gray;
		tv_title.setTextColor(UIUtils.getColor(textColor));

		View view = View.inflate(this, R.layout.activity_seckill_headview, null);
		tv_seckill_info = (TextView) view.findViewById(R.id.tv_seckill_info);
		tv_seckill_info.setVisibility(View.GONE);
		lvListView.addHeaderView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the adapter's timer keeps posting redraws after the screen is gone.
		adapter.stopSeckill();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The first two rows are header views
		if (position > 1) {
			// Position 2 maps to myList index 0.
			Mall_product_detail_Activity.actionStart(SeckillListActivity.this, myList.get(position - 2).productId, "true");
		}
	}
}
