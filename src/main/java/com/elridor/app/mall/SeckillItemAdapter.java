/*
 * Shows a list of flash-sale products with price, sold percentage, a status button and a live
 * hh:mm:ss countdown. A java.util.Timer started by the constructor fires once per second,
 * subtracts 1000 ms from each item's useTime on the main thread and calls notifyDataSetChanged, so
 * getView runs again for visible rows and setTime turns useTime into text. setTime also seeds
 * useTime from the item's start, end and now times whenever it is not positive, and rewrites
 * btStatus when a second or less is left, so the items are changed in place in the list the caller
 * passed in. stopSeckill must be called to end the timer.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elridor.app.R;
import com.elridor.app.beans.SeckillInfo;
import com.elridor.util.UIUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeckillItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object the caller keeps; its items are changed by the countdown and by
	 * setTime, and getCount reads its current size.
	 */
	private List<SeckillInfo> retList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions oPtions;
	/**
	 * Created once, in the constructor; a cancelled Timer cannot be scheduled again, so after
	 * stopSeckill this adapter no longer counts down.
	 */
	private Timer tStart;

	public SeckillItemAdapter(Context context, List<SeckillInfo> retList) {
		super();
		this.context = context;
		this.retList = retList;
		oPtions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.list_placeholder)
				.showImageOnFail(R.drawable.list_placeholder).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

		// The timer starts as soon as the adapter exists and ticks until stopSeckill cancels it.
		startSeckill();


	}

	// Counts down every item's remaining time once per second and redraws the list
	private void startSeckill() {
		tStart = new Timer();
		TimerTask startTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The countdown and the redraw run on the UI thread, where the list is refilled and
				// getView reads useTime; the list passed to setData is the one iterated from then on.
				UIUtils.runInMainThread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < retList.size(); i++) {
							// Only positive values are decremented: an item at 500 ms goes to -500
							// on the next tick and then stays there.
							if (retList.get(i).useTime > 0) {
								(retList.get(i).useTime) -= 1000l;
							}

						}
						// The redraw re-enters setTime, which turns the decremented useTime into
						// the displayed countdown.
						notifyDataSetChanged();
					}
				});

			}
		};
		// No initial delay, then one tick every 1000 ms on the timer's own background thread,
		// which is why the work is posted to the main thread.
		tStart.schedule(startTimerTask, 0, 1000);
	}

	/** Cancels the countdown timer; the screen calls it when it is destroyed. */
	public void stopSeckill() {
		tStart.cancel();
	}

	/**
	 * Only swaps the reference; the caller still has to call notifyDataSetChanged to redraw, as
	 * SeckillListActivity does.
	 */
	public void setData(List<SeckillInfo> retList) {
		this.retList = retList;
	}

	@Override
	public int getCount() {
		return retList.size();
	}

	@Override
	public Object getItem(int position) {
		return retList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		// Rows are recycled: a new row is inflated and its child views looked up once, then kept
		// in a Cache tag so later calls skip findViewById.
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_seckill, null);

			cache.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			cache.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			cache.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			cache.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			cache.tv_seckill_progress = (TextView) convertView.findViewById(R.id.tv_seckill_progress);
			cache.iv_progress = (ImageView) convertView.findViewById(R.id.iv_progress);
			cache.tv_go_seckill = (TextView) convertView.findViewById(R.id.tv_go_seckill);

			cache.tv_seckill_hour = (TextView) convertView.findViewById(R.id.tv_seckill_hour);
			cache.tv_seckill_second = (TextView) convertView.findViewById(R.id.tv_seckill_second);
			cache.tv_seckill_minute = (TextView) convertView.findViewById(R.id.tv_seckill_minute);

			cache.ll_seckill_time = (LinearLayout) convertView.findViewById(R.id.ll_seckill_time);

			cache.custom_ttv = (TextView) convertView.findViewById(R.id.custom_ttv);
			cache.tv_seckill_state = (TextView) convertView.findViewById(R.id.tv_seckill_state);
			cache.rl_seckill_state = (RelativeLayout) convertView.findViewById(R.id.rl_seckill_state);

			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		final SeckillInfo bookShop = retList.get(position);

		cache.tv_course_name.setText(bookShop.name);
		cache.tv_money.setText("￥" + bookShop.price);

		// Pipe-separated tags are shown space-separated, so "new|hot" becomes "new hot".
		String tags = bookShop.tags.replaceAll("\\|", " ");
		cache.tv_detail.setText(tags);
		cache.tv_old_price.setText("￥" + bookShop.oldPrice);
		cache.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (!TextUtils.isEmpty(bookShop.url)) {
			// The URL tag marks which item the recycled ImageView currently belongs to; a download
			// that finishes after the row was reused for another URL fails the equals check in the
			// callback and is dropped.
			cache.iv_pic.setTag(bookShop.url);
			final Cache cacheHolder = cache;
			imageLoader.loadImage(bookShop.url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (imageUri.equals(cacheHolder.iv_pic.getTag())) {
						cacheHolder.iv_pic.setImageBitmap(loadedImage);
					}
				}
			});

		} else {
			// Without a URL the placeholder replaces whatever image the recycled row showed
			// before.
			cache.iv_pic.setImageDrawable(UIUtils.getDrawable(R.drawable.list_placeholder));
		}

		if (position % 2 == 0) {
			cache.rl_item.setBackgroundColor(UIUtils.getColor(R.color.white));
		} else {
			cache.rl_item.setBackgroundColor(UIUtils.getColor(R.color.white));
		}
		try {
			// Sold share of total stock: numUsed 30 and qty 70 give 30 / 100.0 * 100 = 30. If both
			// are zero the division gives NaN and the int cast gives 0; a negative result is
			// clamped to 0 below.
			int pressPercent = (int) (bookShop.numUsed / ((double) bookShop.qty + bookShop.numUsed) * 100);
			if (pressPercent < 0) {
				pressPercent = 0;
			}
			cache.tv_seckill_progress.setText("已售" + pressPercent + "%");

			ViewGroup.LayoutParams layoutParams = cache.iv_progress.getLayoutParams();
			// The bar width in dp equals the percentage, so a fully sold item draws a 100 dp bar.
			layoutParams.width = UIUtils.dip2px(pressPercent * 100 / 100);
			cache.iv_progress.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}



		// Each recognised status sets the button, the countdown line and both state views, because
		// a recycled row may still carry another status's settings.
		if (bookShop.btStatus.equals("READY")) {
			cache.tv_go_seckill.setText("即将开始");
			cache.custom_ttv.setVisibility(View.VISIBLE);
			cache.tv_go_seckill.setTextColor(UIUtils.getColor(R.color.white));
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.orange_dan));
			cache.rl_seckill_state.setVisibility(View.INVISIBLE);
			cache.tv_seckill_state.setVisibility(View.INVISIBLE);
		}
		else if (bookShop.btStatus.equals("GO")) {
			cache.tv_go_seckill.setText("去抢购");
			cache.custom_ttv.setVisibility(View.VISIBLE);
			cache.tv_go_seckill.setTextColor(UIUtils.getColor(R.color.white));
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.orange));
			cache.rl_seckill_state.setVisibility(View.VISIBLE);
			cache.tv_seckill_state.setVisibility(View.INVISIBLE);
		}
		else if (bookShop.btStatus.equals("MYGO")) {
			cache.tv_go_seckill.setText("去抢购");
			cache.custom_ttv.setVisibility(View.VISIBLE);
			cache.custom_ttv.setText("活动已开始,快去抢购吧");
			cache.tv_go_seckill.setTextColor(UIUtils.getColor(R.color.white));
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.orange));
			cache.rl_seckill_state.setVisibility(View.VISIBLE);
			cache.tv_seckill_state.setVisibility(View.INVISIBLE);
		}
		else if (bookShop.btStatus.equals("OUT")) {
			cache.tv_go_seckill.setText("已抢光");
			cache.custom_ttv.setVisibility(View.INVISIBLE);
			cache.tv_go_seckill.setTextColor(UIUtils.getColor(R.color.gray_shen));
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.gray));
			cache.rl_seckill_state.setVisibility(View.INVISIBLE);
			cache.tv_seckill_state.setVisibility(View.VISIBLE);
			cache.tv_seckill_state.setText("对不起来晚了,商品已抢光");
		}
		else if (bookShop.btStatus.equals("FINISH")) {
			cache.tv_go_seckill.setText("已结束");
			cache.custom_ttv.setVisibility(View.INVISIBLE);
			cache.tv_go_seckill.setTextColor(UIUtils.getColor(R.color.white));
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.gray_shen));
			cache.rl_seckill_state.setVisibility(View.INVISIBLE);
			cache.tv_seckill_state.setVisibility(View.VISIBLE);
			cache.tv_seckill_state.setText("对不起来晚了,活动已结束");
		}
		else {
			cache.custom_ttv.setVisibility(View.INVISIBLE);
			cache.tv_go_seckill.setText("???");
			cache.tv_go_seckill.setBackgroundColor(UIUtils.getColor(R.color.gray_shen));
		}

		// Runs after the status branches, so when setTime switches an item to MYGO or FINISH, that
		// look is drawn on the next tick, one second later.
		setTime(cache, position);




		return convertView;
	}

	/**
	 * Formats hour, minute and second as two-digit text after mSeckillText, which setTime must
	 * assign first. One second is taken off, borrowing from minutes and hours: 1 h 0 min 0 s shows
	 * 00:59:59, and 0 h 5 min 30 s shows 00:05:29.
	 */
	public void setTimeShow(long[] times, Cache cache) {
		long l = times[0];
		long mhour = times[1];
		long mmin = times[2];
		long msecond = times[3] - 1;

		if (msecond < 0) {
			mmin -= 1;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour -= 1;
			}
		}

		String mhourtext = "";
		String mmintext = "";
		String msecondtext = "";
		if (mhour < 10) {
			mhourtext = "0" + mhour;
		} else {
			mhourtext = mhour + "";
		}
		if (mmin < 10) {
			mmintext = "0" + mmin;
		} else {
			mmintext = mmin + "";
		}

		if (msecond < 10) {
			msecondtext = "0" + msecond;
		} else {
			msecondtext = msecond + "";
		}


		String strTime = mSeckillText + mhourtext + ":" + mmintext + ":" + msecondtext;
		cache.custom_ttv.setText(strTime);
	}

	/**
	 * Prefix for the countdown text, held in one field shared by all rows; it is only meaningful
	 * between the assignment in setTime and the setTimeShow call that follows.
	 */
	private String mSeckillText;

	/**
	 * Only READY and GO items count down; their useTime is seeded from startTime or endTime minus
	 * nowTime, all treated as milliseconds since each tick subtracts 1000. Other statuses return
	 * without touching the countdown text.
	 */
	private void setTime(final Cache cache, final int position) {

		SeckillInfo bookShop = retList.get(position);

		// Without both times the countdown line is hidden.
		if (!TextUtils.isEmpty(bookShop.startTime) && !TextUtils.isEmpty(bookShop.endTime)) {

			long startTime = Long.parseLong(bookShop.startTime);
			long endTime = Long.parseLong(bookShop.endTime);

			long nowTime = Long.parseLong(bookShop.nowTime);

			if (bookShop.btStatus.equals("READY")) {
				mSeckillText = "距开始 ";
				// Seeding happens only when useTime is zero or below, so later redraws keep the
				// decremented value instead of recomputing from the fixed nowTime.
				if (bookShop.useTime <= 0) {
					bookShop.useTime = startTime - nowTime;
				}
			}
			else if (bookShop.btStatus.equals("GO")) {
				mSeckillText = "距结束 ";
				if (bookShop.useTime <= 0) {
					bookShop.useTime = endTime - nowTime;
				}
			} else {
				return;
			}
			// Above one second the remaining time is split: 3,725,000 ms is 3725 s, which is 1 h,
			// 2 min, 5 s, shown as 01:02:04 after setTimeShow's one-second offset.
			if (bookShop.useTime > 1000) {
				long useTimeSecond = bookShop.useTime / 1000;
				int hour = (int) (useTimeSecond / (60 * 60));
				int min = (int) (useTimeSecond / 60 % 60);
				int second = (int) (useTimeSecond % 60);
				long[] times = new long[] { 0, hour, min, second };
				setTimeShow(times, cache);
			}
			else {
				// At one second or less the item moves on: READY becomes MYGO and GO becomes
				// FINISH, with the row's text left as drawn until the next redraw.
				if (bookShop.btStatus.equals("READY")) {
					bookShop.btStatus = "MYGO";
				} else if (bookShop.btStatus.equals("GO")) {
					bookShop.btStatus = "FINISH";
				}
			}
		} else {
			cache.custom_ttv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * View holder stored in each row's tag and filled in getView when the row is inflated.
	 */
	private class Cache {
		public LinearLayout ll_seckill_time;
		public TextView tv_seckill_hour, tv_seckill_second, tv_seckill_minute;
		public TextView custom_ttv;
		public TextView tv_go_seckill;
		private TextView tv_course_name, tv_money, tv_old_price, tv_detail;
		public TextView tv_seckill_progress;
		public RelativeLayout rl_item, rl_seckill_state;
		private ImageView iv_pic;
		public ImageView iv_progress;
		public TextView tv_seckill_state;
	}
}
