/*
 * Email and password login screen. onCreate injects the annotated views through ViewUtils, styles
 * the header and buttons, and prefills the last login name. A login tap validates the input, shows
 * a progress dialog and runs NetWork.NetWorkLogin with the push device token. On success, it saves
 * auto-login and the Base64-encoded password, uploads any pending preference answers, registers
 * the push alias, returns to the previous screen and finishes with RESULT_OK. The find-password,
 * phone-login and register screens are started for a result, and any RESULT_OK from them also
 * closes this screen with RESULT_OK.
 */
package com.elridor.app.aboutmy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.Base64;
import com.elridor.util.CustomToast;
import com.elridor.util.KeyBoardUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;
import com.elridor.util.dialogutils.RoundRectDradable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

public class LogingActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.bt_loging)
	private TextView bt_enter;

	@ViewInject(R.id.rl_item)
	private RelativeLayout rl_item;

	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_userName)
	private EditText et_userName;

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.bt_loging_promote)
	private TextView bt_loging_promote;

	private ProgressDialog pdDialog;

	@ViewInject(R.id.tv_getPwd)
	private TextView tv_getPwd;
	private String email_name;

	/**
	 * Request code shared by the find-password and phone-login screens; register uses 10, though
	 * onActivityResult does not check request codes.
	 */
	private int PROMOTERESULT = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loging);
		// Fills the @ViewInject fields, so it must run before initView and any field access.
		ViewUtils.inject(this);
		
		initView();
	 
		UserInfo user = Utils.getUser(this);
			 
		et_userName.setText(user.mLoginName);

		et_password.setTypeface(Typeface.DEFAULT); 
		et_password.setTransformationMethod(new PasswordTransformationMethod());
 
		// Any touch on the scroll view hides the keyboard; returning false lets the scroll view
		// still handle the touch.
		findViewById(R.id.sv_main).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(et_userName, LogingActivity.this);
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any child screen is passed up, so a login done elsewhere also closes
		// this screen.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void initView() {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(UIUtils.getString(R.string.reg));

		bt_loging_promote.setOnClickListener(this);

		tv_getPwd = (TextView) findViewById(R.id.tv_getPwd);

		tv_getPwd.setOnClickListener(this);

		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.logintitle));

		 
		bt_enter.setOnClickListener(this);

		tv_right.setOnClickListener(this);

		// Both buttons get 3dp rounded corners: green for email login and white for phone login.
		int dp3 = UIUtils.dip2px(3);
		RoundRectDradable rectDradable0 = new RoundRectDradable();
		rectDradable0.setColor(UIUtils.getColor(R.color.green));
		rectDradable0.setRadius(dp3, dp3, dp3, dp3);
		bt_enter.setBackgroundDrawable(rectDradable0);

		RoundRectDradable rectDradable1 = new RoundRectDradable();
		rectDradable1.setColor(UIUtils.getColor(R.color.white));
		rectDradable1.setRadius(dp3, dp3, dp3, dp3);
		bt_loging_promote.setBackgroundDrawable(rectDradable1);
		
		
	  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_loging:
			KeyBoardUtils.closeKeybord(et_password, this);
			MobclickAgent.onEvent(this, "dianjidengluanniu");
			String password = et_password.getText().toString();
			email_name = et_userName.getText().toString();
			comnetNetwork(email_name, password);
			break;
		case R.id.tv_getPwd:
			MobclickAgent.onEvent(this, "tk_getpwd");
			Intent intent_getpwd = new Intent(this, FindPwdActivity.class);
			startActivityForResult(intent_getpwd, PROMOTERESULT);

			break;
		case R.id.bt_loging_promote:
			
			MobclickAgent.onEvent(this, "tk_phonelogin");
			Intent intent = new Intent(this, LogingPromoteActivity.class);
			// Forwards the static Utils.preActivityName, which onDestroy resets to empty.
			intent.putExtra("preActivityName", Utils.preActivityName);
			startActivityForResult(intent, PROMOTERESULT);
			
			
			break;
		case R.id.tv_right:
			MobclickAgent.onEvent(this, "dianjizhuceanniu");
			Intent in = new Intent(this, RegisterActivity.class);
			startActivityForResult(in, 10);
			break;

		}

	}

	/**
	 * 请求后台进行邮箱账号密码登录
	 * 
	 * @param name
	 *            账号
	 * @param password
	 *            密码
	 */

	private void comnetNetwork(String name, String password) {
		// Checks run in this order: empty name, empty password, then whitespace-only input. For
		// example, the name "  " passes isEmpty but trims to "", so it shows the toast_null
		// message.
		if (TextUtils.isEmpty(name)) {
			CustomToast.showToast(UIUtils.getString(R.string.username_empty));
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.showToast(UIUtils.getString(R.string.mima_empty));
		} else if (password.trim().length() <= 0 && password.trim().equals("") || name.trim().length() <= 0 && name.trim().equals("")) {
			CustomToast.showToast(this, getResources().getString(R.string.toast_null), 1000);
		} else {
			// The dialog is shown before the task starts and is dismissed first thing in
			// onFinished, whatever the result code.
			pdDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));

			NetWork.NetWorkLogin t = new NetWork.NetWorkLogin();
			t.email = name;
			t.pwd = password;
			// add umeng push integration
			t.deviceToken = UmengRegistrar.getRegistrationId(this);

			t.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				public void onFinished(NetWork.NetWorkTask task) {
					if (pdDialog != null) {
						pdDialog.dismiss();
						pdDialog = null;
					}

					// Code 1 is success, 0 shows the server's error text, and -2 shows the
					// cannot-reach-service message; any other code only closes the dialog.
					if (task.mCode == 1) {
						// 登录成功
						UserInfo temp = Utils.GetUserInfo();
						temp.mAutoLogin = true;
						// The password is read from the field again when the task finishes, and
						// stored Base64-encoded along with the auto-login flag.
						temp.userPwd = Base64.encode(et_password.getText().toString());
						Utils.setUser(getApplicationContext(), temp);
						setResult(Activity.RESULT_OK);
						// 喜好尚未提交时，把之前的喜好上传
						SharePrefenceUtil uitl = new SharePrefenceUtil(LogingActivity.this, "isFirstIn");
						// Preference answers saved locally before login are uploaded only while
						// getUserLike reports that they have not been submitted.
						if (!uitl.getUserLike()) {
							String getanswer1 = uitl.getanswer1();
							String getanswer2 = uitl.getanswer2();
							String getanswer3 = uitl.getanswer3();
							String getanswer4 = uitl.getanswer4();
							Utils.submitUserLike(LogingActivity.this, getanswer1, getanswer2, getanswer3, getanswer4);
						}

						// umeng
						Utils.registUmengAlias();
						// Navigates back to the remembered screen before finishing with RESULT_OK.
						Utils.goLastActivity(LogingActivity.this);
						setResult(Activity.RESULT_OK);
						finish();
					} else if (task.mCode == 0) {
						// 登录失败
						CustomToast.showToast(LogingActivity.this,task.error, 1000);
					} else if(task.mCode==-2){
						CustomToast.showToast(LogingActivity.this,getResources().getString(R.string.failConetService), 1000);
					}
				}
			});

			t.execute();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static previous-screen name before calling super, so a later login does not
		// reuse it.
		Utils.preActivityName = "";
		
		super.onDestroy();
	}

}
