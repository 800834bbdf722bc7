/*
 * Holds two lists of one inner entry type, one for banners and one for the main list. Both lists
 * start null.
 */
package com.elridor.app.beans;

import java.util.ArrayList;

public class MainInfo {

	public ArrayList<MainDetailInfo> bannerMsg;
	public ArrayList<MainDetailInfo> listMsg;

	/**
	 * This class is non-static, so each entry needs a MainInfo instance. isShow starts true, while
	 * the other flags start false.
	 */
	public class MainDetailInfo {
		public String mainTitle;
		public String subTitle;
		public String itemId;
		public int dataType;
		public String pic;
		public String currentPrice;
		public String originalPrice;
		public String currentUnit;
		public String originalUnit;
		public String dataAndroid;
		public String packageAndroid;
		public String amcId;
		public String bookType;
        public boolean isFav;

        public boolean isCanClose;
        public boolean isShow = true;// 如果是可关闭的数据图，不一定显示。需要靠这个是否显示来确定
	}

}
