/*
 * Shows the tee times for one club on one date, fetched page by page through a network task, and
 * lets the user change the date or narrow the list to a two-hour slot. onCreate reads its query
 * values from saved state or the launching intent, binds an adapter to infoList and starts the
 * first load. Date picks, slot choices, retry taps and pull-to-load-more then start further
 * requests, and results land in infoList, which is handed to the adapter. pDialog doubles as an
 * in-flight marker: requests start only while it is null, and each completion callback dismisses
 * and clears it. page, hour and hasNoMoreData carry paging state from the first page to later
 * load-more pages.
 */
package com.elridor.app.bookcourse;

import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork.NetWorkQueryTeetimesTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.Utils;
import com.elridor.util.Utils.DatePickMyDialog;
import com.elridor.util.Utils.TeetimesInfo;
import com.elridor.view.XListView;
import com.elridor.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity registers itself as the click listener for its header views and as the XListView
 * pull listener, so the onClick, onRefresh and onLoadMore methods below receive those events.
 */
public class TeeTimeListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IXListViewListener {
    private XListView xListView;
    /**
     * Built once in onCreate with infoList and the price and payment values; each loader passes
     * the current list through setTeeTime before notifying it.
     */
    private TeeTimeListAdapter adapter;
    /**
     * date is kept as yyyy-MM-dd text, both in the query and in tv_time; rid and cid go into every
     * query unchanged.
     */
    private String date, rid, cid, clubName, pubInfo, priceNotContain;
    private ImageView iv_back;
    private TextView tv_title, tv_courseName, tv_time, tv_hour, tv_nodata;
    private LinearLayout ll_time, ll_tv_hour;
    /**
     * Server-side slot filter: empty for all times, otherwise the starting hour that loadBytime
     * derives from itemNum, for example "8" for 08:00-10:00.
     */
    private String hour = ""; // 时间段
    private UILApplication application;
    private Button bt_phone;
    /**
     * The list the adapter shows; first-load and date queries refill it in place, while loadBytime
     * swaps in the list returned by the task.
     */
    private ArrayList<TeetimesInfo> infoList = new ArrayList<TeetimesInfo>();
    /**
     * The most recent page returned by the task, kept only long enough to be filtered and
     * appended.
     */
    private List<TeetimesInfo> infoListNew = new ArrayList<TeetimesInfo>();
    /**
     * Zero-based page index sent with each query; onLoadMore increments it and a failed load-more
     * steps it back.
     */
    private int page = 0;
    private int pageCount = 10;
    /**
     * Set once a page comes back with fewer than 10 rows; onLoadMore then stops requesting and
     * disables pull-to-load.
     */
    private Boolean hasNoMoreData = false; // 是否还有某天的TeeTime
    private Handler mHandler;
    /**
     * Index into items chosen in the slot dialog; loadBytime maps it to the hour value.
     */
    private int itemNum;
    private TextView tv_getDataFail;
    /**
     * Read with a default of 1; the value 1, combined with the two entry flags, selects which
     * empty-list message is shown.
     */
    private int clubStatusType; // 球场状态
    /**
     * Index 0 means no slot filter, and indices 1 to 6 line up with the hours 6 to 16 mapped in
     * loadBytime, so the two must change together.
     */
    final String[] items = new String[]{"全部TEETIME", "06:00-08:00", "08:00-10:00", "10:00-12:00", "12:00-14:00",
            "14:00-16:00", "16:00-18:00"};
    private ProgressDialog pDialog;
    /**
     * Records which loader ran last so a tap on tv_getDataFail can rerun the same kind of query.
     */
    private int getDataByWhat = 0; // 0-第一次进来默认显示的 1-选择日期时 2-按钮选择时
    private Boolean ispastBookCome = false;
    private int paymentType = -1; // 支付方式
    private Boolean isBannesCome = false;
    private Boolean isSpeciaOffersCome = false;

    /**
     * Saves only the query inputs and entry flags; page, hour, itemNum and the loaded rows are not
     * kept, so a recreated screen starts again at page 0 with no slot filter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date", date);
        outState.putString("rid", rid);
        outState.putString("cid", cid);
        outState.putString("clubName", clubName);
        outState.putString("pubInfo", pubInfo);
        outState.putString("priceNotContain", priceNotContain);
        outState.putInt("clubStatusType", clubStatusType);
        outState.putInt("paymentType", paymentType);
        outState.putBoolean("ispastBookCome", ispastBookCome);
        outState.putBoolean("isBannesCome", isBannesCome);
        outState.putBoolean("isSpeciaOffersCome", isSpeciaOffersCome);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so on recreation the fields are read again here
        // although onCreate has already read them from the same bundle.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getSaveData(savedInstanceState);
        }
    }

    /**
     * Fills the query fields from a saved bundle, using the same defaults as the intent path in
     * onCreate (clubStatusType 1, paymentType -1, flags false).
     */
    private void getSaveData(Bundle savedInstanceState) {
        date = savedInstanceState.getString("date");
        rid = savedInstanceState.getString("rid");
        cid = savedInstanceState.getString("cid");
        clubName = savedInstanceState.getString("clubName");
        pubInfo = savedInstanceState.getString("pubInfo");
        priceNotContain = savedInstanceState.getString("priceNotContain");
        ispastBookCome = savedInstanceState.getBoolean("ispastBookCome", false);
        isBannesCome = savedInstanceState.getBoolean("isBannesCome", false);
        isSpeciaOffersCome = savedInstanceState.getBoolean("isSpeciaOffersCome", false);
        clubStatusType = savedInstanceState.getInt("clubStatusType", 1);
        paymentType = savedInstanceState.getInt("paymentType", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle wins over the intent, so values from the first launch survive recreation.
        if (savedInstanceState != null) {
            getSaveData(savedInstanceState);
        } else {
            Intent intent = getIntent();
            date = intent.getStringExtra("date");
            rid = intent.getStringExtra("rid");
            cid = intent.getStringExtra("cid");
            clubName = intent.getStringExtra("clubName");
            pubInfo = intent.getStringExtra("pubInfo");
            priceNotContain = intent.getStringExtra("priceNotContain");
            clubStatusType = intent.getIntExtra("clubStatusType", 1);
            paymentType = intent.getIntExtra("paymentType", -1);
            ispastBookCome = intent.getBooleanExtra("ispastBookCome", false);
            isBannesCome = intent.getBooleanExtra("isBannesCome", false);
            isSpeciaOffersCome = intent.getBooleanExtra("isSpeciaOffersCome", false);
        }

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teetimelist);
        initView();
        // initView must run first because the adapter is attached to the xListView it looks up.
        adapter = new TeeTimeListAdapter(this, infoList, pubInfo, priceNotContain, paymentType, isSpeciaOffersCome);
        xListView.setAdapter(adapter);
        mHandler = new Handler();
        loadFirstTime();
    }

    /**
     * Ends both pull indicators on the list and stamps the refresh time text; called after every
     * load-more result and on refresh.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * 第一次进来的时候请求数据
     */
    private void loadFirstTime() {
        // A non-null pDialog means a request is still running, so the call is ignored rather than
        // starting a second query.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
            // Resets paging so the first query asks for page 0 with no slot filter.
            page = 0;
            hour = "";
            hasNoMoreData = false;
            NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
            task.date = date;
            task.rid = rid;
            task.cid = cid;
            task.page = page;
            task.hour = hour;
            task.count = pageCount;
            task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onFinished(NetWorkTask task) {
                    // Clears the in-flight marker first so later loads and retries are allowed
                    // whatever the result code.
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    // Result codes: 1 carries rows in task.datas, 0 carries a server message in
                    // task.error, and -2 is shown as a failure to reach the service; any other
                    // code only closes the dialog.
                    if (task.mCode == 1) {
                        tv_getDataFail.setVisibility(View.GONE);
                        infoListNew = (List<TeetimesInfo>) task.datas;
                        // Compared with the literal 10, which equals pageCount; a full page of 10
                        // leaves load-more enabled, 9 or fewer marks the end.
                        if (infoListNew.size() < 10) {
                            hasNoMoreData = true;
                        }
                        infoList.clear();
                        infoList.addAll(infoListNew);
                        if (infoList.size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                            // The noCanBook text is used only when clubStatusType is 1 and the
                            // screen was reached neither from a past booking nor from a banner;
                            // otherwise noTeeTime is shown.
                            if (clubStatusType == 1 && !ispastBookCome && !isBannesCome) {
                                tv_nodata.setText(getResources().getString(R.string.noCanBook));
                            } else {
                                tv_nodata.setText(getResources().getString(R.string.noTeeTime));
                            }
                            bt_phone.setVisibility(View.VISIBLE);
                            tv_getDataFail.setVisibility(View.GONE);
                            xListView.setVisibility(View.GONE);
                        }
                        adapter.setTeeTime(infoList);
                        adapter.notifyDataSetChanged();
                    } else if (task.mCode == 0) {
                        // The list is hidden and the retry text shown, and tapping it calls
                        // loadFirstTime again because getDataByWhat is still 0.
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, task.error, 1000);
                    } else if (task.mCode == -2) {
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, getResources().getString(R.string.failConetService),
                                1000);
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Uses the current page and hour, so onLoadMore must increment page and create pDialog
        // before calling this.
        NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
        task.date = date;
        task.rid = rid;
        task.cid = cid;
        task.page = page;
        task.hour = hour;
        task.count = pageCount;
        task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWorkTask task) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // Stops the pull indicator whatever the result, so the footer never stays in its
                // loading state.
                onLoad();
                if (task.mCode == 1) {
                    infoListNew = (List<TeetimesInfo>) task.datas;
                    if (infoListNew.size() < 10) {
                        hasNoMoreData = true;
                    }
                    // For each row already shown, removes the first new row with the same date
                    // value, so a page that overlaps the last one appends only unseen rows; shown
                    // dates A and B with a new page B and C append just C.
                    for (int i = 0; i < infoList.size(); i++) {
                        String oldId = infoList.get(i).date;
                        for (int j = 0; j < infoListNew.size(); j++) {
                            String newId = infoListNew.get(j).date;
                            if (oldId.equals(newId)) {
                                infoListNew.remove(j);
                                break;
                            }
                        }
                    }
                    infoList.addAll(infoListNew);
                    Log.i("9874", infoList.size() + "");
                    adapter.setTeeTime(infoList);
                    adapter.notifyDataSetChanged();
                } else if (task.mCode == 0) {
                    // Undoes the increment made in onLoadMore so the next pull asks for the same
                    // page again.
                    page--;
                    CustomToast.showToast(TeeTimeListActivity.this, task.error, 1000);
                } else if (task.mCode == -2) {
                    page--;
                    CustomToast.showToast(TeeTimeListActivity.this, getResources().getString(R.string.failConetService),
                            1000);
                }
            }
        });
        task.execute();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.xListView);
        // Pull-to-load is on and pull-to-refresh is off; onRefresh below only closes the indicator
        // and fetches nothing.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_tv_hour = (LinearLayout) findViewById(R.id.ll_tv_hour);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        bt_phone = (Button) findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);
        tv_getDataFail = (TextView) findViewById(R.id.tv_getDataFail);
        tv_getDataFail.setOnClickListener(this);
        tv_courseName.setText(clubName);
        // Shows the date received at launch; onDateSet updates it when a new future date is
        // picked.
        tv_time.setText(date);
        tv_title.setText(getResources().getString(R.string.title_teetime));
        iv_back.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_tv_hour.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_tv_hour:
                // Clears paging and selects index 0 before showing the dialog, whose radio list
                // also starts at index 0, so confirming without a choice queries all slots.
                page = 0;
                itemNum = 0;
                getDataByWhat = 2;
                showAertDialog();
                break;
            case R.id.bt_phone:
                Utils.phone(TeeTimeListActivity.this, Utils.phoneNum);
                break;
            case R.id.tv_getDataFail: // 获取数据失败时，点击重新获取数据
                // Reruns whichever query failed: 1 for a date change, 2 for a slot choice, 0 for
                // the first load.
                if (getDataByWhat == 1) {
                    getDataByDate();
                } else if (getDataByWhat == 2) {
                    loadBytime();
                } else if (getDataByWhat == 0) {
                    // loadFirstTime's success path does not make the list visible again, so it is
                    // restored here before retrying.
                    xListView.setVisibility(View.VISIBLE);
                    loadFirstTime();
                }
                break;
            case R.id.ll_time:
                getDataByWhat = 1;
                // The picker opens on today's date from the device clock.
                Calendar calendar = Calendar.getInstance();
                DatePickMyDialog dialog = new DatePickMyDialog(TeeTimeListActivity.this, new OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Log.i("987654321", "进来 DatePick了！");
                        // A new date may have more pages, so pull-to-load is re-enabled and
                        // earlier empty or error views are hidden.
                        xListView.setPullLoadEnable(true);
                        tv_getDataFail.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        bt_phone.setVisibility(View.GONE);
                        String moth, day;
                        // DatePicker months are zero-based, hence the +1, and month and day are
                        // zero-padded so the text is fixed width; month index 2 with day 5 gives
                        // "03" and "05".
                        if (monthOfYear + 1 < 10) {
                            moth = "0" + (monthOfYear + 1);
                        } else {
                            moth = "" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = "" + dayOfMonth;
                        }
                        String date = year + "-" + moth + "-" + day;
                        // With fixed-width parts, yyyyMMdd read as an integer sorts in calendar
                        // order, so a plain comparison with today in the same format tells past
                        // from future.
                        Integer chooseData = Integer.valueOf(year + moth + day);
                        Date date1 = new Date(System.currentTimeMillis());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String todayTime = dateFormat.format(date1);
                        Integer today = Integer.valueOf(todayTime);
                        // Today itself is accepted; only earlier days are refused with a toast,
                        // leaving date unchanged.
                        if (chooseData >= today) {
                            // The local date shadows the field, so the field is set through the
                            // outer instance before the query reads it.
                            TeeTimeListActivity.this.date = date;
                            tv_time.setText(date);
                            getDataByDate();
                        } else {
                            CustomToast.showToast(TeeTimeListActivity.this, "选择的日期已经过去了！", 1500);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * 选择日期
     */
    private void getDataByDate() {
        // Skipped entirely while another request holds pDialog, so the list is only cleared when
        // the query really starts.
        if (pDialog == null) {
            infoList.clear();
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
            // Picking a date drops any slot filter, so the label goes back to all times and hour
            // is emptied to match.
            tv_hour.setText("全部TeeTime");
            hour = "";
            page = 0;
            hasNoMoreData = false;
            NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
            task.date = date;
            task.rid = rid;
            task.cid = cid;
            task.page = page;
            task.count = pageCount;
            task.hour = hour;
            task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onFinished(NetWorkTask task) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    if (task.mCode == 1) {
                        xListView.setVisibility(View.VISIBLE);
                        tv_getDataFail.setVisibility(View.GONE);
                        infoListNew = (List<TeetimesInfo>) task.datas;
                        if (infoListNew.size() < 10) {
                            hasNoMoreData = true;
                        }
                        // infoList was cleared when the request started, so appending here yields
                        // just this page.
                        infoList.addAll(infoListNew);
                        if (infoList.size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                            // Same message choice as in loadFirstTime, written as its negation:
                            // any of the three conditions selects noTeeTime.
                            if (clubStatusType != 1 | isBannesCome | ispastBookCome) {
                                tv_nodata.setText(getResources().getString(R.string.noTeeTime));
                            } else {
                                tv_nodata.setText(getResources().getString(R.string.noCanBook));
                            }
                            bt_phone.setVisibility(View.VISIBLE);
                            tv_getDataFail.setVisibility(View.GONE);
                            xListView.setVisibility(View.GONE);
                        }
                    } else if (task.mCode == 0) {
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, task.error, 1000);
                    } else if (task.mCode == -2) {
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, getResources().getString(R.string.failConetService),
                                1000);
                    }
                    // Runs for every result code, so after a failure the adapter is given the
                    // emptied list.
                    adapter.setTeeTime(infoList);
                    adapter.notifyDataSetChanged();
                }
            });
            task.execute();
        }
    }

    /**
     * 显示选择对话框
     */
    private void showAertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle(getResources().getString(R.string.dialog_chooseTime));
        // 设置对话框显示的内容
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                itemNum = item;
            }
        });
        // 确定按钮：按所选时间段查询
        builder.setNeutralButton(getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A new slot may have more pages, so the end-of-data flag and pull-to-load are
                // reset before querying.
                xListView.setPullLoadEnable(true);
                hasNoMoreData = false;
                tv_getDataFail.setVisibility(View.GONE);
                getDataByWhat = 2;
                tv_nodata.setVisibility(View.GONE);
                bt_phone.setVisibility(View.GONE);
                // itemNum is the last index tapped, or 0 if the user confirmed without tapping.
                String timeRange = items[itemNum];
                tv_hour.setText(timeRange);
                loadBytime();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 按时间段查询
     */
    private void loadBytime() {
        // Uses the page value from the field, which the slot-header click has set to 0.
        infoList.clear();
        if (pDialog == null) {
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
            NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
            task.date = date;
            task.rid = rid;
            task.cid = cid;
            String hour = "";
            // Turns the dialog index into the starting hour of the slot; for example index 3,
            // "10:00-12:00", sends "10", and index 0 sends an empty filter.
            if (itemNum == 0) {
                hour = "";
            } else if (itemNum == 1) {
                hour = "6";
            } else if (itemNum == 2) {
                hour = "8";
            } else if (itemNum == 3) {
                hour = "10";
            } else if (itemNum == 4) {
                hour = "12";
            } else if (itemNum == 5) {
                hour = "14";
            } else if (itemNum == 6) {
                hour = "16";
            }
            // Stored in the field so later load-more pages ask for the same slot.
            this.hour = hour;
            task.hour = this.hour;
            task.page = page;
            task.count = pageCount;
            task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onFinished(NetWorkTask task) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    if (task.mCode == 1) {
                        xListView.setVisibility(View.VISIBLE);
                        tv_getDataFail.setVisibility(View.GONE);
                        // Replaces the shown list with the task's list, so later load-more results
                        // are appended to this new list; the cast requires task.datas to be an
                        // ArrayList.
                        infoList = (ArrayList<TeetimesInfo>) task.datas;
                        if (infoList.size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                            // Slot queries use their own empty message, whatever clubStatusType
                            // and the entry flags are.
                            tv_nodata.setText("您选择的时间段没有Tee Time了，请试试别的时间段！");
                            bt_phone.setVisibility(View.VISIBLE);
                            tv_getDataFail.setVisibility(View.GONE);
                            xListView.setVisibility(View.GONE);
                        }
                    } else if (task.mCode == 0) {
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, task.error, 1000);
                    } else if (task.mCode == -2) {
                        tv_getDataFail.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        CustomToast.showToast(TeeTimeListActivity.this, getResources().getString(R.string.failConetService),
                                1000);
                    }
                    adapter.setTeeTime(infoList);
                    adapter.notifyDataSetChanged();
                }
            });
            task.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled in initView; if it fires anyway, the indicator is simply
        // closed after two seconds with no new data fetched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // While a request is running the pull is ignored, and the footer is left as it is.
        if (pDialog == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted through the handler so the dialog and the page change happen after
                    // the pull callback returns.
                    if (!hasNoMoreData) { // 当上拉加载是，判断是否有该时间段以后的数据
                        pDialog = ProgressDialog.show(TeeTimeListActivity.this, "", getResources()
                                .getString(R.string.loading_title));
                        // The increment comes before loadMoreData reads page; a failed load steps
                        // it back.
                        page = page + 1;
                        loadMoreData();
                    } else {
                        CustomToast.showToast(TeeTimeListActivity.this, "没有更多TeeTime", 2000);
                        onLoad();
                        // Pull-to-load stays off until a date pick or slot confirmation turns it
                        // on again.
                        xListView.setPullLoadEnable(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a progress dialog from outliving its activity when the screen
        // closes during a request.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
