/*
 * Keeps the saved accounts plus the last-used account and password, stored as one JSON document in
 * chiliRecord.txt through ChiliFileMgr with the context from ChiliMgr. GetInstance creates the
 * singleton lazily, and its constructor reads the file into the list, so ChiliMgr.context has to
 * be set before the first call. RemoveAccount by index and Clear save at once; AddAccount,
 * RemoveAccount by name and SetLastLogin change memory only, until Save is called.
 */
package com.mividex.sdk.record;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliFileMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiliRecordMgr {
	final String RECORD_NAME = "chiliRecord.txt";
	final String LASTLOGINLABEL = "LASTLOGIN";
	final String LASTLOGINPSW = "LASTPSW";
	final String ACCOUNTLABEL = "ACCOUNTS";
	ArrayList<ChiliRecordData> records;
	String lastLoginedAccount;
	String lastLoginPsw;

	public void AddAccount(String account,String psw) {
		// A null or empty account or password is ignored silently.
		if(account == null || account.isEmpty() || psw == null || psw.isEmpty())
			return;
		// Dropping any entry with the same account first keeps accounts unique and moves the
		// updated one to the end of the list.
		RemoveAccount(account);
		ChiliRecordData map = new ChiliRecordData(account,psw);
		records.add(map);
	}

	/**
	 * Used by Load; no duplicate check is made here.
	 */
	void AddAccount(JSONObject jsonObj) {
		ChiliRecordData map = new ChiliRecordData(jsonObj);
		records.add(map);
	}

	public void RemoveAccount(int index) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException before anything is saved.
		records.remove(index);
		Save();
	}
	
	public void RemoveAccount(String account) {
		ChiliRecordData d;
		// Iterator.remove lets entries be dropped during the loop without
		// ConcurrentModificationException, and every matching entry is removed.
		Iterator<ChiliRecordData> it = records.iterator();
		while(it.hasNext()){
			d = it.next();
			if(d.GetAccount().equals(account))
				it.remove();
		}
	}

	public void SetLastLogin(String account,String psw) {
		lastLoginedAccount = account;
		lastLoginPsw = psw;
	}
	
	public void Clear(){
		records.clear();
		Save();
	}

	void Load(String record) {
		String message = ChiliFileMgr.load(ChiliMgr.context, RECORD_NAME);
		try {
			// A null result leaves the empty defaults set by the constructor.
			if (message != null) {
				JSONObject jsonObj = new JSONObject(message);
				JSONArray accountObj = jsonObj.getJSONArray(ACCOUNTLABEL);
				int length = accountObj.length();
				for (int i = 0; i < length; i++) {
					JSONObject subObj = (JSONObject) accountObj.get(i);
					AddAccount(subObj);
				}
				// These are read after the accounts, so if a last-login key is missing the
				// accounts already added stay in the list and any field not yet read keeps its
				// previous value.
				lastLoginedAccount = jsonObj.getString(LASTLOGINLABEL);
				lastLoginPsw = jsonObj.getString(LASTLOGINPSW);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	ChiliRecordMgr() {
		records = new ArrayList<ChiliRecordData>();
		String record = ChiliFileMgr.load(ChiliMgr.context, RECORD_NAME);
		// Empty strings rather than null, so GetLastLogin returns empty values when no file has
		// been loaded.
		lastLoginedAccount = "";
		lastLoginPsw = "";
		Load(record);
	}

	static ChiliRecordMgr _ins;

	public static ChiliRecordMgr GetInstance() {
		if (_ins == null)
			_ins = new ChiliRecordMgr();
		return _ins;
	}
	
	public void Save() {
		// Rebuilds the whole state on each call; for example, one account "a"/"p" last used gives
		// {"ACCOUNTS":[{"account":"a","psw":"p"}],"LASTLOGIN":"a","LASTPSW":"p"}.
		JSONObject jsonObj = new JSONObject();
		JSONArray accountObj = new JSONArray();
		ChiliRecordData map;
		Iterator<ChiliRecordData> iter = records.iterator();
		try {
			while (iter.hasNext()) {
				map = iter.next();
				accountObj.put(map.GetJSONObj());
			}
			jsonObj.put(ACCOUNTLABEL, accountObj);
			jsonObj.put(LASTLOGINLABEL, lastLoginedAccount);
			jsonObj.put(LASTLOGINPSW, lastLoginPsw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so it writes whatever part of the object was built.
		ChiliFileMgr.Save(ChiliMgr.context, jsonObj.toString(), RECORD_NAME);
	}

	public List<? extends Map<String, Object>> GetRecords() {
		return new ArrayList<HashMap<String, Object>>();
	}
	public ChiliRecordData GetAccount(int index){
		// Returns null for an index at or past the end; a negative index still throws from
		// ArrayList.get.
		return records.size()>index?records.get(index):null;
	}
	public int AccountsSize(){
		return records.size();
	}
	public String[] GetLastLogin(){
		// Two-element array with the account at 0 and the password at 1.
		return new String[]{lastLoginedAccount,lastLoginPsw};
	}
}
