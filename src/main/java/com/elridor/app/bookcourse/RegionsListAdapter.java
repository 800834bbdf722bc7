/*
 * Feeds an expandable list where each group is a top-level city from the list and its children are
 * that city's cityChildList entries. Group rows show the name and an open or closed arrow that
 * follows the expanded state, while child rows show only the name. Both kinds of view reuse a row
 * through the Cache kept in its tag.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.Utils;

import java.util.List;

public class RegionsListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	/**
	 * Each entry must have a non-null cityChildList, since child counts and child views read it
	 * directly.
	 */
	private List<Utils.CityInfo> _cityList;
	private String _cityId;

	/**
	 * Only swaps the reference; the list view refreshes after notifyDataSetChanged.
	 */
	public void setList(List<Utils.CityInfo> cityList) {
		_cityList = cityList;

	}
	public void setList(List<Utils.CityInfo> cityList, String cityId) {
		_cityList = cityList;
		_cityId = cityId;

	}

	public RegionsListAdapter(Context context, List<Utils.CityInfo> cityList) {
		_context = context;
		_cityList = cityList;
	}

	public RegionsListAdapter(Context context, List<Utils.CityInfo> cityList,
			String cityId) {
		_context = context;
		_cityList = cityList;
		_cityId = cityId;
	}

	@Override
	public int getGroupCount() {

		return _cityList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _cityList.get(groupPosition).cityChildList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _cityList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return _cityList.get(groupPosition).cityChildList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions: a group id is its index and a child id is its index within the group,
		// so children of different groups share ids.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Cache cache = null;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.regionlistitem, null);
			cache.tv_cityName = (TextView) convertView
					.findViewById(R.id.tv_cityName);
			cache.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		// Both states are set on every bind, because a recycled row may carry the other arrow.
		if (isExpanded) {
			cache.iv.setBackgroundResource(R.drawable.city_open);
		} else {
			cache.iv.setBackgroundResource(R.drawable.city_closed);
		}
		
		cache.tv_cityName
				.setText(_cityList.get(groupPosition).mCityName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Cache cache = null;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.region_list_item, null);
			cache.tv_cityName = (TextView) convertView
					.findViewById(R.id.tv_cityName);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		cache.tv_cityName
				.setText(_cityList.get(groupPosition).cityChildList.get(
						childPosition).mCityName);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Every child accepts clicks, so the list can report child selection.
		return true;
	}

	private class Cache {
		TextView tv_cityName;
		ImageView iv;
	}

}
