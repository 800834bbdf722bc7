package com.king.refresh;

/**
 * 更新refresh接口，开发者于相应的回调方法内进行view的更改
 *
 */
public interface OnViewUpdateListener {

	/**
	 * 内部刷新之前
	 */
	void beforeRefresh();

	/**
	 * 内部刷新之后
	 * @param isOccurError 是否发生错误
	 */
	void afterRefresh(boolean isOccurError);

	/**
	 * 分页之前
	 * @param isRefresh 是否是刷新分页
	 */
	void beforeLoading(boolean isRefresh);

	/**
	 * 分页之后
	 * @param isOccurError 是否发生错误
	 * @param isNextPageEnable 是否还有下一页
	 */
	void afterLoading(boolean isOccurError, boolean isNextPageEnable);

	/**
	 * 分页加载中
	 */
	void onLoading();

}
