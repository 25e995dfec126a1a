/*
 * Loads the login and registration length limits from integer resources when the activity is
 * created, and offers two validators that subclasses call before sending credentials. Each
 * validator checks its rules in order, shows a toast for the first rule that fails and returns
 * false, or returns true when all rules pass, so onCreate must run before either validator is
 * used.
 */
package com.mividex.sdk;

import android.os.Bundle;

import com.mividex.sdk.utils.ChiliResource;
import com.mividex.sdk.utils.ChiliTools;

public class ChiliLRActivity extends ChiliBaseSDKActivity{
	/**
	 * Inclusive length bounds read from integer resources in onCreate; until then all four are 0.
	 */
	int userNameMinLength;
	int userPswMinLength;
	int userNameMaxLength;
	int userPswMaxLength;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userNameMinLength = getResources().getInteger(ChiliResource.GetInt(this, "chili_login_name_min_length"));
		userNameMaxLength = getResources().getInteger(ChiliResource.GetInt(this, "chili_login_name_max_length"));
		userPswMinLength = getResources().getInteger(ChiliResource.GetInt(this, "chili_login_psw_min_length"));
		userPswMaxLength = getResources().getInteger(ChiliResource.GetInt(this, "chili_login_psw_max_length"));
	}

	/**
	 * A name passes when its length lies within the inclusive bounds and ChiliTools accepts it
	 * through isNormalStr or IsEmail; with a minimum of 4, "abc" fails the first test and its tip
	 * is formatted with 4.
	 */
	protected boolean IsLegalName(String userName) {
		boolean legal = false;
		if(userName.length() < userNameMinLength){
			String msg = GetString(ChiliResource.GetString(this, "chili_tip_login_username_null"));
			String tip = String.format(msg, userNameMinLength);
			ShowToast(tip);
		}
		else if(userName.length() > userNameMaxLength){
			String msg = GetString(ChiliResource.GetString(this, "chili_tip_login_username_long"));
			String tip = String.format(msg, userNameMaxLength);
			ShowToast(tip);
		}else if(!ChiliTools.isNormalStr(userName) && !ChiliTools.IsEmail(userName)){
			ShowToast(ChiliResource.GetString(this, "chili_tip_reg_username_error"));
		}else{
			legal = true;
		}

		return legal;
	}


	/**
	 * Runs the same inclusive length checks on the password, with no check on its characters.
	 */
	protected boolean IsLegalPsw(String userPsw){
		boolean legal = false;
		if(userPsw.length() < userPswMinLength){
			String msg = GetString(ChiliResource.GetString(this, "chili_tip_login_psw_null"));
			String tip = String.format(msg, userPswMinLength);
			ShowToast(tip);
		}
		else if(userPsw.length() > userPswMaxLength){
			String msg = GetString(ChiliResource.GetString(this, "chili_tip_login_psw_long"));
			String tip = String.format(msg, userPswMaxLength);
			ShowToast(tip);
		}else{
			legal = true;
		}

		return legal;
	}
}
