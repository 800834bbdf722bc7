/*
 * Travel home data: a top gallery list and a section list. Each section holds items with a name,
 * description, id, link and int price, and both lists start null.
 */
package com.elridor.app.beans;

import java.util.ArrayList;

public class Travel_Info {
	public ArrayList<TopGallery> topGallerys;
	public ArrayList<TravelMain> travelMain;

	public class TopGallery {
		/**
		 * type: 1.普通图片 2.链接图片 3.旅游系列 title: 标题 data: 图片地址或者系列的id或者链接地址
		 * */
		public int type;
		public String title;
		public String data;
		public String url;
	}

	/**
	 * This class is non-static, as is TravelItem inside it, so an item needs a TravelMain, which
	 * in turn needs a Travel_Info.
	 */
	public class TravelMain {
		/**
		 * type: 1.旅行推荐(点击到旅游城市) 2.精品线路(点击到旅游专题) 3.俱乐部酒店(点击到城市巡航)
		 * */
		public int type;
		public String title;
		public ArrayList<TravelItem> travelItem;

		public class TravelItem {
			public String name;
			public String desc;
			public String encryptedTravelId;
			public String url;
			public int price;
		}
	}
}
