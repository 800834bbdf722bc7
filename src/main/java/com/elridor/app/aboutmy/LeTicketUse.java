/*
 * Lets the user browse the coupons that can and cannot be applied to an order, shown as two tabs.
 * onCreate copies the order context (club, course, product, sku, quantity, hole type, travel date
 * and ids) from the Intent extras and binds the views. It then sends them with the user's golfer
 * id and api key in NetWorkQueryCouponTask. The first element of the reply's "msg" array is parsed
 * into ticketinfos, which supplies both tab counts, the starting tab and the rule note.
 * setSelectStatus swaps which list initDataFromJson renders. A promo-code path verifies a typed
 * code through NetWorkVerifyPromoTask and, on success, hands it back to the caller with result
 * code 2.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.FillingOrderActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.R;
import com.elridor.app.beans.TicketCenterInfoNew;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeTicketUse extends BaseActivity implements View.OnClickListener {
	/**
	 * Indicator views under the two tabs; setSelectStatus shows the selected tab's indicator and
	 * hides the other one.
	 */
	private View view0;
	private View view1;

	/** 优惠券列表 */
	private ListView ll_leticket;
	/** 标题 */
	private TextView tv_title_ticket_rule, tv_getTicket;
	private TextView tv_order0, tv_order1;
	/** 可用/不可用券切换 */
	private RelativeLayout rl_item0, rl_item1;

	/** 标题返回按钮 */
	private ImageView iv_back;
	private ProgressDialog pDialog;
	/** 无券时显示的空布局 */
	private LinearLayout ll_LeTicket_center_empty;
	/**
	 * Shared by tab switching and the rule dialog; it stays null until a reply parses.
	 */
	private TicketCenterInfoNew ticketinfos = null;
	/** 请选择优惠券 */
	private TextView tv_choseLeTicketTip;
	private String clubId = "";
	private String courseId = "";
	private String productId;
	private String activityString = "";
	private int userProductQty;
	/**
	 * The code being verified; it is returned to the caller on success and reset to "" on a
	 * failure code.
	 */
	private String promotes = "";
	private String skuId;
	private String id;
	private int holetype;
	/**
	 * Ensures the spacer header and footer are added to the list only once, since tabs can be
	 * switched many times.
	 */
	private boolean isfirstIn = true;
	private String travelDate;
	private String encryptedTravelId;
	private String encryptedMathId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leticket_use);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		clubId = intent.getStringExtra("clubId");
		courseId = intent.getStringExtra("courseId");
		productId = intent.getStringExtra("productId");
		activityString = intent.getStringExtra("activityString");
		// Missing integer extras default to 0.
		userProductQty = intent.getIntExtra("userProductQty", 0);
		holetype = intent.getIntExtra("holetype", 0);
		id = intent.getStringExtra("id");
		travelDate = intent.getStringExtra("travelDate");
		encryptedTravelId = intent.getStringExtra("encryptedTravelId");
		encryptedMathId = intent.getStringExtra("encryptedMathId");
		skuId = intent.getStringExtra("skuId");

		initView();

		getDataFromNet();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getDataFromNet() {
		NetWork.NetWorkQueryCouponTask task = new NetWork.NetWorkQueryCouponTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// mCode 1 means the request succeeded; any other code only dismisses the dialog
				// and leaves the tabs untouched.
				if (task.mCode == 1) {
					String jsonResult = task.taskResult;
					JSONObject jsonObject;
					String result;
					try {
						jsonObject = new JSONObject(jsonResult);
						// Only the first element of the "msg" array is used. A missing "msg"
						// throws JSONException, which the catch below handles.
						result = jsonObject.getJSONArray("msg").optString(0);

						// optString gives "" rather than null for an empty array, and Gson yields
						// null for empty input, so ticketinfos becomes null and the block below is
						// skipped.
						if (result != null) {
							Gson gson = new Gson();
							ticketinfos = gson.fromJson(
									result, TicketCenterInfoNew.class);
						}

						if (ticketinfos != null) {
							tv_order0.setText(UIUtils
									.getString(R.string.leticket_canUse)
									+ "("
									+ ticketinfos.canNum
									+ ")");
							tv_order1.setText(UIUtils
									.getString(R.string.leticket_noCanUse)
									+ "("
									+ ticketinfos.nonCanNum + ")");
							// The starting tab is chosen from the counts: canNum 0 with nonCanNum
							// 3 opens the unusable tab, while 0 and 0 opens the usable tab showing
							// the empty layout.
							if (ticketinfos.canNum == 0
									&& ticketinfos.nonCanNum > 0) {
								setSelectStatus(1);
							} else {
								setSelectStatus(0);
							}

							if (ticketinfos != null
									&& !TextUtils.isEmpty(ticketinfos.note)) {
								tv_title_ticket_rule.setVisibility(View.VISIBLE);
							} else {
								tv_title_ticket_rule.setVisibility(View.GONE);
							}
							dimissDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					dimissDialog();
				}
			}
		});
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.clubid = clubId;
		task.courseid = courseId;
		task.productId = productId;
		task.activityString = activityString;
		task.userProductQty = userProductQty;
		task.skuId = skuId;
		task.id = id;
		task.holetype = holetype;
		task.travelDate = travelDate;
		task.encryptedTravelId = encryptedTravelId;
		task.encryptedMatchId = encryptedMathId;
		task.execute();
	}

	protected void initDataFromJson(
			List<TicketCenterInfoNew.CanMsg> canOrNotMsg,
			boolean isCanUserTicket) {
		if (canOrNotMsg != null && !canOrNotMsg.isEmpty()) {
			ll_LeTicket_center_empty.setVisibility(View.GONE);
			ll_leticket.setVisibility(View.VISIBLE);
			// The ListView keeps header and footer views across adapter changes, so adding them on
			// every call would stack extra spacers.
			if (isfirstIn) {
				View footview = new View(LeTicketUse.this);
				footview.setBackgroundResource(R.color.white);
				// The footer is 11dp tall and the header below is 5dp, converted to pixels for
				// this screen.
				footview.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(
								LeTicketUse.this, 11.0F)));
				ll_leticket.addFooterView(footview);
				View headView = new View(LeTicketUse.this);
				headView.setBackgroundResource(R.color.white);
				headView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(
								LeTicketUse.this, 5.0F)));
				ll_leticket.addHeaderView(headView);
				isfirstIn = false;
			}
			// A new adapter is built on each tab switch; the boolean tells it whether the list
			// holds usable or unusable coupons.
			LeTicketUseAdapter leTicketUseAdapter = new LeTicketUseAdapter(
					LeTicketUse.this, canOrNotMsg, isCanUserTicket);
			ll_leticket.setAdapter(leTicketUseAdapter);
		} else {
			ll_LeTicket_center_empty.setVisibility(View.VISIBLE);
			ll_leticket.setVisibility(View.GONE);
			// The "choose a coupon" tip is hidden for an empty list, and nothing in this class
			// shows it again.
			tv_choseLeTicketTip.setVisibility(View.GONE);
		}
	}

	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Index 0 is the usable tab and 1 the unusable tab; any other value changes nothing.
	 */
	private void setSelectStatus(int currentIndex) {
		switch (currentIndex) {
		case 0:
			tv_order0.setTextColor(UIUtils.getColor(R.color.green));
			tv_order1.setTextColor(UIUtils.getColor(R.color.text_black));
			view0.setVisibility(View.VISIBLE);
			view1.setVisibility(View.INVISIBLE);
			// 是否有可用优惠券
			if (ticketinfos != null && ticketinfos.canMsg != null) {
				initDataFromJson(ticketinfos.canMsg, true);
			} else {
				ll_LeTicket_center_empty.setVisibility(View.VISIBLE);
				ll_leticket.setVisibility(View.GONE);
			}

			break;
		case 1:
			tv_order0.setTextColor(UIUtils.getColor(R.color.text_black));
			tv_order1.setTextColor(UIUtils.getColor(R.color.green));
			view0.setVisibility(View.INVISIBLE);
			view1.setVisibility(View.VISIBLE);
			// 是否有不可用优惠券
			if (ticketinfos != null && ticketinfos.nonCanMsg != null) {
				initDataFromJson(ticketinfos.nonCanMsg, false);
			} else {
				ll_LeTicket_center_empty.setVisibility(View.VISIBLE);
				ll_leticket.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.leticket_title));
		tv_getTicket = (TextView) findViewById(R.id.tv_getTicket);
		// This view is looked up by the id tv_title_ticket_share, which is the id onClick matches
		// to open the rule dialog.
		tv_title_ticket_rule = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_title_ticket_rule.setText(UIUtils
				.getString(R.string.leticket_instructions));
		// It stays hidden until a reply arrives with a non-empty note.
		tv_title_ticket_rule.setVisibility(View.GONE);
		tv_title_ticket_rule.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_leticket = (ListView) findViewById(R.id.ll_leticket);
		ll_LeTicket_center_empty = (LinearLayout) findViewById(R.id.ll_LeTicket_center_empty);
		tv_choseLeTicketTip = (TextView) findViewById(R.id.tv_choseLeTicketTip);
		tv_getTicket.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		rl_item0 = (RelativeLayout) findViewById(R.id.rl_item0);
		rl_item1 = (RelativeLayout) findViewById(R.id.rl_item1);

		tv_order0 = (TextView) findViewById(R.id.tv_order0);
		tv_order1 = (TextView) findViewById(R.id.tv_order1);

		view0 = (View) findViewById(R.id.view0);
		view1 = (View) findViewById(R.id.view1);

		rl_item0.setOnClickListener(this);
		rl_item1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_getTicket:
			start_ticket_rule();
			break;
		case R.id.rl_item0:
			setSelectStatus(0);
			break;
		case R.id.rl_item1:
			setSelectStatus(1);
			break;
		case R.id.tv_title_ticket_share:
			// The rule dialog opens only when the note has text, matching the condition that made
			// the view visible.
			if (ticketinfos != null && !TextUtils.isEmpty(ticketinfos.note)) {
				DialogUtils.showSingTextDialog(LeTicketUse.this,
						UIUtils.getString(R.string.leticket_instructions),
						ticketinfos.note);
			}
			break;
		default:
			break;
		}

	}

	private void start_ticket_rule() {
		// Opens the coupon instructions page from NetWork.TK_COUPONSURL in the in-app web view.
		String url = NetWork.TK_COUPONSURL;
		Intent intent = new Intent(this, JspWebViewActivity.class);
		intent.putExtra("title", UIUtils.getString(R.string.leticket_instructions));
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Obtained in onCreate and used to hide the keyboard when a promo code is submitted.
	 */
	InputMethodManager imm;
	private EditText editText;

	private void showAlertDialog() {
		editText = new EditText(this);
		editText.requestFocus();
		editText.setFocusable(true);
		// The neutral button submits the code; the positive button only closes the dialog.
		AlertDialog.Builder buider = new AlertDialog.Builder(this)
				.setTitle("请输入您的优惠码").setView(editText)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNeutralButton("使用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
						String promote = editText.getText().toString();
						// Whitespace-only input is rejected, but the untrimmed text is what gets
						// sent.
						if (!TextUtils.isEmpty(promote.trim())) {
							sendPromoteCodetoNet(promote);
						} else {
							CustomToast.showToast(LeTicketUse.this, "优惠码不能为空!",
									2000);
						}
					}

				});

		buider.create().show();

	}

	/** 将优惠码上传到服务器 */
	private void sendPromoteCodetoNet(String promote) {
		// Stored in a field so the callback can return it, or clear it on failure.
		promotes = promote;
		pDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading_title));

		NetWork.NetWorkVerifyPromoTask task = new NetWork.NetWorkVerifyPromoTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// The dialog is closed before branching, so it closes for every result code.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// On success, the code travels back under the extra "promotes" with result code 2,
				// and this screen closes.
				if (task.mCode == 1) {
					CustomToast.showToast(LeTicketUse.this, "验证成功", 1000);

					Intent intent = new Intent(LeTicketUse.this,
							FillingOrderActivity.class);
					intent.putExtra("promotes", promotes);
					setResult(2, intent);
					finish();

				} else if (task.mCode == 0) {
					promotes = "";
					CustomToast.showToast(LeTicketUse.this, task.error, 1000);
				} else if (task.mCode == -2) {
					promotes = "";
					CustomToast.showToast(
							LeTicketUse.this,
							getResources().getString(R.string.failConetService),
							1000);
				}
			}
		});
		task.promoCode = promote;
		task.execute();
	}
}
