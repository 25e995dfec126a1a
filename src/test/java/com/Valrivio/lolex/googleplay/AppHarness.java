package com.Valrivio.lolex.googleplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import accountserver.AccountServer;

import com.gamers.lolex.util.IabHelper;
import com.mividex.sdk.ChiliFloatService;
import com.mividex.sdk.ChiliLoginActivity;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.jpush.NotificationService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: a fresh device, the account server, the launcher. */
public class AppHarness {
	/**
	 * Set by startServer and cleared by stopServer. Because it is null when nothing runs,
	 * stopServer may be called twice.
	 */
	static AccountServer server;

	/** Statics live on between Robolectric tests; a new start of the app has none of them. */
	public static void freshProcess() throws Exception {
		// Each listed static is set to null. A static holder left out of this list carries its
		// state over from the test before.
		String[][] statics = {
				{ "com.mividex.sdk.ChiliSDK", "_ins" },
				{ "com.mividex.sdk.record.ChiliRecordMgr", "_ins" },
				{ "com.mividex.sdk.third.ChiliFB", "_ins" },
				{ "com.mividex.sdk.third.ChiliMat", "uid" },
				{ "com.mividex.sdk.listener.ChiliMgr", "onLogin" },
				{ "com.mividex.sdk.listener.ChiliMgr", "onPay" },
				{ "cn.jpush.android.api.JPushInterface", "initedApp" }, };
		for (String[] s : statics) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			// set(null, ...) only works on static fields; an instance field named here throws.
			f.set(null, null);
		}
		// Every test starts with unpaid purchases; a test that needs a paid one turns it on
		// itself.
		IabHelper.setPaidForTest(false);
		// Granted at install on a device, as the manifest asks at this target SDK.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	public static void startServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Built from the same resources the app reads, so the ids and keys on both sides stay in
		// step.
		server = new AccountServer(app.getResources().getInteger(R.integer.zqab_pay_gameid),
				app.getString(R.string.zqtw_login_key), app.getString(R.string.zqtw_login_login),
				app.getString(R.string.zqtw_login_reg), app.getString(R.string.zqtw_login_quicklogin), 1000);
		// Listens on the login url the app is configured to call.
		server.start(app.getString(R.string.zqtw_login_url));
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The toolbar's service, made and handed to bindService as the system would. */
	public static ChiliFloatService floatService() {
		ChiliFloatService service = Robolectric.buildService(ChiliFloatService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		// Registers this instance's binder, so a later bindService to ChiliFloatService connects
		// to it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChiliFloatService.class), service.onBind(null));
		return service;
	}

	/** MainActivity as the launcher starts it: created, started and resumed. */
	public static ActivityController<MainActivity> launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if the manifest declares no launcher activity, so the test fails here and
		// not later.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// Gives the intent the component the launcher resolved, as a device would deliver it.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// setup() runs create, start, postCreate and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		// Runs the work those callbacks posted before the caller looks at anything.
		idle();
		return controller;
	}

	/** Creates the Activity that from last started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent off the list. If from started nothing, it is null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		// Runs only what is queued on the main looper now; it never waits for other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for work that other threads hand back to it. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 10-second ceiling, so a request that never returns fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				// A second pass runs what the awaited work posted right after done turned true.
				idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives the background threads time to post their results back.
			Thread.sleep(10);
		}
	}

	/** What Unity was sent, as "Object.Method(text)". */
	public static List<String> unity() {
		return logs("Unity");
	}

	public static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	public static EditText field(Activity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	public static void fill(Activity screen, int nameId, String name, int pswId, String psw) {
		field(screen, nameId).setText(name);
		field(screen, pswId).setText(psw);
	}

	/** The saved-accounts file as a new start of the app reads it. */
	public static ChiliRecordMgr reloadedRecords() throws Exception {
		Field ins = ChiliRecordMgr.class.getDeclaredField("_ins");
		ins.setAccessible(true);
		// Drops the in-memory copy, so the object returned is built from the file alone.
		ins.set(null, null);
		return ChiliRecordMgr.GetInstance();
	}

	/** Quick-registers a new account on the login screen and returns its name. */
	public static String quickRegister(final ChiliLoginActivity login) throws Exception {
		login.findViewById(R.id.chili_login_btn_quicklogin).performClick();
		// The name field is filled when the server answers. While it is empty, the answer has not
		// come back.
		waitUntil(() -> field(login, R.id.chili_login_edittext_name).length() > 0);
		return field(login, R.id.chili_login_edittext_name).getText().toString();
	}

	/** Clicks login and waits for the answer to reach Unity. */
	public static String loginAnswer(ChiliLoginActivity login) throws Exception {
		// Counted before the click, so the answer read is the first message after it, not an older
		// one.
		final int before = unity().size();
		login.findViewById(R.id.chili_login_btn_login).performClick();
		waitUntil(() -> unity().size() > before);
		return unity().get(before);
	}

	/** Opens the login screen from the game's Login() and logs in a quick-registered account. */
	public static void logIn(MainActivity main) throws Exception {
		main.Login();
		idle();
		ChiliLoginActivity login = next(main);
		quickRegister(login);
		loginAnswer(login);
		// The login screen finishes once the login has succeeded.
		waitUntil(login::isFinishing);
	}

	/**
	 * As the system would: starts the services that ScheduleNotification asked for, lets the first
	 * alarm go off and returns what the receiver notified under id. scheduledAt: the time just
	 * before the call that scheduled it.
	 */
	public static Notification alarmNotification(Application app, int id, long scheduledAt, long delay) throws Exception {
		Intent start;
		// Each call takes one started service off the list, so the loop drains them all.
		while ((start = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric lists bound services among the started ones
			if (start.getComponent().getClassName().equals(NotificationService.class.getName()))
				Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		}
		// Each call takes one alarm off the list; a second call in the same test gets the next
		// alarm.
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// The trigger must lie between scheduledAt + delay and now + delay. With a 60000 ms delay
		// scheduled at t, that is t+60000 ≤ trigger ≤ now+60000.
		assertTrue(alarm.getTriggerAtMs() >= scheduledAt + delay && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delay);
		// Fires the PendingIntent as the alarm would.
		alarm.operation.send();
		AppHarness.idle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}
}
