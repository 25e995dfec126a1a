/*
 * Wraps the JPush SDK as a lazily created singleton that reads its settings from boolean resources
 * through ChiliResource and works on the shared ChiliMgr.context. Init must run first, because
 * isJPushEnable starts false and every later call except QueryRegistrationID does nothing until
 * Init has set it from the "is_jpush_enable" resource. ScheduleNotification packs a local
 * notification into an Intent and starts NotificationService, which hands the request to
 * NotificationAlarm to fire later.
 */
package com.mividex.sdk.third.jpush;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliJPush {
	/**
	 * These extra keys are shared by ChiliJPush, NotificationService and NotificationAlarm, so the
	 * sender and both receivers must read and write the same key strings.
	 */
	public static String STR_NOTIID = "noti_id";
	public static String STR_TITLE = "title";
	public static String STR_MESSAGE = "message";
	public static String STR_DELAYMILLS = "delay_mills";
	public static String STR_ICON_ID = "icon_id";
	public static String STR_ACTIVITY = "activity_name";

	boolean isDebugMode;
	boolean isJPushEnable;

	static ChiliJPush _ins;

	public static ChiliJPush Instance() {
		if (_ins == null) {
			_ins = new ChiliJPush();
		}
		return _ins;
	}

	private ChiliJPush() {
	}

	/**
	 * Both flags are bool resources looked up by name at run time, and is_jpush_debug is read only
	 * when JPush is enabled.
	 */
	public void Init() {
		isJPushEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_jpush_enable"));
		if (isJPushEnable) {
			ChiliLog.Info("ChiliJPush::Init()");
			this.isDebugMode = ChiliMgr.context.getResources().getBoolean(
					ChiliResource.GetBool(ChiliMgr.context, "is_jpush_debug"));
			JPushInterface.setDebugMode(isDebugMode);
			if (ChiliMgr.context != null) {
				JPushInterface.init(ChiliMgr.context);
			}
		}
	}

	/**
	 * Both strings are parsed here, so a non-numeric delayMills or notiID throws
	 * NumberFormatException before the service starts, e.g. "60000" gives a delay of one minute.
	 */
	public void ScheduleNotification(String delayMills, String notiID,
			String title, String message, int iconID) {
		if (isJPushEnable) {
			Intent i = new Intent(ChiliMgr.context, NotificationService.class);
			i.putExtra(STR_DELAYMILLS, Long.parseLong(delayMills));
			i.putExtra(STR_NOTIID, Integer.parseInt(notiID));
			i.putExtra(STR_TITLE, title);
			i.putExtra(STR_MESSAGE, message);
			i.putExtra(STR_ICON_ID, iconID);
			// The runtime class of the current context is sent by name, and NotificationAlarm
			// later loads it by reflection as the activity that a tap on the notification opens.
			i.putExtra(STR_ACTIVITY, ChiliMgr.context.getClass().getName());
			ChiliMgr.context.startService(i);
		}
	}

	/**
	 * This is not gated by isJPushEnable, and it asks JPush for the ID twice, once for the log
	 * line and once for the result.
	 */
	public String QueryRegistrationID() {
		ChiliLog.Info("RegistrationID = "
				+ JPushInterface.getRegistrationID(ChiliMgr.context));
		return JPushInterface.getRegistrationID(ChiliMgr.context);
	}

	public void OnResume() {
		if (isJPushEnable) {
			JPushInterface.onResume(ChiliMgr.context);
		}
	}

	public void OnPause() {
		if (isJPushEnable) {
			JPushInterface.onPause(ChiliMgr.context);
		}
	}

	public void OnDestroy() {
		if (isJPushEnable) {
			JPushInterface.onKillProcess(ChiliMgr.context);
		}
	}

}
