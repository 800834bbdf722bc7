// Stand-in for the MeChat customer-chat SDK: no network; no message or event ever arrives.
package com.mechat.mechatlibrary;

import com.mechat.mechatlibrary.bean.MCMessage;

public class MCMessageManager {

	private static final MCMessageManager instance = new MCMessageManager();

	public static MCMessageManager getInstance() {
		return instance;
	}

	public String getNewMessageReceivedAction() {
		return "com.mechat.mechatlibrary.NEW_MESSAGE_RECEIVED";
	}

	public String getServiceInputtingAction() {
		return "com.mechat.mechatlibrary.SERVICE_INPUTTING";
	}

	public String getUserIsRedirectedEventAction() {
		return "com.mechat.mechatlibrary.USER_REDIRECTED";
	}

	public String getReAllocationEventAction() {
		return "com.mechat.mechatlibrary.RE_ALLOCATION";
	}

	/** 没有收到过消息：总是 null */
	public MCMessage getMessage(String msgId) {
		return null;
	}

	/** 没有收到过事件：总是 null */
	public Object getEvent(String eventId) {
		return null;
	}
}
