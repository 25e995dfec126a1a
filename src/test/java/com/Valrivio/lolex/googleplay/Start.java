package com.Valrivio.lolex.googleplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on Robolectric, the device's stand-in: the account server's stand-in comes up,
 * then the manifest's launcher (MainActivity) is launched and the app's log goes to the console.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		// Set before the app starts, so that its startup logs reach the console too.
		ShadowLog.stream = System.out;
		AppHarness.freshProcess();
		AppHarness.startServer();
		try {
			ActivityController<MainActivity> main = AppHarness.launch();
			System.out.println("== " + main.get().getClass().getName() + " is running; the SDK started above ==");
			main.pause().stop().destroy();
		} finally {
			// In finally, so the server is stopped even when the launch throws.
			AppHarness.stopServer();
		}
	}
}
