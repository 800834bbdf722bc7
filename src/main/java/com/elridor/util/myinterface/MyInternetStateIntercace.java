package com.elridor.util.myinterface;

/** 网络状态变化回调（BaseActivity 的网络广播） */
public interface MyInternetStateIntercace {
	void onConnected();

	void onFailed();
}
