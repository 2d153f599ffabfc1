package com.googlesdk.iab.util;

/**
 * Stand-in for Google Play billing's helper classes: the details of one product as JSON.
 */
public class SkuDetails {
	private final String json;

	public SkuDetails(String json) {
		// Stores the JSON unparsed, unlike Play's helper, which parses it and throws on bad JSON.
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
