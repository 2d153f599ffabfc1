/*
 * Robolectric checks of the channel SDKs through the bridge: store login and its fallbacks, and
 * NingMeng's username and guest rules. They also cover store purchases with the debug flag, logout
 * and exit through the store, and Google Play's buy-then-consume flow. Each test starts a fresh
 * app for one channel and reads the game's side from the log.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.channelstore.StoreSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/**
	 * Sends startLogin with the shared pack plus extra fields and returns the param of the login
	 * message the game got. The extra text must be empty or begin with a comma so the JSON stays
	 * valid.
	 */
	private static JSONObject login(String param) throws Exception {
		Game.send("{\"action\":\"startLogin\",\"param\":{\"pack\":" + Game.PACK + param + "}}");
		JSONObject call = Game.received();
		assertEquals("login", call.getString("action"));
		return call.getJSONObject("param");
	}

	@Test
	public void storeChannelLogsInTheDeviceAccountElseFails() throws Exception {
		Game.start(ChannelParam.ChannelId_Mi);
		// No store account is signed in after Game.start, so the first login fails.
		Game.send("{\"action\":\"startLogin\",\"param\":{\"pack\":" + Game.PACK + "}}");
		assertEquals("sdkLoginFailed", Game.received().getString("action"));

		StoreSDK.signIn("u42");
		JSONObject param = login("");
		assertEquals("u42", param.getString("uid"));
		assertEquals(UserType.XiaoMi, param.getInt("usertype"));
		// The token key is expected to be 36 characters long.
		assertEquals(36, param.getString("tokenKey").length());
		JSONObject device = param.getJSONObject("device");
		assertEquals(4, device.getInt("didType"));
		assertEquals("android", device.getString("os"));
		assertTrue(device.has("externalStorage") && device.has("mac") && device.has("model"));

		// With anySdkUid present, the login carries that id as uid, plus anySdk 1, instead of the
		// store account.
		param = login(",\"anySdkUid\":\"a7\",\"uid\":\"u7\"");
		assertEquals("a7 1", param.getString("uid") + " " + param.getInt("anySdk"));
		param = login(",\"uid\":\"u7\"");
		assertEquals("u7", param.getString("uid"));
		// With only uid, the game gets that uid, and unlike a store login no user type is sent.
		assertFalse(param.has("anySdk") || param.has("usertype"));
	}

	@Test
	public void ningMengLogsInByUserNameElseAsGuestWhenSupportedElseFails() throws Exception {
		Game.start(ChannelParam.ChannelId_NingMeng);
		// Guest support is switched off after start. Game.PACK has no supportGust, so sending it
		// leaves this at 0 and the login fails.
		NingConfig.getInstance().pack.supportGust = 0;
		Game.send("{\"action\":\"startLogin\",\"param\":{\"pack\":" + Game.PACK + "}}");
		assertEquals("sdkLoginFailed", Game.received().getString("action"));

		JSONObject param = login(",\"username\":\"ann\",\"pwd\":\"secret\"");
		assertEquals("ann secret " + UserType.NingMeng, param.getString("username") + " " + param.getString("pwd") + " " + param.getInt("usertype"));
		// A pack with supportGust 1 turns guest login on within the same request.
		Game.send("{\"action\":\"startLogin\",\"param\":{\"pack\":{\"channel\":1,\"channelName\":\"mi\",\"talkingDataAppId\":\"td\",\"orentation\":\"landscape\",\"supportGust\":1}}}");
		assertEquals(1, Game.received().getJSONObject("param").getInt("guest"));
	}

	@Test
	public void channelPurchasePaysOnlyWhenTheStorePays() throws Exception {
		Game.start(ChannelParam.ChannelId_Tencent);
		StoreSDK.signIn("u42");
		login("");
		Game.send("{\"action\":\"setPurchaseDebug\",\"param\":{\"purchaseDebug\":1}}");
		// Game.start left the store refusing payment, so this purchase comes back as code 1 with
		// no receipt.
		Game.send("{\"action\":\"purchase\",\"param\":{\"productID\":\"gem_100\"}}");
		JSONObject param = Game.received().getJSONObject("param");
		assertEquals(1, param.getInt("code"));
		assertFalse(param.has("receipt"));
		// The second StoreSDK log line shows the product and the debug flag 1 reaching pay.
		assertEquals("pay gem_100 debug 1 unpaid", ShadowLog.getLogsForTag("StoreSDK").get(1).msg);

		StoreSDK.setPays(true);
		Game.send("{\"action\":\"purchase\",\"param\":{\"productID\":\"gem_100\"}}");
		param = Game.received().getJSONObject("param");
		assertEquals(0, param.getInt("code"));
		// Once paid, Tencent adds the store receipt, 36 characters here.
		assertEquals(36, param.getString("receipt").length());
	}

	@Test
	public void accountAndExitMessagesGoThroughTheStore() throws Exception {
		Activity activity = Game.start(ChannelParam.ChannelId_AMAZON).get();
		// An account-count warning from the game ends in a logout message to it.
		Game.send("{\"action\":\"tooManyAccountOndevice\",\"param\":{}}");
		assertEquals("logout", Game.received().getString("action"));
		Game.send("{\"action\":\"sdkExitApp\",\"param\":{}}");
		// Exit goes through StoreSDK.exit, whose callback has finished the activity by the time
		// send returns.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void googlePlayPurchaseIsBoughtThenConsumed() throws Exception {
		Activity activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
		ShadowActivity shadow = shadowOf(activity);
		String purchase = "{\"action\":\"purchase\",\"param\":{\"productID\":\"gem_100\"}}";
		Game.send(purchase);
		// The purchase opens a billing screen that carries the product as its sku extra.
		ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
		assertEquals("gem_100", screen.intent.getStringExtra("sku"));
		shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		// Idling the main looper runs the work the result posted before the game's log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled purchase sends the game no JSON message.
		assertNull(Game.received());
		Game.send(purchase);
		screen = shadow.getNextStartedActivityForResult();

		String data = "{\"productId\":\"gem_100\",\"purchaseToken\":\"t1\",\"developerPayload\":\"\"}";
		// A successful result returns the purchase data and signature, which the game receives
		// unchanged with code 0.
		shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "sig\\n=="));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject param = Game.received().getJSONObject("param");
		assertEquals(0, param.getInt("code"));
		assertEquals(data, param.getString("signedData"));
		assertEquals("sig\\n==", param.getString("signature"));

		Game.send(purchase);
		// A third purchase of the same product opens a new screen, which the test takes as a sign
		// that the earlier one was consumed.
		assertNotNull(shadow.getNextStartedActivityForResult());
	}
}
