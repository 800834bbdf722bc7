/*
 * Confirmation dialog for redeeming a gift with points. It shows the gift name, the points to
 * spend, and the user's balance before and after, read from Utils.GetUserInfo. setData must supply
 * the gift id, phone and address before the confirm button is pressed, because submitToInnet
 * copies these fields into a NetWork.NetWorkSubPointGift task. While the request runs, a
 * ProgressDialog is shown. When the request finishes, this dialog closes and the result code
 * chooses a success, error or network-failure hint. The success hint finishes the host Activity on
 * OK.
 */
package com.elridor.view.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.RoundRectDradable;

public class DialogLedou extends Dialog {

	private Activity context;
	private String pgId;
	private String phone;
	private String address;
	private String liwuName;
	private int point;
	private ProgressDialog pDialog;

	public DialogLedou(Activity context, String liwuName, int point) {
		super(context, R.style.alert_dialogs);

		Window window = getWindow();
		this.context = context;
		this.liwuName = liwuName;
		this.point = point;
		// Uses its own window animation and centres the dialog on screen.
		window.setWindowAnimations(R.style.detailDialogstyles);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public void setData(String pgId, String phone, String address) {
		this.pgId = pgId;
		this.phone = phone;
		this.address = address;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ledou);

		View fl_dialog = findViewById(R.id.fl_dialog);
		// The content frame is 70% of the display width and wraps its height. A 1080 px display
		// gives 756 px.
		int with = (int) (context.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.7);

		android.widget.FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				with, FrameLayout.LayoutParams.WRAP_CONTENT);

		fl_dialog.setLayoutParams(params1);

		TextView tv_product = (TextView) findViewById(R.id.tv_product);
		TextView tv_oldLedou = (TextView) findViewById(R.id.tv_oldLedou);
		TextView tv_newLedou = (TextView) findViewById(R.id.tv_newLedou);
		TextView tv_useLedou = (TextView) findViewById(R.id.tv_useLedou);
		Button bt_sendtoFriden = (Button) findViewById(R.id.bt_sendtoFriden);
		Button btn_dialog_cancle = (Button) findViewById(R.id.btn_dialog_cancle);

		// Each button gets its colour and a 10dp radius on a single corner, in RoundRectDradable's
		// argument order.
		RoundRectDradable rectDradable0 = new RoundRectDradable();
		rectDradable0.setColor(UIUtils.getColor(R.color.green));
		rectDradable0.setRadius(0, 0, 0, UIUtils.dip2px(10));
		bt_sendtoFriden.setBackgroundDrawable(rectDradable0);

		RoundRectDradable rectDradable1 = new RoundRectDradable();
		rectDradable1.setColor(UIUtils.getColor(R.color.gray_btn_bg_color));
		rectDradable1.setRadius(0, 0, UIUtils.dip2px(10), 0);
		btn_dialog_cancle.setBackgroundDrawable(rectDradable1);

		Utils.UserInfo userInfo = Utils.GetUserInfo();

		tv_product.setText(liwuName);
		tv_useLedou.setText("-" + point);
		// The new balance is the current points minus the cost. For example, 500 - 120 shows 380.
		// Without user info, both balance fields stay as the layout sets them.
		if (userInfo != null) {
			tv_oldLedou.setText(userInfo.point + "");
			tv_newLedou.setText(userInfo.point - point + "");
		}

		bt_sendtoFriden.setHeight(5);

		bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitToInnet();
			}
		});

		btn_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogLedou.this.dismiss();

			}
		});

	}

	/**
	 * 提交innet
	 */
	private void submitToInnet() {
		// The progress dialog is kept in a field so the finish callback can close it.
		pDialog = ProgressDialog.show(context, "", context.getResources()
				.getString(R.string.loading_title));
		NetWork.NetWorkSubPointGift task = new NetWork.NetWorkSubPointGift();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// The field is cleared after dismissing so the progress dialog is closed only
				// once.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// This dialog closes whatever the outcome, before any hint appears on the host
				// Activity.
				DialogLedou.this.dismiss();
				// Code 1 is success. Code 0 shows the server's error message as both a toast and a
				// hint. Code -2 is a network failure. Any other code only closes the dialog.
				if (task.mCode == 1) {
					DialogUtils.showHintDialogOne(
							context,
							"兑换成功,客服小周将会在一个工作日内和您取得联系",
							false, new DialogUtils.OnDialogListener() {

								@Override
								public void onOk(View v) {

									context.finish();
								}

								@Override
								public void onCancel(View v) {
								}
							});
				} else if (task.mCode == 0) {
					CustomToast.showToast(task.error);
					DialogUtils.showHintDialogOne(context, task.error);
				} else if (task.mCode == -2) {
					DialogUtils.showHintDialogOne(context, "网络连接失败,请检查网络后重试");
				}
			}
		});
		// Credentials come from the stored user info at submit time, and the gift and delivery
		// details come from setData.
		task.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		task.apiKey = Utils.GetUserInfo().apiKey;
		task.pgId = pgId;
		task.phone = phone;
		task.receiveAddress = address;
		task.execute();
	}

}
