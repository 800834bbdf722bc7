/*
 * Shows the detail page of one travel package, identified by an encrypted id that comes from the
 * launch Intent or from saved state. It fetches the package JSON through a network task and fills
 * the page with labels, tags, course entries, daily trip items, a date/price grid and a looping
 * header image pager. Picking a date, either in the grid or in a calendar screen whose result
 * arrives in onActivityResult, sets travelDate and the shown price, then starts a second request
 * for that date's flight details. Both requests read their response from the static
 * Utils.infoString and clear it afterwards, and both start only while the static pDialog is null.
 * A background thread asks the pager to advance every three seconds while toloop is true, and
 * isLoop ends that thread. The buttons pass the chosen date and package fields to the order form,
 * and the other clicks open web pages, a dialer, a chat, sharing or the favourite toggle.
 */
package com.elridor.app.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.mechat.mechatlibrary.callback.UpdateUserInfoCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.beans.TravelTicketInfo;
import com.elridor.app.beans.Travel_detail_Info;
import com.elridor.app.bookcourse.CourseDetailActivity;
import com.elridor.util.CollectionUtils;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title and body views and as the item listener of the date
 * grid, and it branches on the view id.
 */
public class Travel_detail_Activity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	protected boolean isRefreshing;
	private ScrollView scrollView1;
	private TextView tv_title, tv_travel_money, tv_airline, tv_airline2,
			tv_travel_hot, tv_person_total, tv_travelDate, tv_fromplace,
			tv_toplace, tv_fromt, tv_tot, tv_travelDate2, tv_fromplace2,
			tv_toplace2, tv_fromt2, tv_tot2, tv_travel_start, tv_travel_name,
			tv_travel_shortname, tv_page, bt_summit_show;

	private ImageView iv_back, iv_colleteState;
	private ImageView iv_share;
	private TextView tv_submit;
	private TextView tv_lableXLRecommend;
	private TextView tv_xingcheng_detail;// 行程安排
	private TextView tv_go_date;// 出发日期
	private TextView tv_realcost;
	private TextView tv_phone;
	private TextView tv_liao;
	private TextView tv_lableFlight;
	private TextView tv_lableStartDate;
	private TextView tv_fromDate2, tv_toDate2, tv_fromDate, tv_toDate;
	/**
	 * Preselected date from the "date" extra or saved state. When it is non-empty, setDate2View
	 * selects it instead of the first price entry.
	 */
	private String date;

	private LinearLayout ll_courselist, ll_summit, ll_item, ll_xingcheng_item,
			ll_godata, ll_feiyong, ll_yuding, ll_travel_ticket,
			ll_xingchengtese, ll_qiuchang_item;

	private View view_ticket;
	private String travelName;

	/**
	 * Static, so every instance of this screen shares it. Both request methods start a task only
	 * while it is null, and each task callback and onDestroy dismiss it and set it to null.
	 */
	public static ProgressDialog pDialog;
	/**
	 * Sent to both network tasks and to the favourite helper, and written to the saved state.
	 */
	private String encryptedTravelId;
	/**
	 * Stays null until the detail request succeeds. onResume uses that null to decide whether to
	 * load, and the click handlers read fields from it.
	 */
	private Travel_detail_Info travelDetailInfo;
	private ArrayList<Travel_detail_Info> travellist = new ArrayList<Travel_detail_Info>();
	private LinearLayout ll_tags;

	private ViewPager vp_travel;

	private TextView tv_club_hotel, tv_trip;

	private ImageLoader imageLoader = ImageUtils.getImageLoader();

	private DisplayImageOptions options;

	/**
	 * Keeps the pager timer thread running. It is cleared only in onDestroy, and the thread exits
	 * after its current three-second sleep.
	 */
	private boolean isLoop = true;
	private LoadingUtils loadingUtils;

	private BitmapUtils bitmapUtils;
	private TextView recommentd;

	private MyGridView gv_date;

	// 标题图相关
	private ArrayList<String> topImglist;

	/**
	 * Pauses auto-advance without stopping the thread. onPause and a finger drag (ACTION_MOVE)
	 * clear it, and onResume and ACTION_UP set it again.
	 */
	private boolean toloop = true;

	private View view_club_hotel;

	private View view_yuding;

	private CollectionUtils collectionUtils;

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * The departure date currently chosen. goSubmitOrder refuses to continue while it is empty,
	 * and each selection path also sends it to the ticket request.
	 */
	private String travelDate;
	/**
	 * Item kind passed with the id to CollectionUtils for the favourite state.
	 */
	private String itemType = "TOUR";

	private static final int TOLOOPPAGER = 0;// 循环图片

	/**
	 * Created as a field, so it binds to the main thread's looper. Messages posted from the timer
	 * thread are therefore handled on the UI thread, where the pager may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOLOOPPAGER:
				// Moves one page to the right. setTopImgGo starts the pager near Integer.MAX_VALUE
				// / 2, and onPageSelected maps the large position back to an image with position %
				// size.
				vp_travel.setCurrentItem(vp_travel.getCurrentItem() + 1);
				break;

			}
		}
	};

	GridDateAdapter gridDateAdapter;
	
	/**
	 * Starts this screen with only the id and the name. With no "date" extra, date is null and
	 * setDate2View preselects the first price entry.
	 */
	public static void actionStart(Context context,String encryptedTravelId,String travelName) {
		Intent intent = new Intent(context,Travel_detail_Activity.class);
		intent.putExtra("travelid", encryptedTravelId);
		intent.putExtra("travelname", travelName);
		context.startActivity(intent);
	}
	
	/**
	 * Uses the same keys as the Intent extras, so onCreate reads either source the same way.
	 */
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("travelid", encryptedTravelId);
		outState.putString("travelname", travelName);
		outState.putString("date", date);
	};

	/**
	 * Nothing is restored here, because onCreate reads the same three keys from the Bundle it
	 * receives.
	 */
	protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_detail);
		// The retry action of the loading views simply runs initData again.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				initData();
			}
		});
		// A null Bundle means a fresh launch, so the values come from the Intent. Otherwise they
		// come from the state saved by onSaveInstanceState.
		if (savedInstanceState == null) {
			encryptedTravelId = getIntent().getStringExtra("travelid");
			travelName = getIntent().getStringExtra("travelname");
			date = getIntent().getStringExtra("date");
		} else {
			encryptedTravelId = savedInstanceState.getString("travelid");
			travelName = savedInstanceState.getString("travelname");
			date = savedInstanceState.getString("date");
		}
		// Must follow the read of travelName, because that name is put into the chat user's extra
		// info.
		setMeiqiaUserInfo(this);
		bitmapUtils = new BitmapUtils(this);
		options = ImageUtils.getSimpleOption();

		// initTitle needs travelName and encryptedTravelId to be set already. initView must run
		// before the next line, which uses ll_item.
		initTitle();
		initView();
		// The content stays hidden until the detail request returns code 1, which makes it
		// visible.
		ll_item.setVisibility(View.GONE);
	}

	// 标题多图实现轮播功能
	private void setTopImgGo() {

		// Each call starts one more sleeping thread. The thread only posts messages, so all view
		// changes happen in the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isLoop) {
					SystemClock.sleep(3000);
					if (toloop) {
						handler.sendEmptyMessage(TOLOOPPAGER);
					}
				}
			}
		}).start();
		// 初始化当前位置
		int n = Integer.MAX_VALUE / 2 % topImglist.size(); // 处理到中间位置开始不够整的情况
		// n is the remainder of the midpoint, so subtracting it lands on a multiple of the image
		// count, where position % size is 0 and the first image shows. With 4 images, 1073741823 %
		// 4 = 3, so the pager starts at 1073741820.
		int itemPosition = (Integer.MAX_VALUE / 2) - n;
		vp_travel.setCurrentItem(itemPosition);

	}
	
	/**
	 * Resumes auto-advance. It loads the detail only while nothing is loaded yet, so returning
	 * from another screen does not fetch again. The first load of a new instance happens here,
	 * after onCreate.
	 */
	protected void onResume() {
		super.onResume();
		toloop = true;
		if (travelDetailInfo==null) {
			initData();
		}
	};

	/**
	 * Shows the loading view and starts the detail task. Code 1 parses and shows the data, code 0
	 * shows the server's error text, and -2 shows a connection failure message. Any other code
	 * leaves the views as they were.
	 */
	private void initData() {
		if (pDialog == null) {
			loadingUtils.showLoadingView();
			NetWork.NetWorkQueryTravelDetailTask task = new NetWork.NetWorkQueryTravelDetailTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {

					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}

					if (task.mCode == 1) {
						ll_item.setVisibility(View.VISIBLE);
						// The body is taken from the shared static string and not from the task.
						// The finally block empties it so that a later request cannot read this
						// response.
						String jsonResult = Utils.infoString;
						try {
							JSONArray jsonArray = new JSONObject(jsonResult)
									.getJSONArray("msg");
							// Only the first element of "msg" is parsed. An empty array makes
							// getString throw a JSONException, which is only printed, and the
							// loading view is left as it was.
							String jsonstr = jsonArray.getString(0);
							Gson gson = new Gson();
							travelDetailInfo = gson.fromJson(jsonstr,
									Travel_detail_Info.class);
							// Gson returns null when that element is JSON null, and that case
							// shows the empty view.
							if (travelDetailInfo == null) {
								loadingUtils.showEmptyView();
							} else {
								loadingUtils.showSuccessView();
								setDate2View();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							Utils.infoString = "";
						}
					} else if (task.mCode == 0) {
						loadingUtils.showErrorView();
						CustomToast.showToast(Travel_detail_Activity.this,
								task.error, 1000);
					} else if (task.mCode == -2) {
						loadingUtils.showErrorView();
						CustomToast.showToast(Travel_detail_Activity.this,
								getResources().getString(R.string.failConetService), 1000);
					}

				}

			});
			// The id must be set before execute, because the task reads it when it runs.
			task.encryptedTravelId = encryptedTravelId;
			task.execute();
		}
	}

	/**
	 * Wires the title bar. The title falls back to a fixed default text when no name was passed.
	 * The share icon reuses the iv_phone view id, and onClick treats that id as share.
	 */
	private void initTitle() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Travel_detail_Activity.this.finish();
			}
		});
		if (TextUtils.isEmpty(travelName)) {
			tv_title.setText("套餐详情");
		}else{
			tv_title.setText(travelName);
		}

		iv_share = (ImageView) this.findViewById(R.id.iv_phone);
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setBackgroundResource(R.drawable.ic_share);
		iv_share.setOnClickListener(this);

		iv_colleteState = (ImageView) this.findViewById(R.id.iv_colleteState);
		iv_colleteState.setVisibility(View.VISIBLE);
		iv_colleteState.setOnClickListener(this);

		// The helper receives the star view so that it can show the favourite state for this id
		// and type.
		collectionUtils = new CollectionUtils(this, encryptedTravelId,
				itemType, iv_colleteState);
	}

	/**
	 * Only looks up views and adds listeners. The listeners for the dialer, chat, calendar and
	 * trip views are added later in setDate2View, once travelDetailInfo exists.
	 */
	private void initView() {
		ll_qiuchang_item = (LinearLayout) findViewById(R.id.ll_qiuchang_item);
		tv_club_hotel = (TextView) findViewById(R.id.tv_club_hotel);
		view_club_hotel = findViewById(R.id.view_club_hotel);

		tv_trip = (TextView) findViewById(R.id.tv_trip);

		tv_xingcheng_detail = (TextView) findViewById(R.id.tv_xingcheng_detail);
		tv_go_date = (TextView) findViewById(R.id.tv_go_date);
		ll_xingcheng_item = (LinearLayout) findViewById(R.id.ll_xingcheng_item);
		ll_godata = (LinearLayout) findViewById(R.id.ll_godata);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		vp_travel = (ViewPager) findViewById(R.id.vp_travel);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_travel_start = (TextView) findViewById(R.id.tv_travel_start);
		tv_travel_name = (TextView) findViewById(R.id.tv_travel_name);
		tv_travel_shortname = (TextView) findViewById(R.id.tv_travel_shortname);
		tv_travel_money = (TextView) this.findViewById(R.id.tv_travel_money);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
		ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
		ll_item = (LinearLayout) this.findViewById(R.id.ll_item);
		ll_travel_ticket = (LinearLayout) this
				.findViewById(R.id.ll_travel_ticket);
		tv_travel_hot = (TextView) this.findViewById(R.id.tv_travel_hot);
		tv_person_total = (TextView) findViewById(R.id.tv_person_total);
		bt_summit_show = (TextView) findViewById(R.id.bt_summit_show);
		recommentd = (TextView) this.findViewById(R.id.recommentd);
		gv_date = (MyGridView) this.findViewById(R.id.gv_date);
		tv_realcost = (TextView) this.findViewById(R.id.tv_realcost);

		// 机票
		tv_travelDate = (TextView) findViewById(R.id.tv_travelDate);
		tv_fromDate = (TextView) findViewById(R.id.tv_fromDate);
		tv_toDate = (TextView) findViewById(R.id.tv_toDate);
		tv_fromplace = (TextView) findViewById(R.id.tv_fromplace);
		tv_toplace = (TextView) findViewById(R.id.tv_toplace);
		tv_fromt = (TextView) findViewById(R.id.tv_fromt);
		tv_tot = (TextView) findViewById(R.id.tv_tot);
		tv_airline = (TextView) findViewById(R.id.tv_airline);

		tv_travelDate2 = (TextView) findViewById(R.id.tv_travelDate2);
		tv_fromDate2 = (TextView) findViewById(R.id.tv_fromDate2);
		tv_toDate2 = (TextView) findViewById(R.id.tv_toDate2);
		tv_fromplace2 = (TextView) findViewById(R.id.tv_fromplace2);
		tv_toplace2 = (TextView) findViewById(R.id.tv_toplace2);
		tv_fromt2 = (TextView) findViewById(R.id.tv_fromt2);
		tv_tot2 = (TextView) findViewById(R.id.tv_tot2);
		tv_airline2 = (TextView) findViewById(R.id.tv_airline2);

		ll_courselist = (LinearLayout) findViewById(R.id.ll_courselist);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_realcost = (TextView) findViewById(R.id.tv_realcost);
		view_ticket = findViewById(R.id.view_ticket);
		tv_submit.setOnClickListener(this);
		tv_realcost.setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_liao = (TextView) findViewById(R.id.tv_liao);
		tv_lableStartDate = (TextView) findViewById(R.id.tv_lableStartDate);
		tv_lableFlight = (TextView) findViewById(R.id.tv_lableFlight);
		tv_lableXLRecommend = (TextView) findViewById(R.id.tv_lableXLRecommend);

		ll_feiyong = (LinearLayout) findViewById(R.id.ll_feiyong);
		ll_yuding = (LinearLayout) findViewById(R.id.ll_yuding);

		ll_feiyong.setOnClickListener(this);
		ll_yuding.setOnClickListener(this);
		view_yuding = findViewById(R.id.view_yuding);
		ll_xingchengtese = (LinearLayout) this
				.findViewById(R.id.ll_xingchengtese);

	}

	/**
	 * Runs once the detail is parsed. It sets the signup state, the texts and tags, the date grid,
	 * the courses, the header images, the preselected date, the note links and the daily trip
	 * items, in that order.
	 */
	private void setDate2View() {
		tv_lableFlight.setText("  " + travelDetailInfo.lableFlight);
		tv_lableStartDate.setText("  " + travelDetailInfo.lableStartDate);
		tv_lableXLRecommend.setText("  " + travelDetailInfo.lableXLRecommend);

		ll_godata.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_liao.setOnClickListener(this);

		// The flight section stays hidden until the ticket request reports at least one entry.
		ll_travel_ticket.setVisibility(View.GONE);// 机票信息
		view_ticket.setVisibility(View.GONE);
		isfull();
		setTextView(tv_travel_start, travelDetailInfo.origion);
		setTextView(tv_travel_name, travelDetailInfo.fullName);
		setTextView(tv_travel_shortname, travelDetailInfo.shortName);
		tv_travel_money.setText("￥" + travelDetailInfo.cost);

		if (travelDetailInfo.isHot == true) {
			tv_travel_hot.setVisibility(View.VISIBLE);
		} else {
			tv_travel_hot.setVisibility(View.INVISIBLE);
		}

		addTags();
		tv_person_total.setText("已有" + travelDetailInfo.personTotal + "人报名");
		tv_person_total.setVisibility(View.GONE);
		if (TextUtils.isEmpty(travelDetailInfo.recommend)) {
			ll_xingchengtese.setVisibility(View.GONE);
		} else {
			ll_xingchengtese.setVisibility(View.VISIBLE);
			recommentd.setText(travelDetailInfo.recommend);
		}
		// The grid is built from priceList, so the positions in onItemClick index that same list.
		gridDateAdapter = new GridDateAdapter(this, travelDetailInfo.priceList);
		gv_date.setAdapter(gridDateAdapter);
		gv_date.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_date.setOnItemClickListener(this);

		addCourseList();

		topImglist = new ArrayList<String>();
		// The empty list made above is replaced by the server list. A null or empty gallery skips
		// both the pager and its timer thread.
		topImglist = travelDetailInfo.topGallerys;
		if (topImglist != null && topImglist.size() > 0) {

			addTopPic();
			setTopImgGo();
		}
		// 自动跳转到选定的日期
		if (TextUtils.isEmpty(date)) {
			// With no preset date, the first price entry gives the price and the date, and its
			// tickets are requested.
			if (travelDetailInfo.priceList != null && travelDetailInfo.priceList.size() > 0) {
				tv_realcost.setText("￥" + travelDetailInfo.priceList.get(0).totalPrice);
				travelDate = travelDetailInfo.priceList.get(0).travelDate;
				if (!TextUtils.isEmpty(travelDate)) {
					tv_go_date.setText("已选("
							+ travelDetailInfo.priceList.get(0).travelDate
							+ ")");
				}
				QueryTravelTicketData(travelDate);
				gridDateAdapter.selectTravelDate(date);
			}
		}else{
			// With a preset date, tickets are requested for it, and the price comes from the
			// priceList entry whose travelDate equals it. If no entry matches, tv_realcost keeps
			// its earlier text.
			tv_go_date.setText("已选("
					+ date
					+ ")");
			
			QueryTravelTicketData(date);
			travelDate = date;
			gridDateAdapter.selectTravelDate(date);
			// Every entry is checked, so if several entries match, the last one sets the price.
			for (int i = 0; i < travelDetailInfo.priceList.size(); i++) {
				if (travelDetailInfo.priceList.get(i).travelDate.equals(date)) {
					tv_realcost.setText("￥" + travelDetailInfo.priceList.get(i).totalPrice);
				}
			}
		}
		// 费用说明
		if (TextUtils.isEmpty(travelDetailInfo.feeNoteUrl)) {
			// The divider view_yuding is hidden when either link is missing.
			ll_feiyong.setVisibility(View.GONE);
			view_yuding.setVisibility(View.GONE);
		}
		// 预定须知
		if (TextUtils.isEmpty(travelDetailInfo.bookNoteUrl)) {
			ll_yuding.setVisibility(View.GONE);
			view_yuding.setVisibility(View.GONE);
		}
		// 行程安排
		ArrayList<Travel_detail_Info.TripList> tripList = travelDetailInfo.tripList;
		if (tripList != null && tripList.size() > 0) {
			ll_xingcheng_item.setVisibility(View.VISIBLE);
			LinearLayout ll_travel_xingcheng = (LinearLayout) this
					.findViewById(R.id.ll_travel_xingcheng);
			// Each day gets a label built from its index, so index 0 shows "D1" and index 2 shows
			// "D3". The rows are appended to the container in list order.
			for (int i = 0; i < tripList.size(); i++) {
				View v = UIUtils.inflate(R.layout.item_travel_xingcheng);
				TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
				TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
				tv_day.setText("D" + (i + 1));
				tv_title.setText(tripList.get(i).title);
				tv_msg.setText(tripList.get(i).msg);
				ll_travel_xingcheng.addView(v);

			}

		} else {
			ll_xingcheng_item.setVisibility(View.GONE);
		}
		tv_club_hotel.setText("  " + travelDetailInfo.lableClubHotel);
		tv_trip.setText("  " + travelDetailInfo.lableTrip);

		tv_xingcheng_detail.setOnClickListener(this);
	}

	/**
	 * Builds the header pager from the URL list and shows the page counter "1/n" until a page is
	 * selected.
	 */
	private void addTopPic() {
		final ArrayList<ImageView> mListData = new ArrayList<ImageView>();
		for (int i = 0; i < topImglist.size(); i++) {
			ImageView iv = new ImageView(this);
			imageLoader.displayImage(topImglist.get(i), iv, options);
			mListData.add(iv);
		}

		vp_travel.setAdapter(new PicPagerAdapter(this, topImglist));
		tv_page.setText("1/" + topImglist.size());
		vp_travel.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position to an image index. With 4 images, position 1073741821
				// gives 1073741821 % 4 = 1, shown as "2/4".
				int previousSelectPosition = position % topImglist.size();
				tv_page.setText(previousSelectPosition + 1 + "/"
						+ topImglist.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Returning false lets the pager still handle the swipe. The listener only pauses
		// auto-advance while the finger moves and resumes it when the finger lifts.
		vp_travel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					toloop = true;
					break;
				case MotionEvent.ACTION_MOVE:
					toloop = false;
					break;

				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Adds one row for each base, with a name, up to three images and an optional short
	 * description. The list must not be null, and an empty list hides the whole section.
	 */
	private void addCourseList() {
		final ArrayList<Travel_detail_Info.BaseList> bases = travelDetailInfo.baseList;
		if (bases.size() > 0) {
			ll_qiuchang_item.setVisibility(View.VISIBLE);
			for (int i = 0; i < bases.size(); i++) {
				final Travel_detail_Info.BaseList base = bases.get(i);

				View view = View.inflate(this, R.layout.item_travel_course,
						null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_detail = (TextView) view
						.findViewById(R.id.tv_detail);
				ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
				ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
				ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);

				tv_name.setText(base.name);

				if (base.type.equals("TCLUB")) {
					// The base is stored as the row's tag, and the listener reads it back from the
					// clicked view. A TCLUB row opens the course detail when baseId is set,
					// otherwise the URL page when url is set, and otherwise does nothing.
					view.setTag(base);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Travel_detail_Info.BaseList base = (Travel_detail_Info.BaseList) v
									.getTag();

							if (!TextUtils.isEmpty(base.baseId)) {
								Intent intent = new Intent(
										Travel_detail_Activity.this,
										CourseDetailActivity.class);
								intent.putExtra("id", base.baseId);// 订场列表id
								intent.putExtra("activityStr", "travel");// 判断跳转
								startActivity(intent);
							} else if (!TextUtils.isEmpty(base.url)) {
								Utils.gotoWebViewActivity(
										Travel_detail_Activity.this, base.url,
										base.name);
							}

						}
					});

				} else {
					view.setTag(base);
					// Other types always open the base's URL in the web view, titled with the base
					// name.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Travel_detail_Info.BaseList base = (Travel_detail_Info.BaseList) v
									.getTag();
							Utils.gotoWebViewActivity(
									Travel_detail_Activity.this, base.url,
									base.name);

						}
					});
				}

				// 图片 1-3张
				if (base.gallerys.size() == 1) {
					// A single image goes to iv3 alone, and iv1 and iv2 are removed.
					iv1.setVisibility(View.GONE);
					iv2.setVisibility(View.GONE);
					iv3.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv3, base.gallerys.get(0));
				}
				if (base.gallerys.size() == 2) {
					// Two images fill iv1 and iv2, and iv3 is removed.
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.GONE);
					bitmapUtils.display(iv1, base.gallerys.get(0));
					bitmapUtils.display(iv2, base.gallerys.get(1));
					bitmapUtils.display(iv2, base.gallerys.get(1));

				}
				// Three or more images show only the first three. With zero images none of the
				// branches runs, and the row keeps the layout's visibility.
				if (base.gallerys.size() >= 3) {
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv1, base.gallerys.get(0));
					bitmapUtils.display(iv2, base.gallerys.get(1));
					bitmapUtils.display(iv3, base.gallerys.get(2));

				}

				// One package-level flag decides for every row whether its short description is
				// shown.
				if (travelDetailInfo.isShowBaseShortDesc) {
					tv_detail.setText(base.shortDesc);
					tv_detail.setVisibility(View.VISIBLE);
				} else {
					tv_detail.setVisibility(View.GONE);
				}
				ll_courselist.addView(view);
			}

		} else {
			ll_qiuchang_item.setVisibility(View.GONE);
		}

	}

	// 套餐报名状态
	private void isfull() {
		// Status 0 and status 2 show a grey label in place of the booking bar, and status 1 shows
		// the bar unless the package is full. Any other status value changes nothing and leaves
		// the layout defaults.
		if (travelDetailInfo.status == 0) {
			bt_summit_show.setVisibility(View.VISIBLE);
			ll_summit.setVisibility(View.GONE);
			bt_summit_show.setText("即将开启");
			bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
					R.color.gray_textcolor_shen));
		}
		if (travelDetailInfo.status == 2) {
			bt_summit_show.setVisibility(View.VISIBLE);
			ll_summit.setVisibility(View.GONE);
			bt_summit_show.setText("报名结束");
			bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
					R.color.gray_textcolor_shen));
		}

		if (travelDetailInfo.status == 1) {
			if (travelDetailInfo.isFull == true) {
				bt_summit_show.setVisibility(View.VISIBLE);
				ll_summit.setVisibility(View.GONE);
				bt_summit_show.setText("报名已满");
				bt_summit_show.setBackgroundDrawable(getResources().getDrawable(
						R.color.gray_textcolor_shen));
			} else {
				bt_summit_show.setVisibility(View.GONE);
				ll_summit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns the tag string into orange outlined chips, split on ';'. For example, "a;b;" gives two
	 * chips, because String.split drops trailing empty parts.
	 */
	private void addTags() {

		String tags = travelDetailInfo.tags;
		if (TextUtils.isEmpty(tags)) {
			ll_tags.setVisibility(View.GONE);
		} else {
			if (tags.contains(";")) {
				String[] split = tags.split(";");
				for (int i = 0; i < split.length; i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView tView = new TextView(this);
					// The margins are 10dp on the left and 12dp at the bottom, converted to pixels
					// for the current screen density.
					params.setMargins(Utils.dip2px(this, 10), 0, 0,
							Utils.dip2px(this, 12));
					tView.setLayoutParams(params);
					tView.setTextSize(12);
					tView.setTextColor(getResources().getColor(R.color.orange));
					tView.setBackgroundResource(R.drawable.button_zhi_orange_kongxin);
					tView.setPadding(Utils.dip2px(this, 5),
							Utils.dip2px(this, 2), Utils.dip2px(this, 5),
							Utils.dip2px(this, 2));

					tView.setText(split[i]);
					ll_tags.addView(tView);
				}
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView tView = new TextView(this);
				params.setMargins(Utils.dip2px(this, 10), 0, 0,
						Utils.dip2px(this, 12));
				tView.setLayoutParams(params);
				tView.setTextSize(12);
				tView.setTextColor(getResources().getColor(R.color.orange));
				tView.setBackgroundResource(R.drawable.button_zhi_orange_kongxin);
				tView.setPadding(Utils.dip2px(this, 5),
						Utils.dip2px(this, 2),
						Utils.dip2px(this, 5),
						Utils.dip2px(this, 2));
				tView.setText(tags);
				ll_tags.addView(tView);
			}

		}
	}

	/**
	 * A null or empty value removes the view from the layout instead of showing an empty line.
	 */
	private void setTextView(TextView tv, String str) {
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// Dashes are removed from the telephone number before it is handed to the dialer
			// helper.
			Utils.phone(Travel_detail_Activity.this,
					travelDetailInfo.telephone.replace("-", ""));
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			goSubmitOrder();
			break;
		case R.id.ll_godata:
			// Started with request code 100, which onActivityResult handles to apply the chosen
			// date and price. The full priceList is passed so that the calendar can show the same
			// dates.
			Intent canladerintent = new Intent(this,
					Canlader4TravelNewActivity.class);
			canladerintent.putExtra("money", 0);
			canladerintent.putExtra("bookRecentDay", 1);
			canladerintent.putExtra("priceList", travelDetailInfo.priceList);
			startActivityForResult(canladerintent, 100);
			break;
		case R.id.tv_xingcheng_detail:
			Intent intent1 = new Intent(this, JspWebViewActivity.class);
			intent1.putExtra("title", "行程安排");
			intent1.putExtra("url", travelDetailInfo.journeyUrl);
			intent1.putExtra("fullName", travelDetailInfo.fullName);
			startActivity(intent1);
			break;
		case R.id.ll_feiyong:// 费用说明
			Utils.gotoWebViewActivity(this, travelDetailInfo.feeNoteUrl,
					"费用说明");
			break;
		case R.id.ll_yuding:// 预定须知
			Utils.gotoWebViewActivity(this, travelDetailInfo.bookNoteUrl,
					"预订须知");
			break;
		case R.id.tv_liao:
			// Opens the chat screen with a default config. The user details were sent earlier by
			// setMeiqiaUserInfo.
			MCOnlineConfig onlineConfig = new MCOnlineConfig();
			MCClient.getInstance().startMCConversationActivity(onlineConfig );
			break;
		case R.id.tv_realcost:
			goSubmitOrder();
			break;
		case R.id.iv_colleteState:
			collectionUtils.coleOrDeleCourse();
			break;
		case R.id.iv_phone:
			// This id belongs to the share icon set up in initTitle. The message uses the
			// package's full name and share URL with a bundled logo image.
			String title = "云球出品："+ travelDetailInfo.fullName;
			String content ="云球高尔夫旅游，畅打更自由："+ travelDetailInfo.shareUrl;
			UMImage urlImage = new UMImage(
					Travel_detail_Activity.this, R.drawable.app_logo_share);
			MyShareUtils myShareUtils = new MyShareUtils(Travel_detail_Activity.this);
			myShareUtils.showShare(title, content, travelDetailInfo.shareUrl, urlImage,"");
			
			break;
		default:
			break;
		}
	}

	/**
	 * Continues only when a date is chosen and the shown price is not exactly "￥0". Otherwise it
	 * shows a toast and scrolls to 50 px above the date section, so that its header stays visible.
	 */
	private void goSubmitOrder() {
		if (!TextUtils.isEmpty(travelDate)
				&& !tv_realcost.getText().toString().trim().equals("￥0")) {
			MobclickAgent.onEvent(UIUtils.getContext(), "tk_travel_buy");

			Intent intent = new Intent(this, FillingTravelOrderActivity.class);
			intent.putExtra("id", "2014,10,11,4,13,2");

			intent.putExtra("timeorder", "");
			intent.putExtra("slot", 100);
			intent.putExtra("encryptedTravelId",
					travelDetailInfo.encryptedTravelId);
			intent.putExtra("courseName", "");
			intent.putExtra("clubName", travelDetailInfo.fullName);
			intent.putExtra("pubInfo", travelDetailInfo.pubInfo);
			intent.putExtra("maxPlayNum", travelDetailInfo.maxPlayNum);
			intent.putExtra("priceContain", "价格包含");

			intent.putExtra("minPlayNum", travelDetailInfo.minPlayNum);
			intent.putExtra("leftPlayNum", travelDetailInfo.leftPlayNum);
			intent.putExtra("isSingle", travelDetailInfo.isSingle);
			intent.putExtra("singleCost", travelDetailInfo.singleCost);
			intent.putExtra("singleNote", travelDetailInfo.singleNote);

			intent.putExtra("travelDate", travelDate);

			intent.putExtra("acceptUrl", travelDetailInfo.acceptUrl);
			intent.putExtra("acceptTitle", travelDetailInfo.acceptTitle);

			startActivity(intent);
		} else {
			CustomToast.showToast(Travel_detail_Activity.this, "请先选择出发日期",
					1000);
			scrollView1.scrollTo(0, ll_godata.getTop() - 50);
		}
	}

	/**
	 * Stops the pager advancing while the screen is hidden. The timer thread keeps sleeping but
	 * skips its message.
	 */
	protected void onPause() {
		super.onPause();
		toloop = false;

	};

	/**
	 * Clears the shared pDialog, lets the timer thread end through isLoop, and empties the memory
	 * caches of both image loaders.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		isLoop = false;
		if (null != bitmapUtils) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils = null;
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}

	}

	/**
	 * Acts only when the tapped cell is not selected yet. It resets every child of the grid, then
	 * marks the tapped cell green with its check icon. For example, tapping position 2 takes its
	 * price and date from priceList.get(2).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// for循环作初始化 初始化位置不一样其他格子颜色也要改回去
		View iv_select_date = view.findViewById(R.id.iv_select_date);
		final TextView tv_travel_date = (TextView) view
				.findViewById(R.id.tv_travel_date);

		if (iv_select_date.getVisibility() != View.VISIBLE) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).findViewById(R.id.iv_select_date)
						.setVisibility(View.INVISIBLE);
				parent.getChildAt(i).findViewById(R.id.tv_travel_date)
						.setBackgroundResource(R.drawable.button_zhi_green_kongxin);
				((TextView) parent.getChildAt(i).findViewById(
						R.id.tv_travel_date)).setTextColor(getResources()
						.getColor(R.color.green));
			}

			tv_travel_date.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv_travel_date.setTextColor(getResources().getColor(R.color.white));
			iv_select_date.setVisibility(View.VISIBLE);
			tv_realcost.setText("￥"
					+ travelDetailInfo.priceList.get(position).totalPrice);
			travelDate = travelDetailInfo.priceList.get(position).travelDate;
			if (!TextUtils.isEmpty(travelDate)) {
				tv_go_date.setText("已选(" + travelDate + ")");
			}

			QueryTravelTicketData(travelDate);

		}
	}

	/**
	 * Loads the flights for one date; the parameter hides the field of the same name. An entry
	 * with flag 1 fills the first set of flight views, flag 0 fills the second set, and any other
	 * flag is ignored. If several entries share a flag, the last one wins.
	 */
	private void QueryTravelTicketData(String travelDate) {
		if (pDialog == null) {
			NetWork.NetWorkQueryTravelTicketTask task = new NetWork.NetWorkQueryTravelTicketTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {

					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					if (task.mCode == 1) {
						String jsonResult = Utils.infoString;
						try {
							JSONArray jsonArray = new JSONObject(jsonResult)
									.getJSONArray("msg");

							// An empty list hides the flight section together with its divider.
							if (jsonArray == null || jsonArray.length() == 0) {
								ll_travel_ticket.setVisibility(View.GONE);
								view_ticket.setVisibility(View.GONE);
							} else {
								ll_travel_ticket.setVisibility(View.VISIBLE);
								view_ticket.setVisibility(View.VISIBLE);
								for (int i = 0; i < jsonArray.length(); i++) {
									String jsonstr = jsonArray.getString(i);
									Gson gson = new Gson();
									TravelTicketInfo travelTicketInfo = gson
											.fromJson(jsonstr,
													TravelTicketInfo.class);
									if (travelTicketInfo.flag == 1) {

										tv_fromDate
												.setText(travelTicketInfo.fromDate);
										tv_toDate
												.setText(travelTicketInfo.toDate);
										tv_fromplace
												.setText(travelTicketInfo.fromPlace);
										tv_toplace
												.setText(travelTicketInfo.toPlace);
										tv_fromt.setText(travelTicketInfo.fromT);
										tv_tot.setText(travelTicketInfo.toT);
										// The airline and the flight number are joined with no
										// separator between them.
										tv_airline
												.setText(travelTicketInfo.airLine
														+ travelTicketInfo.fltNo);
										tv_travelDate
												.setText(travelTicketInfo.startDate);

									}
									if (travelTicketInfo.flag == 0) {

										tv_fromDate2
												.setText(travelTicketInfo.fromDate);
										tv_toDate2
												.setText(travelTicketInfo.toDate);
										tv_fromplace2
												.setText(travelTicketInfo.fromPlace);
										tv_toplace2
												.setText(travelTicketInfo.toPlace);
										tv_fromt2.setText(travelTicketInfo.fromT);
										tv_tot2.setText(travelTicketInfo.toT);
										tv_airline2
												.setText(travelTicketInfo.airLine
														+ travelTicketInfo.fltNo);
										tv_travelDate2
												.setText(travelTicketInfo.startDate);

									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							Utils.infoString = "";
						}
					} else if (task.mCode == 0) {
						// On failure the section is still shown, holding whatever text its views
						// had before, and a toast explains the error.
						ll_travel_ticket.setVisibility(View.VISIBLE);
						view_ticket.setVisibility(View.VISIBLE);
						CustomToast.showToast(Travel_detail_Activity.this,
								task.error, 1000);
					} else if (task.mCode == -2) {
						ll_travel_ticket.setVisibility(View.VISIBLE);
						view_ticket.setVisibility(View.VISIBLE);
						CustomToast.showToast(Travel_detail_Activity.this,
								getResources().getString(R.string.failConetService), 1000);
					}

				}
			});
			task.encryptedTravelId = encryptedTravelId;
			task.travelDate = travelDate;
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 returns from the calendar. A missing price defaults to 0 and shows "￥0",
		// which goSubmitOrder then refuses.
		if (resultCode == RESULT_OK && requestCode == 100) {
			data.getStringExtra("travelDateStr");
			travelDate = data.getStringExtra("travelDate");
			int price = data.getIntExtra("price", 0);
			tv_realcost.setText("￥" + price);
			if (!TextUtils.isEmpty(travelDate)) {
				tv_go_date.setText("已选(" + travelDate + ")");
			}

			// A new adapter with the returned date preselected replaces the grid's adapter, so the
			// highlight matches the calendar choice.
			GridDateAdapter gridDateAdapter = new GridDateAdapter(this,
					travelDetailInfo.priceList);
			gridDateAdapter.selectTravelDate(travelDate);
			gv_date.setAdapter(gridDateAdapter);

			QueryTravelTicketData(travelDate);

		} else if (resultCode == RESULT_OK && requestCode == 89) {
			// Result 89 makes the favourite helper read the favourite state again.
			collectionUtils.getIsColleted();
		}

	}


	/**
	 * Sends the logged-in user's profile and account figures, plus the package name, to the chat
	 * library. Nothing is sent when no user info exists, and both callbacks ignore the result.
	 */
	public void setMeiqiaUserInfo(Context context){
		Utils.UserInfo user = Utils.GetUserInfo();
		if (user != null) {
			com.mechat.mechatlibrary.MCUserConfig mcUserConfig = new MCUserConfig();
			// 设置用户信息的信息
			Map<String, String> userInfo = new HashMap<String, String>();
			// 美洽会话界面中心显示的用户显示名称的字段，可为用户名或昵称等
			userInfo.put("appNickName", user.mLoginName);
			// 性别
			userInfo.put("sex", user.sex);
			// 用户输的用头像地址
			userInfo.put("avatar", user.url);
			// app端用户标识, 可不填
			userInfo.put("appUserId", user.encryptedGolferId);
			// 邮箱
			userInfo.put("email", user.email);
			// 地址
			userInfo.put("address", user.address);
			// 和user_info同时存在时，美洽会显示user_info的信息,tel字段显示在user_info
			userInfo.put("tel", user.phone);
			
			// 设置用户扩展的信息
			Map<String, String> userInfoExtra = new HashMap<String, String>();
			userInfoExtra.put("当前会员等级", user.curMemName);
			userInfoExtra.put("当前已预订场次", user.curLevel + "");
			userInfoExtra.put("账户余额", user.credit + "");
			userInfoExtra.put("旅游套餐", travelName);
			mcUserConfig.setUserInfo(context, userInfo, userInfoExtra, new UpdateUserInfoCallback() {
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFailure(String arg0) {
				}
			});
			}
	}
}
