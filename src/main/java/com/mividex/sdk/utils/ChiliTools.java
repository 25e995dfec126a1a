/*
 * Static helpers: regex checks for plain account names and e-mail addresses, and a lower-case hex
 * MD5 digest.
 */
package com.mividex.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class ChiliTools {
	static final Pattern NORMAL_STR = Pattern.compile("^[A-Za-z0-9_]+$");
	static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Letters, digits and underscores only. */
	public static boolean isNormalStr(String str) {
		return str != null && NORMAL_STR.matcher(str).matches();
	}

	public static boolean IsEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** Lower-case hex MD5 of data. */
	public static String ToMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns byte -1 into 255, printed as ff, and %02x pads 5 to 05,
				// so the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
