/*
 * Shows a logged-in user's friend-invite campaign: remaining slots, invite progress, and buttons
 * to share an invite link by WeChat or SMS, view the campaign's courses or open event details.
 * Each resume with a user logged in fetches the invite info through a network task that carries
 * the user's credentials. A successful fetch either fills the screen or, for a user who is not
 * qualified or has already joined, opens the qualification page in a web view and finishes. The
 * fetched info lives in golferInviteInfo and survives recreation through the saved state. The
 * click handlers ignore taps while it is still null, except for back.
 */
package com.elridor.app.yaoqingren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.wxapi.WXUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class YaoQingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_phone;
    private RelativeLayout rl_hasdata;
    private TextView tv_title;
    private TextView tv_yaoqingren;
    private TextView tv_remainTimes;
    private TextView btn_weixin;
    private TextView btn_duanxin;
    private TextView btn_lookCourse;
    private TextView btn_eventDetails;
    /**
     * Invite info from the last successful fetch; null until a fetch succeeds or saved state
     * restores it, and every share or navigation action reads it.
     */
    private Utils.GolferInviteInfo golferInviteInfo;
    private TextView tv_fail;
    /**
     * Loading dialog of the fetch in flight; it is set to null once dismissed, so later dismiss
     * calls skip it.
     */
    private ProgressDialog pDialog;
    /**
     * WeChat handle created and registered in onCreate; doweixin sends its share request through
     * it.
     */
    private IWXAPI api;
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yaoqing);
        // Restores the info fetched before recreation so the buttons work before onResume's fetch
        // completes.
        if (savedInstanceState != null) {
            golferInviteInfo = (Utils.GolferInviteInfo) savedInstanceState.getSerializable("golferInviteInfo");
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        initView();
        // Without a logged-in user there are no credentials to send, so the login screen opens
        // first; onResume loads the invite info once the user is back logged in.
        if (Utils.GetUserInfo() == null) {
            Intent intent = new Intent(this, LogingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the return from the login screen; it is skipped with
        // no user because the task reads the user's credentials.
        if (Utils.GetUserInfo() != null) {
            getNetWorkGolferInviteInfoTask();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The info is stored as a Serializable; a null field is stored as null and stays null
        // after restore.
        outState.putSerializable("golferInviteInfo", golferInviteInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when saved state exists, after onCreate, so it repeats
        // onCreate's restore with the same key.
        if (savedInstanceState != null) {
            golferInviteInfo = (Utils.GolferInviteInfo) savedInstanceState.getSerializable("golferInviteInfo");
        }
    }

    /**
     * Binds the views and sends back, WeChat, SMS, course, details and failure-view taps to this
     * activity's onClick; the title-bar icon becomes a share button with its own listener.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_yaoqingren = (TextView) findViewById(R.id.tv_yaoqingren);
        tv_remainTimes = (TextView) findViewById(R.id.tv_remainTimes);
        rl_hasdata = (RelativeLayout) findViewById(R.id.rl_hasdata);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_weixin = (TextView) findViewById(R.id.btn_weixin);
        btn_duanxin = (TextView) findViewById(R.id.btn_duanxin);
        btn_lookCourse = (TextView) findViewById(R.id.btn_lookCourse);
        btn_eventDetails = (TextView) findViewById(R.id.btn_eventDetails);
        tv_fail = (TextView) findViewById(R.id.tv_fail);

        tv_title.setText("邀请好友");
        iv_back.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        btn_duanxin.setOnClickListener(this);
        btn_lookCourse.setOnClickListener(this);
        btn_eventDetails.setOnClickListener(this);
        tv_fail.setOnClickListener(this);

        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_phone.setBackgroundResource(R.drawable.ic_share);
        iv_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the invite info has loaded (the user left the login without logging in),
                // golferInviteInfo is null and there is nothing to share yet.
                if (golferInviteInfo == null) {
                    return;
                }
                MobclickAgent.onEvent(YaoQingActivity.this, "dianjiqiuchangxiangqingzhongdefenxiang");
                // Shares the fetched pageUrl, not the shareUrl the buttons use, with fixed promo
                // text and the bundled image through MyShareUtils.
                UMImage urlImage = new UMImage(YaoQingActivity.this, R.drawable.zero);
                String content = "你打球，你定价，你说多钱就多钱！更多优惠活动尽在 @乐挥高尔夫! 快下载来看看吧~";
                String pageUrl = golferInviteInfo.pageUrl;
                MyShareUtils myShareUtils = new MyShareUtils(YaoQingActivity.this);
                myShareUtils.showShare("", content, pageUrl, urlImage, "");
            }
        });
    }

    /**
     * Shows a loading dialog and runs the invite info task with the current user's credentials;
     * the listener handles the result on completion and picks the screen state from task.mCode.
     */
    private void getNetWorkGolferInviteInfoTask() {
        // Closes a dialog left by an earlier fetch so that repeated resumes don't stack dialogs.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = ProgressDialog.show(this, "", "数据加载中~");
        NetWork.NetWorkGolferInviteInfoTask task = new NetWork.NetWorkGolferInviteInfoTask();

        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                // Clearing the field keeps onDestroy and the next fetch from dismissing this
                // dialog again.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // Code 1 shows the data panel; code 0 shows the failure view with the server's
                // message from task.error; code -2 shows it with a connection-failed toast; any
                // other code only closes the dialog.
                if (task.mCode == 1) {
                    if (rl_hasdata.getVisibility()==View.GONE){
                        rl_hasdata.setVisibility(View.VISIBLE);
                    }
                    if (tv_fail.getVisibility()==View.VISIBLE){
                        tv_fail.setVisibility(View.GONE);
                    }
                    // The result is read from Utils, not from the task; a null result leaves the
                    // previous info and views as they were.
                    Utils.GolferInviteInfo golferInviteInfo = Utils.getGolferInviteInfo();
                    if (golferInviteInfo != null) {
                        YaoQingActivity.this.golferInviteInfo = golferInviteInfo;

                        // Only a qualified user who has not joined stays here. For example,
                        // bQualification false or bJoin true opens qualificationUrl in a web view
                        // and finishes this activity.
                        if (golferInviteInfo.bQualification && !golferInviteInfo.bJoin) {
                            setView(golferInviteInfo);
                        } else {
                            Intent intent = new Intent(YaoQingActivity.this, JspWebViewActivity.class);
                            intent.putExtra("url", golferInviteInfo.qualificationUrl);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if (task.mCode == 0) {
                    setViewGoneOrVisible();
                    CustomToast.showToast(YaoQingActivity.this, task.error, 2000);
                } else if (task.mCode == -2) {
                    setViewGoneOrVisible();
                    CustomToast.showToast(YaoQingActivity.this, "服务器连接失败", 2000);
                }
            }
        });

        // GetUserInfo is read again here; both callers check that it is non-null first.
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.gid = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.phoneNumber = userInfo.phone;
        task.alias = userInfo.alias;
        task.sex = userInfo.sex;
        task.execute();
    }

    /**
     * Puts the screen in its failure state: failure view shown, data panel hidden.
     */
    private void setViewGoneOrVisible() {
        if (tv_fail.getVisibility() == View.GONE) {
            tv_fail.setVisibility(View.VISIBLE);
        }
        if (rl_hasdata.getVisibility() == View.VISIBLE) {
            rl_hasdata.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the slots line and the invite-progress block from the fetched info.
     */
    private void setView(Utils.GolferInviteInfo golferInviteInfo) {

        //设置可用人数
        if (golferInviteInfo.restCount <= 0) {
            tv_remainTimes.setText("来晚了，名额已报满");
            tv_remainTimes.setTextColor(getResources().getColor(R.color.textcolor_zihong));
        } else {
            String text1 = "还有 ";
            String text2 = golferInviteInfo.restCount + "";
            String text3 = "个活动名额";
            tv_remainTimes.setText(fromTextStyle(text1, text2, text3, getResources().getColor(R.color.textcolor_hei), getResources().getColor(R.color.textcolor_zihong), 13, 13, this));
        }

        //设置是否完成邀请好友
        if (golferInviteInfo.invitedCount >= golferInviteInfo.inviteCount && !golferInviteInfo.bJoin) {
            tv_yaoqingren.setText("您已完成好友邀请任务！");
            tv_yaoqingren.setBackgroundResource(R.drawable.wancheng);
            btn_lookCourse.setText("进入活动球场");
            btn_lookCourse.setBackgroundResource(R.drawable.button_roud_greeds);
            rl_hasdata.setBackgroundColor(getResources().getColor(R.color.textcolor_zihongback));
        } else if (golferInviteInfo.invitedCount < golferInviteInfo.inviteCount && !golferInviteInfo.bJoin) {
            tv_yaoqingren.setText("需要邀请 " + golferInviteInfo.inviteCount + " 个好友，您已经邀请了" + golferInviteInfo.invitedCount + "个");
            tv_yaoqingren.setBackgroundResource(R.drawable.weiwancheng);
            btn_lookCourse.setText("查看活动球场");
            btn_lookCourse.setBackgroundResource(R.drawable.button_roud_reds);
            rl_hasdata.setBackgroundColor(getResources().getColor(R.color.textcolor_zihongbackss));
        } else if (golferInviteInfo.bJoin) {
            tv_yaoqingren.setText("您已经参加过本次活动了，下次再来吧~");
            tv_yaoqingren.setBackgroundResource(R.drawable.wancheng);
            btn_lookCourse.setText("进入活动球场");
            btn_lookCourse.setBackgroundResource(R.drawable.button_roud_greeds);
            rl_hasdata.setBackgroundColor(getResources().getColor(R.color.textcolor_zihongback));
        }

    }

    /**
     * Joins three strings into one, with size1 and color1 on the first and third parts and size2
     * and color2 on the middle part; Utils.dip2px turns the dp sizes into pixels. Offsets run on
     * from part to part. For example, one "还有 " (3 chars), two "5" and three "个活动名额" (5 chars)
     * give spans [0,3), [3,4) and [4,9).
     */
    public static SpannableStringBuilder fromTextStyle(String one, String two, String three, int color1,
                                                       int color2, int size1, int size2, Context context) {
        SpannableStringBuilder word3 = new SpannableStringBuilder();
        int SBtext_index_fontSize_start = 0;
        int SBtext_index_fontSize_end = one.length();
        word3.append(one);

        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, (float) size1)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color1),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each part is appended before its spans are set, because setSpan throws for a range
        // beyond the current text length.
        word3.append(two);
        SBtext_index_fontSize_start = SBtext_index_fontSize_end;
        SBtext_index_fontSize_end = SBtext_index_fontSize_end + two.length();
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, (float) size2)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color2),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        word3.append(three);
        SBtext_index_fontSize_start = SBtext_index_fontSize_end;
        SBtext_index_fontSize_end = SBtext_index_fontSize_end + three.length();
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, (float) size1)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color1),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return word3;
    }


    /**
     * Handles the views bound in initView.
     */
    @Override
    public void onClick(View v) {
        // Until the invite info has loaded, golferInviteInfo is null and only back works.
        if (golferInviteInfo == null && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_lookCourse:
                MobclickAgent.onEvent(this, "yaoqiong_chakanqiuchang");
                boolean bInvite = false;
                // bInvite becomes true once the invite target is met, for example 3 invited of 3
                // required; the course list receives it together with the whole info.
                if (golferInviteInfo.invitedCount >= golferInviteInfo.inviteCount) {
                    bInvite = true;
                }

                Intent intent = new Intent(this, YaoQingCourseListActivity.class);
                intent.putExtra("golferInviteInfo", golferInviteInfo);
                intent.putExtra("bInvite", bInvite);
                startActivity(intent);
                break;
            case R.id.btn_weixin:
                Log.i("1179846465", "点击了微信分享");
                MobclickAgent.onEvent(this, "yaoqiong_weixinyaoqinghaoyou");
                // Shares shareUrl, the link meant for friends, unlike the title-bar share, which
                // uses pageUrl.
                doweixin(golferInviteInfo.shareUrl);
                break;
            case R.id.btn_duanxin:
                MobclickAgent.onEvent(this, "yaoqiong_duanxinyaoqinghaoyou");
                doduanxin(golferInviteInfo.shareUrl);
                break;
            case R.id.btn_eventDetails:
                MobclickAgent.onEvent(this, "yaoqiong_chakanhuodongxiangqing");
                Intent detailsIntent = new Intent(this, JspWebViewActivity.class);
                // Opens the campaign's notes page in the in-app web view.
                detailsIntent.putExtra("url", golferInviteInfo.notesUrl);
                startActivity(detailsIntent);
                break;
        }
    }

    /**
     * 执行短信
     *
     * @param shareUrl
     */
    private void doduanxin(String shareUrl) {
        // ACTION_SENDTO with a bare "smsto:" URI opens a messaging app with no recipient filled
        // in, so the user picks one; the body embeds shareUrl.
        Uri smsUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", "我正在参加乐挥“我打球我定价”活动，0元打球就靠你了！点击 " + shareUrl + " 帮我一下");
        startActivity(intent);
    }

    /**
     * 执行微信
     *
     * @param shareUrl
     */
    private void doweixin(String shareUrl) {
        Log.i("111", "doweixin_pktimeListActivity");
        // Builds a WeChat webpage message that links to shareUrl, with the user's alias in the
        // title and the bundled image as its thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        //message包含文本和图片
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Utils.GetUserInfo().alias + " 请你帮忙";
        msg.description = "我正在参加乐挥“我打球我定价”活动，0元打球就靠你了！";

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zero);
        msg.thumbData = WXUtil.bmpToByteArray(backgroundBitmap, true);
        Log.i("111", " msg.thumbData =" + msg.thumbData.length / 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current time in milliseconds, so
        // requests sent at different milliseconds get different tags.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the message to a chat that the user picks, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open loading dialog so it is not left attached to the window of the
        // destroyed activity.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
