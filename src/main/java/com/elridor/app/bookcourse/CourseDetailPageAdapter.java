package com.elridor.app.bookcourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;

import java.util.ArrayList;

/**
 * 球场详情顶部图片翻页，每页一张图片并带加载进度。
 */
public class CourseDetailPageAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> urlList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The activity is kept only as a Context for inflating pages.
	 */
	public CourseDetailPageAdapter(CourseDetailActivity activity, ArrayList<String> urlList, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = activity;
		this.urlList = urlList;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * 设置图片地址列表，之后调用notifyDataSetChanged
	 */
	public void setViewList(Context myContext, ArrayList<String> urlList) {
		this.urlList = urlList;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更换后重建所有页面
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// A null list means zero pages.
		return urlList == null ? 0 : urlList.size();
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
		// Inflated without attaching and added by hand. The layout itself is returned as the page
		// key, which isViewFromObject matches by identity.
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_pager_image_coursedetail, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		// FIT_XY stretches the image to fill the page, ignoring aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// The spinner is shown when loading starts and hidden on both success and failure.
		imageLoader.displayImage(urlList.get(position), imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		container.addView(imageLayout);
		return imageLayout;
	}
}
