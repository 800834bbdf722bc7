package com.elridor.util;

import java.util.Locale;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于城市名、球场名的拼音匹配和英文界面的城市名显示）。
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		try {
			// If this transliterator cannot be created, getSelling returns the input with only
			// whitespace removed and lowercasing applied.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (Exception e) {
			transliterator = null;
		}
	}

	/** 转成小写拼音并去掉空白，如 "北京" → "beijing"；非汉字原样保留（转小写） */
	public synchronized String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String s = transliterator == null ? chs : transliterator.transliterate(chs);
		// Locale.US keeps lowercasing independent of the device language.
		return s.replaceAll("\\s+", "").toLowerCase(Locale.US);
	}

	/** 首字母大写的拼音，如 "北京" → "Beijing" */
	public String getSellingUpStr(String chs) {
		String s = getSelling(chs);
		if (s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
	}
}
