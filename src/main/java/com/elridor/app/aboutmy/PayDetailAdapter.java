/*
 * Binds each PayDetailInfo.CostMsg to one item_paydetail row, showing its comment, creation date
 * and signed amount. It keeps the caller's list reference rather than a copy, so records appended
 * by the activity appear after notifyDataSetChanged. Rows are reused through a ViewHolder stored
 * in the view tag.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.PayDetailInfo;
import com.elridor.util.UIUtils;

import java.util.List;

public class PayDetailAdapter extends BaseAdapter {

	private List<PayDetailInfo.CostMsg> _costList;
	private Context _context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PayDetailAdapter(Context context,List<PayDetailInfo.CostMsg> costList) {
		_costList = costList;
		_context = context;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setData(List<PayDetailInfo.CostMsg> costList) {
		_costList = costList;
	}

	@Override
	public int getCount() {
		// The row count is simply the list size; an empty list gives 0 rows.
		return _costList.size() > 0 ? _costList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return _costList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to reuse; a reused row gets its holder
		// back from the tag.
		ViewHolder cache;
		if (convertView == null) {
			cache = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_paydetail, null);
			cache.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
			cache.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			cache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			
			convertView.setTag(cache);
		} else {
			cache = (ViewHolder) convertView.getTag();
		}
		
		PayDetailInfo.CostMsg costMsg = _costList.get(position);
		
		cache.tv_use.setText(costMsg.comment);
		cache.tv_time.setText(costMsg.createDate);
		// "+" entries are shown in orange and "-" entries in textcolor_hei2. Any other costType
		// leaves whatever amount text and color the reused row already had.
		if(costMsg.costType.equals("+")){
			cache.tv_money.setText("+"+costMsg.cost);
			cache.tv_money.setTextColor(UIUtils.getResources().getColor(R.color.orange));
			
		}else if(costMsg.costType.equals("-")){
			cache.tv_money.setText("-"+costMsg.cost);
			cache.tv_money.setTextColor(UIUtils.getResources().getColor(R.color.textcolor_hei2));
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_use;
		private TextView tv_time;
		private TextView tv_money;
	}

}
