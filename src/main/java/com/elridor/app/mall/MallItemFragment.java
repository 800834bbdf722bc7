/*
 * Shows one category's products in a pull-to-refresh list, fetched from the network ten per page.
 * Data arrive by three paths: a pull or publicAutoRefresh resets to page 1, reaching the last row
 * requests the next page, and setPagePosition first shows what was cached for this position.
 * loadFirstTime reads the category code from the hosting MallActivity by pagePosition, so the
 * host's list must already be loaded. Page-1 results are saved in shared preferences under
 * "MallItemFragment" plus the position for getDataFromCache. The flags isrefreshing and
 * isLoadingMore keep a refresh or load-more from starting twice and decide whether results replace
 * or extend retListAll.
 */
package com.elridor.app.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.MallProductInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MallItemFragment extends Fragment {

	private ProgressBar pb_loading;
	/**
	 * Index into the host's category list; stays 0 until setPagePosition is called.
	 */
	private int pagePosition;
	private TextView tv_nodata;
	private PullToRefreshListView pullToRefresh;
	private boolean isLoadingMore = false;
	private boolean isrefreshing = false;
	private SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil("cache");
	private LoadingUtils loadingUtils = new LoadingUtils();
	private boolean isFirstVisit = true;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private MallItemAdapter mylAdapter;

	/**
	 * 1-based page number sent with each request; a load-more raises it before the request and
	 * lowers it again when nothing comes back or the request fails.
	 */
	private int page = 1;

	private List<MallProductInfo> retListAll = new ArrayList<MallProductInfo>();

	public static MallItemFragment getInstance(LoadingUtils loadingUtils) {
		MallItemFragment postsPagerFragment = new MallItemFragment();
		return postsPagerFragment;
	}

	/**
	 * Must be called after onCreateView, since getDataFromCache changes the list, spinner and
	 * no-data views.
	 */
	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
		getDataFromCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_list_posts,
				container, false);

		pullToRefresh = (PullToRefreshListView) contextView
				.findViewById(R.id.pullToRefresh);
		tv_nodata = (TextView) contextView.findViewById(R.id.tv_nodata);
		pb_loading = (ProgressBar) contextView.findViewById(R.id.pb_loading);
		// Only pulling from the top refreshes; further pages are loaded by the last-item listener
		// instead.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefresh.setPullToRefreshOverScrollEnabled(false);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}
				});

		pullToRefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						getMore();
					}
				});

		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClick(position);
			}

		});

		pullToRefresh.setVisibility(View.VISIBLE);

		return contextView;
	}

	private void onClick(int position) {
		// Positions from the list are one ahead of retListAll, so tapping position 1 opens the
		// first product.
		Mall_product_detail_Activity.actionStart(getActivity(), retListAll.get(
				position - 1).productId, "false");
	}

	private void getMore() {
		// Ignored while a load-more is pending; otherwise page goes from, for example, 1 to 2
		// before the request.
		if (!isLoadingMore) {
			isLoadingMore = true;
			page++;
			loadFirstTime();
		}
	}

	private void refresh() {
		// Resets to page 1, and isrefreshing makes the result replace the list instead of
		// extending it.
		if (!isrefreshing) {
			page = 1;
			isrefreshing = true;
			loadFirstTime();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void publicAutoRefresh() {
		if (pullToRefresh != null) {
			// Waits 500 ms, then acts only if the pager marks this page as the one the user sees,
			// so hidden neighbouring pages do not fetch.
			pullToRefresh.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getUserVisibleHint()) {

						pullToRefresh.setRefreshing(true);
						// 下拉刷新库 2.1.1 的 setRefreshing 只显示刷新头，不回调 OnRefreshListener
						refresh();
						isFirstVisit = false;

					}

				}
			}, 500);
		}
	}

	/**
	 * Serves every load, not only the first. The listener reads the shared page and flags when the
	 * reply arrives, and page, count and category code are set on the task before execute.
	 */
	private void loadFirstTime() {
		List<MallActivity.CategoryTitle> categoryTitle = ((MallActivity) getActivity())
				.getCategoryTitle();
		NetWork.NetWorkDrGetMallProductsTask task = new NetWork.NetWorkDrGetMallProductsTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// The refresh header is closed and the loading view switched to success, whatever
				// the result.
				pullToRefresh.onRefreshComplete();
				loadingUtils.showSuccessView();
				
				if (task.mCode == 1) {
					String result = task.taskResult;
					// 缓存机制
					if (page == 1 || page == 0) {
						if (TextUtils.isEmpty(result)) {
							sharePrefenceUtil.putString("MallItemFragment"
									+ pagePosition, "empty");
						}
						
						sharePrefenceUtil.putString("MallItemFragment"
								+ pagePosition, result);
					}

					// An empty body or "[]" means no items: during load-more the page steps back
					// (3 to 2) and a toast appears; otherwise the no-data text replaces the list.
					if (TextUtils.isEmpty(result) || result.equals("[]")) {
						if (isLoadingMore) {
							isLoadingMore = false;
							CustomToast.showToast("没有更多数据了");
							page--;
							return;
						} else {
							tv_nodata.setVisibility(View.VISIBLE);
							pullToRefresh.setVisibility(View.GONE);
							pb_loading.setVisibility(View.GONE);
							isrefreshing = false;
							return;
						}

					} else {
						tv_nodata.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						List<MallProductInfo> retList = new Gson().fromJson(
								result,
								new TypeToken<List<MallProductInfo>>() {
								}.getType());

						// A refresh puts the new list in a new adapter; otherwise items are
						// appended and the existing adapter is notified, or one is created if none
						// exists yet.
						if (isrefreshing) {
							retListAll = retList;
							mylAdapter = new MallItemAdapter(getActivity(),
									retListAll);
							pullToRefresh.setAdapter(mylAdapter);
						} else {
							retListAll.addAll(retList);
							
							if (mylAdapter != null) {
								mylAdapter.setData(retListAll);
								mylAdapter.notifyDataSetChanged();
							} else {
								mylAdapter = new MallItemAdapter(getActivity(),
										retListAll);
								pullToRefresh.setAdapter(mylAdapter);
							}

						}
					}

				} else {
					CustomToast.showToast("网络连接失败");
					// A failed load-more steps the page back, so the next attempt asks for the
					// same page again.
					if (isLoadingMore) {
						page--;
					}
				}
				// Both flags are cleared so the next pull or last-item event can start a request.
				isrefreshing = false;
				isLoadingMore = false;
			}
		});

		task.page = page;
		task.count = 10;
		// Requires the host's category list to be loaded and pagePosition to be within it.
		task.cCode = categoryTitle.get(pagePosition).cCode;
		task.execute();
	}

	/**
	 * 从缓存中获取数据
	 */

	private void getDataFromCache() {

		// 没有缓存数据，从网络获取数据
		String result = sharePrefenceUtil.getString("MallItemFragment"
				+ pagePosition, "");
		// Nothing cached: fetch from the network and show the spinner until the reply comes. The
		// stored markers "empty" and "[]" show the no-data text without any network call.
		if (TextUtils.isEmpty(result)) {
			loadFirstTime();
			pb_loading.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			pullToRefresh.setVisibility(View.GONE);
		} else {
			if (result.equals("empty") || result.equals("[]")) {
				tv_nodata.setVisibility(View.VISIBLE);
				pullToRefresh.setVisibility(View.GONE);
				pb_loading.setVisibility(View.GONE);
			} else {
				tv_nodata.setVisibility(View.GONE);
				pb_loading.setVisibility(View.GONE);
				pullToRefresh.setVisibility(View.VISIBLE);

				List<MallProductInfo> retList = new Gson().fromJson(result,
						new TypeToken<List<MallProductInfo>>() {
						}.getType());
				retListAll.clear();
				// retListAll becomes the parsed list, the same one the new adapter holds, so items
				// a later load-more appends show up in it.
				retListAll = retList;
				mylAdapter = new MallItemAdapter(getActivity(), retList);
				pullToRefresh.setAdapter(mylAdapter);
				
			}

		}
	}

}
