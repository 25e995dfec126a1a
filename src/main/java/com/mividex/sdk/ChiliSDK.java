/*
 * Provides one shared entry point that the host activity drives through its lifecycle and that
 * games call for login, payment, notifications and a floating window. onCreate must run first: it
 * stores the context in ChiliMgr, which later calls read, and it initialises the third-party
 * helpers. The floating window lives in a bound ChiliFloatService. The isShowFloating flag records
 * what the game asked for, while onPause and onResume hide and re-show the window without changing
 * that flag. Login wraps the game's listener so isLogined follows success and logout.
 */
package com.mividex.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.ChiliChartboost;
import com.mividex.sdk.third.ChiliGooglePlayPay;
import com.mividex.sdk.third.ChiliMat;
import com.mividex.sdk.third.ChiliOnlineTeck;
import com.mividex.sdk.third.ChiliTWZQBPay;
import com.mividex.sdk.third.jpush.ChiliJPush;
import com.mividex.sdk.utils.ChiliLog;

public class ChiliSDK {
	ChiliLoginResult loginResult;
	
	/**
	 * The account is written to the record store and saved at once.
	 */
	public void AddExtraAccount(String extraAccount, String extraPsw){
		ChiliRecordMgr.GetInstance().AddAccount(extraAccount, extraPsw);
		ChiliRecordMgr.GetInstance().Save();
	}
	
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			ChiliLog.Info("onServiceDisconnected");
			// Clearing isBind makes the next ShowFloating bind again.
			isBind = false;
		}
		
		// Binding finishes asynchronously, so a ShowFloating request made before this point is
		// carried out here through isShowFloating.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ChiliLog.Info("onServiceConnected");
			ChiliFloatService.MyBinder binder = (ChiliFloatService.MyBinder)service;
			floatService = binder.getService();
			
			isBind = true;
			SelfShowFloating();
		}
	};
	
	Intent floatServiceIntent;
	ChiliFloatService floatService;
	ChiliFloatService.AdsorptionType nowType;
	boolean isBind;
	boolean isShowFloating;
	boolean isLogined;
	boolean isInited;
	
	static ChiliSDK _ins;
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ChiliSDK Instance(){
		if(_ins == null){
			_ins = new ChiliSDK();
		}
		
		return _ins;
	}
	
	ChiliSDK(){}
	
	public void onCreate(Context context, int screenOrientation){
		this.SetContext(context);
		ChiliMgr.screenOrientation = screenOrientation;
		
		ChiliRecordMgr.GetInstance();

		ChiliMat.Init();

		ChiliJPush.Instance().Init();

		ChiliChartboost.Instance().onCreate();

		ChiliOnlineTeck.Instance().Init();
		
		isBind = false;
		isShowFloating = false;
		isLogined = false;
		isInited = true;
		
		ChiliGooglePlayPay.Init();
	}

	/**
	 * Casts the stored context to Activity, so onCreate must have received an Activity.
	 */
	public void onStart(){
		ChiliChartboost.Instance().onStart((Activity)ChiliMgr.context);
	}
	
	public void onPause(){
		ChiliLog.Info("onPause");
		
		SelfHideFloating();

		ChiliJPush.Instance().OnPause();
	}
	
	public void onResume(){
		ChiliLog.Info("onResume");

		SelfShowFloating();

		ChiliMat.onMatResume();
		
		ChiliJPush.Instance().OnResume();
	}

	public boolean onBackPressed() {
		return ChiliChartboost.Instance().onBackPressed();
	}

	public void onStop(){
		ChiliChartboost.Instance().onStop((Activity)ChiliMgr.context);
	}
	
	public void onDestroy() {
		// Non-null only after Bind has run; UnBind itself unbinds only while connected.
		if(floatServiceIntent != null){
			UnBind();
		}
		
		ChiliJPush.Instance().OnDestroy();

		ChiliChartboost.Instance().onDestroy((Activity)ChiliMgr.context);
	}
	
	public Boolean ActivityResult(int requestCode, int resultCode, Intent data){
		return ChiliGooglePlayPay.ActivityResult(requestCode, resultCode, data);
	}
	
	void SetContext(Context context){
		ChiliMgr.context = context;
	}
	
	public void Login(ChiliOnLoginListener onlogin){
		// While logged in, a second call only shows a "Logined" toast and never calls the new
		// listener.
		if(!isLogined){
			loginResult = new ChiliLoginResult(onlogin);
			Login(ChiliMgr.context, loginResult);
		}
		else
		{
			Toast.makeText(ChiliMgr.context, "Logined", Toast.LENGTH_SHORT).show();
		}
	}
	
	void Login(Context context, ChiliOnLoginListener onlogin){
		SetContext(context);

		// The listener goes into the shared ChiliMgr slot before the login screen starts.
		ChiliMgr.onLogin = onlogin;

		Intent intent = new Intent(context, ChiliLoginActivity.class);
		context.startActivity(intent);
	}

	public void ZQBPay(final ChiliOnPayListener onPay, int serverID, String serverName, int accountID, String accountName, int roleID, String roleName, float amount, String remark){
		// Replaces any earlier pay listener in ChiliMgr.onPay before the payment starts.
		ChiliMgr.onPay = onPay;
		ChiliTWZQBPay.Pay(serverID, serverName, accountID, accountName, roleID, roleName, amount, remark);
	}

	public void GooglePlayPay(final ChiliOnPayListener onPay, String goodid){
		ChiliMgr.onPay = onPay;
		ChiliGooglePlayPay.Pay(goodid);
	}
	
	/**
	 * If the service is not yet bound, the window appears only once onServiceConnected runs.
	 */
	public void ShowFloating(){
		isShowFloating = true;
		if(!isBind){
			Bind();
		}else{
			SelfShowFloating();
		}
	}
	
	void SelfShowFloating(){
		// the service may not be connected yet
		if(isShowFloating && floatService != null){
			floatService.Show();
		}
	}
	
	void SelfHideFloating(){
		if(floatService != null){
			floatService.Hide();
		}
	}
	
	/**
	 * Clearing the flag keeps onResume and later connections from showing the window again.
	 */
	public void HideFloating(){
		isShowFloating = false;
		SelfHideFloating();
	}
	
	public void LvUp(int from, int to){
		ChiliOnlineTeck.Instance().LevelUp(from, to);
	}

	public void ScheduleNotification(String delayMills, String notiID, String title, String message, int iconID){
		ChiliJPush.Instance().ScheduleNotification(delayMills, notiID, title, message, iconID);
	}

	public String QueryRegistrationID(){
		return ChiliJPush.Instance().QueryRegistrationID();
	}

	/**
	 * BIND_AUTO_CREATE starts the service if needed, and the result arrives later through conn.
	 */
	void Bind(){
		floatServiceIntent = new Intent(ChiliMgr.context, ChiliFloatService.class);
		ChiliMgr.context.bindService(floatServiceIntent, conn,
				Context.BIND_AUTO_CREATE);
	}
	
	void UnBind(){
		if(isBind){
			ChiliMgr.context.unbindService(conn);
		}
	}

	public void RoleCreate(String uid){
		ChiliMat.doRoleCreate(uid);
	}

	public void RoleLogin(String uid){
		ChiliMat.doRoleLogin(uid);
	}
	
	/**
	 * Forwards every callback to the game's listener after updating isLogined, true on success and
	 * false on logout; failures and cancels leave it unchanged.
	 */
	class ChiliLoginResult implements ChiliOnLoginListener{
		ChiliOnLoginListener realListener;
		public ChiliLoginResult(ChiliOnLoginListener listener){
			this.realListener = listener;
		}
		@Override
		public void OnLoginSuccess(String userMsg) {
			isLogined = true;
			realListener.OnLoginSuccess(userMsg);
		}
		@Override
		public void OnLoginFail(String errorMsg) {
			realListener.OnLoginFail(errorMsg);
		}
		@Override
		public void OnLoginCancel() {
			realListener.OnLoginCancel();
		}
		@Override
		public void OnLogOut() {
			isLogined = false;
			realListener.OnLogOut();
		}
	}
}
