/*
 * Test harness: start rebuilds the channel SDK and launches NingActivity, and send plays the
 * native game's outgoing message. received reads what the app sent back, which lands under the
 * game log tag.
 */
package com.ning.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.channelstore.StoreSDK;
import com.ning.sdk.param.ChannelConfig;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app built for one channel, and the native game's side of the bridge. */
class Game {
	/**
	 * Has no supportGust key, so sending it leaves the configured guest support as it was.
	 */
	static final String PACK = "{\"channel\":1,\"channelName\":\"mi\",\"talkingDataAppId\":\"td\",\"orentation\":\"landscape\"}";

	/** A fresh install on channel: the channel SDK picked at app start and by NingActivity. */
	static ActivityController<NingActivity> start(String channel) throws Exception {
		ChannelConfig.channelId = channel;
		// Clearing SDKHelper's private singleton makes getInstance build a new SDK for the channel
		// just set, so ChannelConfig must be assigned first.
		Field helper = SDKHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		// No signed-in account and refused payments are every test's starting store state.
		StoreSDK.signIn(null);
		StoreSDK.setPays(false);
		SDKHelper.getInstance().initApplicationSDK(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(NingActivity.class).setup();
	}

	/** The game sends msg through the bridge. */
	static void send(String msg) {
		NativeBridge.receive(msg);
		// Runs the work the message posted to the main thread, so its effects are visible on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last message that the native game got, or null. */
	static JSONObject received() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game");
		// Throws if nothing was ever logged under game; a last line that does not start with {
		// gives null.
		String last = logs.get(logs.size() - 1).msg;
		return last.startsWith("{") ? new JSONObject(last) : null;
	}
}
