// Stand-in for the WeChat SDK: no WeChat app, no network.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
