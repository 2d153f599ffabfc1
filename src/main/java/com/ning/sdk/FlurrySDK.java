/*
 * Builds Flurry with logging on and this key only when FlurryConfig.USE_FLURRY is true; otherwise
 * nothing is started.
 */
package com.ning.sdk;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.ning.common.FlurryConfig;

public class FlurrySDK {
	/**
	 * The app's Flurry API key, from the Flurry dashboard.
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	public static void initFlurry(Application app) {
		if (FlurryConfig.USE_FLURRY) {
			new FlurryAgent.Builder().withLogEnabled(true).build(app, FLURRY_API_KEY);
		}
	}
}
