/*
 * Stand-in for the MobileAppTracker (MAT) attribution SDK: it records the ids it is given and
 * logs, under the tag "MobileAppTracker", each event it is asked to measure, with the user id.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	static final String TAG = "MobileAppTracker";
	static MobileAppTracker instance;

	String advertiserId;
	String userId;
	String androidId;
	String deviceId;
	String macAddress;
	String googleAdvertisingId;

	public static void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
		instance.advertiserId = advertiserId;
		Log.i(TAG, "init advertiser " + advertiserId + " for " + context.getPackageName());
	}

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		Log.i(TAG, "referral source " + activity.getCallingPackage());
	}

	/**
	 * The limit-ad-tracking flag is ignored here, unlike the real SDK.
	 */
	public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
		googleAdvertisingId = adId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * This only logs, while the real SDK sends the session to its server.
	 */
	public void measureSession() {
		Log.i(TAG, "measure session, android id " + androidId + ", device id " + deviceId);
	}

	public void measureAction(String event) {
		Log.i(TAG, "measure " + event + " for user " + userId);
	}
}
