/*
 * Shows the logged-in user's order list. Orders are paged from the server and can be filtered by a
 * booking status passed in the launching intent and by an order category picked from a drop-down.
 * Pull-to-refresh, load-more, the retry view, the tab clicks and a matching activity result each
 * set page and toclearn and then call getDateFromNet. getDateFromNet runs one request at a time
 * and either replaces or extends orderInfoList before redrawing the adapter. isLoading and
 * requestId together let a new tab choice take over from a request still in flight. getMatchData
 * and getTravelData fill the separate event and travel lists through the shared load helper.
 */
package com.elridor.app.aboutmy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.refresh.widget.PageAndRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MathOrderInfo;
import com.elridor.app.beans.OrderInfo;
import com.elridor.app.beans.TravelOrderInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryAllBookingsTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.lv_order)
	public PageAndRefreshListView lv_order;
	/**
	 * Backing list shared with the adapter; getDateFromNet clears it only when toclearn is set and
	 * then appends the newly parsed page.
	 */
	public ArrayList<OrderInfo> orderInfoList;
	private MyOrderAdapter adapter;

	/**
	 * Category filter sent as task.bookType; empty means all categories, otherwise one of BOOKING,
	 * TOUR, PRODUCT, SECKILL or EVENT chosen from the drop-down.
	 */
	private String bookType="";


	/**
	 * Built on the first showWindow call and reused after that.
	 */
	private PopupWindow popupWindow;


	@ViewInject(R.id.ll_item1)
	private RelativeLayout ll_item1;
	@ViewInject(R.id.view1)
	private View view1;

	@ViewInject(R.id.ll_item2)
	private RelativeLayout ll_item2;
	@ViewInject(R.id.view2)
	private View view2;

	@ViewInject(R.id.ll_head)
	private LinearLayout ll_head;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_common_order)
	private TextView tv_common_order;


	@ViewInject(R.id.tv_order1)
	private TextView tv_order1;


	@ViewInject(R.id.tv_order2)
	private TextView tv_order2;


	private LoadingUtils loadingUtils;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// toolbar的返回按钮

	/**
	 * When true, the next successful reply replaces the list instead of appending to it; every
	 * refresh path sets it and load-more clears it.
	 */
	public boolean toclearn;
	/**
	 * Page number starting at 1; each reset path sets it back to 1 and load-more increments it
	 * before requesting.
	 */
	public int page = 1;
	private String bookingStatus = "";
	private MyLoadMore myloadMore;
	/**
	 * Set while a request is outstanding, so pull and load-more gestures are ignored until the
	 * reply arrives.
	 */
	private boolean isLoading;
	/**
	 * Incremented for each request; a reply whose captured id no longer matches this value is
	 * dropped.
	 */
	private int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorder_new);

		if (!isLogin()) {
			// Records this class name in Utils.preActivityName and closes without loading anything
			// when no user is logged in.
			Utils.preActivityName = getClass().getName();
			finish();
		} else {
			loadingUtils = new LoadingUtils(MyOrderActivity.this,new MyRefreshIntercace() {
				@Override
				public void onRefresh() {
					// Retry from the loading view restarts at page 1 and replaces the list.
					toclearn = true;
					page = 1;
					getDateFromNet();
				}
			});
			// 1.找到控件
			ViewUtils.inject(MyOrderActivity.this);

			// Fields marked ViewInject stay null until ViewUtils.inject runs above, so listeners
			// are attached only after it.
			ll_item1.setOnClickListener(this);
			ll_item2.setOnClickListener(this);

			tv_title.setText(UIUtils.getString(R.string.about_pay_all));
			iv_back.setVisibility(View.VISIBLE);// 对返回装填按钮设为可见
			iv_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();

				}
			});


			// 3.初始化数据
			initData();
			// 4.获取网络上数据
			getDateFromNet();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A null or empty status shows the category tabs and the 'all' title; otherwise the tabs
		// are hidden and only PROCESSING or COMPLETE change the title, while any other value keeps
		// the title set in onCreate.
		bookingStatus = getIntent().getStringExtra("bookingStatus");

		if (TextUtils.isEmpty(bookingStatus)) {
			ll_head.setVisibility(View.VISIBLE);
			tv_title.setText(UIUtils.getString(R.string.about_pay_all));
		} else {
			ll_head.setVisibility(View.GONE);
			if (bookingStatus.equals("PROCESSING"))
				tv_title.setText(UIUtils.getString(R.string.about_pay_wait));
			if (bookingStatus.equals("COMPLETE"))
				tv_title.setText(UIUtils.getString(R.string.about_pay_finish));
		}
		
		orderInfoList = new ArrayList<OrderInfo>();
		adapter = new MyOrderAdapter(MyOrderActivity.this, orderInfoList);
		lv_order.setAdapter(adapter);
		
		// Both MyLoadMore callbacks do nothing while isLoading is set.
		myloadMore = new MyLoadMore(this, lv_order, adapter);
		myloadMore
				.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

					@Override
					public void onRefresh() {
						if (!isLoading) {
							toclearn = true;
							page = 1;
							// A short earlier page marks that there is no more data; refresh
							// clears that flag so load-more works again.
							myloadMore.setHasNoMoreData(false);
							getDateFromNet();
						}
					}

					@Override
					public void onLoadMore() {
						if (!isLoading) {
							page++;
							toclearn = false;
							getDateFromNet();
						}
					}
				});

	}

	/** 赛事订单：MyMatchorderAdapter 取消订单后清空它并调用 getMatchData 重新加载 */
	public ArrayList<MathOrderInfo> mathOrderInfoList = new ArrayList<MathOrderInfo>();
	/** 旅游订单：MyTravelorderAdapter 取消订单后清空它并调用 getTravelData 重新加载 */
	public ArrayList<TravelOrderInfo> travelOrderInfoList = new ArrayList<TravelOrderInfo>();

	/**
	 * 重新加载赛事订单（第一页）
	 */
	public void getMatchData() {
		// Always requests page 1 with the current user's credentials and appends to
		// mathOrderInfoList through load, so the list must be cleared first to avoid duplicates.
		NetWork.NetWorkQueryEventBookingsTask task = new NetWork.NetWorkQueryEventBookingsTask();
		task.page = 1;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		// The anonymous TypeToken subclass keeps the generic element type that Gson needs, which a
		// plain class literal would lose to erasure.
		load(task, mathOrderInfoList, new TypeToken<List<MathOrderInfo>>() {
		}.getType());
	}

	/**
	 * 重新加载旅游订单（第一页）
	 */
	public void getTravelData() {
		NetWork.NetWorkQueryTravelBookingsTask task = new NetWork.NetWorkQueryTravelBookingsTask();
		task.page = 1;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		load(task, travelOrderInfoList, new TypeToken<List<TravelOrderInfo>>() {
		}.getType());
	}

	/** 运行任务，把它放在 Utils.infoString 里的整个应答中 msg 的列表加到 list */
	private static <T> void load(NetWorkTask task, final List<T> list, final java.lang.reflect.Type type) {
		// Only a reply with mCode 1 is parsed: Utils.infoString is read as a JSON object, its msg
		// field is taken as a string, and Gson turns that into the requested list type. For
		// example, a msg holding two orders adds two items.
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				try {
					if (task.mCode == 1) {
						List<T> got = new Gson().fromJson(new JSONObject(Utils.infoString).getString("msg"), type);
						if (got != null) {
							list.addAll(got);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Cleared on every outcome so that the next task does not read this response.
					Utils.infoString = "";
				}
			}
		});
		task.execute();
	}

	/**
	 * 获取订单数据
	 */
	public void getDateFromNet() {
		if(!isLoading){
			isLoading = true;
			// Captured for each request. onClick resets isLoading before calling here, so a new
			// tab choice can start while an older request is still running, and the older reply is
			// then dropped by the id check.
			final int id = ++requestId;
			NetWorkQueryAllBookingsTask task = new NetWorkQueryAllBookingsTask();
			task.setOnFinishedListener(new OnFinishedListener() {

				@Override
				public void onFinished(NetWorkTask task) {
					// A reply to a request replaced by a newer one is ignored.
					if (id != requestId)
						return;
					isLoading = false;
					if (task.mCode == 1) {
						// Only the first page decides the empty view: an empty or "[]" result
						// there hides the list, while an empty later page only ends paging.
						if (page == 1
								&& (TextUtils.isEmpty(task.taskResult) || task.taskResult
								.equals("[]"))) {
							loadingUtils.showEmptyView(UIUtils
									.getString(R.string.booking_no));
							lv_order.setVisibility(View.GONE);
						} else {
							loadingUtils.showSuccessView();
							lv_order.setVisibility(View.VISIBLE);
						}
						lv_order.onRefreshComplete(true);

						ArrayList<OrderInfo> orderInfoListNew = new Gson().fromJson(
								task.taskResult,
								new TypeToken<List<OrderInfo>>() {
								}.getType());
						// an empty response parses to null
						if (orderInfoListNew == null)
							orderInfoListNew = new ArrayList<OrderInfo>();

						// A page is taken to hold 10 items. For example, 7 items on page 3 means
						// nothing follows, so load-more stops; exactly 10 allows another request,
						// which may come back empty.
						if(orderInfoListNew.size() < 10)
							myloadMore.setHasNoMoreData(true);

						if (toclearn)
							orderInfoList.clear();
						orderInfoList.addAll(orderInfoListNew);
						adapter.setNewList(orderInfoList);
						adapter.notifyDataSetChanged();
					} else if (task.mCode == 0) {
						CustomToast.showToast(task.error);
						lv_order.onRefreshComplete(false);
						loadingUtils.showErrorView();
						lv_order.setVisibility(View.GONE);
					} else if (task.mCode == -2) {
						CustomToast.showToast(getResources().getString(
								R.string.failConetService));
						lv_order.onRefreshComplete(false);
						loadingUtils.showErrorView();
						lv_order.setVisibility(View.GONE);
					}
					// Runs for every reply that passes the id check, so the load-more footer is
					// released whatever the outcome.
					myloadMore.setLoadMoreFinished(true);
				}
			});
			final UserInfo info = Utils.GetUserInfo();
			task.encryptedGolferId = info.encryptedGolferId;
			task.apiKey = info.apiKey;
			task.page = page;
			// Empty filters are not assigned to the task.
			if (!TextUtils.isEmpty(bookingStatus))
				task.status = bookingStatus;
			if (!TextUtils.isEmpty(bookType))
				task.bookType = bookType;
			task.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;
			// The 'all' tab drops the category filter and restores the drop-down's default label
			// before reloading page 1.
			case R.id.ll_item1:
				myloadMore.setHasNoMoreData(false);
				setSelectChange(1);
				bookType = "";
				lv_order.setSelection(0);
				if (popupWindow != null)
					popupWindow.dismiss();
				toclearn = true;
				page = 1;
				tv_order2.setText(UIUtils.getString(R.string.byCategory));
				isLoading = false;
				getDateFromNet();
				break;
			case R.id.ll_item2:
				myloadMore.setHasNoMoreData(false);
				// Opening the drop-down does not reload anything; the reload happens when one of
				// its items is chosen.
				showWindow(ll_item2);
				break;
			default:
				break;
		}
	}

	/**
	 * 1 highlights the 'all' tab and its underline, 2 highlights the category tab, and any other
	 * value changes nothing.
	 */
	private void setSelectChange(int selectIndex) {
		switch (selectIndex) {
			case 1:
				tv_order1.setTextColor(UIUtils.getColor(R.color.green));
				tv_order2.setTextColor(UIUtils.getColor(R.color.text_gray));
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				break;
			case 2:
				tv_order1.setTextColor(UIUtils.getColor(R.color.text_gray));
				tv_order2.setTextColor(UIUtils.getColor(R.color.green));
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}



	}

	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup group = (ViewGroup) layoutInflater.inflate(
					R.layout.order_list, null);

			for (int i = 0; i < group.getChildCount(); i++) {
				final View childAt = group.getChildAt(i);
				// Each child's index becomes its tag, so the order of children in order_list fixes
				// the mapping to bookType below; an index above 4 leaves bookType as it was and
				// sets an empty label.
				childAt.setTag(i);

				childAt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						String orderTitle="";

						// 条目的点击事件
						setSelectChange(2);
						switch (tag) {
							case 0:
								bookType = "BOOKING";
								orderTitle = UIUtils.getString(R.string.booking);
								break;
							case 1:
								bookType = "TOUR";
								orderTitle = UIUtils.getString(R.string.tour);
								break;
							case 2:
								bookType = "PRODUCT";
								orderTitle = UIUtils.getString(R.string.product);
								break;
							case 3:
								bookType = "SECKILL";
								orderTitle = UIUtils.getString(R.string.seckill);
								break;
							case 4:
								bookType = "EVENT";
								orderTitle = UIUtils.getString(R.string.event);
								break;
							default:
								break;
						}

						tv_order2.setText(orderTitle);
						lv_order.setSelection(0);
						if (popupWindow != null)
							popupWindow.dismiss();
						toclearn = true;
						page = 1;
						isLoading = false;
						getDateFromNet();

					}
				});

			}
			// Half the screen width, as tall as its content.
			popupWindow = new PopupWindow(group,
					MyUtils.getScreenWidth() / 2, LayoutParams.WRAP_CONTENT);

		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// An empty background, together with the focus and outside-touch flags, lets a touch
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(parent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result where both the request code and the result code are 11 reloads from page 1; the
		// reload is skipped if a request is already running.
		if (requestCode == 11 && resultCode == 11) {
			toclearn = true;
			page = 1;
			getDateFromNet();
		}
	}

}
