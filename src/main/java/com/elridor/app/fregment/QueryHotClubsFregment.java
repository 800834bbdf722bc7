/*
 * Fragment that lists saved search entries together with hot courses for a city, with a footer
 * that clears the saved entries. onCreateView reads cityId, jumpActivity and
 * isPkseletecourseComing from its arguments or from saved state, then builds the list and footer.
 * onActivityCreated attaches a HotClubsAdapter to allList, loads saved entries from DataUtil
 * newest first and starts a network request. The results of that request are appended and the
 * whole list sorted by style. allList is shared with the adapter, so each change is followed by
 * notifyDataSetChanged. Saved state also carries the same global URL, city and user keys that
 * BaseFragment writes.
 */
package com.elridor.app.fregment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.app.bookcourse.SearchByKeyWordNewActivity;
import com.elridor.app.image.UILApplication;
import com.elridor.app.sqlite.DataUtil;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryHotClubsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.Utils;
import com.elridor.util.Utils.SearchCourseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QueryHotClubsFregment extends Fragment{
	private HotClubsAdapter adapter;
	/**
	 * The one list the adapter shows; it is cleared and refilled in place, never replaced, so the
	 * adapter's reference stays valid.
	 */
	private ArrayList<SearchCourseInfo> allList = new ArrayList<Utils.SearchCourseInfo>();
	/**
	 * Last successful network result, kept so that clearing the history can refill allList with
	 * hot courses only.
	 */
	private ArrayList<SearchCourseInfo> infoList = new ArrayList<Utils.SearchCourseInfo>();
	private ArrayList<SearchCourseInfo> saveList;
	private TextView textViewButton;
	private ListView lv;
	private Boolean isPkseletecourseComing=false;;
	private String cityId;
	/**
	 * Must be set before onActivityCreated, because equals is called on it there.
	 */
	private String jumpActivity;
	private Context content;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		if (savedInstanceState != null)
		{
			getSaveData(savedInstanceState);
		}
		

		// Both branches differ only in the cast, which throws ClassCastException if the host
		// activity is not that class.
		if(jumpActivity.equals("SearchByKeyWordAllCityActivity")){
			content = (SearchByKeyWordAllCityActivity)getActivity();
			adapter = new HotClubsAdapter(content, allList,isPkseletecourseComing,jumpActivity);
			// lv already exists here because onCreateView runs before onActivityCreated.
			lv.setAdapter(adapter);
		}else{
			content=(SearchByKeyWordNewActivity)getActivity();
			adapter = new HotClubsAdapter(content, allList,isPkseletecourseComing,jumpActivity);
			lv.setAdapter(adapter);
		}
		DataUtil dataUtil = new DataUtil(content);
		if(allList!=null){
			allList.clear();
		}
		
		saveList=dataUtil.getData();
		// Saved entries are put newest first before the network rows are added.
		if(saveList.size()>0){
			Collections.sort(saveList, new SaveTimeComparator());
			allList.addAll(saveList);
		}

		dataUtil.closeDB();
		// The request starts only after the history is in allList, so its results are appended
		// after the history rows.
		requstWorkData();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		UILApplication.activityResumed();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		UILApplication.activityPaused();
	}
	
	/**
	 * Reads this fragment's three keys first, then the server URL, city values and user keys also
	 * written in onSaveInstanceState.
	 */
	private void getSaveData(Bundle savedInstanceState)
	{
		isPkseletecourseComing = savedInstanceState.getBoolean("isPkseletecourseComing", false);
		cityId = savedInstanceState.getString("cityId");
		jumpActivity = savedInstanceState.getString("jumpActivity");
		if (savedInstanceState != null)
		{
			NetWork.TEEKARTURL = savedInstanceState
					.getString("NetWork.TEEKARTURL");
			LocationUtils.setCityId(savedInstanceState
					.getString("BookCourseActivity.cityId"));
			LocationUtils.setChildCityId(savedInstanceState
					.getString("BookCourseActivity.cityIdCity"));
			LocationUtils.setCityName(savedInstanceState
					.getString("BookCourseActivity.cityName"));
			// Rebuilds the user only when a user existed at save time and hands it to
			// Utils.UserLogin.
			if (savedInstanceState.getBoolean("UserInfo", false))
			{
				Utils.UserInfo userInfo = new Utils.UserInfo();
				userInfo.mAutoLogin = savedInstanceState.getBoolean(
						"UserInfo.mAutoLogin", false);
				userInfo.mLoginName = savedInstanceState
						.getString("UserInfo.mLoginName");
				userInfo.mLoginPassWord = savedInstanceState
						.getString("UserInfo.mLoginPassWord");
				userInfo.apiKey = savedInstanceState.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = savedInstanceState
						.getString("UserInfo.encryptedGolferId");
				userInfo.email = savedInstanceState.getString("UserInfo.email");
				userInfo.credit = savedInstanceState.getDouble("UserInfo.credit",
						0);
				userInfo.phone = savedInstanceState.getString("UserInfo.phone");
				userInfo.sex = savedInstanceState.getString("UserInfo.sex");
				userInfo.alias = savedInstanceState.getString("UserInfo.alias");
				userInfo.VerifiedPhone = savedInstanceState.getBoolean("UserInfo.VerifiedPhone",
						false);
				Utils.UserLogin(userInfo);
			}
		}
	}
	/**
	 * Handles the task's result in the listener: mCode 1 means success with task.datas as the
	 * course list, 0 logs task.error and -2 logs a server error. In every case the adapter is
	 * refreshed, so the history alone still shows if the request fails.
	 */
	private void requstWorkData()
	{
		Log.i("111", "进来申请数据了！！");
		NetWorkQueryHotClubsTask task = new NetWorkQueryHotClubsTask();
		task.setOnFinishedListener(new OnFinishedListener()
		{
			public void onFinished(NetWorkTask task)
			{
				if (task.mCode == 1)
				{
					// task.datas is cast unchecked to a list of SearchCourseInfo.
					infoList= (ArrayList<SearchCourseInfo>) task.datas;
					if(infoList.size()>0){
						allList.addAll(infoList);
						// Collections.sort is stable, so rows are grouped by style ascending while
						// keeping their earlier order inside each style, which keeps history
						// newest first.
						Collections.sort(allList, new ListComparator());
					}
				} else if (task.mCode == 0)
				{
					Log.i("36987", task.error);
				} else if (task.mCode == -2)
				{
					Log.i("36987", "服务器返回有误！");
				}
				adapter.setInfoListData(allList);
				adapter.notifyDataSetChanged();
			}
		});
		// rid carries the city id and must be set before execute.
		task.rid = cityId;
		task.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (savedInstanceState != null)
		{
			Log.i("9876325", "QueryHotClub-->onCreateView");
			getSaveData(savedInstanceState);
		}else{
			// On first creation the arguments Bundle must exist and carry these keys;
			// isPkseletecourseComing keeps false if its key is absent.
			Bundle bundle =getArguments();
			isPkseletecourseComing = bundle.getBoolean("isPkseletecourseComing", isPkseletecourseComing);
			cityId=bundle.getString("cityId");
			jumpActivity=bundle.getString("jumpActivity");
			
		}
		View view=inflater.inflate(R.layout.fregmentlistview, null);
		lv = (ListView) view.findViewById(R.id.lv_lv);
		textViewButton=new TextView(getActivity());
		textViewButton.setText("清除历史浏览记录");
		textViewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		textViewButton.setTextColor(getResources().getColor(R.color.green));
		textViewButton.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		// 10dp is converted to pixels for the device density, then used as padding on all four
		// sides.
		int dip=Utils.dip2px(getActivity(), 10);
		textViewButton.setPadding(dip, dip, dip, dip);
		textViewButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes every stored history row, then rebuilds allList from infoList alone, so
				// hot courses from the last response stay visible while the history disappears at
				// once.
				DataUtil dataUtil = new DataUtil(getActivity());
				dataUtil.deleteAllData();
				dataUtil.closeDB();
				allList.clear();
				allList.addAll(infoList);
				adapter.setInfoListData(allList);
				adapter.notifyDataSetChanged();
				
				
			}
		});
		// Added here, before onActivityCreated calls setAdapter; older ListView versions accept
		// footers only before an adapter is set.
		lv.addFooterView(textViewButton);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("9876325", "QueryHotClub-->onSaveInstanceState");
		// These three keys are the first ones getSaveData reads back.
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		outState.putString("cityId", cityId);
		outState.putString("jumpActivity", jumpActivity);
		if (outState != null)
		{
			outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
			outState.putString("BookCourseActivity.cityId",
					LocationUtils.getCityId());
			outState.putString("BookCourseActivity.cityIdCity",
					LocationUtils.getChildCityId());
			outState.putString("BookCourseActivity.cityName",
					LocationUtils.getCityName());
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo != null)
			{
				outState.putBoolean("UserInfo", true);
				outState.putBoolean("UserInfo.mAutoLogin", userInfo.mAutoLogin);
				outState.putString("UserInfo.mLoginName", userInfo.mLoginName);
				outState.putString("UserInfo.apiKey", userInfo.apiKey);
				outState.putString("UserInfo.encryptedGolferId",
						userInfo.encryptedGolferId);
				outState.putString("UserInfo.email", userInfo.email);
				outState.putDouble("UserInfo.credit", userInfo.credit);
				outState.putString("UserInfo.phone", userInfo.phone);
				outState.putString("UserInfo.sex", userInfo.sex);
				outState.putString("UserInfo.alias", userInfo.alias);
				outState.putBoolean("UserInfo.VerifiedPhone", userInfo.VerifiedPhone);
			}

		}
	}
	/**
	 * Parses savetime strings as longs and orders larger first, so save times 300, 100, 200 become
	 * 300, 200, 100; a non-numeric savetime throws NumberFormatException during the sort.
	 */
	class SaveTimeComparator implements Comparator<SearchCourseInfo> {  
		public int compare(SearchCourseInfo o1, SearchCourseInfo o2) {  
			if (Long.valueOf(o1.savetime) > Long.valueOf(o2.savetime)) {  
				return -1;  
			} else if(Long.valueOf(o1.savetime)  < Long.valueOf(o2.savetime)){  
				return 1;  
			} 
			return 0;  
		}  
	}
	
	/**
	 * Orders entries by style ascending, so style 1 rows come before style 2 rows and the
	 * adapter's first-of-style headers fall at the start of each group.
	 */
	class ListComparator implements Comparator<SearchCourseInfo> {  
		public int compare(SearchCourseInfo o1, SearchCourseInfo o2) {  
			if (o1.style < o2.style) {  
				return -1;  
			} else if(o1.style > o2.style){  
				return 1;  
			} 
			return 0;  
		}  
	}
}
