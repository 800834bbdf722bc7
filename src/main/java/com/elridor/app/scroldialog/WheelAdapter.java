package com.elridor.app.scroldialog;

/**
 * 滚轮数据源
 */
public interface WheelAdapter {

	/** 条目数量 */
	public int getItemsCount();

	/** 第index条的显示文字 */
	public String getItem(int index);
}
