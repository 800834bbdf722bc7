/*
 * Shows nearby courses as markers on an AMap 2D map around the user's position, and reloads them
 * for whatever area the user drags the map to. A network task fetches courses for a centre point
 * and radius. Its success callback replaces courseList, clears the map and rebuilds the markers
 * through initData, and each course marker carries the course id as its title. The info-window
 * adapter uses that id to look up name, address and distance, and its button opens
 * TeeTimeListActivityNew for that course. Camera-finish events keep lat, lng and showRadius in
 * step with the visible map, and a touch listener installed there starts the next fetch.
 */
package com.elridor.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.CourseInfo;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork.NetWorkNearMapTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.CourseMapInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseNearMapActivity extends BaseActivity implements OnMarkerClickListener,
		OnInfoWindowClickListener, OnMapLoadedListener, OnClickListener, InfoWindowAdapter,
		OnMapClickListener,OnCameraChangeListener {
	private MapView mapView;
	private AMap aMap;
	private MarkerOptions markerOption;
	private ImageView iv_back;
	private ArrayList<CourseMapInfo> courseMapInfoList;
	private TextView tv_title;
	private Marker currentMarker;
	private List<CourseInfo> courseList;
	/**
	 * The user's position; a latitude and longitude that are both 0 are treated throughout as "no
	 * known location".
	 */
	private double myLng, myLat;
	private String myAddress;
	/**
	 * Half of the screen diagonal in pixels, used to turn the map scale into a search radius that
	 * reaches from the centre to a corner.
	 */
	private double diagona;
	private UiSettings mUiSettings;
	/**
	 * lat and lng are the centre for the next fetch; while both are 0, loadFirstTime falls back to
	 * the user's position.
	 */
	private double EARTH_RADIUS = 6378137.0,lat=0.0,lng=0.0;
	private ArrayList<BitmapDescriptor> giflist;
	private double startLat,startLng; 
	/**
	 * The initial 20000 is what the first request sends, because loadFirstTime runs in onCreate
	 * before init derives the radius from the map scale.
	 */
	private int mLastY, mFirstY,showRadius=20000;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		// A copy, since onDestroy clears courseList while a recreation still holds this bundle.
		outState.putSerializable("courseList", new ArrayList<CourseInfo>(courseList));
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
	/**
	 * Missing coordinates come back as 0.0, which later code reads as an unknown location.
	 */
	private void getSavedInstanse(Bundle savedInstanceState) {
		courseList = (List<CourseInfo>) savedInstanceState
				.getSerializable("courseList");
		myLat = savedInstanceState.getDouble("myLat",0.0);
		myLng = savedInstanceState.getDouble("myLng",0.0);
		myAddress =  savedInstanceState.getString("myAddress");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		if (savedInstanceState != null) {
			getSavedInstanse(savedInstanceState);
		} else {
			getIntent();
			courseList = new ArrayList<CourseInfo>();
			myLat =Utils.MyLocation.getLatitude();
			myLng = Utils.MyLocation.getLongitude();
			myAddress = Utils.MyLocation.getAddress();
			// Runs before setContentView and init, so this request carries the default showRadius;
			// the markers are drawn later in the task's callback.
			loadFirstTime();
		}
		setContentView(R.layout.activity_coursemap);
		mapView = (MapView) findViewById(R.id.map);
		int width = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
		int height = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
		// For a 1080x1920 screen: sqrt(1166400 + 3686400) ≈ 2202.9, halved to about 1101.4 pixels.
		diagona = Math.sqrt(width * width + height * height) / 2;
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseNearMapActivity.this.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.courseLocation));

		// The MapView must get its lifecycle call with the bundle before init asks it for the map.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		// On recreation the restored list is drawn at once with no fetch; on a fresh start
		// initData runs only from the network callback.
		if (savedInstanceState != null) {
			initData();
		}
	}

	private void initData() {
		courseMapInfoList = new ArrayList<CourseMapInfo>();
		if (!courseList.isEmpty()) {
			for (int i = 0; i < courseList.size(); i++) {
				// Courses whose latitude and longitude are both 0 get no marker.
				if (courseList.get(i).mLat==0&&courseList.get(i).mLng==0) {
					
				} else {
					CourseInfo courseInfos = courseList.get(i);
					CourseMapInfo info = new CourseMapInfo();
					info.mLng = courseInfos.mLng;
					info.mLat = courseInfos.mLat;
					info.name = courseInfos.mName;
					info.adress = courseInfos.mAdress;
					info.courseId = courseInfos.mId;
					courseMapInfoList.add(info);
				}
			}
		}else {CustomToast.showToast(UIUtils.getString(R.string.noCourse));}
		addMarkersToMap();
		if (myLat!=0||myLng!=0) {
			// The three default marker hues are cycled with period 10 to animate the user marker,
			// which is anchored at its centre.
			giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.defaultMarker(240));
			giflist.add(BitmapDescriptorFactory.defaultMarker(0));
			giflist.add(BitmapDescriptorFactory.defaultMarker(60));
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(myLat, myLng))
					.title(fromlocationString(UIUtils.getString(R.string.youLocation)+":"+myAddress)).icons(giflist)
					.draggable(true).period(10));
		}else {
			CustomToast.showToast(UIUtils.getString(R.string.noLocation));
		}
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		/**
		 * 设置显示范围
		 */
		float scale = aMap.getScalePerPixel();
		// Ground distance per pixel times the half-diagonal in pixels; at 10 per pixel and 1101.4
		// pixels this gives 11014.
		showRadius = (int)(diagona*scale);
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setScaleControlsEnabled(true);
	}

	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (courseMapInfoList !=null&&!courseMapInfoList.isEmpty()) {
			courseMapInfoList.clear();
		}
		if (courseList!=null&&!courseList.isEmpty()) {
			courseList.clear();
		}
		if (giflist!=null&&!giflist.isEmpty()) {
			giflist.clear();
		}
	}

	private void addMarkersToMap() {
		for (int i = 0; i < courseMapInfoList.size(); i++) {
			// The title holds the course id, which render uses to find the course's details.
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(
							new LatLng(courseMapInfoList.get(i).mLat,
									courseMapInfoList.get(i).mLng))
					.title(courseMapInfoList.get(i).courseId)
					.draggable(false));
		}
	}

	public void drawMarkers() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembered so that a tap on empty map can hide its window; returning false leaves the
		// map's default marker-click handling in place.
		currentMarker = marker;
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Only the most recently clicked marker's window is closed.
		if (currentMarker != null && currentMarker.isInfoWindowShown()) {
			currentMarker.hideInfoWindow();

		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMapLoaded() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (courseMapInfoList != null && !courseMapInfoList.isEmpty()) {
			for (int i = 0; i < courseMapInfoList.size(); i++) {
				builder.include(new LatLng(courseMapInfoList.get(i).mLat,
						courseMapInfoList.get(i).mLng));
			}
			LatLngBounds bounds = builder.build();
			// Fits all courses with a 10-pixel padding; without courses the camera recentres on
			// the user at zoom 11 when the location is known.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		} else if (myLat != 0 || myLng != 0) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					myLat, myLng)));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow=null;
		
		// The user's marker gets no custom view (null); course markers get the inflated
		// info-window layout filled by render.
		if (marker.getTitle().contains(UIUtils.getString(R.string.youLocation))) {
			
		} else {
			infoWindow = getLayoutInflater().inflate(
					R.layout.coursemap_info_window, null);
			render(marker, infoWindow);

		}
		return infoWindow;
	}

	// 计算经纬度距离
	public double calculateJWD(double lng_a, double lat_a, double lng_b,
			double lat_b) {
		// Haversine distance on a sphere of EARTH_RADIUS metres, with longitude passed before
		// latitude. Two points 1° of latitude apart on one meridian give a central angle of about
		// 0.0174533 rad, so about 111319.49 m.
		double radLat1 = (Math.PI * lat_a / 180);
		double radLat2 = (Math.PI * lat_b / 180);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round yields a long, so dividing by the integer 10000 truncates to whole metres:
		// 111319.49 becomes 111319.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * 自定义infoWiondow图标 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		TextView tv_courseName = (TextView) view
				.findViewById(R.id.tv_courseName);
		TextView tv_courseAdress = (TextView) view
				.findViewById(R.id.tv_courseAdress);
		TextView tv_juli = (TextView) view.findViewById(R.id.tv_juli);
		TextView tv_yuding = (TextView) view.findViewById(R.id.tv_yuding);
		int j=-1;
		String courseId = marker.getTitle();
		for (int i = 0; i < courseMapInfoList.size(); i++) {
			// Course ids are matched case-insensitively against the marker title.
			if (courseId.equalsIgnoreCase(courseMapInfoList.get(i).courseId)){
				j=i;
				break;
			}
		}

		tv_courseName.setText(courseMapInfoList.get(j).name);
		tv_courseAdress.setText(courseMapInfoList.get(j).adress);
		if (myLng == 0 && myLat == 0) {
			tv_juli.setText(UIUtils.getString(R.string.noLocation));
		} else {
			double calculateJWD = calculateJWD(myLng, myLat,
					courseMapInfoList.get(j).mLng, courseMapInfoList.get(j).mLat);
			DecimalFormat df = new DecimalFormat("0.00");
			Log.i("79465123", "calculateJWD  ="+calculateJWD);
			// Metres to kilometres with two decimals; 1500 m is shown as "1.50km".
			String qianmiString = df.format(calculateJWD / 1000);
			tv_juli.setText(UIUtils.getString(R.string.toYouLocation)
					+qianmiString+ "km");
		}
		
		// The id rides on the view's tag, and the click handler reads it back to pass as the "cid"
		// extra.
		tv_yuding.setTag(courseId);
		tv_yuding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CourseNearMapActivity.this,TeeTimeListActivityNew.class);
				String courseId=(String)v.getTag();
				intent.putExtra("cid",courseId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private String fromlocationString(String locationString) {
		String fromString = "";
		// The text is cut into 13-character pieces, each followed by a newline, plus the leftover
		// tail. With 30 characters that is two lines and a 4-character tail; with 26 the tail is
		// empty and the result ends in a newline; under 13 characters the text is returned
		// unchanged.
		String[] s = new String[locationString.length() / 13];

		int m = 0, n = 0;
		for (int i = 0; i < locationString.length() / 13; i++) {
			s[n] = locationString.substring(m * 13, (m + 1) * 13);
			m++;
			System.out.println("s[n] =" + s[n]);
			fromString += s[n] + "\n";
			n++;
		}
		String bRemain = locationString.substring(
				(locationString.length() / 13 * 13), locationString.length());
		fromString += bRemain;
		System.out.println("bRemain =" + bRemain);

		return fromString;
	}
	private void loadFirstTime() {
		// Until the camera has reported a centre, the search is made around the user.
		if (lat == 0 && lng == 0) {
			lat = myLat;
			lng = myLng;
		}
		NetWorkNearMapTask task = new NetWorkNearMapTask();
		task.lat = lat;
		task.lng = lng;
		
		task.radius = showRadius;
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				// Code 1 replaces the list and redraws everything, 0 shows the server's error
				// text, and -2 reports a connection failure; any other code is ignored.
				if (task.mCode == 1) {
					// Clears the old list before the reference is switched to the task's results
					// and the map is wiped, so markers and data are rebuilt together.
					courseList.clear();
					courseList = (List<CourseInfo>) task.datas;
					aMap.clear();
					initData();
				} else if (task.mCode == 0) {
					CustomToast.showToast(CourseNearMapActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(CourseNearMapActivity.this,
							getResources().getString(R.string.failConetService),
							1000);
				}
			}
		});
		task.execute();
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		LatLng target = position.target;
		if (startLat != target.latitude) { {
			startLat = target.latitude;
			startLng = target.longitude;
		}
		}
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		LatLng target = position.target;
		// The new centre and radius are stored so the next fetch matches what is on screen.
		lat = target.latitude;
		lng = target.longitude;

		/**
		 * 设置显示范围
		 */
		float scale = aMap.getScalePerPixel();
		showRadius = (int)(diagona*scale);
		mLastY=0;mFirstY=0;
		// A new listener replaces the previous one on every camera finish, so touches start
		// reloads only after the first camera change. A release counts as a drag only when its
		// vertical position differs from the press by more than 2 pixels: a press at y=100 and
		// release at y=104 reloads, while a purely horizontal drag does not.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				int actionMask = motionEvent.getAction();
				switch (actionMask & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mFirstY = (int) motionEvent.getY();
					 break;
				case MotionEvent.ACTION_UP:
					int mCurrentY = (int) motionEvent.getY();
					if (Math.abs(mCurrentY-mFirstY)>2) {
						// The camera target is read again at release, since it may have moved
						// since the last camera-finish event.
						LatLng current = aMap.getCameraPosition().target;
						lat = current.latitude;
						lng = current.longitude;
						showRadius = (int)(diagona*aMap.getScalePerPixel());
						loadFirstTime();
					}
					 break;
				default:
					break;
				}
			}
		});

	}

}
