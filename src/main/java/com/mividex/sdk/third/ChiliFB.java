/*
 * Drives Facebook login through the Session API and reports results to a ChiliOnLoginListener.
 * Login opens the active session with FirstCallBack. Once the session is open, FirstCallBack
 * registers SessionStatusCallback on it and sends a Graph "me" request, whose answer fires the
 * listener and sets isLogin. SessionStatusCallback then reports logout whenever the session is no
 * longer open. The host activity must forward its results to ActivityResult so the session can
 * finish the login dialog, using the activity saved by Login.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class ChiliFB {

	static ChiliFB _ins;
	private StatusCallback statusCallback = new SessionStatusCallback();

	// 登陆结果监听器
	ChiliOnLoginListener loginListener;

	Activity act;
	
	boolean isLogin;
	
	/**
	 * Static, but set only in the constructor, so it is read correctly only after Instance() has
	 * run once.
	 */
	static boolean isFBEnable;

	public static ChiliFB Instance() {
		if (_ins == null) {
			_ins = new ChiliFB();
		}
		return _ins;
	}

	private ChiliFB() {
		// App event logging is activated on first creation whether or not the enable switch is on.
		AppEventsLogger.activateApp(ChiliMgr.context, ChiliMgr.context.getResources().getString(ChiliResource.GetString(ChiliMgr.context, "fb_appid")));

		isFBEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_fb_enable"));
	}
	
	public boolean IsEnable() {
		return isFBEnable;
	}

	public void Login(ChiliOnLoginListener loginListener, Activity act) {
		// 判断开关
		if (!isFBEnable) {
			ChiliLog.Warning("FaceBook is disable");
		}
		// 判断监听器是否为空
		else if (loginListener == null) {
			ChiliLog.FError("FB loginLisener is null");
		} else {
			// Both are kept for the callbacks and ActivityResult, and each Login call replaces
			// them.
			this.loginListener = loginListener;
			this.act = act;
			try {
				// Passing true allows the login UI to be shown.
				Session.openActiveSession(act, true, new FirstCallBack());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void Logout() {
		if (isFBEnable) {
			Session session = Session.getActiveSession();
			if (session != null && !session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		if (isFBEnable) {
			ChiliLog.Info("ActivityResult");
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(act, requestCode,
						resultCode, data);
			}
		}
	}

	// 第一次登陆FB执行该回调响应
	private class FirstCallBack implements StatusCallback {
		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			ChiliLog.Info("FirstCallBack call");
			if (session.isOpened()) {
				ChiliLog.Info(" ExpirationDate:" + session.getExpirationDate());
				// Registered on the opened session so that later state changes reach
				// SessionStatusCallback.
				session.addCallback(statusCallback);
				Request req = Request.newMeRequest(session, new GraphUserCallback(){
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if(response.getError() != null){
					 		ChiliLog.Error("getError:" + response.getError());
					 		// 登陆失败回调
					 		loginListener.OnLoginFail("-1");
					 		isLogin = false;
					 	}
						if (user != null) {
							ChiliLog.Info("id:" + user.getId());
							ChiliLog.Info("name:" + user.getFirstName()
									+ user.getLastName());
							// 登陆成功回调
							loginListener.OnLoginSuccess("0," + user.getId() + "," + session.getAccessToken());
							isLogin = true;
						}
					}
				} );
				req.executeAsync();
			}
			// Checked whether or not the session opened, and reported with the code "-1".
			if (exception != null) {
				ChiliLog.Error("exception:" + exception.toString());
				// 登陆失败回调
				loginListener.OnLoginFail("-1");
				isLogin = false;
			}
		}
	}

	private class SessionStatusCallback implements StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// 登出回调
			if (!session.isOpened()) {
				// Any state that is not open, including the closed state after Logout, is reported
				// as a logout.
				loginListener.OnLogOut();
				isLogin = false;
			}
		}
	}
}
