package com.elridor.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	/**
	 * Base path that every endpoint name in this file is appended to.
	 */
	public static String TEEKARTURL = TEEKARBASETURL + "/api/v1/";

	/**
	 * The default localeId that tasks copy when they are constructed. Changing it later affects
	 * only tasks created afterwards.
	 */
	public static int LOCALEID = 2;

	public static class NetWorkQueryAllBookingsTask extends NetWorkTask {

		public String bookType;
		public String status;
		public String encryptedGolferId;
		public String apiKey = "";
		public int localeId = LOCALEID;
		public int page;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;

		}

		@Override
		protected void request() {
			String result;
			// A non-empty status takes precedence, and bookType is then ignored. bookType is sent
			// only when status is empty. Parameters are concatenated without URL encoding, so
			// values must already be URL-safe.
			if (TextUtils.isEmpty(status)) {
				if (!TextUtils.isEmpty(bookType)) {
					String temp = TEEKARTURL + "QueryAllBookings?encryptedGolferId=" + encryptedGolferId + "&apiKey="
							+ apiKey + "&localeId=" + localeId + "&page=" + page + "&bookType=" + bookType;
					result = Utils.GetUrlStreamForHead(temp);

				} else {

					String temp = TEEKARTURL + "QueryAllBookings?encryptedGolferId=" + encryptedGolferId + "&apiKey="
							+ apiKey + "&localeId=" + localeId + "&page=" + page;
					result = Utils.GetUrlStreamForHead(temp);
				}

			} else {
				String temp = TEEKARTURL + "QueryAllBookings?encryptedGolferId=" + encryptedGolferId + "&apiKey="
						+ apiKey + "&localeId=" + localeId + "&page=" + page + "&status=" + status;
				result = Utils.GetUrlStreamForHead(temp);
			}

			JSONObject jsonObject = ParseJsonBody(result);
			// On success, taskResult holds the raw "msg" string. This response is not decrypted,
			// unlike the POST endpoints.
			if (mCode == 1) {
				taskResult = jsonObject.optString("msg");
			}

		}
	}

	/**
	 * 投诉
	 */
	public static class NetWorkFeedbackTask extends NetWorkTask {
		public String encryptedGolferId;
		public String apiKey;
		public String feedback;
		public String contact;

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
				jsonObject.put("feedback", feedback);
				jsonObject.put("contact", contact);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "Feedback";
			// The JSON body is encrypted and then URL-encoded into a single "result" form field.
			// Successful replies carry an encrypted "msg" that is decrypted below.
			String result = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
					// The decrypted object is stored only in a local variable, so the response
					// content does not reach the listener. Callers can observe only mCode and
					// error.
					jsonObject = new JSONObject(jiemi_string);

				} catch (EncryptionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 获取金额信息
	 */
	public static class NetWorkGolferAccountTask extends NetWorkTask {
		public String apiKey;
		public String encryptedGolferId;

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
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferAccount";
			String result = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
					jsonObject = new JSONObject(jiemi_string);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 修改密码
	 */
	public static class NetWorkModifyPwd extends NetWorkTask {
		public String pwd;
		public String phone;
		public int localeId = LOCALEID;
		public String pwdConfirm;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {

			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("phone", phone);
				jsonObject.put("pwd", pwd);
				jsonObject.put("pwdConfirm", pwdConfirm);
				jsonObject.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = TEEKARTURL + "GolferResetPassBySubPhone";
			String result = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String result_string = Utils.PostUrlStreamForHead(url, result);
			JSONObject parsejsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					// The casts throw ClassCastException if the server sends a non-string value,
					// and only JSONException is caught here. These results go into the shared
					// Utils.simpleResult, not into this task.
					Utils.simpleResult.states = (String) parsejsonObject.get("status");
					Utils.simpleResult.msg = (String) parsejsonObject.get("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 校验手机号
	 */
	public static class NetWorkPhoneIsRegistTask extends NetWorkTask {

		public String phone;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			String path = TEEKARTURL + "GolferResetPassByValidPhone?localeId="
					+ localeId + "&phone=" + phone;
			String result = Utils.GetUrlStreamForHead(path);

			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {
					Utils.simpleResult.states = (String) jsonObject.get("status");
					Utils.simpleResult.msg = (String) jsonObject.get("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * 声音发送验证码
	 */
	public static class GolferResetPassByVoicePhoneTask extends NetWorkTask {

		public String phone;
		public int localeId = LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			String path = TEEKARTURL + "GolferResetPassByVoicePhone?localeId="
					+ localeId + "&phone=" + phone;
			String result = Utils.GetUrlStreamForHead(path);

			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {
					Utils.simpleResult.states = (String) jsonObject.get("status");
					Utils.simpleResult.msg = (String) jsonObject.get("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 手机注册，成功后自动登录
	 */
	public static class NetWorkGolferSignUpByPhoneTask extends NetWorkTask {

		public String code;
		public String phone;
		public String pwd;
		public String source = "Android";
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
				jsonObject.put("phone", phone);
				jsonObject.put("pwd", pwd);
				jsonObject.put("code", code);
				jsonObject.put("source", source);
				jsonObject.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferSignUpByPhone";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			ParseJsonBody(result_string);
			// Only after a successful sign-up, it starts a new login task with the same phone and
			// password. That login runs as its own AsyncTask and reports through its own listener,
			// not through this task.
			if (mCode == 1) {
				NetWorkLogin netWorkLogin = new NetWorkLogin();
				netWorkLogin.email = phone;
				netWorkLogin.pwd = pwd;
				netWorkLogin.execute();
			}

		}
	}

	public static class NetWorkSignUpTask extends NetWorkTask {
		
		public String pwd;
		public String email;
		public int localeId = LOCALEID;
		public String alias;
		

		@Override
		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("email", email);
				jsonObject.put("pwd", pwd);
				jsonObject.put("alias", alias);
				jsonObject.put("localeId", localeId);
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferSignUp";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			ParseJsonBody(result_string);

		}
	}
	

	public static class NetWorkInitClubTask extends NetWorkTask {
		public String encryptedId; // Golfer ID
		public String clubname;
		public String clubhost; // 主场球会
		public int clubregion; // 主场球会所在地
		public Boolean cmmode;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;

		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedId", encryptedId);
				jsonObject.put("clubname", clubname);
				jsonObject.put("clubhost", clubhost);
				jsonObject.put("clubregion", clubregion);
				jsonObject.put("cmmode", cmmode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "InitClub";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
					jsonObject = new JSONObject(jiemi_string);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 发送密码到注册邮箱的接口
	 */
	public static class NetWorkGolferResetPasswordTask extends NetWorkTask {
		public String email;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;

		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("email", email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferResetPassword";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
					jsonObject = new JSONObject(jiemi_string);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 刷新用户信息
	 */
	public static class NetWorkGolferRefreshTask extends NetWorkTask {
		public String gid;
		public String apiKey;// 用户凭证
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
			String path = TEEKARTURL + "GolferRefresh";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
					JSONObject obj2 = new JSONObject(jiemi_string);
			

					// credit and point are copied only when present and non-null. Because
					// ParseJsonBody turned nulls into "" only in the outer response, the decrypted
					// payload can still contain real nulls.
					if (obj2 != null) {
						if (!obj2.isNull("credit"))
							Utils.credit = obj2.getInt("credit");
						if (!obj2.isNull("point"))
							Utils.point = obj2.getInt("point");
					Utils.GetUserInfo();
					Gson gson = new Gson();
			        // The decrypted payload is mapped straight onto Utils.UserInfo by Gson, so the
			        // JSON field names must match that class's fields.
			        Utils.UserInfo info1 = gson.fromJson(obj2.toString(), Utils.UserInfo.class);
			       
			        Utils.UserLogin(info1);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 更新用户信息
	 */
	public static class NetWorkGolferUserManageTask extends NetWorkTask {
		public String gid;
		public String apiKey;// 用户凭证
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
			String path = TEEKARTURL + "GolferUserManage";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			ParseJsonBody(result_string);

		}
	}


	/**
	 * 集团短信验证码认证
	 */
	public static class NetWorkGolferVerifyPhone extends NetWorkTask {
		public String phone = "";
		public int localeId = LOCALEID;
		public String code;
		public String encryptedGolferId = "";
		public String source = "Android";

		@Override
		protected Object doInBackground(Object... params) {

			request();
			return null;

		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("phone", phone);
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("code", code);
				jsonObject.put("source", source);
				// Sends the static LOCALEID, not this instance's localeId field, so setting
				// localeId on the task has no effect on the request.
				jsonObject.put("localeId", LOCALEID);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferVerifyPhone";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			ParseJsonBody(result_string);
			if (mCode == 1) {
			}

		}
	}

	/**
	 * 创建记分卡
	 */
	public static class NetWorkCreateGolferScorecardTask extends NetWorkTask {

		public String encryptedGolferId;
		public String apiKey;
		public String bookingId;
		public String clubId;
		public String clubName;
		public String courseId;
		public String datePlayed;
		public String time;

		@Override
		protected Object doInBackground(Object... arg0) {
			request();
			return null;
		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("encryptedGolferId", encryptedGolferId);
				jsonObject.put("apiKey", apiKey);
				jsonObject.put("bookingId", bookingId);
				jsonObject.put("clubId", clubId);
				jsonObject.put("clubName", clubName);
				jsonObject.put("courseId", courseId);
				jsonObject.put("datePlayed", datePlayed);
				jsonObject.put("time", time);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "CreateGolferScorecard";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil
							.decrypt(msg_result);
					jsonObject = new JSONObject(jiemi_string);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static class NetWorkLogin extends NetWorkTask {
		public String email;
		public String deviceToken;
		public String pwd;
		public String source = "Android";

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;

		}

		@Override
		protected void request() {
			JSONObject jsonObject = GetJsonBody();
			try {
				jsonObject.put("email", email);
				jsonObject.put("pwd", pwd);
				jsonObject.put("source", source);
				jsonObject.put("versionCode", Utils.getVersion());
				jsonObject.put("localeId", LOCALEID);
				jsonObject.put("deviceToken", deviceToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = TEEKARTURL + "GolferLogin";
			String result = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			// doBeforeLoging receives the parsed response only on success. On failure, error
			// already holds the server message.
			if (mCode == 1) {
				doBeforeLoging(jsonObject, email, pwd);
			}

		}
	}

	public static class NetWorkChain extends NetWorkTask {
		public ArrayList<NetWorkTask> tasks = new ArrayList<NetWorkTask>();
		OnSetpFinishedListener mOnSetpFinishedListener;

		public interface OnSetpFinishedListener {
			public void onSetpFinished(int step);
		}

		public void setOnSepFinishedListener(OnSetpFinishedListener l) {
			mOnSetpFinishedListener = l;
		}

		/**
		 * Runs every queued task's request() in sequence on this task's background thread, so the
		 * child tasks' own doInBackground and onPostExecute never run. error and mCode are
		 * overwritten after every step, so after the loop they reflect only the last task. A
		 * failing step does not stop the chain.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			int step = 0;
			for (NetWorkTask netWorkTask : tasks) {
				netWorkTask.request();
				error = netWorkTask.error;
				mCode = netWorkTask.mCode;
				if (mOnSetpFinishedListener != null) {
					// Step numbers start at 0 and are reported from the background thread, so a
					// listener that touches views must post back to the UI thread.
					mOnSetpFinishedListener.onSetpFinished(step++);
				}
			}

			return null;
		}
	}

	/**
	 * Base for every API call. Subclasses put the work in request(), so NetWorkChain can call it
	 * directly without starting a separate AsyncTask.
	 */
	public abstract static class NetWorkTask extends AsyncTask<Object, Object, Object> {

		public Utils.CourseOrderInfo orderInfos = null;

		OnFinishedListener mOnFinishedListener;

		public interface OnFinishedListener {
			public void onFinished(NetWorkTask task);
		}

		public void setOnFinishedListener(OnFinishedListener l) {
			mOnFinishedListener = l;
		}

		protected void request() {
		}

		protected JSONObject GetJsonBody() {
			JSONObject jsonObject = new JSONObject();
			return jsonObject;
		}

		/**
		 * Normalizes the raw response, then sets mCode to 1 when "status" is "#S", to 0 for any
		 * other status (with error taken from "msg" or a default), and to -2 when the text is not
		 * valid JSON. Returns null in the -2 case, so callers must check mCode before touching the
		 * result.
		 */
		protected JSONObject ParseJsonBody(String data) {
			JSONObject object;
			try {
				// Bare JSON nulls inside objects become empty strings, so later get/optString
				// calls read "" instead of null. The match is textual, so the literal text null
				// followed by a comma or brace inside a string value is rewritten as well. HTML
				// line breaks become escaped newlines. A null data argument throws
				// NullPointerException here, which the JSONException handler does not catch.
				data = data.replace("null,", "\"\",").replace("null}", "\"\"}").replace("<br/>", "\\n").replace("<br />", "\\n");
				object = new JSONObject(data);
				// A response without a "status" key throws JSONException and ends up as mCode -2,
				// not 0.
				mCode = object.getString("status").equals("#S") ? 1 : 0;
				if (mCode != 1) {
					if (object.has("msg")) {
						error = object.getString("msg");
					} else {
						error = "出错了";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCode = -2;
				object = null;
			}

			return object;
		}

		/**
		 * Runs on the UI thread after doInBackground. The listener reads the outcome from mCode,
		 * error and the other public fields, because doInBackground always returns null.
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (mOnFinishedListener != null) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Starts at -1, meaning no response has been parsed yet. ParseJsonBody overwrites it with
		 * 1, 0 or -2.
		 */
		public int mCode = -1;
		public String shareWord = "";
		public String huayu = "";
		public String getPoint;
		public String error = "";
		public Object taskobject;
		public Object userInfo;
		public String taskResult;
		public ArrayList<?> datas;

	}

}
