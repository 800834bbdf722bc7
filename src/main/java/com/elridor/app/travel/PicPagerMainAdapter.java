/*
 * Backs an image pager that loops. It reports Integer.MAX_VALUE pages and maps each page position
 * onto the URL list by remainder, so scrolling past the last image shows the first again. Each
 * page is an ImageView loaded through the shared ImageLoader, and a tap opens the matching
 * travel_info.topGallerys entry via Utils.goAdActiviy. The private invite task sends the stored
 * user's details and, depending on the result code, opens the invitation screen or a qualification
 * web page, or shows a toast.
 */
package com.elridor.app.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_Info;
import com.elridor.app.yaoqingren.YaoQingActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

import java.util.ArrayList;

class PicPagerMainAdapter extends PagerAdapter {
	private ArrayList<String> _myList;
	private Activity context;
	private Travel_Info travel_info;

	public PicPagerMainAdapter(Activity context, ArrayList<String> myList,
			Travel_Info travel_info) {
		_myList = myList;
		this.context = context;
		this.travel_info = travel_info;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk, decoded as RGB_565 with power-of-two subsampling,
	 * and faded in over 300 ms. Empty or failed URLs show list_placeholder.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.list_placeholder)
			.showImageOnFail(R.drawable.list_placeholder).cacheInMemory(true)
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;// 前后无穷
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// For example, with 3 URLs, position 7 maps to index 1. An empty list keeps 0 and avoids a
		// division by zero.
		int newposition = 0;// 循环取图片下标
		if (_myList.size() > 0)
			newposition = position % _myList.size();

		// The tag carries the list index so the click handler uses the same index as the image;
		// topGallerys must line up with _myList for taps to match.
		imageView.setTag(newposition);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				// When topGallerys is shorter than the URL list, a tap on the extra images is
				// ignored.
				if (position >= travel_info.topGallerys.size())
					return;
				Travel_Info.TopGallery topgallery = travel_info.topGallerys.get(position);
				Utils.goAdActiviy(context, topgallery.type, topgallery.data,
						topgallery.title);
			}
		});
		if (_myList != null && _myList.size() > 0) {
			imageLoader.displayImage(_myList.get(newposition), imageView,
					options);
		}
		container.addView(imageView);
		return imageView;
	}

	private void getNetWorkGolferInviteInfoTask() {
		NetWork.NetWorkGolferInviteInfoTask task = new NetWork.NetWorkGolferInviteInfoTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// On code 1, the result is read from Utils.getGolferInviteInfo, not from the task,
				// and bQualification chooses the screen. On code 0, the task's error text is
				// shown. On -2, a connection-failure toast appears. Any other code does nothing.
				if (task.mCode == 1) {
					Utils.GolferInviteInfo golferInviteInfo = Utils
							.getGolferInviteInfo();
					if (golferInviteInfo != null
							&& golferInviteInfo.bQualification) {
						Intent intent_qianggou = new Intent(context,
								YaoQingActivity.class);
						intent_qianggou.putExtra("golferInviteInfo",
								golferInviteInfo);
						context.startActivity(intent_qianggou);
					} else if (golferInviteInfo != null
							&& !golferInviteInfo.bQualification) {
						Intent intent = new Intent(context,
								JspWebViewActivity.class);
						intent.putExtra("url", golferInviteInfo.qualificationUrl);
						context.startActivity(intent);
					} else {
						CustomToast.showToast(context, "尽请期待", 2000);
					}
				} else if (task.mCode == 0) {
					CustomToast.showToast(context, task.error, 2000);
				} else if (task.mCode == -2) {
					CustomToast
							.showToast(context, "服务器连接失败", 2000);
				}
			}
		});

		// The request is identified by the stored user's encrypted id, apiKey, phone, alias and
		// sex, so GetUserInfo must return a user here.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.gid = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.phoneNumber = userInfo.phone;
		task.alias = userInfo.alias;
		task.sex = userInfo.sex;
		task.execute();
	}

}
