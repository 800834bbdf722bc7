/*
 * Hosts the app's main screen as a five-tab bar, each tab tag "tab_1" to "tab_5" running its own
 * activity, with custom image buttons standing in for the tab indicators. The field
 * whichOneChoose, numbered 1 to 5, is the shared record of the selected tab; click handlers, the
 * 1-based setCurrentTab and the result handler all keep it, the highlighted icon and the TabHost
 * in step, and it is saved and restored across recreation. Push launches carrying an http URL open
 * a web page over the tabs, on first creation or when a new intent arrives before onResume.
 * Pressing back twice within two seconds finishes every tracked activity and clears session data.
 */
package com.elridor.international.UI;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TabHost;

import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.AboutMyActivity;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.image.UILApplication;
import com.elridor.app.mall.MallActivity;
import com.elridor.app.sqlite.DataUtil;
import com.elridor.app.travel.Travel_main_Activity;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;

public class InterMainTabActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; zero until the first
	 * press.
	 */
	private long time = 0;
	
	private UILApplication application;
	
	private ImageView iv_radio1,iv_radio2,iv_radio4,iv_raido5,iv_shoushitubiao;
	
	public static ImageView rl_radio_specialoffers,rl_radio_more,iv_radio3;
	
	private SharePrefenceUtil util;
	
	private Timer timer;
	
	private TabHost tabHost;
	
	/**
	 * isPushCome mirrors the current intent's push extra; jpushCome is set by onNewIntent so
	 * onResume knows a fresh intent arrived.
	 */
	private Boolean isPushCome = false,jpushCome = false;

	private String jpushTitle,jpushUrl;
	
	/**
	 * 保存标识
	 */
	private int whichOneChoose = 1;
	
	/**
	 * Selected tab number, 1 to 5, matching tag "tab_N" and tab index N - 1.
	 */
	private int TimeCount = 3;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(outState != null) {
			BaseActivity.onSave(outState);
			// Stored so creatTabs can reselect the same tab after the activity is recreated.
			outState.putInt("whichOneChoose", whichOneChoose);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if(savedInstanceState != null) {
			BaseActivity.onRestore(savedInstanceState, getApplicationContext());
			// Only updates the number; the tab and icons were already chosen in onCreate, which
			// reads the same key.
			whichOneChoose = savedInstanceState.getInt("whichOneChoose");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 创建
		// The push page opens only on a fresh start, so a recreated activity does not open it a
		// second time.
		super.onCreate(savedInstanceState);
		//判断是否推送来的消息
		if(savedInstanceState == null)
			openJspWebViewActivity();
		// Read here because creatTabs runs inside onCreate, before onRestoreInstanceState is
		// called.
		if(savedInstanceState != null) {
			BaseActivity.onRestore(savedInstanceState, getApplicationContext());
			whichOneChoose = savedInstanceState.getInt("whichOneChoose");
		}

		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main_tabs);
		application = (UILApplication)this.getApplication();
		application.init();
		application.addActivity(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);

		initview();

		util = new SharePrefenceUtil(this,"isFirstIn");

		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		creatTabs(savedInstanceState);
	}

	/**
	 * 初始化标签栏控件
	 */
	private void initview() {
		iv_radio1 = (ImageView) findViewById(R.id.iv_radio1);
		iv_radio2 = (ImageView) findViewById(R.id.iv_radio2);
		iv_radio3 = (ImageView) findViewById(R.id.iv_radio3);
		iv_raido5 = (ImageView) findViewById(R.id.iv_raido5);
		iv_radio4 = (ImageView) findViewById(R.id.iv_radio4);
		// The fourth layout slot is hidden here, while the ImageView with id rl_radio4 still acts
		// as the button for tab 4.
		findViewById(R.id.rl_item3).setVisibility(View.GONE);
		findViewById(R.id.rl_item4).setVisibility(View.GONE);
		iv_shoushitubiao = (ImageView) findViewById(R.id.iv_shoushitubiao);
		findViewById(R.id.rl_radio1).setOnClickListener(this);
		findViewById(R.id.rl_radio2).setOnClickListener(this);
		rl_radio_specialoffers = (ImageView) findViewById(R.id.rl_radio3);
		rl_radio_specialoffers.setOnClickListener(this);
		findViewById(R.id.rl_radio5).setOnClickListener(this);
		rl_radio_more = (ImageView) findViewById(R.id.rl_radio4);
		rl_radio_more.setOnClickListener(this);
	}

	/**
	 * 从intent中得到url,如果是标准地址则打开网页
	 */
	private void openJspWebViewActivity() {
		Intent intent = getIntent();
		isPushCome = intent.getBooleanExtra("isPushCome", false);
		if(isPushCome) {
			jpushUrl = intent.getStringExtra("url");
			jpushTitle = intent.getStringExtra("title");
		}
		if (URLUtil.isHttpUrl(jpushUrl) && isPushCome) {
			isPushCome = false;
			Intent intentJsp = new Intent(InterMainTabActivity.this, JspWebViewActivity.class);
			intentJsp.putExtra("url", jpushUrl);
			intentJsp.putExtra("title", jpushTitle);
			startActivity(intentJsp);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case 10:
					// A successful result for request code 10 switches to tab 5 and highlights its
					// icon.
					whichOneChoose = 5;
					setPicChage(5);
					tabHost.setCurrentTabByTag("tab_5");
					break;
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume, which runs after this, read the new push extras.
		setIntent(intent);
		jpushCome = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the gesture icon when more than 86,400,000 ms (24 hours) have passed since the
		// travel tab was last clicked; clicked 25 hours ago it shows, 23 hours ago it stays
		// hidden.
		if (System.currentTimeMillis() - util.getLastClickTime() > 24* 60 * 60 * 1000) {
			iv_shoushitubiao.setVisibility(View.VISIBLE);
		} else {
			iv_shoushitubiao.setVisibility(View.GONE);
		}
		tabHost = this.getTabHost();
		if (jpushCome && getIntent().getBooleanExtra("isPushCome", false)) {
			jpushCome = false;
			openJspWebViewActivity();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 主TAB 配置
	 * @param savedInstanceState
	 */
	private void creatTabs(Bundle savedInstanceState) {
		tabHost = getTabHost();
		// Tabs are added in tag order, so the index of "tab_N" is N - 1, which setCurrentTab
		// relies on.
		tabHost.addTab(tabHost
				.newTabSpec("tab_1")
				.setIndicator("tab1")
				.setContent(new Intent(this, BookCourseActivity.class)));
		Intent intent = new Intent(this,CourseListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab_2").setIndicator("tab2").setContent(intent));
		tabHost.addTab(tabHost
				.newTabSpec("tab_3")
				.setIndicator("tab3")
				.setContent(new Intent(this, Travel_main_Activity.class)));
		Intent intent_mallmain = new Intent(this,MallActivity.class);
		// The mall activity reads this extra to know it is shown as the main mall page.
		intent_mallmain.putExtra("stringAct", "mall_main");
		tabHost.addTab(tabHost
				.newTabSpec("tab_4")
				.setIndicator("tab4")
				.setContent(intent_mallmain));
		tabHost.addTab(tabHost
				.newTabSpec("tab_5")
				.setIndicator("tab5")
				.setContent(new Intent(this, AboutMyActivity.class)));
		// On restore the saved number picks both the tab and its icon; a fresh start shows tab 1
		// and leaves the icons as the layout sets them.
		if (savedInstanceState != null) {
			switch (whichOneChoose) {
				case 1:
					setPicChage(1);
					tabHost.setCurrentTabByTag("tab_1");
					break;
				case 2:
					setPicChage(2);
					tabHost.setCurrentTabByTag("tab_2");
					break;
				case 3:
					setPicChage(3);
					tabHost.setCurrentTabByTag("tab_3");
					break;
				case 4:
					setPicChage(4);
					tabHost.setCurrentTabByTag("tab_4");
					break;
				case 5:
					setPicChage(5);
					tabHost.setCurrentTabByTag("tab_5");
					break;
			}
		} else {
			tabHost.setCurrentTabByTag("tab_1");
		}
	}

	public void setTabs(String tag) {
		// Marks tab 1 and its icon as chosen whatever tag is passed.
		whichOneChoose = 1;
		setPicChage(1);
		tabHost.setCurrentTabByTag(tag);
	}
	
	/**
	 * Expects 1 to 5; for example 3 highlights icon 3 and selects index 2, which is "tab_3".
	 */
	public void setCurrentTab(int position) {
		whichOneChoose = position;
		setPicChage(position);
		tabHost.setCurrentTab(position - 1);
	}



	/**
	 * Starts a login task with the Umeng registration id as the device token, only when both
	 * trimmed strings are non-empty; a null argument throws NullPointerException at trim.
	 */
	private void comnetNetwork(String loginEmial, String loginPw) {
		if (loginPw.trim().length() > 0 || !loginPw.trim().equals("")) {
			if (loginEmial.trim().length()> 0 || !loginEmial.trim().equals("")) {
				NetWork.NetWorkLogin login = new NetWork.NetWorkLogin();
				login.email = loginEmial;
				login.pwd = loginPw;
				String deviceId = UmengRegistrar.getRegistrationId(this);
				login.deviceToken = deviceId;
				login.execute();
			}

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// A second press within 2000 ms exits; for a first press at t, a press at t + 1500
				// exits while one at t + 2500 resets the time and shows the toast again.
				if ((System.currentTimeMillis() - time) < 2000) {
					for (Activity ac : application.list) {
						if (ac != null) {
							ac.finish();
						}
					}

					// Clears the saved city selection, trims stored news, closes the database and
					// logs the user out as part of exiting.
					LocationUtils.setCityId("");
					LocationUtils.setChildCityId("");
					LocationUtils.setCityName("");
					DataUtil util = new DataUtil(InterMainTabActivity.this);
					util.deleteNewsByLimit();
					util.closeDB();
					Utils.UserLogout();
				} else {
					time = System.currentTimeMillis();
					CustomToast.showToast(this,UIUtils.getString(R.string.system_exit), 1000);
				}
				// Consuming the back key-down means the default back handling never sees it; other
				// keys and actions go to super.
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_radio1:
				// The analytics event is logged on every click, even when the tab is already
				// selected; the switch happens only when it is not.
				MobclickAgent.onEvent(this, "tk5TabHome");
				if(whichOneChoose != 1) {
					whichOneChoose = 1;
					tabHost.setCurrentTabByTag("tab_1");
					iv_radio1.setTag(iv_radio1);
					setPicChage(1);
				}
				break;
			case R.id.rl_radio2:
				MobclickAgent.onEvent(this, "tk5TabCourse");
				if(whichOneChoose != 2) {
					whichOneChoose = 2;
					setPicChage(2);
					tabHost.setCurrentTabByTag("tab_2");
				}
				break;
			case R.id.rl_radio3:
				MobclickAgent.onEvent(this, "tk5TabTravel");
				if(whichOneChoose != 3) {
					if(iv_shoushitubiao.getVisibility() == View.VISIBLE)
						iv_shoushitubiao.setVisibility(View.GONE);
					// Recording the click time keeps the gesture icon hidden in onResume for the
					// next 24 hours.
					saveLastKickTime();
					whichOneChoose = 3;
					setPicChage(3);
					tabHost.setCurrentTabByTag("tab_3");
				}
				break;
			case R.id.rl_radio4:
				MobclickAgent.onEvent(this, "tk5TabMall");
				if(whichOneChoose != 4) {
					whichOneChoose = 4;
					setPicChage(4);
					tabHost.setCurrentTabByTag("tab_4");
				}
				break;
			case R.id.rl_radio5:
				MobclickAgent.onEvent(this, "tk5TabAboutMy");
				if(whichOneChoose != 5) {
					whichOneChoose = 5;
					setPicChage(5);
					tabHost.setCurrentTabByTag("tab_5");
				}
				break;
		}
	}

	/**
	 * 保存最后一次点击旅游的时间，超过一天未点击时才显示手势图标
	 */
	private void saveLastKickTime() {
		long time = System.currentTimeMillis();
		util.setLastClikTime(time);
	}

	/**
	 * Puts the selected drawable on one icon and the normal drawable on the other four; a position
	 * outside 1 to 5 changes nothing.
	 */
	private void setPicChage(int position) {
		switch (position) {
			case 1:
				iv_radio1.setImageResource(R.drawable.tab_1_selected);
				iv_radio2.setImageResource(R.drawable.tab_2);
				iv_radio3.setImageResource(R.drawable.tab_3);
				iv_radio4.setImageResource(R.drawable.tab_4);
				iv_raido5.setImageResource(R.drawable.tab_5);
				break;
			case 2:
				iv_radio1.setImageResource(R.drawable.tab_1);
				iv_radio2.setImageResource(R.drawable.tab_2_selected);
				iv_radio3.setImageResource(R.drawable.tab_3);
				iv_radio4.setImageResource(R.drawable.tab_4);
				iv_raido5.setImageResource(R.drawable.tab_5);
				break;
			case 3:
				iv_radio1.setImageResource(R.drawable.tab_1);
				iv_radio2.setImageResource(R.drawable.tab_2);
				iv_radio3.setImageResource(R.drawable.tab_3_selected);
				iv_radio4.setImageResource(R.drawable.tab_4);
				iv_raido5.setImageResource(R.drawable.tab_5);
				break;
			case 4:
				iv_radio1.setImageResource(R.drawable.tab_1);
				iv_radio2.setImageResource(R.drawable.tab_2);
				iv_radio3.setImageResource(R.drawable.tab_3);
				iv_radio4.setImageResource(R.drawable.tab_4_selected);
				iv_raido5.setImageResource(R.drawable.tab_5);
				break;
			case 5:
				iv_radio1.setImageResource(R.drawable.tab_1);
				iv_radio2.setImageResource(R.drawable.tab_2);
				iv_radio3.setImageResource(R.drawable.tab_3);
				iv_radio4.setImageResource(R.drawable.tab_4);
				iv_raido5.setImageResource(R.drawable.tab_5_selected);
				break;
		}
	}
}
