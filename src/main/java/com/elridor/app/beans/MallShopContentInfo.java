/*
 * Product summary with an id, a name, tags, a link, and low and high prices as strings.
 */
package com.elridor.app.beans;

public class MallShopContentInfo {
	public String productId;
	public String name;
	public String tags;
	public String url;
	public String lowPrice;
	public String highPrice;
}
