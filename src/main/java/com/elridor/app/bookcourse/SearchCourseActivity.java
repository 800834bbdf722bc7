/*
 * Shows the courses that match the search criteria passed in the starting Intent: city id, city
 * name, price, date and a flag for the PK selection flow. onCreate reads the extras and builds the
 * views. It then configures the image loader and picks one of two CourseListAdapter constructors
 * based on the flag. Finally, initData runs a network query whose callback fills the adapter, or
 * shows the no-data message or an error toast. Tapping a row opens PkTimeListActivity or
 * TeeTimeListActivityNew. The criteria fields are saved and restored with the instance state.
 */
package com.elridor.app.bookcourse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;
import com.elridor.app.image.AbsListViewBaseActivity;
import com.elridor.app.image.UILApplication;
import com.elridor.app.pk.PkTimeListActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索后结果列表
 */
public class SearchCourseActivity extends AbsListViewBaseActivity implements AdapterView.OnItemClickListener{
	private List<com.elridor.app.beans.CourseInfo> courseList = new ArrayList<com.elridor.app.beans.CourseInfo>();
	private CourseListAdapter adapter;
	private TextView tv_nodata;
	private ProgressDialog pDialog;
	private UILApplication application;
	private String cityId,cityName,price="";
	private String cityIdCity;
	private Boolean isPkseletecourseComing = false;
	private String date;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cityId", cityId);
		outState.putString("cityIdCity", cityIdCity);
		outState.putString("price", price);
		outState.putString("cityName", cityName);
		outState.putString("date", date);
		outState.putBoolean("isPkseletecourseComing",isPkseletecourseComing);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cityIdCity = savedInstanceState.getString("cityIdCity");
		cityId = savedInstanceState.getString("cityId");
		price = savedInstanceState.getString("price");
		cityName = savedInstanceState.getString("cityName");
		date = savedInstanceState.getString("date");
		isPkseletecourseComing = savedInstanceState.getBoolean("isPkseletecourseComing");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchcourse);
		Intent intent = getIntent();
		cityIdCity = intent.getStringExtra("cityIdCity");
		cityId = intent.getStringExtra("cityId");
		price = intent.getStringExtra("price");
		cityName = intent.getStringExtra("cityName");
		date = intent.getStringExtra("date");
		isPkseletecourseComing = intent.getBooleanExtra("isPkseletecourseComing",false);
		Log.i("111", "isPkseletecourseComing =" + isPkseletecourseComing);
		// Must run before the adapter is attached, because it assigns xListView and tv_nodata.
		initView();
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		ImageLoaderConfiguration config = UIUtils.getImageLoaderConfig(this);
		// The loader is initialised before the adapter that uses it is created.
		imageLoader.init(config);
		// Only the PK flow passes the flag and the date; the other path uses the constructor that
		// takes two doubles instead.
		if(isPkseletecourseComing){
			adapter = new CourseListAdapter(this,courseList,animateFirstListener,imageLoader,isPkseletecourseComing,date);
		}else{
		    adapter = new CourseListAdapter(this,courseList,animateFirstListener,imageLoader,0.0,0.0);
		}
		((ListView)xListView).setAdapter(adapter);
		
		initData();
	}

	@Override
	public void onBackPressed() {
		// Clearing the shared static list makes images fade in again the next time a list is
		// shown.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private void initData() {
		// The dialog is dismissed in the task callback, or in onDestroy if the activity ends
		// first.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loding_title));
		NetWork.NetWorkQueryClubsByConsTask task = new NetWork.NetWorkQueryClubsByConsTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// Code 1 means data arrived, 0 shows the task's error text and -2 shows a string
				// resource; any other code leaves the screen unchanged.
				if (task.mCode == 1) {
					// courseList is replaced by the task's list so that onItemClick indexes the
					// same list the adapter shows.
					courseList = (List<com.elridor.app.beans.CourseInfo>) task.datas;
					if (courseList.size() > 0) {
						adapter.setCourseList(courseList);						
						adapter.notifyDataSetChanged();
					} else {
						tv_nodata.setVisibility(View.VISIBLE);	
						tv_nodata.setText("没有找到符合条件的球场，请返回上一层继续查找！");
						xListView.setVisibility(View.GONE);
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(SearchCourseActivity.this,
							task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(SearchCourseActivity.this, getResources().getString(R.string.failConetService),
							1000);
				} 
			}
		});
		task.rid = cityId;
			// Null or empty price and city are sent as empty strings; type is set only for the PK
			// flow.
			if(TextUtils.isEmpty(price)){
			   task.price = "";
			}else{
			   task.price = price;
			}
			if(isPkseletecourseComing){
				task.type = 1;
			}
			if(TextUtils.isEmpty(cityIdCity)){
				cityIdCity = "";
			}
			task.city = cityIdCity;
			task.date = date;
		task.execute();
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.title_courselist));
		TextView title2 = (TextView) findViewById(R.id.tv_title2);
		title2.setVisibility(View.VISIBLE);
		title2.setText(cityName +"球场");
		findViewById(R.id.tv_title).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView = (ListView) findViewById(R.id.lv);
		xListView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes courseList directly, so it stays valid only while the adapter holds
		// this same list.
		com.elridor.app.beans.CourseInfo courseInfo = courseList.get(position);
		Intent intent = null;
		if(isPkseletecourseComing){
			intent = new Intent(SearchCourseActivity.this,PkTimeListActivity.class);
			intent.putExtra("clubName", courseInfo.mName);
		}else {
			intent = new Intent(SearchCourseActivity.this,TeeTimeListActivityNew.class);
			intent.putExtra("cid", courseInfo.mId);
			intent.putExtra("rid", cityId);
			intent.putExtra("date", date);
		}
		// These run on both branches, so the PK screen also receives cid, rid and date.
		intent.putExtra("cid", courseInfo.mId);	
		intent.putExtra("rid", cityId);
		intent.putExtra("date", date);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity ends before the task finishes, so the
		// window is not leaked.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener instance; it gains one URI
		 * per distinct image until back is pressed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades the image in over 500 ms only the first time a URI finishes loading; later
				// loads of the same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
