/*
 * Starts the Facebook SDK and then app-event logging for the application.
 */
package com.ning.sdk;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FaceBookSDK {
	public static void initFaceBookSDK(Application app) {
		FacebookSdk.sdkInitialize(app);
		AppEventsLogger.activateApp(app);
	}
}
