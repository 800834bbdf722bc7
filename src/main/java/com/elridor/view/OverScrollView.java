package com.elridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时可继续拖出一段距离并回弹的ScrollView。
 */
public class OverScrollView extends ScrollView {

	private final int maxOverScroll;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 120px at density 2.
		maxOverScroll = (int) (60 * getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only finger drags get the fixed extra range. Flings keep the limit passed in.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, isTouchEvent ? maxOverScroll : maxOverScrollY, isTouchEvent);
	}
}
