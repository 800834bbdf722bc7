/*
 * Lets a user log in with a phone number and a one-time code. Tapping bt_getPassWord validates the
 * number and calls getCodeTak; when that succeeds, a 60-second countdown starts on the button and
 * tv_getyuyin is revealed. Tapping tv_getyuyin calls getYunyinCodeTak, which runs a second,
 * separate countdown. Each countdown is a TimerTask firing every second on a Timer thread; it
 * posts a message to handler, which decrements the counter and rewrites the label on the main
 * thread. Tapping bt_loging calls loging, which on success stores the user key, optionally opens
 * preActivityName and finishes with RESULT_OK, while onDestroy dismisses any dialog and cancels
 * both timers.
 */
package com.elridor.app.aboutmy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.KeyBoardUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证手机验证码
 *
 * @function 填写手机号，验证手机验证码
 */
public class LogingPromoteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_userName;
    private Button bt_getPassWord;
    private EditText et_password;
    private Button bt_loging;
    private ProgressDialog pDialog;

    /**
     * Class name read from the launching intent under "preActivityName"; when non-empty, a
     * successful login starts that activity and then clears this field.
     */
    private String preActivityName;

    private TextView tv_getyuyin;

    private Timer timer;
    private TimerTask task;
    /**
     * Message codes for the two countdowns; handleMessage only compares them with msg.what, so the
     * two values just have to differ.
     */
    private int TIME = 8724807;
    private int TIME_YUYIN = 8724808;
    /**
     * Seconds left on each countdown; set to 60 after each successful send and decremented once
     * per tick in handler.
     */
    private int time = 60;
    private int time_yuyin = 60;
    /**
     * Guards scheduling, since a TimerTask can be scheduled only once (Timer throws
     * IllegalStateException on a second schedule). Later successful sends therefore only reset
     * time, and the task that is already running keeps ticking.
     */
    private Boolean firstTimeClick = true;

    private Timer timer_yuyin;

    private TimerTask task_yuyin;

    private Boolean firstTimeClick_yuyin = true;

    /**
     * Created on the main thread, so handleMessage can update views even though the ticks are sent
     * from the Timer threads.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME) {
                time--;
                // At zero the button becomes clickable again with its original label; the task
                // keeps ticking, so time keeps falling below zero and this branch repeats each
                // second until the next send resets time to 60.
                if (time <= 0) {
                    Log.i("111", "time =" + time);
                    bt_getPassWord.setClickable(true);
                    bt_getPassWord.setText(UIUtils.getString(R.string.getcode));
                } else {
                    bt_getPassWord.setText(String.valueOf(time) + UIUtils.getString(R.string.after_second_try));
                }
            }
            if (msg.what == TIME_YUYIN) {
                time_yuyin--;
                if (time_yuyin <= 0) {
                    tv_getyuyin.setClickable(true);
                    tv_getyuyin.setText(UIUtils.getString(R.string.no_yuyin));
                } else {
                    // For example, with time_yuyin at 42 the text becomes the if_noyuyi string,
                    // then "42", then the after_second_try string.
                    tv_getyuyin.setText(UIUtils.getString(R.string.if_noyuyi) + String.valueOf(time_yuyin)
                            + UIUtils.getString(R.string.after_second_try));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preActivityName = this.getIntent().getStringExtra("preActivityName");

        setContentView(R.layout.activity_loging_promote);
        initView();
        // Both tasks are only built here; they are scheduled later, in the network callbacks,
        // after the first successful send.
        task = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(TIME);
            }
        };

        task_yuyin = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(TIME_YUYIN);
            }
        };
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_userName = (EditText) findViewById(R.id.et_userName);
        bt_getPassWord = (Button) findViewById(R.id.bt_getPassWord);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_loging = (Button) findViewById(R.id.bt_loging);

        tv_title.setText(UIUtils.getString(R.string.loginbyphone));

        tv_getyuyin = (TextView) findViewById(R.id.tv_getyuyin);

        bt_getPassWord.setOnClickListener(this);
        bt_loging.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    private void getCodeTak(String phone) {
        // The dialog is kept in pDialog so the callback or onDestroy can dismiss it; all three
        // requests share this one field.
        pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
        NetWork.NetWorkSendPhoneCodeTask task = new NetWork.NetWorkSendPhoneCodeTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // mCode 1 means the code was sent; 0 shows the server's task.error and -2 shows
                // failConetService, both re-enabling the button; any other value only closes the
                // dialog.
                if (task.mCode == 1) {
                    if (timer == null) timer = new Timer();
                    time = 60;
                    if (firstTimeClick) {
                        firstTimeClick = false;
                        timer.schedule(LogingPromoteActivity.this.task, 0, 1000);
                    }
                    // Blocks repeat requests until handler re-enables the button when time reaches
                    // zero.
                    bt_getPassWord.setClickable(false);
                    et_password.requestFocus();
                    et_password.isFocused();

                    // 点击手机语音验证码的TextView显示出来
                    tv_getyuyin.setOnClickListener(LogingPromoteActivity.this);
                    // The voice-code link gets its listener only here, so it cannot be tapped
                    // before a text code has been sent successfully.
                    tv_getyuyin.setVisibility(View.VISIBLE);

                    CustomToast.showToast(UIUtils.getString(R.string.code_sendfinish));
                } else if (task.mCode == 0) {
                    bt_getPassWord.setClickable(true);
                    bt_getPassWord.setText(UIUtils.getString(R.string.getcode));
                    CustomToast.showToast(task.error);
                } else if (task.mCode == -2) {
                    bt_getPassWord.setClickable(true);
                    bt_getPassWord.setText(UIUtils.getString(R.string.getcode));
                    CustomToast.showToast(R.string.failConetService);
                }
            }
        });
        task.phone = phone;
        task.execute();

    }

    /**
     * 获取手机语音验证码
     */
    private void getYunyinCodeTak(String phone) {
        pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
        NetWork.NetWorkGetYuyinPhoneCodeTask task = new NetWork.NetWorkGetYuyinPhoneCodeTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (task.mCode == 1) {
                    // onClick has already disabled the link; it stays disabled while the voice
                    // countdown runs and is re-enabled by handler at zero.
                    tv_getyuyin.setClickable(false);
                    if (timer_yuyin == null) timer_yuyin = new Timer();
                    time_yuyin = 60;
                    if (firstTimeClick_yuyin) {
                        firstTimeClick_yuyin = false;
                        timer_yuyin.schedule(task_yuyin, 0, 1000);
                    }
                    CustomToast.showToast(LogingPromoteActivity.this, R.string.yuyin, 1000);

                } else if (task.mCode == 0) {
                    CustomToast.showToast(LogingPromoteActivity.this, task.error, 1000);
                    // On failure the link is re-enabled so the user can retry, because onClick
                    // disabled it before sending the request.
                    tv_getyuyin.setClickable(true);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(LogingPromoteActivity.this, R.string.failConetService, 1000);
                    tv_getyuyin.setClickable(true);
                }
            }
        });
        task.phone = phone;
        task.execute();

    }

    private void loging(String phone, String code) {
        pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
        NetWork.NetWorkGolferLoginByPhonePromoTask task = new NetWork.NetWorkGolferLoginByPhonePromoTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (task.mCode == 1) {
                    // On success the returned user's key is persisted, and the answers saved under
                    // "isFirstIn" preferences are submitted when getUserLike returns false.
                    Utils.UserInfo userInfo = Utils.GetUserInfo();
                    Utils.setUserApikey(getApplicationContext(), userInfo);
                    LogingPromoteActivity.this.setResult(Activity.RESULT_OK);
                    SharePrefenceUtil uitl = new SharePrefenceUtil(LogingPromoteActivity.this, "isFirstIn");
                    if (!uitl.getUserLike()) {
                        Utils.submitUserLike(LogingPromoteActivity.this, uitl.getanswer1(), uitl.getanswer2(),
                                uitl.getanswer3(), uitl.getanswer4());
                    }
                    if (!TextUtils.isEmpty(preActivityName)) {
                        Intent intent = new Intent();
                        // Starts the screen named by the launching intent by its class name; the
                        // field is cleared right after.
                        intent.setClassName(LogingPromoteActivity.this, preActivityName);
                        startActivity(intent);
                        preActivityName = "";
                    }
                    LogingPromoteActivity.this.setResult(Activity.RESULT_OK);
                    Utils.registUmengAlias();
                    finish();
                } else if (task.mCode == 0) {
                    CustomToast.showToast(LogingPromoteActivity.this, task.error, 1000);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(LogingPromoteActivity.this, R.string.failConetService, 1000);
                }

            }
        });
        task.phone = phone;
        task.code = code;
        // Sends this device's Umeng push registration id along with the phone and code.
        task.deviceToken = UmengRegistrar.getRegistrationId(this);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Read once for every click; the tv_getyuyin branch reads it again and bt_loging reads its
        // own copy into phone2.
        String phone = et_userName.getText().toString().trim();
        switch (v.getId()) {
        case R.id.iv_back:
            // Closes the soft keyboard before finishing so it does not stay open over the previous
            // screen.
            KeyBoardUtils.closeKeybord(et_password, LogingPromoteActivity.this);
            finish();
            break;
        case R.id.bt_loging:
            String phone2 = et_userName.getText().toString().trim();
            String passWord = et_password.getText().toString().trim();
            KeyBoardUtils.closeKeybord(et_userName, LogingPromoteActivity.this);
            if (Utils.isPhoneNumberValid(phone2)) {
                if (!TextUtils.isEmpty(passWord)) {
                    loging(phone2, passWord);
                } else {
                    CustomToast.showToast(UIUtils.getString(R.string.code_empty));
                }
            } else {
                CustomToast.showToast(UIUtils.getString(R.string.phone_error));
            }
            break;
        case R.id.bt_getPassWord:
            if (Utils.isPhoneNumberValid(phone)) {
                getCodeTak(phone);
            } else {
                CustomToast.showToast(UIUtils.getString(R.string.phone_error));
            }
            break;
        case R.id.tv_getyuyin:
            MobclickAgent.onEvent(LogingPromoteActivity.this, "tk_getyuyincode");
            // Disabled before validation to block double taps while a request is pending;
            // re-enabled below if the number is rejected.
            tv_getyuyin.setClickable(false);
            phone = et_userName.getText().toString().trim();
            if (Utils.isPhoneNumberValid(phone)) {
                getYunyinCodeTak(phone);
            } else {
                CustomToast.showToast(UIUtils.getString(R.string.phone_error));
                tv_getyuyin.setClickable(true);
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        // Cancelling stops the Timer threads so no further ticks are posted to the views of this
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        if (timer_yuyin != null) {
            timer_yuyin.cancel();
        }
    }
}
