/*
 * Plain holder that pairs a date string with an integer money amount.
 */
package com.elridor.app.calandar;

public class CalendarMoney {
	public String date;
	public int money;
}
