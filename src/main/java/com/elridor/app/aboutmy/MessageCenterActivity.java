/*
 * Shows the signed-in user's notifications as a paged list with a clear-all action. onCreate
 * closes the screen if nobody is logged in; otherwise it wires the title bar and list and requests
 * page 1, and the MyLoadMore helper's load-more callback moves page forward and requests again.
 * Each response is read from the shared Utils.infoString, parsed into NotificationInfo objects and
 * appended to notifyList, which backs a single MesCenterAdapter. The isLoading flag allows only
 * one list request at a time, and a failed request steps page back so the next attempt asks for
 * the same page.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.NotificationInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork.NetWorkGolferNotificationListEmptyTask;
import com.elridor.util.NetWork.NetWorkQueryGolferNotificationListTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.DialogUtils.OnDialogListener;
import com.elridor.view.MyLoadMore;
import com.elridor.view.MyLoadMore.onVerticalListViewListener;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements OnClickListener {
	/**
	 * One-based page number sent with each request; raised before a load-more and lowered on
	 * failure, so a failed first load leaves it at 0.
	 */
	private int page = 1;
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rl_loadMore;
	private ListView lv_messg_center;
	private List<NotificationInfo> notifyList = new ArrayList<NotificationInfo>();
	protected AnimationDrawable ad;
	protected ArrayList<NotificationInfo> notifyListNew;
	protected boolean firstIn = false;
	protected ImageView iv_animation;
	private ProgressDialog pDialog;
	private TextView tv_emptymsg;
	private View loadMoreView;
	private int footer_height;
	private MesCenterAdapter adapter;
	private MyLoadMore myloadMore;
	/**
	 * True from the moment a list request is sent until its listener runs; both initData and
	 * onLoadMore check it.
	 */
	private boolean isLoading;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_center);
		if (!isLogin()) {
			// Records this activity's class name in the shared Utils.preActivityName and closes
			// without building the screen.
			Utils.preActivityName = this.getClass().getName();
			finish();
		} else {

			initTitle();
			initView();
			initData();
			// Built after the first request is sent; the refresh callback does nothing, so only
			// load-more drives further requests.
			myloadMore = new MyLoadMore(this, lv_messg_center, adapter);
			myloadMore.setOnVertivalListViewListener(new onVerticalListViewListener() {

				@Override
				public void onRefresh() {
				}

				@Override
				public void onLoadMore() {
					if (!isLoading) {

						// Advance first, then request; a failure on page 3 steps back to 2, so the
						// next scroll asks for page 3 again.
						page++;
						initData();
					}
				}
			});

		}

	}

	private void initData() {
		if (!isLoading) {

			// Set before the task runs so a second call, from onLoadMore or elsewhere, is ignored
			// until this one finishes.
			isLoading = true;
			NetWorkQueryGolferNotificationListTask task = new NetWorkQueryGolferNotificationListTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {
					// Cleared before the result code is examined, so every outcome, including an
					// unrecognised code, allows the next request.
					isLoading = false;
					if (task.mCode == 1) {
						String notifyString = null;
						Gson gson = null;
						JSONArray jSONArray = null;
						JSONObject jo = null;
						// The response body comes from the static Utils.infoString, not the task,
						// and is reset to an empty string in finally whether parsing succeeds or
						// throws.
						String message = Utils.infoString;
						try {
							jo = new JSONObject(message);
							jSONArray = jo.getJSONArray("msg");

							// Only an empty first page shows the empty text; an empty later page
							// falls through, adds nothing and, since 0 is below 10, marks the end
							// of data.
							if (jSONArray.length() == 0 && page == 1) {

								lv_messg_center.setVisibility(View.GONE);
								tv_emptymsg.setVisibility(View.VISIBLE);

							} else {
								notifyListNew = new ArrayList<NotificationInfo>();
								lv_messg_center.setVisibility(View.VISIBLE);
								tv_emptymsg.setVisibility(View.GONE);
								for (int i = 0; i < jSONArray.length(); i++) {
									notifyString = jSONArray.getString(i);
									gson = new Gson();
									NotificationInfo notificationInfo = gson
											.fromJson(notifyString, NotificationInfo.class);
									notifyListNew.add(notificationInfo);

								}
								// A page shorter than 10 is treated as the last: 7 items turns
								// load-more off, while exactly 10 leaves it on.
								if (notifyListNew.size() < 10) {
									myloadMore.setHasNoMoreData(true);
								}
								notifyList.addAll(notifyListNew);

								// The adapter is created on the first non-empty result and reused
								// afterwards with the same growing notifyList.
								if (adapter == null) {

									adapter = new MesCenterAdapter(MessageCenterActivity.this, notifyList);
									lv_messg_center.setAdapter(adapter);
								} else {
									adapter.setMesCenterList(notifyList);
									adapter.notifyDataSetChanged();
								}
								myloadMore.setLoadMoreFinished(true);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							Utils.infoString = "";
						}
					} else if (task.mCode == 0) {
						// Undoes the increment; a failed first load takes page from 1 to 0, which
						// the empty-state check below depends on.
						page--;

						CustomToast.showToast(MessageCenterActivity.this, task.error, 3000);
						myloadMore.setLoadMoreFinished(false);
						// The empty text replaces the list only when nothing is loaded and the
						// first page failed; after earlier pages loaded, the visible list stays.
						if (notifyList == null) {

							lv_messg_center.setVisibility(View.GONE);
							tv_emptymsg.setVisibility(View.VISIBLE);
						} else if (notifyList.size() == 0 && page == 0) {
							lv_messg_center.setVisibility(View.GONE);
							tv_emptymsg.setVisibility(View.VISIBLE);
						}
					} else if (task.mCode == -2) {
						page--;
						myloadMore.setLoadMoreFinished(false);
						CustomToast.showToast(MessageCenterActivity.this, R.string.failConetService, 1000);
						if (notifyList == null) {

							lv_messg_center.setVisibility(View.GONE);
							tv_emptymsg.setVisibility(View.VISIBLE);
						} else if (notifyList.size() == 0 && page == 0) {
							lv_messg_center.setVisibility(View.GONE);
							tv_emptymsg.setVisibility(View.VISIBLE);
						}
					}

				}
			});
			// Credentials are fetched on every request, and page is read here, after any increment
			// from onLoadMore.
			UserInfo info = Utils.GetUserInfo();
			task.apiKey = info.apiKey;
			task.encryptedGolferId = info.encryptedGolferId;
			task.pageNo = page;
			task.execute();

		}
	}

	/**
	 * 初始化标题.
	 */
	private void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_title_ticket_share);
		iv_back.setOnClickListener(this);
		tv_title.setText(UIUtils.getString(R.string.title_messageCenter));
		// The right-hand title text acts as the clear button, handled in onClick by its id.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText(UIUtils.getString(R.string.clearn));
	}

	private void initView() {
		lv_messg_center = (ListView) findViewById(R.id.lv_messg_center);
		tv_emptymsg = (TextView) findViewById(R.id.tv_emptymsg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 点击事件处理.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;

		// Clearing goes through a confirmation dialog; only its OK button calls clearMesage.
		case R.id.tv_title_ticket_share:
			showEnsureExitDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 清空消息
	 */
	private void clearMesage() {
		// Sends the clear request with the user's credentials plus this device's push registration
		// id from UmengRegistrar.
		NetWorkGolferNotificationListEmptyTask task = new NetWorkGolferNotificationListEmptyTask();
		task.setOnFinishedListener(new OnFinishedListener() {

			@Override
			public void onFinished(NetWorkTask task) {
				// Any progress dialog is dismissed and dropped before the result is handled,
				// whatever the outcome.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				if (task.mCode == 1) {
					// On success the local list is emptied and the list view hidden behind the
					// empty text; page is left as it was.
					notifyList.clear();
					CustomToast.showToast(UIUtils.getString(R.string.clearn_finish));
					lv_messg_center.removeAllViewsInLayout();
					lv_messg_center.setVisibility(View.GONE);
					tv_emptymsg.setVisibility(View.VISIBLE);
				} else if (task.mCode == 0) {
					CustomToast.showToast(MessageCenterActivity.this, task.error, 3000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MessageCenterActivity.this, R.string.failConetService, 1000);
				}
			}
		});
		UserInfo info = Utils.GetUserInfo();
		task.apiKey = info.apiKey;
		task.encryptedGolferId = info.encryptedGolferId;
		task.deviceToken = UmengRegistrar.getRegistrationId(this);
		task.execute();

	}

	/**
	 * 清空消息的确认框
	 */
	private void showEnsureExitDialog() {

		DialogUtils.showHintDialogTwo(this, UIUtils.getString(R.string.clearn_message), new OnDialogListener() {

			@Override
			public void onOk(View v) {
				clearMesage();

			}

			@Override
			public void onCancel(View v) {
			}
		});

	}

}
