package com.elridor.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elridor.util.myinterface.MyCallInterface;

/**
 * 引导页：把传入的页面放进一个 ViewPager（底部带圆点指示），加到引导界面的内容根布局上；
 * 翻页时回调 MyCallInterface.method(page)。
 */
public class GuideContoler {
	private final Activity activity;
	private MyCallInterface callInterface;
	private LinearLayout dots;

	public GuideContoler(Activity activity) {
		this.activity = activity;
	}

	public void setCallfuc(MyCallInterface callInterface) {
		this.callInterface = callInterface;
	}

	public void init(final View... pages) {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots = new LinearLayout(activity);
		int size = UIUtils.dip2px(8);
		for (int i = 0; i < pages.length; i++) {
			View dot = new View(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(dot, lp);
		}
		selectDot(0);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
				if (callInterface != null) {
					callInterface.method(position);
				}
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
		FrameLayout.LayoutParams dotsLp = new FrameLayout.LayoutParams(-2, -2,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsLp.bottomMargin = UIUtils.dip2px(20);
		root.addView(dots, dotsLp);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(root,
				new FrameLayout.LayoutParams(-1, -1));
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}
}
