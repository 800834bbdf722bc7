package com.elridor.util;

import android.graphics.Paint;
import android.widget.TextView;

/** TextView 样式：加粗、中划线（原价） */
public class TextViewUtils {
	private static final TextViewUtils instance = new TextViewUtils();

	public static TextViewUtils getInstance() {
		return instance;
	}

	public void setBlod(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}

	public void setCenterLine(TextView tv) {
		tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
