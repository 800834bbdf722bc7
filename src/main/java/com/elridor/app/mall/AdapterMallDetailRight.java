package com.elridor.app.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.MallShopContentInfo;
import com.elridor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 店铺详情右侧的商品列表，点击条目进入商品详情。
 */
public class AdapterMallDetailRight extends BaseAdapter {

	private Context context;
	private ArrayList<MallShopContentInfo> mList;

	public AdapterMallDetailRight(Context context, ArrayList<MallShopContentInfo> list) {
		this.context = context;
		this.mList = list;
	}

	/**
	 * 更新数据并刷新列表
	 */
	public void setData(ArrayList<MallShopContentInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_home, null);
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			cache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			cache.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			cache.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		final MallShopContentInfo info = mList.get(position);
		cache.tv_course_name.setText(info.name);
		// 最低价与最高价不同时显示价格区间
		String price = "￥" + info.lowPrice;
		if (!TextUtils.isEmpty(info.highPrice) && !info.highPrice.equals(info.lowPrice)) {
			price += "-" + info.highPrice;
		}
		cache.tv_money.setText(price);
		// Tags are '|'-separated and shown with spaces. replaceAll takes a regex, so the pipe is
		// escaped.
		cache.tv_detail.setText(info.tags == null ? "" : info.tags.replaceAll("\\|", " "));
		// The old price is always hidden in this list.
		cache.tv_old_price.setVisibility(View.GONE);
		// The view's tag holds the URL last requested, so a recycled row showing the same URL is
		// not reloaded.
		if (info.url != null && !info.url.equals(cache.iv_pic.getTag())) {
			ImageUtils.getImageLoader().displayImage(info.url, cache.iv_pic, ImageUtils.getSimpleOption());
			cache.iv_pic.setTag(info.url);
		}
		// The listener is set again on every call, so a recycled row opens the product it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mall_product_detail_Activity.actionStart(context, info.productId, "false");
			}
		});
		return convertView;
	}

	private static class Cache {
		ImageView iv_pic;
		TextView tv_course_name;
		TextView tv_money;
		TextView tv_detail;
		TextView tv_old_price;
	}
}
