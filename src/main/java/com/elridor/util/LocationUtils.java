package com.elridor.util;

/** 当前选择/定位到的城市，仅保存在内存中（退出时清空为 ""） */
public class LocationUtils {
	private static String cityId = "";
	private static String childCityId = "";
	private static String cityName = "";

	public static String getCityId() {
		return cityId;
	}

	public static void setCityId(String id) {
		cityId = id;
	}

	public static String getChildCityId() {
		return childCityId;
	}

	public static void setChildCityId(String id) {
		childCityId = id;
	}

	public static String getCityName() {
		return cityName;
	}

	public static void setCityName(String name) {
		cityName = name;
	}
}
