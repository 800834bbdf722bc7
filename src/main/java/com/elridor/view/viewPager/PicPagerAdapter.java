package com.elridor.view.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elridor.app.beans.ItemInfo;
import com.elridor.view.click.OnMyClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页轮播图适配器：循环显示ItemInfo.str中的图片，点击时把ItemInfo作为tag交给监听器。
 */
public class PicPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<ItemInfo> list;
	private OnMyClickListener listener;

	public PicPagerAdapter(Context context, ArrayList<ItemInfo> list, OnMyClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// 足够大的数量实现无限循环，真实下标为position % size
		return list == null || list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page is the ImageView returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are not reused; every instantiateItem creates a new ImageView.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Folds the huge position back into the list. For example, position 7 with 3 items shows
		// item 1.
		ItemInfo itemInfo = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(itemInfo);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.myClick(v);
				}
			}
		});
		ImageLoader.getInstance().displayImage(itemInfo.str, imageView);
		container.addView(imageView);
		return imageView;
	}
}
