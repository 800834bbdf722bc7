package com.elridor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.elridor.app.sqlite.ElridorDataHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {

	/**
	 * Built once when the class loads from the base URL, so a later change to TEEKARBASETURL does
	 * not affect this value.
	 */
	public static String TEEKARTURL = NetWork.TEEKARBASETURL + "/api/v1/";

	/**
	 * Default locale for every task below; it is read when each task is created, so changing it
	 * affects only tasks created afterwards.
	 */
	public static int LOCALEID = 2;

	// 提交差点成绩及图片
	public static class NetWorkSubGolferHandicapTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public String encryptedBookId;
		public int localeId = LOCALEID;
		public String teeTypeName;
		public String total;
		public String picPath;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("encryptedGolferId", encryptedGolferId);
			param.put("apiKey", apiKey);
			param.put("encryptedBookId", encryptedBookId);
			param.put("localeId", String.valueOf(localeId));
			param.put("teeTypeName", teeTypeName);
			param.put("total", total);
			// picPath must be set before execute; a null path makes the File constructor throw a
			// NullPointerException on the background thread.
			File file = new File(picPath);
			String result = Utils.doPostPic(TEEKARTURL + "SubGolferHandicap",
					param, file);

			Log.i("111", "result = " + result);
			JSONObject jsonObject = ParseJsonBody(result);
			// mCode is set by ParseJsonBody from the server response; only code 1 copies "msg"
			// into the shared Utils.infoString, so callers must not trust infoString after a
			// failed request, as it may still hold an earlier value.
			if (mCode == 1) {
				try {
					Utils.infoString = jsonObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 获得 “我” 的成绩
	public static class NetWorkMyScoreTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public int count;
		public int page;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			GetJsonBody();
			// Values are concatenated into the query string without URL-encoding, so ids or keys
			// containing '&', '=' or spaces change the parameters the server receives.
			String myurlString = TEEKARTURL + "QueryGolferHandicap?"
					+ "encryptedGolferId=" + encryptedGolferId + "&apiKey="
					+ apiKey + "&localeId=" + localeId + "&page=" + page
					+ "&count=" + count;
			String result = Utils.GetUrlStreamForHead(myurlString);
			ParseJsonBody(result);

			if (mCode == 1) {
				try {
					// Stores the whole raw response, not just "msg", so the caller must parse it
					// again.
					Utils.infoString = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 获取会员中心
	public static class NetWorkHuiyuanCenterTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			// GetJsonBody supplies the base object that the request fields are added to; a
			// JSONException on put is only printed, and the request is still sent without that
			// field.
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Every POST task sends one form field, "result", holding the encrypted JSON;
			// URL-encoding is required because the encrypted text can contain characters such as
			// '+' or '=' that would otherwise be altered in a form body.
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryGolferMember", strPost);

			jsonObject = ParseJsonBody(result);

			if (mCode == 1) {
				try {
					Utils.infoString = jsonObject.getString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	// 查询定制球杆
	public static class NetWorkQueryCustomClubsTask extends NetWorkTask {
		public String rid;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			GetJsonBody();
			Log.i("78965", "url ="
					+ TEEKARTURL + "QueryCustomClubs?rid="
					+ rid + "&localeId=" + localeId);
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryCustomClubs?rid=" + rid + "&localeId=" + localeId);
			ParseJsonBody(result);
			Log.i("111", "result =" + result);

			if (mCode == 1) {
				// Gson parses the full response body, the same text ParseJsonBody already read,
				// into the info type and stores it globally in Utils.
				Gson gason = new Gson();
				Utils.QueryCustomClubsInfo info = gason.fromJson(result,
						Utils.QueryCustomClubsInfo.class);
				Utils.setQueryCustomClubsInfo(info);
			}

		}
	}

	// / 查询邀约信息
	public static class NetWorkGolferInviteInfoTask extends NetWorkTask {
		public String gid;
		public String apiKey;
		public String phoneNumber;
		public String alias;
		public String sex;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("gid", gid);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("phoneNumber", phoneNumber);
				jsonObject.put("alias", alias);
				jsonObject.put("sex", sex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("111",
					"CryptoUtil.encrypt(jsonObject.toString())  ="
							+ CryptoUtil.encrypt(jsonObject.toString()));
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "GolferInviteInfo", strPost);
			Log.i("requestFinished", result);

			jsonObject = ParseJsonBody(result);

			if(mCode == 1){
				try {
					// The "msg" field is itself encrypted here, unlike the other tasks, so it must
					// be decrypted before Gson parses it; a decrypt or missing-field failure
					// leaves the stored invite info unchanged.
					String msg = CryptoUtil.decrypt(jsonObject.getString("msg"));
					Log.i("111", "msg  ==" + msg);
					Gson gason = new Gson();
					Utils.GolferInviteInfo info = gason.fromJson(msg,
							Utils.GolferInviteInfo.class);
					Utils.setGolferInviteInfo(info);	
					
				} catch (EncryptionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			

		}
	}

	// 提交礼品订单
	public static class NetWorkSubPointGift extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public String pgId;
		public String phone;
		/**
		 * Identifies the client platform to the server.
		 */
		public String source = "Android";
		public String receiveAddress;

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
				jsonObject.put("pgId", pgId);
				jsonObject.put("phone", phone);
				jsonObject.put("source", source);
				// Uses the static LOCALEID directly; this task has no per-instance locale field.
				jsonObject.put("localeId", LOCALEID);
				jsonObject.put("receiveAddress", receiveAddress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubPointGift", strPost);
			Log.i("requestFinished", result);

			ParseJsonBody(result);

			// Success needs no further handling here; callers read the result through mCode.
			if (mCode == 1) {

			}

		}
	}

	// 取消进入步骤后的球场/赛事预定订单
	public static class DrCancelNonPayBookingTask extends NetWorkTask {
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		/**
		 * A single space is sent when no reason is given, so the field is never empty.
		 */
		public String reason = " ";
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("reason", reason);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "DrCancelNonPayBooking", strPost);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// 取消未支付的每日特惠预定
	public static class CancelNonPayDailyDealBookingTask extends NetWorkTask {
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		public String reason = " ";
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("reason", reason);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "CancelNonPayDailyDealBooking", strPost);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	/**
	 * Cancels an unpaid booking through the SkCancelNonPayBooking endpoint, with the same fields
	 * and handling as the other cancel tasks.
	 */
	public static class SkCancelNonPayBookingTask extends NetWorkTask {
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		public String reason = " ";
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("reason", reason);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SkCancelNonPayBooking", strPost);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// 取消未支付的旅行预定
	public static class NetWorkCancelNonPayTravelBookingTask extends
			NetWorkTask {
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		public String reason = " ";
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("reason", reason);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "CancelNonPayTravelBooking", strPost);
			Log.i("CancelNonPayBooking", result);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// /取消未支付的赛事或球队管理预定
	public static class NetWorkCancelNonPayMatchBookingTask extends
			NetWorkTask {
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		public String reason = " ";
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("reason", reason);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "CancelNonPayMatchBooking", strPost);
			Log.i("CancelNonPayBooking", result);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// 取消未支付的球场预定
	public static class NetWorkCancelOrderTask extends NetWorkTask {
		public String encryptedGolferId;
		public String bookingId;
		public String apiKey;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			Log.i("消息", strPost);

			Log.i("111", "登陆的URL   =" + TEEKARTURL);
			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "CancelNonPayBooking", strPost);
			Log.i("CancelNonPayBooking", result);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// 取消App的未支付预订
	public static class NetWorkCancelAppNonPayForBookingTask extends
			NetWorkTask {
		public String encryptedGolferId;
		/**
		 * Uses bookId and bookType, not bookingId as in the other cancel tasks, matching this
		 * endpoint's field names.
		 */
		public String bookId;
		public String bookType;
		public String apiKey;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();

			try {
				jsonObject.put("bookId", bookId);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("localeId", localeId);
				jsonObject.put("bookType", bookType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "CancelAppNonPayForBooking", strPost);
			ParseJsonBody(result);

			if (mCode == 1) {
				Utils.infoString = result;
			}

		}
	}

	// 查询积分礼品
	public static class NetWorkQueryPointGiftTask extends NetWorkTask {
		/**
		 * Fixed at 2 instead of LOCALEID, so changing LOCALEID does not change this request.
		 */
		public int localeId = 2;
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			GetJsonBody();
			Log.i("78965", "url ="
					+ TEEKARTURL + "QueryPointGift?localeId=" + localeId);
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryPointGift?localeId=" + localeId);
			ParseJsonBody(result);
			Log.i("111", "result =" + result);

			if (mCode == 1) {
				Gson gason = new Gson();
				Utils.QueryPointGiftInfo info = gason.fromJson(result,
						Utils.QueryPointGiftInfo.class);
				Utils.saveQueryPointGiftInfo(info);
			}

		}
	}

	/*-------------- 查询app主页面信息(存放于本地)----------- */
	public static class NetWorkQueryAppMainMenuTask extends NetWorkTask {
		/**
		 * Fixed at 2 instead of LOCALEID, so changing LOCALEID does not change this request.
		 */
		public int localeId = 2;
		/**
		 * Needed for the database helper; must be set before execute or the SQLite write fails.
		 */
		public Context context;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			GetJsonBody();
			Log.i("78965", "url ="
					+ TEEKARTURL + "QueryAppMainMenu?localeId=" + localeId);
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryAppMainMenu?localeId=" + localeId);
			ParseJsonBody(result);
			Log.i("111", "result =" + result);

			if (mCode == 1) {
				Gson gason = new Gson();
				Utils.QueryAppMainMenuInfo info = gason.fromJson(result,
						Utils.QueryAppMainMenuInfo.class);
				
				Utils.saveQueryAppMainMenuInfo(info);
				// This list is read back from Utils after saving rather than taken from info
				// directly, so it reflects whatever saveQueryAppMainMenuInfo stored.
				List<Utils.QueryAppMainMenuMsg> msg = Utils
						.getqueryAppMainMenuInfo().msg;
				
				// The loop opens a new helper, database and transaction for every menu item;
				// setTransactionSuccessful runs in finally, so a failed insert is swallowed and
				// the transaction still commits. Row ids are the list index 0..n-1, so a table
				// already holding those ids after an earlier run gets conflicting inserts.
				for (int i = 0; i < Utils.getqueryAppMainMenuInfo().msg.size(); i++) {
					Utils.QueryAppMainMenuMsg queryAppMainMenuMsg = msg.get(i);
					ElridorDataHelper helper = new ElridorDataHelper(context);
					SQLiteDatabase dbwriteDatabase = helper.getWritableDatabase();
					dbwriteDatabase.beginTransaction(); // 手动设置开始事务
					try {
							dbwriteDatabase
									.execSQL(
											"INSERT INTO menu_table(id,name,data,type,url) VALUES(?,?,?,?,?)",
											new Object[] { i, queryAppMainMenuMsg.name,
                                                    queryAppMainMenuMsg.data,
                                                    queryAppMainMenuMsg.type, queryAppMainMenuMsg.url });
					} catch (Exception e) {
					} finally {
						dbwriteDatabase.setTransactionSuccessful();
						dbwriteDatabase.endTransaction(); // 处理完成
						dbwriteDatabase.close();
					}
				}
		
			}

		}
	}

	// 查询摇晃的次数
	public static class NetWorkQueryShakeNumTask extends NetWorkTask {
		public String encryptedGolferId;
		public String rid;
		public String apiKey;
		public String source = "Android";// 终端
		public int localeId = LOCALEID;
		public boolean cancle = false;

		@Override
		protected Object doInBackground(Object... params) {
			// When stop() ran before the background step began, no request is sent and the task
			// returns null.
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

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "QueryShakeNum", strPost);

			Log.i("requestFinished", result);

			ParseJsonBody(result);

			if (mCode == 1) {

				try {
					Gson gson = new Gson();
					Utils.QueryShakeNumInfo info = gson.fromJson(result,
							Utils.QueryShakeNumInfo.class);
					Utils.saveQueryShakeNumInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			// The listener fires only when stop() has not been called, so a stopped task reports
			// nothing even if the request had already finished.
			if (mOnFinishedListener != null && !cancle) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Sets the flag before cancel so that both doInBackground, if not yet started, and
		 * onPostExecute see it; cancel(true) also asks the running thread to be interrupted.
		 */
		public void stop() {
			cancle = true;
			this.cancel(cancle);
		}
	}

}
