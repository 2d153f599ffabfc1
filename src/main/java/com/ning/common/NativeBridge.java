/*
 * Two-way JSON message bridge between Java and the native game code. Outgoing calls build a JSON
 * object, mostly through NingUtils builders, and pass its string to the native send on the Cocos
 * GL thread. Incoming messages enter through the static receive, move to the registered activity's
 * UI thread, and MessageHandler dispatches them by "action" to SDKHelper, NingConfig, ImagePicker,
 * billing or Android intents. setCocosActivity must run before any message arrives, because
 * receive and several handlers use cocosActivity directly; NingActivity.onCreate does this.
 */
package com.ning.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ning.sdk.google.GooglePlayIABSDK;
import com.ning.sdk.param.ChannelConfig;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to bridge with native code.
 */
public class NativeBridge {
	/**
	 * Set by NingActivity.onCreate; receive and the quit, store and URL handlers all rely on it
	 * being non-null.
	 */
	public Activity cocosActivity;


	private static NativeBridge instance;
	/**
	 * Lazily created on first call and shared by every caller.
	 */
	public static NativeBridge getInstance() {
		if (null == instance) {
			instance = new NativeBridge();
		}
		return instance;
	}



	private NativeBridge() {

	}
	
	public void sendToNative(final String msg) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.i("NativeBridge", "发送消息");
				Log.i("tencent", "sssssssss: c " + msg);
				// Concatenating with "" turns a null msg into the text "null" instead of throwing.
				String messageString = "" + msg;
				messageString = messageString.replace("\\", "");
				send(messageString);
			}
		});

	}
	/**
	 * Sends the text unchanged. The purchase-result methods use it so that signed data, signatures
	 * and receipts keep their backslashes.
	 */
	public void sendToNativeOrigin(final String msg) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.i("NativeBridge", "发送消息");
				Log.i("tencent", "sssssssss: c " + msg);
				String messageString = "" + msg;
				send(messageString);
			}
		});
	}


	public void setCocosActivity(Activity appActivity) {
		cocosActivity = appActivity;
	}

	/**
	 * Called from native code; it moves to the UI thread because the handlers start activities and
	 * finish the activity.
	 */
	public static void receive(String msg) {

		final String message = msg;
		getInstance().cocosActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MessageHandler.getInstance().handleNativeMessage(message);
			}
		});

	}
	public static native void send(String msg);

	/**
	 * Called once from NingActivity.onCreate, right after the activity is registered.
	 */
	public native void setNativeObject();
	
	static class MessageHandler{
		 
		private static MessageHandler instance;
		public static MessageHandler getInstance() {
			if (null == instance) {
				instance = new MessageHandler();
			}
			return instance;
		}

		/**
		 * Expects {"action": string, "param": object}. Both keys are required even for actions
		 * that ignore param, so a missing key throws JSONException, which is printed and the
		 * message dropped. Unrecognised actions do nothing.
		 */
		public void handleNativeMessage(String msg) {
			try {
				Log.i("NativeBridge", " " + msg);
				JSONObject jmsg = new JSONObject(msg);
				String action = jmsg.getString("action");
				
				JSONObject jparam = jmsg.getJSONObject("param");
				 
				NingConfig conf = NingConfig.getInstance();
				// configPack and startLogin copy the same pack fields into NingConfig. supportGust
				// is optional and keeps its previous value, 0 by default, when absent.
				if( action.equals("configPack")){
					JSONObject jpack = jparam.getJSONObject("pack");
					conf.pack.channel = jpack.getInt("channel");
					conf.pack.channelName = jpack.getString("channelName");
					conf.pack.talkingDataAppId = jpack.getString("talkingDataAppId");
					conf.pack.orentation = jpack.getString("orentation");
					if(jpack.has("supportGust")){
						conf.pack.supportGust = jpack.getInt("supportGust");
					}
					// The SDK is initialised only after the pack fields are stored, so it can read
					// them.
					SDKHelper.getInstance().initSDKWhenConfigPack();
				}
				else if( action.equals("startLogin")){
					JSONObject jpack = jparam.getJSONObject("pack");
					conf.pack.channel = jpack.getInt("channel");
					conf.pack.channelName = jpack.getString("channelName");
					conf.pack.talkingDataAppId = jpack.getString("talkingDataAppId");
					conf.pack.orentation = jpack.getString("orentation");
					if(jpack.has("supportGust")){
						conf.pack.supportGust = jpack.getInt("supportGust");
					}
					
					// The pack is stored first, and then the whole param object is handed to the
					// login.
					SDKHelper.getInstance().login(jparam);
				}
				else if( action.equals("tooManyAccountOndevice")){
					SDKHelper.getInstance().tooManyAccountOndevice();
				}
				else if( action.equals("purchase")){
					// The Google channel only asks billing for item info by productID; every other
					// channel passes the whole param to SDKHelper.purchase.
					if(ChannelConfig.channelId==ChannelParam.ChannelId_GOOGLE){
						String pid = jparam.getString("productID");
						GooglePlayIABSDK.getInstance().ReqItemInfo(pid);
					}
					else{
						SDKHelper.getInstance().purchase(jparam);
					}  
				}
				else if(action.equals("setPurchaseDebug")){
					int purchaseDebug = jparam.getInt("purchaseDebug");
					SDKHelper.getInstance().setPurchaseDebug(purchaseDebug);
				}
				else if( action.equals("flurrySetUser")){
					FlurryAgent.setUserId(jparam.getString("uid"));
				}
				else if( action.equals("installPackage")){
					String path = jparam.getString("path");
					NingUtils.installPackage(path);
				}
				else if(action.equals("quit")){
					// Clears state on the GL view before the activity is finished.
					Cocos2dxGLSurfaceView.getInstance().deleteBackward();
					Cocos2dxGLSurfaceView.getInstance().destroyDrawingCache();
					Cocos2dxGLSurfaceView.getInstance().clearAnimation();
					Cocos2dxGLSurfaceView.getInstance().clearFocus();
					Cocos2dxGLSurfaceView.getInstance().invalidate();
				
					NativeBridge.getInstance().cocosActivity.finish();
				}
				else if(action.equals("sdkExitApp")){
					SDKHelper.getInstance().sdkExitApp();
				}
				else if(action.equals("vibrate")){
					
					// Uses a fixed argument of 5000; nothing from param is read.
					NingUtils.Vibrate(5000);
				}else if(action.equals("selectImage")){
					// ImagePicker's output path and size must be set before openPhoto, since they
					// are plain fields read later.
					ImagePicker.getInstance().outPath =  jparam.getString("outPath");
					ImagePicker.getInstance().width = jparam.getInt("width");
					ImagePicker.getInstance().height = jparam.getInt("height");
					ImagePicker.getInstance().openPhoto();
				}
				else if(action.equals("takePhoto")){
					ImagePicker.getInstance().outPath =  jparam.getString("outPath");
					ImagePicker.getInstance().width = jparam.getInt("width");
					ImagePicker.getInstance().height = jparam.getInt("height");
					ImagePicker.getInstance().openCamera();
				}
				else if(action.equals("restartApp")){
                    
				} 
				else if(action.equals("showAppStore")){
					String appPackageName = NativeBridge.getInstance().cocosActivity.getPackageName();
					String store = jparam.getString("store");
					jparam.getString("appId");
				
					// Only "googlePlay" is acted on; any other store value does nothing.
					if( store.equals("googlePlay")){
						try {
							// Tries the market: scheme first and falls back to the web store page
							// when no activity can handle it.
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				}
				else if(action.equals("goToAppStoreComment")){
					String appPackageName = NativeBridge.getInstance().cocosActivity.getPackageName();
						try {
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
				}
				else if(action.equals("myOpenURL")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					String url = jparam.getString("url");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					NativeBridge.getInstance().cocosActivity.startActivity(intent);
				}
				
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}	

		}		
	}
	

	/**
	 * Called from NingActivity when Back is pressed, so native code decides what Back does.
	 */
	public void KeyBackDown() {
		JSONObject job = NingUtils.buildNativeCall("keyBackDown");
		getInstance().sendToNative(job.toString());
	}

	public void logout() {
		JSONObject job = NingUtils.buildNativeCall("logout");
		getInstance().sendToNative(job.toString());
	}

	/**
	 * Like the other login senders, it sends nothing when the builder returns null.
	 */
	public void loginWithUid(String uid,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithUid(uid,usertype);
		if(job == null)
			return;
		getInstance().sendToNative(job.toString());
	}
	public void loginWithOnlyUid(String uid) {
		JSONObject job = NingUtils.buildLoginCallWithOnlyUid(uid);
		Log.i("login",">>D>D>>D>D>>D>>D>>D>>D>DLLLLL d");
		if(job == null)
			return;
		  getInstance().sendToNative(job.toString());
	}

	public void loginWithAnySdkUid(String anySdkUid) {
		JSONObject job = NingUtils.buildLoginCallWithAnySdkUid(anySdkUid);
		if (job == null)
			return;
		getInstance().sendToNative(job.toString());
	}
	public void loginWithTokenKey(String tokenKey,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithTokenKey(tokenKey,usertype);
		if (job == null)
			return;
		getInstance().sendToNative(job.toString());
	}

	public void loginWithUserNameAndPWD(String username, String pwd){
		JSONObject job = NingUtils.buildLoginCallWithUserNameAndPWD(username, pwd);
		if (job == null)
			return;
		getInstance().sendToNative(job.toString());
	}

	public void loginGuest(){
		JSONObject job = NingUtils.buildLoginCallWithGuest();
		if (job == null)
			return;
		getInstance().sendToNative(job.toString());
	}
	public void loginWithUidAndTokenKey(String uid,String tokenKey,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithUidAndTokenKey(uid,tokenKey,usertype);
		if(job == null)
			return;
		getInstance().sendToNative(job.toString());
	}
	
	public void loginWithParam(JSONObject jparam) {
		JSONObject job = NingUtils.buildLoginCallWithJSONParam(jparam);
		if(job == null)
			return;
			
		getInstance().sendToNative(job.toString());
	}
	
	public void sdkLoginFailed(){
		JSONObject job = NingUtils.buildNativeCall("sdkLoginFailed");
		getInstance().sendToNative(job.toString());
	}
	
	public void purchaseResult(int result) {
		JSONObject job = NingUtils.buildPurchaseResultCall(result);
		Log.i("tencent", "sssssssss: b " + job.toString());
	
		getInstance().sendToNative(job.toString());
	
	}
	/**
	 * Adds signedData and signature to the result's param object and sends it through
	 * sendToNativeOrigin, so backslashes survive. A JSONException here means nothing is sent.
	 */
	public void purchaseGooglePlayResult(int result,String data,String sig) {
		JSONObject job = NingUtils.buildPurchaseResultCall(result);
		Log.i("tencent", "sssssssss: b " + job.toString());
		try {
			JSONObject rejson = job.getJSONObject("param");
			rejson.put("signedData", data);
			rejson.put("signature", sig);
			getInstance().sendToNativeOrigin(job.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Same pattern, with a receipt added to param.
	 */
	public void purchaseResultWithReceipt(int result,String receipt){
		JSONObject job = NingUtils.buildPurchaseResultCall(result);
			Log.i("tencent", "sssssssss:Receipt " + job.toString());
		try {
            JSONObject rejson = job.getJSONObject("param");
            rejson.put("receipt", receipt);
            getInstance().sendToNativeOrigin(job.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern, with both receipt and userId added to param.
	 */
	public void purchaseResultWithReceiptAndUserId(int result,String receipt,String userId)
	{
		JSONObject job = NingUtils.buildPurchaseResultCall(result);
		Log.i("tencent", "sssssssss:Receipt " + job.toString());
		try {
            JSONObject rejson = job.getJSONObject("param");
            rejson.put("receipt", receipt);
            rejson.put("userId", userId);
            getInstance().sendToNativeOrigin(job.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
