package com.elridor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elridor.app.aboutmy.AboutMyActivity;
import com.elridor.app.aboutmy.AccountSetActivity;
import com.elridor.app.aboutmy.FindPwdActivity;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.aboutmy.LogingPromoteActivity;
import com.elridor.app.aboutmy.RegisterActivity;
import com.elridor.app.more.MoreActivity;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Accounts: log in by password or SMS code, register, reset the password, auto-login, account settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = Host.startBackend();
		Utils.UserLogout();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The account tab's login button -> LogingActivity -> GolferLogin; back on the tab the user's name shows. */
	@Test
	public void passwordLoginFromAboutMyShowsTheUser() throws Exception {
		Supplier<Activity> about = accountTab();
		Host.tap(about.get().findViewById(R.id.tv_login));
		Activity login = Host.follow();
		assertTrue(login instanceof LogingActivity);
		logIn(login, "13800138000", "123456");
		assertTrue(login.isFinishing());
		Host.run(800); // back on the account tab, which refreshes the user
		assertTrue(Host.texts(about.get()).contains("张伟"));
	}

	/** Empty name or password: the screen's own toasts; a wrong password: the server's error text, nobody logged in. */
	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		Activity login = open(LogingActivity.class);
		logIn(login, "", "");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.GetUserInfo());
	}

	/** Login by phone: an SMS code, then a voice code instead; the voice code logs in and the key is kept for the next start. */
	@Test
	public void smsLoginWithAVoiceCodeKeepsTheKey() throws Exception {
		Activity login = open(LogingActivity.class);
		Host.tap(login.findViewById(R.id.bt_loging_promote));
		Activity promote = Host.follow();
		assertTrue(promote instanceof LogingPromoteActivity);
		Host.type(promote, R.id.et_userName, "13900139000");
		Host.tap(promote.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.tap(promote.findViewById(R.id.tv_getyuyin));
		Host.run(500);
		assertEquals(backend.lastCode("13900139000"), Utils.phoneCode); // the voice code replaces the SMS one
		Host.type(promote, R.id.et_password, backend.lastCode("13900139000"));
		Host.tap(promote.findViewById(R.id.bt_loging));
		Host.run(800);
		assertTrue(promote.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals("李娜", Utils.GetUserInfo().alias);
		assertEquals(Utils.GetUserInfo().apiKey, new SharePrefenceUtil().getString("apiKey", ""));
	}

	/** A bad phone number gets the screen's toast; a code that was not sent gets the server's error text. */
	@Test
	public void smsLoginRefusesABadPhoneAndAWrongCode() throws Exception {
		Activity promote = open(LogingPromoteActivity.class);
		Host.type(promote, R.id.et_userName, "1390013");
		Host.tap(promote.findViewById(R.id.bt_getPassWord));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Host.type(promote, R.id.et_userName, "13900139000");
		Host.tap(promote.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.type(promote, R.id.et_password, "x" + backend.lastCode("13900139000"));
		Host.tap(promote.findViewById(R.id.bt_loging));
		Host.run(500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.GetUserInfo());
	}

	/** Register: phone and code on page 1, the password on page 2; the new account is stored and logged in. */
	@Test
	public void registerStoresTheUserAndLogsIn() throws Exception {
		Activity login = open(LogingActivity.class);
		Host.tap(login.findViewById(R.id.tv_right));
		Activity register = Host.follow();
		assertTrue(register instanceof RegisterActivity);
		Host.type(register, R.id.et_userName, "13700137000");
		Host.tap(register.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.type(register, R.id.et_password, backend.lastCode("13700137000"));
		Host.tap(register.findViewById(R.id.bt_loging));
		assertEquals(1, Host.find(register.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
		Host.type(register, R.id.et_inputNickName, "小王");
		Host.type(register, R.id.et_inputPassWord, "pw7777");
		Host.type(register, R.id.et_inputAgainPW, "pw7777");
		Host.tap(register.findViewById(R.id.bt_register));
		Host.run(1500);
		assertTrue(register.isFinishing());
		assertEquals("13700137000", Utils.GetUserInfo().phone);
		assertEquals("小王", Utils.GetUserInfo().alias);
		// the saved state of the screens keeps the user's session, not the password
		Bundle state = new Bundle();
		BaseActivity.onSave(state);
		assertEquals(Utils.GetUserInfo().apiKey, state.getString("UserInfo.apiKey"));
		assertFalse(state.containsKey("UserInfo.mLoginPassWord"));
		assertTrue(login.isFinishing());
		// the account is the backend's: its password logs in again
		Utils.UserLogout();
		logIn(open(LogingActivity.class), "13700137000", "pw7777");
		assertEquals("13700137000", Utils.GetUserInfo().phone);
	}

	/** A registered phone is refused with the server's text; a wrong code and unequal passwords get the screen's toasts. */
	@Test
	public void registerRefusesATakenPhoneAWrongCodeAndUnequalPasswords() throws Exception {
		Activity register = open(RegisterActivity.class);
		Host.type(register, R.id.et_userName, "13800138000");
		Host.tap(register.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		Host.type(register, R.id.et_userName, "13700137001");
		Host.tap(register.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.type(register, R.id.et_password, "000");
		Host.tap(register.findViewById(R.id.bt_loging));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Host.type(register, R.id.et_password, backend.lastCode("13700137001"));
		Host.tap(register.findViewById(R.id.bt_loging));
		Host.type(register, R.id.et_inputPassWord, "pw1");
		Host.type(register, R.id.et_inputAgainPW, "pw2");
		Host.tap(register.findViewById(R.id.bt_register));
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.GetUserInfo());
	}

	/** Find password: a voice code, a new password; then the new password logs in and the old one does not. */
	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		Activity login = open(LogingActivity.class);
		Host.tap(login.findViewById(R.id.tv_getPwd));
		Activity find = Host.follow();
		assertTrue(find instanceof FindPwdActivity);
		Host.type(find, R.id.et_userName, "13800138000");
		Host.tap(find.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.tap(find.findViewById(R.id.tv_getyuyin));
		Host.run(500);
		Host.type(find, R.id.et_password, backend.lastCode("13800138000"));
		Host.tap(find.findViewById(R.id.bt_loging));
		Host.type(find, R.id.et_inputPassWord, "new888");
		Host.type(find, R.id.et_inputAgainPW, "new888");
		Host.tap(find.findViewById(R.id.bt_register));
		Host.run(800);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改密码成功,请重新登录", shadowOf(done).getMessage().toString());
		Host.tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(find.isFinishing());
		logIn(login, "13800138000", "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "new888");
		assertEquals("13800138000", Utils.GetUserInfo().phone);
	}

	/** After a password login, a new start logs in silently; a refresh of the user keeps the login fields. */
	@Test
	public void nextStartLogsInWithTheSavedPassword() throws Exception {
		logIn(open(LogingActivity.class), "13900139000", "abc123");
		Utils.UserLogout(); // a new process: nothing in memory
		Host.launch();
		Host.run(1000);
		Utils.UserInfo user = Utils.GetUserInfo();
		assertEquals("李娜", user.alias);
		String password = user.mLoginPassWord;
		open(AboutMyActivity.class); // its onResume refreshes the user (GolferRefresh)
		user = Utils.GetUserInfo();
		assertEquals(300, user.point);
		assertEquals("13900139000", user.mLoginName);
		assertEquals(password, user.mLoginPassWord);
	}

	/** AboutMy's user row -> account settings: a new name and sex and a new picture, kept by the backend. */
	@Test
	public void accountSettingsChangeTheProfileAndPicture() throws Exception {
		logIn(open(LogingActivity.class), "13800138000", "123456");
		Supplier<Activity> about = accountTab();
		Host.tap(about.get().findViewById(R.id.rl_login));
		Activity set = Host.follow();
		assertTrue(set instanceof AccountSetActivity);
		assertEquals("张伟", ((TextView) set.findViewById(R.id.et_alias)).getText().toString());
		assertTrue(((RadioButton) set.findViewById(R.id.rb_male)).isChecked());
		Host.type(set, R.id.et_alias, "老张");
		Host.tap(set.findViewById(R.id.rb_female));
		Host.tap(set.findViewById(R.id.bt_save));
		Host.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		Host.tap(set.findViewById(R.id.ll_avatar));
		File pic = File.createTempFile("face", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, '\r', '\n', 4 };
		Files.write(pic.toPath(), bytes);
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		Host.run(500);
		assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
		String url = Utils.GetUserInfo().url;
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		set.finish(); // back on the account tab: GolferRefresh replaces the user with the backend's
		Host.run(800);
		assertEquals("老张", Utils.GetUserInfo().alias);
		assertEquals("female", Utils.GetUserInfo().sex);
		assertEquals(url, Utils.GetUserInfo().url);
		assertTrue(Host.texts(about.get()).contains("老张"));
	}

	/** An unverified account verifies a phone with the code sent to it (a wrong code is refused); the phone then logs in. */
	@Test
	public void accountSettingsVerifyAPhone() throws Exception {
		logIn(open(LogingActivity.class), "wangfang@example.com", "wf2024");
		Activity set = open(AccountSetActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_verify).getVisibility());
		Host.type(set, R.id.et_phone, "13600136000");
		Host.tap(set.findViewById(R.id.bt_get_code));
		Host.run(500);
		Host.type(set, R.id.et_code, "x");
		Host.tap(set.findViewById(R.id.bt_verify));
		Host.run(500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Host.type(set, R.id.et_code, backend.lastCode("13600136000"));
		Host.tap(set.findViewById(R.id.bt_verify));
		Host.run(500);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, set.findViewById(R.id.ll_verify).getVisibility());
		Utils.UserLogout();
		logIn(open(LogingActivity.class), "13600136000", "wf2024");
		assertEquals("王芳", Utils.GetUserInfo().alias);
	}

	/** After an SMS login the next start logs in with the saved key; log out in settings, and the next start does not. */
	@Test
	public void logOutClearsTheSavedLogin() throws Exception {
		Activity promote = open(LogingPromoteActivity.class);
		Host.type(promote, R.id.et_userName, "13900139000");
		Host.tap(promote.findViewById(R.id.bt_getPassWord));
		Host.run(500);
		Host.type(promote, R.id.et_password, backend.lastCode("13900139000"));
		Host.tap(promote.findViewById(R.id.bt_loging));
		Host.run(500);
		Utils.UserLogout(); // a new process
		Host.launch();
		Host.run(1000);
		assertEquals("李娜", Utils.GetUserInfo().alias);

		Activity more = open(MoreActivity.class);
		Host.tap(more.findViewById(R.id.tv_logout));
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(Utils.GetUserInfo());
		Host.launch();
		Host.run(1000);
		assertNull(Utils.GetUserInfo());
	}

	/** The main tabs, as the app opens them, on the account tab (我的); the supplier gives the tab's screen. */
	private static Supplier<Activity> accountTab() {
		TabActivity main = Host.open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		Host.tap(main.findViewById(R.id.rl_radio5));
		return main::getCurrentActivity;
	}

	private static Activity open(Class<? extends Activity> cls) {
		return Host.open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static void logIn(Activity login, String name, String password) {
		Host.type(login, R.id.et_userName, name);
		Host.type(login, R.id.et_password, password);
		Host.tap(login.findViewById(R.id.bt_loging));
		Host.run(800);
	}
}
