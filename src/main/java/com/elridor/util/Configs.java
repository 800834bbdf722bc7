/*
 * Holds a debug flag and SD card paths; the app and image cache directories are built once from
 * the storage root when the class loads.
 */
package com.elridor.util;

import android.os.Environment;

/**
 * 配置类
 *
 */
public class Configs {
	public static  boolean isDebug = true;

	/**
	 * 获取SD卡文件夹路径
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * sdcard 下的应用目录
	 */
	public static final String lovePigPath = getSdcardPath() + "/test/";

	/**
	 * 图片缓存目录
	 */
	public static String lovePigImageCache = lovePigPath + "Cache/";

}
