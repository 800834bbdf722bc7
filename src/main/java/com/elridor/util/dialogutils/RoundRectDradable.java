package com.elridor.util.dialogutils;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角矩形背景；四个角可分别设置圆角（px），setColor 继承自 GradientDrawable。
 */
public class RoundRectDradable extends GradientDrawable {

	/** 左上、右上、右下、左下 */
	public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
		// Each corner takes an x and a y radius, so every value appears twice.
		setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft });
	}
}
