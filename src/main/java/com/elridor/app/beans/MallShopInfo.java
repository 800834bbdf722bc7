/*
 * Shop details: id, name, logo, about text, background, address, phone, coordinates and a category
 * list that starts null.
 */
package com.elridor.app.beans;

import java.util.ArrayList;

public class MallShopInfo {
	public String shopId;
	public String name;
	public String logoUrl;
	public String aboutText;
	public String bgUrl;
	public String address;
	public String phone;
	public double lng;// 经度
	public double lat;// 纬度
	public ArrayList<CategoryList> categoryList;

	/**
	 * This class is non-static; each category holds two codes, a name and two links, url and
	 * selectUrl.
	 */
	public class CategoryList {
		public String ccode;
		public String name;
		public String url;
		public String selectUrl;
		public String code;
	}

}
