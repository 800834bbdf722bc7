/*
 * Binds a list of PageMsg entries to grid cells. Each cell shows an image loaded through the
 * shared ImageLoader, a name, a styled price and an optional cash-back label. Cells are recycled
 * through a Cache holder kept in the view's plain tag. The item position goes under a separate
 * keyed tag, which the click listener reads back. A click logs an analytics event keyed by the
 * item title and then opens TeeTimeListActivityNew with that item's clubId.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.util.Utils;
import com.elridor.util.Utils.PageMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class BookCourseGridViewAdapter extends BaseAdapter {

	private Context _context;
	private List<PageMsg> _pageMsg;

	/**
	 * Display options handed to every image load this adapter starts, so all cells share one
	 * caching and placeholder setup.
	 */
	DisplayImageOptions _options;

	public BookCourseGridViewAdapter(Context context, List<PageMsg> pageMsg, DisplayImageOptions options) {
		this._options = options;
		this._context = context;
		this._pageMsg = pageMsg;
	}

	@Override
	public int getCount() {
		return _pageMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return _pageMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		// A null convertView means a fresh cell, so its child views are looked up once and kept in
		// the holder; a recycled cell reuses the holder from its tag and skips the findViewById
		// calls.
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_bookcoursegriadview, null);
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			cache.tv_coursePrice = (TextView) convertView.findViewById(R.id.tv_coursePrice);
			cache.iv_backgroud = (ImageView) convertView.findViewById(R.id.iv_backgroud);
			cache.tv_fanxian = (TextView) convertView.findViewById(R.id.tv_fanxian);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		PageMsg pageMsg = _pageMsg.get(position);
		ImageLoader.getInstance().displayImage(pageMsg.imageUrl, cache.iv_pic, _options);
		cache.tv_courseName.setText(pageMsg.clubName);
		// The price text is cleared when noteZh is empty, so a recycled cell never keeps the
		// previous item's price.
		if (!TextUtils.isEmpty(pageMsg.noteZh)) {
			cache.tv_coursePrice.setText(fromPrice(pageMsg.noteZh));
		} else {
			cache.tv_coursePrice.setText("");
		}
		// setAlpha takes 0 to 255, so 120 leaves the background drawable a little under half
		// opaque; it is set again on every bind.
		cache.iv_backgroud.getBackground().setAlpha(120);
		// The position uses a keyed tag so it does not replace the Cache holder stored in the
		// plain tag; the listener reads it when the click happens.
		convertView.setTag(R.id.tag_bookcoursegridview, position);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.id.tag_bookcoursegridview);
				PageMsg pageMsg = _pageMsg.get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				// The title serves as both key and value of the event attribute map.
				map.put(pageMsg.title, pageMsg.title);
				MobclickAgent.onEvent(_context, "tk_dijia", map);
				startTeeTimelistActivityNew(_pageMsg.get(position).clubId);

			}
		});
		// Zero or negative cashBack hides the label with GONE, so a recycled cell never shows the
		// previous item's amount.
		if (pageMsg.cashBack > 0) {
			cache.tv_fanxian.setVisibility(View.VISIBLE);
			cache.tv_fanxian.setText("返￥" + pageMsg.cashBack);
		} else {
			cache.tv_fanxian.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void startTeeTimelistActivityNew(String cid) {
		Intent intent = new Intent(_context, TeeTimeListActivityNew.class);
		intent.putExtra("cid", cid);
		_context.startActivity(intent);
	}

	private class Cache {
		private ImageView iv_pic;
		private ImageView iv_backgroud;
		private TextView tv_courseName;
		private TextView tv_coursePrice;
		private TextView tv_fanxian;
	}

	/**
	 * Splits on "/" and uses only the first two parts: "80/9" gives "￥80" and "/9", which
	 * Utils.fromTextStyle styles in yellow and white. With no slash the result is empty text. A
	 * trailing slash also gives empty text, because split drops the empty tail ("80/" becomes one
	 * part). Any third part is ignored.
	 */
	private CharSequence fromPrice(String noteZh) {

		CharSequence charSequence = "";
		String[] arr = noteZh.split("/");
		if (arr.length > 1) {

			String topStr = "￥" + arr[0];
			String bottomStr = "/" + arr[1];
			charSequence = Utils.fromTextStyle(topStr, bottomStr, _context.getResources().getColor(R.color.yellow), _context.getResources().getColor(R.color.white), 35, 17, _context);
		}

		return charSequence;
	}
}
