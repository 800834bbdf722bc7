// Stand-in for the Umeng analytics SDK: no network, records nothing.
package com.umeng.analytics;

import java.util.HashMap;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
