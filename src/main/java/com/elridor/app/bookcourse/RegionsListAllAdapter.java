/*
 * Feeds a flat list of cities and marks one row with the iv icon. The marked row is the city whose
 * id equals the adapter's cityId or, when that is null or empty, the current city id from
 * LocationUtils. Rows are reused through a Cache kept in the view tag.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.LocationUtils;
import com.elridor.util.Utils;

import java.util.List;

public class RegionsListAllAdapter extends BaseAdapter {
	private Context _context;
	private List<Utils.CityInfo> _cityList;
	/**
	 * Optional selected id; when it is null or empty, the mark follows LocationUtils at bind time.
	 */
	private String _cityId;

	public void setList(List<Utils.CityInfo> cityList) {
		_cityList = cityList;
	}

	public void setList(List<Utils.CityInfo> cityList, String cityId) {
		_cityList = cityList;
		_cityId = cityId;
	}

	public RegionsListAllAdapter(Context context, List<Utils.CityInfo> cityList) {
		_context = context;
		_cityList = cityList;
	}

	public RegionsListAllAdapter(Context context, List<Utils.CityInfo> cityList, String cityId) {
		_context = context;
		_cityList = cityList;
		_cityId = cityId;
	}

	@Override
	public int getCount() {
		return _cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return _cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contenView, ViewGroup arg2) {
		Cache cache = null;
		if (contenView == null) {
			cache = new Cache();
			contenView = LayoutInflater.from(_context).inflate(
					R.layout.region_list_item, null);
			cache.tv_cityName = (TextView) contenView
					.findViewById(R.id.tv_cityName);
			contenView.setTag(cache);
		} else {
			cache = (Cache) contenView.getTag();
		}
		Utils.CityInfo info = _cityList.get(position);
		Log.i("123", info.mCityName);
		// Example: with cityId empty and LocationUtils returning the second entry's id, only that
		// row shows the icon. Each entry's mCityId must be non-null for the equals call.
		if (!TextUtils.isEmpty(_cityId)) {
			if (info.mCityId.equals(_cityId)) {
				cache.tv_cityName.setText(info.mCityName);
				// Visibility is set in both branches because a recycled row may still show the
				// icon from an earlier city; INVISIBLE keeps the icon's space in the layout.
				contenView.findViewById(R.id.iv).setVisibility(View.VISIBLE);
			} else {
				cache.tv_cityName.setText(info.mCityName);
				contenView.findViewById(R.id.iv).setVisibility(View.INVISIBLE);
			}
		} else {
			if (info.mCityId.equals(LocationUtils.getCityId())) {
				cache.tv_cityName.setText(info.mCityName);
				contenView.findViewById(R.id.iv).setVisibility(View.VISIBLE);
			} else {
				cache.tv_cityName.setText(info.mCityName);
				contenView.findViewById(R.id.iv).setVisibility(View.INVISIBLE);
			}
		}

		return contenView;
	}

	private class Cache {
		TextView tv_cityName;
	}

}
