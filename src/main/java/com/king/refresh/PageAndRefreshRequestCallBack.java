package com.king.refresh;

import android.os.Bundle;

import java.util.List;

/**
 * 分页与刷新接口 请求成功或失败回调
 * 
 */
public interface PageAndRefreshRequestCallBack
{
	
	/**
	 * 请求完成
	 */
	public void onRequestComplete(Bundle result);
	
	/**
	 * 继承类请求PageAndRefreshRequestService后返回
	 * @param results
	 * @param page
	 */
	public void onRequestCompleteAndRefresh(List<? extends Object> results, int page);
	
	/**
	 * 请求完成，返回结果列表与页码
	 * @param results
	 * @param page
	 */
	public void onRequestComplete(List<? extends Object> results, int page);
	
	/**
	 * 返回是否是下拉刷新
	 */
	public boolean  getIsRefresh();

}
