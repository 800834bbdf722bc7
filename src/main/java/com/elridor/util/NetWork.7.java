package com.elridor.util;

import android.text.TextUtils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
	
	public static String TEEKARTURL = NetWork.TEEKARBASETURL + "/api/v1/";
	public static int LOCALEID = 2;
	
	public static class NetWorkQueryTeetimesTask extends NetWorkTask
	{
		public String date = "";
		public String hour = "";
		public String rid = "";
		public String cid = "";
		public int page = 0;
		public int count = 0;
		public int localeId = LOCALEID;
		public boolean bInvite = false;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryTeetimes" + "?date=" + date + "&hour=" + hour + "&rid=" + rid + 
						"&cid=" + cid + "&page=" + page + "&localeId=" + localeId + "&count="+ count +"&bInvite="+bInvite);
			JSONObject jsonObject = ParseJsonBody( result );
			if (mCode == 1)
			{					
				//Json的解析类对象 
				try 
				{ 
					JSONArray jsonArray = jsonObject.getJSONArray("msg"); 
					ArrayList<Utils.TeetimesInfo> infoList = new ArrayList<Utils.TeetimesInfo>();
					for (int i=0;i<jsonArray.length();i++)
					{
						Utils.TeetimesInfo info = new Utils.TeetimesInfo();
						JSONObject obje = (JSONObject)jsonArray.get(i);
						// 获取数据
						info.day = obje.getString("day");
						info.clubEncryptedId = obje.getString("clubEncryptedId");
					    info.encryptedId = obje.getString("encryptedId");
						info.publicnotes = obje.getString("publicnotes");
						info.courseEncryptedId = obje.getString("courseEncryptedId");
						info.clubName = obje.getString("clubName");
						info.courseName = obje.getString("courseName");
						info.date = obje.getString("date");		
						info.typeCode = obje.getInt("typeCode");
					    info.costFull = obje.getInt("costFull");
						info.discountHalf = obje.getInt("discountHalf");
						info.discountFull = obje.getInt("discountFull");
						info.costHalf = obje.getInt("costHalf");
						info.slot = obje.getInt("slot");
						if (obje.has("minimum")){
							info.minimum = obje.getInt("minimum");
						}
						info.cashType = obje.optString("cashType");
						info.cashMoney = obje.optString("cashMoney");
						infoList.add(info);
					}
					datas = infoList;
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}			
		}
	}
	
	public static class NetWorkQueryTeetimeTask extends NetWorkTask
	{
		public String clubid;
		public String courseid;
		public String identifier;
		public int localeId = LOCALEID;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			Utils.GetUrlStreamForHead(TEEKARTURL + "QueryTeetime" + "?clubid=" + clubid + "&courseid=" + courseid +
						"&identifier=" + identifier + "&localeId=" + localeId );					
		}
	}
	
	public static class NetWorkQueryPastBookingsTask extends NetWorkTask
	{
		public String apiKey;
		public String gid;
		public int localeId = LOCALEID;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryBookings"+"?gid="+gid+"&apiKey="+apiKey+"&localeId="+localeId+"&qtype=past");	
			GetJsonBody();
			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1)
			{					
				//Json的解析类对象 
				try 
				{ 
					JSONArray jsonArray = (JSONArray)jsonObject.get("msg"); 
					ArrayList<Utils.MyPastOrderInfo> infoList = new ArrayList<Utils.MyPastOrderInfo>();
					for (int i=0;i<jsonArray.length();i++)
					{
						Utils.MyPastOrderInfo info = new Utils.MyPastOrderInfo();
						JSONObject obj =(JSONObject) jsonArray.get(i);
						
						info.encryptedId = obj.getString("encryptedId");
						info.phoneNumber = obj.getString("phoneNumber");
						info.purchaseItemStatus = obj.getString("purchaseItemStatus");
						info.displayPlayers = obj.getString("displayPlayers");
						info.clubName = obj.getString("clubName");
						info.displayDate = obj.getString("displayDate");
						info.confirmText = obj.getString("confirmText");
						info.courseName = obj.getString("courseName");
						info.encryptedGolfUserId = obj.getString("encryptedGolfUserId");
						info.identifier = obj.getString("identifier");
						info.clubImageUrl = obj.getString("clubImageUrl");
						info.clubId = obj.getString("clubId");
						info.pubInfo = obj.getString("pubInfo");
						info.priceNotContain = obj.getString("priceNotContain");
						info.bookingTypeCode = obj.getInt("bookingTypeCode");
						info.realCost = obj.getInt("realCost");
						info.creditUsed = obj.getInt("creditUsed");
						info.holeTypeCode = obj.getInt("holeTypeCode");	
						info.paymentType = obj.optInt("paymentType", -1);
						if(obj.has("cashBack")){
							info.cashBack = obj.getInt("cashBack");
						}
						if(obj.has("clubStatusType")){
							info.clubStatusType = obj.getInt("clubStatusType");
						}
						info.date = obj.getLong("date");
						info.bookingCreatedDate = obj.getLong("bookingCreatedDate");
						infoList.add(info);
					}
					datas = infoList;
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}			
		}
	}
	
	public static class NetWorkQueryClubTask extends NetWorkTask
	{
		public String id;
		public int localeId = LOCALEID;
		public String gid;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryClub" + "?id=" + id + "&localeId=" + localeId+"&gid="+gid );
			GetJsonBody();			
			JSONObject jsonObject = ParseJsonBody( result );
			
			if (mCode == 1)
			{					
				
				try
				{
					JSONObject object1 = jsonObject.getJSONObject("msg");
					Utils.CourseDetailInfo info = new Utils.CourseDetailInfo();
					info.clubActiveStatusCode = object1.optInt("clubActiveStatusCode", 1);
					info.clubActiveContent = object1.optString("clubActiveContent", "");
					info.courseType = object1.getString("courseType");
					info.ImageUrl = object1.getString("imageUrl");
					info.createDate0 = object1.getString("createDate0");
					info.name = object1.getString("name");
					info.address = object1.getString("address");
					info.courseArea = object1.getString("courseArea");
					info.fairwayLen = object1.getString("fairwayLen");
					info.lng = object1.getDouble("lng");
					info.lat = object1.getDouble("lat");
					info.costFull = object1.getInt("costFull");
					info.discountFull = object1.getInt("discountFull");
					info.fairwayGrass = object1.getString("fairwayGrass");
					info.phoneNumber = object1.getString("phoneNumber");
					info.pubInfo = object1.getString("pubInfo");
					info.greenGrass = object1.getString("greenGrass");
					info.costAttributes = object1.getString("costAttributes");
					info.about = object1.getString("about"); 
					info.about = info.about.replace("<ul>", "");
					info.about = info.about.replace("<li>", "");
					info.about = info.about.replace("</li>", "");
					info.about = info.about.replace("</ul>", "");		
					info.attributeString = object1.optString("attributeString", "");
					info.discountFull = object1.getInt("discountFull");
					info.costHalf = object1.getInt("costHalf");
					info.priceNotContain = object1.getString("priceNotContain");
					info.costFullTomorrow = object1.getInt("costFullTomorrow");
					info.costHalfTomorrow = object1.getInt("costHalfTomorrow");
					info.clubStatusType = object1.getInt("clubStatusType");	
					info.paymentValue = object1.getInt("paymentValue");
				    info.paymentType = object1.getInt("paymentType");
					info.cashBack = object1.getInt("cashBack");
					info.canUsePoint = object1.optInt("canUsePoint", 0);
					info.bookRecentDay = object1.getInt("bookRecentDay");
					info.userAlias = object1.getString("userAlias");
					info.userBestPar = object1.getInt("userBestPar");
					info.canUseXiaoliu = object1.getInt("canUseXiaoliu");
					info.xlName = object1.getString("xlName");
					info.xlPhone = object1.getString("xlPhone");
					info.xlAddress = object1.getString("xlAddress");
					info.minimum = object1.getInt("minimum");
					//gallerys
					
					try
					{
						ArrayList<String> imageList = new ArrayList<String>();
						JSONArray jsonArray = object1.getJSONArray("gallerys");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							String ImageViewUrl = jsonArray.getString(i);	
							imageList.add(ImageViewUrl);
						}
						info.imageList = imageList;
					}
					catch(JSONException e)
					{
						
					}

					 
					info.couponBack = object1.optInt("couponBack");
					info.bookingNotes = object1.optString("bookingNotes");
					
					JSONArray infosJsonArray = object1.optJSONArray("discountInfos");
					JSONArray costInfosArray = object1.optJSONArray("costInfos");
					
					if (infosJsonArray != null) {
						for( int i = 0; i < infosJsonArray.length(); i++) {
							Utils.DiscountInfoItem item = new Utils.DiscountInfoItem();
							JSONObject jsonObject1 = infosJsonArray.optJSONObject(i);
							item.icon = jsonObject1.optString("icon");
							item.iconDesc = jsonObject1.optString("iconDesc");
							item.iconColor = jsonObject1.optString("iconColor");
							info.discountInfos.add(item);
						}
					}
					
					if (costInfosArray != null) {
						for( int i = 0; i < costInfosArray.length(); i++) {
							Utils.DiscountInfoItem item = new Utils.DiscountInfoItem();
							JSONObject jsonObject1 = costInfosArray.optJSONObject(i);
							item.iconDesc = jsonObject1.optString("iconDesc");
							item.icon = jsonObject1.optString("icon");
							info.costInfos.add(item);
						}
					}
					
					Utils.saveCourseDetailInfo(info);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}	
	}

	public static class NetWorkNearMapTask extends NetWorkTask
	{
		public double lng = 0;
		public double lat = 0;
		public int radius = LOCALEID;
		public int localeId = LOCALEID;
		private boolean cancle = false;
		@Override
		protected Object doInBackground( Object... params )
		{
			if(cancle != true)
				request();
			
			return null;
		}

		@Override
		protected void request() 
		{
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "RegionClubsByMap" + "?localeId=" + localeId + "&lng=" + lng + "&lat=" + lat +"&radius="+radius);
			GetJsonBody();
			JSONObject jsonObject = ParseJsonBody( result );		
			if (mCode == 1)
			{					
				try 
				{
					JSONArray array = jsonObject.getJSONArray("msg");
					datas = NetWork.addToCourseList(array);					
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		public void stop(){
			cancle = true;
            this.cancel(cancle);
		}
		@Override
		protected void onPostExecute(Object result)
		{
			if(mOnFinishedListener!=null && (cancle != true)){
				mOnFinishedListener.onFinished(this);
			}	
		}
	}

	public static class NetWorkRegionClubsTask extends NetWorkTask
	{
		public String city;
		public String rid;
		public int localeId = LOCALEID;
		public int page = 0;
		public int count = 0;
		public int type = 1;
		public double lng =  0.0;
		public double lat =  0.0;
		private boolean cancle = false;
		@Override
		protected Object doInBackground( Object... params )
		{
			if(cancle != true){
				request();
			}
			
			return null;
		}

		@Override
		protected void request() 
		{
			String result;
			if(TextUtils.isEmpty(city)){
				result = Utils.GetUrlStreamForHead(TEEKARTURL + "RegionClubs" + "?rid=" + rid + "&localeId=" + localeId + "&page=" + page + "&count="+ count + "&type="+type+"&lng="+lng+"&lat="+lat);	
			}else{
				result = Utils.GetUrlStreamForHead(TEEKARTURL + "RegionClubs" + "?rid=" + rid + "&localeId=" + localeId + "&page=" + page + "&count="+ count + "&city="+city + "&type="+type+"&lng="+lng+"&lat="+lat);
			}
			
			GetJsonBody();
			JSONObject jsonObject = ParseJsonBody( result );		
			if (mCode == 1)
			{					
				try 
				{
					JSONArray array = jsonObject.getJSONArray("msg");
					taskResult = array.toString();
					datas = NetWork.addToCourseList(array);					
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		public void stop(){
			 cancle = true;
	         this.cancel(cancle);
		}
		@Override
		protected void onPostExecute(Object result)
		{
			if(mOnFinishedListener!=null && (cancle != true)){
				mOnFinishedListener.onFinished(this);
			}	
		}
	
	}
	
	public static class NetWorkRegionsTask extends NetWorkTask
	{
		public int localeId = LOCALEID;
		public String type = "";
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "Regions" + "?localeId=" + localeId + "&type=" + type);
			GetJsonBody();
			JSONObject jsonObject = ParseJsonBody( result );
			
			if (mCode == 1)
			{					
				ArrayList<Utils.CityInfo> data = new ArrayList<Utils.CityInfo>();
				try 
				{
					JSONArray array = jsonObject.getJSONArray("msg");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object1 = (JSONObject)array.get(i);
						String id = object1.getString("id");
						String name = object1.getString("name");
						Utils.CityInfo cityInfo = new Utils.CityInfo();
						cityInfo.mCityId = id;
						cityInfo.mCityName = name;
						
						JSONArray array2 = object1.optJSONArray("children");
						if (array2 != null) {
							ArrayList<Utils.CityInfo> childList = new ArrayList<Utils.CityInfo>();
							for( int j = 0; j < array2.length(); j++) {
								Utils.CityInfo childInfo = new Utils.CityInfo();
								JSONObject jsonObject2 = array2.optJSONObject(j);
								childInfo.mCityId = jsonObject2.optString("id");
								childInfo.mCityName = jsonObject2.optString("name");
								childList.add(childInfo);
							}
							cityInfo.cityChildList = childList;
						}
						data.add(cityInfo);
					}
					datas = data;
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public static class NetWorkGeoClubsTask extends NetWorkTask
	{
		public double lng;
		public double lat;
		public int localeId = LOCALEID;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request() 
		{
			Utils.GetUrlStreamForHead(TEEKARTURL + "GeoClubs" + "?lat=" + lat + "&lng=" + lng + "&localeId=" + localeId);
		}
	}
	
    public static class NetWorkQueryALLClubsTask extends NetWorkTask
    {
    	public int localeId = LOCALEID;
    	public String clubName = "";
    	@Override
        protected Object doInBackground( Object... params )
        {
            request();
            return null;
        }

        @Override
        protected void request() 
        {
        	GetJsonBody();
            String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryClubsAny" + "?localeId=" + localeId +"&clubName=" + clubName);
            JSONObject jsonObject = ParseJsonBody( result );
            
            if (mCode == 1)
            {                    
            	try 
            	{
            		JSONArray array = jsonObject.getJSONArray("msg");
            		ArrayList<Utils.SearchCourseInfo> data = new ArrayList<Utils.SearchCourseInfo>();
            		for(int i = 0;i < array.length(); i++)
            		{
	                	JSONObject object1 = (JSONObject)array.get(i);            		
	                	Utils.SearchCourseInfo info = new Utils.SearchCourseInfo();
	                	info.id = object1.getString("id");
	                	info.name = object1.getString("name");
	                	data.add(info);
                	}
            		
            		datas = data;
            	} 
            	catch (JSONException e) 
            	{
            		e.printStackTrace();
            	}
            }
        }
    }
	
    public static class NetWorkQueryClubsTask extends NetWorkTask
    {
    	public String rid;
        public int localeId = LOCALEID;
        public int type = 0;
        @Override
        protected Object doInBackground( Object... params )
        {
            request();
            return null;
        }

        @Override
        protected void request() 
        {
        	GetJsonBody();
            String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryClubs" + "?rid=" + rid + "&localeId=" + localeId + "&type=" + type);
            JSONObject jsonObject = ParseJsonBody( result );
            
            if (mCode == 1)
            {                    
            	try 
            	{
            		JSONArray array = jsonObject.getJSONArray("msg");
            		ArrayList<Utils.SearchCourseInfo> data = new ArrayList<Utils.SearchCourseInfo>();
            		for(int i = 0;i < array.length(); i++)
            		{
	                	JSONObject object1 = (JSONObject)array.get(i);            		
	                	Utils.SearchCourseInfo info = new Utils.SearchCourseInfo();
	                	info.id = object1.getString("id");
	                	info.name = object1.getString("name");
	                	data.add(info);
                	}
            		
            		datas = data;
            	} 
            	catch (JSONException e) 
            	{
            		e.printStackTrace();
            	}
            }
        }
    }
    
    public static class NetWorkGetYuyinPhoneCodeTask extends NetWorkTask
    {
    	public int localeId = LOCALEID;
    	public String phone;
    	@Override
    	protected Object doInBackground( Object... params )
    	{
    		request();
    		return null;
    	}
    	
    	@Override
		protected void request() 
    	{
    		GetJsonBody();
    		String result = Utils.GetUrlStreamForHead(TEEKARTURL + "GetVoiceVerifyCodeByPhone" + "?localeId=" + localeId + "&phone=" + phone);
    		JSONObject jsonObject = ParseJsonBody( result );
			
    		if (mCode == 1)
    		{			    			
    			try 
    			{
    				Utils.phoneCode = jsonObject.getString("msg");
    			}
    			catch (JSONException e) 
    			{
    				e.printStackTrace();
    			}
    		}
    	}
    }
	
	public static class NetWorkSendPhoneCodeForRegisterTask extends NetWorkTask
	{
		public int localeId = LOCALEID;
		public String phone;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}
		
		@Override
		protected void request() 
		{
			GetJsonBody();
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "SendPhoneCodeForRegister" + "?localeId=" + localeId + "&phone=" + phone);
			JSONObject jsonObject = ParseJsonBody( result );
			
			if (mCode == 1)
			{			    			
				try 
				{
					Utils.phoneCode = jsonObject.getString("msg");
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public static class NetWorkSendPhoneCodeTask extends NetWorkTask
	{
		public int localeId = LOCALEID;
		public String phone;
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}
		
		@Override
		protected void request() 
		{
			GetJsonBody();
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "SendPhoneCode" + "?localeId=" + localeId + "&phone=" + phone);
			JSONObject jsonObject = ParseJsonBody( result );
			
			if (mCode == 1)
			{			    			
				try 
				{
					Utils.phoneCode = jsonObject.getString("msg");
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public static class NetWorkQueryClubsByConsTask extends NetWorkTask
	{
		public int localeId = LOCALEID;
		public String rid;
		public String price = "";
		public String clubname = "";
		public String date = "";
		public int type = 0;
		public String city = "";
		
		@Override
		protected Object doInBackground( Object... params )
		{
			request();
			return null;
		}

		@Override
		protected void request()
		{
			GetJsonBody();
	        String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryClubsByCons" + "?rid=" + rid + "&localeId=" + localeId + "&price=" + price+"&clubName="+clubname+"&date="+date+"&type="+type+"&city="+city);
	        JSONObject jsonObject = ParseJsonBody( result );
			{
				if (mCode == 1)
				{					
					try 
					{
						JSONArray array = jsonObject.getJSONArray("msg");
						new ArrayList<>();
						datas = NetWork.addToCourseList(array);
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

}
