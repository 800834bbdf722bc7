/*
 * Binds MallListInfo entries to item_mall_list rows showing a name, a description, a background
 * image and the distance from the current location in whole kilometres. Rows reuse their child
 * views through a Cache holder stored as the row's tag. The list reference is shared with the
 * caller, so changes made to it appear after notifyDataSetChanged.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.MallListInfo;
import com.elridor.util.ImageUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class Mall_list_adapter extends BaseAdapter
{

	private ArrayList<MallListInfo> _mathList;
	private Context _context;
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private DisplayImageOptions options;

	public Mall_list_adapter(Context context, ArrayList<MallListInfo> courseList)
	{
		super();
		this._mathList = courseList;
		this._context = context;
		options = ImageUtils.getSimpleOption();
	}

	public void setCourseList(ArrayList<MallListInfo> courseList)
	{
		this._mathList = courseList;

	}

	@Override
	public int getCount()
	{
		// An empty list gives a count of 0.
		return _mathList.size() > 0 ? _mathList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return _mathList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Cache c = null;
		if (convertView == null)
		{
			c = new Cache();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_mall_list, null);
			c.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			c.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			c.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			c.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
			convertView.setTag(c);
		}
		else
		{
			c = (Cache) convertView.getTag();
		}

		MallListInfo mallListInfo = _mathList.get(position);
		Utils.setWidthFromScale(c.iv_bg, 0.6);
		c.tv_name.setText(mallListInfo.name);
		c.tv_detail.setText(mallListInfo.aboutText);
		// The image view's tag holds the last URL loaded into it, so a recycled row already
		// showing the same image skips the reload.
		if (!mallListInfo.bgUrl.equals(c.iv_bg.getTag()))
		{
			imageLoader.displayImage(mallListInfo.bgUrl, c.iv_bg,
					ImageUtils.getSimpleOption());
			c.iv_bg.setTag(mallListInfo.bgUrl);
		}
		AMapLocation myLocation = Utils.MyLocation;
		// A missing location, or one exactly at 0,0, counts as unknown and leaves the distance
		// blank.
		if (myLocation != null
				&& (myLocation.getLatitude() != 0 || myLocation
						.getLongitude() != 0))
		{

			int distance = (int) MyUtils.DistanceOfTwoPoints(mallListInfo.lat,
					mallListInfo.lng, myLocation.getLatitude(),
					myLocation.getLongitude());
			// Integer division truncates: 2750 becomes 2, and any value under 1000 shows as 0km.
			distance = distance / 1000;
			c.tv_distance.setText(distance + "km");
		}
		else
			c.tv_distance.setText("");

		return convertView;
	}

	/**
	 * View holder stored as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class Cache
	{
		private ImageView iv_bg;
		private TextView tv_name;
		private TextView tv_detail;
		private TextView tv_distance;
	}

}
