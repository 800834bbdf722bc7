package com.elridor.app.match;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.beans.MatchsDetailInfo;
import com.elridor.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 比赛报名人员网格：圆形头像加姓名，条目用代码创建。
 */
public class GridPeopleAdapter extends BaseAdapter {

	/**
	 * Every view is built in code on first use and reused through its tag, so each call must set
	 * both the name and the head image.
	 */
	private Context context;
	private ArrayList<MatchsDetailInfo.PersonList> persons;

	public GridPeopleAdapter(Context context, ArrayList<MatchsDetailInfo.PersonList> persons) {
		this.context = context;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons == null ? 0 : persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			// The 45dp head size in pixels; for example, density 2.0 gives 90px.
			int size = (int) (45 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			cache = new Cache();
			cache.iv_head = new CircleImageView(context);
			cache.iv_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(cache.iv_head, new LinearLayout.LayoutParams(size, size));
			cache.tv_name = new TextView(context);
			cache.tv_name.setSingleLine(true);
			cache.tv_name.setGravity(Gravity.CENTER);
			layout.addView(cache.tv_name);
			layout.setTag(cache);
			convertView = layout;
		} else {
			cache = (Cache) convertView.getTag();
		}
		// A reused view still shows the previous person, so both fields are set on every call, not
		// only when the view is first built.
		MatchsDetailInfo.PersonList person = persons.get(position);
		cache.tv_name.setText(person.pname);
		ImageLoader.getInstance().displayImage(person.purl, cache.iv_head);
		return convertView;
	}

	private static class Cache {
		ImageView iv_head;
		TextView tv_name;
	}
}
