/*
 * Mi channel: the store starts from the Application, so initSDK only keeps the activity and skips
 * the second store init that StoreChannelSDK would do; logins report uid, token and XiaoMi.
 */
package com.ning.sdk;

import android.app.Activity;
import android.app.Application;

import com.channelstore.StoreSDK;
import com.ning.common.NativeBridge;
import com.ning.common.UserType;

public class MiSDK extends StoreChannelSDK {
	/**
	 * The Mi store is initialised at Application start, before any activity.
	 */
	@Override
	public void initApplicationSDK(Application app) {
		StoreSDK.init(app);
	}

	@Override
	public void initSDK(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void loginSucceeded(String uid, String token) {
		NativeBridge.getInstance().loginWithUidAndTokenKey(uid, token, UserType.XiaoMi);
	}
}
