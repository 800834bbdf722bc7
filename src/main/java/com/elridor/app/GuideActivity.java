/*
 * Runs at launch to decide whether to show a three-page introduction or go straight to
 * MainTabActivity, and starts a background sign-in from saved preferences either way. onCreate
 * compares the installed version code with the one saved in SharePrefenceUtil, clears the guide
 * flags when the guide should show again, then calls autoLoging and openOtherActivity. When the
 * guide is shown, GuideContoler hosts the three inflated pages and reports the current page index
 * through MyCallInterface, which plays that page's slide-in sequence. The button on the last page
 * saves the version and the guide flag, so later launches skip the guide.
 */
package com.elridor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.elridor.app.image.UILApplication;
import com.elridor.util.Base64;
import com.elridor.util.CustomToast;
import com.elridor.util.GuideContoler;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyCallInterface;
import com.umeng.message.UmengRegistrar;

/**
 * 第一次启动的导航
 */
public class GuideActivity extends Activity {

	/**
	 * Root views of the three guide pages, inflated in initViewPager and handed to GuideContoler.
	 */
	private View pager_one;

	private View pager_two;

	private View pager_three;

	/**
	 * Each page animates its own pair (tv1/tv2, tv3/tv4, tv5/btn6) and hides the views of the
	 * other pages.
	 */
	private TextView tv1;

	private TextView tv2;

	private TextView tv3;

	private TextView tv4;

	private TextView tv5;

	private Button btn6;

	/**
	 * Holds the latest animation built by startAni; each call replaces it.
	 */
	private TranslateAnimation ta;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until then.
	 */
	private long time = 0;

	private SharePrefenceUtil util;

	/**
	 * Installed version code read in onCreate; stored as the seen version when the guide finishes.
	 */
	private int versionNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// 初始化图片框架
		UILApplication.initImageLoader(getApplicationContext());

		// Preferences named "isFirstIn" hold the guide flags and the last seen version.
		util = new SharePrefenceUtil(this, "isFirstIn");
		versionNum = setBanBenHao();
		// Because && binds tighter than ||, this reads as (newer version and Utils.openGuide) or
		// no saved version. For example, installed 51, saved 50 and openGuide true clears the
		// flags and shows the guide; saved 0 clears them whatever openGuide is.
		if(versionNum > util.getNowVersion() && Utils.openGuide || util.getNowVersion() == 0) {
			util.setisFirstGuide(false);
			util.setisFirstDati(false);
		}
		// The sign-in starts before the branch below, so it runs whether or not the guide appears.
		autoLoging();
		openOtherActivity();
	}

	private void openOtherActivity() {
		// A false flag, as set by the reset above, shows the guide; otherwise the main tabs open
		// and this activity finishes, so back does not return here.
		if (!util.getisFirstGuide()) {
			initViewPager();
		} else {
			startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
			finish();
		}
	}

	/**
	 * Returns the package's versionCode, or 0 if the lookup throws; 0 cannot beat a positive saved
	 * version, so then only a saved version of 0 resets the guide.
	 */
	private int setBanBenHao() {
		int banbenColor = 0;
		// 得到包管理器
		PackageManager pm = getPackageManager();
		try {
			// 得到包处理对象
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			// 根据包信息得到版本号
			banbenColor = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return banbenColor;
	}

	private void initViewPager() {
		final GuideContoler contoler = new GuideContoler(GuideActivity.this);
		LayoutInflater flater = LayoutInflater.from(this);
		pager_one = flater.inflate(R.layout.pager_one_new, null);
		pager_two = flater.inflate(R.layout.pager_two_new, null);
		pager_three = flater.inflate(R.layout.pager_three_new, null);
		// The pages must be inflated before init receives them; the child lookups below use these
		// same views.
		contoler.init(pager_one, pager_two, pager_three);

		pager_three.findViewById(R.id.bt_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving the version lets the next launch compare against it and skip the
						// guide until a newer version arrives with Utils.openGuide set.
						util.setNowVersion(versionNum);
						util.setisFirstGuide(true); // 设置为非第一次启动
						startActivity(new Intent(GuideActivity.this,
								MainTabActivity.class));
						finish();
					}
				});

		tv1 = (TextView) pager_one.findViewById(R.id.tv_pageone1);
		tv2 = (TextView) pager_one.findViewById(R.id.tv_pageone2);
		tv3 = (TextView) pager_two.findViewById(R.id.tv_pagetwo1);
		tv4 = (TextView) pager_two.findViewById(R.id.tv_pagetwo2);
		tv5 = (TextView) pager_three.findViewById(R.id.textView1);
		btn6 = (Button) pager_three.findViewById(R.id.bt_login);

		// Page one is visible first, so its animation starts at once instead of waiting for the
		// page callback.
		startAinmationPage1(); // 第一个动画

		contoler.setCallfuc(new MyCallInterface() {

			@Override
			public void method(int page) {
				if (page == 0) {
					startAinmationPage1(); // 第一个动画
				}

				if (page == 1) {
					startAinmationPage2();
				}

				if (page == 2) {
					startAinmationPage3();
				}
			}
		});
	}

	/**
	 * Slide-in from one parent width to the right (RELATIVE_TO_PARENT 1.0) to the view's own
	 * position over 300 ms, with fill-after keeping it there. A new instance per call gives each
	 * view its own listener.
	 */
	private TranslateAnimation startAni() {
		ta = new TranslateAnimation(

		Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		return ta;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two presses within 2000 ms exit: a press at 0 shows the toast, one at 1500
				// finishes, but one at 2500 shows the toast again and restarts the window.
				if (System.currentTimeMillis() - time < 2000) {
					finish();
				} else {
					time = System.currentTimeMillis();
					CustomToast.showToast(GuideActivity.this,
							UIUtils.getString(R.string.system_exit),
							1000);
				}
				// Consuming the first down event keeps default back handling from closing the
				// activity.
				flag = true;
			} else {
				// The key-up of back goes to default handling.
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 第一个动画
	 */
	private void startAinmationPage1() {
		// 隐藏第3,4,5个TextView和按钮
		tv3.setVisibility(View.INVISIBLE);
		tv4.setVisibility(View.INVISIBLE);
		tv5.setVisibility(View.INVISIBLE);
		btn6.setVisibility(View.INVISIBLE);

		final TranslateAnimation ta = startAni();
		tv1.setVisibility(View.VISIBLE);
		tv1.startAnimation(ta);

		// The second text slides in only once the first has finished.
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation ta = startAni();
				tv2.setVisibility(View.VISIBLE);
				tv2.startAnimation(ta);
			}
		});
	}

	/**
	 * 第二个动画
	 */
	private void startAinmationPage2() {
		tv1.setVisibility(View.INVISIBLE);
		tv2.setVisibility(View.INVISIBLE);
		tv5.setVisibility(View.INVISIBLE);
		btn6.setVisibility(View.INVISIBLE);

		final TranslateAnimation ta = startAni();
		tv3.setVisibility(View.VISIBLE);
		tv3.startAnimation(ta);

		// tv4 follows tv3 the same way page one chains tv2 after tv1.
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation ta = startAni();
				tv4.setVisibility(View.VISIBLE);
				tv4.startAnimation(ta);
			}
		});
	}

	/**
	 * 第三个动画
	 */
	private void startAinmationPage3() {
		tv1.setVisibility(View.INVISIBLE);
		tv2.setVisibility(View.INVISIBLE);
		tv3.setVisibility(View.INVISIBLE);
		tv4.setVisibility(View.INVISIBLE);

		final TranslateAnimation ta = startAni();
		tv5.setVisibility(View.VISIBLE);
		tv5.startAnimation(ta);

		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The login button appears only after tv5 finishes, so the exit control shows last.
			@Override
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation ta = startAni();
				btn6.setVisibility(View.VISIBLE);
				btn6.startAnimation(ta);
			}
		});
	}

	/**
	 * Reads saved credentials from the default SharePrefenceUtil and does nothing without a saved
	 * phone. A saved apiKey takes priority over the password; the password goes through
	 * Base64.decode, and if that throws, the error is printed and no login request is sent.
	 */
	public void autoLoging() {
		SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil();
		String apiKey = sharePrefenceUtil.getString("apiKey", "");
		String userPhone = sharePrefenceUtil.getString("userPhone", "");
		String userPsw = sharePrefenceUtil.getString("userPsw", "");

		if (!TextUtils.isEmpty(userPhone)) {
			if (!TextUtils.isEmpty(apiKey)) { // 1.如果本地保存有apiKey
				comnetNetworkFromPromote(userPhone, apiKey);
			} else if (!TextUtils.isEmpty(userPsw) && !TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userPsw)) { // 2.如果本地保存有用户名和密码
				String jiemi_passWord;
				try {
					jiemi_passWord = Base64.decode(userPsw);
					comnetNetwork(userPhone, jiemi_passWord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void comnetNetwork(String name, String password) {
		// Blank or whitespace-only values send no request.
		if (password.trim().length() == 0 || password.trim().equals("")) {
			return;
		}
		if (name.trim().length() == 0 || name.trim().equals("")) {
			return;
		}
		NetWork.NetWorkLogin t = new NetWork.NetWorkLogin();
		t.email = name;
		t.pwd = password;
		// The Umeng registration id is sent as the device token.
		t.deviceToken = UmengRegistrar.getRegistrationId(this);
		t.execute();
	}

	private void comnetNetworkFromPromote(String name, String apiKey) {
		// Logs in by phone with the saved apiKey; the code field below is sent empty.
		NetWork.NetWorkGolferLoginByPhonePromoTask task = new NetWork.NetWorkGolferLoginByPhonePromoTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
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
}
