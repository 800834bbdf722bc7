// Stand-in for the MeChat customer-chat SDK: no network; opening the chat shows nothing and is
// only recorded.
package com.mechat.mechatlibrary;

public class MCClient {

	private static final MCClient instance = new MCClient();

	/** 最近一次打开会话用的配置；没打开过时为 null */
	public volatile MCOnlineConfig lastConversationConfig;

	public static MCClient getInstance() {
		return instance;
	}

	public void startMCConversationActivity(MCOnlineConfig config) {
		lastConversationConfig = config;
	}
}
