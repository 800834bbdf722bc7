/*
 * Runs a two-page phone registration flow in a ViewPager subclass. Page one sends an SMS or voice
 * verification code and checks the typed code against it. Page two collects the password and
 * nickname and submits the sign-up, and on success the activity logs in with the phone and
 * password. Each network task reports through an OnFinishedListener that branches on mCode, and
 * one shared progress dialog field is shown before each request and dismissed in its callback. Two
 * Timers tick once a second on a background thread and post messages 1 and 2 to the handler, which
 * counts down the resend labels on the UI thread.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.KeyBoardUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.CanotmoveViewPage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private CanotmoveViewPage viewPager;// 需要改变布局的viewpage

	/**
	 * Pages in pager order: initView adds the code page first (index 0) and the password page
	 * second (index 1), which setCurrentItem(1) and onKeyDown rely on.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private RegisterViewPagerAdapter adapter;

	/** 第一页 **/

	private EditText et_inputPhone; // 用户输入的手机号码
	private EditText et_inputCode; // 获取验证码
	private String phone;
	private Button bt_getCode;
	private RelativeLayout register_firstview;
	private TextView tv_getyuyin;

	/** 第二页 **/
	private EditText et_inputPassWord; // 用户输入的密码
	private EditText et_inputAgainPW; // 用户再次输入密码
	private EditText et_inputNickName; // 用户输入的昵称
	private String passWord1;
	private String passWord2;
	private String nickName;
	private ProgressDialog pDialog;

	/**
	 * Index of the selected page, set by onPageSelected and read by onKeyDown to decide what back
	 * does.
	 */
	private int pageNum = 0; // viewpage 的角标值
	/**
	 * Code to match against the typed one, copied from Utils.phoneCode after each successful SMS
	 * or voice request and null until then.
	 */
	private String codeString;

	/**
	 * Each Timer is scheduled at most once; later successful sends only reset the counter, so the
	 * task that is already running restarts the countdown.
	 */
	private final Timer timer = new Timer();
	private final Timer timer_yuyin = new Timer();
	private TimerTask timertask;// 最外层验证码计时器
	private TimerTask timertask_yuyin; // 语音验证码计时器

	/**
	 * Seconds left on each countdown, set to 60 on success and decremented once per tick by the
	 * handler.
	 */
	private int daoshutime = 0;
	private int daoshutime_yuyin = 0;
	/**
	 * Guards so schedule runs only on the first success, since scheduling the same TimerTask twice
	 * throws IllegalStateException.
	 */
	private Boolean isFirstTime = true;
	private Boolean isFirstTime_yuyin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_new);
		initView();

		// The tasks only post a message, so no view is touched from the Timer thread.
		timertask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		timertask_yuyin = new TimerTask() {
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
		viewPager.setOnPageChangeListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Call order matters: the first view added becomes page 0.
		initFirstView(inflater);
		initSecondView(inflater);

		adapter = new RegisterViewPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 设置密码，和昵称。
	 * @param inflater
	 */
	private void initSecondView(LayoutInflater inflater) {
		View register_threeview = inflater.inflate(R.layout.activity_setpwd,
				null);
		et_inputPassWord = (EditText) register_threeview
				.findViewById(R.id.et_inputPassWord);
		et_inputAgainPW = (EditText) register_threeview
				.findViewById(R.id.et_inputAgainPW);
		et_inputNickName = (EditText) register_threeview
				.findViewById(R.id.et_inputNickName);
		// 返回键
		ImageView backView3 = (ImageView) register_threeview
				.findViewById(R.id.iv_back);
		// The back arrow on this page asks for confirmation instead of finishing, the same as the
		// back key on page 1.
		backView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});

		TextView tv_title3 = (TextView) register_threeview
				.findViewById(R.id.tv_title);
		tv_title3.setText(UIUtils.getString(R.string.reg));

		Button bt_register = (Button) register_threeview
				.findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_inputAgainPW, RegisterActivity.this);

				passWord1 = et_inputPassWord.getText().toString();
				passWord2 = et_inputAgainPW.getText().toString();
				nickName = et_inputNickName.getText().toString();

				// Checks run in order, empty password first and then mismatch; the nickname is
				// sent as typed, even if empty.
				if (TextUtils.isEmpty(passWord1)) {
					CustomToast.showToast(UIUtils
							.getString(R.string.psw_empty));
				} else {
					if (!passWord1.equals(passWord2)) {
						CustomToast.showToast(UIUtils
								.getString(R.string.psw_noequal));

					} else {
						signUpByPhone(nickName, passWord1);
					}
				}

			}
		});

		viewList.add(register_threeview);

	}

	/**
	 * 获取验证码界面
	 * @param inflater
	 */
	private void initFirstView(LayoutInflater inflater) {
		register_firstview = (RelativeLayout) inflater.inflate(
				R.layout.activity_loging_promote, null);

		tv_getyuyin = (TextView) register_firstview
				.findViewById(R.id.tv_getyuyin);
		tv_getyuyin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_inputPhone, RegisterActivity.this);
				MobclickAgent.onEvent(RegisterActivity.this, "tk_getyuyincode");
				
				// Disabled before validation to block repeat taps while the request runs; it is
				// re-enabled right away on a bad number, otherwise by the callback or the
				// countdown.
				tv_getyuyin.setClickable(false);

				phone = et_inputPhone.getText().toString().trim();// 获取文本框中的手机号

				// Only the trimmed length is checked, exactly 11 characters, with no check on the
				// characters themselves.
				if (phone.length() == 11) {
					getYunyinCodeTak(phone);

				} else {
					tv_getyuyin.setClickable(true);
					CustomToast.showToast(UIUtils
							.getString(R.string.toast_phone_error));
				}

			}
		});

		TextView tv_regist_info = (TextView) register_firstview.findViewById(R.id.tv_regist_info);
		tv_regist_info.setVisibility(View.VISIBLE);
		tv_regist_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 注册须知
				Intent intent = new Intent(RegisterActivity.this, JspWebViewActivity.class);
				intent.putExtra("title", UIUtils.getString(R.string.terms));
				intent.putExtra("url", "http://static.appvendor.example/2.3/app/app_policy.html");
				startActivity(intent);
			}
		});
		// 返回键
		ImageView backView = (ImageView) register_firstview
				.findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) register_firstview
				.findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.reg));

		et_inputPhone = (EditText) register_firstview
				.findViewById(R.id.et_userName);

		bt_getCode = (Button) register_firstview
				.findViewById(R.id.bt_getPassWord);
		bt_getCode.setText(UIUtils.getString(R.string.getcode));
		bt_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_inputPhone, RegisterActivity.this);			
				bt_getCode.setClickable(false);

				phone = et_inputPhone.getText().toString().trim();// 获取文本框中的手机号

				if (phone.length() == 11) {
					getCodeTak(phone);

				} else {
					bt_getCode.setClickable(true);
					CustomToast.showToast(UIUtils
							.getString(R.string.toast_phone_error));
				}
			}
		});

		Button bt_loging = (Button) register_firstview
				.findViewById(R.id.bt_loging);
		bt_loging.setText(UIUtils.getString(R.string.next));
		et_inputCode = (EditText) register_firstview
				.findViewById(R.id.et_password);
		
		bt_loging.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(et_inputCode, RegisterActivity.this);
				
				// With no code received yet codeString is null, equals returns false and the
				// code_error toast shows.
				if (et_inputCode.getText().toString().trim()
						.equals(codeString)) {
					viewPager.setCurrentItem(1);
				} else {
					CustomToast
							.showToast(UIUtils.getString(R.string.code_error));
				}
			}
		});

		viewList.add(register_firstview);
	}

	protected void getCodeTak(String phone) {
		// pDialog is shared with the other requests; each callback dismisses and clears it.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		
		NetWork.NetWorkSendPhoneCodeForRegisterTask task = new NetWork.NetWorkSendPhoneCodeForRegisterTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// The button becomes clickable again on any outcome, including success, while the
				// countdown only changes its text.
				bt_getCode.setClickable(true);
				
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				
				// mCode 1 means sent, 0 shows task.error, -2 shows failConetService, and any other
				// value shows nothing.
				if (task.mCode == 1) {
					tv_getyuyin.setVisibility(View.VISIBLE);
					CustomToast.showToast(UIUtils
							.getString(R.string.code_sendfinish));

					codeString = Utils.phoneCode;
					// Example: the first tick at delay 0 turns 60 into 59, and the 60th tick,
					// about a minute later, reaches 0 and restores the getcode label.
					daoshutime = 60;
					if (isFirstTime) {
						timer.schedule(timertask, 0, 1000);
						isFirstTime = false;
					}

				} else if (task.mCode == 0) {
					CustomToast.showToast(RegisterActivity.this, task.error,
							1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(RegisterActivity.this, R.string.failConetService,
							1000);
				}
			}
		});

		task.phone = phone;
		task.execute();
	}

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
				
				// On success the link stays unclickable until the countdown reaches 0; on 0 or -2
				// it is re-enabled; on any other mCode it stays unclickable.
				if (task.mCode == 1) {

					codeString = Utils.phoneCode;
					tv_getyuyin.setClickable(false);
					daoshutime_yuyin = 60;
					if (isFirstTime_yuyin) {
						timer_yuyin.schedule(timertask_yuyin, 0, 1000);
						isFirstTime_yuyin = false;
					}

				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
					tv_getyuyin.setClickable(true);
				} else if (task.mCode == -2) {

					tv_getyuyin.setClickable(true);
					CustomToast.showToast(R.string.failConetService);
				}
			}
		});

		task.phone = phone;
		task.execute();
	}

	/**
	 * Sends the phone from page one, the code currently typed on page one, the password, and the
	 * nickname as alias.
	 */
	protected void signUpByPhone(String nickName, final String pwd) {
		
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		
		NetWork.NetWorkGolferSignUpByPhoneTask task = new NetWork.NetWorkGolferSignUpByPhoneTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				
				if (task.mCode == 1) {
					CustomToast.showToast(UIUtils.getString(R.string.regi_sucess));
					// The result carries the phone under user_email; a successful login later
					// calls setResult(RESULT_OK), which replaces it with no data.
					setResult(RESULT_OK, new Intent().putExtra("user_email", phone));
					// Logs in with the phone number as the account name.
					comnetNetwork(phone, pwd);
				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else if (task.mCode == -2) {
					CustomToast.showToast(R.string.failConetService);
				}
			}
		});

		task.phone = phone;
		task.code = et_inputCode.getText().toString().trim();
		task.pwd = pwd;
		task.alias = nickName;
		task.execute();
	}

	/**
	 * 提示确认退出对话框
	 */
	protected void showAlertDialog() {
		DialogUtils.showHintDialogTwo(this,
				UIUtils.getString(R.string.exit_regist),
				new DialogUtils.OnDialogListener() {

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
	public void onPageSelected(int index) {
		pageNum = index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on page 0 closes and on page 1 asks to confirm leaving; returning true consumes the
		// key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageNum != 0) {
				if (pageNum == 1) {
					showAlertDialog();
				} else {
					viewPager.setCurrentItem(pageNum - 1);
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops further ticks from posting to the handler once the activity
		// is gone.
		timer.cancel();
		timer_yuyin.cancel();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * 登陆，设置默认值
	 * @param name
	 * @param password
	 */
	private void comnetNetwork(String name, String password) {
		// An empty name or password shows a toast and stops; whitespace-only values pass these
		// checks but reach the return below.
		if (TextUtils.isEmpty(name)) {
			CustomToast.showToast(UIUtils.getString(R.string.username_empty));
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.showToast(UIUtils.getString(R.string.mima_empty));
		} else {
			// Trace: for a password of two spaces, trim gives an empty string, so length>0 is
			// false and !equals("") is false; the inner test is false, its negation is true, and
			// the method returns without a request. Any non-blank pair goes on.
			if (!(password.trim().length() > 0 || !password.trim().equals(""))
					|| !(name.trim().length() > 0 || !name.trim().equals(""))) {
				return;
			}
			NetWork.NetWorkLogin login = new NetWork.NetWorkLogin();
			login.email = name;
			login.pwd = password;
			// The device token comes from the push registrar for this context and goes with the
			// login request.
			login.deviceToken = UmengRegistrar.getRegistrationId(this);
			login.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					// Only success is handled; on failure the activity stays open with the result
					// set after sign-up.
					if (task.mCode == 1) {
						// 保存userinfo中的自动登陆状态
						Utils.UserInfo userInfo = Utils.GetUserInfo();
						// Marks auto login and saves it through Utils.setUserApikey before
						// finishing.
						userInfo.mAutoLogin = true;
						Utils.setUserApikey(getApplicationContext(), userInfo);

						setResult(RESULT_OK);
						Utils.registUmengAlias();
						finish();
					}
				}
			});
			login.execute();

		}
	}

	/**
	 * Built with the activity on the UI thread, so handleMessage runs there; what 1 drives the SMS
	 * button and what 2 the voice link.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				daoshutime--;
				// Below zero the counter keeps falling each tick and the else branch runs again,
				// re-enabling the view and resetting its label every second until the timer is
				// cancelled.
				if (daoshutime > 0) {
					bt_getCode.setText(String.valueOf(daoshutime)
							+ UIUtils.getString(R.string.after_second_try));

				} else {
					bt_getCode.setClickable(true);
					bt_getCode.setText(UIUtils.getString(R.string.getcode));
				}
			}

			if (msg.what == 2) {
				daoshutime_yuyin--;
				if (daoshutime_yuyin > 0) {
					tv_getyuyin.setText(UIUtils.getString(R.string.if_noyuyi)
							+ daoshutime_yuyin
							+ UIUtils.getString(R.string.after_second_try));

				} else {
					tv_getyuyin.setClickable(true);
					tv_getyuyin
							.setText(UIUtils.getString(R.string.no_yuyin));
				}
			}
		}
	};
}
