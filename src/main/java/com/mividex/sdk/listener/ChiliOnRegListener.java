package com.mividex.sdk.listener;

public interface ChiliOnRegListener {

	public void OnRegSuccess(String account,String psw,String userId);
	
	public void OnRegFail(int errorCode);

	public void OnRegCancel();
	
}
