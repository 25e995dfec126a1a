/*
 * Contract the host Activity drives: lifecycle forwarding, login, two payment paths, role events,
 * toolbar, level-ups, notifications and activity results.
 */
package com.Valrivio.lolex.googleplay;

import android.content.Intent;

// 这个接口由每个平台各自实现
public interface IPlatFunc {

	/**
	 * Outcome attached to payment callbacks; PlatFuncImpl maps a payment listener's finish event
	 * to none.
	 */
	public enum PayResult
	{
		success,
		fail,
		cancel,
		none
	}
	
	void onCreate();

	void addExtraAccount(String extraAccount, String extraPsw);
	
	void onStart();
	
	void onPause();
	
	void onResume();
	
	void onStop();

	void onDestroy();
	
	boolean onBackPressed();
	
	void DoLogin();
	
	void DoLogOut();
	
	void doGPPay(String goodid, String goodName, String price, String serverId, String ext);
	
	void doZQBPay(String payId, int serverID, String serverName,
			int accountID, String accountName, int roleID, String roleName,
			float amount, String remark);
	
	void doRoleLogin(String uid);
	
	void doRoleCreate(String uid);
	
	void doShowToolBar(boolean isShow);
	
	void doSdkQuit();
	
	void Destroy();
	
	/**
	 * True means the platform consumed the result; MainActivity passes it to the base Activity
	 * only on false.
	 */
	Boolean ActivityResult(int requestCode, int resultCode, Intent data);
	
	void LevelUp(int from, int to);

	void ScheduleNotification(String delayMills,String notiID,String title,String message);

	String QueryRegistrationID();
}
