/*
 * Static helpers that map weekday column indexes to Calendar weekday constants and to names from
 * the date_week_names string array.
 */
package com.elridor.app.calandar;

import android.content.Context;

import com.elridor.app.R;

import java.util.Calendar;

public class DayStyle {
	private static String[] getWeekDayNames(Context c) {
		String[] vec;
		vec = c.getResources().getStringArray(R.array.date_week_names);
		return vec;
	}
	
	
		
	public static String getWeekDayName( Context c, int iDay ) {
		String[] vecStrWeekDayNames = getWeekDayNames(c);
		return iDay<vecStrWeekDayNames.length ? vecStrWeekDayNames[iDay] : "";
	}

	/**
	 * When the week starts on Monday, indexes 0 to 5 give MONDAY to SATURDAY, and index 6 gives 8,
	 * which wraps to SUNDAY. When it starts on Sunday the result is the index plus 1, and any
	 * other first day returns -1.
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		int iWeekDay = -1;
		if( iFirstDayOfWeek == Calendar.MONDAY ) {
			iWeekDay = index + Calendar.MONDAY;
			if( iWeekDay > Calendar.SATURDAY) iWeekDay = Calendar.SUNDAY;
		}
		
		if( iFirstDayOfWeek == Calendar.SUNDAY) {
			iWeekDay = index + Calendar.SUNDAY;
		}
		return iWeekDay;
	}
	
}
