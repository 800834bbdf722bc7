/*
 * Shows the logged-in user's saved items in a pull-to-refresh list that is fetched from the server
 * one page at a time. If no user is logged in, onCreate stores this class name in
 * Utils.preActivityName and finishes. Otherwise it wires the views and fetches page 1. Pulling
 * down resets page to 1 and sets toClearn, so the next successful response replaces the list.
 * Scrolling to the bottom through MyLoadMore asks for the next page and appends it. Both paths go
 * through initData, whose listener merges each result into courseList, the same list the
 * CollectAdapter displays.
 */
package com.elridor.app.aboutmy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.CollectionInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.view.MyLoadMore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ColeteCourseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_nodata;
	private TextView tv_title;
	protected boolean isRefreshing;
	private PullToRefreshListView lvListView;
	/**
	 * The adapter is built with this same list and handed it again in setData, so the clear and
	 * addAll calls below change exactly what the rows show.
	 */
	private ArrayList<CollectionInfo> courseList = new ArrayList<CollectionInfo>();
	protected ImageLoader imageLoader = ImageUtils.getImageLoader();
	private CollectAdapter adapter;
	private boolean isloading = false;
	private boolean isloadMore = false;
	private MyLoadMore myloadMore;
	/**
	 * Set by pull-to-refresh. The next successful response clears courseList before appending,
	 * then sets this back to false.
	 */
	public boolean toClearn;
	/**
	 * 1-based page number sent with every request.
	 */
	public int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speciaoffers);
		// Without a login, no views are wired and no request is sent.
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			this.finish();
		} else {
			initView();
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ColeteCourseActivity.this.finish();
				}
			});
			initData();

		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Empties the shared record of URIs that have already faded in, so a later load of the
		// same URI animates again.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}


	// 初始化数据
	public void initData() {
		NetWork.NetWorkQueryGolferFavTask task = new NetWork.NetWorkQueryGolferFavTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Runs for every result code, so the pull indicator stops on failure as well as on
				// success.
				lvListView.onRefreshComplete();
				// Only a failed load-more rolls the page back. For example, load-more raises page
				// to 2; if the request fails, page returns to 1.
				if (isloadMore && task.mCode != 1) {
					page--;
				}
				// Both flags are cleared before the result is handled, so a pull or load-more can
				// start again even when parsing or display follows.
				isloading = false;
				isloadMore = false;
				if (task.mCode == 1) {
					Gson gson = new Gson();
					ArrayList<CollectionInfo> courseListNew = gson.fromJson(task.taskResult,
						new TypeToken<ArrayList<CollectionInfo>>() {
						}.getType());
					if (toClearn) {
						courseList.clear();
						toClearn = false;
					}
					// A page with fewer than 10 items counts as the last one. For example, 7 items
					// turn load-more off until a pull-to-refresh turns it back on.
					if (courseListNew.size()<10) {
						myloadMore.setHasNoMoreData(true);
					}
					courseList.addAll(courseListNew);
					// If the merged list is empty, the no-data text replaces the list view.
					if (courseList.size() > 0) {
						tv_nodata.setVisibility(View.GONE);
						lvListView.setVisibility(View.VISIBLE);
						// The adapter is created on the first non-empty result. After that it is
						// only given the list again and redrawn.
						if (adapter == null) {
							adapter = new CollectAdapter(ColeteCourseActivity.this, courseList);
							lvListView.setAdapter(adapter);
						} else {
							adapter.setData(courseList);
							adapter.notifyDataSetChanged();
						}
					} else {
						tv_nodata.setVisibility(View.VISIBLE);
						lvListView.setVisibility(View.GONE);
					}

				} else if (task.mCode == 0) {
					CustomToast.showToast(ColeteCourseActivity.this, task.error, 1000);
					if (isRefreshing) {
						isRefreshing = false;
					}
				} else if (task.mCode == -2) {
					CustomToast.showToast(ColeteCourseActivity.this,
						getResources().getString(R.string.failConetService), 1000);
					if (isRefreshing) {
						isRefreshing = false;
					}
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		// With no user info, no request is sent and the listener above never runs.
		if (userInfo != null) {
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.page=page;
			task.execute();
		}

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lvListView = (PullToRefreshListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		tv_title.setText(getResources().getString(R.string.about_my_colletion));
		lvListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 去掉边线
		lvListView.setPullToRefreshOverScrollEnabled(false);
		lvListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull is ignored while a refresh or load-more is pending.
				if (!isloading && !isloadMore) {
					isloading = true;
					// Re-enables load-more and restarts from page 1, because the whole list will
					// be replaced.
					myloadMore.setHasNoMoreData(false);
					page=1;
					toClearn=true;
					initData();
				}
			}
		});
		myloadMore = new MyLoadMore(ColeteCourseActivity.this, lvListView.getRefreshableView(), adapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// page is incremented before the request and rolled back if the request fails,
				// so the next try asks for the same page again.
				if (!isloading && !isloadMore) {
					// Setting isloadMore also blocks pull-to-refresh until this request finishes.
					isloadMore = true;
					page++;
					initData();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of faded-in URIs is shared by every instance and
		 * by the loader's callback threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in, over 500 ms. Later loads of the
				// same URI show without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the memory cache of the shared image loader when the screen is destroyed.
		imageLoader.clearMemoryCache();
	}

}
