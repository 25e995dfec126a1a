/*
 * A started service that turns schedule requests from ChiliJPush into alarms. It copies each
 * Intent's extras into its own NotificationAlarm's SetAlarm and uses itself as the Context. It
 * returns START_STICKY and ignores the null Intent that a sticky restart delivers. Binding is not
 * supported.
 */
package com.mividex.sdk.third.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mividex.sdk.utils.ChiliLog;

public class NotificationService extends Service {
	/**
	 * Made once per service instance and used only to call SetAlarm, not as a registered receiver.
	 */
	NotificationAlarm m_alarm;

	public NotificationService() {
		m_alarm = new NotificationAlarm();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		ChiliLog.Info("push_service onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ChiliLog.Info("push_service onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChiliLog.Info("push_service", "push_service destroy");
	}

	/*
	 * 第一次：当执行一次startService来启动Service时，会调用到Service的onCreate(), onStartCommand()
	 * 第二次：第二次及其以后startService启动Service时，系统中已经存在此Service实例，则只会回调该Service的
	 * onStartCommand()方法
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ChiliLog.Info("push_service", "push_service onStartCommand");
		// flags = START_STICKY，Service运行的进程被android系统强制kill掉后会重新启动该Service，并传递一个null的Intent对象
		super.onStartCommand(intent, START_STICKY, startId);
		if (null != intent) {
			int noti_id = intent.getIntExtra(ChiliJPush.STR_NOTIID, 0);
			String title = intent.getStringExtra(ChiliJPush.STR_TITLE);
			String msg = intent.getStringExtra(ChiliJPush.STR_MESSAGE);
			// A missing delay defaults to 0, so the alarm is set for the current time.
			long delay = intent.getLongExtra(ChiliJPush.STR_DELAYMILLS, 0);
			int icon_id = intent.getIntExtra(ChiliJPush.STR_ICON_ID, 0);
			String actName = intent.getStringExtra(ChiliJPush.STR_ACTIVITY);
			m_alarm.SetAlarm(this, noti_id, title, msg, delay, icon_id, actName);
		}
		return START_STICKY;
	}

}
