/*
 * UC channel: a store login is reported by token and the UC type, without the uid.
 */
package com.ning.sdk;

import com.ning.common.NativeBridge;
import com.ning.common.UserType;

public class UCSDK extends StoreChannelSDK {
	@Override
	protected void loginSucceeded(String uid, String token) {
		NativeBridge.getInstance().loginWithTokenKey(token, UserType.UC);
	}
}
