/*
 * Stand-in for the Unity engine's message bridge: each message to a game object is logged under
 * the tag "Unity" as "object.method(text)".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String objName, String method, String msg) {
		// This only logs, while Unity calls the method on the object.
		Log.i("Unity", objName + "." + method + "(" + msg + ")");
	}
}
