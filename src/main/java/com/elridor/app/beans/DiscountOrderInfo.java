/*
 * Serializable record of one product order: product, status texts and codes, dates, credits and
 * money amounts, validity window, physical flag and shipping contact.
 */
package com.elridor.app.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change alters it.
 */
public class DiscountOrderInfo implements Serializable {
	public String encryptedProductId;
	public String productName;
	public String address;// 实物地址
	public String productStatus;
	public int userQty;// 用户购买数量
	public String bookStatus;// 订单状态：如可下跳、已下跳等
	public String bookStatusValue;// 订单状态值
	public String bookStatusCode;// 订单状态code
	public String moneyStatus;// 退、等待等
	public String createDate;// 创建时间
	public int credits;// 使用积分

	/**
	 * The money amounts below are floats, while credits and discount are ints.
	 */
	public float couponCost;// 使用的优惠券
	public float cash;// 实际花钱
	public float realPrice;// 归档前的总金额-优惠券-积分状态的实付
	public float totalPrice;// 总额
	public int discount;// 使用的积分状态的实付
	public float unitCost; // 单年款..
	public float upfrontCost; // 预付款
	public String confirmText;
	public String cBeginDate;// 使用有效期
	public String cEndDate;
	public boolean isPhysical;// 是否是实物
	public String squUrl;

	public String productProp;
    public String encryptedBookingId;

    public String shopName;
    public String shippingName;
    public String shippingPhone;


}
