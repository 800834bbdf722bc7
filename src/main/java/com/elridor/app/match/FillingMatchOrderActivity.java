/*
 * Books a match entry. The user picks players, enters a contact phone, and may add a coupon or
 * promo code and use account balance, then confirms the order and pays. Toggling balance, choosing
 * a hole count, picking or removing a coupon, removing a player and resuming with players selected
 * all call initOrderData, which asks the server to price the order and redraws the cost rows from
 * Utils.getPaymentInfo. ConfirmOrderData then submits the booking, and unless balance covers the
 * upfront cost, toPay hands the server's pay keys to the Alipay PayTask on a worker thread or to
 * the WeChat API. Both results come back as Messages to mHandler, which opens PaySuccessActivity
 * or offers to retry or exit. Static Utils fields hold the state shared with other screens:
 * selected players, payment and pay-key info, balance and points.
 */
package com.elridor.app.match;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elridor.app.AppendpartnerActivity;
import com.elridor.app.BaseActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.PaySuccessActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.AddressActivity;
import com.elridor.app.aboutmy.LeTicketUse;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.app.beans.TicketCenterInfoNew;
import com.elridor.app.setProductClick2;
import com.elridor.app.wxapi.WXPayEntryActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.SwitchButton;
import com.elridor.zhifubao.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛填写订单
 */
public class FillingMatchOrderActivity extends BaseActivity implements View.OnClickListener, setProductClick2 {

    /**
     * Message.what codes for mHandler. 320 marks a WeChat result whose obj is a JSON string with
     * mCode and message. 321 marks an Alipay result string that Result parses.
     */
    public static final int WEIXIN_ZIFU_PAY = 320;
    public static final int ZIFU_PAY = 321;
    private RelativeLayout rl_add_leticket;
    private TextView tv_addticket;
    private TextView tv_ishasticket;
    private LinearLayout ll_useleTicket;

    private TextView tv_useProcode;
    private ImageView iv_delete;
    private TextView tv_ziti_name;
    private TextView tv_ziti_phone;
    private TextView tv_ziti_address;
    private LinearLayout ll_usePromo;
    private RelativeLayout ll_ticket_result;
    private TextView tv_useTicket;
    private ImageView iv_ticket_delete;
    private ScrollView sv_order;

    private String xlName;
    private String xlPhone;
    private String xlAddress;

    private TextView tv_title;
    private TextView tv_warming;
    private TextView tv_bt;
    private ImageView iv_back;
    private ImageView iv_phone;
    private TextView tv_courseName;
    private TextView tv_time;
    private EditText et_phonesNum;
    private Button bt_summit;
    private TextView btn_realcoast;
    private ProgressBar pb_coast;
    private LinearLayout ll_addPlayer;
    private LinearLayout ll_summit;
    private RelativeLayout rl_coast;
    private RelativeLayout rl_hole;
    private View view_hole;
    private RadioButton rb_weixing;
    private RadioButton rb_more_name_zhifu;
    private TextView tv_addaddress;
    private TextView tv_address_name;
    private TextView tv_address_phone;
    private TextView tv_address_totalAddress;
    private RelativeLayout rl_address_info;
    private TextView tv_real_cost;
    private TextView tv_total_cost;
    private TextView tv_qiuchang_cost;
    private TextView tv_one_cost;
    private TextView tv_addmoney4pay;
    private TextView tv_ledou_used;
    private RelativeLayout rl_item_ledouhuan;
    private RelativeLayout rl_item_jiajiagou;
    private View view_fenge_ledouhuan;
    private View view_fenge_jiajiagou;
    private TicketCenterInfo ticketCenterInfo;
    private List<TicketCenterInfo.Msg> ticketinfos;
    /**
     * encryptedId and recordEncryptId come back from LeTicketUse with result code 1.
     * recordEncryptId is sent as couponRecordId by both the pricing and booking requests, and both
     * ids are reset to empty when the coupon or promo row is removed.
     */
    private String encryptedId;
    private String recordEncryptId;
    private RadioGroup rg_zhifu;
    private TextView tv_showinfo_jiajiagou;
    private TextView tv_showinfo_ledouhuan;
    private TextView tv_showinfo_dingjiusong;
    private TextView tv_payway_info;
    private TextView tv_payway;
    private LinearLayout ll_peisong_Select;
    private LinearLayout ll_product_info;
    /**
     * 0 until initView picks a price, 1 when the 18-hole button is selected, 2 when the 9-hole
     * button is. initView and the two hole buttons set it.
     */
    private int holeType = 0;
    private TextView tv_eighteen_hole;
    private TextView tv_nine_hole;
    /**
     * Mirrors sv_chebox. It is sent as bUseCredits with the pricing and booking requests, and the
     * confirm dialog uses it to decide whether to subtract creditUsed from upfrontCost.
     */
    private Boolean bUseCredits = false;
    private int paymentType = -1;
    private TextView tv_num_player;
    private Button bt_recommit;
    private LinearLayout ll_result;
    private RadioGroup rg_peisong;
    private int eighteenPrice;
    private int ninePrice;
    private int oncoast;
    /**
     * Promo code returned by LeTicketUse with result code 2 and sent as promo. An empty string
     * means no code.
     */
    private String promotes = "";
    private Boolean bUseInvoice = false;
    private String head = "";
    private String headContent = "";
    private String priceNotContain_dialog = "";
    private String priceIncontain_dialog = "";
    private String pubInfo_dialog = "";
    private View view_give_money;
    private TextView tv_give_money;
    private RelativeLayout rl_give_money;
    /**
     * Added to both hole prices when the buttons are labelled. When nonzero it also makes a button
     * visible whose own price is zero, so both buttons can appear.
     */
    private int money = 0;
    private RelativeLayout rl_give_point;
    private TextView tv_give_point;
    private View view_give_point;

    private boolean bInvite = false;
    /**
     * Point count typed into showInputLedouDialog and checked there against Utils.point.
     */
    private int ledouNum = 0;
    /**
     * 1 selects Alipay and 2 selects WeChat. toPay sets it right before calling payWay.
     */
    private int whichPayWay = 0;
    /**
     * Signed order string taken from Utils.getpayKeyInfo in payWay. The Alipay worker thread reads
     * it from this field.
     */
    private String alipay = "";
    /**
     * Set once the server accepts the booking. After that onResume stops repricing, so returning
     * to the screen does not send a new pricing request for an order already booked.
     */
    private Boolean succeseSubiMit = false;
    private Boolean succesePayMoney = false;

    /**
     * Created without a Looper argument during field initialisation on the UI thread, so it
     * handles messages on the main thread. This lets the Alipay worker thread post its result and
     * the branches below touch views and start activities.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Built for every message but read only in the ZIFU_PAY branch. The WeChat branch
            // parses msg.obj as JSON itself.
            Result subResult = new Result((String) msg.obj);
            MobclickAgent.onEvent(FillingMatchOrderActivity.this, "dingdanwanchenghouhuidiaojieguo");
            switch (msg.what) {
                case WEIXIN_ZIFU_PAY: {
                    // 微信支付结果
                    try {
                        // mCode 1 counts as paid. Any other value toasts the JSON message and
                        // offers retry or exit. Malformed JSON is only logged, and the screen
                        // stays as it was.
                        JSONObject json = new JSONObject((String) msg.obj);
                        if (json.getInt("mCode") == 1) {
                            succesePayMoney = true;
                            Toast.makeText(FillingMatchOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                            goFinishActivity("支付成功！");
                        } else {
                            Toast.makeText(FillingMatchOrderActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            showExitDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case ZIFU_PAY: {
                    // A true parseResult is treated as a completed Alipay payment. Otherwise the
                    // Result text is toasted and the retry-or-exit dialog opens, which can call
                    // toPay again for the same bookId.
                    if (subResult.parseResult()) {
                        succesePayMoney = true;
                        // 支付宝成功
                        Toast.makeText(FillingMatchOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                        goFinishActivity("支付成功！");
                    } else {
                        Toast.makeText(FillingMatchOrderActivity.this, subResult.getResult(), Toast.LENGTH_SHORT).show();
                        showExitDialog();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    private LinearLayout ll_yue;
    private TextView tv_yue;
    private TextView tv_yueName;
    private boolean shenqingguo = false;
    /**
     * Used by showInputLedouDialog to show and hide the keyboard for its input field.
     */
    InputMethodManager imm;  //获取输入法管理对象
    private IWXAPI api;
    /**
     * Static, so it holds the outcome of the last isWXAppInstalledAndSupported check made by any
     * instance.
     */
    private static boolean sIsWXAppInstalledAndSupported;
    int canUsePoint = 0;
    private boolean hasSelect_dingjiusong = false;
    private boolean hasSelect_jiajiagou = false;
    private boolean hasSelect_ledouhuan = false;
    private String id_dingjiusong = "";
    private String id_jiajiagou = "";
    private String id_ledou = "";
    /**
     * Delivery option, defaulting to pickup. Nothing in this class reads it when building
     * requests.
     */
    private String shippingOption = "PICKUP";
    /**
     * shippingName and shippingPhone are filled from the first address returned by
     * QueryGolferAddress.
     */
    protected String shippingName = "";

    private SwitchButton sv_chebox;
    private EditText editText3;
    EditText editText;
    EditText editText2;
    private String tempShow;
    private String temp;
    private List<Integer> jiajiagouListSelect;
    private int addPoint;
    protected double cash;
    protected int cheapTotal;
    protected double onepersonCoast;
    protected int pointTotal;
    /**
     * Progress dialog shown while a booking is submitted. The network callbacks, onResume and
     * onDestroy each dismiss it and set it to null, so it is not left attached to a finished
     * window.
     */
    private ProgressDialog pDialog;
    private double cashBack;
    private double couponCost;
    protected String shippingPhone = "";
    private int creditUsed;
    /**
     * Amount the booking requires up front. ConfirmOrderData and the confirm dialog compare it
     * with creditUsed to decide whether an online payment is still needed.
     */
    private double upfrontCost;
    private int leftPlayNum;
    private String pubInfo;
    private int maxPlayNum;
    private int minPlayNum;
    private String priceContain;
    private String priceNotContain;
    private String timeorder;
    private String courseName;
    private String clubName;
    private String encryptedMathId;
    private String cid;
    private String crid;
    private Boolean isSpeciaOffersCome;
    private DisplayImageOptions oPtions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the nine saved keys come back from the bundle.
        if (savedInstanceState != null) {
            getSaveData(savedInstanceState);
        } else {
            Intent intent = getIntent();
            encryptedMathId = intent.getStringExtra("encryptedMathId");
            timeorder = intent.getStringExtra("timeorder");
            pubInfo = intent.getStringExtra("pubInfo");
            maxPlayNum = intent.getIntExtra("maxPlayNum", 0);
            minPlayNum = intent.getIntExtra("minPlayNum", 0);
            leftPlayNum = intent.getIntExtra("leftPlayNum", 0);
            priceContain = intent.getStringExtra("priceContain");
            timeorder = intent.getStringExtra("timeorder");
            courseName = intent.getStringExtra("courseName");
            clubName = intent.getStringExtra("clubName");
        }
        // Without a login the activity finishes before setContentView, so initView and the coupon
        // query do not run. A finish inside onCreate skips onStart and onResume and goes straight
        // to onDestroy.
        if (!isLogin()) {
            finish();
        } else {
            // Window features must be requested before setContentView, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_fillorder_new);
            //获取输入法管理对象
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //微信支付注册appId
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // initView must run before QueryLeTicket, because the coupon callback writes into
            // tv_ishasticket, which initView looks up.
            initView();
            QueryLeTicket();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress dialog still showing from an earlier request is dropped each time the
        // screen comes back.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }

        // Repricing happens only while players are selected and the booking has not been
        // submitted. With no players there is nothing to price, and after submission the booked
        // amount must not change.
        if (Utils.seletedPartnerList.size() > 0) {
            if (!succeseSubiMit) {
                initOrderData();
            }
        }
        // Runs on every resume so the balance row shows the latest credit from the server.
        RefreshUserInfo();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same keys again. Because this runs after onCreate, views that initView already
        // filled are not redrawn from these values.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getSaveData(savedInstanceState);
        }
    }

    /**
     * Keys must match onSaveInstanceState one for one. A missing key gives null for strings and 0
     * for ints, so a 0 maxPlayNum hides the player limit text.
     */
    private void getSaveData(Bundle savedInstanceState) {
        encryptedMathId = savedInstanceState.getString("encryptedMathId");
        courseName = savedInstanceState.getString("courseName");
        clubName = savedInstanceState.getString("clubName");
        maxPlayNum = savedInstanceState.getInt("maxPlayNum", 0);
        minPlayNum = savedInstanceState.getInt("minPlayNum", 0);
        leftPlayNum = savedInstanceState.getInt("leftPlayNum", 0);
        priceContain = savedInstanceState.getString("priceContain");
        pubInfo = savedInstanceState.getString("pubInfo");
        timeorder = savedInstanceState.getString("timeorder");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("encryptedMathId", encryptedMathId);
        outState.putString("courseName", courseName);
        outState.putString("clubName", clubName);
        outState.putInt("maxPlayNum", maxPlayNum);
        outState.putInt("minPlayNum", minPlayNum);
        outState.putInt("leftPlayNum", leftPlayNum);
        outState.putString("priceContain", priceContain);
        outState.putString("pubInfo", pubInfo);
        outState.putString("timeorder", timeorder);
    }

    /**
     * Builds a two-size label: the first string at 15.333dp and the second at 10dp. For "￥300" and
     * "/18洞", chars 0 to 4 become large and chars 4 to 8 small, so the price stands out over the
     * unit.
     */
    public SpannableStringBuilder fromTextSmallCourseList(String one, String two) {
        SpannableStringBuilder word3 = new SpannableStringBuilder();
        int start = 0;
        int end = one.length();
        word3.append(one);
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(FillingMatchOrderActivity.this, 15.333333f)), start, end, 0);
        word3.append(two);
        start = end;
        end += two.length();
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(FillingMatchOrderActivity.this, 10f)), start, end, 0);
        return word3;
    }

    ;

    /**
     * Turns a comma-separated list of fee codes into readable labels, each followed by " ,". An
     * unrecognised code adds a single space, so every element adds exactly one trailing character
     * that the final delete can remove.
     */
    private String formPriceInclud(String costAttributes) {
        String[] split;
        String s = "";
        // The regex [,] matches a plain comma. Input that is only a comma yields zero elements, so
        // s stays empty. An empty input yields one empty element, which ends as "" after the
        // trailing delete.
        split = costAttributes.split("[,]");
        if (split != null && split.length > 0) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < split.length; i++) {
                String s1 = split[i];
                if (split[i].equals("10001")) {
                    // 球童使用费
                    builder.append("球童使用费 ,");
                } else if (split[i].equals("10002")) {
                    // 球车费
                    builder.append("球车费 ,");
                } else if (split[i].equals("10003")) {
                    // 推车费
                    builder.append("推车费 ,");
                } else if (split[i].equals("10004")) {
                    // 练习场用球费
                    builder.append("练习场用球费 ,");
                } else if (split[i].equals("10005")) {
                    // 包含GPS
                    builder.append("包含GPS ,");
                } else if (split[i].equals("10006")) {
                    // 更衣柜费
                    builder.append("更衣柜费  ,");
                } else if (split[i].equals("10007")) {
                    // 早餐费
                    builder.append("早餐费 ,");
                } else if (split[i].equals("10008")) {
                    // 午餐费
                    builder.append("午餐费 ,");
                } else if (split[i].equals("10009")) {
                    // 晚餐费
                    builder.append("晚餐费 ,");
                } else if (split[i].equals("10010")) {
                    // 饮料费
                    builder.append("饮料费 ,");
                } else if (split[i].equals("10011")) {
                    // 税费
                    builder.append("税费 ,");
                } else if (split[i].equals("10012")) {
                    // 果岭费
                    builder.append("果岭费 ,");
                } else if (split[i].equals("10020")) {
                    // 晚宴费
                    builder.append("晚宴费 ,");
                } else if (split[i].equals("10021")) {
                    // 能量包
                    builder.append("能量包 ,");
                } else if (split[i].equals("10022")) {
                    // 奖品
                    builder.append("奖品 ,");
                } else {
                    // The single space keeps the trailing-character rule. For "99999" the builder
                    // holds " ", and deleting the last char gives "".
                    builder.append(" ");
                }
            }
            // Removes the last char only. For "10001,10012" the builder holds "球童使用费 ,果岭费 ," and
            // the result is "球童使用费 ,果岭费 ", with earlier separators kept as " ,".
            builder.deleteCharAt(builder.length() - 1);
            s = builder.toString();
        }
        return s;
    }

    private void initView() {
        pb_coast = (ProgressBar) findViewById(R.id.pb_coast);
        ((TextView) findViewById(R.id.tv_mes)).setText("赛事信息");
        view_hole = findViewById(R.id.view_hole);
        rl_hole = (RelativeLayout) findViewById(R.id.rl_hole);

        tv_ziti_name = (TextView) findViewById(R.id.tv_ziti_name);
        tv_ziti_phone = (TextView) findViewById(R.id.tv_ziti_phone);
        tv_ziti_address = (TextView) findViewById(R.id.tv_ziti_address);
        tv_ziti_name.setText(xlName);
        tv_ziti_phone.setText(xlPhone);
        tv_ziti_address.setText(xlAddress);

        tv_bt = (TextView) findViewById(R.id.tv_bt);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_yueName = (TextView) findViewById(R.id.tv_yueName);
        sv_chebox = (SwitchButton) findViewById(R.id.sv_chebox);
        // Toggling balance use recolours the balance row and label and then reprices, because the
        // amount left to pay depends on bUseCredits.
        sv_chebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_yue.setTextColor(getResources().getColor(R.color.yellow));
                    tv_yueName.setTextColor(getResources().getColor(R.color.yellow));
                    bUseCredits = true;
                    tv_bt.setText("使用");
                    tv_bt.setTextColor(getResources().getColor(R.color.green));
                } else {
                    bUseCredits = false;
                    tv_yue.setTextColor(getResources().getColor(R.color.textcolor_dan));
                    tv_yueName.setTextColor(getResources().getColor(R.color.textcolor_dan));
                    tv_bt.setText("未使用");
                    tv_bt.setTextColor(getResources().getColor(R.color.gray_dan));
                }
                initOrderData();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_warming = (TextView) findViewById(R.id.tv_warming);
        tv_eighteen_hole = (TextView) findViewById(R.id.tv_eighteen_hole);
        tv_nine_hole = (TextView) findViewById(R.id.tv_nine_hole);
        tv_num_player = (TextView) findViewById(R.id.tv_num_player);


        ll_usePromo = (LinearLayout) findViewById(R.id.ll_usePromo);
        ll_usePromo.setVisibility(View.GONE);
        tv_useProcode = (TextView) findViewById(R.id.tv_useProcode);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        // The upper bound shown is the smaller of maxPlayNum and leftPlayNum. For max 4, left 2
        // and min 2 the text reads "只能2人". For max 4, left 6 and min 1 it reads "最少1人，最多4人".
        // Nothing is shown when maxPlayNum is below 1.
        if (maxPlayNum >= 1) {
            if (maxPlayNum > leftPlayNum) {
                tv_num_player.setText("填写打球人（最少" + minPlayNum + "人，最多" + leftPlayNum + "人）");
                if (minPlayNum == leftPlayNum) {
                    tv_num_player.setText("填写打球人（只能" + minPlayNum + "人）");
                }

            } else {
                tv_num_player.setText("填写打球人（最少" + minPlayNum + "人，最多" + maxPlayNum + "人）");
                if (minPlayNum == maxPlayNum) {
                    tv_num_player.setText("填写打球人（只能" + minPlayNum + "人）");
                }
            }
        }
        // With both prices the 18-hole button starts selected (holeType 1) and the 9-hole button
        // is drawn unselected. With one price only that button shows, selected. With none and
        // money 0 the hole row and its divider are hidden.
        if (eighteenPrice != 0 && ninePrice != 0) {
            holeType = 1;
            tv_eighteen_hole.setVisibility(View.VISIBLE);
            tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice + money), "/18洞"));
            tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
            tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
            tv_nine_hole.setVisibility(View.VISIBLE);
            tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money), "/9洞"));
            tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
            tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
        } else if (eighteenPrice != 0) {
            holeType = 1;
            tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice + money), "/18洞"));
            tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
            tv_eighteen_hole.setVisibility(View.VISIBLE);
            tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
        } else if (ninePrice != 0) {
            holeType = 2;
            tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money), "/9洞"));
            tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
            tv_nine_hole.setVisibility(View.VISIBLE);
            tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
        } else {
            view_hole.setVisibility(View.GONE);
            rl_hole.setVisibility(View.GONE);
        }
        // A nonzero money forces the 18-hole button on and selected even without an 18-hole price.
        // For price 0 and money 50 it reads "￥50/18洞".
        if (money != 0 && eighteenPrice == 0) {
            holeType = 1;
            tv_eighteen_hole.setText(fromTextSmallCourseList("￥" + (eighteenPrice + money), "/18洞"));
            tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
            tv_eighteen_hole.setVisibility(View.VISIBLE);
            tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
        }
        // Likewise shows the 9-hole button, unselected, when money is nonzero but the 9-hole price
        // is 0, labelled with money alone.
        if (money != 0 && ninePrice == 0) {
            tv_nine_hole.setVisibility(View.VISIBLE);
            tv_nine_hole.setText(fromTextSmallCourseList("￥" + (ninePrice + money), "/9洞"));
            tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
            tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
        }
        tv_eighteen_hole.setOnClickListener(this);
        tv_nine_hole.setOnClickListener(this);

        tv_title.setText(getResources().getString(R.string.title_fillOrder));
        // The club name is prefixed only when present. Otherwise the course name stands alone,
        // without a dangling "--".
        if (TextUtils.isEmpty(clubName)) {
            tv_courseName.setText(courseName);
        } else {
            tv_courseName.setText(clubName + "--" + courseName);

        }
        tv_time.setText("" + timeorder);



        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        et_phonesNum = (EditText) findViewById(R.id.et_phonesNum);
        // Pre-fills the contact phone with the logged-in user's number. The cursor is then placed
        // at the end so typing appends.
        if (!TextUtils.isEmpty(Utils.GetUserInfo().phone)) {
            et_phonesNum.setText(Utils.GetUserInfo().phone);
        }
        et_phonesNum.setSelection(et_phonesNum.length());
        bt_summit = (Button) findViewById(R.id.bt_summit);
        btn_realcoast = (TextView) findViewById(R.id.btn_realcoast);
        rl_coast = (RelativeLayout) findViewById(R.id.rl_coast);
        ll_summit = (LinearLayout) findViewById(R.id.ll_summit);
        ll_addPlayer = (LinearLayout) findViewById(R.id.ll_addPlayer);


        // All these views route to onClick. tv_warming is the player prompt, and a tap on it opens
        // the partner picker.
        iv_back.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        bt_summit.setOnClickListener(this);
        ll_summit.setOnClickListener(this);
        tv_warming.setOnClickListener(this);
        rl_coast.setOnClickListener(this);

        rl_add_leticket = (RelativeLayout) findViewById(R.id.rl_add_leticket);
        tv_addticket = (TextView) findViewById(R.id.tv_addticket);
        tv_ishasticket = (TextView) findViewById(R.id.tv_ishasticket);
        ll_useleTicket = (LinearLayout) findViewById(R.id.ll_useleTicket);
        ll_ticket_result = (RelativeLayout) findViewById(R.id.rl_ticket_result);
        tv_useTicket = (TextView) findViewById(R.id.tv_useTicket);
        iv_ticket_delete = (ImageView) findViewById(R.id.iv_ticket_delete);

        ll_useleTicket.setOnClickListener(this);

        bt_recommit = (Button) findViewById(R.id.bt_recommit);
        bt_recommit.setOnClickListener(this);
        tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
        tv_qiuchang_cost = (TextView) findViewById(R.id.tv_qiuchang_cost);
        tv_one_cost = (TextView) findViewById(R.id.tv_one_cost);
        tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);
        rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);
        rb_more_name_zhifu = (RadioButton) findViewById(R.id.rb_more_name_zhifu);
        tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
        tv_address_totalAddress = (TextView) findViewById(R.id.tv_address_totalAddress);
        rl_address_info = (RelativeLayout) findViewById(R.id.rl_address_info);
        tv_addmoney4pay = (TextView) findViewById(R.id.tv_addmoney4pay);
        tv_ledou_used = (TextView) findViewById(R.id.tv_ledou_used);
        rl_item_ledouhuan = (RelativeLayout) findViewById(R.id.rl_item_ledouhuan);
        rl_item_jiajiagou = (RelativeLayout) findViewById(R.id.rl_item_jiajiagou);

        view_fenge_ledouhuan = findViewById(R.id.view_fenge_ledouhuan);
        view_fenge_jiajiagou = findViewById(R.id.view_fenge_jiajiagou);
        rg_zhifu = (RadioGroup) findViewById(R.id.rg_zhifu);
        tv_showinfo_jiajiagou = (TextView) findViewById(R.id.tv_showinfo_jiajiagou);
        tv_showinfo_ledouhuan = (TextView) findViewById(R.id.tv_showinfo_ledouhuan);
        tv_showinfo_dingjiusong = (TextView) findViewById(R.id.tv_showinfo_dingjiusong);

        tv_payway_info = (TextView) findViewById(R.id.tv_payway_info);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        ll_peisong_Select = (LinearLayout) findViewById(R.id.ll_peisong_Select);
        ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);

        rl_give_money = (RelativeLayout) findViewById(R.id.rl_give_money);
        view_give_money = findViewById(R.id.view_give_money);
        tv_give_money = (TextView) findViewById(R.id.tv_give_money);
        tv_give_point = (TextView) findViewById(R.id.tv_give_point);
        rl_give_point = (RelativeLayout) findViewById(R.id.rl_give_point);
        view_give_point = findViewById(R.id.view_give_point);
        rg_peisong = (RadioGroup) findViewById(R.id.rg_peisong);

        sv_order = (ScrollView) findViewById(R.id.sv_order);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_recommit:
                // This button books straight away when a payment method is checked. It skips the
                // confirm dialog and the phone and player checks that submit_order performs.
                if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked()) {
                    ConfirmOrderData();
                } else {
                    CustomToast.showToast(this, "请选择一种支付方式", 1000);
                }
                break;
            case R.id.iv_back:
                showEnsureExitDialog();
                break;
            // Request code 11. Any return from AddressActivity reloads the default address in
            // onActivityResult, whatever the result code.
            case R.id.rl_kuaidi:
                Intent intent_addAddress = new Intent(getApplicationContext(), AddressActivity.class);
                startActivityForResult(intent_addAddress, 11);
                break;
            // With WeChat selected, submission waits until the WeChat client is installed and
            // supports the API. The check toasts on failure, so no extra message is needed here.
            case R.id.btn_realcoast:
                if (rb_weixing.isChecked()) {
                    if (isWXAppInstalledAndSupported(FillingMatchOrderActivity.this, api)) {
                        submit_order();
                    }
                } else {
                    submit_order();
                }
                break;
            case R.id.bt_summit:
                if (rb_weixing.isChecked()) {
                    if (isWXAppInstalledAndSupported(FillingMatchOrderActivity.this, api)) {
                        submit_order();
                    }
                } else {
                    submit_order();
                }
                break;
            // The hole buttons swap selected backgrounds and text colours, set holeType and then
            // reprice.
            case R.id.tv_eighteen_hole:
                holeType = 1;
                tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
                tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn);
                tv_eighteen_hole.setTextColor(getResources().getColor(R.color.white));
                tv_nine_hole.setTextColor(getResources().getColor(R.color.green_money));
                initOrderData();
                break;
            case R.id.tv_nine_hole:
                holeType = 2;
                tv_eighteen_hole.setBackgroundResource(R.drawable.fill_order_btn);
                tv_nine_hole.setBackgroundResource(R.drawable.fill_order_btn_selected);
                tv_eighteen_hole.setTextColor(getResources().getColor(R.color.green_money));
                tv_nine_hole.setTextColor(getResources().getColor(R.color.white));
                initOrderData();
                break;
            case R.id.tv_addPaner:
            case R.id.tv_warming:
                MobclickAgent.onEvent(this, "dianjitianxiedingdanzhongdetianjiaqiuyou");
                Intent intent = new Intent(this, AppendpartnerActivity.class);
                intent.putExtra("isFillingOreder", true);
                intent.putExtra("activityStr", "match");
                // The picker gets the smaller of maxPlayNum and leftPlayNum as its slot count. Max
                // 4 with left 3 passes 3. Request code 10 lands in the player-list rebuild in
                // onActivityResult.
                if (maxPlayNum > leftPlayNum) {
                    intent.putExtra("slot", leftPlayNum);
                } else {
                    intent.putExtra("slot", maxPlayNum);
                }
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_useLedou:
                // 使用乐豆，弹出框输入，当前用户乐豆数量
                showInputLedouDialog();
                break;
            case R.id.ll_useleTicket:
                // Request code 1. LeTicketUse answers with result 1 for a coupon or result 2 for a
                // promo code, and onActivityResult handles each case.
                Intent intent_addticketIntent = new Intent(getApplicationContext(), LeTicketUse.class);
                intent_addticketIntent.putExtra("activityString", "match");
                intent_addticketIntent.putExtra("encryptedMathId", encryptedMathId);

                startActivityForResult(intent_addticketIntent, 1);
                break;
            case R.id.iv_phone:
                // Dials the number held in Utils.phoneNum.
                Utils.phone(this, Utils.phoneNum);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: phone present, at least one player, a payment method or a zero
     * total, then a valid phone. Only then does the confirm dialog open, and its button calls
     * ConfirmOrderData.
     */
    private void submit_order() {
        if (TextUtils.isEmpty(et_phonesNum.getText().toString())) {
            sv_order.scrollTo(0, tv_warming.getTop());
            CustomToast.showToast(this, "请先填写联系人电话", 2000);
        } else {
            // Clears the cached payment info once a phone is present. The next pricing or booking
            // callback fills it again.
            Utils.clearPaymentInfo();
            if (Utils.seletedPartnerList.size() == 0) {
                sv_order.scrollTo(0, tv_warming.getTop() - 100);
                CustomToast.showToast(this, getResources().getString(R.string.notChoosePartner), 2000);
            } else {
                // tv_real_cost_showmoney is 0 only after a finished pricing came back with nothing
                // to pay. While pricing is pending it is -1, so a hidden payment chooser cannot
                // let a submission through early.
                if (rb_weixing.isChecked() || rb_more_name_zhifu.isChecked() || tv_real_cost_showmoney == 0) {
                    if (Utils.isPhoneNumberValid(et_phonesNum.getText().toString().trim())) {
                        MobclickAgent.onEvent(this, "dianjitijiaodingdan");
                        ZiDingYiDialog dialog = new ZiDingYiDialog(this);
                        dialog.show();
                    } else {
                        CustomToast.showToast(this, getResources().getString(R.string.notLinkerPhone), 2000);
                    }
                } else {
                    sv_order.fullScroll(ScrollView.FOCUS_DOWN);
                    CustomToast.showToast(this, "请选择一种支付方式", 2000);
                }
            }
        }
    }

    /**
     * Asks how many points to use. The positive button, labelled 取消, only dismisses. The neutral
     * button, labelled 确定, parses the input.
     */
    private void showInputLedouDialog() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText3 = new EditText(this);
        editText3.requestFocus();
        // 获取焦点
        editText3.setFocusable(true);
        imm.showSoftInputFromInputMethod(editText3.getWindowToken(), 0);
        AlertDialog.Builder buider = new AlertDialog.Builder(this)
                .setTitle("请输入你想使用的乐豆数，你现在有" + Utils.point + "乐豆").setView(editText3)
                .setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //编辑时 隐藏键盘方法
                        imm.hideSoftInputFromWindow(editText3.getWindowToken(), 0);
                        String title = editText3.getText().toString();
                        try {
                            // "abc" throws NumberFormatException and shows the integer hint. "0"
                            // shows the same hint. 50 when Utils.point is 30 shows the
                            // not-enough-points toast.
                            ledouNum = Integer.valueOf(title);
                            if (ledouNum > Utils.point) {
                                CustomToast.showToast(FillingMatchOrderActivity.this, "您没有那么多乐豆哦~", 2000);
                            } else if (ledouNum <= 0) {
                                CustomToast.showToast(FillingMatchOrderActivity.this, "请输入一个大于0的整数~", 2000);
                            }
                        } catch (Exception e) {
                            CustomToast.showToast(FillingMatchOrderActivity.this, "请输入一个大于0的整数~", 2000);
                        }
                    }
                });
        buider.create().show();
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            QueryGolferAddress();
        }
        // A coupon was picked. Its ids are stored and the order is repriced. The delete icon then
        // restores the add-coupon row, clears all three ids and reprices again.
        if (resultCode == 1 && requestCode == 1) {
            String cost = data.getStringExtra("cost");
            encryptedId = data.getStringExtra("encryptedId");
            recordEncryptId = data.getStringExtra("recordEncryptId");
            initOrderData();
            iv_ticket_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rl_add_leticket.setVisibility(View.VISIBLE);
                    ll_ticket_result.setVisibility(View.GONE);
                    encryptedId = "";
                    recordEncryptId = "";
                    promotes = "";
                    initOrderData();

                }
            });
        }
        // A promo code was entered. It replaces the coupon row with a promo row. Removing it
        // clears the ids and recounts coupons but does not reprice.
        if (resultCode == 2 && requestCode == 1) {
            promotes = data.getStringExtra("promotes");
            ll_useleTicket.setVisibility(View.GONE);
            ll_usePromo.setVisibility(View.VISIBLE);
            tv_useProcode.setText("使用优惠码：" + promotes);
            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    encryptedId = "";
                    recordEncryptId = "";
                    promotes = "";
                    ll_useleTicket.setVisibility(View.VISIBLE);
                    ll_usePromo.setVisibility(View.GONE);
                    QueryLeTicket();
                }
            });
        }

        // A RESULT_OK from request 888 closes this screen too and passes RESULT_OK back to its
        // caller.
        if (resultCode == RESULT_OK && requestCode == 888) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Rebuilds one row per selected player from the shared list, so the rows always match
            // Utils.seletedPartnerList after any return.
            ll_addPlayer.removeAllViews();
            for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.fillorder_item, null);
                TextView tv_name_paner = (TextView) view.findViewById(R.id.tv_name_paner);
                TextView tv_phone_paner = (TextView) view.findViewById(R.id.tv_phone_paner);
                TextView tv_cardnum = (TextView) view.findViewById(R.id.tv_cardnum);
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                // The player's id travels in the delete icon's tag. The click handler looks the
                // player up by id, not by the loop index captured here.
                iv_delete.setTag(Utils.seletedPartnerList.get(i).id);
                tv_name_paner.setText(Utils.seletedPartnerList.get(i).mPartnerName);
                tv_phone_paner.setText("打球人手机号：" + Utils.seletedPartnerList.get(i).mPartnerPhone);
                tv_cardnum.setVisibility(View.VISIBLE);
                tv_cardnum.setText("差点:" + Utils.seletedPartnerList.get(i).average);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing at the same index j from the list and from ll_addPlayer keeps
                        // them in step, because the rows were added in list order. The last
                        // removal shows the player prompt again.
                        int id = (Integer) v.getTag();
                        for (int j = 0; j < Utils.seletedPartnerList.size(); j++) {
                            if (Utils.seletedPartnerList.get(j).id == id) {
                                Utils.seletedPartnerList.remove(j);
                                ll_addPlayer.removeViewAt(j);
                                if (Utils.seletedPartnerList.size() == 0) {
                                    tv_warming.setVisibility(View.VISIBLE);

                                }
                                break;
                            }
                        }
                        // Repricing runs even when no id matched, so the totals reflect the
                        // current list.
                        initOrderData();
                    }
                });
                ll_addPlayer.addView(view);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // seletedPartnerList is a static list shared with the partner picker. It is cleared when
        // the screen finishes, so the next order screen starts with no players; a rotation keeps it.
        if (isFinishing()) Utils.seletedPartnerList.clear();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Asks the server to price the current order and redraws every cost row from the cached
     * PaymentInfo. It is called again after each change to players, balance use, hole choice or
     * coupon.
     */
    private void initOrderData() {
        // -1 marks pricing as pending. submit_order accepts a missing payment method only at
        // exactly 0, so nothing can be submitted without a finished price.
        tv_real_cost_showmoney = -1;
        pb_coast.setVisibility(View.VISIBLE);
        btn_realcoast.setVisibility(View.GONE);
        com.elridor.util.NetWork.NetWorkSubmitMatchsBookingNewTask task = new com.elridor.util.NetWork.NetWorkSubmitMatchsBookingNewTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                shenqingguo = true;
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // mCode 1 means priced. The values are copied out of the static PaymentInfo, which
                // the task is expected to have filled before this callback.
                if (task.mCode == 1) {
                    Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
                    realCost = paymentInfo.realCost;
                    totalCost = paymentInfo.totalCost;
                    upfrontCost = paymentInfo.upfrontCost;
                    discount = paymentInfo.discount;
                    addPoint = paymentInfo.addPoint;
                    cashBack = paymentInfo.cashBack;
                    couponCost = paymentInfo.couponCost;
                    creditUsed = paymentInfo.creditUsed;

                    pointTotal = paymentInfo.pointTotal;
                    cheapTotal = paymentInfo.cheapTotal;
                    cash = paymentInfo.cash;
                    onepersonCoast = paymentInfo.unitCost;
                    // Bonus points and cashback rows show only when positive. Zero or negative
                    // values hide the row and its divider.
                    if (addPoint > 0) {
                        view_give_point.setVisibility(View.VISIBLE);
                        rl_give_point.setVisibility(View.VISIBLE);
                        tv_give_point.setText(addPoint + "个");
                    } else {
                        view_give_point.setVisibility(View.GONE);
                        rl_give_point.setVisibility(View.GONE);
                    }
                    if (cashBack > 0) {
                        view_give_money.setVisibility(View.VISIBLE);
                        rl_give_money.setVisibility(View.VISIBLE);
                        tv_give_money.setText("" + cashBack);
                    } else {
                        view_give_money.setVisibility(View.GONE);
                        rl_give_money.setVisibility(View.GONE);
                    }


                    // Points redeemed and add-on purchase rows follow the same rule. Their text is
                    // still reset to zero when hidden.
                    if (pointTotal > 0) {
                        rl_item_ledouhuan.setVisibility(View.VISIBLE);
                        view_fenge_ledouhuan.setVisibility(View.VISIBLE);
                        tv_ledou_used.setText("-" + pointTotal + "乐豆");
                    } else {
                        rl_item_ledouhuan.setVisibility(View.GONE);
                        view_fenge_ledouhuan.setVisibility(View.GONE);
                        tv_ledou_used.setText("-0乐豆");
                    }
                    if (cheapTotal > 0) {
                        rl_item_jiajiagou.setVisibility(View.VISIBLE);
                        view_fenge_jiajiagou.setVisibility(View.VISIBLE);
                        tv_addmoney4pay.setText("￥" + cheapTotal);
                    } else {
                        rl_item_jiajiagou.setVisibility(View.GONE);
                        view_fenge_jiajiagou.setVisibility(View.GONE);
                        tv_addmoney4pay.setText("￥" + 0);
                    }


                    tv_total_cost.setText("￥" + totalCost);
                    // With unitCost 150.0 and 2 players this shows "￥150.0*2人", and the next line
                    // shows "￥300.0".
                    tv_one_cost.setText("￥" + onepersonCoast + "*" + Utils.seletedPartnerList.size() + "人");
                    tv_qiuchang_cost.setText("￥" + onepersonCoast * Utils.seletedPartnerList.size());

                    tv_real_cost.setText("￥" + cash);
                    btn_realcoast.setText("￥" + cash);

                    pb_coast.setVisibility(View.GONE);
                    btn_realcoast.setVisibility(View.VISIBLE);
                    // Re-reads the shown amount by dropping the leading "￥". "￥120.5" becomes
                    // 120.5.
                    tv_real_cost_showmoney = Double.valueOf(tv_real_cost.getText().toString().substring(1));
                    // A zero or negative price with players selected is clamped to 0. It hides the
                    // payment chooser and shows the no-payment note, which lets submit_order go
                    // ahead without a method.
                    if (tv_real_cost_showmoney <= 0 && Utils.seletedPartnerList.size() > 0) {
                        tv_real_cost_showmoney = 0;
                        tv_real_cost.setText("￥" + 0);
                        rg_zhifu.setVisibility(View.GONE);
                        tv_payway.setVisibility(View.GONE);
                        tv_payway_info.setVisibility(View.VISIBLE);
                    } else {
                        rg_zhifu.setVisibility(View.VISIBLE);
                        tv_payway.setVisibility(View.VISIBLE);
                        tv_payway_info.setVisibility(View.GONE);
                    }
                    // A positive couponCost replaces the add-coupon row with the amount already
                    // deducted. A zero value leaves the rows as they are.
                    if (paymentInfo.couponCost > 0) {
                        rl_add_leticket.setVisibility(View.GONE);
                        ll_ticket_result.setVisibility(View.VISIBLE);
                        tv_useTicket.setText("已经抵用:￥  " + paymentInfo.couponCost);
                    }
                    // Refreshes the usable-coupon count, since applying a coupon can change it.
                    QueryLeTicket();
                } else if (task.mCode == 0) {
                    pb_coast.setVisibility(View.GONE);
                    btn_realcoast.setVisibility(View.VISIBLE);
                    error = task.error;
                    showErrorDialog(error);
                    bt_recommit.setOnClickListener(FillingMatchOrderActivity.this);
                    initStartOrder();
                } else if (task.mCode == -2) {
                    pb_coast.setVisibility(View.GONE);
                    btn_realcoast.setVisibility(View.VISIBLE);
                    CustomToast.showToast(FillingMatchOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
                    bt_recommit.setOnClickListener(FillingMatchOrderActivity.this);
                }

            }
        });
        // The same fields go into the booking request in ConfirmOrderData. Both read the phone
        // from the input at call time.
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.encryptedGolferId = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.phone = et_phonesNum.getText().toString().trim();
        task.bUseCredits = bUseCredits;
        task.couponRecordId = recordEncryptId;
        task.versionName = Utils.getVersion(this);
        task.encryptedMatchId = encryptedMathId;

        task.promo = promotes;
        task.execute();
    }

    /**
     * Submits the booking with the same parameters as the pricing request. On success it either
     * finishes without payment or moves on to payment.
     */
    private void ConfirmOrderData() {
        // Blocks input until the callback dismisses this dialog. onResume and onDestroy also
        // dismiss it.
        pDialog = ProgressDialog.show(FillingMatchOrderActivity.this, "", getResources().getString(R.string.loading_title));
        NetWork.NetWorkSubmitMatchsBookingTask task = new NetWork.NetWorkSubmitMatchsBookingTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWork.NetWorkTask task) {

                shenqingguo = true;
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (task.mCode == 1) {
                    Utils.PaymentInfo paymentInfo = Utils.getPaymentInfo();
                    realCost = paymentInfo.realCost;
                    // bookId is required by toPay and is passed on to the success screen.
                    bookId = paymentInfo.bookId;
                    totalCost = paymentInfo.totalCost;
                    discount = paymentInfo.discount;
                    addPoint = paymentInfo.addPoint;
                    cashBack = paymentInfo.cashBack;
                    couponCost = paymentInfo.couponCost;
                    Log.i("9865", "couponCost --->" + couponCost);
                    creditUsed = paymentInfo.creditUsed;
                    upfrontCost = paymentInfo.upfrontCost;
                    succeseSubiMit = true;
                    // Online payment is skipped when balance covers the upfront cost. Upfront 200
                    // with creditUsed 200 gives 0, which reports payment from balance. Upfront 0
                    // reports that no online payment was needed. Upfront 200 with creditUsed 50
                    // goes to toPay.
                    if (upfrontCost - creditUsed <= 0d) {
                        if (upfrontCost == 0d) {
                            goFinishActivity("无需线上支付，订单已完成");
                        } else {
                            goFinishActivity("已经用余额支付完全，不需要额外支付了~");
                        }
                    } else {
                        toPay();
                    }

                } else if (task.mCode == 0) {
                    error = task.error;
                    showErrorDialog(error);
                    bt_recommit.setOnClickListener(FillingMatchOrderActivity.this);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(FillingMatchOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
                    bt_recommit.setOnClickListener(FillingMatchOrderActivity.this);
                }
            }
        });
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.encryptedGolferId = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.phone = et_phonesNum.getText().toString().trim();
        task.bUseCredits = bUseCredits;
        task.couponRecordId = recordEncryptId;
        task.versionName = Utils.getVersion(this);
        task.encryptedMatchId = encryptedMathId;
        task.promo = promotes;
        task.execute();
    }

    /**
     * Opens the success screen with the given message, the course, the time, the comma-joined
     * player names and bookId, then closes this screen. Its onDestroy then clears the shared
     * player list.
     */
    private void goFinishActivity(String info) {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        String names = "";
        for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
            String mPartnerName = Utils.seletedPartnerList.get(i).mPartnerName;
            names = names + mPartnerName + ",";
        }
        if (names != null && !names.equals("")) {
            // Drops the trailing comma. "A,B," becomes "A,B". With no players names stays "".
            names = names.substring(0, names.length() - 1);
        }
        intent.putExtra("info", info);
        intent.putExtra("courseName", tv_courseName.getText().toString());
        intent.putExtra("teetime", tv_time.getText().toString());
        intent.putExtra("names", names);
        intent.putExtra("bookId", bookId);
        intent.putExtra("activityStr", "match");
        FillingMatchOrderActivity.this.startActivity(intent);
        FillingMatchOrderActivity.this.finish();
    }

    /**
     * WeChat is used only when its radio is checked. Otherwise Alipay is used. Both paths need a
     * non-empty bookId from ConfirmOrderData, or they toast and stop.
     */
    protected void toPay() {
        if (rb_weixing.isChecked()) {
            MobclickAgent.onEvent(FillingMatchOrderActivity.this, "dianjiquerendingdanzhongdeweixin");
            if (!TextUtils.isEmpty(bookId)) {
                whichPayWay = 2;
                payWay(whichPayWay);
            } else {
                CustomToast.showToast(FillingMatchOrderActivity.this, "获取支付信息失败，请返回上一级！", 1000);
            }
        } else {
            if (!TextUtils.isEmpty(bookId)) {
                MobclickAgent.onEvent(FillingMatchOrderActivity.this, "dianjiquerendingdanzhongdezhifubao");
                whichPayWay = 1;
                payWay(whichPayWay);
            } else {
                CustomToast.showToast(FillingMatchOrderActivity.this, "获取支付信息失败，请返回上一级！", 1000);
            }
        }
    }

    private void payWay(int whichPayWay) {
        // Pay keys come from the static PayKeyInfo that the booking task filled. Nothing here
        // re-requests them.
        Utils.PayKeyInfo payKeyInfo = Utils.getpayKeyInfo();
        alipay = payKeyInfo.alipay;
        if (whichPayWay == 1) {
            if (!TextUtils.isEmpty(payKeyInfo.alipay)) {
                // PayTask.pay blocks until the Alipay flow returns, so it runs on a worker thread.
                // The result is posted to mHandler as ZIFU_PAY instead of touching views from this
                // thread.
                new Thread() {
                    public void run() {
                        super.run();
                        PayTask alipay2 = new PayTask(FillingMatchOrderActivity.this);
                        String result = alipay2.pay(alipay);
                        Log.i("9865", "alipay --->" + alipay);
                        Message msg = new Message();
                        msg.what = ZIFU_PAY;
                        msg.obj = result;
                        mHandler.sendMessage(msg);

                    }

                    ;
                }.start();
            } else {
                // An empty signed order string stops payment with a toast. No thread is started.
                CustomToast.showToast(FillingMatchOrderActivity.this, "系统故障，请重试！", 1000);
            }
        } else if (whichPayWay == 2) {
            // Every PayReq field is copied from the server's pay keys. The request is then handed
            // to the WeChat app through api.
            PayReq req = new PayReq();
            req.appId = payKeyInfo.appId;
            req.partnerId = payKeyInfo.partnerId;
            req.prepayId = payKeyInfo.prepayId;
            req.nonceStr = payKeyInfo.nonceStr;
            req.timeStamp = payKeyInfo.timeStamp;
            req.packageValue = payKeyInfo.packageValue;
            req.sign = payKeyInfo.sign;
            // sendReq only launches the WeChat flow. The outcome arrives later, not as a return
            // value, and mHandler's WEIXIN_ZIFU_PAY branch expects it as a JSON string with mCode
            // and message.
            api.sendReq(req);
            // 微信支付结果交给本页面的mHandler处理
            WXPayEntryActivity.handler = mHandler;
        }
    }

    private String error;

    // 操作失败的提示框
    private void showErrorDialog(String error) {
        // After the hint, the chosen coupon record is cleared so the next request goes without it,
        // and the coupon count is refreshed.
        DialogUtils.showHintDialogOne(FillingMatchOrderActivity.this, error);
        recordEncryptId = "";
        QueryLeTicket();
    }

    /**
     * Shown after a failed or cancelled payment. Exit opens the main tab and closes this screen.
     * Continue calls toPay again with the same bookId and pay keys.
     */
    private void showExitDialog() {
        DialogUtils.showHintDialogTwo(FillingMatchOrderActivity.this, "退出支付", "继续支付", "提示", "付款尚未完成，是否要退出支付？",
                false, new DialogUtils.OnDialogListener() {
                    @Override
                    public void onOk(View v) {

                        startActivity(new Intent(FillingMatchOrderActivity.this, MainTabActivity.class));
                        FillingMatchOrderActivity.this.finish();
                    }

                    @Override
                    public void onCancel(View v) {
                        toPay();
                    }
                });
    }

    /**
     * Exit confirmation for the back icon and the back key. Cancel does nothing and leaves the
     * order as it was.
     */
    private void showEnsureExitDialog() {
        DialogUtils.showHintDialogTwo(FillingMatchOrderActivity.this, "确定", "取消", "提示", "订单尚未完成，是否要退出？",
                false, new DialogUtils.OnDialogListener() {
                    @Override
                    public void onOk(View v) {
                        FillingMatchOrderActivity.this.finish();

                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
    }

    /**
     * Zeroes the cached credit and points, then refreshes the user from the server. On success the
     * balance row shows only for a nonzero credit.
     */
    private void RefreshUserInfo() {
        // 初始化余额
        Utils.credit = 0;
        Utils.point = 0;
        NetWork.NetWorkGolferRefreshTask jifenTask = new NetWork.NetWorkGolferRefreshTask();
        jifenTask.setOnFinishedListener(new com.elridor.util.NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (task.mCode == 1) {
                    // The views are looked up again inside the callback, so a reply that arrives
                    // after initView still finds them.
                    ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
                    tv_yue = (TextView) findViewById(R.id.tv_yue);
                    tv_yueName = (TextView) findViewById(R.id.tv_yueName);
                    if (Utils.GetUserInfo().credit != 0) {
                        ll_yue.setVisibility(View.VISIBLE);
                        tv_yue.setText("￥" + Utils.GetUserInfo().credit);
                    } else {
                        ll_yue.setVisibility(View.GONE);
                    }
                }
            }
        });
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        jifenTask.gid = userInfo.encryptedGolferId;
        jifenTask.apiKey = userInfo.apiKey;
        jifenTask.phoneNumber = userInfo.phone;
        jifenTask.alias = userInfo.alias;
        jifenTask.sex = userInfo.sex;
        jifenTask.execute();
    }

    /**
     * Counts the coupons usable for this match and shows either "N张可用" with an orange badge or
     * "无可用".
     */
    private void QueryLeTicket() {
        NetWork.NetWorkQueryCouponTask task = new NetWork.NetWorkQueryCouponTask();
        task.setOnFinishedListener(new com.elridor.util.NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                String jsonResult;
                if (task.mCode == 1) {
                    try {
                        jsonResult = task.taskResult;
                        JSONObject obj = new JSONObject(jsonResult);
                        JSONArray array = obj.getJSONArray("msg");
                        // Only the first element of "msg" is read. A missing "msg" array throws
                        // JSONException, which the catch below handles.
                        String result = array.optString(0);
                        TicketCenterInfoNew ticketCenterInfo = new Gson().fromJson(result, TicketCenterInfoNew.class);
                        // Only canMsg counts. A null result, a null list or an empty list all show
                        // "无可用".
                        if (ticketCenterInfo != null && ticketCenterInfo.canMsg != null && ticketCenterInfo.canMsg.size() > 0) {
                            tv_ishasticket.setText(ticketCenterInfo.canMsg.size() + "张可用");
                            tv_ishasticket.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_circle_orange));
                            tv_ishasticket.setTextColor(UIUtils.getColor(R.color.white));
                        } else {
                            tv_ishasticket.setText("无可用");
                            tv_ishasticket.setBackgroundColor(UIUtils.getColor(R.color.white));
                            tv_ishasticket.setTextColor(UIUtils.getColor(R.color.text_gray));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.encryptedGolferId = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.encryptedMatchId = encryptedMathId;
        task.activityString = "match";
        task.execute();
    }

    /**
     * 查询地址
     */

    private void QueryGolferAddress() {
        // Loads the user's addresses and shows the first one, or the add-address prompt when it is
        // empty. The reply is read from the static Utils.infoString, not from the task.
        NetWork.NetWorkQueryGolferAddressTask task = new NetWork.NetWorkQueryGolferAddressTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                shenqingguo = true;
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (task.mCode == 1) {
                    String jsonResult = "";
                    jsonResult = Utils.infoString;
                    AddressInfo addressInfo = new AddressInfo();
                    try {
                        JSONObject baseObj = new JSONObject(jsonResult);
                        // getJSONObject(0) throws on an empty msg array, which the catch below
                        // logs, leaving the address views unchanged.
                        JSONObject obj2 = (JSONObject) baseObj.getJSONArray("msg").getJSONObject(0);
                        // An empty object "{}" counts as no saved address and shows the
                        // add-address prompt.
                        if (obj2 != null && !obj2.toString().equals("{}")) {
                            tv_addaddress.setVisibility(View.GONE);
                            rl_address_info.setVisibility(View.VISIBLE);
                            addressInfo.userName = obj2.getString("userName");
                            addressInfo.phone = obj2.getString("phone");
                            addressInfo.fullAddress = obj2.getString("fullAddress");
                            tv_address_name.setText(addressInfo.userName);
                            tv_address_phone.setText(addressInfo.phone);
                            tv_address_totalAddress.setText(addressInfo.fullAddress);
                            shippingName = addressInfo.userName;
                            shippingPhone = addressInfo.phone;
                        } else {
                            tv_addaddress.setVisibility(View.VISIBLE);
                            rl_address_info.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // infoString is reset whether or not parsing succeeded, so a later reader
                        // does not pick up this reply.
                        Utils.infoString = "";
                    }


                } else if (task.mCode == 0) {
                    error = task.error;
                    CustomToast.showToast(FillingMatchOrderActivity.this, error, 1000);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(FillingMatchOrderActivity.this, getResources().getString(R.string.failConetService), 1000);
                }
            }
        });
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.encryptedGolferId = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same exit confirmation as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击手机返回键时候调用
            showEnsureExitDialog();
        }
        // super.onKeyDown is never called here, so the default back handling in Activity does not
        // run and the dialog alone decides whether to leave.
        return false;
    }

    private int totalCost;
    private double realCost;
    private int discount;
    /**
     * -1 while pricing is pending, 0 when nothing is owed, otherwise the parsed amount shown in
     * tv_real_cost. submit_order and the confirm dialog read it.
     */
    private double tv_real_cost_showmoney;
    private String bookId;

    /**
     * Requires both an installed client and API support. Either missing gives a toast and false,
     * and the result is also stored in the static field.
     */
    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();

        if (!sIsWXAppInstalledAndSupported) {
            CustomToast.showToast(context, "微信客户端未安装，无法支付", 1000);
        }

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Resets the cost rows to zero after a rejected pricing. It hides the bonus rows and shows the
     * amount button instead of the spinner.
     */
    private void initStartOrder() {

        // The points and cashback rows and their dividers are hidden so no bonus from an earlier
        // price stays on screen.
        view_give_point.setVisibility(View.GONE);
        rl_give_point.setVisibility(View.GONE);

        view_give_money.setVisibility(View.GONE);
        rl_give_money.setVisibility(View.GONE);

        tv_total_cost.setText("￥" + 0);
        tv_one_cost.setText("￥" + 0 + "*" + Utils.seletedPartnerList.size() + "人");
        tv_qiuchang_cost.setText("￥" + 0 * Utils.seletedPartnerList.size());

        tv_real_cost.setText("￥" + 0);
        btn_realcoast.setText("￥" + 0);

        pb_coast.setVisibility(View.GONE);
        btn_realcoast.setVisibility(View.VISIBLE);
    }

    /**
     * Confirmation dialog shown by submit_order. It lists what the price includes, the notes, the
     * course and time, and the amount to pay. Its confirm button submits the booking through
     * ConfirmOrderData.
     */
    public class ZiDingYiDialog extends Dialog {
        public ZiDingYiDialog(Context context) {
            // style文件
            super(context, R.style.alert_dialogs);
            // 获取window窗体
            Window window = getWindow();
            // 设置dialog出现动画
            window.setWindowAnimations(R.style.detailDialogstyle);
            // 获取窗体参数
            WindowManager.LayoutParams params = window.getAttributes();
            // Centres the dialog window. The animation style set above runs when it appears and
            // disappears.
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fillingorder_dialog_new);
            FrameLayout fl_dialog = (FrameLayout) findViewById(R.id.fl_dialog);
            // The content frame is sized to 90% of the screen in each direction. A 1080x1920
            // display gives 972x1728.
            int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
            int heigh = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.9);
            android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heigh);
            fl_dialog.setLayoutParams(params);

            TextView tv_priceNoInclude = (TextView) findViewById(R.id.tv_priceNoInclude);
            TextView tv_muchKnown = (TextView) findViewById(R.id.tv_muchKnown);
            TextView tv2_include = (TextView) findViewById(R.id.tv2_include);
            TextView tv2 = (TextView) findViewById(R.id.tv2);
            tv2.setVisibility(View.GONE);

            tv_priceNoInclude.setVisibility(View.GONE);

            // The notes and the fee-label list come from the match details passed in at launch.
            // The fee list is filled only when priceContain is non-empty, since formPriceInclud
            // would otherwise label nothing.
            tv_muchKnown.setText(pubInfo);

            if (!TextUtils.isEmpty(priceContain)) {
                tv2_include.setText(formPriceInclud(priceContain));
            }

            TextView tv_dialog_courseName = (TextView) findViewById(R.id.tv_dialog_courseName);
            TextView tv_dialog_time = (TextView) findViewById(R.id.tv_dialog_time);
            TextView tv_dialog_pay = (TextView) findViewById(R.id.tv_dialog_pay);
            tv_dialog_courseName.setText(clubName + "--" + courseName);
            tv_dialog_time.setText(timeorder);
            // With balance in use the amount is upfrontCost minus creditUsed, floored at 0.
            // Upfront 300.0 and creditUsed 100 show "￥200.0". Without balance the whole
            // upfrontCost is shown.
            if (bUseCredits) {
                if (creditUsed >= upfrontCost) {
                    tv_dialog_pay.setText("￥" + 0);
                } else {
                    tv_dialog_pay.setText("￥" + (upfrontCost - creditUsed));
                }
            } else {
                tv_dialog_pay.setText("￥" + upfrontCost);
            }
            // Re-reads the on-screen total and overrides the amount with 0 when it is negative,
            // whatever the balance calculation gave.
            tv_real_cost_showmoney = Double.valueOf(tv_real_cost.getText().toString().substring(1));

            if (tv_real_cost_showmoney < 0) {
                tv_dialog_pay.setText("￥" + 0);
            }
            Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);
            bt_sendtoFriden.setHeight(5);
            bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(FillingMatchOrderActivity.this, "dianjininxuyaozhidaodeshiquerenanniu");
                    // Starts the booking before dismissing. ConfirmOrderData opens its own
                    // progress dialog, which covers the screen while the request runs.
                    ConfirmOrderData();
                    ZiDingYiDialog.this.dismiss();
                }
            });
            Button btn_dialog_cancle = (Button) findViewById(R.id.btn_dialog_cancle);
            btn_dialog_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZiDingYiDialog.this.dismiss();
                }
            });
            ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
            iv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZiDingYiDialog.this.dismiss();
                }
            });
        }
    }
}
