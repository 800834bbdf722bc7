/*
 * Binds MathInfo rows to the item_match_singup layout: text fields, an optional cash note, a
 * status badge and a background image loaded through the shared ImageLoader. Rows are recycled
 * with a Cache holder stored in each view's tag, so every field that can change is set again on
 * each bind. The list is held by reference, so changes made by the owner appear once it calls
 * notifyDataSetChanged.
 */
package com.elridor.app.match;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.MathInfo;
import com.elridor.util.ImageUtils;

import java.util.ArrayList;

/** 体育赛事
 * 
 */
public class Match_singup_adapter extends BaseAdapter {

	/**
	 * Same list object the activity fills; it is read here, never modified.
	 */
	private ArrayList<MathInfo> _mathList;
	private Context _context;
	//加载图片类
	private ImageLoader imageLoader = ImageUtils.getImageLoader();

	/**
	 * Display options from ImageUtils.getSimpleOption(), created once in the constructor and
	 * reused for every row's image.
	 */
	private DisplayImageOptions options;

	public Match_singup_adapter(Context context, ArrayList<MathInfo> courseList) {
		this._mathList = courseList;
		this._context = context;
		options = ImageUtils.getSimpleOption();
	}

	/**
	 * Replaces the list reference only; the caller must still call notifyDataSetChanged.
	 */
	public void setCourseList(ArrayList<MathInfo> courseList) {
		this._mathList = courseList;
	}

	@Override
	public int getCount() {
		// Equal to size(); an empty list gives 0.
		return  _mathList.size() > 0 ? _mathList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return _mathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		// Inflates and looks up views once per new row; a recycled row reuses the holder kept in
		// its tag.
		if(convertView == null){
			cache = new Cache();
			// Inflated with a null parent, so the layout parameters declared on the item's root
			// are not applied.
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_match_singup, null);
			
			cache.tv_match_name = (TextView) convertView.findViewById(R.id.tv_match_name);
			cache.tv_course_name =  (TextView) convertView.findViewById(R.id.tv_course_name);
			cache.tv_match_singtime = (TextView) convertView.findViewById(R.id.tv_match_singtime);
			cache.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
			cache.tv_math_money = (TextView) convertView.findViewById(R.id.tv_math_money);
			cache.tv_math_fanxian = (TextView) convertView.findViewById(R.id.tv_math_fanxian);
			cache.tv_math_city = (TextView) convertView.findViewById(R.id.tv_math_city);
			cache.tv_math_detail = (TextView) convertView.findViewById(R.id.tv_math_detail);
			cache.tv_front = (TextView) convertView.findViewById(R.id.tv_front);
			cache.rl_front = (RelativeLayout) convertView.findViewById(R.id.rl_front);
			cache.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			cache.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);

			convertView.setTag(cache);
		}else{
			cache = (Cache) convertView.getTag();
		}
		MathInfo mathInfo = _mathList.get(position);

		cache.tv_match_name.setText(mathInfo.fullName);
		cache.tv_course_name.setText(mathInfo.shortName);
		cache.tv_match_singtime.setText("报名时间："+mathInfo.signStartDate);
		cache.tv_match_time.setText("开球时间："+mathInfo.teeTime);
		cache.tv_math_money.setText("￥"+mathInfo.cost+"/人");
		// A recycled row may still show another match's note, so an empty cashCostStr must hide
		// the view explicitly.
		if(!TextUtils.isEmpty(mathInfo.cashCostStr)){
			cache.tv_math_fanxian.setVisibility(View.VISIBLE);
			cache.tv_math_fanxian.setText(mathInfo.cashCostStr);
		}else{
			cache.tv_math_fanxian.setVisibility(View.GONE);
		}
		cache.tv_math_city.setText("  "+mathInfo.regionName);
		cache.tv_math_detail.setText(mathInfo.instruction);
		// Reset to visible first because a recycled row may have hidden the badge for a previous
		// match.
		cache.rl_front.setVisibility(View.VISIBLE);
		// Status 0, status 2 and a full status-1 match show a white-text badge on the same
		// background; status 1 with places left and any other status hide it.
		if(mathInfo.status == 0){
			cache.tv_front.setText("即将开启");
			cache.tv_front.setTextColor(_context.getResources().getColor(R.color.white));
			cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
		}else if(mathInfo.status == 1){
			if(mathInfo.isFull){
				cache.tv_front.setText("报名已满");
				cache.tv_front.setTextColor(_context.getResources().getColor(R.color.white));
				cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
			}else{
				cache.tv_front.setText("开始报名");
				cache.rl_front.setVisibility(View.GONE);
			}
		}else if(mathInfo.status == 2){
			cache.tv_front.setText("报名结束");
			cache.tv_front.setTextColor(_context.getResources().getColor(R.color.white));
			cache.tv_front.setBackgroundResource(R.drawable.button_zhi_bai_kongxin);
		}else{
			cache.rl_front.setVisibility(View.GONE);
		}
		// Loads mathInfo.url into the background view on every bind, including for recycled rows.
		imageLoader.displayImage(mathInfo.url, cache.iv_bg, options);

		return convertView;
	}

	/**
	 * View holder kept in each row's tag; its fields are filled once, when the row is inflated.
	 */
	private class Cache{
		private TextView tv_match_name;
		private TextView tv_course_name;
		private TextView tv_match_singtime;
		private TextView tv_match_time;
		private TextView tv_math_money;
		private TextView tv_math_fanxian;
		private TextView tv_math_city;
		private TextView tv_math_detail;
		private ImageView iv_bg;
		private TextView tv_front;
		private RelativeLayout rl_front;
		public RelativeLayout rl_bg;
	}

	/**
	 * Sets the view to full width and a height of 64% of the screen width; the context must be an
	 * Activity because of the cast.
	 */
	@SuppressWarnings("deprecation")
	private void setPicHeight(View pic){
		//按屏幕宽度设置图片高度
		int width = ((Activity) _context).getWindowManager().getDefaultDisplay().getWidth();
		// The cast truncates: a 1080-pixel-wide screen gives 1080 * 0.64 = 691.2, so a height of
		// 691.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (width*0.64));
		pic.setLayoutParams(params);
	}

}
