/*
 * Wraps the Chartboost ad SDK as a lazily created singleton whose lifecycle hooks forward to the
 * shared Chartboost object only when a boolean resource turns it on. onCreate must run first,
 * because it reads the switch and obtains cb. Every later hook checks isCBEnable, so each does
 * nothing when the switch is off.
 */
package com.mividex.sdk.third;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliChartboost {
	static ChiliChartboost _ins;
	
	private Chartboost cb;

	//控制enable开关
	boolean isCBEnable;
	
	public static ChiliChartboost Instance() {
		if (_ins == null) {
			_ins = new ChiliChartboost();
		}
		return _ins;
	}
	
	public void onCreate() {
		isCBEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_chartboost_enable"));
		if (isCBEnable) {
			cb = Chartboost.sharedChartboost();
			String appId = ChiliMgr.GetString(ChiliResource.GetString(ChiliMgr.context, "chartboost_id"));
			String appSignature = ChiliMgr.GetString(ChiliResource.GetString(ChiliMgr.context, "chartboost_key"));
			// The cast requires ChiliMgr.context to be an Activity.
			cb.onCreate((Activity) ChiliMgr.context, appId, appSignature, null);
		}
	}
	
	/**
	 * showInterstitial()
	 * @param act
	 */
	public void onStart(Activity act) {
		if (isCBEnable) {
			cb.onStart(act);
			// Each onStart call also requests an interstitial ad.
			cb.showInterstitial();
		}
	}
	
	public void onStop(Activity act) {
		if (isCBEnable) {
			cb.onStop(act);
		}
	}
	
	public boolean onBackPressed() {
		if (isCBEnable) {
			return cb.onBackPressed();
		}
		// When disabled, returning false leaves back handling to the caller.
		return false;
	}

	public void onDestroy(Activity act) {
		if (isCBEnable) {
			cb.onDestroy(act);
		}
	}
	
	
}
