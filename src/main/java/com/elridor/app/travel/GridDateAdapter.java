/*
 * Feeds a grid of travel dates with their total price, showing at most the first six price
 * entries. Each cell shows the price on a green background, and the date either highlighted (green
 * fill, white text, marker visible) or outlined. The highlighted cell is the one whose travelDate
 * equals the value passed to selectTravelDate; while none has been set, the first cell is
 * highlighted.
 */
package com.elridor.app.travel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_detail_Info;
import com.elridor.util.UIUtils;

import java.util.ArrayList;

public class GridDateAdapter extends BaseAdapter {
	private String mytravelDate;
	private ArrayList<Travel_detail_Info.PriceList> pricelist;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GridDateAdapter(Context context, ArrayList<Travel_detail_Info.PriceList> pricelist) {
		super();
		this.pricelist = pricelist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the grid at six cells: a list of 9 shows 6, while a list of 4 shows 4.
		return pricelist.size() < 6 ? pricelist.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return pricelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is not used, so any cell not
		// styled below keeps the layout's own defaults.
		View view = View.inflate(context, R.layout.item_travel_date, null);

		TextView tv_travel_cost = (TextView) view
				.findViewById(R.id.tv_travel_cost);
		TextView tv_travel_date = (TextView) view
				.findViewById(R.id.tv_travel_date);
		View iv_select_date = view.findViewById(R.id.iv_select_date);

		tv_travel_cost.setText("￥"+pricelist.get(position).totalPrice);
		tv_travel_cost.setBackgroundColor(UIUtils.getResources().getColor(R.color.green));
		tv_travel_cost.getBackground().setAlpha(255);//0~255透明度值
		tv_travel_cost.invalidate();
		tv_travel_date.setText(pricelist.get(position).travelDateStr);

		// The comparison is against travelDate, not the displayed travelDateStr, so
		// selectTravelDate must receive a value in travelDate's form.
		if (!TextUtils.isEmpty(mytravelDate)) {
			if (pricelist.get(position).travelDate.equals(mytravelDate)) {
				tv_travel_date.setBackgroundColor(UIUtils.getContext().getResources().getColor(R.color.green));
				tv_travel_date.setTextColor(UIUtils.getContext().getResources().getColor(R.color.white));
				iv_select_date.setVisibility(View.VISIBLE);
			} else {
				tv_travel_date.setBackgroundResource(R.drawable.button_zhi_green_kongxin);
				tv_travel_date.setTextColor(context.getResources().getColor(R.color.green));
				iv_select_date.setVisibility(View.INVISIBLE);
			}
		} else {
			// With no selection, only position 0 is styled as selected.
			if (position == 0) {
				tv_travel_date.setBackgroundColor(UIUtils.getContext().getResources().getColor(R.color.green));
				tv_travel_date.setTextColor(UIUtils.getContext().getResources().getColor(R.color.white));
				iv_select_date.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 * Only stores the value and does not refresh the grid; the new highlight appears once the
	 * adapter's views are rebuilt.
	 */
	public void selectTravelDate(String travelDateStr) {
		this.mytravelDate = travelDateStr;
	}
}
