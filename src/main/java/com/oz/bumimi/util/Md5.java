/*
 * Hex digest: 32 characters, two per byte of the 16-byte MD5.
 */
package com.oz.bumimi.util;

import java.security.MessageDigest;

public class Md5 {
	/**
	 * Upper-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Unchecked, so callers need no try block; Java requires both MD5 and UTF-8 to exist.
			throw new IllegalStateException(e);
		}
	}
}
