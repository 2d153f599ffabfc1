/*
 * Login and pay both wait on StoreSDK callbacks. A signed-in answer goes to loginSucceeded, and
 * paid or unpaid becomes code 0 or 1 for purchaseFinished. Subclasses decide only how those
 * answers reach the game.
 */
package com.ning.sdk;

import android.app.Activity;

import com.channelstore.StoreSDK;
import com.ning.common.NativeBridge;

import org.json.JSONObject;

/**
 * A channel whose store SDK signs in and pays. Each channel reports the answers to the game in its
 * own form; a failed login is always sdkLoginFailed.
 */
public abstract class StoreChannelSDK extends SDKInterface {
	@Override
	public void initSDK(Activity activity) {
		super.initSDK(activity);
		StoreSDK.init(activity);
	}

	@Override
	public void login(JSONObject jparam) {
		StoreSDK.login((success, uid, token) -> {
			if (success) {
				loginSucceeded(uid, token);
			} else {
				NativeBridge.getInstance().sdkLoginFailed();
			}
		});
	}

	protected abstract void loginSucceeded(String uid, String token);

	@Override
	public void purchase(JSONObject jparam) {
		StoreSDK.pay(jparam.optString("productID"), purchaseDebug,
				(paid, uid, receipt) -> purchaseFinished(paid ? 0 : 1, receipt, uid));
	}

	/**
	 * The default sends the code alone; Amazon and Tencent override it to add the receipt or uid.
	 */
	protected void purchaseFinished(int code, String receipt, String uid) {
		NativeBridge.getInstance().purchaseResult(code);
	}

	@Override
	public void logout() {
		// The store session ends before the game hears of the logout.
		StoreSDK.logout();
		NativeBridge.getInstance().logout();
	}

	@Override
	public void sdkExitApp() {
		// The activity finishes only once the store calls back from its exit.
		StoreSDK.exit(() -> activity.finish());
	}
}
