/*
 * Shows the splash layout for 1.5 seconds while it initialises the image loader, starts a
 * background login from stored credentials and decides between the guide screen and the main tabs.
 * When the installed version code is above the stored one, or none is stored, the guide flag is
 * cleared, so openOtherActivity then opens GuideActivity. Login results are not awaited; the timer
 * opens the next screen either way and finishes the splash.
 */
package com.elridor.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.elridor.app.image.UILApplication;
import com.elridor.util.Base64;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {
	private SharePrefenceUtil util;
	private Handler handler = new Handler();
	/**
	 * Version code of the installed package, or 0 if the lookup failed.
	 */
	private int versionNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果Activity在的Application没有被正常初始化，再次初始化UIL
		// 需要放在初始Activity开始处
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		// Initialises the image loader here in case the Application did not, before any screen
		// loads images.
		UILApplication.initImageLoader(getApplicationContext());
		util = new SharePrefenceUtil(this, "isFirstIn");
		versionNum = setBanBenHao();
		// A stored version of 0 counts as a fresh install and also resets the guide flag.
		if (versionNum > util.getNowVersion() || util.getNowVersion() == 0) {
			util.setisFirstGuide(false);
		}
		// 自动登录
		autoLoging();

		// Runs on the Timer's own thread after 1500 ms, whether or not the login has finished.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {

				openOtherActivity();

			}
		}, 1500);

	}

	/**
	 * 自动登录
	 */
	public void autoLoging() {
		// 获取保存的用户信息，自动登录。如果自动登录失败，不必提示什么。
		SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil();
		// A missing key gives an empty string, so no login is tried without a stored phone.
		String apiKey = sharePrefenceUtil.getString("apiKey", "");
		String name = sharePrefenceUtil.getString("userPhone", "");
		String password = sharePrefenceUtil.getString("userPsw", "");
		if (!TextUtils.isEmpty(name)) {
			// 有apiKey用apiKey登录，否则用保存的密码登录。
			if (!TextUtils.isEmpty(apiKey)) {
				// A stored apiKey takes precedence over the password.
				comnetNetworkFromPromote(name, apiKey);
			} else if (!TextUtils.isEmpty(password)) {
				try {
					// The saved password is Base64-encoded; if decoding throws, the error is
					// logged and no login is sent.
					String jiemi_passWord = Base64.decode(password);
					comnetNetwork(name, jiemi_passWord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void comnetNetworkFromPromote(String name, String apiKey) {
		// 联网
		NetWork.NetWorkGolferLoginByPhonePromoTask task = new NetWork.NetWorkGolferLoginByPhonePromoTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Success is received but not acted on, so the screen flow does not depend on this
				// login.
				if (task.mCode == 1) {

				}
			}
		});
		task.phone = name;
		task.apiKey = apiKey;
		task.code = "";
		task.deviceToken = UmengRegistrar.getRegistrationId(this);
		task.execute();
	}

	private void comnetNetwork(String name, String password) {
		// Sends the login only when both password and name are non-blank after trimming, e.g. a
		// name of "  " is skipped.
		if ((password.trim().length() > 0 || !password.trim().equals(""))
				&& (name.trim().length() > 0 || !name.trim().equals(""))) {
			// 登录操作
			NetWork.NetWorkLogin login = new NetWork.NetWorkLogin();
			login.email = name;
			login.pwd = password;
			login.deviceToken = UmengRegistrar.getRegistrationId(this);
			login.execute();
		}
	}

	/**
	 * 获取应用程序版本号
	 * 
	 */
	private int setBanBenHao() {
		int versionCode = 0;
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// Stays 0 when the package lookup throws.
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void openOtherActivity() {
		// A false guide flag opens the guide, otherwise the main tabs; the splash finishes in both
		// cases so Back does not return to it.
		if (!util.getisFirstGuide()) {
			startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
			finish();
		} else {
			startActivity(new Intent(LoadingActivity.this,
					MainTabActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("111", "LoadingActivity-->onDestroy");
	}
}
