/*
 * Initializes OnlineToolSDK when a boolean resource enables it, and reports level milestones as
 * completed actions. LevelUp reports each threshold the level jump crosses. For example, a jump
 * from 4 to 11 crosses both 6 and 10 and reports two actions, while 6 to 8 reports none.
 */
package com.mividex.sdk.third;

import android.app.Activity;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliResource;

import net.onlineteck.tool.sdk.OnlineToolSDK;

public class ChiliOnlineTeck {

	static ChiliOnlineTeck _ins;

	static boolean isOTEnable;

	public static ChiliOnlineTeck Instance() {
		if (_ins == null) {
			_ins = new ChiliOnlineTeck();
		}
		return _ins;
	}

	public void Init() {
		isOTEnable = ChiliMgr.context.getResources().getBoolean(ChiliResource.GetBool(ChiliMgr.context, "is_onlineteck_enable"));
		if (isOTEnable) {
			String appKey = ChiliMgr.GetString(ChiliResource.GetString(ChiliMgr.context, "ot_appkey"));
			// The cast requires ChiliMgr.context to be an Activity.
			OnlineToolSDK.getInstance().initialize((Activity) ChiliMgr.context, appKey);
		}
	}

	public void LevelUp(int from, int to) {
		if (isOTEnable) {
			if (from < 6 && to >= 6) {
				OnlineToolSDK.getInstance().actionComplete("AMTS3J-1");
			}
			if (from < 10 && to >= 10) {
				OnlineToolSDK.getInstance().actionComplete("AMTS3J-2");
			}
		}
	}

}
