package com.channelstore;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel stores' own sign-in and payment SDKs (Xiaomi, Tencent, Huawei, 360, UC,
 * WeChat, Amazon), which can't be had here. Login answers with the account signed in on the device,
 * which only a test or the start command's "account UID" line sets. Pay answers unpaid unless a
 * test's own call has set it to pay.
 */
public class StoreSDK {
	public interface Callback {
		void onFinished(boolean success, String uid, String value);
	}

	private static final String TAG = "StoreSDK";
	private static Context context;
	private static String deviceAccount;
	private static boolean pays;
	private static String sessionUid;

	public static void init(Context appContext) {
		context = appContext;
	}

	/** The account signed in on the device, or null for none. */
	public static void signIn(String uid) {
		deviceAccount = uid;
	}

	/** Only a test's own call sets this. */
	public static void setPays(boolean paid) {
		pays = paid;
	}

	/** Answers the signed-in uid and a fresh session token, or a failure. */
	public static void login(Callback callback) {
		sessionUid = context == null ? null : deviceAccount;
		Log.i(TAG, "login " + sessionUid);
		callback.onFinished(sessionUid != null, sessionUid, sessionUid == null ? null : UUID.randomUUID().toString());
	}

	/**
	 * debug is the store's debug flag; it never makes an unpaid purchase pass. Paid answers the
	 * session's uid and a fresh receipt id.
	 */
	public static void pay(String productId, int debug, Callback callback) {
		boolean paid = context != null && pays;
		Log.i(TAG, "pay " + productId + " debug " + debug + (paid ? " paid" : " unpaid"));
		callback.onFinished(paid, paid ? sessionUid : null, paid ? UUID.randomUUID().toString() : null);
	}

	public static void logout() {
		Log.i(TAG, "logout " + sessionUid);
		sessionUid = null;
	}

	public static void exit(Runnable confirmed) {
		Log.i(TAG, "exit confirmed");
		confirmed.run();
	}
}
