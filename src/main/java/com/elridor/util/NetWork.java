package com.elridor.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.elridor.app.beans.CourseInfo;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络请求定义在此类
 */
public class NetWork {
    public static String TEEKARBASETURL = "http://www.golfbooking.example";
    public static String TEEKARTURL = TEEKARBASETURL + "/api/v1/";
    public static String TEEKARTWEBVIEWURL = TEEKARBASETURL + "/move/";
    public static String elridorWeb = "http://static.golfbooking.example/2.3/mobile/mobile_introduce/cn_index.html";
    public static String HEEPCENTERURL = "http://static.golfbooking.example/2.3/app/tee_phonepage/hc.html";
    public static String ABOUTMYTURL = "http://static.golfbooking.example/2.3/app/tee_phonepage/about.html";
    public static String elridorWeb11 = TEEKARTWEBVIEWURL + "ClubDetail?";
    public static String GAOQIUSHIGUANGURL = TEEKARTWEBVIEWURL + "GolferTimeList?flag=0";
    public static String HUODONGURL = TEEKARTWEBVIEWURL + "GolferTimeTK?flag=0";
    public static String SAISHI = TEEKARTWEBVIEWURL + "EventList?show=0";
    public static String TK_COUPONSURL = "http://static.golfbooking.example/2.2/app/tk_coupons.html";
    public static String TK_CREDITSURL = "http://static.golfbooking.example/2.2/app/tk_credits.html";
    public static String TK_RECHARGE = "http://static.golfbooking.example/2.3/app/tk_recharge.html";
    
    public static int LOCALEID = 2;
    
    
    /** 登录之前做的一些事 */
    private static void doBeforeLoging(JSONObject jsonObject, String mLoginName, String mLoginPassWord) {
        try {
            String msg_result = jsonObject.getString("msg");
            String jiemi_string = CryptoUtil.decrypt(msg_result);
            JSONObject jsonObject2 = new JSONObject(jiemi_string);

            Utils.UserInfo user = new Utils.UserInfo();
            user.mLoginName = mLoginName;
            user.email = jsonObject2.optString("email");
            user.mLoginPassWord = CryptoUtil.encrypt(mLoginPassWord);
            user.credit = jsonObject2.optInt("credit");
            user.phone = jsonObject2.optString("phone");
            user.sex = jsonObject2.optString("sex");
            user.alias = jsonObject2.optString("alias");
            user.url = jsonObject2.optString("url");
            user.VerifiedPhone = jsonObject2.optBoolean("VerifiedPhone");
            user.encryptedGolferId = jsonObject2.optString("encryptedGolferId");
            user.apiKey = jsonObject2.optString("apiKey");
            user.lottery = jsonObject2.optBoolean("lottery", false);
            user.coupon = jsonObject2.optInt("coupon");
            user.address = jsonObject2.optString("address");
            Utils.UserLogin(user);
            
            //登录后，注册 umeng 别名
            Utils.registUmengAlias();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ArrayList<CourseInfo> addToCourseList(JSONArray jsonArray) throws JSONException {
        ArrayList<CourseInfo> data = new ArrayList<CourseInfo>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            CourseInfo info = new CourseInfo();
            info.clubActiveStatusCode = object.optInt("clubActiveStatusCode", 1);
            info.clubActiveContent = object.optString("clubActiveContent", "");
            info.mImageUrl = object.getString("imageUrl");
            info.mLng = object.getDouble("lng");
            info.mLat = object.getDouble("lat");
            info.mId = object.getString("id");
            info.mPhoneNumber = object.getString("phoneNumber");
            info.mcostFull = object.getInt("costFull");
            info.mdiscountFull = object.getInt("discountFull");
            info.mName = object.getString("name");
            info.mAdress = object.getString("address");
            info.mPaymentType = object.getInt("paymentType");
            info.costHalf = object.getInt("costHalf");
            info.discountHalf = object.getInt("discountHalf");
            info.pubInfo = object.getString("pubInfo");
            info.priceNotContain = object.getString("priceNotContain");
            info.costFullTomorrow = object.getInt("costFullTomorrow");
            info.clubStatusType = object.getInt("clubStatusType");
            info.costHalfTomorrow = object.getInt("costHalfTomorrow");
            info.paymentValue = object.getInt("paymentValue");
            info.cashBack = object.getInt("cashBack");
            info.cashType = object.getString("cashType");
            info.bookRecentDay = object.getInt("bookRecentDay");
            info.userAlias = object.getString("userAlias");
            info.userBestPar = object.getInt("userBestPar");
            info.canUseXiaoliu = object.getInt("canUseXiaoliu");
            info.couponBack = object.optInt("couponBack");
            info.canUseGift = object.optInt("canUseGift");
            JSONArray discountParamsArray = object.optJSONArray("discountInfos");
            JSONArray costParamsArray = object.optJSONArray("costInfos");
            info.bookingNotes = object.optString("bookingNotes");
            if (null != discountParamsArray) {
                for (int j = 0; j < discountParamsArray.length(); j++) {
                    Utils.DiscountInfoItem discountItem = new Utils.DiscountInfoItem();
                    JSONObject object2 = discountParamsArray.optJSONObject(j);
                    discountItem.icon = object2.optString("icon");
                    discountItem.iconDesc = object2.optString("iconDesc");
                    discountItem.iconColor = object2.optString("iconColor");
                    info.discountInfos.add(discountItem);
                }
            }
            if (null != costParamsArray) {
                for (int j = 0; j < costParamsArray.length(); j++) {
                    Utils.DiscountInfoItem costItem = new Utils.DiscountInfoItem();
                    JSONObject object2 = costParamsArray.optJSONObject(j);
                    costItem.icon = object2.optString("icon");
                    costItem.iconDesc = object2.optString("iconDesc");
                    info.costInfos.add(costItem);
                }
            }

            info.couponInfo = object.optString("couponInfo");
            data.add(info);
        }
        return data;
    }
    /** 查询优惠券任务 */
    public static class NetWorkQueryCouponTask extends NetWorkTask {
        public String clubid;
        public String courseid;
        public String id;
        public int holetype;
        public String encryptedGolferId;
        public String apiKey;
        public int localeId = LOCALEID;

        public String activityString;

        public String travelDate;
        public String productId;
        public String skuId;
        public String encryptedTravelId;
        public String encryptedMatchId;
        public int userProductQty;

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("apiKey", apiKey);
                body.put("localeId", localeId);
                for(int i=0;i<Utils.seletedPartnerList.size();i++){
                    body.put("player"+(i+1),Utils.seletedPartnerList.get(i).mPartnerName);
                    
                }
                if(activityString.equalsIgnoreCase("product")){
                    body.put("productId", productId);
                    body.put("userProductQty", userProductQty);
                    body.put("skuId", skuId);
                }
                else if(activityString.equalsIgnoreCase("match")){
                    body.put("encryptedMatchId", encryptedMatchId);
                }
                else if(activityString.equalsIgnoreCase("travel")){
                    body.put("encryptedTravelId", encryptedTravelId);
                    body.put("travelDate", travelDate);
                }
                else{
                    body.put("clubid", clubid);
                    body.put("courseid", courseid);
                    body.put("id", id);
                    body.put("holetype", holetype);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result=null;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            if(activityString.equalsIgnoreCase("match"))
            {
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "QueryCouponForEvent", s);
            }
            else if(activityString.equalsIgnoreCase("travel")){
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "QueryCouponForTravel", s);
            }
            else if(activityString.equalsIgnoreCase("product")){
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "QueryCouponForProduct", s);
            }
            else{
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "QueryCouponForBooking", s);
            }
            
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                taskResult = resultJson.toString();
            }
        }

    }
    /** 查询用户优惠券 */
    public static class NetWorkQueryGolferCouponTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String apiKey;
        public String encryptedGolferId;
        public String status;
        public int page;
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }
        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("apiKey", apiKey);
                body.put("localeId", localeId);
                body.put("status", status);
                body.put("page", page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
       
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            String result = Utils.PostUrlStreamForHead(TEEKARTURL + "QueryGolferCoupon", s);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                taskResult = resultJson.toString();
            }
        }
    }
    /** 查询用户提成收益 */
    public static class NetWorkSubGolferBenifitTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String apiKey;
        public String encryptedGolferId;
        public String status;
        public int page;
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }
        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("apiKey", apiKey);
                body.put("localeId", localeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
       
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubGolferBenifit", s);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                taskResult = resultJson.optString("msg");
            }
        }
    }
    
    /** 查询预约信息 */
    public static class NetWorkQueryBookingDetailTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String apiKey;
        public String encryptedGolferId;
        public String bookType;
        public String bookId;
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            GetJsonBody();

            String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryBookingDetail?localeId=" + localeId
                    + "&encryptedGolferId=" + encryptedGolferId + "&apiKey=" + apiKey+"&bookType="+bookType+"&bookId="+bookId);
            JSONObject resultJson = ParseJsonBody(result);

            if (mCode == 1) {
                taskResult = resultJson.optJSONArray("msg").optString(0);
            }           

        }

    }
    
    /** QueryAppMainConfig */
    public static class NetWorkQueryAppMainConfigTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String apiKey;
        public String encryptedGolferId;
        public String rid;      //可为空
        public String city;     //可为空
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            GetJsonBody();
            String result;
            if (TextUtils.isEmpty(this.rid) && TextUtils.isEmpty(this.city))
            {
                result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryAppMainConfig?localeId=" + localeId
                        + "&encryptedGolferId=" + encryptedGolferId + "&apiKey=" + apiKey);
            }
            else
            {
                result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryAppMainConfig?localeId=" + localeId + "&rid=" + rid + "&city=" + city
                        + "&encryptedGolferId=" + encryptedGolferId + "&apiKey=" + apiKey);
            }
            JSONObject resultJson = ParseJsonBody(result);

            if (mCode == 1) {
                taskResult = resultJson.optJSONArray("msg").optString(0);
            }
           

        }

    }

    /** 购买商品，计算价格 */
    public static class NetWorkDrCreateBookingForPriceTask extends NetWorkTask {
        public String encryptedGolferId;
        public String encryptedProductId;
        public String apiKey;
        public String encryptedSkuId;
        public int userProductQty;
        public Boolean bUseCredits;
        public int localeId = LOCALEID;
        public String couponRecordId;
        public String source="Android";
        
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("appVersion", Utils.getVersion());
                body.put("source", source);
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("encryptedProductId", encryptedProductId);
                body.put("apiKey", apiKey);
                body.put("encryptedSkuId", encryptedSkuId);
                body.put("userProductQty", userProductQty);
                body.put("couponRecordId", couponRecordId);

                body.put("localeId", localeId);
                body.put("bUseCredits", bUseCredits);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            result = Utils.PostUrlStreamForHead(TEEKARTURL + "DrCreateBookingForPrice", s);

            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                
                JSONObject object = (JSONObject) resultJson.opt("msg");
                Utils.PaymentInfo paymentInfo = new Utils.PaymentInfo();
                paymentInfo.realCost = object.optInt("realCost");
                paymentInfo.confirmId = object.optString("confirmId");
                paymentInfo.piId = object.optInt("piId");
                paymentInfo.address = object.optString("address");
                paymentInfo.creditUsed = object.optInt("creditUsed");
                paymentInfo.piPurchaseAttempts = object.optInt("piPurchaseAttempts");
                paymentInfo.upfrontCost = object.optInt("upfrontCost");
                paymentInfo.bookId = object.optString("bookId");
                paymentInfo.totalCost = object.optInt("totalCost");
                paymentInfo.discount = object.optInt("discount");
                paymentInfo.addPoint = object.optInt("addPoint", 0);
                paymentInfo.cashBack = object.optInt("cashBack", 0);
                paymentInfo.couponCost = object.optDouble("couponCost");
                paymentInfo.pointTotal = object.optInt("pointTotal");
                paymentInfo.cheapTotal = object.optInt("cheapTotal");
                paymentInfo.cash = object.optDouble("cash");
                paymentInfo.unitCost = object.optInt("unitCost");
                Utils.savePaymentInfo(paymentInfo);
            }
        }

    }

    /** 创建商城商品预约单 */
    public static class NetWorkDrCreateBookingTask extends NetWorkTask {
        public String encryptedGolferId;
        public String encryptedProductId;
        public String apiKey;
        public String encryptedSkuId;
        public String userProductQty;
        public String shippingPhone;
        public String shippingName;
        public String address;
        public Boolean bUseCredits;
        public int localeId = LOCALEID;
        public String source="Android";
        public String couponRecordId;
        public boolean isSeckill;
        public String versionName;
        

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("appVersion", versionName);
                body.put("source", source);
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("encryptedProductId", encryptedProductId);
                body.put("apiKey", apiKey);
                body.put("userProductQty", userProductQty);
                body.put("encryptedSkuId", encryptedSkuId);
                body.put("userProductQty", userProductQty);
                body.put("shippingPhone", shippingPhone);
                body.put("shippingName", shippingName);
                body.put("address", address);
                body.put("localeId", localeId);
                body.put("couponRecordId", couponRecordId);
                body.put("bUseCredits", bUseCredits);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            if (isSeckill) {
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "SkCreateBooking", s);
            } else {
                result = Utils.PostUrlStreamForHead(TEEKARTURL + "DrCreateBooking", s);
            }
            

            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                taskResult = result;
                try {
                    JSONObject object = (JSONObject) resultJson.get("msg");
                    Gson gson = new Gson();
                    Utils.PaymentInfo paymentInfo = gson.fromJson(object.toString(), Utils.PaymentInfo.class);
                    Utils.savePaymentInfo(paymentInfo);
                    
                    Utils.PayKeyInfo payKeyInfo = gson.fromJson(object.getString("tenpay"), Utils.PayKeyInfo.class);
                    payKeyInfo.alipay = object.optString("alipay");
                    payKeyInfo.bookId = object.optString("bookId");
                    Utils.savePayKeyInfo(payKeyInfo);
                    
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
            }
        }

    }
    
    /** miaosha详细信息获取 */
    public static class NetWorkSkGetSkProductDetailTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String productId;

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            String result;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            result = Utils.GetUrlStreamForHead(TEEKARTURL + "SkGetSkProductDetail?localeId=" + localeId
                    + "&productId=" + productId);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                 try {
                     taskResult = resultJson.getJSONArray("msg").getString(0);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
            }
        }

    }

    /** 获取loop广告 */
    public static class NetWorkSkGetBannerListTask extends NetWorkTask {
        public int localeId = LOCALEID;

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            String result;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            result = Utils.GetUrlStreamForHead(TEEKARTURL + "BannerList?localeId=" + localeId);

            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                try {
                    taskResult = resultJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    

    /** 获取商城商品分类 */
    public static class NetWorkDrGetMallProductCatetoryTask extends NetWorkTask {
        public int localeId = LOCALEID;

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            GetJsonBody();
            String result;
            result = Utils.GetUrlStreamForHead(TEEKARTURL + "DrGetMallProductCatetory?localeId=" + localeId);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                try {
                    taskResult = resultJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    

    /** 获取商城商品 */
    public static class NetWorkDrGetMallProductsTask extends NetWorkTask {
        public int page;
        public int count;
        public String cCode;
        public int localeId = LOCALEID;

        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            String result = Utils.GetUrlStreamForHead(TEEKARTURL + "DrGetMallProducts?localeId=" + localeId
                    + "&cCode=" + cCode + "&page=" + page + "&count=" + count);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                try {
                    taskResult = resultJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
