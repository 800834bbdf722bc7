/*
 * Runs a shake-to-win screen. On create it plays a chain of three intro animations, and only when
 * the last one ends does it start listening to the accelerometer. While the screen is resumed, a
 * Timer posts a message to the handler every 10 ms to step the progress value of my_ivew, and the
 * count of remaining shakes is fetched for a logged-in user. A shake strong enough relative to a
 * baseline speed plays a sound, vibrates, stops listening and wobbles iv_title11. It then either
 * reports that no shakes remain or requests a result from the server. That result is shown in
 * ZiDingYiDialog, and closing the dialog turns listening back on.
 */
package com.elridor.app.shake;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShakeActivity extends BaseActivity {

    private ImageView iv_title1;
    private ImageView iv_title2;
    private TextView tv_shengyuNum;
    /**
     * Progress value passed to my_ivew on each timer tick. dodingshiqi resets it to -1, so the
     * first tick shows 0.
     */
    int percent = 0;
    /**
     * Request code used when the dialog opens TeeTimeListActivityNew for a result.
     */
    private final int REQUESTCODE = 396;
    ImageView iv_title11;
    private ImageView iv_back;
    /**
     * Becomes true only when the last intro fade ends. onResume checks it so that it does not
     * start shake detection before the intro has finished.
     */
    private boolean animalFinish = false;
    private ShakeView my_ivew;

    /**
     * 系統震動
     */
    private Vibrator vibrator;

    /**
     * 傳感器
     */
    private SensorManager mSensorManager;

    /**
     * 上一次更新的时间
     */
    private long lastUpdateTime;
    /**
     * Pending shake request. It is kept so that doExit can stop it when the screen pauses or is
     * destroyed.
     */
    NetWork.NetWorkShakeTask netWorkShakeTask;
    /**
     * Result dialog currently in use. onResume skips re-registering the sensor while it is
     * showing, so a shake cannot start a second request behind it.
     */
    ZiDingYiDialog dialog;
    /**
     * Shakes left today as reported by the server. -1 means not yet known, and only an exact 0
     * blocks a server request after a shake.
     */
    private int remainTimes = -1;
    /**
     * Tick source created in dodingshiqi and cancelled in onPause and onDestroy. Because a
     * cancelled Timer cannot be reused, each resume builds a new one.
     */
    private Timer time;
    private TimerTask task;
    private TextView tv_Money_top;
    private ImageLoader imageLoader = ImageUtils.getImageLoader();

    private Animation myAnimation_Translate1;
    ActivityManager activityManager;
    /**
     * Created on the first detected shake and reused afterwards, rewinding to 0 before each play.
     * onDestroy stops it.
     */
    MediaPlayer playerShare;

    /**
     * 用於控制控件顯示
     */
    Handler handler = new Handler() {

        // Runs on the thread that created the activity, because the no-argument Handler binds to
        // that thread's looper. This lets the Timer thread update my_ivew indirectly. Every
        // message, whatever its what, advances the progress.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    // Values cycle 0, 1, …, 99, -1, 0, … Reaching 100 is replaced by -1 before
                    // display, so one full cycle takes 101 ticks, about 1.01 s at the 10 ms
                    // period.
                    percent++;
                    if (percent == 100) {
                        percent = -1;
                    }
                    my_ivew.setView(percent);
                    break;
            }
        }
    };
    /**
     * Margin, in the units of the speed formula in onSensorChanged, that a reading must exceed
     * above the baseline to count as a shake.
     */
    private double SPEED_SHRESHOLD = 4000;

    /**
     * Baseline speed. -1 means none is set; the next sampled speed becomes the baseline, and each
     * detected shake resets it to -1.
     */
    private double speed_speed = -1;

    /**
     * 上一次的加速度值
     */
    private float lastX;
    /**
     * lastX, lastY and lastZ start at 0, so the first sample's delta is the full reading.
     */
    private float lastY;
    private float lastZ;


    /**
     * Hides the title bar before setContentView, since the window feature must be requested before
     * content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        iv_title11 = (ImageView) findViewById(R.id.iv_title11);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        my_ivew = (ShakeView) findViewById(R.id.my_ivew);
        iv_title1 = (ImageView) findViewById(R.id.iv_title1);
        iv_title2 = (ImageView) findViewById(R.id.iv_title2);
        tv_shengyuNum = (TextView) findViewById(R.id.tv_shengyuNum);
        // iv_title2, iv_title11 and my_ivew stay hidden until their turn in the intro chain
        // started by addanimal.
        iv_title2.setVisibility(View.GONE);
        iv_title11.setVisibility(View.GONE);
        my_ivew.setVisibility(View.GONE);
        // Opens the login screen. onResume makes this label clickable only when no user is logged
        // in.
        tv_shengyuNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShakeActivity.this, LogingActivity.class));
            }
        });
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shake detection is not registered here; the end of the intro animation chain does it.
        addanimal();
    }

    /**
     * Starts the progress ticker. It schedules a task every 10 ms from now, and each run sends
     * message 0 to the handler so that my_ivew is updated on the UI thread.
     */
    private void dodingshiqi() {
        percent = -1;
        time = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Fixed-delay scheduling, so a slow UI thread delays later ticks rather than bunching them
        // up.
        time.schedule(task, 0, 10);
    }

    /**
     * Intro sequence. iv_title1 slides in from the left over 1 s. Then iv_title2 appears and
     * scales up from its centre. Then iv_title11 and my_ivew fade in together. Each step starts in
     * the previous step's onAnimationEnd, and the final end sets animalFinish and registers the
     * accelerometer.
     */
    private void addanimal() {
        DisplayMetrics metrics = Utils.getMetrics(ShakeActivity.this);
        final int x = metrics.widthPixels;
        Log.i("11111", " x  =" + x);
        // Start x is minus the screen width in pixels, so the image begins fully off screen to the
        // left. For example, on a 1080 px wide screen it moves from -1080 to 0.
        Animation myAnimation_Translate = new TranslateAnimation(-x, 0, 0, 0);
        myAnimation_Translate.setFillAfter(true);
        myAnimation_Translate.setDuration(1000);
        myAnimation_Translate.setInterpolator(AnimationUtils.loadInterpolator(ShakeActivity.this, android.R.anim.decelerate_interpolator));

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(myAnimation_Translate);
        iv_title1.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                iv_title2.setVisibility(View.VISIBLE);

                // Grows from 0 to 1.5 times its size around its own centre after a 200 ms delay,
                // lasting 500 ms. With fillAfter false, the view returns to its normal size when
                // the animation ends.
                Animation scaleAnimation = new ScaleAnimation(0, 1.5f, 0, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setFillAfter(false);
                scaleAnimation.setStartOffset(200);
                scaleAnimation.setDuration(500);
                scaleAnimation.setInterpolator(AnimationUtils.loadInterpolator(ShakeActivity.this, android.R.anim.decelerate_interpolator));
                iv_title2.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both views must be made visible before the fade starts. One
                        // AlphaAnimation instance drives both views, and its end listener fires
                        // the registration.
                        my_ivew.setVisibility(View.VISIBLE);
                        iv_title11.setVisibility(View.VISIBLE);
                        Animation alphAnimation2 = new AlphaAnimation(0, 1);
                        alphAnimation2.setFillAfter(true);
                        alphAnimation2.setDuration(1000);
                        iv_title11.startAnimation(alphAnimation2);
                        my_ivew.startAnimation(alphAnimation2);
                        alphAnimation2.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animalFinish = true;
                                registerShake();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Cancels only the wobble started by setDongHua. The progress Timer is cancelled separately in
     * onPause and onDestroy.
     */
    private void stopAnimalAndTime() {
        if (myAnimation_Translate1 != null) {
            myAnimation_Translate1.cancel();
        }
    }

    /**
     * 两次检测之间的最小时间间隔（毫秒）
     */
    private final int UPTATE_INTERVAL_TIME = 70;

    /**
     * Stops the Timer and releases it so that onResume can create a fresh one. doExit then stops
     * the wobble and any pending shake request, and unregisters the accelerometer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("632589", "onPauseonPauseonPauseonPause");
        if (time != null) {
            time.cancel();
            time = null;
        }
        if (task != null) {
            task = null;
        }
        // Unregistering here keeps sensor events from arriving while the screen is not in the
        // foreground.
        doExit();
    }

    /**
     * Restarts the ticker and either refreshes the remaining count or shows the login prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dodingshiqi();
        // A logged-in user sees the server count, so the label is not clickable. Without a user,
        // the label shows the login text and opens the login screen when tapped.
        if (Utils.GetUserInfo() != null) {
            tv_shengyuNum.setClickable(false);
            getshengyuNum();
        } else {
            tv_shengyuNum.setText(UIUtils.getString(R.string.shake_login));
            tv_shengyuNum.setClickable(true);
        }
        // Before the intro has finished, registration is left to the animation chain. Afterwards
        // it is done here unless a result dialog is open, whose buttons register on close.
        if (animalFinish) {

            if (dialog != null && dialog.isShowing()) {
            } else {
                registerShake();
            }
        }
    }

    /**
     * 传感器监听类
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Samples at most once per 70 ms. It estimates the shake speed from the change in
        // acceleration since the last accepted sample, compares it with the baseline, and on a hit
        // turns itself off before deciding whether to call the server.
        public void onSensorChanged(SensorEvent event) {

            // 现在检测时间
            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // 判断是否达到了检测时间间隔
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            // 现在的时间变成last时间
            lastUpdateTime = currentUpdateTime;
            // values[0..2] are the accelerometer's x, y and z readings.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Deltas are taken against the previous accepted sample, not the previous event,
            // because skipped events never update lastX, lastY and lastZ.
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            Log.i("96325874", "timeInterval  =" + timeInterval);

            Log.i("111111111", "deltaX =" + deltaX + "deltaY =" + deltaY + "deltaZ =" + deltaZ);
            // The speed is the length of the change vector divided by the elapsed milliseconds,
            // times 10000. For example, a delta of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 =
            // 500. The interval is at least 70, so the division is never by zero.
            double speeds = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;// 记录摇一摇的频率
            // 刚开始摇一摇
            if (speed_speed == -1) {
                speed_speed = speeds;
            }
            // A hit needs speed ≥ 4000 + baseline. With a baseline of 300 and a 70 ms interval,
            // the change vector must be at least 4300 * 70 / 10000 = 30.1 long.
            if (speeds >= SPEED_SHRESHOLD + speed_speed) {
                // Clearing the baseline makes the first sample after re-registration the new
                // reference.
                speed_speed = -1;

                // The player is created once and rewound on later hits, so repeated shakes reuse a
                // single MediaPlayer.
                if (playerShare == null) {
                    playerShare = MediaPlayer.create(ShakeActivity.this, R.raw.share);
                    playerShare.setLooping(false);
                } else {
                    playerShare.seekTo(0);
                }
                playerShare.start();
                // 摇动手机后，再伴随震动提示~~
                vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                // Detection stays off until registerShake runs again: from a server failure, the
                // dialog's buttons, onResume, or the no-shakes-left branch below.
                mSensorManager.unregisterListener(sensorEventListener);
                setDongHua();
                Log.i("464321465", "进入下面来了！");
                MobclickAgent.onEvent(ShakeActivity.this, "shake_yaoyao");
                // Only a logged-in user with a known count of exactly 0 skips the request. The
                // wobble is stopped and detection is re-enabled immediately so that the user can
                // see the toast and try again later. Any other case, including an unknown count of
                // -1 or no login, goes to the server.
                if (remainTimes == 0 && Utils.GetUserInfo() != null) {
                    stopAnimalAndTime();
                    registerShake();
                    Toast toast = Toast.makeText(ShakeActivity.this, UIUtils.getString(R.string.shake_none), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    getShakeData();
                }
            }
        }
    };

    /**
     * Asks the server for today's remaining shakes, tagged with the city id. On success it reads
     * remainNum from the first msg entry into remainTimes and the label. Codes 0 and -2 show an
     * error toast, and other codes change nothing.
     */
    private void getshengyuNum() {
        NetWork.NetWorkQueryShakeNumTask netWorkQueryShakeNumTask = new NetWork.NetWorkQueryShakeNumTask();
        netWorkQueryShakeNumTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask netWorkTask) {
                if (netWorkTask.mCode == 1) {
                    Utils.QueryShakeNumInfo queryShakeNumInfo = Utils.getqueryShakeNumInfo();
                    remainTimes = queryShakeNumInfo.msg.get(0).remainNum;
                    tv_shengyuNum.setText(fromTextStyle("您今天还可以摇  ", "" + queryShakeNumInfo.msg.get(0).remainNum, "  次", getResources().getColor(R.color.white), getResources().getColor(R.color.yellow), getResources().getColor(R.color.white), ShakeActivity.this));
                } else if (netWorkTask.mCode == 0) {
                    CustomToast.showToast(ShakeActivity.this, netWorkTask.error, 1000);
                } else if (netWorkTask.mCode == -2) {
                    CustomToast.showToast(ShakeActivity.this, getResources().getString(R.string.failConetService), 1000);
                }
            }
        });
        // A user is looked up twice. Without one, the id and key are sent as empty strings.
        if (Utils.GetUserInfo() != null) {
            Utils.UserInfo userInfo = Utils.GetUserInfo();
            netWorkQueryShakeNumTask.encryptedGolferId = userInfo.encryptedGolferId;
            netWorkQueryShakeNumTask.apiKey = userInfo.apiKey;
        } else {
            netWorkQueryShakeNumTask.encryptedGolferId = "";
            netWorkQueryShakeNumTask.apiKey = "";
        }
        netWorkQueryShakeNumTask.rid = LocationUtils.getCityId();
        netWorkQueryShakeNumTask.execute();
    }

    /**
     * Registers sensorEventListener on the default accelerometer at game rate, unless the
     * accelerometer list is empty. Callers reach it from several places: the intro end, onResume,
     * the dialog buttons, server errors and the no-shakes-left path.
     */
    private void registerShake() {
        List<Sensor> sensors = mSensorManager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors == null || sensors.size() != 0) {
            mSensorManager.registerListener(sensorEventListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Starts the wobble on iv_title11 that runs while a shake result is awaited. It swings 0 to 5
     * degrees around the centre every 100 ms, forever, until stopAnimalAndTime cancels it.
     */
    private void setDongHua() {
        if (myAnimation_Translate1 != null) {
            myAnimation_Translate1 = null;
            Log.i("464321465", "setDongHua！   ————null");
        }
        myAnimation_Translate1 = new RotateAnimation(0, 5, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Translate1.setDuration(100);
        myAnimation_Translate1.setRepeatCount(Animation.INFINITE);
        myAnimation_Translate1.setRepeatMode(Animation.RESTART);
        // The later setRepeatMode call wins, so the rotation swings back and forth instead of
        // jumping back to 0.
        myAnimation_Translate1.setRepeatMode(Animation.REVERSE);
        myAnimation_Translate1.setFillEnabled(true);
        myAnimation_Translate1.setFillAfter(true);
        iv_title11.startAnimation(myAnimation_Translate1);
    }

    /**
     * Sends the shake request with the user's id and key, or empty strings without a login, plus
     * the city id. The listener decides whether detection resumes.
     */
    private void getShakeData() {

        netWorkShakeTask = new NetWork.NetWorkShakeTask();
        netWorkShakeTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask netWorkTask) {
                // Whatever the outcome, the progress view is set to 0 and the wobble stops. The
                // Timer keeps ticking, so later ticks continue from the current percent.
                my_ivew.setView(0);
                stopAnimalAndTime();
                // Success replaces the dialog with a new non-cancelable one, so the user must use
                // its buttons, and those buttons re-register the sensor.
                if (netWorkTask.mCode == 1) {
                    Utils.ShakeInfo shakeInfo = Utils.getShakeInfo();
                    if (dialog != null) {
                        dialog = null;
                    }
                    dialog = new ZiDingYiDialog(ShakeActivity.this, shakeInfo);
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (netWorkTask.mCode == 0) {
                    CustomToast.showToast(ShakeActivity.this, netWorkTask.error, 1000);
                    registerShake();
                } else if (netWorkTask.mCode == -2) {
                    CustomToast.showToast(ShakeActivity.this, getResources().getString(R.string.failConetService), 1000);
                    registerShake();
                }
            }

        });
        if (Utils.GetUserInfo() != null) {
            Utils.UserInfo userInfo = Utils.GetUserInfo();
            netWorkShakeTask.encryptedGolferId = userInfo.encryptedGolferId;
            netWorkShakeTask.apiKey = userInfo.apiKey;
        } else {
            netWorkShakeTask.encryptedGolferId = "";
            netWorkShakeTask.apiKey = "";
        }
        netWorkShakeTask.rid = LocationUtils.getCityId();
        netWorkShakeTask.execute();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Cancels the Timer, stops the sound, clears the image loader's memory cache and repeats the
     * doExit cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
        if (dialog != null) {
            dialog = null;
        }
        if (playerShare != null) {
            playerShare.stop();
        }
        imageLoader.clearMemoryCache();
        doExit();
    }

    /**
     * Result dialog built from the server's ShakeInfo. It reads only the first msg entry and,
     * where used, the first shakeMsg entry of it, and its layout depends on shakeCode "1" to "6".
     */
    public class ZiDingYiDialog extends Dialog {
        ImageView iv_closed;
        TextView tv_title;
        TextView tv_Money;
        TextView tv_courseName;
        ImageView iv_course_bg;
        ImageView iv_course_bg2;
        ImageView iv_name_bg;
        Button bt_sure;
        Utils.ShakeInfo shakeInfo;
        private TextView tv_reson;
        DisplayImageOptions options;

        /**
         * Applies the dialog style and window animation and centres the window. The views are
         * bound later in onCreate.
         */
        public ZiDingYiDialog(Context context, Utils.ShakeInfo shakeInfo) {
            super(context, R.style.alert_dialogs);
            Window dialogWindow = getWindow();
            dialogWindow.setWindowAnimations(R.style.detailDialogstyle);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            this.shakeInfo = shakeInfo;
            options = ImageUtils.getSimpleOption();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_yaoyaocourse);
            iv_closed = (ImageView) findViewById(R.id.iv_closed);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_Money = (TextView) findViewById(R.id.tv_Money);
            // tv_Money_top is a field of the activity, not the dialog, so code "6" writes its
            // price into a view the activity also holds.
            tv_Money_top = (TextView) findViewById(R.id.tv_Money_top);
            tv_courseName = (TextView) findViewById(R.id.tv_courseName);
            iv_course_bg = (ImageView) findViewById(R.id.iv_course_bg);
            iv_course_bg2 = (ImageView) findViewById(R.id.iv_course_bg2);
            iv_name_bg = (ImageView) findViewById(R.id.iv_name_bg);
            bt_sure = (Button) findViewById(R.id.bt_sure);
            tv_reson = (TextView) findViewById(R.id.tv_reson);
            iv_closed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-registers before dismissing, because the shake that opened this dialog
                    // had unregistered the listener.
                    registerShake();
                    dismiss();
                }
            });
            bt_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Registers first for every code. Code "3" then unregisters again so that the
                    // tee-time list opens without shake detection, and onResume registers again on
                    // return. Code "1" closes the whole screen.
                    registerShake();
                    if (shakeInfo.msg.get(0).shakeCode.equalsIgnoreCase("3")) {
                        mSensorManager.unregisterListener(sensorEventListener);
                        Intent intent = new Intent(ShakeActivity.this, TeeTimeListActivityNew.class);
                        intent.putExtra("cid", shakeInfo.msg.get(0).shakeMsg.get(0).clubId);
                        startActivityForResult(intent, REQUESTCODE);
                    } else if (shakeInfo.msg.get(0).shakeCode.equalsIgnoreCase("1")) {
                        finish();
                    }
                    dismiss();
                }
            });
            setData();
        }

        /**
         * Fills the dialog per shakeCode. "1" and "2" clear the name background, "3" shows a club,
         * "4" and "6" show a price in red at sizes 40 and 17 with "元", and "5" only relabels the
         * button. Codes 4 to 6 also hide iv_course_bg2. Every code then loads the image, sets the
         * title and, for a logged-in user, updates the remaining count.
         */
        private void setData() {
            Utils.ShakeShakeMsg shakeShakeMsg = shakeInfo.msg.get(0);
            if (shakeShakeMsg != null) {
                if (shakeShakeMsg.shakeCode.equalsIgnoreCase("1")) {// 1.明天继续摇
                    iv_name_bg.setBackgroundDrawable(null);
                    bt_sure.setText("明日继续");
                } else if (shakeShakeMsg.shakeCode.equalsIgnoreCase("2")) {
                    iv_name_bg.setBackgroundDrawable(null);
                    bt_sure.setText("接着摇");
                } else if (shakeShakeMsg.shakeCode.equalsIgnoreCase("3")) {// 3.有课程
                    tv_courseName.setText(shakeShakeMsg.shakeMsg.get(0).clubName);
                    iv_name_bg.setBackgroundResource(R.drawable.shark_course_img);
                    bt_sure.setText("去预订");
                    iv_name_bg.setVisibility(View.VISIBLE);
                    // The reason text is replaced only when it is non-empty, but the view is shown
                    // in either case.
                    if (!TextUtils.isEmpty(shakeShakeMsg.shakeMsg.get(0).clubReason)) {
                        tv_reson.setText(shakeShakeMsg.shakeMsg.get(0).clubReason);
                    }
                    tv_reson.setVisibility(View.VISIBLE);
                } else if (shakeShakeMsg.shakeCode.equalsIgnoreCase("4")) {
                    iv_course_bg2.setVisibility(View.GONE);
                    tv_Money.setText(Utils.fromTextStyle("" + shakeShakeMsg.shakeMsg.get(0).price, "元", getResources().getColor(R.color.red), getResources().getColor(R.color.red), 40, 17, ShakeActivity.this));
                    bt_sure.setText("接着摇");
                } else if (shakeShakeMsg.shakeCode.equalsIgnoreCase("5")) {
                    iv_course_bg2.setVisibility(View.GONE);
                    bt_sure.setText("接着摇");
                } else if (shakeShakeMsg.shakeCode.equalsIgnoreCase("6")) {
                    iv_course_bg2.setVisibility(View.GONE);
                    tv_Money_top.setText(Utils.fromTextStyle("" + shakeShakeMsg.shakeMsg.get(0).price, "元", getResources().getColor(R.color.red), getResources().getColor(R.color.red), 40, 17, ShakeActivity.this));
                    tv_reson.setText("有效期至:" + shakeShakeMsg.shakeMsg.get(0).couponEndDate);
                    tv_reson.setVisibility(View.VISIBLE);
                    bt_sure.setText("接着摇");
                }
                // shakeUrl and shakeNote are applied for every code, including ones that match no
                // branch above.
                imageLoader.displayImage(shakeShakeMsg.shakeUrl, iv_course_bg, options);
                tv_title.setText(shakeShakeMsg.shakeNote);
                // The count from this result overwrites remainTimes, so the next shake checks
                // against it without another query.
                if (Utils.GetUserInfo() != null) {
                    remainTimes = shakeShakeMsg.remainNum;
                    tv_shengyuNum.setText(fromTextStyle("您今天还可以摇  ", "" + shakeShakeMsg.remainNum, "  次", getResources().getColor(R.color.white), getResources().getColor(R.color.yellow), getResources().getColor(R.color.white), ShakeActivity.this));
                }
            }
        }

        @Override
        protected void onStop() {
            Log.d("TAG", "+++++++++++++++++++++++++++");
        }
    }

    /**
     * Builds a three-part label: str1 and str3 at 13⅓ dp, and str2 at 15⅓ dp, each in its own
     * colour, with sizes converted by Utils.dip2px. For "您今天还可以摇  ", "5" and "  次", the spans
     * cover [0,9), [9,10) and [10,13).
     */
    public static SpannableStringBuilder fromTextStyle(String str1, String str2, String str3, int color1, int color2, int color3, Context context) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        int startIndex1 = 0, startIndex2 = 0, endIndex1 = 0;
        // endIndex1 always holds the total length appended so far, and each part's span starts at
        // the previous part's end.
        endIndex1 += str1.length();
        style.append(str1);
        style.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 13 + 1f / 3)), startIndex1, endIndex1,
                0);
        style.setSpan(new ForegroundColorSpan(color1), startIndex1, endIndex1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        startIndex2 = endIndex1;
        endIndex1 += str2.length();
        style.append(str2);
        style.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 15 + 1f / 3)), startIndex2, endIndex1,
                0);
        style.setSpan(new ForegroundColorSpan(color2), startIndex2, endIndex1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        startIndex2 = endIndex1;
        endIndex1 += str3.length();
        style.append(str3);
        style.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 13 + 1f / 3)), startIndex2,
                endIndex1, 0);
        style.setSpan(new ForegroundColorSpan(color3), startIndex2, endIndex1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Shared cleanup for onPause and onDestroy. It stops the wobble, stops and drops any pending
     * shake request so that its result is not handled later, and unregisters the accelerometer.
     */
    private void doExit() {
        stopAnimalAndTime();
        if (netWorkShakeTask != null) {
            netWorkShakeTask.stop();
            netWorkShakeTask = null;
        }
        mSensorManager.unregisterListener(sensorEventListener);
    }


}
