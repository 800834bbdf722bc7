package com.elridor.app.scroldialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件：显示适配器中的条目，上下拖动或快速滑动选择，中间一行为当前选中项。
 */
public class WheelView extends View {

	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private float offset; // 当前项相对中间行的像素偏移
	private int lastScrollY;

	public WheelView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		// The gesture detector feeds drags and flings into moveBy. onTouchEvent and computeScroll
		// call snap to settle on a row.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the wheel stops any running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so it is negated: a downward
				// drag gives a positive dy.
				moveBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at y=0, so lastScrollY resets too; computeScroll then passes
				// only the per-frame deltas to moveBy.
				lastScrollY = 0;
				// The bounds are half of int's range so that the difference y - lastScrollY can
				// never overflow.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at the first row with no offset.
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 按像素移动滚轮，正数向下（显示前面的条目） */
	private void moveBy(float dy) {
		int n = count();
		if (n == 0) {
			return;
		}
		// Whole item heights are turned into index steps, so offset always stays strictly within
		// ±itemHeight.
		offset += dy;
		while (offset >= itemHeight) {
			offset -= itemHeight;
			currentItem--;
		}
		while (offset <= -itemHeight) {
			offset += itemHeight;
			currentItem++;
		}
		if (cyclic) {
			// Wrap-around index: with n=5, -1 becomes 4 and 5 becomes 0.
			currentItem = ((currentItem % n) + n) % n;
		} else if (currentItem < 0 || (currentItem == 0 && offset > 0)) {
			// Non-cyclic ends clamp with no overscroll, and any fling is stopped at the edge.
			currentItem = 0;
			offset = 0;
			scroller.forceFinished(true);
		} else if (currentItem > n - 1 || (currentItem == n - 1 && offset < 0)) {
			currentItem = n - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** 停止后对齐到最近的条目 */
	private void snap() {
		// Rounds to the nearest row. With itemHeight 40 and offset 25, moveBy(15) makes offset 40,
		// which becomes the previous item with offset 0.
		if (offset > itemHeight / 2f) {
			moveBy(itemHeight - offset);
		} else if (offset < -itemHeight / 2f) {
			moveBy(-itemHeight - offset);
		} else {
			moveBy(-offset);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		int action = event.getAction();
		// If a fling is still running, snapping waits for computeScroll to see it finish.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snap();
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			moveBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				snap();
			} else {
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 中间选中行的上下分隔线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// One extra row on each side, so rows partly scrolled in still appear at the edges;
		// visibleItems 5 draws rows -3..3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic && n > 0) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// Alpha fades with distance from the centre, but never below 55.
			int alpha = 255 - (int) Math.min(200, Math.abs(y - centerY) * 200 / (itemHeight * half));
			paint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
			paint.setAlpha(alpha);
			String text = adapter.getItem(index);
			// Subtracting half of ascent plus descent puts the text's vertical centre on y.
			canvas.drawText(text == null ? "" : text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
