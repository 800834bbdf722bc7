/*
 * Adapter for keyword search results, used by either of two search activities, where each row
 * shows one SearchCourseInfo's name. getView reuses recycled rows by storing a Cache holder in
 * each row's tag, so findViewById runs only when a row is first inflated.
 */
package com.elridor.app.fregment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.app.bookcourse.SearchByKeyWordNewActivity;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class SearchByKeyWordNewAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<Utils.SearchCourseInfo> _newList;

	public SearchByKeyWordNewAdapter(Context context,
			ArrayList<Utils.SearchCourseInfo> newList, String jumpActivity) {
		// jumpActivity names the host. The context must be an instance of that activity class, or
		// the cast throws ClassCastException.
		if (jumpActivity.equals("SearchByKeyWordAllCityActivity")) {
			_context = (SearchByKeyWordAllCityActivity) context;
		} else {
			_context = (SearchByKeyWordNewActivity) context;
		}
		this._newList = newList;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the list view to redraw.
	 */
	public void setNewData(ArrayList<Utils.SearchCourseInfo> newList) {
		_newList = newList;
	}

	@Override
	public int getCount() {
		// Returns the list size, which is 0 for an empty list; a null list throws here.
		return _newList.size() > 0 ? _newList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return _newList.get(position);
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
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_searchbykeyword, null);
			cache.tv_courseName = (TextView) convertView
					.findViewById(R.id.tv_courseName);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		cache.tv_courseName.setText(_newList.get(position).name);

		return convertView;
	}

	private class Cache {
		private TextView tv_courseName;
	}
}
