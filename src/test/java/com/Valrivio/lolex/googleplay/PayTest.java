/*
 * Robolectric tests of the payment paths from MainActivity. They cover in-app billing through
 * doSdkPay, with IabHelper's test switch deciding paid or not, the web payment page opened by
 * doZQBPay or ElneraSDK.payment, and HttpUtil's asynchronous GET. Billing answers are fed back
 * with receiveResult as the store screen would. Outcomes are read from the lines unity() collects,
 * tracker log lines and the page's WebView shadow.
 */
package com.Valrivio.lolex.googleplay;

import static com.Valrivio.lolex.googleplay.AppHarness.logs;
import static com.Valrivio.lolex.googleplay.AppHarness.next;
import static com.Valrivio.lolex.googleplay.AppHarness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnera.overseas.ElneraSDK;
import com.elnera.overseas.WebViewActivity;
import com.elnera.overseas.net.HttpUtil;
import com.elnera.overseas.net.RequestListener;
import com.elnera.overseas.net.ZQException;
import com.gamers.lolex.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshProcess();
		main = AppHarness.launch().get();
		// Init names GameRoot, the receiver that prefixes every PayCallBack line checked below.
		main.Init("GameRoot");
	}

	/** doSdkPay, then the billing screen's answer comes back to MainActivity. */
	IntentForResult buy(String sku, int resultCode) {
		main.doSdkPay(sku);
		AppHarness.idle();
		IntentForResult purchase = shadowOf(main).getNextStartedActivityForResult();
		// The answer is an empty Intent, so with the paid switch off even RESULT_OK ends in a fail
		// answer.
		shadowOf(main).receiveResult(purchase.intent, resultCode, new Intent());
		AppHarness.idle();
		return purchase;
	}

	@Test
	public void unpaidPurchaseFailsToUnity() {
		IntentForResult purchase = buy("gem_pack_1", Activity.RESULT_OK);
		assertEquals("gem_pack_1", purchase.intent.getStringExtra("sku"));
		assertEquals("GameRoot.PayCallBack({\"result\":\"fail\"})", unity().get(unity().size() - 1));
		assertTrue(logs("lolex").contains("onActivityResult handled by IABUtil."));
	}

	@Test
	public void paidPurchaseIsConsumedThenReportedSigned() throws Exception {
		// With the switch on, the same flow succeeds. freshProcess turns it off again before each
		// test.
		IabHelper.setPaidForTest(true);
		main.doRoleLogin("77");
		buy("gem_pack_1", Activity.RESULT_OK);
		String sent = unity().get(unity().size() - 1);
		assertTrue(sent, sent.startsWith("GameRoot.PayCallBack("));
		// Strips the GameRoot.PayCallBack( prefix and the closing parenthesis to parse the JSON.
		// signData is itself a JSON string holding productId.
		JSONObject answer = new JSONObject(sent.substring("GameRoot.PayCallBack(".length(), sent.length() - 1));
		assertEquals("success", answer.getString("result"));
		assertEquals("gem_pack_1", new JSONObject(answer.getString("signData")).getString("productId"));
		assertFalse(answer.getString("Signature").isEmpty());
		assertTrue(logs("MobileAppTracker").contains("measure Payment for user 77"));
	}

	@Test
	public void anotherRequestCodeGoesOnToTheActivity() {
		// Request code 7 is not a purchase, so MainActivity's billing handling must not claim it
		// or log that it did.
		main.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertFalse(logs("lolex").contains("onActivityResult handled by IABUtil."));
	}

	static String md5(String s) throws Exception {
		// A BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros.
		// This matches the 32 lower-case hex characters of ChiliTools.ToMD5.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void webPaymentPageLoadsTheSignedUrlAndReportsItsClose() throws Exception {
		main.doRoleLogin("77");
		main.doZQBPay("p1", 3, "Server One", 123456, "acc", 654321, "Hero", 60.0f, "order-7");
		AppHarness.idle();
		WebViewActivity page = next(main);
		assertEquals("儲值方式", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.showWebView);
		// The sign is the MD5 of every parameter value in URL order, with no separators, followed
		// by the key. game_id 100231, tag_id 1, currency TWD and language 2 come from the app, not
		// from doZQBPay's arguments. The float 60.0f is written as 60.0, and Server One is signed
		// with a plain space but sent as %20.
		String sign = md5("100231" + "1" + "3" + "Server One" + "123456" + "acc" + "654321" + "Hero" + "TWD" + "60.0" + "2" + "order-7" + "YOUR_SIGN_KEY");
		assertEquals("http://paycallback.example/?game_id=100231&tag_id=1&server_id=3&server_name=Server%20One&account_id=123456"
				+ "&account=acc&role_id=654321&role=Hero&currency=TWD&money=60.0&language=2&remark=order-7&sign=" + sign,
				shadowOf(web).getLastLoadedUrl());

		// The test calls the WebViewClient callbacks itself. onPageStarted shows the loading
		// dialog, and onPageFinished dismisses it.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		AppHarness.idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		AppHarness.idle();
		assertFalse(loading.isShowing());

		// Closing through the page's back button finishes it and logs a Payment measure for role
		// 77.
		page.findViewById(R.id.webview_back).performClick();
		assertTrue(page.isFinishing());
		assertTrue(logs("MobileAppTracker").contains("measure Payment for user 77"));
	}

	@Test
	public void pageTitleFollowsTheLanguageAndTheBackKeyClosesIt() throws Exception {
		// Each language code selects the title at the same index. 0 is tried too and gets the last
		// title.
		int[] languages = { 2, 3, 4, 5, 6, 0 };
		String[] titles = { "儲值方式", "Payment", "Phương thức thanh toán", "วิธีการชำระเงิน", "チャージ", "支付方式" };
		final int[] finished = { 0 };
		for (int i = 0; i < languages.length; i++) {
			// payment takes a close callback, and the counter checks that it runs once for each
			// page closed by the back key.
			ElneraSDK.payment(main, 100231, 1, 1, "s", 1, "a", 1, "r", "TWD", 1.0f, languages[i], "", () -> finished[0]++);
			WebViewActivity page = next(main);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_text)).getText().toString());
			// A full back press is sent, down then up, before finishing is checked.
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}
		assertEquals(languages.length, finished[0]);
	}

	/**
	 * Records the answer and releases done. Only onComplete and onError release the latch, so a
	 * wait can end through either one.
	 */
	static class Answer implements RequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		int code;
		String body;
		ZQException error;

		public void onComplete(int code, String response) {
			this.code = code;
			body = response;
			done.countDown();
		}

		public void onIOException(IOException e) {
		}

		public void onError(ZQException e) {
			error = e;
			done.countDown();
		}
	}

	@Test
	public void doGetAnswersOnItsListener() throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/order", exchange -> {
			// The handler echoes the query string so the body shows which URL was fetched: id=9
			// gives "status of id=9".
			byte[] body = ("status of " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		Answer ok = new Answer();
		HttpUtil.elneRa_DoGet("http://127.0.0.1:" + port + "/order?id=9", ok);
		assertTrue(ok.done.await(10, TimeUnit.SECONDS));
		assertEquals(200, ok.code);
		assertEquals("status of id=9", ok.body);

		// After stop, the same URL finds no listener, and the refusal must come back through
		// onError as a ZQException.
		server.stop(0);
		Answer refused = new Answer();
		HttpUtil.elneRa_DoGet("http://127.0.0.1:" + port + "/order?id=9", refused);
		assertTrue(refused.done.await(10, TimeUnit.SECONDS));
		assertNotNull(refused.error);
	}
}
