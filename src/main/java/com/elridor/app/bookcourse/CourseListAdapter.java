/*
 * Turns a list of CourseInfo records into list rows. Each row shows a cover image, a name, the
 * distance from a stored location, price or status text, a best-score line and a strip of coloured
 * discount badges. getView inflates the row layout only when no recycled view is given and keeps
 * the child views in a Cache tag. It then refills every child from the record at that position.
 * Per-row click listeners keep only the position and read the record from the current list when
 * clicked, so the list and the rows on screen must stay in step.
 */
package com.elridor.app.bookcourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elridor.app.R;
import com.elridor.app.beans.CourseInfo;
import com.elridor.app.pk.PkTimeListActivity;
import com.elridor.util.ImageUtils;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.view.popupwindow.PopupCourseDetail;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 球场列表信息
 */
public class CourseListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and read by getCount, getItem, getView and the click
     * listeners. It must not be null, because getCount calls size on it directly.
     */
    private List<CourseInfo> _courseList;
    private Context _context;
    /**
     * Optional listener passed with each image request. The first constructor leaves it null, and
     * then images load without it.
     */
    private ImageLoadingListener _animateFirstListener;
    private ImageLoader _imageLoader;
    //判断是否是约洞过来的预定请求 true为约洞请求
    private Boolean _isPkseletecourseComing = false;
    /**
     * Set only by the third constructor. It is sent as the "date" extra when the flag routes a
     * button click to PkTimeListActivity.
     */
    private String _date;

    /**
     * Uses the shared loader from ImageUtils with no listener, and keeps the booking flag false.
     * The coordinates given here drive the distance text.
     */
    public CourseListAdapter(Context context, List<CourseInfo> courseList, double myLocation_lat1, double myLocation_lng1) {
        this._courseList = courseList;
        this._context = context;
        this.myLocation_lng1 = myLocation_lng1;
        this.myLocation_lat1 = myLocation_lat1;
        _imageLoader = ImageUtils.getImageLoader();
    }

    public CourseListAdapter(Context context, List<CourseInfo> courseList, ImageLoadingListener animateFirstListener, ImageLoader imageLoader, double myLocation_lat1, double myLocation_lng1) {
        this._courseList = courseList;
        this._context = context;
        this._animateFirstListener = animateFirstListener;
        this._imageLoader = imageLoader;
        this.myLocation_lng1 = myLocation_lng1;
        this.myLocation_lat1 = myLocation_lat1;
    }

    /**
     * Stores no coordinates, so both stay 0 and the distance text is always blank for adapters
     * built this way.
     */
    public CourseListAdapter(Context context, List<CourseInfo> courseList, ImageLoadingListener animateFirstListener, ImageLoader imageLoader, Boolean isPkseletecourseComing, String date) {
        this._courseList = courseList;
        this._context = context;
        this._animateFirstListener = animateFirstListener;
        this._imageLoader = imageLoader;
        this._isPkseletecourseComing = isPkseletecourseComing;
        this._date = date;

    }

    /**
     * Replaces only the reference. The caller must still call notifyDataSetChanged so the rows and
     * the stored click positions match the new list.
     */
    public void setCourseList(List<CourseInfo> courseList) {
        this._courseList = courseList;
    }

    @Override
    public int getCount() {
        // One row per entry; an empty list reports no rows.
        return _courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return _courseList.get(position);
    }

    /**
     * Ids are just positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //得到Cache对象
        Cache cache;

        // 判断缓存是否为空
        if (convertView == null) {
            // 新开辟一块存储单元
            cache = new Cache(); // 初始化Cache
            // Inflated only when no recycled row is given. The findViewById lookups below then run
            // once per row view, not once per bind.
            convertView = LayoutInflater.from(_context).inflate(R.layout.item_course_item,
                    null);
            cache.iv_course_list = (ImageView) convertView
                    .findViewById(R.id.iv_bg);

            cache.tv_course_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            cache.tv_youhui = (TextView) convertView
                    .findViewById(R.id.tv_price1);
            cache.tv_fanxian = (TextView) convertView
                    .findViewById(R.id.tv_price3);
            cache.ll_payWay = (LinearLayout) convertView
                    .findViewById(R.id.ll_payWay);
            cache.tv_userAlias = (TextView) convertView
                    .findViewById(R.id.tv_userAlias);
            cache.tv_payjuli = (TextView) convertView
                    .findViewById(R.id.tv_payjuli);
            // Header container whose height is reset on every bind and which also acts as the
            // row's main click target.
            cache.rl_courselist_head = (RelativeLayout) convertView.findViewById(R.id.view_item);

            //设置折扣图标,散打

            cache.ll_discountInfoIcons = (LinearLayout) convertView.findViewById(R.id.ll_discountInfoIcons);


            // The tag carries the Cache, so a recycled row gets its child views back without
            // looking them up again.
            convertView.setTag(cache); // 绑定ViewCache对象
        } else {
            // 取出ViewCahce对象
            cache = (Cache) convertView.getTag();
        }

        //refresh item UI
        final CourseInfo courseInfo = _courseList.get(position);

        cache.tv_course_name.setText(courseInfo.mName);

        // The image URL is stored as the ImageView tag, so a recycled row that already shows this
        // URL skips reloading. mImageUrl must not be null, because equals is called on it.
        if (!courseInfo.mImageUrl.equals(cache.iv_course_list.getTag())) {
            cache.iv_course_list.setTag(courseInfo.mImageUrl);
            _imageLoader.displayImage(courseInfo.mImageUrl, cache.iv_course_list,
                    ImageUtils.getSimpleOption());
            if (_animateFirstListener != null) {
                _imageLoader.displayImage(courseInfo.mImageUrl, cache.iv_course_list,
                        ImageUtils.getSimpleOption(), _animateFirstListener);
            } else {
                _imageLoader.displayImage(courseInfo.mImageUrl, cache.iv_course_list,
                        ImageUtils.getSimpleOption());
            }
        }


        // 图片宽度和高度
        RelativeLayout.LayoutParams contentIvl = (RelativeLayout.LayoutParams) cache.rl_courselist_head.getLayoutParams();
        // The header is kept at 3:4 of the screen width. For example, a 1080 px wide screen gives
        // 810 px.
        contentIvl.height = (int) (MyUtils.getScreenWidth() * 0.75);
        cache.rl_courselist_head.setLayoutParams(contentIvl);

        // An empty or null coupon text hides the view entirely with GONE, so it takes no space.
        if (!TextUtils.isEmpty(courseInfo.couponInfo)) {
            cache.tv_fanxian.setVisibility(View.VISIBLE);
            cache.tv_fanxian.setText(courseInfo.couponInfo);
        } else {
            cache.tv_fanxian.setVisibility(View.GONE);
        }


        // A zero coordinate counts as unknown. If any of the four is 0, the distance is cleared
        // rather than left over from a recycled row.
        if (courseInfo.mLat != 0 && courseInfo.mLng != 0 && myLocation_lat1 != 0 && myLocation_lng1 != 0) {

            double calculateJWD = MyUtils.DistanceOfTwoPoints(
                    myLocation_lat1, myLocation_lng1,
                    courseInfo.mLat,
                    courseInfo.mLng);
            // The pattern "0" rounds to whole kilometres. For example, 12,600 m becomes 12.6 and
            // shows as "13km".
            DecimalFormat df = new DecimalFormat("0");
            Log.i("79465123", "calculateJWD  =" + calculateJWD);
            String qianmiString = df.format(calculateJWD / 1000);
            cache.tv_payjuli.setText(qianmiString + "km");
        } else {
            cache.tv_payjuli.setText("");
        }

        // clubStatusType 1 shows the real-time label instead of prices. The pay area is then made
        // INVISIBLE, not GONE, so the layout keeps its space.
        if (courseInfo.clubStatusType != 1) {
            cache.ll_payWay.setVisibility(View.VISIBLE);
            // When the activity code is not 1, the activity text replaces all price text.
            if (courseInfo.clubActiveStatusCode != 1) {
                cache.tv_youhui.setText(courseInfo.clubActiveContent);
                cache.tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.yellow));
            } else if (courseInfo.mcostFull == 0 && courseInfo.costHalf == 0) { //当天没有在线预定也没有同行优惠
                // With nothing bookable today, tomorrow's price is shown if one exists. The
                // full-round price wins over the half-round one. Each price is cost minus
                // discount, for example 800 − 100 gives "￥700".
                if (courseInfo.costFullTomorrow != 0 || courseInfo.costHalfTomorrow != 0) {
                    String tommorrowPrice = "";
                    if (courseInfo.costFullTomorrow != 0) {
                        tommorrowPrice = UIUtils.getString(R.string.teetimelist_tomorrow) + ":\uffe5" + (courseInfo.costFullTomorrow - courseInfo.mdiscountFull);
                    } else if (courseInfo.costHalfTomorrow != 0) {
                        tommorrowPrice = UIUtils.getString(R.string.teetimelist_tomorrow) + ":\uffe5" + (courseInfo.costHalfTomorrow - courseInfo.discountHalf);
                    }
                    cache.tv_youhui.setText(UIUtils.getString(R.string.teetime_no) + "\u3000" + tommorrowPrice);
                    cache.tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.yellow));

                } else {
                    cache.tv_youhui.setText(UIUtils.getString(R.string.teetime_no));
                    cache.tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.yellow));
                }

            } else if (courseInfo.mcostFull != 0 && courseInfo.costHalf != 0) {
                String halfPrice = "\u00a5" + (courseInfo.costHalf - courseInfo.discountHalf);
                String halfLabel = UIUtils.getString(R.string.teetime_9) + "  ";
                String one_ei = "\u00a5" + (courseInfo.mcostFull - courseInfo.mdiscountFull);
                String two_ei = UIUtils.getString(R.string.teetime_18) + "  ";

                cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.white));
                cache.tv_youhui.setText(Utils.fromTextSmallCourseList(one_ei, two_ei, _context, 1));

            } else if (courseInfo.costHalf != 0) {
                String one = "\u00a5" + (courseInfo.costHalf - courseInfo.discountHalf);
                String two = UIUtils.getString(R.string.teetime_9) + "  ";
                cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.white));
                cache.tv_youhui.setText(Utils.fromTextSmallCourseList(one, two, _context, 1));
            } else if (courseInfo.mcostFull != 0) {
                String one = "\u00a5" + (courseInfo.mcostFull - courseInfo.mdiscountFull);
                String two = UIUtils.getString(R.string.teetime_18) + "  ";
                cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.white));
                cache.tv_youhui.setText(Utils.fromTextSmallCourseList(one, two, _context, 1));
            }
        } else {
            cache.ll_payWay.setVisibility(View.INVISIBLE);
            cache.tv_youhui.setText(UIUtils.getString(R.string.teetime_real_time));
            cache.tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            cache.tv_youhui.setTextColor(_context.getResources().getColor(R.color.yellow));
        }

        // A new listener is made on each bind so that it carries this bind's position, not the
        // position the recycled row had before.
        cache.rl_courselist_head.setOnClickListener(new ImageViewOnClickListener(position));
        cache.ll_discountInfoIcons.setOnClickListener(new ImageViewOnClickListener(position));
        // A null, empty or whitespace-only alias hides the best-score line.
        if (courseInfo.userAlias != null && !courseInfo.userAlias.trim().equals("")) {
            cache.tv_userAlias.setVisibility(View.VISIBLE);
            cache.tv_userAlias.setText(UIUtils.getString(R.string.teetime_best) + ":" + courseInfo.userBestPar + "(" + courseInfo.userAlias + ")");
        } else {
            cache.tv_userAlias.setVisibility(View.GONE);
        }
        //散打
        ArrayList<Utils.DiscountInfoItem> discountInfoIcons = courseInfo.discountInfos;
        // The badges are rebuilt from scratch on each bind. removeAllViews stops a recycled row
        // from piling up badges from earlier records.
        if (discountInfoIcons != null && discountInfoIcons.size() > 0) {
            if (cache.ll_discountInfoIcons != null) {
                cache.ll_discountInfoIcons.removeAllViews();
                cache.ll_discountInfoIcons.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < discountInfoIcons.size(); i++) {
                Utils.DiscountInfoItem discountInfo = discountInfoIcons.get(i);
                TextView textview = new TextView(_context);
                // Each badge is a 22 dp square with a 5 dp gap on its right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(22), UIUtils.dip2px(22));
                layoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
                textview.setLayoutParams(layoutParams);

                textview.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_orange2));

                textview.setTextColor(UIUtils.getColor(R.color.white));
                textview.setGravity(Gravity.CENTER);
                textview.setText(discountInfo.icon);

                if (!TextUtils.isEmpty(discountInfo.iconColor)) {
                    // mutate gives this badge its own copy of the drawable's state, so recolouring
                    // it does not change other views that share the same background. iconColor is
                    // hex without the "#", for example "FF6600" becomes "#FF6600". A bad value
                    // makes parseColor throw.
                    GradientDrawable myGrad = (GradientDrawable) textview.getBackground().mutate();
                    myGrad.setColor(Color.parseColor("#" + discountInfo.iconColor));
                    textview.setBackgroundDrawable(myGrad);
                }

                cache.ll_discountInfoIcons.addView(textview);
            }
        } else {
            cache.ll_discountInfoIcons.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row position so that a click can look up the record in the adapter's list at click
     * time.
     */
    private class ImageViewOnClickListener implements View.OnClickListener {

        private int pos;

        public ImageViewOnClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The clicked view's id decides what to open. In getView, listeners are only attached
            // to view_item and ll_discountInfoIcons.
            switch (v.getId()) {

                case R.id.view_item:
                    //球场列表页统计
                    HashMap<String, String> map = new HashMap<>();
                    map.put(
                            "dianjiqiuchangliebiaoye", "dianjiqiuchangliebiaoye"
                    );
                    MobclickAgent.onEvent(
                            _context, "dianjiqiuchangliebiaoye", map
                    );
                    CourseInfo courseInfo = _courseList.get(pos);
                    // Opens the tee-time list for this course with its id, the current city id,
                    // its name and its bookRecentDay value.
                    intent = new Intent(_context, TeeTimeListActivityNew.class);
                    intent.putExtra("cid", courseInfo.mId);
                    intent.putExtra("rid", LocationUtils.getCityId());
                    intent.putExtra("courseName", courseInfo.mName);
                    intent.putExtra("bookRecentDay", courseInfo.bookRecentDay);
                    _context.startActivity(intent);
                    break;
                case R.id.rl_button:
                    CourseInfo courseinfo = _courseList.get(pos);
                    // The flag set by the third constructor sends the user to PkTimeListActivity
                    // with the stored date. Otherwise the user goes to the tee-time list.
                    if (_isPkseletecourseComing) {
                        intent = new Intent(_context, PkTimeListActivity.class);
                        intent.putExtra("date", _date);
                    } else {
                        intent = new Intent(_context, TeeTimeListActivityNew.class);
                    }

                    intent.putExtra("rid", LocationUtils.getCityId());
                    intent.putExtra("cid", courseinfo.mId);
                    intent.putExtra("clubName", courseinfo.mName);
                    _context.startActivity(intent);
                    break;
                case R.id.ll_discountInfoIcons:
                    CourseInfo detailInfo = _courseList.get(pos);
                    // The context is cast to Activity here, so this path needs an adapter built
                    // with an Activity context. The popup shows the record's discounts, costs and
                    // booking notes.
                    PopupCourseDetail popupCourseDetail = new PopupCourseDetail((Activity) _context, detailInfo.discountInfos, detailInfo.costInfos,
                            detailInfo.bookingNotes, detailInfo.mName);
                    popupCourseDetail.showAtLocation(((Activity) _context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                default:
                    break;
            }
        }
    }


    /**
     * Sets the view to full width and a height of screen height divided by 2.5. For example, 1920
     * px gives 768 px. It needs an Activity context to read the display metrics.
     */
    private void setPicHeight(View pic) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) _context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int height = dm.heightPixels;
        android.widget.RelativeLayout.LayoutParams headparam = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (height / 2.5));
        pic.setLayoutParams(headparam);
    }

    /**
     * Row holder kept in the row view's tag, so binds reuse the looked-up child views.
     */
    private class Cache {
        private ImageView iv_course_list;
        private RelativeLayout rl_courselist_head;
        private TextView tv_course_name, tv_youhui, tv_fanxian, tv_userAlias,
                tv_payjuli;
        private LinearLayout ll_payWay, ll_discountInfoIcons;


    }

    /**
     * A value of 0 means the location is unknown, and getView then leaves the distance blank.
     */
    private double myLocation_lat1 = 0, myLocation_lng1 = 0;
}
