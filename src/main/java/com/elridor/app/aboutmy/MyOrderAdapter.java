/*
 * Binds a list of OrderInfo records to the rows of the order list in MyOrderActivity, choosing
 * labels, an icon and status text from each order's bookType, moneyStatus and productStatus. Row
 * views are reused through a Cache holder kept as the view's tag. Tapping a row opens
 * PayOrderDetailActivity for a result. Tapping the cancel button asks for confirmation and then
 * runs a network task; on success it clears the activity's list, resets paging to page 1 and
 * reloads. The adapter reads and writes the activity's orderInfoList, page, toclearn and lv_order
 * fields directly, so the activity and the adapter share this state.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.OrderInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

	private MyOrderActivity _context;
	private ArrayList<OrderInfo> _orderList;
	/**
	 * Holds the order of the row bound most recently and is overwritten on every getView call. The
	 * click handlers therefore look up their order again from the position stored in the view's
	 * tag.
	 */
	private OrderInfo orderInfo;

	public MyOrderAdapter(MyOrderActivity context,
			ArrayList<OrderInfo> orderList) {
		this._context = context;
		this._orderList = orderList;
	}

	/**
	 * Only swaps the list reference, so the caller must still call notifyDataSetChanged before the
	 * list view shows the new rows.
	 */
	public void setNewList(ArrayList<OrderInfo> orderList) {
		this._orderList = orderList;
	}

	@Override
	public int getCount() {
		return _orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return _orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot and not a particular order once
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View contenView, ViewGroup parent) {
		Cache cache = null;

		// A new row inflates myorder_item and looks up each child view once, storing them in a
		// Cache set as the tag. A recycled row gets its Cache back from the tag instead.
		if (contenView == null) {
			cache = new Cache();

			contenView = LayoutInflater.from(_context).inflate(
					R.layout.myorder_item, null);
			cache.tv_moneystatus = (TextView) contenView
					.findViewById(R.id.tv_moneystatus);
			cache.tv_bookname = (TextView) contenView
					.findViewById(R.id.tv_bookname);
			cache.tv_1 = (TextView) contenView.findViewById(R.id.tv_1);
			cache.tv_2 = (TextView) contenView.findViewById(R.id.tv_2);
			cache.tv_3 = (TextView) contenView.findViewById(R.id.tv_3);
			cache.tv_4 = (TextView) contenView.findViewById(R.id.tv_4);
			cache.tv_quxiao = (TextView) contenView
					.findViewById(R.id.tv_quxiao);
			cache.tv_jixu = (TextView) contenView.findViewById(R.id.tv_jixu);
			cache.tv_product_info = (TextView) contenView
					.findViewById(R.id.tv_product_info);
			cache.rl_item = (RelativeLayout) contenView
					.findViewById(R.id.rl_item);
			cache.civ_type = (CircleImageView) contenView
					.findViewById(R.id.civ_type);
			cache.ll_result = (RelativeLayout) contenView
					.findViewById(R.id.ll_result);

			contenView.setTag(cache);
		} else {
			cache = (Cache) contenView.getTag();
		}
		// Hidden first because a recycled row may still show the validity line of an earlier
		// order.
		cache.tv_4.setVisibility(View.GONE);
		orderInfo = _orderList.get(position);

		String tv_1 = "";
		String tv_2 = "";
		String tv_3 = "";

		// BOOKING, TOUR and EVENT show bookTime on the first line, while PRODUCT and SECKILL show
		// bookShop. For any other type the labels stay empty, and tv_1 and the icon are left as
		// the recycled view had them.
		switch (orderInfo.bookType) {

		case "BOOKING":
			tv_1 = "打球时间：";
			tv_2 = "打球人数：";
			tv_3 = "总　　价：￥";

			cache.tv_1.setText(tv_1 + orderInfo.bookTime);

			cache.civ_type.setImageResource(R.drawable.course_icon);
			break;
		case "TOUR":
			tv_1 = "出发时间：";
			tv_2 = "预订人数：";
			tv_3 = "总　　价：￥";

			cache.tv_1.setText(tv_1 + orderInfo.bookTime);
			cache.civ_type.setImageResource(R.drawable.travel_icon);
			break;

		case "EVENT":
			tv_1 = "开赛时间：";
			tv_2 = "比赛人数：";
			tv_3 = "总　　价：￥";

			cache.tv_1.setText(tv_1 + orderInfo.bookTime);
			cache.civ_type.setImageResource(R.drawable.challenge_icon);
			break;

		case "PRODUCT":
			tv_1 = "提供商：";
			tv_2 = "数　量：";
			tv_3 = "总　价：￥";

			cache.tv_1.setText(tv_1 + orderInfo.bookShop);
			cache.civ_type.setImageResource(R.drawable.goods_icon);
			break;

		case "SECKILL":
			tv_1 = "提供商：";
			tv_2 = "数　量：";
			tv_3 = "总　价：￥";

			cache.tv_1.setText(tv_1 + orderInfo.bookShop);
			cache.civ_type.setImageResource(R.drawable.seckill_icon);
			break;
		default:
			break;
		}

		// If both dates are set, the line reads "有效期：begin至end". If only cEndDate is set, it reads
		// "有效期至：end". If only the begin date is set, or neither is, tv_4 stays hidden.
		if (!TextUtils.isEmpty(orderInfo.cBeginDate)
				&& !TextUtils.isEmpty(orderInfo.cEndDate)) {
			cache.tv_4.setVisibility(View.VISIBLE);
			cache.tv_4
					.setText("有效期：" + orderInfo.cBeginDate + "至" + orderInfo.cEndDate);
		} else if (TextUtils.isEmpty(orderInfo.cBeginDate)
				&& !TextUtils.isEmpty(orderInfo.cEndDate)) {
			cache.tv_4.setVisibility(View.VISIBLE);
			cache.tv_4.setText("有效期至：" + orderInfo.cEndDate);
		}

		// The raw moneyStatus is shown first and then replaced below for the three known codes, so
		// any other status appears as sent.
		cache.tv_moneystatus.setText(orderInfo.moneyStatus);
		cache.tv_bookname.setText(orderInfo.bookName);
		cache.tv_2.setText(tv_2 + orderInfo.bookQty);
		cache.tv_3.setText(tv_3 + orderInfo.totalPrice);

		if (orderInfo.moneyStatus.equals("PROCESSING")) {
			cache.tv_moneystatus.setText("待付款");
		} else if (orderInfo.moneyStatus.equals("FAILED")) {
			cache.tv_moneystatus.setText("已取消");
		} else if (orderInfo.moneyStatus.equals("COMPLETE")) {
			cache.tv_moneystatus.setText("已付款");
		}

		// Only PROCESSING shows ll_result and orange text; FAILED and COMPLETE hide it and turn
		// the text gray. For any other status the colour and visibility carry over from the
		// recycled row.
		if (orderInfo.moneyStatus.equals("PROCESSING")) {
			cache.tv_moneystatus.setText("待付款");
			cache.tv_moneystatus.setTextColor(UIUtils
					.getColor(R.color.orange));
			cache.ll_result.setVisibility(View.VISIBLE);
		} else if (orderInfo.moneyStatus.equals("FAILED")) {
			cache.tv_moneystatus.setText("已取消");
			cache.tv_moneystatus.setTextColor(UIUtils
					.getColor(R.color.text_gray));
			cache.ll_result.setVisibility(View.GONE);
		} else if (orderInfo.moneyStatus.equals("COMPLETE")) {
			cache.tv_moneystatus.setText("已付款");
			cache.tv_moneystatus.setTextColor(UIUtils
					.getColor(R.color.text_gray));
			cache.ll_result.setVisibility(View.GONE);
		}
		// Product status applies only to paid PRODUCT or SECKILL orders, with bookType matched
		// case-insensitively. Waiting states are orange and final states are gray. An unknown
		// productStatus leaves the previous text in place.
		if (orderInfo.moneyStatus.equals("COMPLETE")
				&& (orderInfo.bookType
						.equalsIgnoreCase("product") || orderInfo.bookType
						.equalsIgnoreCase("seckill"))) {
			if (orderInfo.productStatus.equals("P_WAIT_SEND")) {
				cache.tv_product_info.setText("待发货");
				cache.tv_product_info.setTextColor(UIUtils
						.getColor(R.color.orange));
			} else if (orderInfo.productStatus.equals("P_HAVE_SENT")) {
				cache.tv_product_info.setText("已发货");
				cache.tv_product_info.setTextColor(UIUtils
						.getColor(R.color.text_gray));
			} else if (orderInfo.productStatus.equals("V_UNUSE")) {
				cache.tv_product_info.setText("未使用");
				cache.tv_product_info.setTextColor(UIUtils
						.getColor(R.color.orange));
			} else if (orderInfo.productStatus.equals("V_USED")) {
				cache.tv_product_info.setText("已使用");
				cache.tv_product_info.setTextColor(UIUtils
						.getColor(R.color.text_gray));
			} else if (orderInfo.productStatus.equals("V_EXPIRED")) {
				cache.tv_product_info.setText("已过期");
				cache.tv_product_info.setTextColor(UIUtils
						.getColor(R.color.text_gray));
			}
		} else {
			cache.tv_product_info.setText("");
		}

		// The position goes in the tag so that showAlertDialog can find the order when the user
		// confirms.
		cache.tv_quxiao.setTag(Integer.valueOf(position));
		cache.tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pDialog == null) {
					showAlertDialog(v);
				}
			}

		});
		// The tag_second key keeps this position separate from any other tag on the row. The
		// listener reads it when clicked, so it always matches the row's latest binding.
		cache.rl_item.setTag(R.id.tag_second, position);
		cache.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(_context, "tk_jixufukuan");
				int _position = (Integer) v.getTag(R.id.tag_second);
				OrderInfo orderInfo = _orderList.get(_position);
				Intent in = new Intent(_context, PayOrderDetailActivity.class);
				in.putExtra("bookId", orderInfo.bookId);
				in.putExtra("activityString", "all");
				in.putExtra("bookType", orderInfo.bookType);
				// The result comes back to MyOrderActivity with request code 11.
				_context.startActivityForResult(in,11);
			}

		});

		return contenView;
	}

	/**
	 * The view passed in is the cancel TextView, whose tag holds the row position. Confirming logs
	 * an analytics event and sends a cancel request for that order's bookType and bookId.
	 * Cancelling the dialog does nothing.
	 */
	protected void showAlertDialog(final View view) {

		DialogUtils.showHintDialogTwo(_context, "确定", "取消", "提示", "您确定要取消订单吗？",
				false, new DialogUtils.OnDialogListener() {

					@Override
					public void onOk(View v) {
						MobclickAgent.onEvent(_context, "tk_quxiaodingdan");
						int mPosition = (Integer) view.getTag();
						OrderInfo orderInfo = _orderList.get(mPosition);
						NetWork.NetWorkCancelAppNonPayForBookingTask task = new NetWork.NetWorkCancelAppNonPayForBookingTask();
						task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

							@Override
							public void onFinished(NetWork.NetWorkTask task) {
								// Code 1 counts as success only when Utils.infoString is
								// non-empty. The list is then cleared and notified, so old rows
								// vanish before the reload. If the activity is not on page 1, it
								// is reset to page 1 and scrolled to the top, with toclearn set to
								// true. Code 0 shows the server's error text, -2 shows the
								// connection-failure string, and any other code shows nothing.
								if (task.mCode == 1) {
									String jsonResult = Utils.infoString;
									if (jsonResult != null
											&& jsonResult.length() > 0) {
										_context.orderInfoList.clear();
										notifyDataSetChanged();
										if (_context.page == 1) {
											_context.toclearn = false;
										} else {
											_context.page = 1;
											_context.lv_order.setSelection(0);
											_context.toclearn = true;
										}
										_context.getDateFromNet();
										CustomToast.showToast(_context, "取消成功",
												1000);
									}
								} else if (task.mCode == 0) {
									CustomToast.showToast(_context, task.error,
											1000);
								} else if (task.mCode == -2) {
									CustomToast
											.showToast(
													_context,
													_context.getResources()
															.getString(
																	R.string.failConetService),
													1000);
								}
							}
						});

						// The user's credentials and the order keys must be set before execute,
						// because the request is built from these fields.
						Utils.UserInfo userinfo = Utils.GetUserInfo();
						task.apiKey = userinfo.apiKey;
						task.encryptedGolferId = userinfo.encryptedGolferId;
						task.bookType = orderInfo.bookType;
						task.bookId = orderInfo.bookId;
						task.execute();

					}

					@Override
					public void onCancel(View v) {
					}

				});
	}

	protected ProgressDialog pDialog;

	/**
	 * The view holder stored as each row's tag, so that children are looked up only when a row is
	 * inflated.
	 */
	private class Cache {
		TextView tv_moneystatus;
		TextView tv_bookname;
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		TextView tv_quxiao;
		TextView tv_jixu;
		TextView tv_product_info;
		RelativeLayout rl_item;
		RelativeLayout ll_result;

		CircleImageView civ_type;
	}
}
