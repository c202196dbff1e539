/*
 * Stand-in for the DU ad SDK: StatsHelper, the SDK's reporting of ad statistics. The stand-in has
 * no statistics server, so a report goes to the log.
 */
package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

public class StatsHelper {

	private static final String TAG = "StatsHelper";

	public static void reportNoFill(Context context, int placementId) {
		Log.d(TAG, "no fill for placement " + placementId);
	}
}
