/*
 * Shows a city's course list in a pull-to-refresh ListView, with three sort tabs and paging
 * through MyLoadMore. setData picks the city, and refresh() posts loadFirstTime after 100 ms.
 * loadFirstTime shows the cached first page at once, then runs NetWorkRegionClubsTask, whose
 * listener adds each page to courseList and advances page. The flags isloading, isloadMore and
 * autoRefreshing stop loads from overlapping, and toClearn makes the next non-empty result replace
 * the list instead of extending it. Sort tabs change type, reset page and reload, and type also
 * selects the cache entry.
 */
package com.elridor.international.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.CourseInfo;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.CourseListAdapter;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.map.CourseMapActivity;
import com.elridor.util.CharacterParser;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyInternetStateIntercace;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 国际球场列表界面
 *
 */
public class InterCourseListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_myscore;

	/**
	 * courseList grows page by page across loads, while courseListNew holds only the page the last
	 * request returned.
	 */
	private ArrayList<CourseInfo> courseList = new ArrayList<CourseInfo>();
	private ArrayList<CourseInfo> courseListNew = new ArrayList<CourseInfo>();
	/**
	 * Built on the first non-empty data. lineView and onActivityResult set it to null, so the next
	 * load builds a fresh adapter with the current location.
	 */
	private CourseListAdapter adapter;
	private ImageView iv_item1_ben, iv_item2_ben, iv_item3_ben;
	private TextView tv_item1_ben, tv_item2_ben, tv_item3_ben;
	private LinearLayout in_itemchoose;
	private View iv_back;

	private TextView title;
	/**
	 * cityId is sent as the task's rid and cityIdCity as its city. The Jump fields, from the
	 * intent or saved state, override the located city in setData.
	 */
	private String cityId;
	private String cityIdCity = "";
	private String cityName;
	private String cityIdJump;
	private String cityNameJump;
	private String childCityIdJump;

	/**
	 * 球场列表当前页面加载的数据页数
	 */
	private int page = 0;
	/**
	 * Page size, sent to the server as count.
	 */
	private int pageCount = 10;
	private Boolean hasNoMoreData = false;
	private LoadingUtils loadingUtils;
	protected ImageLoader imageLoader = ImageUtils.getImageLoader();

	/**
	 * 球场列表 type 推荐、价格、距离 各设置默认排序方式
	 */
	private int type = 1;
	/**
	 * Per-tab sort codes: lineView reads 1/2 as recommend, 3/4 as price and 5/6 as distance. Only
	 * typeJiage changes, flipping between 3 and 4.
	 */
	private int typeTuijian = 1;
	private int typeJiage = 3;
	private int typeJuli = 5;
	/**
	 * 经度、纬度
	 */

	private double lng = 0;
	/**
	 * Stays 0 when no location was known at creation.
	 */
	private double lat = 0;
	private String myAddress = "";

	private boolean tuijian_click = true;
	private RelativeLayout view_head;
	private ImageView iv_ditu;

	/**
	 * isloadMore is true while a load-more request runs, and autoRefreshing while a refresh() load
	 * runs. toClearn means the next non-empty page replaces courseList.
	 */
	private boolean isloadMore;
	private boolean autoRefreshing;
	private boolean toClearn;
	private MyLoadMore myloadMore;
	private String listTitle;
	private boolean isloading;

	/**
	 * Holds the raw first-page JSON under the key "CourseList" plus type.
	 */
	private SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil("cache");
	private ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only the jump values and sort codes. The city, list and page are rebuilt by
		// setData when onResume runs.
		if (savedInstanceState != null) {
			cityNameJump = savedInstanceState.getString("cityName");
			cityIdJump = savedInstanceState.getString("cityId");
			childCityIdJump = savedInstanceState.getString("childCityId");
			type = savedInstanceState.getInt("type", 1);
			typeTuijian = savedInstanceState.getInt("typeTuijian", 1);
			typeJiage = savedInstanceState.getInt("typeJiage", 3);
			typeJuli = savedInstanceState.getInt("typeJuli", 5);
		} else {
			Intent in = getIntent();
			cityNameJump = in.getStringExtra("cityName");
			cityIdJump = in.getStringExtra("cityId");
			childCityIdJump = in.getStringExtra("childCityId");

		}

		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_courselist);
		// The retry action of the loading or error view reloads through refresh().
		loadingUtils = new LoadingUtils(InterCourseListActivity.this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		initView();
		if (savedInstanceState != null) {// 恢复排序标签
			// Recommend counts as selected only when the restored type is the recommend code, so a
			// click on it will reload.
			tuijian_click = type == typeTuijian;
			iv_item2_ben.setBackgroundResource(typeJiage == 3 ? R.drawable.jiantou_up : R.drawable.jiantou_down);
			lineView();
		}

		// Location is read once here; later moves are not picked up.
		if (Utils.MyLocation != null) {
			lng = Utils.MyLocation.getLongitude();
			lat = Utils.MyLocation.getLatitude();
		} else {
			lng = 0;
			lat = 0;
		}
		// Only the pull-down gesture refreshes; loading further pages goes through MyLoadMore.
		lv_myscore.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_myscore.setPullToRefreshOverScrollEnabled(false);
		lv_myscore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while any load is running is ignored.
				if (autoRefreshing || isloading || isloadMore) {
					return;
				}
				myloadMore.setHasNoMoreData(false);
				// Page 0 plus toClearn: the cache is shown first and the result replaces the
				// current rows.
				page = 0;
				toClearn = true;
				loadFirstTime();
			}
		});
		myloadMore = new MyLoadMore(InterCourseListActivity.this, lv_myscore.getRefreshableView(), adapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (isloading || isloadMore) {
					return;
				}
				// page is left as is, so the request fetches the next page and its rows are added
				// to the end.
				isloadMore = true;
				loadFirstTime();
			}
		});
		registerNetState();

		// A static callback on BookCourseActivity reloads the list through setData.
		BookCourseActivity.setMyCallInterface(new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				setData();
			}
		});

	}

	private void registerNetState() {
		setMyInternetStateIntercace(new MyInternetStateIntercace() {

			@Override
			public void onConnected() {
				refresh();
			}

			@Override
			public void onFailed() {
				loadingUtils.showErrorView();
			}
		});
		registerNetStateBoradcastReceiver();// 注册网络状态广播接收者
	}

	@Override
	protected void onResume() {
		super.onResume();
		// && binds tighter than ||, so this reloads when both ids are still empty, as on first
		// display, or when the located city id differs from cityId.
		if (TextUtils.isEmpty(cityIdCity) && TextUtils.isEmpty(cityId) || (LocationUtils.getCityId() != null && !cityId.equals(LocationUtils
				.getCityId()))) {
			setData();
		}
	}

	private void setData() {
		// City source in priority order: the current location, then saved preferences, then the
		// default id "1".
		if (!TextUtils.isEmpty(LocationUtils.getCityId())) {
			cityId = LocationUtils.getCityId();
			cityIdCity = LocationUtils.getChildCityId();
			cityName = LocationUtils.getCityName();
		} else if (!TextUtils.isEmpty(new SharePrefenceUtil()
				.getCityId())) {
			cityId = new SharePrefenceUtil().getCityId();
			cityName = new SharePrefenceUtil().getCityName();
			cityIdCity = new SharePrefenceUtil().getCityIdCity();
		} else {
			// 没有城市id的情况下先默认为北京
			cityId = "1";
			cityName = "北京";
			cityIdCity = "";
		}
		// A city passed in overrides all of these, and only then is the back button shown.
		if (!TextUtils.isEmpty(cityNameJump)) {
			cityId = cityIdJump;
			cityName = cityNameJump;
			cityIdCity = childCityIdJump;
			iv_back.setVisibility(View.VISIBLE);
		} else {
			iv_back.setVisibility(View.GONE);
		}
		// With LOCALEID 1 the name is converted through CharacterParser before display.
		if (NetWork.LOCALEID == 1) {
			String cityNametemp = CharacterParser.getInstance().getSellingUpStr(cityName);
			cityName = cityNametemp;
		}
		title.setText(cityName + UIUtils.getString(R.string.teetime_course));
		showHeadImg(cityId);
		page = 0;
		toClearn = true;
		refresh();
	}


	/**
	 * Six ids have their own header image and any other id uses the default one. cityId must not
	 * be null, since a switch on a null String throws NullPointerException.
	 */
	private void showHeadImg(String cityId) {
		switch (cityId) {
		case "1": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_beijing));
			break;
		}
		case "2": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_guangdong));
			break;
		}
		case "3": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_hainan));
			break;
		}
		case "4": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_shanghai));
			break;
		}
		case "10": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_zhejiang));
			break;
		}
		case "6": {
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_yunnan));
			break;
		}

		default:
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_citydefalult));
			break;
		}
	}

	private void loadFirstTime() {
		// 加载球场列表
		if (!isloading == true) {
			isloading = true;
		} else {
			return;
		}

		// On a first page the cached rows for this sort are shown before the request returns.
		if (page == 0) {
			getDataFromCache();
		}

		NetWork.NetWorkRegionClubsTask courseListTask = new NetWork.NetWorkRegionClubsTask();
		courseListTask.city = cityIdCity;
		courseListTask.rid = cityId;
		courseListTask.page = page;
		courseListTask.count = pageCount;
		courseListTask.type = type;
		courseListTask.lat = lat;
		courseListTask.lng = lng;
		courseListTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Every flag is cleared and the pull spinner stopped before the result code is
				// checked, so any outcome allows a new load.
				autoRefreshing = false;
				isloading = false;
				isloadMore = false;
				lv_myscore.onRefreshComplete();
				if (task.mCode == 1) {
					// Advanced only on success. After the first success page is 1, and that
					// first-page result is cached for this sort type.
					++page;
					myloadMore.setLoadMoreFinished(true);
					loadingUtils.showSuccessView(task.taskResult);
					if (page == 1) {
						if (TextUtils.isEmpty(task.taskResult)) {
							sharePrefenceUtil.putString("CourseList" + type, "empty");
						}
						sharePrefenceUtil.putString("CourseList" + type, task.taskResult);
					}

					courseListNew = (ArrayList<CourseInfo>) task.datas;
					// An empty page ends paging and returns before the clear. toClearn stays set,
					// and the rows already shown remain.
					if (courseListNew == null || courseListNew.size() == 0) {
						myloadMore.setHasNoMoreData(true);
						return;
					}
					// The first non-empty result used after a reset or sort change drops the old
					// rows; later pages are added to the end.
					if (toClearn) {
						courseList.clear();
						toClearn = false;
					}
					courseList.addAll(courseListNew);
					if (courseList == null || courseList.size() == 0) {
						return;
					}
					if (adapter == null) {
						adapter = new CourseListAdapter(InterCourseListActivity.this, courseList,
								Utils.MyLocation != null ? Utils.MyLocation.getLatitude() : lat,
								Utils.MyLocation != null ? Utils.MyLocation.getLongitude() : lng);
						lv_myscore.setAdapter(adapter);
					} else {
						adapter.setCourseList(courseList);
						adapter.notifyDataSetChanged();
					}
				} else if (task.mCode == 0) {
					loadingUtils.showErrorView();
					myloadMore.setLoadMoreFinished(false);
					CustomToast.showToast(InterCourseListActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {// 服务器打瞌睡
					loadingUtils.showErrorView();
					myloadMore.setLoadMoreFinished(false);
					CustomToast.showToast(InterCourseListActivity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		courseListTask.execute();
	}

	private void getDataFromCache() {
		String result = sharePrefenceUtil.getString("CourseList" + type, "");
		// Nothing is shown from the cache when the stored value is missing, "empty" or "[]". The
		// loading view appears only for recommend code 1 on page 0.
		if (TextUtils.isEmpty(result) || result.equals("empty") || result.equals("[]")) {
			if (type == 1 && page == 0) {
				loadingUtils.showLoadingView();
			}
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(result);
			// This local list shadows the field, so cached rows reach only the adapter.
			// courseList, which the map screen receives, stays as it was until a network result
			// arrives.
			ArrayList<CourseInfo> courseList = NetWork.addToCourseList(jsonArray);
			if (courseList == null || courseList.size() == 0) {
				return;
			}
			if (adapter == null) {
				adapter = new CourseListAdapter(InterCourseListActivity.this, courseList,
						Utils.MyLocation != null ? Utils.MyLocation.getLatitude() : lat,
						Utils.MyLocation != null ? Utils.MyLocation.getLongitude() : lng);
				lv_myscore.setAdapter(adapter);
			} else {
				adapter.setCourseList(courseList);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// A cache that fails to parse is only logged, and the network result still follows.
			e.printStackTrace();
		}
	}

	private void initView() {
		view_head = (RelativeLayout) findViewById(R.id.view_head);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_ditu = (ImageView) findViewById(R.id.iv_ditu);
		iv_ditu.setVisibility(View.VISIBLE);
		iv_ditu.setBackgroundResource(R.drawable.ditu_icon);
		title = (TextView) findViewById(R.id.tv_title);
		// The region picker is offered only when no city was passed in. Its result comes back as
		// request code 11.
		if (TextUtils.isEmpty(cityNameJump)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map, 0, 0, 0);
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(InterCourseListActivity.this, "tk_courselist_quyuqiehuan"); // 切换地区按钮
					Intent in1 = new Intent(InterCourseListActivity.this, RegionsActivityNew.class);
					startActivityForResult(in1, 11);
				}
			});
		}
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		in_itemchoose = (LinearLayout) findViewById(R.id.in_itemchoose);
		in_itemchoose.setVisibility(View.VISIBLE);
		lv_myscore = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		tv_item1_ben = (TextView) in_itemchoose.findViewById(R.id.tv_item1);
		tv_item2_ben = (TextView) in_itemchoose.findViewById(R.id.tv_item2);
		tv_item3_ben = (TextView) in_itemchoose.findViewById(R.id.tv_item3);
		iv_item1_ben = (ImageView) in_itemchoose.findViewById(R.id.iv_item1);
		iv_item2_ben = (ImageView) in_itemchoose.findViewById(R.id.iv_item2);
		iv_item3_ben = (ImageView) in_itemchoose.findViewById(R.id.iv_item3);

		tv_item1_ben.setOnClickListener(this);
		tv_item2_ben.setOnClickListener(this);
		tv_item3_ben.setOnClickListener(this);

		iv_ditu.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. data must then be non-null.
		if (resultCode == -1) {
			if (requestCode == 11) {
				cityId = data.getStringExtra("cityId");
				cityIdCity = data.getStringExtra("cityIdCity");
				// The title uses the located city's name rather than anything returned by the
				// picker.
				if (TextUtils.isEmpty(LocationUtils.getCityName())) {
					title.setText(getResources().getString(R.string.title_courselist));
				} else {
					if (NetWork.LOCALEID == 1) {
						title.setText(CharacterParser.getInstance().getSellingUpStr(LocationUtils.getCityName()) + UIUtils.getString(R.string.teetime_course));
					} else {
						title.setText(LocationUtils.getCityName() + UIUtils.getString(R.string.teetime_course));
					}
				}
				showHeadImg(cityId);

				if (courseList != null) {
					page = 0;
					toClearn = true;
				}
				// Clearing the adapter makes the next load build a new one for the new region.
				adapter = null;
				refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterNetStateReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the incoming city and sort codes are saved, and the list is fetched again after
		// recreation.
		outState.putString("cityName", cityNameJump);
		outState.putString("cityId", cityIdJump);
		outState.putString("childCityId", childCityIdJump);
		outState.putInt("type", type);
		outState.putInt("typeTuijian", typeTuijian);
		outState.putInt("typeJiage", typeJiage);
		outState.putInt("typeJuli", typeJuli);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search: {
			Intent intent2 = new Intent(InterCourseListActivity.this, SearchByKeyWordAllCityActivity.class);
			intent2.putExtra("isPkseletecourseCominandroidg", false);
			// The search screen gets the located city id, not the city being listed.
			intent2.putExtra("cityId", LocationUtils.getCityId());
			startActivity(intent2);
			break;

		}
		case R.id.iv_ditu: {
			openCourseMapActivity();
			break;
		}
		case R.id.tv_item1:// 推荐
			// A click on recommend is ignored while it is already selected. Price and distance
			// reload on every click unless a load is running.
			if (!tuijian_click && !isloading && !isloadMore) {
				toClearn = true;
				dotuijian();
				tuijian_click = true;
			}
			break;
		case R.id.tv_item2:// 价格
			if (isloading || isloadMore) {
				return;
			}
			toClearn = true;
			dojiage();
			tuijian_click = false;
			break;
		case R.id.tv_item3:// 距离
			if (isloading || isloadMore) {
				return;
			}
			toClearn = true;
			dojuli();
			tuijian_click = false;
			break;

		default:
			break;
		}
	}

	/**
	 * 打开地图模式
	 */
	private void openCourseMapActivity() {
		MobclickAgent.onEvent(InterCourseListActivity.this, "tk_courselist_map");
		Intent mapIntent = new Intent(InterCourseListActivity.this, CourseMapActivity.class);
		// ArrayList is passed as a Serializable extra, so every CourseInfo in it must be
		// serializable.
		mapIntent.putExtra("courseList", courseList);
		mapIntent.putExtra("myAddress", myAddress);
		mapIntent.putExtra("cityIdCity", cityIdCity);
		mapIntent.putExtra("cityId", cityId);
		startActivity(mapIntent);
	}

	/**
	 * 针对距离做处理
	 */
	private void dojuli() {
		page = 0;
		hasNoMoreData = false;
		type = typeJuli;
		lineView();
		refresh();
	}

	/**
	 * 价格处理
	 */

	private void dojiage() {
		// Price toggles direction only when price is already the active sort. Example: type 1 with
		// typeJiage 3, one click sets type 3 with the up arrow, and a second click sets typeJiage
		// and type to 4 with the down arrow. Coming from another tab keeps the last direction.
		page = 0;
		if (type == typeJiage) {
			if (typeJiage == 3) {
				typeJiage = 4;
			} else if (typeJiage == 4) {
				typeJiage = 3;
			}
		}
		hasNoMoreData = false;
		type = typeJiage;
		int i = (type == 3 ? R.drawable.jiantou_up : R.drawable.jiantou_down);
		iv_item2_ben.setBackgroundResource(i);
		lineView();
		refresh();
	}

	/**
	 * 推荐处理
	 */
	private void dotuijian() {
		page = 0;
		hasNoMoreData = false;
		type = typeTuijian;
		lineView();
		refresh();
	}

	/**
	 * 更新文字显示
	 */
	private void lineView() {
		// All tabs are reset to white before the active one turns green. Only the price tab shows
		// an arrow.
		iv_item1_ben.setVisibility(View.GONE);
		iv_item2_ben.setVisibility(View.GONE);
		iv_item3_ben.setVisibility(View.GONE);
		tv_item1_ben.setTextColor(getResources().getColor(R.color.white));
		tv_item2_ben.setTextColor(getResources().getColor(R.color.white));
		tv_item3_ben.setTextColor(getResources().getColor(R.color.white));
		if (type == 1 || type == 2) {// 推荐
			tv_item1_ben.setTextColor(getResources().getColor(R.color.green));
		} else if (type == 3 || type == 4) {// 价格
			tv_item2_ben.setTextColor(getResources().getColor(R.color.green));
			iv_item2_ben.setVisibility(View.VISIBLE);
		} else if (type == 5 || type == 6) {// 距离
			tv_item3_ben.setTextColor(getResources().getColor(R.color.green));
		}
		// Forces a fresh adapter on the next load, as when the sort changes.
		adapter = null;
	}

	private void refresh() {
		// Shows the spinner at once and starts the load 100 ms later. Callers reset page and
		// toClearn themselves beforehand.
		lv_myscore.setRefreshing(true);
		if (lv_myscore != null) {
			lv_myscore.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Marks this load as automatic so a pull gesture arriving meanwhile is
					// ignored. loadFirstTime still returns early if a request is already running.
					autoRefreshing = true;
					loadFirstTime();
					myloadMore.setHasNoMoreData(false);
				}
			}, 100);

		}
	}
}
