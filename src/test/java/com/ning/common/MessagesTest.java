/*
 * Robolectric checks of game messages handled by the activity: configPack, vibration, the Flurry
 * user and quit. They also cover the views started for packages, links and store pages.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private NingActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
	}

	/**
	 * Pops the next started activity and describes it as action, data and type, or returns null
	 * when none was started.
	 */
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getData() + " " + intent.getType();
	}

	@Test
	public void configPackFillsThePackAndKeepsSupportGustWhenAbsent() {
		// Taken before the sends, this reference passes only if configPack updates the same Pack
		// in place.
		NingConfig.Pack pack = NingConfig.getInstance().pack;
		Game.send("{\"action\":\"configPack\",\"param\":{\"pack\":{\"channel\":7,\"channelName\":\"c\",\"talkingDataAppId\":\"td\",\"orentation\":\"portrait\",\"supportGust\":1}}}");
		// The second pack lacks supportGust, so the 1 set by the first survives while every other
		// field is replaced.
		Game.send("{\"action\":\"configPack\",\"param\":{\"pack\":" + Game.PACK + "}}");
		assertEquals(1, pack.channel);
		assertEquals("mi", pack.channelName);
		assertEquals("td", pack.talkingDataAppId);
		assertEquals("landscape", pack.orentation);
		assertEquals(1, pack.supportGust);

		// A message with no pack changes nothing.
		Game.send("{\"action\":\"configPack\",\"param\":{}}");
		assertEquals("mi", pack.channelName);
	}

	@Test
	public void deviceMessagesVibrateSetTheFlurryUserAndQuit() {
		Game.send("{\"action\":\"vibrate\",\"param\":{}}");
		// vibrate runs the vibrator for 5000 ms.
		assertEquals(5000, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		// Only checks that setting the Flurry user does not throw.
		Game.send("{\"action\":\"flurrySetUser\",\"param\":{\"uid\":\"u1\"}}");
		Game.send("{\"action\":\"quit\",\"param\":{}}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void viewsAreStartedForPackagesPagesAndUrls() {
		Game.send("{\"action\":\"installPackage\",\"param\":{\"path\":\"/sdcard/game.apk\"}}");
		// An APK path opens as a file URI with the package-archive type.
		assertEquals(Intent.ACTION_VIEW + " file:///sdcard/game.apk application/vnd.android.package-archive", started());
		Game.send("{\"action\":\"myOpenURL\",\"param\":{\"url\":\"https://example.com/news\"}}");
		assertEquals(Intent.ACTION_VIEW + " https://example.com/news null", started());
		Game.send("{\"action\":\"goToAppStoreComment\",\"param\":{}}");
		// The store-review link puts the app's package id in a market URI.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ning null", started());
	}

	@Test
	public void showAppStoreOpensGooglePlayOnlyWithAnAppIdAndFallsBackToTheWeb() {
		// With activity checks on, only intents that something resolves can start, and only the
		// Play web page is registered.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ning"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		Game.send("{\"action\":\"showAppStore\",\"param\":{\"store\":\"googlePlay\",\"appId\":\"1\"}}");
		assertEquals(Intent.ACTION_VIEW + " " + web.getData() + " null", started());

		Game.send("{\"action\":\"showAppStore\",\"param\":{\"store\":\"appStore\",\"appId\":\"1\"}}");
		Game.send("{\"action\":\"showAppStore\",\"param\":{\"store\":\"googlePlay\"}}");
		// Neither another store name nor a missing appId starts anything.
		assertNull(started());
	}
}
