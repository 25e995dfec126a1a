/*
 * Extends the Unity player activity so that a platform object, once a subclass assigns platFunc,
 * receives the start, pause, resume, stop and destroy events. HandlerType lists the message kinds
 * that subclasses encode as ordinals and decode with GetValue.
 */
package com.Valrivio.lolex.googleplay;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class BaseUnityActivity extends UnityPlayerActivity {

	/**
	 * Stays null until a subclass assigns it, and every hook checks for null, so the base still
	 * runs with no platform.
	 */
	protected IPlatFunc platFunc;
	
	/**
	 * Name of the Unity object that callbacks are sent to; a subclass sets it.
	 */
	protected String objName;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() { 
		super.onStart();
		if(platFunc != null)
			platFunc.onStart();
    } 
	
	protected void onPause(){
		super.onPause();
		if(platFunc != null)
			platFunc.onPause();
	}
	
	protected void onResume(){
		super.onResume();
		if(platFunc != null)
			platFunc.onResume();
	}
	
	protected void onStop(){
		if(platFunc != null)
			platFunc.onStop();
        super.onStop();
	}
	
	protected void onDestroy(){
		// The SDK is torn down before the Activity, while mContext is still valid.
		if(platFunc != null)
			platFunc.onDestroy();
		
        super.onDestroy();
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
	}  
	
	/**
	 * Constants travel as ordinals, so reordering them changes what queued messages mean; with 25
	 * entries GetValue(3) gives PAY, and any value outside 0 to 24 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	enum HandlerType
	{
		INIT,
		LOGIN,
		TOOLBAR,
		PAY,
		INVITE,
		GRADE,
		BLOG,
		SHARE,
		MANAGER,
		INFO,
		WHOPLAY,
		BIND,
		LOGOUT,
		QUIT,
		CHANGE,
		UPDATE,
		ZQPAY,
		ROLELOGIN,
		ROLECREATE,
		PAYRESULT,
		EXTRAACCOUNT,
		ONPAUSE,
		ONDESTROY,
		ONRESUME,
		ONCREATE;
		public static HandlerType GetValue(int ordinal) {
            return HandlerType.values()[ordinal];
        }
	}
}
