/*
 * Stand-in for the Supersonic mediation SDK: InterstitialListener, the interstitial callbacks.
 */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface InterstitialListener {

	void onInterstitialAvailability(boolean available);

	void onInterstitialInitSuccess();

	void onInterstitialInitFail(SupersonicError error);

	void onInterstitialShowSuccess();

	void onInterstitialShowFail(SupersonicError error);

	void onInterstitialAdClicked();

	void onInterstitialAdClosed();
}
