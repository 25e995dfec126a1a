/*
 * Checks that a launcher start of MainActivity puts itself in ChiliMgr.context and starts each
 * bundled SDK. It then checks that pausing, stopping and destroying reach them. Everything is
 * judged by log lines under each SDK's tag.
 */
package com.Valrivio.lolex.googleplay;

import static com.Valrivio.lolex.googleplay.AppHarness.logs;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mividex.sdk.listener.ChiliMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
	}

	@Test
	public void launcherStartsTheSdkAndItsLifecycleReachesIt() {
		ActivityController<MainActivity> main = AppHarness.launch();
		assertSame(main.get(), ChiliMgr.context);
		assertTrue(logs("OnlineToolSDK").contains("initialize lolex-onlineteck-app"));
		assertTrue(logs("Chartboost").contains("onStart MainActivity"));
		// The session measure must be the latest line under that tag, so nothing is logged there
		// after it during start.
		assertTrue(logs("MobileAppTracker").get(logs("MobileAppTracker").size() - 1).startsWith("measure session"));

		main.pause().stop().destroy();
		assertTrue(logs("JPush").contains("onPause"));
		assertTrue(logs("Chartboost").contains("onStop MainActivity"));
		assertTrue(logs("Chartboost").contains("onDestroy MainActivity"));
	}
}
