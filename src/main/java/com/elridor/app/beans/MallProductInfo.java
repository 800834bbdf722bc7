/*
 * Serializable product record: shop, texts, sale window and validity dates as strings, stock,
 * usage and limit counts, float prices, a gallery, links, and a list of sku properties, each with
 * its options.
 */
package com.elridor.app.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallProductInfo implements Serializable {
	public String productId;
	public String shopId;
	public String name;
	public String tags;
	public String btStatus;
	public String squUrl;
	public String note;
	public boolean isLimit;
	public String introduction;
	public String endTime;
	public String startTime;
	public String cEndDate;
	public String cBeginDate;
	public boolean isOnlyOnce;
	public int stock;
	public int numUsed;
	public int limitNum;
	/**
	 * lowPrice and highPrice give a range beside the single price and oldPrice values.
	 */
	public float lowPrice;
	public float highPrice;
	public float price;
	public int qty;
	public float oldPrice;
	public boolean isPhysical;
	public ArrayList<String> gallerys;
	public String url;
	public String shareUrl;
	public List<SkuItem> skuItems;

	public String skuId;// 买时的skuid
	public String fVid;// sku的vid和pid关系 e.g: 1457,920|920，表明你选择的920属于vid为1457的pid。

	public String nowTime;
	public String shopName;

	/**
	 * Both nested classes are non-static, so each one holds its enclosing object, and serializing
	 * one writes that object too.
	 */
	public class SkuItem implements Serializable {
		public String itemPid;
		public String itemPname;// 外观
		public List<ItemMsg> itemMsg;

		public class ItemMsg implements Serializable {
			public String itemId;
			public String itemName;// 黑色
		}
	}

}
