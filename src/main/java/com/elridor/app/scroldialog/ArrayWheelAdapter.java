package com.elridor.app.scroldialog;

/**
 * 以数组为数据源的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing. A null array element becomes the
		// text "null".
		if (index >= 0 && index < items.length) {
			return String.valueOf(items[index]);
		}
		return null;
	}
}
