package com.elridor.util.dialogutils;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.elridor.app.R;

/**
 * 基于 AlertDialog 的提示、确认、单选对话框。
 * setTag 设置的值放在确定按钮的 tag 上，onOk(View) 收到的就是这个按钮。
 */
public class DialogUtils {

	public interface OnDialogListener {
		void onOk(View v);

		void onCancel(View v);
	}

	public interface OnItemSelectListener {
		void onItemSelected(AdapterDialogSelectTxt.Item item);
	}

	/**
	 * This is static and never cleared: the last value set goes on the OK button of every dialog
	 * shown afterwards, until setTag is called again.
	 */
	private static Object tag;

	public static void setTag(int t) {
		tag = t;
	}

	/** 一个按钮的提示框 */
	public static void showHintDialogOne(Context context, String msg) {
		showHintDialogOne(context, msg, null);
	}

	public static void showHintDialogOne(Context context, String msg, OnDialogListener listener) {
		showHintDialogOne(context, msg, true, listener);
	}

	public static void showHintDialogOne(Context context, String msg, boolean cancelable,
			OnDialogListener listener) {
		showHintDialogOne(context, context.getString(R.string.dialog_sure), "", msg, cancelable, listener);
	}

	public static void showHintDialogOne(Context context, String okText, String title, String msg,
			boolean cancelable, OnDialogListener listener) {
		// One-button dialogs pass a null cancelText, so no negative button is added.
		show(context, okText, null, title, msg, cancelable, listener);
	}

	/** 确定 / 取消两个按钮的确认框 */
	public static void showHintDialogTwo(Context context, String msg, OnDialogListener listener) {
		showHintDialogTwo(context, context.getString(R.string.dialog_sure), context.getString(R.string.dialog_cancle), "", msg, true, listener);
	}

	public static void showHintDialogTwo(Context context, String okText, String cancelText,
			String title, String msg, boolean cancelable, OnDialogListener listener) {
		show(context, okText, cancelText, title, msg, cancelable, listener);
	}

	/** 只显示一段文字（如使用说明） */
	public static void showSingTextDialog(Context context, String title, String text) {
		show(context, context.getString(R.string.dialog_sure), null, title, text, true, null);
	}

	/** 单选列表，defaultName 为当前选中项的名称 */
	public static void showSelectDialog(Context context, String title,
			final ArrayList<AdapterDialogSelectTxt.Item> items, String defaultName,
			final OnItemSelectListener listener) {
		new AlertDialog.Builder(context).setTitle(title)
				.setAdapter(new AdapterDialogSelectTxt(context, items, defaultName),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (listener != null) {
									// which indexes the same list the adapter renders, so the item
									// matches the tapped row.
									listener.onItemSelected(items.get(which));
								}
							}
						}).show();
	}

	private static void show(Context context, String okText, String cancelText, String title,
			String msg, boolean cancelable, final OnDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setCancelable(cancelable);
		// A null or empty title leaves the dialog without a title bar, which is what callers
		// passing "" rely on.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(okText, null);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		// getButton returns null until the dialog is shown, so the button handlers are attached
		// after show().
		final AlertDialog dialog = builder.show();
		final View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		ok.setTag(tag);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOk(v);
				}
			}
		});
		final View cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		// The negative button exists only when cancelText is non-null; closing by Back or an
		// outside touch calls neither onOk nor onCancel.
		if (cancelText != null && cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onCancel(v);
					}
				}
			});
		}
	}
}
