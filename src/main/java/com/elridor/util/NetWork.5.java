package com.elridor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Nested request tasks that call the Elridor web API and parse the JSON replies.
 */
public class NetWork {

	public static String TEEKARTURL = TEEKARBASETURL+"/api/v1/";
	public static int LOCALEID = 2;

	/**
	 * 提交问卷答案
	 */
	public static class NetWorkSubQuestionTask extends NetWorkTask {
		public JSONArray answer1;
		public JSONArray answer2;
		public JSONArray answer3;
		public JSONArray answer4;
		public Context context;
		public String uid;
		public String source = "Android";
		public int localeId = LOCALEID;
		public boolean cancle = false;

		@Override
		protected Object doInBackground(Object... params) {
			// The flag is read only once here, so a stop() that arrives while request() is running
			// lets the request finish; only the listener call is suppressed.
			if (!cancle) {
				request();
			}
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("uid", uid);
				jsonObject.put("answer1", answer1);
				jsonObject.put("answer2", answer2);
				jsonObject.put("answer3", answer3);
				jsonObject.put("answer4", answer4);
				jsonObject.put("source", source);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The body is a single form field named "result": the request JSON is encrypted with
			// CryptoUtil and then URL-encoded, so characters in the ciphertext such as "+" or "="
			// reach the server intact.
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			Log.i("消息", strPost);

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubQuestion", strPost);
			Log.i("requestFinished", result);
			ParseJsonBody(result);
			// mCode is set by ParseJsonBody, and 1 is the only value treated as success. The
			// preference is written only then, so a failed submit is not recorded as sent.
			if (mCode == 1) {
				// 记录用户喜好已提交到服务器
				SharePrefenceUtil util = new SharePrefenceUtil(context, "isFirstIn");
				util.subUserLikeToNet(true);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The listener is called only when one is set and stop() has not been called; it gets
			// this task, so callers read the result fields from it.
			if (mOnFinishedListener != null && !cancle) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Setting the flag before cancel() matters: doInBackground skips the request if it has not
		 * started yet, and onPostExecute checks the same flag, so a stopped task never calls its
		 * listener even if the request already ran.
		 */
		public void stop() {
			cancle = true;
			cancel(cancle);
		}
	}

	/**
	 * 摇一摇
	 */
	public static class NetWorkShakeTask extends NetWorkTask {
		public String apiKey;
		public String encryptedGolferId;
		public String rid;
		public String source = "Android";
		public int localeId = LOCALEID;
		public boolean cancle = false;

		@Override
		protected Object doInBackground(Object... params) {
			if (!cancle) {
				request();
			}
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("rid", rid);
				jsonObject.put("source", source);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			Log.i("消息", strPost);

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "Shake", strPost);
			Log.i("requestFinished", result);
			ParseJsonBody(result);
			// The whole reply is mapped onto Utils.ShakeInfo by Gson and stored globally, but only
			// on success.
			if (mCode == 1) {
				try {
					Gson gson = new Gson();
					Utils.ShakeInfo shakeInfo = gson.fromJson(result, Utils.ShakeInfo.class);
					Utils.setShakeInfo(shakeInfo);
					Log.i("requestFinished", Utils.getShakeInfo().msg.get(0).shakeNote);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mOnFinishedListener != null && !cancle) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Same contract as stop() in NetWorkSubQuestionTask.
		 */
		public void stop() {
			cancle = true;
			cancel(cancle);
		}
	}

	/**
	 * 登录获取数据
	 */
	public static class NetWorkGolferLoginByPhonePromoTask extends NetWorkTask {
		public String refeId;
		public String source = "Android";
		public String phone;
		public String password;
		public String passwordConfirm;
		public String deviceToken;
		public String apiKey;
		public String code;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				// refeId is sent only when it is neither null nor empty, so the key is left out of
				// the request rather than sent blank.
				if(!TextUtils.isEmpty(refeId)) {
					jsonObject.put("refeId", refeId);
				}
				jsonObject.put("phone", phone);
				jsonObject.put("code", code);
				jsonObject.put("source", source);
				jsonObject.put("password", password);
				jsonObject.put("passwordConfirm", passwordConfirm);
				jsonObject.put("deviceToken", deviceToken);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("versionCode", Utils.getVersion());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL+"GolferLoginByPhonePromo", strPost);
			Log.i("111", result);
			// jsonObject now holds the parsed reply rather than the request, and that reply is
			// what doBeforeLoging receives on success.
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				doBeforeLoging(jsonObject, phone, code);
			}
		}
	}

	/**
	 * 获取分享内容
	 */
	public static class GetShareTask extends NetWorkTask {
		public String shareUrl;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {


			Log.i("78965", "shareUrl =" + shareUrl);

			// shareUrl is used as the full address as given; it is not built on TEEKARTURL.
			String result = Utils.GetUrlStreamForHead(shareUrl);

			Log.i("111", "result =" + result);

			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {

					// On success the "msg" string becomes the share text; a reply without "msg"
					// leaves shareWord unchanged.
					shareWord = jsonObject.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 增加积分
	 */
	public static class NetWorkSubmitPointActionTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				// This uses the shared LOCALEID directly; the other tasks copy it into their own
				// localeId field.
				jsonObject.put("localeId", LOCALEID);
				jsonObject.put("action", "Share");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubmitPointAction", strPost);
			Log.i("111", "result = " + result);
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {
					// On success "msg" is read as a string and stored in getPoint.
					String getPoint = jsonObject.getString("msg");
					Log.i("getPoint乐豆", getPoint);
					this.getPoint = getPoint;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 *  查询保存挑战结果
	 * apiKey
	 * encryptedGolferId
	 * pkid
	 * result1
	 * result2
	 * result3
	 * result4
	 */
	public static class NetWorkSubmitPkResultTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String pkid;
		public String result1 = "";
		public String result2 = "";
		public String result3 = "";
		public String result4 = "";

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();


			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("pkid", pkid);
				jsonObject.put("result1", result1);
				jsonObject.put("result2", result2);
				jsonObject.put("result3", result3);
				jsonObject.put("result4", result4);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			Log.i("111", "strPost = " + strPost);

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubmitPkResult", strPost);
			Log.i("111", "result = " + result);
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				Log.i("111", "保存战绩成功！");

			}
		}
	}

	/**
	 *  查询热门球场列表
	 *
	 */
	public static class NetWorkQueryHotClubsTask extends NetWorkTask {

		public String rid;
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();


			Log.i("78965", "url =" + TEEKARTURL
					+ "QueryHotClubs?rid=" + rid);

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryHotClubs?rid=" + rid);

			jsonObject = ParseJsonBody(result);

			Log.i("111", "result =" + result);

			if (mCode == 1) {

				try {

					ArrayList<Utils.SearchCourseInfo> infoList = new ArrayList<>();

					JSONArray array = (JSONArray) jsonObject.get("msg");
					for (int i = 0; i < array.length(); i++) {

						Utils.SearchCourseInfo info = new Utils.SearchCourseInfo();

						JSONObject itemObject = (JSONObject) array.get(i);

						// 热门球场
						info.style = 1;

						String id = itemObject.getString("id");
						info.id = id;
						String name = itemObject.getString("name");
						info.name = name;
						infoList.add(info);

					}

					// datas is replaced only after every entry parses; a JSONException partway
					// through leaves the earlier datas in place.
					this.datas = infoList;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 *  查询餐点
	 *
	 */
	public static class NetWorkQueryClubCateringTask extends NetWorkTask {

		public String cid;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();


			Log.i("78965", "url =" + TEEKARTURL
					+ "QueryClubCatering?cid=" + cid);

			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryClubCatering?cid=" + cid);

			jsonObject = ParseJsonBody(result);

			Log.i("111", "result =" + result);

			if (mCode == 1) {

				try {

					// Each entry needs every listed key; a missing one throws JSONException and
					// stops the loop.
					JSONArray array = jsonObject.getJSONArray("msg");
					for (int i = 0; i < array.length(); i++) {

						Utils.CourseOrderInfo orderInfo = new Utils.CourseOrderInfo();

						JSONObject itemObject = (JSONObject) array.get(i);
						orderInfo.reason1 = itemObject.getString("reason1");
						orderInfo.reason2 = itemObject.getString("reason2");
						orderInfo.reason3 = itemObject.getString("reason3");
						orderInfo.remindtime = itemObject.getString("remindtime");
						orderInfo.remindnote = itemObject.getString("remindnote");
						orderInfo.star1 = itemObject.getString("star1");
						orderInfo.star2 = itemObject.getString("star2");
						orderInfo.star3 = itemObject.getString("star3");
						orderInfo.id = itemObject.getInt("id");

						orderInfo.latitude1 = itemObject.getLong("latitude1");
						orderInfo.latitude2 = itemObject.getLong("latitude2");
						orderInfo.latitude3 = itemObject.getLong("latitude3");
						orderInfo.updatedDate = itemObject.getLong("updatedDate");
						orderInfo.name1 = itemObject.getString("name1");
						orderInfo.name2 = itemObject.getString("name2");
						orderInfo.name3 = itemObject.getString("name3");

						orderInfo.longitude1 = itemObject.getLong("longitude1");
						orderInfo.longitude2 = itemObject.getLong("longitude2");
						orderInfo.longitude3 = itemObject.getLong("longitude3");

						// orderInfos is reassigned on each pass, so after the loop it holds the
						// last entry of "msg".
						orderInfos = orderInfo;


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 首页统计
	 */
	public static class NetWorkStatistics extends NetWorkTask {

		/**
		 * Empty strings are the defaults, so unset fields go out as "" rather than null.
		 */
		public String action = "";

		public String clubId = "";

		public String golfId = "";

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {

			// Unlike the other tasks, this body is plain JSON built by concatenation and is not
			// encrypted or form-encoded; it is sent through PostUrlStreamForHead22 and the reply
			// is only logged.
			String strPost = "{\"action\":\""+action
					+"\",\"clubId\":\""+clubId
					+"\",\"golfId\":\""+golfId+"\"}";

			Log.i("111", strPost);

			String result = Utils.PostUrlStreamForHead22(TEEKARTURL + "Statistics", strPost);

			Log.i("111", result);
		}
	}

	/**
	 * 验证邀请码
	 */
	public static class NetWorkVerifyPromoTask extends NetWorkTask {

		public String promoCode;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {

			JSONObject jsonObject = GetJsonBody();


			// The reply is parsed only to set mCode; nothing else is read from it.
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "VerifyPromo?promoCode=" + promoCode);
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {

			}
		}
	}

    /**
     * 约战提交报名
     */

    public static class NetWorkSubmitPkBookingTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public String pkid;
		public String phone;
		public String name;
		public Boolean bUseCredits;
		/**
		 * localeId and similar fields take LOCALEID when the task is created, so changing LOCALEID
		 * later affects only tasks created afterwards.
		 */
		public int  localeId = LOCALEID;

		@Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {

			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("pkid", pkid);
				jsonObject.put("phone", phone);
				jsonObject.put("name", name);
				// Boxed Boolean: when it is left null, the key is not added to the request.
				jsonObject.put("bUseCredits", bUseCredits); //是否使用乐豆
				jsonObject.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubmitPkBooking", strPost);
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {

					// "msg" is read as a string and parsed a second time, so the server sends the
					// payment data as a JSON string inside the reply.
					JSONObject payJson = new JSONObject(jsonObject.getString("msg"));
					Utils.PkPayInfo info = new Utils.PkPayInfo();
					info.zhifubao_key = payJson.getString("alipay");


					JSONObject tenpayJson = payJson.getJSONObject("tenpay");
					info.weixin_sign = tenpayJson.getString("sign");
					info.weixin_appId = tenpayJson.getString("appId");
					info.weixin_timeStamp = tenpayJson.getString("timeStamp");
					info.weixin_packageValue = tenpayJson.getString("packageValue");
					info.weixin_partnerId = tenpayJson.getString("partnerId");
					info.weixin_nonceStr = tenpayJson.getString("nonceStr");
					info.weixin_prepayId = tenpayJson.getString("prepayId");


					// The pay info is saved only when the "alipay" key and every "tenpay" field
					// are present; any missing key skips the save.
					Utils.savePkPayInfo(info);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
        }
    }

	/**
	 * 查询当前的时间段列表
	 */
	public static class NetWorkQueryTeetimePeriodTask extends NetWorkTask {

		public int  localeId = LOCALEID;
		public String date  = "";
		public String cid;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {


			Log.i("111", TEEKARTURL + "QueryTeetimePeriod?localeId=" + localeId + "&cid="+cid + "&date="+ date);

			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryTeetimePeriod?localeId=" + localeId + "&cid="+cid + "&date="+ date);

			Log.i("111", "result = " + result);


			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {

					JSONArray array = (JSONArray) jsonObject.get("msg");
					ArrayList<String> timeList = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						// Each "msg" element is expected to be a string, one per time period.
						String timeString = (String) array.get(i);
						timeList.add(timeString);
						Log.i("111", "object =" + timeString);
					}
					// datas is set only after the whole list is built.
					datas = timeList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 查询办卡信息
	 */
	public static class NetWorkQueryWorthTask extends NetWorkTask {

		public int  localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {


			JSONObject jsonObject = GetJsonBody();
			try {

				jsonObject.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("111", TEEKARTURL + "QueryWorth?localeId=" + localeId);
			Log.i("111", jsonObject.toString());
			// These logs show the JSON and its encrypted form, but the request itself sends
			// localeId only as a query parameter.
			Log.i("111", CryptoUtil.encrypt(jsonObject.toString()));
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryWorth?localeId=" + localeId);
			Log.i("111", "result = " + result);

			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {

				try {
					JSONArray ary = (JSONArray) jsonObject.get("msg");
					ArrayList<Utils.WorthBookingInfo> infoList = new ArrayList<>();



					for(int i = 0; i<ary.length(); i++) {

						Utils.WorthBookingInfo info = new Utils.WorthBookingInfo();

						JSONObject obj = (JSONObject) ary.get(i);
						info.star = obj.getString("star");
						info.clubid = obj.getString("clubid");
						info.reason = obj.getString("reason");
						info.name = obj.getString("name");
						info.teeprice = obj.getString("teeprice");
						info.oprice = obj.getString("oprice");
						info.url = obj.getString("url");
						infoList.add(info);

					}

					// datas is replaced only once every entry has all seven keys.
					datas = infoList;


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查询置顶比赛的信息
	 * rid
	 */
	public static class NetWorkQueryQueryAppMainTask extends NetWorkTask {

		public int  localeId = LOCALEID;
        public String rid = "";

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {


			JSONObject jsonObject = GetJsonBody();


			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryAppMainPage?rid=" + rid
					+ "&localeId=" + localeId );






			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {

				Gson gson = new Gson();
				// On success the full reply is mapped onto Utils.QueryAppMainInfo by Gson and
				// stored globally.
				Utils.QueryAppMainInfo info = gson.fromJson(result, Utils.QueryAppMainInfo.class);

				Utils.setQueryAppMainInfo(info);

			}
		}
	}




	/**
	 *查询报价在可使用的球会列表里排名
	 *
	 */
	public static class NetWorkQueryQuoteTask extends NetWorkTask {

		public int  localeId = LOCALEID;
		public String date  = "";
		public String cid;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {



			Log.i("111", TEEKARTURL + "QueryQuote" );

			// The request takes no parameters; the date, cid and localeId fields are not used.
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryQuote" );

			Log.i("111", "result = " + result);
				JSONObject jsonObject = ParseJsonBody(result);

			if (mCode == 1) {
				try {

					JSONArray array = (JSONArray) jsonObject.get("msg");
					ArrayList<String> timeList = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = (JSONObject) array.get(i);
						String huaYuString = item.optString("qNameZh", "");
						// huayu is overwritten on each pass, so it ends with the "qNameZh" of the
						// last entry, or "" when that key is missing.
						huayu = huaYuString;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}




}
