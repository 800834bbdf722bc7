package com.elridor.util.myinterface;

/** 加载失败界面点击重试时的回调（LoadingUtils） */
public interface MyRefreshIntercace {
	void onRefresh();
}
