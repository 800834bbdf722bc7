/*
 * One travel booking. Money, credit and count fields are ints, while the ids, player, status and
 * dates are strings.
 */
package com.elridor.app.beans;

public class TravelOrderInfo {
	public int totalPrice;
	public int couponCost;
	public int credits;
	public int cash;
	public int upfrontCost;
	public int unitCost;

	public String encryptedTravelId;
	public String encryptedBookingId;
	public int travelNum;
	public int discount;
	public String playerName;
	public String bookStatus;
	public String fullName;
	public String createDate;
	public String travelDate;
	public String confirmText;
	public int realPrice;
}
