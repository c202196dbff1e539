/*
 * Stand-in for Google Analytics (play-services-analytics): HitBuilders, which build the parameter
 * maps of hits, named as in the Analytics Measurement Protocol: "&t" the hit type ("event" or
 * "screenview"), "&ec" the event category, "&ea" the event action.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("&t", "screenview");
			return params;
		}
	}
}
