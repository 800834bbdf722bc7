package com.elridor.app.travel;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elridor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 详情页顶部图片循环翻页（旅游、商城商品共用）。
 */
public class PicPagerAdapter extends PagerAdapter {

	private Activity context;
	private ArrayList<String> imageUrls;
	private String type = "";

	public PicPagerAdapter(Activity context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	/**
	 * "mall"：商品图片按比例完整显示；其他类型铺满
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// 前后无穷，真实下标为position % size
		return imageUrls == null || imageUrls.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its ImageView itself.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh view is made for every page and removed in destroyItem; nothing is recycled.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType("mall".equals(type) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
		// Maps the virtual position onto the list: position 7 with 3 images shows index 1.
		ImageUtils.getImageLoader().displayImage(imageUrls.get(position % imageUrls.size()), imageView,
				ImageUtils.getSimpleOption());
		container.addView(imageView);
		return imageView;
	}
}
