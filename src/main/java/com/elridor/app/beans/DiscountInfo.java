/*
 * Discounted product with an int price, a string old price, a point count, links, and share title,
 * text and image.
 */
package com.elridor.app.beans;

public class DiscountInfo {
	public String name;
	public int price;
	public String oldPrice;
	public String shareLink;
	public String clickUrl;
	public String encryptedProductId;
	public String note;
	public int point;
	public String textDetail;
	public String shareTitle;
	public String shareDesc;
	public String url;
	public String shareImgUrl;
}
