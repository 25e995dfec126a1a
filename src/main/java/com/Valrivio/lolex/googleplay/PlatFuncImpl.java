/*
 * Implements IPlatFunc by forwarding each operation to the ChiliSDK singleton, and relays SDK
 * events back to the Activity. The constructor casts the Activity to IMainFunc and builds one
 * listener per flow. MyLogin and MyPayCallBack turn SDK outcomes into LoginCallBack,
 * SwitchCallBack and PayCallBack calls. The same listener instances serve every login and Google
 * Play payment.
 */
package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.mividex.sdk.ChiliSDK;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;

public class PlatFuncImpl extends BasePlatFunc implements IPlatFunc{
	
	MyLogin myLogin;
	ZQPayCallBack zqPayCallBack;
	MyPayCallBack gpPayCallBack;
	
	public PlatFuncImpl(Activity activity)
	{
		mContext = activity;
		// Throws ClassCastException unless the Activity also implements IMainFunc, as MainActivity
		// does.
		mainFunc = (IMainFunc)mContext;
		myLogin = new MyLogin();
		zqPayCallBack = new ZQPayCallBack();
		gpPayCallBack = new MyPayCallBack();
	}
	
	public void onCreate(){
		// The SDK is started with this Activity, its screens in landscape.
		ChiliSDK.Instance().onCreate(mContext,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	public void addExtraAccount(String extraAccount, String extraPsw){
		ChiliSDK.Instance().AddExtraAccount(extraAccount,extraPsw);
	}
	
	public void onStart(){
		ChiliSDK.Instance().onStart();
	}
	
	public void onPause(){
		ChiliSDK.Instance().onPause();
	}
	
	public void onResume(){
		ChiliSDK.Instance().onResume();
	}
	
	public void onStop(){
		ChiliSDK.Instance().onStop();
	}

	public void onDestroy(){
		ChiliSDK.Instance().onDestroy();
	}
	
	public boolean onBackPressed(){
		return ChiliSDK.Instance().onBackPressed();
	}
	
	public void DoLogin(){
		ChiliSDK.Instance().Login(myLogin);
	}
	
	public void DoLogOut(){
		
	}
	
	public void doGPPay(String goodid, String goodName, String price, String serverId, String ext){
		ChiliSDK.Instance().GooglePlayPay(gpPayCallBack, goodid);
		
	}
	
	public void doZQBPay(String payId, int serverID, String serverName, 
			int accountID, String accountName, int roleID, String roleName,
			float amount, String remark)
	{
		ChiliSDK.Instance().ZQBPay(zqPayCallBack, 
				serverID, serverName, 
				accountID, accountName, 
				roleID, roleName, 
				amount, remark);
	}

	public void doRoleLogin(String uid){
		ChiliSDK.Instance().RoleLogin(uid);
		
	}
	
	public void doRoleCreate(String uid){
		ChiliSDK.Instance().RoleCreate(uid);
		
	}
	
	public void doShowToolBar(boolean isShow){
		// true shows the SDK's floating widget, false hides it.
		if(isShow)
			ChiliSDK.Instance().ShowFloating();
		else
			ChiliSDK.Instance().HideFloating();
	}
	
	public void doSdkQuit(){
	}

	public void Destroy() {
		
	}

	public Boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK's answer decides whether MainActivity hands the result on to the base Activity.
		return ChiliSDK.Instance().ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void LevelUp(int from, int to) {
		ChiliSDK.Instance().LvUp(from, to);
	}

	@Override
	public void ScheduleNotification(String delayMills, String notiID, String title, String message) {
		// Adds the image that ZQTWResource.GetImage returns for ic_launcher as the notification's
		// fifth argument.
		ChiliSDK.Instance().ScheduleNotification(delayMills,notiID,title,message,ZQTWResource.GetImage(mContext, "ic_launcher"));
	}

	@Override
	public String QueryRegistrationID(){
		return ChiliSDK.Instance().QueryRegistrationID();
	}

	/**
	 * On success and on failure the SDK's string passes through unchanged; a cancel sends an empty
	 * string, and a logout is reported as an account switch with an empty id.
	 */
	class MyLogin implements ChiliOnLoginListener
	{

		public void OnLoginSuccess(String result) {
			mainFunc.LoginCallBack(result);
			
		}

		public void OnLoginCancel() {
			mainFunc.LoginCallBack("");
			
		}

		public void OnLoginFail(String result) {
			mainFunc.LoginCallBack(result);
		}

		public void OnLogOut() {
			mainFunc.SwitchCallBack("");
		}
	}
	
	class ZQPayCallBack implements ChiliOnPayListener
	{
		public void OnPaySuccess(String result) {
		}
		
		public void OnPayFail(String result) {
		}

		public void OnPayFinish(String result){

		}

		public void OnPayCancel(String result) {
		}
		
	}
	
	/**
	 * Maps each payment outcome to a PayResult: finish to none, and success, fail and cancel to
	 * their namesakes, with the SDK's text alongside.
	 */
	class MyPayCallBack implements ChiliOnPayListener
	{
		
		public void OnPayFinish(String result) {
			mainFunc.PayCallBack(IPlatFunc.PayResult.none, result);
		}
		
		public void OnPaySuccess(String result) {
			mainFunc.PayCallBack(IPlatFunc.PayResult.success, result);
		}
		
		public void OnPayFail(String result) {
			mainFunc.PayCallBack(IPlatFunc.PayResult.fail, result);
		}

		public void OnPayCancel(String result) {
			mainFunc.PayCallBack(IPlatFunc.PayResult.cancel, result);
		}
	}
}
