/*
 * Supplies the banner pages of a ViewPager from a list of BannersInfo. Each page is inflated, has
 * its image loaded through the injected ImageLoader with a spinner shown while loading, and is
 * added to the container. instantiateItem returns the page view itself as the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. A tap logs an
 * analytics event with the banner title and passes type, clubID and title to Utils.goAdActiviy.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;
import com.elridor.util.Utils;
import com.elridor.util.Utils.BannersInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCoursePageAdapter extends PagerAdapter {

	private ImageLoader _imageLoader;
	private ArrayList<BannersInfo> _bannersList;
	private DisplayImageOptions _options;

	public static Boolean isAdcome = false;
	BookCourseActivity _bookCourseActivity;

	/**
	 * 设置试图列表
	 */
	public void setViewList(Context myContext, ArrayList<BannersInfo> bannersList) {
		// Replaces the banner list; the caller must then call notifyDataSetChanged so the pager
		// rebuilds its pages.
		_bannersList = bannersList;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every existing page as gone on notifyDataSetChanged.
		// All pages are then destroyed and rebuilt from the current list, so no stale banner image
		// stays on screen.
		return POSITION_NONE;
	}

	/**
	 * 构造方法
	 */
	public BookCoursePageAdapter(BookCourseActivity bookCourseActivity, ArrayList<BannersInfo> bannersInfo, DisplayImageOptions options, ImageLoader imageLoader) {
		this._bannersList = bannersInfo;
		this._imageLoader = imageLoader;
		this._options = options;
		_bookCourseActivity = bookCourseActivity;
	}

	/**
	 * 获得数量
	 */
	@Override
	public int getCount() {
		return _bannersList.size();
	}

	/**
	 * 核对数据 决定要不要显示instantiateItem返回的 view
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * 销毁 从container删除position位置的 view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 绑定数据显示instantiateItem返回的 view，并加载图片
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int nowPosition = position;// 当前的位置
		// Inflated with attachToRoot false so that inflate returns the page itself rather than the
		// container; the page is attached by addView further down.
		View imageLayout = LayoutInflater.from(_bookCourseActivity).inflate(R.layout.item_pager_image_coursedetail, container, false);
		assert imageLayout != null;

		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		imageView.setScaleType(ScaleType.FIT_XY);
		// The position is stored in the image's plain tag, and the click listener reads it back
		// from there.
		imageView.setTag(nowPosition);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		_imageLoader.displayImage(_bannersList.get(nowPosition).url, imageView, this._options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.i("9638", "onLoadingStarted");
				// The spinner appears when loading starts and is hidden on failure and on
				// completion, so it does not stay up once a load ends either way.
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				case DECODING_ERROR:
					break;
				}
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				BannersInfo bean = _bannersList.get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(bean.title, bean.title);
				MobclickAgent.onEvent(_bookCourseActivity, "dianjibanner", map);
				// Analytics is logged before navigation, so the event is recorded even if the
				// called method leaves this screen.
				Utils.goAdActiviy(_bookCourseActivity, bean.type, bean.clubID, bean.title);

			}
		});
		// The same view object returned here is what isViewFromObject and destroyItem later
		// receive.
		container.addView(imageLayout, 0);
		return imageLayout;
	}
}
