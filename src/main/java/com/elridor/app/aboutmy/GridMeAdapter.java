/*
 * Backs a grid of shortcut cells. The constructor builds a fixed list of twelve entries once, and
 * getView binds each entry to a freshly inflated cell whose click opens the entry's target. Names,
 * target class names and icons come from three parallel lists matched by index, with the last
 * three entries left blank as padding. setbenifitsCode stores a flag and refreshes the grid, and
 * getView reads that flag to show a badge on one cell.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.view.popupwindow.PopupAd;

import java.util.ArrayList;

public class GridMeAdapter extends BaseAdapter {
	private ArrayList<GredMeInfo> mList;
	private Context context;

	public GridMeAdapter(Context context) {
		this.context = context;
		mList = getDate();
	}

	// 返回图片地址和对应的标题
	private ArrayList<GredMeInfo> getDate() {
		ArrayList<String> list_name = new ArrayList<String>();
		String[] aboutmy_items = UIUtils.getStringArray(R.array.aboutmy_items);
		list_name.add(aboutmy_items[0]);
		list_name.add(aboutmy_items[1]);
		list_name.add(aboutmy_items[2]);
		list_name.add(aboutmy_items[3]);
		list_name.add(aboutmy_items[4]);
		list_name.add(aboutmy_items[5]);
		list_name.add(aboutmy_items[6]);
		list_name.add(aboutmy_items[7]);
		list_name.add(aboutmy_items[8]);
		list_name.add("");
		list_name.add("");
		list_name.add("");

		ArrayList<String> list_classname = new ArrayList<String>();
		list_classname.add("com.elridor.app.aboutmy.MessageCenterActivity");// 消息中心
		list_classname.add("com.elridor.app.aboutmy.HuiyanCenter");
		list_classname.add("com.elridor.app.aboutmy.MyScoreActivity");// 我的成绩
		list_classname.add("com.elridor.app.aboutmy.ColeteCourseActivity");
		list_classname.add("com.elridor.app.myWindow1");
		list_classname.add("com.elridor.app.aboutmy.MyPaymentActivity");// 支付记录
		list_classname.add("com.elridor.app.aboutmy.MyLeDouActivity");// 乐豆
		list_classname.add("com.elridor.app.aboutmy.MyLeTicketActivity");// 乐券
		list_classname.add("com.elridor.app.more.MoreActivity");
		list_classname.add("");
		list_classname.add("");
		list_classname.add("");
		ArrayList<Integer> list_icon = new ArrayList<Integer>();
		list_icon.add(R.drawable.icon_message);// 消息中心
		list_icon.add(R.drawable.icon_huiyuan);
		list_icon.add(R.drawable.icon_chadian);// 我的成绩
		list_icon.add(R.drawable.icon_select);
		list_icon.add(R.drawable.myevent);
		list_icon.add(R.drawable.icon_chongzhi);// 支付记录
		list_icon.add(R.drawable.icon_ledou);// 乐豆
		list_icon.add(R.drawable.icon_lequan);// 乐券
		list_icon.add(R.drawable.icon_setting);// 设置
		list_icon.add(0);
		list_icon.add(0);
		list_icon.add(0);
		
		// The loop reads index i from each of the three lists, so they must keep the same length
		// and order; adding a cell means adding to all three and raising the bound of 12.
		ArrayList<GredMeInfo> list = new ArrayList<GredMeInfo>();
		for (int i = 0; i < 12; i++) {
			GredMeInfo gredMeInfo = new GredMeInfo();
			gredMeInfo.name = list_name.get(i);
			gredMeInfo.imageUri = list_icon.get(i);
			gredMeInfo.detail = "";
			gredMeInfo.data = "";
			gredMeInfo.className = list_classname.get(i);
			list.add(i, gredMeInfo);
		}

		return list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int benifitsCode = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so every cell gets
		// its own listener and tag.
		View view = View.inflate(context, R.layout.item_about_me, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		View ll_item = view.findViewById(R.id.ll_item);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		TextView tv_fuli = (TextView) view.findViewById(R.id.tv_fuli);
		tv_fuli.setVisibility(View.GONE);

		GredMeInfo gredMeInfo = mList.get(position);
		// The position tag lets the click handler look the entry up again from mList.
		ll_item.setTag(position);
		ll_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				int position = (Integer) view.getTag();
				GredMeInfo gredMeInfo = mList.get(position);
				// Padding cells have an empty class name, so tapping them does nothing. The
				// myWindow1 name is matched here and opens PopupAd directly; every other name goes
				// through UIUtils.goAnyActivity with the entry's data.
				if (!TextUtils.isEmpty(gredMeInfo.className)) {

					if (gredMeInfo.className.equals("com.elridor.app.myWindow1")) {
						context.startActivity(new Intent(context, PopupAd.class));
					} else {
						UIUtils.goAnyActivity(gredMeInfo.data, gredMeInfo.className);
					}
				}
			}
		});
		// Icon 0 marks a padding entry, so the image view keeps whatever the layout inflated.
		if (gredMeInfo.imageUri != 0) {
			iv_icon.setImageResource(gredMeInfo.imageUri);
		}
		tv_detail.setText(gredMeInfo.detail);
		tv_title.setText(gredMeInfo.name);

		// benifitsCode starts at -1, so the badge stays hidden; after setbenifitsCode(0) the grid
		// refreshes and only the HuiyanCenter cell shows "福利".
		if (gredMeInfo.className.equals("com.elridor.app.aboutmy.HuiyanCenter") && benifitsCode == 0) {

			tv_fuli.setVisibility(View.VISIBLE);
			tv_fuli.setText("福利");

		}

		return view;
	}

	public void setbenifitsCode(int benifitsCode) {
		this.benifitsCode = benifitsCode;
		notifyDataSetChanged();
	}

	/**
	 * Holder for one cell. imageUri holds a drawable resource id, and data is passed to
	 * goAnyActivity together with className.
	 */
	class GredMeInfo {
		private int imageUri;
		private String data;
		private String name;
		private String detail;
		private String className;
	}

}
