/*
 * Stand-in for sauronsoftware's base64 library, which is not served: hands on to java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
	/**
	 * Decodes a base64 string into the UTF-8 text it holds.
	 */
	public static String decode(String str) {
		return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
	}
}
