package com.elridor.util;

import android.text.TextUtils;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {

	/**
	 * This is the default locale for every task. Each task copies it into its own localeId field
	 * when the task is created, so changing it later only affects tasks created after the change.
	 */
	public static int LOCALEID = 2;
	/**
	 * Built once when the class is initialized, from the base URL and the versioned API path; each
	 * task appends its endpoint name to it.
	 */
	public static String TEEKARTURL = NetWork.TEEKARBASETURL + "/api/v1/" ;

	/**
	 * 球赛详情
	 */
	public static class NetWorkQueryMatchsDetailTask extends NetWorkTask {

		/**
		 * The request runs on the background thread, and the result is left in mCode and
		 * Utils.infoString instead of being returned.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedMatchId ;
		public int localeId = LOCALEID ;
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedMatchId", encryptedMatchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Unlike the POST tasks, the query string is built by plain concatenation with no URL
			// encoding, so encryptedMatchId must already be URL-safe; a null id is sent as the
			// literal text "null". The JSON body built above is not sent by this request.
			String str = TEEKARTURL+"QueryMatchsDetail"+"?localeId="+localeId+"&encryptedMatchId="+encryptedMatchId ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			// Utils.infoString is shared by all of these tasks and is only overwritten on code 1,
			// so after a failed call it may still hold the response from an earlier task.
			if (this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	/**
	 * 球赛赛列表
	 */
	public static class NetWorkQueryMatchsTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public int count ;
		public int page ;
		public int localeId = LOCALEID ;
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("page", page);
				jsonObject.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String str = TEEKARTURL+"QueryMatchs"+"?localeId="+localeId+"&page="+page+"&count="+count ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	/**
	 * 旅游详情
	 */
	public static class NetWorkQueryTravelDetailTask extends NetWorkTask {
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}
		public String encryptedTravelId ;
		public int localeId = LOCALEID ;
		@Override
		protected void request() {
			JSONObject jsonObject= GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedTravelId", encryptedTravelId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = TEEKARTURL+"QueryTravelDetail"+"?localeId="+localeId+"&encryptedTravelId="+encryptedTravelId ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	/**
	 * 旅游列表
	 */
	public static class NetWorkQueryTravelTask extends NetWorkTask{

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public int page ;
		public int count ;
		public int localeId = LOCALEID;
		
		@Override
		protected void request() {
			JSONObject jsonObject= GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("page", page);
				jsonObject.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = TEEKARTURL+"QueryTravel"+"?localeId="+localeId+"&page="+page+"&count="+count ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	/** 按国家或区域查询 */
	public static class NetWorkTravelForCountryCityTask extends NetWorkTask{

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public int page ;
		public int count ;
		public int type ;		
		public int localeId = LOCALEID;
		public int ccid;
		@Override
		protected void request() {
			JSONObject jsonObject= GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("page", page);
				jsonObject.put("count", count);
				jsonObject.put("type", type);
				jsonObject.put("ccid", ccid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body keys and the query parameters must stay in step, because only the query
			// string reaches the server on this GET path.
			String str = TEEKARTURL+"QueryTravelForCountryCity"+"?localeId="+localeId+"&page="+page+"&count="+count+"&type="+type+"&ccid="+ccid ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	

	/**
	 * 取景区门票列表
	 */
	public static class NetWorkQueryTravelTicketTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedTravelId;
		public String travelDate;
		public int localeId = LOCALEID;

		@Override
		protected void request() {
			JSONObject jsonObject= GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedTravelId", encryptedTravelId);
				jsonObject.put("travelDate", travelDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// travelDate is added to the URL without encoding, so its format must not contain
			// characters that need escaping.
			String str = TEEKARTURL + "QueryTravelTicket" + "?localeId="
					+ localeId + "&encryptedTravelId=" + encryptedTravelId
					+ "&travelDate=" + travelDate;

			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				Utils.infoString = s ;
			}
		}
	}
	
	
	/**
	 * 消息列表清空
	 */
	public static class NetWorkGolferNotificationListEmptyTask extends NetWorkTask {
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public String deviceToken;
		
		public int localeId = LOCALEID;

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("deviceToken", deviceToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The JSON is encrypted first and then URL-encoded, because the ciphertext is sent as
			// the value of a form field named "result"; reversing the order would let characters
			// like '+' or '=' corrupt the form body.
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			// The request body only carries the encrypted payload, and nothing from the response
			// is stored in Utils.infoString.
			String str = TEEKARTURL + "GolferNotificationListEmpty";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
		}
		
	}

	
	/**
	 * 提交旅游预订
	 */
	public static class NetWorkSubmitTravelBookingNewTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String encryptedTravelId;
		public String apiKey;
		public Boolean bUseCredits = false;
		public String promo;
		public boolean bUseSingle;
		public String travelDate;		
		public String player1;
		/**
		 * This value is sent as "source" in every booking unless a caller changes it.
		 */
		public String source = "Android";		
		public String phone;
		public String versionName;
		public String couponRecordId;

		public int localeId = LOCALEID;

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("appVersion", versionName);
				jsonObject.put("source", this.source);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("encryptedTravelId", encryptedTravelId);
				jsonObject.put("apiKey", apiKey);								
				jsonObject.put("bUseCredits", bUseCredits);
				jsonObject.put("promo", promo);
				jsonObject.put("bUseSingle", bUseSingle);
				jsonObject.put("travelDate", travelDate);
				

				// One set of numbered keys per selected partner, starting at 1: with two partners
				// the body carries player1, playerPhone1, sex1, average1, player2, playerPhone2,
				// sex2 and average2. The player1 field of this class is never used; these keys
				// come only from Utils.seletedPartnerList, and an empty list sends no player keys
				// at all.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					jsonObject.put("player" + (i + 1) ,Utils.seletedPartnerList.get(i).mPartnerName) ;				
					jsonObject.put("playerPhone"+(i+1), Utils.seletedPartnerList.get(i).mPartnerPhone) ;
					jsonObject.put("sex"+(i+1), Utils.seletedPartnerList.get(i).sex) ;
					
					// An empty or null average is sent as the number 0; otherwise the string value
					// is sent as it is.
					if( TextUtils.isEmpty(Utils.seletedPartnerList.get(i).average) )
						jsonObject.put("average"+(i+1), 0) ;
					else jsonObject.put("average"+(i+1), Utils.seletedPartnerList.get(i).average) ;
				}

				jsonObject.put("phone", phone);
				jsonObject.put("localeId", localeId);
				jsonObject.put("couponRecordId", couponRecordId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String str = TEEKARTURL + "SubmitTravelBookingNew";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			// ParseJsonBody's return value is kept here because the "msg" object inside it is
			// needed to build the payment info below.
			jsonObject = this.ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					JSONObject msgJsonObject = (JSONObject) jsonObject.get("msg");

					Utils.PaymentInfo ci = new Utils.PaymentInfo() ;				
					// These fields use the throwing getters, so if any one of them is missing the
					// JSONException skips the rest and savePaymentInfo is never called.
					ci.realCost = msgJsonObject.getInt("realCost");
					ci.confirmId = msgJsonObject.getString("confirmId");
					ci.piId = msgJsonObject.getInt("piId");
					ci.address = msgJsonObject.getString("address");	
					ci.creditUsed = msgJsonObject.getInt("creditUsed");					
					ci.piPurchaseAttempts = msgJsonObject.getInt("piPurchaseAttempts");
					ci.upfrontCost = msgJsonObject.getInt("upfrontCost");					
					ci.bookId = msgJsonObject.getString("bookId");
					ci.totalCost = msgJsonObject.getInt("totalCost");
					
					// The fields from here on are optional: a missing int becomes 0 and a missing
					// double becomes NaN, since optDouble is called with no fallback value.
					ci.discount = msgJsonObject.optInt("discount");
					ci.addPoint = msgJsonObject.optInt("addPoint", 0);
					ci.cashBack = msgJsonObject.optInt("cashBack", 0);
					ci.couponCost = msgJsonObject.optDouble("couponCost");
					
					ci.pointTotal = msgJsonObject.optInt("pointTotal");
					ci.cheapTotal = msgJsonObject.optInt("cheapTotal");
					ci.cash = msgJsonObject.optDouble("cash");
					ci.unitCost = msgJsonObject.optInt("unitCost");
					ci.fee = msgJsonObject.optInt("fee");
					
					Utils.savePaymentInfo(ci) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	
	/**
	 * 某个用户的消息提示
	 */
	public static class NetWorkQueryGolferNotificationListTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public int localeId = LOCALEID;
		public int pageNo ;
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("pageNo", pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String str = TEEKARTURL + "QueryGolferNotificationList";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					Utils.infoString = s ;

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		
	}
	
	/**
	 * 小六提示 cityName 当前位置城市
	 */
	public static class NetWorkQueryXiaoLiuTipsTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String cityName ;
		public int localeId = LOCALEID ;
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("cityName", cityName);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String str =  TEEKARTURL+"QueryXiaoLiuTips";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					Utils.infoString = s;	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	
	}
	
	/**
	 * 推荐菜单
	 */
	public static class NetWorkQueryRecommendMenuTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}
	
		@Override
		protected void request() {
			// Only the fields that GetJsonBody supplies are sent; this endpoint takes no
			// parameters of its own.
			JSONObject jsonObject = GetJsonBody();				
			String strPost = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String str = TEEKARTURL+"QueryRecommendMenu";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					Utils.infoString = s;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	
	}
	
	/**
	 * 推荐信息 
	 */
	public static class NetWorkQueryRecommendInfoTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public int localeId = LOCALEID ;
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String str =  TEEKARTURL+"QueryRecommendInfo";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					Utils.infoString = s;					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 完成预订后领取礼品
	 */
	public static class DrGetGiftByFinishProductTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public String bookingId;
		public int localeId = LOCALEID ;

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
				jsonObject.put("bookingId", bookingId);
				String strPost = "result="
						+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
								.toString()));
				String str = TEEKARTURL + "DrGetGiftByFinishProductBooking";

				String s = Utils.PostUrlStreamForHead(str, strPost);
				jsonObject = ParseJsonBody(s);
				if (this.mCode == 1) {
					// Only the first element of the "msg" array is kept; an empty array gives an
					// empty string through optString.
					Utils.infoString = jsonObject.getJSONArray("msg").optString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// infoString is reset only on an exception; a non-1 code without an exception
				// leaves its previous value in place.
				Utils.infoString = "";
			}
		}
	}

	/** 
	 * 获取活动后的商品列表 
	 */
	public static class NetWorkQueryProductByFinishBookingTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public String encryptedBookId;
		public int localeId = LOCALEID ;
		public String activityStr ;	// match travel 

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
				jsonObject.put("encryptedBookId", encryptedBookId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String str = "";
			// activityStr must be set before the task runs, because a null value throws a
			// NullPointerException here. The match is case-insensitive, and any other value falls
			// back to QueryProductByFinishBooking.
			if( activityStr.equalsIgnoreCase("match")) {
				str =  TEEKARTURL+"QueryProductByFinishEvent";
			} else if (activityStr.equalsIgnoreCase("travel")) {
				str =  TEEKARTURL+"QueryProductByFinishTravel";
			} else {
				str =  TEEKARTURL+"QueryProductByFinishBooking";
			}
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					Utils.infoString = s ;	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
			
		}
	}
	
	// 上传golfer地址
	public static class NetWorkSubmitGolferAddressTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public String userName;
		public String phone;
		public String province;
		public String city;
		public String county;
		public String address;

		public int localeId = LOCALEID;

		protected void request() {

			JSONObject jsonObject = GetJsonBody();

			try {

				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);								

				jsonObject.put("userName", userName);
				jsonObject.put("phone", phone);
				jsonObject.put("province", province);
				jsonObject.put("city", city);
				jsonObject.put("county", county);
				jsonObject.put("address", address);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			
			String str = TEEKARTURL + "SubmitGolferAddress";

			String s = Utils.PostUrlStreamForHead(str, strPost);

			ParseJsonBody(s);

			if (this.mCode == 1) {
				try {
					Utils.infoString = s;			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 查询省市区
	 */
	public static class NetWorkQueryRegionTask extends NetWorkTask {

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		public String encryptedGolferId;
		public String apiKey;
		public String parentId;

		public int localeId = LOCALEID;

		protected void request() {

			JSONObject jsonObject = GetJsonBody();

			try {

				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);								
				jsonObject.put("parentId", parentId);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			
			String str = TEEKARTURL + "QueryRegion";

			String s = Utils.PostUrlStreamForHead(str, strPost);

			ParseJsonBody(s);

			if (this.mCode == 1) {
				try {
					Utils.infoString = s;			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * 查询golfer地址
	 */
	public static class NetWorkQueryGolferAddressTask extends NetWorkTask{
		
		@Override
		protected Object doInBackground(Object... params) {
			request();			
			return null;
		}
		
		public String encryptedGolferId;
		public String apiKey;
		public int localeId = LOCALEID ;
		
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody() ;
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			
			String str = TEEKARTURL + "QueryGolferAddress";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				try {
					Utils.infoString = s ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}		
	}

	/**
	 * 查询商品列表
	 */
	public static class NetWorkQueryProductsTask extends NetWorkTask{
		
		@Override
		protected Object doInBackground(Object... params) {
			request();			
			return null;
		}
		
		public String encryptedGolferId;
		public String apiKey;
		public String cid;
		public int localeId = LOCALEID ;
		
		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody() ;
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
				jsonObject.put("cid", cid);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			
			String str = TEEKARTURL + "QueryProducts";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			ParseJsonBody(s);
			if(this.mCode == 1) {
				try {
					Utils.infoString = s ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
		
	}

}
