package com.elridor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单选列表对话框，创建即显示；记住上次选中的位置（selectPosition），选择后回调dialogClick。
 */
public abstract class KingAlertDialog {

	/** 上次选中的位置，-1表示未选择 */
	public static int selectPosition = -1;

	/**
	 * The selection is static, so every instance shares it and it carries over between dialogs.
	 */
	public KingAlertDialog(Context context, String title, String[] items) {
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, selectPosition, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before the callback so the next dialog opens with this item
						// checked.
						selectPosition = which;
						dialog.dismiss();
						dialogClick(which);
					}
				}).show();
	}

	public abstract void dialogClick(int position);
}
