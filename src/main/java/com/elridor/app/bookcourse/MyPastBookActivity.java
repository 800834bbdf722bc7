/*
 * Shows the logged-in user's past course bookings in a scale-in animated list. A network task
 * loads them and switches the loading view between its loading, success, empty and error states.
 * If the user is not logged in, the screen records its class name in Utils.preActivityName and
 * closes without building any views. Tapping a row opens the tee-time list for that booking's
 * club. Images fade in only the first time each URL is shown, tracked in a static list that is
 * cleared on back press.
 */
package com.elridor.app.bookcourse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.adapter.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;
import com.elridor.app.image.AbsListViewBaseActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史预定
 * 
 */
public class MyPastBookActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_back;
	private TextView tv_title, tv_nodata;
	private MyPastBookListAdapter adapter;
	/**
	 * Replaced by the task's result on success. onItemClick indexes into it, so it must match the
	 * list the adapter shows.
	 */
	private ArrayList<Utils.MyPastOrderInfo> pastOrderList = new ArrayList<Utils.MyPastOrderInfo>();
	private ScaleInAnimationAdapter swingRightInAnimationAdapter;
	private ProgressDialog pDialog;
	private LoadingUtils loadingUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypastbook);
		if(!isLogin()){
			Utils.preActivityName = getClass().getName();
			finish();
		}else{
		// The retry action in the loading view calls loadData again.
		loadingUtils = new LoadingUtils(this,new MyRefreshIntercace() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});

		initView();

		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		adapter = new MyPastBookListAdapter(this, pastOrderList, imageLoader,
				animateFirstListener);
		// The animation wrapper sits between the list and the adapter. setListView gives it the
		// list it animates.
		swingRightInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
		swingRightInAnimationAdapter.setListView((ListView) xListView);
		((ListView) xListView).setAdapter(swingRightInAnimationAdapter);
		loadData();
		}
	}

	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		xListView = (ListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_title.setText("快速预订");
		iv_back.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
	}

	private void loadData() {
		loadingUtils.showLoadingView();
		NetWork.NetWorkQueryPastBookingsTask task = new NetWork.NetWorkQueryPastBookingsTask();

		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(NetWork.NetWorkTask task) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				// Code 1 means success, 0 means a server error with a message, and -2 means the
				// connection failed. Any other code leaves the loading view showing.
				if (task.mCode == 1) {
					loadingUtils.showSuccessView();
					// When the result is empty, the empty view is shown and the adapter is not
					// updated.
					pastOrderList = (ArrayList<Utils.MyPastOrderInfo>) task.datas;
					if (pastOrderList != null && pastOrderList.size() > 0) {
						adapter.setpastOrderList(pastOrderList);
						adapter.notifyDataSetChanged();
					} else {
						loadingUtils.showEmptyView("你还没预订过球场哦！");
					}
				} else if (task.mCode == 0) {
					loadingUtils.showErrorView();
					CustomToast.showToast(MyPastBookActivity.this, task.error,1000);
				} else if (task.mCode == -2) {
					loadingUtils.showErrorView();
					CustomToast.showToast(MyPastBookActivity.this,
							getResources().getString(R.string.failConetService),1000);
				}
			}
		});

		// The user's encrypted id and API key are set on the task before execute sends the
		// request.
		task.gid = Utils.GetUserInfo().encryptedGolferId;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TeeTimeListActivityNew.class);
		// The position maps straight to pastOrderList, so only the club id is passed to the
		// tee-time list.
		intent.putExtra("cid", pastOrderList.get(position).clubId);
		startActivity(intent);
	}

	/** 监听按钮点击效果 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Frees the image loader's in-memory bitmap cache when this screen is destroyed.
		imageLoader.clearMemoryCache();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every instance of this screen and survives
		 * between them until onBackPressed clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL fades in over 500 ms only the first time it loads. Later loads of the same
				// URL appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
