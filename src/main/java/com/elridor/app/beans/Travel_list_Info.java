/*
 * Travel list row: names, cost and cost text, full and hot flags, status, link, origion and id.
 */
package com.elridor.app.beans;

public class Travel_list_Info {
	public String fullName;
	public String cashCostStr;
	public String shortName;
	public int cost;
	public boolean isFull;
	public int status;
	public String url;
	public String origion;
	public String encryptedTravelId;
	public boolean isHot;
}
