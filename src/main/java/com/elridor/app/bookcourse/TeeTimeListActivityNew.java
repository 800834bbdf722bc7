/*
 * Shows the bookable tee times of one golf club for a chosen date, lets the user pick a time
 * period, browse the slots in a gallery and go on to book. Each onResume starts a chain of
 * requests. The club detail request fills the header, the discount badges and default prices, then
 * requests the day's time periods. The first period's tee times then fill the gallery and replace
 * the prices with the lowest found. The date comes from the intent, saved state, the calendar
 * screen (request 100) or bookRecentDay, and the period dialog either reuses the loaded period
 * list or fetches it first. Selecting a gallery item updates the slot indicator and the position
 * the booking button uses. Shared fields such as date, infoList, items, chooseWhich and threadNum
 * carry state between the asynchronous callbacks.
 */
package com.elridor.app.bookcourse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.FillingOrderActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.MyGallery;
import com.elridor.app.MyGallery.OnOffsetChangeListener;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryTeetimePeriodTask;
import com.elridor.util.NetWork.NetWorkQueryTeetimesTask;
import com.elridor.util.NetWork.NetWorkStatistics;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.CourseDetailInfo;
import com.elridor.util.Utils.DiscountInfoItem;
import com.elridor.util.Utils.TeetimesInfo;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.popupwindow.PopupCourseDetail;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class TeeTimeListActivityNew extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Holds the four per-slot icons that fromSlot rebuilds for the selected tee time; it is
	 * emptied whenever the date or period changes so stale icons never show.
	 */
	private LinearLayout ll_ll2;
	private String myShowDate;// 选择完时间播放的内容
	private String tempShow;// 日期后的提示，如(今天)
	private LoadingUtils loadingUtils;
	private ProgressDialog pDialog;
	private MyGallery gallery;
	private ImageView iv_back;
	private TextView tv_hour;
	private TextView tv_time;
	private TextView tv_title;
	private TextView tv_courseName;
	private String clubName;
	private TextView tv_jiage;// 价格
	private TextView tv_shengyu;
	private TextView tv_jiage_nine;
	private TextView tv_userAlias;
	private LinearLayout ll_canUseXiaoliu;
	private TextView tv_xianxianfuwu; // 现线服务
	private ImageView iv_bookingNow;
	private LinearLayout ll_ll1;
	private RelativeLayout rlrlrlr_rlr;
	private RelativeLayout rl_rl_8;
	private TextView tv_fanxian1;
	private TextView tv_fanxian2;
	private TextView tv_fanxian3;
	private ImageView iv_kartongPic;
	private TextView tv_courseDetail;
	private LinearLayout ll_bestPar;
	private LinearLayout ll_discount;
	private LinearLayout ll_discountInfos;
	private ImageView iv_arrow_down;

	/**
	 * Period labels for the choose-time dialog, copied from timeString when the period request
	 * succeeds; index chooseWhich picks both the label shown in tv_hour and, through fromHour, the
	 * hour sent with the tee-time request.
	 */
	private String[] items;
	private TextView tv_minnum;
	private TextView tv_ziti_name;
	private TextView tv_ziti_phone;
	private TextView tv_ziti_address;

	// 第一行：init,loadCourseDatail
	// 第二行：loadTeetimePeriod
	// 第三行：getTeeTime。如果在第三行没有数据，进入后会变为0
	private int threadNum;
	private int clubStatusType;// =1是实时消息
	private CourseDetailInfo detailInfo;

	/**
	 * bInvite and money come from the launching intent or saved state; money is added to every
	 * displayed price and is also handed to the adapter and the order screen.
	 */
	private boolean bInvite = false;
	private int money = 0;

	private String cid;
	private int minimum;
	private ArrayList<String> timeString;
	private String date;
	/**
	 * The tee-time request replaces this list object rather than filling it, which is why
	 * getTeeTime builds a new adapter afterwards; code must read the field each time instead of
	 * keeping a reference.
	 */
	private ArrayList<TeetimesInfo> infoList = new ArrayList<TeetimesInfo>();// 数据源
	private TeetimeListAdapterNew adapter;

	private Boolean isBannesCome = false;
	private Boolean isSpeciaOffersCome = false;
	/**
	 * Booking lead days from the club detail; formData uses it for the default date and the
	 * calendar screen receives it as an extra.
	 */
	private int bookRecentDay;// 天数

	/**
	 * Starts this screen for a club and date; onCreate reads only the date and cid extras it puts,
	 * while the other flags fall back to their defaults.
	 */
	public static void actionStart(Context con, String date, String cid,
			String rid, String isBannesCome) {
		Intent mIntent = new Intent(con, TeeTimeListActivityNew.class);
		mIntent.putExtra("date", date);
		mIntent.putExtra("cid", cid);
		mIntent.putExtra("rid", rid);
		con.startActivity(mIntent);
	}

	/**
	 * Gallery position of the selected tee time, -1 until onItemSelected first runs; the booking
	 * button reads infoList at this index.
	 */
	private int nowPosition = -1;
	private HorizontalScrollView horizontalScrollView;
	private ImageView imageView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date", date);
		outState.putString("cid", cid);
		outState.putBoolean("isBannesCome", isBannesCome);
		outState.putBoolean("isSpeciaOffersCome", isSpeciaOffersCome);
		outState.putBoolean("bInvite", bInvite);
		outState.putInt("money", money);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Shared by onCreate and onRestoreInstanceState; missing boolean and int keys fall back to
	 * false and 0, matching the intent defaults.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		date = savedInstanceState.getString("date");
		cid = savedInstanceState.getString("cid");
		isBannesCome = savedInstanceState.getBoolean("isBannesCome", false);
		isSpeciaOffersCome = savedInstanceState.getBoolean(
				"isSpeciaOffersCome", false);
		bInvite = savedInstanceState.getBoolean("bInvite", false);
		money = savedInstanceState.getInt("money", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent so that a recreated screen keeps a date picked in the
		// calendar instead of the launch date.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			cid = intent.getStringExtra("cid");
			date = intent.getStringExtra("date");
			isBannesCome = intent.getBooleanExtra("isBannesCome", false);
			bInvite = intent.getBooleanExtra("bInvite", false);
			money = intent.getIntExtra("money", 0);
			isSpeciaOffersCome = intent.getBooleanExtra("isSpeciaOffersCome",
					false);
		}

		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teetimelist_new);

		// The retry action of the loading view reruns the whole chain, starting from the club
		// detail request.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				loadTeetimePeriodAndCourseDatail();
			}
		});
		// initView looks up the views that setView, formPrice and the network callbacks write to;
		// they must exist before onResume starts the first load.
		initView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teetimeyezhanshiqiuchang", "teetimeyezhanshiqiuchang");
		MobclickAgent.onEvent(TeeTimeListActivityNew.this,
				"teetimeyezhanshiqiuchang", map);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		imageView = (ImageView) horizontalScrollView
				.findViewById(R.id.imageView);
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setSpacing(0);
		// The first adapter wraps the still empty infoList; every completed tee-time request
		// installs a fresh adapter with the new list.
		adapter = new TeetimeListAdapterNew(TeeTimeListActivityNew.this,
				infoList, money);
		gallery.setAdapter(adapter);
		// Scrolls the background image in step with the gallery. Example: image 1000 px wide,
		// scroll view 400 px, offset 0.5 gives offWidth 600 and a scroll to x = 300.
		gallery.setOnOffsetChangeListener(new OnOffsetChangeListener() {
			@Override
			public void onChange(MyGallery mMyGallery, double offSet) {
				int offWidth = imageView.getWidth() - horizontalScrollView.getWidth();
				Log.i("1654784", "horizontalScrollView.getWidth() ="
						+ horizontalScrollView.getWidth());
				horizontalScrollView.scrollTo((int) (offWidth * offSet), 0);
			}
		});

		// With fling callbacks off, Gallery reports a selection only once a fling settles, so
		// fromSlot does not rebuild the slot icons for every item passed over.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i("2356589", "position =" + position);
				// fromSlot indexes infoList, so it runs only for a non-empty list; the position is
				// still recorded and passed to the adapter either way.
				if (infoList != null && infoList.size() > 0 && position >= 0) {
					tv_shengyu.setText(fromSlot(position));
					tv_shengyu.setVisibility(View.VISIBLE);
				}
				nowPosition = position;
				adapter.setNowPosition(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 统计
		doTongJiBynet("club_detail_show");
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTeetimePeriodAndCourseDatail();
	}

	// 统计
	private void doTongJiBynet(String action) {
		NetWorkStatistics task = new NetWorkStatistics();
		task.action = action;
		task.clubId = cid;
		if (Utils.GetUserInfo() == null) {
			task.golfId = "";
		} else {
			task.golfId = Utils.GetUserInfo().encryptedGolferId;
		}
		task.execute();
	}

	/**
	 * threadNum counts the outstanding requests of the chain (club detail, periods, tee times);
	 * each callback decrements it and the dialog is dismissed once it reaches zero.
	 */
	private void loadTeetimePeriodAndCourseDatail() {
		loadingUtils.showLoadingView();
		threadNum = 3;
		// 正常课程详情
		loadCourseDatail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result of the calendar screen started with request 100: the new date is shown right
		// away, and the slot icons and remaining-count text are cleared; onResume follows and
		// reloads periods and tee times for this date.
		if (resultCode == RESULT_OK && requestCode == 100) {
			date = data.getStringExtra("time");
			String myDate = date;
			tempShow = getDateInfo(formatDateTime(myDate));
			// substring(5) drops the four-digit year and dash of a yyyy-MM-dd date, leaving MM-dd
			// before the relative-day suffix.
			tv_time.setText(myDate.substring(5) + tempShow);

			ll_ll2.removeAllViews();
			seccecedGetPeriod = false;
			threadNum = 2;
			tv_shengyu.setText("");

		}
	}

	/**
	 * Returns how many days from today the yyyy-MM-dd string is, checking 0 to 3. Example:
	 * tomorrow's date matches at i = 1 and returns 1; a date a week away matches nothing and
	 * returns 4.
	 */
	private static int formatDateTime(String getdate) {

		for (int i = 0; i <= 3; i++) {
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, i);// 把日期往后增加i天.整数往后推,负数往前移动
			date = calendar.getTime(); // 这个时间就是日期往后推i天的结果

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			String dateString = formatter.format(date);

			if (getdate.equals(dateString)) {
				return i;
			}
		}
		// 4 means "outside the four-day window", for which getDateInfo returns an empty suffix.
		return 4;
	}

	/**
	 * Maps 0 to 3 to the bracketed today, tomorrow, day-after and the following-day labels; any
	 * other value yields an empty string.
	 */
	private String getDateInfo(int i) {

		String temp = "";
		if (i == 0) {
			temp = "("+UIUtils.getString(R.string.today)+")";
		}

		if (i == 1) {
			temp = "("+UIUtils.getString(R.string.tomorrow)+")";
		}
		if (i == 2) {
			temp = "("+UIUtils.getString(R.string.after_tomorrow)+")";
		}
		if (i == 3) {
			temp = "("+UIUtils.getString(R.string.after_tomorrow_after)+")";
		}
		return temp;
	}

	/**
	 * Builds both the slot icons and the label for the tee time at position. Example: slot 3 with
	 * date field hour 9 and minute 30 gives three full icons, one empty icon and "09:30" followed
	 * by the remaining label and 3.
	 */
	private String fromSlot(int position) {
		ll_ll2.removeAllViews();
		StringBuilder buidBuilder = new StringBuilder();
		buidBuilder.append(fromFime(position));

		TeetimesInfo item = infoList.get(position);

		int slot = item.slot;

		for (int i = 0; i < slot; i++) {
			ImageView pic_iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 8, 0);
			pic_iv.setLayoutParams(lp);
			pic_iv.setBackgroundResource(R.drawable.fullfull);
			ll_ll2.addView(pic_iv);
		}
		// Empty icons fill up to four, so a slot count of four or more produces no empty icons.
		for (int j = 4 - slot; j > 0; j--) {
			ImageView pic_iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 8, 0);
			pic_iv.setLayoutParams(lp);
			pic_iv.setBackgroundResource(R.drawable.lessless);
			ll_ll2.addView(pic_iv);
		}

		// A 1 ms alpha animation from 0 to 1, so the rebuilt icons appear almost at once.
		AlphaAnimation translateAnimation2 = new AlphaAnimation(0, 1);
		translateAnimation2.setDuration(1);
		ll_ll2.setAnimation(translateAnimation2);
		translateAnimation2.startNow();

		if (slot == 0) {
			buidBuilder.append(UIUtils.getString(R.string.no_teetime));
		} else {
			buidBuilder.append(UIUtils.getString(R.string.teetime_remain) + slot);

		}

		return buidBuilder.toString();
	}

	/**
	 * Reads hour and minute from fields 3 and 4 of the comma-separated date string and zero-pads
	 * both; the string needs at least five fields. Example: fields "7" and "5" give "07:05".
	 */
	private String fromFime(int position) {

		String time = infoList.get(position).date;

		String[] split = time.split(",");
		int hourInt = Integer.valueOf(split[3]);
		String minute;
		StringBuilder buidBuilder = new StringBuilder();
		if (split[4].length() < 2) {
			minute = "0" + split[4];
		} else {
			minute = split[4];
		}
		if (hourInt < 10) {
			buidBuilder.append("0");
			buidBuilder.append(hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
		} else {
			buidBuilder.append(hourInt);
			buidBuilder.append(":");
			buidBuilder.append(minute);
		}
		return buidBuilder.toString();
	}

	/**
	 * First step of the load chain: on success the cached course detail is stored in detailInfo
	 * and setView continues with the period request.
	 */
	private void loadCourseDatail() {
		// Clears the shared course detail before the request; on success the callback reads it
		// back through Utils.getCourseDetailInfo.
		Utils.clearDetailInfo();
		NetWork.NetWorkQueryClubTask task = new NetWork.NetWorkQueryClubTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				threadNum--;

				if (pDialog != null && threadNum == 0) {
					pDialog.dismiss();
					pDialog = null;
				}

				// The success view is shown for every result code; failures are shown instead by
				// setNoDataPic and a toast.
				loadingUtils.showSuccessView();
				// Code 1 is success, 0 shows the server's error text, and -2 shows the
				// failConetService message.
				if (task.mCode == 1) {
					if (pDialog != null && threadNum == 1) {
						pDialog.dismiss();
						pDialog = null;
					}
					detailInfo = Utils.getCourseDetailInfo();
					setView(detailInfo);
				} else if (task.mCode == 0) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					setNoDataPic();

					CustomToast.showToast(TeeTimeListActivityNew.this,
							task.error, 2000);
				} else if (task.mCode == -2) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					setNoDataPic();
					CustomToast.showToast(TeeTimeListActivityNew.this,
							getResources().getString(R.string.failConetService),
							2000);
				}
			}
		});

		task.id = cid;
		task.execute();
	}

	private int chooseWhich = 0;
	private Boolean seccecedGetPeriod = false;

	/**
	 * Loads all tee times of the chosen period for date and refreshes the gallery, the cash-back
	 * labels and the lowest prices.
	 */
	private void getTeeTime(final String date, final int chooseWhich) {

		// The list is emptied before the request so the gallery shows nothing while loading and
		// stays empty if the request fails.
		infoList.clear();
		adapter.notifyDataSetChanged();
		tv_hour.setText(items[(chooseWhich)]);
		loadingUtils.showLoadingView();
		NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
		task.date = date;
		task.cid = cid;
		task.hour = fromHour(chooseWhich);
		task.page = 0;
		// Page 0 with a count of 1000 asks for the whole period in one response.
		task.count = 1000;
		task.bInvite = bInvite;
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {

				threadNum--;
				if (pDialog != null && threadNum == 0) {
					pDialog.dismiss();
					pDialog = null;
				}

				loadingUtils.showSuccessView();
				// 加载数据成功
				if (task.mCode == 1) {

					infoList = (ArrayList<TeetimesInfo>) task.datas;
					// 只看第一条的返现信息
					int i = 0;
					if (i < infoList.size() && infoList.get(i).day.equals(date)) {
						if (TextUtils.isEmpty(infoList.get(i).cashMoney)) {
							tv_fanxian1.setVisibility(View.GONE);
							tv_fanxian2.setVisibility(View.GONE);
							tv_fanxian3.setVisibility(View.GONE);
						} else {
							// A positive amount shows all three labels; cashType BOOKING gives a
							// per-order unit and PERSON a per-person unit.
							if (Integer.parseInt(infoList.get(i).cashMoney) > 0) {
								tv_fanxian1.setVisibility(View.VISIBLE);
								tv_fanxian2.setVisibility(View.VISIBLE);
								tv_fanxian3.setVisibility(View.VISIBLE);

								tv_fanxian1.setText("返现");
								tv_fanxian2.setText("￥"+infoList.get(i).cashMoney);
								if (infoList.get(i).cashType
										.equals("BOOKING")) {
									tv_fanxian3.setText("/单");
								} else if (infoList.get(i).cashType
										.equals("PERSON")) {
									tv_fanxian3.setText("/人");
								}
							} else {
								tv_fanxian1.setVisibility(View.GONE);
								tv_fanxian2.setVisibility(View.GONE);
								tv_fanxian3.setVisibility(View.GONE);
							}
						}
					}

				} else if (task.mCode == 0) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					setNoDataPic();
					CustomToast.showToast(TeeTimeListActivityNew.this,
							task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(TeeTimeListActivityNew.this,
							getResources().getString(R.string.failConetService),
							1000);
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					setNoDataPic();
				}

				// Runs for every result code; after code 0 or -2 the list is still the cleared
				// one, so this shows the no-price state.
				if (infoList != null && infoList.size() == 0) {
					tv_jiage_nine.setText("");
					tv_jiage.setText(UIUtils.getString(R.string.teetime_noprice));
					tv_jiage.setTextColor(getResources().getColor(R.color.yellow));
					setNoDataPic();
				} else {
					setHasDataPic();
					TeeTimeListActivityNew.this.fromtLowerPrice(infoList);
				}
				// A new adapter is needed because infoList now refers to the list returned by the
				// request, not the one the old adapter holds.
				adapter = new TeetimeListAdapterNew(
						TeeTimeListActivityNew.this, infoList, money);
				gallery.setAdapter(adapter);
			}
		});
		task.execute();
	}

	// 得到最低价
	private int LowerPriceCostFull;
	private int LowerPriceCostHalf;

	private boolean hasCostFullPrice;
	private boolean hasCostHalfPrice;

	/**
	 * Finds the lowest 18-hole and 9-hole prices after discount. Only entries with a non-zero
	 * cost set the matching flag and count towards the minimum; the first such entry sets it.
	 * Example: full costs 500 and 400 with discounts 50 and 0 give a lowest of 400. The
	 * list must not be empty.
	 */
	private void fromtLowerPrice(ArrayList<TeetimesInfo> infoList) {
		// Both flags are reset on each call so a previous list cannot make a price show for this
		// one.
		hasCostFullPrice = false;
		hasCostHalfPrice = false;

		// The seeds from the first entry are replaced by the first entry with a non-zero cost,
		// because the flags are still false at that point.
		LowerPriceCostFull = infoList.get(0).costFull
				- infoList.get(0).discountFull;
		LowerPriceCostHalf = infoList.get(0).costHalf
				- infoList.get(0).discountHalf;

		tv_jiage.setText("");
		tv_jiage_nine.setText("");
		// Besides the minimum prices, the loop sets the minimum party size; for several entries of
		// the selected day, the last one wins.
		for (TeetimesInfo info : infoList) {
			if (info.costFull != 0) {
				if (!hasCostFullPrice || LowerPriceCostFull > info.costFull - info.discountFull) {
					LowerPriceCostFull = info.costFull - info.discountFull;
				}
				hasCostFullPrice = true;
			}
			if (info.costHalf != 0) {
				if (!hasCostHalfPrice || LowerPriceCostHalf > info.costHalf - info.discountHalf) {
					LowerPriceCostHalf = info.costHalf - info.discountHalf;
				}
				hasCostHalfPrice = true;
			}

			tv_minnum.setText("");
			// -------此次为最小人数
			if (date.equals(info.day)) {
				// -----最小人数值为 1或者0时不显示
				if (info.minimum == 0 || info.minimum == 1) {
					tv_minnum.setVisibility(View.GONE);
				} else {
					if (NetWork.LOCALEID == 1) {
						tv_minnum.setText("Minimum:" + info.minimum);
					} else {
						tv_minnum.setText(info.minimum + "人起订");
					}
					minimum = info.minimum;
				}
			}

		}

		// When both prices exist, the 18-hole line carries the lowest-price prefix and the 9-hole
		// line has none; with only 9-hole prices, the 9-hole line carries the prefix and tv_jiage
		// stays empty. Example: lowest full 400 and money 20 show "￥420".
		if (hasCostFullPrice) {
			String one_ei = "￥"
					+ ((LowerPriceCostFull + money));
			String two_ei = UIUtils.getString(R.string.teetime_18) + " ";
			String zero = UIUtils.getString(R.string.teetime_miniprice);
			tv_jiage.setText((fromTextSmallCourseList(zero, one_ei, two_ei,
					this)));
		}
		if (hasCostHalfPrice) {
			if (hasCostFullPrice) {
				String one_ei = "￥" + ((LowerPriceCostHalf + money));
				String two_ei = UIUtils.getString(R.string.teetime_9) + " ";
				String zero = "";
				tv_jiage_nine.setText((fromTextSmallCourseList(zero, one_ei,
						two_ei, this)));
				tv_jiage_nine.setVisibility(View.VISIBLE);
			} else {
				String one_ei = "￥" + ((LowerPriceCostHalf + money));
				String two_ei = UIUtils.getString(R.string.teetime_9) + " ";
				String zero = UIUtils.getString(R.string.teetime_miniprice);
				tv_jiage_nine.setText((fromTextSmallCourseList(zero, one_ei,
						two_ei, this)));
				tv_jiage_nine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns a period label into the hour sent to the server by keeping the text before the first
	 * colon. Example: "08:00" gives "08"; a label without a colon is sent as is.
	 */
	private String fromHour(int chooseWhich) {
		String stringHour = timeString.get(chooseWhich);
		if (stringHour.contains(":")) {
			stringHour = stringHour.split(":")[0];
		}
		return stringHour;
	}

	/**
	 * Fills the header from the club detail and starts the period request; it runs only after a
	 * successful detail load, so detailInfo is set for addDiscountView.
	 */
	private void setView(CourseDetailInfo courseInfo) {

		addDiscountView();

		// ---------此次为最小人数
		if (courseInfo.minimum == 0 || courseInfo.minimum == 1) {
			tv_minnum.setText("");
		} else {
			if (NetWork.LOCALEID == 1) {
				tv_minnum.setText("Minimum:" + courseInfo.minimum);
			} else {
				tv_minnum.setText(courseInfo.minimum + "人起订");
			}
			minimum = courseInfo.minimum;
		}

		bookRecentDay = courseInfo.bookRecentDay;
		// 若没有传入日期，按bookRecentDay推算默认日期
		if (TextUtils.isEmpty(date)) {
			date = formData();
			tempShow = getDateInfo(formatDateTime(date));
			myShowDate = formData().substring(5) + tempShow;
		}

		String myDate = date;

		tempShow = getDateInfo(formatDateTime(myDate));
		tv_time.setText(myDate.substring(5) + tempShow);
		tv_courseName.setText(courseInfo.name);
		formPrice(courseInfo);
		// whichCome 0 makes the period callback go straight on to load the first period's tee
		// times.
		queryTeetimePeriod(date, 0);

		if (courseInfo.userAlias == null
				|| courseInfo.userAlias.trim().equals("")) {
			ll_bestPar.setVisibility(View.GONE);
		} else {
			ll_bestPar.setVisibility(View.VISIBLE);
			tv_userAlias.setText(UIUtils.getString(R.string.teetime_bestscore)
					+ courseInfo.userBestPar + "(" + courseInfo.userAlias + ")");
		}

		// The ll_canUseXiaoliu row is shown only for value 1; 0 and any other value hide it.
		if (courseInfo.canUseXiaoliu == 0) {
			ll_canUseXiaoliu.setVisibility(View.GONE);
		} else if (courseInfo.canUseXiaoliu == 1) {
			ll_canUseXiaoliu.setVisibility(View.VISIBLE);
		} else {
			ll_canUseXiaoliu.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds two rows of 22 dp badges from the club detail: costInfos as outlined orange badges,
	 * discountInfos as filled badges with white text. Each row is hidden when its list is null or
	 * empty.
	 */
	private void addDiscountView() {

		if (ll_discount != null) {
			ll_discount.removeAllViews();
		}

		ArrayList<DiscountInfoItem> costInfos = detailInfo.costInfos;
		if (costInfos != null && costInfos.size() > 0) {
			ll_discount.setVisibility(View.VISIBLE);
			for (int i = 0; i < costInfos.size(); i++) {
				DiscountInfoItem discountInfoItem = costInfos.get(i);
				TextView textview = new TextView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						UIUtils.dip2px(22), UIUtils.dip2px(22));
				layoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
				textview.setLayoutParams(layoutParams);
				textview.setBackgroundDrawable(UIUtils
						.getDrawable(R.drawable.button_roud_orange_kongxin));
				textview.setTextColor(UIUtils.getColor(R.color.orange));
				textview.setGravity(Gravity.CENTER);
				textview.setText(discountInfoItem.icon);

				ll_discount.addView(textview);
			}
		} else {
			ll_discount.setVisibility(View.GONE);
		}

		if (ll_discountInfos != null) {
			ll_discountInfos.removeAllViews();
		}


		ArrayList<DiscountInfoItem> discountInfos = detailInfo.discountInfos;
		if (discountInfos != null && discountInfos.size() > 0) {
			ll_discountInfos.setVisibility(View.VISIBLE);
			for (int i = 0; i < discountInfos.size(); i++) {
				DiscountInfoItem discountInfoItem = discountInfos.get(i);

				TextView textview = new TextView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						UIUtils.dip2px(22), UIUtils.dip2px(22));
				layoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
				textview.setLayoutParams(layoutParams);
				textview.setBackgroundDrawable(UIUtils
						.getDrawable(R.drawable.button_roud_orange2));

				textview.setTextColor(UIUtils.getColor(R.color.white));
				textview.setGravity(Gravity.CENTER);

				textview.setText(discountInfoItem.icon);

				if(!TextUtils.isEmpty(discountInfoItem.iconColor)){
					// mutate gives this badge its own drawable state, so recoloring it does not
					// change other views that use the same background; iconColor is a hex value
					// without the leading '#'.
					GradientDrawable  bgShape =(GradientDrawable) textview.getBackground().mutate();
					bgShape.setColor(Color.parseColor("#"+ discountInfoItem.iconColor));
					textview.setBackgroundDrawable(bgShape);
				}

				ll_discountInfos.addView(textview);
			}

		} else {
			ll_discountInfos.setVisibility(View.GONE);
		}


		// The arrow that opens the detail popup shows only when at least one badge was added.
		if(ll_discountInfos.getChildCount() == 0 && ll_discount.getChildCount() == 0){
			iv_arrow_down.setVisibility(View.GONE);
		}else{
			iv_arrow_down.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the header prices from the club detail before the tee times arrive. Real-time clubs
	 * (type 1) get a fixed label, and inactive clubs get their status text. Otherwise the 18-hole
	 * and 9-hole prices are discounted and money is added.
	 */
	private void formPrice(CourseDetailInfo courseInfo) {
		clubStatusType = courseInfo.clubStatusType;
		if (courseInfo.clubStatusType != 1) {

			if (courseInfo.clubActiveStatusCode != 1) {
				tv_jiage.setText(courseInfo.clubActiveContent);
				tv_jiage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				tv_jiage.setTextColor(getResources().getColor(R.color.yellow));
				tv_jiage_nine.setVisibility(View.GONE);
			} else {
				// 正常状态
				if (courseInfo.costFull == 0 && courseInfo.costHalf == 0) {
					// 当天不显示，看明天
					tv_jiage.setTextColor(getResources()
							.getColor(R.color.textcolor_hei));
					// When today's costs are both zero, tomorrow's costs are shown, while the
					// discounts subtracted are still the discountFull and discountHalf fields.
					if (courseInfo.costFullTomorrow == 0
							&& courseInfo.costHalfTomorrow == 0) {
						tv_jiage.setText(UIUtils.getString(R.string.teetime_noprice));
						tv_jiage.setTextColor(getResources().getColor(
								R.color.yellow));
					} else if (courseInfo.costFullTomorrow != 0
							&& courseInfo.costHalfTomorrow != 0) {
						// Example: costHalfTomorrow 300, discountHalf 30 and money 0 display
						// "￥270" on the 9-hole line.
						String one = "￥"
								+ ((courseInfo.costHalfTomorrow
										- courseInfo.discountHalf + money));
						String two = UIUtils.getString(R.string.teetime_9) + " ";
						String zeros = "";
						tv_jiage_nine.setText((fromTextSmallCourseList(zeros,
								one, two, this)));

						String one_ei = "￥"
								+ ((courseInfo.costFullTomorrow
										- courseInfo.discountFull + money));
						String two_ei = UIUtils.getString(R.string.teetime_18) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one_ei,
								two_ei, this)));
					} else if (courseInfo.costHalfTomorrow != 0) {
						String one = "￥"
								+ ((courseInfo.costHalfTomorrow
										- courseInfo.discountHalf + money));
						String two = UIUtils.getString(R.string.teetime_9) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one,
								two, this)));
					} else if (courseInfo.costFullTomorrow != 0) {
						String one = "￥"
								+ ((courseInfo.costFullTomorrow
										- courseInfo.discountFull + money));
						String two = UIUtils.getString(R.string.teetime_18) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one,
								two, this)));
					}
				} else {
					// 显示当天
					if (courseInfo.costFull != 0 && courseInfo.costHalf != 0) {
						String one = "￥"
								+ ((courseInfo.costHalf - courseInfo.discountHalf + money));
						String two = UIUtils.getString(R.string.teetime_9) + " ";
						String zeros = "";
						tv_jiage_nine.setText((fromTextSmallCourseList(zeros,
								one, two, this)));

						String one_ei = "￥"
								+ ((courseInfo.costFull
										- courseInfo.discountFull + money));
						String two_ei = UIUtils.getString(R.string.teetime_18) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one_ei,
								two_ei, this)));
					} else if (courseInfo.costHalf != 0) {
						String one = "￥"
								+ ((courseInfo.costHalf - courseInfo.discountHalf + money));
						String two = UIUtils.getString(R.string.teetime_9) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one,
								two, this)));
					} else if (courseInfo.costFull != 0) {
						String one = "￥"
								+ ((courseInfo.costFull - courseInfo.discountFull + money));
						String two = UIUtils.getString(R.string.teetime_18) + " ";
						String zero = UIUtils.getString(R.string.teetime_miniprice);
						tv_jiage.setText((fromTextSmallCourseList(zero, one,
								two, this)));
					}
				}

			}

		} else {
			// Real-time clubs show a fixed label in the same larger yellow style as the status
			// text, and the 9-hole line is left untouched.
			tv_jiage.setText(UIUtils.getString(R.string.teetime_real_time));
			tv_jiage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tv_jiage.setTextColor(getResources().getColor(R.color.yellow));

		}

	}

	/**
	 * Joins three strings into one styled text: zero and two at 12 dp, and one at about 16.7 dp
	 * (100/6) in yellow. An empty zero yields an empty span from 0 to 0, so one starts at index 0.
	 */
	public static SpannableStringBuilder fromTextSmallCourseList(String zero,
			String one, String two, Context con) {
		SpannableStringBuilder word3 = new SpannableStringBuilder();
		int start = 0;
		int end = zero.length();
		word3.append(zero);
		word3.setSpan(
				new AbsoluteSizeSpan(Utils.dip2px(con, 12), false), start, end,
				0);

		start = end;
		end = end + one.length();
		word3.append(one);
		word3.setSpan(
				new AbsoluteSizeSpan(Utils.dip2px(con, 100f / 6), false),
				start, end, 0);
		word3.setSpan(
				new ForegroundColorSpan(con.getResources().getColor(
						R.color.yellow)), start, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		start = end;
		end = end + two.length();
		word3.append(two);
		word3.setSpan(
				new AbsoluteSizeSpan(Utils.dip2px(con, 12), false), start, end,
				0);
		return word3;
	}

	/**
	 * Returns today plus bookRecentDay days as yyyy-MM-dd; values of 1 or less give tomorrow.
	 */
	private String formData() {

		int i = bookRecentDay;
		if (bookRecentDay <= 1) {
			i = 1;
		}

		// Long arithmetic matters: one day is 86,400,000 ms, so an int product would overflow from
		// 25 days on (2,147,483,647 / 86,400,000 is about 24.9).
		Date date1 = new Date(1000l * 3600l * 24l * i
				+ System.currentTimeMillis());
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(date1);
		return date;
	}

	private int whichCome = 0;

	/**
	 * Fetches the list of time periods for date and continues from the callback: whichCome 2 opens
	 * the choose-time dialog, and other values load the first period's tee times.
	 */
	private void queryTeetimePeriod(final String date, int whichCome) {

		// Stored in a field because the callback reads it later; a newer call replaces the value.
		this.whichCome = whichCome;
		NetWorkQueryTeetimePeriodTask periodTask = new NetWorkQueryTeetimePeriodTask();
		periodTask
				.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						// Failure branches decrement threadNum a second time because the tee-time
						// request they replace will not run.
						threadNum--;

						loadingUtils.showSuccessView();
						if (task.mCode == 1) {
							timeString = (ArrayList<String>) task.datas;
							if (timeString != null && timeString.size() > 0) {
								setHasDataPic();
								seccecedGetPeriod = true;
								items = new String[timeString.size()];
								for (int i = 0; i < timeString.size(); i++) {
									items[i] = timeString.get(i);
								}

							} else {
								setNoDataPic();
								seccecedGetPeriod = false;
								threadNum--;
							}

						} else if (task.mCode == 0) {

							if (pDialog != null) {
								pDialog.dismiss();
								pDialog = null;
							}
							seccecedGetPeriod = false;
							threadNum--;
							setNoDataPic();

						} else if (task.mCode == -2) {
							if (pDialog != null) {
								pDialog.dismiss();
								pDialog = null;
							}
							seccecedGetPeriod = false;
							threadNum--;
							setNoDataPic();
							CustomToast.showToast(
									TeeTimeListActivityNew.this,
									getResources().getString(
											R.string.failConetService), 1000);
						}

						if (pDialog != null && threadNum <= 0) {
							pDialog.dismiss();
							pDialog = null;
						}

						// The chain continues only after a non-empty period list; chooseWhich is
						// reset so the first period is loaded.
						if (seccecedGetPeriod == true) {
							if (TeeTimeListActivityNew.this.whichCome == 2) {
								showAertDialog();
							} else {
								chooseWhich = 0;
								getTeeTime(
										TeeTimeListActivityNew.this.date,
										chooseWhich);
							}
						} else {
							// With whichCome 1 and no periods, the hour label asks the user to
							// pick a time and the gallery is emptied.
							if (TeeTimeListActivityNew.this.whichCome == 1) {
								tv_hour.setText(UIUtils.getString(R.string.teetime_selecttime));
								infoList.clear();
								adapter.setNewList(infoList);
								adapter.notifyDataSetChanged();
							}
						}

					}
				});

		periodTask.cid = cid;
		periodTask.date = date;
		periodTask.execute();
	}

	/**
	 * Looks up the views and registers this activity as their click listener; clubName is not yet
	 * known here, so the course name is filled later by setView.
	 */
	private void initView() {
		ll_discountInfos = (LinearLayout) findViewById(R.id.ll_discountInfos);
		findViewById(R.id.ll_discount_father).setOnClickListener(this);
		iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);
		ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
		tv_minnum = (TextView) findViewById(R.id.tv_minnum);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_bookingNow = (ImageView) findViewById(R.id.iv_bookingNow);
		iv_bookingNow.setOnClickListener(this);

		ll_ll2 = (LinearLayout) findViewById(R.id.ll_ll2);
		rlrlrlr_rlr = (RelativeLayout) findViewById(R.id.rlrlrlr_rlr);
		iv_kartongPic = (ImageView) findViewById(R.id.iv_kartongPic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_jiage_nine = (TextView) findViewById(R.id.tv_jiage_nine);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);

		tv_fanxian1 = (TextView) findViewById(R.id.tv_fanxian1);
		tv_fanxian2 = (TextView) findViewById(R.id.tv_fanxian2);
		tv_fanxian3 = (TextView) findViewById(R.id.tv_fanxian3);

		tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
		rl_rl_8 = (RelativeLayout) findViewById(R.id.rl_rl_8);
		tv_courseDetail = (TextView) findViewById(R.id.tv_courseDetail);
		ll_ll1 = (LinearLayout) findViewById(R.id.ll_ll1);
		ll_ll1.setOnClickListener(this);
		tv_courseName.setText(clubName);
		tv_title.setText(getResources().getString(R.string.title_teetime));
		tv_userAlias = (TextView) findViewById(R.id.tv_userAlias);
		ll_canUseXiaoliu = (LinearLayout) findViewById(R.id.ll_canUseXiaoliu);
		tv_xianxianfuwu = (TextView) findViewById(R.id.tv_xianxianfuwu);

		iv_back.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_hour.setOnClickListener(this);
		ll_bestPar = (LinearLayout) findViewById(R.id.ll_bestPar);

		tv_xianxianfuwu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_time:// ----------选择目前日期
			// 标签统计
			MobclickAgent.onEvent(TeeTimeListActivityNew.this,
					"dianjiteetimeyeqiehuanriqi");
			// Opens the calendar with request 100; onActivityResult takes the picked date from its
			// "time" extra.
			Intent cc = new Intent(this, CanladerActivity.class);
			cc.putExtra("id", cid);
			cc.putExtra("clubStatusType", clubStatusType);
			cc.putExtra("bInvite", bInvite);
			cc.putExtra("money", money);
			cc.putExtra("bookRecentDay", bookRecentDay);
			startActivityForResult(cc, 100);
			break;
		case R.id.ll_ll1:
			// 标签统计
			MobclickAgent.onEvent(TeeTimeListActivityNew.this,
					"dianjiqiuchangxiangqing");
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("id", cid);
			intent.putExtra("isTeeTimeListActivityCome", true);
			startActivity(intent);

			break;
		case R.id.tv_hour:// ------选择其他时间
			// 标签统计
			MobclickAgent.onEvent(TeeTimeListActivityNew.this,
					"dianjiteetimeyeqiehuanshijianduan");
			// The dialog opens with the first period preselected, whichever period was loaded
			// before.
			chooseWhich = 0;
			showAertDialog();
			break;

		case R.id.bt_phone:
			Utils.phone(this, Utils.phoneNum);

			break;
		case R.id.ll_discount_father:

			// The popup needs the club detail, so clicks before the detail request has succeeded
			// are ignored.
			if (detailInfo == null) {
				break;
			}
			// 显示pop
			PopupCourseDetail popupCourseDetail = new PopupCourseDetail(this,
					detailInfo.discountInfos, detailInfo.costInfos,
					detailInfo.bookingNotes, detailInfo.name);
			popupCourseDetail.showAtLocation(this.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);

			break;

		case R.id.iv_bookingNow:
			// With no tee times loaded, the button works as a phone call, matching the phone image
			// set by setNoDataPic.
			if (infoList == null || infoList.size() <= 0) {

				// 标签统计
				MobclickAgent.onEvent(TeeTimeListActivityNew.this,
						"dianjiteetimeyebodadianhua");

				Utils.phone(this, "4000000000");
			} else {
				// 标签统计
				MobclickAgent.onEvent(TeeTimeListActivityNew.this,
						"dianjiteetimezhongdelijiyuding");
				Log.i("123654789", " nowPosition =" + nowPosition);
				// nowPosition comes from the gallery selection callback, which has to have run for
				// this index to be valid.
				TeetimesInfo teetimesInfo = infoList.get(nowPosition);

				if (Utils.GetUserInfo() != null) {

					if (!TextUtils.isEmpty(Utils.GetUserInfo().encryptedGolferId)) {
						// 统计
						this.doTongJiBynet("club_submit_click");
					}

					// 已登录，进入填写订单
					Intent mIntent2 = new Intent(TeeTimeListActivityNew.this,
							FillingOrderActivity.class);
					// The order screen receives the selected tee time's ids, slot count and
					// discounted prices; money is passed separately instead of being added here.
					mIntent2.putExtra("id", teetimesInfo.date);
					mIntent2.putExtra("cid", teetimesInfo.clubEncryptedId);
					mIntent2.putExtra("crid", teetimesInfo.courseEncryptedId);
					mIntent2.putExtra("courseName", teetimesInfo.courseName);
					mIntent2.putExtra("slot", teetimesInfo.slot);
					mIntent2.putExtra("minimum", minimum);
					mIntent2.putExtra("clubName", teetimesInfo.clubName);
					mIntent2.putExtra("tempShow", tv_time.getText());
					int eighteenPrice = teetimesInfo.costFull
							- teetimesInfo.discountFull;
					int ninePrice = teetimesInfo.costHalf
							- teetimesInfo.discountHalf;

					mIntent2.putExtra("eighteenPrice", eighteenPrice);
					mIntent2.putExtra("ninePrice", ninePrice);
					mIntent2.putExtra("money", money);
					mIntent2.putExtra("bInvite", bInvite);

					// Reads the cached course detail again for the extras whose names start with
					// xl; this local variable hides the detailInfo field.
					CourseDetailInfo detailInfo = Utils.getCourseDetailInfo();
					mIntent2.putExtra("xlName", detailInfo.xlName);
					mIntent2.putExtra("xlPhone", detailInfo.xlPhone);
					mIntent2.putExtra("xlAddress", detailInfo.xlAddress);

					// onActivityResult acts only on request 100, so this result is not read here;
					// the next onResume reloads the data.
					startActivityForResult(mIntent2, 99);

				} else {
					Log.i("111", "TeeTimeListAdapter-----logingActivity");
					// 进入登录提醒页面
					Intent logAgain = new Intent(TeeTimeListActivityNew.this,
							LogingActivity.class);
					startActivity(logAgain);
				}

			}
			break;
		// Opens the offline-service web page in the in-app web view with a localized title.
		case R.id.tv_xianxianfuwu:
			// 统计
			MobclickAgent.onEvent(TeeTimeListActivityNew.this, "tk_xianxiafuwu");

			String url = "http://static.golf-booking.example/2.3/app/offlineservice.html";
			// 跳转到线下服务网页
			Intent intent_fuwu = new Intent(TeeTimeListActivityNew.this,
					JspWebViewActivity.class);
			intent_fuwu.putExtra("title", UIUtils.getString(R.string.teetime_offline_service));
			intent_fuwu.putExtra("url", url);
			startActivity(intent_fuwu);

			break;

		}
	}

	/**
	 * Shows the single-choice period dialog when the periods are loaded; otherwise it fetches them
	 * with whichCome 2 so the dialog opens from the callback.
	 */
	private void showAertDialog() {

		if (seccecedGetPeriod == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(
					R.string.dialog_chooseTime));

			// Tapping an item only records chooseWhich; nothing is loaded until the confirm button
			// is pressed.
			builder.setSingleChoiceItems(items, chooseWhich,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							chooseWhich = item;
						}
					})
					.setNeutralButton(
							getResources().getString(R.string.dialog_sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Confirming shows the chosen label, clears the slot display
									// and loads that period with threadNum set for this single
									// request.
									String timeRange = items[chooseWhich];
									tv_hour.setText(timeRange);
									tv_shengyu.setText("");

									// ------删除数据
									ll_ll2.removeAllViews();

									threadNum = 1;
									getTeeTime(date, chooseWhich);
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.dialog_cancle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert;
			alert = builder.create();
			alert.show();
		} else {
			// Only one request is outstanding here: the period request, whose callback then opens
			// the dialog.
			threadNum = 1;
			queryTeetimePeriod(date, 2);

		}
	}

	/**
	 * Switches to the empty state: the placeholder shows, the gallery, hour label and minimum
	 * label hide, and the booking button shows the phone image.
	 */
	private void setNoDataPic() {
		iv_bookingNow.setBackgroundResource(R.drawable.noteetime_phone);
		iv_bookingNow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().setAlpha(150);
				} else {
					v.setBackgroundResource(R.drawable.noteetime_phone);
					v.getBackground().setAlpha(255);
				}
				// Returning false lets the click still reach onClick; the listener only dims the
				// image on press and restores it on any other event.
				return false;
			}
		});
		iv_kartongPic.setVisibility(View.VISIBLE);
		rlrlrlr_rlr.setVisibility(View.VISIBLE);
		tv_hour.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		tv_minnum.setVisibility(View.GONE);

	}

	/**
	 * Reverses setNoDataPic, choosing the English booking image when LOCALEID is 1.
	 */
	private void setHasDataPic() {
		if (NetWork.LOCALEID == 1) {
			iv_bookingNow.setBackgroundResource(R.drawable.selecttee_btnbooking_en);
		} else {
			iv_bookingNow.setBackgroundResource(R.drawable.selecttee_btnbooking);
		}

		rlrlrlr_rlr.setVisibility(View.GONE);
		iv_kartongPic.setVisibility(View.GONE);
		tv_hour.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.VISIBLE);
		tv_minnum.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}

	}

}
