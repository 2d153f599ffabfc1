/*
 * Amazon channel: a store login reaches the game as the uid alone, and purchase results carry the
 * receipt and the user id.
 */
package com.ning.sdk;

import com.ning.common.NativeBridge;

public class AmazonSDK extends StoreChannelSDK {
	@Override
	protected void loginSucceeded(String uid, String token) {
		NativeBridge.getInstance().loginWithOnlyUid(uid);
	}

	@Override
	protected void purchaseFinished(int code, String receipt, String uid) {
		NativeBridge.getInstance().purchaseResultWithReceiptAndUserId(code, receipt, uid);
	}
}
