package com.elridor.view.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 给控件加投影：把背景换成带阴影层的矩形（原背景色，默认白色）。
 */
public class ShadowViewHelper {

	public static void bindShadowHelper(ShadowProperty property, View view) {
		int color = Color.WHITE;
		Drawable old = view.getBackground();
		// Only a plain colour background keeps its colour; any other drawable is replaced with
		// white.
		if (old instanceof ColorDrawable) {
			color = ((ColorDrawable) old).getColor();
		}
		// 阴影层只在软件绘制时生效
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setBackgroundDrawable(new ShadowDrawable(property, color));
	}

	private static class ShadowDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int radius;
		private final int dy;

		ShadowDrawable(ShadowProperty property, int color) {
			radius = property.shadowRadius;
			dy = property.shadowDy;
			paint.setColor(color);
			// The paint colour fills the rectangle. The layer adds a blur of radius, shifted down
			// by dy.
			paint.setShadowLayer(radius, 0, dy, property.shadowColor);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// Inset by the radius on all sides and by dy more at the bottom, so the blur and
			// offset stay inside the bounds.
			canvas.drawRect(b.left + radius, b.top + radius, b.right - radius,
					b.bottom - radius - dy, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Translucent because the shadow blends with whatever lies behind it.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
