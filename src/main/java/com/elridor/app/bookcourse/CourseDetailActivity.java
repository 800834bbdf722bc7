/*
 * Shows a course detail screen built from one network request. The course id, booking flag, date
 * and source string come from the launching intent, or from the saved bundle when the activity is
 * recreated. initData runs a NetWorkQueryClubTask for that id; when it succeeds, the
 * CourseDetailInfo read from Utils fills the facility labels, price and payment text, description,
 * image pager and a map marker through setviews. The MapView must be created in onCreate, and the
 * lifecycle callbacks forward to it. latlng is shared by setviews, onMapLoaded and jumpPoint, and
 * stays null until a load returns nonzero coordinates.
 */
package com.elridor.app.bookcourse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.map.GaoDeMapActivity;
import com.elridor.util.CollectionUtils;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

/**
 * 球场详情
 * 
 */

public class CourseDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener, AMap.OnInfoWindowClickListener {
	private ImageView iv_back, iv_colleteState;// 返回，收藏未收藏状态
	private TextView iv_tele;// 打电话
	private ViewPager viewPager;
	private CourseDetailPageAdapter viewPageadapter;
	/**
	 * One loader instance serves both the page adapter built in initView and onDestroy, which
	 * clears its memory cache.
	 */
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	/**
	 * Starts as an empty list so the adapter built in initView has data before the request ends. A
	 * successful load replaces it with the server's image list, which may be null, so the share
	 * branch checks for null.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private TextView tv_num, tv_name;
	private TextView tv_youhui, tv_youhui_nine;// 优惠
	private TextView tv_fanMoney;// 返现
	private TextView tv_couser_type, tv_couser_timecreate, tv_couser_size,
			tv_couser_long, tv_couser_grass, tv_couser_guoling,
			tv_couser_description, tv_lookMore, tv_hezuo;// 球场细节类型
	private Button bt_booking;// 立即预定
	private ImageView iv_pic;// 优惠照片
	private TextView tv_payWay;// 支付方式
	/**
	 * Zero-based index of the page the pager currently shows.
	 */
	private int currentViewID = 0;
	private TextView tv_title;
	/**
	 * Total image count, used as the denominator of the "n/total" counter; it stays 0 until a load
	 * returns images.
	 */
	private int intTwo = 0;
	private ProgressDialog pDialog;
	private Boolean istrue = false;
	/**
	 * id goes to the network task, the favourite helper and the share link; data is forwarded
	 * under the "date" extra when the tee-time list is opened.
	 */
	private String id, data;
	private ImageView iv_share;// 分享按钮
	private TextView tv_wifi, tv_qengyigui, tv_jiudian, tv_zhuanmai,
			tv_lianxi, tv_qiuche, tv_qiutong;
	private AMap aMap;
	private MapView mapView;
	private LinearLayout ll_backgroud;
	private TextView tv_backgroud;
	private String courseName;
	private String address;
	private TextView tv_courseAdress, tv_coursePhone;
	/**
	 * Set in setviews: jingdu takes the lat value and weidu takes the lng value. Both are passed
	 * under these keys to the map screen, and both being 0 means there is no map data.
	 */
	private double jingdu, weidu;

	private CollectionUtils collectionUtils;
	private int oneOrTwo = 0;
	private int threadNum = 0;// 进行中的请求数量
	private String phoneNum;// 打电话
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * When true, the booking button only finishes this activity instead of starting another
	 * tee-time list.
	 */
	private Boolean isTeeTimeListActivityCome = false;
	private String activityStr = "";
	/**
	 * Passed to CollectionUtils with the course id to pick which kind of item is favourited.
	 */
	private String itemType = "BOOKING";// 收藏类型
	private Marker marker2;// 有移动效果的Marker
	/**
	 * 1 means the description is collapsed to three lines and 2 means it is fully expanded; only
	 * tv_lookMore toggles it.
	 */
	private int readMore = 1;// 阅读更多标志位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved bundle takes precedence over the intent, so a recreated activity keeps the same
		// id and flags.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			id = intent.getStringExtra("id");
			isTeeTimeListActivityCome = intent.getBooleanExtra(
					"isTeeTimeListActivityCome", false);
			data = intent.getStringExtra("data");
			activityStr = intent.getStringExtra("activityStr");
		}
		// The no-title feature must be requested before setContentView, or the window feature call
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coursedetail);
		// 配置ImageLoder
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_placeholder) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.list_placeholder) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
				.cacheOnDisk(true)// 开启硬盘缓存
				.cacheInMemory(true)// 开启内存缓存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(300))// 设置图片渐显的时间
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 缩放类型
				.build();// 构建完成
		// The order matters. options is built above because initView hands it to the adapter.
		// CollectionUtils needs iv_colleteState from initView. The map must exist before initData,
		// whose callback adds a marker to aMap.
		initView();
		collectionUtils = new CollectionUtils(this, id, itemType, iv_colleteState);
		initGaodeMap(savedInstanceState);
		initData();
	}

	/**
	 * 返回结果后刷新收藏状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only a successful result for request 89 re-queries the
		// favourite state shown on iv_colleteState.
		if (resultCode == -1) {
			if (requestCode == 89) {
				istrue = false;
				collectionUtils.getIsColleted();
			}
		}
	}

	/**
	 * 初始化获取地图
	 * 
	 * @param savedInstanceState
	 */
	private void initGaodeMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		// The saved bundle is passed so the map view can restore its own state.
		mapView.onCreate(savedInstanceState);
		// The null check ensures the map is fetched and its listeners attached only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
	}

	/**
	 * 往地图上添加一个Marker
	 */
	private void addMarkersToMap(String name) {
		// The marker gets three default icons with hues 240 (blue), red and 60 (yellow). Passing
		// them through icons() with period(10) makes the map cycle between them. The anchor of
		// 0.5, 0.5 centres the icon on the point.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		BitmapDescriptor bitmapDescriptor_3 = BitmapDescriptorFactory
				.defaultMarker(240.0F);
		giflist.add(bitmapDescriptor_3);
		BitmapDescriptor bitmapDescriptor_1 = BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_RED);
		giflist.add(bitmapDescriptor_1);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.defaultMarker(60.0F);
		giflist.add(bitmapDescriptor);
		// Reads the latlng field, so callers must set it first; setviews does this just before the
		// call.
		marker2 = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latlng).title(name).icons(giflist).draggable(true)
				.period(10));
	}

	/**
	 * 保存销毁的界面信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys written here must match the ones getSaveData reads back.
		outState.putString("id", id);
		outState.putBoolean("isTeeTimeListActivityCome",
				isTeeTimeListActivityCome);
		outState.putString("data", data);
		outState.putString("activityStr", activityStr);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 返回销毁的界面信息
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Reads the same values that onCreate already took from the bundle, so the fields hold
			// the saved values either way.
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * 获得保存的数据 避免初始化
	 * 
	 * @param savedInstanceState
	 */
	private void getSaveData(Bundle savedInstanceState) {
		id = savedInstanceState.getString("id");
		isTeeTimeListActivityCome = savedInstanceState.getBoolean(
				"isTeeTimeListActivityCome", false);
		data = savedInstanceState.getString("data");
		activityStr = savedInstanceState.getString("activityStr");
	}

	private void initData() {
		Utils.clearDetailInfo();
		// The progress dialog is dismissed and nulled in the callback, so onDestroy does not
		// dismiss it a second time.
		threadNum++;
		pDialog = ProgressDialog.show(CourseDetailActivity.this, "",
				getResources().getString(R.string.loading_title));
		NetWork.NetWorkQueryClubTask task = new NetWork.NetWorkQueryClubTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				threadNum--;
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// Code 1 fills the views, 0 toasts the server's error text and -2 toasts the
				// connection-failure string. Any other code only closes the dialog.
				if (task.mCode == 1) {
					Utils.CourseDetailInfo courseDetailInfo = Utils
							.getCourseDetailInfo();
					setviews(courseDetailInfo);
					urlList = courseDetailInfo.imageList;
					if (urlList != null) {
						// The counter starts on the first page; for example, five images give
						// "1/5".
						intTwo = urlList.size();
						String one = "1";
						String two = "/" + intTwo;
						tv_num.setText(Utils.fromText(one, two,
								CourseDetailActivity.this));
						// The adapter gets the new list explicitly because urlList now refers to a
						// different object from the one passed in initView.
						viewPageadapter.setViewList(CourseDetailActivity.this,
								urlList);
						viewPageadapter.notifyDataSetChanged();
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(CourseDetailActivity.this,
							task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(
							CourseDetailActivity.this,
							getResources().getString(
									R.string.failConetService), 1000);
				}
			}
		});
		// The id must be set before execute, since the task is built without it.
		task.id = id;
		task.execute();
	}

	protected void setviews(Utils.CourseDetailInfo courseDetailInfo) {
		// attributeString is a comma-separated list of facility codes; for example, "1001,1006"
		// makes two labels visible. A value without a comma is handled as a single code, which is
		// what split would also yield.
		if (!TextUtils.isEmpty(courseDetailInfo.attributeString)) {
			String allshebei = courseDetailInfo.attributeString;
			if (allshebei.indexOf(",") != -1) {
				String[] split = allshebei.split(",");
				for (int i = 0; i < split.length; i++) {
					setTuBiaoVisible(split[i]);
				}
			} else {
				setTuBiaoVisible(allshebei);
			}
		}
		// A clubStatusType other than 1 is treated as a partner course. paymentType 1 means full
		// online payment; otherwise paymentValue 0 means full payment at the course, and any other
		// value means a prepayment. Non-partner courses leave the payment icon and text as laid
		// out.
		if (courseDetailInfo.clubStatusType != 1) {// 合作球场
			if (courseDetailInfo.paymentType == 1) {
				iv_pic.setImageResource(R.drawable.ic_online_payment);
				tv_payWay.setText("全额线上支付");
			} else if (courseDetailInfo.paymentType != 1
					&& courseDetailInfo.paymentValue == 0) {
				iv_pic.setImageResource(R.drawable.ic_quanexianshangzhifu);
				tv_payWay.setText("全额到球场支付");
			} else if (courseDetailInfo.paymentType != 1
					&& courseDetailInfo.paymentValue != 0) {
				iv_pic.setImageResource(R.drawable.ic_yufukuan);
				tv_payWay.setText("预付款");
			}
		}
		// Cashback appears only when the amount is above zero; otherwise the label keeps its
		// layout visibility.
		if (courseDetailInfo.cashBack > 0) {
			tv_fanMoney
					.setText(Utils.fromTextSmallCourseList(
							"返现 ",
							" ￥" + courseDetailInfo.cashBack,
							CourseDetailActivity.this, 2));
			tv_fanMoney.setVisibility(View.VISIBLE);
		}
		if (courseDetailInfo.clubStatusType != 1) {// 合作球场
			tv_hezuo.setText("合作球场");
			// A clubActiveStatusCode other than 1 replaces the price with the activity text in
			// larger yellow type and hides the nine-hole label.
			if (courseDetailInfo.clubActiveStatusCode != 1) {
				tv_youhui.setText(courseDetailInfo.clubActiveContent);
				tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				tv_youhui.setTextColor(getResources().getColor(R.color.yellow));
				tv_youhui_nine.setVisibility(View.GONE);
			} else if (courseDetailInfo.costFull == 0
					&& courseDetailInfo.costHalf == 0) {
				if (courseDetailInfo.costFullTomorrow == 0
						&& courseDetailInfo.costHalfTomorrow == 0) {
					// Neither today nor tomorrow has a price, so a no-price message is shown.
					tv_youhui.setText("暂无价格");
					tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv_youhui.setTextColor(getResources()
							.getColor(R.color.yellow));
					tv_youhui_nine.setVisibility(View.GONE);
				} else if (courseDetailInfo.costFullTomorrow != 0
						&& courseDetailInfo.costHalfTomorrow != 0) {
					// The shown price is cost minus discount. For example, costHalfTomorrow 300
					// with discountHalf 20 gives "￥280/9洞" in the nine-hole label, while the
					// 18-hole price goes to tv_youhui.
					String one_nine = "￥"
							+ (courseDetailInfo.costHalfTomorrow - courseDetailInfo.discountHalf);
					String two_nine = "/9洞 ";
					tv_youhui_nine.setText(Utils.fromTextSmallCourseList(
							one_nine, two_nine, CourseDetailActivity.this, 1));
					String one_ei = "￥"
							+ (courseDetailInfo.costFullTomorrow - courseDetailInfo.discountFull);
					String two_ei = "/18洞 ";
					tv_youhui.setText(Utils.fromTextSmallCourseList(one_ei,
							two_ei, CourseDetailActivity.this, 1));
				} else if (courseDetailInfo.costHalfTomorrow != 0) {
					String one = "￥"
							+ (courseDetailInfo.costHalfTomorrow - courseDetailInfo.discountHalf);
					String two = "/9洞 ";
					tv_youhui.setText(Utils.fromTextSmallCourseList(one, two,
							CourseDetailActivity.this, 1));
					tv_youhui_nine.setVisibility(View.GONE);
				} else if (courseDetailInfo.costFullTomorrow != 0) {
					String one = "￥"
							+ (courseDetailInfo.costFullTomorrow - courseDetailInfo.discountFull);
					String two = "/18洞 ";
					tv_youhui.setText(Utils.fromTextSmallCourseList(one, two,
							CourseDetailActivity.this, 1));
					tv_youhui_nine.setVisibility(View.GONE);
				}
			} else if (courseDetailInfo.costFull != 0
					&& courseDetailInfo.costHalf != 0) {
				String one_nine = "￥"
						+ (courseDetailInfo.costHalf - courseDetailInfo.discountHalf);
				String two_nine = "/9洞 ";
				tv_youhui_nine.setText(Utils.fromTextSmallCourseList(one_nine,
						two_nine, CourseDetailActivity.this, 1));
				String one_ei = "￥"
						+ (courseDetailInfo.costFull - courseDetailInfo.discountFull);
				String two_ei = "/18洞";
				tv_youhui.setText(Utils.fromTextSmallCourseList(one_ei, two_ei,
						CourseDetailActivity.this, 1));
			} else if (courseDetailInfo.costHalf != 0) {
				String one = "￥"
						+ (courseDetailInfo.costHalf - courseDetailInfo.discountHalf);
				String two = "/9洞 ";
				tv_youhui.setText(Utils.fromTextSmallCourseList(one, two,
						CourseDetailActivity.this, 1));
				tv_youhui_nine.setVisibility(View.GONE);
			} else if (courseDetailInfo.costFull != 0) {
				String one = "￥"
						+ (courseDetailInfo.costFull - courseDetailInfo.discountFull);
				String two = "/18洞 ";
				tv_youhui.setText(Utils.fromTextSmallCourseList(one, two,
						CourseDetailActivity.this, 1));
				tv_youhui_nine.setVisibility(View.GONE);
			}
		} else {
			// Non-partner courses show a real-time pricing text and no hole prices.
			tv_hezuo.setText("非合作球场");
			tv_youhui.setText("实时计价");
			tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tv_youhui.setTextColor(getResources().getColor(R.color.yellow));
		}
		phoneNum = courseDetailInfo.phoneNumber;// 电话
		// Each detail field falls back to the no-data text when the server value is empty or null.
		if (!TextUtils.isEmpty(courseDetailInfo.courseType)) {
			tv_couser_type.setText(courseDetailInfo.courseType);
		} else {
			tv_couser_type.setText("暂无");
		}
		if (!TextUtils.isEmpty(courseDetailInfo.createDate0)) {
			tv_couser_timecreate.setText(courseDetailInfo.createDate0);
		} else {
			tv_couser_timecreate.setText("暂无");
		}
		if (!TextUtils.isEmpty(courseDetailInfo.courseArea)) {
			tv_couser_size.setText(courseDetailInfo.courseArea);
		} else {
			tv_couser_size.setText("暂无");
		}

		if (!TextUtils.isEmpty(courseDetailInfo.fairwayLen)) {
			tv_couser_long.setText(courseDetailInfo.fairwayLen);
		} else {
			tv_couser_long.setText("暂无");
		}
		if (!TextUtils.isEmpty(courseDetailInfo.fairwayGrass)) {
			tv_couser_grass.setText(courseDetailInfo.fairwayGrass);
		} else {
			tv_couser_grass.setText("暂无");
		}
		if (!TextUtils.isEmpty(courseDetailInfo.greenGrass)) {
			tv_couser_guoling.setText(courseDetailInfo.greenGrass);
		} else {
			tv_couser_guoling.setText("暂无");
		}
		if (!TextUtils.isEmpty(courseDetailInfo.about)) {
			tv_couser_description.setText("" + courseDetailInfo.about);
			// A description longer than three lines is cut to three and the read-more toggle is
			// shown; shorter text keeps tv_lookMore in its layout state.
			if (tv_couser_description.getLineCount() > 3) {
				tv_couser_description.setLines(3);
				tv_lookMore.setVisibility(View.VISIBLE);
			}
			Log.i("896541237",
					"tv_couser_description.line ="
							+ tv_couser_description.getLineCount());
		} else {
			tv_couser_description.setText("暂无");
		}
		tv_title.setText(CourseDetailActivity.this.getResources().getString(
				R.string.title_courseDetail));
		jingdu = courseDetailInfo.lat;
		weidu = courseDetailInfo.lng;

		courseName = courseDetailInfo.name;
		address = courseDetailInfo.address;
		tv_name.setText(courseName);
		// The map section appears when either coordinate is nonzero; (0, 0) hides the map and its
		// entry row. latlng must be assigned before addMarkersToMap, which reads it. The marker's
		// title is the address, not the name.
		if (courseDetailInfo.lat != 0 || courseDetailInfo.lng != 0) {
			mapView.setVisibility(View.VISIBLE);
			tv_backgroud.setVisibility(View.VISIBLE);
			ll_backgroud.setVisibility(View.VISIBLE);
			latlng = new LatLng(courseDetailInfo.lat, courseDetailInfo.lng);
			addMarkersToMap(courseDetailInfo.address);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		} else {
			mapView.setVisibility(View.GONE);
			tv_backgroud.setVisibility(View.GONE);
			ll_backgroud.setVisibility(View.GONE);
		}
		// The address and phone labels become visible only when they have text; otherwise they
		// keep their layout visibility.
		if (!TextUtils.isEmpty(address)) {
			tv_courseAdress.setText(address);
			tv_courseAdress.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(phoneNum)){
			tv_coursePhone.setText(phoneNum);
			tv_coursePhone.setVisibility(View.VISIBLE);
		}
	}

	private void setTuBiaoVisible(String allshebei) {
		// Each code maps to one facility label. 1005 and unknown codes are ignored. A token that
		// is not a plain integer, such as " 1002" with a leading space, makes Integer.valueOf
		// throw NumberFormatException.
		switch (Integer.valueOf(allshebei)) {
		case 1001:// 球童
			tv_qiutong.setVisibility(View.VISIBLE);
			break;
		case 1002:
			tv_qiuche.setVisibility(View.VISIBLE);
			break;
		case 1003:
			tv_zhuanmai.setVisibility(View.VISIBLE);
			break;
		case 1004:
			tv_lianxi.setVisibility(View.VISIBLE);
			break;
		case 1006:
			tv_wifi.setVisibility(View.VISIBLE);
			break;
		case 1007:
			tv_qengyigui.setVisibility(View.VISIBLE);
			break;
		case 1008:
			tv_jiudian.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Built in onCreate before initView passes it to the page adapter.
	 */
	DisplayImageOptions options;

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		tv_youhui_nine = (TextView) findViewById(R.id.tv_youhui_nine);// 九洞优惠
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		tv_qengyigui = (TextView) findViewById(R.id.tv_qengyigui);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_couser_type = (TextView) findViewById(R.id.tv_couser_type);
		tv_couser_timecreate = (TextView) findViewById(R.id.tv_couser_timecreate);
		tv_couser_size = (TextView) findViewById(R.id.tv_couser_size);
		tv_couser_long = (TextView) findViewById(R.id.tv_couser_long);
		tv_couser_grass = (TextView) findViewById(R.id.tv_couser_grass);
		tv_couser_guoling = (TextView) findViewById(R.id.tv_couser_guoling);
		tv_couser_description = (TextView) findViewById(R.id.tv_couser_description);
		iv_tele = (TextView) findViewById(R.id.iv_tele);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_fanMoney = (TextView) findViewById(R.id.tv_fanMoney);// 返现金额
		tv_lookMore = (TextView) findViewById(R.id.tv_lookMore);// 阅读更多
		tv_hezuo = (TextView) findViewById(R.id.tv_hezuo);// 合作球场，非合作球场
		tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
		tv_zhuanmai = (TextView) findViewById(R.id.tv_zhuanmai);
		tv_qiuche = (TextView) findViewById(R.id.tv_qiuche);
		tv_jiudian = (TextView) findViewById(R.id.tv_jiudian);
		tv_qiutong = (TextView) findViewById(R.id.tv_qiutong);
		bt_booking = (Button) findViewById(R.id.bt_booking);
		iv_colleteState = (ImageView) findViewById(R.id.iv_colleteState);// 收藏状态
		// The share button reuses the iv_phone view, so onClick's iv_phone case is the share
		// action.
		iv_share = (ImageView) findViewById(R.id.iv_phone);// 分享,与iv_phone都是同一个图标
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setBackgroundResource(R.drawable.ic_share);
		iv_colleteState.setVisibility(View.VISIBLE);
		tv_backgroud = (TextView) findViewById(R.id.tv_backgroud);
		tv_backgroud.setOnClickListener(this);
		ll_backgroud = (LinearLayout) findViewById(R.id.ll_backgroud);
		tv_courseAdress = (TextView) findViewById(R.id.tv_courseAdress);
		tv_coursePhone = (TextView) findViewById(R.id.tv_coursePhone);
		tv_lookMore.setOnClickListener(this);
		tv_lianxi.setOnClickListener(this);
		tv_zhuanmai.setOnClickListener(this);
		tv_qiuche.setOnClickListener(this);
		tv_jiudian.setOnClickListener(this);
		tv_qiutong.setOnClickListener(this);
		bt_booking.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_colleteState.setOnClickListener(this);// 收藏
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_payWay = (TextView) findViewById(R.id.tv_payWay);// 全款到场或者预付款
		viewPager = (ViewPager) findViewById(R.id.homepage_viewPage);

		/**
		 * 获取屏幕的宽和高
		 */
		DisplayMetrics dm = new DisplayMetrics();
		// The pager height is 1/2.5 of the screen height; for example, a 1920 px screen gives a
		// 768 px pager.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (heightPixels / 2.5));
		viewPager.setLayoutParams(params);

		// The adapter starts with the empty urlList and is given the downloaded list later through
		// setViewList.
		viewPageadapter = new CourseDetailPageAdapter(this, urlList,
				imageLoader, options);
		viewPager.setAdapter(viewPageadapter);

		iv_tele.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_booking:// 立即预定
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdelijiyuding");
			// Opened from the tee-time list, this activity just returns there instead of stacking
			// another list.
			if (isTeeTimeListActivityCome) {
				finish();
			} else {
				Intent intent = new Intent(CourseDetailActivity.this,
						TeeTimeListActivityNew.class);
				// The list is opened with the current city id, this course id and the date from
				// the intent.
				intent.putExtra("rid", LocationUtils.getCityId());
				intent.putExtra("cid", id);
				intent.putExtra("date", data);
				startActivity(intent);
			}

			break;
		case R.id.tv_lookMore://展示更多
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdexianshijianjie");
			// Expanding sets the line count the TextView currently reports; collapsing restores
			// three lines. Each press flips readMore between 1 and 2.
			int lineCount = tv_couser_description.getLineCount();
			if (readMore == 1) {
				readMore = 2;
				tv_couser_description.setLines(lineCount);// 全部显示
				tv_lookMore.setText("收起阅读");
			}else if (readMore == 2) {
				readMore = 1;
				tv_couser_description.setLines(3);// 显示三行
				tv_lookMore.setText("阅读更多");
			}
			break;
		case R.id.iv_tele:// 打电话
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdebodadianhua");
			// ACTION_CALL dials directly, which needs the CALL_PHONE permission. An empty number
			// shows a toast instead.
			if (!TextUtils.isEmpty(phoneNum)) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phoneNum));
				startActivity(phoneIntent);
			} else {
				CustomToast.showToast(CourseDetailActivity.this, "该球场没有电话",
						2000);
			}
			break;
		case R.id.tv_backgroud://查看地图
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdedaohang");
			// Both coordinates 0 is treated as no location, which matches the test in setviews.
			if (weidu != 0 || jingdu != 0) {
				Intent in = new Intent(CourseDetailActivity.this,
						GaoDeMapActivity.class);
				in.putExtra("jingdu", jingdu);
				in.putExtra("weidu", weidu);
				in.putExtra("phoneNum", phoneNum);
				in.putExtra("courseName", courseName);
				in.putExtra("address", address);
				startActivity(in);
			} else {
				CustomToast.showToast(CourseDetailActivity.this, "该球场没有地图信息",
						1000);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_colleteState:// 收藏与取消收藏
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdeshoucang");
			collectionUtils.coleOrDeleCourse();
			break;
		case R.id.iv_phone:// 分享
			MobclickAgent.onEvent(this, "dianjiqiuchangxiangqingzhongdefenxiang");
			String title = "分享示例应用的一个球场给你";
			String content = "这个球场" + courseName + "简直赞到没朋友！@示例应用";
			// The share link is the web base plus "cid=" and the course id. The first gallery
			// image is attached when there is one; otherwise the share has no image.
			String contentUrl = NetWork.elridorWeb11 + "cid=" + id;
			if (urlList != null && urlList.size() > 0) {
				UMImage urlImage = new UMImage(CourseDetailActivity.this,
						urlList.get(0));
				new MyShareUtils(this).showShare(title, content, contentUrl, urlImage, "");
			}else {
				new MyShareUtils(this).showShare(title, content, contentUrl, null, "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is zero-based, so the second page of five shows "2/5".
		currentViewID = arg0;
		String one = "" + (currentViewID + 1);
		String two = "/" + intTwo;
		tv_num.setText(Utils.fromText(one, two, this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialog the request callback has not yet closed is dismissed here so it does not
		// outlive the activity.
		mapView.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Resets the shared Utils.yesOrNo value and frees the loader's memory cache of gallery
		// bitmaps.
		Utils.yesOrNo = "";
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the course marker starts the bounce. Returning false lets the map also run its
		// default marker-click handling.
		if (marker.equals(marker2)) {
			if (aMap != null) {
				jumpPoint(marker);
			}
		}
		return false;
	}

	/**
	 * Null until setviews sees nonzero coordinates; addMarkersToMap, onMapLoaded and jumpPoint all
	 * read it.
	 */
	private LatLng latlng;

	/**
	 * Builds bounds around the single course point with 10 px padding. Nothing is done when
	 * latlng is not set by the time the map finishes loading.
	 */
	@Override
	public void onMapLoaded() {
		if (latlng == null) {
			return;
		}
		LatLngBounds bounds = new LatLngBounds.Builder().include(latlng)
				.build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The title shown is the one set in addMarkersToMap, which is the course address.
		CustomToast.showToast(this, "你点击了infoWindow窗口" + marker.getTitle(),
				2000);
	}

	/**
	 * 动画的效果
	 * 
	 * @param marker
	 */
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		// The start point is 100 px above the marker on screen, converted back to map coordinates,
		// so the marker drops from there.
		Point startPoint = proj.toScreenLocation(latlng);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// BounceInterpolator maps elapsed/1500 ms to t. The position is t × target + (1 −
				// t) × start, so t = 0 is the raised point, t = 1 is the course point and t = 0.5
				// is midway.
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * latlng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * latlng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				aMap.invalidate();
				// The runnable reposts every 16 ms until the interpolated value reaches 1, which
				// happens once the 1500 ms have passed.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

}
