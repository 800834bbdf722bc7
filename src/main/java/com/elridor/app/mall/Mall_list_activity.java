/*
 * Shows a paged, pull-to-refresh list of shops for the current city, fetched ten at a time and
 * filtered by a type chosen with two toggle items. onCreate wires a retry callback, a load-more
 * listener and a pull-to-refresh listener, and each one resets or advances the shared page counter
 * before calling initData. onResume, the network-state callback and the type toggles follow the
 * same pattern. initData runs one request at a time; its completion replaces the list on page 0
 * and appends on later pages, then hands the list to the adapter. Tapping the title opens a region
 * picker, and tapping a row opens that shop's detail screen.
 */
package com.elridor.app.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.king.refresh.widget.PageAndRefreshListView;
import com.king.refresh.widget.RefreshListView;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MallListInfo;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.util.CharacterParser;
import com.elridor.util.LoadingUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyInternetStateIntercace;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Mall_list_activity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private PageAndRefreshListView lvListView;
	private Mall_list_adapter adapter;
	protected boolean isRefreshing;
	/**
	 * This is the same list object given to the adapter, so the clear and addAll calls on it
	 * change what the adapter shows.
	 */
	private ArrayList<MallListInfo> mathlist = new ArrayList<MallListInfo>();
	private ProgressDialog pDialog;
	/**
	 * Zero-based page index sent with each request. Refresh, reconnect, a city change and a type
	 * change reset it to 0; load more increments it.
	 */
	private int page = 0;
	private LoadingUtils loadingUtils;
	private MyLoadMore myloadMore;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_nodata;
	private TextView tv_item1;
	private TextView tv_item2;
	private LinearLayout ll_select_type;
	private String mCityName;
	private String stringAct;
	private String mCityId;
	/**
	 * Filter sent as task.type. It stays 0 until an item is tapped, then becomes 1 for tv_item1 or
	 * 5 for tv_item2.
	 */
	private int type;
	/**
	 * Selection flags let setItemType style the items and make a second tap on the selected item
	 * do nothing.
	 */
	private boolean iSitem1_click;
	private boolean iSitem2_click;
	/**
	 * True from the moment a request is sent until its completion callback runs.
	 */
	private boolean isLoading;

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_list);

		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace()
		{
			@Override
			public void onRefresh()
			{
				if (page == 0 && !isRefreshing)
					loadingUtils.showLoadingView();
				initData();
			}
		});
		stringAct = getIntent().getStringExtra("stringAct");
		initView();
		adapter = new Mall_list_adapter(this, mathlist);
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(this);
		myloadMore = new MyLoadMore(this, lvListView, adapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				// If page advanced while a request was running, that request's completion would
				// see the changed page, discard its response and fetch the later page instead.
				if (!isLoading)
				{
					page++;
					initData();
				}
			}
		});

		lvListView.setRefreshable(true);
		lvListView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Clearing the no-more flag lets load more fire again once a fresh first page
				// arrives.
				isRefreshing = true;
				myloadMore.setHasNoMoreData(false);
				page = 0;
				initData();
			}
		});
		registerNetState();

	}

	private void registerNetState()
	{
		// A regained connection reloads from the first page; a lost connection shows the error view.
		setMyInternetStateIntercace(new MyInternetStateIntercace()
		{
			@Override
			public void onConnected()
			{
				page = 0;
				myloadMore.setHasNoMoreData(false);
				initData();
			}

			@Override
			public void onFailed()
			{
				loadingUtils.showErrorView();
			}
		});
		registerNetStateBoradcastReceiver();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloads only when nothing is shown yet or the chosen city differs from the city of the
		// shown list.
		if (mathlist == null || mathlist.size() == 0 || mCityId == null
				|| !mCityId.equals(getCurrentCityId()))
		{
			if (page == 0 && !isRefreshing)
			{
			}
			// The city comes from the location service first, then the saved preference, then the
			// fallback id "1". getCurrentCityId uses the same order, so the check above compares
			// like with like.
			if (!TextUtils.isEmpty(LocationUtils.getCityId()))
			{
				mCityId = LocationUtils.getCityId();
				mCityName = LocationUtils.getCityName();
			}
			else if (!TextUtils.isEmpty(new SharePrefenceUtil().getCityId()))
			{
				mCityId = new SharePrefenceUtil().getCityId();
				mCityName = new SharePrefenceUtil().getCityName();
			}
			else
			{
				mCityId = "1";
				mCityName = "北京";
			}
			// When LOCALEID is 1, the title is the getSellingUpStr form of the city name, a space,
			// then the title text. Otherwise the name and the text are joined directly.
			if (NetWork.LOCALEID == 1)
				tv_title.setText(CharacterParser.getInstance()
						.getSellingUpStr(mCityName)
						+ " "
						+ UIUtils.getString(R.string.title_practice));
			else
				tv_title.setText(mCityName
						+ UIUtils.getString(R.string.title_practice));

			page = 0;
			myloadMore.setHasNoMoreData(false);
			initData();
		}
	}

	/**
	 * Returns only the id, using the same lookup order as onResume. onResume uses it to detect
	 * that the city has changed since the last load.
	 */
	private String getCurrentCityId()
	{
		if (!TextUtils.isEmpty(LocationUtils.getCityId()))
			return LocationUtils.getCityId();
		if (!TextUtils.isEmpty(new SharePrefenceUtil().getCityId()))
			return new SharePrefenceUtil().getCityId();
		return "1";
	}

	/**
	 * 加载数据
	 */
	private void initData()
	{
		// Only one request runs at a time. A call made during a request is dropped; if the type or
		// page changed meanwhile, the finished response is discarded and the request repeated.
		if (pDialog == null && !isLoading)
		{
			isLoading = true;
			// Type and page are captured when the request is sent, so the completion handler can
			// tell whether either changed while it was in flight.
			final int requestType = type;
			final int requestPage = page;
			NetWork.NetWorkDrGetShopListTask task = new NetWork.NetWorkDrGetShopListTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener()
			{
				private ArrayList<MallListInfo> mathListNew;

				@Override
				public void onFinished(NetWork.NetWorkTask task)
				{
					isLoading = false;
					// Example: a request for page 2 is in flight when the user taps tv_item1,
					// which sets type 1 and page 0. When the response arrives, the captured values
					// no longer match, so the response is dropped and page 0 of type 1 is
					// requested.
					if (requestType != type || requestPage != page)
					{
						initData();
						return;
					}
					// Code 1 takes the success path, and codes 0 and -2 take the failure path. Any
					// other code only clears isLoading.
					if (task.mCode == 1)
					{
						lvListView.onRefreshComplete(true);
						loadingUtils.showSuccessView();
						try
						{
							mathListNew = new ArrayList<MallListInfo>();

							// The result is parsed as a JSON array, and Gson turns each element's
							// string into a MallListInfo.
							JSONArray jsonArray = new JSONArray(task.taskResult);
							for (int i = 0; i < jsonArray.length(); i++)
							{
								Gson gson = new Gson();
								MallListInfo mathInfo = gson.fromJson(
										jsonArray.getString(i),
										MallListInfo.class);
								mathListNew.add(mathInfo);
							}

							// An empty page sets the no-more flag, so load more stops advancing
							// the page.
							if (mathListNew.size() == 0)
							{
								myloadMore.setHasNoMoreData(true);
							}
							// Page 0 replaces the contents and later pages append. The field page
							// equals the page that was requested here, because of the check at the
							// top of this handler.
							if (page == 0 && mathlist != null
									&& mathlist.size() > 0)
							{
								mathlist.clear();
							}
							mathlist.addAll(mathListNew);

							myloadMore.setLoadMoreFinished(true);
							refreshFinish(true);

							// The empty view appears only when the combined list is empty, which
							// in practice means the first page came back empty.
							if (mathlist == null || mathlist.size() <= 0)
							{
								loadingUtils.showEmptyView(UIUtils
										.getString(R.string.no_practice));
							}
							adapter.setCourseList(mathlist);
							adapter.notifyDataSetChanged();

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						finally
						{
							Utils.infoString = "";
						}
					}
					else if (task.mCode == 0)
					{
						lvListView.onRefreshComplete(false);
						failDo();
					}
					else if (task.mCode == -2)
					{
						lvListView.onRefreshComplete(false);
						failDo();
					}
				}
			});
			// Ten shops per page.
			task.count = 10;
			task.page = page;
			task.type = type;
			task.rid = mCityId;

			// The last known location comes from Utils.MyLocation; without one, 0,0 is sent.
			AMapLocation myLocation = Utils.MyLocation;
			if (myLocation != null)
			{
				task.lat = myLocation.getLatitude();
				task.lng = myLocation.getLongitude();
			}
			else
			{
				task.lat = 0;
				task.lng = 0;
			}
			task.execute();
		}
	}

	private void failDo()
	{
		loadingUtils.showErrorView();
		myloadMore.setLoadMoreFinished(false);
		refreshFinish(false);
	}

	/**
	 * Only while a refresh is marked, isRefreshing takes the passed value. False therefore clears
	 * it, and true leaves it set.
	 */
	protected void refreshFinish(boolean finished)
	{
		if (isRefreshing)
			isRefreshing = finished;
	}

	private void initView()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		View view_split = findViewById(R.id.view_split);
		view_split.setVisibility(View.VISIBLE);
		iv_back.setBackgroundDrawable(UIUtils
				.getDrawable(R.drawable.ic_back_gray));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map_green,
				0, 0, 0);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(UIUtils.getColor(R.color.white));
		lvListView = (PageAndRefreshListView) findViewById(R.id.lv_match);
		// The back button is hidden when the activity is started with a stringAct extra.
		if (TextUtils.isEmpty(stringAct))
			iv_back.setVisibility(View.VISIBLE);
		else
			iv_back.setVisibility(View.GONE);
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		ll_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
		ll_select_type.setVisibility(View.VISIBLE);
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);

		tv_title.setVisibility(View.VISIBLE);
		tv_title.setTextColor(UIUtils.getColor(R.color.text_gray));
		tv_title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent in = new Intent(Mall_list_activity.this,
						RegionsActivityNew.class);
				// The picker opens with request code 11. On return, onResume reloads whenever
				// getCurrentCityId no longer matches mCityId.
				startActivityForResult(in, 11);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_item1:
				// Switches to type 1 from the first page and updates the styling. Tapping the item
				// again while it is selected does nothing.
				if (!iSitem1_click)
				{
					iSitem1_click = true;
					iSitem2_click = false;
					type = 1;
					page = 0;
					myloadMore.setHasNoMoreData(false);
					initData();
					setItemType();

				}
				break;
			case R.id.tv_item2:
				if (!iSitem2_click)
				{
					iSitem1_click = false;
					iSitem2_click = true;
					// The second item selects type 5, following the same reset-and-load steps as
					// the first item.
					type = 5;
					page = 0;
					myloadMore.setHasNoMoreData(false);
					initData();
					setItemType();
				}
				break;

			default:
				break;
		}
	}

	// UI变换
	private void setItemType()
	{
		if (iSitem1_click)
		{
			tv_item1.setBackgroundDrawable(UIUtils
					.getDrawable(R.drawable.button_roud_green_rightzhi));
			tv_item2.setBackgroundDrawable(UIUtils
					.getDrawable(R.drawable.button_roud_green_kongxin_leftzhi));
			tv_item1.setTextColor(UIUtils.getColor(R.color.white));
			tv_item2.setTextColor(UIUtils.getColor(R.color.green));
		}
		else if (iSitem2_click)
		{
			tv_item1
					.setBackgroundDrawable(UIUtils
							.getDrawable(R.drawable.button_roud_green_kongxin_rightzhi));
			tv_item2.setBackgroundDrawable(UIUtils
					.getDrawable(R.drawable.button_roud_green_leftzhi));
			tv_item1.setTextColor(UIUtils.getColor(R.color.green));
			tv_item2.setTextColor(UIUtils.getColor(R.color.white));
		}
		lvListView.setSelection(0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (pDialog != null)
		{
			pDialog.dismiss();
			pDialog = null;
		}
		unRegisterNetStateReceiver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Positions are offset by one: position 0 is ignored, and row n maps to mathlist entry
		// n-1.
		if (position > 0)
			Mall_detail_Activity.actionStart(this,
					mathlist.get(position - 1).shopId);

	}

}
