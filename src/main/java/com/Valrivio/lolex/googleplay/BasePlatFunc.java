package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base for platform implementations; subclasses must set mContext before any helper here runs,
 * since every helper dereferences it.
 */
public class BasePlatFunc {

	protected IMainFunc mainFunc;
	protected Activity mContext;
	
	// Toast的简单封装
	protected void ShowToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * messageID is a string resource id, so Toast resolves the text itself.
	 */
	protected void ShowToast(int messageID){
		Toast.makeText(mContext, messageID, Toast.LENGTH_LONG).show();
	}
	
	protected String GetString(int strId){
		return mContext.getResources().getString(strId);
	}
}
