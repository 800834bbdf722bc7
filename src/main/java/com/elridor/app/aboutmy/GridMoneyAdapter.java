/*
 * Supplies a grid with one cell per credit rule, binding each rule's cost, real cost and hot flag
 * into the item_money layout. The list passed in is read on every call, so its size and order
 * decide what is shown.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.Beans;
import com.elridor.util.UIUtils;

import java.util.ArrayList;

public class GridMoneyAdapter extends BaseAdapter {

	private ArrayList<Beans.CreditsRules> creditList;
	private Context context;

	public GridMoneyAdapter(Context context, ArrayList<Beans.CreditsRules> creditList) {
		this.creditList = creditList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return creditList.size();
	}

	@Override
	public Object getItem(int position) {
		return creditList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call, so the position-0 styling below never carries
		// over into other cells.
		View view = View.inflate(context, R.layout.item_money, null);
		ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
		TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
		TextView tv_real_cost = (TextView) view.findViewById(R.id.tv_real_cost);
		LinearLayout ll_money = (LinearLayout) view
				.findViewById(R.id.ll_money);
		View iv_select_money = view
				.findViewById(R.id.iv_select_money);

		// The cost line is the seal string, a yuan sign and the number; the real cost gets only
		// the yuan sign, e.g. realCost 90 shows as ￥90.
		tv_cost.setText(UIUtils.getString(R.string.seal) + "￥"
				+ creditList.get(position).cost);
		tv_real_cost.setText("￥" + creditList.get(position).realCost);

		// A true type shows the hot badge; false hides it without keeping its space.
		if (creditList.get(position).type) {
			iv_hot.setVisibility(View.VISIBLE);
		} else {
			iv_hot.setVisibility(View.GONE);
		}

		// Only the first cell is drawn as selected, with a green background, white prices and the
		// selection mark.
		if (position == 0) {
			ll_money.setBackgroundColor(UIUtils.getContext()
					.getResources().getColor(R.color.green));
			tv_cost.setTextColor(UIUtils.getContext().getResources()
					.getColor(R.color.white));
			tv_real_cost.setTextColor(UIUtils.getContext().getResources()
					.getColor(R.color.white));
			iv_select_money.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
