/*
 * Process-wide singleton holding the pack settings filled in by native configPack and startLogin
 * messages. Pack is created once, in the private constructor.
 */
package com.ning.common;

public class NingConfig {
	public Pack pack;
	
	
	  private static NingConfig instance;
	  public static NingConfig getInstance() {
			if (null == instance) {
				instance = new NingConfig();
			}
			return instance;
	  }

	  private NingConfig() {
		  pack = new Pack();
	  }
	  
	  
	 public class Pack{
		 public int channel;
		 public String channelName;
		 public String talkingDataAppId;
		 public String orentation;
		 /**
		  * Stays 0 unless a message supplies supportGust.
		  */
		 public int supportGust = 0;
	 }
	 
	 
	
}
