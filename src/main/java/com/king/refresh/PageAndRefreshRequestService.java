package com.king.refresh;

/**
 * 在请求操作中继承的接口，用以继承调取请求
 * 
 */
public interface PageAndRefreshRequestService 
{
	/**
	 * Implementers must report back through the callback, which carries the results and their page
	 * number.
	 */
	void sendRequest(int page,
			PageAndRefreshRequestCallBack onPageAndRefreshRequestCallBack);
}
