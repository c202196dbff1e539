/*
 * Stand-in for the AppsFlyer SDK: AppsFlyerLib, the in-app event tracker. There is no AppsFlyer
 * server here: every event sent is kept, in order, for a test to read (getTrackedEvents).
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/**
	 * One event as sent: the dev key given to init (null before init), the event's name and a
	 * copy of its values.
	 */
	public static class TrackedEvent {
		public final String devKey;
		public final String name;
		public final Map<String, Object> values;

		TrackedEvent(String devKey, String name, Map<String, Object> values) {
			this.devKey = devKey;
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String devKey;
	private final List<TrackedEvent> trackedEvents = new ArrayList<TrackedEvent>();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public synchronized void init(Context context, String devKey) {
		this.devKey = devKey;
	}

	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Map<String, Object> values = eventValues == null
				? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
		trackedEvents.add(new TrackedEvent(devKey, eventName, values));
	}

	/**
	 * Test hook: every event tracked so far, oldest first.
	 */
	public synchronized List<TrackedEvent> getTrackedEvents() {
		return new ArrayList<TrackedEvent>(trackedEvents);
	}
}
