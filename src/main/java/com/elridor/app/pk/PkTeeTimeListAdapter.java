/*
 * Backs a list of tee times where each row shows a 12-hour start time, the remaining slots, the
 * course name when it differs from the club name, a price for 18 or 9 holes, and a radio button.
 * One row at a time is selected through checkedIndex. A row's button stores that row's position
 * there and refreshes the whole list, so every visible row re-checks itself against the new index.
 * setTeeTime swaps the data and hole mode without refreshing, so the rows change on the next
 * notifyDataSetChanged or redraw.
 */
package com.elridor.app.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.Utils;
import com.elridor.util.Utils.TeetimesInfo;

import java.util.ArrayList;

public class PkTeeTimeListAdapter extends BaseAdapter {
	/**
	 * With the default 0, getView enters neither price branch, so both price views keep whatever
	 * text and visibility the layout or a recycled row gave them.
	 */
	private int _chooseWhichHole=0;//1,18洞　２，９洞　
	private Context _context;
	private ArrayList<TeetimesInfo> _infoList;
	/**
	 * -1 matches no position, so no row is checked; it is public, so code outside the adapter can
	 * read or preset the selection.
	 */
	public int checkedIndex=-1;
	public PkTeeTimeListAdapter(Context context,
			ArrayList<TeetimesInfo> infoList) {
		_context=context;
		_infoList=infoList;
	}
	/**
	 * Keeps the current checkedIndex; an index past the end of the new list simply matches no row.
	 */
	public void setTeeTime(ArrayList<TeetimesInfo> infoList,int chooseWhichHole){
		_infoList=infoList;
		_chooseWhichHole=chooseWhichHole;
	}
	/**
	 * Also replaces the selection, so a caller can restore a checked row together with the data.
	 */
	public void setTeeTime(ArrayList<TeetimesInfo> infoList,int chooseWhichHole,int checkedIndex){
		_infoList=infoList;
		_chooseWhichHole=chooseWhichHole;
		this.checkedIndex=checkedIndex;
	}
	@Override
	public int getCount() {
		return _infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return _infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final Cache cache;
		// Inflates and looks up the child views only for a new row; a recycled row brings its
		// Cache back through the view tag.
		if (contentView == null) {
			cache = new Cache();
			contentView = LayoutInflater.from(_context).inflate(
					R.layout.pkteetimelist_item, null);
			cache.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			cache.tv_slot = (TextView) contentView.findViewById(R.id.tv_slot);
			cache.tv_full = (TextView) contentView.findViewById(R.id.tv_full);
			cache.tv_half = (TextView) contentView.findViewById(R.id.tv_half);
			cache.tv_courseName = (TextView) contentView.findViewById(R.id.tv_courseName);
			cache.bt_book = (RadioButton) contentView.findViewById(R.id.bt_book);
			contentView.setTag(cache);
		} else {
			cache = (Cache) contentView.getTag();
		}
		TeetimesInfo teetimesInfo=_infoList.get(position);
		cache.tv_time.setText(getTime(teetimesInfo.date));//时间
		cache.tv_slot.setText(teetimesInfo.slot+"剩余空位");
		// Names are compared after trimming, so "X " and "X" count as equal and the course line is
		// blanked; it is set in both branches so a recycled row never keeps an old name.
		if(teetimesInfo.clubName.trim().equals(teetimesInfo.courseName.trim())){
			cache.tv_courseName.setText("");
		}else{
			cache.tv_courseName.setText(teetimesInfo.courseName);//球场
		}
		if(_chooseWhichHole==1){
			// Shows the full price minus its discount after the ￥ sign, e.g. cost 800 and discount
			// 100 show 700; Utils.fromTextTeeTime joins it with the "/18洞" suffix.
			String one="￥"+(teetimesInfo.costFull-teetimesInfo.discountFull);
			String two="/18洞";
			cache.tv_full.setText(Utils.fromTextTeeTime(one,two,_context));
			cache.tv_full.setVisibility(View.VISIBLE);
			// The other price view is hidden explicitly because a recycled row may still show it
			// from its previous mode.
			cache.tv_half.setVisibility(View.GONE);
		}else if(_chooseWhichHole==2){
			String one="￥"+(teetimesInfo.costHalf-teetimesInfo.discountHalf);
			String two="/9洞";
			cache.tv_half.setText(Utils.fromTextTeeTime(one,two,_context));
			cache.tv_half.setVisibility(View.VISIBLE);
			cache.tv_full.setVisibility(View.GONE);
		}
		// Both branches are needed because a recycled view may still be checked from another
		// position.
		if(checkedIndex==position){
			cache.bt_book.setChecked(true);
		}else{
			cache.bt_book.setChecked(false);
		}
		// The position travels in the tag, so the click handler reads the row it is currently
		// bound to; the listener is replaced on every bind.
		cache.bt_book.setTag(R.id.tag_pkbox, position);
		cache.bt_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果checkedIndex的值为-1则一个都不选中
				checkedIndex=(Integer) v.getTag(R.id.tag_pkbox);
				// Redraws all rows so the previously checked one clears, because getView sets the
				// check state from checkedIndex.
				notifyDataSetChanged();
			}
		});
		return contentView;
	}

	/**
	 * Takes a comma-separated date whose fourth field is the hour and fifth the minute. For
	 * example, hour 14 and minute 5 give "2:05PM", hour 12 and minute 30 "12:30PM", and hour 9 and minute 30 give "9:30AM". The
	 * minute is padded to two digits and the hour is not.
	 */
	private String getTime(String time) {
		StringBuilder buidBuilder = new StringBuilder();
		// Needs at least five comma-separated fields; fewer throw ArrayIndexOutOfBoundsException,
		// and a non-numeric hour throws NumberFormatException.
		String[] split = time.split(",");
		String hour = split[3];
		int hourInt = Integer.valueOf(hour);
		String minute;
		if (split[4].length() < 2) {
			minute = "0" + split[4];
		} else {
			minute = split[4];
		}
		if (hourInt >= 12) {
			// Only hours above 12 are shifted, so 12 stays 12 and an hour of 0 falls to the AM
			// branch as "0".
			buidBuilder.append(hourInt > 12 ? hourInt - 12 : hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
			buidBuilder.append("PM");
		} else {
			buidBuilder.append(hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
			buidBuilder.append("AM");
		}
		return buidBuilder.toString();
	}

	/**
	 * Row view holder kept in each row's tag, so findViewById runs once per inflated row rather
	 * than on every bind.
	 */
	private class Cache {
		private TextView tv_time;
		private TextView tv_slot;
		private TextView tv_full;
		private TextView tv_half;
		private TextView tv_courseName;
		private RadioButton bt_book;
	}
}
