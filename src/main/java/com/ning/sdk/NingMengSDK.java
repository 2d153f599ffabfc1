/*
 * Logins never go through a store: they are built from the game's request alone. Purchases go
 * through StoreSDK and answer with only a code.
 */
package com.ning.sdk;

import android.app.Activity;
import android.content.Intent;

import com.channelstore.StoreSDK;
import com.ning.common.NativeBridge;
import com.ning.common.NingConfig;
import com.ning.sdk.google.GooglePlayIABSDK;

import org.json.JSONObject;

/**
 * The maker's own account system, used by the NingMeng, CePing and GOOGLE channels. Activity
 * results and destroy also go to Google billing.
 */
public class NingMengSDK extends SDKInterface {
	@Override
	public void initSDK(Activity activity) {
		super.initSDK(activity);
		StoreSDK.init(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed on, whatever its request code.
		GooglePlayIABSDK.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		GooglePlayIABSDK.getInstance().onDestroy();
	}

	/**
	 * A username logs in with its password; else a guest when the pack supports guests.
	 */
	@Override
	public void login(JSONObject jparam) {
		if (jparam.has("username")) {
			// A missing pwd is sent as the empty string by optString.
			NativeBridge.getInstance().loginWithUserNameAndPWD(jparam.optString("username"), jparam.optString("pwd"));
		} else if (NingConfig.getInstance().pack.supportGust == 1) {
			NativeBridge.getInstance().loginGuest();
		} else {
			NativeBridge.getInstance().sdkLoginFailed();
		}
	}

	@Override
	public void purchase(JSONObject jparam) {
		StoreSDK.pay(jparam.optString("productID"), purchaseDebug,
				(paid, uid, receipt) -> NativeBridge.getInstance().purchaseResult(paid ? 0 : 1));
	}

	@Override
	public void sdkExitApp() {
		// Finishes at once, with no store exit step.
		activity.finish();
	}

	@Override
	public void logout() {
		NativeBridge.getInstance().logout();
	}
}
