/*
 * Binds match booking orders to list rows for MyOrderActivity, reusing each inflated row through a
 * Cache holder of its views. getView picks a status label, colour scheme and button visibility
 * through setChage, then fills in the confirmation code, times, names and amounts. Each row's pay
 * and cancel buttons carry their row position as a tag. Pay opens PayAgainActivity with that
 * order's amounts. Cancel opens a confirm dialog that runs a network task and, on success, has the
 * activity clear and reload its orders.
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
import com.elridor.app.beans.MathOrderInfo;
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

public class MyMatchorderAdapter extends BaseAdapter {
	/**
	 * The owning activity supplies inflation, resources, dialogs and analytics, receives the pay
	 * result, and is asked to reload orders after a cancel.
	 */
	private MyOrderActivity _context;
	private ArrayList<MathOrderInfo> _matchOrderList;
	/**
	 * Overwritten by every getView call, so it only holds the most recently bound row; click
	 * handlers look their order up by tag instead.
	 */
	private MathOrderInfo matchOrderInfo;
	/**
	 * The cancel button opens the confirm dialog only while this is null; this class never assigns
	 * it.
	 */
	protected ProgressDialog pDialog;

	private String status = "";
	private String msg = "";

	public MyMatchorderAdapter(MyOrderActivity context,
			ArrayList<MathOrderInfo> matchOrderList) {
		_context = context;
		this._matchOrderList = matchOrderList;
	}

	/**
	 * Only swaps the reference; the list redraws once notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setNewList(ArrayList<MathOrderInfo> orderList) {
		this._matchOrderList = orderList;
	}

	@Override
	public int getCount() {
		return _matchOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return _matchOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across list replacement.
		return position;
	}

	@Override
	public View getView(final int position, View contenView, ViewGroup parent) {
		Cache cache;
		// A null view means a fresh row; otherwise the recycled row's holder is taken from its tag
		// and every field below is overwritten.
		if (contenView == null) {
			cache = new Cache();
			contenView = LayoutInflater.from(_context).inflate(
					R.layout.myorder_list_item, null);

			cache.tv_stage = (TextView) contenView.findViewById(R.id.tv_stage);// 状态
			cache.tv_querenma = (TextView) contenView
					.findViewById(R.id.tv_querenma);// 确认码
			cache.tv_time_order = (TextView) contenView
					.findViewById(R.id.tv_time_order);// 下单时间

			cache.tv_time = (TextView) contenView.findViewById(R.id.tv_time);// 只有下单时间
			cache.tv_time_riqi = (TextView) contenView
					.findViewById(R.id.tv_time_riqi);// 球场开赛时间
			cache.tv_name = (TextView) contenView.findViewById(R.id.tv_name);// 球场名称
			cache.tv_play = (TextView) contenView.findViewById(R.id.tv_play);// 联赛名称

			cache.tv_nmoney = (TextView) contenView
					.findViewById(R.id.tv_nmoney);// n元定金
			cache.tv_jixu = (TextView) contenView.findViewById(R.id.tv_jixu);// 付款

			cache.tv_yueshiyong = (TextView) contenView
					.findViewById(R.id.tv_yueshiyong);// 余额支付
			cache.tv_letcicket_use = (TextView) contenView
					.findViewById(R.id.tv_letcicket_use);// 乐券支付
			cache.ll_leticket_use = (LinearLayout) contenView
					.findViewById(R.id.ll_leticket_use);

			cache.tv_quxiao = (TextView) contenView
					.findViewById(R.id.tv_quxiao);// 取消

			cache.tv_hasProduct = (TextView) contenView
					.findViewById(R.id.tv_hasProduct);// 是否有商品

			// Storing the holder lets later recycles skip the findViewById lookups.
			contenView.setTag(cache);
		} else {
			cache = (Cache) contenView.getTag();
		}
		matchOrderInfo = _matchOrderList.get(position);
		// Any status other than PROCESSING or COMPLETE is shown as cancelled; only pending orders
		// show the pay and cancel buttons.
		if (matchOrderInfo.bookStatus.equalsIgnoreCase("PROCESSING")) {//待付款
			setChage(cache,
					_context.getResources().getColor(R.color.yellow), "待付款",
					View.VISIBLE);
		} else if (matchOrderInfo.bookStatus.equalsIgnoreCase("COMPLETE")) {
			setChage(cache, _context.getResources().getColor(R.color.green),
					"已完成", View.GONE);
		} else {
			setChage(cache,
					_context.getResources().getColor(R.color.textcolor_dan),
					"已取消", View.GONE);
		}

		cache.tv_querenma.setText("确认码:" + matchOrderInfo.confirmText);
		cache.tv_time_order.setText("下单时间:" + matchOrderInfo.createDate);
		cache.tv_time_riqi.setText("开赛时间:" + matchOrderInfo.teeTime);
		cache.tv_time.setText("");
		cache.tv_name.setText(matchOrderInfo.fullName);
		cache.tv_play.setText("" + matchOrderInfo.playerName);

		// Listeners are attached on every bind, so the position travels in the tag rather than
		// being read from the shared matchOrderInfo field.
		cache.tv_jixu.setTag(position);
		cache.tv_quxiao.setTag(position);

		// 继续付款按钮
		cache.tv_jixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(_context, "tk_jixufukuan");
				int _position = (Integer) v.getTag();
				MathOrderInfo orderInfo = _matchOrderList.get(_position);
				Intent in = new Intent(_context, PayAgainActivity.class);
				in.putExtra("bookId", orderInfo.encryptedBookingId);
				in.putExtra("realCost", orderInfo.totalPrice);
				in.putExtra("totalCost", orderInfo.totalPrice);
				in.putExtra("creditUsed", orderInfo.credits);
				in.putExtra("upfrontCost", orderInfo.upfrontCost);
				in.putExtra("numPlayers", orderInfo.matchsNum);
				in.putExtra("discount", orderInfo.discount);
				in.putExtra("couponCost", orderInfo.couponCost);
				in.putExtra("addPoint", orderInfo.addPoint);
				in.putExtra("cashBack", orderInfo.cashBack);
				in.putExtra("unitCost", orderInfo.unitCost);
				in.putExtra("activityString", "match");
				// The result returns to MyOrderActivity under request code 2.
				_context.startActivityForResult(in, 2);
			}
		});

		// Shows upfront cost minus the credits already applied, e.g. an upfront 100 with 30
		// credits displays 70.
		cache.tv_nmoney.setText("￥"
				+ (matchOrderInfo.upfrontCost - matchOrderInfo.credits));// 定金-余额
		cache.tv_yueshiyong.setText("￥" + matchOrderInfo.credits);
		// A zero coupon cost hides the coupon row entirely; a recycled row must hide it again,
		// hence the else branch.
		if (matchOrderInfo.couponCost != 0) {
			cache.tv_letcicket_use.setText("￥" + matchOrderInfo.couponCost);
			cache.ll_leticket_use.setVisibility(View.VISIBLE);
		} else {
			cache.ll_leticket_use.setVisibility(View.GONE);
		}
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
	 * View holder kept in each row's tag so rebinding only sets text and colours.
	 */
	private class Cache {
		TextView tv_stage;// 状态
		TextView tv_querenma;// 确认码
		TextView tv_time_order;// 下单时间

		TextView tv_time; // 球场预定时间
		TextView tv_time_riqi;// 比赛时间
		TextView tv_name; // 球场名称
		TextView tv_play;// 联赛名称

		TextView tv_nmoney;// n元定金

		LinearLayout ll_leticket_use;// 乐券使用
		TextView tv_letcicket_use;// 乐券使用

		TextView tv_yueshiyong;// 余额使用

		TextView tv_jixu;// 继续付款
		TextView tv_quxiao;// 取消按钮
		TextView tv_hasProduct;// 是否有商品
	}

	/*
	 * 设置颜色 以及 按钮  控制方法
	 */
	private void setChage(Cache cache, int nColor, String state,
			int controlLineEnd) {
		// The button visibility is applied to pay and cancel together.
		cache.tv_stage.setTextColor(nColor);
		cache.tv_stage.setText(state);

		cache.tv_jixu.setVisibility(controlLineEnd);
		cache.tv_quxiao.setVisibility(controlLineEnd);

		// Colours are reset to the normal scheme on every call because a recycled row may still
		// carry the grey cancelled colours.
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

		// The cancelled scheme is keyed on the label text, so the label passed from getView for
		// other statuses must match this string exactly.
		if (state != null && state.equals("已取消")) {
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
	 * Formats the epoch milliseconds as yyyy-MM-dd, parses that back and formats it again, so the
	 * result is the same day string in the default time zone.
	 */
	public String fromTime(long times) {
		Date date = new Date(times);// 定义Date类的时间为date
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String now = (format.format(date));

		Date date1 = null;
		try {
			date1 = new SimpleDateFormat("yyyy-MM-dd").parse(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd").format(date1);
		return time;
	}

	/*
	 * 取消对话框
	 */
	protected void showAlertDialog(final View view) {
		// The positive button only dismisses; the neutral button confirms and sends the
		// cancellation.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		AlertDialog alert = null;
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
								MobclickAgent.onEvent(_context,
										"tk_quxiaodingdan");
								// The tag set in getView identifies which order this dialog was
								// opened for.
								int mPosition = (Integer) view.getTag();
								System.out.println("dev mPosition"
										+ mPosition);
								MathOrderInfo mathOrderInfo = _matchOrderList
										.get(mPosition);
								NetWork.NetWorkCancelNonPayMatchBookingTask task = new NetWork.NetWorkCancelNonPayMatchBookingTask();

								task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

									@Override
									public void onFinished(NetWork.NetWorkTask task) {
										// mCode 1 means the request succeeded; 0 shows the task's
										// own error text and -2 shows the connection-failure
										// string.
										if (task.mCode == 1) {
											// The response body is read from the shared static
											// Utils.infoString rather than from the task itself.
											String jsonResult = Utils.infoString;

											if (jsonResult != null
													&& jsonResult.length() > 0) {
												try {
													JSONObject jsonObject = new JSONObject(
															jsonResult);
													msg = jsonObject
															.getString("msg");

													/**
													 * 清空列表，并调用接口，获取用户订单数据
													 */
													_context.mathOrderInfoList
															.clear();
													// Clearing first ensures getMatchData refills the
													// activity's list rather than appending to stale
													// entries.
													_context.getMatchData();

													CustomToast.showToast(
															_context, "取消成功",
															1000);
												} catch (JSONException e) {
													e.printStackTrace();
												} finally {
													// Runs whether parsing succeeded or threw, so a
													// later reader never sees this response again.
													Utils.infoString = "";
												}
											}
										} else if (task.mCode == 0) {
											
											CustomToast.showToast(_context, task.error, 1000);
										} else if (task.mCode == -2) {
											
											CustomToast.showToast(_context,
													_context.getResources()
															.getString(
																	R.string.failConetService),
													1000);
										}
									}
								});

								// The task needs the logged-in user's apiKey and encryptedGolferId
								// plus the order's encrypted booking id, all set before execute.
								Utils.UserInfo userinfo = Utils.GetUserInfo();
								task.apiKey = userinfo.apiKey;
								task.encryptedGolferId = userinfo.encryptedGolferId;
								task.bookingId = mathOrderInfo.encryptedBookingId;

								// Starts the request; onFinished above handles the outcome.
								task.execute();

							}
						});
		alert = builder.create();
		alert.show();
	}
}
