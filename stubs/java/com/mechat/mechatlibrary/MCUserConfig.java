// Stand-in for the MeChat customer-chat SDK: no network, so the user info is never uploaded and
// the callback answers onFailure.
package com.mechat.mechatlibrary;

import java.util.Map;

import android.content.Context;

import com.mechat.mechatlibrary.callback.UpdateUserInfoCallback;

public class MCUserConfig {

	public void setUserInfo(Context context, Map<String, String> userInfo, Map<String, String> userInfoExtra,
			UpdateUserInfoCallback callback) {
		if (callback != null) {
			callback.onFailure("no customer-chat service");
		}
	}
}
