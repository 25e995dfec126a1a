/*
 * Stand-in for the in-app billing helper's purchase: an order of one sku, with an order id, a
 * purchase token, the original JSON built from them and the developer payload, signed with
 * SHA1withRSA by the stand-in store's own key (made once a process).
 */
package com.gamers.lolex.util;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	static KeyPair storeKey;

	final String sku;
	final String orderId;
	final String token;
	final String developerPayload;
	final String originalJson;
	final String signature;

	Purchase(String packageName, String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		orderId = "GPA." + Math.abs(UUID.randomUUID().getMostSignificantBits());
		token = UUID.randomUUID().toString();
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", developerPayload);
			json.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		originalJson = json.toString();
		signature = sign(originalJson);
	}

	/**
	 * Google Play signs with the app's publisher key, but this stub signs with a key made on first
	 * use, so it changes with every process.
	 */
	static synchronized String sign(String data) {
		try {
			if (storeKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				storeKey = generator.generateKeyPair();
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(storeKey.getPrivate());
			signer.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
