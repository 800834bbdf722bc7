package com.elridor.util.myinterface;

/** 支付结果回调（PayUtils），可能不在主线程回调 */
public interface MyPayInterface {
	/**
	 * Callers that touch views from here must switch to the main thread first.
	 */
	void PaySuccess(String result);

	void PayFailed(String result);
}
