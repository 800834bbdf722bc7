/*
 * Full-screen popup describing a course: its name, discount tags, included items and booking
 * notes. The constructor stores the data and builds everything at once through initView, so the
 * content is fixed at construction. Each of the three sections hides its container when its data
 * is null or empty. The discount and included lists inflate one item_discount_linear row per entry
 * and differ only in how the tag label is styled. The close icon dismisses the popup.
 */
package com.elridor.view.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class PopupCourseDetail extends PopupWindow implements View.OnClickListener {

	private LinearLayout ll_detail;
	private LinearLayout ll_detail2;
	private LinearLayout ll_baseinfo1;
	private LinearLayout ll_baseinfo2;
	private LinearLayout ll_baseinfo3;
	private TextView tv_0;
	private TextView tv_name;
	private TextView tv_detail3;
	private ImageView iv_close;

	private String name;
	private ArrayList<Utils.DiscountInfoItem> discountInfos;
	private ArrayList<Utils.DiscountInfoItem> attributesInfos;
	private String bookingNotes;
	private Activity mActivity;

	public PopupCourseDetail(Activity activity,
			ArrayList<Utils.DiscountInfoItem> discountInfos,
			ArrayList<Utils.DiscountInfoItem> attributesInfos, String bookingNotes,
			String name) {
		super(activity);
		this.mActivity = activity;
		this.discountInfos = discountInfos;
		this.attributesInfos = attributesInfos;
		this.bookingNotes = bookingNotes;
		this.name = name;
		setAnimationStyle(R.style.popwin_anim_alpha);
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.custom_popcourse_detail, null);
		setContentView(rootView);
		// The popup fills the parent in both directions, so the layout supplies any dimmed
		// backdrop and centring.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// A focusable PopupWindow with a background drawable can take the back key and dismiss on
		// outside touches.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);

		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_detail3 = (TextView) rootView.findViewById(R.id.tv_detail3);
		ll_detail = (LinearLayout) rootView.findViewById(R.id.ll_detail);
		ll_detail2 = (LinearLayout) rootView.findViewById(R.id.ll_detail2);
		ll_baseinfo1 = (LinearLayout) rootView.findViewById(R.id.ll_baseinfo1);
		ll_baseinfo2 = (LinearLayout) rootView.findViewById(R.id.ll_baseinfo2);
		ll_baseinfo3 = (LinearLayout) rootView.findViewById(R.id.ll_baseinfo3);
		tv_0 = (TextView) rootView.findViewById(R.id.tv_0);
		iv_close = (ImageView) rootView.findViewById(R.id.iv_close);

		tv_name.setText(name);
		// The section builders run only after every view field has been found, because each one
		// reads those fields.
		setDiscountView();
		setContainView();
		setxuzhiView();
		iv_close.setOnClickListener(this);
		tv_name.getPaint().setFakeBoldText(true);
		tv_0.getPaint().setFakeBoldText(true);
	}

	private void setxuzhiView() {

		// Null or empty notes hide the whole notes block. Otherwise the text is shown as given.
		if (TextUtils.isEmpty(bookingNotes)) {
			ll_baseinfo3.setVisibility(View.GONE);

		} else {
			ll_baseinfo3.setVisibility(View.VISIBLE);
			tv_detail3.setText(bookingNotes);

		}

	}

	/**
	 * 设置折扣信息
	 * */
	private void setDiscountView() {
		// Existing rows are cleared before adding, so entries are not duplicated.
		if (ll_detail != null) {
			ll_detail.removeAllViews();
		}
		if (discountInfos != null && discountInfos.size() > 0) {
			ll_baseinfo1.setVisibility(View.VISIBLE);
			for (int i = 0; i < discountInfos.size(); i++) {
				Utils.DiscountInfoItem discountInfoItem = discountInfos.get(i);
				View childView = View.inflate(mActivity,
						R.layout.item_discount_linear, null);
				TextView textview = (TextView) childView.findViewById(R.id.tv);
				TextView tv_detail = (TextView) childView
						.findViewById(R.id.tv_detail);
				textview.setText(discountInfoItem.icon);
				// iconColor holds hex digits without the '#'. For example, "FF6600" becomes
				// "#FF6600". mutate() gives this row its own copy of the GradientDrawable, so
				// recolouring does not change the background of other rows that share the layout
				// drawable. Entries without a colour keep the layout's default.
				if (!TextUtils.isEmpty(discountInfoItem.iconColor)) {
					GradientDrawable bgShape = (GradientDrawable) textview
							.getBackground().mutate();
					bgShape.setColor(Color.parseColor("#"
							+ discountInfoItem.iconColor));
					textview.setBackgroundDrawable(bgShape);
				}

				tv_detail.setText(discountInfoItem.iconDesc);
				ll_detail.addView(childView);

			}
		} else {
			ll_baseinfo1.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置包含物
	 * */
	private void setContainView() {
		if (ll_detail2 != null) {
			ll_detail2.removeAllViews();
		}
		if (attributesInfos != null && attributesInfos.size() > 0) {
			ll_baseinfo2.setVisibility(View.VISIBLE);
			for (int i = 0; i < attributesInfos.size(); i++) {
				Utils.DiscountInfoItem discountInfoItem = attributesInfos.get(i);
				View childView = View.inflate(mActivity,
						R.layout.item_discount_linear, null);
				TextView textview = (TextView) childView.findViewById(R.id.tv);
				TextView tv_detail = (TextView) childView
						.findViewById(R.id.tv_detail);
				// Included items ignore any per-item colour and always use the orange outline
				// background with orange text.
				textview.setBackgroundDrawable(UIUtils
						.getDrawable(R.drawable.button_roud_orange_kongxin));
				textview.setTextColor(UIUtils.getColor(R.color.orange));
				textview.setText(discountInfoItem.icon);
				tv_detail.setText(discountInfoItem.iconDesc);
				ll_detail2.addView(childView);

			}
		} else {
			ll_baseinfo2.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_close:
			dismiss();
			break;

		default:
			break;
		}
	}

}
