/*
 * Home screen that shows a pull-to-refresh list of entries under a banner carousel, scoped to a
 * selected city. On create it shows the main-config JSON cached in shared preferences, then
 * fetches it again over the network; each successful result is rendered and cached. An AMap
 * location fix starts a single city-list request. The located city is then matched by pinyin
 * against that list, and if it differs from the saved city, a dialog offers to switch, which saves
 * the new city and reloads. The home ad request reads the shared `Utils.infoString`, clears it
 * afterwards and chains the popup ad request, which shows a `DialogHomeAd` at most once per ad id.
 */
package com.elridor.app.bookcourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.beans.BannersInfoNew;
import com.elridor.app.beans.ItemInfo;
import com.elridor.app.beans.MainInfo;
import com.elridor.app.beans.MainInfo.MainDetailInfo;
import com.elridor.util.CharacterParser;
import com.elridor.util.CustomToast;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.util.LoadingUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkGolferAreaTask;
import com.elridor.util.NetWork.NetWorkQueryAppMainConfigTask;
import com.elridor.util.NetWork.NetWorkQueryHomeAdTask;
import com.elridor.util.NetWork.NetWorkQueryQueryTanChuangTask;
import com.elridor.util.NetWork.NetWorkRegionsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.CityInfo;
import com.elridor.util.Utils.UserInfo;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.myinterface.MyInternetStateIntercace;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.click.OnMyClickListener;
import com.elridor.view.popupwindow.DialogHomeAd;
import com.elridor.view.viewPager.AutoScrollViewPager;
import com.elridor.view.viewPager.PicPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search icon and as the AMap location listener that receives
 * fixes in `onLocationChanged`.
 */
public class BookCourseActivity extends BaseActivity implements OnClickListener, AMapLocationListener {
	private BookCourseAdapter bookCourseAdapter;
	/**
	 * Static, so it is shared by every instance. It is set through `setMyCallInterface` and called
	 * after the user accepts a city change, so another registered screen can reload too.
	 */
	private static MyRefreshIntercace myRefreshIntercace;
	/**
	 * Public static list filled by `getCityList` on success. `checkCityISIn` reads it, so it must
	 * be non-null before that call.
	 */
	public static ArrayList<CityInfo> cityList;
	private ImageView iv_search;
	private LoadingUtils loadingUtils;
	private MainInfo mainInfo;
	private AutoScrollViewPager viewPager;
	private LinearLayout layout_viewpager_indicator;
	private ArrayList<ItemInfo> bannerList;
	/**
	 * The banner list last given to the pager. `setBanner` compares each new list with it to skip
	 * rebuilding the adapter, and `onResume` clears it on a city change so the next banners are
	 * always rebuilt.
	 */
	private ArrayList<ItemInfo> bannerListCache;
	/**
	 * Selected region id, child city id and name. They are loaded from preferences, sent with the
	 * main request, and replaced by `onResume`, `checkCityISIn` or the change-city dialog.
	 */
	private String mCityName, mCityId, mChildCityId;
	private View view_headitem;
	private SharePrefenceUtil sharePrefenceUtil;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * City name from the latest location fix with "市" removed, compared against the city list.
	 */
	private String gaoDeGetCity;
	/**
	 * Together with `isGetLocationSuccess`, this keeps `onLocationChanged` from starting more than
	 * one city-list request.
	 */
	private boolean isGetCityListFinish = false;
	private boolean isGetLocationSuccess = false;
	private static final String TAG_CONTENT_FRAGMENT = "TAG_CONTENT_FRAGMENT";
	// pull refresh
	private PullToRefreshListView lv_main;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Creation time. The popup ad uses it so that it appears no earlier than three seconds
		// after this point.
		StartTime = System.currentTimeMillis();
		setContentView(R.layout.activity_bookcourse);
		// The loading view's retry action runs the same `refresh` used by connectivity changes.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		registerNetState();
		sharePrefenceUtil = new SharePrefenceUtil();
		// The saved city is read before `initView`, because `initView` starts the first main
		// request that sends `mCityId` and `mChildCityId`.
		getSaveCityName();
		initView();
		getLocation();
		// The cache is applied after `initView`, since `setAppMain` needs `lv_main` and the banner
		// pager to exist.
		getCache();
		// 下拉刷新
		lv_main.setMode(Mode.PULL_FROM_START);
		// 超出滑动设置
		lv_main.setPullToRefreshOverScrollEnabled(false);
		// 设置下拉监听
		lv_main.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHomeAdFromNet();
				getMainFromNet();
			}
		});
	}

	/**
	 * Regaining the connection reloads the list, and losing it shows the error view.
	 */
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
		registerNetStateBoradcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client if no fix has already stopped it.
		unRegisterNetStateReceiver();
		stopLocation();
	}
	
	private void refresh() {
		// Shows the refresh indicator, then fetches main data 100 ms later. The finished callback
		// in `getMainFromNet` hides the indicator.
		lv_main.setRefreshing();
		if (lv_main != null) {
			lv_main.postDelayed(new Runnable() {

				@Override
				public void run() {
					getMainFromNet();
				}
			}, 100);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adopts the city held by `LocationUtils` when it is non-empty and is not the same
		// `String` instance as `mCityName`. It clears the banner cache and reloads; otherwise only
		// the main data is fetched again.
		if ((!TextUtils.isEmpty(LocationUtils.getCityName()))
				&& (mCityName != LocationUtils.getCityName())) {
			mCityId = LocationUtils.getCityId();
			mCityName = LocationUtils.getCityName();
			mChildCityId = LocationUtils.getChildCityId();
			if(bannerListCache != null)
				bannerListCache.clear();
			refresh();

		} else {
			getMainFromNet();
		}
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_main = (PullToRefreshListView) findViewById(R.id.lv_main);
		View headView = View.inflate(this, R.layout.activity_bookcourse_head,
				null);
		
		viewPager = (AutoScrollViewPager) headView
				.findViewById(R.id.viewPager);
		view_headitem = headView.findViewById(R.id.view_headitem);
		layout_viewpager_indicator = (LinearLayout) headView
				.findViewById(R.id.layout_viewpager_indicator);
		// The banner header is added to the inner `ListView` before any adapter is set.
		lv_main.getRefreshableView().addHeaderView(headView);
		lv_main.setFocusable(false);

		RelativeLayout.LayoutParams bannerLayoutParams = (LayoutParams) viewPager
				.getLayoutParams();
		// The banner height follows the screen width, for example 1080 px wide gives 864 px.
		bannerLayoutParams.height = (int) (MyUtils.getScreenWidth() * 0.8);
		viewPager.setLayoutParams(bannerLayoutParams);
		iv_search.setOnClickListener(this);
		// 请求mainfromnet
		refresh();
		getHomeAdFromNet();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getCache() {

		// JSON from the last successful main request. With the empty default, nothing is drawn
		// until the network answers.
		String cacheMainStr = sharePrefenceUtil.getString("CACHEAPPMAIN", "");

		if (!TextUtils.isEmpty(cacheMainStr)) {
			setAppMain(cacheMainStr);
		}
	}

	/**
	 * Sends the child city id and region id, and adds the API key and golfer id only when a user
	 * is logged in. The result arrives through the listener on `task`.
	 */
	public void getMainFromNet() {
		UserInfo userInfo = Utils.GetUserInfo();
		NetWorkQueryAppMainConfigTask task = new NetWorkQueryAppMainConfigTask();
		task.city = mChildCityId;
		task.rid = mCityId;
		if (userInfo != null) {
			task.apiKey = userInfo.apiKey;
			task.encryptedGolferId = userInfo.encryptedGolferId;
		}
		task.execute();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				// Ends the pull-to-refresh state whatever the result code.
				lv_main.onRefreshComplete();
				// 网络请求成功
				if (task.mCode == 1) {
					loadingUtils.showSuccessView(task.taskResult);
					setAppMain(task.taskResult);
					sharePrefenceUtil.putString("CACHEAPPMAIN", task.taskResult);
					MainInfo mainInfo = new Gson().fromJson(task.taskResult,
							MainInfo.class);
					if (mainInfo.bannerMsg == null || mainInfo.bannerMsg.size() == 0)
						view_headitem.setVisibility(View.GONE);
					else
						view_headitem.setVisibility(View.VISIBLE);
				}
				// 网络请求失败
				else if (task.mCode == 0) {
					loadingUtils.showErrorView();
					CustomToast.showToast(task.error);
				} else if (task.mCode == -2) {
					CustomToast.showToast(R.string.failConetService);
					loadingUtils.showErrorView();
				}
			}
		});
	}

	private void setAppMain(String taskResult) {
		// Parses the JSON into `mainInfo`, rebuilds the banners, drops list entries whose `amcId`
		// appears in `Utils.CloseHomeAdList`, then feeds the remaining list to the adapter.
		mainInfo = new Gson().fromJson(taskResult, MainInfo.class);
		setBanner();
		for(int i=0;i<mainInfo.listMsg.size();i++){
			for(int j=0;j<Utils.CloseHomeAdList.size();j++){
				if(mainInfo.listMsg.get(i).amcId.equals(Utils.CloseHomeAdList.get(j))){
					// After a removal the next entry shifts into slot `i`, so `i--` makes the
					// outer loop check that slot again. For example, in [A, B] with A closed, A is
					// removed and `i` becomes -1, then returns to 0 to check B. The `break` leaves
					// the inner loop.
					mainInfo.listMsg.remove(i);
					i--;
					break;
				}				
			}
		}
		// The adapter is created once and later results only replace its data.
		if (bookCourseAdapter == null) {
			bookCourseAdapter = new BookCourseAdapter(this, mainInfo.listMsg);
			lv_main.setAdapter(bookCourseAdapter);
		} else {
			bookCourseAdapter.setDate(mainInfo.listMsg);
		}
	}

	/**
	 * Lists count as equal only when they have the same size and their `str` values match position
	 * by position, so a reordering counts as a change. Two empty lists are equal.
	 */
	public boolean compare(ArrayList<ItemInfo> list1, ArrayList<ItemInfo> list2) {
		if (list1.size() == list2.size()) {
			for (int index = 0; index < list1.size(); index++) {
				if (!list1.get(index).str.equals(list2.get(index).str)) {
					return false;
				}

			}

			return true;

		} else {
			return false;
		}

	}

	private void setBanner() {
		// A new list is built on every call. When there are no banners the pager is left
		// untouched, and `getMainFromNet` hides the header item instead.
		bannerList = new ArrayList<ItemInfo>();
		if (mainInfo.bannerMsg != null && mainInfo.bannerMsg.size() > 0) {

			for (int i = 0; i < mainInfo.bannerMsg.size(); i++) {
				ItemInfo itemInfo = new ItemInfo();
				itemInfo.str = mainInfo.bannerMsg.get(i).pic;
				itemInfo.object = mainInfo.bannerMsg.get(i);
				bannerList.add(itemInfo);
			}
			// When the picture strings match the cached list in the same order, the existing
			// adapter is kept, so auto-scroll is not restarted.
			if (bannerListCache != null && bannerListCache.size() != 0 ) {
				if (compare(bannerList, bannerListCache)) {
					return ;
				}
			}
			bannerListCache = bannerList;
			viewPager.setAdapter(new PicPagerAdapter(this, bannerList,
					new OnMyClickListener() {

						@Override
						public void myClick(View v) {
							ItemInfo itemInfo = (ItemInfo) v.getTag();
							MainDetailInfo mainDetailInfo = (MainDetailInfo) itemInfo.object;

							// A banner whose package names the web view activity opens it with the
							// banner's data as the URL and its title. Any other banner logs an
							// analytics event and is passed to `UIUtils.goAnyActivity`.
							if (mainDetailInfo.packageAndroid
									.equals("com.elridor.app.JspWebViewActivity")) {
								Intent intent = new Intent(
										BookCourseActivity.this,
										JspWebViewActivity.class);
								intent.putExtra("url",
										mainDetailInfo.dataAndroid);
								intent.putExtra("title",
										mainDetailInfo.mainTitle);
								startActivity(intent);
							} else {
								// 友盟统计
								MobclickAgent.onEvent(BookCourseActivity.this,
										"tk5HomeBanner");
								UIUtils.goAnyActivity(mainDetailInfo.dataAndroid,
										mainDetailInfo.packageAndroid);
							}

						}
					}));
			if (bannerList != null && bannerList.size() > 0) {
				viewPager.setVisibility(View.VISIBLE);
				// Starts at a multiple of the banner count below 500, so the item index modulo the
				// count is 0. For example, with 3 banners the start is 500 - 2 = 498.
				viewPager.setCurrentItem(500 - (500 % bannerList.size()));
				viewPager.startAutoScroll();
				viewPager.setindicatorLayout(this, layout_viewpager_indicator,
						bannerList.size());
			} else {
				viewPager.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Popup timing, set by `onCreate` and by `getTanChuangAdFromNet`.
	 */
	private long EndTime = 0;
	private long StartTime = 0;
	public BannersInfoNew bannersInfo ;
	/**
	 * Reads the shared `Utils.infoString` rather than the task result and takes the first element
	 * of "msg". A missing array or element throws `JSONException`, which is caught, and the shared
	 * string is cleared in `finally`. The dialog is shown only when the ad's `encryptId` differs
	 * from the stored id, and that id is stored once the dialog is shown.
	 */
	private void getTanChuangAdFromNet(){
		NetWorkQueryQueryTanChuangTask task = new NetWorkQueryQueryTanChuangTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			public SharePrefenceUtil sp;
			@Override
			public void onFinished(NetWorkTask task) {
				if (task.mCode == 1) {
					String result = Utils.infoString;
					try {
						JSONObject resultObj = new JSONObject(result);

						JSONArray object = resultObj.getJSONArray("msg");

						JSONObject Bbject = object.getJSONObject(0);

						bannersInfo = new BannersInfoNew();
						bannersInfo.data = Bbject.optString("data");
						bannersInfo.type = Bbject.optInt("type");
						bannersInfo.img24 =  Bbject.optString("img24");
						bannersInfo.img = Bbject.optString("img");
						bannersInfo.title = Bbject.optString("title","乐挥焦点");
						bannersInfo.encryptId =  Bbject.optString("encryptId");

						sp = new SharePrefenceUtil(UIUtils.getContext(), "isFirstIn");
						String homeadid =  sp.getHomeAdId();
						if (!homeadid.equals(bannersInfo.encryptId)) {
							zidingyidialog = new DialogHomeAd(BookCourseActivity.this,
									bannersInfo);
							SharePrefenceUtil mSpu = new SharePrefenceUtil();
							String jsonStr = mSpu.getHomeAdJson();
							// Home ad JSON is stored by `getHomeAdFromNet` just before this
							// request starts. When it is present, the popup waits until three
							// seconds after `onCreate`: 1200 ms elapsed gives an 1800 ms wait, and
							// 4000 ms elapsed gives -1000, clamped to 0.
							if (!TextUtils.isEmpty(jsonStr)) {
								EndTime = System.currentTimeMillis();

								long tempsleeptime = 1000 * 3 - (EndTime - StartTime);

								long sleeptime = tempsleeptime < 0 ? 0 : tempsleeptime;

								Timer timer = new Timer();

								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										// The `Timer` runs on its own thread, so the dialog is
										// shown and the id saved on the main thread.
										UIUtils.runInMainThread(new Runnable() {
											@Override
											public void run() {
												zidingyidialog.show();
												sp.setHomeAdId(
														bannersInfo.encryptId);
											}
										});
									}
								}, sleeptime);

							} else {
								// With no stored home ad JSON, the popup is shown at once.
								zidingyidialog.show();
								sp.setHomeAdId(bannersInfo.encryptId);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Utils.infoString = "";
					}
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Takes the first "msg" element from `Utils.infoString`. An empty element stores empty JSON
	 * and deletes the cached image. Otherwise the image is downloaded when no JSON is stored, when
	 * the stored `encryptId` differs, or when the cached bitmap is missing, and then the JSON is
	 * stored.
	 */
	private void getHomeAdFromNet() {
		NetWorkQueryHomeAdTask task = new NetWorkQueryHomeAdTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {

				if (task.mCode == 1) {
					try {
						String result = Utils.infoString;
						SharePrefenceUtil mSpu = new SharePrefenceUtil();
						if (TextUtils.isEmpty(result)) {
							return;
						}
						JSONObject resultObj = new JSONObject(result);
						JSONArray datas = resultObj.optJSONArray("msg");
						if (datas == null) {
							return;
						}
						// `optString(0)` gives an empty string when the element is absent, which
						// takes the clearing path below.
						String msgStr = datas.optString(0);
						if (TextUtils.isEmpty(msgStr)) {
							mSpu.setHomeAdJson(msgStr);
							Utils.DelPicFromCache("homead.jpg");
							return;
						}

						Gson gson = new Gson();
						BannersInfoNew bannersInfoNew = gson.fromJson(
								msgStr, BannersInfoNew.class);
						
						String jsonStr = mSpu.getHomeAdJson();
						
						if(!TextUtils.isEmpty(jsonStr)){
							JSONObject jsonObj = new JSONObject(jsonStr);
							String oldId = jsonObj.optString("encryptId");
							if (!oldId.equals(bannersInfoNew.encryptId)) {
								Utils.SavePicFromNet(bannersInfoNew.img, "homead.jpg");
							} else {
								// Same ad as before, so the image is downloaded only when it is
								// missing from the disk cache and a URL exists.
								Bitmap bitmap = Utils.getCachDiskBitmap("homead.jpg");
								if (bitmap == null&&!TextUtils.isEmpty(bannersInfoNew.img)) {
									Utils.SavePicFromNet(bannersInfoNew.img, "homead.jpg");
								}
							} 
						}else{
							Utils.SavePicFromNet(bannersInfoNew.img, "homead.jpg");
						}
						mSpu.setHomeAdJson(msgStr);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The `finally` block also runs after the early `return`s in `try`, so
						// every code-1 response clears the shared string and starts the popup
						// request.
						Utils.infoString = "";
						getTanChuangAdFromNet();
					}

				}

			}
		});
		task.execute();
	}


	private DialogHomeAd zidingyidialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens search for the city currently held by `LocationUtils`, with that boolean flag set
		// to false.
		case R.id.iv_search:
			Intent intent = new Intent(BookCourseActivity.this,
					SearchByKeyWordAllCityActivity.class);
			intent.putExtra("isPkseletecourseCominandroidg", false);
			intent.putExtra("cityId", LocationUtils.getCityId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}



	/**
	 * Coordinates are sent as strings, and only for a logged-in user; otherwise nothing is sent.
	 */
	private void setGolferAreaToNet(String longitude, String latitude) {
		NetWorkGolferAreaTask task = new NetWorkGolferAreaTask();
		UserInfo userInfo = Utils.GetUserInfo();
		if (userInfo != null) {
			task.encryptedGolferId = (userInfo.encryptedGolferId);
			task.apiKey = (userInfo.apiKey);
			task.lng = longitude;
			task.lat = latitude;
			task.execute();
		}
	}

	/**
	 * Compares the located city and every city and child city name in pinyin. A top-level match
	 * gives that city's id with an empty child id. A child match gives the parent's id plus the
	 * child's id. A child match ends only the inner loop, so later cities are still scanned and a
	 * later match replaces these values.
	 */
	private void checkCityISIn() {
		CharacterParser characterParser = CharacterParser.getInstance();
		String gaoDeGetCityPinyin = characterParser.getSelling(gaoDeGetCity);
		
		String tempCityId = "";
		String tempCityName = "";
		String tempChildCityId = "";
		Boolean hasThisCity = false;

		// Nothing happens when either the located name or the saved name is empty.
		if (TextUtils.isEmpty(gaoDeGetCity)
				|| TextUtils.isEmpty(mCityName)) {
			return;
		}
		for (int i = 0; i < cityList.size(); i++) {

			String mCityNamePinyin = characterParser
					.getSelling(cityList.get(i).mCityName);

			if (gaoDeGetCityPinyin.equals(mCityNamePinyin)) {
				hasThisCity = true;
				tempCityId = cityList.get(i).mCityId;
				tempCityName = gaoDeGetCity;
				tempChildCityId = "";
				break;
			}

			ArrayList<CityInfo> cityChildList = cityList.get(i).cityChildList;
			for (int j = 0; j < cityChildList.size(); j++) {
				mCityNamePinyin = characterParser
						.getSelling(cityChildList.get(j).mCityName);

				if (gaoDeGetCityPinyin.equals(mCityNamePinyin)) {
					hasThisCity = true;
					tempCityId = cityList.get(i).mCityId;
					tempCityName = gaoDeGetCity;
					tempChildCityId = cityChildList.get(j).mCityId;
					break;
				}

			}
		}

		if (hasThisCity) {
			// When the located city equals the saved name, raw or in pinyin, its ids are adopted
			// silently; otherwise the user is asked whether to switch.
			if (gaoDeGetCity.equals(mCityName)
					|| gaoDeGetCityPinyin.equals(mCityName)) {
				LocationUtils.setCityId(tempCityId);
				LocationUtils.setCityName(tempCityName);
				LocationUtils.setChildCityId(tempChildCityId);
				mCityId = tempCityId;
				mCityName = tempCityName;
				mChildCityId = tempChildCityId;

			} else {
				showChangeCityDialog(tempCityName, tempCityId, tempChildCityId);
			}

		}
	}

	private void getCityList() {
		NetWorkRegionsTask mTask = new NetWorkRegionsTask();
		mTask.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {

				if (task.mCode == 1) {
					// On success it stores the list, matches the located city, stops locating and
					// reports the fix. `Utils.MyLocation` was set by `onLocationChanged` before
					// this request began.
					cityList = (ArrayList<CityInfo>) task.datas;
					isGetCityListFinish = true;
					AMapLocation myLocation = Utils.MyLocation;
					checkCityISIn();
					stopLocation();
					isGetLocationSuccess = true;
					setGolferAreaToNet("" + myLocation.getLongitude(), ""
							+ myLocation.getLatitude());
				}

			}

		});
		mTask.type = "city";
		mTask.execute();

	}

	public static void setMyCallInterface(MyRefreshIntercace mycall){
		myRefreshIntercace=mycall;
	}

	/**
	 * With `NetWork.LOCALEID` equal to 1 the city appears in pinyin. Confirming saves the city to
	 * `LocationUtils`, the fields and preferences, then reloads this screen and any registered
	 * callback. Cancelling writes the current city back into `LocationUtils`.
	 */
	private void showChangeCityDialog(final String cityNames, final String cityId, final String childCityId) {
		String tempShowtext = "";
		if(NetWork.LOCALEID == 1)
		{
			tempShowtext = CharacterParser.getInstance().getSelling(cityNames);
		}
		else
		{
			tempShowtext = cityNames;
		}
		
		DialogUtils.showHintDialogTwo(this,UIUtils.getString(R.string.dialog_sure),UIUtils.getString(R.string.dialog_cancle),"",UIUtils.getString(R.string.dialog_getlocation)+tempShowtext+UIUtils.getString(R.string.dialog_locationto)+tempShowtext+"？",false, new DialogUtils.OnDialogListener() {
			@Override
			public void onOk(View v) {
				LocationUtils.setCityId(cityId);
				LocationUtils.setCityName(cityNames);
				LocationUtils.setChildCityId(childCityId);
				mCityId = cityId;
				mCityName = cityNames;
				mChildCityId = childCityId;
				saveCityIdAndName(cityNames, cityId, childCityId);
				refresh();
				if(myRefreshIntercace != null)
					myRefreshIntercace.onRefresh();
			}

			@Override
			public void onCancel(View v) {
				LocationUtils.setCityId(mCityId);
				LocationUtils.setCityName(mCityName);
				LocationUtils.setChildCityId(mChildCityId);
			}
		});
	}

	private void getSaveCityName() {
		// Reads the same "isFirstIn" preferences that `saveCityIdAndName` writes.
		SharePrefenceUtil tempSP = new SharePrefenceUtil(this, "isFirstIn");
		mCityName = tempSP.getCityName();
		mCityId = tempSP.getCityId();
		mChildCityId = tempSP.getCityIdCity();

	}

	private void saveCityIdAndName(String cityName, String cityId, String childCityId) {
		SharePrefenceUtil tempSP = new SharePrefenceUtil(this, "isFirstIn");
		tempSP.setCityName(cityName);
		tempSP.setCityId(cityId);
		tempSP.setCityIdCity(childCityId);
	}

	private void getLocation() {
		// High-accuracy mode with caching disabled, and each fix is delivered to
		// `onLocationChanged` on this activity.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		locationOption.setLocationCacheEnable(false);
		locationClient.setLocationListener(this);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	private void stopLocation() {
		// 停止定位
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes with error code 0 are used. The flag is set before the city-list request
		// starts, so later fixes only update `Utils.MyLocation` and the city name.
		if (location != null && location.getErrorCode() == 0) {
			Utils.MyLocation = location;
			gaoDeGetCity = location.getCity();
			gaoDeGetCity = gaoDeGetCity.replace("市", "");
			if (!isGetCityListFinish && !isGetLocationSuccess) {
				isGetLocationSuccess = true;
				getCityList();
			}
		}
	}

	/**
	 * 提示登录的对话框，确定后打开登录界面
	 */
	public void showLogingDialog(String message, String cancelText) {
		// The cancel handler is empty, and confirming opens the login screen.
		DialogUtils.showHintDialogTwo(this, "现在登录", cancelText, "提示", message, true,
				new DialogUtils.OnDialogListener() {
					@Override
					public void onOk(View v) {
						startActivity(new Intent(BookCourseActivity.this, LogingActivity.class));
					}

					@Override
					public void onCancel(View v) {
					}
				});
	}

}
