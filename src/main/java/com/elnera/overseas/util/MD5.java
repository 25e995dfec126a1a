package com.elnera.overseas.util;

import com.mividex.sdk.utils.ChiliTools;

import java.nio.charset.StandardCharsets;

public class MD5 {
	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String elneRa_MD5(String str) {
		// UTF-8 is fixed here so the digest never depends on the platform charset.
		return ChiliTools.ToMD5(str.getBytes(StandardCharsets.UTF_8));
	}
}
