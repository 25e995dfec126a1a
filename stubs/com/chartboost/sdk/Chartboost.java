/*
 * Stand-in for the Chartboost ad SDK. No ad network is reachable here, so no interstitial is ever
 * cached: showInterstitial shows none and onBackPressed never consumes the key.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	static final String TAG = "Chartboost";
	static Chartboost shared;
	String appId;

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		this.appId = appId;
		Log.i(TAG, "onCreate app " + appId + " in " + activity.getClass().getSimpleName());
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity.getClass().getSimpleName());
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial: no ad cached for app " + appId + ", nothing shown");
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
	}
}
