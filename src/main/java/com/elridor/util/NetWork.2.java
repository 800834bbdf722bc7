package com.elridor.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	/**
	 * Built once when the class loads, so the base address must be final by then; changing it
	 * later does not move these requests.
	 */
	public static String TEEKARTURL = TEEKARBASETURL + "/api/v1/";

	/**
	 * Each task copies this into its own localeId when it is constructed, so a change here affects
	 * only tasks created afterwards.
	 */
	public static int LOCALEID = 2;

	/**
	 * Fetches product info for the chosen pair of attribute ids (pId/vId and pId2/vId2) as GET
	 * query parameters.
	 */
	public static class NetWorkDrGetShopProductInfoByAttrTask extends
			NetWorkTask {
		public String productId;
		public String pId;
		public String vId;
		public String pId2;
		public String vId2;

		public boolean isSeckill;

		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String result;
			// Both endpoints take the same parameters; isSeckill only chooses which one is called.
			if (isSeckill) {
				// Field values are concatenated into the query without URL encoding, and a null
				// field is sent as the text "null".
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "SkGetSkProductInfoByAttr?" + "localeId="
						+ localeId + "&productId=" + this.productId + "&pId="
						+ this.pId + "&vId=" + this.vId + "&pId2=" + this.pId2
						+ "&vId2=" + this.vId2);
			} else {
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "DrGetShopProductInfoByAttr?" + "localeId="
						+ localeId + "&productId=" + this.productId + "&pId="
						+ this.pId + "&vId=" + this.vId + "&pId2=" + this.pId2
						+ "&vId2=" + this.vId2);
			}
			json = ParseJsonBody(result);
			// The result is taken only when mCode is 1 after the response is parsed. Otherwise
			// taskResult keeps its previous value.
			if (this.mCode == 1) {
				try {
					this.taskResult = json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static class NetWorkDrGetShopProductDetailTask extends NetWorkTask {
		public String productId;
		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "DrGetShopProductDetail?" + "localeId=" + localeId
					+ "&productId=" + this.productId);
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				try {
					// Only the first element of the msg array is kept. A missing msg is caught and
					// leaves taskResult unset.
					this.taskResult = json.getJSONArray("msg").getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static class NetWorkDrGetProductByCategoryTask extends NetWorkTask {
		public String shopId;
		public String ccode;

		public int localeId = NetWork.LOCALEID;
		public int page;
		public int count = 10;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String strParam = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "DrGetProductByCategory?" + "localeId=" + localeId
					+ "&shopId=" + shopId + "&ccode=" + ccode + "&page=" + page);
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				this.taskResult = json.optString("msg");
			}
		}
	}

	public static class NetWorkSkGetSkProductListTask extends NetWorkTask {
		public int page;
		public int count;
		public int isShowInAppMain;

		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String strParam = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = "";
			// isShowInAppMain is sent only when it is 1. Any other value omits the parameter
			// entirely.
			if (isShowInAppMain == 1) {
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "SkGetSkProductList?" + "localeId=" + localeId
						+ "&page=" + page + "&count=" + count
						+ "&isShowInAppMain=" + isShowInAppMain);
			} else {
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "SkGetSkProductList?" + "localeId=" + localeId
						+ "&page=" + page + "&count=" + count);
			}
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				this.taskResult = json.optString("msg");
				// Utils.infoString is shared by all these tasks, so whichever task finishes last
				// decides its content.
				Utils.infoString = json.optString("slogan");
			}
		}
	}

	public static class NetWorkDrGetShopListTask extends NetWorkTask {
		public String rid;
		public double lng;
		public double lat;
		public int page;
		public int count;
		public int type;

		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String strParam = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "DrGetShopList?" + "localeId=" + localeId + "&rid=" + rid
					+ "&lng=" + lng + "&lat=" + lat + "&page=" + page
					+ "&count=" + count + "&type=" + type);
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				this.taskResult = json.optString("msg");
			}
		}
	}

	public static class NetWorkDrGetShopTask extends NetWorkTask {
		public String shopId;

		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();

			String strParam = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "DrGetShop?" + "localeId=" + localeId + "&shopId="
					+ shopId);
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				try {
					// optJSONArray returns null when msg is absent or not an array. The getString
					// call then throws NullPointerException, which the JSONException catch does
					// not handle.
					this.taskResult = json.optJSONArray("msg").getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Submits a daily deal order and stores the payment and pay key info from the reply for the
	 * payment step.
	 */
	public static class NetWorkSubmitDailyDealNewTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public String address;
		public String encryptedProductId;
		public String shippingName;
		public String shippingPhone;
		public String source = "Android";
		/**
		 * Read once when the task is constructed.
		 */
		public String appVersion = Utils.getVersion();

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				// Every value goes into the encrypted body; none are sent in the query string.
				json.put("encryptedProductId", encryptedProductId);
				json.put("address", address);
				json.put("shippingName", shippingName);
				json.put("shippingPhone", shippingPhone);
				json.put("localeId", localeId);
				json.put("apiKey", apiKey);
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("source", source);
				json.put("appVersion", appVersion);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The POST body is one form field, result, holding the encrypted JSON after URL
			// encoding. The server therefore receives all parameters inside that single value.
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitDailyDeal", strPost);
			JSONObject json2 = ParseJsonBody(result);

			if (this.mCode == 1) {
				try {
					// Gson maps msg onto PaymentInfo by field name. The alipay and tenpay values
					// are then read separately into PayKeyInfo.
					JSONObject msg = (JSONObject) json2.get("msg");
					Gson gson = new Gson();
					Utils.PaymentInfo paymentInfo = gson.fromJson(msg.toString(),
							Utils.PaymentInfo.class);
					// The saved payment info is left in place even when a later tenpay field fails
					// to parse.
					Utils.savePaymentInfo(paymentInfo);

					Utils.PayKeyInfo payKeyInfo = new Utils.PayKeyInfo();
					payKeyInfo.alipay = msg.getString("alipay");
					JSONObject tenpay = (JSONObject) msg.get("tenpay");
					payKeyInfo.sign = tenpay.getString("sign");
					payKeyInfo.appId = tenpay.getString("appId");
					payKeyInfo.timeStamp = tenpay.getString("timeStamp");
					payKeyInfo.packageValue = tenpay.getString("packageValue");
					payKeyInfo.partnerId = tenpay.getString("partnerId");
					payKeyInfo.nonceStr = tenpay.getString("nonceStr");
					payKeyInfo.prepayId = tenpay.getString("prepayId");
					Utils.savePayKeyInfo(payKeyInfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static class NetWorkQueryDailyDealTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryDailyDeal", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				// The whole parsed response, not just msg, is handed over through the shared
				// Utils.infoString.
				Utils.infoString = json.toString();
			}
		}

	}

	public static class NetWorkSubmitTravelCustomTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public String place;
		public String partner;
		public String date;
		public String source = "Android";
		public String appVersion = Utils.getVersion();

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
				json.put("place", place);
				json.put("partner", partner);
				json.put("date", date);
				json.put("source", source);
				json.put("appVersion", appVersion);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitTravelCustom", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = json.toString();
			}
		}

	}

	public static class NetWorkQueryCountCityTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;
		public int tpye;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryCountryCity?" + "localeId=" + localeId + "&type="
					+ tpye);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = json.toString();
			}
		}
	}

	public static class NetWorkQueryTravelMainTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;
		public String city;
		public String rid;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));
			String result;
			// Only localeId is sent when both rid and city are empty. If just one is set, the
			// other is still sent and a null shows up as "null".
			if (TextUtils.isEmpty(rid) && TextUtils.isEmpty(city)) {
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "QueryTravelMain?" + "localeId=" + localeId);
			} else {
				result = Utils.GetUrlStreamForHead(TEEKARTURL
						+ "QueryTravelMain?" + "localeId=" + localeId + "&rid="
						+ rid + "&city=" + city);
			}
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = json.toString();
			}
		}
	}

	public static class NetWorkQueryCreditsRulesNewTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryCreditsRules", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				// The raw response text is stored here rather than the parsed JSON string, so its
				// formatting matches the server's reply.
				Utils.infoString = result;
			}
		}
	}

	public static class NetWorkQueryGolferCreditsNewTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public int page;
		public int count;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
				json.put("page", page);
				json.put("count", count);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryGolferCredits", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				// optJSONArray gives null if msg is missing, and optString(0) gives an empty
				// string for an empty array.
				Utils.infoString = json.optJSONArray("msg").optString(0);
			}
		}

	}

	public static class NetWorkGolferAreaTask extends NetWorkTask {
		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public String lat;
		public String lng;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("apiKey", apiKey);
				json.put("localeId", localeId);
				json.put("lng", lng);
				json.put("lat", lat);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "GolferArea", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
			}
		}
	}

	public static class NetWorkQueryInnerAdTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryAdTk?" + "localeId=" + NetWork.LOCALEID
					+ "&location=1");
			ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = result;
			}
		}

	}

	public static class NetWorkQueryHomeAdTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "Banners?" + "localeId=" + NetWork.LOCALEID + "&location=3");
			ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = result;
			}
		}

	}

	public static class NetWorkQueryQueryTanChuangTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "Banners?" + "localeId=" + localeId + "&location=1");
			ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = result;
			}
		}

	}

	/**
	 * Submits a travel booking built from the task fields and the partner list in
	 * Utils.seletedPartnerList, then stores the payment and pay key info.
	 */
	public static class NetWorkSubmitTravelBookingTask extends NetWorkTask {

		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public String encryptedTravelId;
		public boolean bUseSingle;
		public String promo;
		public Boolean bUseCredits = false;
		public String travelDate;
		public String phone;
		public String versionName;
		public String source = "Android";
		public String player1;
		public String couponRecordId;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject json = GetJsonBody();
			try {
				json.put("appVersion", versionName);
				json.put("source", source);
				json.put("encryptedGolferId", encryptedGolferId);
				json.put("encryptedTravelId", encryptedTravelId);
				json.put("bUseSingle", bUseSingle);
				json.put("apiKey", apiKey);
				json.put("promo", promo);
				json.put("bUseCredits", bUseCredits);
				json.put("travelDate", travelDate);
				// Partner fields are numbered from 1 in list order, e.g. three partners give
				// player1..player3, playerPhone1..3, sex1..3 and average1..3. An empty list sends
				// no numbered keys. This loop can overwrite the player1 value set on the task.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					json.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					json.put("playerPhone" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerPhone);
					json.put("sex" + (i + 1),
							Utils.seletedPartnerList.get(i).sex);
					// An empty or null average is sent as the number 0 rather than an empty
					// string.
					if (TextUtils
							.isEmpty(Utils.seletedPartnerList.get(i).average)) {
						// The number 0 keeps the key present for every partner, so the server sees
						// the same set of keys whatever the input.
						json.put("average" + (i + 1), 0);
					} else {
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

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitTravelBooking", strPost);
			json = ParseJsonBody(result);

			if (this.mCode == 1) {
				try {
					// The cast throws ClassCastException if msg is not an object, and only
					// JSONException is caught here.
					JSONObject msg = (JSONObject) json.get("msg");
					Utils.PaymentInfo paymentInfo = new Utils.PaymentInfo();
					// getInt and getString throw when a key is missing, which skips saving both
					// the payment info and the pay keys. The opt calls fall back to 0, or NaN for
					// optDouble.
					paymentInfo.realCost = msg.getInt("realCost");
					paymentInfo.confirmId = msg.getString("confirmId");
					paymentInfo.piId = msg.getInt("piId");
					paymentInfo.address = msg.getString("address");
					paymentInfo.creditUsed = msg.getInt("creditUsed");
					paymentInfo.piPurchaseAttempts = msg
							.getInt("piPurchaseAttempts");
					paymentInfo.upfrontCost = msg.getInt("upfrontCost");
					paymentInfo.bookId = msg.getString("bookId");
					paymentInfo.totalCost = msg.getInt("totalCost");
					paymentInfo.discount = msg.optInt("discount");
					paymentInfo.addPoint = msg.optInt("addPoint", 0);
					paymentInfo.cashBack = msg.optInt("cashBack", 0);
					paymentInfo.couponCost = msg.optDouble("couponCost");
					paymentInfo.pointTotal = msg.optInt("pointTotal");
					paymentInfo.cheapTotal = msg.optInt("cheapTotal");
					paymentInfo.cash = msg.optDouble("cash");
					paymentInfo.unitCost = msg.optInt("unitCost");
					// Payment info is saved before the pay keys are read. If a tenpay field is
					// missing, the payment info stays saved but the pay keys are not.
					Utils.savePaymentInfo(paymentInfo);

					Utils.PayKeyInfo payKeyInfo = new Utils.PayKeyInfo();
					payKeyInfo.alipay = msg.getString("alipay");
					JSONObject tenpay = (JSONObject) msg.get("tenpay");
					payKeyInfo.sign = tenpay.getString("sign");
					payKeyInfo.appId = tenpay.getString("appId");
					payKeyInfo.timeStamp = tenpay.getString("timeStamp");
					payKeyInfo.packageValue = tenpay.getString("packageValue");
					payKeyInfo.partnerId = tenpay.getString("partnerId");
					payKeyInfo.nonceStr = tenpay.getString("nonceStr");
					payKeyInfo.prepayId = tenpay.getString("prepayId");
					Utils.savePayKeyInfo(payKeyInfo);

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
