package com.googlesdk.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing's helper classes: a purchase read from the purchase data that
 * the Play purchase screen delivers (productId, purchaseToken, developerPayload).
 */
public class Purchase {
	private final String sku;
	private final String developerPayload;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		// Throws when productId is missing; Play's helper reads an empty sku.
		sku = json.getString("productId");
		developerPayload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
