// Stand-in for the WeChat SDK: no WeChat app, no network.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 成功，-1 出错，-2 用户取消 */
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
