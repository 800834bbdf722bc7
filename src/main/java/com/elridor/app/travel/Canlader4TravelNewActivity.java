package com.elridor.app.travel;

import android.content.Intent;
import android.os.Bundle;

import com.elridor.app.beans.Travel_detail_Info;
import com.elridor.app.bookcourse.CanladerActivity;
import com.elridor.app.calandar.CalendarMoney;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 旅游出发日期日历：与订场日历同一套月历，只有 priceList 中（且不早于今天）的日期可选。
 * 选中后返回 RESULT_OK 和 travelDate、travelDateStr、price。
 */
public class Canlader4TravelNewActivity extends CanladerActivity {

	/** key 为 yyyy-MM-dd 格式的出发日期 */
	private HashMap<String, Travel_detail_Info.PriceList> priceMap = new HashMap<String, Travel_detail_Info.PriceList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("选择出发日期");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initDays() {
		ArrayList<Travel_detail_Info.PriceList> priceList = (ArrayList<Travel_detail_Info.PriceList>) getIntent()
				.getSerializableExtra("priceList");
		// startDay becomes the earliest priced day that is not before today, and lastDay the
		// latest one. Both fall back to today.
		startDay = null;
		lastDay = today;
		if (priceList != null) {
			for (Travel_detail_Info.PriceList price : priceList) {
				// Entries whose date cannot be parsed are skipped.
				Calendar c = toCalendar(price.travelDate);
				String day = c == null ? null : format.format(c.getTime());
				// yyyy-MM-dd strings sort the same way as dates, so string comparison is enough
				// here.
				if (day == null || day.compareTo(today) < 0) {
					continue;
				}
				priceMap.put(day, price);
				CalendarMoney m = new CalendarMoney();
				m.date = day;
				m.money = price.totalPrice + money;
				moneyMap.put(day, m);
				if (startDay == null || day.compareTo(startDay) < 0) {
					startDay = day;
				}
				if (day.compareTo(lastDay) > 0) {
					lastDay = day;
				}
			}
		}
		if (startDay == null) {
			startDay = today;
		}
	}

	@Override
	protected boolean isSelectable(String day) {
		// A day needs both the base calendar's rule and a price entry, so onDaySelected always
		// finds a price in priceMap.
		return super.isSelectable(day) && priceMap.containsKey(day);
	}

	@Override
	protected void onDaySelected(String day) {
		Travel_detail_Info.PriceList price = priceMap.get(day);
		Intent data = new Intent();
		data.putExtra("travelDate", price.travelDate);
		data.putExtra("travelDateStr", price.travelDateStr);
		data.putExtra("price", price.totalPrice);
		setResult(RESULT_OK, data);
		finish();
	}
}
