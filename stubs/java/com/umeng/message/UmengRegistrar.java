// Stand-in for the Umeng push SDK: no network; the device token is a fixed local string.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** 本地固定的设备 token */
	public static final String REGISTRATION_ID = "local-device-token";

	public static String getRegistrationId(Context context) {
		return REGISTRATION_ID;
	}
}
