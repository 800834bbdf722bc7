/*
 * Handles broadcasts from the chat library's MCMessageManager by matching the intent action
 * against the action strings the manager reports. A new-message broadcast carries a msgId extra,
 * which is resolved to an MCMessage and cast by its type code. Redirect and reallocation
 * broadcasts carry an eventId, which is resolved through getEvent. Actions matching none of the
 * four checks are ignored.
 */
package com.elridor.app.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;

/**
 * 消息广播接收者，接收新消息与客服事件。
 */
public class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (MCMessageManager.getInstance().getNewMessageReceivedAction()
				.equals(action)) {
			// 新消息到达
			String msgId = intent.getStringExtra("msgId");
			// Type codes are checked separately: 0 is text, 1 is image and 2 is voice. Any other
			// value matches no branch.
			MCMessage message = MCMessageManager.getInstance().getMessage(msgId);
			// 判断消息类型

			int type = message.getType();
			if (type == 0) {
				// 获取文本消息
				MCTextMessage mcMessage = (MCTextMessage) message;

			}
			if (type == 1) {
				// 获取图片消息
				MCImageMessage mcMessage = (MCImageMessage) message;
			}
			if (type == 2) {
				// 获取语音消息
				MCVoiceMessage mcMessage = (MCVoiceMessage) message;

			}

		} else if (MCMessageManager.getInstance()
				.getServiceInputtingAction().equals(action)) {
			//对方输入中
		} else if (MCMessageManager.getInstance().getUserIsRedirectedEventAction()
				.equals(action)) {
			String eventId = intent.getStringExtra("eventId");
			MCMessageManager.getInstance().getEvent(eventId);
			// 用户端被重定向事件
		} else if (MCMessageManager.getInstance().getReAllocationEventAction().equals(action)) {
			String eventId = intent.getStringExtra("eventId");
			MCMessageManager.getInstance().getEvent(eventId);
			// 客服端被重新分配
		} 

	}

}
