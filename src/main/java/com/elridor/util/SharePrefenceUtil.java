package com.elridor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装。无参构造与 "isFirstIn" 使用同一个文件；"cache" 等为另外的文件。
 */
public class SharePrefenceUtil {
	/** 默认文件名，与 new SharePrefenceUtil(ctx, "isFirstIn") 相同 */
	private static final String DEFAULT_NAME = "isFirstIn";
	private final SharedPreferences sp;

	public SharePrefenceUtil() {
		this(UIUtils.getContext(), DEFAULT_NAME);
	}

	public SharePrefenceUtil(String fileName) {
		this(UIUtils.getContext(), fileName);
	}

	public SharePrefenceUtil(Context context, String fileName) {
		sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 引导页对应的版本号 */
	public int getNowVersion() {
		return sp.getInt("nowVersion", 0);
	}

	public void setNowVersion(int version) {
		sp.edit().putInt("nowVersion", version).commit();
	}

	/** 引导页是否已看过 */
	public boolean getisFirstGuide() {
		return sp.getBoolean("isFirstGuide", false);
	}

	public void setisFirstGuide(boolean b) {
		putBoolean("isFirstGuide", b);
	}

	/** 问卷是否已答过 */
	public boolean getisFirstDati() {
		return sp.getBoolean("isFirstDati", false);
	}

	public void setisFirstDati(boolean b) {
		putBoolean("isFirstDati", b);
	}

	/** 用户喜好是否已提交到服务器 */
	public boolean getUserLike() {
		return sp.getBoolean("userLike", false);
	}

	public void subUserLikeToNet(boolean b) {
		putBoolean("userLike", b);
	}

	public String getanswer1() {
		return getString("answer1", "");
	}

	public void setanswer1(String s) {
		putString("answer1", s);
	}

	public String getanswer2() {
		return getString("answer2", "");
	}

	public void setanswer2(String s) {
		putString("answer2", s);
	}

	public String getanswer3() {
		return getString("answer3", "");
	}

	public void setanswer3(String s) {
		putString("answer3", s);
	}

	public String getanswer4() {
		return getString("answer4", "");
	}

	public void setanswer4(String s) {
		putString("answer4", s);
	}

	/** 选择的城市 */
	public String getCityId() {
		return getString("cityId", "");
	}

	public void setCityId(String s) {
		putString("cityId", s);
	}

	public String getCityIdCity() {
		return getString("cityIdCity", "");
	}

	public void setCityIdCity(String s) {
		putString("cityIdCity", s);
	}

	public String getCityName() {
		return getString("cityName", "");
	}

	public void setCityName(String s) {
		putString("cityName", s);
	}

	/** 首页弹窗广告 */
	public String getHomeAdId() {
		return getString("homeAdId", "");
	}

	public void setHomeAdId(String s) {
		putString("homeAdId", s);
	}

	public String getHomeAdJson() {
		return getString("homeAdJson", "");
	}

	public void setHomeAdJson(String s) {
		putString("homeAdJson", s);
	}

	/** 上次点击（退出提示）的时间 */
	public long getLastClickTime() {
		return sp.getLong("lastClickTime", 0);
	}

	public void setLastClikTime(long time) {
		sp.edit().putLong("lastClickTime", time).commit();
	}
}
