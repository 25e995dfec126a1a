/*
 * Stand-in for the Facebook SDK's app-events logger: activation is logged.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	/**
	 * Logs only; Facebook's activateApp sends an activation event.
	 */
	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
