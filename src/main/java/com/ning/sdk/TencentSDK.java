/*
 * Tencent channel: logins report uid, token and the QQ type, and purchase results carry the
 * receipt but no user id.
 */
package com.ning.sdk;

import com.ning.common.NativeBridge;
import com.ning.common.UserType;

public class TencentSDK extends StoreChannelSDK {
	@Override
	protected void loginSucceeded(String uid, String token) {
		NativeBridge.getInstance().loginWithUidAndTokenKey(uid, token, UserType.QQ);
	}

	@Override
	protected void purchaseFinished(int code, String receipt, String uid) {
		NativeBridge.getInstance().purchaseResultWithReceipt(code, receipt);
	}
}
