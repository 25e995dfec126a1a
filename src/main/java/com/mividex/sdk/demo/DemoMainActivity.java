/*
 * Demo screen that drives the ChiliSDK singleton. onCreate inflates the layout and calls Init,
 * which registers the SDK in landscape orientation and wires five buttons to onClick. onStart,
 * onPause, onResume, onStop and onDestroy are each forwarded to the SDK so it can follow the
 * activity state. onClick maps each button to one SDK call: login, show or hide the floating view,
 * pay, or schedule a notification. Init creates MyLogin and MyPay before any button is wired, so
 * they are non-null when passed to the SDK.
 */
package com.mividex.sdk.demo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.Valrivio.lolex.googleplay.R;
import com.mividex.sdk.ChiliSDK;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;

public class DemoMainActivity extends Activity implements View.OnClickListener {

	static String tag = DemoMainActivity.class.getSimpleName();
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// context has to be set before Init, because Init passes it to ChiliSDK.onCreate.
		context = this;
		Log.i(tag, "onCreate");
		Init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(tag, "onStart");
		ChiliSDK.Instance().onStart();
	}
	
	protected void onPause() {
		super.onPause();
		ChiliSDK.Instance().onPause();
	}
	
	protected void onResume() {
		super.onResume();
		ChiliSDK.Instance().onResume();
	}
	
	
	protected void onStop() {
		// On stop and destroy the SDK is told before the framework teardown in the superclass
		// runs.
		ChiliSDK.Instance().onStop();
		super.onStop();
		
	}

	protected void onDestroy() {
		ChiliSDK.Instance().onDestroy();
		super.onDestroy();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void onBackPressed() {
		// The SDK gets the first chance at the back key; the default behaviour, finishing the
		// activity, runs only when it returns false.
		if(!ChiliSDK.Instance().onBackPressed())
			super.onBackPressed();
		
	}
	
	void Init(){
		myLogin = new MyLogin();
		myPay = new MyPay();
		// The SDK is initialised before the buttons are wired, so no click can reach it before its
		// onCreate has run.
		ChiliSDK.Instance().onCreate(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int [] btns = {R.id.button1,
				R.id.button2,
				R.id.button3,
				R.id.button4,
				R.id.button5,
		};
		for (int btn : btns)
			findViewById(btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.button1)
			ChiliSDK.Instance().Login(myLogin);
		else if(id == R.id.button2)
			ChiliSDK.Instance().ShowFloating();
		else if(id == R.id.button3)
			ChiliSDK.Instance().HideFloating();
		else if(id == R.id.button4){
			String remark = getString(R.string.remark);
			// Demo payment call with fixed sample arguments; myPay is passed as the listener, and
			// its callbacks are empty in this demo.
			ChiliSDK.Instance().ZQBPay(myPay, 1,"ServerName",123456,"accountName",123456,"roleName",0,remark);
		}
		else if(id == R.id.button5){
			ChiliSDK.Instance().ScheduleNotification("1000","1002", "title", "text", R.drawable.go_back);
		}
	}
	/**
	 * Posts a notification under id 1001 that reopens this activity when tapped; a later call with
	 * the same id replaces it instead of adding another.
	 */
	public void showNotification(int icon, String tickertext, String title, String content) {  
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		Notification notification = new Notification(icon, tickertext, System.currentTimeMillis()); 
		notification.defaults = Notification.DEFAULT_ALL;
		Intent mIntent = new Intent(this, DemoMainActivity.class);  
		PendingIntent pt = PendingIntent.getActivity(this, 0, mIntent, 0);
		notification.setLatestEventInfo(this, title, content, pt);
		nm.notify(1001, notification);  
	}
	MyLogin myLogin;
	/**
	 * Login listener that only logs each outcome under the class tag.
	 */
	class MyLogin implements ChiliOnLoginListener{

		@Override
		public void OnLoginSuccess(String userMsg) {
			Log.i(tag, "OnLoginSuccess("+userMsg+")");
		}

		@Override
		public void OnLoginFail(String errorMsg) {
			Log.i(tag, "OnLoginFail("+errorMsg+")");
		}

		@Override
		public void OnLoginCancel() {
			Log.i(tag, "OnLoginCancel()");
		}

		@Override
		public void OnLogOut() {
			Log.i(tag, "OnLogOut()");
		}
	}
	MyPay myPay;
	class MyPay implements ChiliOnPayListener{

		@Override
		public void OnPaySuccess(String msg) {
		}

		@Override
		public void OnPayFail(String ms) {
		}

		@Override
		public void OnPayCancel(String ms) {
		}

		@Override
		public void OnPayFinish(String msg) {
		}
	} 
}
