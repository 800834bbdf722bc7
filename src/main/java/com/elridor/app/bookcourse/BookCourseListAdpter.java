/*
 * Renders a sectioned list in which each Msg becomes either a grid section or a nested-list
 * section, chosen by its pageType. Both section layouts show a title, a note and an icon. The
 * table kind fills a BookcourseGridView through BookCourseGridViewAdapter, and every other kind
 * fills a ListView through BookCourseListitemListAdapter; both are built from the section's
 * pageMsg list. getItemViewType and getViewTypeCount make the ListView hand back only recycled
 * views of the same kind. That is what lets getView use one layout's holder fields without
 * checking them.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.util.Utils;
import com.elridor.util.Utils.Msg;
import com.elridor.view.BookcourseGridView;

import java.util.List;

public class BookCourseListAdpter extends BaseAdapter {

	private Context _context;
	private List<Msg> msgList;
	DisplayImageOptions _options;

	private final int TYPE_TABLE = 0;
	private final int TYPE_LIST = 1;

	public BookCourseListAdpter(Context context, List<Msg> msgList, DisplayImageOptions options) {
		this._options = options;
		this._context = context;
		this.msgList = msgList;
	}

	/**
	 * Swaps the backing list without notifying; the caller must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setList(List<Msg> msgList) {
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// "table" in any letter case gives TYPE_TABLE, and every other value gives TYPE_LIST; a
		// null pageType throws here.
		return msgList.get(position).pageType.equalsIgnoreCase("table") ? TYPE_TABLE : TYPE_LIST;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache hodle;
		// Computed exactly as getItemViewType does, so the inflated layout always matches the type
		// the ListView recycles it under.
		int type = msgList.get(position).pageType.equalsIgnoreCase("table") ? TYPE_TABLE : TYPE_LIST;
		if (convertView == null) {
			hodle = new Cache();
			switch (type) {
			case TYPE_TABLE:

				convertView = LayoutInflater.from(_context).inflate(R.layout.activity_bookcourse_list_table, null);
				hodle.tv_pageNote = (TextView) convertView.findViewById(R.id.tv_pageNote);
				hodle.tv_pageTitle = (TextView) convertView.findViewById(R.id.tv_pageTitle);
				hodle.iv_pageIcon = (ImageView) convertView.findViewById(R.id.iv_pageIcon);
				hodle.gv_gv = (BookcourseGridView) convertView.findViewById(R.id.gv_gv);

				break;
			case TYPE_LIST:
				convertView = LayoutInflater.from(_context).inflate(R.layout.activity_bookcourse_list_list, null);
				hodle.tv_pageNote = (TextView) convertView.findViewById(R.id.tv_pageNote);
				hodle.tv_pageTitle = (TextView) convertView.findViewById(R.id.tv_pageTitle);
				hodle.iv_pageIcon = (ImageView) convertView.findViewById(R.id.iv_pageIcon);
				hodle.lv_listView = (ListView) convertView.findViewById(R.id.lv_listView);
				break;
			default:
				break;
			}
			convertView.setTag(hodle);
		} else {
			hodle = (Cache) convertView.getTag();
		}
		// 设置内容
		if (type == TYPE_TABLE) {
			// A new child adapter is created on every bind, so a recycled grid always shows this
			// section's items.
			hodle.gv_gv.setAdapter(new com.elridor.app.bookcourse.BookCourseGridViewAdapter(_context, msgList.get(position).pageMsg, _options));// 设置gridview的数据适配器
		} else if (type == TYPE_LIST) {
			hodle.lv_listView.setAdapter(new com.elridor.app.bookcourse.BookCourseListitemListAdapter(_context, msgList.get(position).pageMsg, _options));
			// Called after setAdapter, so it sees this section's rows rather than those of the
			// previous adapter.
			Utils.setListViewHeightBasedOnChildren(hodle.lv_listView);
		}
		hodle.tv_pageNote.setText(msgList.get(position).pageNote);
		hodle.tv_pageTitle.setText(msgList.get(position).pageTitle);
		ImageLoader.getInstance().displayImage(msgList.get(position).pageIcon, hodle.iv_pageIcon, _options);
		return convertView;
	}

	/**
	 * Only the fields of the inflated layout are set: gv_gv stays null in list holders and
	 * lv_listView stays null in table holders.
	 */
	private class Cache {
		private TextView tv_pageTitle, tv_pageNote;
		private ImageView iv_pageIcon;
		private BookcourseGridView gv_gv;
		private ListView lv_listView;

	}
}
