/*
 * Schedules and later posts local notifications. SetAlarm puts the notification fields into a
 * broadcast Intent with the START_ALARM action and sets a one-shot wall-clock alarm, keyed by the
 * notification id, to fire delay milliseconds later. When the alarm fires, onReceive reads the
 * same extras and posts the notification through Noti while it holds a partial wake lock.
 * CancelAlarm removes a pending alarm by rebuilding a PendingIntent with the same action and id.
 */
package com.mividex.sdk.third.jpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mividex.sdk.utils.ChiliLog;

/*
 * Notification中间件，收到闹钟广播时持有唤醒锁，用于send已加载的notification
 */

public class NotificationAlarm extends BroadcastReceiver {

	/**
	 * Broadcasts with any other action are ignored, and a missing id or icon extra reads as 0.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.mividex.sdk.third.jpush.START_ALARM".equals(intent.getAction())) {
			ChiliLog.Info("onReceive   " + intent.getAction());
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "");
			// The lock keeps the CPU awake while the notification is built, and releasing it in
			// finally stops an exception in Noti from leaving it held.
			wl.acquire();
			try {
				int id = intent.getIntExtra(ChiliJPush.STR_NOTIID, 0);
				String title = intent.getStringExtra(ChiliJPush.STR_TITLE);
				String message = intent.getStringExtra(ChiliJPush.STR_MESSAGE);
				int icon = intent.getIntExtra(ChiliJPush.STR_ICON_ID, 0);
				String actName = intent.getStringExtra(ChiliJPush.STR_ACTIVITY);
				Noti(context, id, title, message, icon, actName);
			} finally {
				wl.release();
			}
		}
	}

	/**
	 * The id is the PendingIntent request code, and with FLAG_UPDATE_CURRENT a second call with
	 * the same id replaces the stored extras while am.set replaces the earlier alarm, so one id
	 * holds at most one pending alarm.
	 */
	public void SetAlarm(Context context, int id, String title, String msg,
			long delay, int icon, String actName) {
		ChiliLog.Info("SetAlarm start");

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent("com.mividex.sdk.third.jpush.START_ALARM");
		i.putExtra(ChiliJPush.STR_NOTIID, id);
		i.putExtra(ChiliJPush.STR_TITLE, title);
		i.putExtra(ChiliJPush.STR_MESSAGE, msg);
		i.putExtra(ChiliJPush.STR_ICON_ID, icon);
		i.putExtra(ChiliJPush.STR_ACTIVITY, actName);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The trigger time is wall-clock based. For example, a delay of 60000 fires one minute
		// after this call and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
	}

	public void CancelAlarm(Context context, int id) {
		// PendingIntent matching ignores extras, so the action plus the id is enough to find the
		// alarm that SetAlarm set.
		Intent i = new Intent("com.mividex.sdk.third.jpush.START_ALARM");
		// 与SetAlarm使用相同的requestCode，才能匹配到已设置的闹钟
		PendingIntent sender = PendingIntent.getBroadcast(context, id, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * The notification uses the full default sound, vibration and light settings and auto-cancels
	 * when tapped. Because notify is keyed by id, posting the same id again replaces the
	 * notification that is already shown.
	 */
	private void Noti(Context context, int id, String title, String message,
			int icon, String actName) {
		ChiliLog.Info("id:" + id + "  message:" + message + ", actname = "
				+ actName);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, title, when);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Class<?> c = null;
		try {
			c = Class.forName(actName);
		} catch (Exception e) {
			ChiliLog.FError("Error Class : " + actName);
		}
		ChiliLog.Info("c  = " + c.getName());
		// The content intent always uses request code 0 and flags 0, so all notifications that
		// target the same activity share one PendingIntent.
		Intent intent = new Intent(context.getApplicationContext(), c);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, intent, 0);
		notification.setLatestEventInfo(context.getApplicationContext(), title,
				message, pendingIntent);
		if (notification != null) {
			ChiliLog.Info("notifacation is ok");
			mNotificationManager.notify(id, notification);
		}
	}
}
