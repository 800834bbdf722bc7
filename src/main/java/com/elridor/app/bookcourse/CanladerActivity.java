package com.elridor.app.bookcourse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.calandar.CalendarMoney;
import com.elridor.app.calandar.DateDayCell;
import com.elridor.app.calandar.DateDayHeader;
import com.elridor.app.calandar.DayStyle;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 订场日历：按月显示，今天之前和 bookRecentDay 天之后的日期不可选，
 * 每天的最低价来自 QueryTeetimesForMonth。选中后返回 RESULT_OK 和 "time"（yyyy-MM-dd）。
 */
public class CanladerActivity extends BaseActivity implements View.OnClickListener, DateDayCell.OnItemClick {

	/**
	 * The grid's first column and the week header both start on this day.
	 */
	private static final int FIRST_DAY = Calendar.SUNDAY;
	/**
	 * Dates are zero-padded and fixed-width, so plain string comparison gives date order.
	 * isSelectable and the moneyMap keys rely on this.
	 */
	protected final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/** 每天的价格，key 为 yyyy-MM-dd */
	protected HashMap<String, CalendarMoney> moneyMap = new HashMap<String, CalendarMoney>();
	protected String today, startDay, lastDay;
	protected int money;
	protected TextView tv_title;
	private TextView tv_month;
	private Calendar month;
	/**
	 * 6 rows of 7 is enough for any month, whatever weekday it starts on.
	 */
	private DateDayCell[] cells = new DateDayCell[42];
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_canlader);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_month = (TextView) findViewById(R.id.tv_month);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_last_month).setOnClickListener(this);
		findViewById(R.id.tv_next_month).setOnClickListener(this);
		tv_title.setText("选择日期");
		money = getIntent().getIntExtra("money", 0);
		today = format.format(new Date());
		initDays();
		initGrid();
		// The first page shown is the month that contains startDay.
		month = toCalendar(startDay);
		month.set(Calendar.DATE, 1);
		showMonth();
	}

	/** 定出可选范围 startDay..lastDay，并取每天价格（实时计价的球场不显示价格） */
	protected void initDays() {
		Intent intent = getIntent();
		Calendar c = Calendar.getInstance();
		// The range is at least one day ahead: a bookRecentDay of 0 or below still allows today
		// and tomorrow. With 7, the last day is today + 7.
		c.add(Calendar.DATE, Math.max(intent.getIntExtra("bookRecentDay", 0), 1));
		startDay = today;
		lastDay = format.format(c.getTime());
		// clubStatusType 1 skips price loading, so those days show no price.
		if (intent.getIntExtra("clubStatusType", 0) != 1) {
			loadPrices(intent.getStringExtra("id"), intent.getBooleanExtra("bInvite", false));
		}
	}

	protected boolean isSelectable(String day) {
		// Both ends are inclusive.
		return day.compareTo(startDay) >= 0 && day.compareTo(lastDay) <= 0;
	}

	protected void onDaySelected(String day) {
		Intent data = new Intent();
		data.putExtra("time", day);
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadPrices(String cid, boolean bInvite) {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkQueryTeetimesForMonthTask task = new NetWork.NetWorkQueryTeetimesForMonthTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1 && task.datas != null) {
					// 每天取折后最低价：18 洞优先，没有 18 洞价时取 9 洞价
					for (Object o : (ArrayList<?>) task.datas) {
						Utils.TeetimesForMonthInfo info = (Utils.TeetimesForMonthInfo) o;
						// Entries with neither an 18-hole nor a 9-hole price are skipped.
						if (info.costFull <= 0 && info.costHalf <= 0) {
							continue;
						}
						// Example: costFull 500, discountFull 50 and money 20 store 470 for that
						// day.
						int price = info.costFull > 0 ? info.costFull - info.discountFull : info.costHalf - info.discountHalf;
						CalendarMoney m = moneyMap.get(info.day);
						// Several entries for the same day keep only the cheapest.
						if (m == null || m.money > price + money) {
							m = new CalendarMoney();
							m.date = info.day;
							m.money = price + money;
							moneyMap.put(info.day, m);
						}
					}
					// The grid was drawn before prices arrived, so it is redrawn with them.
					showMonth();
				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
				} else {
					CustomToast.showToast(UIUtils.getString(R.string.failConetService));
				}
			}
		});
		task.cid = cid;
		task.begin = startDay;
		task.end = lastDay;
		task.bInvite = bInvite;
		task.execute();
	}

	private void initGrid() {
		int w = getResources().getDisplayMetrics().widthPixels / 7;
		int h = Utils.dip2px(this, 50);
		LinearLayout ll_week = (LinearLayout) findViewById(R.id.ll_week);
		LinearLayout ll_days = (LinearLayout) findViewById(R.id.ll_days);
		for (int i = 0; i < 7; i++) {
			DateDayHeader header = new DateDayHeader(this, w, Utils.dip2px(this, 30));
			// date_week_names 的下标就是 Calendar 的星期常量
			header.setData(DayStyle.getWeekDay(i, FIRST_DAY));
			ll_week.addView(header);
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(this);
			for (int i = 0; i < 7; i++) {
				DateDayCell cell = new DateDayCell(this, w, h);
				cell.setItemClick(this);
				cells[r * 7 + i] = cell;
				row.addView(cell);
			}
			ll_days.addView(row);
		}
	}

	private void showMonth() {
		tv_month.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		Calendar c = (Calendar) month.clone();
		// Steps back to FIRST_DAY on or before the 1st. Example: the 1st is a Wednesday (4) and
		// FIRST_DAY is Sunday (1), so (4 - 1 + 7) % 7 = 3 days back.
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - FIRST_DAY + 7) % 7));
		for (DateDayCell cell : cells) {
			String day = format.format(c.getTime());
			CalendarMoney m = moneyMap.get(day);
			boolean isToday = day.equals(today);
			cell.setData(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), m == null ? "" : "￥" + m.money,
					isToday, false, month.get(Calendar.MONTH), false, !isSelectable(day), isToday ? "今天" : "");
			// Cells of the neighbouring months keep their space but are hidden, so the grid shape
			// never changes.
			cell.setVisibility(c.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? View.VISIBLE : View.INVISIBLE);
			cell.invalidate();
			c.add(Calendar.DATE, 1);
		}
	}

	@Override
	public void OnClick(DateDayCell view) {
		String day = format.format(view.getDate().getTime());
		if (isSelectable(day)) {
			onDaySelected(day);
		} else {
			CustomToast.showToast("该日期不可选");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_last_month:
			changeMonth(-1, startDay);
			break;
		case R.id.tv_next_month:
			changeMonth(1, lastDay);
			break;
		default:
			break;
		}
	}

	/** 翻月，不超出可选范围所在的月份 */
	private void changeMonth(int step, String limitDay) {
		Calendar limit = toCalendar(limitDay);
		// Months are counted as year*12+month so the comparison works across years. Example:
		// December (11) + 1 = (year+1)*12 + 0, January of next year.
		int target = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) + step;
		int bound = limit.get(Calendar.YEAR) * 12 + limit.get(Calendar.MONTH);
		// Going back cannot pass startDay's month, and going forward cannot pass lastDay's month.
		if (step < 0 ? target < bound : target > bound) {
			CustomToast.showToast("没有可选的日期了");
			return;
		}
		month.add(Calendar.MONTH, step);
		showMonth();
	}

	/** yyyy-MM-dd 转为 Calendar，格式不对时返回 null */
	protected Calendar toCalendar(String day) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(day));
			return c;
		} catch (Exception e) {
			return null;
		}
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
