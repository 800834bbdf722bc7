/*
 * Shows one mall product's detail page, either as a regular shop product or as a timed flash-sale
 * item, depending on the "isSeckill" extra. onCreate binds the views, sets up the title bar, map
 * and option popup, then calls initData, which requests the product detail. A successful response
 * fills the price, tags, gallery, option label, purchase limits and share button. In flash-sale
 * mode it also sets the sale state and countdown. It then calls getShopInfo, which loads the
 * shop's address and phone and centers the embedded map on the shop once the map has loaded.
 */
package com.elridor.app.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MallProductInfo;
import com.elridor.app.beans.MallShopInfo;
import com.elridor.app.travel.PicPagerAdapter;
import com.elridor.map.GaoDeMapActivity;
import com.elridor.util.CollectionUtils;
import com.elridor.util.ImageUtils;
import com.elridor.util.LoadingUtils;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MallPopWindow;
import com.elridor.view.TimeTextView;
import com.elridor.view.WordWrapView;
import com.elridor.view.click.OnMyListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面
 */
public class Mall_product_detail_Activity extends BaseActivity implements
        View.OnClickListener, AMap.OnMapLoadedListener{

    /**
     * Countdown view: in READY/GO states it receives the hour/minute/second array and runs; in
     * OUT/FINISH states it shows a fixed message instead.
     */
    @ViewInject(R.id.custom_ttv)
    TimeTextView custom_ttv;// 时间

    @ViewInject(R.id.iv_btstatus)
    ImageView iv_btstatus;// 抢光状态

    @ViewInject(R.id.iv_logo)
    ImageView iv_logo;// 限时抢标识

    @ViewInject(R.id.ll_seckill)
    LinearLayout ll_seckill;// 商品信息

    @ViewInject(R.id.iv_progress)
    ImageView iv_progress;// 进度

    @ViewInject(R.id.ll_tags)
    WordWrapView ll_tags;// 标签

    @ViewInject(R.id.ll_addressAndPhone)
    LinearLayout ll_addressAndPhone;// 地址电话

    /**
     * Opens the option popup; its clickable state is switched per flash-sale state so it can't be
     * opened before a sale starts or after it ends.
     */
    @ViewInject(R.id.ll_select_type)
    LinearLayout ll_select_type;

    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;
    @ViewInject(R.id.rl_seckill_state)
    RelativeLayout rl_seckill_state;
    @ViewInject(R.id.tv_product_oldmoney)
    TextView tv_product_oldmoney;
    @ViewInject(R.id.tv_seckill_progress)
    TextView tv_seckill_progress;
    @ViewInject(R.id.tv_product_money)
    TextView tv_product_money;

    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;

    @ViewInject(R.id.tv_introduction)
    TextView tv_introduction;

    @ViewInject(R.id.vp_travel)
    ViewPager vp_travel;
    @ViewInject(R.id.tv_page)
    TextView tv_page;
    @ViewInject(R.id.tv_select_type)
    TextView tv_select_type;
    @ViewInject(R.id.tv_select_limit)
    TextView tv_select_limit;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;
    @ViewInject(R.id.rl_gomall)
    RelativeLayout rl_gomall;
    @ViewInject(R.id.tv_courseAdress)
    TextView tv_courseAdress;// 地址
    @ViewInject(R.id.tv_coursePhone)
    TextView tv_coursePhone;// 电话
    @ViewInject(R.id.tv_supplier)
    TextView tv_supplier;// 供应商
    @ViewInject(R.id.tv_backgroud)
    TextView tv_backgroud;
    /**
     * Dimming overlay behind the popup, faded in and out by setBackgroundBlack; tapping it
     * dismisses the popup.
     */
    @ViewInject(R.id.view_bg)
    View view_bg;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;// 提交

    /**
     * Collection (follow) icon from the title bar; moved to the right edge when there is no share
     * link.
     */
    private ImageView iv_colleteState;

    /**
     * Option popup; it gets its product data in initData and fades view_bg back out through its
     * dismiss listener.
     */
    private MallPopWindow popWindow;

    /**
     * Shop position, set in getShopInfo before the map is created, so it is non-null by the time
     * onMapLoaded reads it.
     */
    private LatLng latlng;
    private String productId;
    /**
     * True only when the "isSeckill" extra parses as "true"; it selects the request type, the
     * visible sections and the collection item type.
     */
    private boolean isSeckill;
    private long startTime;
    /**
     * Null until the first successful detail response; click handlers that read it check for null
     * first.
     */
    private MallProductInfo mallProductInfo;
    /**
     * Null until the shop request succeeds, so the map-open click does nothing before then.
     */
    private MallShopInfo mallShopInfo;

    private LoadingUtils loadingUtils;

    /**
     * Obtained lazily from mapView the first time a shop with a non-zero position arrives, so the
     * load listener is registered only once.
     */
    private AMap aMap;
    private MapView mapView;

    /**
     * collectionUtils 关注操作类
     */
    private CollectionUtils collectionUtils;
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Item type passed to CollectionUtils: "SECKILL" for flash-sale items and "PRODUCT" otherwise.
     */
    private String itemType="PRODUCT";
    private ImageView iv_share;

    /**
     * isSeckill is passed as a String and parsed in onCreate with Boolean.parseBoolean, so only
     * "true" (any case) enables flash-sale mode; null or any other text gives a regular product.
     */
    public static void actionStart(Context context, String productId,String isSeckill) {

        Intent intent = new Intent(context, Mall_product_detail_Activity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("isSeckill", isSeckill);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mall_product_detail);

        // Created before views are injected; its retry callback shows the loading view again and
        // reruns initData.
        loadingUtils=new LoadingUtils(Mall_product_detail_Activity.this,
                new MyRefreshIntercace() {
                    @Override
                    public void onRefresh() {
                        loadingUtils.showLoadingView();
                        initData();
                    }
                });
        // Injection must come before any @ViewInject field is used below.
        ViewUtils.inject(Mall_product_detail_Activity.this);
        // 商品id和是否限时抢
        productId = getIntent().getStringExtra("productId");
        isSeckill=Boolean.parseBoolean(getIntent().getStringExtra("isSeckill"));
        // Runs after productId and isSeckill are read, because it builds CollectionUtils with
        // them. It also assigns iv_share and iv_colleteState, which the initData callback later
        // changes.
        initTitle();
        // Forwards the saved state to MapView.onCreate, which must happen before the lifecycle
        // forwards in onResume, onPause and onDestroy.
        initGaodeMap(savedInstanceState);

        // Created before initData so the response callback can hand it the product data.
        popWindow=new MallPopWindow(Mall_product_detail_Activity.this, new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundBlack(view_bg,1);
            }
        });

        ll_select_type.setOnClickListener(this);
        rl_gomall.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_backgroud.setOnClickListener(this);
        // The submit button stays hidden until a detail response succeeds.
        tv_submit.setVisibility(View.GONE);
        // Flash-sale items hide the shop address and shop link and show the sale progress block;
        // regular products do the reverse. Each mode logs a different analytics event.
        if (isSeckill) {
            MobclickAgent.onEvent(UIUtils.getContext(), "tk_seckill_show");
            ll_addressAndPhone.setVisibility(View.GONE);
            rl_gomall.setVisibility(View.GONE);
            ll_seckill.setVisibility(View.VISIBLE);
        }else {
            MobclickAgent.onEvent(UIUtils.getContext(), "tk_product_show");
            ll_addressAndPhone.setVisibility(View.VISIBLE);
            rl_gomall.setVisibility(View.VISIBLE);
            ll_seckill.setVisibility(View.GONE);
        }
        loadingUtils.showLoadingView();
        initData();

        // When the countdown view signals a change, the run flag is cleared and the detail is
        // requested again, so the sale state and a new countdown come from the server.
        custom_ttv.setOnMyListener(new OnMyListener() {

            @Override
            public void myChange() {
                if (custom_ttv.isRun()) {
                    custom_ttv.setRun(false);
                }
                initData();
            }
        });
    }

    /**
     * Picks the flash-sale or regular detail request by isSeckill. The result code decides what
     * happens: 1 fills the page, 0 or -2 shows the error view, and any other code changes nothing.
     */
    private void initData() {
        NetWork.NetWorkTask task;
        if (isSeckill) {
            task=new NetWork.NetWorkSkGetSkProductDetailTask();
            ((NetWork.NetWorkSkGetSkProductDetailTask) task).productId = productId;
        }else {
            task=new NetWork.NetWorkDrGetShopProductDetailTask();
            ((NetWork.NetWorkDrGetShopProductDetailTask) task).productId = productId;
        }
        task.execute();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            // Field of this listener instance, which is new on each initData call, so it starts at
            // 0 and the countdown starts only if a branch below sets it positive.
            public long time;

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (task.mCode == 1) {
                    String result = task.taskResult;
                    loadingUtils.showSuccessView(result);
                    tv_submit.setVisibility(View.VISIBLE);
                    mallProductInfo = new Gson().fromJson(
                            result, MallProductInfo.class);
                    if (mallProductInfo != null) {
                        // Equal low and high prices show one price, otherwise a "low-high" range.
                        // In flash-sale mode this text is then overwritten with the single sale
                        // price.
                        if (mallProductInfo.lowPrice == mallProductInfo.highPrice) {
                            tv_product_money.setText("￥"+mallProductInfo.lowPrice);
                        } else {
                            tv_product_money.setText("￥"+mallProductInfo.lowPrice+"-￥"
                                    +mallProductInfo.highPrice);
                        }
                        if (isSeckill) {
                            iv_logo.setVisibility(View.VISIBLE);
                            tv_product_money.setText("￥"+mallProductInfo.price);
                            // The crossed-out original price is shown only when it exceeds the
                            // sale price.
                            if (mallProductInfo.oldPrice > mallProductInfo.price) {
                                tv_product_oldmoney.setVisibility(View.VISIBLE);
                                tv_product_oldmoney.setText("￥"+mallProductInfo.oldPrice);
                                tv_product_oldmoney
                                        .getPaint()
                                        .setFlags(
                                                Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
                            }

                            // Percent sold is numUsed out of (qty + numUsed), truncated: numUsed
                            // 30 and qty 70 give 30. If both are 0 the division gives NaN, which
                            // the int cast turns into 0.
                            int present = (int) (mallProductInfo.numUsed/((double)mallProductInfo.qty+mallProductInfo.numUsed)*100);
                            if (present < 0) {
                                present = 0;
                            }
                            tv_seckill_progress.setText("已售" + present
                                    + "%");

                            ViewGroup.LayoutParams layoutParams = iv_progress
                                    .getLayoutParams();
                            present = present * 100 / 100;
                            // The bar width in dp equals the percent, so a full sale draws a 100
                            // dp bar.
                            layoutParams.width = UIUtils.dip2px(present);

                            iv_progress.setLayoutParams(layoutParams);

                            String btStatus = mallProductInfo.btStatus;
                            // Each of the four states READY, GO, OUT and FINISH sets the status
                            // image, the progress-row visibility and the submit button. Only GO
                            // makes the submit button and the option row clickable.
                            if (btStatus.equals("READY")) {
                                iv_btstatus
                                        .setImageDrawable(UIUtils
                                                .getDrawable(R.drawable.seckill_readying));
                                rl_seckill_state.setVisibility(View.GONE);

                                tv_submit.setText("即将开始");
                                tv_submit.setTextColor(UIUtils.getColor(R.color.white));
                                tv_submit.setBackgroundColor(UIUtils.getColor(R.color.orange_dan));
                                tv_submit.setClickable(false);
                                ll_select_type.setClickable(false);
                            } else if (btStatus.equals("GO")) {
                                iv_btstatus
                                        .setImageDrawable(UIUtils
                                                .getDrawable(R.drawable.seckilling));
                                rl_seckill_state.setVisibility(View.VISIBLE);

                                tv_submit.setText("去抢购");
                                tv_submit.setTextColor(UIUtils.getColor(R.color.white));
                                tv_submit.setBackgroundColor(UIUtils.getColor(R.color.orange));
                                tv_submit.setClickable(true);
                                ll_select_type.setClickable(true);

                                
                            } else if (btStatus.equals("OUT")) {
                                //进度条显示已抢光
                                rl_seckill_state.setVisibility(View.GONE);
                                iv_btstatus
                                        .setImageDrawable(UIUtils
                                                .getDrawable(R.drawable.seckillout));

                                tv_starttime.setVisibility(View.GONE);
                                custom_ttv.setText(Html.fromHtml("<font color=\"#ffffff\">对不起来晚了,商品已抢光 </font>"));


                                tv_submit.setText("已抢光");
                                tv_submit.setTextColor(UIUtils.getColor(R.color.gray_shen));
                                tv_submit.setBackgroundColor(UIUtils.getColor(R.color.gray));
                                tv_submit.setClickable(false);
                                ll_select_type.setClickable(false);
                            } else if (btStatus.equals("FINISH")) {
                                //进度条显示已抢光
                                iv_btstatus
                                        .setImageDrawable(UIUtils
                                                .getDrawable(R.drawable.seckillout));
                                tv_starttime.setVisibility(View.GONE);
                                rl_seckill_state.setVisibility(View.GONE);

                                custom_ttv.setText("对不起来晚了,活动已结束");
                                custom_ttv.setText(Html.fromHtml("<font color=\"#ffffff\">对不起来晚了,活动已结束 </font>"));
                                tv_submit.setText("已结束");
                                tv_submit.setClickable(false);
                                ll_select_type.setClickable(false);
                                tv_submit.setTextColor(UIUtils.getColor(R.color.white));
                                tv_submit.setBackgroundColor(UIUtils.getColor(R.color.gray_shen));
                            }
                            // Start-time text and countdown apply only before and during the sale,
                            // and only when both start and now timestamps are present.
                            if (btStatus.equals("READY")||btStatus.equals("GO")) {

                                if (!TextUtils.isEmpty(mallProductInfo.startTime)&&!TextUtils.isEmpty(mallProductInfo.nowTime)) {

                                    // The timestamps are parsed as epoch milliseconds;
                                    // SimpleDateFormat formats them in the device's default time
                                    // zone.
                                    long startTime = Long
                                            .parseLong(mallProductInfo.startTime);
                                    long endTime = Long
                                            .parseLong(mallProductInfo.endTime);
                                    long now = Long
                                            .parseLong(mallProductInfo.nowTime);

                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "HH:mm");
                                    String timesecond = formatter.format(Long.parseLong(mallProductInfo.startTime));

                                    formatter = new SimpleDateFormat(
                                            "dd");
                                    String startDays = formatter.format(startTime);
                                    String nowDays = formatter.format(now);
                                    // Only day-of-month numbers are subtracted, so a start on the
                                    // 1st when now is the 30th gives -29 and falls to the "MM-dd
                                    // HH:mm" form; 0 to 3 give the relative-day wording.
                                    int days = Integer.parseInt(startDays)- Integer.parseInt(nowDays);
                                    if (days==0) {
                                        tv_starttime.setText("今天"+timesecond+"开始");
                                    }else if (days==1) {
                                        tv_starttime.setText("明天"+timesecond+"开始");
                                    }else if (days==2) {
                                        tv_starttime.setText("后天"+timesecond+"开始");
                                    }else if (days==3) {
                                        tv_starttime.setText("大后天"+timesecond+"开始");
                                    }else {
                                        formatter = new SimpleDateFormat(
                                                "MM-dd HH:mm");
                                        String timeFirst = formatter.format(startTime);

                                        tv_starttime.setText(timeFirst+"开始");
                                    }

                                    // Counts down to the start if it is still ahead, otherwise to
                                    // the end if that is ahead; if both are past, time stays 0 and
                                    // no countdown runs.
                                    if (startTime - now > 0) {
                                        time = startTime - now;
                                        custom_ttv.setTimeText("<font color=\"#ffffff\">距开始 </font>");
                                    } else if (endTime - now > 0) {
                                        time = endTime - now;
                                        custom_ttv.setTimeText("<font color=\"#ffffff\">距结束 </font>");
                                    }

                                    if (time > 0) {
                                        // Converts ms to h/m/s with hours not wrapped at 24:
                                        // 5,025,000 ms → 5025 s → 1 h, 23 min, 45 s. The first
                                        // slot of the array is always 0.
                                        time /= 1000;
                                        int hour = (int) (time / 3600);
                                        int minutes = (int) (time / 60 % 60);
                                        int second = (int) (time % 60);
                                        custom_ttv.setTimes(new long[] { 0, hour,
                                                minutes, second });
                                        custom_ttv.setRun(true);
                                        custom_ttv.run();
                                    }
                                } else {
                                    tv_starttime.setVisibility(View.GONE);
                                }
                            }
                        }
                        tv_introduction.setText(mallProductInfo.introduction);
                        tv_product_name.setText(mallProductInfo.name);

                        // Clears earlier tag views so a reload does not add the tags a second
                        // time.
                        if (ll_tags != null) {
                            ll_tags.removeAllViews();
                        }
                        String tags=mallProductInfo.tags;
                        // Tags are split only when the string has a '|', so one tag with no
                        // separator shows nothing. Each tag over 15 characters is cut to 15 plus
                        // "...".
                        if (tags!=null&&tags.contains("|")) {
                            String[] split = tags.split("\\|");
                            for (int i = 0; i < split.length; i++) {
                                TextView textView=new TextView(Mall_product_detail_Activity.this);
                                String name=split[i];
                                if (name.length()>15) {
                                    name=name.substring(0, 15)+"...";
                                }
                                textView.setText(name);
                                textView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_gray));
                                textView.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(5), UIUtils.dip2px(10), UIUtils.dip2px(5));
                                textView.setTextColor(UIUtils.getColor(R.color.white));
                                ll_tags.addView(textView);
                            }
                        }


                        // 显示照片
                        if (mallProductInfo.gallerys==null||mallProductInfo.gallerys.size()==0) {
                            tv_page.setText("");
                        }else {
                            addTopPic(mallProductInfo.gallerys);
                        }
                        //显示尺寸
                        List<MallProductInfo.SkuItem> skuItems = mallProductInfo.skuItems;
                        //显示尺码
                        popWindow.setData(mallProductInfo,productId,isSeckill);

                        String selectType="";
                        // Joins every option name with a leading space, so names "color" and
                        // "size" give "选择 color size".
                        for (int i = 0; i < skuItems.size(); i++) {
                            selectType=selectType+" "+skuItems.get(i).itemPname;
                        }
                        tv_select_type.setText("选择"+selectType +"");


                        // The three checks overwrite one another, so the last matching one wins:
                        // isOnlyOnce, isLimit and limitNum 3 give "(限购1次,限购3件)". If none match,
                        // the layout's text stays.
                        if (mallProductInfo.isOnlyOnce) {
                            tv_select_limit.setText("(限购1次)");
                        }
                        if (mallProductInfo.isLimit&&mallProductInfo.limitNum>0) {
                            tv_select_limit.setText("(限购"+mallProductInfo.limitNum+"件)");
                        }
                        if (mallProductInfo.isOnlyOnce&&mallProductInfo.isLimit&&mallProductInfo.limitNum>0) {
                            tv_select_limit.setText("(限购1次,限购"+mallProductInfo.limitNum+"件)");
                        }
                        tv_notice.setText(mallProductInfo.note);

                        //分享链接
                        if(TextUtils.isEmpty(mallProductInfo.shareUrl)){
                            // With no share link the share icon is hidden and the collection icon
                            // is pinned to the parent's right edge with a 10 dp margin to take its
                            // place.
                            iv_share.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) iv_colleteState.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.setMargins(0, 0, UIUtils.dip2px(10), 0);

                            iv_colleteState.setLayoutParams(layoutParams);
                        }else{
                            iv_share.setVisibility(View.VISIBLE);
                        }
                        //供应商
                        tv_supplier.setText(mallProductInfo.shopName);
                        // The shop request needs shopId from this response, so it is started only
                        // after a successful parse.
                        getShopInfo();
                    }

                } else if (task.mCode == 0) {
                    loadingUtils.showErrorView();
                } else if (task.mCode == -2) {
                    loadingUtils.showErrorView();
                }
            }
        });
    }

    /**
     * initTitle描述 标题栏
     */
    private void initTitle() {
        // 返回
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        View view_split = findViewById(R.id.view_split);
        view_split.setVisibility(View.VISIBLE);
        iv_back.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.ic_back_gray));
        // 标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // 标题背景
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(UIUtils.getColor(R.color.white));
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("商品详情");
        tv_title.setTextColor(UIUtils.getColor(R.color.text_gray));


        // The title bar's iv_phone view is reused as the share button; onClick handles it under
        // that id.
        iv_share=(ImageView) findViewById(R.id.iv_phone);
        iv_share.setBackgroundResource(R.drawable.ic_share);
        iv_share.setOnClickListener(this);
        
        iv_colleteState = (ImageView) findViewById(R.id.iv_colleteState);
        iv_colleteState.setBackgroundResource(R.drawable.main_golf_ic_collection);
        iv_colleteState.setVisibility(View.VISIBLE);
        iv_colleteState.setOnClickListener(this);
        
      //初始化关注标记
        if (isSeckill) {
            itemType="SECKILL";
        }else {
            itemType="PRODUCT";
        }
        collectionUtils=new CollectionUtils(Mall_product_detail_Activity.this,productId,itemType,iv_colleteState);
    }

    /**
     * Every view registered with this listener is handled here, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_backgroud:
            // Opens the full map screen only once shop info has loaded, passing its coordinates,
            // phone, name and address as extras.
            if(mallShopInfo!=null){
                Intent in =new Intent(this, GaoDeMapActivity.class);
                in.putExtra("jingdu", mallShopInfo.lat);
                in.putExtra("weidu", mallShopInfo.lng);
                in.putExtra("phoneNum", mallShopInfo.phone);
                in.putExtra("courseName", mallShopInfo.name);
                in.putExtra("address", mallShopInfo.address);
                startActivity(in);
            }
            break;
        case R.id.ll_select_type:
            // The order and submit buttons both dim the page and open the same option popup below
            // the tapped view.
            setBackgroundBlack(view_bg,0);
            popWindow.showAsDropDown(v);
            break;
        case R.id.tv_submit:
            setBackgroundBlack(view_bg,0);
            popWindow.showAsDropDown(v);
            break;
        case R.id.rl_gomall:
            // This needs mallProductInfo loaded. rl_gomall is shown for non-seckill items before
            // the request completes, so taps before then do nothing.
            if (mallProductInfo != null) {
                Mall_detail_Activity.actionStart(Mall_product_detail_Activity.this, mallProductInfo.shopId);
            }
            break;
        case R.id.view_bg:
            // Dismissing the popup runs its dismiss listener, which fades the overlay out.
            popWindow.dissmiss();
            break;
        case R.id.iv_colleteState:
            collectionUtils.coleOrDeleCourse();
            break;
        case R.id.iv_phone:
            if (mallProductInfo == null) {
                break;
            }
            String title = "一个挺好的商品";
            String content = "我在示例商城上看到一个商品，分享一下";

            UMImage urlImage = new UMImage(this, R.drawable.app_logo_share);

            MyShareUtils myShareUtils=new MyShareUtils(Mall_product_detail_Activity.this);
            // shareUrl is read from mallProductInfo, which is null until the first successful
            // load, so taps before then do nothing.
            myShareUtils.showShare(title, content,mallProductInfo.shareUrl , urlImage, "");
            break;

        default:
            break;
        }
    }

    // 0显示 1消失
    public void setBackgroundBlack(final View view ,int type){
        switch (type) {
        case 0:
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(500);
            view.startAnimation(alphaAnimation);
            break;
        case 1:
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);

                }
            });
            view.startAnimation(animation);
            break;

        default:
            break;
        }
    }


    /**
     * addTopPic方法描述 广告条 手动切换
     *
     * @param topImglist
     *            图片URL地址
     */
    private void addTopPic(final ArrayList<String> topImglist) {

        ArrayList<ImageView> mListData = new ArrayList<ImageView>();

        for (int i = 0; i < topImglist.size(); i++) {
            ImageView iv = new ImageView(this);
            ImageUtils.getImageLoader().displayImage(topImglist.get(i), iv,
                    ImageUtils.getSimpleOption());
            mListData.add(iv);
        }

        PicPagerAdapter picPagerAdapter=new PicPagerAdapter(this, topImglist);
        picPagerAdapter.setType("mall");
        vp_travel.setAdapter(picPagerAdapter);
        // With one image the touch listener consumes every event so the pager can't be swiped, and
        // the counter is left blank.
        if (topImglist.size()<=1) {
            vp_travel.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            tv_page.setText("");
        }else {
            tv_page.setText("1/"+topImglist.size());
        }

        vp_travel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is taken modulo the list size, so with 4 images position 5 shows
                // "2/4".
                int previousSelectPosition = position % topImglist.size();
                tv_page.setText((previousSelectPosition+1)+"/"+topImglist.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * 初始化高德地图
     * @param savedInstanceState
     */
    private void initGaodeMap(Bundle savedInstanceState){
        mapView=(MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器

    }

    @Override
    public void onMapLoaded() {
        // 设置所有maker显示在View中
        LatLngBounds bounds = new LatLngBounds.Builder().include(latlng)
                .build();
        //第二个参数为四周留空宽度
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

    }

    private void addMarkersToMap(String name) {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        // The three default markers use hues 240, 0 and 60 degrees.
        giflist.add(BitmapDescriptorFactory.defaultMarker(240f));
        giflist.add(BitmapDescriptorFactory.defaultMarker(0f));
        giflist.add(BitmapDescriptorFactory.defaultMarker(60f));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy events passed to it to manage its
        // own rendering.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 查询商店地址 电话等信息
     */
    private void getShopInfo() {
        // Called after each successful detail load and reads mallProductInfo.shopId, so it must
        // not run before mallProductInfo is set.
        NetWork.NetWorkDrGetShopTask task=new NetWork.NetWorkDrGetShopTask();
        task.shopId=mallProductInfo.shopId;
        task.execute();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (task.mCode==1) {
                    String result = task.taskResult;
                    loadingUtils.showSuccessView(result);
                    mallShopInfo= new Gson().fromJson(
                            result, MallShopInfo.class);
                    if (mallProductInfo==null) {
                        ll_addressAndPhone.setVisibility(View.GONE);
                    }else {
                        // A shop at latitude 0 and longitude 0 is treated as having no location,
                        // and the address/phone section stays hidden.
                        if (mallShopInfo.lat==0&&mallShopInfo.lng==0) {
                            ll_addressAndPhone.setVisibility(View.GONE);
                        }else {
                            ll_addressAndPhone.setVisibility(View.VISIBLE);
                            // latlng is set before aMap and its load listener are created, so
                            // onMapLoaded always has a point to center on.
                            latlng=new LatLng(mallShopInfo.lat, mallShopInfo.lng);
                            addMarkersToMap(mallShopInfo.address);

                            tv_courseAdress.setText(mallShopInfo.address);
                            tv_coursePhone.setText(mallShopInfo.phone);

                            if (aMap == null) {
                                aMap = mapView.getMap();
                                setUpMap();
                            }
                        }
                    }

                }else if (task.mCode == 0) {
                    ll_addressAndPhone.setVisibility(View.GONE);
                }else if (task.mCode == -2) {
                    ll_addressAndPhone.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 89 returns RESULT_OK, the collection state is queried again so the icon
        // matches any change made on the other screen.
        if (resultCode == Activity.RESULT_OK&&requestCode==89 ) {
            collectionUtils.getIsColleted();
        }
    }
}
