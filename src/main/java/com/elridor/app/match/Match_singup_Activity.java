/*
 * Shows a paged list of matches fetched from the network, ten per request, and opens a match's
 * detail screen when a row is tapped. initData is the single fetch path: onResume, the retry
 * action of the loading view, pull-to-refresh and scroll-to-bottom each set page and then call it.
 * The isLoading flag keeps at most one request in flight, and isRefreshing marks a pull refresh so
 * the list's own header, not the full-screen loading view, reports progress. Each response is
 * parsed from the shared Utils.infoString, appended to mathlist (or replaces it on page 1) and
 * pushed to the adapter, which holds that same list.
 */
package com.elridor.app.match;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.refresh.widget.PageAndRefreshListView;
import com.king.refresh.widget.RefreshListView;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MathInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork.NetWorkQueryMatchsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;
import com.elridor.view.MyLoadMore.onVerticalListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 体育赛事
 * 
 */
public class Match_singup_Activity extends BaseActivity implements OnClickListener,OnItemClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private PageAndRefreshListView lvListView;
	private ProgressDialog pDialog;
	private Match_singup_adapter adapter;
	private LoadingUtils loadingUtils;
	private MyLoadMore myloadMore;
	/**
	 * Backing rows for the adapter; the adapter receives this same instance, so rows added or
	 * cleared here show after notifyDataSetChanged.
	 */
	private ArrayList<MathInfo> mathlist = new ArrayList<>();

	/**
	 * True from the moment a request is started until its callback runs, whatever its result code.
	 */
	private boolean isLoading;

	protected boolean isRefreshing;

	/**
	 * One-based page number sent with the next request; 0 until onResume or a listener sets it.
	 */
	private int page = 0;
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_match_singup);
		// The retry action of the loading view clears the no-more-data mark and repeats the
		// request with the current page.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {
			@Override
			public void onRefresh() {
				myloadMore.setHasNoMoreData(false);
				initData();
			}
		});

		initView();

		adapter = new Match_singup_adapter(this,mathlist);
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(this);
		// Created only after the adapter and list view exist, because it is built from both.
		myloadMore = new MyLoadMore(Match_singup_Activity.this, lvListView, adapter);
		myloadMore.setOnVertivalListViewListener(new onVerticalListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// With 20 rows loaded, page becomes 20 / 10 + 1 = 3.
				if (!isLoading) {
					// The next page follows the rows already loaded and is set only when no request
					// is running, so neither fast scrolling nor a failed load can skip a page.
					page = mathlist.size() / 10 + 1;
					initData();
				}
			}
		});

		lvListView.setRefreshable(true);
		lvListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh during a running load is closed at once as unsuccessful instead
				// of starting a second request.
				if (isLoading) {
					lvListView.onRefreshComplete(false);
					return;
				}
				myloadMore.setHasNoMoreData(false);
				isRefreshing = true;
				page = 1;
				initData();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown yet, so coming back to this screen keeps the rows
		// already loaded.
		if(mathlist == null || mathlist.size() == 0){
			page=1;
			initData();
		}
	}

	/**
	 * Builds and runs a query task for the current page; a call while a request is in flight does
	 * nothing.
	 */
	private void initData() {
		if(pDialog == null){
			// The full-screen loading view is used only for a first-page load that is not a pull
			// refresh.
			if(page == 1 &&  !isRefreshing){
				loadingUtils.showLoadingView();
			}
			if(!isLoading){
				isLoading = true;
				NetWorkQueryMatchsTask task = new NetWorkQueryMatchsTask();
				task.setOnFinishedListener(new OnFinishedListener() {
					private ArrayList<MathInfo> mathListNew;
					@Override
					public void onFinished(NetWorkTask task) {
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}
						isLoading = false;
						// Result code 1 parses rows, 0 shows task.error as a toast, -2 shows the
						// connection-failure message; any other code only clears isLoading.
						if (task.mCode == 1) {
							loadingUtils.showSuccessView();
							lvListView.setVisibility(View.VISIBLE);
							// The response body arrives through the static Utils.infoString rather
							// than the task, and is emptied in finally once parsing ends.
							String jsonResult = Utils.infoString;
							try {
								mathListNew = new ArrayList<MathInfo>();
								JSONObject jsonObject = new JSONObject(jsonResult);
								// Each element of the msg array is turned back into a JSON string
								// and mapped onto MathInfo by Gson.
								JSONArray jsonarray = jsonObject.getJSONArray("msg");
								for (int i = 0; i < jsonarray.length(); i++) {
									Gson gson = new Gson();
									MathInfo mathInfo = gson.fromJson(jsonarray.getString(i), MathInfo.class);
									mathListNew.add(mathInfo);
								}
								// A short page ends paging: for example 7 rows returned marks no
								// more data, so scrolling requests no later page.
								if(mathListNew.size()<10){
									myloadMore.setHasNoMoreData(true);
								}
								// Page 1 replaces the list, which is how a pull refresh or first
								// load drops stale rows.
								if (page == 1 && mathlist != null && mathlist.size() > 0) {
									mathlist.clear();
								}
								
								mathlist.addAll(mathListNew);

								myloadMore.setLoadMoreFinished(true);
								refreshFinish(true);

								// After a successful parse the empty view is shown only when no
								// rows exist at all, e.g. page 1 returned an empty msg array.
								if (mathlist == null || mathlist.size() == 0) {
									loadingUtils.showEmptyView();
								}
								adapter.setCourseList(mathlist);
								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								Utils.infoString = "";
							}
						}else if (task.mCode == 0) {
							failDo();
							CustomToast.showToast(Match_singup_Activity.this, task.error, 1000);
							myloadMore.setLoadMoreFinished(false);
							refreshFinish(false);
						} else if (task.mCode == -2) {
							failDo();
							CustomToast.showToast(
									Match_singup_Activity.this,
									getResources().getString(
											R.string.failConetService), 1000);
							myloadMore.setLoadMoreFinished(false);
							refreshFinish(false);
						}
					}

				});
				task.count=10;
				task.page=page;
				task.execute();
			}
		}
	}
	
	
	/**
	 * Switches the loading view to its error state for both failure codes.
	 */
	private void failDo(){
		loadingUtils.showErrorView();
	}
	/**
	 * Acts only while a pull refresh is marked active; load-more and first-page loads leave the
	 * refresh header alone.
	 */
	protected void refreshFinish(boolean isSuccess) {
		if(isRefreshing){
			isRefreshing = isSuccess;
			lvListView.onRefreshComplete(isSuccess);
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lvListView = (PageAndRefreshListView) findViewById(R.id.lv_match);
		tv_title.setText("高球赛事");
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
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from the clicked position before indexing mathlist, so the list's
		// first row is not treated as a match; the match's encryptedMatchId is passed to the
		// detail screen.
		Match_detail_Activity.actionStart(this, mathlist.get(position-1).encryptedMatchId);
		
	}

}
