/*
 * Runs a login screen that signs a user in with a name and password, creates an account through a
 * quick-login request, opens a separate registration screen, or hands off to ChiliFB. Taps arrive
 * in onClick, which starts LoginFunc or QuickLoginFunc on a new thread; those post a signed form,
 * show toasts and report through ChiliMgr.onLogin. Worker code changes widgets only by sending
 * messages to loginHandler, whose what value is a LoginHandleType ordinal. Saved accounts live in
 * the ChiliRecordMgr singleton, which the default field values and the drop-down account list both
 * read and SaveAccount writes back to.
 */
package com.mividex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mividex.sdk.dialog.ChiliDialogMgr;
import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnRegListener;
import com.mividex.sdk.record.ChiliRecordData;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.ChiliFB;
import com.mividex.sdk.utils.ChiliHttpClient;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.mividex.sdk.utils.ChiliTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiliLoginActivity extends ChiliLRActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{ 
    
    /**
     * Message kinds for loginHandler: senders put ordinal() into Message.what and the handler
     * turns it back with GetValue, so the constant order is the encoding.
     */
    public enum LoginHandleType
    {
         setUserMsg,
         close,
         hideQuickLogin,
         fbLoginFail;
         /**
          * Reverses ordinal() by indexing values(); a number outside 0 to 3 throws
          * ArrayIndexOutOfBoundsException, so only ordinals of this enum may be posted.
          */
         public static LoginHandleType GetValue(int ordinal)
         {
             return LoginHandleType.values()[ordinal];
         }
    }
	
   
        
    /**
     * Set by Login just before its request starts, from whether the typed name is in
     * newRegAccounts; LoginFunc appends it to the success message, so it stays null until Login
     * has run with accepted input.
     */
    Boolean isNewAccountLogin;   
	/**
	 * These keys serve both as Bundle keys for setUserMsg messages and as the adapter's column
	 * names.
	 */
	final String USERNAME = "user_name";
	final String USERPSW = "user_psw";
	final String USERDELETE = "user_delete";
    /**
     * Names created while this screen is open, by registration or quick login via the setUserMsg
     * message; cleared after a successful login.
     */
    ArrayList<String>  newRegAccounts;
   
    
    /**
     * Popup height per saved account and its cap: 3 accounts give min(300, 400) = 300, 5 accounts
     * give min(500, 400) = 400.
     */
    final int LISTHEIGHT = 100;
    final int LISTMAXHEIGHT = 400;
    
    /**
     * Kept as a field so a delete tap can call notifyDataSetChanged on it.
     */
    SimpleAdapter myAdapter;
    
    
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ChiliMgr.screenOrientation);
		setContentView(ChiliResource.GetLayout(this,"chili_login"));
		// Must be set before Init, because InitPopupWindow hands mContext to MyAdapter and the row
		// and click code resolve IDs through it.
		mContext = this;
		Init();
	}
	
	/**
	 * Order matters: InitBtns assigns the name, password and quick-login fields that InitDefaultUI
	 * fills, and InitPopupWindow assigns the toggle buttons before IfShowAccountBtn reads them.
	 */
	void Init()
	{
	    InitBtns();
	    InitPopupWindow();
	    InitDefaultUI();
	    newRegAccounts = new ArrayList<String>();
	    onFBLogin = new OnFBLogin();
	    
	}
	
	
	
	/**
	 * Wires every button to this activity's onClick and stores the widgets that later methods use.
	 */
	void InitBtns()
	{
        btnQuickLogin = (Button) findViewById(ChiliResource.GetID(this,"chili_login_btn_quicklogin"));
        btnQuickLogin.setOnClickListener(this);
        Button btnReg = (Button) findViewById(ChiliResource.GetID(this,"chili_login_btn_reg"));
        btnReg.setOnClickListener(this);
        Button btnLogin = (Button) findViewById(ChiliResource.GetID(this,"chili_login_btn_login"));
        btnLogin.setOnClickListener(this);
        TextView textForget = (TextView) findViewById(ChiliResource.GetID(this, "chili_login_forgetpsw"));
        textForget.setOnClickListener(this);
        // The forget-password link keeps its listener but is hidden; INVISIBLE keeps its layout
        // space, unlike GONE used for the close icon.
        textForget.setVisibility(View.INVISIBLE);
        CheckBox cboxSavePSW = (CheckBox) findViewById(ChiliResource.GetID(this,"chili_login_checkbox_savepsw"));
        cboxSavePSW.setOnCheckedChangeListener(this);
        
        ImageView iconClose = (ImageView) findViewById(ChiliResource.GetID(this, "chili_title_close"));
        iconClose.setVisibility(View.GONE);
        
        ImageView fbLogin = (ImageView) findViewById(ChiliResource.GetID(this, "chili_login_fb"));
        // The FB image gets a listener only when ChiliFB reports itself enabled; otherwise it is
        // hidden and never reaches onClick.
        if (ChiliFB.Instance().IsEnable())
        {
            fbLogin.setOnClickListener(this);
        }
        else
        {
            fbLogin.setVisibility(View.INVISIBLE);
        }
        
        
        textViewUserName = (TextView) findViewById(ChiliResource.GetID(this, "chili_login_edittext_name"));
        textViewPwd = (EditText) findViewById(ChiliResource.GetID(this, "chili_login_edittext_psw"));
        
        TextView title =  (TextView) findViewById(ChiliResource.GetID(this, "chili_title_text"));
        title.setText(ChiliResource.GetString(this, "chili_title_login"));
	}
	
	ImageButton showAccountsBtn, hideAccountsBtn;
	PopupWindow accountPopupWindow;
	ListView accountListView;
	  
	void InitPopupWindow()
	{
	    showAccountsBtn = (ImageButton) findViewById(ChiliResource.GetID(this,"chili_login_btn_show_accounts"));
	    showAccountsBtn.setOnClickListener(this);
	    hideAccountsBtn = (ImageButton) findViewById(ChiliResource.GetID(this,"chili_login_btn_hide_accounts"));
	    hideAccountsBtn.setOnClickListener(this);
	    hideAccountsBtn.setVisibility(View.INVISIBLE);
	    
	    accountListView = new ListView(this);
	    accountListView.setCacheColorHint(ChiliResource.GetColor(this,"chili_black"));
	    accountListView.setDivider(new ColorDrawable(ChiliResource.GetColor(this,"chili_divider"))); //设置分隔线颜色  
	    accountListView.setDividerHeight(1);    //分隔线高度
	    accountListView.setSelector(getResources().getDrawable(ChiliResource.GetImage(this,"chili_transparent")));
	    
	    
	    // Created at 0 by 0; ResetPopUpWindow sets the real size before each showing. The last
	    // argument makes the popup focusable, so it receives touches itself.
	    accountPopupWindow = new PopupWindow(accountListView, 0, 0, true);
	    accountPopupWindow.setOutsideTouchable(true);
	    // The background drawable lets the outside-touch setting above dismiss the popup on older
	    // platform versions.
	    Drawable drawable=getResources().getDrawable(ChiliResource.GetImage(this,"chili_pop_bg"));
	    accountPopupWindow.setBackgroundDrawable(drawable); //设置背景图片
	    accountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                ChiliLog.Info("onDismiss");
            }
        });
	    
	    List<? extends Map<String, Object>> records = ChiliRecordMgr.GetInstance().GetRecords();
	    // The records list satisfies the SimpleAdapter constructor, but MyAdapter overrides count,
	    // item and view to read ChiliRecordMgr directly.
	    myAdapter = new MyAdapter(mContext, records,  ChiliResource.GetLayout(this,"chili_adapter_item"),   
                new String[] {USERNAME, USERDELETE },  
                new int[] {ChiliResource.GetID(this,"dk_adapter_item_textview"),
                ChiliResource.GetID(this,"dK_adaper_item_delete")});
	    accountListView.setAdapter(myAdapter);

	    
	    IfShowAccountBtn();
	}
	
	/**
	 * Prefills the fields: first the last-login pair when GetLastLogin returns exactly two
	 * non-empty strings, else the account at index 0 if one exists. Either prefill hides quick
	 * login; with nothing saved the fields stay empty and quick login stays visible.
	 */
	void InitDefaultUI()
	{
	    String[] last = ChiliRecordMgr.GetInstance().GetLastLogin();
	    if(last.length == 2 && last[0] != null && last[0].length() > 0 && last[1] != null && last[1].length() > 0)
	    {
	        textViewUserName.setText(last[0]);
            textViewPwd.setText(last[1]);
            btnQuickLogin.setVisibility(View.INVISIBLE);
	    }
	    else
	    {
	        ChiliRecordData accountData = ChiliRecordMgr.GetInstance().GetAccount(0);
	        if(accountData != null)
	        {
	            textViewUserName.setText(accountData.GetAccount());
	            textViewPwd.setText(accountData.GetPSW());
	            btnQuickLogin.setVisibility(View.INVISIBLE);
	        }
	    }
	}
	
	/**
	 * Only hides the two toggle buttons when no account is saved; nothing here shows them again.
	 */
	void IfShowAccountBtn()
	{
	    if(ChiliRecordMgr.GetInstance().AccountsSize() <= 0)
        {
            showAccountsBtn.setVisibility(View.GONE);
            hideAccountsBtn.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Width follows the name field, which is 0 before layout, so this runs at show time rather
	 * than in onCreate. A showing popup is resized in place, as after a delete; otherwise the size
	 * applies to the next showing.
	 */
	void ResetPopUpWindow()
	{
	    int width = textViewUserName.getWidth();

	    int height = 	Math.min(ChiliRecordMgr.GetInstance().AccountsSize() * LISTHEIGHT, LISTMAXHEIGHT);
        if(accountPopupWindow.isShowing())
	        accountPopupWindow.update(width, height);
	    else
	    {
	        accountPopupWindow.setWidth(width);
	        accountPopupWindow.setHeight(height);
	    }
	}
	
	void ShowAccounts()
	{
	    showAccountsBtn.setVisibility(View.INVISIBLE);
	    hideAccountsBtn.setVisibility(View.VISIBLE);
	    
	    ResetPopUpWindow();
	    accountPopupWindow.showAsDropDown(textViewUserName);
	 }
	
	/**
	 * The show button is made visible first so IfShowAccountBtn can still override it with GONE
	 * when the last account was deleted.
	 */
	void HideAccounts()
	{
	    showAccountsBtn.setVisibility(View.VISIBLE);
        hideAccountsBtn.setVisibility(View.INVISIBLE);   
        accountPopupWindow.dismiss();
        
        IfShowAccountBtn();
	}
	

	
	
	  
	/**
	 * The request runs on a new thread because the platform forbids network calls on the main
	 * thread; the loading dialog stays until QuickLoginFunc hides it.
	 */
	void QuickReg() {
		ChiliLog.Info("QuickReg");
		ChiliDialogMgr.ShowLoading(this);
		Runnable runnable = new QuickLoginRunnable();
		new Thread(runnable).start();
	}

	/**
	 * Registers OnReg in the static ChiliMgr.onReg before opening the registration screen, so that
	 * screen can report back here.
	 */
	void Reg() {
		ChiliLog.Info("Reg");

		ChiliMgr.onReg = new OnReg();
		Intent intent = new Intent(mContext, ChiliRegActivity.class);
		mContext.startActivity(intent);

	}

	/**
	 * Success only posts a setUserMsg message; the handler then fills the fields, marks the name
	 * as new and saves it on the handler's own thread.
	 */
	class OnReg implements ChiliOnRegListener {
		@Override
		public void OnRegSuccess(String uid, String uName, String psw) {
			Message msg = new Message();
			msg.what = LoginHandleType.setUserMsg.ordinal();					
			Bundle bundle = new Bundle();
            bundle.putString(USERNAME,
                     uName
                    );
            bundle.putString(USERPSW,
                    psw
                   );
            msg.setData(bundle);
            loginHandler.sendMessage(msg);
		}

		/**
		 * Failure and cancel leave this screen unchanged.
		 */
		@Override
		public void OnRegFail(int errorCode) {

		}

		@Override
		public void OnRegCancel() {

		}
	}

	/**
	 * When both checks pass, the request runs on a new thread; if either fails, nothing further
	 * happens here.
	 */
	void Login() {
		ChiliLog.Info("Login");
		String userName = textViewUserName.getText().toString();
		String userPsw = textViewPwd.getText().toString();
		if (IsLegalName(userName) && IsLegalPsw(userPsw)) {     
		    //判断是否为本次新建的帐号
		    isNewAccountLogin = newRegAccounts.contains(userName);
		    
			ChiliDialogMgr.ShowLoading(this);
			Runnable runnable = new LoginRunnable(userName, userPsw);
			new Thread(runnable).start();
		}
	}

	ChiliOnLoginListener onFBLogin;
	/**
	 * Every callback hides the loading dialog and forwards to ChiliMgr.onLogin. Success and logout
	 * close the screen, failure also posts fbLoginFail so the toast is shown through loginHandler,
	 * and cancel leaves the screen open.
	 */
	class OnFBLogin implements ChiliOnLoginListener
	{
		
		@Override
		public void OnLoginSuccess(String userMsg) {
			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("FB Login success : " + userMsg);
			ChiliMgr.onLogin.OnLoginSuccess(userMsg);
			Close();
		}
		
		@Override
		public void OnLoginFail(String errorMsg) {
			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("FB Login fail : " + errorMsg);
			ChiliMgr.onLogin.OnLoginFail(errorMsg);
						
			Message msg = new Message();
			msg.what = LoginHandleType.fbLoginFail.ordinal();					
			Bundle bundle = new Bundle();
            msg.setData(bundle);
            loginHandler.sendMessage(msg);				
		}
		
		@Override
		public void OnLoginCancel() {
			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("FB Login cancel");
			ChiliMgr.onLogin.OnLoginCancel();
		}
		
		@Override
		public void OnLogOut() {
		    ChiliDialogMgr.HideLoading();
            ChiliLog.Info("FB Login OnLogOut");
            ChiliMgr.onLogin.OnLogOut();
            Close();			
		}		
	}

	/**
	 * The loading dialog shown here is hidden by whichever OnFBLogin callback ChiliFB invokes.
	 */
	void FBLogin() {
	    ChiliDialogMgr.ShowLoading(this);
		ChiliFB.Instance().Login(onFBLogin, mContext);
	}

	/**
	 * Runs on a worker thread. Posts action, game id, name, password, time and an upper-case MD5
	 * sign, then parses msgtype: a negative value maps to a tip and a failure report, otherwise
	 * userinfo gives the id and name for the success report, the account is saved and the screen
	 * closes.
	 */
	void LoginFunc(String name, String psw) {
		HttpClient httpclient = new DefaultHttpClient();
		String KEY = getString(ChiliResource.GetString(mContext,
				"zqtw_login_key"));
		String URL = getString(ChiliResource.GetString(mContext,
				"zqtw_login_url"));
		String LOGIN = getString(ChiliResource.GetString(mContext,
				"zqtw_login_login"));
		int gameid = getResources().getInteger(
				ChiliResource.GetInt(mContext, "zqab_pay_gameid"));
		try {
			// The 2 is only a starting capacity; the list grows to the six pairs added below.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", LOGIN));
			nameValuePairs.add(new BasicNameValuePair("gameid", String
					.valueOf(gameid)));
			nameValuePairs.add(new BasicNameValuePair("username", name));
			nameValuePairs.add(new BasicNameValuePair("password", psw));
			// Whole seconds since the epoch by integer division, for example 1234567 ms gives
			// "1234".
			String timeStamp = String.format("%d",System.currentTimeMillis() / 1000);
			nameValuePairs.add(new BasicNameValuePair("unixtime", timeStamp));

			// The signature covers action, name, password, time and key in this exact order;
			// changing the order changes the digest.
			String originStr = LOGIN + name + psw + timeStamp + KEY;
			String sign = ChiliTools.ToMD5(originStr.getBytes());
			nameValuePairs.add(new BasicNameValuePair("sign", sign
					.toUpperCase(Locale.getDefault())));

			String result = ChiliHttpClient.Post(URL, nameValuePairs);

			JSONObject jsonData = new JSONObject(result);
			// msgtype is read as text and parsed; non-numeric text throws NumberFormatException,
			// which lands in the RuntimeException branch below.
			int msgType = Integer.parseInt(jsonData.getString("msgtype"));
			if (msgType < 0) {
				// Negative codes not listed in the switch keep this generic tip.
				int tipID = ChiliResource.GetString(mContext,
						"chili_tip_error_none");
				switch (msgType) {
				case ChiliConfig.LOGIN_ERROR_1:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_login_login_error_1");
					break;
				case ChiliConfig.LOGIN_ERROR_2:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_login_login_error_2");
					break;
				case ChiliConfig.LOGIN_ERROR_3:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_login_login_error_3");
					break;
				case ChiliConfig.LOGIN_ERROR_5:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_login_login_error_5");
					break;
				default:
					break;
				}

				ShowToastInThread(HandlerType.tipid, tipID);
				ChiliDialogMgr.HideLoading();
				// The listener receives the negative msgtype as decimal text.
				ChiliMgr.onLogin.OnLoginFail(String.valueOf(msgType));

			} else {
				JSONObject userinfo = jsonData.getJSONObject("userinfo");
				String uid = userinfo.getString("id");
				String uName = userinfo.getString("username");

				Log.i("ChiliLoginActivity", "uid = " + uid);
				Log.i("ChiliLoginActivity", "userName = " + uName);

				String regSuccess = GetString(ChiliResource.GetString(
						mContext, "chili_tip_login_success"));
				ShowToastInThread(HandlerType.tipstr, regSuccess + uName);
				ChiliDialogMgr.HideLoading();

				// Comma-joined result, for example id "42", name "u1" and a name made on this
				// screen give "zqb,42,u1,true".
				String userMsg = "zqb,"+ uid + "," + uName + "," + isNewAccountLogin;
                ChiliMgr.onLogin.OnLoginSuccess(userMsg);
				
				// Cleared before saving, so a later login on this screen no longer counts names
				// made earlier as new.
				newRegAccounts.clear();
				//保存登录过的账号
				SaveAccount(name, psw);

				Close();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			int tipID = ChiliResource
					.GetString(mContext, "chili_tip_login_login_fail");
			ShowToastInThread(HandlerType.tipid, tipID);
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onLogin.OnLoginFail(String.valueOf(ChiliConfig.LOGIN_ERROR_100));
		} catch (RuntimeException e) {
			int tipID = ChiliResource.GetString(mContext,
					"chili_http_connect_error");
			ShowToastInThread(HandlerType.tipid, tipID);
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onLogin.OnLoginFail(String.valueOf(ChiliConfig.LOGIN_ERROR_100));

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Created in a field initializer during activity construction, so messages sent from worker
	 * threads are handled on the thread that built the activity and may touch views.
	 */
	Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LoginHandleType handleType = LoginHandleType.GetValue(msg.what);
			Bundle data = msg.getData();
			switch (handleType) {			
			case setUserMsg:
			{
			    String userName =  data.getString(USERNAME);
			    String psw =   data.getString(USERPSW);
			    textViewUserName.setText(userName);
                textViewPwd.setText(psw);		
                // Recording the name makes the next Login of it report true, and SaveAccount
                // stores it and posts hideQuickLogin.
                newRegAccounts.add(userName);
                SaveAccount(userName, psw);
			    break;
			}
			case close:
			{
			    Close();
			}
			case hideQuickLogin:
			{			    
			    btnQuickLogin.setVisibility(View.INVISIBLE);
			    break;
			}
			case fbLoginFail:
			{			    
			    String tip = mContext.getString(ChiliResource.GetString(mContext, "chili_tip_login_login_fail"));
			    ShowToast(tip);
			    break;
			}
			default:
				break;
			}
		}
	};

	static class LoginHandler extends Handler {}

	/**
	 * Carries the name and password read on the main thread, so the worker never reads the views.
	 */
	class LoginRunnable implements Runnable {
		String name;
		String psw;

		public LoginRunnable(String name, String psw) {
			this.name = name;
			this.psw = psw;
		}

		public void run() {
			LoginFunc(this.name, this.psw);
		}
	}

	/**
	 * Asks the server to create an account; the sign covers action, game id, time and key, and the
	 * time goes under "timestamp" rather than "unixtime". On success the returned name and
	 * password go through setUserMsg, which fills and saves them, but no login happens until the
	 * user taps the login button.
	 */
	void QuickLoginFunc() {
		HttpClient httpclient = new DefaultHttpClient();
		String KEY = getString(ChiliResource.GetString(mContext,
				"zqtw_login_key"));
		String URL = getString(ChiliResource.GetString(mContext,
				"zqtw_login_url"));
		String QUICKLOGIN = getString(ChiliResource.GetString(mContext,
				"zqtw_login_quicklogin"));
		int GAMEID = getResources().getInteger(
				ChiliResource.GetInt(mContext, "zqab_pay_gameid"));
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", QUICKLOGIN));
			nameValuePairs.add(new BasicNameValuePair("gameid", String
					.valueOf(GAMEID)));

			String timeStamp = String.format("%d",System.currentTimeMillis() / 1000);
			nameValuePairs.add(new BasicNameValuePair("timestamp", timeStamp));

			String originStr = QUICKLOGIN + String.valueOf(GAMEID) + timeStamp
					+ KEY;
			String sign = ChiliTools.ToMD5(originStr.getBytes());

			nameValuePairs.add(new BasicNameValuePair("sign", sign
					.toUpperCase(Locale.getDefault())));		
			

			String result = ChiliHttpClient.Post(URL, nameValuePairs);

			JSONObject jsonData = new JSONObject(result);
			int msgType = Integer.parseInt(jsonData.getString("msgtype"));
			// A negative code only shows a tip here; the login listener is not told.
			if (msgType < 0) {
				int tipID = ChiliResource.GetString(mContext,
						"chili_tip_error_none");
				// With no default branch, unlisted codes keep the generic tip.
				switch (msgType) {
				case ChiliConfig.QUICK_LOGIN_ERROR_3:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_quick_login_login_error_3");
					break;
				case ChiliConfig.QUICK_LOGIN_ERROR_5:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_quick_login_login_error_5");
					break;
				case ChiliConfig.QUICK_LOGIN_ERROR_10:
					tipID = ChiliResource.GetString(mContext,
							"chili_tip_quick_login_login_error_10");
					break;

				}
				ShowToastInThread(HandlerType.tipid, tipID);
				ChiliDialogMgr.HideLoading();
			} else {
				JSONObject userinfo = jsonData.getJSONObject("userinfo");
				String uName = userinfo.getString("username");
				String uPsd = userinfo.getString("password");
                String regSuccess = GetString(ChiliResource.GetString(
                        mContext, "chili_tip_reg_register_success"));
                ShowToastInThread(HandlerType.tipstr, regSuccess + uName);
                ChiliDialogMgr.HideLoading();
                               
                Message msg = new Message();
                msg.what = LoginHandleType.setUserMsg.ordinal();                    
                Bundle bundle = new Bundle();
                bundle.putString(USERNAME,
                         uName
                        );
                bundle.putString(USERPSW,
                         uPsd
                        );
                msg.setData(bundle);
                loginHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			int tipID = ChiliResource
					.GetString(mContext, "chili_tip_login_login_fail");
			ShowToastInThread(HandlerType.tipid, tipID);
			ChiliDialogMgr.HideLoading();
			// Reply parsing failures report QUICK_LOGIN_ERROR_100 through the login listener,
			// while unchecked failures below only show a tip.
			ChiliMgr.onLogin.OnLoginFail(String.valueOf(ChiliConfig.QUICK_LOGIN_ERROR_100));
		} catch (RuntimeException e) {
			int tipID = ChiliResource.GetString(mContext,
					"chili_http_connect_error");
			ShowToastInThread(HandlerType.tipid, tipID);
			ChiliDialogMgr.HideLoading();

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	class QuickLoginRunnable implements Runnable {
		public void run() {
			QuickLoginFunc();
		}
	}

	/**
	 * Only shows a fixed toast; the link that calls it is hidden in InitBtns.
	 */
	void ForgetPSW() {
		ChiliLog.Info("Fortget");
		ShowToast("Not Support Yet");
	}
  
    /**
     * Toggles password visibility: checked gives a visible-password input type, unchecked a masked
     * one, and the cursor is then put back at the end of the text.
     */
    void SavePSW(boolean isSavePSW)
    {
        ChiliLog.Info("SavePSW = " + isSavePSW);
        if (isSavePSW) 
        {  
            textViewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
        } 
        else  
        {  
            textViewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }  
          
        CharSequence editable = textViewPwd.getText();  
        textViewPwd.setSelection(editable.length());          
    }
	
    
    /**
     * Caches a row's text and delete icon so a recycled row skips findViewById.
     */
    public final class ViewHolder {
       public TextView accountName;
       public ImageView deleteBtn;
    }
    
    /**
     * Reads count, item and row text from ChiliRecordMgr on every call, so after RemoveAccount a
     * notifyDataSetChanged redraws from the manager's current list.
     */
    class MyAdapter extends SimpleAdapter 
	{   
	    LayoutInflater mInflater;   
	   
	    public MyAdapter(Context context, List<? extends Map<String, ?>> data, 
	        int resource, String[] from, int[] to) 
	    {   
	        super(context, data, resource, from, to);
	        
	        mInflater = LayoutInflater.from(context); 
	    }   
	   
	  
	    @Override
	    public int getCount() {
	        
	        return ChiliRecordMgr.GetInstance().AccountsSize();
	    }
	
	    @Override
	    public Object getItem(int arg0) {
	        
	        return ChiliRecordMgr.GetInstance().GetAccount(arg0);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        
	        // Every row reports id 0.
	        return 0;
	    }
	  
	    @Override
	    public View getView(int index, View view, ViewGroup arg2) 
	    {   
	        ViewHolder holder = null;
	       
	        // Rows are inflated only when the list offers no recycled view; recycled ones reuse
	        // the tagged holder.
	        if (view == null) 
	        {   
	          
	          
	            view = mInflater.inflate(ChiliResource.GetLayout(mContext,"chili_adapter_item"), null);   
	            // The row itself takes no focus or long press; taps are handled by the listeners
	            // set on its children below.
	            view.setLongClickable(false);
	            view.setFocusable(false);
	            view.setFocusableInTouchMode(false);
	            
	            holder = new ViewHolder();  
	          
                holder.accountName = (TextView) view.findViewById(ChiliResource.GetID(mContext, "dk_adapter_item_textview"));
                
	            holder.deleteBtn = (ImageView) view.findViewById(ChiliResource.GetID(mContext, "dK_adaper_item_delete"));
	          
	            view.setTag(holder); 
	        } 
	        else 
	            holder = (ViewHolder) view.getTag(); 
	        
	        String userName = ChiliRecordMgr.GetInstance().GetAccount(index).GetAccount();
	        
	        // 将数据一一添加到自定义的布局中   
	        holder.accountName.setText(userName);
	        // Listeners are rebuilt on every bind with the current index, so after a delete and
	        // refresh they point at the manager's new order.
	        holder.accountName.setOnClickListener(new ListAccountClickListener(userName, index));
	          
	        holder.deleteBtn.setOnClickListener(new ListDeleteClickListener(userName, index));
	       
	        return view;   
	    }   
	    
	}   
	
	/**
	 * Looks the account up by index, not by the stored name, fills both fields and closes the
	 * popup.
	 */
	class ListAccountClickListener implements View.OnClickListener
	{

	    String accountName;
	    int index;
	    public ListAccountClickListener(String accountName, int index)
	    {
	        this.accountName = accountName;
	        this.index = index;
	    }
	    
        @Override
        public void onClick(View v) {
            ChiliRecordData accountData = ChiliRecordMgr.GetInstance().GetAccount(index);
            textViewUserName.setText(accountData.GetAccount());
            textViewPwd.setText(accountData.GetPSW());
            
            accountPopupWindow.dismiss();
        }
	    
	}
	
   
    /**
     * Removes by index, resizes the popup, redraws the list and hides the toggles if none remain;
     * with 4 accounts the height drops from 400 to 300.
     */
    class ListDeleteClickListener implements View.OnClickListener
    {

        String accountName;
        int index;
        public ListDeleteClickListener(String accountName, int index)
        {
            this.accountName = accountName;
            this.index = index;
        }
        
        @Override
        public void onClick(View v) {
            
            ChiliRecordMgr.GetInstance().RemoveAccount(index);
            ResetPopUpWindow();
            myAdapter.notifyDataSetChanged();
            IfShowAccountBtn();
        }
        
    }  
    

	/**
	 * Only the save-password checkbox is handled; its checked state drives SavePSW.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == ChiliResource.GetID(mContext,
				"chili_login_checkbox_savepsw")) {
			SavePSW(isChecked);
		}
	}

	/**
	 * IDs are resolved by name on each tap and compared with the tapped view; every action except
	 * the account toggles also hides the soft keyboard.
	 */
	@Override
	public void onClick(View v) {
	    
		int id = v.getId();
		ChiliLog.Info("btn id = " + id);
		
		
		if (id == ChiliResource.GetID(mContext, "chili_login_btn_login")) {
			Login();
			HideInput(v);

		} else if (id == ChiliResource.GetID(mContext,
				"chili_login_btn_quicklogin")) {
			QuickReg();
			HideInput(v);

		} else if (id == ChiliResource.GetID(mContext, "chili_login_btn_reg")) {
			Reg();
			HideInput(v);

		} else if (id == ChiliResource.GetID(mContext,
				"chili_login_forgetpsw")) {
			ForgetPSW();
			HideInput(v);

		} else if (id == ChiliResource.GetID(mContext, "chili_login_fb")) {
			FBLogin();
			HideInput(v);
		}
		
		else if (id == ChiliResource.GetID(mContext,"chili_login_btn_show_accounts")) {
		    ShowAccounts();
        } 
		else if (id == ChiliResource.GetID(mContext,"chili_login_btn_hide_accounts")) {
		    HideAccounts();
		    
		} 
		
	}

	/**
	 * Only the first back press, with repeat count 0, reports cancel to the login listener and
	 * closes; repeats from a held key go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDeal = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ChiliMgr.onLogin.OnLoginCancel();
			Close();
			isDeal = true;
		} else {
			isDeal = super.onKeyDown(keyCode, event);
		}

		return isDeal;
	}

	
	/**
	 * Called from the LoginFunc worker thread and from loginHandler; it stores the account and
	 * last login, persists them, then posts hideQuickLogin instead of touching the button, so it
	 * works from either thread.
	 */
	void SaveAccount(String accountName, String accountPsw)
	{
	    ChiliRecordMgr.GetInstance().AddAccount(accountName, accountPsw);
        ChiliRecordMgr.GetInstance().SetLastLogin(accountName, accountPsw);
        ChiliRecordMgr.GetInstance().Save();      
 
        //通知主线程隐藏QuickLogin按钮
        Message msg = new Message();
        msg.what = LoginHandleType.hideQuickLogin.ordinal();                    
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        loginHandler.sendMessage(msg);
	    
	}
	
	@Override
	protected void onDestroy() {
	    // Dismissing first keeps the popup window from outliving the destroyed activity.
	    accountPopupWindow.dismiss();
	    super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ChiliLog.Info("onActivityResult");
		// Every result is forwarded so ChiliFB can finish its login flow.
		ChiliFB.Instance().ActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Assigned in InitBtns and read by InitDefaultUI, the login methods and loginHandler.
	 */
	Button btnQuickLogin;
	TextView textViewUserName;
	EditText textViewPwd;
	
}
