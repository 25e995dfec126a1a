/*
 * Static logging wrapper over android.util.Log. Each one-argument method builds its tag from the
 * caller's stack frame, as "File:method" or "fully.qualified.Class:method". Plain methods log only
 * while isShow is true, and the F variants always log. The two-argument overloads take an explicit
 * tag and skip the stack lookup.
 */
package com.mividex.sdk.utils;

import android.util.Log;

public class ChiliLog {

	/**
	 * Master switch: setting it false silences every call except the F variants.
	 */
	static boolean isShow = true;
	/**
	 * When false, the tag uses the file name without ".java" instead of the full class name.
	 */
	static boolean isClassMsg = false;

	/**
	 * The fixed depth of 3 is correct only when a public one-argument method calls this through
	 * exactly one helper. For example, Foo.bar calling Info(msg) gives the tag "Foo:bar", and a
	 * shorter stack gives "none".
	 */
	static String GetStackMsg() {
		// [0] here, [1] Info/Warning/Error(msg, force), [2] the public overload, [3] its caller
		StackTraceElement[] stackElements = new Throwable().getStackTrace();
		String msg = "none";
		if (stackElements.length > 3) {
			StackTraceElement t_stackElement = stackElements[3];
			String file_msg = t_stackElement.getFileName().replace(".java", "");
			String class_msg = t_stackElement.getClassName();
			if (!isClassMsg)
				class_msg = file_msg;
			msg = class_msg + ":" + t_stackElement.getMethodName();
		}
		return msg;
	}

	static void Info(String msg, boolean isForceShow) {
		// The OR lets the forced variants log even when isShow is false.
		if (isShow || isForceShow) {
			Log.i(GetStackMsg(), msg);
		}
	}

	static void Warning(String msg, boolean isForceShow) {
		if (isShow || isForceShow) {
			Log.w(GetStackMsg(), msg);
		}
	}

	static void Error(String msg, boolean isForceShow) {
		if (isShow || isForceShow) {
			Log.e(GetStackMsg(), msg);
		}
	}

	public static void Info(String msg) {
		Info(msg, false);
	}

	public static void FInfo(String msg) {
		Info(msg, true);
	}

	public static void Warning(String msg) {
		Warning(msg, false);
	}

	public static void FWarning(String msg) {
		Warning(msg, true);
	}

	public static void Error(String msg) {
		Error(msg, false);
	}

	public static void FError(String msg) {
		Error(msg, true);
	}

	public static void Info(String tag, String msg) {
		if (isShow) {
			Log.i(tag, msg);
		}
	}

	public static void Warning(String tag, String msg) {
		if (isShow) {
			Log.w(tag, msg);
		}
	}

	public static void Error(String tag, String msg) {
		if (isShow) {
			Log.e(tag, msg);
		}
	}

	/**
	 * The forced tagged variants ignore isShow completely.
	 */
	public static void FInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void FWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void FError(String tag, String msg) {
		Log.e(tag, msg);
	}

}
