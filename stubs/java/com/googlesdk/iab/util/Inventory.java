package com.googlesdk.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play billing's helper classes: product details and owned purchases by sku.
 */
public class Inventory {
	public Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
