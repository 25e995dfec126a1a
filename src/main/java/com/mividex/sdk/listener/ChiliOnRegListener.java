/*
 * Callbacks for account registration, giving the new credentials on success or an integer error
 * code on failure.
 */
package com.mividex.sdk.listener;

public interface ChiliOnRegListener {

	public void OnRegSuccess(String uid,String uName,String psw);
	
	public void OnRegFail(int errorCode);

	public void OnRegCancel();
	
}
