/*
 * A base activity that gives subclasses toast, loading-dialog and keyboard helpers. These use
 * mContext, which subclasses must set in onCreate. Toasts from other threads go through a Handler.
 * Message.what carries the HandlerType ordinal, and the bundle key is the enum constant's name.
 */
package com.mividex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mividex.sdk.utils.ChiliResource;

public class ChiliBaseSDKActivity extends Activity {
	private ProgressDialog progressDialog;
	protected Activity mContext;
	/**
	 * Each constant's ordinal is used as Message.what, and its name as the bundle key for the
	 * payload.
	 */
	public enum HandlerType {
		tipstr,
		tipid;
		
		public static HandlerType GetValue(int ordinal){
			// A what value outside 0 to 1 throws ArrayIndexOutOfBoundsException.
			return HandlerType.values()[ordinal];
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	protected void ShowToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void ShowToast(int messageID){
		Toast.makeText(mContext, messageID, Toast.LENGTH_SHORT).show();
	}
	protected String GetString(int strId){
		return mContext.getResources().getString(strId);
	}
	protected void showLoading(){
		// Each call replaces the field, so hideLoading cancels only the most recently shown
		// dialog.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(GetString(ChiliResource.GetString(this, "chili_tip_loading")));
		progressDialog.setIndeterminate(true);
		// The dialog cannot be cancelled by the user, so only hideLoading closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	protected void showLoading(String tips){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(tips);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	protected void hideLoading(){
		if(progressDialog != null){
			progressDialog.cancel();
			// Clearing the field makes further hideLoading calls do nothing.
			progressDialog = null;
		}
	}
	
	void Close(){
		finish();
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity. For an
	 * activity that is the main thread, which lets handleMessage show toasts.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HandlerType handleType = HandlerType.GetValue(msg.what);
			Bundle data = msg.getData();
			switch (handleType) {
				case tipstr:
					String msgStr = data.getString(HandlerType.tipstr.name());
					ShowToast(msgStr);
					break;
				case tipid:
					int msgID = data.getInt(HandlerType.tipid.name());
					ShowToast(msgID);
					break;
				default:
					break;
			}
		}
	};
	
	protected void ShowToastInThread(HandlerType hType,String message){
		Message msg = new Message();
		// For example, tipid has ordinal 1, so what is 1 and the text is stored under the key
		// "tipid".
		msg.what = hType.ordinal();
		Bundle bundle = new Bundle();
		bundle.putString(hType.name(), message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	protected void ShowToastInThread(HandlerType hType,int id){
		Message msg = new Message();
		msg.what = hType.ordinal();
		Bundle bundle = new Bundle();
		bundle.putInt(hType.name(), id);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	protected void HideInput(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports itself active.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
