/*
 * Robolectric tests of MainActivity's device-side hooks: scheduled local notifications, the
 * registration id, level-up action reporting, role-creation tracking and the Wi-Fi check. Each
 * test clears static state with AppHarness.freshProcess, starts MainActivity as the launcher
 * would, calls one method and reads the outcome from shadows or from log lines captured under a
 * tag.
 */
package com.Valrivio.lolex.googleplay;

import static com.Valrivio.lolex.googleplay.AppHarness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	MainActivity main;
	Application app;

	@Before
	public void setUp() throws Exception {
		// This must run before launch, or singletons left by an earlier test would carry into this
		// one.
		AppHarness.freshProcess();
		app = RuntimeEnvironment.getApplication();
		main = AppHarness.launch().get();
	}

	@Test
	public void scheduledNotificationOpensTheSchedulingActivity() throws Exception {
		long now = System.currentTimeMillis();
		// Delays are milliseconds given as strings, so 60000 is one minute, and both alarms are
		// set before either one fires.
		main.ScheduleNotification("60000", "1001", "Energy full", "Come back and play");
		main.ScheduleNotification("90000", "1002", "Gift ready", "Open it");
		// The trigger must fall between now+60000 and the current time+60000. The alarm is then
		// fired, and the notification posted under id 1001 is returned.
		Notification shown = AppHarness.alarmNotification(app, 1001, now, 60000);
		assertEquals("Energy full", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back and play", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_launcher, shown.icon);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// the second id keeps an alarm of its own
		shown = AppHarness.alarmNotification(app, 1002, now, 90000);
		assertEquals("Gift ready", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void registrationIdIsMadeOnceAndKeptAcrossStarts() throws Exception {
		String id = main.QueryRegistrationID();
		assertFalse(id.isEmpty());
		// Static state is cleared as on a new start, so the same id has to come from something
		// that survives that.
		AppHarness.freshProcess();
		assertEquals(id, AppHarness.launch().get().QueryRegistrationID());
	}

	@Test
	public void levelUpCompletesTheOnlineTeckActionsItCrosses() {
		// Each pair is a from-level and a to-level, and expected lists the actions that step must
		// complete. For example, 5 to 6 completes AMTS3J-1, 6 to 9 completes none, and 1 to 12
		// completes both.
		int[][] steps = { { 1, 5 }, { 5, 6 }, { 6, 9 }, { 9, 10 }, { 10, 12 }, { 1, 12 } };
		String[][] expected = { {}, { "AMTS3J-1" }, {}, { "AMTS3J-2" }, {}, { "AMTS3J-1", "AMTS3J-2" } };
		for (int i = 0; i < steps.length; i++) {
			int before = logs("OnlineToolSDK").size();
			main.LvUp(steps[i][0], steps[i][1]);
			String completed = logs("OnlineToolSDK").subList(before, logs("OnlineToolSDK").size()).toString();
			// Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n+1
			// pieces. The step's pair is the failure message.
			assertEquals(Arrays.toString(steps[i]), expected[i].length, completed.split("actionComplete", -1).length - 1);
			for (String action : expected[i]) {
				assertTrue(completed, completed.contains("actionComplete " + action + " "));
			}
		}
	}

	@Test
	public void roleCreateIsMeasuredAsRegisterForThatUser() {
		main.doRoleCreate("88");
		AppHarness.idle();
		assertTrue(logs("MobileAppTracker").contains("measure Register for user 88"));
	}

	@Test
	public void isWifiFollowsTheActiveNetwork() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(main.IsWifi());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(main.IsWifi());
		// With no active network at all, IsWifi must still answer false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(main.IsWifi());
	}
}
