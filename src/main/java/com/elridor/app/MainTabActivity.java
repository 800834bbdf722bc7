/*
 * Hosts five bottom tabs, each running its own activity inside the TabHost, and keeps the
 * highlighted tab icon in step with the shown tab through whichOneChoose and setPicChage. On
 * creation it may send a push notification's http URL to JspWebViewActivity, starts an update
 * check and enables push. It then shows a cached splash ad with a countdown and finally builds the
 * tabs. whichOneChoose goes into the saved instance state and is read back before creatTabs runs,
 * so a recreated activity reopens the same tab. Pressing back twice within two seconds finishes
 * the activities the application has registered and clears location, cached news and user data.
 */
package com.elridor.app;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.aboutmy.AboutMyActivity;
import com.elridor.app.beans.BannersInfoNew;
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
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements OnClickListener {
    private TabHost tabHost;

    private ImageView iv_radio1, iv_shoushitubiao;

    private ImageView iv_radio2;
    /**
     * Static, so every instance shares these views, and each initview call reassigns them.
     */
    public static ImageView iv_radio3, rl_radio_specialoffers, rl_radio_more;
    private ImageView iv_radio4;
    private ImageView iv_raido5;
    /**
     * Time of the last back press that showed the exit toast; the next press exits only if it
     * comes within 2000 ms of this.
     */
    private long time = 0;

    private String jpushUrl, jpushTitle;
    /**
     * Read from the launch intent's "isPushCome" extra and cleared once the push page has been
     * opened.
     */
    private Boolean isPushCome = false;
    /**
     * Set by onNewIntent and consumed by onResume, so a push that reaches the running activity is
     * handled only once.
     */
    private Boolean jpushCome = false;
    /**
     * Number of the shown tab, from 1 to 5, matching the tags "tab_1" to "tab_5" and one more than
     * the TabHost index.
     */
    private int whichOneChoose = 1;
    private UILApplication application;
    private ImageView iv_ad;// 广告
    private RelativeLayout rl_ad;
    private Timer timer;// 定时器
    private SharePrefenceUtil util;

    private TextView tv_time;
    /**
     * Seconds left on the splash ad; each timer tick shows the value and then decrements it, and
     * the ad fades once it reaches 0.
     */
    private int TimeCount = 3;// 广告倒计时

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            BaseActivity.onSave(outState);
            outState.putInt("whichOneChoose", whichOneChoose);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            BaseActivity.onRestore(savedInstanceState, getApplicationContext());
            whichOneChoose = savedInstanceState.getInt("whichOneChoose");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start checks the intent for a push, so recreating the activity does not
        // open the push page a second time.
        if (savedInstanceState == null)
            openJspWebViewActivity();// 系统推送进来,就直接转去该推送的网页了
        // Must come before creatTabs below, which picks the tab to show from the restored
        // whichOneChoose.
        if (savedInstanceState != null) {
            BaseActivity.onRestore(savedInstanceState, getApplicationContext());
            whichOneChoose = savedInstanceState.getInt("whichOneChoose");
        }
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tabs);
        application = (UILApplication) getApplication();
        application.init();
        application.addActivity(this);
        // The update check runs on any network type and pops up its dialog by itself.
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 总是提示网络情况
        UmengUpdateAgent.setUpdateAutoPopup(true);// 自动弹出对话框
        UmengUpdateAgent.update(this);
        initview();
        // showAd uses views bound in initview, so it has to run after it.
        showAd();
        // onResume and saveLastKickTime read this field; onResume always runs after onCreate, so
        // it is already set by then.
        util = new SharePrefenceUtil(this, "isFirstIn");
        // 友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        creatTabs(savedInstanceState);
    }

    /**
     * Binds the five tab icons and their clickable containers, with this activity as the click
     * listener, plus the splash ad overlay views.
     */
    private void initview() {
        // 底部 tab切换图标
        iv_radio1 = (ImageView) findViewById(R.id.iv_radio1);
        iv_radio2 = (ImageView) findViewById(R.id.iv_radio2);
        iv_radio3 = (ImageView) findViewById(R.id.iv_radio3);
        iv_raido5 = (ImageView) findViewById(R.id.iv_raido5);
        iv_radio4 = (ImageView) findViewById(R.id.iv_radio4);
        iv_shoushitubiao = (ImageView) findViewById(R.id.iv_shoushitubiao);
        findViewById(R.id.rl_radio1).setOnClickListener(this);
        findViewById(R.id.rl_radio2).setOnClickListener(this);
        rl_radio_specialoffers = (ImageView) findViewById(R.id.rl_radio3);
        rl_radio_specialoffers.setOnClickListener(this);
        findViewById(R.id.rl_radio5).setOnClickListener(this);
        rl_radio_more = (ImageView) findViewById(R.id.rl_radio4);
        rl_radio_more.setOnClickListener(this);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
    }

    /**
     * 系统推送进来,就直接转去该推送的网页
     */
    private void openJspWebViewActivity() {
        // 友盟推送接入,当友盟的服务器点击推"通知"进来的时候，如果地址为网页地址，就直接跳转到WebView显示该网页
        Intent intent = getIntent();
        isPushCome = intent.getBooleanExtra("isPushCome", false);
        if (isPushCome) {
            jpushUrl = intent.getStringExtra("url");
            jpushTitle = intent.getStringExtra("title");
        }
        Log.i("369852", "booleanExtra =" + intent.getBooleanExtra("isPushCome", false) + "    true ="
                + URLUtil.isHttpUrl(jpushUrl) + " jpushUrl =" + jpushUrl);
        if (URLUtil.isHttpUrl(jpushUrl) && isPushCome) {
            // Reset once the page has been opened, so the flag does not stay set for later checks.
            isPushCome = false;
            Intent jspIntent = new Intent(this, JspWebViewActivity.class);
            jspIntent.putExtra("url", jpushUrl);
            jspIntent.putExtra("title", jpushTitle);
            startActivity(jspIntent);
        }
    }

    /**
     * 展示广告
     */
    public void showAd() {
        SharePrefenceUtil sp = new SharePrefenceUtil();
        String jsonStr = sp.getHomeAdJson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            final BannersInfoNew homeAd = gson.fromJson(jsonStr, BannersInfoNew.class);

            rl_ad.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this, "tk_adSplash_show");// 友盟统计广告展示
            Bitmap bitmap = Utils.getCachDiskBitmap("homead.jpg");
            if (bitmap == null) {
                rl_ad.setVisibility(View.GONE);
            } else {
                iv_ad.setImageBitmap(bitmap);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its task on a background thread, and the view work is handed
                        // to UIUtils.runInMainThread.
                        UIUtils.runInMainThread(new Runnable() {
                            public void run() {
                                if (TimeCount <= 0) {
                                    AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                                    aa.setDuration(500);
                                    rl_ad.startAnimation(aa);
                                    // When the 500 ms fade ends, the overlay is hidden through
                                    // sendStateToSuccess.
                                    aa.setAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            sendStateToSuccess();
                                        }
                                    });
                                    // Cancelling stops further ticks, so the fade is started only
                                    // once.
                                    timer.cancel();
                                }
                                tv_time.setText(TimeCount + "s");
                                // Replaces the plain text set just above with the number shown in
                                // orange and followed by "s".
                                tv_time.setText(Html.fromHtml("<font color=\"#ff8d00\">" + TimeCount + "</font>"
                                        + "s"));
                                TimeCount = TimeCount - 1;
                            }
                        });
                    }
                }, 0, 1000);
                // A tap on the ad passes the banner's type, data and title to Utils.goAdActiviy,
                // then fades the overlay out the same way as the countdown does and stops the
                // timer.
                iv_ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(MainTabActivity.this, "tk_adSplash_click");
                        Utils.goAdActiviy(MainTabActivity.this, homeAd.type, homeAd.data, homeAd.title);
                        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                        aa.setDuration(500);
                        rl_ad.startAnimation(aa);
                        aa.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                sendStateToSuccess();
                            }
                        });
                        timer.cancel();
                    }
                });
            }
        } else {
            rl_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Final step of both fade-outs; it only hides the ad overlay.
     */
    private void sendStateToSuccess() {
        rl_ad.setVisibility(View.GONE);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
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
        setIntent(intent);
        jpushCome = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which fits in an int. The hint icon shows if
        // more than a day has passed since the travel tab was last opened.
        if ((System.currentTimeMillis() - util.getLastClickTime()) > (24 * 3600 * 1000)) {// 24H
            iv_shoushitubiao.setVisibility(View.VISIBLE);
        } else {
            iv_shoushitubiao.setVisibility(View.GONE);
        }
        tabHost = this.getTabHost();
        // 防止应用打开后,收到友盟推送,重复跳转到网页
        if (jpushCome && getIntent().getBooleanExtra("isPushCome", false)) {
            jpushCome = false;
            openJspWebViewActivity();// 系统推送进来,就直接转去该推送的网页了
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 创建各个选项卡 */
    private void creatTabs(Bundle savedInstanceState) {
        Log.i("111", "MainTabActivity-->creatTabs");
        tabHost = getTabHost();

        tabHost.addTab(tabHost.newTabSpec("tab_1").setIndicator("tab1")
                .setContent(new Intent(this, BookCourseActivity.class)));

        // 高尔夫球场列表页// 热门球场
        Intent intent = new Intent(this, CourseListActivity.class);

        tabHost.addTab(tabHost.newTabSpec("tab_2").setIndicator("tab2").setContent(intent));

        tabHost.addTab(tabHost.newTabSpec("tab_3").setIndicator("tab3")
                .setContent(new Intent(this, Travel_main_Activity.class)));

        Intent intent_mallmain = new Intent(this, MallActivity.class);
        // 用来标明
        intent_mallmain.putExtra("stringAct", "mall_main");
        tabHost.addTab(tabHost.newTabSpec("tab_4").setIndicator("tab4").setContent(intent_mallmain));

        // 被预定球场在这里
        tabHost.addTab(tabHost.newTabSpec("tab_5").setIndicator("tab5")
                .setContent(new Intent(this, AboutMyActivity.class)));

        // With saved state, the restored whichOneChoose picks both the icon and the tab; a value
        // outside 1 to 5 selects neither here.
        if (savedInstanceState != null) {// 当Activity异常销毁，再点击应用时，让tab显示销毁前的界面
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
        } else {// 让主页显示球场界面
            tabHost.setCurrentTabByTag("tab_1");
        }
    }

    // 主界面球场搜索跳转界面
    public void setTabs(String tag) {
        whichOneChoose = 1;
        setPicChage(1);
        tabHost.setCurrentTabByTag(tag);
    }

    // 点击打开我的球场
    public void setCurrentTab(int index) {
        whichOneChoose = index;
        setPicChage(index);
        tabHost.setCurrentTab(index - 1);
    }

    /**
     * Stops if the name or the password is empty after trimming (for example "  " trims to "").
     * Otherwise it starts NetWork.NetWorkLogin with the email, the password and the push
     * registration id.
     */
    private void comnetNetwork(String name, String password) {
        // 有一个字符是空格也不行
        if (password.trim().length() <= 0 && password.trim().equals(""))
            return;
        if (name.trim().length() <= 0 && name.trim().equals(""))
            return;
        NetWork.NetWorkLogin t = new NetWork.NetWorkLogin();
        t.email = name;
        t.pwd = password;
        t.deviceToken = UmengRegistrar.getRegistrationId(this);
        t.execute();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("111", "dispatchKeyEvent");
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - time) < 2000) {
                // Finishes each non-null activity in the application's list, not only this one.
                for (Activity ac : application.list) {
                    if (ac != null) {
                        ac.finish();
                    }
                }
                // 把所有的定位记录清空
                LocationUtils.setCityId("");
                LocationUtils.setChildCityId("");
                LocationUtils.setCityName("");
                // 清空新闻
                DataUtil util = new DataUtil(this);
                // The news store is opened, trimmed through deleteNewsByLimit and closed right
                // away.
                util.deleteNewsByLimit();
                util.closeDB();
                // 退出把用户信息，地址，积分，优惠券清除
                Utils.UserLogout();
            } else {
                time = System.currentTimeMillis();
                CustomToast.showToast(this, UIUtils.getString(R.string.system_exit), 1000);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tab1 首页
            case R.id.rl_radio1: // 球场
                MobclickAgent.onEvent(this, "tk5TabHome");
                if (whichOneChoose != 1) {
                    whichOneChoose = 1;
                    tabHost.setCurrentTabByTag("tab_1");
                    iv_radio1.setTag(iv_radio1);
                    setPicChage(1);
                }
                break;
            // tab2 我的球场
            case R.id.rl_radio2: // 球场
                MobclickAgent.onEvent(this, "tk5TabCourse");
                if (whichOneChoose != 2) {
                    whichOneChoose = 2;
                    setPicChage(2);
                    tabHost.setCurrentTabByTag("tab_2");
                }
                break;
            // tab3 旅游
            case R.id.rl_radio3: // 旅游
                MobclickAgent.onEvent(this, "tk5TabTravel");
                if (whichOneChoose != 3) {
                    // Opening the travel tab hides the hint icon and records the time, which keeps
                    // the icon hidden in onResume for the next 24 hours.
                    if (iv_shoushitubiao.getVisibility() == View.VISIBLE) {
                        iv_shoushitubiao.setVisibility(View.GONE);
                    }
                    saveLastKickTime();
                    whichOneChoose = 3;
                    setPicChage(3);
                    tabHost.setCurrentTabByTag("tab_3");
                }
                break;
            // tab4 商城
            case R.id.rl_radio4: // 商城
                MobclickAgent.onEvent(this, "tk5TabMall");
                if (whichOneChoose != 4) {
                    whichOneChoose = 4;
                    setPicChage(4);
                    tabHost.setCurrentTabByTag("tab_4");
                }
                break;
            // tab5 关于我的
            case R.id.rl_radio5: // 关于我的
                MobclickAgent.onEvent(this, "tk5TabAboutMy");
                if (whichOneChoose != 5) {
                    whichOneChoose = 5;
                    setPicChage(5);
                    tabHost.setCurrentTabByTag("tab_5");
                }
                break;
        }
    }

    /** 保存最后一次上次点击旅游的时间 */
    private void saveLastKickTime() {
        long currentTimeMillis = System.currentTimeMillis();
        util.setLastClikTime(currentTimeMillis);
    }

    /** 设置底部topTab按钮点击时的切换背景图片 */
    @SuppressWarnings("incomplete-switch")
    private void setPicChage(int select) {
        switch (select) {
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
