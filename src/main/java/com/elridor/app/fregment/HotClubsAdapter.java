/*
 * List adapter that shows course search entries grouped by their style field, with a section
 * header on the first row of each style. Tapping a course name stores that entry with the current
 * time through DataUtil. When the host is the all-city search screen, the tap then opens
 * TeeTimeListActivityNew for the course id. Otherwise it returns the course name and id to the
 * screen that started the host, using setResult, and finishes the host. The owner swaps the list
 * with setInfoListData and must call notifyDataSetChanged after changing it.
 */
package com.elridor.app.fregment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.bookcourse.SearchByKeyWordAllCityActivity;
import com.elridor.app.bookcourse.SearchByKeyWordNewActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.sqlite.DataUtil;
import com.elridor.util.Utils;
import com.elridor.util.Utils.SearchCourseInfo;

import java.util.ArrayList;

public class HotClubsAdapter extends BaseAdapter
{
	/**
	 * Held by reference, so changes the owner makes to this list show up here once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<SearchCourseInfo> _infoList;
	private Context _context;
	/**
	 * When true, the tee-time screen is started with the isPkseletecourseComing extra.
	 */
	private Boolean _isPkseletecourseComing;
	/**
	 * Only the exact string "SearchByKeyWordAllCityActivity" selects tee-time navigation; any
	 * other value takes the setResult branch.
	 */
	private String _jumpActivity;
	public void setInfoListData(ArrayList<SearchCourseInfo> infoList)
	{
		_infoList = infoList;
	}

	/**
	 * jumpActivity must be non-null because equals is called on it. In the non-all-city path the
	 * context must be an Activity, since the click handler casts it to call setResult and finish.
	 */
	public HotClubsAdapter(Context context, ArrayList<SearchCourseInfo> infoList,Boolean isPkseletecourseComing,String jumpActivity)
	{
		if(jumpActivity.equals("SearchByKeyWordAllCityActivity")){
			_context = (SearchByKeyWordAllCityActivity) context;
		}else{
			_context = (SearchByKeyWordNewActivity) context;
		}
		
		_context = context;
		_infoList = infoList;
		_isPkseletecourseComing=isPkseletecourseComing;
		_jumpActivity=jumpActivity;
	}

	@Override
	public int getCount()
	{
		return _infoList.size() > 0 ? _infoList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return _infoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Cache cache;
		// Rows are recycled: a row is inflated and its two TextViews cached in its tag only when
		// the ListView passes no view to reuse.
		if (convertView == null)
		{
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(R.layout.hotclubitem, null);
			cache.tv_itemName = (TextView) convertView.findViewById(R.id.tv_itemName);
			cache.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			convertView.setTag(cache);

		} else
		{
			cache = (Cache) convertView.getTag();
		}
		SearchCourseInfo hotClubsInfo= _infoList.get(position);

		int style=_infoList.get(position).style;
		
		// The header shows only on the first row of its style, so for styles [1,1,2] headers
		// appear at positions 0 and 2. The GONE branch hides a header left on a recycled row.
		if(position == getPositionForSection(style)){
			if(style==1){
				cache.tv_itemName.setText("热门搜索");
			}else if(style==2){
				cache.tv_itemName.setText("历史搜索");
			}
			 cache.tv_itemName.setVisibility(View.VISIBLE);
		}else{
			 cache.tv_itemName.setVisibility(View.GONE);
		}
		cache.tv_courseName.setText(hotClubsInfo.name);
		// The row position travels on the view's tag and is read back in onClick to pick the
		// tapped entry.
		cache.tv_courseName.setTag(position);
		cache.tv_courseName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position= (Integer) v.getTag();
				Utils.SearchCourseInfo info=_infoList.get(position);
				DataUtil dataUtil=new DataUtil(_context);
				// The current time in milliseconds becomes the stored save time, which the
				// fragment later sorts history by.
				long savetime=System.currentTimeMillis();
				dataUtil.saveCourse(info, String.valueOf(savetime));
				dataUtil.closeDB();
				if(_jumpActivity.equals("SearchByKeyWordAllCityActivity")){
					Intent intent = new Intent(_context, TeeTimeListActivityNew.class);
					if(_isPkseletecourseComing){
						intent.putExtra("isPkseletecourseComing", true);
					}
					
					intent.putExtra("cid", info.id);
					_context.startActivity(intent);
				}else{
					// This intent names no target; it only carries the result back to whichever
					// screen started the host activity.
					Intent intent = new Intent();
					intent.putExtra("courseName", info.name);
					intent.putExtra("cid", info.id);
					((Activity) _context).setResult(Activity.RESULT_OK, intent);
					((Activity) _context).finish();
				
				}

			}
		});

		return convertView;
	}

	/**
	 * View holder kept in each row's tag so findViewById runs once per inflated row.
	 */
	private final class Cache
	{
		private TextView tv_itemName;
		private TextView tv_courseName;
	}

	// First list position whose style matches, used to show the section header once
	private int getPositionForSection(int section)
	{
		int leng=_infoList.size();
		for (int i = 0; i < leng; i++) {
			int startStr=_infoList.get(i).style;;
			if (section == startStr) {
				return i;
			}
		}
		// -1 is returned when no entry has the style, and it never equals a real position, so no
		// header is shown.
		return -1;
	}
}
