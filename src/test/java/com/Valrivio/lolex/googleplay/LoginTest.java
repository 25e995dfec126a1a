/*
 * Robolectric tests of the login flow against a local AccountServer built from the app's own
 * resource values. They cover quick registration, password login, server refusals, input rules,
 * the register screen, saved accounts, the password-visibility box, third-party sign-in, the back
 * key and an unreachable server. Each test launches MainActivity, calls Init with GameRoot and
 * opens the login screen through Login(). Outcomes are read from toasts, the saved-accounts file
 * and the lines unity() collects. tearDown stops the server so the next test can start its own.
 */
package com.Valrivio.lolex.googleplay;

import static com.Valrivio.lolex.googleplay.AppHarness.field;
import static com.Valrivio.lolex.googleplay.AppHarness.fill;
import static com.Valrivio.lolex.googleplay.AppHarness.loginAnswer;
import static com.Valrivio.lolex.googleplay.AppHarness.next;
import static com.Valrivio.lolex.googleplay.AppHarness.quickRegister;
import static com.Valrivio.lolex.googleplay.AppHarness.reloadedRecords;
import static com.Valrivio.lolex.googleplay.AppHarness.unity;
import static com.Valrivio.lolex.googleplay.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mividex.sdk.ChiliLoginActivity;
import com.mividex.sdk.ChiliRegActivity;
import com.mividex.sdk.record.ChiliRecordMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
		AppHarness.startServer();
		main = AppHarness.launch().get();
		// GameRoot is the receiver name that prefixes every callback line these tests compare, as
		// in GameRoot.LoginCallBack(-2).
		main.Init("GameRoot");
	}

	@After
	public void tearDown() {
		AppHarness.stopServer();
	}

	/**
	 * Login() only requests the screen. idle lets that start go through, and next builds the
	 * activity the shadow recorded.
	 */
	ChiliLoginActivity openLogin() throws Exception {
		main.Login();
		AppHarness.idle();
		return next(main);
	}

	@Test
	public void quickRegisteredAccountLogsInAndIsSavedAsLastLogin() throws Exception {
		final ChiliLoginActivity login = openLogin();
		String name = quickRegister(login);
		assertTrue(name.startsWith("guest"));
		// Once an account exists, the quick-register button is hidden but, being INVISIBLE and not
		// GONE, still takes its layout space.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.chili_login_btn_quicklogin).getVisibility());
		// The new account is saved at index 0 before any login request is made.
		assertEquals(name, ChiliRecordMgr.GetInstance().GetAccount(0).GetAccount());

		String sent = loginAnswer(login);
		waitUntil(login::isFinishing);
		// A success line carries zqb, a numeric id, the name and true, for example
		// GameRoot.LoginCallBack(zqb,12,guest7,true).
		assertTrue(sent, sent.matches("GameRoot\\.LoginCallBack\\(zqb,\\d+," + name + ",true\\)"));
		assertEquals("Welcome, " + name, ShadowToast.getTextOfLatestToast());

		// The file is a whole number of 8-byte blocks and never holds the name in plain bytes, as
		// DES with PKCS5 padding gives. Reading it again through a cleared singleton must still
		// return the name as the last login.
		byte[] file = java.nio.file.Files.readAllBytes(login.getFileStreamPath("chiliRecord.txt").toPath());
		assertEquals(0, file.length % 8);
		assertFalse(new String(file, "ISO-8859-1").contains(name));
		assertEquals(name, reloadedRecords().GetLastLogin()[0]);

		// A second Login() after success starts no screen and only shows a toast.
		main.Login();
		AppHarness.idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Logined", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRefusalsReachUnityWithTheirCodeAndTip() throws Exception {
		ChiliLoginActivity login = openLogin();
		String name = quickRegister(login);

		field(login, R.id.chili_login_edittext_psw).setText("wrongpsw");
		// A wrong password answers -2 and an unknown name answers -1, each with its own toast, and
		// the screen stays open for another try.
		assertEquals("GameRoot.LoginCallBack(-2)", loginAnswer(login));
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

		// Appending x to the registered name gives a name the server has no account for.
		fill(login, R.id.chili_login_edittext_name, name + "x", R.id.chili_login_edittext_psw, "wrongpsw");
		assertEquals("GameRoot.LoginCallBack(-1)", loginAnswer(login));
		assertEquals("No such account", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void nameAndPasswordRulesStopTheRequest() throws Exception {
		ChiliLoginActivity login = openLogin();
		// Each case breaks one rule. abc has 3 characters, under the minimum of 4. The next name
		// has 33, over 32. A space and ! fail the letters-digits-underscore rule, and there is no
		// @. Then come a 5-character password, under 6, and a 17-character one, over 16. The
		// e-mail name in case four shows that such a name passes the name rule.
		String[][] cases = {
				{ "abc", "secret1", "The account name needs at least 4 characters" },
				{ "a23456789012345678901234567890123", "secret1", "The account name may have at most 32 characters" },
				{ "bad name!", "secret1", "Use letters, digits and _ only, or an e-mail address" },
				{ "me@lolex.example", "12345", "The password needs at least 6 characters" },
				{ "plain_name", "12345678901234567", "The password may have at most 16 characters" }, };
		for (String[] c : cases) {
			fill(login, R.id.chili_login_edittext_name, c[0], R.id.chili_login_edittext_psw, c[1]);
			login.findViewById(R.id.chili_login_btn_login).performClick();
			AppHarness.idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Only the start line under the AccountServer tag is present, so none of the cases reached
		// the server.
		assertEquals("no request but the server's start", 1, AppHarness.logs("AccountServer").size());
	}

	@Test
	public void registerScreenFillsTheLoginScreen() throws Exception {
		ChiliLoginActivity login = openLogin();
		login.findViewById(R.id.chili_login_btn_reg).performClick();
		final ChiliRegActivity reg = next(login);
		fill(reg, R.id.chili_reg_edittext_name, "new_player", R.id.chili_reg_edittext_psw, "secret1");
		field(reg, R.id.chili_reg_edittext_psw_repeat).setText("secret2");
		reg.findViewById(R.id.chili_reg_btn_reg).performClick();
		// Mismatched passwords are caught on the register screen itself: the toast is there
		// without any idle or wait.
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());

		field(reg, R.id.chili_reg_edittext_psw_repeat).setText("secret1");
		reg.findViewById(R.id.chili_reg_btn_reg).performClick();
		// Both conditions are awaited because the server's answer is handed back to the main
		// looper. Success finishes the register screen and copies the name and password into the
		// login fields.
		waitUntil(() -> reg.isFinishing() && field(login, R.id.chili_login_edittext_name).length() > 0);
		assertEquals("new_player", field(login, R.id.chili_login_edittext_name).getText().toString());
		assertEquals("secret1", field(login, R.id.chili_login_edittext_psw).getText().toString());

		login.findViewById(R.id.chili_login_btn_reg).performClick();
		final ChiliRegActivity again = next(login);
		fill(again, R.id.chili_reg_edittext_name, "new_player", R.id.chili_reg_edittext_psw, "secret1");
		field(again, R.id.chili_reg_edittext_psw_repeat).setText("secret1");
		again.findViewById(R.id.chili_reg_btn_reg).performClick();
		// The server refuses the same name a second time. The screen stays open until its close
		// button is pressed.
		waitUntil(() -> "That account name is taken".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		again.findViewById(R.id.chili_title_close).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void savedAccountsAreOfferedPickedAndDeleted() throws Exception {
		// Init with a name and password saves an account. The first one saved is the name the
		// login screen shows.
		main.Init("GameRoot", "saved_one", "secret1");
		main.Init("GameRoot", "saved_two", "secret2");
		AppHarness.idle();
		ChiliLoginActivity login = openLogin();
		assertEquals("saved_one", field(login, R.id.chili_login_edittext_name).getText().toString());

		login.findViewById(R.id.chili_login_btn_show_accounts).performClick();
		AppHarness.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		assertTrue(popup.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		// getView builds the row for index 1 so its text can be clicked directly. Picking it fills
		// both fields and closes the popup.
		View second = list.getAdapter().getView(1, null, list);
		second.findViewById(R.id.dk_adapter_item_textview).performClick();
		assertEquals("saved_two", field(login, R.id.chili_login_edittext_name).getText().toString());
		assertEquals("secret2", field(login, R.id.chili_login_edittext_psw).getText().toString());
		assertFalse(popup.isShowing());

		// Deleting row 0 is written to the file. A reload through the cleared singleton shows one
		// account left, with saved_two now at index 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dK_adaper_item_delete).performClick();
		assertEquals(1, reloadedRecords().AccountsSize());
		assertEquals("saved_two", ChiliRecordMgr.GetInstance().GetAccount(0).GetAccount());
	}

	@Test
	public void savePasswordBoxShowsAndHidesThePassword() throws Exception {
		ChiliLoginActivity login = openLogin();
		// The box switches the password field between visible and masked text, and a second click
		// brings the mask back.
		login.findViewById(R.id.chili_login_checkbox_savepsw).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				field(login, R.id.chili_login_edittext_psw).getInputType());
		login.findViewById(R.id.chili_login_checkbox_savepsw).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				field(login, R.id.chili_login_edittext_psw).getInputType());
	}

	@Test
	public void facebookSignInReachesUnity() throws Exception {
		ChiliLoginActivity login = openLogin();
		login.findViewById(R.id.chili_login_fb).performClick();
		// The button starts an activity for result, and the test answers it as that activity
		// would. The first answer is a cancel, and the second is RESULT_OK with user_id, user_name
		// and access_token extras.
		Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		AppHarness.idle();
		assertEquals("GameRoot.LoginCallBack(-1)", unity().get(unity().size() - 1));
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.chili_login_fb).performClick();
		signIn = shadowOf(login).getNextStartedActivityForResult().intent;
		Intent answer = new Intent().putExtra("user_id", "fb42").putExtra("user_name", "Ann Lee").putExtra("access_token", "tok9");
		shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, answer);
		AppHarness.idle();
		// Success sends code 0 with the user id and the token, and closes the login screen.
		assertEquals("GameRoot.LoginCallBack(0,fb42,tok9)", unity().get(unity().size() - 1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void backKeyCancels() throws Exception {
		ChiliLoginActivity login = openLogin();
		// Only a key-down is sent, and it is enough for the empty LoginCallBack() to arrive and
		// the screen to finish.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("GameRoot.LoginCallBack()", unity().get(unity().size() - 1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void serverDownIsATipAndNoCrash() throws Exception {
		// The server is stopped before the screen opens, so the configured URL has nothing
		// listening. Both quick registration and login must end in a toast while the screen stays
		// up.
		AppHarness.stopServer();
		ChiliLoginActivity login = openLogin();
		login.findViewById(R.id.chili_login_btn_quicklogin).performClick();
		waitUntil(() -> "Cannot reach the account server".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Clearing toasts makes the second wait prove that login showed its own toast, not the one
		// quick registration left.
		ShadowToast.reset();
		fill(login, R.id.chili_login_edittext_name, "plain_name", R.id.chili_login_edittext_psw, "secret1");
		login.findViewById(R.id.chili_login_btn_login).performClick();
		waitUntil(() -> "Cannot reach the account server".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
	}
}
