/*
 * Hosts the payment web page full screen. startMe stores the URL, language and callback in static
 * fields and launches the activity, and onCreate then reads them, so startMe must run first.
 * onCreate picks a localized title and sets up a WebView that keeps navigation inside itself and
 * shows a progress dialog while each page loads. Downloads are handed to other apps. Closing
 * through the back arrow or the system back key finishes the activity and then calls payFinish.
 */
package com.elnera.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.overseas.util.CusProcessDialog;
import com.mividex.sdk.utils.ChiliResource;

public class WebViewActivity extends Activity {
	
	private WebView showWebView;
	private ImageView goBack;
	private TextView title_text;
	CusProcessDialog cusProcessDialog;
	/**
	 * Static so the values set in startMe are still there when the new instance runs onCreate;
	 * each call to startMe overwrites them.
	 */
	private static Context _Context;
	private static String gameUrl;
	private static int _Language;
	private static ElneraSDKInterface _Callback;

	public static void startMe(Context context, String url, int language, ElneraSDKInterface callback) {
		// The application context is stored, so the static field refers to the application rather
		// than to the calling activity.
		_Context = context.getApplicationContext();
		gameUrl = url;
		_Language = language;
		_Callback = callback;
		// Only the target class goes in the intent; the URL, language and callback travel through
		// the static fields above.
		Intent intent = new Intent(context, WebViewActivity.class);
		context.startActivity(intent);
		System.out.println("Context = " + _Context);
		System.out.println("Language = " + _Language);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ChiliResource.GetIdByName(getApplication(), "layout",
				"webview_activity"));
		goBack = (ImageView) findViewById(ChiliResource.GetIdByName(getApplication(), "id",
				"webview_back"));
		showWebView = (WebView) findViewById(ChiliResource.GetIdByName(getApplication(), "id",
				"showWebView"));
		title_text = (TextView) findViewById(ChiliResource.GetIdByName(getApplication(), "id",
		"title_text"));
		
		System.out.println("BackBtn = " + goBack);
		System.out.println("WebView = " + showWebView);
		System.out.println("title_text = " + title_text);
		
		
	    // Language codes 2 to 6 map to fixed titles, for example 3 gives "Payment"; any other
	    // value, such as 0 or 1, falls through to the Simplified Chinese default.
	    switch(_Language) {
	    	case 2 :
	    		System.out.println("this is NO.60 = " + title_text);
	    		//繁體中文
	    		title_text.setText("儲值方式");
	    		break;
	    	case 3 :
	    		//英语
	    		title_text.setText("Payment");
	    		break;
	    	case 4 :
	    		//越语
	    		title_text.setText("Phương thức thanh toán");
	    		break;
	    	case 5 :
	    		//泰语
	    		title_text.setText("วิธีการชำระเงิน");
	    		break;
	    	case 6 :
	    		//日语
	    		title_text.setText("チャージ");
	    		break;
	    	default :
	    		//简体中文
	    		title_text.setText("支付方式");
	    		break;
	    }

		// One dialog instance is reused for every page load: it is shown when a page starts and
		// dismissed when it finishes.
		cusProcessDialog = new CusProcessDialog(this, "", true);
		
		WebSettings webSetting = showWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(true);
		showWebView.setWebViewClient(new WebViewClient() {
			// Every link the page navigates to loads in this same WebView instead of opening a
			// browser.
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				view.loadUrl(url);
				return true;
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is shown on the UI thread, and a failure to show it is only logged.
				runOnUiThread(new Runnable(){
					public void run(){
						try {
							cusProcessDialog.show();
						} catch (Exception e) {
							System.out.println("cusProcessDialog启动，失败！");
						}
					}
				});
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				runOnUiThread(new Runnable(){
					public void run(){
						// The isShowing check matters because the dialog may not be up if showing
						// it failed above.
						if (cusProcessDialog != null && cusProcessDialog.isShowing()) {
							cusProcessDialog.dismiss();
						}
					}
				});
			}
		});
		showWebView.setDownloadListener(new DownloadListener(){
			// Downloads are not handled here; the URL is passed to whichever app handles
			// ACTION_VIEW for it.
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		showWebView.loadUrl(gameUrl);
		goBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The activity finishes before the callback runs, so the caller learns of
				// completion as the screen closes.
				finish();
				_Callback.payFinish();
			}
		});
		
	}
	
	/**
	 * On message 1, if the page has not reached 100 percent progress, it closes the dialog and
	 * shows a network-timeout toast; any other message code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (showWebView!=null && showWebView.getProgress() < 100) {
					cusProcessDialog.dismiss();
					Toast toast=Toast.makeText(WebViewActivity.this, "网络超时", Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.5f);
					toast.show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// System back behaves like the back arrow: finish, then payFinish.
		finish();
		_Callback.payFinish();
	}
}
