// Stand-in for the WeChat SDK: no WeChat app, no network.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	/** 微信支付结果的类型 */
	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
