/*
 * Stand-in for Google Tag Manager (play-services-tagmanager): InstallReferrerReceiver, which takes
 * the install-referrer broadcast for campaign tracking. There is no Tag Manager container here,
 * so the referrer goes to the log.
 */
package com.google.android.gms.tagmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "InstallReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "install referrer: " + intent.getStringExtra("referrer"));
	}
}
