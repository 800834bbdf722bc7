/*
 * Holds an item's id, name, type and picture, plus current and original prices with their units,
 * all as strings.
 */
package com.elridor.app.beans;

public class CollectionInfo {

	public String itemId;
	public String itemName;
	public String itemType;
	public String pic;
	public String currentPrice;
	public String originalPrice;
	public String currentUnit;
	public String originalUnit;
}
