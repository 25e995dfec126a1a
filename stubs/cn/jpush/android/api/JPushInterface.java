/*
 * Stand-in for the JPush client. init gives this install a registration id, made once and kept in
 * the app's preferences across starts; before init in this process, getRegistrationID answers "".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	static final String TAG = "JPush";
	static boolean debug;
	static Context initedApp;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains("registration_id")) {
			// The id is made here; JPush itself gets it from its server.
			prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		initedApp = context.getApplicationContext();
		log("init, registration id " + getRegistrationID(context));
	}

	public static String getRegistrationID(Context context) {
		if (initedApp != context.getApplicationContext()) {
			return "";
		}
		return prefs(context).getString("registration_id", "");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}

	static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
