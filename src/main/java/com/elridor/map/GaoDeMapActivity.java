/*
 * Shows one golf course on an AMap 2D map, finds the device's location once, and offers a button
 * that opens the AMap mobile web route page. Course fields come from the launching intent, or from
 * saved state after recreation, and are wrapped into a single CourseMapInfo in datas. When the
 * first location fix arrives, onLocationChanged stores its coordinates, stops the location client
 * and posts run() to the handler. run() then adds one marker per datas entry and moves the camera
 * to fit them. Each marker's title is its index in datas, which the info window adapter uses to
 * find the entry it draws.
 */
package com.elridor.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GaoDeMapActivity extends BaseActivity implements
		Runnable,AMapLocationListener {
	/** 高德地图 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private AMapLocation aMapLocation;
	private AMap mMap;

	private TextView tv_gothere;

	MapView mapView;
	private UILApplication application;
	String shareName;
	String shareAdress;
	String sharePhone;
	String shareLink;
	Marker argMarker;

	private String linkString = "www.golfsite.example";
	int REQUEST_PICK = 123;
	private Handler handler = new Handler();
	private String cityName = "";
	public String MAP_PIC_CACHE = Environment.getExternalStorageDirectory() + "/elridor_map/";
	/**
	 * myLocationLng and myLocationRag stay 0 until a fix arrives, and the route button treats 0 as
	 * no known location.
	 */
	private double jingdu, weidu,myLocationLng=0,myLocationRag=0;
	private String phoneNum, courseName, address;

	/**
	 * Marker titles are indexes into this list, so entries must not be reordered once markers are
	 * added.
	 */
	ArrayList<CourseMapInfo> datas = new ArrayList<GaoDeMapActivity.CourseMapInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored values take precedence over intent extras; both use the same keys as
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			jingdu = intent.getDoubleExtra("jingdu", 0);
			weidu = intent.getDoubleExtra("weidu", 0);
			phoneNum = intent.getStringExtra("phoneNum");
			courseName = intent.getStringExtra("courseName");
			address = intent.getStringExtra("address");
		}
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gaodemap);
		tv_gothere = (TextView) findViewById(R.id.tv_gothere);
		tv_gothere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address1;
				try {
					address1 = URLEncoder.encode(address, "UTF-8");
					String myLocation=URLEncoder.encode(UIUtils.getString(R.string.myLocation), "UTF-8");
					Intent intent=null;
					// Only when both coordinates are non-zero is a from point sent; otherwise from
					// is left empty.
					if ((myLocationLng!=0) && (myLocationRag!=0)) {
						// Points are written as longitude,latitude with a URL-encoded label in
						// parentheses, and the destination uses weidu then jingdu in that order.
						intent=new Intent("android.intent.action.VIEW",
								Uri.parse("http://mo.amap.com/?from="+myLocationLng+","+myLocationRag+"("+myLocation+")&to="+ weidu
										+ "," + jingdu + "(" + address1 + ")&type=0"));
					}else {
						intent=new Intent("android.intent.action.VIEW",
								Uri.parse("http://mo.amap.com/?from=&to="+ weidu
										+ "," + jingdu + "(" + address1 + ")&type=0"));
					}
					
					 startActivity(intent);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.courseLocation));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaoDeMapActivity.this.finish();
			}
		});
		CourseMapInfo info = new CourseMapInfo();
		info.name = courseName;
		info.telephone = phoneNum;
		info.address = address;
		info.link = linkString;
		// The marker's latitude takes jingdu and its longitude takes weidu, matching the order
		// used in the route URL.
		info.latitude = jingdu;
		info.longitude = weidu;
		datas.add(info);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs the activity's lifecycle calls forwarded to it, including the saved
		// state here and the later resume, pause, save and destroy calls.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		if (mMap == null) {
			mMap = mapView.getMap();

		}
		mMap.setMyLocationEnabled(true);
		mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Returning false leaves the map's default click handling in place, so tapping a
				// marker still shows its info window.
				return false;
			}
		});

		mMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// The marker title is the index string set in run(), for example "0" for the only
				// course.
				CourseMapInfo info = datas.get(Integer.parseInt(marker
						.getTitle()));
				View view = getLayoutInflater().inflate(R.layout.mapitem, null);
				String string = info.address;
				String address = "";
				// Wraps the address every 13 characters; a 30-character address becomes 13, a line
				// break, 13, a line break, then the last 4.
				while (string.length() > 13) {
					address += string.substring(0, 13);
					address += "\n";
					string = string.substring(13);
				}
				address += string;
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(info.name);

				TextView address_tv = (TextView) view
						.findViewById(R.id.address);
				address_tv.setText(address);

				// Besides building the view, this records the shown marker and its course's
				// details in the share fields.
				argMarker = marker;
				shareAdress = info.address;
				shareName = info.name;
				sharePhone = info.telephone;
				shareLink = info.link;
				return view;
			}

			@Override
			public View getInfoContents(Marker arg0) {
				// Only used when getInfoWindow returns null, which it does not, so the custom view
				// above is always the whole window.
				return null;
			}
		});

		getLocation();
	}
	
	private void getLocation() {
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		locationOption.setLocationCacheEnable(false);

		// 设置定位监听
		locationClient.setLocationListener(this);

		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		// Same keys that getSaveData and the launching intent use.
		outState.putDouble("jingdu", jingdu);
		outState.putDouble("weidu", weidu);
		outState.putString("phoneNum", phoneNum);
		outState.putString("courseName", courseName);
		outState.putString("address", address);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	private void getSaveData(Bundle savedInstanceState) {
		jingdu = savedInstanceState.getDouble("jingdu", 0);
		weidu = savedInstanceState.getDouble("weidu", 0);

		phoneNum = savedInstanceState.getString("phoneNum");
		courseName = savedInstanceState.getString("courseName");
		address = savedInstanceState.getString("address");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location client if a fix never arrived and it is still running.
		stopLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			if (data != null) {
				Log.v("Intent", data.getComponent().getPackageName());
			}
		}
	}

	@Override
	public void run() {

		// aMapLocation is set before run() is posted, so this only matters if run() is called some
		// other way.
		if (aMapLocation==null) {
			stopLocation();
		}

		// cityName is only ever the empty string in this class, so this block runs on every call.
		if (cityName.equals("")) {
			// leftLatitude and leftLongitude end up as the maxima, the right values as the minima,
			// seeded from the first entry.
			double rightLongitude = -1, leftLongitude = -1, rightLatitude = -1, leftLatitude = -1;
			if (datas.size() > 0) {
				rightLatitude = datas.get(0).latitude;
				leftLatitude = rightLatitude;
				rightLongitude = datas.get(0).longitude;
				leftLongitude = rightLongitude;
			}
			for (int i = 0; i < datas.size(); i++) {
				CourseMapInfo info = datas.get(i);
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(info.latitude, info.longitude))
						.title(i + "")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.a_xiaoquchaxun_kapian_tag)));
				if (info.latitude > leftLatitude) {
					leftLatitude = info.latitude;
				}
				if (info.latitude < rightLatitude) {
					rightLatitude = info.latitude;
				}
				if (info.longitude > leftLongitude) {
					leftLongitude = info.longitude;
				}
				if (info.longitude < rightLongitude) {
					rightLongitude = info.longitude;
				}
			}
			// widen the bounds around a single point
			if (datas.size() == 1) {
				// A single point gives zero-size bounds; widening by 0.02 degrees each way, for a
				// point at 22.5, 113.9, gives corners 22.48, 113.88 and 22.52, 113.92.
				leftLatitude += 0.02;
				leftLongitude += 0.02;
				rightLatitude -= 0.02;
				rightLongitude -= 0.02;
			}
			// The minima form the south-west corner and the maxima the north-east corner, with 10
			// pixels of padding when the camera is fitted.
			LatLngBounds bounds = new LatLngBounds(new LatLng(rightLatitude,
					rightLongitude), new LatLng(leftLatitude, leftLongitude));
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		}
	}
	
	/**
	 * 定位监听回调
	 * 
	 * @param aMapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// 定位成功回调信息
			this.aMapLocation = aMapLocation;
			 myLocationRag=aMapLocation.getLatitude();
			 myLocationLng=aMapLocation.getLongitude();
			Log.i("111", "myLocationRag ="+myLocationRag+"myLocationLng ="+myLocationLng);
			// 停止定位
			stopLocation();
			// The handler was created with the activity on its main looper, so marker and camera
			// work run on the UI thread.
			handler.post(this);
		}
	}

	private void stopLocation() {
		// The null check makes repeated calls harmless, since the client is destroyed once and
		// then cleared.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * Plain data holder for one map entry; only name and address are read by the info window.
	 */
	public static class CourseMapInfo {
		public String name;
		public String telephone;
		public String address;
		public double longitude;
		public double latitude;
		public String link;
	}

}
