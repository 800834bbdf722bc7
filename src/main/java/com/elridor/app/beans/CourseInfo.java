/*
 * Serializable holder for one course listing: identity, location, phone, full and half costs
 * including tomorrow's, payment and booking options, discount and cost lists, and back amounts.
 * Many fields start empty, zero or 1, so unset ones rarely read as null.
 */
package com.elridor.app.beans;

import com.elridor.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseInfo implements Serializable {
	/**
	 * Fixed stream id; changing it stops instances serialized earlier from loading.
	 */
	private static final long serialVersionUID = 193L;
	public String mId = "";
	public String mImageUrl = "";
	public String mName = "";
	public String mAdress = "";
	public int mcostFull = 0;
	public int mdiscountFull = 0;
	public double mLng = 0.0;
	public double mLat = 0.0;
	public int mPaymentType;
	public String mPhoneNumber = "";
	public int costHalf = 0;
	public int discountHalf = 0;
	public String pubInfo = "";
	public int paymentValue;
	public String bookingNotes;
	public String userAlias; // 课程别名
	public String priceNotContain = "";
	public int costHalfTomorrow = 0;
	public int costFullTomorrow = 0;
	public String cashType;
	public int canUseXiaoliu;
	public int canUseGift;
	public String couponInfo;
	public String clubActiveContent;
	public int clubStatusType = 1;// 1代表没有活动
	public int clubActiveStatusCode = 1; // 1代表正常
	public int bookRecentDay;
	public int userBestPar; // 用户最佳成绩

	/**
	 * Starts empty rather than null, as do both lists below, so callers can add to it or iterate
	 * over it at once.
	 */
	public ArrayList<String> discountInfoIcons = new ArrayList<String>();
	// 优惠信息详细
	public ArrayList<Utils.DiscountInfoItem> discountInfos = new ArrayList<Utils.DiscountInfoItem>();

	// 价格信息
	public ArrayList<Utils.DiscountInfoItem> costInfos = new ArrayList<Utils.DiscountInfoItem>();
	// return 返回金额
	public int cashBack;
	public int couponBack;
}
