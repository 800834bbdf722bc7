/*
 * Drives a two-page password reset flow inside a view pager: the first page takes a phone number
 * and a code, the second takes the new password twice. Tapping the code button or the voice-code
 * text sends the phone to a network task. On a "#S" result, the returned msg is kept as the
 * expected code and a one-second countdown starts; timer ticks are posted through the handler to
 * update the labels. Next compares the typed code with that stored value before moving to page 1,
 * and the register button sends the phone and new password with a further task. onDestroy stops
 * both timers.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.SimpleResult;
import com.elridor.util.CustomToast;
import com.elridor.util.KeyBoardUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.DialogUtils.OnDialogListener;
import com.elridor.view.CanotmoveViewPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own pager so pageNum tracks the visible page, which the back-key handling in
 * onKeyDown relies on.
 */
public class FindPwdActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	
	private RegisterViewPagerAdapter adapter;
	private ArrayList<View> viewList = new ArrayList<View>();
	private CanotmoveViewPage viewPager;
	private RelativeLayout register_firstview;
	private Button bt_getCode;
	private EditText et_inputPhone;
	private String phone;
	private EditText et_inputCode;
	private EditText et_inputPassWord;
	private EditText et_inputAgainPW;
	private ProgressDialog pDialog;
	/**
	 * 0 is the phone and code page, 1 the new password page; only onPageSelected changes it.
	 */
	private int pageNum = 0;
	private String passWord1;
	private String passWord2;
	/**
	 * Expected code taken from the msg of a successful send; it stays null until then, so Next
	 * fails the comparison and shows the code error.
	 */
	private String codeString;
	/**
	 * Each timer runs one task, and the scheduled flags below keep each task from being scheduled
	 * more than once; later sends only reset the countdown value.
	 */
	private final Timer timer = new Timer();
	private TimerTask timertask;
	private final Timer timer_yuyin = new Timer();
	private TimerTask timertask_yuyin;
	/**
	 * Seconds left before the code button can be used again. Each successful send sets it to 60
	 * and each tick subtracts one, and it keeps going below zero while the timer runs.
	 */
	private int daoshutime = 0;
	private int daoshutime_yuyin = 0;
	private Boolean isFirstTime = true;
	private Boolean isFirstTime_yuyin = true;
	private TextView tv_getyuyin;
	/**
	 * Created on the main thread along with the activity, so messages from the timer threads are
	 * handled there and the views can be touched; what 1 drives the SMS button countdown, what 2
	 * the voice-code text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The task is scheduled with delay 0, so the first tick fires at once: 60 becomes
				// 59 and the first label shows 59.
				daoshutime--;
				if (daoshutime > 0) {
					bt_getCode.setText(String.valueOf(daoshutime) + UIUtils.getString(R.string.after_second_try));
				} else {
					// Once the count reaches zero the control is enabled again and its label
					// reset; later ticks keep reapplying this until a new send sets the count back
					// to 60.
					bt_getCode.setClickable(true);
					bt_getCode.setText(UIUtils.getString(R.string.getcode));
				}
			}
			if (msg.what == 2) {
				daoshutime_yuyin--;
				if (daoshutime_yuyin > 0) {
					tv_getyuyin.setText(UIUtils.getString(R.string.if_noyuyi) + daoshutime_yuyin + UIUtils.getString(R.string.after_second_try));
				} else {
					tv_getyuyin.setClickable(true);
					tv_getyuyin.setText(UIUtils.getString(R.string.no_yuyin));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_new);

		initView();

		// The timer tasks only post a message, so every view update happens in handleMessage.
		timertask = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			}
		};

		timertask_yuyin = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);

			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initView() {
		viewPager = (CanotmoveViewPage) findViewById(R.id.re_viewpage);
		// Registered so that page changes keep pageNum current for the back key.
		viewPager.setOnPageChangeListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		// The first view is added to viewList before the second, so page 0 is phone and code and
		// page 1 is the new password.
		initFirstView(inflater);
		initSecondView(inflater);

		adapter = new RegisterViewPagerAdapter(viewList);
		viewPager.setAdapter(adapter);

	}

	private void initSecondView(LayoutInflater inflater) {
		View register_threeview = inflater.inflate(R.layout.activity_setpwd, null);
		// 设置密码
		et_inputPassWord = (EditText) register_threeview.findViewById(R.id.et_inputPassWord);
		et_inputAgainPW = (EditText) register_threeview.findViewById(R.id.et_inputAgainPW);
		ImageView backView3 = (ImageView) register_threeview.findViewById(R.id.iv_back);
		backView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
		TextView tv_title3 = (TextView) register_threeview.findViewById(R.id.tv_title);
		tv_title3.setText(UIUtils.getString(R.string.getpsw));
		Button bt_register = (Button) register_threeview.findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_inputAgainPW, FindPwdActivity.this);

				passWord1 = et_inputPassWord.getText().toString();
				passWord2 = et_inputAgainPW.getText().toString();

				// An empty first field is rejected first; otherwise the two fields must match
				// exactly, so "abc" and "abc " differ because nothing is trimmed here.
				if (!TextUtils.isEmpty(passWord1)) {
					if (passWord1.equals(passWord2)) {

						modifyPwd();

					} else {
						CustomToast.showToast(UIUtils.getString(R.string.psw_noequal));
					}

				} else {
					CustomToast.showToast(UIUtils.getString(R.string.psw_empty));
				}
			}
		});

		viewList.add(register_threeview);

	}

	private void initFirstView(LayoutInflater inflater) {
		register_firstview = (RelativeLayout) inflater.inflate(R.layout.activity_loging_promote, null);

		tv_getyuyin = (TextView) register_firstview.findViewById(R.id.tv_getyuyin);

		tv_getyuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(FindPwdActivity.this, "tk_getyuyincode");
				// Disabled while the request is in flight to block repeat taps; it is enabled
				// again below on a bad number, or in the listener on failure.
				tv_getyuyin.setClickable(false);

				phone = et_inputPhone.getText().toString().trim();
				// Only a trimmed entry of exactly 11 characters is sent; a 10-character entry, for
				// example, enables the control again and shows the phone error toast.
				if (phone.length() == 11) {
					ifPhoneHasRegistFromYuyin(phone);
				} else {
					tv_getyuyin.setClickable(true);
					CustomToast.showToast(UIUtils.getString(R.string.toast_phone_error));
				}
			}
		});
		TextView tv_title = (TextView) register_firstview.findViewById(R.id.tv_findpwd_info);
		tv_title.setVisibility(View.VISIBLE);

		ImageView backView = (ImageView) register_firstview.findViewById(R.id.iv_back);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title1 = (TextView) register_firstview.findViewById(R.id.tv_title);
		tv_title1.setText(UIUtils.getString(R.string.getpsw));
		et_inputPhone = (EditText) register_firstview.findViewById(R.id.et_userName);
		bt_getCode = (Button) register_firstview.findViewById(R.id.bt_getPassWord);
		bt_getCode.setText(UIUtils.getString(R.string.getcode));
		bt_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_getCode.setClickable(false);

				phone = et_inputPhone.getText().toString().trim();
				if (phone.length() == 11) {
					ifPhoneHasRegist(phone);
				} else {
					bt_getCode.setClickable(true);
					CustomToast.showToast(UIUtils.getString(R.string.toast_phone_error));
				}
			}
		});
		Button bt_loging = (Button) register_firstview.findViewById(R.id.bt_loging);
		bt_loging.setText(UIUtils.getString(R.string.next));
		et_inputCode = (EditText) register_firstview.findViewById(R.id.et_password);

		bt_loging.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				KeyBoardUtils.closeKeybord(et_inputPhone, FindPwdActivity.this);

				String code = et_inputCode.getText().toString().trim();
				// The code is checked locally against codeString from the last successful send,
				// and only a match moves to the password page.
				if (code.equals(codeString)) {
					viewPager.setCurrentItem(1);
				} else {
					// 短信验证码错误
					CustomToast.showToast(UIUtils.getString(R.string.code_error));
				}

			}
		});

		viewList.add(register_firstview);

	}

	/** 网络请求，获取语音验证码 **/
	private void ifPhoneHasRegistFromYuyin(String phone) {
		// 显示正在加载圈
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));

		// The listener dismisses the progress dialog first, then branches on mCode: 1 reads the
		// shared Utils.simpleResult, 0 shows task.error, -2 shows the connection failure toast,
		// and any other value only dismisses the dialog.
		NetWork.GolferResetPassByVoicePhoneTask mPhoneTask = new NetWork.GolferResetPassByVoicePhoneTask();
		mPhoneTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// 请求完成
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// 成功
					SimpleResult simpleResult = Utils.simpleResult;
					if (simpleResult != null) {
						CustomToast.showToast(FindPwdActivity.this, R.string.yuyin, 1000);

						// A "#F" state shows the server message; a "#S" state stores the msg as
						// the expected code and starts, or restarts, the voice countdown at 60.
						if (simpleResult.states.equals("#F")) {
							CustomToast.showToast(FindPwdActivity.this, simpleResult.msg, 1000);

						} else if (simpleResult.states.equals("#S")) {
							codeString = simpleResult.msg;
							tv_getyuyin.setClickable(false);
							daoshutime_yuyin = 60;
							if (isFirstTime_yuyin) {
								timer_yuyin.schedule(timertask_yuyin, 0, 1000);
								isFirstTime_yuyin = false;
							}
						}
					}
					// The shared result is cleared after reading, so a later request does not see
					// these values.
					Utils.simpleResult.msg = "";
					Utils.simpleResult.states = "";
				} else if (task.mCode == 0) {
					// 失败
					CustomToast.showToast(FindPwdActivity.this, task.error, 3000);
					tv_getyuyin.setClickable(true);
				} else if (task.mCode == -2) {

					CustomToast.showToast(FindPwdActivity.this, R.string.failConetService, 1000);
					tv_getyuyin.setClickable(true);
				}
			}

		});
		mPhoneTask.phone = phone;
		mPhoneTask.execute();
	}

	/** 验证手机号是否注册 **/

	protected void ifPhoneHasRegist(String phone) {
		// 显示正在加载圈
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));

		// Same flow as the voice request, except that success also makes the voice-code text
		// visible, so that option appears after a first send that returns mCode 1 with a result.
		NetWork.NetWorkPhoneIsRegistTask mPhoneTask = new NetWork.NetWorkPhoneIsRegistTask();
		mPhoneTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// 请求完成
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// 成功
					SimpleResult simpleResult = Utils.simpleResult;
					if (simpleResult != null) {
						CustomToast.showToast(UIUtils.getString(R.string.code_sendfinish));
						tv_getyuyin.setVisibility(View.VISIBLE);
						if (simpleResult.states.equals("#F")) {
							CustomToast.showToast(FindPwdActivity.this, simpleResult.msg, 1000);

						} else if (simpleResult.states.equals("#S")) {
							codeString = simpleResult.msg;

							daoshutime = 60;

							// Only the first successful send schedules the task, because
							// scheduling the same TimerTask a second time makes Timer throw
							// IllegalStateException.
							if (isFirstTime) {
								timer.schedule(timertask, 0, 1000);
								isFirstTime = false;
							}
						}
					}
					Utils.simpleResult.msg = "";
					Utils.simpleResult.states = "";
				} else if (task.mCode == 0) {
					// 失败
					CustomToast.showToast(FindPwdActivity.this, task.error, 3000);
					bt_getCode.setClickable(true);
				} else if (task.mCode == -2) {

					CustomToast.showToast(FindPwdActivity.this, R.string.failConetService, 1000);
					bt_getCode.setClickable(true);
				}
			}

		});
		mPhoneTask.phone = phone;
		mPhoneTask.execute();
	}

	// 修改密码
	protected void modifyPwd() {
		// 显示正在加载圈
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));

		// Sends the phone and passWord1; it runs only after the register button has checked that
		// both password fields match.
		NetWork.NetWorkModifyPwd mPhoneTask = new NetWork.NetWorkModifyPwd();
		mPhoneTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// 请求完成
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// 成功
					SimpleResult simpleResult = Utils.simpleResult;
					if (simpleResult != null) {

						if (simpleResult.states.equals("#F")) {
							CustomToast.showToast(FindPwdActivity.this, simpleResult.msg, 1000);

						} else if (simpleResult.states.equals("#S")) {
							// After success only OK in the hint dialog closes the activity; cancel
							// does nothing.
							DialogUtils.showHintDialogOne(FindPwdActivity.this, "修改密码成功,请重新登录", false, new OnDialogListener() {

								@Override
								public void onOk(View v) {
									finish();
								}

								@Override
								public void onCancel(View v) {

								}
							});
						}
					}
					Utils.simpleResult.msg = "";
					Utils.simpleResult.states = "";
				} else if (task.mCode == 0) {
					// 失败
					CustomToast.showToast(FindPwdActivity.this, task.error, 3000);
				} else if (task.mCode == -2) {

					CustomToast.showToast(FindPwdActivity.this, R.string.failConetService, 1000);
				}
			}

		});
		mPhoneTask.phone = phone;
		mPhoneTask.pwd = passWord1;
		mPhoneTask.pwdConfirm = passWord1;
		mPhoneTask.execute();
	}

	/**
	 * 确认是否退出修改密码
	 */
	protected void showAlertDialog() {
		DialogUtils.showHintDialogTwo(this, UIUtils.getString(R.string.exit_modify), new OnDialogListener() {

			@Override
			public void onOk(View v) {
				finish();
			}

			@Override
			public void onCancel(View v) {

			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		pageNum = position;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eat = true;
		// Back finishes on page 0, asks through showAlertDialog on page 1, and steps back one page
		// on any other page; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageNum != 0) {
				if (pageNum == 1) {
					showAlertDialog();
				} else {
					viewPager.setCurrentItem(pageNum - 1);
				}
			} else {
				this.finish();
			}

		} else {
			eat = super.onKeyDown(keyCode, event);
		}

		return eat;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops ticks from posting to the handler after the activity is
		// gone, and the progress dialog is dismissed so it does not outlast the activity.
		timer.cancel();
		timer_yuyin.cancel();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
