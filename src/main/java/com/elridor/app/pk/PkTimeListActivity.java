/*
 * Shows a paged list of tee times for one club and day, lets the user filter it by date or by
 * two-hour slot and switch between full and half prices, and turns a chosen tee time into a PK
 * challenge that is shared through the WeChat SDK. onCreate takes date, rid, cid and clubName from
 * saved state or the intent, starts fetching the share word and runs loadFirstTime. loadFirstTime,
 * getDataByDate and loadBytime reset paging and refill infoList, while onLoadMore increments page
 * and loadMoreData appends. pDialog is also the in-flight flag: loaders start only while it is
 * null, and each network callback dismisses and nulls it. Sharing runs bt_sendShare checks, then
 * ZiDingYiDialog, sendShare (submit) and doweixin (send, then open the detail screen).
 */
package com.elridor.app.pk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.wxapi.WXUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.GetShareTask;
import com.elridor.util.NetWork.NetWorkQueryTeetimesTask;
import com.elridor.util.NetWork.NetWorkSubmitPkTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.Utils;
import com.elridor.util.Utils.DatePickMyDialog;
import com.elridor.util.Utils.PkInfo;
import com.elridor.util.Utils.TeetimesInfo;
import com.elridor.view.XListView;
import com.elridor.view.XListView.IXListViewListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PkTimeListActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		IXListViewListener {
	private XListView xListView;
	private TextView tv_courseName, tv_time, tv_hour, tv_nodata, tv_title, tv_eigthHole, tv_nineHole,
			tv_getDataFail;
	private ImageView iv_back;
	private LinearLayout ll_tv_time, ll_tv_hour;
	private LinearLayout ll_holechoose;
	private Button bt_sendShare, bt_phone;
	private PkTeeTimeListAdapter adapter;
	private IWXAPI api;
	/**
	 * Hour filter sent with every query, with "" meaning all slots; loadBytime sets it from
	 * itemNum so later pages keep the same filter.
	 */
	private String hour = "";
	/**
	 * Launch parameters, kept across recreation by onSaveInstanceState; date is "yyyy-MM-dd" text
	 * and is overwritten by the first row's day after the initial load.
	 */
	private String cid, clubName, date, rid;
	/**
	 * Rows the adapter shows, holding every page loaded so far; loadBytime swaps in the task's
	 * list object instead of refilling this one.
	 */
	private ArrayList<TeetimesInfo> infoList = new ArrayList<TeetimesInfo>();
	/**
	 * Latest page from the server; loadMoreData prunes rows already in infoList from it before
	 * appending.
	 */
	private List<TeetimesInfo> infoListNew = new ArrayList<TeetimesInfo>();
	/**
	 * Index into items picked in the hour dialog; loadBytime maps it to the hour sent to the
	 * server.
	 */
	private int itemNum;
	/**
	 * Zero-based page index; onLoadMore increments it before loadMoreData, and a failed load
	 * decrements it so the next pull asks for the same page again.
	 */
	private int page = 0;
	/**
	 * Page size sent as count; the end-of-data checks compare a page's size with the literal 10,
	 * which matches this value.
	 */
	private int pageCount = 10;
	/**
	 * Progress dialog, also read as a busy flag: non-null means a request is running, so most
	 * loaders and onLoadMore do nothing.
	 */
	private ProgressDialog pDialog;
	private Handler mHandler;
	/**
	 * Set when a page returns fewer than 10 rows; onLoadMore then shows a toast and turns
	 * pull-to-load off instead of fetching.
	 */
	private Boolean hasNoMoreData = false;
	/**
	 * Choices in the hour dialog; position i matches the hour string loadBytime chooses for
	 * itemNum == i.
	 */
	final String[] items = new String[] { "全部TEETIME", "06:00-08:00", "08:00-10:00", "10:00-12:00",
			"12:00-14:00", "14:00-16:00", "16:00-18:00" };
	/**
	 * Which loader the failure text re-runs when tapped: 0 loadFirstTime, 1 getDataByDate, 2
	 * loadBytime.
	 */
	private int getDataByWhat = 0;
	/**
	 * Picked from the first row's prices after a load, changed by the two price tabs, and sent as
	 * holetype when the PK is submitted.
	 */
	private int chooseWhichHole = 0;// 1表示全场价格 2表示半场价格
	/**
	 * Page that GetShareTask reads the share word from; onCreate builds it from the host part of
	 * NetWork.TEEKARTURL.
	 */
	private String shareWordUrl = "";
	private PkInfo pkInfo;
	/**
	 * Stays empty until GetShareTask finishes; doweixin then uses a fixed description instead.
	 */
	private String shareWord = "";// 分享的口令

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date", date);
		outState.putString("rid", rid);
		outState.putString("cid", cid);
		outState.putString("clubName", clubName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, which has already read the same bundle, so this writes the same
		// values again.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}

	/**
	 * Keys must match those written in onSaveInstanceState.
	 */
	private void getSaveData(Bundle savedInstanceState) {
		date = savedInstanceState.getString("date");
		rid = savedInstanceState.getString("rid");
		cid = savedInstanceState.getString("cid");
		clubName = savedInstanceState.getString("clubName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved bundle takes precedence over the intent, so values the activity changed (date
		// after a load or date pick) survive recreation.
		if (savedInstanceState != null) {
			// 从saveInstanceState
			getSaveData(savedInstanceState);
		} else {
			Intent intent = getIntent();
			date = intent.getStringExtra("date");
			rid = intent.getStringExtra("rid");
			cid = intent.getStringExtra("cid");
			clubName = intent.getStringExtra("clubName");
		}

		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pkteetimelist);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		// initView shows clubName and date, so it has to run after they are read above.
		initView();
		shareWordUrl = NetWork.TEEKARTURL;
		int indexOf = shareWordUrl.indexOf("/",8);
		String url_qian = shareWordUrl.subSequence(0, indexOf)+"";
		shareWordUrl = url_qian + "/jsp/webapp/pk_message.jsp?type=type1";

		// Runs alongside the first list load; a share started before it returns uses the fallback
		// description.
		loadShareWord();
		// The adapter is given infoList, and later loads pass the current list again through
		// setTeeTime before notifying.
		adapter = new PkTeeTimeListAdapter(this, infoList);
		xListView.setAdapter(adapter);
		mHandler = new Handler();
		loadFirstTime();
	}

	/**
	 * Fetches the share word without a progress dialog; the callback only stores task.shareWord
	 * and ignores the result code.
	 */
	private void loadShareWord() {
		GetShareTask task = new GetShareTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				shareWord = task.shareWord;
			}
		});
		task.shareUrl = shareWordUrl;
		task.execute();
	}

	/**
	 * Ends both pull states of the list; loadMoreData calls it on every result, and onLoadMore
	 * when there is nothing left.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Initial query for the launch date with page 0 and all hours; on success infoList is cleared
	 * and refilled rather than appended to.
	 */
	private void loadFirstTime() {
		// Skips the call entirely while another request holds pDialog.
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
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
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {

					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
				
					// Result codes as handled here: 1 success with task.datas, 0 server error with
					// task.error shown, -2 connection failure with a fixed message; any other code
					// only dismisses the dialog.
					if (task.mCode == 1) {
						tv_getDataFail.setVisibility(View.GONE);
						infoListNew = (List<TeetimesInfo>) task.datas;
						// A short first page marks the end, so onLoadMore will not ask for page 1.
						if (infoListNew.size() < 10) {
							hasNoMoreData = true;
						}
						infoList.clear();
						infoList.addAll(infoListNew);
						// Empty result: tv_time shows the requested date, or today when none was
						// given, and the no-data text and phone button replace the list and share
						// button.
						if (infoList.size() == 0) {
							if (TextUtils.isEmpty(date)) {
								tv_time.setText(fromToday());
							} else {
								tv_time.setText(date);
							}
							tv_nodata.setVisibility(View.VISIBLE);
							bt_sendShare.setVisibility(View.GONE);
							tv_nodata.setText(getResources().getString(R.string.noTeeTime));
							bt_phone.setVisibility(View.VISIBLE);
							tv_getDataFail.setVisibility(View.GONE);
							xListView.setVisibility(View.GONE);
						}
						if (infoList.size() > 0) {
							// date takes the first row's day so later pages query the day the
							// server actually returned.
							tv_time.setText(infoList.get(0).day);
							date = infoList.get(0).day;
							// Price mode follows the first row: e.g. costFull 800 and costHalf 500
							// give mode 1 with both tabs shown and the full tab selected; costFull
							// 0 gives mode 2 and hides the tabs.
							if (infoList.get(0).costFull > 0) {
								chooseWhichHole = 1;
								if (infoList.get(0).costHalf > 0) {
									ll_holechoose.setVisibility(View.VISIBLE);
									tv_eigthHole.setBackgroundResource(R.drawable.fill_order_btn_selected);
									tv_nineHole.setBackgroundResource(R.drawable.fill_order_btn);
									tv_eigthHole.setTextColor(getResources().getColor(R.color.white));
									tv_nineHole.setTextColor(getResources().getColor(R.color.green));
								} else {
									ll_holechoose.setVisibility(View.GONE);
								}
							} else {
								chooseWhichHole = 2;
								ll_holechoose.setVisibility(View.GONE);
							}
						}
						adapter.setTeeTime(infoList, chooseWhichHole);
						adapter.notifyDataSetChanged();
					} else if (task.mCode == 0) {
						if (TextUtils.isEmpty(date)) {
							tv_time.setText(fromToday());
						} else {
							tv_time.setText(date);
						}
						// If rows from an earlier load are still listed, tv_time shows their day
						// instead.
						if (infoList.size() > 0) {
							tv_time.setText(infoList.get(0).day);
						}
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this, task.error, 1000);
					} else if (task.mCode == -2) {
						if (TextUtils.isEmpty(date)) {
							tv_time.setText(fromToday());
						} else {
							tv_time.setText(date);
						}
						if (infoList.size() > 0) {
							tv_time.setText(infoList.get(0).day);
						}
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this,
								getResources().getString(R.string.failConetService), 1000);
					}
				}
			});
			task.execute();
		}
	}

	/**
	 * Today's date as "yyyy-MM-dd" in the device's default time zone and locale.
	 */
	private String fromToday() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String newDate = simpleDateFormat.format(date);
		Log.i("111", "今天是" + newDate);
		return newDate;
	}

	/**
	 * Fetches page `page` with the current date, hour and ids; onLoadMore has already incremented
	 * page and shown pDialog before calling this.
	 */
	private void loadMoreData() {
		NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
		task.date = date;
		task.rid = rid;
		task.cid = cid;
		task.page = page;
		task.hour = hour;
		task.count = pageCount;
		task.setOnFinishedListener(new OnFinishedListener() {
		
			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				onLoad();
				if (task.mCode == 1) {
					infoListNew = (List<TeetimesInfo>) task.datas;
					if (infoListNew.size() < 10) {
						hasNoMoreData = true;
					}
					// De-duplicates by the date field, which also serves as the row id sent when
					// submitting; each existing row removes at most one matching new row.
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
					// The surviving new rows go after the existing ones, keeping server order
					// within each page.
					infoList.addAll(infoListNew);
					Log.i("9874", "" + infoList.size());
					adapter.setTeeTime(infoList, chooseWhichHole);
					adapter.notifyDataSetChanged();

				} else if (task.mCode == 0) {
					// Rolls back the increment from onLoadMore so the failed page is requested
					// again.
					page--;
					CustomToast.showToast(PkTimeListActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					page--;
					CustomToast.showToast(PkTimeListActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		task.execute();

	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		// Pull-to-load drives paging while pull-to-refresh stays off, so onRefresh is only reached
		// if that is turned on.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		ll_tv_time = (LinearLayout) findViewById(R.id.ll_tv_time);
		ll_tv_hour = (LinearLayout) findViewById(R.id.ll_tv_hour);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_eigthHole = (TextView) findViewById(R.id.tv_eigthHole);
		tv_nineHole = (TextView) findViewById(R.id.tv_nineHole);
		ll_holechoose = (LinearLayout) findViewById(R.id.ll_holechoose);
		bt_sendShare = (Button) findViewById(R.id.bt_sendShare);
		tv_eigthHole.setOnClickListener(this);
		tv_nineHole.setOnClickListener(this);
		bt_sendShare.setOnClickListener(this);
		bt_phone = (Button) findViewById(R.id.bt_phone);
		bt_phone.setOnClickListener(this);
		tv_getDataFail = (TextView) findViewById(R.id.tv_getDataFail);
		tv_getDataFail.setOnClickListener(this);
		// clubName and date must already be set; date may still be null here if the intent had
		// none.
		tv_courseName.setText(clubName);
		tv_time.setText(date);
		tv_title.setText(getResources().getString(R.string.title_teetime));
		iv_back.setOnClickListener(this);
		ll_tv_time.setOnClickListener(this);
		ll_tv_hour.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when opening LogingActivity from the share flow, so a
		// successful login goes straight to the confirmation dialog.
		if ((resultCode == RESULT_OK) && (requestCode == 101)) {
			showZiDingYiDialog();
		}
	}

	private void showZiDingYiDialog() {
		ZiDingYiDialog dialog = new ZiDingYiDialog(this);
		dialog.show();
	}

	/**
	 * Confirmation dialog for the selected tee time; it reads infoList at adapter.checkedIndex, so
	 * a valid row must be selected before it is shown.
	 */
	public class ZiDingYiDialog extends Dialog {

		public ZiDingYiDialog(Context context) {
			super(context, R.style.alert_dialogs);
			Window window = getWindow(); // 得到对话框的窗口
			window.setWindowAnimations(R.style.detailDialogstyle);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;

			window.setAttributes(params);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.detaildialog);
			TextView tv_courseName = (TextView) findViewById(R.id.tv_courseName);
			tv_courseName.setText(clubName);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			// The row's date field holds "y,m,d,h,min" parts that fromTime turns into display
			// text.
			tv_time.setText(fromTime(infoList.get(adapter.checkedIndex).date));
			TextView tv_slot = (TextView) findViewById(R.id.tv_slot);
			tv_slot.setText(infoList.get(adapter.checkedIndex).slot + "");
			Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);
			bt_sendtoFriden.setHeight(5);
			bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Submits the PK and closes the dialog right away; progress and results are
					// reported by sendShare's own dialog and toasts.
					sendShare();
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

		@Override
		protected void onStop() {
			Log.d("TAG", "+++++++++++++++++++++++++++");
		}
	}

	/**
	 * Asks the user to log in; confirming opens LogingActivity with request code 101, which
	 * onActivityResult handles like the share flow.
	 */
	private void showLogingDialog(String message) {

		new SweetAlertDialog(this).setTitleText("提示").setContentText(message)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Log.i("111", "PkTimeListActivity-----logingActivity");
						Intent intent = new Intent(PkTimeListActivity.this, LogingActivity.class);
						startActivityForResult(intent, 101);
						sweetAlertDialog.dismiss();
					}
				}).setCancelText("取消").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).setConfirmText("现在登陆").show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_tv_time:
			getDataByWhat = 1;
			// The picker opens on today's date.
			Calendar calendar = Calendar.getInstance();
			DatePickMyDialog dialog = new DatePickMyDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
					Log.i("987654321", "进来 DatePick了！");
					xListView.setPullLoadEnable(true);
					tv_getDataFail.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					bt_phone.setVisibility(View.GONE);
					String moth;
					String day;
					// Months arrive zero-based, so 1 is added; both parts are padded to two
					// digits, so month index 2 and day 5 become "03" and "05" and the joined
					// "yyyyMMdd" number compares in calendar order.
					if (month + 1 < 10)
						moth = "0" + (month + 1);
					else
						moth = "" + (month + 1);
					if (dayOfMonth < 10)
						day = "0" + dayOfMonth;
					else
						day = "" + dayOfMonth;
					String date = year + "-" + moth + "-" + day;
					int chooseData = Integer.valueOf(year + moth + day);

					Date data = new Date(System.currentTimeMillis());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					String format = simpleDateFormat.format(data);

					int fromToday = Integer.valueOf(format);
					// Today is accepted as well as later days; an earlier day only shows a toast
					// and leaves date unchanged.
					if (chooseData >= fromToday) {
						PkTimeListActivity.this.date = date;
						tv_time.setText(date);
						getDataByDate();
						return;
					} else {
						CustomToast.showToast(PkTimeListActivity.this, "选择的日期已经过去了！", 1500);
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.ll_tv_hour:
			// Reset to 0 to match the first item, which the dialog preselects.
			itemNum = 0;
			getDataByWhat = 2;
			showAertDialog();

			break;

		case R.id.tv_eigthHole:
			// Mode 1 means full prices; the tab colours switch and the adapter redraws the same
			// rows with those prices.
			chooseWhichHole = 1;
			tv_eigthHole.setTextColor(getResources().getColor(R.color.white));
			tv_eigthHole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_nineHole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_eigthHole.setTextColor(getResources().getColor(R.color.white));
			tv_nineHole.setTextColor(getResources().getColor(R.color.green));
			adapter.setTeeTime(infoList, chooseWhichHole);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_nineHole:
			// Mode 2 means half prices, shown the same way.
			chooseWhichHole = 2;
			tv_nineHole.setTextColor(getResources().getColor(R.color.white));
			tv_eigthHole.setBackgroundResource(R.drawable.fill_order_btn);
			tv_nineHole.setBackgroundResource(R.drawable.fill_order_btn_selected);
			tv_eigthHole.setTextColor(getResources().getColor(R.color.green));
			tv_nineHole.setTextColor(getResources().getColor(R.color.white));
			adapter.setTeeTime(infoList, chooseWhichHole);
			adapter.notifyDataSetChanged();
			break;

		case R.id.bt_phone:
			Utils.phone(this, Utils.phoneNum);
			break;
		// Retries whichever loader last ran; for the initial load the list is shown again first,
		// because loadFirstTime's success path never makes it visible.
		case R.id.tv_getDataFail:
			if (getDataByWhat == 1) {
				getDataByDate();
			} else if (getDataByWhat == 2) {
				loadBytime();
			} else if (getDataByWhat == 0) {
				xListView.setVisibility(View.VISIBLE);
				loadFirstTime();
			}
			break;
		case R.id.bt_sendShare:
			// -1 means no row is selected.
			if (adapter.checkedIndex == -1) {
				// 没有选中，提示先选择一个TEETIME
				CustomToast.showToast(this, "请您先选择一个TEETIME", 2000);
				return;
			}

			// 判断slot数量
			if (infoList.get(adapter.checkedIndex).slot < 2) {
				CustomToast.showToast(this, "请选择一组大于两个球位的Tee Time", 2000);
				return;
			}

			// Without a logged-in user, the login screen is opened with code 101 so a successful
			// login reopens the confirmation dialog.
			if (Utils.GetUserInfo() != null) {
				showZiDingYiDialog();
			} else {
				Log.i("111", "PkTimeListActivity-----logingActivity");
				Intent intent = new Intent(PkTimeListActivity.this, LogingActivity.class);
				startActivityForResult(intent, 101);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 提交PK，成功后分享到微信
	 */
	private void sendShare() {
		// Clears the stored PK info before submitting; on success doweixin reads the new one
		// through Utils.getPkInfo.
		Utils.clearPkInfo();

		// 网络请求创建PK
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWorkSubmitPkTask task = new NetWorkSubmitPkTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// doweixin reads the PK info itself, so this assignment only keeps a copy
					// after sharing starts.
					doweixin();
					pkInfo = Utils.getPkInfo();
				} else if (task.mCode == 0) {
					CustomToast.showToast(PkTimeListActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(PkTimeListActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		// Assumes a logged-in user; this path is reached only from the confirmation dialog, which
		// opens after the login check.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.cid = infoList.get(adapter.checkedIndex).clubEncryptedId;
		task.crid = infoList.get(adapter.checkedIndex).courseEncryptedId;
		// The row's date field is sent as the tee-time id, the same field loadMoreData uses to
		// spot duplicates.
		task.id = infoList.get(adapter.checkedIndex).date;
		task.holetype = chooseWhichHole;
		task.phone = userInfo.phone;
		task.execute();

	}

	// 执行发送微信分享
	private void doweixin() {
		// Built from the PK just created: its url becomes the shared page and the user's alias
		// goes in the title.
		PkInfo pkInfo = Utils.getPkInfo();
		Log.i("111", "doweixin_pktimeListActivity");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pkInfo.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "来自" + Utils.GetUserInfo().alias + "的挑战";
		if (TextUtils.isEmpty(shareWord)) {
			msg.description = "我已经秣马厉兵，在高球平台立下\"战书\"，只等你来应战！";
			Log.i("111", "shareWord" + shareWord);
		} else {
			msg.description = shareWord;
			Log.i("111", "shareWord" + shareWord);
		}

		// The thumbnail is a bundled drawable turned into bytes by WXUtil.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.pklogo);
		msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
		Log.i("111", " msg.thumbData =" + msg.thumbData.length / 1024);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Adding the current time to the type makes each request's transaction string unique.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends the link to a chat instead of the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

		// The detail screen gets this PK with win set to false, plus a flag saying it was opened
		// from this list.
		pkInfo.win = false;
		Intent intent = new Intent(PkTimeListActivity.this, PkDtailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PkInfo", pkInfo);
		intent.putExtras(bundle);
		intent.putExtra("IsPkTimeListActivityCome", true);
		startActivity(intent);
	}

	/**
	 * Reloads for the date just picked: the hour filter goes back to all, paging restarts at 0 and
	 * the list is emptied before the request is sent.
	 */
	private void getDataByDate() {
		if (pDialog == null) {
			infoList.clear();
			adapter.notifyDataSetChanged();
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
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
			task.setOnFinishedListener(new OnFinishedListener() {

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
						// infoList was cleared when this call started, so this is the whole list
						// for the new date.
						infoList.addAll(infoListNew);
						if (infoList.size() == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
							bt_sendShare.setVisibility(View.GONE);
							tv_nodata.setText(getResources().getString(R.string.noTeeTime));
							bt_phone.setVisibility(View.VISIBLE);
							tv_getDataFail.setVisibility(View.GONE);
							xListView.setVisibility(View.GONE);
						} else {
							bt_sendShare.setVisibility(View.VISIBLE);
						}
						if (infoList.size() > 0) {
							// Same price-mode choice as in loadFirstTime, based on the first row.
							if (infoList.get(0).costFull > 0) {
								chooseWhichHole = 1;
								if (infoList.get(0).costHalf > 0) {
									ll_holechoose.setVisibility(View.VISIBLE);
									tv_eigthHole.setBackgroundResource(R.drawable.fill_order_btn_selected);
									tv_nineHole.setBackgroundResource(R.drawable.fill_order_btn);
									tv_eigthHole.setTextColor(getResources().getColor(R.color.white));
									tv_nineHole.setTextColor(getResources().getColor(R.color.green));
								} else {
									ll_holechoose.setVisibility(View.GONE);
								}
							} else {
								chooseWhichHole = 2;
								ll_holechoose.setVisibility(View.GONE);
							}
						}
					} else if (task.mCode == 0) {
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this, task.error, 1000);
					} else if (task.mCode == -2) {
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this,
								getResources().getString(R.string.failConetService), 1000);
					}
					// Runs for every result code, so after a failure the adapter is left with the
					// cleared list.
					adapter.setTeeTime(infoList, chooseWhichHole, -1);
					adapter.notifyDataSetChanged();
				}
			});

			task.execute();
		}

	}

	/**
	 * Hour filter dialog: tapping an item only records itemNum, the neutral button applies it
	 * through loadBytime, and the positive button closes the dialog without changes.
	 */
	private void showAertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_chooseTime));
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				itemNum = item;
			}
		})

				.setNeutralButton(getResources().getString(R.string.dialog_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								xListView.setPullLoadEnable(true);
								// A new filter starts a new sequence, so paging and the
								// end-of-data flag are reset before loading.
								hasNoMoreData = false;
								tv_getDataFail.setVisibility(View.GONE);
								getDataByWhat = 2;
								tv_nodata.setVisibility(View.GONE);
								bt_phone.setVisibility(View.GONE);
								String string = items[itemNum];
								tv_hour.setText(string);
								page = 0;

								loadBytime();
							}
						}).setPositiveButton(getResources().getString(R.string.dialog_cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Loads page `page` for the chosen hour slot; the dialog that calls it sets page to 0, and a
	 * failure retry reuses the current value.
	 */
	private void loadBytime() {
		infoList.clear();
		adapter.notifyDataSetChanged();
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
			NetWorkQueryTeetimesTask task = new NetWorkQueryTeetimesTask();
			task.date = date;
			task.rid = rid;
			task.cid = cid;

			String hour = "";
			// Maps the dialog position to the slot's start hour, e.g. itemNum 3 ("10:00-12:00")
			// sends "10"; 0 sends "" for all slots.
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
			// Stored in the field so loadMoreData keeps asking for the same slot.
			this.hour = hour;
			task.hour = this.hour;

			task.page = page;
			task.count = pageCount;
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}

					if (task.mCode == 1) {
						xListView.setVisibility(View.VISIBLE);
						tv_getDataFail.setVisibility(View.GONE);
						// Replaces the list object with the task's list instead of copying into
						// it; setTeeTime below hands this new list to the adapter.
						infoList = (ArrayList<TeetimesInfo>) task.datas;
						if (infoList.size() == 0) {
							tv_nodata.setVisibility(View.VISIBLE);
							bt_sendShare.setVisibility(View.GONE);
							tv_nodata.setText("您选择的时间段没有Tee Time了，请试试别的时间段！");
							bt_phone.setVisibility(View.VISIBLE);
							tv_getDataFail.setVisibility(View.GONE);
							xListView.setVisibility(View.GONE);
						} else {
							bt_sendShare.setVisibility(View.VISIBLE);
						}
					} else if (task.mCode == 0) {
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this, task.error, 1000);
					} else if (task.mCode == -2) {
						tv_getDataFail.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						CustomToast.showToast(PkTimeListActivity.this,
								getResources().getString(R.string.failConetService), 1000);
					}
					// Runs for every result code, so the adapter always gets the list as it stands
					// now.
					adapter.setTeeTime(infoList, chooseWhichHole, -1);
					adapter.notifyDataSetChanged();
				}
			});
			task.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Ignored while a request holds pDialog, so one pull cannot start two page loads.
		if (pDialog == null)
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The flag is read inside the posted Runnable, so it reflects any load that
					// finished before this runs.
					if (!hasNoMoreData) {
						pDialog = ProgressDialog.show(PkTimeListActivity.this, "", getResources()
								.getString(R.string.loading_title));
						page++;
						loadMoreData();
					} else {
						CustomToast.showToast(PkTimeListActivity.this, "没有更多TeeTime", 2000);
						onLoad();
						xListView.setPullLoadEnable(false);
					}
				}
			});
	}

	/**
	 * A null type gives just the current milliseconds; otherwise the type is prefixed, e.g.
	 * "webpage" followed by the timestamp.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/*
	 * date 形如 "年,月,日,时,分"，月份从0开始，转成显示用的时间
	 */
	private CharSequence fromTime(String date) {
		// Needs at least five comma-separated parts; fewer causes an
		// ArrayIndexOutOfBoundsException on split[3] or split[4].
		String[] split = date.split(",");
		for (int i = 0; i < split.length; i++) {

		}
		String newTime;
		if (split[3].length() == 1) {
			split[3] = "0" + split[3];
		}
		if (split[4].length() == 1) {
			split[4] = "0" + split[4];
		}
		// e.g. "Y,2,5,7,5" gives "Y年3月5日 07:05": the month has 1 added and hour and minute are
		// padded to two digits, while the day is left as it came.
		newTime = split[0] + "年" + (Integer.valueOf(split[1]) + 1) + "月" + split[2] + "日 " + split[3] + ":"
				+ split[4];
		return newTime;
	}
}
