/*
 * Coupon response made of a status and a list of Msg, each holding coupons, a center flag and
 * three counts.
 */
package com.elridor.app.beans;

import java.util.List;

//我的优惠券
public class MyTicket {
	public String status;
	public List<Msg> msg;

	public class Msg {
		public List<CouponMsg> couponMsg;
		public String isShowCenter;
		public int uNum;
		public int cNum;
		public int eNum;
	}

	/**
	 * This class is declared beside Msg, not inside it. Both are non-static, so each needs a
	 * MyTicket instance to create.
	 */
	public class CouponMsg {
		public String cost;
		public String costInfo;
		public String detailDesc;
		public String summaryDesc;
		public String recordEncryptId;
		public String type;
		public String status;
		public String encryptedId;
		public String couponEndDate;
		public String way;
		public String limitNote;
		public String couponBeginDate;
		public boolean isShowingDetail;
	}
}
