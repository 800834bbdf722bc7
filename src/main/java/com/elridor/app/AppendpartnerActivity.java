/*
 * Shows the logged-in user's partners in a list and lets them be picked for an order or edited.
 * onCreate reads the mode flags from the launching intent or from saved state, builds the list,
 * and initData fetches the partners over the network and hands them to AppendpartnerAdapter. The
 * selection itself lives in the shared Utils.seletedPartnerList, which the adapter edits, so this
 * screen only returns RESULT_OK when done. Adding or editing a partner opens another screen for a
 * result, and any OK result reloads the list.
 */
package com.elridor.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elridor.app.aboutmy.AddPartnerActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppendpartnerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv_append;
	private AppendpartnerAdapter adapter;
	/**
	 * Replaced whole by each successful fetch; setEditShow reads this field, so adapters it
	 * rebuilds see the latest list.
	 */
	private ArrayList<Utils.PartnerInfo> partnerList = new ArrayList<Utils.PartnerInfo>();
	/**
	 * Passed to the adapter for auto-checking a matching partner; they start null, and each
	 * successful fetch sets them to empty strings.
	 */
	private String name, phone;

	/**
	 * 约球场地可容纳球员数量
	 */
	private int maximumPlayer;

	private ImageView iv_back;
	private TextView tv_title;

	private TextView iv_right;
	private Button bt_finish;
	/**
	 * True when picking partners for an order: check boxes, the finish button and the edit toggle
	 * appear; false gives a plain edit view.
	 */
	private Boolean isFillingOreder = false;
	private Boolean showEdit = true;

	private String activityStr;
	private ProgressDialog pDialog;

	/**
	 * 启动该页面
	 * 
	 * @param context
	 * @param activityStr
	 */
	public static void actionStart(Context context, String activityStr) {
		// Only activityStr goes into the intent, so a screen opened this way has isFillingOreder
		// false and a slot count of 0, i.e. edit-only mode.
		Intent intent = new Intent(context, AppendpartnerActivity.class);
		intent.putExtra("activityStr", activityStr);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// isLogin has already started the login screen when no user is stored; this class name is
		// recorded in a static field before the screen closes.
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();// 将之前的Activity记录在Utils静态变量里
			finish();
		} else {
			// A fresh start reads the intent extras; after recreation the same three values come
			// from the bundle written in onSaveInstanceState.
			if (savedInstanceState == null) {
				isFillingOreder = getIntent().getBooleanExtra("isFillingOreder", false);
				maximumPlayer = getIntent().getIntExtra("slot", 0);
				activityStr = getIntent().getStringExtra("activityStr");
			} else {
				activityStr = savedInstanceState.getString("activityStr");
				maximumPlayer = savedInstanceState.getInt("maximumPlayer");
				isFillingOreder = savedInstanceState.getBoolean("isFillingOreder", false);

			}
			setContentView(R.layout.activity_appendpartner);
			initView();

			// The adapter is built over the still-empty list before any data arrives; initData
			// later swaps the fetched list in.
			adapter = new AppendpartnerAdapter(this, partnerList, maximumPlayer, isFillingOreder, name, phone,
					activityStr);
			lv_append.setAdapter(adapter);

			initData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("activityStr", activityStr);
		outState.putInt("maximumPlayer", maximumPlayer);
		outState.putBoolean("isFillingOreder", isFillingOreder);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			activityStr = savedInstanceState.getString("activityStr");
			maximumPlayer = savedInstanceState.getInt("maximumPlayer");
			isFillingOreder = savedInstanceState.getBoolean("isFillingOreder", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add screen (request 11) and the edit screen (request 10) land here; the request
		// code is not checked, so any OK result refetches.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	private void initData() {
		// The dialog is dismissed and nulled in the callback, or in onDestroy if the screen goes
		// away first.
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkQueryGolferFriendsTask task = new NetWork.NetWorkQueryGolferFriendsTask();
		task.gid = Utils.GetUserInfo().encryptedGolferId;

		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 is success, with task.datas as the partner list; 0 shows the server's
				// error text; -2 shows a connection failure; other codes change nothing.
				if (task.mCode == 1) {
					partnerList = (ArrayList<Utils.PartnerInfo>) task.datas;
					if (adapter == null) {

						adapter = new AppendpartnerAdapter(AppendpartnerActivity.this, partnerList, maximumPlayer,
								isFillingOreder, name, phone, activityStr);
						lv_append.setAdapter(adapter);
					} else {
						adapter.setAppendadapter(partnerList);
						adapter.notifyDataSetChanged();
					}

					// Clearing these means adapters rebuilt later by setEditShow get no name and
					// phone to auto-check.
					name = "";
					phone = "";
				} else if (task.mCode == 0) {
					CustomToast.showToast(AppendpartnerActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(AppendpartnerActivity.this, getResources().getString(R.string.failConetService),
							1000);
				}
			}
		});
		task.execute();
	}

	private void initView() {
		iv_right = (TextView) findViewById(R.id.iv_right);
		// The edit toggle and finish button are set up only in order-filling mode; bt_finish stays
		// unassigned otherwise, and setEditShow checks isFillingOreder before touching it.
		if (isFillingOreder) {
			iv_right.setText(UIUtils.getString(R.string.append_edit));
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(this);
		} else {
			iv_right.setVisibility(View.GONE);
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		if (isFillingOreder) {
			bt_finish = (Button) findViewById(R.id.bt_finish);
			bt_finish.setVisibility(View.VISIBLE);
			bt_finish.setOnClickListener(this);
			tv_title.setText(getResources().getString(R.string.choose_partner));
		} else {
			tv_title.setText(getResources().getString(R.string.edit_partner));
		}

		lv_append = (ListView) findViewById(R.id.lv_append);

		iv_back.setOnClickListener(this);

		// The footer follows the partner rows and opens AddPartnerActivity for a result, so
		// onActivityResult can reload the list.
		View footView = LayoutInflater.from(this).inflate(R.layout.appendparner_list_footer, null);
		TextView parnerBt = (TextView) footView.findViewById(R.id.parnerName);

		parnerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(AppendpartnerActivity.this, "dianjixuanzheqiuyouzhongdexinjianqiuyou");

				Intent cin11 = new Intent(AppendpartnerActivity.this, AddPartnerActivity.class);
				cin11.putExtra("activityStr", activityStr);
				startActivityForResult(cin11, 11);
			}
		});
		lv_append.addFooterView(footView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The chosen partners are already in Utils.seletedPartnerList, so the caller only gets
		// RESULT_OK.
		case R.id.bt_finish:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.iv_right:
			setEditShow();
			break;
		default:
			break;
		}
	}

	/**
	 * The toggle's current label is the only record of the mode: if it reads edit, the screen
	 * switches to edit mode (edit icons, no finish button); otherwise it switches back to pick
	 * mode. Each switch builds a fresh adapter with showEdit true or false and sets it on the
	 * list.
	 */
	private void setEditShow() {
		if (isFillingOreder) {
			if (iv_right.getText().equals(UIUtils.getString(R.string.append_edit))) {
				iv_right.setText(UIUtils.getString(R.string.append_finish));
				bt_finish.setVisibility(View.GONE);

				adapter = new AppendpartnerAdapter(this, partnerList, maximumPlayer, isFillingOreder, name, phone,
						showEdit, activityStr);
			} else {
				bt_finish.setVisibility(View.VISIBLE);
				iv_right.setText(UIUtils.getString(R.string.append_edit));

				adapter = new AppendpartnerAdapter(this, partnerList, maximumPlayer, isFillingOreder, name, phone,
						!showEdit, activityStr);
			}
			lv_append.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the progress dialog from outliving the window when the fetch has not finished.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

}
