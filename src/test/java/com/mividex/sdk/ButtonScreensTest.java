/*
 * Checks on Robolectric that TestActivity and DemoMainActivity give the same results from the same
 * five buttons, and that the splash screen closes itself once its flashTime has passed. Each test
 * starts from AppHarness.freshProcess in setUp. The shared check takes a screen that is already
 * set up and presses its buttons in a fixed order. button2 must come before button3, because the
 * GONE check only means something after the ball was made VISIBLE. The back key comes last because
 * it finishes the screen.
 */
package com.mividex.sdk;

import static com.Valrivio.lolex.googleplay.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.Valrivio.lolex.googleplay.AppHarness;
import com.Valrivio.lolex.googleplay.FlashActivity;
import com.Valrivio.lolex.googleplay.R;
import com.Valrivio.lolex.googleplay.TestActivity;
import com.elnera.overseas.WebViewActivity;
import com.mividex.sdk.demo.DemoMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ButtonScreensTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/** The five buttons: login screen, show and hide the toolbar, web pay, a notification. */
	void fiveButtonsDoTheirJobs(Activity screen, int notiId, int icon) throws Exception {
		ChiliFloatService service = AppHarness.floatService();
		// The buttons show and hide logoView's parent, so visibility is checked on that parent.
		View ball = (View) service.logoView.getParent();

		screen.findViewById(R.id.button1).performClick();
		assertEquals(ChiliLoginActivity.class, next(screen).getClass());

		screen.findViewById(R.id.button2).performClick();
		// The show from button2 is checked only after AppHarness.idle, while the hide from button3
		// is expected with no idle.
		AppHarness.idle();
		assertEquals(View.VISIBLE, ball.getVisibility());
		screen.findViewById(R.id.button3).performClick();
		assertEquals(View.GONE, ball.getVisibility());

		screen.findViewById(R.id.button4).performClick();
		WebViewActivity page = next(screen);
		WebView web = (WebView) page.findViewById(R.id.showWebView);
		// The page's URL must carry the screen's own remark string between "&remark=" and
		// "&sign=".
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&remark=" + screen.getString(R.string.remark) + "&sign="));

		// The time is read before the click, so it is no later than anything the click schedules.
		long now = System.currentTimeMillis();
		screen.findViewById(R.id.button5).performClick();
		Notification shown = AppHarness.alarmNotification(app, notiId, now, 1000);
		assertEquals(icon, shown.icon);
		// Opening the notification must lead back to the screen that posted it.
		assertEquals(screen.getClass().getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// A down and an up are sent, as for a real key press, and the screen must then be
		// finishing.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void testActivityButtonsWork() throws Exception {
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		AppHarness.idle();
		fiveButtonsDoTheirJobs(screen, 1001, R.drawable.ic_launcher);
	}

	@Test
	public void demoActivityButtonsWorkAndItsMenuInflates() throws Exception {
		DemoMainActivity screen = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		AppHarness.idle();
		// Only this screen has a menu to check; it must be created from a RoboMenu.
		assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
		fiveButtonsDoTheirJobs(screen, 1002, R.drawable.go_back);
	}

	@Test
	public void splashClosesItselfAfterFlashTime() {
		// With flashTime 1500 ms, the screen is still open at 1400 ms and closed at 1600 ms (1400
		// + 200).
		Intent intent = new Intent(app, FlashActivity.class).putExtra("flashTime", 1500L);
		FlashActivity splash = Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		// The result stays RESULT_CANCELED, so closing on the timer sets no OK result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
	}
}
