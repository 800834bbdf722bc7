/*
 * Binds offer records to rows of a list, one recycled item view per row. The constructor sets up
 * the shared image loader and one set of display options that every row reuses. getView inflates a
 * row only when no recycled view is given, keeps its child views in a Cache stored as the view's
 * tag, and then fills text, image, price and star styling from the record at that position.
 * Callers that pass a new list through setCourseList must call notifyDataSetChanged afterwards for
 * the list to redraw.
 */
package com.elridor.app.specialoffers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class SpeciaOffersListAdapter extends BaseAdapter{
    private ArrayList<Utils.WorthBookingInfo> _courseList;
    private Context _context;
	/**
	 * ImageLoader is a process-wide singleton, and the constructor calls init on it each time an
	 * adapter is built.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public SpeciaOffersListAdapter(Context context, ArrayList<Utils.WorthBookingInfo> courseList){

		_courseList = courseList;
        _context = context;
        ImageLoaderConfiguration config = UIUtils.getImageLoaderConfig(context);
		imageLoader.init(config);
        // Rows share these options: the placeholder shows while loading, for an empty URI and on
        // failure; images go to disk cache only, and RGB_565 stores two bytes per pixel where
        // ARGB_8888 stores four.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.list_placeholder) 
		.showImageForEmptyUri(R.drawable.list_placeholder)
		.showImageOnFail(R.drawable.list_placeholder)
		.cacheInMemory(false) 
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	/**
	 * Only swaps the reference; the caller then calls notifyDataSetChanged.
	 */
	public void setCourseList(ArrayList<Utils.WorthBookingInfo> courseList) {
		_courseList = courseList;
	}
	
	@Override
	public int getCount() {
		// An empty list yields 0; a null list throws.
		return _courseList.size()>0?_courseList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return _courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Cache cache;
        if (convertView == null) {
        	cache = new Cache();
            convertView = LayoutInflater.from(_context).inflate(R.layout.specialoffers_list_item, null);
            cache.iv_course_list = (ImageView) convertView.findViewById(R.id.iv_course_list);
            // Height is set only when a row is first inflated; recycled rows keep it.
            setPicHeight(cache.iv_course_list);
            cache.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            cache.tv_huayu = (TextView) convertView.findViewById(R.id.tv_huayu);
            cache.tv_youhui = (TextView) convertView.findViewById(R.id.tv_youhui);
            cache.tv_jieshao = (TextView) convertView.findViewById(R.id.tv_jieshao);
            cache.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            cache.tv_pinyu = (TextView) convertView.findViewById(R.id.tv_pinyu);
            cache.rlrlrl = (RelativeLayout) convertView.findViewById(R.id.rlrlrl);
            // Storing the Cache as the tag lets recycled rows skip every findViewById.
            convertView.setTag(cache);
           
        } else {
            cache = (Cache) convertView.getTag();
        }
        Utils.WorthBookingInfo course = _courseList.get(position);
       imageLoader.displayImage(course.url, cache.iv_course_list, options);
       cache.tv_courseName.setText(course.name);
       cache.tv_jieshao.setText(course.reason);
       // With a null or empty price, fromText writes nothing, so a recycled row keeps its earlier
       // price text.
       fromText(course.teeprice, cache.tv_youhui);
       cache.tv_oldPrice.setText(course.oprice);
       // Only star values "5" and "4" set the label and background. A row for any other value has
       // both cleared. A null star throws.
       if(course.star.equals("5")){
    	   cache.tv_pinyu.setText("极致5颗星");
    	   cache.rlrlrl.setBackgroundResource(R.drawable.fivestart);
       }else if(course.star.equals("4")){
    	   cache.tv_pinyu.setText("狂赞4颗星");
    	   cache.rlrlrl.setBackgroundResource(R.drawable.fourstart);
       }else{
    	   cache.tv_pinyu.setText("");
    	   cache.rlrlrl.setBackgroundResource(0);
       }
		return convertView;
	}
	/**
	 * Splits the price at its last "/" so that the slash goes with the suffix: "580/人" splits at
	 * index 3 into "580" and "/人", which fromTextSmallCourseList shows as "￥580/人" with the number
	 * large and yellow. Without a slash, "580" becomes plain "￥580".
	 */
	private void  fromText(String str,TextView tv_price){
		if(!TextUtils.isEmpty(str)){
		   int substring = str.lastIndexOf("/");
			if(substring==-1){
				tv_price.setText("￥"+str);
			}else{
				String substring2 = str.substring(0, substring);
				Log.i("111", "substring ="+substring2);
				String substring3 = str.substring(substring);
				Log.i("111", "substring2 ="+substring3);
				tv_price.setText(fromTextSmallCourseList("￥", substring2, substring3, _context));
			}	
		}
	}
	/**
	 * The cast needs _context to be an Activity, or it throws. Height is screen height divided by
	 * 3.5 and truncated: 1920 px gives 548. Width fills the parent.
	 */
	private void setPicHeight(View pic){
		DisplayMetrics dm= new DisplayMetrics();
		((Activity) _context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(heightPixels/3.5)); 
		pic.setLayoutParams(layoutParams);
	}
	
	/**
	 * Appends three segments and tracks each one's [start, end) range from their lengths: for "￥",
	 * "580", "/人" the ranges are [0,1), [1,4) and [4,6). The outer two are 12 dp and the middle
	 * one 56/3 dp (about 18.7) and yellow, with every size converted through Utils.dip2px.
	 */
	public  static SpannableStringBuilder fromTextSmallCourseList(String rmbCharacter, String moneyNumber,String rmb ,
			Context context) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		int start = 0;
		int end = rmbCharacter.length();
		spannableStringBuilder.append(rmbCharacter);
		spannableStringBuilder.setSpan(new AbsoluteSizeSpan(
				Utils.dip2px(context, 12)), start, end,
				0);
		start = end;
		end += moneyNumber.length();
		spannableStringBuilder.append(moneyNumber);
		spannableStringBuilder.setSpan(new AbsoluteSizeSpan(
				Utils.dip2px(context, 56f/3)), start, end,
				0);
		spannableStringBuilder.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.yellow)), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The suffix is appended before start and end move, but the offsets come only from
		// lengths, so the range is still [old end, old end + suffix length).
		spannableStringBuilder.append(rmb);
		start = end;
		end+=rmb.length();
		spannableStringBuilder.setSpan(new AbsoluteSizeSpan(
				Utils.dip2px(context, 12)), start, end,
				0);
		return spannableStringBuilder;
	}
	
	/**
	 * Child views of one inflated row, found once and then reused for every position the row
	 * shows.
	 */
	private class Cache {
        private ImageView iv_course_list;
        private TextView tv_courseName;
        private TextView tv_huayu,tv_youhui,tv_jieshao,tv_oldPrice,tv_pinyu;
        private RelativeLayout rlrlrl;
    }
}
