package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's SDK, whose dependencies are not on Maven Central: it logs what it is told.
 */
public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		// Only logs here; Facebook's SDK sets itself up for the app.
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
