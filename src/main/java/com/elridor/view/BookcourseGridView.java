package com.elridor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表条目中的不滚动GridView，与MyGridView相同。
 */
public class BookcourseGridView extends MyGridView {

	/**
	 * There is no defStyle constructor here, unlike MyGridView.
	 */
	public BookcourseGridView(Context context) {
		super(context);
	}

	public BookcourseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
