/*
 * Serializable coupon list response with a string status and a list of Msg entries.
 */
package com.elridor.app.beans;

import java.io.Serializable;
import java.util.List;

public class TicketCenterInfo implements Serializable {

	public String status;
	public List<Msg> msg;

	/**
	 * This class is static nested, so entries need no outer instance to create or serialize.
	 */
	public static class Msg implements Serializable {
		public double cost;
		public String detailDesc;
		public String summaryDesc;
		public String type;
		public String status;
		public String leftNum;// 剩余数量
		public String recordEncryptId;// 加密id
		public String way;// way=1=优惠券；way=2=会员权益
		public String couponEndDate;// 失效时间
		public String couponBeginDate;// 生效时间
		public String limitNote;// 限制条件
		public String costInfo;// 0=更多信息，其它为价格
		public String recordStatus;// -1=已过期；1=可使用；2=不可使用；
        public String encryptedId;
        public boolean isShowingDetail;// 界面上是否显示了用券信息
	}

	/**
	 * Msg does not override toString, so the entries print as default object text inside the list.
	 */
	@Override
	public String toString() {
		return "TicketJsonInfo [msgs=" + msg + ", status=" + status + "]";
	}

}
