/*
 * Adapter for a vertical list of mall categories that highlights one row. The selected row gets a
 * white background and a visible green marker; every other row is grey with the marker hidden.
 * setSelectPositon changes the highlighted index and redraws the list. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.MallShopInfo;
import com.elridor.util.UIUtils;

import java.util.ArrayList;

public class AdapterMallDetailLeft extends BaseAdapter {

	private Object mDefaultName;
	private Context context;
	private ArrayList<MallShopInfo.CategoryList> mList;
	/**
	 * Starts at 0, so the first category is highlighted at first. An index outside the list
	 * highlights no row.
	 */
	private int setSelectPositon = 0;
	
	public AdapterMallDetailLeft(Context context, ArrayList<MallShopInfo.CategoryList> list) {
		super();
		this.context = context;
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views are inflated and tagged; recycled ones reuse the holder already in their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_malldetail_left, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.view_green = convertView.findViewById(R.id.view_green);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Unlike getItem, there is no range check here; position always comes from the list within
		// getCount.
		MallShopInfo.CategoryList info = mList.get(position);
		holder.tv_left.setText(info.name);

			
		// Both branches set the background and the marker, because a recycled view keeps whatever
		// state its previous row left on it.
		if (position == setSelectPositon) {
			holder.tv_left.setBackgroundColor(UIUtils.getColor(R.color.white));
			holder.view_green.setVisibility(View.VISIBLE);
		}else {
			holder.view_green.setVisibility(View.GONE);
			holder.tv_left.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_dan));
		}
		
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_left;
		public View view_green;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position outside the list instead of throwing.
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers should use the position, not the id.
		return 0;
	}

	/**
	 * 设置选择中的index
	 * @param i
	 */
	public void setSelectPositon(int i) {
		setSelectPositon = i;
		notifyDataSetChanged();
	}
}
