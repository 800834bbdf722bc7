/*
 * Sale item record: texts, float price and old price, quantity, start, now and end times as
 * strings, a used count, an on flag, a long useTime and a share link.
 */
package com.elridor.app.beans;

//光速秒杀单品信息，还是借鉴的MallProductInfo,用何必多一个对象那
public class SeckillInfo {
	public String productId;
	public String name;
	public String tags;
	public String url;
	public String btStatus;
	public String cName;
	public String introduction;

	public float price;
	public float oldPrice;
	public int qty;

	public String startTime;
	public String nowTime;
	public String endTime;
	public int numUsed;// 已经被用户多少个

	public boolean isPhysical;
	/**
	 * lowPrice is a float and highPrice is an int, so comparing them needs a conversion.
	 */
	public float lowPrice;
	public int highPrice;
	public boolean isOn;// 是否已经开始（是否是预告，这个状态要和 btStatus的状态结合起来才有效）
	public long useTime;// 开始时间
	public String shareUrl;
	public String cCode;

}
