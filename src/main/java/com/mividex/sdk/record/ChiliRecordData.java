/*
 * One saved account, held as a map with two entries, the account name and the password,
 * convertible to and from a JSONObject that uses the same two keys.
 */
package com.mividex.sdk.record;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiliRecordData extends HashMap<String, Object> implements Map<String, Object>{

	static final String USERNAME = "account";
	static final String USERPSW = "psw";
	private static final long serialVersionUID = 418895632232034344L;

	public ChiliRecordData(String account,String psw) {
		put(USERNAME, account);
		put(USERPSW, psw);
	}

	/**
	 * If the account key is missing, neither entry is stored; if only the password key is missing,
	 * only the account is stored. The exception is printed, and GetAccount or GetPSW on an absent
	 * entry then throws NullPointerException.
	 */
	public ChiliRecordData(JSONObject jsonObj) {
		try {
			put(USERNAME, jsonObj.getString(USERNAME));
			put(USERPSW, jsonObj.getString(USERPSW));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls toString on each value, so both entries must be present.
	 */
	public JSONObject GetJSONObj() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(USERNAME, get(USERNAME).toString());
			obj.put(USERPSW, get(USERPSW).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String GetAccount() {
		return get(USERNAME).toString();
	}
	
	public String GetPSW() {
		return get(USERPSW).toString();
	}
}
