/*
 * Collects a city, a golf course and a play date, then opens a tee-time list for them. A mode flag
 * taken from the intent or from saved state decides the title and the target screen:
 * PkTimeListActivity (which also gets the club name) or TeeTimeListActivityNew. On a fresh start
 * the city comes from LocationUtils; after that it comes from the RegionsActivityNew result. The
 * course comes from the SearchByKeyWordNewActivity result, and the date comes from a picker that
 * defaults to tomorrow. Choosing a new city clears the course. The find button requires a city and
 * opens the course search instead when no course is chosen.
 */
package com.elridor.app.pk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.app.bookcourse.SearchByKeyWordNewActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PkseletecourseActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView city, tv_courseName, tv_time;
	/**
	 * An empty cid means no course has been chosen; the find button branches on it, and a city
	 * change resets it.
	 */
	private String cityName = "", cityId = "", cityIdCity = "",
			courseName = "", cid = "";// cityIdCity代表当前值的二级id，可能是省的id也有可能是市的id
	/**
	 * Lets onActivityResult tell which picker screen returned.
	 */
	private final int REQUESTCODE_REGIONSACTIVITY = 1, REQUESTCODE_SEARCHBYKEYWORDACTIVITY = 2;
	private RelativeLayout rl_city, rl_courseName, rl_time;
	private Button bt_find;
	private ProgressDialog pDialog;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Holds tomorrow's date as yyyy-MM-dd, set once in onCreate; it is the date shown at first and
	 * sent when the user picks none.
	 */
	private String today;
	/**
	 * Stays empty until the picker accepts a date, and the picker accepts only the current day or
	 * later.
	 */
	private String date = "";// 日期

	private Boolean isPkseletecourseComing=false;//true 表示从pk页面进来的，false表示从订场页面来的
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cityName", cityName);
		outState.putString("cityId", cityId);
		outState.putString("cityIdCity", cityIdCity);
		outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			cityName = savedInstanceState.getString("cityName");
			cityId = savedInstanceState.getString("cityId");
			cityIdCity = savedInstanceState.getString("cityIdCity");
			isPkseletecourseComing=savedInstanceState.getBoolean("isPkseletecourseComing", false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pk_seletecourse);
		// Saved state takes priority, so the location lookup and intent flag apply only on a fresh
		// start.
		if (savedInstanceState != null) {
			cityName = savedInstanceState.getString("cityName");
			cityId = savedInstanceState.getString("cityId");
			cityIdCity = savedInstanceState.getString("cityIdCity");
			isPkseletecourseComing=savedInstanceState.getBoolean("isPkseletecourseComing", false);
		} else {
			cityId = LocationUtils.getCityId();
			cityName = LocationUtils.getCityName();
			cityIdCity = LocationUtils.getChildCityId();
			isPkseletecourseComing=getIntent().getBooleanExtra("isPkseletecourseComing", false);
		}
		// Adds one day in milliseconds; 24*60*60*1000 = 86,400,000 still fits in an int, so the
		// multiplication does not overflow before being added to the long.
		Date todayDate = new Date(System.currentTimeMillis() + 24 * 60 * 60
				* 1000);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		today = simpleDateFormat.format(todayDate);
		Log.i("111", "今天是" + today);
		// Must run after the fields above are set, because initView reads cityName and the mode
		// flag.
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("1963258", "onActivityResult");
		// A new region makes the chosen course stale, so the course name returns to its prompt and
		// cid is cleared.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUESTCODE_REGIONSACTIVITY) {
			// Assumes a RESULT_OK reply always carries an Intent with these extras.
			cityName = data.getStringExtra("cityName");
			cityId = data.getStringExtra("cityId");
			cityIdCity = data.getStringExtra("cityIdCity");
			city.setText(cityName);
			courseName = "选择球场";
			cid = "";
			tv_courseName.setText(courseName);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUESTCODE_SEARCHBYKEYWORDACTIVITY) {
			courseName = data.getStringExtra("courseName");
			cid = data.getStringExtra("cid");
			tv_courseName.setText(courseName);
		}
		 // 清除之前的参数
		else if (resultCode == 101) {
			courseName = "选择球场";
			cid = "";
			tv_courseName.setText(courseName);
		}
	}

	// 初始化
	private void initView() {
		city = (TextView) findViewById(R.id.city);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		bt_find = (Button) findViewById(R.id.bt_find);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_courseName = (RelativeLayout) findViewById(R.id.rl_courseName);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time.setText(today);
		if(isPkseletecourseComing){
			tv_title.setText("选择球场和打球时间");
		}else{
			tv_title.setText(getResources().getString(R.string.title_pk));
		}

		// Leaves the layout's default city text in place when no city name is known.
		if (!TextUtils.isEmpty(cityName)) {
			city.setText(cityName);
		}

		rl_city.setOnClickListener(this);
		rl_courseName.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		bt_find.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map = null;
		switch (v.getId()) {
			case R.id.iv_back://返回
				finish();
				break;
			case R.id.rl_city://选择城市
				MobclickAgent.onEvent(PkseletecourseActivity.this, "dianjisousuoqiuchangzhongdequyu");
				Intent intent = new Intent(PkseletecourseActivity.this,
						RegionsActivityNew.class);
				// The region picker always gets true here, while the course search below gets the
				// actual mode flag.
				intent.putExtra("isPkseletecourseComing", true);
				if (!TextUtils.isEmpty(cityId)) {
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityName);
				}
				startActivityForResult(intent, REQUESTCODE_REGIONSACTIVITY);
				break;
			case R.id.rl_courseName://选择球场
				MobclickAgent.onEvent(PkseletecourseActivity.this, "dianjisousuoqiuchangzhongdeguanjianzi");
				Intent searchBook = new Intent(PkseletecourseActivity.this,
						SearchByKeyWordNewActivity.class);
				searchBook.putExtra("isPkseletecourseComing", isPkseletecourseComing);
				searchBook.putExtra("cityId", cityId);
				startActivityForResult(searchBook,
						REQUESTCODE_SEARCHBYKEYWORDACTIVITY);
				break;
			case R.id.rl_time:
				MobclickAgent.onEvent(PkseletecourseActivity.this, "dianjisousuoqiuchangzhongderiqi");
				showTimeDialog();
				break;
			case R.id.bt_find:
				map = new HashMap<String, String>();
				map.put("dianjisousuoqiuchangzhongdechazhao",
						"dianjisousuoqiuchangzhongdechazhao");
				MobclickAgent.onEvent(PkseletecourseActivity.this,
						"dianjisousuoqiuchangzhongdechazhao", map);
				// A city is required first; with a city, a chosen course opens the time list, and
				// no course opens the course search.
				if (TextUtils.isEmpty(cityId)) {
					CustomToast.showToast(PkseletecourseActivity.this, "请先选择城市！",
							2000);
				} else if (!TextUtils.isEmpty(cid)) {
					//查看球场时间列表
					//先跳转到下个Activity
					Intent intentCid = null;
					// The flag picks the target screen; only the PK list also receives the course
					// name as clubName.
					if(!isPkseletecourseComing){
						intentCid=new Intent(this,TeeTimeListActivityNew.class);
					}else{
						intentCid = new Intent(this, PkTimeListActivity.class);
						intentCid.putExtra("clubName", courseName);
					}
					// 判断是否选择了时间
					if (TextUtils.isEmpty(date)) {
						intentCid.putExtra("date", today);
					} else {
						intentCid.putExtra("date", date);
					}
					//设置了参数的需要添加
					intentCid.putExtra("rid", cityId);
					intentCid.putExtra("cid", cid);
					startActivity(intentCid);
				} else if (TextUtils.isEmpty(cid)) {
					// 如果球场为空，则直接跳转到"搜索球场"界面
					Intent searchBookIntent = new Intent(PkseletecourseActivity.this,
							SearchByKeyWordNewActivity.class);
					searchBookIntent.putExtra("isPkseletecourseComing", isPkseletecourseComing);
					searchBookIntent.putExtra("cityId", cityId);
					startActivityForResult(searchBookIntent,REQUESTCODE_SEARCHBYKEYWORDACTIVITY);
				}
				break;
			}
	}

	/**
	 * 弹出选择日期对话框
	 */
	private void showTimeDialog() {
		// The picker starts on the current day, even though the default shown date is tomorrow.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Log.i("111", "进来日期选择了！！！");
						String moth;
						// Zero-padding makes the string compare below chronological; without it a
						// month of 3 with day 7 would give "3-7", which sorts after "3-10".
						if ((monthOfYear + 1) < 10) {
							moth = "0" + (monthOfYear + 1);
						} else {
							moth = "" + (monthOfYear + 1);
						}
						String day;
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth;
						} else {
							day = "" + dayOfMonth;
						}
						String selectedDate = year + "-" + moth + "-" + day;
						SimpleDateFormat formatter = new SimpleDateFormat();
						Date curDate = new Date(System.currentTimeMillis());
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());
						String todayDate = simpleDateFormat.format(curDate);
						// Compares against the current day rather than tomorrow, so today itself
						// is accepted; an earlier day leaves the stored date unchanged and shows a
						// toast.
						if (selectedDate.compareTo(todayDate) >= 0) {
							date = selectedDate;
							tv_time.setText(date);
						} else {
							CustomToast.showToast(PkseletecourseActivity.this,
									"您所选的日期已过期！", 3000);
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a dialog still showing does not outlive the activity's window.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

}
