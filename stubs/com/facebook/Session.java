/*
 * Stand-in for the Facebook SDK 3.x session. openActiveSession makes the active session and starts
 * the sign-in for result on the caller's Activity; the sign-in's answer comes back through
 * onActivityResult: RESULT_OK with "user_id", "user_name" and "access_token" extras opens the
 * session, anything else closes it with an exception. Every callback hears each change of state.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static Session activeSession;

	final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	SessionState state = SessionState.CREATED;
	String accessToken;
	Date expirationDate;
	GraphUser user;

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * With allowLoginUI false, this stub keeps the session CREATED, still makes it the active one
	 * and returns it. The Facebook SDK instead opens a session only from a cached token, and
	 * otherwise returns null without setting an active session.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		session.addCallback(callback);
		if (allowLoginUI) {
			session.setState(SessionState.OPENING, null);
			activity.startActivityForResult(new Intent(ACTION_LOGIN), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		}
		return session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		String id = data == null ? null : data.getStringExtra("user_id");
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && id != null && token != null) {
			user = new GraphUser(id, data.getStringExtra("user_name"));
			accessToken = token;
			expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
			setState(SessionState.OPENED, null);
		} else {
			String reason = resultCode == Activity.RESULT_CANCELED ? "Log in canceled" : "Log in failed";
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception(reason));
		}
		return true;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		user = null;
		setState(SessionState.CLOSED, null);
	}
}
