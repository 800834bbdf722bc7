/*
 * Turns a list of travel orders into rows on the order screen. getView reuses rows through a Cache
 * kept in each row's tag and fills each row from the order at that position. setChage picks the
 * stage label, colours and button visibility from bookStatus. The pay button opens
 * PayAgainActivity for a result with request code 2. The cancel button asks for confirmation, then
 * runs a network task that cancels the unpaid booking and, on success, clears the activity's order
 * list and reloads it.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.TravelOrderInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预订===特惠旅游
 * 
 */
public class MyTravelorderAdapter extends BaseAdapter {
	private MyOrderActivity _context;
	private ArrayList<TravelOrderInfo> _travelOrderList;
	/**
	 * Holds whichever order getView bound last, so the click handlers don't use it; they read the
	 * order again by the position kept in the clicked view's tag.
	 */
	private TravelOrderInfo travelOrderInfo;
	private String status = "";
	/**
	 * Receives the "msg" field of a successful cancel response.
	 */
	private String msg = "";
	/**
	 * The cancel click opens the confirmation dialog only while this is null.
	 */
	protected ProgressDialog pDialog;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param matchOrderList
	 */
	public MyTravelorderAdapter(MyOrderActivity context,
			ArrayList<TravelOrderInfo> matchOrderList) {
		_context = context;
		_travelOrderList = matchOrderList;
	}

	/**
	 * 设置
	 * 
	 * @param orderList
	 */
	public void setNewList(ArrayList<TravelOrderInfo> orderList) {
		// Swaps the list by reference without copying it; callers still need notifyDataSetChanged
		// for the list to redraw.
		_travelOrderList = orderList;
	}

	@Override
	public int getCount() {
		return _travelOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return _travelOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points to a different order once the list
		// changes.
		return position;
	}

	/**
	 * 缓存类，加速列表显示
	 * 
	 */
	private class Cache {
		/**
		 * Keeps one row's views so findViewById runs once per inflated row instead of on every
		 * bind.
		 */
		TextView tv_stage, tv_querenma, tv_time_order, tv_time, tv_name,
				tv_play, tv_nmoney, tv_jixu, tv_yueshiyong, tv_letcicket_use,
				tv_quxiao, tv_time_riqi, tv_hasProduct;
		LinearLayout ll_leticket_use;
	}

	@Override
	public View getView(int position, View contenView, ViewGroup parent) {
		Cache cache;
		// Rows are inflated only when no recycled row is passed in; a recycled row brings its
		// Cache back through getTag.
		if (contenView == null) {
			cache = new Cache();
			contenView = LayoutInflater.from(_context).inflate(
					R.layout.myorder_list_item, null);
			cache.tv_stage = (TextView) contenView.findViewById(R.id.tv_stage);
			cache.tv_querenma = (TextView) contenView
					.findViewById(R.id.tv_querenma);
			cache.tv_time_order = (TextView) contenView
					.findViewById(R.id.tv_time_order);
			cache.tv_time = (TextView) contenView.findViewById(R.id.tv_time);
			cache.tv_time_riqi = (TextView) contenView
					.findViewById(R.id.tv_time_riqi);
			cache.tv_name = (TextView) contenView.findViewById(R.id.tv_name);
			cache.tv_play = (TextView) contenView.findViewById(R.id.tv_play);
			cache.tv_nmoney = (TextView) contenView
					.findViewById(R.id.tv_nmoney);
			cache.tv_jixu = (TextView) contenView.findViewById(R.id.tv_jixu);
			cache.tv_yueshiyong = (TextView) contenView
					.findViewById(R.id.tv_yueshiyong);
			cache.tv_letcicket_use = (TextView) contenView
					.findViewById(R.id.tv_letcicket_use);
			cache.ll_leticket_use = (LinearLayout) contenView
					.findViewById(R.id.ll_leticket_use);
			cache.tv_quxiao = (TextView) contenView
					.findViewById(R.id.tv_quxiao);
			cache.tv_hasProduct = (TextView) contenView
					.findViewById(R.id.tv_hasProduct);
			contenView.setTag(cache);
		} else {
			cache = (Cache) contenView.getTag();
		}

		travelOrderInfo = _travelOrderList.get(position);

		// "PROCESSING" in any letter case shows 待付款 in yellow with the pay and cancel buttons
		// visible; "COMPLETE" shows 已完成 in green with the buttons gone; any other value is shown
		// as 已取消. A null bookStatus throws NullPointerException here.
		if (travelOrderInfo.bookStatus.equalsIgnoreCase("PROCESSING")) {
			setChage(cache, _context.getResources().getColor(R.color.yellow),
					"待付款", View.VISIBLE);
		} else if (travelOrderInfo.bookStatus.equalsIgnoreCase("COMPLETE")) {
			setChage(cache, _context.getResources().getColor(R.color.green),
					"已完成", View.GONE);
		} else {
			setChage(cache,
					_context.getResources().getColor(R.color.textcolor_dan),
					"已取消", View.GONE);
		}

		cache.tv_querenma.setText("确认码:" + travelOrderInfo.confirmText);
		cache.tv_time_order.setText("下单时间:" + travelOrderInfo.createDate);
		cache.tv_time_riqi.setText("出发时间:" + travelOrderInfo.travelDate);
		// tv_time and tv_hasProduct are cleared on every bind so recycled rows don't keep earlier
		// text.
		cache.tv_time.setText("");
		cache.tv_name.setText(travelOrderInfo.fullName);
		cache.tv_play.setText("" + travelOrderInfo.playerName);

		// The listeners are set again on every bind, and the tag carries the row index so a click
		// reads the order for that row.
		cache.tv_jixu.setTag(position);
		cache.tv_quxiao.setTag(position);

		cache.tv_jixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 友盟统计
				MobclickAgent.onEvent(_context,"tk_jixufukuan");
				int _position = (Integer) v.getTag();
				TravelOrderInfo orderInfo = _travelOrderList.get(_position);
				Intent in = new Intent(_context, PayAgainActivity.class);
				in.putExtra("bookId", orderInfo.encryptedBookingId);
				in.putExtra("realCost", orderInfo.totalPrice);
				// totalPrice is sent as both realCost and totalCost.
				in.putExtra("totalCost", orderInfo.totalPrice);
				in.putExtra("creditUsed", orderInfo.credits);
				in.putExtra("upfrontCost", orderInfo.upfrontCost);
				in.putExtra("numPlayers", orderInfo.travelNum);
				in.putExtra("discount", orderInfo.discount); // discount是折扣
				in.putExtra("couponCost", orderInfo.couponCost); // 优惠券
				in.putExtra("unitCost", orderInfo.unitCost); // 单价
				in.putExtra("activityString", "travel");
				// Request code 2 is what MyOrderActivity receives with the payment result.
				_context.startActivityForResult(in, 2);
			}
		});

		// The amount due is upfrontCost minus credits, for example an upfront cost of 500 with 120
		// in credits shows 380.
		cache.tv_nmoney.setText("￥" + (travelOrderInfo.upfrontCost-travelOrderInfo.credits) + "");
		cache.tv_yueshiyong.setText("￥" + travelOrderInfo.credits + "");
		// The coupon row shows only for a nonzero couponCost and is hidden otherwise, so a
		// recycled row can't keep an earlier coupon.
		if (travelOrderInfo.couponCost != 0) {
			cache.tv_letcicket_use.setText("￥" + travelOrderInfo.couponCost + "");
			cache.ll_leticket_use.setVisibility(View.VISIBLE);
		} else
			cache.ll_leticket_use.setVisibility(View.GONE);

		 cache.tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog == null) {
					showAlertDialog(v);
				}
			}
		});
		cache.tv_hasProduct.setText("");
		return contenView;
	}

	/**
	 * Base colours are set on every call, so a row recycled from a cancelled order gets the normal
	 * colours back on the amount, date and name views. The cancelled label then overrides the
	 * row's texts with the muted colour.
	 */
	private void setChage(Cache cache, int textColor, String stageString,
			int isVisible) {
		cache.tv_stage.setTextColor(textColor);
		cache.tv_stage.setText(stageString);
		cache.tv_jixu.setVisibility(isVisible);
		cache.tv_quxiao.setVisibility(isVisible);
		cache.tv_letcicket_use.setTextColor(_context.getResources().getColor(
				R.color.yellow));
		cache.tv_yueshiyong.setTextColor(_context.getResources().getColor(
				R.color.yellow));
		cache.tv_nmoney.setTextColor(_context.getResources().getColor(
				R.color.yellow));
		cache.tv_time.setTextColor(_context.getResources().getColor(
				R.color.textcolor_hei2));
		cache.tv_time_riqi.setTextColor(_context.getResources().getColor(
				R.color.textcolor_hei2));
		cache.tv_name.setTextColor(_context.getResources().getColor(
				R.color.textcolor_hei2));
		// Cancelled styling is chosen by comparing the label text, so it must stay identical to
		// the label passed from getView.
		if (stageString != null && stageString.equals("已取消")) {
			cache.tv_stage.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_querenma.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_time_order.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_time.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_time_riqi.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_name.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_play.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_nmoney.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_yueshiyong.setTextColor(_context.getResources().getColor(
					R.color.textcolor_dan));
			cache.tv_letcicket_use.setTextColor(_context.getResources()
					.getColor(R.color.textcolor_dan));
		}
	}

	/**
	 * 把时间戳转换成时间格式
	 * 
	 * @param times
	 * @return
	 */
	public String fromTime(long times) {
		// Formats epoch milliseconds as yyyy-MM-dd in the default time zone, parses that text back
		// and formats it again, which gives the same string; for example 0 gives 1970-01-01 in a
		// UTC zone.
		Date date = new Date(times);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String now = format.format(date);
		Date date1 = null;
		try {
			date1 = new SimpleDateFormat("yyyy-MM-dd").parse(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd").format(date1);
		return time;
	}

	protected void showAlertDialog(final View v) {
		// The positive button, labelled 取消, only closes the dialog; the neutral button, labelled
		// 确定, carries out the cancellation.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("提示")
				.setMessage("您确定要取消订单吗？")
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 友盟统计
								MobclickAgent.onEvent(_context,"tk_quxiaodingdan");
								// The index comes from the tag getView put on the cancel view, so
								// the order cancelled is the one in that row.
								int mPosition = (Integer) v.getTag();
								System.out.println("jinjin mPosition"+mPosition);
								TravelOrderInfo travelOrderInfo = (TravelOrderInfo) _travelOrderList
										.get(mPosition);
								// 取消待付款的特惠旅游订单
								NetWork.NetWorkCancelNonPayTravelBookingTask task = new NetWork.NetWorkCancelNonPayTravelBookingTask();
								// Code 1 with a non-empty Utils.infoString parses the reply,
								// clears the activity's list, fetches it again and shows a toast.
								// Code 0 shows task.error and -2 shows the connection-failure
								// string. Any other code, or code 1 with an empty reply, shows
								// nothing.
								task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

									@Override
									public void onFinished(NetWork.NetWorkTask task) {
										if (task.mCode == 1) {
											String jsonResult = Utils.infoString;
											if (jsonResult != null
													&& jsonResult.length() > 0) {
												try {
													JSONObject jsonObject = new JSONObject(
															jsonResult);
													// If "msg" is missing, getString throws
													// JSONException, which skips the reload and the
													// success toast.
													msg = jsonObject
															.getString("msg");
													_context.travelOrderInfoList
															.clear();
													_context.getTravelData();
													CustomToast
															.showToast(_context,
																	"取消成功", 1000);
												} catch (JSONException e) {

													e.printStackTrace();
												} finally {

													// The shared reply is reset even when parsing fails,
													// so a later task can't read this reply again.
													Utils.infoString = "";
												}

												return;
											}
										} else if (task.mCode == 0) {
											CustomToast.showToast(_context,
													task.error, 1000);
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

								// The account key, golfer id and booking id must be set on the
								// task before execute is called.
								Utils.UserInfo userinfo = Utils
										.GetUserInfo();

								task.apiKey = userinfo.apiKey;
								task.encryptedGolferId = userinfo.encryptedGolferId;
								task.bookingId = travelOrderInfo.encryptedBookingId;
								task.execute();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
