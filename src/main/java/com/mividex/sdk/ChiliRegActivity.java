/*
 * Shows the registration screen, checks the entered name, password and repeated password on the UI
 * thread, then sends a signed registration request on a worker thread. Reg runs the checks and
 * starts a RegRunnable, which calls RegFunc. RegFunc posts the form, reads the JSON reply and
 * reports the outcome by toast and through the ChiliMgr.onReg callbacks before it hides the
 * loading dialog. A successful registration closes the activity.
 */
package com.mividex.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mividex.sdk.dialog.ChiliDialogMgr;
import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliHttpClient;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.mividex.sdk.utils.ChiliTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiliRegActivity extends ChiliLRActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ChiliMgr.screenOrientation);
		setContentView(ChiliResource.GetLayout(this, "chili_reg"));
		// mContext is read later by the handler and by RegFunc's unchecked-error path.
		mContext = this;

		Button btnReg = (Button)findViewById(ChiliResource.GetID(this, "chili_reg_btn_reg"));
		btnReg.setOnClickListener(this);

		ImageView imageViewClose = (ImageView)findViewById(ChiliResource.GetID(this, "chili_title_close"));
		imageViewClose.setVisibility(View.VISIBLE);
		imageViewClose.setOnClickListener(this);

		TextView title = (TextView)findViewById(ChiliResource.GetID(this, "chili_title_text"));
		title.setText(ChiliResource.GetString(this, "chili_title_reg"));
	}

	/**
	 * Maps msg.what to RegHandleType by ordinal, so any what other than 0 throws in GetValue; only
	 * httpError shows a toast.
	 */
	Handler regHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			RegHandleType handleType = RegHandleType.GetValue(msg.what); 
			switch(handleType){
				case httpError:
					ShowToast(ChiliResource.GetString(mContext, "chili_http_connect_error"));
					break;
			}
		}
	};

	void Reg(){
		TextView userNameUI = (TextView)findViewById(ChiliResource.GetID(this, "chili_reg_edittext_name"));
		TextView userPswUI = (TextView)findViewById(ChiliResource.GetID(this, "chili_reg_edittext_psw"));
		TextView userPswRepeatUI = (TextView)findViewById(ChiliResource.GetID(this, "chili_reg_edittext_psw_repeat"));

		String userName = userNameUI.getText().toString();
		String userPsw = userPswUI.getText().toString();
		String userPswRepeat = userPswRepeatUI.getText().toString();

		// The || short-circuits, so a bad name stops the method before the password is checked and
		// at most one tip is shown; the repeat check runs only when both pass.
		if(!IsLegalName(userName) || !IsLegalPsw(userPsw)){
			return;
		}

		if(!userPsw.equals(userPswRepeat)){
			ShowToast(ChiliResource.GetString(this, "chili_tip_reg_pswrepeat_error"));
			return;
		}

		// The loading dialog stays up until RegFunc hides it on one of its result paths.
		ChiliDialogMgr.ShowLoading(this);

		Runnable runnable = new RegRunnable(userName, userPsw);
		new Thread(runnable).start();
	}

	/**
	 * Runs on the worker thread, so toasts go through ShowToastInThread. The reply's msgtype field
	 * decides the path: a negative value is a failure code, and zero or above means success with a
	 * userinfo object holding id and username.
	 */
	void RegFunc(String userName, String psw){
		HttpClient httpclient = new DefaultHttpClient();
		String KEY = getString(ChiliResource.GetString(this, "zqtw_login_key"));
		String URL = getString(ChiliResource.GetString(this, "zqtw_login_url"));
		String REG = getString(ChiliResource.GetString(this, "zqtw_login_reg"));
		int gameid = getResources().getInteger(ChiliResource.GetInt(this, "zqab_pay_gameid"));
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", REG));
			nameValuePairs.add(new BasicNameValuePair("gameid", String.valueOf(gameid)));
			nameValuePairs.add(new BasicNameValuePair("username", userName));
			nameValuePairs.add(new BasicNameValuePair("password", psw));

			// Seconds since the epoch, so 1234567 ms gives "1234".
			String timeStamp = String.format("%d", System.currentTimeMillis()/1000);
			nameValuePairs.add(new BasicNameValuePair("timestamp", timeStamp));

			// The sign is the MD5 of the action, game id, name, password, timestamp and key,
			// joined in this order and then upper-cased; with gameid 7 the string starts with REG,
			// then "7", then the user name.
			String originStr = REG + gameid + userName + psw + timeStamp + KEY;
			String sign = ChiliTools.ToMD5(originStr.getBytes());
			nameValuePairs.add(new BasicNameValuePair("sign", sign.toUpperCase(Locale.getDefault())));

			String result = ChiliHttpClient.Post(URL, nameValuePairs);
			JSONObject jsonData = new JSONObject(result);
			int msgType = Integer.parseInt(jsonData.getString("msgtype"));

			if(msgType < 0){
				int tipID = 0;
				// Known codes from ChiliConfig pick a matching tip, and any other negative code
				// falls back to chili_tip_error_none, while OnRegFail still receives the raw code.
				switch(msgType){
					case ChiliConfig.REG_ERROR_1:
						tipID = ChiliResource.GetString(this, "chili_tip_reg_register_error_1");
						break;
					case ChiliConfig.REG_ERROR_2:
						tipID = ChiliResource.GetString(this, "chili_tip_reg_register_error_2");
						break;
					case ChiliConfig.REG_ERROR_3:
						tipID = ChiliResource.GetString(this, "chili_tip_reg_register_error_3");
						break;
					case ChiliConfig.REG_ERROR_5:
						tipID = ChiliResource.GetString(this, "chili_tip_reg_register_error_5");
						break;
					case ChiliConfig.REG_ERROR_10:
						tipID = ChiliResource.GetString(this, "chili_tip_reg_register_error_10");
						break;
					default:
						tipID = ChiliResource.GetString(this, "chili_tip_error_none");
				}
				ShowToastInThread(HandlerType.tipid, tipID);

				ChiliDialogMgr.HideLoading();
				ChiliMgr.onReg.OnRegFail(msgType);
			}else{
				JSONObject userInfo = jsonData.getJSONObject("userinfo");
				String uid = userInfo.getString("id");
				String uName = userInfo.getString("username");

				String regSuccess = GetString(ChiliResource.GetString(this, "chili_tip_reg_register_success"));
				ShowToastInThread(HandlerType.tipstr, regSuccess+uName);
				// The callback gets the password the user typed, because the reply's userinfo is
				// read only for id and username.
				ChiliMgr.onReg.OnRegSuccess(uid, uName, psw);

				ChiliDialogMgr.HideLoading();
				Close();
			}
		}catch(RuntimeException e){
			e.printStackTrace();

			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContext, "chili_http_connect_error"));
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onReg.OnRegFail(ChiliConfig.REG_ERROR_100);
		}catch (JSONException e) {
			e.printStackTrace();
			ChiliLog.FError(e.getMessage());

			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(this, "chili_tip_reg_register_fail"));
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onReg.OnRegFail(ChiliConfig.REG_ERROR_100);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// IDs come from ChiliResource at run time, hence the if chain.
		if(id == ChiliResource.GetID(this, "chili_reg_btn_reg")){
			Reg();
			HideInput(v);
		}else if(id == ChiliResource.GetID(this, "chili_title_close")){
			Close();
			HideInput(v);
		}
	}

	String nowPsw;
	/**
	 * Carries the checked name and password to the worker thread.
	 */
	class RegRunnable implements Runnable{
		String name;
		String psw;
		public RegRunnable(String name, String psw){
			this.name = name;
			this.psw = psw;
		}

		@Override
		public void run() {
			RegFunc(name, psw);
		}	
	}

	enum RegHandleType{
		httpError;

		public static RegHandleType GetValue(int ordinal){
			return RegHandleType.values()[ordinal];
		}
	}
}
