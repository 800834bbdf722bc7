/*
 * Summary of one match for lists: id, names, cost and cost text, full flag, status, dates,
 * instruction and link.
 */
package com.elridor.app.beans;

public class MathInfo {
	public String encryptedMatchId;
	public String shortName;
	public String fullName;
	public int cost;
	public boolean isFull;
	public int status;// 是否有比赛：
	public String teeTime;
	public String regionName;
	public String signStartDate;
	public String instruction;
	public String maxNumStr;
	public String url;
	public String cashCostStr;
}
