/*
 * An account-management screen that inflates chili_account and sends every click to one handler,
 * which dispatches on the resolved view id. Logout hides the floating view and logs out through
 * ChiliFB when that reports a login. Otherwise it calls ChiliMgr.onLogin.OnLogOut directly. It
 * then opens ChiliLoginActivity and finishes this screen. Clear wipes the ChiliRecordMgr records.
 * Password change and binding are hidden and only toast "Not Support Yet".
 */
package com.mividex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.ChiliFB;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliAccountActivity extends ChiliLRActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation comes from the shared ChiliMgr setting and is applied before the layout
		// is inflated.
		setRequestedOrientation(ChiliMgr.screenOrientation);
				
		setContentView(ChiliResource.GetLayout(ChiliAccountActivity.this, "chili_account"));
		// The base class shows toasts and dialogs through mContext, so it has to be set before any
		// of them is used.
		mContext = this;
		Init();
	}
	
	@Override
	public void onClick(View v) {	
		int id = v.getId();
		if (id == ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_logout")) {
			Logout();
		} else if(id == ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_clear")){
			ClearAccount();
		} else if(id == ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_change_psw")){
			ChangePSW();
		} else if(id == ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_bind")){
			Bind();
		} else if(id == ChiliResource.GetID(ChiliAccountActivity.this, "chili_title_close")){
			Close();
		}
	}
	
	void Init(){
		TextView account = (TextView) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_account"));
		// The account label is always set to the literal text "name".
		account.setText("name");
		
		Button switchAccount = (Button) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_logout"));
		switchAccount.setOnClickListener(ChiliAccountActivity.this);
		
		Button clearAccount = (Button) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_clear"));
		clearAccount.setOnClickListener(ChiliAccountActivity.this);
		
		Button changePSW = (Button) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_change_psw"));
		changePSW.setOnClickListener(ChiliAccountActivity.this);
		// INVISIBLE keeps the button's space in the layout, and its listener stays attached.
		changePSW.setVisibility(View.INVISIBLE);
		
		Button bindPhone = (Button) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_account_mgr_bind"));
		bindPhone.setOnClickListener(ChiliAccountActivity.this);
		bindPhone.setVisibility(View.INVISIBLE);

		ImageView imageViewClose = (ImageView) findViewById(ChiliResource.GetID(ChiliAccountActivity.this, "chili_title_close"));
		imageViewClose.setVisibility(View.VISIBLE);
		imageViewClose.setOnClickListener(this);
	}
	
	void ClearAccount(){
		ChiliRecordMgr.GetInstance().Clear();
		ShowToast("Cleared");
		
	}
	
	void Logout(){
		ChiliSDK.Instance().HideFloating();
		// OnLogOut is called here only when ChiliFB reports no login.
		if(ChiliFB.Instance().isLogin()){
			ChiliFB.Instance().Logout();
		} else{
			ChiliMgr.onLogin.OnLogOut();
		}
		// The login screen is started from the shared ChiliMgr.context, not from this activity, so
		// that context must be set before Logout runs.
		Intent intent = new Intent(ChiliMgr.context, ChiliLoginActivity.class);
		ChiliMgr.context.startActivity(intent);
    	
		// This screen is finished only after the login screen has been requested.
		Close();
    }
	
	void ChangePSW(){
		ShowToast("Not Support Yet");
		
	}
	
	void Bind(){
		ShowToast("Not Support Yet");
		
	}

}
