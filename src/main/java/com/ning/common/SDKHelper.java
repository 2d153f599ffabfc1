/*
 * Chooses one channel-specific SDKInterface implementation from ChannelConfig.channelId and
 * forwards lifecycle events, login, purchase, exit and logout calls to it. The choice can happen
 * in initApplicationSDK, which handles two channel ids, or in initSDK, which chooses only when
 * nothing is chosen yet; an unmatched id leaves the interface null. The helper is a lazily created
 * singleton that also keeps the activity passed to initSDK.
 */
package com.ning.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.ning.sdk.AmazonSDK;
import com.ning.sdk.HuaWeiSDK;
import com.ning.sdk.MiSDK;
import com.ning.sdk.NingMengSDK;
import com.ning.sdk.QiHu360SDK;
import com.ning.sdk.SDKInterface;
import com.ning.sdk.TencentSDK;
import com.ning.sdk.UCSDK;
import com.ning.sdk.WXSDK;
import com.ning.sdk.param.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	private static SDKHelper instance;
	private SDKInterface sdkInterface = null;
	private Activity cocosActivity;
	public int test = 1;
	public static SDKHelper getInstance() {
		if (instance == null) {
			instance = new SDKHelper();
		}
		return instance;
	}
	
	/**
	 * Only the two matching channel ids get an implementation at this stage, initialised with the
	 * Application object.
	 */
	public void initApplicationSDK(Application app) {
		if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_Mi) || ChannelConfig.channelId.equals(ChannelParam.ChannelId_XXMi)) {
			sdkInterface = new MiSDK();
		}
		if (sdkInterface != null) {
			sdkInterface.initApplicationSDK(app);
		}
	}
	
	public void initSDK(Activity appActivity) {
		cocosActivity = appActivity;
		// A choice already made by initApplicationSDK is kept; three of the ids below share
		// NingMengSDK.
		if (sdkInterface == null) {
			if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_Tencent)) {
				sdkInterface = new TencentSDK();
			} else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_HuaWei)) {
				sdkInterface = new HuaWeiSDK();
			} else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_QiHu360)) {
				sdkInterface = new QiHu360SDK();
			} else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_CePing)) {
				sdkInterface = new NingMengSDK();
			} else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_NingMeng)) {
				sdkInterface = new NingMengSDK();
			}
			else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_WX)) 
			{
				sdkInterface = new WXSDK();
			}
			else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_UC)) 
			{
				sdkInterface = new UCSDK();
			}
			else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_GOOGLE)) 
			{
				sdkInterface = new NingMengSDK();
			}
			else if(ChannelConfig.channelId.equals(ChannelParam.ChannelId_AMAZON)) 
			{
				sdkInterface = new AmazonSDK();
			}
		}
		if (sdkInterface != null) {
			sdkInterface.initSDK(cocosActivity);
		}
	}
	
	/**
	 * The forwarding methods from here on call sdkInterface without a null check, so they require
	 * a channel to have been matched in initApplicationSDK or initSDK.
	 */
	public void initSDKWhenConfigPack() {
		sdkInterface.initSDKWhenConfigPack();
	}

	public void onCreate() {
		sdkInterface.onCreate();
	}

	public void onResume() {
		sdkInterface.onResume();
	}

	public void onRestart() {
		sdkInterface.onRestart();
	}

	public void onPause() {
		sdkInterface.onPause();
	}

	public void onStart() {
		sdkInterface.onStart();
	}

	public void onStop() {
		sdkInterface.onStop();
	}

	public void onDestroy() {
		sdkInterface.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		sdkInterface.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdkInterface.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Routes by key: "anySdkUid" is checked first, then "uid", and both are handed to
	 * NativeBridge; only a request with neither key reaches the channel SDK's login.
	 */
	public void login(JSONObject jparam) {
		Log.i("login",  ">>>>>>>>>>DDD a");
		if (jparam.has("anySdkUid")) {
			try {
				NativeBridge.getInstance().loginWithAnySdkUid(jparam.getString("anySdkUid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(jparam.has("uid")){
			try {
				Log.i("login",  ">>D>D>>D>D>>D>>D>>D>>D>DLLLLL a");
				NativeBridge.getInstance().loginWithOnlyUid(jparam.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			sdkInterface.login(jparam);
		}
	}

	public void purchase(JSONObject jparam) {
		sdkInterface.purchase(jparam);
	}

	/**
	 * Writes the flag straight onto the chosen SDK object's purchaseDebug field.
	 */
	public void setPurchaseDebug(int purchaseDebug) {
		sdkInterface.purchaseDebug = purchaseDebug;
	}
	
	public void sdkExitApp() {
		sdkInterface.sdkExitApp();
	}
	
	/**
	 * Responds to too many accounts on the device by logging out of the channel SDK.
	 */
	public void tooManyAccountOndevice() {
		sdkInterface.logout();
	}
}
