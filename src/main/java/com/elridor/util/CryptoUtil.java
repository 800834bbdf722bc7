/*
 * Static helpers that pass text through the DesEncrypter singleton, turn numeric ids into
 * URL-encoded encrypted strings and back, and compute MD5 hex digests. Failures are printed, and
 * callers get null, or -1 for ids.
 */
package com.elridor.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/* 

 * 加密解密工具类
 * 1、DES加密解密（可使用密钥）
 * 2、URL参数加密
 * 3、MD5计算
 */
public class CryptoUtil {

	/**
	 * DES加密
	 */
	public static String encrypt(String text){
		String output =null;
		try {
			output = DesEncrypter.getInstance().encrypt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from the encrypter is printed and leaves output null.
		return output;
	}

	/**
	 * DES加密（使用密钥）
	 */
	public static String encrypt(String text, String key) throws EncryptionException{
		String output =null;
		try {
			output = DesEncrypter.getInstance().encrypt(text, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * DES解密
	 */
	public static String decrypt(String text) throws EncryptionException {
		String output =null;
		try {
			output = DesEncrypter.getInstance().decrypt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * DES解密（使用密钥）
	 */
	public static String decrypt(String text, String key) throws EncryptionException {
		String output =null;
		try {
			output = DesEncrypter.getInstance().decrypt(text, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * URL ID加密
	 */
	public static String encryptId(long id) {
		String output =null;
		try {
			// The id is encrypted as its decimal text, then URL-encoded so the result can go in a
			// query string.
			String tmp = encrypt(id + ""); 
			output = URLEncoder.encode(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * URL ID解密
	 */
	public static long decryptId(String s) {
		// Returns -1 on any failure, for example when decrypt returns null and parseLong throws.
		long output = -1;
		try {
			String tmp = decrypt(URLDecoder.decode(s, "UTF-8"));
			output = Long.parseLong(tmp); 

		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * MD5计算
	 */
	public static String getMD5(String msg) {
		String output =null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes differently
			// across charsets.
			md.update(msg.getBytes());

			byte b[] = md.digest();
			// Signum 1 reads the digest bytes as a positive number, so no minus sign appears in
			// the hex.
			BigInteger bi=new BigInteger(1,b);

			// 16进制 -> 32位
			output=bi.toString(16);
			// toString(16) drops leading zeros, so a digest starting with byte 0x0a gives 31 hex
			// digits and gets one 0 prepended.
			while (output.length()<32){
				output="0"+output;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return output;
	}

}
