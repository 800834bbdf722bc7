/*
 * Renders each of the user's PK challenges as a row with time, club, joined players and a status
 * line with an icon. getView copies the four fixed participant slots of a PkInfo into BookingInfo
 * objects. It separates the slot whose bookingUUID matches the current user from the others and
 * counts the nonzero results. The status then follows from that count, the user's rank among the
 * scores, the deadline and the booking flags. getView also writes pkInfo.win on the list's own
 * objects, so the flag reflects the most recent drawing of that row.
 */
package com.elridor.app.pk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elridor.app.R;
import com.elridor.util.Utils;
import com.elridor.util.Utils.BookingInfo;
import com.elridor.util.Utils.PkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 自己参与的挑战的Adapter
 */
public class MyPkListAdapter extends BaseAdapter {
	/**
	 * Shared by reference with the activity until setList swaps it.
	 */
	private ArrayList<PkInfo> _pkList;
	private Context _context;
	/**
	 * Read once when the adapter is created; getView compares each slot's bookingUUID against it.
	 */
	private String userId=Utils.GetUserInfo().encryptedGolferId;
	private ImageLoadingListener _animateFirstListener;
	private ImageLoader _imageLoader;
	/**
	 * Placeholder image for loading, empty and failed loads, with memory and disk caching and a
	 * 300 ms fade.
	 */
	private DisplayImageOptions options;

	/**
	 * View holder kept in each row's tag so that recycled rows skip findViewById.
	 */
	private class Cache {
		private TextView tv_time;
		private TextView tv_place;
		private TextView tv_player;
		private TextView tv_result;
		private ImageView iv_pic;
	}

	public MyPkListAdapter(Context context, ArrayList<PkInfo> pkList,ImageLoadingListener animateFirstListener,ImageLoader _imageLoader) {
		_context = context;
		_pkList = pkList;
		_animateFirstListener = animateFirstListener;
		this._imageLoader = _imageLoader;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_placeholder)
				.showImageForEmptyUri(R.drawable.list_placeholder)
				.showImageOnFail(R.drawable.list_placeholder)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(ArrayList<PkInfo> pkList) {
		_pkList = pkList;
	}

	@Override
	public int getCount() {
		return _pkList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return _pkList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.mypklistitem, null);
			//向cache中初始化组件
			cache.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			cache.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			cache.tv_player = (TextView) convertView.findViewById(R.id.tv_player);
			cache.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		//设置数据
		PkInfo pkInfo=_pkList.get(position);
		String pkTime = pkInfo.pkTime;
		// pkTime is epoch milliseconds held as a decimal string, shown as date, time and weekday.
		cache.tv_time.setText("打球时间:" + formTime(pkTime)+"  "+getWeekday(pkTime));
		cache.tv_place.setText("目标球场:" + pkInfo.pkClub);
		cache.tv_player.setText(player(pkInfo));
		ArrayList<BookingInfo> bookingInfoList=new ArrayList<BookingInfo>();
		BookingInfo faqizhe=null;
		bookingInfoList.clear();
		BookingInfo bookingInfo;
		int isEnterScrol=0;	
		bookingInfo=new BookingInfo();
		bookingInfo.bookingName=pkInfo.bookingName1;
		bookingInfo.bookingFlag=pkInfo.bookingFlag1;
		bookingInfo.bookingUUID=pkInfo.bookingUUID1;
		bookingInfo.result=pkInfo.result1;
		if(bookingInfo.result!=0)
			isEnterScrol++;
		// A slot matching the user becomes faqizhe instead of joining bookingInfoList; if several
		// slots match, the last one wins and the earlier ones end up in neither.
		if(bookingInfo.bookingUUID.equals(userId))
			faqizhe=bookingInfo;
		else
			bookingInfoList.add(bookingInfo);	
		bookingInfo=new BookingInfo();
		bookingInfo.bookingName=pkInfo.bookingName2;
		bookingInfo.bookingFlag=pkInfo.bookingFlag2;
		bookingInfo.bookingUUID=pkInfo.bookingUUID2;
		bookingInfo.result=pkInfo.result2;
		if(bookingInfo.result!=0)
			isEnterScrol++;
		if(bookingInfo.bookingUUID.equals(userId))
			faqizhe=bookingInfo;
		else
			bookingInfoList.add(bookingInfo);	
		bookingInfo=new BookingInfo();
		bookingInfo.bookingName=pkInfo.bookingName3;
		bookingInfo.bookingFlag=pkInfo.bookingFlag3;
		bookingInfo.bookingUUID=pkInfo.bookingUUID3;
		bookingInfo.result=pkInfo.result3;
		if(bookingInfo.result!=0)
			isEnterScrol++;
		if(bookingInfo.bookingUUID.equals(userId))
			faqizhe=bookingInfo;
		else
			bookingInfoList.add(bookingInfo);	
		bookingInfo=new BookingInfo();
		bookingInfo.bookingName=pkInfo.bookingName4;
		bookingInfo.bookingFlag=pkInfo.bookingFlag4;
		bookingInfo.bookingUUID=pkInfo.bookingUUID4;
		bookingInfo.result=pkInfo.result4;
		if(bookingInfo.result!=0)
			isEnterScrol++;
		if(bookingInfo.bookingUUID.equals(userId))
			faqizhe=bookingInfo;
		else
			bookingInfoList.add(bookingInfo);
		
		//排列成绩
		
		ArrayList<Integer> scrol=new ArrayList<Integer>();	
		// isEnterScrol counts slots with a nonzero result, so this branch means at least one
		// player has scored.
		if(isEnterScrol!=0){
			// A rank is shown only when the user's slot is flagged as joined and has a score;
			// when scores exist otherwise, the row just offers to view them.
			if(faqizhe!=null&&faqizhe.bookingFlag&&faqizhe.result!=0){
				
				// The user's own score is always included, while other players count only
				// with nonzero results.
				scrol.add(faqizhe.result);
				for(int i=0;i<bookingInfoList.size();i++){
					if(bookingInfoList.get(i).result!=0)
						scrol.add(bookingInfoList.get(i).result);
				}
				// Ascending order puts the lowest score first; the user's rank is the index of the
				// first equal value, so a tie counts as the better place.
				Collections.sort(scrol, new MessageOrder());
				int paiming=0;
				for(int i=0;i<scrol.size();i++){
					Log.i("111", "scrol ="+String.valueOf(scrol.get(i)));
					// The Integer is unboxed, so values rather than references are compared.
					if(faqizhe.result==scrol.get(i)){
						paiming=i;
						break;					
					}
				}
				// Being last is a loss and any other place is a win. Example: user 80 against 85
				// and 90 sorts to [80,85,90], rank 0 of 3, a win; user 95 against 85 gives
				// [85,95], rank 1 of 2, a loss; a lone score [80] is also last, so it is a loss.
				if(scrol.size()==paiming+1){
					cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_failure);
					pkInfo.win=false;					
					cache.tv_result.setText("好可惜，差点就赢了！");
					return convertView;
				}else{
					cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_success);
					pkInfo.win=true;
					cache.tv_result.setText("赢得毫无压力！");
					return convertView;
				}						
			}else{
				cache.tv_result.setText("点击查看成绩！");
				pkInfo.win=false;
				cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_not);
			}
		}else if(isEnterScrol==0&&goWhich(pkInfo)&&pkInfo.pkTimeOut>0){
			cache.tv_result.setText("等待球友加入中...");
			pkInfo.win=false;
			cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_not);
		}else if(isEnterScrol==0&&(pkInfo.bookingFlag1||pkInfo.bookingFlag2||pkInfo.bookingFlag3||pkInfo.bookingFlag4)){
			cache.tv_result.setText("快来输入杆数吧！");
			pkInfo.win=false;
			cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_not);
		}else if(isEnterScrol==0&&(!pkInfo.bookingFlag1&&!pkInfo.bookingFlag2&&!pkInfo.bookingFlag3&&!pkInfo.bookingFlag4)){
			cache.tv_result.setText("也许是我太强无人敢来！");
			pkInfo.win=false;
			cache.iv_pic.setBackgroundResource(R.drawable.ic_mypk_not);
		}
		
		return convertView;
	}
	
	/**
	 * Same strict deadline test as in MyPkListActivity: true only while the current time is before
	 * pkTimeOut1970.
	 */
	private Boolean goWhich(PkInfo pkInfo){
		final long pkTimeOut = pkInfo.pkTimeOut1970;// 挑战超时时间(1970年)
		final long currentTimeMillis = System.currentTimeMillis();// 当前时间
		Log.i("111", "pkTimeOut =" + pkTimeOut + "  currentTimeMillis=" + currentTimeMillis);
		if(currentTimeMillis < pkTimeOut)
			return true;
		
		return false;
	}
	
	/**
	 * Plain ascending integer order, the same as natural ordering.
	 */
	class MessageOrder implements Comparator<Integer> {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			if (lhs.intValue() < rhs.intValue() ) {
				return -1;
			} else if (lhs.intValue() > rhs.intValue()) {
				return 1;
			} else {			
				return 0;
			}
		}
	}
	
	/**
	 * Example: names A in slot 1 and B in slot 3, both flagged, build "参加球友：A,B," and the trailing
	 * comma is then cut. Flagged slots with empty names are skipped, and slot 4 appends no comma.
	 */
	private String player(PkInfo pkInfo) {
		StringBuilder buidBuilder = new StringBuilder("参加球友：");
		if (!TextUtils.isEmpty(pkInfo.bookingName1)&&pkInfo.bookingFlag1) {
			buidBuilder.append(pkInfo.bookingName1);
			buidBuilder.append(",");
		}
		if (!TextUtils.isEmpty(pkInfo.bookingName2)&&pkInfo.bookingFlag2) {
			buidBuilder.append(pkInfo.bookingName2);
			buidBuilder.append(",");
		}
		if (!TextUtils.isEmpty(pkInfo.bookingName3)&&pkInfo.bookingFlag3) {
			buidBuilder.append(pkInfo.bookingName3);
			buidBuilder.append(",");
		}
		if (!TextUtils.isEmpty(pkInfo.bookingName4)&&pkInfo.bookingFlag4) {
			buidBuilder.append(pkInfo.bookingName4);
		}
		if (!pkInfo.bookingFlag1 && !pkInfo.bookingFlag2&& !pkInfo.bookingFlag3&& !pkInfo.bookingFlag4) {
			buidBuilder.append("无人参加");
		}
		String result = buidBuilder.toString();
		// With no comma lastIndexOf returns -1, which never equals the last index, so nothing is
		// cut.
		if (result.lastIndexOf(",") == (result.length() - 1)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	private String formTime(String unFormTime){
		// Long.valueOf throws NumberFormatException on a non-numeric pkTime; the format uses the
		// device's default locale and time zone.
		Date date=new Date(Long.valueOf(unFormTime));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
		String formatTime = format.format(date);
		return formatTime;
	}
	
	/**
	 * Formats the timestamp as a date, parses it back to midnight of that day, then formats the
	 * day-of-week name in the default locale.
	 */
	public static String getWeekday(String unFormTime) { 
		Date date=new Date(Long.valueOf(unFormTime));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String formatTime = format.format(date);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()); 
		SimpleDateFormat sdw = new SimpleDateFormat("E",Locale.getDefault()); 
		Date d = null; 
		try { 
			d = sd.parse(formatTime); 
		} catch (ParseException e) { 
			e.printStackTrace(); 
		} 
		return sdw.format(d); 
	}
}
