// Stand-in for the JPush SDK: no network; the builder only holds its layout ids.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public int layoutIconDrawable;
	public int layoutTitleId;
	public int layoutContentId;
	public String developerArg0;

	/**
	 * Layout and icon id are dropped here, unlike JPush, which builds notifications from them.
	 */
	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		layoutTitleId = titleId;
		layoutContentId = textId;
	}
}
