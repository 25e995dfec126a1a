/*
 * Stand-in for the OnlineTeck tool SDK: it records each completed action and logs it under the tag
 * "OnlineToolSDK".
 */
package net.onlineteck.tool.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OnlineToolSDK {
	static final String TAG = "OnlineToolSDK";
	static OnlineToolSDK instance;
	String appKey;
	final List<String> completed = new ArrayList<String>();

	public static OnlineToolSDK getInstance() {
		if (instance == null) {
			instance = new OnlineToolSDK();
		}
		return instance;
	}

	public void initialize(Activity activity, String appKey) {
		this.appKey = appKey;
		Log.i(TAG, "initialize " + appKey);
	}

	public void actionComplete(String actionId) {
		completed.add(actionId);
		Log.i(TAG, "actionComplete " + actionId + " (" + completed.size() + " completed)");
	}
}
