package com.elridor.app.aboutmy;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 注册/找回密码分步页面的适配器，页面是事先创建好的View。
 */
public class RegisterViewPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is used as-is. Each page is the same prebuilt View every time, never
	 * recreated.
	 */
	private ArrayList<View> viewList;

	public RegisterViewPagerAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added back on each instantiation. destroyItem removes it, so it must have no
		// other parent at that point.
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}
}
