package com.googlesdk.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing's helper: Play's billing service can't be had here. It starts
 * the purchase screen, reads what the screen delivers, and keeps the purchases owned (bought and not
 * yet consumed). It never answers paid by itself. The asynchronous calls answer on the main looper.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The key is ignored here, so handleActivityResult only checks that a signature is present,
	 * unlike Play's helper, which verifies the purchase signature against this key.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void logDebug(String msg) {
		if (debugLogging) {
			Log.d("IabHelper", msg);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Answers success at once on the calling thread, unlike Play's helper, which answers only
		// after binding to the billing service and can fail.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, List<String> subSkus,
			final QueryInventoryFinishedListener listener) throws JSONException {
		final Inventory inventory = new Inventory();
		for (String sku : skus) {
			inventory.mSkuMap.put(sku, new SkuDetails(new JSONObject().put("productId", sku).toString()));
		}
		inventory.mPurchaseMap.putAll(owned);
		logDebug("Querying " + skus + ", owned " + owned.keySet());
		handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching the purchase screen for " + sku);
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || purchaseData == null || data.getStringExtra("INAPP_DATA_SIGNATURE") == null) {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData);
			owned.put(purchase.getSku(), purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(-1002, "Bad purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku())));
	}

	public void dispose() throws IabAsyncInProgressException {
		purchaseListener = null;
	}
}
