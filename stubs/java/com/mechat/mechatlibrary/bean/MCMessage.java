// Stand-in for the MeChat customer-chat SDK: no network.
package com.mechat.mechatlibrary.bean;

public abstract class MCMessage {
	/** 0 文本，1 图片，2 语音 */
	public abstract int getType();
}
