/*
 * Stand-in for Google Mobile Ads (play-services-ads): AdListener, the ad-load callbacks; callers
 * override what they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
