/*
 * Stand-in for the Google Play in-app billing helper. It answers as the billing service would,
 * asynchronously on the main looper: setup succeeds, the inventory lists the purchases owned and not
 * consumed, a purchase is started for result on the caller's Activity and its answer comes back
 * through handleActivityResult. No payment can be made here: a purchase fails as unpaid unless a
 * test's own call to setPaidForTest(true) has said that the user paid.
 */
package com.gamers.lolex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ACTION_PURCHASE = "com.gamers.lolex.util.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The store's record of this user's purchases that are owned and not yet consumed. */
	static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	static boolean paid;

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean debugLog;
	boolean setupDone;
	int requestCode;
	String purchasingSku;
	String payload;
	OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The key is ignored; the real helper verifies purchase signatures with it.
		context = ctx.getApplicationContext();
	}

	/** Only a test calls this, to stand for a user who paid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	void log(String msg) {
		if (debugLog) {
			Log.d("IabHelper", msg);
		}
	}

	/**
	 * Setup always succeeds here; the real helper reports an error when the billing service is
	 * unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				setupDone = true;
				log("setup done");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						new Inventory(owned));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
		}
		this.requestCode = requestCode;
		purchasingSku = sku;
		payload = extraData;
		purchaseListener = listener;
		log("launching purchase of " + sku);
		// The real helper starts Play's buy intent with startIntentSenderForResult; this stub
		// starts a plain Intent.
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && paid) {
			Purchase purchase = new Purchase(context.getPackageName(), purchasingSku, payload);
			owned.put(purchasingSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Not paid"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (owned.remove(purchase.getSku()) != null) {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
				}
			}
		});
	}
}
