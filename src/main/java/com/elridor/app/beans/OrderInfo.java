/*
 * Order list row. Every field is a string except totalPrice, a double, so a quantity needs parsing
 * before any arithmetic.
 */
package com.elridor.app.beans;

public class OrderInfo {
	public String bookName;// 名称
	public String bookId;// bookid
	public String bookType;// 订单类型 1=单年款，2=多年款
	public String productStatus;
	public String bookTime;
	public String bookShop;
	public String bookQty;// 用户购买数量
	public double totalPrice;// 实际金额
	public String moneyStatus;// 退
	public String cBeginDate;
	public String cEndDate;
}
