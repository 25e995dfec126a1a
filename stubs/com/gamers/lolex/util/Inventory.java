/*
 * Stand-in for the in-app billing helper's inventory: the purchases that the user owns and has not
 * consumed, by sku.
 */
package com.gamers.lolex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) {
		purchases = new LinkedHashMap<String, Purchase>(owned);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
