package com.elridor.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 快速模糊：先缩小，再在小图上做两遍横纵方向的均值模糊，最后放大回原尺寸。
 */
public class BlurUtil {

	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		if (src == null || radius < 1) {
			// The same bitmap object is returned untouched.
			return src;
		}
		// Blurring a downscaled copy widens the effect. Radius 12 gives scale 4, so 400×300 is
		// blurred at 100×75.
		int scale = Math.max(1, radius / 3);
		int w = Math.max(1, src.getWidth() / scale);
		int h = Math.max(1, src.getHeight() / scale);
		// setPixels needs a mutable bitmap, hence the mutable ARGB_8888 copy.
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		int r = 3;
		for (int pass = 0; pass < 2; pass++) {
			pix = boxBlur(pix, w, h, r, true);
			pix = boxBlur(pix, w, h, r, false);
		}
		small.setPixels(pix, 0, w, 0, 0, w, h);
		return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
	}

	/** 一维均值模糊；horizontal 为 false 时沿纵向 */
	private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				// Near the edges the window is cut short, and n counts only the pixels actually
				// summed.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[horizontal ? l * w + k : k * w + l];
					// The unsigned shift keeps alpha from being sign-extended into a negative
					// value.
					a += c >>> 24;
					rr += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}
}
