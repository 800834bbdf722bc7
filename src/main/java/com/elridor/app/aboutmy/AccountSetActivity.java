package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

/**
 * 账号设置：头像（UploadGolferUserFile）、昵称和性别（GolferUserManage）、手机验证（SendPhoneCode + GolferVerifyPhone）。
 * 改动写回当前用户，AboutMyActivity 回来时 onResume 重新显示。
 */
public class AccountSetActivity extends BaseActivity implements View.OnClickListener, NetWorkTask.OnFinishedListener {

	private static final int PICK_IMAGE = 1;

	private ImageView iv_avatar;
	private EditText et_alias, et_phone, et_code;
	private RadioButton rb_male, rb_female;
	private TextView tv_verify_state;
	private View ll_verify;
	private ProgressDialog pDialog;
	/** 提交中的昵称、性别、手机号，成功后写回用户 */
	private String alias, sex, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_set);
		// The login check runs after setContentView. Finishing and returning here skips every view
		// lookup when no user is logged in.
		if (!isLogin()) {
			finish();
			return;
		}
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		et_alias = (EditText) findViewById(R.id.et_alias);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		tv_verify_state = (TextView) findViewById(R.id.tv_verify_state);
		ll_verify = findViewById(R.id.ll_verify);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.ll_avatar).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
		findViewById(R.id.bt_get_code).setOnClickListener(this);
		findViewById(R.id.bt_verify).setOnClickListener(this);
		showUser();
	}

	/**
	 * Re-reads the current user on every call. A verified phone locks the phone field and hides
	 * the verification row.
	 */
	private void showUser() {
		Utils.UserInfo user = Utils.GetUserInfo();
		et_alias.setText(user.alias == null ? "" : user.alias);
		rb_male.setChecked("male".equals(user.sex));
		rb_female.setChecked("female".equals(user.sex));
		et_phone.setText(user.phone);
		et_phone.setEnabled(!user.VerifiedPhone);
		tv_verify_state.setText(user.VerifiedPhone ? R.string.phone_verified : R.string.phone_unverified);
		ll_verify.setVisibility(user.VerifiedPhone ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(user.url)) {
			ImageUtils.getImageLoader().displayImage(user.url, iv_avatar, ImageUtils.getSimpleOption());
		}
	}

	@Override
	public void onClick(View v) {
		Utils.UserInfo user = Utils.GetUserInfo();
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_avatar:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		case R.id.bt_save:
			alias = et_alias.getText().toString().trim();
			// Female wins if checked, then male. If neither is checked, the user's current value
			// is kept, so saving never clears it.
			sex = rb_female.isChecked() ? "female" : rb_male.isChecked() ? "male" : user.sex;
			if (TextUtils.isEmpty(alias)) {
				CustomToast.showToast("昵称不能为空");
				return;
			}
			NetWork.NetWorkGolferUserManageTask manage = new NetWork.NetWorkGolferUserManageTask();
			manage.gid = user.encryptedGolferId;
			manage.apiKey = user.apiKey;
			// The stored phone is sent, not the text in the field. An edited number reaches the
			// user only through verification.
			manage.phoneNumber = user.phone;
			manage.alias = alias;
			manage.sex = sex;
			start(manage);
			break;
		case R.id.bt_get_code:
			// The field holds the number from the latest click. onFinished writes this value to
			// the user after verification succeeds.
			phone = et_phone.getText().toString().trim();
			if (!Utils.isPhoneNumberValid(phone)) {
				CustomToast.showToast("输入的手机号码有误");
				return;
			}
			NetWork.NetWorkSendPhoneCodeTask send = new NetWork.NetWorkSendPhoneCodeTask();
			send.phone = phone;
			start(send);
			break;
		case R.id.bt_verify:
			phone = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (!Utils.isPhoneNumberValid(phone)) {
				CustomToast.showToast("输入的手机号码有误");
			} else if (TextUtils.isEmpty(code)) {
				CustomToast.showToast("请输入验证码");
			} else {
				NetWork.NetWorkGolferVerifyPhone verify = new NetWork.NetWorkGolferVerifyPhone();
				verify.phone = phone;
				verify.code = code;
				verify.encryptedGolferId = user.encryptedGolferId;
				start(verify);
			}
			break;
		default:
			break;
		}
	}

	private void start(NetWorkTask task) {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		task.setOnFinishedListener(this);
		task.execute();
	}

	@Override
	public void onFinished(NetWorkTask task) {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// mCode 1 is success, 0 is a server refusal with its text in task.error, and anything else
		// is a connection failure.
		if (task.mCode != 1) {
			CustomToast.showToast(task.mCode == 0 ? task.error : UIUtils.getString(R.string.failConetService));
			return;
		}
		Utils.UserInfo user = Utils.GetUserInfo();
		// The else branch below is reached only by the avatar upload task, the only other task
		// started here.
		if (task instanceof NetWork.NetWorkGolferUserManageTask) {
			user.alias = alias;
			user.sex = sex;
			CustomToast.showToast("保存成功");
		} else if (task instanceof NetWork.NetWorkSendPhoneCodeTask) {
			CustomToast.showToast("验证码已发送");
			// Sending a code changes nothing in the user, so the view is not refreshed.
			return;
		} else if (task instanceof NetWork.NetWorkGolferVerifyPhone) {
			user.phone = phone;
			user.VerifiedPhone = true;
			CustomToast.showToast("验证成功");
		} else {
			// 头像上传成功后任务已把新地址写入当前用户
			CustomToast.showToast("头像已更新");
		}
		showUser();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is left without a choice.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			String picPath = FillScoreActivity.getPicPath(this, data.getData());
			// An empty path means the picked item could not be resolved to a file, so nothing is
			// uploaded.
			if (TextUtils.isEmpty(picPath)) {
				CustomToast.showToast("无法读取该图片");
				return;
			}
			Utils.UserInfo user = Utils.GetUserInfo();
			NetWork.NetWorkChangeUserFaceTask face = new NetWork.NetWorkChangeUserFaceTask();
			face.gid = user.encryptedGolferId;
			face.apiKey = user.apiKey;
			face.picPath = picPath;
			start(face);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a task still running when the activity closes does not leave its
		// dialog attached.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
