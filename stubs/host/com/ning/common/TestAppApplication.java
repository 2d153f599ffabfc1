package com.ning.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.adjust.sdk.Adjust;
import com.ning.sdk.param.ChannelConfig;

import host.MediaProvider;

import org.robolectric.Robolectric;

/**
 * Stand-in for the Android host's part at install and start, used by Robolectric in place of the
 * manifest's AppApplication: it grants the permissions that the manifest requests, as Android does
 * at install, serves the media provider's stand-in, and keeps Adjust offline, as this machine has
 * no network. The start command's -Dchannel=NAME builds the app for ChannelParam.ChannelId_NAME.
 */
public class TestAppApplication extends AppApplication {
	@Override
	public void onCreate() {
		try {
			shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions);
			String channel = System.getProperty("channel");
			if (channel != null) {
				ChannelConfig.channelId = (String) ChannelParam.class.getField("ChannelId_" + channel).get(null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Adjust.setOfflineMode(true);
		super.onCreate();
	}
}
