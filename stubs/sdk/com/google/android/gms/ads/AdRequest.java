/*
 * Stand-in for Google Mobile Ads (play-services-ads): AdRequest, one ad request.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * The error code AdListener.onAdFailedToLoad gets when no ad is there to show.
	 */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		/**
		 * The stand-in serves no ads, test or live, so the device is not kept.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
