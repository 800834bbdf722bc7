package com.elridor.util;

import java.util.Locale;

import android.content.res.Configuration;
import android.content.res.Resources;

public class MyUtils {

	/** 屏幕宽度（px） */
	public static int getScreenWidth() {
		return UIUtils.getResources().getDisplayMetrics().widthPixels;
	}

	/** 两个经纬度之间的球面距离（米） */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/**
	 * 切换应用语言："zh" 中文，"en" 英文，其它（"default"、""）跟随系统。
	 * 同时设置请求用的 NetWork.LOCALEID（1 英文，2 中文）。
	 */
	public static void switchLanguage(String language) {
		Locale locale;
		if ("zh".equals(language)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("en".equals(language)) {
			locale = Locale.ENGLISH;
		} else {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		NetWork.LOCALEID = "en".equals(locale.getLanguage()) ? 1 : 2;
		Resources resources = UIUtils.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
