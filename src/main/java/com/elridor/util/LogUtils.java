package com.elridor.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "elridor";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
