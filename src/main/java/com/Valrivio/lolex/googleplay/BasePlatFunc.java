package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base for platform implementations; subclasses must set mContent before any helper here runs,
 * since every helper dereferences it.
 */
public class BasePlatFunc {

	protected IMainFunc mainFunc;
	protected Activity mContent;
	
	// Toast的简单封装
	protected void ShowToast(String message){
		Toast.makeText(mContent, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * messageID is a string resource id, so Toast resolves the text itself.
	 */
	protected void ShowToast(int messageID){
		Toast.makeText(mContent, messageID, Toast.LENGTH_LONG).show();
	}
	
	protected String GetString(int strId){
		return mContent.getResources().getString(strId);
	}
}
