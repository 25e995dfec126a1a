/*
 * A progress dialog with a spinning indeterminate indicator, the given message and caller-chosen
 * cancelability, all set at construction.
 */
package com.elnera.overseas.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The payment page's loading dialog.
 */
public class CusProcessDialog extends ProgressDialog {
	public CusProcessDialog(Context context, String message, boolean cancelable) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCancelable(cancelable);
	}
}
