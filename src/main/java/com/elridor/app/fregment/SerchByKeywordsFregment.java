/*
 * Shows a list of course search results and handles a tap on one of them. The list and the host
 * type come from the fragment arguments on first creation, or from the saved-state bundle after
 * recreation. A tap first stores the course in the local database through DataUtil. What happens
 * next depends on jumpActivity: the fragment either opens the tee-time list for the course, or
 * hands the course name and id back to the hosting activity as its result and closes it. Saving
 * and restoring state also covers process-wide static values (server URL, city and logged-in
 * user), so they come back after the process is recreated.
 */
package com.elridor.app.fregment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elridor.app.R;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.app.bookcourse.SearchByKeyWordNewActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.image.UILApplication;
import com.elridor.app.sqlite.DataUtil;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class SerchByKeywordsFregment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView lv;
	/**
	 * Backing list for the rows. onItemClick indexes it by the clicked position, so it has to hold
	 * the same rows the adapter shows.
	 */
	private ArrayList<Utils.SearchCourseInfo> infoList = new ArrayList<Utils.SearchCourseInfo>();
	private SearchByKeyWordNewAdapter adapter;
	private Context context;
	/**
	 * Name of the hosting activity, read from arguments or saved state. onCreateView and
	 * onItemClick call equals on it, so it must never be null.
	 */
	private String jumpActivity;
	/**
	 * Passed on to TeeTimeListActivityNew, and only on the all-city path.
	 */
	private Boolean isPkseletecourseComing = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("111", "onActivityCreated +onActivityCreated");
		// 在docreat方法或以后方法可以接收
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("111", "onResume +onResume");
		// Paired with UILApplication.activityPaused in onPause.
		UILApplication.activityResumed();
	}

	/*
	 * 暂停加载
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("111", "onCreateView +onCreateView");
		UILApplication.activityPaused();
	}

	/**
	 * Reads back the keys written by onSaveInstanceState. Besides the fragment fields, it puts the
	 * static URL, city values and user back into their holders, because static fields do not
	 * survive a process restart.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		infoList = savedInstanceState.getParcelableArrayList("infoList");
		isPkseletecourseComing = savedInstanceState.getBoolean("isPkseletecourseComing", false);
		jumpActivity = savedInstanceState.getString("jumpActivity");

		if (savedInstanceState != null) {
			NetWork.TEEKARTURL = savedInstanceState.getString("NetWork.TEEKARTURL");
			LocationUtils.setCityId(savedInstanceState.getString("BookCourseActivity.cityId"));
			LocationUtils.setCityName(savedInstanceState.getString("BookCourseActivity.cityName"));
			LocationUtils.setChildCityId(savedInstanceState.getString("BookCourseActivity.cityIdCity"));
			// The "UserInfo" flag is written only when a user was logged in at save time; without
			// it no login is restored.
			if (savedInstanceState.getBoolean("UserInfo", false)) {
				Utils.UserInfo userInfo = new Utils.UserInfo();
				userInfo.mAutoLogin = savedInstanceState.getBoolean("UserInfo.mAutoLogin", false);
				userInfo.mLoginName = savedInstanceState.getString("UserInfo.mLoginName");
				userInfo.mLoginPassWord = savedInstanceState.getString("UserInfo.mLoginPassWord");
				userInfo.apiKey = savedInstanceState.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = savedInstanceState.getString("UserInfo.encryptedGolferId");
				userInfo.email = savedInstanceState.getString("UserInfo.email");
				// Credit is saved with putDouble and read back with getDouble.
				userInfo.credit = savedInstanceState.getDouble("UserInfo.credit", 0);
				userInfo.phone = savedInstanceState.getString("UserInfo.phone");
				userInfo.sex = savedInstanceState.getString("UserInfo.sex");
				userInfo.alias = savedInstanceState.getString("UserInfo.alias");
				userInfo.VerifiedPhone = savedInstanceState.getBoolean("UserInfo.VerifiedPhone", false);
				Utils.UserLogin(userInfo);
			}
		}
	}

	/**
	 * Lets the host push fresh results. The adapter is created in onCreateView, so this must not
	 * be called before the view exists. A null list is stored, but the adapter is left unchanged.
	 */
	public void setSerchByKeywordsFregmentData(ArrayList<Utils.SearchCourseInfo> _newList) {
		this.infoList = _newList;
		if (infoList != null) {
			adapter.setNewData(infoList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("111", "onCreateView +onCreateView");
		View view = inflater.inflate(R.layout.fregmentlistview, null);
		lv = (ListView) view.findViewById(R.id.lv_lv);
		lv.setOnItemClickListener(this);
		// On recreation the current list is emptied and then replaced from the bundle; otherwise
		// the arguments must supply "newList" and "jumpActivity".
		if (savedInstanceState != null) {
			if (infoList != null) {
				infoList.clear();
			}
			getSaveData(savedInstanceState);
		} else {
			Bundle bundle = getArguments();
			infoList = bundle.getParcelableArrayList("newList");
			isPkseletecourseComing = bundle.getBoolean("isPkseletecourseComing", false);
			jumpActivity = bundle.getString("jumpActivity");
		}

		// For example, "SearchByKeyWordAllCityActivity" casts the host to that class. Any other
		// value casts it to SearchByKeyWordNewActivity, so a different host would throw
		// ClassCastException.
		if (jumpActivity.equals("SearchByKeyWordAllCityActivity")) {

			context = (SearchByKeyWordAllCityActivity) getActivity();
			adapter = new SearchByKeyWordNewAdapter(
					context,
					infoList, jumpActivity);
			lv.setAdapter(adapter);
		} else {
			context = (SearchByKeyWordNewActivity) getActivity();
			adapter = new SearchByKeyWordNewAdapter(
					context, infoList, jumpActivity);
			lv.setAdapter(adapter);
		}
		// Both branches build the adapter the same way; this pushes the current list into it and
		// redraws.
		adapter.setNewData(infoList);
		adapter.notifyDataSetChanged();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		outState.putParcelableArrayList("infoList", infoList);
		outState.putString("jumpActivity", jumpActivity);
		// Server URL, city ids and user fields are stored with the same keys that getSaveData
		// reads.
		if (outState != null) {
			outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
			outState.putString("BookCourseActivity.cityId", LocationUtils.getCityId());
			outState.putString("BookCourseActivity.cityIdCity", LocationUtils.getChildCityId());

			outState.putString("BookCourseActivity.cityName", LocationUtils.getCityName());
			// User fields are written only when a user is logged in, and credit is stored as a
			// double.
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo != null) {
				outState.putBoolean("UserInfo", true);
				outState.putBoolean("UserInfo.mAutoLogin", userInfo.mAutoLogin);
				outState.putString("UserInfo.mLoginName", userInfo.mLoginName);
				outState.putString("UserInfo.apiKey", userInfo.apiKey);
				outState.putString("UserInfo.encryptedGolferId", userInfo.encryptedGolferId);
				outState.putString("UserInfo.email", userInfo.email);
				outState.putDouble("UserInfo.credit", userInfo.credit);
				outState.putString("UserInfo.phone", userInfo.phone);
				outState.putString("UserInfo.sex", userInfo.sex);
				outState.putString("UserInfo.alias", userInfo.alias);
				outState.putBoolean("UserInfo.VerifiedPhone", userInfo.VerifiedPhone);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Utils.SearchCourseInfo info = infoList.get(position);
		long saveTime = System.currentTimeMillis();
		// A DataUtil is opened and closed for each click, and the current time in milliseconds, as
		// a string, is saved with the course.
		DataUtil dataUtil = new DataUtil(context);
		dataUtil.saveCourse(info, String.valueOf(saveTime));
		dataUtil.closeDB();
		// The all-city host opens the tee times for the course id. Any other host gets the name
		// and id back as its result and is finished.
		if (jumpActivity.equals("SearchByKeyWordAllCityActivity")) {
			Intent intent = new Intent(getActivity(),
					TeeTimeListActivityNew.class);
			if (isPkseletecourseComing) {

				intent.putExtra("isPkseletecourseComing", true);
			}
			intent.putExtra("cid", info.id);
			startActivity(intent);

		} else {
			Log.i("897897", "position =" + position);
			Log.i("897897", "info.name =" + info.name);
			// The host must be a SearchByKeyWordNewActivity, because setResult and finish act on
			// the activity that started this search.
			context = (SearchByKeyWordNewActivity) getActivity();
			// 准备要返回的数据
			Intent intent = new Intent();
			intent.putExtra("courseName", info.name);
			intent.putExtra("cid", info.id);
			((Activity) context).setResult(Activity.RESULT_OK, intent); // 必须知道当前的context
																		// 因为这是让activity结束并传递数值
			((Activity) context).finish();
		}
	}

}
