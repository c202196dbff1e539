/*
 * Stand-in for the DU ad SDK: LogHelper, the SDK's debug log.
 */
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
