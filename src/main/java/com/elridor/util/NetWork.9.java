package com.elridor.util;
import android.text.TextUtils;
import android.util.Log;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	/**
	 * Every endpoint name below is appended to this prefix, so it must keep its trailing slash.
	 */
	public static String TEEKARTURL = NetWork.TEEKARBASETURL + "/api/v1/";
	/**
	 * Default locale sent by every task that has a localeId field; each task copies it when
	 * created.
	 */
	public static int LOCALEID = 2;
	/**
	 * Books a match for the current golfer and the partners in Utils.seletedPartnerList, and
	 * stores the returned payment details with Utils.savePaymentInfo.
	 */
	public static class NetWorkSubmitMatchsBookingNewTask extends NetWorkTask {
		public String encryptedGolferId, encryptedMatchId, apiKey,couponRecordId;
		public String player1;
		public String versionName;
		public int localeId = LOCALEID;
		public Boolean bUseCredits = false;
		public String source = "Android";
		public String phone;
		public String promo;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			JSONObject jObject = GetJsonBody();
			try {
				jObject.put("appVersion", versionName);
				jObject.put("source", source);
				jObject.put("encryptedGolferId", encryptedGolferId);
				jObject.put("encryptedMatchId", encryptedMatchId);
				jObject.put("apiKey", apiKey);
				jObject.put("bUseCredits", bUseCredits);
				jObject.put("promo", promo);
				// One playerN/playerPhoneN/sexN/averageN group is sent per entry of the shared
				// Utils.seletedPartnerList, numbered from 1, so three partners produce
				// player1..player3 and so on; the player1 field is never read here, and the list
				// must be filled before the task runs.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					jObject.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					jObject.put("playerPhone" + (i + 1), Utils.seletedPartnerList.get(i).mPartnerPhone);
					jObject.put("sex" + (i + 1), Utils.seletedPartnerList.get(i).sex);
					// An empty or null average is sent as the number 0 rather than an empty
					// string, so the server always sees a numeric average for each player.
					if(TextUtils.isEmpty(Utils.seletedPartnerList.get(i).average)){
						jObject.put("average" + (i + 1), 0);	
					} else {
						jObject.put("average" + (i + 1), Utils.seletedPartnerList.get(i).average);
					}
				}
				jObject.put("phone", phone);
				jObject.put("localeId", localeId);
				jObject.put("couponRecordId",couponRecordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// result=encrypt(jObject)
			String param = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jObject.toString()));
			String json = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitMatchsBookingNew", param);
			// ParseJsonBody sets mCode; only a code of 1 means the msg object holds booking and
			// payment data.
			jObject = ParseJsonBody(json);
			if (mCode == 1) {
				try {
					// Each getInt/getString here throws if its key is absent, which skips
					// savePaymentInfo entirely; the opt* calls fall back to 0 or NaN instead, so
					// only those keys may be missing.
					JSONObject msgObj = (JSONObject) jObject.get("msg");
					Utils.PaymentInfo info = new Utils.PaymentInfo();
					info.realCost = msgObj.getInt("realCost");
					info.confirmId = msgObj.getString("confirmId");
					info.piId = msgObj.getInt("piId");
					info.address = msgObj.getString("address");
					info.creditUsed = msgObj.getInt("creditUsed");
					info.piPurchaseAttempts = msgObj
							.getInt("piPurchaseAttempts");
					info.upfrontCost = msgObj.getInt("upfrontCost");
					info.bookId = msgObj.getString("bookId");
					info.totalCost = msgObj.getInt("totalCost");
					info.discount = msgObj.optInt("discount");
					info.addPoint = msgObj.optInt("addPoint",0);
					info.cashBack = msgObj.optInt("cashBack",0);
					// optDouble with no fallback yields NaN, not 0, when couponCost is absent; the
					// same holds for cash below.
					info.couponCost = msgObj.optDouble("couponCost");
					info.pointTotal = msgObj.optInt("pointTotal");
					info.cheapTotal = msgObj.optInt("cheapTotal");
					info.cash =  msgObj.optDouble("cash");
					info.unitCost = msgObj.optInt("unitCost");
					Utils.savePaymentInfo(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Submits a course booking, with optional add-on products, and stores the returned payment
	 * details with Utils.savePaymentInfo.
	 */
	public static class NetWorkSubmitBookingTask extends NetWorkTask {
		public String encryptedGolferId, cid, crid, id, apiKey, couponRecordId;
		public int holetype;
		public Boolean bUseCredits = false;
		public int localeId = LOCALEID;
		public String versionName;
		public String player1;
		public String phone;
		public String source = "Android";
		public String promo = "";
		public Boolean bUseInvoice = false;
		public String head = "";
		public String headContent = "";
		public int customPrice = 0;
		public boolean bInvite = false;
		public int usedPoint = 0;
		public String shippingOption;
		public String shippingName;
		public String shippingPhone;
		public String id_dingjiusong;
		public String id_jiajiagou;
		public String id_ledou;
		public int number_dingjiusong = 1;
		public int number_jiajiagou = 1;
		public int number_ledou = 1;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			JSONObject jObject = GetJsonBody();
			try {
				jObject.put("appVersion", versionName);
				jObject.put("encryptedGolferId", encryptedGolferId);
				jObject.put("apiKey", apiKey);
				jObject.put("cid", cid);
				jObject.put("crid", crid);
				jObject.put("id", id);
				jObject.put("holetype", holetype);
				jObject.put("bUseCredits", bUseCredits);
				// Only partner names are sent here, as player1, player2, ... in list order.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					jObject.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
				}
				jObject.put("source", source);
				jObject.put("phone", phone);
				jObject.put("localeId", localeId);
				jObject.put("promo", promo);
				jObject.put("bUseInvoice", bUseInvoice);
				jObject.put("head", head);
				jObject.put("headContent", headContent);
				jObject.put("customPrice", customPrice);
				jObject.put("bInvite", bInvite);
				jObject.put("usedPoint", usedPoint);
				jObject.put("couponRecordId",couponRecordId);
				jObject.put("shippingOption", shippingOption);
				jObject.put("shippingName", shippingName);
				jObject.put("shippingPhone", shippingPhone);
	    		// The msg array holds up to three entries, one per add-on id that is set, tagged
	    		// FREE, CHEAP or POINT; a null or empty id leaves its entry out, and with no ids
	    		// an empty array is still sent.
	    		JSONArray msgarray = new JSONArray();
				if (id_dingjiusong!=null && !id_dingjiusong.equals("")) {
                	JSONObject dingjiusong_msginfo = new JSONObject();
                	JSONArray productMsgArray_dingjiusong = new JSONArray();
                	JSONObject productMsgInfo_dingjiusong = new JSONObject();
                	productMsgInfo_dingjiusong.put("encryptedProductId", id_dingjiusong);
                	// The matching number_* count is sent only when its id is set; it defaults to
                	// 1.
                	productMsgInfo_dingjiusong.put("number", number_dingjiusong);
                	productMsgArray_dingjiusong.put(productMsgInfo_dingjiusong);
                	dingjiusong_msginfo.put("productMsg", productMsgArray_dingjiusong);
                	dingjiusong_msginfo.put("productType", "FREE");
                	msgarray.put(dingjiusong_msginfo);
                }
                if (id_jiajiagou !=null && !id_jiajiagou.equals("")){
                	JSONObject jiajiagou_msginfo = new JSONObject();
                	JSONArray productMsgArray_jiajiagou = new JSONArray();
                	JSONObject productMsgInfo_jiajiagou = new JSONObject();
                	productMsgInfo_jiajiagou.put("encryptedProductId", id_jiajiagou);
                	productMsgInfo_jiajiagou.put("number", number_jiajiagou);
                	productMsgArray_jiajiagou.put(productMsgInfo_jiajiagou);
                	jiajiagou_msginfo.put("productMsg", productMsgArray_jiajiagou);
                	jiajiagou_msginfo.put("productType", "CHEAP");
                	msgarray.put(jiajiagou_msginfo);
                }
                if (id_ledou !=null && !id_ledou.equals("")){
                	JSONObject ledou_msginfo = new JSONObject();
                	JSONArray productMsgArray_ledou = new JSONArray();
                	JSONObject productMsgInfo_leodu = new JSONObject();
                	productMsgInfo_leodu.put("encryptedProductId", id_ledou);
                	productMsgInfo_leodu.put("number", number_ledou);
                	productMsgArray_ledou.put(productMsgInfo_leodu);
                	ledou_msginfo.put("productMsg", productMsgArray_ledou);
                	ledou_msginfo.put("productType", "POINT");                	
                	msgarray.put(ledou_msginfo);
                }
				jObject.put("msg", msgarray); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// result=encrypt(jObject)
			String param = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jObject.toString()));
			String json = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitBooking", param);
			jObject = ParseJsonBody(json);
			if (mCode == 1) {
				try {
					JSONObject msgObj = (JSONObject) jObject.get("msg");
					Utils.PaymentInfo info = new Utils.PaymentInfo();
					info.realCost = msgObj.getInt("realCost");
					info.confirmId = msgObj.getString("confirmId");
					info.piId = msgObj.getInt("piId");
					info.address = msgObj.getString("address");
					info.creditUsed = msgObj.getInt("creditUsed");
					info.piPurchaseAttempts = msgObj
							.getInt("piPurchaseAttempts");
					info.upfrontCost = msgObj.getInt("upfrontCost");
					info.bookId = msgObj.getString("bookId");
					info.totalCost = msgObj.getInt("totalCost");
					info.discount = msgObj.optInt("discount");
					info.addPoint = msgObj.optInt("addPoint",0);
					info.cashBack = msgObj.optInt("cashBack",0);
					// Unlike the match booking, no cash value is read from this response.
					info.couponCost = msgObj.optDouble("couponCost");
					info.pointTotal = msgObj.optInt("pointTotal");
					info.cheapTotal = msgObj.optInt("cheapTotal");
					info.unitCost = msgObj.optInt("unitCost");
					Utils.savePaymentInfo(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests the golfer's scorecards; the reply's msg is itself an encrypted JSON string.
	 */
	public static class NetWorkQueryGolferScorecardsTask extends NetWorkTask {
		public String encryptedGolferId, apiKey;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			JSONObject jObject = GetJsonBody();
			try {
				jObject.put("encryptedGolferId", encryptedGolferId);
				jObject.put("apiKey", apiKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// result=encrypt(jObject)
			String param = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jObject.toString()));
			String json = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryGolferScorecards", param);
			jObject = ParseJsonBody(json);
			if (mCode == 1) {
				try {
					// The decrypted object is built and then dropped, so this only shows whether
					// the msg decrypts and parses; errors are only printed.
					new JSONObject(CryptoUtil.decrypt(jObject
							.getString("msg")));
				} catch (EncryptionException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Requests bookings that scorecards can be entered for; like the scorecard query, its
	 * decrypted reply is parsed and then dropped.
	 */
	public static class NetWorkQueryBookingsForScorecardsTask extends NetWorkTask {
		public String encryptedGolferId, apiKey;
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			  JSONObject jObject = GetJsonBody();
			  try {
				  jObject.put("encryptedGolferId", encryptedGolferId);
				  jObject.put("apiKey", apiKey);
				  jObject.put("localeId", localeId);
			  } catch (JSONException e) {
			   e.printStackTrace();
			  }
			  // result=encrypt(jObject)
			  String param = "result="
			    + URLEncoder.encode(CryptoUtil
			      .encrypt(jObject.toString()));
			  String json = Utils.PostUrlStreamForHead(TEEKARTURL
			    + "QueryBookingsForScorecards", param);
			  Log.i("111", "result = "+json);
			  jObject = ParseJsonBody(json);
			  if (mCode == 1) {
			   try {
				  new JSONObject(CryptoUtil
						     .decrypt(jObject
						       .getString("msg")));
			 } catch (EncryptionException e) {
				 e.printStackTrace();
			 } catch (JSONException e) {
			     e.printStackTrace();
			 }
		}
		}
	}

	/**
	 * Fetches deals for a date and region into datas as a list of SpecialOffersCourseInfo.
	 */
	public static class NetWorkQueryDealsTask extends NetWorkTask {
		public String date;
		public String rid;
		public String dealType = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			// This body is filled in but never sent; the request goes out as a GET with the same
			// four values in the query string, not URL-encoded.
			JSONObject jObject = GetJsonBody();
			try {
				jObject.put("date", date);
				jObject.put("rid", rid);
				jObject.put("dealType", dealType);
				jObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String json = Utils
					.GetUrlStreamForHead((TEEKARTURL + "QueryDeals?date="
							+ date + "&rid=" + rid + "&dealType=" + dealType
							+ "&localeId=" + localeId));
			jObject = ParseJsonBody(json);
			if (mCode == 1) {
				try {
					JSONArray array = (JSONArray) jObject.get("msg");
					ArrayList<Utils.SpecialOffersCourseInfo> infoList = new ArrayList<Utils.SpecialOffersCourseInfo>();
					// Any entry missing a required key stops the loop, and datas is then left
					// unchanged rather than set to a partial list.
					for (int i = 0; i < array.length(); i++) {
						Utils.SpecialOffersCourseInfo info = new Utils.SpecialOffersCourseInfo();
						JSONObject obj = (JSONObject) array.get(i);
						info.imageUrl = obj.getString("imageUrl");
						info.courseArea = obj.getString("courseArea");
						info.discountText = obj.getString("discountText");
						info.id = obj.getString("id");
						info.phoneNumber = obj.getString("phoneNumber");
						info.name = obj.getString("name");
						info.courseType = obj.getString("courseType");
						info.address = obj.getString("address");
						info.pubInfo = obj.getString("pubInfo");
						info.priceNotContain = obj.getString("priceNotContain");
						info.discountHalf = obj.getInt("discountHalf");
						info.discountFull = obj.getInt("discountFull");
						info.costFull = obj.getInt("costFull");
						info.costHalf = obj.getInt("costHalf");
						info.costFullTomorrow = obj.getInt("costFullTomorrow");
						info.costHalfTomorrow = obj.getInt("costHalfTomorrow");
						info.clubStatusType = obj.getInt("clubStatusType");
						info.lng = obj.getDouble("lng");
						info.lat = obj.getDouble("lat");
						infoList.add(info);
					}
					datas = infoList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches one page of bookings and keeps the raw msg string in taskResult for the caller to
	 * parse.
	 */
	public static class NetWorkDrGetBookingTask extends NetWorkTask {
		public int page;
		public String apiKey = "";
		public String encryptedGolferId = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "DrGetBooking?encryptedGolferId="
					+ encryptedGolferId + "&apiKey=" + apiKey + "&localeId="
					+ localeId + "&page=" + page;
			String json = Utils.GetUrlStreamForHead(temp);
			JSONObject jObject = ParseJsonBody(json);
			if (mCode == 1) {
				taskResult = jObject.optString("msg");
			}
		}
	}

	/**
	 * Like the task above, but leaves the msg string in the shared Utils.infoString, so tasks that
	 * write it at the same time replace each other's result.
	 */
	public static class NetWorkSkGetBookingTask extends NetWorkTask {
		public int page;
		public String apiKey = "";
		public String encryptedGolferId = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "SkGetBooking?encryptedGolferId="
					+ encryptedGolferId + "&apiKey=" + apiKey + "&localeId="
					+ localeId + "&page=" + page;
			String json = Utils.GetUrlStreamForHead(temp);
			JSONObject jObject = ParseJsonBody(json);
			if (mCode == 1) {
				Utils.infoString = jObject.optString("msg");
			}
		}
	}

	/**
	 * 获取特卖的列表
	 * */
	public static class NetWorkQueryDiscountBookingsTask extends NetWorkTask {
		public int page;
		public String apiKey = "";
		public String encryptedGolferId = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "QueryDailyDealBookings?encryptedGolferId="
					+ encryptedGolferId + "&apiKey=" + apiKey + "&localeId="
					+ localeId + "&page=" + page;
			String json = Utils.GetUrlStreamForHead(temp);
			JSONObject jObject = ParseJsonBody(json);
			if (mCode == 1) {
				Utils.infoString = jObject.optString("msg");
			}
		}
	}

	/**
	 * 获取旅游的列表
	 * */
	public static class NetWorkQueryTravelBookingsTask extends NetWorkTask {
		public int page;
		public String apiKey = "";
		public String encryptedGolferId = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "QueryTravelBookings?encryptedGolferId="
					+ encryptedGolferId + "&apiKey=" + apiKey + "&localeId="
					+ localeId + "&page=" + page;
			String json = Utils.GetUrlStreamForHead(temp);
			// Here the whole response body, not just msg, goes to Utils.infoString; ParseJsonBody
			// is called only to set mCode.
			ParseJsonBody(json);
			if (mCode == 1) {
				Utils.infoString = json;
			}
		}
	}

	/**
	 * 获取活动的列表
	 * */
	public static class NetWorkQueryEventBookingsTask extends NetWorkTask {
		public int page;
		public String apiKey = "";
		public String encryptedGolferId = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "QueryEventBookings?encryptedGolferId="
					+ encryptedGolferId + "&apiKey=" + apiKey + "&localeId="
					+ localeId + "&page=" + page;
			String json = Utils.GetUrlStreamForHead(temp);
			ParseJsonBody(json);
			if (mCode == 1) {
				Utils.infoString = json;
			}
		}
	}

	/**
	 * Fetches the bookings for gid into datas as a list of MyOrderInfo.
	 */
	public static class NetWorkQueryBookingsTask extends NetWorkTask {
		public String gid;
		public String apiKey = "";
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		protected void request() {
			String temp = TEEKARTURL + "QueryBookings?gid=" + gid + "&apiKey="
					+ apiKey + "&localeId=" + localeId;
			String json = Utils.GetUrlStreamForHead(temp);
			JSONObject jObject = ParseJsonBody(json);
			if (mCode == 1) {
				// The list is only assigned to datas once every entry has parsed, so a bad entry
				// leaves datas as it was.
				ArrayList<Utils.MyOrderInfo> infoList = new ArrayList<Utils.MyOrderInfo>();
				try {
					JSONArray array = (JSONArray) jObject.get("msg");
					for (int i = 0; i < array.length(); i++) {
						Utils.MyOrderInfo info = new Utils.MyOrderInfo();
						JSONObject obj = (JSONObject) array.get(i);
						info.phoneNumber = obj.getString("phoneNumber");
						info.displayPlayers = obj.getString("displayPlayers");
						info.clubName = obj.getString("clubName");
						info.displayDate = obj.getString("displayDate");
						info.confirmText = obj.getString("confirmText");
						info.courseName = obj.getString("courseName");
						info.encryptedGolfUserId = obj
								.getString("encryptedGolfUserId");
						info.encryptedId = obj.getString("encryptedId");
						info.purchaseItemStatus = obj
								.getString("purchaseItemStatus");
						info.addPoint = obj.getInt("addPoint");
						info.cashBack = obj.getInt("cashBack");
						info.bookingTypeCode = obj.getInt("bookingTypeCode");
						info.realCost = obj.getInt("realCost");
						info.upfrontCost = obj.getInt("upfrontCost");
						info.creditUsed = obj.getInt("creditUsed");
						info.holeTypeCode = obj.getInt("holeTypeCode");
						info.numPlayers = obj.getInt("numPlayers");
						info.totalCost = obj.getInt("totalCost");
						// discount and couponCost default to 0; every other field is required and
						// its absence aborts the whole list.
						info.discount = obj.optInt("discount",0);
						info.date = obj.getLong("date");
						info.bookingCreatedDate = obj.getLong("bookingCreatedDate");
						info.couponCost = obj.optInt("couponCost",0);
						info.pmsg = obj.getString("pmsg");
						info.cheapTotal = obj.getInt("cheapTotal");
						info.unitCost = obj.getInt("unitCost");
						infoList.add(info);
					}
					datas = infoList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
