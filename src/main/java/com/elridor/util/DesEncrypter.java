package com.elridor.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密，密文为Base64文本
 */
public class DesEncrypter {
	/** 默认密钥（DES取前8个字节） */
	public static final String KEY = "elridor8";

	private static DesEncrypter instance;

	public static synchronized DesEncrypter getInstance() {
		if (instance == null) {
			instance = new DesEncrypter();
		}
		return instance;
	}

	public String encrypt(String text) throws EncryptionException {
		return encrypt(text, KEY);
	}

	public String decrypt(String text) throws EncryptionException {
		return decrypt(text, KEY);
	}

	public String encrypt(String text, String key) throws EncryptionException {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new EncryptionException("encrypt", e);
		}
	}

	public String decrypt(String text, String key) throws EncryptionException {
		try {
			byte[] in = Base64.decode(text, Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
		} catch (Exception e) {
			throw new EncryptionException("decrypt", e);
		}
	}

	private Cipher cipher(int mode, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
