/*
 * Holds the server addresses and a default locale id, plus one nested AsyncTask subclass per
 * server call, all built on the abstract NetWorkTask at the end. A caller fills a task's public
 * fields, may set an OnFinishedListener, and calls execute(). doInBackground then runs request()
 * on the worker thread, which does one of two things: it encrypts a JSON body with CryptoUtil and
 * posts it as a result= form field, or it appends the fields to a GET query string. ParseJsonBody
 * sets mCode and error, and on mCode == 1 the task copies data into its own fields (taskResult,
 * datas and others) or into static state in Utils, such as infoString or the saved payment info.
 * onPostExecute hands the task to the listener on the main thread, so shared Utils fields like
 * infoString must be read there, before another task overwrites them. NetWorkChain runs the
 * request() of several tasks one after another in a single background pass.
 */
package com.elridor.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.elridor.app.beans.CourseInfo;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import com.elridor.app.sqlite.ElridorDataHelper;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 网络请求定义在此类
 */
public class NetWork {
    /**
     * Root of the API and web-view addresses below. TEEKARTURL and TEEKARTWEBVIEWURL are
     * concatenated from it once, when the class initialises, so assigning this field later does
     * not change them or anything built from them.
     */
    public static String TEEKARBASETURL = "http://www.golfbooking.example";
    /**
     * Prefix of every API call. Each task appends an endpoint name, so a coupon query for a
     * booking goes to this base plus /api/v1/QueryCouponForBooking.
     */
    public static String TEEKARTURL = TEEKARBASETURL + "/api/v1/";
    /**
     * Prefix for the page addresses built from it a few lines down. Like TEEKARTURL, it is fixed
     * when the class initialises.
     */
    public static String TEEKARTWEBVIEWURL = TEEKARBASETURL + "/move/";
    /**
     * Fixed page addresses written out in full, not derived from TEEKARBASETURL, so changing the
     * base leaves them unchanged.
     */
    public static String elridorWeb = "http://static.golfbooking.example/2.3/mobile/mobile_introduce/cn_index.html";
    public static String HEEPCENTERURL = "http://static.golfbooking.example/2.3/app/tee_phonepage/hc.html";
    public static String ABOUTMYTURL = "http://static.golfbooking.example/2.3/app/tee_phonepage/about.html";
    /**
     * Ends with a question mark, so a caller appends its first query parameter directly after it
     * with no separator.
     */
    public static String elridorWeb11 = TEEKARTWEBVIEWURL + "ClubDetail?";
    /**
     * These three page addresses already carry one query parameter, so anything appended to them
     * must start with an ampersand.
     */
    public static String GAOQIUSHIGUANGURL = TEEKARTWEBVIEWURL + "GolferTimeList?flag=0";
    public static String HUODONGURL = TEEKARTWEBVIEWURL + "GolferTimeTK?flag=0";
    public static String SAISHI = TEEKARTWEBVIEWURL + "EventList?show=0";
    /**
     * More standalone page addresses, again independent of TEEKARBASETURL.
     */
    public static String TK_COUPONSURL = "http://static.golfbooking.example/2.2/app/tk_coupons.html";
    public static String TK_CREDITSURL = "http://static.golfbooking.example/2.2/app/tk_credits.html";
    public static String TK_RECHARGE = "http://static.golfbooking.example/2.3/app/tk_recharge.html";
    /**
     * Full API address for the coupon-use query, resolved once from TEEKARTURL at class
     * initialisation.
     */
    public static String USE_LETICKET = TEEKARTURL + "QueryUseCoupon";
    
    /**
     * Default locale id sent with most requests. Most tasks copy it in a field initialiser, so a
     * change here reaches only tasks created afterwards. A few tasks read it directly at request
     * time instead, and two use a literal 2.
     */
    public static int LOCALEID = 2;
    
    
    /** 登录之前做的一些事 */
    private static void doBeforeLoging(JSONObject jsonObject, String mLoginName, String mLoginPassWord) {
        // Turns a successful login response into the stored user. The response's msg is an
        // encrypted string that CryptoUtil.decrypt turns into JSON text, whose fields fill a
        // Utils.UserInfo. Both login tasks call this only when mCode == 1, so jsonObject is
        // non-null here. Any exception, from a missing msg to a failed decryption, ends in the
        // single catch; no user is stored then, and the alias registration does not run.
        try {
            String msg_result = jsonObject.getString("msg");
            String jiemi_string = CryptoUtil.decrypt(msg_result);
            JSONObject jsonObject2 = new JSONObject(jiemi_string);

            // Every field is read with opt*, so a missing key never throws: strings fall back to
            // "", numbers to 0 and booleans to false.
            Utils.UserInfo user = new Utils.UserInfo();
            user.mLoginName = mLoginName;
            user.email = jsonObject2.optString("email");
            // The password the caller passed in is stored only after going through
            // CryptoUtil.encrypt.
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
            // The user is stored first; the alias registration that follows runs only if this call
            // returned without throwing.
            Utils.UserLogin(user);
            
            //登录后，注册 umeng 别名
            Utils.registUmengAlias();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts a JSON array of club objects into CourseInfo items in the same order, so two
     * objects give a list of size 2 with index 0 built from the first. Every key read with get* is
     * required: one missing or unconvertible value throws JSONException out of the method and no
     * list is returned. Each element must be a JSONObject, or the cast throws ClassCastException,
     * which the calling tasks do not catch since they handle only JSONException.
     */
    public static ArrayList<CourseInfo> addToCourseList(JSONArray jsonArray) throws JSONException {
        ArrayList<CourseInfo> data = new ArrayList<CourseInfo>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            CourseInfo info = new CourseInfo();
            // The only fields with explicit fallbacks: clubActiveStatusCode becomes 1 and
            // clubActiveContent becomes "" when the server leaves them out.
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
            // couponBack and canUseGift are optional and become 0 when missing, unlike the
            // required integers above.
            info.couponBack = object.optInt("couponBack");
            info.canUseGift = object.optInt("canUseGift");
            // Both arrays are optional. optJSONArray returns null for a missing or non-array
            // value, and the null checks below then leave the lists on the CourseInfo as they were
            // created.
            JSONArray discountParamsArray = object.optJSONArray("discountInfos");
            JSONArray costParamsArray = object.optJSONArray("costInfos");
            info.bookingNotes = object.optString("bookingNotes");
            // Discount entries keep icon, iconDesc and iconColor. The cost entries in the next
            // loop keep only icon and iconDesc, so their iconColor stays at DiscountInfoItem's
            // default.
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

            // couponInfo is optional and becomes "" when absent, so an object without it is still
            // added to the list.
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
        /**
         * Copied from LOCALEID when the task object is built, not when it runs.
         */
        public int localeId = LOCALEID;

        public String activityString;

        public String travelDate;
        public String productId;
        public String skuId;
        public String encryptedTravelId;
        public String encryptedMatchId;
        public int userProductQty;

        /**
         * Runs on the AsyncTask worker thread. The null return carries nothing; results travel
         * through fields and reach the listener in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object... params) {
            request();
            return null;
        }

        /**
         * Builds the encrypted body, posts it to the endpoint matching activityString, and keeps
         * the response only when the server reports success.
         */
        @Override
        protected void request() {
            JSONObject body = GetJsonBody();
            try {
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("apiKey", apiKey);
                body.put("localeId", localeId);
                // Each entry of the shared Utils.seletedPartnerList becomes a numbered player key,
                // so two partners give player1 and player2, in list order.
                for(int i=0;i<Utils.seletedPartnerList.size();i++){
                    body.put("player"+(i+1),Utils.seletedPartnerList.get(i).mPartnerName);
                    
                }
                // "product" sends product id, quantity and SKU; "match" sends only the match id;
                // "travel" sends travel id and date. Any other value, including an empty string,
                // falls through to the tee-time fields clubid, courseid, id and holetype.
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
            // The body is encrypted with CryptoUtil and then URL-encoded, so characters such as
            // plus, slash and equals survive as the value of the form field named result.
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            // Endpoint choice mirrors the body choice: match goes to QueryCouponForEvent, travel
            // to QueryCouponForTravel, product to QueryCouponForProduct, and anything else to
            // QueryCouponForBooking.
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
            
            // ParseJsonBody returns null only when parsing fails, and then mCode is -2, so
            // toString below runs only on a real object.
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
                // JSONObject.put removes the key when the value is null, so an unset status is
                // left out of the body rather than sent as null.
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
                // optString gives "" when msg is missing, so after a successful call taskResult is
                // never null.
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

            // msg is expected to be an array, and only its first element, as a string, becomes
            // taskResult. A missing msg leaves taskResult untouched, and an empty array gives "".
            if (mCode == 1 && resultJson.optJSONArray("msg") != null) {
                taskResult = resultJson.optJSONArray("msg").optString(0);
            }           

        }

    }
    
    /** QueryAppMainConfig */
    public static class NetWorkQueryAppMainConfigTask extends NetWorkTask {
        public int localeId = LOCALEID;
        public String apiKey;
        public String encryptedGolferId;
        /**
         * Both may stay empty; see the branch in request() for how they are sent.
         */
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
            // rid and city are sent together or not at all. When either is non-empty both go into
            // the query, so rid "12" with city null ends the URL with rid=12&city=null.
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

            // As in the booking-detail task, only the first msg element survives, and only when
            // msg really is an array.
            if (mCode == 1 && resultJson.optJSONArray("msg") != null) {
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
        /**
         * Sent as the source field; callers normally leave the default.
         */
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
                // bUseCredits is a boxed Boolean; left null, put removes it from the body instead
                // of sending false.
                body.put("bUseCredits", bUseCredits);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result;
            String s = "result=" + URLEncoder.encode(CryptoUtil.encrypt(body.toString()));
            result = Utils.PostUrlStreamForHead(TEEKARTURL + "DrCreateBookingForPrice", s);

            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                
                // msg must be a JSON object. opt returns null for a missing key and the cast fails
                // for any other type, and neither failure is caught here.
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
                // optDouble returns NaN, not 0, when couponCost or cash is absent, so those two
                // fields can hold NaN while the int fields fall back to 0.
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
                // appVersion comes from the caller's versionName here, whereas the price task
                // reads Utils.getVersion() itself.
                body.put("appVersion", versionName);
                body.put("source", source);
                body.put("encryptedGolferId", encryptedGolferId);
                body.put("encryptedProductId", encryptedProductId);
                body.put("apiKey", apiKey);
                // userProductQty is a String in this task. Putting the same key a second time
                // further down keeps the last value, so the body holds one entry.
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
            // Both endpoints receive the same encrypted body; only the path differs.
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
                    // Gson copies msg keys that match PaymentInfo field names and ignores the
                    // rest. PaymentInfo is saved before the tenpay part is read, so a response
                    // without tenpay leaves payment info stored but no PayKeyInfo.
                    Utils.PaymentInfo paymentInfo = gson.fromJson(object.toString(), Utils.PaymentInfo.class);
                    Utils.savePaymentInfo(paymentInfo);
                    
                    // getString on an object value returns its JSON text, which Gson parses again.
                    // alipay and bookId are then taken from msg itself, replacing anything Gson
                    // may have set for them.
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
            // Only localeId and productId reach the server; the query is built by plain
            // concatenation.
            result = Utils.GetUrlStreamForHead(TEEKARTURL + "SkGetSkProductDetail?localeId=" + localeId
                    + "&productId=" + productId);
            JSONObject resultJson = ParseJsonBody(result);
            if (mCode == 1) {
                 try {
                     // An empty msg array makes getString(0) throw, which lands in the catch and
                     // leaves taskResult null.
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
                    // getString turns an array or object msg into its JSON text, so the listener
                    // always receives a string to parse further.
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
            // page and count are ints and print as plain numbers; an unset cCode is sent as the
            // text null.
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


	/**
	 * Looks up the product variant that matches up to two chosen attribute pairs, pId/vId and
	 * pId2/vId2. isSeckill switches between the flash-sale and the normal endpoint, which take the
	 * same query. Unset pairs go out as the text null.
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
			// Both branches build identical parameter lists; only the endpoint name changes.
			if (isSeckill) {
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
			// json is replaced by the parsed response; the empty body from GetJsonBody does not go
			// out with this GET.
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				try {
					this.taskResult = json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fetches one shop product's detail by productId and keeps the first element of the msg array
	 * as taskResult.
	 */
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

			// result is overwritten by the GET response, so only the locale and product id reach
			// the server.
			result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "DrGetShopProductDetail?" + "localeId=" + localeId
					+ "&productId=" + this.productId);
			json = ParseJsonBody(result);
			if (this.mCode == 1) {
				try {
					this.taskResult = json.getJSONArray("msg").getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Pages through one shop's products in a category. The query sends shopId, ccode and page, and
	 * msg as text becomes taskResult.
	 */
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
				// optString makes taskResult "" rather than null when msg is missing on a
				// successful reply.
				this.taskResult = json.optString("msg");
			}
		}
	}

	/**
	 * Pages through flash-sale products, optionally only those marked for the main screen. On
	 * success, msg goes to taskResult and the slogan to Utils.infoString.
	 */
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
			// isShowInAppMain is added to the query only when it equals 1; with 0 or any other
			// value the parameter is left out entirely.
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
				// The slogan goes into the shared Utils.infoString, or "" when absent, next to the
				// list in taskResult.
				Utils.infoString = json.optString("slogan");
			}
		}
	}

	/**
	 * Lists shops near a point. lng and lat are doubles written in Java's default form, such as
	 * 113.5, and go into the same GET as rid, page, count and type.
	 */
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
				// msg, as text or "" when missing, becomes taskResult.
				this.taskResult = json.optString("msg");
			}
		}
	}

	/**
	 * Fetches one shop by shopId, keeping the first element of the msg array as taskResult.
	 */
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
					// getJSONArray throws JSONException when msg is absent or not an array, which
					// the catch below handles.
					this.taskResult = json.getJSONArray("msg").getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Submits an order for a daily-deal product with shipping details and, on success, saves both
	 * the payment breakdown and the pay keys in Utils. appVersion is filled by Utils.getVersion()
	 * when the task object is created, not when it runs.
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

			// Same encrypted result= form as the other posts; the server answer decides everything
			// that follows.
			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String result = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "SubmitDailyDeal", strPost);
			JSONObject json2 = ParseJsonBody(result);

			if (this.mCode == 1) {
				try {
					// msg is Gson-mapped onto PaymentInfo first. The pay keys are then copied by
					// hand from alipay and the nested tenpay object, and every one is required, so
					// a missing key throws after the payment info is already saved.
					JSONObject msg = (JSONObject) json2.get("msg");
					Gson gson = new Gson();
					Utils.PaymentInfo paymentInfo = gson.fromJson(msg.toString(),
							Utils.PaymentInfo.class);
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

	/**
	 * Posts the golfer's identity to QueryDailyDeal and puts the whole parsed response, serialised
	 * again, into Utils.infoString.
	 */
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
				// Serialising the parsed object again means the nulls ParseJsonBody replaced come
				// out as empty strings, unlike tasks that store the raw text.
				Utils.infoString = json.toString();
			}
		}

	}

	/**
	 * Sends a custom travel request with place, partner and date. Like the daily-deal query, it
	 * leaves the re-serialised response in Utils.infoString.
	 */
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

	/**
	 * GETs the country or city list for a given type. The field spelled tpye is sent as the type
	 * parameter, and the re-serialised response lands in Utils.infoString.
	 */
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

	/**
	 * Fetches the travel home data, optionally narrowed by region and city, and leaves the
	 * re-serialised response in Utils.infoString.
	 */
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
			// Same rule as the main-config task: rid and city are sent only together, and only
			// when at least one is non-empty.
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

	/**
	 * Posts the golfer's identity to QueryCreditsRules. On success, Utils.infoString gets the raw
	 * response.
	 */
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
				// This is the raw response text, so nulls are still present there, unlike the
				// re-serialised text stored by the daily-deal and travel tasks.
				Utils.infoString = result;
			}
		}
	}

	/**
	 * Posts a paged credits-history request and stores the first element of the msg array in
	 * Utils.infoString.
	 */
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

			if (this.mCode == 1 && json.optJSONArray("msg") != null) {
				// optJSONArray gives null if msg is missing, which is skipped, and optString(0)
				// gives an empty string for an empty array.
				Utils.infoString = json.optJSONArray("msg").optString(0);
			}
		}

	}

	/**
	 * Reports the golfer's position to GolferArea. lat and lng are Strings here, and nothing from
	 * the response is kept, so the listener sees only mCode and error.
	 */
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

	/**
	 * GETs the location=1 ads from QueryAdTk and leaves the raw response in Utils.infoString.
	 */
	public static class NetWorkQueryInnerAdTask extends NetWorkTask {
		public int localeId = NetWork.LOCALEID;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {
			// The URL reads NetWork.LOCALEID directly, so this task's own localeId field does not
			// change the request.
			String result = Utils.GetUrlStreamForHead(TEEKARTURL
					+ "QueryAdTk?" + "localeId=" + NetWork.LOCALEID
					+ "&location=1");
			ParseJsonBody(result);

			if (this.mCode == 1) {
				Utils.infoString = result;
			}
		}

	}

	/**
	 * Same pattern against Banners with location=3. Here too the static LOCALEID, not the field,
	 * goes into the query.
	 */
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

	/**
	 * Banners with location=1, this time using the task's own localeId field. The raw response
	 * goes to Utils.infoString.
	 */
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
	 * Submits a travel booking for the selected partners and, on success, stores the payment
	 * breakdown and the pay keys in Utils. Partner data comes from the shared
	 * Utils.seletedPartnerList, not from fields of this task.
	 */
	public static class NetWorkSubmitTravelBookingTask extends NetWorkTask {

		public String apiKey;
		public int localeId = NetWork.LOCALEID;
		public String encryptedGolferId;
		public String encryptedTravelId;
		public boolean bUseSingle;
		public String promo;
		/**
		 * Defaults to false, so the key is sent even when the caller never sets it.
		 */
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
				// Each partner contributes four numbered keys, so two partners give player1,
				// playerPhone1, sex1, average1 and the same with 2.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					json.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					json.put("playerPhone" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerPhone);
					json.put("sex" + (i + 1),
							Utils.seletedPartnerList.get(i).sex);
					// An empty or null average is sent as the number 0; any other value is sent as
					// the string.
					if (TextUtils
							.isEmpty(Utils.seletedPartnerList.get(i).average)) {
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
					// Required payment keys are read with get*, so one missing key throws and
					// neither PaymentInfo nor PayKeyInfo is saved. discount and the later fields
					// are optional.
					JSONObject msg = (JSONObject) json.get("msg");
					Utils.PaymentInfo paymentInfo = new Utils.PaymentInfo();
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
					Utils.savePaymentInfo(paymentInfo);

					// The pay keys come from msg's alipay and the nested tenpay object.
					// PaymentInfo is already saved by this point, so a failure here stores payment
					// info without keys.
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

	/**
	 * 球赛详情
	 */
	public static class NetWorkQueryMatchsDetailTask extends NetWorkTask {

		/**
		 * Fetches one match's detail with a GET built from localeId and encryptedMatchId. On
		 * success, the raw response goes to Utils.infoString.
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

			// The JSON built just above does not go out; this query string is the whole request.
			String str = TEEKARTURL+"QueryMatchsDetail"+"?localeId="+localeId+"&encryptedMatchId="+encryptedMatchId ;
			String s = Utils.GetUrlStreamForHead(str);
			ParseJsonBody(s);
			if (this.mCode == 1) {
				Utils.infoString = s;
			}
		}
	}
	
	/**
	 * 球赛赛列表
	 */
	public static class NetWorkQueryMatchsTask extends NetWorkTask {

		/**
		 * Pages through matches using page and count in a GET query. On success, the raw response
		 * goes to Utils.infoString.
		 */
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

			// page and count are ints, so page 0 and count 10 give page=0&count=10.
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
		/**
		 * Fetches one travel package's detail by encryptedTravelId with a GET. On success, the raw
		 * response goes to Utils.infoString.
		 */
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

		/**
		 * Pages through travel packages with a GET carrying localeId, page and count. On success,
		 * the raw response goes to Utils.infoString.
		 */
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

		/**
		 * Pages through travel packages filtered by type and ccid, both sent as ints in the GET
		 * query. On success, the raw response goes to Utils.infoString.
		 */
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

		/**
		 * Lists tickets for one travel package on a given travelDate. travelDate is appended as
		 * is, so it must already be query-safe.
		 */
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
		/**
		 * Posts the golfer's identity and deviceToken to GolferNotificationListEmpty. Nothing is
		 * stored, so success is visible only through mCode and error.
		 */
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

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
							.toString()));
			String str = TEEKARTURL + "GolferNotificationListEmpty";
			String s = Utils.PostUrlStreamForHead(str, strPost);
			// Parsing is still needed here, because it is what sets mCode for the listener.
			ParseJsonBody(s);
		}
		
	}

	
	/**
	 * 提交旅游预订
	 */
	public static class NetWorkSubmitTravelBookingNewTask extends NetWorkTask {

		/**
		 * Submits a travel booking to SubmitTravelBookingNew with the selected partners and stores
		 * the payment breakdown, including fee. Unlike the older travel task, it does not read or
		 * save pay keys.
		 */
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
				

				// Same per-partner numbering as the other travel booking: player, playerPhone, sex
				// and average with suffix i + 1, and an empty average sent as 0.
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					jsonObject.put("player" + (i + 1) ,Utils.seletedPartnerList.get(i).mPartnerName) ;				
					jsonObject.put("playerPhone"+(i+1), Utils.seletedPartnerList.get(i).mPartnerPhone) ;
					jsonObject.put("sex"+(i+1), Utils.seletedPartnerList.get(i).sex) ;
					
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
			jsonObject = this.ParseJsonBody(s);
			if (this.mCode == 1) {
				try {
					// The required keys realCost through totalCost throw when missing, so nothing
					// is saved. The remaining keys, fee included, fall back to 0, or to NaN for
					// couponCost and cash.
					JSONObject msgJsonObject = (JSONObject) jsonObject.get("msg");

					Utils.PaymentInfo ci = new Utils.PaymentInfo() ;				
					ci.realCost = msgJsonObject.getInt("realCost");
					ci.confirmId = msgJsonObject.getString("confirmId");
					ci.piId = msgJsonObject.getInt("piId");
					ci.address = msgJsonObject.getString("address");	
					ci.creditUsed = msgJsonObject.getInt("creditUsed");					
					ci.piPurchaseAttempts = msgJsonObject.getInt("piPurchaseAttempts");
					ci.upfrontCost = msgJsonObject.getInt("upfrontCost");					
					ci.bookId = msgJsonObject.getString("bookId");
					ci.totalCost = msgJsonObject.getInt("totalCost");
					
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

		/**
		 * Posts a paged request for the golfer's notifications, using the pageNo field. On
		 * success, the raw response goes to Utils.infoString.
		 */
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

		/**
		 * Posts cityName to QueryXiaoLiuTips and, on success, puts the raw response in
		 * Utils.infoString.
		 */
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

		/**
		 * Posts an encrypted empty JSON object to QueryRecommendMenu, so the request carries no
		 * parameters. On success, the raw response goes to Utils.infoString.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}
	
		@Override
		protected void request() {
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

		/**
		 * Posts the golfer's identity to QueryRecommendInfo and, on success, keeps the raw
		 * response in Utils.infoString.
		 */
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

		/**
		 * Claims a gift for a finished booking and stores the first element of the msg array in
		 * Utils.infoString.
		 */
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
			// Building, posting and reading all share one try, so any exception on the way, JSON
			// or otherwise, clears Utils.infoString to "". A reply with mCode other than 1 leaves
			// it untouched.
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
					Utils.infoString = jsonObject.getJSONArray("msg").optString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.infoString = "";
			}
		}
	}

	/** 
	 * 获取活动后的商品列表 
	 */
	public static class NetWorkQueryProductByFinishBookingTask extends NetWorkTask {

		/**
		 * Lists products offered after a finished booking. activityStr picks the endpoint and must
		 * be non-null before execute(). On success, the raw response goes to Utils.infoString.
		 */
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
			// Case-insensitive: "match" goes to QueryProductByFinishEvent, "travel" to
			// QueryProductByFinishTravel, and anything else to QueryProductByFinishBooking.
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

		/**
		 * Saves the golfer's delivery address, split into province, city, county and street line.
		 * On success, the raw response goes to Utils.infoString.
		 */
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

		/**
		 * Looks up child regions of parentId through an encrypted post. On success, the raw
		 * response goes to Utils.infoString for the caller to parse.
		 */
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
		
		/**
		 * Posts the golfer's identity to QueryGolferAddress. On success, the raw response with the
		 * stored address goes to Utils.infoString.
		 */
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
		
		/**
		 * Posts a product query for category cid. On success, the raw response goes to
		 * Utils.infoString.
		 */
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


	// 提交差点成绩及图片
	public static class NetWorkSubGolferHandicapTask extends NetWorkTask {
		/**
		 * Uploads a handicap score with a picture through Utils.doPostPic, which takes the form
		 * fields as a string map plus the file. On success, msg goes to Utils.infoString.
		 */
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
			// The map holds only strings, so the int localeId is converted with String.valueOf
			// before it is added.
			Map<String, String> param = new HashMap<String, String>();
			param.put("encryptedGolferId", encryptedGolferId);
			param.put("apiKey", apiKey);
			param.put("encryptedBookId", encryptedBookId);
			param.put("localeId", String.valueOf(localeId));
			param.put("teeTypeName", teeTypeName);
			param.put("total", total);
			// picPath must be set: the File constructor throws NullPointerException for a null
			// path.
			File file = new File(picPath);
			String result = Utils.doPostPic(TEEKARTURL + "SubGolferHandicap",
					param, file);

			Log.i("111", "result = " + result);
			JSONObject jsonObject = ParseJsonBody(result);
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
		/**
		 * Fetches a page of the golfer's handicap records with a GET to QueryGolferHandicap. On
		 * success, the raw response goes to Utils.infoString.
		 */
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
			// Identity, locale, page and count all travel in the query string here, not in an
			// encrypted body.
			String myurlString = TEEKARTURL + "QueryGolferHandicap?"
					+ "encryptedGolferId=" + encryptedGolferId + "&apiKey="
					+ apiKey + "&localeId=" + localeId + "&page=" + page
					+ "&count=" + count;
			String result = Utils.GetUrlStreamForHead(myurlString);
			ParseJsonBody(result);

			if (mCode == 1) {
				try {
					Utils.infoString = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 获取会员中心
	public static class NetWorkHuiyuanCenterTask extends NetWorkTask {
		/**
		 * Posts the golfer's identity to QueryGolferMember and, on success, stores msg as text in
		 * Utils.infoString.
		 */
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
			JSONObject jsonObject = GetJsonBody();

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
		/**
		 * Fetches the custom club offers for region rid with a GET. On success, the whole response
		 * is mapped by Gson onto QueryCustomClubsInfo and stored through
		 * Utils.setQueryCustomClubsInfo.
		 */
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
				Gson gason = new Gson();
				// Gson reads the full response, status included, so the target class mirrors the
				// top-level JSON and not only msg.
				Utils.QueryCustomClubsInfo info = gason.fromJson(result,
						Utils.QueryCustomClubsInfo.class);
				Utils.setQueryCustomClubsInfo(info);
			}

		}
	}

	// / 查询邀约信息
	public static class NetWorkGolferInviteInfoTask extends NetWorkTask {
		/**
		 * Posts the golfer's invite data. On success, it decrypts msg and maps the result onto
		 * GolferInviteInfo, stored through Utils.setGolferInviteInfo.
		 */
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
					// msg arrives encrypted. CryptoUtil.decrypt may throw EncryptionException,
					// caught below, in which case nothing is stored.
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
		/**
		 * Submits an order for a points gift with phone and receiveAddress. The result is only
		 * parsed, so the listener sees success through mCode.
		 */
		public String encryptedGolferId;
		public String apiKey;
		public String pgId;
		public String phone;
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
				// The static LOCALEID is read at request time; this task has no localeId field of
				// its own.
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

			if (mCode == 1) {

			}

		}
	}

	// 取消进入步骤后的球场/赛事预定订单
	public static class DrCancelNonPayBookingTask extends NetWorkTask {
		/**
		 * Cancels an unpaid booking by bookingId through DrCancelNonPayBooking. On success, the
		 * raw response goes to Utils.infoString.
		 */
		public String bookingId;
		public String encryptedGolferId;
		public String apiKey;
		/**
		 * Defaults to a single space, so a reason key is always sent even when the caller gives
		 * none.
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
		/**
		 * Same request as the previous cancel task, sent to CancelNonPayDailyDealBooking. On
		 * success, the raw response goes to Utils.infoString.
		 */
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
	 * Same cancel request again, aimed at SkCancelNonPayBooking; the reason again defaults to one
	 * space.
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
		/**
		 * Cancels an unpaid travel booking through CancelNonPayTravelBooking, with the same body
		 * as the other cancel tasks. On success, the raw response goes to Utils.infoString.
		 */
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
		/**
		 * Cancels an unpaid match booking through CancelNonPayMatchBooking, with the same fields
		 * and result handling as the travel variant.
		 */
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
		/**
		 * Cancels an unpaid booking through CancelNonPayBooking. Unlike the other cancel tasks, it
		 * sends no reason key.
		 */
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
		/**
		 * Cancels an unpaid booking of any kind by bookId and bookType through
		 * CancelAppNonPayForBooking. On success, the raw response goes to Utils.infoString.
		 */
		public String encryptedGolferId;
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
		 * A literal 2 rather than LOCALEID, so changing NetWork.LOCALEID does not affect this
		 * task. The task GETs the points-gift list and stores it, Gson-mapped, through
		 * Utils.saveQueryPointGiftInfo.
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
		 * Fetches the main menu and copies each entry into the local menu_table. context must be
		 * set before execute(), since the database helper is built from it. The literal 2 again
		 * stands in for LOCALEID.
		 */
		public int localeId = 2;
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
				// The parsed info is saved first and then read back through
				// Utils.getqueryAppMainMenuInfo() to drive the loop below.
				Gson gason = new Gson();
				Utils.QueryAppMainMenuInfo info = gason.fromJson(result,
						Utils.QueryAppMainMenuInfo.class);
				
				Utils.saveQueryAppMainMenuInfo(info);
				List<Utils.QueryAppMainMenuMsg> msg = Utils
						.getqueryAppMainMenuInfo().msg;
				
				// Each entry is inserted with its list position as id, so three entries give ids
				// 0, 1 and 2. The placeholders take name, data, type and url from the entry in
				// that order.
				for (int i = 0; i < Utils.getqueryAppMainMenuInfo().msg.size(); i++) {
					Utils.QueryAppMainMenuMsg queryAppMainMenuMsg = msg.get(i);
					// A helper, a writable database and a transaction are opened for each entry
					// and closed again in the finally block.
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
						// The transaction is marked successful in finally, so an insert that threw
						// is ignored by the empty catch and the loop moves on to the next entry.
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
		/**
		 * Asks how many shakes the golfer has left. On success, the response is Gson-mapped onto
		 * QueryShakeNumInfo and saved in Utils. stop() can suppress both the request and the
		 * listener callback.
		 */
		public String encryptedGolferId;
		public String rid;
		public String apiKey;
		public String source = "Android";// 终端
		public int localeId = LOCALEID;
		/**
		 * Set only by stop(); checked before the request and before notifying the listener.
		 */
		public boolean cancle = false;

		@Override
		protected Object doInBackground(Object... params) {
			// If stop() ran before the worker thread got here, no request is sent at all.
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
			// The listener runs only when stop() was never called.
			if (mOnFinishedListener != null && !cancle) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Sets the flag and calls AsyncTask.cancel(true), which also interrupts the worker thread
		 * if the request is already running.
		 */
		public void stop() {
			cancle = true;
			this.cancel(cancle);
		}
	}


	/**
	 * 提交问卷答案
	 */
	public static class NetWorkSubQuestionTask extends NetWorkTask {
		/**
		 * Posts the answers of a questionnaire, four JSON arrays, for uid. On success, it records
		 * the submission through SharePrefenceUtil, so context must be set.
		 */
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

			String strPost = "result="
					+ URLEncoder.encode(CryptoUtil.encrypt(jsonObject
					.toString()));

			Log.i("消息", strPost);

			String result = Utils.PostUrlStreamForHead(TEEKARTURL + "SubQuestion", strPost);
			Log.i("requestFinished", result);
			ParseJsonBody(result);
			if (mCode == 1) {
				// 记录用户喜好已提交到服务器
				SharePrefenceUtil util = new SharePrefenceUtil(context, "isFirstIn");
				util.subUserLikeToNet(true);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mOnFinishedListener != null && !cancle) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * Same stop pattern as the shake-count task: flag first, then cancel(true).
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
		/**
		 * Posts one shake for the golfer in region rid. On success, the response is Gson-mapped
		 * onto ShakeInfo and stored through Utils.setShakeInfo.
		 */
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
			if (mCode == 1) {
				try {
					Gson gson = new Gson();
					// The info is stored before the log line reads msg.get(0), so an empty msg
					// list makes that read throw into the catch only after the info is saved.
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

		public void stop() {
			cancle = true;
			cancel(cancle);
		}
	}

	/**
	 * 登录获取数据
	 */
	public static class NetWorkGolferLoginByPhonePromoTask extends NetWorkTask {
		/**
		 * Logs in or registers by phone and verification code, with an optional referrer id. On
		 * success, it hands the response to doBeforeLoging, which stores the user.
		 */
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
				// refeId is added only when it is non-empty; any other null field is dropped by
				// put anyway.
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
			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				// The stored login name is phone and the value passed as password is code, so the
				// verification code is what gets encrypted into the stored password.
				doBeforeLoging(jsonObject, phone, code);
			}
		}
	}

	/**
	 * 获取分享内容
	 */
	public static class GetShareTask extends NetWorkTask {
		/**
		 * GETs the caller-supplied shareUrl as is and, on success, keeps msg in the task's
		 * shareWord field.
		 */
		public String shareUrl;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {


			Log.i("78965", "shareUrl =" + shareUrl);

			// No TEEKARTURL prefix here; shareUrl must be a complete address.
			String result = Utils.GetUrlStreamForHead(shareUrl);

			Log.i("111", "result =" + result);

			JSONObject jsonObject = ParseJsonBody(result);
			if (mCode == 1) {
				try {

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

		/**
		 * Awards points for sharing: the action is fixed to "Share". On success, msg is kept in
		 * the task's getPoint field.
		 */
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
					String getPoint = jsonObject.getString("msg");
					Log.i("getPoint乐豆", getPoint);
					// The local variable shadows the field, so the explicit this is what stores
					// the value on the task.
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

		/**
		 * Submits up to four result strings for challenge pkid. Results default to "", so all four
		 * keys are always sent; success is visible only through mCode.
		 */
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

		/**
		 * GETs the hot clubs for region rid and turns msg into a list of SearchCourseInfo placed
		 * in datas.
		 */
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

						// id and name are required, so one incomplete entry throws and datas keeps
						// its earlier value.
						String id = itemObject.getString("id");
						info.id = id;
						String name = itemObject.getString("name");
						info.name = name;
						infoList.add(info);

					}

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

		/**
		 * GETs the catering data for club cid and copies each entry into a Utils.CourseOrderInfo,
		 * which ends up in orderInfos.
		 */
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

						orderInfo.latitude1 = itemObject.getDouble("latitude1");
						orderInfo.latitude2 = itemObject.getDouble("latitude2");
						orderInfo.latitude3 = itemObject.getDouble("latitude3");
						orderInfo.updatedDate = itemObject.getLong("updatedDate");
						orderInfo.name1 = itemObject.getString("name1");
						orderInfo.name2 = itemObject.getString("name2");
						orderInfo.name3 = itemObject.getString("name3");

						orderInfo.longitude1 = itemObject.getDouble("longitude1");
						orderInfo.longitude2 = itemObject.getDouble("longitude2");
						orderInfo.longitude3 = itemObject.getDouble("longitude3");

						// orderInfos is replaced on every pass, so only the last array element
						// remains: with three entries it holds the third, and with none it stays
						// as it was.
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
		 * Sends a click statistic with action, clubId and golfId. The fields default to "", so an
		 * unset one appears as an empty JSON string.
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

			// The JSON is built by string concatenation without escaping, so the values must not
			// contain quotes or backslashes.
			String strPost = "{\"action\":\""+action
					+"\",\"clubId\":\""+clubId
					+"\",\"golfId\":\""+golfId+"\"}";

			Log.i("111", strPost);

			// Handed to Utils.PostUrlStreamForHead22 as JSON text, without the CryptoUtil step the
			// other posts use. The response is only logged and never parsed, so mCode stays at -1.
			String result = Utils.PostUrlStreamForHead22(TEEKARTURL + "Statistics", strPost);

			Log.i("111", result);
		}
	}

	/**
	 * 验证邀请码
	 */
	public static class NetWorkVerifyPromoTask extends NetWorkTask {

		/**
		 * Checks an invite code with a GET to VerifyPromo. Only mCode and error report the
		 * outcome.
		 */
		public String promoCode;

		@Override
		protected Object doInBackground(Object... params) {
			request();
			return null;
		}

		@Override
		protected void request() {

			JSONObject jsonObject = GetJsonBody();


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
		/**
		 * Signs the golfer up for a challenge pkid, with an option to pay with credits. On
		 * success, the pay keys from msg are stored through Utils.savePkPayInfo.
		 */
		public String encryptedGolferId;
		public String apiKey;
		public String pkid;
		public String phone;
		public String name;
		public Boolean bUseCredits;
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

					// getString yields msg's JSON text whether the server sent an object or a JSON
					// string, so new JSONObject works in both cases.
					JSONObject payJson = new JSONObject(jsonObject.getString("msg"));
					Utils.PkPayInfo info = new Utils.PkPayInfo();
					info.zhifubao_key = payJson.getString("alipay");


					// All seven tenpay keys are required; one missing key throws and nothing is
					// saved, since savePkPayInfo comes last.
					JSONObject tenpayJson = payJson.getJSONObject("tenpay");
					info.weixin_sign = tenpayJson.getString("sign");
					info.weixin_appId = tenpayJson.getString("appId");
					info.weixin_timeStamp = tenpayJson.getString("timeStamp");
					info.weixin_packageValue = tenpayJson.getString("packageValue");
					info.weixin_partnerId = tenpayJson.getString("partnerId");
					info.weixin_nonceStr = tenpayJson.getString("nonceStr");
					info.weixin_prepayId = tenpayJson.getString("prepayId");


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

		/**
		 * GETs the tee-time periods for club cid on date and stores them as a list of strings in
		 * datas.
		 */
		public int  localeId = LOCALEID;
		/**
		 * Defaults to "", so an unset date is sent as date= with an empty value.
		 */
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
						// Each element is cast to String, so a number in msg would throw
						// ClassCastException, which the JSON catch does not handle.
						String timeString = (String) array.get(i);
						timeList.add(timeString);
						Log.i("111", "object =" + timeString);
					}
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

		/**
		 * GETs the card-offer list for the locale and turns each msg entry into a WorthBookingInfo
		 * in datas.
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

				jsonObject.put("localeId", localeId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("111", TEEKARTURL + "QueryWorth?localeId=" + localeId);
			Log.i("111", jsonObject.toString());
			Log.i("111", CryptoUtil.encrypt(jsonObject.toString()));
			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryWorth?localeId=" + localeId);
			Log.i("111", "result = " + result);

			jsonObject = ParseJsonBody(result);
			if (mCode == 1) {

				try {
					JSONArray ary = (JSONArray) jsonObject.get("msg");
					ArrayList<Utils.WorthBookingInfo> infoList = new ArrayList<>();



					// All seven keys are read with getString, so one missing key drops the whole
					// list and datas keeps its earlier value.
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

		/**
		 * GETs the pinned main-page content for region rid. On success, the full response is
		 * Gson-mapped onto QueryAppMainInfo and stored through Utils.setQueryAppMainInfo.
		 */
		public int  localeId = LOCALEID;
        /**
         * Defaults to "", so without a region the query carries rid= with an empty value.
         */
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

		/**
		 * GETs QueryQuote with no parameters and walks the msg array, keeping a name in the huayu
		 * field.
		 */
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

			String result = Utils.GetUrlStreamForHead(TEEKARTURL + "QueryQuote" );

			Log.i("111", "result = " + result);
				JSONObject jsonObject = ParseJsonBody(result);

			if (mCode == 1) {
				try {

					JSONArray array = (JSONArray) jsonObject.get("msg");
					ArrayList<String> timeList = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = (JSONObject) array.get(i);
						// huayu is overwritten on every pass, so it ends with the last item's
						// qNameZh, or "" when that item lacks it.
						String huaYuString = item.optString("qNameZh", "");
						huayu = huaYuString;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}





	/**
	 * Fetches the golfer's challenge list from QueryPks and turns every msg entry into a
	 * Utils.PkInfo stored in datas.
	 */
	public static class NetWorkMyQueryPksTask extends NetWorkTask
	{
		public  String apiKey;
		public  String gid;
		public  int localeId    = LOCALEID;
		public  String pkId     = "";
		/**
		 * Sent as the v parameter; defaults to "2.5".
		 */
		public  String v        = "2.5";
		protected Object doInBackground(Object... params) 			
		{
			request();
			return null;
		}

		/**
		 * Identity, locale, pkId and v all go into the GET query; pkId defaults to "", so it is
		 * sent empty unless set.
		 */
		protected void request() {
			GetJsonBody();
			String body = Utils.GetUrlStreamForHead(TEEKARTURL +
                      "QueryPks?apiKey=" + apiKey + "&localeId=" + localeId +
                      "&gid=" + gid + "&pkId=" + pkId + "&v=" + v);
			JSONObject jbody = ParseJsonBody(body);
			if (mCode == 1) {
			try {
			   JSONArray array = jbody.getJSONArray("msg");
			   
			   // This local list shadows the inherited datas field; the assignment through this
			   // after the loop is what publishes it.
			   ArrayList<Utils.PkInfo> datas = new ArrayList<Utils.PkInfo>();
			   
		       for (int i = 0; i < array.length(); i++) {
		    	   Utils.PkInfo    hole = new Utils.PkInfo();
			       JSONObject obje = (JSONObject) array.get(i);			    
			       // The string, booking-name, booking-flag and UUID keys are required, so a
			       // single incomplete entry discards the whole list.
			       hole.pkClub     = obje.getString("pkClub");
			       hole.pkTime     = obje.getString("pkTime");
			       hole.pkMoney    = obje.getString("pkMoney");
			       hole.pkName     = obje.getString("pkName");
			       hole.url        = obje.getString("url");
			       hole.id         = obje.getString("id");
			       hole.pkHole     = obje.getString("pkHole");
			       // Time-outs default to -1 and results and slot to 0 when absent, so callers can
			       // tell a missing value from a real one.
			       hole.pkTimeOut  = obje.optInt("pkTimeOut",-1);
			       hole.pkTimeOut1970  = obje.optLong("pkTimeOut1970",-1);
			       
			       hole.bookingName1= obje.getString("bookingName1");
			       hole.bookingName2= obje.getString("bookingName2");
			       hole.bookingName3= obje.getString("bookingName3");
			       hole.bookingName4= obje.getString("bookingName4");
			       
			       hole.bookingFlag1 = obje.getBoolean("bookingFlag1");
			       hole.bookingFlag2 = obje.getBoolean("bookingFlag2");
			       hole.bookingFlag3 = obje.getBoolean("bookingFlag3");
			       hole.bookingFlag4 = obje.getBoolean("bookingFlag4");
			       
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
		       
		       this.datas = datas;
			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			}
		}

	}
	
	/**
	 * Fetches one challenge by pkId and stores it through Utils.setPkNewInfo. msg here is a single
	 * object, not an array.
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
			// The stored info is cleared before the request, so a failed or unsuccessful call
			// leaves it empty rather than holding an older challenge.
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
		       hole.pkSlot     =  obje.optInt("pkSlot", 0);
			       
		       // Unlike the list task, booking names, flags and UUIDs are optional here and fall
		       // back to "" or false.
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
   	           
			   Utils.setPkNewInfo(hole);
			    
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			}
		}
	}
	
	/**
	 * Fetches payment signatures for an existing booking, choosing the endpoint by activityString,
	 * and saves them as Utils.PayKeyInfo.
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
			// With an empty activityString nothing is requested or parsed, so mCode stays -1 and
			// the listener sees that value.
			if (!TextUtils.isEmpty(activityString)) {
				// Case-insensitive mapping: match, travel, discount, product and seckill each have
				// their own endpoint; all adds bookType to the query; any other non-empty value
				// goes to GetAppPaySign.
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
				   			
				   	// alipay and all seven tenpay keys are required; one missing key throws before
				   	// savePayKeyInfo and nothing is stored.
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
	 * Asks whether the golfer has favourited itemType/itemId and stores msg in the shared
	 * Utils.yesOrNo.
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
	        String postParam = "result=" + URLEncoder.encode(result);

			String body = Utils.PostUrlStreamForHead(TEEKARTURL 
		              + "IsGolferFav", postParam);

		    jbody = ParseJsonBody(body);
			
		    if (mCode == 1) {
			try {
				
			   // yesOrNo is written only on success, so after a failure it still holds the answer
			   // of an earlier call.
			   Utils.yesOrNo = jbody.getString("msg");
					
			} catch (JSONException e2) {
					e2.printStackTrace();
			}
			}
		}

	}
	
	/**
	 * Asks by GET whether golfer gid belongs to club cid and, like the favourite check, puts msg
	 * into Utils.yesOrNo.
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
	 * Posts a paged favourites query and keeps msg as text in taskResult, or "" when msg is
	 * missing.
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
				   taskResult = jbody.optString("msg");
		    }
		}

	}
	
	/**
	 * Toggles or sets a favourite for itemType/itemId. On success, it keeps msg in taskResult and
	 * passes selectPostion back through taskobject.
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
				  // selectPostion is autoboxed to an Integer, so a listener reads it back by
				  // casting taskobject.
				  taskobject = selectPostion;
			}
		}

	}
	
	/**
	 * Uploads a new profile picture through Utils.doPostPic and writes the returned url into the
	 * stored user.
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
				    // Every msg entry rewrites the stored user's url and stores the user again, so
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
	
	/**
	 * GETs banners for a location and turns each msg entry into a Utils.BannersInfo in datas.
	 */
	public static class NetWorkBannersTask extends NetWorkTask
	{
		/**
		 * Defaults to -1, which is sent as location=-1 unless the caller sets a value.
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
			
			JSONObject jbody = GetJsonBody();
			jbody = ParseJsonBody(body);
			
			if (mCode == 1) {
			try {
			   JSONArray jArray = jbody.getJSONArray("msg");
			   ArrayList<Utils.BannersInfo> banArrayList = new ArrayList<Utils.BannersInfo>();
		       for (int i = 0; i < jArray.length(); i++) {			    
			         JSONObject obje = jArray.getJSONObject(i);
			         Utils.BannersInfo  info  = new Utils.BannersInfo();
				     // The data key is kept as clubID. type and img24 are required, while a
				     // missing title falls back to a fixed default text.
				     info.clubID  = obje.getString("data");
				     info.type    = obje.getInt("type");
				     info.url     = obje.getString("img24");
				     info.title   = obje.optString("title","乐挥焦点");
	   				 banArrayList.add(info);
		       }
		       
		       this.datas = banArrayList;
		    			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}	
			}
		}

	}

	/**
	 * GETs the golfer's saved friends and turns each msg entry into a Utils.PartnerInfo in datas.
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
				     
				     // idType and idNumber are optional and read only when present, so a friend
				     // without them keeps PartnerInfo's defaults.
				     if(obje.has("idType")) {
				        info.idType = obje.getString("idType");
				     }
				     if(obje.has("idNumber")) {
				    	info.idNumber = obje.getString("idNumber");
				     }

	   				 myPartnerInfoList.add(info);
		       }
		       
		       this.datas = myPartnerInfoList;
		    			   
			} catch (JSONException e2) {
				e2.printStackTrace();
			}	
			}
		}

	}

	/**
	 * GETs a month of tee times for club cid between begin and end and stores
	 * Utils.TeetimesForMonthInfo items in datas.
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
		   // bInvite is a boolean, so it appears in the query as true or false.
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
			       // minimum is optional; when absent it keeps the default of
			       // TeetimesForMonthInfo.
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
	
	
	/**
	 * Searches tee times by date, hour, region and club with paging, and stores Utils.TeetimesInfo
	 * items in datas.
	 */
	public static class NetWorkQueryTeetimesTask extends NetWorkTask
	{
		/**
		 * String filters default to "", so unset ones go out as empty values, for example
		 * date=&hour=, rather than as null.
		 */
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
						// minimum is read only when present, while cashType and cashMoney fall
						// back to "" through optString.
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
	
	/**
	 * Sends a single tee-time query for clubid, courseid and identifier. The response is neither
	 * parsed nor kept, so mCode stays at -1.
	 */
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
	
	/**
	 * GETs the golfer's past bookings (qtype=past) and stores Utils.MyPastOrderInfo items in
	 * datas.
	 */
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
						// paymentType falls back to -1. cashBack and clubStatusType are read only
						// when present and otherwise keep MyPastOrderInfo's defaults.
						info.paymentType = obj.optInt("paymentType", -1);
						if(obj.has("cashBack")){
							info.cashBack = obj.getInt("cashBack");
						}
						if(obj.has("clubStatusType")){
							info.clubStatusType = obj.getInt("clubStatusType");
						}
						// date and bookingCreatedDate are read as longs and are required; a
						// missing one drops the whole list.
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
	
	/**
	 * GETs one club's full detail for id and gid and saves it as Utils.CourseDetailInfo through
	 * Utils.saveCourseDetailInfo.
	 */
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
					// List markup is removed tag by tag: "<ul><li>A</li><li>B</li></ul>" becomes
					// "AB".
					info.about = info.about.replace("<ul>", "");
					info.about = info.about.replace("<li>", "");
					info.about = info.about.replace("</li>", "");
					info.about = info.about.replace("</ul>", "");		
					info.attributeString = object1.optString("attributeString", "");
					info.discountHalf = object1.getInt("discountHalf");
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
					
					// Same optional discount and cost lists as addToCourseList, with iconColor
					// kept only for the discount entries.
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
					
					// Reached only when every required key above was present; otherwise the outer
					// catch skips the save.
					Utils.saveCourseDetailInfo(info);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}	
	}

	/**
	 * GETs the clubs within radius of a map point and converts them with addToCourseList into
	 * datas. stop() can suppress the request and the callback.
	 */
	public static class NetWorkNearMapTask extends NetWorkTask
	{
		public double lng = 0;
		public double lat = 0;
		/**
		 * Starts at the value LOCALEID has when the task is built, 2 unless it was changed, and is
		 * sent as the radius parameter.
		 */
		public int radius = LOCALEID;
		public int localeId = LOCALEID;
		private boolean cancle = false;
		@Override
		protected Object doInBackground( Object... params )
		{
			// A task stopped before its worker thread starts sends nothing.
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
		
		/**
		 * Sets the flag, then asks AsyncTask to cancel, interrupting the request if it is running.
		 */
		public void stop(){
			cancle = true;
            this.cancel(cancle);
		}
		@Override
		protected void onPostExecute(Object result)
		{
			// Overrides the base callback so that a stopped task never reaches its listener.
			if(mOnFinishedListener!=null && (cancle != true)){
				mOnFinishedListener.onFinished(this);
			}	
		}
	}

	/**
	 * Pages through the clubs of a region, optionally one city, sorted by type and position. On
	 * success, it fills taskResult with the raw array text and datas with CourseInfo items.
	 */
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
			// city is added only when non-empty; lng and lat default to 0.0 and are always sent.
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
					// taskResult is set before the conversion, so if addToCourseList throws, the
					// raw array text is still available while datas keeps its old value.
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
	
	/**
	 * GETs the region list for a type and builds a two-level Utils.CityInfo tree in datas.
	 */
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
						
						// children is optional. Each child gets id and name through optString, so
						// an incomplete child yields "" instead of throwing.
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
	
	/**
	 * Sends a GeoClubs lookup for lat and lng. The response is discarded unparsed, so mCode stays
	 * -1.
	 */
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
	
    /**
     * Searches clubs by name across all regions and stores id/name pairs as SearchCourseInfo in
     * datas.
     */
    public static class NetWorkQueryALLClubsTask extends NetWorkTask
    {
    	public int localeId = LOCALEID;
    	/**
    	 * Defaults to "", which sends clubName= with no value.
    	 */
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
	
    /**
     * Lists the clubs of region rid for a type and stores id/name pairs as SearchCourseInfo in
     * datas.
     */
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
    
    /**
     * Requests a voice verification code for phone and stores msg in the shared Utils.phoneCode.
     */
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
	
	/**
	 * Requests a registration SMS code for phone; msg goes to Utils.phoneCode, as in the voice
	 * variant.
	 */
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
	
	/**
	 * Requests a general SMS code for phone and writes msg into the same Utils.phoneCode, so the
	 * latest code request overwrites earlier ones.
	 */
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
	
	/**
	 * Searches clubs by region, price, name, date, type and city, and converts the msg array with
	 * addToCourseList into datas.
	 */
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
	        // Filters default to "", so unset ones are sent as empty values rather than null.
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


	/**
	 * Adds, edits or removes a saved friend, with optType selecting the operation. The reply is
	 * only parsed, so success shows only in mCode.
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

			JSONObject json = GetJsonBody();
			try {
				
				json.put("optType", this.optType);
				json.put("userId",this.userId);
				// id is an int, so an unset id is sent as 0 rather than being left out.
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

			String body = "result="	+ URLEncoder.encode(CryptoUtil.encrypt(json.toString()));

			String msg = Utils.PostUrlStreamForHead(TEEKARTURL
					+ "GolferMyFriendsManage", body);

			ParseJsonBody(msg);
		}
	}

	/**
	 * Updates one hole of scorecard scoreCardId with score, putts and the fir/gir/played flags.
	 * Success shows through mCode.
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
				// The flags are boxed Booleans, so a null one is dropped from the body instead of
				// being sent as false.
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

			json = ParseJsonBody(msg);
			if (mCode == 1) {

				try {
					// msg is checked to be JSON object text, but the result is not kept; a
					// non-object msg only prints a stack trace and leaves mCode at 1.
					new JSONObject(json.getString("msg"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles a club, encryptedId, for the golfer via ToggleGolferClubs; as with the scorecard
	 * update, the parsed msg is not kept.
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
	 * Posts the golfer's identity to SyncAll; only mCode and error report the outcome.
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
	 * Requests payment data for buying credits worth price through BuyCreditsNew. On success, it
	 * stores the alipay string and the tenpay object through Utils.setPayInfo.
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
				// put with a double throws JSONException for NaN or infinity. price is the last
				// key, so such a value only leaves price out of the body.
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

					JSONObject msgobj = json.getJSONObject("msg");

					Utils.PayInfo payinfo = new Utils.PayInfo();
					payinfo.alipay = msgobj.getString("alipay");
					JSONObject msgobj2 = msgobj.getJSONObject("tenpay");
					// The tenpay object is kept whole as a JSONObject, not copied field by field
					// as the booking tasks do.
					payinfo.tenpay = msgobj2;
					Utils.setPayInfo(payinfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * Same request and result handling as the task above, sent to BuyCredits instead of
	 * BuyCreditsNew.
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
	 * Creates a challenge for club cid, course crid and tee time id. On success, it stores the
	 * returned msg.pk object as a Utils.PkInfo through Utils.setPkInfo.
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
					// The challenge sits one level down, under msg.pk. Names, flags, money, name,
					// url, id and hole are required; slot, time-outs and shareUrl fall back to 0,
					// -1 and "".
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
	 * Submits a tee-time booking with partners, invoice, points and optional extra products to
	 * SubmitBookingNew, and saves the payment breakdown.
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
		/**
		 * Quantities default to 1 and are sent only together with their matching product id.
		 */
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

				// Only partner names are sent here, numbered player1, player2 and so on in list
				// order.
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

				// msg is always sent, possibly as an empty array. With only id_jiajiagou set to
				// "X" and number_jiajiagou 2, it becomes
				// [{"productMsg":[{"encryptedProductId":"X","number":2}],"productType":"CHEAP"}].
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

					// realCost through totalCost are required; the rest, cash included, fall back
					// to 0 or NaN.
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

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Submits a match booking for the selected partners to SubmitMatchsBooking and saves both the
	 * payment breakdown and the pay keys.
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

				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					json.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					json.put("playerPhone" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerPhone);
					
					json.put("sex" + (i + 1),
							Utils.seletedPartnerList.get(i).sex);
				
					// An empty or null average is sent as the number 0; otherwise the partner's
					// string goes out unchanged.
					String average = Utils.seletedPartnerList.get(i).average;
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

					// The pay keys are read after PaymentInfo is saved, so a missing alipay or
					// tenpay key leaves the payment stored without keys.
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
	/**
	 * Submits a match booking to SubmitMatchsBookingNew with the same body as the older match
	 * task, but saves only the payment breakdown, not pay keys.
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
				for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
					jObject.put("player" + (i + 1),
							Utils.seletedPartnerList.get(i).mPartnerName);
					jObject.put("playerPhone" + (i + 1), Utils.seletedPartnerList.get(i).mPartnerPhone);
					jObject.put("sex" + (i + 1), Utils.seletedPartnerList.get(i).sex);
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
			jObject = ParseJsonBody(json);
			// Required and optional keys follow the other booking parsers: realCost through
			// totalCost must be present.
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
	 * Submits a tee-time booking to SubmitBooking. The body matches SubmitBookingNew plus
	 * appVersion, and the payment breakdown is saved on success.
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
	    		JSONArray msgarray = new JSONArray();
				if (id_dingjiusong!=null && !id_dingjiusong.equals("")) {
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
				// msg is always present, possibly empty, with one entry per product id that is
				// set, built exactly as in the refresh-booking task.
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
					// This parser fills the same PaymentInfo fields as the others except cash,
					// which keeps PaymentInfo's default.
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
	 * Posts the golfer's identity to QueryGolferScorecards. On success, msg is decrypted and
	 * parsed but the result is not kept, so the outcome shows only in mCode.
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
	 * Posts to QueryBookingsForScorecards; as with the scorecard query, msg is decrypted and
	 * parsed without being stored.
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
	 * GETs deals by date, region and dealType and stores Utils.SpecialOffersCourseInfo items in
	 * datas.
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
					// Every field is required, so one incomplete deal discards the whole list and
					// datas keeps its earlier value.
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
	 * GETs one page of the golfer's shop bookings and keeps msg as text in taskResult.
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
	 * GETs one page of flash-sale bookings; unlike the shop variant, msg goes to the shared
	 * Utils.infoString.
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
		/**
		 * GETs one page of daily-deal bookings and stores msg as text in Utils.infoString.
		 */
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
		/**
		 * GETs one page of travel bookings and stores the raw response, not just msg, in
		 * Utils.infoString.
		 */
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
		/**
		 * Same as the travel bookings task, against QueryEventBookings, with the raw response in
		 * Utils.infoString.
		 */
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
	 * GETs the golfer's bookings by gid and stores Utils.MyOrderInfo items in datas.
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
						// Only discount and couponCost are optional, defaulting to 0; any other
						// missing key discards the whole list.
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


	/**
	 * Pages through all bookings, optionally filtered by status or bookType, and keeps msg as text
	 * in taskResult.
	 */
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
			// A non-empty status wins: with status "A" and bookType "B", only status=A is sent.
			// bookType is used only when status is empty, and with both empty neither is sent.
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
			if (mCode == 1) {
				taskResult = jsonObject.optString("msg");
			}

		}
	}

	/**
	 * 投诉
	 */
	public static class NetWorkFeedbackTask extends NetWorkTask {
		/**
		 * Posts feedback text and contact info. On success, msg is decrypted and parsed into a
		 * local object that is not kept, so only mCode reports the outcome.
		 */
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
			String result = "result=" + URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString()));
			String result_string = Utils.PostUrlStreamForHead(path, result);
			jsonObject = ParseJsonBody(result_string);
			if (mCode == 1) {
				try {
					String msg_result = jsonObject.getString("msg");
					String jiemi_string = CryptoUtil.decrypt(msg_result);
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
		/**
		 * Posts the golfer's identity to GolferAccount. msg is decrypted and parsed, but the
		 * parsed object is not stored.
		 */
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
					// Any failure here, decryption included, is caught by the broad Exception
					// catch and leaves mCode at 1.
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
		/**
		 * Resets a password for phone through GolferResetPassBySubPhone and copies status and msg
		 * into the shared Utils.simpleResult.
		 */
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
					// Both values are cast to String, so a non-string msg throws
					// ClassCastException, which the JSON catch does not handle. Since mCode is 1,
					// status here is "#S".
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

		/**
		 * Checks by GET whether phone is registered for password reset and copies status and msg
		 * into Utils.simpleResult.
		 */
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

		/**
		 * Requests a voice code for password reset by GET and copies status and msg into
		 * Utils.simpleResult.
		 */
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

		/**
		 * Registers a golfer by phone, code and password, then starts a NetWorkLogin with the same
		 * phone and password.
		 */
		public String code;
		public String phone;
		public String pwd;
		public String alias;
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
				jsonObject.put("alias", alias);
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
			if (mCode == 1) {
				// The login task is started from this worker thread with no listener set, so its
				// outcome is seen only through the user that doBeforeLoging stores.
				NetWorkLogin netWorkLogin = new NetWorkLogin();
				netWorkLogin.email = phone;
				netWorkLogin.pwd = pwd;
				netWorkLogin.execute();
			}

		}
	}

	/**
	 * Registers a golfer by email, password and alias through GolferSignUp; only mCode and error
	 * report the outcome.
	 */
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
	

	/**
	 * Creates a club for golfer encryptedId. On success, the encrypted msg is decrypted and parsed
	 * but not kept.
	 */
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
				// cmmode is a boxed Boolean; left null, it is dropped from the body.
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
		/**
		 * Asks the server to send a password to email. On success, msg is decrypted and parsed but
		 * not kept.
		 */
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
		/**
		 * Refreshes the stored user from GolferRefresh. credit and point go into static Utils
		 * fields, and the decrypted object is mapped by Gson onto a new UserInfo that replaces the
		 * stored one.
		 */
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
			

					if (obj2 != null) {
						// credit and point are copied only when present and not JSON null, so a
						// response without them leaves the earlier Utils values in place.
						if (!obj2.isNull("credit"))
							Utils.credit = obj2.getInt("credit");
						if (!obj2.isNull("point"))
							Utils.point = obj2.getInt("point");
					Utils.GetUserInfo();
					Gson gson = new Gson();
			        // Gson builds a fresh UserInfo from the decrypted JSON, so fields the response
			        // does not carry take a new UserInfo's defaults in the stored user.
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
		/**
		 * Posts changes to the golfer's phone, alias and sex through GolferUserManage; the reply
		 * is only parsed for mCode and error.
		 */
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
		/**
		 * Verifies a phone with an SMS code for the golfer. The body reads the static LOCALEID,
		 * not this task's localeId field.
		 */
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

		/**
		 * Creates a scorecard for a booking, club, course, date and time. On success, msg is
		 * decrypted and parsed but the result is not kept.
		 */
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

	/**
	 * Logs in by email and password with the app version, locale and device token. On success, it
	 * stores the user through doBeforeLoging.
	 */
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
			if (mCode == 1) {
				// email and pwd as given by the caller become the stored login name and the
				// password that gets encrypted.
				doBeforeLoging(jsonObject, email, pwd);
			}

		}
	}

	/**
	 * Runs the request() of each queued task in order inside a single background pass. After every
	 * task it copies that task's error and mCode into itself, so when the chain ends they reflect
	 * the last task, even if an earlier one failed.
	 */
	public static class NetWorkChain extends NetWorkTask {
		/**
		 * Filled by the caller before execute(); the queued tasks are never executed themselves,
		 * so their own listeners and stop flags are not used.
		 */
		public ArrayList<NetWorkTask> tasks = new ArrayList<NetWorkTask>();
		/**
		 * Notified after each task with its zero-based step number, so three tasks give 0, 1 and
		 * 2.
		 */
		OnSetpFinishedListener mOnSetpFinishedListener;

		public interface OnSetpFinishedListener {
			public void onSetpFinished(int step);
		}

		public void setOnSepFinishedListener(OnSetpFinishedListener l) {
			mOnSetpFinishedListener = l;
		}

		/**
		 * Runs on the worker thread, which means onSetpFinished is also called there and must not
		 * touch views directly. The chain's own listener fires once, from onPostExecute.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			int step = 0;
			for (NetWorkTask netWorkTask : tasks) {
				netWorkTask.request();
				error = netWorkTask.error;
				mCode = netWorkTask.mCode;
				if (mOnSetpFinishedListener != null) {
					mOnSetpFinishedListener.onSetpFinished(step++);
				}
			}

			return null;
		}
	}

	/**
	 * Base of every task: subclasses put their request in request() and their results in the
	 * public fields below, and the caller's listener reads them on the main thread once
	 * onPostExecute runs.
	 */
	public abstract static class NetWorkTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Written by the catering task with the last catering entry it parsed.
		 */
		public Utils.CourseOrderInfo orderInfos = null;

		/**
		 * Package-private; set through setOnFinishedListener and called from onPostExecute.
		 */
		OnFinishedListener mOnFinishedListener;

		public interface OnFinishedListener {
			public void onFinished(NetWorkTask task);
		}

		public void setOnFinishedListener(OnFinishedListener l) {
			mOnFinishedListener = l;
		}

		/**
		 * Empty by default, so a subclass that doesn't override it sends nothing.
		 */
		protected void request() {
		}

		/**
		 * Returns a new, empty object on each call, so tasks never share body state.
		 */
		protected JSONObject GetJsonBody() {
			JSONObject jsonObject = new JSONObject();
			return jsonObject;
		}

		/**
		 * Parses a response and records its outcome in mCode: 1 when status is "#S", 0 for any
		 * other status, and -2 when the text is not valid JSON or has no status. The returned
		 * object is null only in the -2 case, so callers that read it under mCode == 1 always get
		 * an object. data must be non-null: calling replace on null throws NullPointerException,
		 * which is not caught here.
		 */
		protected JSONObject ParseJsonBody(String data) {
			JSONObject object;
			try {
				// Textual rewrite before parsing: {"a":null,"b":null} becomes {"a":"","b":""}, and
				// <br/> or <br /> become a JSON newline escape. Because it works on raw text, the
				// same character runs inside string values are rewritten too.
				data = data.replace("null,", "\"\",").replace("null}", "\"\"}").replace("<br/>", "\\n").replace("<br />", "\\n");
				object = new JSONObject(data);
				mCode = object.getString("status").equals("#S") ? 1 : 0;
				if (mCode != 1) {
					// error keeps the server's msg, or a fixed fallback text when msg is absent. A
					// successful parse leaves error as it was.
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

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after doInBackground. The shake, question, map and
			// region-clubs tasks override it to skip the listener after stop().
			if (mOnFinishedListener != null) {
				mOnFinishedListener.onFinished(this);
			}
		}

		/**
		 * -1 until a response is parsed, so tasks that never call ParseJsonBody report -1 to the
		 * listener.
		 */
		public int mCode = -1;
		/**
		 * Written by GetShareTask on success.
		 */
		public String shareWord = "";
		/**
		 * Written by the quote task with the last qNameZh it read.
		 */
		public String huayu = "";
		/**
		 * Written by the point-action task with the returned msg.
		 */
		public String getPoint;
		/**
		 * Holds the server message, or the fallback text, from the last unsuccessful parse.
		 */
		public String error = "";
		/**
		 * Set by the favourite task to the list position it was given.
		 */
		public Object taskobject;
		public Object userInfo;
		/**
		 * Text result of tasks that return raw JSON for the caller to parse; it stays null when
		 * the call fails.
		 */
		public String taskResult;
		/**
		 * Parsed list results; the element type depends on the task, so the listener casts to the
		 * type that task builds.
		 */
		public ArrayList<?> datas;

	}

}
