/*
 * Adapter behind the gift list. Each row shows the gift's name, image and bean price, plus one of
 * three states. If the user's grade is below the gift's grade, the row shows the required grade
 * and a tap gives a toast. If the gift costs no more than Utils.point, an exchange button opens
 * DuiHuanLiwuActivity. Otherwise the row shows the how-to-get label, which opens a web page, and a
 * tap on the row gives a toast. The state is read from Utils each time a row binds, so the owner
 * calls notifyDataSetChanged after the balance changes. Rows are recycled through a Cache holder
 * kept in the view tag.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//乐豆的适配器
public class MyLeDouAdapter extends BaseAdapter {

	private Context context;
	private List<Utils.QueryPointGiftMsg> queryPointGiftMsgList;
	private BitmapUtils bitmapUtils;
	/**
	 * Options for placeholder on empty or failed URIs, RGB_565 bitmaps, EXIF handling and a 300 ms
	 * fade-in.
	 */
	private DisplayImageOptions oPtions;

	public MyLeDouAdapter(Context context,
			List<Utils.QueryPointGiftMsg> queryPointGiftMsgList) {
		this.context = context;
		this.queryPointGiftMsgList = queryPointGiftMsgList;
		
		oPtions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.list_placeholder)
		.showImageOnFail(R.drawable.list_placeholder)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
 

	}

	/**
	 * Replaces only the reference; the caller must call notifyDataSetChanged afterwards for the
	 * list to redraw.
	 */
	public void setQueryPointGiftMsgList(List<Utils.QueryPointGiftMsg> queryPointGiftMsgList) {
		this.queryPointGiftMsgList = queryPointGiftMsgList;
	}

	@Override
	public int getCount() {

		// The list must not be null; a null one passed in would throw here.
		return queryPointGiftMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return queryPointGiftMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache = null;
		// On first inflation, the child views are looked up once and kept in the tag for recycled
		// rows.
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myledou, null);

			cache.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);

			// 礼物图片
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

			// 乐豆和钱
			cache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			// 无级别不能兑换
			cache.tv_ledou_get = (TextView) convertView
					.findViewById(R.id.tv_ledou_get);
			// Captures the layout's default label text before any bind changes it, so the
			// not-enough-beans state can restore it on a row recycled from the grade-locked state.
			cache.ledouGetText = cache.tv_ledou_get.getText();

			cache.tv_ledou_duihuan = (TextView) convertView
					.findViewById(R.id.tv_ledou_duihuan);

			cache.rl_leou_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_leou_item);

			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		final Utils.QueryPointGiftMsg queryPointGiftMsg = queryPointGiftMsgList
				.get(position);
		// 设置名字
		cache.tv_course_name.setText(queryPointGiftMsg.name);
		// 乐豆
		cache.tv_money.setText(fromPrice(queryPointGiftMsg));
		// 设置图片
		bitmapUtils = new BitmapUtils(context);
		// A new BitmapUtils is created on every bind.
		bitmapUtils.display(cache.iv_pic, queryPointGiftMsg.url);
		// 当前等级够不够
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		// For example, a user at grade 2 is blocked from a gift that needs grade 3.
		if (userInfo.curGradeSeq < queryPointGiftMsg.gradeSeq) {
			cache.tv_ledou_get.setVisibility(View.VISIBLE);
			cache.tv_ledou_duihuan.setVisibility(View.GONE);
			cache.tv_ledou_get.setText("限" + queryPointGiftMsg.gradeName
					+ "及以上等级会员兑换");
			cache.tv_ledou_get.setClickable(false);
			cache.rl_leou_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomToast.showToast(UIUtils
							.getString(R.string.ledou_no_level));
				}
			});
		} else {
			// 想要乐豆和当前乐豆多不多
			if (queryPointGiftMsg.point <= Utils.point) {
				// A gift priced at exactly the balance, such as 500 against 500, can be exchanged.
				cache.tv_ledou_duihuan.setVisibility(View.VISIBLE);
				cache.tv_ledou_get.setVisibility(View.GONE);
				cache.tv_ledou_get.setTag(position);
				// Replacing the row listener with an empty one drops a toast listener left from an
				// earlier bind of this recycled row.
				cache.rl_leou_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else {// 如何获得乐豆
				cache.tv_ledou_get.setVisibility(View.VISIBLE);
				// Restores the default text, because the grade-locked branch may have overwritten
				// it on this recycled view.
				cache.tv_ledou_get.setText(cache.ledouGetText);
				cache.tv_ledou_duihuan.setVisibility(View.GONE);

				cache.rl_leou_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						CustomToast
								.showToast(UIUtils.getString(R.string.ledou_no_num));

					}
				});

				cache.tv_ledou_get.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "tk_howgetledou");
						Intent intent = new Intent(context,
								JspWebViewActivity.class);
						intent.putExtra("title",
								UIUtils.getString(R.string.ledou_des));
						intent.putExtra("url",
								"http://static.app.example/2.3/app/tk_bean.html");
						context.startActivity(intent);

					}
				});

			}

		}

		// The tag carries the row position so the listener can look up the gift when clicked.
		cache.tv_ledou_duihuan.setTag(position);

		cache.tv_ledou_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "tk_duihuanledou");
				// The position is read from the tag and the gift from the current list at click
				// time.
				int position = (Integer) v.getTag();

				Intent intent = new Intent(context, DuiHuanLiwuActivity.class);
				intent.putExtra("pgId", queryPointGiftMsgList.get(position).pgId);
				intent.putExtra("point", queryPointGiftMsgList.get(position).point);
				intent.putExtra("liwuName", queryPointGiftMsgList.get(position).name);
				intent.putExtra("url", queryPointGiftMsgList.get(position).url);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * 带单位的乐豆价格
	 */
	private CharSequence fromPrice(Utils.QueryPointGiftMsg queryPointGiftMsg) {

		String prices = "" + queryPointGiftMsg.point;
		String prices2;
		// A non-empty unit is appended after a slash, e.g. the bean label followed by "/" and the
		// unit. Otherwise the bean label alone is used.
		if (!TextUtils.isEmpty(queryPointGiftMsg.unit)) {
			prices2 =UIUtils.getString(R.string.about_ledou)+"/"+ queryPointGiftMsg.unit;
		} else {
			prices2 =UIUtils.getString(R.string.about_ledou);
		}

		// The price is drawn in green at size 35 and the unit text in textcolor_dan at size 25.
		SpannableStringBuilder fromTextStyle = Utils.fromTextStyle(prices,
				prices2, this.context.getResources().getColor(R.color.green),
				this.context.getResources().getColor(R.color.textcolor_dan),
				35, 25,this.context);
		return(fromTextStyle);
	}

	/**
	 * Per-row view holder stored with setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class Cache {
		private TextView tv_course_name;// 礼物名字
		private ImageView iv_pic;// 礼物图片

		private TextView tv_money;// 所需乐豆
		private TextView tv_ledou_get;// 如何获得乐豆/无级别--限***及以上等级会员兑换
		private TextView tv_ledou_duihuan;// 乐豆兑换
		private CharSequence ledouGetText;// 如何获得乐豆
		private RelativeLayout rl_leou_item;

	}

}
