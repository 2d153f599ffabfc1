package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's SDK, whose dependencies are not on Maven Central: it logs what it is told.
 */
public class AppEventsLogger {
	public static void activateApp(Application application) {
		// Only logs here; Facebook's SDK records an app activation event.
		Log.i("FacebookSdk", "activateApp " + application.getPackageName());
	}
}
