/*
 * Holds two descriptions, a coupon end date string and an int cost.
 */
package com.elridor.app.beans;

public class QueryProductByFinishinfo {
	public String detailDesc;
	public String summaryDesc;
	public String couponEndDate;
	public int cost;
}
