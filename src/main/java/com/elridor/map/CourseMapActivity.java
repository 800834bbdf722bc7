/*
 * Shows courses as markers on an AMap map around the user's location. On a fresh start it reads
 * the city id from the Intent and requests up to 100 courses. When they arrive it builds the map:
 * one marker per course with coordinates, an animated marker for the user, and a camera fitted to
 * the courses. Tapping a course marker opens a custom info window with the course's name, address
 * and distance, and its book view opens the tee-time list for that course. On recreation the
 * course list and location come from the saved Bundle and the map is built straight away in
 * onCreate.
 */
package com.elridor.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.CourseInfo;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseMapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapClickListener {

	private ImageView iv_back;
	private AMap aMap;
	private MapView mapView;
	private TextView tv_title;
	/**
	 * Radius in meters, so calculateJWD returns meters.
	 */
	private double EARTH_RADIUS = 6378137.0;
	private List<CourseInfo> courseList;
	private List<CourseInfo> courseList1111;
	private String myAddress;
	private String cityIdCity;
	private String cityId;
	/**
	 * Holds only courses with usable coordinates. Marker titles carry each course's courseId, and
	 * render finds a course in this list by that id.
	 */
	private ArrayList<Utils.CourseMapInfo> courseMapInfoList;
	private MarkerOptions markerOption;
	private Marker marker2;
	private double myLng;
	private double myLat;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// *** 对应Activity生命周期中的onSaveInstanceState()，保存地图当前的状态 ***
		mapView.onSaveInstanceState(outState);
		// The list and location are saved so that recreation can rebuild the map without a new
		// network request.
		outState.putSerializable("courseList", (Serializable) courseList);
		outState.putDouble("myLat", myLat);
		outState.putDouble("myLng", myLng);
		outState.putString("myAddress", myAddress);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSavedInstanse(savedInstanceState);
		}
	}

	private void getSavedInstanse(Bundle savedInstanceState) {
		courseList = (List<CourseInfo>) savedInstanceState
				.getSerializable("courseList");
		myLat = savedInstanceState.getDouble("myLat", 0);
		myLng = savedInstanceState.getDouble("myLng", 0);
		myAddress = savedInstanceState.getString("myAddress");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (savedInstanceState != null) {
			getSavedInstanse(savedInstanceState);
		} else {
			Intent intent = getIntent();
			courseList = (List<CourseInfo>) intent
					.getSerializableExtra("courseList");
			myAddress = intent.getStringExtra("myAddress");
			myLat = intent.getDoubleExtra("myLat", 0.0);
			myLng = intent.getDoubleExtra("myLng", 0.0);
			// The course list is emptied until loadFirstTime's callback fills it. The position and
			// address actually used come from Utils.MyLocation, replacing the extras read just
			// above.
			courseList=new ArrayList<CourseInfo>();
			myLat=Utils.MyLocation.getLatitude();
			myLng=Utils.MyLocation.getLongitude();
			myAddress=Utils.MyLocation.getAddress();
			cityIdCity = intent.getStringExtra("cityIdCity");
			cityId = intent.getStringExtra("cityId");
			// init and initData are not called here; they run from the request callback once the
			// course list is known.
			loadFirstTime();
		}


		setContentView(R.layout.activity_coursemap);
		mapView = (MapView) findViewById(R.id.map);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.courseLocation));
		// MapView needs the Bundle to restore its own state, and this must run before init calls
		// getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// On recreation the restored list is drawn immediately, since no request was started.
		if (savedInstanceState != null) {
			init();
			initData();
		}
	}

	/**
	 * 处理组装了的  courseList数据    存取所有球场的经纬度  和其他详细信息
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		courseMapInfoList = new ArrayList<Utils.CourseMapInfo>();

		for (int i = 0; i < courseList.size(); i++) {
			// A course at exactly (0,0) is treated as having no position, so it gets no marker, no
			// place in the camera bounds and no info-window lookup.
			if(courseList.get(i).mLat==0&&courseList.get(i).mLng==0){
				
			}else{
				CourseInfo courseInfos = courseList.get(i);
				Utils.CourseMapInfo info = new Utils.CourseMapInfo();
				info.mLng = courseInfos.mLng;
				info.mLat = courseInfos.mLat;
				info.name = courseInfos.mName;
				info.adress = courseInfos.mAdress;
				info.courseId = courseInfos.mId;
				courseMapInfoList.add(info);
			}
		
		}
	
		addMarkersToMap();
		
		// A location of (0,0) means none is known, so only a toast is shown and no user marker is
		// added.
		if (myLat == 0 && myLng == 0) {
			CustomToast
					.showToast(UIUtils.getString(R.string.noLocation));
		} else {
			// The three hues 240, 0 and 60 are cycled by period(10), which makes the user marker
			// change colour.
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.defaultMarker(240));
			giflist.add(BitmapDescriptorFactory.defaultMarker(0));
			giflist.add(BitmapDescriptorFactory.defaultMarker(60));

			// The title begins with the youLocation text plus ":", and getInfoWindow checks for
			// that prefix to skip the custom window. fromlocationString wraps the address into
			// lines of 13 characters.
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position( new LatLng(myLat, myLng))
					.title(fromlocationString(UIUtils
							.getString(R.string.youLocation)
							+ ":"
							+ myAddress))
					.icons(giflist).draggable(true).period(10));
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps the listeners from being registered again if init is called twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 加载maker点击事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 加载amap界面类
		aMap.setOnMapClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {

		for (int i = 0; i < courseMapInfoList.size(); i++) {
			// The title stores the courseId rather than a display name; render uses it as the
			// lookup key.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(courseMapInfoList.get(i).mLat,courseMapInfoList.get(i).mLng))
					.title(courseMapInfoList.get(i).courseId).draggable(false));
		}

	}

	public void drawMarkers() {
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		// The marker is remembered so onMapClick can hide its window. Returning false keeps the
		// map's default handling, which shows the info window.
		currentMarker = marker;

		return false;
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
		
		// On a fresh start the map may finish loading before the courses arrive; in that case the
		// camera is left where it is.
		if (courseMapInfoList == null || courseMapInfoList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(int i=0;i<courseMapInfoList.size();i++)
		{
			builder.include(new LatLng(courseMapInfoList.get(i).mLat,courseMapInfoList.get(i).mLng));
		}
		LatLngBounds bounds = builder.build();
		// Fits every course inside the view with 10 pixels of padding.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}

	/**
	 * 自定义InfoWindow窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;

		// For the user's own marker null is returned, so the SDK falls back to its default window
		// showing the title. Course markers get the custom layout.
		if (!marker.getTitle().contains(
				UIUtils.getString(R.string.youLocation) + ":")) {
			view = getLayoutInflater().inflate(R.layout.coursemap_info_window,
					null);
			render(marker, view);
		}

		return view;
	}

	private Marker currentMarker;

	public double calculateJWD(double lng_a, double lat_a, double lng_b,
			double lat_b) {
		// Haversine formula: s is the central angle in radians between the two points. For two
		// points 0.01° of latitude apart, a ≈ 0.0001745, so s × 6378137 ≈ 1113.2 m.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round yields a long, so dividing by the int 10000 is integer division and gives
		// whole meters; for example, 1113.19 becomes 1113.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/*
	 * 自定义infoWindow窗口
	 */
	public void render(Marker marker, View view) {
		TextView tv_courseName = (TextView) view
				.findViewById(R.id.tv_courseName);
		TextView tv_courseAdress = (TextView) view
				.findViewById(R.id.tv_courseAdress);
		TextView tv_juli = (TextView) view.findViewById(R.id.tv_juli);
		TextView tv_yuding = (TextView) view.findViewById(R.id.tv_yuding);
		String courseId = marker.getTitle();
		// The lookup ignores case and stops at the first course whose id matches the marker title.
		int j = -1;
		for (int i = 0; i < courseMapInfoList.size(); i++) {
			if (courseId.equalsIgnoreCase(courseMapInfoList.get(i).courseId)) {
				j = i;
				break;
			}
		}
		tv_courseName.setText(courseMapInfoList.get(j).name);
		tv_courseAdress.setText(courseMapInfoList.get(j).adress);
		if (myLng == 0 && myLat == 0) {
			tv_juli.setText(UIUtils.getString(R.string.noLocation));
		} else {
			double calculateJWD = calculateJWD(myLng, myLat, courseMapInfoList.get(j).mLng, courseMapInfoList.get(j).mLat);
			DecimalFormat df = new DecimalFormat("0.00");
			Log.i("79465123", "calculateJWD  ="+calculateJWD);
			// Meters are converted to kilometres with two decimals; for example, 1113 becomes
			// "1.11".
			String qianmiString = df.format(calculateJWD / 1000);
			tv_juli.setText(UIUtils.getString(R.string.toYouLocation)
					+ qianmiString + "km");
		}
		// The tag carries the courseId, so the click handler reads it from the view it receives.
		tv_yuding.setTag(courseId);
		tv_yuding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseMapActivity.this,
						TeeTimeListActivityNew.class);
				String courseId = (String) v.getTag();
				intent.putExtra("cid", courseId);
				startActivity(intent);
			}
		});

	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Tapping empty map closes the info window of the last tapped marker, if it is still open.
		if (currentMarker != null) {
			if (currentMarker.isInfoWindowShown()) {
				currentMarker.hideInfoWindow();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * 描述: 将详细地址按每13个字符换行
	 */
	private String fromlocationString(String locationString) {
		String fromString = "";

		// The text is cut into full 13-character chunks, each followed by a newline, and the
		// remainder is appended. A 30-character string gives chunks 0–12 and 13–25, then a
		// 4-character tail. A 26-character string leaves an empty tail, so the result ends with a
		// newline.
		String[] s = new String[locationString.length() / 13];
		for (int i = 0, j = 0; i < locationString.length() / 13; i++, j++) {
			s[j] = locationString.substring(i * 13, (i + 1) * 13);
			System.out.println("s[j] =" + s[j]);
			fromString += s[j] + "\n";
		}
		String bRemain = locationString.substring(locationString.length() / 13
				* 13, locationString.length());
		fromString += bRemain;
		System.out.println("bRemain =" + bRemain);
		return fromString;
	}
	private void loadFirstTime() {
		// Asks for page 0 with up to 100 courses of type 2 in region cityId, sending the user's
		// position. The city name is left empty.
		NetWork.NetWorkRegionClubsTask task = new NetWork.NetWorkRegionClubsTask();
		task.city = "";
		task.rid = cityId;
		task.page = 0;
		task.count = 100;
		task.type = 2;
		task.lat = myLat;
		task.lng = myLng;
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Code 1 builds the map from the returned list, 0 shows the server's error text,
				// and -2 shows a connection-failure toast. Any other code does nothing.
				if (task.mCode == 1) {
					courseList = (List<CourseInfo>) task.datas;
						System.out.println("-------jinn----"
								+String.valueOf(courseList));
						init();
						initData();
					} else if (task.mCode == 0) {
						CustomToast.showToast(
								CourseMapActivity.this, task.error, 1000);
					} else if (task.mCode == -2) {
						CustomToast.showToast(
								CourseMapActivity.this,
								getResources().getString(
										R.string.failConetService), 1000);
					}
				}
			});

		task.execute();
	}


}
