/*
 * Fills the rows of a nested list from PageMsg entries. Each row shows an image, an optional
 * package name, a title, a subtitle, a short note and a styled current price. Rows are recycled
 * through a Cache holder in the view's plain tag. Each bind stores the position under a keyed tag
 * and attaches a fresh click listener. On a click, an analytics event is logged with the title,
 * and then clickType picks the destination: "2" opens a web view on clickData, "1030" starts the
 * travel detail screen with clickData, and any other value, or none, only logs.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.PageMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class BookCourseListitemListAdapter extends BaseAdapter {

	private Context _context;
	private List<PageMsg> _pageMsg;

	DisplayImageOptions _options;

	public BookCourseListitemListAdapter(Context context, List<PageMsg> pageMsg, DisplayImageOptions options) {
		this._options = options;
		this._context = context;
		this._pageMsg = pageMsg;
	}

	@Override
	public int getCount() {
		return _pageMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return _pageMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every field is rewritten on each bind, and optional ones are cleared or hidden, because a
	 * recycled row still holds the previous item's content.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_bookcourselistadapter, null);
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_taocan=(TextView) convertView.findViewById(R.id.tv_taocan);
			cache.tv_taocan_title = (TextView) convertView.findViewById(R.id.tv_taocan_title);
			cache.tv_taocan_content = (TextView) convertView.findViewById(R.id.tv_taocan_content);
			cache.tv_curPrice = (TextView) convertView.findViewById(R.id.tv_curPrice);
			cache.tv_shortNote=(TextView) convertView.findViewById(R.id.tv_shortNote);

			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		PageMsg pageMsg = _pageMsg.get(position);
		ImageLoader.getInstance().displayImage(pageMsg.imageUrl, cache.iv_pic, _options);
		// An empty or null travelName clears the text and hides the view with GONE, so the row
		// takes no space for it.
		if (!TextUtils.isEmpty(pageMsg.travelName)) {
			cache.tv_taocan.setText(pageMsg.travelName);
			cache.tv_taocan.setVisibility(View.VISIBLE);
		}else {
			cache.tv_taocan.setText("");
			cache.tv_taocan.setVisibility(View.GONE);
		}
		cache.tv_taocan_title.setText(pageMsg.title);
		cache.tv_taocan_content.setText(pageMsg.subTitle);
		cache.tv_shortNote.setText(pageMsg.shortNote);
		// With no curPrice the text is cleared, so a recycled view never keeps the previous price.
		if (!TextUtils.isEmpty(pageMsg.curPrice)) {
			cache.tv_curPrice.setText(fromPrice(pageMsg.curPrice));
		} else {
			cache.tv_curPrice.setText("");
		}

		// Keyed tag, so the position sits beside the Cache holder instead of replacing it; the
		// listener reads it back at click time.
		convertView.setTag(R.id.tag_bookcourselistview, position);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.id.tag_bookcourselistview);
				PageMsg pageMsg = _pageMsg.get(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(pageMsg.title, pageMsg.title);
				MobclickAgent.onEvent(_context, "tk_lvxingtaocan", map);
				// An empty clickType skips navigation, and the checks are exact, case-sensitive
				// string matches.
				if (!TextUtils.isEmpty(pageMsg.clickType)) {
					if (pageMsg.clickType.equals("2")) {
						Utils.gotoWebViewActivity(_context, pageMsg.clickData, pageMsg.title);
					}else if (pageMsg.clickType.equals("1030")) {
						// The target is named by a fully qualified class-name string, so renaming
						// or moving that class breaks this branch without any compile error.
						UIUtils.goAnyActivity(pageMsg.clickData, "com.elridor.app.travel.Travel_detail_Activity");
					}
				}
			}
		});

		return convertView;
	}
	
	private void startJspWebViewActivity(PageMsg bean) {
		Intent intent = new Intent(_context, JspWebViewActivity.class);
		intent.putExtra("url", bean.traveUrl);
		intent.putExtra("title", bean.title);
		_context.startActivity(intent);
	}

	private class Cache {
		private ImageView iv_pic;
		private TextView tv_taocan;
		private TextView tv_taocan_title;
		private TextView tv_taocan_content;
		private TextView tv_curPrice;
		private TextView tv_shortNote;
	}

	/**
	 * Parses the price the same way as the grid adapter, but the part after the slash uses
	 * textcolor_dan instead of white. For example "299/2" gives "￥299" and "/2". No slash, or only
	 * a trailing one, gives empty text.
	 */
	private CharSequence fromPrice(String noteZh) {

		CharSequence charSequence = "";
		String[] arr = noteZh.split("/");
		if (arr.length > 1) {

			String topStr = "￥" + arr[0];
			String bottomStr = "/" + arr[1];
			charSequence = Utils.fromTextStyle(topStr, bottomStr, _context.getResources().getColor(R.color.yellow), _context.getResources().getColor(R.color.textcolor_dan), 35, 17, _context);
		}

		return charSequence;
	}
}
