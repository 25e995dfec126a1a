/*
 * Shows a full-screen splash layout, then, after a delay that the launching Intent gives, ends
 * itself with a cancelled result.
 */
package com.Valrivio.lolex.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class FlashActivity extends Activity {

    Activity mContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		mContext = this;
		Bundle bName = getIntent().getExtras();
		// getLong yields 0 when the extra is absent, so the splash then closes on the next pass of
		// the message loop.
		long flashTime = bName.getLong("flashTime");
		 	// flashTime 毫秒后结束闪屏并返回
        setContentView(ZQTWResource.GetLayout(this, "activity_splash"));
        
        Runnable runnable = new Runnable() {     
            @Override    
            public void run() {  
            	Intent intent = new Intent(mContext, MainActivity.class ) ;
	            FlashActivity.this.setResult(Activity.RESULT_CANCELED, intent);
	            mContext.finish();
            } 
        };
        // The Handler is created on the UI thread, so the runnable runs there and can finish the
        // Activity.
        Handler handler = new Handler();
        handler.postDelayed(runnable, flashTime); 
	}
}
