/*
 * Stand-in for the SupersonicAds SDK: SupersonicAdsAdvertiserAgent, which reports app starts for
 * install tracking. The stand-in has no tracking server, so a report goes to the log.
 */
package com.supersonicads.sdk.agent;

import android.content.Context;
import android.util.Log;

public class SupersonicAdsAdvertiserAgent {

	private static final String TAG = "SupersonicAdsAdvertiserAgent";
	private static final SupersonicAdsAdvertiserAgent instance = new SupersonicAdsAdvertiserAgent();

	public static SupersonicAdsAdvertiserAgent getInstance() {
		return instance;
	}

	public void reportAppStarted(Context context) {
		Log.d(TAG, "app started: " + context.getPackageName());
	}
}
