/*
 * Activity that lists promotional entries. onCreate hides the title bar, finds the views, then
 * requests the banner list over the network. When the task finishes with code 1, its JSON result
 * is parsed by Gson into HomeAd items and handed to PopupAdAdapter. An empty result, or any other
 * code, shows the no-data text with a matching message instead of the list. The back icon finishes
 * the activity.
 */
package com.elridor.view.popupwindow;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.HomeAd;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;

import java.util.ArrayList;

public class PopupAd extends BaseActivity implements View.OnClickListener {

	private TextView tv_nodata;
	private ListView lvListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android rejects feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.custom_ad_list);

		initView();
		getBannerList();

	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_title.setText(UIUtils.getString(R.string.title_action));
		ImageView iv_back = ((ImageView) findViewById(R.id.iv_back));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		lvListView = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();

			break;

		default:
			break;
		}
	}


	/**
	 * 获取活动列表
	 */
	private void getBannerList() {
		NetWork.NetWorkSkGetBannerListTask task = new NetWork.NetWorkSkGetBannerListTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// 请求数据成功
				if (task.mCode == 1) {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
					// builds HomeAd objects rather than generic maps.
					ArrayList<HomeAd> mlist = gson.fromJson(
							task.taskResult,
							new TypeToken<ArrayList<HomeAd>>() {
							}.getType());

					// Gson returns null when the result holds no JSON value. Both null and an
					// empty list show the "none" message.
					if (mlist == null || mlist.size() == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText(UIUtils.getString(R.string.none));
					} else {
						tv_nodata.setVisibility(View.GONE);
						lvListView.setAdapter(new PopupAdAdapter(PopupAd.this, mlist));
					}

				} else {
					// Any code other than 1 is reported as a failure to reach the service.
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(UIUtils
							.getString(R.string.failConetService));
				}

			}
		});
		task.execute();
	}
}
