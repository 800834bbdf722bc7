/*
 * Shows a pull-to-refresh list of offers loaded by NetWork.NetWorkQueryWorthTask and drawn through
 * SpeciaOffersListAdapter. initData starts a request only while pDialog is null. Because the
 * dialog exists from the request's start until its callback, it also keeps requests from
 * overlapping. A pull-to-refresh sets isRefreshing, which skips the dialog and tells the callback
 * to end the refresh. isAdCome comes from the intent or saved state and decides whether the back
 * button shows. Tapping a row opens TeeTimeListActivityNew for that offer's club.
 */
package com.elridor.app.specialoffers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.king.refresh.widget.RefreshListView;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.BookCoursePageAdapter;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SpecialOffersActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ArrayList<Utils.WorthBookingInfo> specialList = new ArrayList<Utils.WorthBookingInfo>();
	private PageAndRefreshListView lvListView;
	private SpeciaOffersListAdapter adapter;
	protected boolean isRefreshing;
	private ProgressDialog pDialog;
	private TextView tv_title, tv_nodata;
	private ImageView iv_back;
	/**
	 * Boxed Boolean, assigned in onCreate before anything reads it; saving it unboxes it.
	 */
	private Boolean isAdCome;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isAdCome", isAdCome);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			isAdCome = savedInstanceState.getBoolean("isAdCome", false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here as well, because onRestoreInstanceState runs only after onCreate, while
		// onCreate already needs the value.
		if (savedInstanceState != null) {
			isAdCome = savedInstanceState.getBoolean("isAdCome", false);
		} else {
			isAdCome = getIntent().getBooleanExtra("isAdCome", false);
		}
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speciaoffers);
		initView();
		// Paging is off; the list only reloads through pull-to-refresh.
		lvListView.setPageDemandingEnable(false);
		lvListView.setRefreshable(true);
		lvListView.setOnItemClickListener(this);
		// The adapter starts on the empty specialList; each finished request hands it the new
		// list.
		adapter = new SpeciaOffersListAdapter(this, specialList);
		lvListView.setAdapter(adapter);
		lvListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				System.out.println("正在刷新，访问网络");
				isRefreshing = true;
				initData();
			}
		});
		// This call and the one below do not both send a request: the first one creates pDialog,
		// so the second one, and the one in onResume, find it non-null and return.
		if (isAdCome) {
			initData();
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the static flag in BookCoursePageAdapter before closing.
					BookCoursePageAdapter.isAdcome = false;
					SpecialOffersActivity.this.finish();
				}
			});
		}
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on resume only while no offers are loaded.
		if (specialList == null || specialList.size() == 0)
			initData();
	}

	private void initData() {
		// A refresh shows no dialog, so during a refresh pDialog stays null and does not block a
		// further call.
		if (pDialog == null) {
			if (!isRefreshing)
				pDialog = ProgressDialog.show(this, "", getResources()
						.getString(R.string.loding_title));
			NetWork.NetWorkQueryWorthTask task = new NetWork.NetWorkQueryWorthTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					// The dialog is closed first for every result code.
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}

					// Code 1 replaces the list, 0 shows the task's error text, and -2 shows the
					// connection-failure string. For any other code no toast shows and a pending
					// refresh is left open.
					if (task.mCode == 1) {
						// Unchecked cast; specialList now points at the task's list rather than
						// being filled in place.
						specialList = (ArrayList<Utils.WorthBookingInfo>) task.datas;
						// An empty success shows the no-data text; either result completes a
						// pending refresh.
						if (specialList == null || specialList.size() == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
						} else {
							tv_nodata.setVisibility(View.GONE);
						}
						if (isRefreshing) {
							isRefreshing = false;
							lvListView.onRefreshComplete(true);
						}
					} else if (task.mCode == 0) {
						CustomToast.showToast(SpecialOffersActivity.this,
								task.error, 1000);
						if (isRefreshing) {
							isRefreshing = false;
							lvListView.onRefreshComplete(false);
						}
					} else if (task.mCode == -2) {
						CustomToast.showToast(SpecialOffersActivity.this,
								getResources().getString(
										R.string.failConetService), 1000);
						if (isRefreshing) {
							isRefreshing = false;
							lvListView.onRefreshComplete(false);
						}
					}
					// Runs for every code; after a failure it hands the adapter the previous list
					// again.
					if (specialList != null) {
						adapter.setCourseList(specialList);
						adapter.notifyDataSetChanged();
					}
				}
			});
			task.execute();
		}
	}

	/**
	 * Formats the current time as yyyy-MM-dd, parses it back and formats it again, which yields
	 * the same string. If parsing failed, parse would stay null and the final format would throw.
	 */
	private String getDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String format2 = sdf.format(date);
		Date parse = null;
		try {
			parse = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.parse(format2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(parse);
		Log.i("369741", "dateTime =" + dateTime);
		return dateTime;
	}
	

	/**
	 * The back button is hidden by default; onCreate shows it only in isAdCome mode.
	 */
	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText("没有找到相关数据");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.INVISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lvListView = (PageAndRefreshListView) findViewById(R.id.lv);
		tv_title.setText("发现");
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Analytics event whose map key and value are both the event id.
		map.put("dianjifaxianzhongdeqiuchangliebiao", "dianjifaxianzhongdeqiuchangliebiao");
		MobclickAgent.onEvent(this, "dianjifaxianzhongdeqiuchangliebiao", map);
		// Takes one off the clicked position to index specialList, so row 1 opens the first offer;
		// position 0 would give index -1 and throw.
		Utils.WorthBookingInfo worthBookingInfo = specialList.get(position-1);
		Intent intent = new Intent(this,TeeTimeListActivityNew.class);
		intent.putExtra("cid", worthBookingInfo.clubid);
		// The region id is the current city (LocationUtils), not from the offer.
		intent.putExtra("rid", LocationUtils.getCityId());
		startActivity(intent);
	}
	/**
	 * Today's date as yyyy-MM-dd in the default locale.
	 */
	private String fromDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String format2 = sdf.format(date);

		return format2;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the activity goes away; a later callback then finds
		// pDialog null and skips the dismiss.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

}
