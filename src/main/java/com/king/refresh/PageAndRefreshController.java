package com.king.refresh;

/**
 * 分页和刷新固定接口
 * 
 */
public interface PageAndRefreshController
{	
	/**
	 * Sentinel page value, negative so it never collides with a real page number; passed in place
	 * of a page to request directly.
	 */
	int DIRECTLY_REQUEST = -100;
	
	void doRefresh();

	void requestPage();

	void setOnViewUpdateListener(OnViewUpdateListener onViewAfterRoll);

	/**
	 * 是否子页面可以发送请求
	 * 
	 * @param oldPage
	 */
	boolean isPageRequestEnable(int oldPage);
	
	/**
	 * 是否可以发送刷新请求
	 */
	boolean isRefreshRequestEnable();

}
