/*
 * ListView adapter that shows one image per HomeAd and opens that ad's target when tapped. Rows
 * are recycled through a Cache holder stored as the row's tag. Each bind loads img24 through the
 * shared ImageLoader and tags the image with its position, so the click handler can find the entry
 * in mlist.
 */
package com.elridor.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.HomeAd;
import com.elridor.util.ImageUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PopupAdAdapter extends BaseAdapter {

	private ArrayList<HomeAd> mlist;
	private DisplayImageOptions options;
	private Activity _context;
	private ImageLoader imageLoader = ImageUtils.getImageLoader();

	public PopupAdAdapter(Activity activity, ArrayList<HomeAd> mlist) {
		this._context = activity;
		this.mlist = mlist;
		options = ImageUtils.getSimpleOption();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the HomeAd, so entries are read from mlist
		// directly.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cache cache=null;
		// A new row is inflated only when there is no recycled view. Otherwise its holder is taken
		// back from the tag.
		if (convertView==null) {
			cache = new Cache();
			convertView = View
					.inflate(_context, R.layout.item_image, null);
			cache.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

	
		final HomeAd homeAd = mlist.get(position);

		imageLoader.displayImage(homeAd.img24, cache.iv,
				options);
		// The tag is reset on every bind, so a recycled row reports its current position rather
		// than the one it was created for.
		cache.iv.setTag(position);
		// The listener reads the position from the tag instead of capturing it, then passes the
		// entry's type, data and title to Utils.goAdActiviy.
		cache.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(_context,"tk_main_huodong_item");
				int pos = (Integer) view.getTag();
				HomeAd bi = mlist.get(pos);
				Utils.goAdActiviy(_context, bi.type, bi.data,bi.title);
				
			}
		});
		return convertView;
	}
	
	private class Cache {
		private ImageView iv;
	}
	

}
