/*
 * Stand-in for the DU ad SDK: DuAdListener, the callbacks of one DuNativeAd.
 */
package com.duapps.ad;

public interface DuAdListener {

	void onError(DuNativeAd ad, AdError error);

	void onAdLoaded(DuNativeAd ad);

	void onClick(DuNativeAd ad);
}
