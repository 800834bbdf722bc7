package com.elridor.app.image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elridor.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用的 Application：设置全局 Context、初始化图片加载框架，记录打开过的界面（退出时逐个 finish），
 * 以及应用是否在前台（推送用）。
 */
public class UILApplication extends Application {
	/** 通知 id 计数，每条推送通知加一 */
	public static int pushId = 0;
	/**
	 * One static flag for the whole app, so the last resume or pause call wins.
	 */
	private static boolean activityVisible;

	/** 打开过的界面，退出程序时逐个 finish */
	public List<Activity> list = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		UIUtils.setContext(this);
		initImageLoader(this);
	}

	/** 初始化 ImageLoader，已初始化时不做事 */
	public static synchronized void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(UIUtils.getImageLoaderConfig(context));
		}
	}

	/** 每个界面 onCreate 时调用，可重复调用，不清空 list */
	public void init() {
		initImageLoader(this);
	}

	/** 记录界面；已结束的界面顺便移出 */
	public void addActivity(Activity activity) {
		// Null or finishing entries are dropped before adding. The contains check keeps each
		// activity in the list once.
		for (Iterator<Activity> it = list.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		if (!list.contains(activity)) {
			list.add(activity);
		}
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}
}
