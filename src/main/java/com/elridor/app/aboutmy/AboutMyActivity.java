/*
 * Shows the signed-in user's profile screen and sends taps to other screens. onCreate injects the
 * views, makes this activity the click listener for every tappable row, and builds the avatar
 * image options. Each onResume first starts a network refresh using the stored user's credentials.
 * It then calls initData, which right away toggles between the logged-in and logged-out layouts
 * from the stored user info. When the refresh ends with code 1, its listener reads the stored user
 * info again and fills in the counts, grade, rank, ad banner, unpaid-order badge and grid
 * benefits. The state shared between these steps is the static user info and credit/point values
 * in Utils, plus this class's url, options and imageLoader fields.
 */
package com.elridor.app.aboutmy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.BannersInfoNew;
import com.elridor.app.more.MoreActivity;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 关于我的
 */
public class AboutMyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    /** 设置 **/
    @ViewInject(R.id.iv_setting)
    private ImageView iv_setting;
    /** 我的头像 **/
    @ViewInject(R.id.spokenavater)
    private CircleImageView spokenavater;
    /** 我的名字 **/
    @ViewInject(R.id.tv_alias)
    private TextView tv_alias;
    /** 我的账号信息跳转地址 **/
    @ViewInject(R.id.rl_login)
    private RelativeLayout rl_login;
    /** 我的会员中心 **/
    @ViewInject(R.id.tv_huiyuan_info)
    private TextView tv_huiyuan_info;
    /** 我的计分卡 **/
    @ViewInject(R.id.tv_myscore_info)
    private TextView tv_myscore_info;
    /** 注册 **/
    @ViewInject(R.id.tv_regist)
    private TextView tv_regist;
    /** 登录 **/
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    /** 未登录状态 **/
    @ViewInject(R.id.ll_logout)
    private LinearLayout ll_logout;
    /** 我的乐豆 **/
    @ViewInject(R.id.ll_ledou)
    private LinearLayout ll_ledou;
    /**
     * 方格
     * */
    @ViewInject(R.id.gv_me)
    private GridView gv_me;
    /**
     * Created in onCreate; after each successful refresh it receives the user's benefit codes
     * through setbenifitsCode.
     */
    private GridMeAdapter gridMeAdapter;
    /**
     * 我的乐豆
     */
    @ViewInject(R.id.tv_ledou)
    private TextView tv_ledou;
    /**
     * 我的乐票
     */
    @ViewInject(R.id.ll_leticket)
    private LinearLayout ll_leticket;
    /**
     * 我的乐券
     */
    @ViewInject(R.id.tv_leticket_count)
    private TextView tv_leticket_count;
    /**
     * 我的计分卡
     */
    @ViewInject(R.id.tv_more_text)
    private TextView tv_more_text;
    /**
     * 我的计分卡
     */
    @ViewInject(R.id.ll_scord)
    private LinearLayout ll_scord;
    /** 我的订单列表 **/
    /** 待付款 **/
    @ViewInject(R.id.ll_pay_wait)
    private RelativeLayout ll_pay_wait;
    /** 已付款 **/
    @ViewInject(R.id.ll_pay_success)
    private LinearLayout ll_pay_success;
    /** 查看所有订单 **/
    @ViewInject(R.id.ll_pay_all)
    private LinearLayout ll_pay_all;
    @ViewInject(R.id.tv_pay_wait)
    private TextView tv_pay_wait;
    @ViewInject(R.id.tv_pay_success)
    private TextView tv_pay_success;
    @ViewInject(R.id.tv_pay_all)
    private TextView tv_pay_all;
    /**
     * Badge with the number of unpaid orders; it is hidden when that count is zero or less, or
     * when no user is stored.
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    /** 参加活动的广告入口 **/
    @ViewInject(R.id.iv_inner_ad)
    private ImageView iv_inner_ad;
    /**
     * Shown and hidden together with iv_inner_ad, so it only appears when there is an ad banner to
     * show.
     */
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    /** 联系乐挥预约 **/
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    /**
     * Built once in onCreate with the app logo as its image, then used by initData for every
     * avatar load.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageUtils.getImageLoader();
    /**
     * Avatar address from the last initData call; the image-load callback compares it with the
     * avatar view's tag.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_aboutmy);
        // Fills every @ViewInject field from the layout; it must come after setContentView and
        // before any field is used, or those fields are still null.
        ViewUtils.inject(this);
        gv_me.setFocusable(false);
        gridMeAdapter = new GridMeAdapter(this);
        gv_me.setAdapter(gridMeAdapter);
        ll_scord.setOnClickListener(this);
        ll_ledou.setOnClickListener(this);
        ll_leticket.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        ll_pay_wait.setOnClickListener(this);
        ll_pay_success.setOnClickListener(this);
        ll_pay_all.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_huiyuan_info.setOnClickListener(this);
        // Sets options here, so it is ready before onResume's initData loads the avatar.
        getOpions();
    }

    private void getOpions() {
        options = ImageUtils.getSimpleOption(R.drawable.app_logo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs again each time the screen comes back, so changes made on other screens (login, account
     * edits) show up. The network refresh starts first but finishes later; initData's local layout
     * switch is drawn in the meantime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reFreshCredit();
        initData();

    }

    /**
     * One handler for every registered view, dispatched by id; ids not listed here fall through to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_login:// 登录
            startActivity(new Intent(this, LogingActivity.class));
            break;
        case R.id.tv_regist:// 注册
            startActivity(new Intent(this, RegisterActivity.class));
            break;
        case R.id.rl_login:// 个人信息
            startActivity(new Intent(this, AccountSetActivity.class));
            break;
        case R.id.tv_huiyuan_info:// 会员中心
            startActivity(new Intent(this, HuiyanCenter.class));
            break;
        case R.id.iv_setting:// 设置
            startActivity(new Intent(this, MoreActivity.class));
            break;
        case R.id.ll_scord:// 我的计分card
            startActivity(new Intent(this, PayDetailActivity.class));
            break;
        case R.id.ll_ledou:// 我的乐豆
            startActivity(new Intent(this, MyLeDouActivity.class));
            break;
        case R.id.ll_leticket:// 我的乐券
            startActivity(new Intent(this, MyLeTicketActivity.class));
            break;
        // The unpaid and paid rows open the same order list with a bookingStatus extra
        // ("PROCESSING" or "COMPLETE"); the "all orders" row passes no extra.
        case R.id.ll_pay_wait:// 待付款
            startActivity(new Intent(this, MyOrderActivity.class).putExtra("bookingStatus",
                    "PROCESSING"));
            break;
        case R.id.ll_pay_success:// 已付款
            startActivity(new Intent(this, MyOrderActivity.class).putExtra("bookingStatus",
                    "COMPLETE"));
            break;
        case R.id.ll_pay_all:// 全部订单
            startActivity(new Intent(this, MyOrderActivity.class));
            break;
        case R.id.tv_phone:// 拨打电话联系
            Utils.phoneElridor();
            break;
        default:
            break;
        }

    }

    /**
     * Clears the shared Utils.credit and Utils.point to 0 before refreshing. The task only runs
     * when a user is stored, so a logged-out user gets no request and the listener never fires.
     */
    private void reFreshCredit() {
        Utils.credit = 0;
        Utils.point = 0;
        NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
        jifenTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            // Kept on the listener so the ad click handler reads the banner list from the latest
            // successful refresh, not from when the handler was made.
            private ArrayList<BannersInfoNew> banner;

            private int progress;

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                // The views are only updated when the task's code is 1; any other code leaves the
                // values from the previous refresh on screen.
                if (task.mCode == 1) {

                    Utils.UserInfo userInfo = Utils.GetUserInfo();
                    if (userInfo != null) {
                        // Joining with "" turns the value into text, so setText shows the number
                        // itself rather than treating an int as a resource id.
                        tv_more_text.setText("" + userInfo.credit);// 我的计分card
                        tv_ledou.setText("" + userInfo.point);
                        tv_leticket_count.setText("" + userInfo.coupon);
                        String curGrade = userInfo.curGrade;
                        if (!TextUtils.isEmpty(curGrade)) {
                            // Maps "GRADE1" to "GRADE5" to string resources; an empty or unknown
                            // grade leaves the member label unchanged.
                            if (curGrade.equals("GRADE1")) {
                                tv_huiyuan_info.setText(UIUtils.getString(R.string.grade1));
                            } else if (curGrade.equals("GRADE2")) {
                                tv_huiyuan_info.setText(UIUtils.getString(R.string.grade2));
                            } else if (curGrade.equals("GRADE3")) {
                                tv_huiyuan_info.setText(UIUtils.getString(R.string.grade3));
                            } else if (curGrade.equals("GRADE4")) {
                                tv_huiyuan_info.setText(UIUtils.getString(R.string.grade4));
                            } else if (curGrade.equals("GRADE5")) {
                                tv_huiyuan_info.setText(UIUtils.getString(R.string.grade5));
                            }
                        }
                        // A rank of 0 means unranked. Otherwise avgPar 12 and rank 5 show
                        // "乐挥虚拟差点12, 当前排名第5位".
                        if (userInfo.rank == 0) {
                            // 未排名
                            tv_myscore_info.setText(UIUtils.getString(R.string.score_no));
                        } else {
                            tv_myscore_info.setText("乐挥虚拟差点" + userInfo.avgPar
                                    + ", 当前排名第" + userInfo.rank + "位");
                        }
                        // 处理新的广告信息
                        banner = userInfo.banner;
                        // Only the first banner entry is used, and only when its image address is
                        // not empty; otherwise the ad and its spacer are hidden.
                        if (banner != null && banner.size() > 0
                                && !TextUtils.isEmpty(banner.get(0).img)) {
                            iv_inner_ad.setVisibility(View.VISIBLE);
                            view_bottom.setVisibility(View.VISIBLE);
                            // Logged on every successful refresh that shows the ad, so one visit
                            // can log several show events.
                            MobclickAgent.onEvent(AboutMyActivity.this, "tk_adPersonal_show");

                            imageLoader.displayImage(banner.get(0).img, iv_inner_ad);
                            // Replaces any earlier click listener, so each tap acts on the banner
                            // from the latest refresh.
                            iv_inner_ad.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(AboutMyActivity.this,
                                            "tk_adPersonal_click");
                                    // 跳转到指定的目标
                                    Utils.goAdActiviy(AboutMyActivity.this, banner.get(0).type,
                                            banner.get(0).data, banner.get(0).title);
                                }

                            });
                        } else {
                            iv_inner_ad.setVisibility(View.GONE);
                            view_bottom.setVisibility(View.GONE);
                        }
                        // A count of zero or less hides the badge; a positive count such as 3
                        // shows "3".
                        if (userInfo.waitPayBookNum <= 0) {
                            tv_num.setVisibility(View.GONE);
                        } else {
                            tv_num.setVisibility(View.VISIBLE);
                            tv_num.setText("" + userInfo.waitPayBookNum);
                        }
                        gridMeAdapter.setbenifitsCode(userInfo.benifitsCode);
                    }
                }
            }

        });
        // Copies the stored user's credentials onto the task before execute; the listener above is
        // attached first, so it is in place when the task finishes.
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        if (userInfo != null) {
            jifenTask.gid = userInfo.encryptedGolferId;
            jifenTask.apiKey = userInfo.apiKey;
            jifenTask.phoneNumber = userInfo.phone;
            jifenTask.alias = userInfo.alias;
            jifenTask.sex = userInfo.sex;
            jifenTask.execute();
        }
    }

    /**
     * Uses only locally stored user info, with no network call. A stored user means logged in: the
     * account row and counters are shown and the login/register area is hidden. No stored user
     * reverses this.
     */
    private void initData() {
        // 0 本地显示数据
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        if (userInfo != null) { // 1 显示已登陆状态
            ll_logout.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            tv_ledou.setVisibility(View.VISIBLE);
            tv_more_text.setVisibility(View.VISIBLE);
            tv_leticket_count.setVisibility(View.VISIBLE);
            tv_alias.setText("" + userInfo.alias);
            // 2 显示用户的相关信息
            url = userInfo.url;
            if (!TextUtils.isEmpty(url)) {
                // Tags the avatar view with the address; the callback only sets the bitmap when
                // that tag still equals the current url field.
                spokenavater.setTag(url);
                imageLoader.loadImage(url, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                                if (url.equals(spokenavater.getTag())) {
                                    spokenavater.setImageBitmap(loadedBitmap);
                                }
                            }
                        });
            } else {
                // With no avatar address, the app logo is shown directly and no load is started.
                spokenavater.setImageResource(R.drawable.app_logo);
            }
        } else {
            ll_logout.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            tv_ledou.setVisibility(View.GONE);
            tv_more_text.setVisibility(View.GONE);
            tv_leticket_count.setVisibility(View.GONE);
            // The unpaid-order badge is only hidden here; showing it again is left to the refresh
            // listener, which needs a stored user.
            tv_num.setVisibility(View.GONE);
        }

    }

}
