/*
 * Binds a list of MallProductInfo to rows inflated from item_mall_home and keeps each row's views
 * in a holder stored as the row's tag for reuse. Each row shows the name, the price after a yuan
 * sign, the tags with '|' turned into spaces, a struck-through old price when it is nonzero, an
 * image loaded by URL, and a background that alternates between white and gray. The owning
 * fragment swaps the list through setData and then calls notifyDataSetChanged.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.R;
import com.elridor.app.beans.MallProductInfo;
import com.elridor.util.ImageUtils;
import com.elridor.util.UIUtils;

import java.util.List;

public class MallItemAdapter extends BaseAdapter {
	private Context context;

	private List<MallProductInfo> retList;

	/**
	 * Row view holder: the views are looked up once, when a row is inflated, and then read back
	 * from the row's tag.
	 */
	private class Cache {

		private ImageView iv_pic;
		private TextView tv_course_name;
		private TextView tv_money;
		private TextView tv_detail;
		public RelativeLayout rl_item;
		private TextView tv_old_price;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions oPtions;

	public MallItemAdapter(Context context, List<MallProductInfo> retList) {
		this.context = context;
		this.retList = retList;
		oPtions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_placeholder)
				.showImageOnFail(R.drawable.list_placeholder)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<MallProductInfo> retList) {
		this.retList = retList;
	}

	@Override
	public int getCount() {
		return retList.size();
	}

	@Override
	public Object getItem(int position) {
		return retList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mall_home, null);
			cache.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);

			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			cache.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			cache.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			cache.tv_old_price = (TextView) convertView
					.findViewById(R.id.tv_old_price);

			convertView.setTag(cache);
		} else {

			cache = (Cache) convertView.getTag();

		}

		MallProductInfo mallProductInfo = retList.get(position);
		cache.tv_course_name.setText(mallProductInfo.name);
		// The price is appended as-is after the yuan sign, so a price of 12.5 shows as "￥12.5".
		cache.tv_money.setText("￥" + mallProductInfo.price);
		// replaceAll takes a regex, so the pipe is escaped; "a|b|c" becomes "a b c".
		String tags = mallProductInfo.tags.replaceAll("\\|", " ");
		cache.tv_detail.setText(tags);
		// Both branches set visibility because a reused row may still carry the previous item's
		// old price.
		if (mallProductInfo.oldPrice != 0) {
			cache.tv_old_price.setVisibility(View.VISIBLE);
			cache.tv_old_price.setText("￥" + mallProductInfo.oldPrice);
			cache.tv_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		} else
			cache.tv_old_price.setVisibility(View.GONE);
		// The image view's tag holds the URL it last loaded, so a reused row that already shows
		// this URL skips reloading, while a new or different URL is displayed and recorded.
		if (!mallProductInfo.url.equals(cache.iv_pic.getTag())) {
			imageLoader.displayImage(mallProductInfo.url, cache.iv_pic,
					ImageUtils.getSimpleOption());
			cache.iv_pic.setTag(mallProductInfo.url);
		}

		// Even positions are white and odd ones gray: row 0 white, row 1 gray, row 2 white.
		if (position % 2 == 0) {
			cache.rl_item.setBackgroundColor(UIUtils.getColor(R.color.white));
		} else {
			cache.rl_item.setBackgroundColor(UIUtils.getColor(R.color.gray));
		}

		return convertView;
	}

}
