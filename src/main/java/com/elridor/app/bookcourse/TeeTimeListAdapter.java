/*
 * Backs a list of bookable tee times: each row shows a 12-hour start time, the free slots, an
 * optional course name and the discounted 18- and 9-hole prices, and the whole row acts as the
 * booking button. getView fills rows from the TeetimesInfo list and reuses inflated views through
 * a Cache holder stored as the row tag. A tap opens the order form with the slot's details and the
 * adapter-wide settings when Utils.GetUserInfo() returns a user, and otherwise opens the login
 * screen.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.FillingOrderActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.util.Utils;
import com.elridor.util.Utils.TeetimesInfo;

import java.util.ArrayList;

public class TeeTimeListAdapter extends BaseAdapter {

	String _phoneNum;
	Context _context;
	ArrayList<TeetimesInfo> _infoList;
	/**
	 * _pubInfo, _priceNotContain, _paymentType and _isSpeciaOffersCome never appear in a row; the
	 * click handler copies them unchanged into every order intent.
	 */
	String _pubInfo;
	String _priceNotContain;
	int _paymentType;
	Boolean _isSpeciaOffersCome;

	public TeeTimeListAdapter(Context context, ArrayList<TeetimesInfo> infoList, String pubInfo, String priceNotContain, int paymentType, Boolean isSpeciaOffersCome) {
		_context = context;
		_infoList = infoList;
		_pubInfo = pubInfo;
		_priceNotContain = priceNotContain;
		_paymentType = paymentType;
		_isSpeciaOffersCome=isSpeciaOffersCome;
	}

	/**
	 * Only swaps the list reference; getCount and getView read from it the next time the list view
	 * asks for rows.
	 */
	public void setTeeTime(ArrayList<TeetimesInfo> infoList) {
		_infoList = infoList;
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

		// A null view means a fresh row, so the layout is inflated once and its child views are
		// looked up once into the Cache tag; recycled rows skip both steps.
		if (contentView == null) {
			cache = new Cache();

			contentView = LayoutInflater.from(_context).inflate(R.layout.teetimelist_item, null);

			cache.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			cache.tv_slot = (TextView) contentView.findViewById(R.id.tv_slot);
			cache.tv_full = (TextView) contentView.findViewById(R.id.tv_full);
			cache.tv_half = (TextView) contentView.findViewById(R.id.tv_half);
			cache.tv_courseName = (TextView) contentView.findViewById(R.id.tv_courseName);
			// The booking target is the row view itself, not a child button, so a tap anywhere on
			// the row books that slot.
			cache.bt_book = contentView;
			contentView.setTag(cache);
		} else {
			cache = (Cache) contentView.getTag();
		}

		TeetimesInfo teetimesInfo = _infoList.get(position);
		cache.tv_time.setText(getTime(teetimesInfo.date));
		cache.tv_slot.setText(teetimesInfo.slot + "剩余空位");
		// Names are compared after trimming, so "Club " and "Club" count as equal and the course
		// line is blanked rather than repeating the club name.
		if (teetimesInfo.clubName.trim().equals(teetimesInfo.courseName.trim())) {
			cache.tv_courseName.setText("");
		} else {
			cache.tv_courseName.setText(teetimesInfo.courseName);
		}
		// Shows the price after discount, e.g. costFull 300 and discountFull 50 give "￥250/18洞"; a
		// zero or negative cost hides the view so a recycled row keeps no stale price.
		if (teetimesInfo.costFull > 0) {
			String one = "￥"+(teetimesInfo.costFull-teetimesInfo.discountFull);
			String two = "/18洞";
			cache.tv_full.setText(Utils.fromTextTeeTime(one,two,_context));
			cache.tv_full.setVisibility(View.VISIBLE);	
		}
		else{
			cache.tv_full.setVisibility(View.GONE);	
		}
		if (teetimesInfo.costHalf > 0) {
			String one ="￥"+ (teetimesInfo.costHalf-teetimesInfo.discountHalf);
			String two ="/9洞";
			cache.tv_half.setText(Utils.fromTextTeeTime(one,two,_context));
			cache.tv_half.setVisibility(View.VISIBLE);
		}
		else{
			cache.tv_half.setVisibility(View.GONE);
		}
		// The position goes into a view tag instead of being captured, because this row view may
		// be recycled for another position later.
		cache.bt_book.setTag(R.id.tag_pos, position);
		cache.bt_book.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.id.tag_pos);
				// A null user means nobody is signed in, so the login screen opens instead of the
				// order form.
				if (Utils.GetUserInfo() != null) {
					Intent intent = new Intent(_context, FillingOrderActivity.class);
					// The "id" extra carries the raw comma-separated date string, not a numeric
					// id.
					intent.putExtra("id", _infoList.get(position).date);
					intent.putExtra("cid", _infoList.get(position).clubEncryptedId);
					intent.putExtra("crid", _infoList.get(position).courseEncryptedId);
					intent.putExtra("courseName", _infoList.get(position).courseName);
					intent.putExtra("pubInfo", _pubInfo);
					intent.putExtra("priceNotContain",_priceNotContain);
					intent.putExtra("slot",_infoList.get(position).slot);
					intent.putExtra("clubName",_infoList.get(position).clubName);
					intent.putExtra("paymentType",_paymentType);
					intent.putExtra("isSpeciaOffersCome",_isSpeciaOffersCome);
					// Prices are worked out the same way as in the row text, so the order form
					// gets the amounts the user just saw.
					int eighteenPrice=_infoList.get(position).costFull-_infoList.get(position).discountFull;
					int ninePrice=_infoList.get(position).costHalf-_infoList.get(position).discountHalf;
					intent.putExtra("eighteenPrice", eighteenPrice);
					intent.putExtra("ninePrice", ninePrice);
					_context.startActivity(intent);
				} else {
					Log.i("111", "TeeTimeListAdapter-----logingActivity");
					Intent intent = new Intent(_context, LogingActivity.class);
					_context.startActivity(intent);
				}

			}
		});

		return contentView;
	}

	private class Cache {
		private TextView tv_time;
		private TextView tv_slot;
		private TextView tv_full;
		private TextView tv_half;
		private TextView tv_courseName;
		private View bt_book;
	}
	/**
	 * Reads the hour from the fourth and the minute from the fifth comma-separated field, padding
	 * a one-digit minute with a zero; fewer than five fields or a non-numeric hour throws.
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
			// E.g. hour 14 and minute "5" give "2:05PM", hour 12 gives "12:05PM", and hour 0 gives
			// "0:05AM" because the morning branch appends the hour unchanged.
			if(hourInt>=12){
				// 12-hour clock: noon stays 12
				int i=hourInt>12?hourInt-12:hourInt;
				buidBuilder.append(i);
				buidBuilder.append(":");
				buidBuilder.append(minute);
				buidBuilder.append("PM");
			}else{
				buidBuilder.append(hourInt);
				buidBuilder.append(":");
				buidBuilder.append(minute);
				buidBuilder.append("AM");
			}
		return buidBuilder.toString();
	}
}
