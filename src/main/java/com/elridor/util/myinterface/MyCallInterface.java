package com.elridor.util.myinterface;

/** 引导页翻页回调（GuideContoler），page 从 0 开始 */
public interface MyCallInterface {
	void method(int page);
}
