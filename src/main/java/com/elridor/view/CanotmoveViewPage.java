package com.elridor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手动滑动的ViewPager，只能通过setCurrentItem切换页面。
 */
public class CanotmoveViewPage extends ViewPager {

	public CanotmoveViewPage(Context context) {
		super(context);
	}

	public CanotmoveViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets child views get every touch, so the pager never starts a drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also ignores swipes that reach the pager directly.
		return false;
	}
}
