/*
 * Bridges the Unity game and the ChiliSDK platform layer. Calls into this Activity either reach
 * platFunc directly or are packed into a Message whose what field is a HandlerType ordinal and
 * whose Bundle holds named arguments. PlatHandler, built on the UI thread in onCreate, unpacks
 * them and calls the matching IPlatFunc method there. Results flow the other way: PlatFuncImpl
 * invokes the IMainFunc callbacks, which forward strings to the Unity object named by Init.
 * objName stays null until Init runs, so callbacks depend on Init being called first.
 */
package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseUnityActivity implements IMainFunc, IUnityFunc {
    Activity mContext;
    protected PlatHandler platHandler;
    
    /**
     * platFunc must exist before PlatHandler is built, because the handler keeps only a weak
     * reference to the instance it is given; PlatFuncImpl also casts this Activity to IMainFunc.
     */
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		mContext = this;
		
		platFunc = new PlatFuncImpl(this);
		platFunc.onCreate();

		// Handler's no-argument constructor binds to the current thread's looper, so every message
		// is handled on the UI thread, whichever thread sent it.
		platHandler = new PlatHandler(platFunc);
    }
    
    /**
     * Only the product id travels; the handler fills the other doGPPay arguments with empty
     * strings.
     */
    public void doSdkPay(String goodId)
    {
    	Message msg = new Message();
		msg.what = HandlerType.PAY.ordinal();
		Bundle data = new Bundle();
		data.putString("goodId", goodId);
		msg.setData(data);
		platHandler.sendMessage(msg);
    }
    
    public void doZQBPay(String payId, int serverID, String serverName,
			int accountID, String accountName, int roleID, String roleName,
			float amount, String remark)
    {
    	// Each key written here must match the key PlatHandler reads for ZQPAY; a mismatched key
    	// reads back as null for strings and 0 for numbers.
    	Message msg = new Message();
		msg.what = HandlerType.ZQPAY.ordinal();
		Bundle data = new Bundle();
		data.putString("payId", payId);
		data.putInt("serverID", serverID);
		data.putString("serverName", serverName);
		data.putInt("accountID", accountID);
		data.putString("accountName", accountName);
		data.putInt("roleID", roleID);
		data.putString("roleName", roleName);
		data.putFloat("amount", amount);
		data.putString("remark", remark);
		msg.setData(data);
		platHandler.sendMessage(msg);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {  
        Log.d("lolex", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Every result goes to the platform first; a false return passes it on to the base
        // Activity, otherwise it is only logged.
        Boolean bHandle = platFunc.ActivityResult(requestCode, resultCode, data);
		if(bHandle == false)
			super.onActivityResult(requestCode, resultCode, data);
		else
			Log.d("lolex", "onActivityResult handled by IABUtil.");
    }

	@Override
	public boolean IsWifi() {
		ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		// Wi-Fi only when an active network exists and is of Wi-Fi type; with no active network
		// (null) or on mobile data the answer is false.
		if(mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		return false;
	}
	
	@Override
	public void Init(String objName) {
		this.objName =objName;
	}
	
	@Override
	public void Init(String objName, String extraAccount, String extraPsw) {
		// Stores the callback target, then queues the extra account so the SDK call happens on the
		// UI thread.
		this.objName =objName;
		
		Message msg = new Message();
		msg.what = HandlerType.EXTRAACCOUNT.ordinal();
		Bundle data = new Bundle();
		data.putString("extraAccount", extraAccount);
		data.putString("extraPsw", extraPsw);
		msg.setData(data);
 		platHandler.sendMessage(msg);
	}

	@Override
	public void LoginCallBack(String result) {
		Log.i("unity", "LoginCallBack : "+result);
		UnityPlayer.UnitySendMessage(this.objName, "LoginCallBack", result);
	}
	
	@Override
	public void PayCallBack(IPlatFunc.PayResult pr, String message) {
		Log.i("unity", "PayCallBack : "+message);
		// Only the message is forwarded; pr does not reach Unity.
		UnityPlayer.UnitySendMessage(this.objName, "PayCallBack", message);
	}
	
	@Override
	public void ZQPayCallBack(IPlatFunc.PayResult pr, String message) {
		Log.i("unity", "SecPayCallBack : "+message);
        // Unlike PayCallBack, this forwards the result's enum name, such as success, under the
        // method name SecPayCallBack, and not the message text.
        UnityPlayer.UnitySendMessage(this.objName, "SecPayCallBack", pr.toString());
	}

	@Override
	public void QuitCallBack(boolean isQuit) {
	}

	@Override
	public void doRoleLogin(String uid) {
		Message msg = new Message();
		msg.what = HandlerType.ROLELOGIN.ordinal();
		Bundle data = new Bundle();
		data.putString("uid", uid);
		msg.setData(data);
		platHandler.sendMessage(msg);
	}

	@Override
	public void doRoleCreate(String uid) {
		Message msg = new Message();
 		msg.what = HandlerType.ROLECREATE.ordinal();
 		Bundle data = new Bundle();
 		data.putString("uid", uid);
 		msg.setData(data);
 		platHandler.sendMessage(msg);
	}

	String extraAccount;
	String extraPsw;
	/**
	 * Login takes no arguments, so the Bundle goes out empty.
	 */
	public void Login(){
		Message msg = new Message();
		msg.what = HandlerType.LOGIN.ordinal();
		Bundle data = new Bundle();
		msg.setData(data);
		platHandler.sendMessage(msg);
	}
	
	@Override
	public void SwitchCallBack(String platID) {
		UnityPlayer.UnitySendMessage(this.objName, "SwitchCallBack", platID);
	}

	@Override
	public void LvUp(int from, int to) {
		platFunc.LevelUp(from, to);
	}


	/**
	 * Static so that it holds no hidden reference to the Activity.
	 */
	static class PlatHandler extends Handler{
		WeakReference<IPlatFunc> platFunc;
		
		public PlatHandler(IPlatFunc activity) {
			platFunc = new WeakReference<IPlatFunc>(activity);
        }
		
		@Override
        public void handleMessage(Message msg) {
			IPlatFunc platFuncIns = platFunc.get();
			// Turns what back into a constant; an out-of-range value throws before the switch.
			HandlerType cbType = BaseUnityActivity.HandlerType.GetValue(msg.what);
			Bundle data = msg.getData();
			
            // Types without a case here, such as INIT or QUIT, are dropped silently.
            switch(cbType)
            {
            case LOGIN:
            	platFuncIns.DoLogin();
            	break;
            case PAY:
            	{
	            	String goodId = data.getString("goodId");
		            platFuncIns.doGPPay(goodId, "", "", "", "");
		            break;
            	}
            case ZQPAY:
            	{
	            	String payId = data.getString("payId");
	            	int serverID = data.getInt("serverID");
					String serverName = data.getString("serverName");
					int accountID = data.getInt("accountID");
					String accountName = data.getString("accountName");
					int roleID = data.getInt("roleID");
					String roleName = data.getString("roleName");
					float amount = data.getFloat("amount");
					String remark = data.getString("remark");
		            platFuncIns.doZQBPay(payId, serverID, serverName, accountID, accountName, roleID, roleName, amount, remark);
		            break;
            	}
            case ROLELOGIN:
            	{
	            	String uid = data.getString("uid");
		            platFuncIns.doRoleLogin(uid);
		            break;
            	}
            case ROLECREATE:
            	{
	            	String c_uid = data.getString("uid");
		            platFuncIns.doRoleCreate(c_uid);
		            break;
            	}
            case EXTRAACCOUNT:
            	{
            		String extraAccount = data.getString("extraAccount");
            		String extraPsw = data.getString("extraPsw");
            		platFuncIns.addExtraAccount(extraAccount, extraPsw);
            		break;
            	}
            }
        }
	};

	/**
	 * ShowToolBar, ScheduleNotification, QueryRegistrationID and LvUp skip the handler and run on
	 * the caller's thread.
	 */
	@Override
	public void ShowToolBar(boolean isShow) {
		platFunc.doShowToolBar(isShow);
	}

	@Override
	public void ScheduleNotification(String delayMills, String notiID, String title, String message) {
		platFunc.ScheduleNotification(delayMills, notiID,title,message);
	}

	@Override
	public String QueryRegistrationID() {
		return platFunc.QueryRegistrationID();
	}
}
