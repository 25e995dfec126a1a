/*
 * Sets up MobileAppTracker attribution when a boolean resource enables it, and records register,
 * session and payment events. Init reads the app ID and key from resources. It then gives the
 * tracker the referral source, the Google advertising ID (fetched on a background thread), the
 * Android ID, the telephony device ID and the Wi-Fi MAC address. Before each measured action, the
 * uid stored by doRoleLogin or doRoleCreate is set as the user ID, so one of them must run first.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;

public class ChiliMat {
	public static MobileAppTracker mobileAppTracker;
	static String uid;
	
	//控制enable开关
	static boolean isMatEnable;
	
	public static void Init(){
		isMatEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_mat_enable"));
		if(!isMatEnable){
			ChiliLog.FInfo("Disable Mat");
			return;
		}
		
		ChiliLog.Info("InitMat");
		String adID = ChiliMgr.context.getString(ChiliResource.GetString(ChiliMgr.context, "mat_id"));
		String             adKey = ChiliMgr.context.getString(ChiliResource.GetString(ChiliMgr.context, "mat_key"));
		MobileAppTracker.init(ChiliMgr.context, adID, adKey);
		mobileAppTracker = MobileAppTracker.getInstance();
		// The cast requires ChiliMgr.context to be an Activity.
		mobileAppTracker.setReferralSources((Activity) ChiliMgr.context);
		// The advertising ID lookup blocks, so it runs off the calling thread. Its listed
		// exceptions are swallowed, and the tracker carries on without that ID.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ChiliMgr.context);
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
					adInfo.isLimitAdTrackingEnabled());
					ChiliLog.Info("adID:" + adInfo.getId());
				} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
				} 
			}
		}).start();
		
		mobileAppTracker.setAndroidId(Settings.Secure.getString(ChiliMgr.context.getContentResolver(), Settings.Secure.ANDROID_ID));
		
		String dID = ((TelephonyManager) ChiliMgr.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		ChiliLog.Info("deviceId:" + dID);
		ChiliLog.Info("ANDROID_ID:" + Settings.Secure.getString(ChiliMgr.context.getContentResolver(), Settings.Secure.ANDROID_ID));
		mobileAppTracker.setDeviceId(dID);
		
		// If the Wi-Fi service or its connection info is null, the catch is reached and no MAC
		// address is set.
		try {
			WifiManager wm = (WifiManager) ChiliMgr.context.getSystemService(Context.WIFI_SERVICE);
			String m_szMacAddress = wm.getConnectionInfo().getMacAddress();
			mobileAppTracker.setMacAddress(m_szMacAddress);
			ChiliLog.Info("MacAddress:" + wm.getConnectionInfo().getMacAddress());
			ChiliLog.Info("IpAddress:" + wm.getConnectionInfo().getIpAddress());
		} catch (NullPointerException e) {
		}
	}
	
	public static void doRoleLogin(String uid) {
		// The uid is stored even when Mat is disabled, so a later payment event can use it.
		ChiliMat.uid = uid;
	}
	
	public static void doRoleCreate(String uid) {
		ChiliMat.uid = uid;
		if(!isMatEnable){
			return;
		}
		
		if(mobileAppTracker != null && uid != null){
			mobileAppTracker.setUserId(uid);
			mobileAppTracker.measureAction("Register"); //游戏服务器传角色注册完成
		}
	}
	
	public static void onMatResume(){
		if(!isMatEnable){
			return;
		}
		
		// This relies on Init having created mobileAppTracker while Mat was enabled.
		mobileAppTracker.measureSession();
	}
	
	public static void doMatPayFinish() {
		if(!isMatEnable){
			return;
		}
		
		// A payment is measured only once a uid has been stored, so a payment before login or role
		// creation sends nothing.
		if(mobileAppTracker != null && uid != null){
			mobileAppTracker.setUserId(uid);
			mobileAppTracker.measureAction("Payment");
		}
	}
}
