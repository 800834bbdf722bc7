// Stand-in for the MeChat customer-chat SDK: no network.
package com.mechat.mechatlibrary.bean;

public class MCVoiceMessage extends MCMessage {
	@Override
	public int getType() {
		return 2;
	}
}
