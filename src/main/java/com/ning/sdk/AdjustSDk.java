/*
 * Starts Adjust once from the Application in the sandbox environment. Lifecycle callbacks then
 * forward each activity's resume and pause to it, so no activity has to call Adjust itself.
 */
package com.ning.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class AdjustSDk {
	/**
	 * The app's 12-character Adjust app token, from the Adjust dashboard.
	 */
	public static final String APP_TOKEN = "YOURAPPTOKEN";

	/**
	 * Adjust needs every activity's resume and pause, so they are reported from the application.
	 */
	public static void initAdjustSDK(Application app) {
		Adjust.onCreate(new AdjustConfig(app, APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX));
		// Callbacks fire only for lifecycle events after this registration; the other five stay
		// empty because the interface declares them.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				Adjust.onResume();
			}

			public void onActivityPaused(Activity activity) {
				Adjust.onPause();
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
