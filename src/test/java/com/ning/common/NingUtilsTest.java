/*
 * Robolectric checks of NingUtils: the saved device id and the device object, Wi-Fi state, MAC
 * listing, filtered command output and vibration patterns.
 */
package com.ning.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NingUtilsTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
	}

	@Test
	public void deviceIdIsSavedAndReusedAndSentAsItsMd5() throws Exception {
		// The first call saves the id to files/mac.data and the second reads the same id back.
		String id = NingUtils.getMacFromDevice(1);
		File saved = new File(activity.getFilesDir(), "mac.data");
		assertEquals(id, NingUtils.loadFileAsString(saved.getPath()));
		assertEquals(id, NingUtils.getMacFromDevice(1));

		// Overwriting the saved id shows that the device object's did is the MD5 of the file's
		// text, not the text itself.
		NingUtils.writeStringToFile(saved.getPath(), "device-1");
		JSONObject device = NingUtils.buildDeviceObject();
		assertEquals("d111f50a599b0a9fe3ef9e1c6b68ec88", device.getString("did"));
		assertEquals(Build.MODEL + " 4 android", device.getString("model") + " " + device.getInt("didType") + " " + device.getString("os"));
		assertEquals(NingUtils.getWifiMacAddress(), device.getString("mac"));
	}

	@Test
	public void wifiStateIsReadBothWays() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// Connected and then disconnected Wi-Fi are set in turn, so both answers are checked.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NingUtils.isWifiConnected());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NingUtils.isWifiConnected());
	}

	@Test
	public void macsFilesCommandsAndVibrationPatterns() throws Exception {
		// Every real interface must format as six lower-case hex pairs joined by colons.
		for (String mac : NingUtils.getAllMac()) {
			assertTrue(mac, mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		}
		NetworkInterface tunnel = mock(NetworkInterface.class);
		when(tunnel.getHardwareAddress()).thenReturn(new byte[] {1, 2, 3});
		NetworkInterface eth = mock(NetworkInterface.class);
		when(eth.getHardwareAddress()).thenReturn(new byte[] {0, 0x16, (byte) 0xe8, 0x3e, (byte) 0xdf, 0x67});
		// The static mock replaces getNetworkInterfaces only inside this block. The 3-byte address
		// is dropped and only the 6-byte one is listed.
		try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
			interfaces.when(NetworkInterface::getNetworkInterfaces).thenReturn(Collections.enumeration(Arrays.asList(tunnel, eth)));
			assertEquals(Arrays.asList("00:16:e8:3e:df:67"), NingUtils.getAllMac());
		}
		File lines = new File(activity.getCacheDir(), "ifconfig.txt");
		NingUtils.writeStringToFile(lines.getPath(), "lo Link\neth0 HWaddr 00:16:e8:3e:df:67\nwlan0 HWaddr 02:00\n");
		// Both eth0 and wlan0 contain HWaddr, yet the eth0 line comes back, so runCmd returns the
		// first matching line.
		assertEquals("eth0 HWaddr 00:16:e8:3e:df:67", NingUtils.runCmd("cat " + lines, "HWaddr"));
		// No line contains inet, which gives null.
		assertNull(NingUtils.runCmd("cat " + lines, "inet"));

		long[] pattern = {0, 100, 200};
		NingUtils.Vibrate(pattern, true);
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		// Passing true is expected to repeat from index 1 of the pattern.
		assertEquals(1, shadowOf(vibrator).getRepeat());
		assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
	}
}
