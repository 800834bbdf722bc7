/*
 * Runs a keyword search over the clubs fetched for one city. On start it queries the clubs, keeps
 * the full list plus a copy with names converted to pinyin, and shows a hot-clubs fragment. Each
 * edit of the keyword field converts the input to pinyin, matches it against the pinyin names,
 * maps hits back to the full entries by id and swaps in a results fragment. Clearing the field
 * brings back the hot-clubs fragment. The PK flag and city id come from the intent or the saved
 * bundle and travel to the fragments and to the query task.
 */
package com.elridor.app.bookcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import com.elridor.util.Utils;
import com.elridor.util.Utils.SearchCourseInfo;
import com.elridor.util.Utils.UserInfo;

import java.util.ArrayList;

public class SearchByKeyWordNewActivity extends FragmentActivity {

	private UILApplication application;
	private String cityId;

	private ImageView iv_back;
	private EditText et_keyword;
	private TextView tv_nodata;
	private QueryHotClubsFregment queryHotClubsFregment;
	private SerchByKeywordsFregment serchByKeywordsFregment;
	/**
	 * Full club entries from the query task; replaced by the task's list on success and used to
	 * map pinyin matches back to complete entries by id.
	 */
	private ArrayList<SearchCourseInfo> mList = new ArrayList<SearchCourseInfo>();
	/**
	 * One entry per club holding only the pinyin form of its name and its id; the search text is
	 * matched against these names.
	 */
	private ArrayList<SearchCourseInfo> pingYinmList = new ArrayList<SearchCourseInfo>();
	/**
	 * Matching entries for the current keyword; cleared at the start of every text change and
	 * handed to the results fragment.
	 */
	private ArrayList<SearchCourseInfo> newList = new ArrayList<SearchCourseInfo>();
	private CharacterParser characterParser;
	/**
	 * True when opened from the PK opponent flow; forwarded to both fragments and makes the query
	 * task use type 1.
	 */
	public Boolean isPkseletecourseComing = false;
	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.activityResumed();//设置此应用程序位于前台。
	}
	@Override
	protected void onPause() {
		super.onPause();
		UILApplication.activityPaused();//设置此应用程序位于后台。
		if(et_keyword !=null){
			
		KeyBoardUtils.closeKeybord(et_keyword, this);//关闭软键盘
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys written here are read back by getSaveData, so the names on both sides must match
		// exactly.
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
		outState.putString("cityId", cityId);
		if (outState != null) {
			outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
			outState.putString("BookCourseActivity.cityId",
					LocationUtils.getCityId());
			outState.putString("BookCourseActivity.cityIdCity",
					LocationUtils.getChildCityId());
			outState.putString("BookCourseActivity.cityName",
					LocationUtils.getCityName());
			if (BookCourseActivity.cityList != null
					&& BookCourseActivity.cityList.size() > 0) {
				outState.putParcelableArrayList("cityList",
						BookCourseActivity.cityList);

			}
			// The UserInfo flag marks that login fields follow; with no logged-in user the flag is
			// absent and restore skips rebuilding the user.
			UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo != null) {
				outState.putBoolean("UserInfo", true);
				outState.putBoolean("UserInfo.mAutoLogin",
						userInfo.mAutoLogin);
				outState.putString("UserInfo.mLoginName",
						userInfo.mLoginName);
				outState.putString("UserInfo.apiKey", userInfo.apiKey);
				outState.putString("UserInfo.encryptedGolferId",
						userInfo.encryptedGolferId);
				outState.putString("UserInfo.email", userInfo.email);
				outState.putDouble("UserInfo.credit",
						userInfo.credit);
				outState.putString("UserInfo.phone", userInfo.phone);
				outState.putString("UserInfo.sex", userInfo.sex);
				outState.putString("UserInfo.alias", userInfo.alias);
				outState.putBoolean("UserInfo.VerifiedPhone",
						userInfo.VerifiedPhone);
				outState.putString("UserInfo.url", userInfo.url);
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onStart; onCreate has already read the same bundle, so the values are applied
		// a second time, including another Utils.UserLogin call.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Writes the saved values back into this activity and into the shared NetWork, LocationUtils
	 * and Utils state, and rebuilds a UserInfo for Utils.UserLogin only when the UserInfo flag is
	 * true.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		isPkseletecourseComing = savedInstanceState.getBoolean(
				"isPkseletecourseComing", false);
		cityId = savedInstanceState.getString("cityId");
		if (savedInstanceState != null) {
			NetWork.TEEKARTURL = savedInstanceState
					.getString("NetWork.TEEKARTURL");
			LocationUtils.setCityId(savedInstanceState
					.getString("BookCourseActivity.cityId"));
			LocationUtils.setCityName(savedInstanceState
					.getString("BookCourseActivity.cityName"));
			LocationUtils.setChildCityId(savedInstanceState
					.getString("BookCourseActivity.cityIdCity"));
			if (savedInstanceState.getBoolean("UserInfo", false)) {
				UserInfo userInfo = new UserInfo();
				userInfo.mAutoLogin = savedInstanceState
						.getBoolean("UserInfo.mAutoLogin", false);
				userInfo.mLoginName = savedInstanceState
						.getString("UserInfo.mLoginName");
				userInfo.mLoginPassWord = savedInstanceState
						.getString("UserInfo.mLoginPassWord");
				userInfo.apiKey = savedInstanceState
						.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = savedInstanceState
						.getString("UserInfo.encryptedGolferId");
				userInfo.email = savedInstanceState
						.getString("UserInfo.email");
				// credit is written with putDouble and read back with getDouble.
				userInfo.credit = savedInstanceState
						.getDouble("UserInfo.credit", 0);
				userInfo.phone = savedInstanceState
						.getString("UserInfo.phone");
				userInfo.sex = savedInstanceState
						.getString("UserInfo.sex");
				userInfo.alias = savedInstanceState
						.getString("UserInfo.alias");
				userInfo.VerifiedPhone = savedInstanceState
						.getBoolean("UserInfo.VerifiedPhone", false);
				userInfo.url = savedInstanceState
						.getString("UserInfo.url");
				Utils.UserLogin(userInfo);

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 application = (UILApplication)getApplication();
	        application.init();
	        application.addActivity(this);
		// A saved bundle takes precedence over the intent, so a recreated activity keeps its
		// original flag and city.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			isPkseletecourseComing = intent.getBooleanExtra("isPkseletecourseComing", false);
			cityId = intent.getStringExtra("cityId");
		}
		// Android requires requestWindowFeature before setContentView; characterParser and
		// tv_nodata are set before initData and initView because the task callback and the text
		// watcher use them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serchbykeywordnew);
		characterParser = CharacterParser.getInstance();
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		initData();
		initView();
		setFregment();
	}
	
	/**
	 * The hot-clubs fragment is built once with its arguments, and the same instance is put back
	 * each time the keyword field is cleared.
	 */
	private void setFregment(){
		if(queryHotClubsFregment == null){
			queryHotClubsFregment = new QueryHotClubsFregment();
			Bundle bundle =new Bundle();
			bundle.putBoolean("isPkseletecourseComing", isPkseletecourseComing);//是否是从添加PK对手的地方跳转过来的
			bundle.putString("cityId", cityId);
			bundle.putString("jumpActivity", "SearchByKeyWordNewActivity");
			queryHotClubsFregment.setArguments(bundle);
		}
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fregment_content, queryHotClubsFregment);
		transaction.commit();
		
	}

	
	/**
	 * The first call creates the results fragment with the list as an argument; later calls push
	 * the new list through setSerchByKeywordsFregmentData before the same instance replaces the
	 * content again.
	 */
	private void setKeyWordFregment(ArrayList<SearchCourseInfo > _newList){
		if(serchByKeywordsFregment == null){
			serchByKeywordsFregment = new SerchByKeywordsFregment();
			Bundle bundle =new Bundle();
			bundle.putParcelableArrayList("newList", _newList);
			bundle.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
			bundle.putString("jumpActivity", "SearchByKeyWordNewActivity");
			serchByKeywordsFregment.setArguments(bundle);
			
		}else{
			serchByKeywordsFregment.setSerchByKeywordsFregmentData(_newList);
		}
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fregment_content, serchByKeywordsFregment);
		transaction.commit();
		
	}
	
	
	
	private void initView() {
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 101 is also set by the back key in onKeyDown, so both exits report
				// the same code.
				setResult(101);
				finish();
			}
		});
		
		et_keyword =(EditText)findViewById(R.id.et_keyword);
		
		et_keyword.addTextChangedListener(textWatcher);
	}
	TextWatcher textWatcher =new TextWatcher() {
		

		// Example: typing " ab c " trims to "ab c", drops the space to "abc", is converted by
		// getSelling, then any pinyin name containing that string adds every entry in mList with
		// the same id. Before the query finishes both lists are empty, so nothing matches.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newList.clear();
			if(!TextUtils.isEmpty(s.toString().trim())){
				//输入的文字不是空
				String firterWord = s.toString().trim().replace(" ", "");//去除空格
				firterWord = characterParser.getSelling(firterWord);//将中文转为拼音
				Boolean hasData =false;
				
				for (int i = 0; i < pingYinmList.size(); i++) {
					if(pingYinmList.get(i).name.contains(firterWord)){
						String piPeiId = pingYinmList.get(i).id;
						for(SearchCourseInfo info :mList){
							if(info.id.equals(piPeiId)){
								newList.add(info);
								if(!hasData){
									hasData=true;
								}
							}
						}
					}
				}
				// With no match the no-data text shows, but the fragment already in place is left
				// as it was.
				if(hasData){
					tv_nodata.setVisibility(View.GONE);
					setKeyWordFregment(newList);
				}else {
					tv_nodata.setVisibility(View.VISIBLE);
				}
				
				
			}else{
				//输入的文字是空
				tv_nodata.setVisibility(View.GONE);
				// An empty or all-space keyword restores the hot-clubs fragment.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is consumed; any other key returns false.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(101);
			finish();
			result = true;
		} 
		return result;
	}
	
	
	private void initData() {

		NetWork.NetWorkQueryClubsTask task = new NetWork.NetWorkQueryClubsTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Code 1 is success, 0 carries an error text in task.error, and -2 logs a
				// server-reply message; other codes are ignored.
				if (task.mCode == 1) {
					if (task.datas != null) {
						Log.i("9876", "size =" + task.datas.size());
					}
					// A null datas (unparsable reply) keeps the current, empty lists.
					if (task.datas == null) {
						return;
					}
					mList = (ArrayList<SearchCourseInfo>) task.datas;
					
					
					// pingYinmList is appended to rather than cleared, so each entry here adds one
					// pinyin-name and id pair alongside any already present.
					for (SearchCourseInfo courseInfo : mList) {
						
						SearchCourseInfo serchCourseInfo =new SearchCourseInfo();
						serchCourseInfo.name = characterParser.getSelling(courseInfo.name);
						serchCourseInfo.id=courseInfo.id;
						pingYinmList.add(serchCourseInfo);
					}
					} else if (task.mCode == 0) {
					Log.i("36987", task.error);
				} else if (task.mCode == -2) {
					Log.i("36987", "服务器返回有误！");
				}
			}
		});
		// Set before execute so the request carries the type and the city id.
		if(isPkseletecourseComing){
			task.type = 1;
		}

		task.rid = cityId;
		task.execute();
	}


	@Override
    protected void onDestroy() {
        super.onDestroy();
        // On every destroy, a DataUtil opened on this activity runs deleteNewsByLimit and is then
        // closed.
        DataUtil dataUtil =new DataUtil(this);
        dataUtil.deleteNewsByLimit();
        dataUtil.closeDB();
    }

}
