/*
 * Backs a list of the user's past bookings: each row shows a club image, the club name, the
 * previous players and the booking date, and its button starts TeeTimeListActivityNew for that
 * club. getView reads the MyPastOrderInfo at the row's position from the shared list, which
 * setpastOrderList can swap. The click listener reads that same list again by position when
 * pressed, so the list and the position must still agree at click time.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elridor.app.R;
import com.elridor.util.LocationUtils;
import com.elridor.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyPastBookListAdapter extends BaseAdapter {
	/**
	 * Shared by getView and the click listeners; setpastOrderList only replaces the reference, so
	 * rows refresh only after notifyDataSetChanged.
	 */
	private ArrayList<Utils.MyPastOrderInfo> _pastOrderList;
	private Context _context;
	private ImageLoader _imageLoader;
	private ImageLoadingListener _animateFirstListener;
	private DisplayImageOptions options;

	public void setpastOrderList(ArrayList<Utils.MyPastOrderInfo> pastOrderList) {
		_pastOrderList = pastOrderList;
	}

	public MyPastBookListAdapter(Context context,
			ArrayList<Utils.MyPastOrderInfo> pastOrderList,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		_pastOrderList = pastOrderList;
		_context = context;
		_imageLoader = imageLoader;
		_animateFirstListener = animateFirstListener;
		// One options object serves every row: the placeholder covers loading, empty URLs and
		// failures, images are cached on disk and in memory, and they are decoded as RGB_565 at
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_placeholder)
				.showImageForEmptyUri(R.drawable.list_placeholder)
				.showImageOnFail(R.drawable.list_placeholder)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {

		return _pastOrderList.size();
	}

	@Override
	public Utils.MyPastOrderInfo getItem(int position) {

		return _pastOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids change whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		Cache cache = null;
		// Inflates and looks up the row's views only for a new row; recycled rows keep their Cache
		// in the view tag.
		if (contentView == null) {
			cache = new Cache();
			contentView = LayoutInflater.from(_context).inflate(
					R.layout.pastbook_list_item, arg2, false);
			cache.iv_course_list = (ImageView) contentView
					.findViewById(R.id.iv_course_list);
			cache.tv_club_name = (TextView) contentView
					.findViewById(R.id.tv_club_name);
			cache.tv_oldplayer = (TextView) contentView
					.findViewById(R.id.tv_oldplayer);
			cache.tv_orderTime = (TextView) contentView
					.findViewById(R.id.tv_orderTime);
			cache.iv_bookagain = (Button) contentView
					.findViewById(R.id.iv_bookagain);
			contentView.setTag(cache);
		} else {
			cache = (Cache) contentView.getTag();
		}
		Utils.MyPastOrderInfo orderInfo = _pastOrderList.get(position);
		// Loads through the shared ImageLoader; a recycled row's ImageView is rebound to the new
		// URL, and the placeholder shows until that image arrives.
		_imageLoader.displayImage(orderInfo.clubImageUrl,
				cache.iv_course_list, options, _animateFirstListener);
		cache.tv_club_name.setText(orderInfo.clubName);
		cache.tv_oldplayer.setText("上次打球人:" + orderInfo.displayPlayers);
		// bookingCreatedDate is a millisecond timestamp, shown as a date by fromTime.
		cache.tv_orderTime.setText("预订时间:"+ fromTime(orderInfo.bookingCreatedDate));
		// A fresh listener is set on each bind, so a recycled button carries the current row's
		// position and not the one it was first built for.
		cache.iv_bookagain.setOnClickListener(new ImageViewOnClickListener(
				position));
		return contentView;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone. For example, 0
	 * gives 1970-01-01 in UTC but 1969-12-31 in a zone behind UTC. The string is parsed and
	 * formatted again with the same pattern before it is returned.
	 */
	public String fromTime(long times) {
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String str = sdf.format(date);
		Date da = null;
		try {
			da = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String formatTime = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault()).format(da);
		return formatTime;
	}

	private class ImageViewOnClickListener implements View.OnClickListener {
		private int pos;

		public ImageViewOnClickListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// Only the book-again button gets this listener, so it is the one id handled.
			switch (v.getId()) {

			case R.id.iv_bookagain: 
				long selectCurrentd = System.currentTimeMillis();
				final Date slectDate = new Date(selectCurrentd);
				Utils.MyPastOrderInfo info = _pastOrderList.get(pos);
				Intent intent = new Intent(_context,
						TeeTimeListActivityNew.class);
				// The region comes from LocationUtils at click time and not from the stored order,
				// so it follows the user's current city.
				intent.putExtra("rid", LocationUtils.getCityId());
				intent.putExtra("cid", info.clubId);
				_context.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Per-row view holder, stored in each row's tag.
	 */
	private class Cache {
		private ImageView iv_course_list;
		private TextView tv_club_name, tv_oldplayer,
				tv_orderTime;
		private Button iv_bookagain;
	}

}
