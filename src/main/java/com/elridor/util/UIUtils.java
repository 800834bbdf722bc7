package com.elridor.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 全局 Context 及资源的静态工具。Context 由 UILApplication.onCreate 设置。
 */
public class UIUtils {
	private static Context sContext;
	private static Handler sHandler;

	/** 由 UILApplication.onCreate 调用 */
	public static void setContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	public static Resources getResources() {
		return sContext.getResources();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	/** dp 转 px */
	public static int dip2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public static View inflate(int layoutId) {
		return View.inflate(sContext, layoutId, null);
	}

	/** 在主线程执行；已在主线程时直接执行 */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		mainHandler().post(runnable);
	}

	/** 主线程 Handler（主 Looper 换了时重建） */
	static synchronized Handler mainHandler() {
		if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	/** 全局 ImageLoader 配置 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
	}

	/**
	 * 按类名打开界面（服务器下发的 packageAndroid / dataAndroid，或“我的”格子里的类名）。
	 * data 放在 "data" 以及目标界面读取的 id 键下（见 dataKey）。
	 */
	public static void goAnyActivity(String data, String className) {
		if (TextUtils.isEmpty(className)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(sContext, className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(data)) {
			String key = dataKey(className.substring(className.lastIndexOf('.') + 1));
			intent.putExtra(key, data);
		}
		try {
			sContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("UIUtils", "goAnyActivity: " + className, e);
		}
	}

	/** 目标界面读取 id 的 extra 键；未列出的界面用 "data" */
	private static String dataKey(String simpleName) {
		if ("CourseDetailActivity".equals(simpleName)) {
			return "id";
		} else if ("TeeTimeListActivityNew".equals(simpleName)) {
			return "cid";
		} else if ("Travel_detail_Activity".equals(simpleName)) {
			return "travelid";
		} else if ("Match_detail_Activity".equals(simpleName)) {
			return "matchid";
		} else if ("Mall_product_detail_Activity".equals(simpleName)) {
			return "productId";
		} else if ("Mall_detail_Activity".equals(simpleName)) {
			return "shopId";
		} else if ("Travel_singup_activity".equals(simpleName)) {
			return "travelType";
		} else if ("CourseListActivity".equals(simpleName)) {
			return "cityId";
		} else if ("JspWebViewActivity".equals(simpleName)) {
			return "url";
		}
		return "data";
	}
}
