/*
 * Holds a credit total and a day count, with a list of dated cost entries, each with a comment and
 * a type.
 */
package com.elridor.app.beans;

import java.util.List;

public class PayDetailInfo {
	public double credits;
	public int day;
	public List<CostMsg> costMsg;

	public class CostMsg {
		public String createDate;
		public double cost;
		public String comment;
		public String costType;
	}
}
