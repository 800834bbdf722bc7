/*
 * Lets the user search golf courses by name. The course list for one city is fetched from the
 * server at creation and fed to an autocomplete field, and picking a suggestion opens that
 * course's detail screen. A flag marks arrival from the tournament flow; the flag and the city id
 * come from the launching intent or from saved state, and are saved again when the activity is
 * recreated. initData runs before initView, and its finish callback uses mACTV, which initView
 * assigns.
 */
package com.elridor.app.bookcourse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 功  能: 通过关键字查询 球场
 */

public class SearchByKeyWordActivity extends   BaseActivity  implements AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private List<Utils.SearchCourseInfo> mList;
    private AutoCompleteTextView    mACTV;    
    private SearchByKeyWordAdapter mAdapter;
    private TextView tv_nodata;
    private String cityId;
    /**
     * Boxed Boolean set to false here, then overwritten from the intent or saved state in
     * onCreate.
     */
    private Boolean isPkseletecourseComing = false;   // 标志是否是小锦标赛跳转到该界面的
    private UILApplication application;
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are saved so that a recreated activity keeps the same flow and city.
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		outState.putString("cityId", cityId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			getSaveData(savedInstanceState);
		}
	}
	
	private void getSaveData(Bundle savedInstanceState) {
		isPkseletecourseComing = savedInstanceState.getBoolean("isPkseletecourseComing",false);
		cityId = savedInstanceState.getString("cityId");		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the intent, so a recreated activity ignores the
		// launching extras.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}else{
			Intent intent = getIntent();
			isPkseletecourseComing = intent.getBooleanExtra("isPkseletecourseComing", false);
			cityId = intent.getStringExtra("cityId");
			}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置标题 用代码的形式不显示系统自带的标题
        setContentView(R.layout.activity_searchbykeyword);
        mList = new ArrayList<Utils.SearchCourseInfo>();
        tv_nodata = (TextView)findViewById(R.id.tv_nodata);
        initData();
        initView();
	}

	private void initView() {
		 iv_back = (ImageView)findViewById(R.id.iv_back);
		 iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 mACTV = (AutoCompleteTextView)findViewById(R.id.mACTV);
		 // Suggestions appear after one typed character.
		 mACTV.setThreshold(1);
		 mACTV.setOnItemClickListener(this);
	}

	/**
	* 加载数据
	*/
	private void initData() {
		
		NetWork.NetWorkQueryClubsTask task = new NetWork.NetWorkQueryClubsTask();
		task.setOnFinishedListener(new com.elridor.util.NetWork.NetWorkTask.OnFinishedListener() {
		
		@Override
			public void onFinished(NetWork.NetWorkTask ntask) {
		
			// On success, mList is replaced with the returned data and a new adapter is set on the
			// field, with tv_nodata passed to it; other codes only log.
			if (ntask.mCode == 1) {
				if(ntask.datas != null)
				Log.i("9876", "size =" + ntask.datas.size());
				mList = (List<Utils.SearchCourseInfo>) ntask.datas;
				mAdapter = new SearchByKeyWordAdapter(mList,getApplicationContext(),tv_nodata);
				mACTV.setAdapter(mAdapter);
			}else if (ntask.mCode == 0) {
				Log.i("36987", ntask.error);
			}else if(ntask.mCode == -2){ 
				Log.i("36987", "服务器返回有误！");				
			}
		}
		});
		// In the tournament flow, the saved cityId is sent with type 1.
		if(isPkseletecourseComing){
			
			task.rid = cityId;
			task.type =1;
			
		}else{			
			// Outside the tournament flow the city is the one chosen on the home screen, not this
			// screen's saved cityId.
			task.rid = LocationUtils.getCityId();
		}
			
		
		task.execute();
		}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The item comes from mAdapter, whose getItem decides which list the clicked position
		// indexes.
		Utils.SearchCourseInfo info = (Utils.SearchCourseInfo) mAdapter.getItem(position);
		Log.i("897897", "position =" + position);
		mACTV.setText(info.name);
		
		Log.i("897897", "info.name =" + info.name);
		Intent intent = new Intent(this,CourseDetailActivity.class);
		// The tournament flag is forwarded only when set, and the course id goes under "id".
		if (isPkseletecourseComing) {
			intent.putExtra("isPkseletecourseComing", true);
		}
		intent.putExtra("id", info.id);
		startActivity(intent);
	}


}
