/*
 * Binds each coupon in the list passed in by MyLeTicketActivity to a row view, reusing inflated
 * rows through a holder kept in each row's tag. The list is held by reference, so the activity's
 * appends and clears appear after notifyDataSetChanged. Each row shows the coupon's descriptions,
 * validity period and amount, with a background chosen from its source and status. Tapping the
 * limit-note area flips that coupon's isShowingDetail flag and redraws, which expands or collapses
 * the note.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.MyTicket;
import com.elridor.util.UIUtils;

import java.util.List;

public class MyLeTicketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object the activity fills, not a copy; getCount and getView read it live.
	 */
	private List<MyTicket.CouponMsg> couponMsgList;

	public MyLeTicketAdapter(Context context, List<MyTicket.CouponMsg> couponMsgList) {
		this.context = context;
		this.couponMsgList = couponMsgList;
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setData(List<MyTicket.CouponMsg> couponMsgList) {
		this.couponMsgList = couponMsgList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TickesViewHolder holder;
		// A row is inflated only when the list view offers no recycled one. Recycled rows carry
		// their holder in the tag, so each field is set again on every call to overwrite the
		// previous coupon's values.
		if (convertView == null) {
			holder = new TickesViewHolder();
			convertView = View.inflate(context, R.layout.activity_leticket_my_item, null);
			holder.ticket_cost = (TextView) convertView.findViewById(R.id.ticket_cost);
			holder.ticket_summaryDesc = (TextView) convertView.findViewById(R.id.ticket_summaryDesc);
			holder.ticket_detailDesc = (TextView) convertView.findViewById(R.id.ticket_detailDesc);
			holder.ticket_couponEndDate = (TextView) convertView.findViewById(R.id.ticket_couponEndDate);
			holder.ll_myticket_item = (LinearLayout) convertView.findViewById(R.id.ll_myticket_item);
			holder.tv_limitNote = (TextView) convertView.findViewById(R.id.tv_limitNote);
			holder.rl_showlimitNote = (RelativeLayout) convertView.findViewById(R.id.rl_showlimitNote);
			holder.tv_title_detail = (TextView) convertView.findViewById(R.id.tv_title_detail);
			holder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.tv_costshowname = (TextView) convertView.findViewById(R.id.tv_costshowname);
			convertView.setTag(holder);
		} else {
			holder = (TickesViewHolder) convertView.getTag();
		}
		final MyTicket.CouponMsg myTicketInfo = couponMsgList.get(position);

		// detail 介绍
		holder.ticket_summaryDesc.setText(myTicketInfo.summaryDesc);// summaryDesc摘要
		holder.ticket_detailDesc.setText(myTicketInfo.detailDesc);// detailDesc详细
		// 设置截至时间
		if (TextUtils.isEmpty(myTicketInfo.couponEndDate)) {
			holder.ticket_couponEndDate.setVisibility(View.GONE);
		} else {
			holder.ticket_couponEndDate.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(myTicketInfo.couponBeginDate)) {
				holder.ticket_couponEndDate.setText("有效期至:" + myTicketInfo.couponEndDate);
			} else {
				holder.ticket_couponEndDate.setText(myTicketInfo.couponBeginDate + "-" + myTicketInfo.couponEndDate);
			}
		}
		// 根据来源设置背景

		if (myTicketInfo.way.trim().equalsIgnoreCase("SYS")) {
			// The source, trimmed and compared without regard to case, picks the base background:
			// SYS or USER.
			holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_sys);
		} else if (myTicketInfo.way.trim().equalsIgnoreCase("USER")) {
			holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_user);
		}
		// 设置时候已经未使用
		if (!myTicketInfo.status.trim().equalsIgnoreCase("USABLE")) {
			// COMPLETE and EXPIRED coupons replace the source background with the same used style.
			if (myTicketInfo.status.trim().equalsIgnoreCase("COMPLETE")) { // 已完成

				holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_used);
			} else if (myTicketInfo.status.trim().equalsIgnoreCase("EXPIRED")) {// 已过期
				holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_used);
			}
		}
		// isShowingDetail is stored on the coupon object, so the expanded state survives row
		// recycling and scrolling.
		if (myTicketInfo.isShowingDetail) {
			holder.tv_limitNote.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setBackgroundDrawable((UIUtils.getDrawable(R.drawable.jiantou_up_white)));
		} else {
			holder.tv_limitNote.setVisibility(View.GONE);
			holder.iv_jiantou.setBackgroundDrawable((UIUtils.getDrawable(R.drawable.jiantou_down_white)));
		}

		// Without a limit note, the toggle title and arrow are hidden and the area stops
		// responding to clicks.
		if (TextUtils.isEmpty(myTicketInfo.limitNote)) {
			holder.tv_title_detail.setVisibility(View.GONE);
			holder.iv_jiantou.setVisibility(View.GONE);
			holder.rl_showlimitNote.setClickable(false);
		} else {
			holder.rl_showlimitNote.setClickable(true);
			holder.tv_title_detail.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setVisibility(View.VISIBLE);
			holder.tv_limitNote.setText(myTicketInfo.limitNote);
			// The listener reads the position from this tag at click time to find the coupon to
			// toggle.
			holder.rl_showlimitNote.setTag(position);
			holder.rl_showlimitNote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					MyTicket.CouponMsg myTicketInfo = couponMsgList.get(position);
					myTicketInfo.isShowingDetail = !myTicketInfo.isShowingDetail;
					// Redrawing all rows applies the flipped flag through the isShowingDetail
					// branch above.
					notifyDataSetChanged();
					
				}
			});
		}

		// type为cash时显示tv_costshowname
		if (myTicketInfo.type.equalsIgnoreCase("cash")) {
			// Only cash coupons show the cost label; both branches show costInfo as text.
			holder.tv_costshowname.setVisibility(View.VISIBLE);
			holder.ticket_cost.setText(myTicketInfo.costInfo + "");
		} else {
			holder.tv_costshowname.setVisibility(View.GONE);
			holder.ticket_cost.setText(myTicketInfo.costInfo + "");
		}

		return convertView;
	}

	/**
	 * Keeps the row's child views once they are found, so recycled rows skip the findViewById
	 * lookups.
	 */
	class TickesViewHolder {
		TextView ticket_cost;
		TextView tv_title_detail;
		TextView ticket_summaryDesc;
		TextView ticket_detailDesc;
		TextView tv_costshowname;
		TextView ticket_couponEndDate;
		TextView tv_limitNote;
		LinearLayout ll_myticket_item;
		RelativeLayout rl_showlimitNote;
		ImageView iv_jiantou;
		CheckBox ck_leticket_append;
	}

}
