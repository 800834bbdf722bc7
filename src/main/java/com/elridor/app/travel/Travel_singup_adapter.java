/*
 * Binds each travel offer to a row of item_travel_singup. A row shows the name, the optional
 * origin, tags and cashback texts, the price per person, a hot badge, a status overlay and a
 * background image loaded by the shared ImageLoader. Rows are recycled through a Cache holder
 * stored as the view tag, so getView resets every visibility that a branch depends on.
 */
package com.elridor.app.travel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_list_Info;
import com.elridor.util.ImageUtils;

import java.util.ArrayList;

public class Travel_singup_adapter extends BaseAdapter {
	private Context _context;
	/**
	 * Scratch reference to the offer being bound, overwritten on each getView.
	 */
	private com.elridor.app.beans.Travel_list_Info travelInfo;
	private ArrayList<Travel_list_Info> _travelList;

	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private DisplayImageOptions options;
	private Cache cache;

	public Travel_singup_adapter(Context context,
			ArrayList<Travel_list_Info> courseList) {
		this._travelList = courseList;
		this._context = context;
		options = ImageUtils.getSimpleOption();
	}

	/**
	 * Replaces the list reference; the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setCourseList(ArrayList<Travel_list_Info> courseList) {
		this._travelList = courseList;
	}

	@Override
	public int getCount() {
		// Returns the same value as size(), so an empty list yields 0 rows.
		return _travelList.size() > 0 ? _travelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return _travelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its views in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_travel_singup, null);
			cache.tv_match_name = (TextView) convertView
					.findViewById(R.id.tv_match_name);
			cache.tv_travel_startaddress = (TextView) convertView
					.findViewById(R.id.tv_travel_startaddress);
			cache.tv_travel_tags = (TextView) convertView
					.findViewById(R.id.tv_travel_tags);
			cache.tv_travel_hot = (TextView) convertView
					.findViewById(R.id.tv_travel_hot);
			cache.tv_math_money = (TextView) convertView
					.findViewById(R.id.tv_math_money);
			cache.tv_math_fanxian = (TextView) convertView
					.findViewById(R.id.tv_math_fanxian);

			cache.tv_front = (TextView) convertView.findViewById(R.id.tv_front);
			cache.rl_front = (RelativeLayout) convertView
					.findViewById(R.id.rl_front);
			cache.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			cache.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		travelInfo = _travelList.get(position);
		cache.tv_match_name.setText(travelInfo.fullName);
		// Optional texts collapse with GONE when they are empty.
		setTextView(cache.tv_travel_startaddress, travelInfo.origion);
		setTextView(cache.tv_travel_tags, travelInfo.shortName);
		// Example: a cost of 2980 shows "￥2980/人".
		cache.tv_math_money.setText("￥" + travelInfo.cost + "/人");
		setTextView(cache.tv_math_fanxian, travelInfo.cashCostStr);
		if (travelInfo.isHot) {
			cache.tv_travel_hot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space in the layout.
			cache.tv_travel_hot.setVisibility(View.INVISIBLE);
		}
		// Reset first, because a recycled row may have had the overlay hidden.
		cache.rl_front.setVisibility(View.VISIBLE);
		// Status 0 (soon), status 2 (ended) and a full status-1 offer show the overlay with white
		// text. An open offer that is not full, and any other status, hide it.
		if (travelInfo.status == 0) {
			// 即将开启
			cache.tv_front.setText("即将开启");
			cache.tv_front
					.setTextColor(_context.getResources().getColor(R.color.white));
			cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
		} else if (travelInfo.status == 1) {
			// 开始报名
			if (travelInfo.isFull) {
				// 报名已满
				cache.tv_front.setText("报名已满");
				cache.tv_front.setTextColor(_context.getResources().getColor(
						R.color.white));
				cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
			} else {
				cache.tv_front.setText("开始报名");
				cache.rl_front.setVisibility(View.GONE);
			}
		} else if (travelInfo.status == 2) {
			// 结束报名
			cache.tv_front.setText("报名结束");
			cache.tv_front
					.setTextColor(_context.getResources().getColor(R.color.white));
			cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
		} else {
			cache.rl_front.setVisibility(View.GONE);
		}

		// The url is also stored as the image view's tag before the image is displayed.
		cache.iv_bg.setTag(travelInfo.url);
		imageLoader.displayImage(travelInfo.url, cache.iv_bg, options);

		return convertView;
	}
	
	/**
	 * Hides the view for null or empty text; otherwise it shows the view with the text.
	 */
	private void setTextView(TextView tv,String str){
		if (TextUtils.isEmpty(str)){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		}
	}

	/**
	 * Holder for one row's views, kept in the row's tag.
	 */
	private class Cache {
		private TextView tv_match_name;
		private TextView tv_travel_startaddress;
		private TextView tv_travel_tags;
		private TextView tv_travel_hot;
		private TextView tv_math_money, tv_math_fanxian;

		private TextView tv_front;
		private RelativeLayout rl_front;
		public RelativeLayout rl_bg;
		private ImageView iv_bg;
	}
}
