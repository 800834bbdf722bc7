/*
 * Draws a round progress gauge. The empty background bitmap is drawn first, then the full bitmap
 * is shown only inside a pie slice whose sweep follows a percentage. The slice is drawn into an
 * offscreen layer, and the full bitmap is composited onto it with SRC_IN, so only the pixels under
 * the slice survive. setView stores the percentage and triggers a redraw. The view is always sized
 * to the background bitmap.
 */
package com.elridor.app.shake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.elridor.app.R;

public class ShakeView extends View {
	/**
	 * bmpBg is the empty image drawn underneath and bmpForbg is the full image that the slice
	 * reveals; every bound here comes from bmpBg alone.
	 */
	private Bitmap bmpBg, bmpForbg;
	private int left = 0, top = 0;// 背景的左边与上边
	private Context _context;
	private Paint paint;
	private Rect targetRect;
	private Paint.FontMetricsInt fontMetrics;
	private int mPercent;// 扇形的百分比
	/**
	 * SRC_IN keeps source pixels only where the layer already has pixels, which turns the drawn
	 * slice into a mask.
	 */
	private PorterDuffXfermode mMode;
	private Paint mXferPaint;
	private RectF mOval;

	public ShakeView(Context context) {
		super(context);
		doView(context);
	}

	public ShakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doView(context);
	}

	public ShakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doView(context);
	}

	private void doView(Context context) {
		// 初始化view
		bmpBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.yaoyao_empty);
		Log.i("888", "bmpBg.getWidth() =" + bmpBg.getWidth());
		bmpForbg = BitmapFactory.decodeResource(getResources(),
				R.drawable.yaoyao_full);
		_context = context;

		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		Log.i("111", " left =" + left);

		setFocusable(true);
		mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mXferPaint = new Paint();

		mXferPaint.setColor(0xff00ff00);
		mXferPaint.setXfermode(mMode);

		mOval = new RectF();
		mOval.left = 0;
		mOval.top = 0;
		mPercent = 0;

		paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.pr2));
		paint.setTextSize(24);
		targetRect = new Rect(left, top, left + bmpBg.getWidth(), top
				+ bmpBg.getHeight());
		fontMetrics = paint.getFontMetricsInt();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so the view always reports the background bitmap's pixel
		// size whatever its layout parameters ask for.
		setMeasuredDimension(bmpBg.getWidth(), bmpBg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clears the mode left over from the previous frame so the background is painted normally.
		mXferPaint.setXfermode(null);
		canvas.drawBitmap(bmpBg, left, top, mXferPaint);
		// The offscreen layer makes SRC_IN test against the slice alone; drawn straight on the
		// canvas, the full image would show wherever the background is opaque.
		int saveCount = canvas.saveLayer(left, top, left + bmpBg.getWidth(),
				top + bmpBg.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		mOval.left = left;
		mOval.top = top;
		mOval.right = left + bmpBg.getWidth();
		mOval.bottom = top + bmpBg.getHeight();

		mXferPaint.setXfermode(null);
		// 画遮罩层
		mXferPaint.setColor(0XFFFFFF00);

		mXferPaint.setStrokeJoin(Paint.Join.ROUND);
		mXferPaint.setStrokeCap(Paint.Cap.ROUND);
		mXferPaint.setStrokeWidth(3);

		// Angles run clockwise from three o'clock, so the wedge starts at six o'clock and sweeps
		// mPercent*360/100 degrees in integer math; for example, 25 gives 90 degrees.
		// useCenter=true closes the arc to the centre as a filled wedge, and its colour is
		// replaced by bitmap pixels through SRC_IN.
		canvas.drawArc(mOval, 90, mPercent*360/100, true, mXferPaint);

		// 画图片
		mXferPaint.setXfermode(mMode);
		canvas.drawBitmap(bmpForbg, left, top, mXferPaint);


		// Restoring composites the masked layer onto the background.
		canvas.restoreToCount(saveCount);

		// 写文字
		int baseline = targetRect.top
				+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("", targetRect.centerX(), baseline,
				paint);

	}

	public void setView(int Percent) {
		// Wraps by remainder, so 130 becomes 30; invalidate schedules onDraw with the new sweep.
		mPercent = Percent;
		mPercent %= 100;
		invalidate();
	}
}
