package com.elridor.util.dialogutils;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.util.UIUtils;

/** 选择对话框的列表，当前选中项文字标绿并带 ✓ */
public class AdapterDialogSelectTxt extends BaseAdapter {

	public static class Item {
		public String name;
	}

	private final Context context;
	private final ArrayList<Item> items;
	private final String selectedName;

	public AdapterDialogSelectTxt(Context context, ArrayList<Item> items, String selectedName) {
		this.context = context;
		this.items = items;
		this.selectedName = selectedName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused only when they are TextViews, and padding and size are reset on
		// every call anyway.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int p = UIUtils.dip2px(15);
		tv.setPadding(p, p, p, p);
		tv.setTextSize(16);
		String name = getItem(position).name;
		// Matching is by name, so a null name is never marked and every duplicate of the selected
		// name gets the check.
		boolean selected = name != null && name.equals(selectedName);
		tv.setText(selected ? name + "  ✓" : name);
		tv.setTextColor(selected ? Color.rgb(0x2b, 0xa2, 0x45) : Color.DKGRAY);
		return tv;
	}
}
