// Stand-in for the Alipay SDK: no Alipay app, no network. pay answers at once as a user who cancels
// (6001) unless paid is set, then as paid (9000). Only a test's own call may set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 支付结果：false 按用户取消回答，true 按支付成功回答 */
	public static volatile boolean paid;
	/** 最近一次交给 pay 的订单串 */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
