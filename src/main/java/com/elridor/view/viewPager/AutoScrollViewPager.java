package com.elridor.view.viewPager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔几秒翻到下一页，手指按住时暂停；可附带圆点指示器。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int INTERVAL = 3000; // 翻页间隔（毫秒）

	/**
	 * Bound to the looper of the constructing thread, so the tasks run there.
	 */
	private final Handler handler = new Handler();
	private boolean autoScroll;
	private LinearLayout indicatorLayout;
	private int indicatorCount;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter or a single page nothing flips, but the task keeps rescheduling
			// itself.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setOnPageChangeListener replaces any earlier listener, so setting another one later
		// stops indicator updates.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Cleared first so repeated calls never queue two tasks.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	/**
	 * 在indicatorParent中用代码生成count个圆点，随页面切换高亮当前页
	 */
	public void setindicatorLayout(Context context, LinearLayout indicatorParent, int count) {
		indicatorLayout = indicatorParent;
		indicatorCount = count;
		indicatorParent.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (6 * density);
		for (int i = 0; i < count; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			indicatorParent.addView(dot, lp);
		}
		updateIndicator(getCurrentItem());
	}

	private void updateIndicator(int position) {
		if (indicatorLayout == null || indicatorCount == 0) {
			return;
		}
		// Maps the ever-growing position to a dot. For example, page 7 with 3 dots selects dot 1.
		int selected = position % indicatorCount;
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
			indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			// Masked so the pointer index bits do not hide the action type.
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				// Paused while a finger is down.
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollTask);
				// Restarts a full interval after release.
				handler.postDelayed(scrollTask, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes after reattach only if scrolling had been started; detach only removes the task.
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
