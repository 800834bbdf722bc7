/*
 * Plain list adapter that shows the name of each search result in a row. setNewData swaps the
 * backing list, and the caller must notify afterwards. getView reuses rows through a Cache stored
 * as the view's tag.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.Utils;

import java.util.List;

public class SearchByKeyWordNewAdapter extends BaseAdapter {
	private Context _context;
	private List<Utils.SearchCourseInfo> _newList;

	public SearchByKeyWordNewAdapter(Context context, List<Utils.SearchCourseInfo> newList) {
		_context = context;
		this._newList = newList;
	}

	/**
	 * Does not call notifyDataSetChanged.
	 */
	public void setNewData(List<Utils.SearchCourseInfo> newList){
		_newList = newList;
	}
	public int getCount() {
		// The list must not be null; because a size is never negative, this simply returns the
		// size.
		return _newList.size() > 0 ? _newList.size() : 0;
	}

	public Object getItem(int position) {
		return _newList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		// The layout is inflated and the TextView looked up only for a fresh row; recycled rows
		// get them back from the tag.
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
