/*
 * Travel detail data: id, names, costs, player counts, status, hot and single flags, links, label
 * texts, and lists for the top gallery, base entries, dated prices and trip steps.
 */
package com.elridor.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Travel_detail_Info {
	public String encryptedTravelId;// 旅行ID
	public String fullName;
	public String cashCostStr;
	public String shortName;
	public String pubInfo;
	public String telephone;
	public String tags;
	public int minPlayNum;
	public int maxPlayNum;
	public int cost;
	public int leftPlayNum;
	public int personTotal;
	public int status;
	public boolean isFull;
	/**
	 * singleCost is an int like cost, and it sits beside the isSingle flag.
	 */
	public int singleCost;
	public boolean isSingle;
	public boolean isHot;
	public String recommend;// 推荐，来自此字段
	/**
	 * A single string, kept apart from the topGallerys list below.
	 */
	public String travelGallerys;
	public String shareUrl;

	/**
	 * All four lists start null, so readers must check them before iterating.
	 */
	public ArrayList<String> topGallerys;
	public ArrayList<BaseList> baseList;
	public ArrayList<PriceList> priceList;
	public ArrayList<TripList> tripList;
	public boolean isShowBaseShortDesc; // 是亮点描述还是亮点特色
	public String feeNoteUrl; // 费用说明
	public String bookNoteUrl; // 预订必读
	public String journeyUrl; // 行程信息
	public String origion;
	public String acceptTitle; //底部总重的点击查看详情
	public String acceptUrl; //底部总重的点击查看详情的URL

	public String singleNote; //单房差说明
    public  String lableXLRecommend;
    public  String lableTrip;
    public  String lableStartDate;
    public  String lableFlight;
    public  String lableClubHotel;

	/**
	 * These inner classes are non-static. PriceList and TripList are serializable, but BaseList is
	 * not.
	 */
	public class BaseList {
		public String type;
		public String baseId;
		public String name;
		public String shortDesc;
		public String url;
		public ArrayList<String> gallerys;
	}

	public class PriceList implements Serializable {
		public String travelDate;
		public int totalPrice;
		public String travelDateStr;
	}

	public class TripList implements Serializable {
        public String title;
		public String msg;
	}

}
