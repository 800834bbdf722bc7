package com.elridor.util;

import android.text.TextUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	/**
	 * Base for every endpoint in this class; each task appends an action name such as "QueryPks"
	 * or "IsGolferFav" to it.
	 */
	public static String   TEEKARTURL  = TEEKARBASETURL + "/api/v1/";
	/**
	 * Default locale id, copied into each task's localeId field when the task is created; changing
	 * it later does not affect tasks already built.
	 */
	public static int      LOCALEID    = 2;

	/**
	 * Fetches a list of pk entries and leaves them in datas as an ArrayList of Utils.PkInfo; datas
	 * stays unset unless mCode is 1 and every entry parses.
	 */
	public static class NetWorkMyQueryPksTask extends NetWorkTask
	{
		public  String apiKey;
		public  String gid;
		public  int localeId    = LOCALEID;
		public  String pkId     = "";
		public  String v        = "2.5";
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			GetJsonBody();
			// The query values are appended without URL encoding, so they must not contain
			// characters such as '&' or '='.
			String body = Utils.GetUrlStreamForHead(TEEKARTURL +
                      "QueryPks?apiKey=" + apiKey + "&localeId=" + localeId +
                      "&gid=" + gid + "&pkId=" + pkId + "&v=" + v);
			JSONObject jbody = ParseJsonBody(body);
			// Only a response with code 1 is read; any other code leaves datas untouched.
			if (mCode == 1) {
			try {
			   // Here "msg" must be an array; the single-pk task below reads the same endpoint
			   // expecting an object.
			   JSONArray array = jbody.getJSONArray("msg");
			   
			   ArrayList<Utils.PkInfo> datas = new ArrayList<Utils.PkInfo>();
			   
		       for (int i = 0; i < array.length(); i++) {
		    	   Utils.PkInfo    hole = new Utils.PkInfo();
			       JSONObject obje = (JSONObject) array.get(i);			    
			       hole.pkClub     = obje.getString("pkClub");
			       hole.pkTime     = obje.getString("pkTime");
			       hole.pkMoney    = obje.getString("pkMoney");
			       hole.pkName     = obje.getString("pkName");
			       hole.url        = obje.getString("url");
			       hole.id         = obje.getString("id");
			       hole.pkHole     = obje.getString("pkHole");
			       // Missing timeouts become -1 rather than throwing, so callers can tell that no
			       // timeout was sent.
			       hole.pkTimeOut  = obje.optInt("pkTimeOut",-1);
			       hole.pkTimeOut1970  = obje.optLong("pkTimeOut1970",-1);
			       
			       // Booking names, flags and UUIDs are required here, and one missing key aborts
			       // the whole list through the JSONException below; the single-pk task reads the
			       // same keys with defaults.
			       hole.bookingName1= obje.getString("bookingName1");
			       hole.bookingName2= obje.getString("bookingName2");
			       hole.bookingName3= obje.getString("bookingName3");
			       hole.bookingName4= obje.getString("bookingName4");
			       
			       hole.bookingFlag1 = obje.getBoolean("bookingFlag1");
			       hole.bookingFlag2 = obje.getBoolean("bookingFlag2");
			       hole.bookingFlag3 = obje.getBoolean("bookingFlag3");
			       hole.bookingFlag4 = obje.getBoolean("bookingFlag4");
			       
			       // A missing result or slot becomes 0.
			       hole.result1 = obje.optInt("result1", 0);
			       hole.result2 = obje.optInt("result2", 0);
			       hole.result3 = obje.optInt("result3", 0);
			       hole.result4 = obje.optInt("result4", 0);
			       hole.pkSlot = obje.optInt("pkSlot", 0);
			       
			       hole.bookingUUID1 = obje.getString("bookingUUID1");
			       hole.bookingUUID2 = obje.getString("bookingUUID2");
			       hole.bookingUUID3 = obje.getString("bookingUUID3");
			       hole.bookingUUID4 = obje.getString("bookingUUID4");
	   				   
			       hole.shareUrl = obje.optString("shareUrl", "");
			       hole.pkFace = obje.optString("pkFace", "");

			       datas.add(hole);
		       }
		       
		       // Assigned only after every entry has parsed, so a bad entry leaves datas without a
		       // partial list.
		       this.datas = (Object) datas;
			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			}
		}

	}
	
	/**
	 * Fetches one pk and stores it through Utils.setPkNewInfo instead of through datas.
	 */
	public static class NetWorkQueryPksTask extends NetWorkTask
	{
		public  String apiKey;
		public  String gid;
		public  int localeId    =  LOCALEID;
		public  String pkId     = "";
		public  String v        = "2.5";
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			// Clears the stored pk info before the request, so a failed request or a response
			// whose code is not 1 leaves nothing from an earlier pk behind.
			Utils.clearPkNewInfo();
			GetJsonBody();
			String body = Utils.GetUrlStreamForHead(TEEKARTURL +
                      "QueryPks?apiKey=" + apiKey + "&localeId=" + localeId +
                      "&gid=" + gid + "&pkId=" + pkId + "&v=" + v);
			JSONObject jbody = ParseJsonBody(body);
			if (mCode == 1) {
			try {
			   Utils.PkInfo hole = new Utils.PkInfo();
			   JSONObject obje = jbody.getJSONObject("msg");			    
			   hole.pkClub     = obje.getString("pkClub");
			   hole.pkTime     = obje.getString("pkTime");
			   hole.pkMoney    = obje.getString("pkMoney");
			   hole.pkName     = obje.getString("pkName");
			   hole.url        = obje.getString("url");
			   hole.id         = obje.getString("id");
			   hole.pkHole     = obje.getString("pkHole");
			   hole.pkTimeOut  = obje.optInt("pkTimeOut",-1);
			   hole.pkTimeOut1970  = obje.optLong("pkTimeOut1970",-1);
		       // All fields from here on are optional and fall back to "", false or 0.
		       hole.pkSlot     =  obje.optInt("pkSlot", 0);
			       
		       hole.bookingName1= obje.optString("bookingName1", "");
		       hole.bookingName2= obje.optString("bookingName2", "");
		       hole.bookingName3= obje.optString("bookingName3", "");
		       hole.bookingName4= obje.optString("bookingName4", "");
			       
			   hole.bookingFlag1 = obje.optBoolean("bookingFlag1", false);
			   hole.bookingFlag2 = obje.optBoolean("bookingFlag2", false);
			   hole.bookingFlag3 = obje.optBoolean("bookingFlag3", false);
			   hole.bookingFlag4 = obje.optBoolean("bookingFlag4", false);
			       
			   hole.bookingUUID1 = obje.optString("bookingUUID1", "");
			   hole.bookingUUID2 = obje.optString("bookingUUID2", "");
			   hole.bookingUUID3 = obje.optString("bookingUUID3", "");
			   hole.bookingUUID4 = obje.optString("bookingUUID4", "");
	   				   
			   hole.shareUrl = obje.optString("shareUrl", "");
   	           
			   // Stored only when every required field above is present.
			   Utils.setPkNewInfo(hole);
			    
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			}
		}
	}
	
	/**
	 * Requests payment signing data for a booking and stores it with Utils.savePayKeyInfo. The
	 * endpoint depends on activityString, compared case-insensitively; any unlisted value uses the
	 * plain GetAppPaySign.
	 */
	public static class NetWorkGetAppPaySignTask extends NetWorkTask
	{
		public  String bookId;
		public  String activityString = "";
		public  String bookType = "";

		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			String body = null;
			// With an empty or null activityString no request is made, and nothing is saved.
			if (!TextUtils.isEmpty(activityString)) {
				if (activityString.equalsIgnoreCase("match")) {
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
			             + "GetAppPaySignNew?bookId=" + bookId);
				} else if (activityString.equalsIgnoreCase("travel")){
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
				             + "GetAppPaySignForTravel?bookId=" + bookId);
				} else if (activityString.equalsIgnoreCase("discount")){
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
				             + "GetAppPaySignForDailyDeal?bookId=" + bookId);
				} else if (activityString.equalsIgnoreCase("product")){
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
				             + "DrGetAppPaySignForShopProduct?bookId=" + bookId);
				} else if (activityString.equalsIgnoreCase("seckill")){
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
				             + "SkGetAppPaySignForSkProduct?bookId=" + bookId);
				} else if (activityString.equalsIgnoreCase("all")){
					// Only the "all" endpoint also sends bookType.
					body = Utils.GetUrlStreamForHead(TEEKARTURL 
							 + "GetAppPaySignForBooking?bookId=" + bookId + "&bookType=" + bookType);
				} else {
					body = Utils.GetUrlStreamForHead(TEEKARTURL  
				             + "GetAppPaySign?bookId=" + bookId);
				}
				
				JSONObject jbody = ParseJsonBody(body);
				
				if (mCode == 1) {
				try {			
				   	Utils.PayKeyInfo paykey = new Utils.PayKeyInfo();
				   			
				   	// "msg" must hold both an alipay string and a tenpay object; a missing key
				   	// throws before anything is saved, so no partial PayKeyInfo is ever stored.
				   	JSONObject obj  = (JSONObject) jbody.get("msg");			    
				   	paykey.alipay   =    (String)   obj.getString("alipay");
				   
				   	JSONObject obje = (JSONObject)  obj.get("tenpay");
				   	paykey.sign         =   obje.getString("sign");
				   	paykey.appId        =   obje.getString("appId");
				   	paykey.timeStamp    =   obje.getString("timeStamp");
				   	paykey.packageValue =   obje.getString("packageValue");
				   	paykey.partnerId    =   obje.getString("partnerId");
				   	paykey.nonceStr     =   obje.getString("nonceStr");
				   	paykey.prepayId     =   obje.getString("prepayId");
				   	
				   	Utils.savePayKeyInfo(paykey);
				   	
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				}
			}
		}
	}
	
	/**
	 * Asks whether an item is a favourite of the golfer; the answer string is left in
	 * Utils.yesOrNo, shared with NetWorkIsGolferClubTask.
	 */
	public static class NetWorkIsGolferFavTask extends NetWorkTask
	{
		public  String encryptedGolferId;		
		public  String apiKey;
		public  int    localeId = LOCALEID;
		public  String itemType;
		public  String itemId;
		
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			// The parameters travel as one JSON object, encrypted with CryptoUtil and URL-encoded
			// into a single "result" form field.
			JSONObject jbody = GetJsonBody();		
			try {
			jbody.put("encryptedGolferId", encryptedGolferId);
			jbody.put("apiKey", apiKey);
			jbody.put("localeId", localeId);
			jbody.put("itemType", itemType);
			jbody.put("itemId", itemId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonString = jbody.toString();
			
	        String result = CryptoUtil.encrypt(jsonString);
	        // Encoding is needed because the encrypted text may contain '+', '/' or '=', which
	        // would corrupt the form body.
	        String postParam = "result=" + URLEncoder.encode(result);

			String body = Utils.PostUrlStreamForHead(TEEKARTURL 
		              + "IsGolferFav", postParam);

		    jbody = ParseJsonBody(body);
			
		    if (mCode == 1) {
			try {
				
			   Utils.yesOrNo = jbody.getString("msg");
					
			} catch (JSONException e2) {
					e2.printStackTrace();
			}
			}
		}

	}
	
	/**
	 * Same result slot as the favourite check, so two of these tasks running together can
	 * overwrite each other's answer.
	 */
	public static class NetWorkIsGolferClubTask extends NetWorkTask
	{
		public  String gid;
		public  String apiKey;
		public  String cid;
		public  int    localeId = LOCALEID;
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			String body = Utils.GetUrlStreamForHead(TEEKARTURL + 
					 "IsGolferClub?gid=" + gid + "&apiKey=" + apiKey + "&localeId=" + localeId + "&cid=" + cid);

			  JSONObject jbody = ParseJsonBody(body);
			  
			  if (mCode == 1) {
				try {
					
				   Utils.yesOrNo = jbody.getString("msg");
				    
				} catch (JSONException e2) {
					e2.printStackTrace();
				}	
			  }
		}

	}
	
	/**
	 * Leaves the raw "msg" string in taskResult for the caller to parse; page selects which page
	 * of favourites is returned.
	 */
	public static class NetWorkQueryGolferFavTask extends NetWorkTask
	{
		public String encryptedGolferId;
		public String apiKey;
		public int    page;
		public int    localeId = LOCALEID;
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			JSONObject jbody = GetJsonBody();		
			try {
			jbody.put("encryptedGolferId", encryptedGolferId);
			jbody.put("apiKey", apiKey);
			jbody.put("page", page);
			jbody.put("localeId", localeId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonString = jbody.toString();
			
	        String result = CryptoUtil.encrypt(jsonString);
	        String postParam = "result=" + URLEncoder.encode(result);

			String body = Utils.PostUrlStreamForHead(TEEKARTURL 
		              + "QueryGolferFav", postParam);

			jbody = ParseJsonBody(body);
			
			if (mCode == 1) {
				   // optString gives "" when "msg" is missing, so this branch does not throw.
				   taskResult = jbody.optString("msg");
		    }
		}

	}
	
	/**
	 * Toggles or sets a favourite and passes selectPostion back through taskobject, so the caller
	 * knows which list row to update.
	 */
	public static class NetWorkGolferFavourateTask extends NetWorkTask
	{
		public String encryptedGolferId;
		public String apiKey;
		public String itemType;
		public String itemId;
		public int    localeId = LOCALEID;
		public int    selectPostion;
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			JSONObject jbody = GetJsonBody();		
			try {
			jbody.put("encryptedGolferId", encryptedGolferId);
			jbody.put("apiKey", apiKey);
			jbody.put("itemType", itemType);
			jbody.put("itemId", itemId);
			jbody.put("localeId", localeId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonString = jbody.toString();
			
			String result = CryptoUtil.encrypt(jsonString);	
	        String postParam = "result=" + URLEncoder.encode(result);

			String body = Utils.PostUrlStreamForHead(TEEKARTURL 
		              + "GolferFavourate", postParam);
			
			jbody = ParseJsonBody(body);
			
			if (mCode == 1) {
				  taskResult = jbody.optString("msg");
				  taskobject = selectPostion;
			}
		}

	}
	
	/**
	 * Uploads the picture at picPath together with the form fields in getData.
	 */
	public static class NetWorkChangeUserFaceTask extends NetWorkTask
	{
	    public  String   gid;
	    public  String   apiKey;
	    public  String   picPath;
		public  int      localeId = LOCALEID;		
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			Map<String, String> getData    = new HashMap<String, String>();
			getData.put("gid",      gid);
			getData.put("apiKey",   apiKey);
	        getData.put("localeId", String.valueOf(localeId));

	        File file = new File(picPath);
			String body =Utils.doPostPic(TEEKARTURL + "UploadGolferUserFile", getData, file);
			
			JSONObject jbody = ParseJsonBody(body);
			if (mCode == 1) {
				
				try {
				    JSONArray jArray = jbody.getJSONArray("msg");
				    // Each returned url overwrites the cached user info and logs it in again, so
				    // with several entries the last url wins.
				    for (int i = 0; i < jArray.length(); i++) {
			    		JSONObject obje = (JSONObject) jArray.get(i);	
					    Utils.UserInfo  info  = Utils.GetUserInfo();
					    info.url= obje.getString("url");
	   					Utils.UserLogin(info);
				    }
				} catch (JSONException e2) {
		    		e2.printStackTrace();
		        }
			}
		}

	}
	
	public static class NetWorkBannersTask extends NetWorkTask
	{
		/**
		 * Sent as given; -1 is the value used when no location was set.
		 */
		public int location = -1;
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			
		    String body = Utils.GetUrlStreamForHead(TEEKARTURL  
			          + "Banners?location=" + location);
			
			// This object is replaced by the parsed body on the next line.
			JSONObject jbody = GetJsonBody();
			jbody = ParseJsonBody(body);
			
			if (mCode == 1) {
			try {
			   JSONArray jArray = jbody.getJSONArray("msg");
			   ArrayList<Utils.BannersInfo> banArrayList = new ArrayList<Utils.BannersInfo>();
		       for (int i = 0; i < jArray.length(); i++) {			    
			         JSONObject obje = jArray.getJSONObject(i);
			         Utils.BannersInfo  info  = new Utils.BannersInfo();
				     // The key "data" fills clubID, and "img24" fills url.
				     info.clubID  = obje.getString("data");
				     info.type    = obje.getInt("type");
				     info.url     = obje.getString("img24");
				     // A missing title falls back to a fixed default text.
				     info.title   = obje.optString("title","乐挥焦点");
	   				 banArrayList.add(info);
		       }
		       
		       this.datas = (Object) banArrayList;
		    			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}	
			}
		}

	}

	/**
	 * Loads the golfer's friends into datas as a list of Utils.PartnerInfo.
	 */
	public static class NetWorkQueryGolferFriendsTask extends NetWorkTask
	{
		public  String gid;
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		protected void request() {
			String url = TEEKARTURL + "QueryGolferMyFriends?gid=" + gid;

			String body    = Utils.GetUrlStreamForHead(url);  
			JSONObject jbody = ParseJsonBody(body);
			
			if (mCode == 1) {
			try {
			   JSONArray jArray = (JSONArray) jbody.get("msg");
			   ArrayList<Utils.PartnerInfo> myPartnerInfoList = new ArrayList<Utils.PartnerInfo>();
		       for (int i = 0; i < jArray.length(); i++) {			    
			         Utils.PartnerInfo info = new Utils.PartnerInfo();
			         JSONObject obje = (JSONObject) jArray.get(i);
				     info.mPartnerPhone = obje.getString("phone");
				     info.mPartnerName  = obje.getString("name");
				     info.id            = obje.getInt("id");
				     info.sex           = obje.getString("sex");
				     info.average       = obje.getString("average");
				     
				     // idType and idNumber are optional; when absent the PartnerInfo fields keep
				     // their defaults.
				     if(obje.has("idType")) {
				        info.idType = obje.getString("idType");
				     }
				     if(obje.has("idNumber")) {
				    	info.idNumber = obje.getString("idNumber");
				     }

	   				 myPartnerInfoList.add(info);
		       }
		       
		       this.datas = (Object) myPartnerInfoList;
		    			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}	
			}
		}

	}

	/**
	 * Loads tee times between begin and end for club cid into datas; bInvite is sent as the text
	 * "true" or "false".
	 */
	public static class NetWorkQueryTeetimesForMonthTask extends NetWorkTask
	{
		public String   cid;
		public int      localeId = LOCALEID;
		public String   begin;
		public String   end;
		public boolean  bInvite = false;
		protected Object doInBackground(Object... params) 			
		{
		  request();
		  return null;
		}

		protected void request() {
		   String url = TEEKARTURL  
			         + "QueryTeetimesForMonth?cid=" + cid +
			           "&localeId=" + localeId + "&begin=" + begin +
			           "&end=" + end + "&bInvite=" + bInvite;

		   String body = Utils.GetUrlStreamForHead(url);
		   JSONObject jbody = ParseJsonBody(body);
			
		   if (mCode == 1) {
			try {
			   JSONArray jArray = (JSONArray) jbody.get("msg");
			   ArrayList<Utils.TeetimesForMonthInfo> teenInfoList = new ArrayList<Utils.TeetimesForMonthInfo>();
		       for (int i = 0; i < jArray.length(); i++) {			    
			       Utils.TeetimesForMonthInfo teenInfo = new Utils.TeetimesForMonthInfo();
			       JSONObject obje = (JSONObject) jArray.get(i);
				   teenInfo.day                 = obje.getString("day");
				   teenInfo.clubEncryptedId     = obje.getString("clubEncryptedId");
				   teenInfo.encryptedId		    = obje.getString("encryptedId");
				   teenInfo.publicnotes		    = obje.getString("publicnotes");
				   teenInfo.courseEncryptedId   = obje.getString("courseEncryptedId");	  
				   teenInfo.clubName		    = obje.getString("clubName");	  
				   teenInfo.courseName		    = obje.getString("courseName");	  
				   teenInfo.typeCode		    = obje.getInt("typeCode");	  
				   teenInfo.costFull			= obje.getInt("costFull");
				   teenInfo.discountHalf	    = obje.getInt("discountHalf");
				   teenInfo.discountFull	    = obje.getInt("discountFull");
				   teenInfo.costHalf			= obje.getInt("costHalf");
				   teenInfo.slot				= obje.getInt("slot");
			       // minimum is optional and keeps its default when not sent; every other field is
			       // required, and one missing key discards the whole list.
			       if(obje.has("minimum")) {
		  			teenInfo.minimum = obje.getInt("minimum");
		  		    }
				   teenInfoList.add(teenInfo);
		       }
			   this.datas = teenInfoList;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		  }
		}
   }
	
}
