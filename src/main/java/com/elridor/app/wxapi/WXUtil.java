package com.elridor.app.wxapi;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/** 微信分享缩略图工具 */
public class WXUtil {

	/** Bitmap 压成 PNG 字节；needRecycle 为 true 时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bytes are already written, so the bitmap can be freed; callers must not use bmp
			// after passing true.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
