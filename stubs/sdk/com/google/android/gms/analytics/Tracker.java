/*
 * Stand-in for Google Analytics (play-services-analytics): Tracker, which sends hits for one
 * tracking id. There is no Analytics server here: every hit sent is kept, in order, for a test
 * to read (getSentHits). A hit is the map HitBuilders built, plus "&tid" (the tracking id) and,
 * once setScreenName was called, "&cd" (the screen name), as Analytics would send it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;
	private boolean advertisingIdCollection;
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Whether the device's advertising id would go with the hits; the stand-in sends nowhere, so
	 * the choice is only kept.
	 */
	public synchronized void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	/**
	 * Only "&tid" and "&cd" are added here, while Google Analytics also fills in fields such as
	 * the client id before a hit goes out.
	 */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		sentHits.add(hit);
	}

	/**
	 * Test hook: every hit sent so far, oldest first.
	 */
	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(sentHits);
	}
}
