/*
 * Runs the "daily deal" screen: it loads one discounted product, shows it with the user's saved
 * shipping address, then submits an order and pays through Alipay or WeChat. initData fetches the
 * deal, fills the views through setDate2View and then calls QueryGolferAddress. A click on the
 * submit bar goes to SubmitDailyDeal, which sends the order; its success path calls toPay and then
 * payWay. Both network paths read their reply from the shared static Utils.infoString and reset it
 * to an empty string when they are done. Both payment channels report back through mHandler, whose
 * success branch opens DiscountSuccessActivity and finishes this screen.
 */
package com.elridor.app.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.DiscountInfo;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork.NetWorkQueryDailyDealTask;
import com.elridor.util.NetWork.NetWorkQueryGolferAddressTask;
import com.elridor.util.NetWork.NetWorkSubmitDailyDealNewTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.PayKeyInfo;
import com.elridor.util.Utils.PaymentInfo;
import com.elridor.util.Utils.UserInfo;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.DialogUtils.OnDialogListener;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount_Activity extends BaseActivity implements OnClickListener {

    /**
     * These are the msg.what codes that mHandler switches on: the WeChat result arrives as a JSON
     * string, and the Alipay result as the raw string returned by PayTask.pay.
     */
    public static final int WEIXIN_ZIFU_PAY = 0x140;
    public static final int ZIFU_PAY = 0x141;

    private RadioButton rb_more_name_zhifu, rb_weixing;
    private LinearLayout ll_peisong, ll_product_item;
    private RelativeLayout rl_kuaidi;
    private ScrollView scrollView1;
    private ImageView iv_product, iv_back, iv_jiantou;
    private TextView tv_price, tv_old_price, tv_product_name, tv_title,
            tv_product_note, tv_product_detail, tv_addaddress, tv_address_name,
            tv_address_phone, tv_address_totalAddress, btn_realcoast,
            tv_detail_text;
    private RelativeLayout rl_address_info;
    private LinearLayout ll_summit;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LoadingUtils loadingUtils;
    private ProgressDialog pDialog;
    private DiscountInfo discountInfo;
    /**
     * encryptedProductId is copied from the loaded deal and sent with the order. bookId comes from
     * Utils.getPaymentInfo after a successful submit and is required before toPay starts a
     * payment.
     */
    private String encryptedProductId, bookId;
    private AddressInfo addressInfo;

    /**
     * Set only by toPay, just before it calls payWay.
     */
    private int whichPayWay = 0; // 支付方式：1 支付宝，2 微信，默认0
    /**
     * Copied from the pay key info so that the Alipay background thread can read the order string
     * from a field.
     */
    private String alipay = "";
    private IWXAPI api;

    /** 提交、支付是否成功 */
    private Boolean succeseSubiMit = false, succesePayMoney = false;
    private String error;

    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * The handler is created in a field initializer while the activity is built, so handleMessage
     * runs on the thread that built it. That is why the Alipay thread posts its result here before
     * showing toasts or starting an activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Result is built from msg.obj for every message, even though only the ZIFU_PAY
            // branch uses it.
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                // Alipay: Result.parseResult decides success. On failure, the text from
                // Result.getResult is shown and the user stays on this screen to retry.
                case ZIFU_PAY:
                    if (result.parseResult()) {
                        succesePayMoney = true;
                        CustomToast.showToast("支付成功！");
                        goFinishActivity("支付成功！");
                    } else {
                        CustomToast.showToast(result.getResult());
                    }
                    break;
                // WeChat: msg.obj must be JSON with an int mCode (1 means paid) and a message
                // string. A malformed reply is only logged, and no toast is shown.
                case WEIXIN_ZIFU_PAY:
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int mCode = json.getInt("mCode");
                        if (mCode == 1) {
                            succesePayMoney = true;
                            CustomToast.showToast("支付成功！");
                            goFinishActivity("支付成功！");
                        } else {
                            CustomToast.showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes no extras, because the screen fetches its own deal data in initData.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Discount_Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discount);
        imageLoader = ImageUtils.getImageLoader();
        options = ImageUtils.getSimpleOption();
        // The retry callback of the loading view runs initData again, so a failed load can be
        // repeated from the error view.
        loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

            @Override
            public void onRefresh() {
                initData();
            }
        });
        api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID_PLACEHOLDER");
        initTitle();
        initView();
        initData();
    }

    /**
     * Covers the loading, empty, success and error states of the page. The order that flows from
     * the deal to the address lookup starts here.
     */
    private void initData() {
        loadingUtils.showLoadingView();
        NetWorkQueryDailyDealTask task = new NetWorkQueryDailyDealTask();
        task.setOnFinishedListener(new OnFinishedListener() {

            @Override
            public void onFinished(NetWorkTask task) {
                // pDialog is shared by every network callback, so whichever task finishes first
                // dismisses any progress dialog that is still open.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // mCode 1 means success, 0 means a server error with a message in task.error, and
                // -2 means the service could not be reached. Any other value leaves the views as
                // they are.
                if (task.mCode == 1) {
                    String jsonResult = Utils.infoString;
                    try {
                        JSONObject obj1 = new JSONObject(jsonResult);
                        JSONArray jsonArray = obj1.getJSONArray("msg");
                        // The deal comes as a JSON string inside the first element of the "msg"
                        // array. If the array is empty, getString throws, and the exception is
                        // only logged, so the loading view is never replaced.
                        String jsonstr = jsonArray.getString(0);
                        // An empty first element, for example {"msg":[""]}, means there is no deal
                        // today, and the empty view is shown.
                        if (TextUtils.isEmpty(jsonstr)) {
                            loadingUtils.showEmptyView();
                        } else {
                            loadingUtils.showSuccessView();
                            Gson gson = new Gson();
                            discountInfo = gson.fromJson(jsonstr,
                                    DiscountInfo.class);
                            encryptedProductId = discountInfo.encryptedProductId;
                            setDate2View();
                            // The address lookup starts only after the deal has loaded, so the
                            // submit bar never has an address without a product id.
                            QueryGolferAddress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the shared buffer in finally keeps a later task from parsing
                        // this reply, even when parsing failed.
                        Utils.infoString = "";
                    }
                } else if (task.mCode == 0) {
                    CustomToast.showToast(Discount_Activity.this, task.error, 1000);
                    loadingUtils.showErrorView();
                } else if (task.mCode == -2) {
                    CustomToast.showToast(Discount_Activity.this,
                            getResources().getString(R.string.failConetService),
                            1000);
                    loadingUtils.showErrorView();
                }
            }
        });
        task.execute();
    }

    private void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title's phone icon slot is reused as a share button, with padding of 40, 20, 40 and
        // 10 pixels around the share drawable.
        ImageView iv_show_right = (ImageView) findViewById(R.id.iv_phone);
        iv_show_right.setImageDrawable(UIUtils
                .getDrawable(R.drawable.ic_share));
        iv_show_right.setVisibility(View.VISIBLE);
        iv_show_right.setPadding(40, 20, 40, 10);
        iv_show_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 数据尚未加载时无可分享内容
                if (discountInfo == null) {
                    return;
                }
                UMImage urlImage = new UMImage(Discount_Activity.this,
                        R.drawable.share4discount);
                new MyShareUtils(Discount_Activity.this).showShare(
                        discountInfo.shareTitle, discountInfo.shareDesc,
                        discountInfo.shareLink, urlImage, "");
            }
        });
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("每日特惠");
    }

    private void initView() {
        ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);
        rl_kuaidi = (RelativeLayout) findViewById(R.id.rl_kuaidi);
        rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);
        rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);

        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_note = (TextView) findViewById(R.id.tv_product_note);
        tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
        ll_product_item = (LinearLayout) findViewById(R.id.ll_product_item);
        tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);

        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
        tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);
        rl_address_info = (RelativeLayout) findViewById(R.id.rl_address_info);
        ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
        btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
        tv_detail_text = (TextView) findViewById(R.id.tv_detail_text);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);

        ll_summit.setOnClickListener(this);
        rl_kuaidi.setOnClickListener(this);
        // Neither payment method starts out selected, so SubmitDailyDeal asks the user to pick one
        // before it will send an order.
        rb_more_name_zhifu.setChecked(false);
        rb_weixing.setChecked(false);
    }

    /**
     * Runs only after discountInfo has been parsed. The old price is struck through so it reads as
     * the crossed-out list price beside the discounted one.
     */
    private void setDate2View() {
        imageLoader.displayImage(discountInfo.url, iv_product, options);
        tv_price.setText("￥" + discountInfo.price);
        btn_realcoast.setText("￥" + discountInfo.price);
        tv_old_price.setText("原价:￥" + discountInfo.oldPrice);
        tv_old_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        tv_product_name.setText(discountInfo.name);
        tv_product_note.setText(discountInfo.note);
        tv_product_detail.setText(discountInfo.textDetail);
        // With no clickUrl, the "details" label and its arrow are hidden. INVISIBLE rather than
        // GONE keeps the row layout unchanged.
        if (TextUtils.isEmpty(discountInfo.clickUrl)) {
            tv_detail_text.setVisibility(View.INVISIBLE);
            iv_jiantou.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_kuaidi:
                // Both branches use request code 11, so onActivityResult reloads the address after
                // either a login or an address edit, whatever the result code.
                if (Utils.GetUserInfo() == null) {
                    Intent intent = new Intent(Discount_Activity.this,
                            LogingActivity.class);
                    startActivityForResult(intent, 11);
                } else {
                    Intent intent_addAddress = new Intent(
                            getApplicationContext(), AddressActivity.class);
                    startActivityForResult(intent_addAddress, 11);
                }

                break;
            case R.id.ll_summit:
                // WeChat is used only if Utils.isWXAppInstalledAndSupported agrees. Otherwise
                // nothing is submitted, and any feedback comes from that check. Alipay, or no
                // choice at all, goes straight to SubmitDailyDeal, which does its own checks.
                if (rb_weixing.isChecked()) {
                    if (Utils.isWXAppInstalledAndSupported(
                            Discount_Activity.this, api)) {
                        SubmitDailyDeal();
                    }
                } else {
                    SubmitDailyDeal();
                }
                break;
            default:
                break;
        }

    }

    private void SubmitDailyDeal() {
        // A visible "add address" prompt means there is no usable address. The page scrolls to the
        // delivery section instead of sending an order.
        if (tv_addaddress.getVisibility() == View.VISIBLE) {
            scrollView1.scrollTo(0, ll_peisong.getTop());
            CustomToast.showToast("请先填写收货地址");
        } else if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked()) {
            pDialog = ProgressDialog.show(Discount_Activity.this, "",
                    getResources().getString(R.string.loading_title));
            NetWorkSubmitDailyDealNewTask task = new NetWorkSubmitDailyDealNewTask();
            task.setOnFinishedListener(new OnFinishedListener() {

                @Override
                public void onFinished(NetWorkTask task) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    if (task.mCode == 1) {
                        // On success the server's payment data is read from Utils. Its bookId is
                        // checked in toPay before any payment starts.
                        PaymentInfo paymentInfo = Utils.getPaymentInfo();
                        bookId = paymentInfo.bookId;
                        toPay();
                    } else if (task.mCode == 0) {
                        showErrorDialog(task.error);
                    } else if (task.mCode == -2) {
                        CustomToast
                                .showToast(
                                        Discount_Activity.this,
                                        getResources().getString(
                                                R.string.failConetService),
                                        1000);
                    }
                }
            });
            // QueryGolferAddress hides the prompt only after a logged-in lookup has filled
            // addressInfo, so these reads of userInfo and addressInfo depend on the check above.
            UserInfo userInfo = Utils.GetUserInfo();
            task.encryptedGolferId = userInfo.encryptedGolferId;
            task.apiKey = userInfo.apiKey;
            task.encryptedProductId = encryptedProductId;
            task.shippingPhone = addressInfo.phone;
            task.shippingName = addressInfo.userName;
            task.address = addressInfo.fullAddress;
            task.execute();
        } else {
            // With no payment method chosen, the page scrolls to the bottom, where the payment
            // radio buttons are expected to be.
            scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
            CustomToast.showToast("请选择一种支付方式");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * With no logged-in user, no request is made and the add-address prompt is shown. A logged-in
     * user gets a server lookup that decides between the prompt and the address card.
     */
    private void QueryGolferAddress() {
        if (Utils.GetUserInfo() == null) {
            tv_addaddress.setVisibility(View.VISIBLE);
            rl_address_info.setVisibility(View.GONE);
        } else {
            NetWorkQueryGolferAddressTask task = new NetWorkQueryGolferAddressTask();
            task.setOnFinishedListener(new OnFinishedListener() {

                @Override
                public void onFinished(NetWorkTask task) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    if (task.mCode == 1) {
                        String jsonResult = Utils.infoString;
                        // A new, empty AddressInfo replaces the old one before parsing. If the
                        // reply is {} or a field is missing, it stays empty, and the visible
                        // prompt stops SubmitDailyDeal from using it.
                        addressInfo = new AddressInfo();
                        try {
                            JSONObject obj1 = new JSONObject(jsonResult);
                            JSONArray jsonArray = obj1.getJSONArray("msg");
                            JSONObject obj2 = jsonArray.getJSONObject(0);
                            // An empty object, as in {"msg":[{}]}, means the user has no saved
                            // address, so the prompt is shown instead of the card.
                            if (obj2 == null || obj2.toString().equals("{}")) {
                                tv_addaddress.setVisibility(View.VISIBLE);
                                rl_address_info.setVisibility(View.GONE);
                            } else {
                                tv_addaddress.setVisibility(View.GONE);
                                rl_address_info.setVisibility(View.VISIBLE);
                                // A missing field throws, and the catch shows the prompt again.
                                addressInfo.userName = obj2
                                        .getString("userName");
                                addressInfo.phone = obj2.getString("phone");
                                addressInfo.fullAddress = obj2
                                        .getString("fullAddress");

                                tv_address_name.setText(addressInfo.userName);
                                tv_address_phone.setText(addressInfo.phone);
                                tv_address_totalAddress
                                        .setText(addressInfo.fullAddress);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_addaddress.setVisibility(View.VISIBLE);
                            rl_address_info.setVisibility(View.GONE);
                        } finally {
                            Utils.infoString = "";
                        }
                    }
                }
            });
            // Any reply with an mCode other than 1 leaves both the prompt and the card as they
            // were.
            UserInfo userInfo = Utils.GetUserInfo();
            task.encryptedGolferId = userInfo.encryptedGolferId;
            task.apiKey = userInfo.apiKey;
            task.execute();
        }
    }

    /** 根据所选支付方式发起支付 */
    protected void toPay() {
        // Both branches require a non-empty bookId. WeChat maps to way 2, and anything else, which
        // in practice is Alipay since a choice was enforced, maps to way 1.
        if (rb_weixing.isChecked()) {
            if (!TextUtils.isEmpty(bookId)) {
                whichPayWay = 2;
                payWay(whichPayWay);
            } else {
                CustomToast.showToast("获取支付信息失败，请返回上一级！");
            }
        } else {
            if (!TextUtils.isEmpty(bookId)) {
                whichPayWay = 1;
                payWay(whichPayWay);
            } else {
                CustomToast.showToast("获取支付信息失败，请返回上一级！");
            }
        }
    }

    /**
     * Reads the signed payment parameters from Utils.getpayKeyInfo. Way 1 sends the Alipay order
     * string, way 2 builds a WeChat PayReq, and any other value does nothing.
     */
    private void payWay(int whichPayWay) {
        PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
        alipay = payKeyInfo.alipay;
        if (whichPayWay == 1) {
            if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and
                // the result is handed back to mHandler as a ZIFU_PAY message.
                new Thread() {
                    public void run() {
                        super.run();
                        PayTask payTask = new PayTask(Discount_Activity.this);
                        String results = payTask.pay(alipay);
                        Log.i("9865", "alipay --->" + alipay);
                        Message msg = new Message();
                        msg.what = ZIFU_PAY;
                        msg.obj = results;
                        mHandler.sendMessage(msg);
                    };
                }.start();
            } else {
                // An empty Alipay order string means the server gave nothing to pay with, and no
                // thread is started.
                CustomToast.showToast(this, "系统故障，请重试！", 1000);
            }
        } else if (whichPayWay == 2) {
            // Every PayReq field is copied as-is from the server's pay key info. The request is
            // not signed or changed on the device.
            PayReq req = new PayReq();
            req.appId = payKeyInfo.appId;
            req.partnerId = payKeyInfo.partnerId;
            req.prepayId = payKeyInfo.prepayId;
            req.nonceStr = payKeyInfo.nonceStr;
            req.timeStamp = payKeyInfo.timeStamp;
            req.packageValue = payKeyInfo.packageValue;
            req.sign = payKeyInfo.sign;
            api.sendReq(req);
            // WXPayEntryActivity receives mHandler through its static field. The WEIXIN_ZIFU_PAY
            // branch above expects a JSON string with mCode and message.
            WXPayEntryActivity.handler = mHandler;
        }
    }

    /**
     * An empty or null server message falls back to a generic "order submit failed" text. Both
     * dialog callbacks do nothing, so the dialog only informs the user, who stays on this screen.
     */
    private void showErrorDialog(String error) {
        String alertText;
        if (TextUtils.isEmpty(error)) {
            alertText = "提交订单失败";
        } else {
            alertText = error;
        }
        DialogUtils.showHintDialogOne(this, alertText,
                new OnDialogListener() {

                    @Override
                    public void onOk(View v) {
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
    }

    /**
     * Reached only from the success branches of mHandler. The success screen opens first, and then
     * this activity closes so that back navigation skips the paid deal.
     */
    private void goFinishActivity(String info) {
        DiscountSuccessActivity.actionStart(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from the address row, for both the login path and the address book
        // path. The address is reloaded whatever the result code is.
        if (requestCode == 11) {
            QueryGolferAddress();
        }
    }
}
