package com.mividex.sdk.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.gamers.lolex.util.IabHelper;
import com.gamers.lolex.util.IabResult;
import com.gamers.lolex.util.Inventory;
import com.gamers.lolex.util.Purchase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static. Init must run before Pay or ActivityResult do anything.
 */
public class ChiliGooglePlayPay {

	// Inventory from the last successful query
	static Inventory m_inventory = null;

	// The helper object
	static IabHelper mHelper;

	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

	// 购买的结果返回ID
	static final int RC_REQUEST = 10001;

	static boolean isGooglePlayPayEnable;
	
	/**
	 * Setup finishes asynchronously and then queries the inventory, which consumes any owned
	 * items. The listeners are created right after startSetup is called, and the callbacks read
	 * these static fields when they fire.
	 */
	public static void Init(){
		
		isGooglePlayPayEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_googleplay_pay_enable"));
		
		if(!isGooglePlayPayEnable){
			ChiliLog.FInfo("Disable googlePlayPay");
			return;
		}
		
		ChiliLog.Info("InitGoolgePlayPay");

		// Any exception is printed and swallowed. mHelper may then be null, so ActivityResult
		// returns false and Pay only logs.
		try {
			// 拿到publicKey
			String base64EncodedPublicKey = ChiliMgr.context.getString(ChiliResource.GetString(ChiliMgr.context, "googleplay_pay_publickey"));			
			// 创建支付帮助类
			ChiliLog.Info("Creating IAB helper.");
			mHelper = new IabHelper(ChiliMgr.context, base64EncodedPublicKey);
			// true 的时候可以再logCat 里看到详细调试信息
			mHelper.enableDebugLogging(false);
			// 开始设置
			ChiliLog.Info("Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					ChiliLog.Info("Setup finished.");

					if (!result.isSuccess()) {
						complain("Problem setting up in-app billing: " + result);
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.
					ChiliLog.Info("Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});

			// 设置监听器
			SetupListeners();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Consumes only the first owned SKU per call. The purchase is erased from the inventory first,
	 * so the same SKU is not picked again. onConsumeFinished calls back here, so owned items are
	 * consumed one at a time until none remain.
	 */
	private static void ConsumeBagItems(){
		if(m_inventory != null){
			if(!isGooglePlayPayEnable){
				return;
			}
			
			List<String> skus = m_inventory.getAllOwnedSkus();
			if(skus != null && skus.size() != 0){
				// 取到订单相关的信息，里面有店面的meta信息
				String sku = skus.get(0);
				Purchase gasPurchase = m_inventory.getPurchase(sku);
				if(gasPurchase != null){
					m_inventory.erasePurchase(sku);
					// 消耗商品
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}
			}
		}
	}
	
	private static void SetupListeners(){
		// Listener that's called when we finish querying the items and
		// subscriptions we own
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				ChiliLog.Info("Query inventory finished.");
				// On failure m_inventory keeps its previous value.
				if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
					return;
				}

				ChiliLog.Info("Query inventory was successful.");
				m_inventory = inventory;
				// 如果已经支付了 直接消耗
				ConsumeBagItems();

			}
		};
		// Callback for when a purchase is finished
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				ChiliLog.Info("Purchase finished: " + result + ", purchase: "
						+ purchase);

				// A failed purchase reports {"result": fail} and nothing is consumed.
				if (result.isFailure()) {
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.fail.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ChiliMgr.onPay.OnPayFail(json.toString());
					return;
				}
				// verifyDeveloperPayload returns true as written, so this branch is never taken.
				if (!verifyDeveloperPayload(purchase)) {
					complain("Error purchasing. Authenticity verification failed.");
					return;
				}
				ChiliLog.Info("Purchase successful.");

				// 立即消耗
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		};
		// Called when consumption is complete
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				ChiliLog.Info("Consumption finished. Purchase: " + purchase
						+ ", result: " + result);

				// Success is reported only after consumption, with the original purchase JSON as
				// signData and its Signature, followed by the MAT payment event.
				if (result.isSuccess()) {
					ChiliLog.Info("Consumption successful. Provisioning.");
					ChiliLog.Info("Consumption successful. Signature:" + purchase.getSignature());
					ChiliLog.Info("Consumption successful. OriginalJson:" + purchase.getOriginalJson());
					ChiliLog.Info("Consumption successful. Token:" + purchase.getToken());
					ChiliLog.Info("Consumption successful. Sku:" + purchase.getSku());
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.success.toString());
						json.put("signData", purchase.getOriginalJson());
						json.put("Signature", purchase.getSignature());
						ChiliLog.Info("json:" + json.toString());
						ChiliMgr.onPay.OnPaySuccess(json.toString());
						ChiliMat.doMatPayFinish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 调用失败，获取失败
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.fail.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					complain("Error while consuming: " + result);
					ChiliMgr.onPay.OnPayFail(json.toString());
				}
				// Runs after both success and failure, so the next owned item is still consumed.
				ChiliLog.Info("End consumption flow.");
				
				// 如果没有消耗完成
				ConsumeBagItems();
			}
		};
	}


	// ActivityResult 处理支付结果
	public static Boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when the helper was never created, so the caller can handle the result
		// itself.
		if (mHelper != null)
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		return false;
	}

	/**
	 * Does nothing when disabled. Exceptions from the helper are only logged, and no pay-fail
	 * callback is sent for them.
	 */
	public static void Pay(String goodid) {
		
		if(!isGooglePlayPayEnable){
			return;
		}
		
		ChiliLog.Info("Upgrade button clicked; launching purchase flow for upgrade.");
		// 可以不传 无所谓
		String payload = "";
		try {
			mHelper.launchPurchaseFlow((Activity) ChiliMgr.context, goodid,
					RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (IllegalStateException e) {
			ChiliLog.Error(e.toString());
		} catch (NullPointerException e) {
			ChiliLog.Error(e.toString());
		}

	}

	/** Verifies the developer payload of a purchase. */
	static boolean verifyDeveloperPayload(Purchase p) {
		@SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between
		 * them, so that one user's purchase can't be replayed to another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	static void complain(String message) {
		ChiliLog.Info("**** Lolex Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Builds the dialog on ChiliMgr.context, so that context must be able to show a dialog.
	 */
	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(ChiliMgr.context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		ChiliLog.Info("Showing alert dialog: " + message);
		bld.create().show();
	}
}
