package com.elridor.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的 Base64 编码/解码（UTF-8，不换行）
 */
public class Base64 {

	public static String encode(String text) {
		try {
			// UTF-8 is always supported, so the catch is never expected to run.
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decode(String text) throws Exception {
		// Input that is not valid Base64 throws instead of returning partial text.
		return new String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), "UTF-8");
	}
}
