/*
 * Builds the travel home screen. On resume with no data yet, it shows a loading view and triggers
 * a pull-to-refresh that queries the server for the current city, then parses the first element of
 * the response's "msg" array with Gson into travel_Info. setDate2View fills a swipeable top
 * gallery and adds, for each category, rows of paired item cards whose clicks open the sign-up or
 * detail screens. A background thread posts to a Handler every three seconds to advance the
 * gallery: toloop pauses it during touches and while paused, and isLoop ends it on destroy.
 */
package com.elridor.app.travel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_Info;
import com.elridor.app.beans.Travel_Info.TopGallery;
import com.elridor.app.beans.Travel_Info.TravelMain;
import com.elridor.app.beans.Travel_Info.TravelMain.TravelItem;
import com.elridor.app.beans.Travel_detail_Info;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyInternetStateIntercace;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.shadow.ShadowProperty;
import com.elridor.view.shadow.ShadowViewHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选出游主页
 * 
 *
 */
public class Travel_main_Activity extends BaseActivity implements OnClickListener {
	private PullToRefreshScrollView scrollView1;
	private LoadingUtils loadingUtils;
	private DisplayImageOptions options;
	private int windowheight;
	private RelativeLayout rl_travel_title;
	private TextView tv_travel_title;
	private ArrayList<Travel_detail_Info> travellist=new ArrayList<Travel_detail_Info>();
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private ImageView iv_back;
	private LinearLayout ll_icon3;
	private LinearLayout ll_icon2;
	private LinearLayout ll_icon1;
	private TextView tv_travel_road;
	/**
	 * Keeps the auto-scroll thread alive; it is cleared only in onDestroy, after which the thread
	 * exits at its next wake-up.
	 */
	private boolean isLoop = true;
	private Travel_Info travel_Info;
	private ArrayList<String> topImglist;
	/**
	 * Decides whether a wake-up actually advances the gallery; it is false while the activity is
	 * paused or a finger is on the pager, so the thread keeps sleeping but posts nothing.
	 */
	private boolean toloop = true;
	private LinearLayout ll_add_travel_main;
	private ArrayList<Travel_Info.TravelMain> travelMain;
	private ViewPager vp_travel;
	private float f = 0;
	private int flagJ;
	private SharePrefenceUtil sharePrefenceUtil;
	private TextView tv_travel_start;
	private View view_select;
	/**
	 * Created at most once by setTopImgGo, so repeated reloads never start a second auto-scroll
	 * loop.
	 */
	private Thread thread;
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel);
		options = ImageUtils.getSimpleOption();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		// The retry action of the loading/error view calls initData directly, skipping the 100 ms
		// delay used by refresh().
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		sharePrefenceUtil=new SharePrefenceUtil();
		// refresh() does nothing while scrollView1 is still null, so a connected callback that
		// arrives before initView has run makes no request.
		registerNetState();
		initTitle();
		initView();
	}
	
	private void registerNetState() {
		setMyInternetStateIntercace(new MyInternetStateIntercace() {
			@Override
			public void onFailed() {
				loadingUtils.showErrorView();
			}
			
			@Override
			public void onConnected() {
				refresh();
			}
		});
		registerNetStateBoradcastReceiver();
	}
	
	/**
	 * The field is created while the activity is being constructed on the main thread, so
	 * setCurrentItem runs on the UI thread even though the messages come from the background loop;
	 * each message moves one page forward, e.g. from page 2 to page 3.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			vp_travel.setCurrentItem(vp_travel.getCurrentItem()+1);
		};
	};
	
	// Auto-advances the top gallery every 3 seconds while looping is enabled
	private void setTopImgGo(){
		if(thread==null){
			thread=new Thread(new Runnable() {
				@Override
				public void run() {
					while (isLoop) {
						// Sleeping before the check means the first advance comes 3 seconds after
						// the thread starts, and a change to toloop takes effect only at the next
						// wake-up.
						SystemClock.sleep(3000);
						if(toloop){
							handler.sendEmptyMessage(0);
						}
					}
				}
			});
			thread.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		toloop = true;
		// Loads only while nothing has been parsed yet, so returning from a detail screen keeps
		// the current content, while a failed first load leaves travel_Info null and is retried on
		// the next resume.
		if(travel_Info == null){
			loadingUtils.showLoadingView();
			refresh();
		}
	}
	
	private void setAppMain(String cacheMainStr){
		try {
			// The real payload is nested: the first element of the object's "msg" array is read
			// back as a string and then parsed a second time by Gson.
			String jsonstr =  new JSONObject(cacheMainStr).
					getJSONArray("msg").getString(0);
			Gson gson = new Gson();
			 travel_Info = gson.fromJson(jsonstr, Travel_Info.class);
			 // Gson returns null when that element is JSON null, which is shown as the empty state
			 // instead of being rendered.
			 if(travel_Info == null){
				 loadingUtils.showEmptyView();
			 }else {
				loadingUtils.showSuccessView();
				setDate2View();
			}
		} catch (JSONException e) {
			// A malformed response is only logged; the loading view state is not changed here.
			e.printStackTrace();
		} 
		
	}
	
	private void refresh() {
        if (scrollView1 != null) {
            scrollView1.setRefreshing();
            scrollView1.postDelayed(new Runnable() {  
               
                @Override  
                public void run() {
                	initData();
                }}, 100);
        }
    }
	
	private void initData() {
		scrollView1.setRefreshing();
		NetWork.NetWorkQueryTravelMainTask task = new NetWork.NetWorkQueryTravelMainTask();
		
		task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
			
			@Override
			public void onFinished(NetWorkTask task) {
				// The pull indicator is cleared on every outcome before the result code is looked
				// at.
				scrollView1.onRefreshComplete();
				// On code 1 the body is read from the shared Utils.infoString field, not from the
				// task; code 0 shows the server's message in task.error, -2 shows a generic
				// connection-failure text, and any other code leaves the view as it is.
				if (task.mCode == 1) {
					String jsonResult = Utils.infoString;
					setAppMain(jsonResult);
				}else if(task.mCode == 0){
					loadingUtils.showErrorView();
					CustomToast.showToast(Travel_main_Activity.this, task.error, 1000);
				}else if (task.mCode == -2) {
					loadingUtils.showErrorView();
					CustomToast.showToast(Travel_main_Activity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		// The query is scoped by two location ids: the child city id goes into city and the city
		// id into rid.
		task.city = LocationUtils.getChildCityId();
		task.rid = LocationUtils.getCityId();
		task.execute();
	}

	private void initTitle() {
		tv_travel_title = (TextView) findViewById(R.id.tv_title);
		rl_travel_title = (RelativeLayout) findViewById(R.id.rl_travel_title);
		tv_travel_title.setText(UIUtils.getString(R.string.title_travel));
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		tv_travel_road = (TextView) findViewById(R.id.tv_road);
		View rl_right_icon = findViewById(R.id.rl_right_icon);
		rl_right_icon.setOnClickListener(this);
		ll_icon1 = (LinearLayout) findViewById(R.id.ll_icon1);
		ll_icon2 = (LinearLayout) findViewById(R.id.ll_icon2);
		ll_icon3 = (LinearLayout) findViewById(R.id.ll_icon3);
		vp_travel = (ViewPager) findViewById(R.id.vp_travel);
		// The gallery height is 70% of the screen width, e.g. a 1080 px wide screen gives a 756 px
		// tall pager.
		int height = (int) (MyUtils.getScreenWidth() * 0.7);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);		
		vp_travel.setLayoutParams(params);
		ll_add_travel_main = (LinearLayout) findViewById(R.id.ll_add_travel_main);
		scrollView1 = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
		scrollView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView1.setPullToRefreshOverScrollEnabled(false);
		scrollView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

			    initData();
			}
		});
		ll_icon1.setOnClickListener(this);
		ll_icon2.setOnClickListener(this);
		ll_icon3.setOnClickListener(this);
		}
	
	private void setDate2View() {
		tv_travel_road.setVisibility(View.VISIBLE);
		ArrayList<TopGallery> topGallerys = travel_Info.topGallerys;
		topImglist = new ArrayList<String>();
		// Only each entry's url is kept; the adapter later receives this list together with the
		// whole travel_Info.
		for (int i = 0; i < topGallerys.size(); i++) {
			topImglist.add(topGallerys.get(i).url);
		}
		addTopPic();
		setTopImgGo();
		// Clearing first keeps category blocks from being added twice when data is reloaded by
		// pull-to-refresh or reconnection.
		if(ll_add_travel_main != null ){
			ll_add_travel_main.removeAllViews();
		}
		travelMain = travel_Info.travelMain;
		if(travelMain != null && travelMain.size()>0){
			for (int i = 0; i < travelMain.size(); i++) {
				String title = travelMain.get(i).title;
				ArrayList<TravelMain.TravelItem> travelItem = travelMain.get(i).travelItem;
				// A category is rendered only when it has at least two items, since every row
				// shows a pair.
				if(travelItem != null && travelItem.size()>1){
					View item_travel_main = View.inflate(UIUtils.getContext(), R.layout.item_travel_main, null);
					TextView tv_travel_name = (TextView) item_travel_main.findViewById(R.id.tv_travel_name);
					LinearLayout ll_add_travel_item = (LinearLayout)item_travel_main.findViewById(R.id.ll_add_travel_item);
					tv_travel_name.setText(title+" >");
					// The category type is stored as an Integer tag, unboxed in the listener and
					// passed as a string to the sign-up screen.
					tv_travel_name.setTag(travelMain.get(i).type);
					tv_travel_name.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int  tpye = (Integer) v.getTag();
							Travel_singup_activity.actionStart(Travel_main_Activity.this,tpye+"");						
						}
					});
					// Items are shown two per row
					int count = travelItem.size()/2;
					for (int j = 0; j < count; j++) {
						View item_travel_item = View.inflate(UIUtils.getContext(), R.layout.item_travel_item, null);
						TextView tv_travel_item_name = (TextView) item_travel_item.findViewById(R.id.tv_travel_item_name);
						TextView tv_travel_item_desc = (TextView) item_travel_item.findViewById(R.id.tv_travel_item_desc);
						ImageView iv_travel_main = (ImageView) item_travel_item.findViewById(R.id.iv_travel_main);
						TextView tv_travel_money = (TextView) item_travel_item.findViewById(R.id.tv_travel_money);
						RelativeLayout rl_item = (RelativeLayout) item_travel_item.findViewById(R.id.rl_item);
						
						TextView tv_travel_item_name2 = (TextView) item_travel_item.findViewById(R.id.tv_travel_item_name2);
						TextView tv_travel_item_desc2 = (TextView) item_travel_item.findViewById(R.id.tv_travel_item_desc2);
						ImageView iv_travel_main2 = (ImageView) item_travel_item.findViewById(R.id.iv_travel_main2);
						TextView tv_travel_money2 = (TextView) item_travel_item.findViewById(R.id.tv_travel_money2);
						RelativeLayout rl_item2 = (RelativeLayout) item_travel_item.findViewById(R.id.rl_item2);
						// Card images are 30% of the screen width tall, and both images share the
						// same LayoutParams object.
						int height = (int) (MyUtils.getScreenWidth() * 0.3);
						LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
						iv_travel_main.setLayoutParams(layoutParams);
						iv_travel_main2.setLayoutParams(layoutParams);
						tv_travel_item_name.setText(travelItem.get(j*2).name);
						tv_travel_item_desc.setText(travelItem.get(j*2).desc);
						tv_travel_money.setText("￥"+travelItem.get(j*2).price+"起");
						imageLoader.displayImage(travelItem.get(j*2).url, iv_travel_main, options);
						tv_travel_item_name2.setText(travelItem.get(j*2+1).name);
						tv_travel_item_desc2.setText(travelItem.get(j*2+1).desc);
						tv_travel_money2.setText("￥"+travelItem.get(j*2+1).price+"起");
						imageLoader.displayImage(travelItem.get(j*2+1).url, iv_travel_main2, options);
						// Both cards carry the same "category,row" tag; the listeners resolve the
						// item as j*2 for the left card and j*2+1 for the right, e.g. tag "1,2"
						// opens items 4 and 5 of category 1.
						rl_item.setTag(i+","+j);
						rl_item2.setTag(i+","+j);
						rl_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] split = ((String) v.getTag()).split(",");
								int i = Integer.parseInt(split[0]);
								int j = Integer.parseInt(split[1]);
								// The item is looked up in travelMain at click time, so the list
								// current then is used rather than a copy taken when the card was
								// built.
								TravelItem travelItem = travelMain.get(i).travelItem.get(j*2);
								Travel_detail_Activity.actionStart(Travel_main_Activity.this,travelItem.encryptedTravelId,travelItem.name);
							}
						});
						rl_item2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] split = ((String) v.getTag()).split(",");
								int i = Integer.parseInt(split[0]);
								int j = Integer.parseInt(split[1]);
								TravelItem travelItem = travelMain.get(i).travelItem.get(j*2+1);
								Travel_detail_Activity.actionStart(Travel_main_Activity.this,travelItem.encryptedTravelId,travelItem.name);		
							}
						});
						// Both cards of a row get identical shadows: a semi-transparent grey
						// colour, a 1 dp downward offset and a 3 dp blur radius.
						ShadowViewHelper.bindShadowHelper(new ShadowProperty()
				        		.setShadowColor(0x77919191)
				        		.setShadowDy(UIUtils.dip2px(1))
				        		.setShadowRadius(UIUtils.dip2px(3)), rl_item);
						ShadowViewHelper.bindShadowHelper(new ShadowProperty()
				        		.setShadowColor(0x77919191)
				        		.setShadowDy(UIUtils.dip2px(1))
				        		.setShadowRadius(UIUtils.dip2px(3)), rl_item2);
						ll_add_travel_item.addView(item_travel_item);
					}
					ll_add_travel_main.addView(item_travel_main);
				}
			}
		}
	}
	@SuppressWarnings({ "deprecation", "unused" })
	private void addTopPic() {
		ArrayList<ImageView> mListData = new ArrayList<ImageView>();
		for (int i = 0; i < topImglist.size(); i++) {
			ImageView iv = new ImageView(this);
			imageLoader.displayImage(topImglist.get(i), iv, options);
			mListData.add(iv);
		}
		vp_travel.setAdapter(new PicPagerMainAdapter(this, topImglist,travel_Info));
		// Pause auto-scrolling while the user touches the gallery
		vp_travel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					toloop = false;
					break;
				case MotionEvent.ACTION_MOVE:
					toloop = false;
					break;
				case MotionEvent.ACTION_UP:
					toloop = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so manual swiping still works
				// while auto-advance is held off.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The three icons open the sign-up screen with fixed types "0", "1" and "2", matching the
		// type strings sent from category titles.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_icon1:
			Travel_singup_activity.actionStart(Travel_main_Activity.this,"0");
			break;
		case R.id.ll_icon2:
			Travel_singup_activity.actionStart(Travel_main_Activity.this,"1");
			break;
		case R.id.ll_icon3:
			Travel_singup_activity.actionStart(Travel_main_Activity.this,"2");
			break;
			
		case R.id.rl_right_icon:
			Travel_road_Activity.actionStart(Travel_main_Activity.this);
		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing only stops the gallery from advancing; the thread keeps waking every 3 seconds
		// until onDestroy clears isLoop.
		toloop = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The thread sees this only after its current sleep ends, so it may live up to 3 more
		// seconds.
		isLoop = false;
		unRegisterNetStateReceiver();
	}
}
