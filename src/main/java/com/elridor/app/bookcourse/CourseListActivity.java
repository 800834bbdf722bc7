/*
 * Shows a paged list of courses for one region, sortable by recommendation, price or distance,
 * backed by a network task and a per-sort cache. setData picks the city (the starting intent or
 * saved state first, then the located city, stored preferences, or the default "1") and calls
 * refresh, which starts loadFirstTime after a 100 ms delay. loadFirstTime shows the cached first
 * page, then runs a NetWorkRegionClubsTask whose listener advances page, replaces or appends to
 * courseList and creates or updates the adapter. The flags isloading, isloadMore and
 * autoRefreshing are set before a load and cleared in that listener; pull-to-refresh, load-more
 * and the sort tabs check them so they do not start another request while one is running.
 */
package com.elridor.app.bookcourse;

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

public class CourseListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * All pages loaded so far; the adapter shows this list and the map screen receives it.
	 */
	private ArrayList<CourseInfo> courseList=new ArrayList<CourseInfo>();

	/**
	 * Only the page returned by the latest task, before it is merged into courseList.
	 */
	private ArrayList<CourseInfo> courseListNew=new ArrayList<CourseInfo>();
	private PullToRefreshListView lv_myscore;
	private CourseListAdapter adapter;
	/**
	 * Child city id sent as task.city; an empty value sends no child city.
	 */
	private String cityIdCity="";
	/**
	 * Zero-based index of the next page to request; it is incremented only on result code 1 and
	 * reset to 0 by refresh paths and sort changes.
	 */
	private int page=0;
	private int pageCount=10;
	private Boolean hasNoMoreData=false;
	protected ImageLoader imageLoader= ImageUtils.getImageLoader();
	private int type=1; //排序方式：1、2 推荐，3 价格升序，4 价格降序，5、6 距离
	/**
	 * Remembered choice within each tab. Of these, only typeJiage changes after creation, toggling
	 * between 3 and 4; the other two are set only at declaration or from saved state.
	 */
	private int typeTuijian=1;
	private int typeJiage=3;
	private int typeJuli=5;
	/**
	 * Stay 0 when there is no location fix; they are sent with every request and given to new
	 * adapters.
	 */
	private double lng=0;
	private double lat=0;
	private String myAddress="";

	private RelativeLayout view_head;


	private TextView title;


	private View iv_back;
	private ImageView iv_ditu;
	private LinearLayout in_itemchoose;
	private TextView tv_item1_ben,tv_item2_ben,tv_item3_ben;
	private ImageView iv_item1_ben,iv_item2_ben,iv_item3_ben;

	private String cityName;
	private String cityId;
	private boolean isloadMore;
	private MyLoadMore myloadMore;
	private boolean autoRefreshing;

	private boolean isloading;
	/**
	 * When true, the next non-empty page replaces courseList instead of appending to it, and the
	 * flag is then cleared.
	 */
	private boolean toClearn;
	private LoadingUtils loadingUtils;

	/**
	 * City handed in by whoever started this screen; when cityNameJump is non-empty it overrides
	 * the located city, shows the back button and disables the title's region picker.
	 */
	private String cityNameJump,cityIdJump,childCityIdJump;
	private boolean tuijian_click=true;

	private ImageView iv_search;
	private SharePrefenceUtil sharePrefenceUtil=new SharePrefenceUtil("cache");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the jump city and sort choices come from the bundle; the intent is read
		// only on first creation.
		if(savedInstanceState!=null){
			cityNameJump=savedInstanceState.getString("cityName");
			cityIdJump=savedInstanceState.getString("cityId");
			childCityIdJump=savedInstanceState.getString("childCityId");
			type=savedInstanceState.getInt("type", 1);
			typeTuijian=savedInstanceState.getInt("typeTuijian", 1);
			typeJiage=savedInstanceState.getInt("typeJiage", 3);
			typeJuli=savedInstanceState.getInt("typeJuli", 5);

		}else{
			Intent intent=getIntent();
			cityNameJump=intent.getStringExtra("cityName");
			cityIdJump=intent.getStringExtra("cityId");
			childCityIdJump=intent.getStringExtra("childCityId");

		}
		// Must come before setContentView, or the no-title feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_courselist);
		loadingUtils=new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});

		initView();
		// initView must run first because the tab views are used here; the recommended tab is
		// treated as already chosen only if it was the active sort, and the price arrow matches
		// the saved direction.
		if(savedInstanceState!=null){//恢复排序标签
			tuijian_click=type==typeTuijian;
			iv_item2_ben.setBackgroundResource(typeJiage==3?R.drawable.jiantou_up:R.drawable.jiantou_down);
			lineView();
		}
		if(Utils.MyLocation!=null){
			lng=Utils.MyLocation.getLongitude();
			lat=Utils.MyLocation.getLatitude();
		}else{
			lng=0;
			lat=0;
		}

		lv_myscore.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_myscore.setPullToRefreshOverScrollEnabled(false);
		lv_myscore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull is ignored while any load is running. Otherwise it restarts at page 0 and
				// marks the list for replacement.
				if(!autoRefreshing&&!isloading&&!isloadMore){
					myloadMore.setHasNoMoreData(false);
					page=0;
					toClearn=true;
					loadFirstTime();

				}
			}

		});
		myloadMore=new MyLoadMore(this, lv_myscore.getRefreshableView(), adapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// isloadMore stays true until the task listener clears it, so repeated
				// scroll-to-end events start only one request.
				if(!isloading&&!isloadMore){
					isloadMore=true;
					loadFirstTime();
				}
			}
		});
		registerNetState();

		// Registers a static callback on BookCourseActivity so that screen can make this one run
		// setData again.
		BookCourseActivity.setMyCallInterface(new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				setData();
			}
		});
	}


	
	/**
	 * 
	 * 监听网络情况
	 */
	private void registerNetState() {

		// Reconnecting reloads the current page; a failure shows the error view.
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
	protected void onResume() {
		super.onResume();
		// Reloads on first resume, when no city is set yet, or when the located city id differs
		// from the one shown. The first clause short-circuits while cityId is still null.
		if((TextUtils.isEmpty(cityIdCity)&&TextUtils.isEmpty(cityId))||(LocationUtils.getCityId()!=null&&!cityId.equals(LocationUtils.getCityId()))){
			this.setData();
		}
	}

	/**
	 * City priority is the located city, then stored preferences, then id "1"; a jump city passed
	 * in then overrides all three.
	 */
	private void setData(){
		if(!TextUtils.isEmpty(LocationUtils.getCityId())){
			this.cityId=LocationUtils.getCityId();
			this.cityIdCity=LocationUtils.getChildCityId();
			this.cityName=LocationUtils.getCityName();
		}else if(!TextUtils.isEmpty(new SharePrefenceUtil().getCityId())){
			this.cityId=new SharePrefenceUtil().getCityId();
			this.cityName=new SharePrefenceUtil().getCityName();
			this.cityIdCity=new SharePrefenceUtil().getCityIdCity();
		}else{
			this. cityId = "1";
			this. cityName="北京";
			this. cityIdCity = "";
		}

		if(!TextUtils.isEmpty(cityNameJump)){//城市切换
			cityId=cityIdJump;
			cityName=cityNameJump;
			cityIdCity=childCityIdJump;
			iv_back.setVisibility(View.VISIBLE);
		}else{
			iv_back.setVisibility(View.GONE);
		}
		// With LOCALEID 1, the city name is converted through CharacterParser before it is shown.
		if(NetWork.LOCALEID==1){//中文转 搜索
			String cityNametemp=CharacterParser.getInstance().getSellingUpStr(cityName);
			cityName=cityNametemp;
		}
		title.setText(cityName+UIUtils.getString(R.string.teetime_course));

		this.showHeadImg(cityId);
		// Starts over at page 0 and replaces the list on the first result.
		page=0;
		toClearn=true;
		refresh();
	}
	/**
	 * Picks the header image by region id; any id not listed gets the default image.
	 */
	private void showHeadImg(String cityId){
		switch (cityId) {
		case "1": //北京
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_beijing));
			break;
		case "2": //广东
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_guangdong));
			break;
		case "3": //海南
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_hainan));
			break;
		case "4": //上海
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_shanghai));
			break;
		case "10": //浙江
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_zhejiang));
			break;
		case "6": //云南
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_yunnan));
			break;
		default:
			view_head.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.iv_citydefalult));
			break;
		}
	}

	/**
	 * The isloading guard keeps calls from overlapping. On page 0, the cached list for the current
	 * sort type is shown before the network answer arrives.
	 */
	private void loadFirstTime() {
		if(!isloading){
			isloading=true;
			if(page==0){
				getDataFromCache();
			}
			NetWork.NetWorkRegionClubsTask task = new NetWork.NetWorkRegionClubsTask();
			task.city = cityIdCity;
			task.rid = cityId;
			task.page = page;
			task.count = pageCount;
			task.type = type;
			task.lat=lat;
			task.lng=lng;

			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					// These flags are cleared and the pull indicator is stopped for every result
					// code, so the gestures work again even after a failure.
					autoRefreshing = false;
					isloading=false;
					isloadMore=false;
					lv_myscore.onRefreshComplete();
					if(task.mCode==1){
						page++;
						myloadMore.setLoadMoreFinished(true);
						loadingUtils.showSuccessView(task.taskResult);
						// Only the first page is cached, keyed by sort type; for example, type 3
						// is stored as "CourseList3".
						if(page==1){
							if(TextUtils.isEmpty(task.taskResult)){
								sharePrefenceUtil.putString("CourseList"+type, "empty");
							}
							sharePrefenceUtil.putString("CourseList"+type,task.taskResult);

						}

						// A null or empty page means there is no more data: the list is left
						// unchanged and toClearn stays set for the next successful load.
						courseListNew =(ArrayList<CourseInfo>)task.datas;
						if(courseListNew!=null&&courseListNew.size()!=0){
							if(toClearn){
								courseList.clear();
								toClearn=false;
							}
							courseList.addAll(courseListNew);
							if(courseList!=null&&courseList.size()!=0){
								// The adapter is null after a sort change or region change, so a
								// new one is built with the current location.
								if (adapter == null) {
									adapter = new CourseListAdapter(CourseListActivity.this,courseList,
											Utils.MyLocation!=null?Utils.MyLocation.getLatitude():lat,
											Utils.MyLocation!=null?Utils.MyLocation.getLongitude():lng);
									lv_myscore.setAdapter(adapter);
								}else{
									adapter.setCourseList(courseList);
									adapter.notifyDataSetChanged();
								}   
							}
						}else{
							myloadMore.setHasNoMoreData(true);
						}
					}else if(task.mCode==0){//1:成功  0：失败
						loadingUtils.showErrorView();
						myloadMore.setLoadMoreFinished(false);
						CustomToast.showToast(CourseListActivity.this, task.error, 1000);
					}else if(task.mCode==-2){//-2:网络问题
						loadingUtils.showErrorView();
						myloadMore.setLoadMoreFinished(false);
						CustomToast.showToast(CourseListActivity.this, CourseListActivity.this.getResources().getString(R.string.failConetService), 1000);
					}
				}

			});
			task.execute();
		}
	}

	/**
	 * Shows the cached first page for the current type without touching the courseList field, so
	 * these rows stay visible until the first network page replaces them. A cached "empty" or "[]"
	 * counts as no cache, and parse errors are only printed.
	 */
	private void getDataFromCache(){
		String result=sharePrefenceUtil.getString("CourseList"+type, "");
		if(!TextUtils.isEmpty(result)&&!result.equals("empty")&&!result.equals("[]")){
			try {
				JSONArray jsonArray=new JSONArray(result);
				ArrayList<CourseInfo> courseList= NetWork.addToCourseList(jsonArray);
				if(courseList!=null&&courseList.size()!=0){
					if (adapter == null) {
						adapter = new CourseListAdapter(CourseListActivity.this,courseList,
								Utils.MyLocation!=null?Utils.MyLocation.getLatitude():lat,
								Utils.MyLocation!=null?Utils.MyLocation.getLongitude():lng);
						lv_myscore.setAdapter(adapter);
					}else{
						adapter.setCourseList(courseList);
						adapter.notifyDataSetChanged();
					}   
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Without a cache, the full loading view appears only for the recommended sort at page
			// 0.
			if(type==1 && page==0)loadingUtils.showLoadingView();
		}
	}
	private void initView( )  {
		view_head = (RelativeLayout)findViewById( R.id.view_head);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		iv_ditu = (ImageView)findViewById(R.id.iv_ditu);
		iv_ditu.setVisibility(View.VISIBLE);
		iv_ditu.setBackgroundResource(R.drawable.ditu_icon);

		title=(TextView)findViewById(R.id.tv_title);
		// The title opens the region picker with request code 11 only when no jump city was given.
		if(TextUtils.isEmpty(cityNameJump)){//开放城市
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map,0, 0, 0);
			title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(CourseListActivity.this, "tk_courselist_quyuqiehuan");
					Intent in = new Intent(CourseListActivity.this,RegionsActivityNew.class);//城市切换 进入目的地,状态为在球场处切换城市
					startActivityForResult(in, 11);
				}
			});
		}
		iv_back=findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		in_itemchoose=(LinearLayout)findViewById(R.id.in_itemchoose);
		in_itemchoose.setVisibility(View.VISIBLE);
		lv_myscore = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		tv_item1_ben=(TextView)in_itemchoose.findViewById(R.id.tv_item1);
		tv_item2_ben=(TextView)in_itemchoose.findViewById(R.id.tv_item2);
		tv_item3_ben=(TextView)in_itemchoose.findViewById(R.id.tv_item3);
		iv_item1_ben=(ImageView)in_itemchoose.findViewById(R.id.iv_item1);
		iv_item2_ben=(ImageView)in_itemchoose.findViewById(R.id.iv_item2);
		iv_item3_ben=(ImageView)in_itemchoose.findViewById(R.id.iv_item3);


		tv_item1_ben.setOnClickListener(this);
		tv_item2_ben.setOnClickListener(this);
		tv_item3_ben.setOnClickListener(this);

		iv_ditu.setOnClickListener(this);
		iv_search.setOnClickListener(this);

	}



	//城市切换
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Ids come from the picker result, but the title text comes from LocationUtils. The
		// adapter is dropped so the new region's list gets a fresh one.
		if ( resultCode == RESULT_OK && requestCode==11 ) {
			cityId = data.getStringExtra("cityId");
			cityIdCity = data.getStringExtra("cityIdCity");
			if(TextUtils.isEmpty(LocationUtils.getCityName())){
				title.setText(getResources().getString(R.string.title_courselist));
			}else{
				if(NetWork.LOCALEID==1){//中文转 搜索
					title.setText(CharacterParser.getInstance().getSellingUpStr(LocationUtils.getCityName())+UIUtils.getString(R.string.teetime_course));
				}else{
					title.setText(LocationUtils.getCityName()+UIUtils.getString(R.string.teetime_course));
				}
			}
			this.showHeadImg(cityId);

			if(courseList!=null){
				page=0;
				toClearn=true;
			}
			adapter=null;
			refresh();
		} 
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the jump city and sort state are saved; the list itself is not, so after recreation
		// onResume finds no city and reloads it.
		outState.putString("cityName", cityNameJump);
		outState.putString("cityId", cityIdJump);
		outState.putString("childCityId", childCityIdJump);
		outState.putInt("type", type);
		outState.putInt("typeTuijian", typeTuijian);
		outState.putInt("typeJiage", typeJiage);
		outState.putInt("typeJuli", typeJuli);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterNetStateReceiver();
	}

	@Override
	public void onClick(View v) {
		// Sort taps are ignored while loading. Tapping the recommended tab again is also ignored,
		// while price and distance can be re-tapped.
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent2=new Intent(this,SearchByKeyWordAllCityActivity.class);
			intent2.putExtra("isPkseletecourseCominandroidg", false);
			intent2.putExtra("cityId",LocationUtils.getCityId());
			startActivity(intent2);
			break;
		case R.id.iv_ditu:
			openCourseMapActivity(); //开启 地图 
			break;
		case R.id.tv_item1:
			if(!tuijian_click&&!isloading&&!isloadMore){
				toClearn=true;
				dotuijian(); //推荐
				tuijian_click=true;
			}
			break;
		case R.id.tv_item2:
			if(!isloading&&!isloadMore){
				toClearn=true;
				dojiage();  //价格
				tuijian_click=false;
			}
			break;
		case R.id.tv_item3:
			if(!isloading&&!isloadMore){
				toClearn=true;
				dojuli(); //距离
				tuijian_click=false;
			}
			break;
		default:
			break;
		}
	}

	private void openCourseMapActivity() { //球场地图 按钮 点击事件
		MobclickAgent.onEvent(this, "tk_courselist_map");
				Intent mapIntent=new Intent(this,CourseMapActivity.class);
				// The accumulated list goes into the intent as a Serializable, so CourseInfo items
				// must be serializable.
				mapIntent.putExtra("courseList",courseList);
				mapIntent.putExtra("myAddress", myAddress);
				mapIntent.putExtra("cityIdCity", cityIdCity);
				mapIntent.putExtra("cityId", cityId);
				startActivity(mapIntent);
	}

	private void dojuli() {
		page = 0;
		hasNoMoreData = false;
		type = typeJuli;
		lineView();
		refresh();
	}
	/**
	 * The first tap on the price tab reuses the last direction, and each later tap flips it. For
	 * example, while type is 3, a tap sets typeJiage and type to 4 and shows the down arrow.
	 */
	private void dojiage() {
		page = 0;
		if(type==typeJiage){
			if(typeJiage==3){
				typeJiage=4;
			}else if(typeJiage==4){
				typeJiage=3;
			}
		}
		hasNoMoreData = false;
		type = typeJiage;
		int i = 0;
		if (type == 3) {
			i = R.drawable.jiantou_up;// 升序
		} else {
			i = R.drawable.jiantou_down;
		}
		iv_item2_ben.setBackgroundResource(i);
		lineView();
		refresh();
	}
	private void dotuijian() {
		page = 0;
		hasNoMoreData = false;
		type = typeTuijian;
		lineView();
		refresh();
	}
	/**
	 * Highlights the tab for the current type and shows the arrow only for price sorts. It also
	 * drops the adapter so the next load rebuilds it.
	 */
	private void lineView( ) {
		iv_item1_ben.setVisibility(View.GONE);
		iv_item2_ben.setVisibility(View.GONE);
		iv_item3_ben.setVisibility(View.GONE);
		tv_item1_ben.setTextColor(getResources().getColor(R.color.white));
		tv_item2_ben.setTextColor(getResources().getColor(R.color.white));
		tv_item3_ben.setTextColor(getResources().getColor(R.color.white));
		if(type==1||type==2){
			tv_item1_ben.setTextColor(getResources().getColor(R.color.green));
		}else if(type==3||type==4){
			tv_item2_ben.setTextColor(getResources().getColor(R.color.green));
			iv_item2_ben.setVisibility(View.VISIBLE);
		}else if(type==5||type==6){
			tv_item3_ben.setTextColor(getResources().getColor(R.color.green));
		}
		adapter = null;
	}

	/**
	 * Shows the pull indicator at once and then loads after 100 ms. autoRefreshing blocks the pull
	 * listener from starting a second load until the task finishes.
	 */
	private void refresh() {
		lv_myscore.setRefreshing(true);
		if (lv_myscore != null) {
			lv_myscore.postDelayed(new Runnable() {
				@Override
				public void run() {
					autoRefreshing = true;
					CourseListActivity.this.loadFirstTime();
					// Runs after loadFirstTime has started, so the load-more footer can try again
					// for the new list.
					myloadMore.setHasNoMoreData(false);
				}
			}, 100);
		}
	}

}
