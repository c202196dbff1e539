/*
 * Stand-in for the Supersonic mediation SDK: Supersonic, the mediation agent for rewarded video,
 * interstitial and offerwall. Nothing is available: rewarded video and interstitial initialise and
 * then report availability false (an interstitial only once a test hands one in with
 * setInterstitialAvailable), the offerwall fails to initialise for want of offers, and a show call
 * reports its show failure. Callbacks come at once, on the caller's thread.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class Supersonic {

	private static final int ERROR_NO_ADS = 1001;

	private static volatile boolean interstitialHandedIn;

	private RewardedVideoListener rewardedVideoListener;
	private InterstitialListener interstitialListener;
	private OfferwallListener offerwallListener;

	Supersonic() {
	}

	public void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public void initRewardedVideo(Activity activity, String appKey, String userId) {
		if (rewardedVideoListener != null) {
			rewardedVideoListener.onRewardedVideoInitSuccess();
			rewardedVideoListener.onVideoAvailabilityChanged(isRewardedVideoAvailable());
		}
	}

	public void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public void initInterstitial(Activity activity, String appKey, String userId) {
		if (interstitialListener != null) {
			interstitialListener.onInterstitialInitSuccess();
			interstitialListener.onInterstitialAvailability(isInterstitialAdAvailable());
		}
	}

	public void setOfferwallListener(OfferwallListener listener) {
		offerwallListener = listener;
	}

	public void initOfferwall(Activity activity, String appKey, String userId) {
		if (offerwallListener != null) {
			offerwallListener.onOfferwallInitFail(new SupersonicError(ERROR_NO_ADS, "no offers available"));
		}
	}

	/**
	 * Nothing plays, so there is nothing to resume.
	 */
	public void onResume(Activity activity) {
	}

	/**
	 * Nothing plays, so there is nothing to pause.
	 */
	public void onPause(Activity activity) {
	}

	public boolean isRewardedVideoAvailable() {
		return false;
	}

	public boolean isInterstitialAdAvailable() {
		return interstitialHandedIn;
	}

	/**
	 * Test hook: true hands in an interstitial (available from the next init on), false takes it
	 * away.
	 */
	public static void setInterstitialAvailable(boolean available) {
		interstitialHandedIn = available;
	}

	public boolean isOfferwallAvailable() {
		return false;
	}

	public void showRewardedVideo(String placementName) {
		if (rewardedVideoListener != null) {
			rewardedVideoListener.onRewardedVideoShowFail(new SupersonicError(ERROR_NO_ADS, "no ads to show"));
		}
	}

	public void showOfferwall() {
		if (offerwallListener != null) {
			offerwallListener.onOfferwallShowFail(new SupersonicError(ERROR_NO_ADS, "no offers available"));
		}
	}
}
