/*
 * Shows a booking's detail screen. It fetches catering data for the course id in the launching
 * intent, fills three restaurant rows with names, star values and a reminder note, and shows the
 * straight-line distance from the device to each restaurant. AMap location updates and the network
 * task run in parallel, and the counter getAll joins them so distances are first filled when both
 * the data and a first fix are in, whichever comes last. A 12-second handler callback stops
 * location if no fix has arrived, and onDestroy stops it and dismisses any open progress dialog.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.elridor.app.BaseActivity;
import com.elridor.app.CustomShareBoard;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryClubCateringTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.Utils;
import com.elridor.util.Utils.CourseOrderInfo;
import com.elridor.view.SwitchButton;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.utils.Log;

public class OrderDetailActivity extends BaseActivity implements OnClickListener, AMapLocationListener, Runnable {
    private TextView tv_title, iv_right;
    private ImageView iv_back;
    private TextView tv_courseName;
    private TextView tv_playTime;
    private TextView tv_tips1, tv_tips2, tv_tips3;
    private TextView tv_chuxingtips1, tv_chuxingtips2, tv_chuxingtips3;
    private TextView tv_sb_tips;
    private TextView tv_restaurant1, tv_restaurant2, tv_restaurant3;
    private TextView tv_restaurant1_juli, tv_restaurant1_gohere;
    private TextView tv_restaurant2_juli, tv_restaurant2_gohere;
    private TextView tv_restaurant3_juli, tv_restaurant3_gohere;
    private SwitchButton sv_chebox;
    private ProgressDialog pDialog;
    private LocationManagerProxy aMapLocManager = null;// 定位类对象
    /**
     * Stays null until the first fix; that null test marks the first fix in onLocationChanged and
     * tells run whether the timeout passed without one.
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    private Handler handler = new Handler();
    /**
     * Goes from 0 to 2 once a successful data load and the first location fix have each added 1,
     * since distances need both orderInfo and geoLat/geoLng.
     */
    private int getAll = 0;
    private Double geoLat, geoLng;

    private UMSocialService mController = UMServiceFactory
	    .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_orderdetail);
	initView();
	// 获取LocationManagerProxy实例
	aMapLocManager = LocationManagerProxy.getInstance(this);
	// 每间隔一定的时间和距离回调一次定位结果
	aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);

	// 在12秒后执行定位超时逻辑
	handler.postDelayed(this, 12 * 1000);

	// Started after location is requested, so the fix and the data may arrive in either order.
	loadData(getIntent().getStringExtra("courseId"));
    }

    private void loadData(String courseId) {
	pDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.loding_title));
	NetWork.NetWorkQueryClubCateringTask task = new NetWorkQueryClubCateringTask();
	task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
	    @Override
	    public void onFinished(NetWorkTask task) {
		if (pDialog != null) {
		    pDialog.dismiss();
		    pDialog = null;
		}

		if (task.mCode == 1) {
		    if (task.orderInfos != null) {
			orderInfo = task.orderInfos;
			getAll++;
			// If the first fix already came (getAll 1 to 2), distances are filled here; otherwise
			// onLocationChanged fills them later.
			if (getAll == 2) {
			    setJuLi(orderInfo);
			}
			setView(task.orderInfos);
		    }

		} else if (task.mCode == 0) {
		    CustomToast.showToast(OrderDetailActivity.this, task.error, 1000);
		} else if (task.mCode == -2) {
		    CustomToast.showToast(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(
			    R.string.failConetService), 1000);
		}
	    }
	});
	task.cid = courseId;
	task.execute();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    /**
     * Null until a successful load; setJuLi reads this field, not its parameter.
     */
    CourseOrderInfo orderInfo;

    /**
     * The _juli views receive the star values here, while setJuLi writes the distances into the
     * _gohere views.
     */
    private void setView(CourseOrderInfo orderInfos) {
	tv_restaurant1.setText(orderInfos.name1);
	tv_restaurant2.setText(orderInfos.name2);
	tv_restaurant3.setText(orderInfos.name3);
	tv_chuxingtips1.setText(orderInfos.remindnote);
	setStart(orderInfos.star1, tv_restaurant1_juli);
	setStart(orderInfos.star2, tv_restaurant2_juli);
	setStart(orderInfos.star3, tv_restaurant3_juli);
    }

    /**
     * Only the strings "1" to "5" change the text; any other value leaves the view as it was, and
     * startNum must be non-null since equals is called on it.
     */
    private void setStart(String startNum, TextView textView) {
	if (startNum.equals("1")) {
	    textView.setText("1");
	} else if (startNum.equals("2")) {
	    textView.setText("2");

	} else if (startNum.equals("3")) {
	    textView.setText("3");

	} else if (startNum.equals("4")) {
	    textView.setText("4");

	} else if (startNum.equals("5")) {
	    textView.setText("5");

	}

    }

    private void initView() {

	tv_courseName = (TextView) findViewById(R.id.tv_courseName);
	tv_playTime = (TextView) findViewById(R.id.tv_playTime);
	tv_tips1 = (TextView) findViewById(R.id.tv_tips1);
	tv_tips2 = (TextView) findViewById(R.id.tv_tips2);
	tv_tips3 = (TextView) findViewById(R.id.tv_tips3);
	tv_chuxingtips1 = (TextView) findViewById(R.id.tv_chuxingtips1);
	tv_chuxingtips2 = (TextView) findViewById(R.id.tv_chuxingtips2);
	tv_chuxingtips3 = (TextView) findViewById(R.id.tv_chuxingtips3);
	tv_sb_tips = (TextView) findViewById(R.id.tv_sb_tips);
	tv_restaurant1 = (TextView) findViewById(R.id.tv_restaurant1);
	tv_restaurant2 = (TextView) findViewById(R.id.tv_restaurant2);
	tv_restaurant3 = (TextView) findViewById(R.id.tv_restaurant3);
	tv_restaurant1_juli = (TextView) findViewById(R.id.tv_restaurant1_juli);
	tv_restaurant1_gohere = (TextView) findViewById(R.id.tv_restaurant1_gohere);
	tv_restaurant2_juli = (TextView) findViewById(R.id.tv_restaurant2_juli);
	tv_restaurant2_gohere = (TextView) findViewById(R.id.tv_restaurant2_gohere);
	tv_restaurant3_juli = (TextView) findViewById(R.id.tv_restaurant3_juli);
	tv_restaurant3_gohere = (TextView) findViewById(R.id.tv_restaurant3_gohere);
	iv_back = (ImageView) findViewById(R.id.iv_back);
	tv_title = (TextView) findViewById(R.id.tv_title);
	iv_right = (TextView) findViewById(R.id.iv_right);
	tv_title.setText("订单详情");
	iv_back.setOnClickListener(this);
	iv_right.setOnClickListener(this);
	sv_chebox = (SwitchButton) findViewById(R.id.sv_chebox);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Dismissing here keeps the dialog from outliving the activity's window if it is destroyed
	// mid-load.
	if (pDialog != null) {
	    pDialog.dismiss();
	    pDialog = null;
	}
	stopLocation();

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// Opens the share board along the bottom of the window, carrying the fixed message, the site
	// link from NetWork and the share service.
	case R.id.iv_right:
	    String title = "";
	    String content = "我刚刚用 @示例平台 预订了一家球场，欢迎随时约“占”我！";
	    String contentUrl = NetWork.elridorWeb;
	    CustomShareBoard shareBoard = new CustomShareBoard(this, title, content, contentUrl, null, mController);
	    shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	    break;
	case R.id.iv_back:
	    finish();
	    break;

	default:
	    break;
	}

    }

    /**
     * Required by the listener interface; fixes are handled only by the AMapLocation overload
     * below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
	if (location != null) {
	    boolean firstFix = aMapLocation == null;
	    aMapLocation = location;
	    geoLat = location.getLatitude();
	    geoLng = location.getLongitude();

	    Bundle locBundle = location.getExtras();
	    if (locBundle != null) {
		String cityCode = locBundle.getString("citycode");
		String desc = locBundle.getString("desc");
	    }
	    if (firstFix) {
		getAll++;
	    }
	    // Only the first fix is counted, so distances are computed once, when both the data and a
	    // fix are in, from the latest fix.
	    if (getAll == 2) {
		// Because getAll stays at 2 once both events have happened, each later fix also reaches
		// this call and refreshes all three distances from the new position.
		setJuLi(orderInfo);
	    }
	}
    }

    /**
     * A restaurant whose longitude or latitude is 0 gets "距离未知"; otherwise its text is the
     * distance in metres from the current fix.
     */
    private void setJuLi(CourseOrderInfo orderInfo2) {
	if (orderInfo != null) {
	    if (orderInfo.longitude1 != 0 && orderInfo.latitude1 != 0) {
		tv_restaurant1_gohere.setText(""
			+ calculateJWD(geoLng, geoLat, orderInfo.longitude1, orderInfo.latitude1));
	    } else {
		tv_restaurant1_gohere.setText("距离未知");
	    }
	    if (orderInfo.longitude2 != 0 && orderInfo.latitude2 != 0) {
		tv_restaurant2_gohere.setText(""
			+ calculateJWD(geoLng, geoLat, orderInfo.longitude2, orderInfo.latitude2));
	    } else {
		tv_restaurant2_gohere.setText("距离未知");
	    }
	    if (orderInfo.longitude3 != 0 && orderInfo.latitude3 != 0) {
		tv_restaurant3_gohere.setText(""
			+ calculateJWD(geoLng, geoLat, orderInfo.longitude3, orderInfo.latitude3));
	    } else {
		tv_restaurant3_gohere.setText("距离未知");
	    }

	}

    }

    @Override
    public void run() {
	// Runs 12 seconds after onCreate; with no fix by then, updates stop for good, getAll never
	// reaches 2 and no distances are shown, whereas after a fix updates continue until onDestroy.
	if (aMapLocation == null) {
	    stopLocation();// 销毁掉定位
	}
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
	if (aMapLocManager != null) {
	    aMapLocManager.removeUpdates(this);
	    aMapLocManager.destory();
	}
	// Nulling the proxy makes a second call a no-op, such as onDestroy after the timeout already
	// stopped location.
	aMapLocManager = null;
    }

    /**
     * Given in metres, so calculateJWD returns metres.
     */
    double EARTH_RADIUS = 6378137.0;

    /**
     * 计算经纬度之间距离
     */
    public double calculateJWD(double lng_a, double lat_a, double lng_b, double lat_b) {
	double radLat1 = (lat_a * Math.PI / 180.0);
	double radLat2 = (lat_b * Math.PI / 180.0);
	double a = radLat1 - radLat2;
	double b = (lng_a - lng_b) * Math.PI / 180.0;
	// Haversine central angle in radians; for two points 0.01 degrees of latitude apart on one
	// meridian, a is about 0.0001745 and s equals a, which times EARTH_RADIUS gives about 1113 m.
	double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
		* Math.pow(Math.sin(b / 2), 2)));
	s = s * EARTH_RADIUS;
	s = Math.round(s * 10000) / 10000;
	Log.i("798765454", "s  =" + s);
	return s;
    }

}
