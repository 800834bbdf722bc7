/*
 * Lists the signed-in user's PK challenges and routes a tapped row to a detail, scoring or result
 * screen. onCreate either finishes at once for a logged-out user, recording this class name in
 * Utils.preActivityName, or binds the list to a MyPkListAdapter. onResume then fetches the list
 * with NetWorkMyQueryPksTask and hands it to the adapter. pDialog doubles as an in-flight flag: it
 * is set when a request starts and cleared when that request finishes. onItemClick picks the next
 * screen from the challenge's deadline, booking flags and scores.
 */
package com.elridor.app.pk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;
import com.elridor.app.image.AbsListViewBaseActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork.NetWorkMyQueryPksTask;
import com.elridor.util.NetWork.NetWorkQueryPksTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.PkInfo;
import com.elridor.util.Utils.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我挑战(参与)的PK
 */
public class MyPkListActivity extends AbsListViewBaseActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Set when a request starts and cleared when it finishes; onResume and onDestroy both read it.
	 */
	private ProgressDialog pDialog;
	
	private ImageView iv_back;
	private TextView tv_title;
	private MyPkListAdapter adapter;
	/**
	 * Starts empty and is shared with the adapter in onCreate; initData later replaces it with the
	 * server's list and passes the new reference on through setList.
	 */
	private ArrayList<PkInfo> pkList = new ArrayList<PkInfo>();
	private TextView tv_textnull;	
	/**
	 * Row index stored by RefrehPkInfo so that its callback knows which entry of pkList to
	 * replace.
	 */
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypklist);
		// Without a login the layout is set but no views are bound before the activity finishes.
		if(!isLogin()) {
			Utils.preActivityName = getClass().getName();
			finish();
		} else {
			initView();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new MyPkListAdapter(this, pkList,animateFirstListener,imageLoader);
			((ListView) xListView).setAdapter(adapter);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skipping the fetch while pDialog exists avoids a second dialog and request when the
		// activity resumes mid-load; otherwise every resume reloads the list.
		if(null == pDialog)
			initData();
	}
	
	@Override
	public void onBackPressed(){
		// Clearing the shared static record makes every image fade in again the next time the list
		// is opened.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	/** 用于显示NerworkImage的渐变效果 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener instance and outlives the
		 * activity until onBackPressed clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first completed load of a given URI fades in over 500 ms; later loads
				// of the same URI, such as on recycled rows, show without animation.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void initData() {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWorkMyQueryPksTask task = new NetWorkMyQueryPksTask();
		task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 is success, 0 carries a server message in task.error, and -2 shows a
				// service-connection failure; any other code only dismisses the dialog.
				if (task.mCode == 1) {
					pkList = (ArrayList<PkInfo>)task.datas;
					// An empty list hides the ListView and shows the empty-state text instead;
					// otherwise the adapter receives the new list and redraws.
					if(pkList != null && pkList.size() == 0){
						tv_textnull.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}else{
						tv_textnull.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
						adapter.setList(pkList);
						adapter.notifyDataSetChanged();						
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(MyPkListActivity.this, task.error, 2000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MyPkListActivity.this, getResources().getString(R.string.failConetService), 2000);
				}
			}
		});
		// The request is identified by the stored apiKey and encrypted golfer id.
		UserInfo userInfo = Utils.GetUserInfo();
		task.apiKey = userInfo.apiKey;
		task.gid = userInfo.encryptedGolferId;
		task.execute();
	}
	
	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_textnull=(TextView) findViewById(R.id.tv_textnull);
		xListView = (ListView) findViewById(R.id.lv_mypk);
		
		tv_title.setText(UIUtils.getString(R.string.title_aa));
		
		iv_back.setOnClickListener(this);
		
		((ListView) xListView).setOnItemClickListener(this);
	}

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
		// Dismissing here keeps the dialog from outliving the activity's window when it is
		// destroyed mid-request.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Dropping the image loader's memory cache releases the decoded bitmaps held for this
		// list.
		imageLoader.clearMemoryCache();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PkInfo pkInfo = (PkInfo) adapter.getItem(position);
		// 未超时进入详情,无人参加提示无效,有成绩进入结果,否则进入计分
		if (goWhich(pkInfo) && pkInfo.pkTimeOut > 0) {
			startPkDtailActivity(pkInfo);
			return;
		}
		if (notPlayer(pkInfo)) {
			CustomToast.showToast(MyPkListActivity.this, "该挑战无效", 2000);
		} else if(hasEnterScrol(pkInfo)){
			startResultActivity(pkInfo);
		} else {
			startPkScrolActivity(pkInfo);
		}
	}

	private boolean notPlayer(PkInfo pkInfo) {
		// True only when all four booking flags are false.
		return !pkInfo.bookingFlag1 && !pkInfo.bookingFlag2 && !pkInfo.bookingFlag3 && !pkInfo.bookingFlag4;
	}

	private boolean hasEnterScrol(PkInfo pkInfo) {
		// Any nonzero result among the four slots counts as an entered score; 0 means none.
		return pkInfo.result1 != 0 || pkInfo.result2 != 0 || pkInfo.result3 != 0 || pkInfo.result4 != 0;
	}
	
	private Boolean goWhich(PkInfo pkInfo) {
		final long pkTimeOut = pkInfo.pkTimeOut1970;// 挑战超时时间
		final long currentTimeMillis = System.currentTimeMillis();// 当前时间
		Log.i("111", "pkTimeOut =" + pkTimeOut + "  currentTimeMillis=" + currentTimeMillis);
		// Strict comparison in epoch milliseconds: with pkTimeOut1970 = 5000, a current time of
		// 4999 gives true and 5000 gives false.
		if(currentTimeMillis < pkTimeOut)
			return true;
		
		return false;
	}
	
	private void RefrehPkInfo(int _position, String pkid) {
		// Saved in the field because the callback reads it when the request completes.
		position = _position;
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWorkQueryPksTask task = new NetWorkQueryPksTask();
		task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					PkInfo newInfo = Utils.getPkNewInfo();
					// The refreshed PkInfo replaces the old entry before the next screen opens;
					// only pkTimeOut chooses between detail and scoring.
					pkList.set(position, newInfo);
					if (newInfo.pkTimeOut > 0) {
						startPkDtailActivity(newInfo);
					} else {
						startPkScrolActivity(newInfo);
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(MyPkListActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MyPkListActivity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.gid = Utils.GetUserInfo().encryptedGolferId;
		task.pkId = pkid;
		task.execute();

	}

	/**
	 * Each launcher passes the challenge as a Serializable extra under the key "PkInfo".
	 */
	private void startPkDtailActivity(PkInfo newInfo) {
		Intent intent = new Intent(MyPkListActivity.this, PkDtailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PkInfo", newInfo);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	private void startPkScrolActivity(PkInfo newInfo) {
		Intent intent = new Intent(MyPkListActivity.this, PkScrolActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PkInfo", newInfo);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	private void startResultActivity(PkInfo newInfo) {
		Intent intent = new Intent(MyPkListActivity.this, PkResultActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PkInfo", newInfo);
		intent.putExtras(b);
		startActivity(intent);
	}
}
