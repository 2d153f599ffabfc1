/*
 * Channel chosen for the build; the tests reassign it before each fresh SDK setup.
 */
package com.ning.sdk.param;

import com.ning.common.ChannelParam;

/**
 * The build's sales channel, one of ChannelParam's ids. It is compared with == as well, so it must
 * be the ChannelParam constant itself.
 */
public class ChannelConfig {
	public static String channelId = ChannelParam.ChannelId_GOOGLE;
}
