/*
 * One match booking. All money, credit and point amounts are ints, while the ids, player, tee
 * time, status and dates are strings.
 */
package com.elridor.app.beans;

public class MathOrderInfo {
	public int totalPrice;
	public int couponCost;
	public int credits;
	public int cash;
	public int upfrontCost;
	public int unitCost;
	public String encryptedMatchId;
	public String encryptedBookingId;
	public int matchsNum;
	public int addPoint;
	public int discount;
	public String playerName;
	public String teeTime;
	public String bookStatus;
	public String fullName;
	public String createDate;
	public String confirmText;
	public int cashBack;
	public int cost;
}
