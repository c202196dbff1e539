/*
 * Stand-in for the DU ad SDK: AdDataNativeAd, a NativeAd made from one AdData, labelled with the
 * channel it is shown in (e.g. "offerwall").
 */
package com.duapps.ad.entity;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

public class AdDataNativeAd implements NativeAd {

	private final AdData adData;
	private final String source;

	/**
	 * The context and the third argument (callers pass null) are accepted as callers pass them;
	 * the stand-in needs neither.
	 */
	public AdDataNativeAd(Context context, AdData adData, Object unused, String source) {
		this.adData = adData;
		this.source = source;
	}

	public AdData getAdData() {
		return adData;
	}

	@Override
	public String getAdSource() {
		return source;
	}
}
