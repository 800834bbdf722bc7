/*
 * Searches the full course list by keyword, matching in pinyin. On creation it takes its flags
 * from the intent or from saved state, then starts a network task that fills mList and builds
 * pingYinmList, a pinyin copy keyed by the same ids. Each edit to the keyword box converts the
 * text to pinyin and collects the mList entries whose pinyin name contains it into newList. It
 * shows them in the keyword fragment, or shows the hot-clubs fragment when the box is empty. Both
 * fragments share the fregment_content container, and saved state also carries global network,
 * location and user values so they come back with the activity.
 */
package com.elridor.app.bookcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.fregment.QueryHotClubsFregment;
import com.elridor.app.fregment.SerchByKeywordsFregment;
import com.elridor.app.image.UILApplication;
import com.elridor.app.sqlite.DataUtil;
import com.elridor.util.CharacterParser;
import com.elridor.util.KeyBoardUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryALLClubsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.Utils;
import com.elridor.util.Utils.SearchCourseInfo;
import com.elridor.util.Utils.UserInfo;

import java.util.ArrayList;

public class SearchByKeyWordAllCityActivity extends FragmentActivity {
	private ImageView iv_back;
	private EditText et_keyword;
	private TextView tv_search;
	private TextView tv_nodata;
	/**
	 * Replaced as a whole by the server result when the query task finishes successfully.
	 */
	private ArrayList<SearchCourseInfo> mList = new ArrayList<SearchCourseInfo>();
	/**
	 * Parallel to mList: one entry per course, with the pinyin name and the same id, so a match on
	 * pinyin can be mapped back to the original entry.
	 */
	private ArrayList<SearchCourseInfo> pingYinmList = new ArrayList<SearchCourseInfo>();
	/**
	 * Reused buffer, cleared at the start of every text change and refilled with the current
	 * matches.
	 */
	private ArrayList<SearchCourseInfo> newList = new ArrayList<SearchCourseInfo>();
	private CharacterParser characterParser;
	private UILApplication application;
	private SerchByKeywordsFregment serchByKeywordsFregment;
	private QueryHotClubsFregment queryHotClubsFregment;
	/**
	 * Forwarded into both fragments' arguments and kept across saved state.
	 */
	public Boolean isPkseletecourseComing = false;
	/**
	 * Taken from the intent or saved state; only the hot-clubs fragment receives it.
	 */
	private String cityId;
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing first keeps matches from the previous keyword out of the new result.
			newList.clear();
			if (!TextUtils.isEmpty(s.toString().trim())) {
				Boolean hasData = false;
				// For example, " ab c " becomes "abc" after trimming and removing inner spaces.
				String firterWord = s.toString().trim().replace(" ", "");

				// Both sides are compared in pinyin form. Until the query task has finished,
				// pingYinmList is empty, so any non-empty keyword shows the no-data label.
				firterWord = characterParser.getSelling(firterWord);

				for (int i = 0; i < pingYinmList.size(); i++) {
					
					// Substring match. A pinyin name containing the keyword pulls in every mList
					// entry with that id.
					if (pingYinmList.get(i).name.contains(firterWord)) {
						String piPeiId = pingYinmList.get(i).id;

						for (SearchCourseInfo searchCourseInfo : mList) {

							if (searchCourseInfo.id.equals(piPeiId)) {
								newList.add(searchCourseInfo);
								if (!hasData) {
									hasData = true;
								}
							}
						}
					}
				}
				if (hasData) {
					tv_nodata.setVisibility(View.GONE);
					setKeyWordFregment(newList);
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
				}

			} else {
				// Empty or whitespace-only text returns to the hot-clubs list.
				tv_nodata.setVisibility(View.GONE);
				setFregment();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UILApplication.activityPaused();
		if (et_keyword != null) {
			KeyBoardUtils.closeKeybord(et_keyword, this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle _outState) {
		super.onSaveInstanceState(_outState);
		// The activity's own fields are stored first, then the global statics they depend on.
		_outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		_outState.putString("cityId", cityId);
		if (_outState != null) {
			_outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
			_outState.putString("BookCourseActivity.cityId",
					LocationUtils.getCityId());
			_outState.putString("BookCourseActivity.cityIdCity",
					LocationUtils.getChildCityId());
			_outState.putString("BookCourseActivity.cityName",
					LocationUtils.getCityName());
			// The city list is stored only when it has entries.
			if (BookCourseActivity.cityList != null
					&& BookCourseActivity.cityList.size() > 0) {
				_outState.putParcelableArrayList("cityList",
						BookCourseActivity.cityList);
			}
			UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo != null) {
				// Presence flag: getSaveData rebuilds a user only when this is true.
				_outState.putBoolean("UserInfo", true);
				_outState.putBoolean("UserInfo.mAutoLogin",
						userInfo.mAutoLogin);
				_outState.putString("UserInfo.mLoginName",
						userInfo.mLoginName);
				_outState.putString("UserInfo.apiKey", userInfo.apiKey);
				_outState.putString("UserInfo.encryptedGolferId",
						userInfo.encryptedGolferId);
				_outState.putString("UserInfo.email", userInfo.email);
				_outState.putDouble("UserInfo.credit", userInfo.credit);
				_outState.putString("UserInfo.phone", userInfo.phone);
				_outState.putString("UserInfo.sex", userInfo.sex);
				_outState.putString("UserInfo.alias", userInfo.alias);
				_outState.putBoolean("UserInfo.VerifiedPhone",userInfo.VerifiedPhone);
				_outState.putString("UserInfo.url", userInfo.url);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Runs from onCreate and again from onRestoreInstanceState with the same bundle, so applying
	 * it twice gives the same values. It restores the fields, pushes the saved values back into
	 * NetWork and LocationUtils, and logs the saved user back in.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		isPkseletecourseComing = savedInstanceState.getBoolean(
				"isPkseletecourseComing", false);
		cityId = savedInstanceState.getString("cityId");
		if (savedInstanceState != null) {
			NetWork.TEEKARTURL = savedInstanceState.getString(
					"NetWork.TEEKARTURL");
			LocationUtils.setCityId(savedInstanceState
					.getString("BookCourseActivity.cityId"));
			LocationUtils.setCityName(savedInstanceState
					.getString("BookCourseActivity.cityName"));
			LocationUtils.setChildCityId(savedInstanceState
					.getString("BookCourseActivity.cityIdCity"));
			// Defaults to false when the key is absent, so no user is rebuilt.
			boolean isExist = savedInstanceState.getBoolean("UserInfo", false);
			if (isExist) {
				UserInfo userInfo = new UserInfo();
				userInfo.mAutoLogin = savedInstanceState.getBoolean(
						"UserInfo.mAutoLogin", false);
				userInfo.mLoginName = savedInstanceState
						.getString ("UserInfo.mLoginName");
				userInfo.mLoginPassWord = savedInstanceState
						.getString("UserInfo.mLoginPassWord");
				userInfo.apiKey = savedInstanceState
						.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = savedInstanceState
						.getString("UserInfo.encryptedGolferId");
				userInfo.email = savedInstanceState
						.getString("UserInfo.email");
				// Defaults to 0 when the credit was not stored.
				userInfo.credit = savedInstanceState.getDouble(
						"UserInfo.credit", 0);
				userInfo.phone = savedInstanceState
						.getString("UserInfo.phone");
				userInfo.sex = savedInstanceState.getString("UserInfo.sex");
				userInfo.alias = savedInstanceState
						.getString("UserInfo.alias");
				userInfo.VerifiedPhone = savedInstanceState.getBoolean(
						"UserInfo.VerifiedPhone", false);
				userInfo.url = savedInstanceState
						.getString("UserInfo.url");
				Utils.UserLogin(userInfo);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application is initialised and this activity registered before any saved data is
		// applied.
		application = (UILApplication) getApplication();
		application.init();
		application.addActivity(this);
		// A saved bundle takes precedence over the launching intent.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			isPkseletecourseComing = intent.getBooleanExtra(
					"isPkseletecourseComing", false);
			cityId = intent.getStringExtra("cityId");
		}
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serchbykeywordnew);
		characterParser = CharacterParser.getInstance();
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The order matters: initData starts the query, initView creates et_keyword, and
		// openKeybord needs that view to exist.
		initData();
		initView();
		setFregment();
		KeyBoardUtils.openKeybord(et_keyword, this);
	}

	/**
	 * Builds the hot-clubs fragment once with its arguments, then reuses the same instance on
	 * every return to an empty keyword.
	 */
	private void setFregment() {
		if (queryHotClubsFregment == null) {
			queryHotClubsFregment = new QueryHotClubsFregment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
			bundle.putString("cityId", cityId);
			bundle.putString("jumpActivity", "SearchByKeyWordAllCityActivity");
			queryHotClubsFregment.setArguments(bundle);
		}
		// Replacing a fragment with itself removes it (support library r7), so a shown one stays.
		if (queryHotClubsFregment.isAdded()) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fregment_content, queryHotClubsFregment);
		fragmentTransaction.commit();
	}

	/**
	 * The first call stores the list in the new fragment's arguments. Later calls push the new
	 * list through setSerchByKeywordsFregmentData, so an already added fragment is updated without
	 * a transaction.
	 */
	private void setKeyWordFregment(ArrayList<SearchCourseInfo> _newList) {
		if (serchByKeywordsFregment == null) {
			serchByKeywordsFregment = new SerchByKeywordsFregment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("newList", _newList);
			bundle.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
			bundle.putString("jumpActivity", "SearchByKeyWordAllCityActivity");
			serchByKeywordsFregment.setArguments(bundle);
		} else {
			serchByKeywordsFregment.setSerchByKeywordsFregmentData(_newList);
		}
		// Same guard as in setFregment: an already shown fragment is not replaced with itself.
		if (serchByKeywordsFregment.isAdded()) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fregment_content,
				serchByKeywordsFregment);
		fragmentTransaction.commit();
	}

	private void initView() {
		tv_search = (TextView) findViewById(R.id.tv_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_keyword,
						SearchByKeyWordAllCityActivity.this);
				// Result code 101 is returned to the caller both here and from the back key.
				setResult(101);
				SearchByKeyWordAllCityActivity.this.finish();
			}
		});
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(textWatcher);
	}

	/**
	 * Consumes only the back key's down event and finishes with result 101; every other key
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			result = true;
			setResult(101);
			SearchByKeyWordAllCityActivity.this.finish();
		}
		return result;
	}

	private void initData() {

		// The task runs asynchronously, and onFinished fills the lists when it completes.
		NetWorkQueryALLClubsTask netWorkQueryALLClubsTask = new NetWorkQueryALLClubsTask();
		netWorkQueryALLClubsTask
				.setOnFinishedListener(new OnFinishedListener() {

					@Override
					public void onFinished(NetWorkTask task) {
						// A code of 1 means data arrived, 0 logs the task's error text and -2 logs
						// a server message; other codes are ignored.
						if (task.mCode == 1) {
							if (task.datas != null) {
								Log.i("9876", "size =" + task.datas.size());
							}
							// With no data both lists stay empty, so every keyword shows no-data.
							if (task.datas == null) {
								return;
							}
							// Unchecked cast that assumes the task's datas hold SearchCourseInfo
							// items.
							mList = (ArrayList<SearchCourseInfo>) task.datas;
							// pinyin copy of each course name, matched against the typed keyword
							for (SearchCourseInfo searchCourseInfo : mList) {
								SearchCourseInfo searchCourseInfo1 = new SearchCourseInfo(); 
								searchCourseInfo1.name = characterParser.getSelling(searchCourseInfo.name);
								searchCourseInfo1.id = searchCourseInfo.id;
								pingYinmList.add(searchCourseInfo1);
							}
						} else if (task.mCode == 0) {

							Log.i("36987", task.error);
						} else if (task.mCode == -2) {

							Log.i("36987", "服务器返回有误！");
						}
					}
				});
		netWorkQueryALLClubsTask.execute();
	}
	/**
	 * Runs on every destroy, including configuration changes. It opens a DataUtil, calls
	 * deleteNewsByLimit and closes the database again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataUtil dataUtil = new DataUtil (this);
		dataUtil.deleteNewsByLimit ();
		dataUtil.closeDB ();
	}
}
