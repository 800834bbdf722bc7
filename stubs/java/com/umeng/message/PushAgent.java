// Stand-in for the Umeng push SDK: no network, receives no pushes.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void enable() {
	}

	/** 没有推送服务：别名不会上传 */
	public boolean addAlias(String alias, String type) {
		return true;
	}
}
