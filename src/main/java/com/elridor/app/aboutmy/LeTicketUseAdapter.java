/*
 * Lists coupons (CanMsg) as rows showing cost, descriptions and validity period. When canUse is
 * true, each row gets a background chosen by its way field, and tapping the row's top area returns
 * that coupon's cost and ids to the hosting activity through setResult(1) and finishes it. When
 * canUse is false, rows get the used background and the tv_none label. Rows with a limitNote get a
 * toggle that flips isShowingDetail on the list item itself and calls notifyDataSetChanged, so the
 * expanded state lives in the data list rather than in recycled views.
 */
package com.elridor.app.aboutmy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.TicketCenterInfoNew.CanMsg;
import com.elridor.util.UIUtils;

import java.util.List;

public class LeTicketUseAdapter extends BaseAdapter {
	/**
	 * Held by reference and indexed directly by getCount, getItem and getView; the detail toggle
	 * also writes isShowingDetail back into these items.
	 */
	private List<CanMsg> ticketinfos;
	private Context context;
	/**
	 * Fixed at construction for the whole list, so every row is either selectable or shown as
	 * used.
	 */
	private boolean canUse;

	public LeTicketUseAdapter(Context context, List<CanMsg> infos, boolean canUse1) {
		this.ticketinfos = infos;
		this.context = context;
		this.canUse = canUse1;
	}

	@Override
	public int getCount() {
		return ticketinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		TickesViewHolder holder;
		// A new row is inflated and its child views are looked up once and cached in a holder
		// stored as the tag; recycled rows reuse that holder.
		if (converView == null) {
			holder = new TickesViewHolder();
			converView = View.inflate(context, R.layout.activity_leticket_my_item, null);
			holder.ticket_cost = (TextView) converView.findViewById(R.id.ticket_cost);
			holder.ticket_summaryDesc = (TextView) converView.findViewById(R.id.ticket_summaryDesc);
			holder.ticket_detailDesc = (TextView) converView.findViewById(R.id.ticket_detailDesc);
			holder.ticket_couponEndDate = (TextView) converView.findViewById(R.id.ticket_couponEndDate);
			holder.ll_myticket_item = (LinearLayout) converView.findViewById(R.id.ll_myticket_item);
			holder.ll_myticket_top = (LinearLayout) converView.findViewById(R.id.ll_myticket_top);
			holder.ck_leticket_append = (CheckBox) converView.findViewById(R.id.ck_leticket_append);
			holder.tv_costshowname = (TextView) converView.findViewById(R.id.tv_costshowname);

			holder.rl_showlimitNote = (RelativeLayout) converView.findViewById(R.id.rl_showlimitNote);
			holder.tv_limitNote = (TextView) converView.findViewById(R.id.tv_limitNote);
			holder.tv_title_detail = (TextView) converView.findViewById(R.id.tv_title_detail);
			holder.iv_jiantou = (ImageView) converView.findViewById(R.id.iv_jiantou);
			holder.tv_none = (TextView) converView.findViewById(R.id.tv_none);
			converView.setTag(holder);
		} else {
			holder = (TickesViewHolder) converView.getTag();
		}
		CanMsg myTicketInfo = ticketinfos.get(position);
		holder.ticket_summaryDesc.setText(myTicketInfo.summaryDesc);
		holder.ticket_detailDesc.setText(myTicketInfo.detailDesc);
		// Reset on every bind because a recycled row may still be checked from an earlier tap.
		holder.ck_leticket_append.setChecked(false);
		// 设置有效期
		if (TextUtils.isEmpty(myTicketInfo.couponEndDate)) {
			holder.ticket_couponEndDate.setVisibility(View.GONE);
		} else {
			holder.ticket_couponEndDate.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(myTicketInfo.couponBeginDate)) {
				holder.ticket_couponEndDate.setText(UIUtils.getString(R.string.valid_to) + ":" + myTicketInfo.couponEndDate);
			} else {
				holder.ticket_couponEndDate.setText(myTicketInfo.couponBeginDate + "-" + myTicketInfo.couponEndDate);
			}
		}

		// 设置大小，加上名称
		if (myTicketInfo.type.equalsIgnoreCase("cash")) {
			holder.tv_costshowname.setVisibility(View.VISIBLE);

			holder.ticket_cost.setText("" + myTicketInfo.costInfo);
		} else {
			holder.tv_costshowname.setVisibility(View.GONE);
			holder.ticket_cost.setText("" + myTicketInfo.costInfo);
		}
		// 根据是否能够使用状态选择背景
		if (canUse) {
			// way is trimmed before the case-insensitive compare, so " sys " still selects the SYS
			// background.
			if (myTicketInfo.way.trim().equalsIgnoreCase("SYS")) {
				holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_sys);

			} else if (myTicketInfo.way.trim().equalsIgnoreCase("USER")) {
				holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_user);
			}

			// Only usable rows get the selection click handler and the visible checkbox.
			ItemClick(position, holder);
			holder.tv_none.setVisibility(View.GONE);
		} else {
			holder.ll_myticket_item.setBackgroundResource(R.drawable.ticket_corner_bg_used);
			holder.tv_none.setVisibility(View.VISIBLE);
		}

		// 显示详细详细description
		if (myTicketInfo.isShowingDetail) {
			holder.tv_limitNote.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.jiantou_up_white));
		} else {
			holder.tv_limitNote.setVisibility(View.GONE);
			holder.iv_jiantou.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.jiantou_down_white));
		}

		// With an empty note, the title and arrow are hidden and no toggle listener is attached.
		if (TextUtils.isEmpty(myTicketInfo.limitNote)) {
			holder.tv_title_detail.setVisibility(View.GONE);
			holder.iv_jiantou.setVisibility(View.GONE);
		} else {
			holder.tv_title_detail.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setVisibility(View.VISIBLE);
			holder.tv_limitNote.setText(myTicketInfo.limitNote);

			// The tag is rewritten on every bind, so a recycled view's listener reads the row
			// position it currently shows.
			holder.rl_showlimitNote.setTag(position);
			holder.rl_showlimitNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					CanMsg myTicketInfo = ticketinfos.get(position);
					// Flipping the flag on the data item and then notifying makes getView re-run
					// and apply the new note visibility and arrow.
					myTicketInfo.isShowingDetail = !myTicketInfo.isShowingDetail;
					notifyDataSetChanged();
				}
			});
		}

		return converView;
	}

	/**
	 * Shows the checkbox and tags the top area with the position. On tap, it checks the box, puts
	 * cost (converted to a string), encryptedId and recordEncryptId into an Intent, and sets
	 * result code 1. It then finishes, which requires context to be an Activity.
	 */
	private void ItemClick(final int position, final TickesViewHolder holder) {
		holder.ck_leticket_append.setVisibility(View.VISIBLE);
		holder.ll_myticket_top.setTag(position);
		holder.ll_myticket_top.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				CanMsg myTicketInfo = ticketinfos.get(position);
				holder.ck_leticket_append.setChecked(true);
				Intent intent = new Intent();
				intent.putExtra("cost", "" + myTicketInfo.cost);
				intent.putExtra("encryptedId", myTicketInfo.encryptedId);
				intent.putExtra("recordEncryptId", myTicketInfo.recordEncryptId);
				((Activity) context).setResult(1, intent);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class TickesViewHolder {
		TextView ticket_cost;
		TextView ticket_summaryDesc;
		TextView ticket_detailDesc;
		TextView ticket_couponEndDate;
		LinearLayout ll_myticket_item;
		LinearLayout ll_myticket_top;
		CheckBox ck_leticket_append;
		TextView tv_costshowname;
		RelativeLayout rl_showlimitNote;
		TextView tv_limitNote;
		TextView tv_title_detail;
		ImageView iv_jiantou;
		TextView tv_none;
	}
}
