package com.elridor.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的 Toast；新的 Toast 会替换还在显示的上一个。
 */
public class CustomToast {
	private static Toast mToast;
	private static final Runnable cancel = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
		}
	};

	public static void showToast(final Context context, final String msg, final int duration) {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// The application context keeps a toast from holding on to an activity.
				Context ctx = context != null ? context.getApplicationContext() : UIUtils.getContext();
				String text = msg == null ? "" : msg;
				Handler handler = UIUtils.mainHandler();
				// Removes an older pending cancel so it cannot dismiss this new toast early.
				handler.removeCallbacks(cancel);
				if (mToast != null) {
					mToast.cancel();
				}
				// LENGTH_LONG is the longest a toast can show. The posted cancel cuts it down to
				// duration.
				mToast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
				mToast.show();
				handler.postDelayed(cancel, duration);
			}
		});
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, UIUtils.getString(resId), duration);
	}

	public static void showToast(String msg) {
		showToast(UIUtils.getContext(), msg, 2000);
	}

	public static void showToast(int resId) {
		showToast(UIUtils.getContext(), UIUtils.getString(resId), 2000);
	}
}
