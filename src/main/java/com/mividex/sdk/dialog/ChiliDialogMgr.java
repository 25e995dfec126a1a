/*
 * Static holder for one loading dialog: ShowLoading creates and shows it and remembers the
 * context, and HideLoading dismisses it, so HideLoading needs an earlier ShowLoading call.
 */
package com.mividex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class ChiliDialogMgr {

	enum DialogType{
		loading,
		confirm,
		confirmCancel
	}
	
	static final int nowID = 123549678;
	static Dialog d;
	static Context context;

	public static void ShowLoading(Context context) {
		ChiliDialogMgr.context = context;
		d = new ChiliLoadingDialog(context);
		d.show();
	}
	public static void HideLoading() {
		d.dismiss();
		((Activity) context).removeDialog(nowID);
	}
}
