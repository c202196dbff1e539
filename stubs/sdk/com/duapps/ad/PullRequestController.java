/*
 * Stand-in for the DU ad SDK: PullRequestController, the owner of the SDK's prefetched-ad cache.
 */
package com.duapps.ad;

import android.content.Context;

public class PullRequestController {

	private static PullRequestController instance;

	private PullRequestController() {
	}

	public static synchronized PullRequestController getInstance(Context context) {
		if (instance == null) {
			instance = new PullRequestController();
		}
		return instance;
	}

	/**
	 * The stand-in prefetches no ads (DuNativeAd asks AdRequestManager on each load), so there is
	 * no cache to clear. Ads handed in by a test are not a cache and stay.
	 */
	public void clearCache() {
	}
}
