/*
 * Stand-in for Google Mobile Ads (play-services-ads): MobileAds, the SDK's start-up. The stand-in
 * never fills, so starting it only notes the app id in the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

	private static final String TAG = "MobileAds";

	public static void initialize(Context context, String applicationId) {
		Log.d(TAG, "initialized for " + applicationId);
	}
}
