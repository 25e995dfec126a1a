/*
 * Operations MainActivity exposes for the game; Init stores the object name that MainActivity's
 * callbacks are then sent to through UnitySendMessage.
 */
package com.Valrivio.lolex.googleplay;

public interface IUnityFunc {
	boolean IsWifi();
	void Init(String objName);
	void Init(String objName, String extraAccount, String extraPsw);
	void doRoleLogin(String uid);
	void doRoleCreate(String uid);
	void ShowToolBar(boolean isShow);
	void LvUp(int from, int to);

	void ScheduleNotification(String delayMills,String notiID,String title,String message);

	String QueryRegistrationID();
}
