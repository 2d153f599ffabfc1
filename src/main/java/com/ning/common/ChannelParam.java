/*
 * String channel codes, matched against ChannelConfig.channelId to pick per-channel behaviour. The
 * values are compared as strings, not numbers.
 */
package com.ning.common;

public class ChannelParam {

	public static String ChannelId_NingMeng = "800002";
	public static String ChannelId_Mi = "1";
	public static String ChannelId_CePing = "800003";
	
	
	  public static String ChannelId_Tencent = "8";
	  
	  public static String ChannelId_XXMi = "9";
	  public static String ChannelId_HuaWei = "10";
	  public static String ChannelId_QiHu360 = "11";
	  
	  public static String ChannelId_UC = "000255";
	  /**
	   * In NativeBridge's purchase handling, this channel routes purchases to GooglePlayIABSDK
	   * instead of SDKHelper.
	   */
	  public static String ChannelId_GOOGLE = "980001";
	  public static String ChannelId_AMAZON = "980002";
	  public static String ChannelId_WX = "100000";
}
