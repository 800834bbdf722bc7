/*
 * Full detail of one match: names, organisers, region, link, player limits and counts, cost and
 * cost texts, dates, notes, status, full flag and an entrant list.
 */
package com.elridor.app.beans;

import java.util.ArrayList;

public class MatchsDetailInfo {
	public String encryptedMatchId;
	public String shortName;
	public String fullName;
	public String regionName;
	public String host;
	public String coOrganize;
	public String sponsor;
	public String url;
	public int minPlayNum;
	public int maxPlayNum;
	public String maxNumStr;
	/**
	 * cost is an int, while cashCostStr and costAttributes carry the cost as text.
	 */
	public int cost;
	public boolean isShowName;
	public String costAttributes;
	public String pubInfo;
	public String signStartDate;
	public String teeTime;
	public int presonTotal;
	public int leftPlayNum;
	public String instruction;

	public String organize;
	public String playNote;
	public String clubAddress;
	public String telephone;
	public String process;
	public String award;
	public String teeNote; // 报名费；
	public String scoreNote;// 积分说明；

	public int personTotal; // 此变量不通用，只是报名前数据的总的报名人数
	public String cashCostStr;
	public int status;
	public boolean isFull;

	/**
	 * This list is null until filled. PersonList is non-static, so each entrant, with its name and
	 * link, needs a MatchsDetailInfo instance to create.
	 */
	public ArrayList<PersonList> personList;

	public class PersonList {
		public String pname;
		public String purl;
	}
}
