/*
 * Process-wide static state shared across the SDK: the context, the screen orientation, and the
 * registered registration, login and pay listeners.
 */
package com.mividex.sdk.listener;

import android.content.Context;

public class ChiliMgr {
	
	public static Context context;
	public static int screenOrientation;
	
	public enum PayResult{
		success,
		fail,
		cancel,
		none
	}

	public static ChiliOnRegListener onReg;
	public static ChiliOnLoginListener onLogin;
	public static ChiliOnPayListener onPay;
	
	public static String GetString(int id){
		// Returns null instead of throwing when no context has been set yet.
		if(context != null)
			return context.getString(id);
		return null;
	}
}
