/*
 * Hashes the input with MD5 and writes each byte as two lowercase hex digits.
 */
package com.obdevo.tv.util;

import java.security.MessageDigest;

/**
 * 把路径或 URL 变成一个不含分隔符的文件名
 */
public class FileNameUtils {
	/**
	 * 同一个输入总得到同一个名字 (UTF-8 的 MD5, 32 位十六进制)
	 */
	public static String encode(String name) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so the byte 0xAB
				// prints as ab.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null name also ends up here, wrapped as an IllegalStateException, because the
			// NullPointerException is caught above.
			throw new IllegalStateException(e);
		}
	}
}
