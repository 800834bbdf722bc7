/*
 * Binds saved items to list rows and handles the two taps a row offers. Each row shows the name, a
 * background image three quarters of the screen width high, a price block and an icon chosen by
 * item type. Tapping the row opens a detail screen picked by the item type. Tapping the heart
 * opens a confirm dialog, then asks the server to drop the item, and removes the row on a "del_ok"
 * reply. The list given to the constructor or setData is held by reference, so changes here and in
 * the activity affect the same rows.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.CollectionInfo;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.mall.Mall_product_detail_Activity;
import com.elridor.app.match.Match_detail_Activity;
import com.elridor.app.travel.Travel_detail_Activity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.TextViewUtils;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.CircleImageView;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {

	private Context _context;
	private ImageLoader imageLoader;
	private TextViewUtils textViewUtils;
	/**
	 * Plain reference to the caller's list. Removing an item here also removes it from the
	 * activity's courseList.
	 */
	private ArrayList<CollectionInfo> mList;

	public CollectAdapter(Context context, ArrayList<CollectionInfo> list) {
		_context = context;
		imageLoader = ImageUtils.getImageLoader();
		textViewUtils = TextViewUtils.getInstance();
		mList = list;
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
		// The row position doubles as the id, so ids shift after a removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionInfo info = mList.get(position);
		// A fresh holder is created on every call. When a recycled view is reused, it is replaced
		// by the holder stored in the view's tag.
		Cache cache = new Cache();
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_home_layout2, null);
			cache.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			cache.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
			cache.iv_collection=(ImageView) convertView.findViewById(R.id.iv_collection);
			cache.iv_circle = (CircleImageView) convertView.findViewById(R.id.iv_bookingType);
			cache.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			cache.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			cache.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
			cache.view_item = convertView.findViewById(R.id.view_item);
			cache.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		cache.tv_name.setText(info.itemName);
		cache.tv_detail.setVisibility(View.GONE);

		// 现价
		if (!TextUtils.isEmpty(info.currentPrice) && !info.currentPrice.equals("¥0")) {
			cache.ll_price.setVisibility(View.VISIBLE);
			cache.tv_price1.setText(info.currentPrice);
			// 当前单位
			cache.tv_price2.setText(info.currentUnit);
			if (!TextUtils.isEmpty(info.originalPrice) && !info.originalPrice.equals("¥0")
				&& !info.currentPrice.equals(info.originalPrice)) {

				cache.tv_price3.setVisibility(View.VISIBLE);
				cache.tv_price3.setText(info.originalPrice + info.originalUnit);
			} else {
				cache.tv_price3.setVisibility(View.GONE);
			}
			if (info.currentPrice.startsWith("¥")) {
				cache.tv_price1.setTextSize(17);
			} else {
				cache.tv_price1.setTextSize(17);
			}
		} else {
			cache.ll_price.setVisibility(View.GONE);
		}

		// The strike-through and bold styles are applied on every bind, recycled or not.
		textViewUtils.setCenterLine(cache.tv_price3);
		textViewUtils.setBlod(cache.tv_name);

		// 图片
		if (!info.pic.equals(cache.iv_bg.getTag())) {
			imageLoader.displayImage(info.pic, cache.iv_bg,
				ImageUtils.getSimpleOption());
			cache.iv_bg.setTag(info.pic);
		}
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cache.view_item
			.getLayoutParams();
		// The row height follows the screen width. For example, a width of 1080 gives 810.
		layoutParams1.height = (int) (MyUtils.getScreenWidth() * 0.75);
		cache.view_item.setLayoutParams(layoutParams1);
		// 圆圈
		switch (info.itemType) {
		case "BOOKING":
			cache.iv_circle.setImageDrawable(UIUtils
				.getDrawable(R.drawable.main_icon_booking));
			break;
		case "TOUR":
			cache.iv_circle.setImageDrawable(UIUtils
				.getDrawable(R.drawable.main_icon_travel));
			break;

		case "PRODUCT":
			cache.iv_circle.setImageDrawable(UIUtils
				.getDrawable(R.drawable.main_icon_product));
			break;

		case "SECKILL":
			cache.iv_circle.setBackgroundDrawable(UIUtils
				.getDrawable(R.drawable.mian_icon_practice));
			break;
		case "EVENT":
			cache.iv_circle.setBackgroundDrawable(UIUtils
				.getDrawable(R.drawable.main_icon_mach));

			break;

		default:
			break;
		}
		// The click reads the item from the tag at tap time, so a recycled view always opens the
		// item it currently shows.
		cache.view_item.setTag(info);
		cache.view_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionInfo info = (CollectionInfo) v.getTag();
				goDetailActivity(info.itemId, info.itemType);
			}
		});
		cache.iv_collection.setVisibility(View.VISIBLE);
		// The position is kept in the tag and read back at tap time. The dialog's onOk then reads
		// a position from the tag of the view it receives.
		cache.iv_collection.setTag(position);
		cache.iv_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Unboxes the Integer stored in the tag.
				final int position=(int) v.getTag();
				DialogUtils.setTag(position);
				DialogUtils.showHintDialogTwo(_context, UIUtils.getString(R.string.cancel_Conllection), new DialogUtils.OnDialogListener() {
					
					@Override
					public void onOk(View view) {
						Integer position = (Integer) view.getTag();
						collectFromNet(position);
					}
					
					@Override
					public void onCancel(View v) {
					}
				});
				
			}
		});
		return convertView;
	}
	/**
	 * 取消收藏
	 * @param position
	 */
	private void collectFromNet(final int position) {
		// The id, type and item are captured before the request. The captured item is removed on
		// success, so other removals in flight do not shift which row goes.
		final	CollectionInfo collectionInfo = mList.get(position);
		final String itemId = collectionInfo.itemId;
		final String itemType = collectionInfo.itemType;
		NetWork.NetWorkGolferFavourateTask task = new NetWork.NetWorkGolferFavourateTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					// On success, "add_ok" only shows a toast. "del_ok" also removes the captured
					// item and redraws the list.
					if (task.taskResult.equalsIgnoreCase("add_ok")) {
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectSuccess));
					} else if (task.taskResult.equalsIgnoreCase("del_ok")) {
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectFailed));
						mList.remove(collectionInfo);
						setData(mList);
					}

				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else if (task.mCode == -2) {
					CustomToast.showToast(_context.getResources().getString(
						R.string.failConetService));
				}
			}
		});
		// With no user info, no request is sent and nothing is shown.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		if (userInfo != null) {
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.apiKey = userInfo.apiKey;
			task.itemType = itemType;
			task.itemId = itemId;
			task.execute();
		}
		
	}

	/**
	 * Returns without action when the id or type is empty. SECKILL opens the product screen with
	 * isSeckill set to true. Unknown types do nothing.
	 */
	private void goDetailActivity(String encryptedId, String bookTypeStr) {
		if (TextUtils.isEmpty(bookTypeStr) || TextUtils.isEmpty(encryptedId)) {
			return;
		}
		switch (bookTypeStr) {
		case "PRODUCT":
			_context.startActivity(new Intent(_context,
				Mall_product_detail_Activity.class).putExtra("productId",
				encryptedId));
			break;
		case "BOOKING":
			_context.startActivity(new Intent(_context,
				TeeTimeListActivityNew.class).putExtra("cid",
				encryptedId));
			break;
		case "EVENT":
			_context.startActivity(new Intent(_context, Match_detail_Activity.class).putExtra("matchid",
				encryptedId));
			break;
		case "TOUR":
			_context.startActivity(new Intent(_context, Travel_detail_Activity.class).putExtra("travelid",
				encryptedId));
			break;
		case "SECKILL":
			_context.startActivity(new Intent(_context,
				Mall_product_detail_Activity.class).putExtra("productId",
				encryptedId).putExtra("isSeckill", true));
			break;
		default:
			break;
		}

	}

	private class Cache {
		private ImageView iv_bg;
		private TextView tv_detail;
		private TextView tv_name;
		private TextView tv_price1;
		private TextView tv_price2;
		private TextView tv_price3;
		private View view_item;
		private LinearLayout ll_price;
		private CircleImageView iv_circle;
		public ImageView iv_collection;
	}
	/**
	 * Replaces the held reference and redraws. When collectFromNet passes mList itself, this only
	 * redraws.
	 */
	public void setData(ArrayList<CollectionInfo> data) {
		mList=data;
		notifyDataSetChanged();
	}
}
