/*
 * A test screen that drives a platform SDK through the IPlatFunc interface. It creates a
 * PlatFuncImpl, passing itself, and forwards each lifecycle event and the back key to it. Five
 * layout buttons map to login, showing or hiding the toolbar, a payment with fixed test arguments,
 * and a scheduled notification. The IMainFunc callback methods only log or do nothing. Layout and
 * view ids are looked up by name at run time through ZQTWResource.
 */
package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TestActivity extends Activity implements IMainFunc, View.OnClickListener {
    IPlatFunc platFunc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZQTWResource.GetLayout(TestActivity.this, "activity_main"));
        // platFunc is created before InitBtn, so every click handler runs with it already set.
        platFunc = new PlatFuncImpl(this);
        platFunc.onCreate();
        InitBtn();
        Log.i("1", "onCreate");
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (platFunc != null) {
            platFunc.onPause();
        }
        Log.i("1", "onPause");
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (platFunc != null) {
            platFunc.onResume();
        }
        Log.i("1", "onResume");
    }
    @Override
    protected void onStop() {
        // Here platFunc is told before super.onStop, the reverse of the order in onPause and
        // onResume.
        if (platFunc != null) {
            platFunc.onStop();
        }
        super.onStop();
        Log.i("1", "onStop");
    }
    @Override
    protected void onDestroy() {
        if (platFunc != null) {
            platFunc.onDestroy();
        }
        Log.i("1", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When platFunc returns true it has handled the back key, and the default behaviour of
        // finishing the activity is skipped. This relies on onCreate having already set platFunc.
        if (!platFunc.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The layout must contain button1 to button5. A missing name resolves to 0, findViewById then
     * returns null, and setOnClickListener would throw.
     */
    void InitBtn(){
        Button btnLog = (Button) findViewById(ZQTWResource.GetID(TestActivity.this,"button1"));
        btnLog.setOnClickListener(this);

        Button btnToolBar = (Button) findViewById(ZQTWResource.GetID(TestActivity.this,"button2"));
        btnToolBar.setOnClickListener(this);

        Button btnHF = (Button) findViewById(ZQTWResource.GetID(TestActivity.this,"button3"));
        btnHF.setOnClickListener(this);

        Button btnPay = (Button) findViewById(ZQTWResource.GetID(TestActivity.this,"button4"));
        btnPay.setOnClickListener(this);

        Button btn5 = (Button) findViewById(ZQTWResource.GetID(TestActivity.this,"button5"));
        btn5.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {

        // Each button id is resolved again by name on every click, so the branches compare against
        // the same reflected ids InitBtn used.
        int id = v.getId();
        if (id == ZQTWResource.GetID(TestActivity.this,"button1")) {
            platFunc.DoLogin();
        } else if (id == ZQTWResource.GetID(TestActivity.this,"button2")) {
            platFunc.doShowToolBar(true);
        } else if (id == ZQTWResource.GetID(TestActivity.this,"button3")) {
            platFunc.doShowToolBar(false);
        } else if (id == ZQTWResource.GetID(TestActivity.this,"button4")) {
            // Only remark comes from a string resource, looked up by name; the other payment
            // arguments are fixed test values.
            String remark = TestActivity.this.getString(ZQTWResource.GetString(TestActivity.this,"remark"));
            platFunc.doZQBPay("123456789", 1, "ServerName", 123456, "accountName", 123456, "roleName", 0.0F, remark);
        } else if (id == ZQTWResource.GetID(TestActivity.this,"button5")) {
            Log.i("tag", "button5");
            platFunc.ScheduleNotification("1000","1001","title","text");
        } else {
            Log.i("tag", "error");
        }
    }
    @Override
    public void LoginCallBack(String platID) {
        Log.e("", "LoginCallBack(" + platID + ")");
    }
    @Override
    public void PayCallBack(IPlatFunc.PayResult pr, String message) {
        Log.e("", "PayCallBack(" + pr.toString() + "," + message + ")");
    }
    @Override
    public void SwitchCallBack(String platID) {
        Log.e("", "SwitchCallBack("+platID+")");
    }
    @Override
    public void QuitCallBack(boolean isQuit) {
    }
    @Override
    public void ZQPayCallBack(IPlatFunc.PayResult pr, String message) {
    }
}
