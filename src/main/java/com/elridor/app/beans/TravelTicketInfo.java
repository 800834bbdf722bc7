/*
 * One flight leg: number, airline, places, times, three dates and an int flag.
 */
package com.elridor.app.beans;

public class TravelTicketInfo {
	public String fltNo;
	public String airLine;
	public String fromPlace;
	public String toPlace;
	public String fromT;
	public String toT;
	public String startDate;
	public String toDate;
	public String fromDate;
	public int flag;
}
