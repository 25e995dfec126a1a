/*
 * Checks the floating ball and the bar that ChiliFloatService draws over MainActivity: show and
 * hide, the bar opening beside the ball, the snap modes chosen in ChiliFloatingMgrActivity, and
 * the screens the bar's buttons open. setUp launches MainActivity, shows the toolbar and waits
 * before it reads the ball, so every test starts with the ball on screen at its starting place.
 * Taps and drags are sent as MotionEvents to logoView. settle then runs 500 ms of main-looper
 * time, so the snap or animation that follows has ended before the asserts.
 */
package com.mividex.sdk;

import static com.Valrivio.lolex.googleplay.AppHarness.next;
import static com.Valrivio.lolex.googleplay.AppHarness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.Valrivio.lolex.googleplay.AppHarness;
import com.Valrivio.lolex.googleplay.MainActivity;
import com.Valrivio.lolex.googleplay.R;
import com.facebook.Session;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatingToolbarTest {
	ActivityController<MainActivity> controller;
	MainActivity main;
	ChiliFloatService service;
	View ball;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
		controller = AppHarness.launch();
		main = controller.get();
		service = AppHarness.floatService();
		main.ShowToolBar(true);
		AppHarness.idle();
		// The ball is read only after ShowToolBar(true) and idle, when the logo is already in its
		// window.
		ball = (View) service.logoView.getParent();
	}

	/**
	 * The ball's place on screen is read from its window layout params, in the same x and y that
	 * the snap asserts check.
	 */
	WindowManager.LayoutParams at() {
		return (WindowManager.LayoutParams) ball.getLayoutParams();
	}

	void touch(int action, float x, float y) {
		// The down time and the event time are both "now", and logoView gets each event directly.
		long now = SystemClock.uptimeMillis();
		service.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void tap() {
		// The up comes at the same point as the down, with no move between them, so the ball
		// treats it as a tap and not a drag.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		settle();
	}

	/** Drags the ball so that its corner lands at (x, y), lifts, and lets the snap run. */
	void drag(int x, int y) {
		// The finger moves in two steps. For example, drag(200, 60) sends moves to (100, 30) and
		// then to (200, 60) before the up.
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, x / 2, y / 2);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle();
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void showToolBarShowsTheBallAndHideHidesEveryWindow() {
		assertTrue(ball.isAttachedToWindow());
		assertEquals(View.VISIBLE, ball.getVisibility());

		// A second start command must not remove the ball from its window.
		service.onStartCommand(new Intent(main, ChiliFloatService.class), 0, 1); // as startService would
		assertTrue(ball.isAttachedToWindow());

		// Pausing the activity hides the ball, and resuming shows it again.
		controller.pause();
		assertEquals(View.GONE, ball.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, ball.getVisibility());

		// The bar is opened first, so that ShowToolBar(false) must also hide a bar that is
		// showing, not just the ball.
		tap();
		main.ShowToolBar(false);
		assertEquals(View.GONE, ball.getVisibility());
		assertEquals(View.GONE, service.viewAni_left.getRootView().getVisibility());
		assertEquals(View.GONE, service.viewAni_right.getRootView().getVisibility());
	}

	@Test
	public void tapOpensTheBarAwayFromTheEdgeAndTheNextTapClosesIt() {
		View rightBar = service.viewAni_right.getRootView();
		View leftBar = service.viewAni_left.getRootView();
		// At its starting place the ball opens the right bar.
		tap();
		assertEquals(View.VISIBLE, rightBar.getVisibility());
		assertEquals(View.GONE, leftBar.getVisibility());
		tap();
		// Robolectric's ViewAnimator switches children without animating: play the in-animation
		// that the tap chose, as the framework's ViewAnimator would, so that its end listener runs.
		service.viewAni_right.getCurrentView().startAnimation(service.viewAni_right.getInAnimation());
		settle();
		assertEquals(ChiliFloatService.ShowType.showNone, service.nowShowType);
		assertEquals(View.GONE, rightBar.getVisibility());

		// Once the drag has taken the ball to the right edge (default mode, as in the next test),
		// the tap opens leftBar, and nowShowType reads showRight.
		drag(260, 100);
		tap();
		assertEquals(View.VISIBLE, leftBar.getVisibility());
		assertEquals(ChiliFloatService.ShowType.showRight, service.nowShowType);
	}

	@Test
	public void dragMovesTheBallAndLiftingSnapsItByTheChosenMode() throws Exception {
		// w and h are the largest x and y that keep the whole logo on screen.
		int w = service.GetScreenSize().x - service.logoView.getWidth();
		int h = service.GetScreenSize().y - service.logoView.getHeight();
		// In the default mode, lifting sends x to the right edge w and keeps y at 60.
		drag(200, 60);
		assertEquals(w, at().x);
		assertEquals(60, at().y);

		ChiliFloatingMgrActivity mgr = Robolectric.buildActivity(ChiliFloatingMgrActivity.class).setup().get();
		// With the "none" mode there is no snap, so the ball stays at (100, 300).
		mgr.findViewById(R.id.chili_floating_mgr_radio_none).performClick();
		settle();
		drag(100, 300);
		assertEquals(100, at().x);
		assertEquals(300, at().y);

		// Choosing topbottom moves the ball at once, with no drag: y goes to the bottom edge h and
		// x stays at 100.
		mgr.findViewById(R.id.chili_floating_mgr_radio_topbottom).performClick();
		settle();
		assertEquals(100, at().x);
		assertEquals(h, at().y);

		mgr.findViewById(R.id.chili_floating_mgr_radio_around).performClick();
		settle();
		// In the around mode, x 30 snaps to the left edge 0 and y stays at 200.
		drag(30, 200);
		assertEquals(0, at().x);
		assertEquals(200, at().y);

		mgr.findViewById(R.id.chili_floating_mgr_radio_leftright).performClick();
		settle();
		// In the leftright mode, x 100 snaps to 0; only x is checked here.
		drag(100, 10);
		assertEquals(0, at().x);
		mgr.findViewById(R.id.chili_title_close).performClick();
		assertTrue(mgr.isFinishing());
	}

	@Test
	public void barButtonsOpenTheAccountHelpAndFloatingScreens() throws Exception {
		tap();
		// The two arrays are paired by index. One tap keeps the bar open through all three clicks.
		int[] buttons = { R.id.chili_float_btn_account, R.id.chili_float_btn_help, R.id.chili_float_btn_float };
		Class<?>[] screens = { ChiliAccountActivity.class, ChiliHelpActivity.class, ChiliFloatingMgrActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			service.viewAni_right.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], next(main).getClass());
		}
	}

	/** Opens one of the bar's screens as a user would: a tap on the ball, then its button. */
	<T extends Activity> T open(int button) throws Exception {
		// Since the ball is at its starting place, one tap opens viewAni_right, and the button is
		// found there.
		tap();
		service.viewAni_right.findViewById(button).performClick();
		return next(main);
	}

	@Test
	public void accountLogoutHidesTheToolbarTellsUnityAndReopensLogin() throws Exception {
		AppHarness.startServer();
		try {
			main.Init("GameRoot");
			AppHarness.logIn(main);
			ChiliAccountActivity account = open(R.id.chili_float_btn_account);
			account.findViewById(R.id.chili_account_mgr_logout).performClick();
			// The last message to Unity must be SwitchCallBack, sent to the object name given to
			// Init.
			assertEquals("GameRoot.SwitchCallBack()", unity().get(unity().size() - 1));
			assertEquals(View.GONE, ball.getVisibility());
			assertTrue(account.isFinishing());
			assertEquals(ChiliLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

			// After logout, Login must open the login screen again.
			main.Login();
			AppHarness.idle();
			assertEquals(ChiliLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			AppHarness.stopServer();
		}
	}

	@Test
	public void accountLogoutOfAFacebookSessionGoesThroughFacebook() throws Exception {
		main.Init("GameRoot");
		main.Login();
		AppHarness.idle();
		ChiliLoginActivity login = next(main);
		login.findViewById(R.id.chili_login_fb).performClick();
		Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
				new Intent().putExtra("user_id", "fb42").putExtra("user_name", "Ann").putExtra("access_token", "tok9"));
		AppHarness.idle();

		ChiliAccountActivity account = open(R.id.chili_float_btn_account);
		account.findViewById(R.id.chili_account_mgr_logout).performClick();
		// Logout from a Facebook sign-in must close the active session.
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("GameRoot.SwitchCallBack()", unity().get(unity().size() - 1));
		assertTrue(account.isFinishing());
	}

	@Test
	public void accountClearEmptiesTheSavedAccounts() throws Exception {
		main.Init("GameRoot", "saved_one", "secret1");
		AppHarness.idle();
		ChiliAccountActivity account = open(R.id.chili_float_btn_account);
		account.findViewById(R.id.chili_account_mgr_clear).performClick();
		// The count is read through AppHarness.reloadedRecords, not from the screen.
		assertEquals(0, AppHarness.reloadedRecords().AccountsSize());
		account.findViewById(R.id.chili_title_close).performClick();
		assertTrue(account.isFinishing());
	}

	@Test
	public void helpOpensTheForumAndCloses() throws Exception {
		ChiliHelpActivity help = open(R.id.chili_float_btn_help);
		help.findViewById(R.id.chili_help_open_forum).performClick();
		Intent viewer = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The forum is opened as an ACTION_VIEW whose data is the chili_help_forum_adress string.
		assertEquals(help.getString(R.string.chili_help_forum_adress), viewer.getDataString());
		help.findViewById(R.id.chili_title_close).performClick();
		assertTrue(help.isFinishing());
	}
}
