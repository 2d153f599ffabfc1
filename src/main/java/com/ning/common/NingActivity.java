/*
 * Hosts the Cocos game and wires it to the Java side. onCreate registers this activity with
 * NingUtils and NativeBridge, sets up the native object, keeps the screen on, then starts
 * SDKHelper, ImagePicker and Google Play billing. Each lifecycle callback calls super first and
 * then forwards to SDKHelper. Flurry sessions open in onStart and close in onStop, and the Back
 * key is handed to native code.
 */
package com.ning.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.ning.sdk.google.GooglePlayIABSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NingActivity extends Cocos2dxActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NingUtils.setCocos2dxActivity(this);
		
		// Registered before setNativeObject and the SDK setup, so incoming bridge messages find a
		// non-null activity.
		NativeBridge.getInstance().setCocosActivity(this);
		NativeBridge.getInstance().setNativeObject();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		SDKHelper.getInstance().initSDK(this);
		SDKHelper.getInstance().onCreate();
		

		ImagePicker.getInstance().init(this);
		
		GooglePlayIABSDK.getInstance().onCreate(this, savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SDKHelper.getInstance().onResume();
	}
	
	protected void onRestart() {
		super.onRestart();
		SDKHelper.getInstance().onRestart();
	  }
	
	protected void onPause() {
		super.onPause();
		SDKHelper.getInstance().onPause();
	}
	
	protected void onStart() {
	    super.onStart();
		SDKHelper.getInstance().onStart();
		FlurryAgent.onStartSession(this);
	  }
	
	protected void onStop() {
	    super.onStop();
		SDKHelper.getInstance().onStop();
		FlurryAgent.onEndSession(this);
	  }
	
	protected void onDestroy() {
	    super.onDestroy();
		SDKHelper.getInstance().onDestroy();
	  }
	
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    SDKHelper.getInstance().onNewIntent(intent);
	
	}
	
	/**
	 * Every result goes to both SDKHelper and ImagePicker, in that order.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
	
	}
	
	/**
	 * For Back, native code is notified and the method returns false without calling super; every
	 * other key goes to super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
	
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK: {
			     NativeBridge.getInstance().KeyBackDown();
			     ret = false;
		    }
		    break;
	    }
	
	    if (ret) {
	      ret = super.onKeyDown(keyCode, event);
	    }
		return ret;
	}
}
