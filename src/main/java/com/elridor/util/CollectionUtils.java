/*
 * Keeps an ImageView's favourite icon in step with whether the logged-in user has collected one
 * item, identified by id and type. The constructor queries the status right away; coleOrDeleCourse
 * asks an unlogged user to log in, or else sends a toggle request whose success triggers a fresh
 * status query. Both requests are NetWork task objects that report through finish listeners.
 */
package com.elridor.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.util.dialogutils.DialogUtils;

// 收藏功能
public class CollectionUtils {
	private final Activity macitvity;
	private ImageView iv_colleteState;
	private String  itemId;
	private String itemType;

	// 实例化，传入收藏项的id、类型及显示收藏状态的图标
	public CollectionUtils(Activity activity,String id,String type,ImageView iv_colleteState) {
		this.macitvity = activity;
		this.itemId=id;
		this.itemType=type;
		this.iv_colleteState=iv_colleteState;
		// Without a logged-in user no query is sent and the icon keeps whatever image it already
		// had.
		getIsColleted();
	}

	//收藏
	public void coleOrDeleCourse() {
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		if (userInfo == null) {
			DialogUtils.showHintDialogTwo(macitvity,
					UIUtils.getString(R.string.dialog_login),
					UIUtils.getString(R.string.dialog_cancle), "",
					UIUtils.getString(R.string.dialog_noLogin), true,
					new DialogUtils.OnDialogListener() {

						@Override
						public void onOk(View v) {
							Intent intent = new Intent(macitvity,
									LogingActivity.class);
							// Request code 89 comes back to the calling activity's
							// onActivityResult after the login screen closes.
							macitvity.startActivityForResult(intent, 89);
						}

						@Override
						public void onCancel(View v) {

						}
					});
			return;
		}
		NetWork.NetWorkGolferFavourateTask task = new NetWork.NetWorkGolferFavourateTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					// taskResult says which way the toggle went: add_ok after adding, del_ok after
					// removing.
					if (task.taskResult.equalsIgnoreCase("add_ok")) {
						// 保存
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectSuccess));
					} else if (task.taskResult.equalsIgnoreCase("del_ok")) {
						// 删除收藏
						CustomToast.showToast(UIUtils.getString(R.string.toast_collectFailed));
					}
					// The icon is refreshed from the server rather than flipped locally, so it
					// reflects the stored state.
					getIsColleted();
				} else if (task.mCode == 0) {
					// mCode 0 shows the task's own error text; -2 shows the connection-failure
					// message.
					CustomToast.showToast(task.error);
				}else if (task.mCode == -2) {
					CustomToast.showToast(UIUtils.getString(R.string.failConetService));
				}
			}
		});
		if (userInfo != null) {
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.apiKey = userInfo.apiKey;
			task.itemType=itemType;
			task.itemId=itemId;
			task.execute();
		}

	}
	
	/** 是否已收藏*/
	public void getIsColleted(){
		NetWork.NetWorkIsGolferFavTask iscolleTask = new NetWork.NetWorkIsGolferFavTask();
		iscolleTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					// The status is read from the shared Utils.yesOrNo, not from this task's
					// fields.
					if (Utils.yesOrNo.equalsIgnoreCase("yes")) {
						// 是收藏
						iv_colleteState.setImageResource(R.drawable.main_golf_ic_collection_selected);
					} else {
						
						iv_colleteState.setImageResource(R.drawable.main_golf_ic_collection);
					}

				}
			}
		});
		
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		if (userInfo != null) {
			iscolleTask.apiKey = Utils.GetUserInfo().apiKey;
			iscolleTask.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
			iscolleTask.itemType=itemType;
			iscolleTask.itemId=itemId;
			iscolleTask.execute();
		}
	}

}
