/*
 * Hashes strings with SHA-1 into 40-character hex. jm2Md lowercases its input and then hashes
 * three times, each round hashing the uppercase hex text of the round before.
 */
package com.quaralia.wmh.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDUtil {

	/**
	 * 验证密码
	 * 
	 * @param password
	 * @return
	 */
	public static String authPassword(String password) {
		String s = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(password.getBytes());
			// If SHA1 is unavailable, the empty catch leaves s as "".
			s = bytes2Hex(md.digest()).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

	/**
	 * 字节数组转十六进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytes2Hex(byte[] bytes) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops negative bytes sign-extending, so -1 gives "ff"; 0x0a gives
			// "a", which is then padded to "0a".
			tmp = Integer.toHexString(bytes[i] & 0xFF);
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	public static String jm2Md(String password) {
		password = password.toLowerCase();
		return authPassword(authPassword(authPassword(password)));
	}

}
