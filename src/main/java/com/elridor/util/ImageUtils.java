package com.elridor.util;

import android.graphics.Bitmap;

import com.elridor.app.image.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Universal Image Loader 的取用入口 */
public class ImageUtils {
	private static DisplayImageOptions simpleOption;

	/** 返回已初始化的 ImageLoader */
	public static ImageLoader getImageLoader() {
		UILApplication.initImageLoader(UIUtils.getContext());
		return ImageLoader.getInstance();
	}

	/** 内存 + 磁盘缓存、RGB_565 的通用配置 */
	public static DisplayImageOptions getSimpleOption() {
		if (simpleOption == null) {
			simpleOption = builder().build();
		}
		return simpleOption;
	}

	/** 同上，加载中/失败/空地址时显示 placeholder */
	public static DisplayImageOptions getSimpleOption(int placeholder) {
		return builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
