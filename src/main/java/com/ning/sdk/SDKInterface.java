/*
 * Lifecycle and result hooks are empty by default, so a channel overrides only the ones it uses.
 * Login, purchase, exit and logout have no default and must be written for every channel.
 */
package com.ning.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A sales channel's SDK. Calls that a channel has no use for do nothing.
 */
public abstract class SDKInterface {
	/**
	 * Handed to StoreSDK.pay by the store channels; the tests set it to 1 through a
	 * setPurchaseDebug message.
	 */
	public int purchaseDebug = 0;
	/**
	 * Set by initSDK; an override that skips super must set it itself, as MiSDK does.
	 */
	protected Activity activity;

	public void initApplicationSDK(Application app) {
	}

	public void initSDK(Activity activity) {
		this.activity = activity;
	}

	public void initSDKWhenConfigPack() {
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract void login(JSONObject jparam);

	public abstract void purchase(JSONObject jparam);

	public abstract void sdkExitApp();

	public abstract void logout();
}
