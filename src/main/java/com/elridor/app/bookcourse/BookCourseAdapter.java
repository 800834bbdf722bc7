/*
 * Binds a list of home-feed entries to two row layouts: dataType 0 is a banner card with an
 * optional close button, and dataType 1 is an item card with prices, a type icon and a favourite
 * toggle. getView picks the layout from each entry's dataType and reuses rows through a Cache
 * holder kept in the row's tag. Click targets carry either the entry or its position in their own
 * tag, so listeners read the data the row currently shows. Taps open JspWebViewActivity, switch a
 * tab of the parent MainTabActivity through goActivity, or fall back to UIUtils.goAnyActivity.
 * Close taps and finished favourite requests change the shared list in place and then refresh the
 * list.
 */
package com.elridor.app.bookcourse;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.beans.MainInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.TextViewUtils;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookCourseAdapter extends BaseAdapter {

	/**
	 * Held by reference, so removals from the close button and isFav changes from favourite
	 * requests also show up in the caller's list.
	 */
	private ArrayList<MainInfo.MainDetailInfo> _listMsg;
	private Context _context;
	private ImageLoader imageLoader;
	private TextViewUtils textViewUtils;
	private int dp10 = UIUtils.dip2px(10);

	DisplayImageOptions _options;

	public BookCourseAdapter(Context context, ArrayList<MainInfo.MainDetailInfo> _listMsg) {
		this._context = context;
		this._listMsg = _listMsg;
		this.imageLoader = ImageUtils.getImageLoader();
		this.textViewUtils = TextViewUtils.getInstance();
	}

	/**
	 * Replaces the backing list and redraws; the list must not be null, because getCount calls
	 * size() on it.
	 */
	public void setDate(ArrayList<MainInfo.MainDetailInfo> _listMsg) {
		this._listMsg = _listMsg;
		notifyDataSetChanged();
	}

	public int getCount() {
		return _listMsg.size();
	}

	public Object getItem(int position) {
		return _listMsg.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView recycles rows only between positions of the same type, so dataType must be 0 or 1
	 * to fit the two types declared below.
	 */
	public int getItemViewType(int position) {
		MainInfo.MainDetailInfo mainDetailInfo = _listMsg.get(position);
		return mainDetailInfo.dataType;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MainInfo.MainDetailInfo mainDetailInfo = _listMsg.get(position);
		// A new holder is built on each call, but it is kept only when a row is inflated; for a
		// recycled row it is replaced by the holder stored in the row's tag.
		Cache cache = new Cache();
		switch (mainDetailInfo.dataType) {
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(R.layout.item_home_layout1, null);
				cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				cache.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				cache.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
				cache.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				cache.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
				convertView.setTag(cache);
			} else {
				cache = (Cache) convertView.getTag();
			}
			textViewUtils.setBlod(cache.tv_name);
			cache.tv_name.setText(mainDetailInfo.mainTitle);
			cache.tv_detail.setText(mainDetailInfo.subTitle);
			// The last loaded URL is stored in the ImageView tag, so a recycled row that already
			// shows this picture skips reloading it; pic must not be null here.
			if (!mainDetailInfo.pic.equals(cache.iv_round.getTag())) {
				imageLoader.displayImage(mainDetailInfo.pic, cache.iv_round, ImageUtils.getSimpleOption());
				cache.iv_round.setTag(mainDetailInfo.pic);
			}

			// The entry goes into the view's tag so the shared listener reads the entry of
			// whichever position the row currently shows.
			cache.rl_bg.setTag(mainDetailInfo);
			cache.rl_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MainInfo.MainDetailInfo mainDetailInfo = (MainInfo.MainDetailInfo) view.getTag();
					// An entry that names JspWebViewActivity opens a web page, using dataAndroid
					// as the url and mainTitle as the title; any other entry goes through
					// goActivity.
					if (mainDetailInfo.packageAndroid.equals("com.elridor.app.JspWebViewActivity")) {
						Intent intent2 = new Intent(_context, JspWebViewActivity.class);
						intent2.putExtra("url", mainDetailInfo.dataAndroid);
						intent2.putExtra("title", mainDetailInfo.mainTitle);
						_context.startActivity(intent2);
					} else {
						goActivity(mainDetailInfo);
					}

				}
			});

			// The banner height follows screen width: on a screen 1080 px wide it becomes (int)
			// (1080 * 0.55) = 594 px.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cache.rl_bg.getLayoutParams();
			layoutParams.height = (int) (MyUtils.getScreenWidth() * 0.55);
			cache.rl_bg.setLayoutParams(layoutParams);

			// Only closable entries show the close button, and its tag holds the row position,
			// which the listener uses to find the entry.
			if (mainDetailInfo.isCanClose) {
				cache.iv_close.setVisibility(View.VISIBLE);
				cache.iv_close.setTag(position);
				cache.iv_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag();
						// The entry's amcId is recorded in Utils.CloseHomeAdList before the entry
						// is removed. Removal shifts later entries down by one, and
						// notifyDataSetChanged rebinds the rows so their position tags match
						// again.
						Utils.CloseHomeAdList.add(_listMsg.get(position).amcId);
						_listMsg.remove(position);
						notifyDataSetChanged();
					}
				});

			} else {
				cache.iv_close.setVisibility(View.GONE);
			}

			break;

		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(R.layout.item_home_layout2, null);
				cache.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				cache.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				cache.iv_circle = (CircleImageView) convertView.findViewById(R.id.iv_bookingType);
				cache.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
				cache.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
				cache.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
				cache.view_item = convertView.findViewById(R.id.view_item);
				cache.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
				cache.iv_collection=(ImageView) convertView.findViewById(R.id.iv_collection);
				convertView.setTag(cache);
			} else {
				cache = (Cache) convertView.getTag();
			}

			cache.tv_name.setText(mainDetailInfo.mainTitle);
			cache.tv_detail.setText(mainDetailInfo.subTitle);
			// The whole price block is hidden when the current price is empty or exactly "¥0".
			if (TextUtils.isEmpty(mainDetailInfo.currentPrice) || mainDetailInfo.currentPrice.equals("¥0")) {
				cache.ll_price.setVisibility(View.GONE);
			} else {
				cache.ll_price.setVisibility(View.VISIBLE);
				cache.tv_price1.setText(mainDetailInfo.currentPrice);
				cache.tv_price2.setText(mainDetailInfo.currentUnit);
				// The original price shows only when it is non-empty and not "¥0", and then it is
				// followed directly by its unit.
				if (TextUtils.isEmpty(mainDetailInfo.originalPrice) || mainDetailInfo.originalPrice.equals("¥0")) {
					cache.tv_price3.setVisibility(View.GONE);
				} else {
					cache.tv_price3.setVisibility(View.VISIBLE);
					cache.tv_price3.setText(mainDetailInfo.originalPrice + mainDetailInfo.originalUnit);
				}

			}
			// This is applied on each bind, whether or not the original price is visible.
			textViewUtils.setCenterLine(cache.tv_price3);

			textViewUtils.setBlod(cache.tv_name);
			if (!mainDetailInfo.pic.equals(cache.iv_bg.getTag())) {
				imageLoader.displayImage(mainDetailInfo.pic, cache.iv_bg, ImageUtils.getSimpleOption());
				cache.iv_bg.setTag(mainDetailInfo.pic);
			}
			cache.view_item.setTag(mainDetailInfo);

			cache.view_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MainInfo.MainDetailInfo mainDetailInfo = (MainInfo.MainDetailInfo) view.getTag();
					if (mainDetailInfo.packageAndroid.equals("com.elridor.app.JspWebViewActivity")) {
						Intent intent2 = new Intent(_context, JspWebViewActivity.class);
						intent2.putExtra("url", mainDetailInfo.dataAndroid);
						intent2.putExtra("title", mainDetailInfo.mainTitle);
						_context.startActivity(intent2);
					} else {
						goActivity(mainDetailInfo);
					}

				}
			});

			// Item cards are taller than banners: on a screen 1080 px wide the height is (int)
			// (1080 * 0.75) = 810 px.
			int height = (int) (MyUtils.getScreenWidth() * 0.75);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cache.view_item.getLayoutParams();
			layoutParams1.height = height;
			cache.view_item.setLayoutParams(layoutParams1);

			// bookType must not be null, because a switch on a null String throws. A value
			// matching none of the cases leaves the drawable the recycled row already showed.
			switch (mainDetailInfo.bookType) {
			case "BOOKING":
				cache.iv_circle.setImageDrawable(UIUtils.getDrawable(R.drawable.main_icon_booking));
				break;
			case "TOUR":
				cache.iv_circle.setImageDrawable(UIUtils.getDrawable(R.drawable.main_icon_travel));
				break;
			case "PRODUCT":
				cache.iv_circle.setImageDrawable(UIUtils.getDrawable(R.drawable.main_icon_product));
				break;
			case "SECKILL":
				cache.iv_circle.setImageDrawable(UIUtils.getDrawable(R.drawable.mian_icon_practice));
				break;
			case "EVENT":
				cache.iv_circle.setImageDrawable(UIUtils.getDrawable(R.drawable.main_icon_mach));
				break;
			}
			
			
			// The favourite icon is set as the background rather than the image, and isFav picks
			// the filled or empty version.
			cache.iv_collection.setVisibility(View.VISIBLE);
			if(mainDetailInfo.isFav){
				cache.iv_collection.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.ic_collection_yes));
			}else {
				cache.iv_collection.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.ic_collection_no));
			}
			// The position goes in the tag so the listener looks up the current entry from
			// _listMsg when it is tapped.
			cache.iv_collection.setTag(position);
			cache.iv_collection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					MainInfo.MainDetailInfo mainDetailInfo = _listMsg.get(position);
					collectFromNet(mainDetailInfo.itemId, mainDetailInfo.bookType, position);
				}
			});
			
			break;

		}

		return convertView;
	}

	private class Cache {
		private TextView tv_name, tv_detail, tv_price1, tv_price2, tv_price3;
		private ImageView iv_round, iv_bg, iv_close;
		public ImageView iv_collection;
		private RelativeLayout rl_bg;
		private CircleImageView iv_circle;
		private LinearLayout ll_price;
		private View view_item;

	}

	/**
	 * The tab branches cast _context to BookCourseActivity and its parent to MainTabActivity, so
	 * the adapter must be created with a BookCourseActivity that is hosted in that tab activity.
	 */
	private void goActivity(MainInfo.MainDetailInfo mainDetailInfo) {
		if (mainDetailInfo.packageAndroid.equals("com.elridor.app.travel.Travel_main_Activity")) {
			// Umeng analytics events are logged only for the travel, course and mall branches
			// here, and for the seckill check below.
			MobclickAgent.onEvent(_context, "tk5HomeTravel");
			((MainTabActivity) ((BookCourseActivity) _context).getParent()).setCurrentTab(3);
		} else if (mainDetailInfo.packageAndroid.equals("com.elridor.app.bookcourse.CourseListActivity")
				&& TextUtils.isEmpty(mainDetailInfo.dataAndroid)) {
			MobclickAgent.onEvent(_context, "tk5HomeCourse");
			((MainTabActivity) ((BookCourseActivity) _context).getParent()).setCurrentTab(2);
		} else if (mainDetailInfo.packageAndroid.equals("com.elridor.app.mall.MallActivity")) {
			MobclickAgent.onEvent(_context, "tk5HomeMall");
			((MainTabActivity) ((BookCourseActivity) _context).getParent()).setCurrentTab(4);
		} else if (mainDetailInfo.packageAndroid.equals("com.elridor.app.aboutmy.AboutMyActivity")) {
			((MainTabActivity) ((BookCourseActivity) _context).getParent()).setCurrentTab(5);
		} else {
			// Any other package is opened generically. This includes CourseListActivity when
			// dataAndroid is not empty, so a course entry that carries data opens the screen
			// instead of switching tabs.
			UIUtils.goAnyActivity(mainDetailInfo.dataAndroid, mainDetailInfo.packageAndroid);

		}
		// This check runs after the branch above has already navigated; a seckill entry reaches it
		// through the generic fallback.
		if (mainDetailInfo.packageAndroid.equals("com.elridor.app.mall.SeckillListActivity")) {
			MobclickAgent.onEvent(_context, "tk5HomeSeckill");
		}

	}
	
	

	/**
	 * Toggles the favourite state of one item on the server, and on success updates isFav in the
	 * list entry at the given position.
	 */
	private void collectFromNet(String itemId, String itemType, int position) {
		NetWork.NetWorkGolferFavourateTask task = new NetWork.NetWorkGolferFavourateTask();
		// Only result codes 1, 0 and -2 are handled; any other code shows nothing and leaves the
		// list unchanged.
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					// The position is read back from task.taskobject, not from the position
					// argument, before the entry is looked up.
					int postion = (Integer) task.taskobject;
					MainInfo.MainDetailInfo mainDetailInfo = _listMsg.get(postion);
					// The result is compared without regard to case. "add_ok" marks the entry as a
					// favourite and "del_ok" clears it; any other result leaves isFav as it was,
					// but the list is still refreshed.
					if ((task.taskResult).equalsIgnoreCase("add_ok")) {
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectSuccess));
						mainDetailInfo.isFav = true;
					} else if ((task.taskResult).equalsIgnoreCase("del_ok")) {
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectFailed));
						mainDetailInfo.isFav = false;
					}
					notifyDataSetChanged();
				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else if (task.mCode == -2) {
					CustomToast.showToast(_context.getResources().getString(R.string.failConetService));
				}
			}
		});
		// A request is sent only when a user is logged in; otherwise a dialog offers to log in and
		// no request is made.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		if (userInfo != null) {
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.apiKey = userInfo.apiKey;
			task.itemType = itemType;
			task.itemId = itemId;
			// The row position travels with the task so the finished callback can find the entry
			// to update.
			task.selectPostion = position;
			task.execute();
		} else {
			DialogUtils.showHintDialogTwo(_context, UIUtils.getString(R.string.dialog_login),
					UIUtils.getString(R.string.dialog_cancle), "", UIUtils.getString(R.string.dialog_noLogin), true,
					new DialogUtils.OnDialogListener() {
						@Override
						public void onOk(View v) {
							// Login is started for a result with request code 89, which again
							// needs _context to be a BookCourseActivity.
							Intent intent = new Intent(_context, LogingActivity.class);
							((BookCourseActivity) _context).startActivityForResult(intent, 89);
						}

						@Override
						public void onCancel(View v) {
						}
					});
		}
	}

}
