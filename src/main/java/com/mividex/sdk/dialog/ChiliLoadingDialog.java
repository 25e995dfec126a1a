/*
 * Loading dialog built from the "chili_loading" style and the "chili_progress" layout, both looked
 * up by name through ChiliResource, and shown without a title on a transparent background, centred
 * vertically.
 */
package com.mividex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mividex.sdk.utils.ChiliResource;

public class ChiliLoadingDialog extends Dialog{

	public ChiliLoadingDialog(Context context) {
		super(context, ChiliResource.GetStyle(context, "chili_loading"));
		Init(context);
		// The cast means the context must be an Activity; any other context makes construction
		// throw ClassCastException.
		setOwnerActivity((Activity)context);
	}
	
	private void Init(Context context) {
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		View view = layoutinflater.inflate(ChiliResource.GetLayout(context, "chili_progress"), null);
        // requestWindowFeature must run before setContentView, since the Dialog API rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);	
	}
}
