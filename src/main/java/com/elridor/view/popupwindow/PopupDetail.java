/*
 * Full-screen popup that shows a mall shop's name, description, phone and address from a
 * MallShopInfo. The views are built and filled once in the constructor through initView, so later
 * changes to the shop object are not shown. The close icon dismisses the popup, and the phone text
 * has its own click action.
 */
package com.elridor.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.MallShopInfo;
import com.elridor.util.Utils;

public class PopupDetail extends PopupWindow implements View.OnClickListener {

	private TextView tv_0;
	private TextView tv_1;
	private TextView tv_name;
	private TextView tv_detail;
	private TextView tv_phone;
	private TextView tv_address;
	private ImageView iv_close;
	private MallShopInfo mallShopInfo;
	private Activity mActivity;

	public PopupDetail(Activity activity, MallShopInfo mallShopInfo) {
		super(activity);
		this.mActivity = activity;
		this.mallShopInfo = mallShopInfo;
		setAnimationStyle(R.style.popwin_anim_alpha);
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.custom_mall_detail, null);
		setContentView(rootView);
		// The popup fills the parent in both directions. Being focusable with a background
		// drawable lets it take the back key and outside touches.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);

		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
		tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_0 = (TextView) rootView.findViewById(R.id.tv_0);
		tv_1 = (TextView) rootView.findViewById(R.id.tv_1);
		iv_close = (ImageView) rootView.findViewById(R.id.iv_close);

		// mallShopInfo is read directly here, so a non-null shop must be passed to the
		// constructor.
		tv_name.setText(mallShopInfo.name);
		tv_detail.setText(mallShopInfo.aboutText);
		tv_phone.setText(mallShopInfo.phone);
		tv_address.setText(mallShopInfo.address);
		iv_close.setOnClickListener(this);
		// Only the close icon and the phone text are clickable. The name and address are display
		// only.
		tv_phone.setOnClickListener(this);
		// Fake bold is applied through each TextView's Paint rather than a bold typeface.
		tv_name.getPaint().setFakeBoldText(true);
		tv_phone.getPaint().setFakeBoldText(true);
		tv_address.getPaint().setFakeBoldText(true);
		tv_0.getPaint().setFakeBoldText(true);
		tv_1.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Tapping the phone number calls Utils.phoneElridor rather than the shop's own number.
		case R.id.tv_phone:
			Utils.phoneElridor();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}

}
