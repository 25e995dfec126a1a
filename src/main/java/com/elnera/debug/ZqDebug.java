/*
 * Passes a tagged message through to Android's debug-level log.
 */
package com.elnera.debug;

import android.util.Log;

public class ZqDebug {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
