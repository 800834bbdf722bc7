/*
 * Shared base for the app's screens: on creation it initializes the application object, registers
 * the activity with it, restores session state and applies the saved language. Session data held
 * in static fields (the service URL and the logged-in user) is written into the saved-state bundle
 * by onSave and rebuilt by onRestore, so it survives the activity being recreated. Subclasses can
 * follow connectivity by setting a callback and then registering the receiver. They call isLogin
 * to redirect to the login screen when no user is stored.
 */
package com.elridor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.image.UILApplication;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyInternetStateIntercace;

public class BaseActivity extends FragmentActivity {

	private UILApplication application;

	private MyInternetStateIntercace myInternetStateIntercace;
	/**
	 * Reports only when both the mobile and Wi-Fi infos exist, and either one being connected
	 * counts as online. The callback is called without a null check, so
	 * setMyInternetStateIntercace must come before registering.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobNetInfo != null && wifiNetInfo != null) {
				if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
					myInternetStateIntercace.onFailed();
				} else {
					myInternetStateIntercace.onConnected();
				}
			}
		};
	};

	
	/**
	 * 注册广播接受者，用来监听网络状态
	 */
	public void registerNetStateBoradcastReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	/**
	 * 取消广播接受者
	 */
	public void unRegisterNetStateReceiver() {
		// The receiver field is never null, so this always unregisters; Android throws if it was
		// not registered first.
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);

	}

	/**
	 * 
	 * @param myInternetStateIntercace
	 *            回调接口 用来监听页面子类网络状态
	 */
	public void setMyInternetStateIntercace(MyInternetStateIntercace myInternetStateIntercace) {
		this.myInternetStateIntercace = myInternetStateIntercace;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires UILApplication to be the app's Application class; init and addActivity
		// run for every screen created.
		this.application = (UILApplication) this.getApplication();
		this.application.init();
		this.application.addActivity(this);

		// Static session data is restored here as well as in onRestoreInstanceState, so a
		// subclass's onCreate already sees it after recreation.
		if (savedInstanceState != null) {
			onRestore(savedInstanceState, getApplicationContext());
		}
		switchLanguage();

	}

	private void switchLanguage() {

		// Gives an empty string when no language was ever saved, and that value goes to
		// MyUtils.switchLanguage as is.
		String language = new SharePrefenceUtil().getString("languageStr", "");
		MyUtils.switchLanguage(language);

	}

	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UILApplication.activityPaused();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// onSave runs before super so the values are in the bundle when the framework stores it.
		if (savedInstanceState != null) {
			onSave(savedInstanceState);
		}
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			onRestore(savedInstanceState, getApplicationContext());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static void onSave(Bundle bundle) {
		if (bundle != null) {

			bundle.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);

			// 保存地址
			bundle.putString("BookCourseActivity.cityId", LocationUtils.getCityId());
			bundle.putString("BookCourseActivity.cityIdCity", LocationUtils.getChildCityId());
			bundle.putString("BookCourseActivity.cityName", LocationUtils.getCityName());

			// 保存用户数据
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			// The UserInfo flag tells onRestore whether user fields were written; with no user, no
			// user keys are stored.
			if (userInfo != null) {
				bundle.putBoolean("UserInfo", true);
				bundle.putBoolean("UserInfo.mAutoLogin", userInfo.mAutoLogin);
				bundle.putString("UserInfo.mLoginName", userInfo.mLoginName);
				bundle.putString("UserInfo.apiKey", userInfo.apiKey);
				bundle.putString("UserInfo.encryptedGolferId", userInfo.encryptedGolferId);
				bundle.putString("UserInfo.email", userInfo.email);
				bundle.putDouble("UserInfo.credit", userInfo.credit);
				bundle.putString("UserInfo.phone", userInfo.phone);
				bundle.putString("UserInfo.sex", userInfo.sex);
				bundle.putString("UserInfo.alias", userInfo.alias);
				bundle.putBoolean("UserInfo.VerifiedPhone", userInfo.VerifiedPhone);
				bundle.putString("UserInfo.url", userInfo.url);
			}

		}
	}

	public static void onRestore(Bundle bundle, Context mContext) {
		if (bundle != null) {

			// Set to null when the bundle lacks the key, since Bundle.getString returns null for a
			// missing key.
			NetWork.TEEKARTURL = bundle.getString("NetWork.TEEKARTURL");

			// 用户数据
			if (bundle.getBoolean("UserInfo", false)) {

				Utils.UserInfo userInfo = new Utils.UserInfo();
				userInfo.mAutoLogin = bundle.getBoolean("UserInfo.mAutoLogin", false);
				userInfo.mLoginName = bundle.getString("UserInfo.mLoginName");
				userInfo.mLoginPassWord = bundle.getString("UserInfo.mLoginPassWord");

				userInfo.apiKey = bundle.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = bundle.getString("UserInfo.encryptedGolferId");
				userInfo.email = bundle.getString("UserInfo.email");
				userInfo.credit = bundle.getDouble("UserInfo.credit", 0);
				userInfo.phone = bundle.getString("UserInfo.phone");
				userInfo.sex = bundle.getString("UserInfo.sex");
				userInfo.alias = bundle.getString("UserInfo.alias");
				userInfo.VerifiedPhone = bundle.getBoolean("UserInfo.VerifiedPhone", false);
				userInfo.url = bundle.getString("UserInfo.url");

				// Registers the rebuilt user as logged in, so Utils.GetUserInfo returns it again.
				Utils.UserLogin(userInfo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 判断是否登录，否则跳到登陆页面
	public boolean isLogin() {
		// Starts the login screen as a side effect when no user is stored; callers must still
		// close themselves, as AppendpartnerActivity does.
		boolean islogin = true;
		if (Utils.GetUserInfo() == null) {
			// 先跳转到登陆页面
			Intent intent = new Intent(BaseActivity.this, LogingActivity.class);
			startActivity(intent);
			islogin = false;
		}
		return islogin;
	}

}
