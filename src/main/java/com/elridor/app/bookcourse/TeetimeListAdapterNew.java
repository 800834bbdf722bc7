/*
 * Backs a tee-time picker list in which each row shows a 24-hour start time and the 18- and 9-hole
 * prices, each raised by one fixed money amount, with a single row marked as current. getView
 * reuses rows through a Cache holder kept in the row tag, formats the time with getTime and styles
 * each price with fromTextSmallCourseList. setNowPosition picks the highlighted row; it starts at
 * 0, so the first row is highlighted until a caller changes it.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.TeetimesInfo;

import java.util.ArrayList;

public class TeetimeListAdapterNew extends BaseAdapter {
	private Context _context;
	private ArrayList<TeetimesInfo> _infoList;
	/**
	 * Added to every shown price after the discount is taken off; 0 means no addition.
	 */
	private int money=0;
	public TeetimeListAdapterNew(Context context,ArrayList<TeetimesInfo> infoList,int money) {
		_context = context;
		_infoList = infoList;
		this.money=money;
	}
	public void setNewList(ArrayList<TeetimesInfo> infoList ) {
		_infoList = infoList;
	}
	/**
	 * Index of the highlighted row, compared against each position in getView.
	 */
	private int _nowPosition;
	public void setNowPosition(int nowPosition){
		_nowPosition=nowPosition;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		Cache cache;
		if (contentView == null) {
			cache = new Cache();
			contentView = LayoutInflater.from(_context).inflate(R.layout.item_teetimelist, null);
			cache.iv_iv = (ImageView) contentView.findViewById(R.id.iv_iv);
			cache.tv_moyney = (TextView) contentView.findViewById(R.id.tv_moyney);
			cache.tv_moyney_nine = (TextView) contentView.findViewById(R.id.tv_moyney_nine);
			cache.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			cache.view_line=contentView.findViewById(R.id.view_line);
			contentView.setTag(cache);
		} else {
			cache = (Cache) contentView.getTag();
		}
		TeetimesInfo info=_infoList.get(position);
		// A zero cost still shows a price when money is non-zero, e.g. costHalf 0, discountHalf 0
		// and money 20 give "￥ 20"; with money 0 the view is hidden.
		if(info.costHalf==0){
			if(money!=0){
				cache.tv_moyney_nine.setText(fromTextSmallCourseList("￥ "+String.valueOf((info.costHalf-info.discountHalf+money)), UIUtils.getString(R.string.teetime_9),_context));
			}else{
				cache.tv_moyney_nine.setText("");
				cache.tv_moyney_nine.setVisibility(View.GONE);
			}
		}else{
			// E.g. costHalf 200, discountHalf 30 and money 10 give "￥ 180" followed by the 9-hole
			// label.
			cache.tv_moyney_nine.setText(fromTextSmallCourseList("￥ "+String.valueOf((info.costHalf-info.discountHalf+money)), UIUtils.getString(R.string.teetime_9),_context));
			cache.tv_moyney_nine.setVisibility(View.VISIBLE);
		}
		if(info.costFull==0){
			if(money!=0){
				cache.tv_moyney.setText(fromTextSmallCourseList("￥ "+String.valueOf((info.costFull-info.discountFull+money)), UIUtils.getString(R.string.teetime_18),_context));
			}else{
				cache.tv_moyney.setText("");
				cache.tv_moyney.setVisibility(View.GONE);
			}
		}else{
			cache.tv_moyney.setText(fromTextSmallCourseList("￥ "+String.valueOf((info.costFull-info.discountFull+money)), UIUtils.getString(R.string.teetime_18),_context));
			cache.tv_moyney.setVisibility(View.VISIBLE);
		}
		cache.tv_time.setText(getTime(info.date));
		// The highlight is set or cleared on every call, because a recycled row may have been the
		// current one before.
		if(_nowPosition==position){
			cache.iv_iv.setImageResource(R.drawable.seleceeee_clock_cur);
			cache.view_line.setVisibility(View.VISIBLE);
			cache.tv_time.setTextColor(_context.getResources().getColor(R.color.green));
		}else{
			cache.iv_iv.setImageResource(R.drawable.selecttee_clock);
			cache.view_line.setVisibility(View.INVISIBLE);
			cache.tv_time.setTextColor(_context.getResources().getColor(R.color.white));
		}
		return contentView;
	}
	private class Cache {
		private ImageView iv_iv;
		private TextView tv_moyney;
		private TextView tv_moyney_nine;
		private TextView tv_time;
		private View view_line;
	}
	/**
	 * Same parsing as the other tee-time adapter, but in 24-hour form with a zero-padded hour:
	 * hour 7 and minute "5" give "07:05", hour 14 gives "14:05".
	 */
	private String getTime(String time) {
		StringBuilder buidBuilder = new StringBuilder();
		String[] split = time.split(",");
		String hour = split[3];
		int hourInt=Integer.valueOf(hour);
		String minute;
		if(split[4].length()<2){
			minute="0"+split[4];
		}else{
			minute=split[4];
		}
		if(hourInt<10){
			buidBuilder.append("0");
			buidBuilder.append(hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
		}else{
			buidBuilder.append(hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
		}
		return buidBuilder.toString();
	}
	/**
	 * Builds the two-part price text: the amount in 12dip yellow, then the label in a smaller
	 * 9.33dip size with the default color.
	 */
	public static SpannableStringBuilder fromTextSmallCourseList(String one,String two,Context context) {
		SpannableStringBuilder word3 = new SpannableStringBuilder();
		int start = 0;
		int end = one.length();
		word3.append(one);
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 12)), start, end, 0);
		word3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		word3.append(two);
		
		// The label's span begins where the amount ends, e.g. "￥ 180" covers 0 to 5 and a
		// three-character label covers 5 to 8.
		start = end;
		end = end + two.length();
		word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 9.333333333f)), start, end, 0);
		return word3;
	}


}
