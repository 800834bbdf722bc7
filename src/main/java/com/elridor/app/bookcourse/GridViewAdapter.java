/*
 * Drives the main menu grid: each cell gets its image and caption from one entry of the menu list,
 * and a tap reads that entry's numeric type and opens a screen or web page, asks the user to log
 * in, or runs a network request. The adapter is also the AMap location listener: a type-1 tap
 * starts a network-only location request, and the first callback stores latitude and longitude for
 * the course list. A timer set in the constructor stops any request still running after 12
 * seconds. Types 1 and 2 cast the context to BookCourseActivity, so the adapter must be built with
 * that activity.
 */
package com.elridor.app.bookcourse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.mall.Discount_Activity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.dati.QuestionnaireActivity;
import com.elridor.app.match.Match_singup_Activity;
import com.elridor.app.pk.PkinstructionActivity;
import com.elridor.app.shake.ShakeActivity;
import com.elridor.app.travel.Travel_road_Activity;
import com.elridor.app.yaoqingren.YaoQingActivity;
import com.elridor.map.CourseNearMapActivity;
import com.elridor.util.LocationUtils;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/*
 * 功能: 九宫格 适配器
 */


public class GridViewAdapter extends BaseAdapter implements AMapLocationListener {
	/**
	 * Backing list for the count, the cells and the click dispatch; a click indexes it by the
	 * tagged position, so the list must still hold that position when the tap happens.
	 */
	private List<Utils.QueryAppMainMenuMsg> hahaList;
	private Context context;
	/**
	 * Overwritten with the installed versionCode on each type-6 tap before it is compared with the
	 * stored version.
	 */
	private int versionNum = 0;
	private AMapLocation aMapLocationss;

	/**
	 * Null whenever no location request is running; getLocation and stopLocation both keep to
	 * this.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	// 我的位置方便在列表中排序
	private double myLocation_lat1 = 0.0;
	/**
	 * Both stay 0.0 until a callback arrives with error code 0, so the course list gets 0.0 for
	 * both coordinates if no fix has ever been stored.
	 */
	private double myLocation_lng1 = 0.0;
	/**
	 * Dismissed and cleared in onLocationChanged; the click listener declares its own pDialog,
	 * which hides this one inside it.
	 */
	ProgressDialog pDialog;

	// 定义图片裁剪工具
	private DisplayImageOptions options;

	// 构造函数
	public GridViewAdapter(List<Utils.QueryAppMainMenuMsg> hahaList, Context context) {
		this.hahaList = hahaList;
		this.context = context;

		// 初始化图片裁剪工具
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_placeholder_load)
				.showImageOnFail(R.drawable.icon_placeholder_load)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		
		// 定位超时
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs once, 12000 ms after the adapter is built, and stops a request started by
				// getLocation unless aMapLocationss holds a value.
				if (aMapLocationss == null) {
					stopLocation();
				}
			}
		}, 12000);
		
	}

	@Override
	public int getCount() {
		Log.i("111", "getCount()"+" "+hahaList.size());
		return hahaList.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i("111", "getItem()"+" "+position);
		return hahaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.i("111", "getItemId()"+" "+position);
		// The item id is simply the position.
		return position;
	}

	// 定义一个缓存类，以优化页面
	private class Cache {
		private TextView txtlable1;
		private ImageView iv_logo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Cache cache;
		Log.i("111", "getView()"+" "+position);
	
		// 优化页面，利用tag机制优化 tag和recycler报名意思是一样的对象回收器
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview, null);
			cache.txtlable1 = (TextView) convertView.findViewById(R.id.txtlable1);
			cache.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			// The holder goes in the view's plain tag, and the position goes under R.id.tag_menu,
			// so the two tags do not overwrite each other.
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		// 传递数值
		ImageLoader.getInstance().displayImage(hahaList.get(position).url,cache.iv_logo, options);
		cache.txtlable1.setText(hahaList.get(position).name);
		// Rewritten on every bind because recycled views keep their old tags; the click handler
		// reads this tag rather than the getView parameter.
		convertView.setTag(R.id.tag_menu, position);
		convertView.setOnClickListener(new View.OnClickListener() {

			private ProgressDialog pDialog;

			@Override
			public void onClick(View v) {

				// 此处注意如果不是标志位加入图片占位的话 删除货增加此处都出现问题
				int position = (Integer) v.getTag(R.id.tag_menu);
				Log.i("111", hahaList.get(position).name);

				// The type string goes through Integer.valueOf, which throws NumberFormatException
				// if it is not numeric; numbers without a case fall to the default toast.
				switch (Integer.valueOf(hahaList.get(position).type)) {

				case 1: //全部球场
					// The fix arrives later through onLocationChanged, so the list opened next
					// carries the coordinates stored before this tap, or 0.0 if there are none.
					getLocation();
					OpenCourseListActivity();
					break;
				case 2: //极速预定
					MobclickAgent.onEvent(context, "dianjikuaisuyuding");
            	 	// Without a logged-in user, the host BookCourseActivity shows its login dialog
            	 	// instead.
            	 	if(Utils.GetUserInfo() != null){
            	 		Intent intent = new Intent(context, MyPastBookActivity.class);
            	 		context.startActivity(intent);
            	 	}else{
            	 		((BookCourseActivity)context).showLogingDialog("登录后可快速预订球场,轻敲\"现在登录\"继续","取消");
            	 	}
					break;
				case 3: //小锦标赛
    				MobclickAgent.onEvent(context, "dianjipk");
    				Intent intent1 = new Intent(context, PkinstructionActivity.class);
    				context.startActivity(intent1);
					break;
				case 4: //高球视觉公开赛
					MobclickAgent.onEvent(context, "dianjigaoqiu");
					Intent intentzhixun = new Intent(context,JspWebViewActivity.class);
					intentzhixun.putExtra("title", hahaList.get(position).name);
            		// Cases 4 and 5 open fixed URLs from NetWork, while case 8 uses the entry's
            		// own data field as the URL.
            		intentzhixun.putExtra("url", NetWork.GAOQIUSHIGUANGURL);
            		context.startActivity(intentzhixun);
					break;
				case 5: //乐高活动  
					MobclickAgent.onEvent(context, "dianjilehuihuodong");
					Intent intent_huodong = new Intent(context,JspWebViewActivity.class);
					intent_huodong.putExtra("title", hahaList.get(position).name);
					intent_huodong.putExtra("url", NetWork.HUODONGURL);
					context.startActivity(intent_huodong);
					break;
				case 6: //高球达人
					SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil(context,"isFirstIn");
					versionNum = setBanBenHao();

					// && binds tighter than ||, so this reads (installed newer than stored and
					// Utils.openGuide) or stored version is 0. Example: installed 5, stored 4,
					// openGuide true clears the flag; stored 0 clears it whatever the other values
					// are.
					if (versionNum > sharePrefenceUtil.getNowVersion()&& Utils.openGuide || sharePrefenceUtil.getNowVersion() == 0) {
						sharePrefenceUtil.setisFirstDati(false);
					}
					// A false flag opens the questionnaire, and a true flag opens the shake
					// screen.
					if (!sharePrefenceUtil.getisFirstDati()) // 如果是第一次启动答题
					{
						Intent intentjump = new Intent(context, QuestionnaireActivity.class);
						context.startActivity(intentjump);
					} else { // 已经重启过了  跳转摇一摇界面
						Intent intent = new Intent(context, ShakeActivity.class);
						context.startActivity(intent);
					}
					break;
				case 7: //赛事报名
					MobclickAgent.onEvent(context, "saishibaoming");
            		Intent intent = new Intent(context,Match_singup_Activity.class);
            		context.startActivity(intent);
					break;
				case 8: //其他
					MobclickAgent.onEvent(context, "qita");
					Intent intent_qita = new Intent(context,JspWebViewActivity.class);
					intent_qita.putExtra("title", hahaList.get(position).name);
					intent_qita.putExtra("url",hahaList.get(position).data);
					context.startActivity(intent_qita);
					break;
				case 9: //球场抢购
					MobclickAgent.onEvent(context, "tk_qianggou");
					// Only a logged-in user reaches the invite-info request; otherwise the login
					// dialog opens.
					if(Utils.GetUserInfo() != null){
						MobclickAgent.onEvent(context, "qiuchangqianggou");
						getNetWorkGolferInviteInfoTask();
					}else{
						showAlertDialog();
					}
					break;
					
				case 10://球场附近
					MobclickAgent.onEvent(context, "tk_fujinqiuchang");
					Intent intent_fujin = new Intent(context,CourseNearMapActivity.class);
					intent_fujin.putExtra("title", hahaList.get(position).name);
					// The map screen gets the entry's name and data under the same keys that the
					// web pages use.
					intent_fujin.putExtra("url",hahaList.get(position).data);
					context.startActivity(intent_fujin);
					break;
                case 20:
                    //跳转到特惠课程页面
                    Discount_Activity.actionStart(context);
                    break;
                case 21:
                    //跳转到行程常规页面
                    Travel_road_Activity.actionStart(context);
                    break;
				default:
					CustomToast.showToast(context, "此功能在新版本中，请前去下载~",2000);
					break;
				}
			}

			// "直接进入" opens the course list with the stored coordinates; "设置GPS" opens the system
			// location-source settings screen.
			private void showAlertDialog2() // 如果GPS设置了之后 再重新点一次会重新定位 添加一个选择框
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("设置gps后，可以知道球场距离您有多远哦")
						.setPositiveButton("直接进入",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										OpenCourseListActivity();
									}
								})
						.setNeutralButton("设置GPS", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								context.startActivity(callGPSSettingIntent);
							}
						});
				builder.create().show();
			}
			
			private void getNetWorkGolferInviteInfoTask() {
				// The progress dialog is shown before the request starts and closed first thing in
				// onFinished.
				pDialog = ProgressDialog.show(context, "", "数据加载中~");
				NetWork.NetWorkGolferInviteInfoTask task = new NetWork.NetWorkGolferInviteInfoTask();
				task.setOnFinishedListener(new com.elridor.util.NetWork.NetWorkTask.OnFinishedListener() {
					
					@Override
					public void onFinished(NetWork.NetWorkTask ntask) {
						if(pDialog != null){
							pDialog.dismiss();
							pDialog = null;
						}
							// Code 1 reads the invite info from Utils. A qualified golfer goes to
							// YaoQingActivity with that info, an unqualified one to the web page
							// at qualificationUrl, and null info gives a toast. Code 0 shows the
							// server's error text, code -2 a connection message, and any other
							// code only closes the dialog.
							if(ntask.mCode == 1){
							Utils.GolferInviteInfo golferInviteInfo = Utils.getGolferInviteInfo();
							if(golferInviteInfo != null && golferInviteInfo.bQualification){
								 Intent intent_qianggou = new Intent(context,YaoQingActivity.class); //该页面此时该页面显示的有可能是邀请码
								        intent_qianggou.putExtra("golferInviteInfo", golferInviteInfo);
										context.startActivity(intent_qianggou);
							}else if(golferInviteInfo != null && !golferInviteInfo.bQualification){
								Intent intent = new Intent(context,JspWebViewActivity.class); 
								intent.putExtra("url", golferInviteInfo.qualificationUrl);
								context.startActivity(intent);
							}else{
								CustomToast.showToast(context, "尽请期待",2000);
							}
						}else if(ntask.mCode == 0){
							CustomToast.showToast(context, ntask.error,2000);
						}else if(ntask.mCode == -2){
							CustomToast.showToast(context, "服务器连接失败",2000);
						}
					}
				});

				// Reached only after the non-null user check on the same tap; the user's
				// credentials are copied into the task before execute.
				Utils.UserInfo userInfo = Utils.GetUserInfo();
				task.gid =userInfo.encryptedGolferId;
				task.apiKey =userInfo.apiKey;
				task.phoneNumber =userInfo.phone;
				task.alias =userInfo.alias;
				task.sex = userInfo.sex;
				task.execute();
				
			}
			
// "取消" just closes the dialog, and "现在登录" opens the login screen.
private void showAlertDialog() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage("登录后才能参加此活动，轻敲“现在登录”继续").setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 dialog.dismiss();
							}
						}).setNeutralButton("现在登录", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							 Intent intent = new Intent(context,LogingActivity.class);
    						 context.startActivity(intent);
					}
				});
		  			 builder.create().show(); 
			}
			
		});

		return convertView;
	}
	
	
	
	/**
	 * Returns the installed versionCode, or 0 when the package lookup fails. With 0, the first
	 * part of the type-6 version test is false, so only a stored version of 0 can still clear the
	 * flag.
	 */
	private int setBanBenHao() {
		int version = 0;
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void getLocation() {

		// Stopping first means at most one request and one listener registration is live at a
		// time.
		stopLocation();
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// Network-only updates at most every 60 * 1000 = 60000 ms or 15 m of movement; each call
		// removes the earlier listener first, and the first callback ends the request.
		aMapLocManager.requestLocationData("lbs",60 * 1000, 15, this);
		aMapLocManager.setGpsEnable(false);// 设置true表示混合定位中包含gps定位，false表示纯网络定位
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Handles one fix: it closes the adapter's progress dialog if one is set, keeps the
	 * coordinates only on a successful result, and then stops the request.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		
		
		// 判断超时机制
		if (location != null) {
			// A nonzero error code leaves the earlier coordinates in place.
			if (location.getAMapException().getErrorCode() == 0) {
				myLocation_lat1 = location.getLatitude();// 获取纬度
				myLocation_lng1 = location.getLongitude();// 获取经度
			}

		}
		stopLocation();
	}

	/**
	 * With no request running, this only sets the manager to null again, so the timeout and
	 * getLocation can both call it freely.
	 */
	private void stopLocation() // 停止定位
	{
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	
	// 打开查看课程列表界面
	private void OpenCourseListActivity() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("allcourse", "allcourse");
		// Sends the analytics event with an "allcourse" attribute before the list opens.
		MobclickAgent.onEvent(context, "dianjiallcourse", map);

		// Started through the host BookCourseActivity with request code 22, so the result comes
		// back to that activity; the extras carry the city ids from LocationUtils and the stored
		// coordinates.
		Intent cin = new Intent(context, CourseListActivity.class);
		cin.putExtra("cityId", LocationUtils.getCityId());
		cin.putExtra("cityIdCity", LocationUtils.getChildCityId());
		cin.putExtra("myLocation_lat1", myLocation_lat1);
		cin.putExtra("myLocation_lng1", myLocation_lng1);
		((BookCourseActivity) context).startActivityForResult(cin, 22); // 允许返回原来页面
	}
	

}
