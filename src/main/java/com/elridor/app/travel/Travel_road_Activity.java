/*
 * Collects a custom trip request from a logged-in user: a place, a date, and a travel partner
 * picked from a three-option dialog, then submits them with the user's encryptedGolferId and
 * apiKey through a network task. Without a login it stores its class name in Utils.preActivityName
 * and finishes before any view is set up. A ProgressDialog doubles as the in-flight marker for the
 * submission; success closes this screen and opens DiscountSuccessActivity.
 */
package com.elridor.app.travel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_list_Info;
import com.elridor.app.mall.DiscountSuccessActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;
import com.elridor.view.KingAlertDialog;

import java.util.ArrayList;

/**
 * 定制私人旅游路线
 * 
 * 
 */
public class Travel_road_Activity extends BaseActivity implements OnClickListener {
	private ImageView iv_back;
	private TextView tv_travel_title;
	private RelativeLayout rl_travel_title;
	private TextView tv_submit;
	private TextView tv_partner;
	private EditText et_place;
	private EditText et_date;
	private ImageView iv_title;
	private ArrayList<Drawable> drawables;
	private int img_position;
	private ImageView iv_travel_phone;
	private ProgressDialog pDialog;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageUtils.getImageLoader();

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, Travel_road_Activity.class);
		context.startActivity(intent);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_road);
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			finish();
		} else {
			options = ImageUtils.getSimpleOption();
			initTitle();
			initView();
			// The title image plays a frame animation loaded from a drawable resource, started
			// right after it is set as the background.
			AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.ain_travel_title);
			iv_title.setBackgroundDrawable(ad);
			ad.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar background is made fully transparent each time the screen is shown, and
		// onDestroy sets its alpha back to 255.
		rl_travel_title.getBackground().setAlpha(0);
		rl_travel_title.invalidate();
	}

	private void initTitle() {
		tv_travel_title = (TextView) findViewById(R.id.tv_title);
		View view_split = findViewById(R.id.view_split);
		view_split.setVisibility(View.GONE);
		rl_travel_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_travel_title.setText("定制私人旅游路线");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		iv_travel_phone = (ImageView) findViewById(R.id.iv_travel_phone);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_date = (EditText) findViewById(R.id.et_date);
		tv_partner = (TextView) findViewById(R.id.tv_partner);
		et_place = (EditText) findViewById(R.id.et_place);
		iv_travel_phone.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_partner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			SubmitTravelCustom();
			break;
		case R.id.tv_partner:
			final String[] args = new String[] { "老人", "孩子", "朋友" };
			new KingAlertDialog(Travel_road_Activity.this, "请选择出行伙伴", args) {
				@Override
				public void dialogClick(int position) {
					// The chosen label is written into tv_partner, and that text is what
					// SubmitTravelCustom later sends as the partner.
					tv_partner.setText(args[position]);
				}
			};
			break;
		case R.id.iv_travel_phone:
			Utils.phoneElridor();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		if (rl_travel_title != null) {
			// Restores the opacity cleared in onResume; the null check covers the not-logged-in
			// path, where initTitle never ran.
			rl_travel_title.getBackground().setAlpha(255);
			rl_travel_title.invalidate();
		}
		// Resets the static selection index kept by KingAlertDialog to -1 when this screen is
		// destroyed.
		KingAlertDialog.selectPosition = -1;
	}

	private void SubmitTravelCustom() {
		String place = et_place.getText().toString();
		String partner = tv_partner.getText().toString();
		String date = et_date.getText().toString();
		// Fields are checked in order and only the first missing one is reported; the partner is
		// also rejected while its text equals "和谁去".
		if (TextUtils.isEmpty(place)) {
			CustomToast.showToast("想去哪还没有填写呢");
		} else if (TextUtils.isEmpty(date)) {
			CustomToast.showToast("预计时间还没有填写呢");
		} else if (TextUtils.isEmpty(partner) || partner.equals("和谁去")) {
			CustomToast.showToast("还没有选择出行伙伴呢");
		} else if (pDialog == null) {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
			NetWork.NetWorkSubmitTravelCustomTask task = new NetWork.NetWorkSubmitTravelCustomTask();
			task.setOnFinishedListener(new NetWorkTask.OnFinishedListener() {
				private ArrayList<Travel_list_Info> travelListNew;

				@Override
				public void onFinished(NetWorkTask task) {
					// The dialog is cleared before the result is handled, so any outcome,
					// including an error code, allows another submit.
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					// On code 1 this screen closes and the success screen is started from it; code
					// 0 shows the server's message and -2 a generic connection-failure text.
					if (task.mCode == 1) {
						finish();
						DiscountSuccessActivity.actionStart(Travel_road_Activity.this);
					} else if (task.mCode == 0) {
						CustomToast.showToast(task.error);
					} else if (task.mCode == -2) {
						CustomToast.showToast(getResources().getString(R.string.failConetService));
					}
				}
			});
			// The stored user's credentials are attached to the request; a login was already
			// required in onCreate before the form could be shown.
			UserInfo userInfo = Utils.GetUserInfo();
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.place = place;
			task.partner = partner;
			task.date = date;
			task.execute();
		}
	}

	private void showExitDialog() {
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle("提示").setMessage("恭喜,提交定制成功了,稍后我们的客服人员会联系您")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		buider.setCancelable(false);
		buider.show();
	}
}
