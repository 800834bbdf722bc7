/*
 * Public-field ad entry holding a type, a title, two image links, data and an encrypted id.
 */
package com.elridor.app.beans;

public class HomeAd {

	public int type;// 0=广告href;1=课程；2=web
	public String title;
	public String img;
	public String data;
	public String img24;

	public String encryptId;

}
