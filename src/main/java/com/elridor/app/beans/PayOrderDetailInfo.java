/*
 * Order detail: booking ids, product, dates, physical flag, address, players, shipping contact and
 * money amounts.
 */
package com.elridor.app.beans;

public class PayOrderDetailInfo {
	public String bookName;
	public String bookId;
	public String encryptedId;
	public String bookType;
	public String productStatus;
	public String bookTime;
	public String bookShop;
	/**
	 * bookQty is a string, while every money field here is a double, so the quantity needs parsing
	 * before arithmetic.
	 */
	public String bookQty;
	public double totalPrice;
	public String moneyStatus;
	public String cBeginDate;
	public String cEndDate;
	public String confirmText;

	public String pubInfo;

	/**
	 * Defaults to false, so an unset flag reads as not physical.
	 */
	public boolean isPhysical;
	public String priceNotContain;
	public String productProp;
	public String address;
	public String paySource;
	public double cashCost;
	public double creditUsed;
	public double couponCost;
	public String players;

	public String costAttributes;
	public String createDate;
	public String shippingName;
	public String shippingPhone;
	public double cheapTotal; // 这个是预付款的多年款，有优惠的情况存在这里面
	public double unitCost; // 年款费用
}
