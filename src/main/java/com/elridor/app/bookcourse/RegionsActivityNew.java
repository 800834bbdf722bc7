/*
 * Shows a city picker that starts with a grouped region list and switches to a keyword result list
 * while the search box holds text. Search terms and city names both go through
 * CharacterParser.getSelling. They are matched by substring against a flat list of child cities,
 * built in onCreate from BookCourseActivity.cityList. The two fragments sit in fragmentList at
 * fixed indexes, and the text watcher shows one and hides the other. Saved state carries the
 * process-wide network URL, the location and the user login, so they can be put back after the
 * activity is recreated.
 */
package com.elridor.app.bookcourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.fregment.RegionsFregment;
import com.elridor.app.fregment.RegionsNoHeadViewFragment;
import com.elridor.app.image.UILApplication;
import com.elridor.util.CharacterParser;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class RegionsActivityNew extends FragmentActivity {
	private ImageView iv_back;
	private TextView tv_nodata;
	private CharacterParser characterParser;
	/**
	 * Forwarded to both fragments; it also decides whether cityId is written to the saved state.
	 */
	private Boolean isPkseletecourseComing = false;
	private String cityId;
	/**
	 * Index 0 is the grouped list fragment and index 1 the keyword fragment; the watcher relies on
	 * both being present.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private EditText et_keyword;
	/**
	 * Cleared and refilled on every non-empty search, and public so other code can read the latest
	 * matches.
	 */
	public ArrayList<Utils.CityInfo> newList = new ArrayList<Utils.CityInfo>();
	public ArrayList<Utils.CityInfo> cityList;
	/**
	 * Holds only child cities, each carrying its parent id in mCityGroupId and its converted name
	 * in myCityPinYinName.
	 */
	private ArrayList<Utils.CityInfo> pingYinmList = new ArrayList<Utils.CityInfo>();
	private String cityName;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved on every pass, so onCreate can rebuild the flag from the bundle without the
		// intent.
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		if (isPkseletecourseComing) {
			outState.putString("cityId", cityId);
		}
		 // Static state in NetWork, LocationUtils and Utils does not survive process death, so it
		 // is copied into the bundle here and written back in getSaveData.
		 if (outState != null) {
	        	outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
	        	outState.putString("BookCourseActivity.cityId", LocationUtils.getCityId());
	        	outState.putString("BookCourseActivity.cityIdCity", LocationUtils.getChildCityId());
	        	outState.putString("BookCourseActivity.cityName", LocationUtils.getCityName());
	        	
	        	Utils.UserInfo userInfo =  Utils.GetUserInfo();
	        	if (userInfo != null) {
	        		// This flag key tells getSaveData whether a user block was written at all.
	        		outState.putBoolean("UserInfo", true);
	        		outState.putBoolean("UserInfo.mAutoLogin", userInfo.mAutoLogin);
	        		outState.putString("UserInfo.mLoginName", userInfo.mLoginName);
					outState.putString("UserInfo.apiKey", userInfo.apiKey);
					outState.putString("UserInfo.encryptedGolferId", userInfo.encryptedGolferId);
					outState.putString("UserInfo.email", userInfo.email);
					// credit is written here as a double and read back in getSaveData with getDouble.
					// Bundle returns the default 0 on a type mismatch, so the key names and types
					// must stay in step on both sides.
					outState.putDouble("UserInfo.credit", userInfo.credit);
					outState.putString("UserInfo.phone", userInfo.phone);
					outState.putString("UserInfo.sex", userInfo.sex);
					outState.putString("UserInfo.alias", userInfo.alias);
					outState.putBoolean("UserInfo.VerifiedPhone", userInfo.VerifiedPhone);
					outState.putString("UserInfo.url", userInfo.url);
				}
	        	
	        }
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, which has already read the two activity fields; getSaveData reads
		// them again and then restores the static state.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}
	
	/**
	 * Puts back what onSaveInstanceState wrote; missing string keys come back null and missing
	 * booleans come back false.
	 */
	private void getSaveData(final Bundle savedInstanceState) {
		isPkseletecourseComing = savedInstanceState.getBoolean(
				"isPkseletecourseComing", false);
		cityId = savedInstanceState.getString("cityId");
	
		if (savedInstanceState != null) {
        	NetWork.TEEKARTURL = savedInstanceState.getString("NetWork.TEEKARTURL");
        	LocationUtils.setCityId(savedInstanceState.getString("BookCourseActivity.cityId"));
        	LocationUtils.setCityName(savedInstanceState.getString("BookCourseActivity.cityName"));
    		LocationUtils.setChildCityId(savedInstanceState.getString(("BookCourseActivity.cityIdCity")));
        	
        	// The user is rebuilt only when the flag was saved, so a state saved without a user
        	// leaves Utils untouched.
        	if (savedInstanceState.getBoolean("UserInfo", false)) {
        		Utils.UserInfo userInfo = new Utils.UserInfo();
        		userInfo.mAutoLogin = savedInstanceState.getBoolean("UserInfo.mAutoLogin", false);
        		userInfo.mLoginName = savedInstanceState.getString("UserInfo.mLoginName");
        		userInfo.mLoginPassWord = savedInstanceState.getString("UserInfo.mLoginPassWord");
        		userInfo.apiKey = savedInstanceState.getString("UserInfo.apiKey");
        		userInfo.encryptedGolferId = savedInstanceState.getString("UserInfo.encryptedGolferId");
        		userInfo.email = savedInstanceState.getString("UserInfo.email");
        		userInfo.credit = savedInstanceState.getDouble("UserInfo.credit", 0);
        		userInfo.phone = savedInstanceState.getString("UserInfo.phone");
        		userInfo.sex = savedInstanceState.getString("UserInfo.sex");
        		userInfo.alias = savedInstanceState.getString("UserInfo.alias");
        		userInfo.VerifiedPhone = savedInstanceState.getBoolean("UserInfo.VerifiedPhone", false);
        		userInfo.url = savedInstanceState.getString("UserInfo.url");
        		Utils.UserLogin(userInfo);
        	}
        }
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry, even though the layout holds the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// On recreation the bundle wins over the intent; cityName is read only from the intent, so
		// it is null after a restore.
		if (savedInstanceState != null) {
			isPkseletecourseComing = savedInstanceState.getBoolean(
					"isPkseletecourseComing", false);
			cityId = savedInstanceState.getString("cityId");
			
		} else {
			Intent intent = getIntent();
			 isPkseletecourseComing = intent.getBooleanExtra(
					"isPkseletecourseComing", false);
			cityId = intent.getStringExtra("cityId");
			  cityName = intent.getStringExtra("cityName");
		}
		// Must come before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regions_new);
		 tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		characterParser = CharacterParser.getInstance();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text that is empty after trimming brings back the grouped list instead of
				// searching.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					newList.clear();
					Boolean hasData = false;
					// Spaces are removed and the term goes through the same getSelling conversion
					// as the city names, so both sides compare in one form. The test is a plain
					// contains, so a term matches anywhere in a name.
					String firterWord = s.toString().trim().replace(" ", "");
					 firterWord = characterParser.getSelling(firterWord);
					if (!pingYinmList.isEmpty()) {
						
						for (int i = 0; i < pingYinmList.size(); i++) {
							if (pingYinmList.get(i).myCityPinYinName.contains(firterWord)) {
								Utils.CityInfo cityInfo = pingYinmList.get(i);
								newList.add(cityInfo);
								// hasData only records that at least one child city matched.
								if (!hasData) {
									hasData = true;
								}
							}
						}
					}
					if (hasData) {
						tv_nodata.setVisibility(View.GONE);
						setKeyWordFregment();

					} else {
						// With no match, the fragments stay as they were and only the no-data
						// label appears.
						tv_nodata.setVisibility(View.VISIBLE);

					}

				} else {
					tv_nodata.setVisibility(View.GONE);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.show(fragmentList.get(0));
					// The keyword fragment is hidden only if an earlier search has already added
					// it.
					if (fragmentList.get(1).isAdded()) {
						ft.hide(fragmentList.get(1));
						fragmentList.get(1).onPause();
					}
					
					fragmentList.get(0).onResume();
					ft.commit();
				}
			}

			// On the first hit the keyword fragment is added under the tag keyword with the pk
			// flag; on later hits it is shown and the grouped list is hidden.
			private void setKeyWordFregment() {
				Fragment fragment = fragmentList.get(1);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if (fragment.isAdded()) {
					fragment.onResume();
					ft.show(fragmentList.get(1));
					ft.hide(fragmentList.get(0));
					fragmentList.get(0).onPause();
				} else {
					Bundle args = new Bundle();
					args.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
			
					fragment.setArguments(args);
					ft.add(R.id.fragment_layout, fragment, "keyword");
					
				}
				ft.commit();

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Each child city becomes a new CityInfo copy, and parent entries are not added, so
		// searches match child names only; a group with three children adds three entries. If the
		// static list is null or empty, every search shows the no-data label.
		if (BookCourseActivity.cityList != null && BookCourseActivity.cityList.size() > 0) {
			for (Utils.CityInfo cityInfo : BookCourseActivity.cityList) {
				Utils.CityInfo info = new Utils.CityInfo();
				info.myCityPinYinName = characterParser.getSelling(cityInfo.mCityName);
				info.mCityId = cityInfo.mCityId;
				info.mCityName = cityInfo.mCityName;
				for (Utils.CityInfo childCityInfo : cityInfo.cityChildList) {
					Utils.CityInfo childInfo = new Utils.CityInfo();
					childInfo.mCityGroupId = info.mCityId;
					childInfo.myCityPinYinName = characterParser.getSelling(childCityInfo.mCityName);
					childInfo.mCityName = childCityInfo.mCityName;
					childInfo.mCityId = childCityInfo.mCityId;
					pingYinmList.add(childInfo);
				}
			}
		} else {
			Log.e("111", "BookCourseActivity.cityList为空！");
		}

		// Called last in onCreate, so fragmentList is filled before the user can type into the
		// watched box.
		initFregmentView();
	}

	
	/**
	 * Creates both fragments up front, or reuses those the manager restored, but adds only the
	 * grouped list. The keyword fragment is
	 * added on the first search hit.
	 */
	private void initFregmentView() {
		// The tags regions and keyword match those used when adding, so a recreated activity picks
		// up the fragments the manager restored instead of adding duplicates.
		Fragment restoredRegions = getSupportFragmentManager().findFragmentByTag("regions");
		if (restoredRegions != null) {
			Fragment restoredKeyword = getSupportFragmentManager().findFragmentByTag("keyword");
			fragmentList.add(restoredRegions);
			// The keyword fragment is restored only if a search had added it; otherwise a fresh
			// one waits for the first hit.
			fragmentList.add(restoredKeyword != null ? restoredKeyword : new RegionsNoHeadViewFragment());
			return;
		}
		RegionsFregment regionsFregment = new RegionsFregment();
		Bundle args = new Bundle();
		args.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		args.putString("cityId", cityId);
		args.putString("cityName", cityName);
		regionsFregment.setArguments(args);
		fragmentList.add(regionsFregment);
		RegionsNoHeadViewFragment fragment = new RegionsNoHeadViewFragment();
		fragmentList.add(fragment);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fragment_layout, fragmentList.get(0), "regions");
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are each reported to UILApplication, keeping the two calls paired with
		// the activity lifecycle.
		UILApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UILApplication.activityPaused();
	}

}
