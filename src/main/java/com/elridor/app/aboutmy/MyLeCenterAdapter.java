/*
 * Binds TicketCenterInfo.Msg entries to ticket rows showing cost, descriptions, validity dates,
 * remaining count, a collapsible limit note and a claim button. getView reuses rows through a
 * TickesViewHolder kept in each view's tag and fills every field from the entry at that position,
 * then setButtonInfo styles the claim button by the entry's recordStatus. The expanded state of
 * the limit note is stored on the entry as isShowingDetail, so a tap flips that flag and redraws
 * the list instead of changing the row directly. The list given to the constructor is held by
 * reference, not copied.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

class MyLeCenterAdapter extends BaseAdapter {
	private List<TicketCenterInfo.Msg> ticketinfos;
	private Context context;

	public MyLeCenterAdapter(Context context, List<TicketCenterInfo.Msg> ticketinfos) {
		this.ticketinfos = ticketinfos;
		this.context = context;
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
		// The id is just the position, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TickesViewHolder holder;
		// New rows are inflated and their child views looked up once; recycled rows get the same
		// holder back from the tag.
		if (convertView == null) {
			holder = new TickesViewHolder();
			convertView = View.inflate(context, R.layout.activity_leticket_center_item, null);
			holder.ticket_cost = (TextView) convertView.findViewById(R.id.ticket_cost);
			holder.ticket_summaryDesc = (TextView) convertView.findViewById(R.id.ticket_summaryDesc);
			holder.ticket_detailDesc = (TextView) convertView.findViewById(R.id.ticket_detailDesc);
			holder.ticket_couponEndDate = (TextView) convertView.findViewById(R.id.ticket_couponEndDate);
			holder.ticket_recordStatus = (TextView) convertView.findViewById(R.id.ticket_recordStatus);
			holder.ticket_leftNum = (TextView) convertView.findViewById(R.id.ticket_leftNum);
			holder.ll_ticket_center_item = (LinearLayout) convertView.findViewById(R.id.ll_ticket_center_item);
			holder.rl_showlimitNote = (RelativeLayout) convertView.findViewById(R.id.rl_showlimitNote);
			holder.tv_limitNote = (TextView) convertView.findViewById(R.id.tv_limitNote);
			holder.tv_title_detail = (TextView) convertView.findViewById(R.id.tv_title_detail);
			holder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.tv_costshowname = (TextView) convertView.findViewById(R.id.tv_costshowname);
			convertView.setTag(holder);
		} else {
			holder = (TickesViewHolder) convertView.getTag();
		}

		final TicketCenterInfo.Msg ticketJsonInfo = ticketinfos.get(position);
		holder.ticket_cost.setText(ticketJsonInfo.cost + "");
		holder.ticket_summaryDesc.setText(ticketJsonInfo.summaryDesc);
		holder.ticket_detailDesc.setText(ticketJsonInfo.detailDesc);
		// No end date hides the validity line; an end date alone follows the valid_to label and a
		// colon; with both dates the text reads begin date, 至, end date.
		if (TextUtils.isEmpty(ticketJsonInfo.couponEndDate)) {

			holder.ticket_couponEndDate.setVisibility(View.GONE);
		} else {
			holder.ticket_couponEndDate.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(ticketJsonInfo.couponBeginDate)) {

				holder.ticket_couponEndDate.setText(UIUtils.getString(R.string.valid_to) + ":"
						+ ticketJsonInfo.couponEndDate);
			} else {
				holder.ticket_couponEndDate.setText(ticketJsonInfo.couponBeginDate + "至" + ticketJsonInfo.couponEndDate);

			}
		}
		setButtonInfo(holder, ticketJsonInfo);
		// The count sits inside an HTML font tag rendered by Html.fromHtml so only the number is
		// coloured; leftNum 5 reads 剩余, a coloured 5, then 张.
		String num = "剩余<font color='#ff8d00'>" + ticketJsonInfo.leftNum + "</font>张";
		holder.ticket_leftNum.setText(Html.fromHtml(num));
		// Expanded state is read from the entry, not the row, so a recycled row shows the right
		// state for its new position.
		if (ticketJsonInfo.isShowingDetail) {
			holder.tv_limitNote.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.jiantou_up_white));
		} else {
			holder.tv_limitNote.setVisibility(View.GONE);
			holder.iv_jiantou.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.jiantou_down_white));
		}

		// Without a limit note the header and arrow are hidden and this call attaches no click
		// listener to the row.
		if (TextUtils.isEmpty(ticketJsonInfo.limitNote)) {
			holder.tv_title_detail.setVisibility(View.GONE);
			holder.iv_jiantou.setVisibility(View.GONE);
		} else {
			holder.tv_title_detail.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setVisibility(View.VISIBLE);
			holder.tv_limitNote.setText(ticketJsonInfo.limitNote);

			// The position is kept in the tag and read back on click, so the listener acts on the
			// entry the row currently shows.
			holder.rl_showlimitNote.setTag(position);

			holder.rl_showlimitNote.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					final TicketCenterInfo.Msg ticketJsonInfo = ticketinfos.get(pos);
					ticketJsonInfo.isShowingDetail = !ticketJsonInfo.isShowingDetail;
					// Redrawing the list applies the flipped flag through getView rather than
					// toggling views here.
					notifyDataSetChanged();

				}
			});
		}

		// Both branches show costInfo, replacing the cost text set earlier; only the cash type
		// also shows the cost-name label.
		if (ticketJsonInfo.type.equalsIgnoreCase("cash")) {
			holder.tv_costshowname.setVisibility(View.VISIBLE);
			holder.ticket_cost.setText(ticketJsonInfo.costInfo + "");
		} else {
			holder.tv_costshowname.setVisibility(View.GONE);
			holder.ticket_cost.setText(ticketJsonInfo.costInfo + "");
		}

		return convertView;
	}

	private void setButtonInfo(TickesViewHolder viewHolder, final TicketCenterInfo.Msg ticketJsonInfo) {
		// Initial label, left in place when recordStatus is none of YES, OUT or NO.
		String ticketRecordStatus = "????";
		// Active rows get the user background and green text; a tap logs the tk_getleticket
		// analytics event and opens LeticketGetActivity with the ticket's encryptedId.
		if (ticketJsonInfo.recordStatus.equals("YES")) {// 可领取
			ticketRecordStatus = UIUtils.getString(R.string.leticket_yes);
			viewHolder.ll_ticket_center_item.setBackgroundResource(R.drawable.ticket_corner_bg_user);
			viewHolder.ticket_recordStatus.setTextColor(context.getResources().getColor(R.color.leticketgreen));
			viewHolder.ticket_recordStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "tk_getleticket");
					Intent intent = new Intent(context, LeticketGetActivity.class);
					intent.putExtra("encryptedId", ticketJsonInfo.encryptedId);
					context.startActivity(intent);
				}
			});
		} else if (ticketJsonInfo.recordStatus.equals("OUT")) { // 已领完

			// OUT and NO rows share the used background and grey text, differing only in the toast
			// shown on tap.
			ticketRecordStatus = UIUtils.getString(R.string.leticket_out);
			viewHolder.ll_ticket_center_item.setBackgroundResource(R.drawable.ticket_corner_bg_used);
			viewHolder.ticket_recordStatus.setTextColor(context.getResources().getColor(R.color.leticketgray));
			viewHolder.ticket_recordStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomToast.showToast(UIUtils.getString(R.string.leticket_has_out));

				}
			});

		} else if (ticketJsonInfo.recordStatus.equals("NO")) { // 已领

			ticketRecordStatus = UIUtils.getString(R.string.leticket_no);
			viewHolder.ll_ticket_center_item.setBackgroundResource(R.drawable.ticket_corner_bg_used);
			viewHolder.ticket_recordStatus.setTextColor(context.getResources().getColor(R.color.leticketgray));

			viewHolder.ticket_recordStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomToast.showToast(UIUtils.getString(R.string.leticket_has_get));
				}
			});

		}
		viewHolder.ticket_recordStatus.setText(ticketRecordStatus);

	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	class TickesViewHolder {
		TextView ticket_cost;
		TextView ticket_summaryDesc;
		TextView ticket_detailDesc;
		TextView ticket_couponEndDate;
		TextView ticket_recordStatus;
		TextView ticket_leftNum;
		TextView tv_costshowname;
		LinearLayout ll_ticket_center_item;
		RelativeLayout rl_showlimitNote;
		TextView tv_limitNote, tv_title_detail;
		ImageView iv_jiantou;
	}
}
