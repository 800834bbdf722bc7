package com.elridor.util;

import android.text.TextUtils;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	
	// config
	public static String TEEKARTURL = NetWork.TEEKARBASETURL + "/api/v1/";
	/**
	 * This is the default for each task's localeId field, copied when the task is created, so a
	 * later change only affects tasks built afterwards.
	 */
	public static int LOCALEID = 2;

	/**
	 * Sends all nine friend fields as they stand and parses the reply without reading any result
	 * from it.
	 */
	public static class NetWorkGolferMyFriendsManageTask extends NetWorkTask {

		public int optType;
		public String userId;
		public int id;
		public String name;
		public String phone;
		public String sex;
		public String average;
		public String idType;
		public String idNumber;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			// A JSONException only prints a stack trace, so the request is still sent with
			// whatever fields were put before the failure.
			JSONObject json = GetJsonBody();
			try {
				
				json.put("optType", this.optType);
				json.put("userId",this.userId);
				json.put("id",this.id);
				json.put("name",this.name);
				json.put("phone",this.phone);
				json.put("sex",this.sex);
				json.put("average",this.average);
				json.put("idType",this.idType);
				json.put("idNumber",this.idNumber);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The JSON is encrypted first and the cipher text is then URL-encoded, so it can
			// travel as the value of the form field "result"; swapping the two steps would encrypt
			// the escaped text instead.
			String body = "result="	+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "GolferMyFriendsManage", body);

			ParseJsonBody(msg);
		}
	}

	/**
	 * Updates one hole of a scorecard. The Boolean fields are put as they stand, so a null leaves
	 * that key out of the body.
	 */
	public static class NetWorkUpdateHoleGolferScorecardTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String scoreCardId;
		public Boolean fir;
		public Boolean gir;
		public Boolean played;
		public int holenum;
		public int score;
		public int putts;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("scoreCardId", scoreCardId);
				json.put("fir", fir);
				json.put("gir", gir);
				json.put("played", played);
				json.put("holenum", holenum);
				json.put("score", score);
				json.put("putts", putts);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "UpdateHoleGolferScorecard", body);

			// ParseJsonBody sets mCode; the "msg" field is read only when mCode is 1, and a failed
			// read is printed and otherwise dropped.
			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {
					// The parsed object is not kept, so this only checks that "msg" holds JSON
					// text; a parse failure is printed and ignored.
					new JSONObject(json.getString("msg"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the club toggle; a reply with code 1 is only checked for a JSON "msg".
	 */
	public static class NetWorkToggleGolferClubsTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String encryptedId;
		public Boolean isToggle;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("encryptedId", encryptedId);
				json.put("isToggle", isToggle);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "ToggleGolferClubs", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {
					new JSONObject(json.getString("msg"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Posts a sync request; nothing is taken from the reply.
	 */
	public static class NetWorkSyncAllTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public int localeId = LOCALEID;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SyncAll", body);

			ParseJsonBody(msg);
			if (mCode == 1) {
				
			}
		}
	}
	/**
	 * Sends the price and stores the alipay and tenpay data from the reply through
	 * Utils.setPayInfo.
	 */
	public static class NetWorkBuyCreditsNewTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String source = "Android";
		public int localeId = LOCALEID;
		public double price;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
				json.put("source", source);
				json.put("price", price);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "BuyCreditsNew", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {

					// Unlike the other tasks, "msg" must be a nested object here, and both
					// "alipay" and "tenpay" are required; if either is missing, setPayInfo is
					// never called.
					JSONObject msgobj = json.getJSONObject("msg");

					Utils.PayInfo payinfo = new Utils.PayInfo();
					payinfo.alipay = msgobj.getString("alipay");
					JSONObject msgobj2 = msgobj.getJSONObject("tenpay");
					payinfo.tenpay = msgobj2;
					Utils.setPayInfo(payinfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * Same body and reply handling as NetWorkBuyCreditsNewTask, posted to BuyCredits instead.
	 */
	public static class NetWorkBuyCreditsTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String source = "Android";
		public int localeId = LOCALEID;
		public double price;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
				json.put("source", source);
				json.put("price", price);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "BuyCredits", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {

					JSONObject msgobj = json.getJSONObject("msg");

					Utils.PayInfo payinfo = new Utils.PayInfo();
					payinfo.alipay = msgobj.getString("alipay");
					JSONObject msgobj2 = msgobj.getJSONObject("tenpay");
					payinfo.tenpay = msgobj2;
					Utils.setPayInfo(payinfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends a PK request and stores the returned "pk" object through Utils.setPkInfo.
	 */
	public static class NetWorkSubmitPkTask extends NetWorkTask {
		
		public String encryptedGolferId;
		public String apiKey;
		public String cid;
		public String crid;
		public String id;
		public String phone;
		public int holetype;
		public int localeId = LOCALEID;
		public String source = "Android";

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("cid", cid);
				json.put("crid", crid);
				json.put("id", id);
				json.put("holetype", holetype);
				json.put("source", source);
				json.put("phone", phone);
				json.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitPk", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {
					Utils.PkInfo pk = new Utils.PkInfo();
					
					JSONObject msgobj = json.getJSONObject("msg");
					JSONObject msgobj2 = msgobj.getJSONObject("pk");

					pk.pkClub = msgobj2.getString("pkClub");
					pk.pkTime = msgobj2.getString("pkTime");
					pk.bookingName1 = msgobj2.getString("bookingName1");
					pk.bookingName2 = msgobj2.getString("bookingName2");
					pk.bookingName3 = msgobj2.getString("bookingName3");
					pk.bookingName4 = msgobj2.getString("bookingName4");
					
					pk.bookingFlag1= msgobj2.getBoolean("bookingFlag1");
					pk.bookingFlag2 = msgobj2.getBoolean("bookingFlag2");
					pk.bookingFlag3=msgobj2.getBoolean("bookingFlag3");
					pk.bookingFlag4=msgobj2.getBoolean("bookingFlag4");
					
					pk.pkMoney = msgobj2.getString("pkMoney");
					pk.pkName=msgobj2.getString("pkName");
					pk.url=msgobj2.getString("url");
					pk.id=msgobj2.getString("id");
					pk.pkHole=msgobj2.getString("pkHole");
					
					// Fields read with opt* may be absent: pkSlot falls back to 0, pkTimeOut and
					// pkTimeOut1970 to -1 and shareUrl to "". Every getString or getBoolean above
					// is required, and one missing key skips setPkInfo entirely.
					pk.pkSlot = msgobj2.optInt("pkSlot", 0);
					pk.pkTimeOut = msgobj2.optInt("pkTimeOut", -1);
					pk.pkTimeOut1970 = msgobj2.optLong("pkTimeOut1970", -1L);
					pk.shareUrl = msgobj2.optString("shareUrl", "");
					Utils.setPkInfo(pk);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * Posts to SubmitBookingNew. Product counts default to 1 and are sent only with their matching
	 * id.
	 */
	public static class NetWorkRefreshBookingTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public String cid;
		public String crid;
		public String id;
		public String shippingName;
		public String shippingOption;
		public String shippingPhone;
		public String couponRecordId;
		public String id_dingjiusong;
		public String id_jiajiagou;
		public String id_ledou;
		public int number_dingjiusong = 1;
		public int number_jiajiagou = 1;
		public int number_ledou = 1;

		public String phone;
		public int holetype;
		public Boolean bUseCredits = false;
		public int localeId = LOCALEID;
		public String source = "Android";
		public String promo = "";
		public Boolean bUseInvoice = false;
		public String head = "";
		public String headContent = "";
		public int customPrice = 0;
		public boolean bInvite = false;
		public int usedPoint = 0;

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("cid", cid);
				json.put("crid", crid);
				json.put("id", id);
				json.put("holetype", holetype);
				json.put("bUseCredits", bUseCredits);

				// Partners are numbered from 1, so a list of three gives player1, player2 and
				// player3. The count follows the shared list Utils.seletedPartnerList, so it must
				// be filled before the task runs.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					json.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
				}

				json.put("source", source);
				json.put("phone", phone);
				json.put("localeId", localeId);
				json.put("promo", promo);
				json.put("bUseInvoice", bUseInvoice);
				json.put("head", head);
				json.put("headContent", headContent);
				json.put("customPrice", customPrice);
				json.put("bInvite", bInvite);
				json.put("usedPoint", usedPoint);
				json.put("couponRecordId", couponRecordId);
				
				json.put("shippingOption", shippingOption);
				json.put("shippingName", shippingName);
				json.put("shippingPhone", shippingPhone);

				// Extra products: FREE, CHEAP and POINT entries, each added only when its id is set
				JSONArray msgarray = new JSONArray();
				
				// An id that is null or "" leaves the FREE entry out; msg is still sent, as an
				// empty array when no id is set.
				if ((id_dingjiusong != null) && !id_dingjiusong.equals(""))
				{
					JSONObject dingjiusong_msginfo = new JSONObject();
					JSONArray productMsgArray_dingjiusong = new JSONArray();
					JSONObject productMsgInfo_dingjiusong = new JSONObject();
					productMsgInfo_dingjiusong.put("encryptedProductId", id_dingjiusong);
					productMsgInfo_dingjiusong.put("number", number_dingjiusong);
					productMsgArray_dingjiusong.put(productMsgInfo_dingjiusong);
					dingjiusong_msginfo.put("productMsg", productMsgArray_dingjiusong);
					dingjiusong_msginfo.put("productType", "FREE");
					msgarray.put(dingjiusong_msginfo);
				}
				
				if ((id_jiajiagou != null) && !id_jiajiagou.equals(""))
				{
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
				
				if ((id_ledou != null) && !id_ledou.equals(""))
				{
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

				json.put("msg", msgarray);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitBookingNew", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {

					// The cast throws ClassCastException, not JSONException, if "msg" is not an
					// object, and that exception is not caught here.
					JSONObject msgobj = (JSONObject) json.get("msg");

					Utils.PaymentInfo payinfo = new Utils.PaymentInfo();
					payinfo.realCost = msgobj.getInt("realCost");
					payinfo.confirmId = msgobj.getString("confirmId");
					payinfo.piId = msgobj.getInt("piId");
					payinfo.address = msgobj.getString("address");
					payinfo.creditUsed = msgobj.getInt("creditUsed");
					payinfo.piPurchaseAttempts = msgobj
							.getInt("piPurchaseAttempts");
					payinfo.upfrontCost = msgobj.getInt("upfrontCost");
					payinfo.bookId = msgobj.getString("bookId");
					payinfo.totalCost = msgobj.getInt("totalCost");
					// optInt without a fallback gives 0 and optDouble gives NaN when the key is
					// absent, so couponCost and cash can be NaN.
					payinfo.discount   = msgobj.optInt("discount");
					payinfo.addPoint   = msgobj.optInt("addPoint",0);
					payinfo.cashBack = msgobj.optInt("cashBack",0); 
					
					payinfo.couponCost =msgobj.optDouble("couponCost");
					payinfo.pointTotal=msgobj.optInt("pointTotal");
					payinfo.cheapTotal=msgobj.optInt("cheapTotal");
					payinfo.cash=msgobj.optDouble("cash");
					payinfo.unitCost=msgobj.optInt("unitCost");

					// The payment info is saved before the pay keys are read, so a missing
					// "alipay" or "tenpay" key still leaves a saved PaymentInfo but no PayKeyInfo.
					Utils.savePaymentInfo(payinfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Books a match for the selected partners and saves both the payment info and the tenpay key
	 * fields from the reply.
	 */
	public static class NetWorkSubmitMatchsBookingTask extends NetWorkTask {

		public String encryptedGolferId;
		public String encryptedMatchId;
		public String apiKey;
		public String phone;
		public String promo;
		public String player1;

		public String couponRecordId;
		public int localeId = LOCALEID;
		public String versionName;
		public Boolean bUseCredits = false;
		public String source = "Android";

		protected Object doInBackground(Object... params) {

			request();

			return null;
		}

		protected void request() {

			JSONObject json = GetJsonBody();
			try {

				json.put("appVersion", versionName);
				json.put("source", source);
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("encryptedMatchId", encryptedMatchId);
				json.put("apiKey", apiKey);
				json.put("bUseCredits", bUseCredits);
				json.put("promo", promo);

				// For each partner i, player, playerPhone, sex and average are sent with the same
				// suffix i+1.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					json.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					json.put("playerPhone" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerPhone);
					
					json.put("sex" + (i + 1),
							Utils.seletedPartnerList.get(i).sex);
				
					String average = Utils.seletedPartnerList.get(i).average;
					// An empty or null average is sent as the number 0; any other value is sent as
					// the string the partner holds.
					if(TextUtils.isEmpty(average)){
						json.put("average" + (i + 1),0);
					}else{
						json.put("average" + (i + 1),
								Utils.seletedPartnerList.get(i).average);
					}
				}

				json.put("phone", phone);
				json.put("localeId", localeId);
				json.put("couponRecordId", couponRecordId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String body = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitMatchsBooking", body);

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {

					JSONObject msgobj = (JSONObject) json.get("msg");

					Utils.PaymentInfo payinfo = new Utils.PaymentInfo();
					payinfo.realCost = msgobj.getInt("realCost");
					payinfo.confirmId = msgobj.getString("confirmId");
					payinfo.piId = msgobj.getInt("piId");
					payinfo.address = msgobj.getString("address");
					payinfo.creditUsed = msgobj.getInt("creditUsed");
					payinfo.piPurchaseAttempts = msgobj
							.getInt("piPurchaseAttempts");
					payinfo.upfrontCost = msgobj.getInt("upfrontCost");
					payinfo.bookId = msgobj.getString("bookId");
					payinfo.totalCost = msgobj.getInt("totalCost");
					payinfo.discount   = msgobj.optInt("discount");
					payinfo.addPoint   = msgobj.optInt("addPoint",0);
					payinfo.cashBack = msgobj.optInt("cashBack",0); 
					
					payinfo.couponCost =msgobj.optDouble("couponCost");
					payinfo.pointTotal=msgobj.optInt("pointTotal");
					payinfo.cheapTotal=msgobj.optInt("cheapTotal");
					payinfo.cash=msgobj.optDouble("cash");
					payinfo.unitCost=msgobj.optInt("unitCost");

					Utils.savePaymentInfo(payinfo);

					Utils.PayKeyInfo paykeyinfo = new Utils.PayKeyInfo();

					paykeyinfo.alipay = msgobj.getString("alipay");

					JSONObject msgobj2 = (JSONObject) msgobj.get("tenpay");
					paykeyinfo.sign = msgobj2.getString("sign");
					paykeyinfo.appId = msgobj2.getString("appId");
					paykeyinfo.timeStamp = msgobj2.getString("timeStamp");
					paykeyinfo.packageValue = msgobj2.getString("packageValue");
					paykeyinfo.partnerId = msgobj2.getString("partnerId");
					paykeyinfo.nonceStr = msgobj2.getString("nonceStr");
					paykeyinfo.prepayId = msgobj2.getString("prepayId");

					Utils.savePayKeyInfo(paykeyinfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
