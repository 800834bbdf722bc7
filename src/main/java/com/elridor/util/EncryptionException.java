package com.elridor.util;

/**
 * 加密解密失败
 */
public class EncryptionException extends Exception {

	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
