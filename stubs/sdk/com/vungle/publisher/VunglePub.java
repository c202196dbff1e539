/*
 * Stand-in for the Vungle Publisher SDK: VunglePub, the shared video-ad player. No ad is ever
 * cached ("no fill": isAdPlayable false) unless a test hands one in with setPlayableAd(true)
 * after init. playAd then plays that ad once: the play is recorded with its AdConfig (see
 * getPlayedAds) and the ad is used up.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private String appId;
	private boolean adCached;
	private final List<AdConfig> playedAds = new ArrayList<AdConfig>();

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return instance;
	}

	public synchronized void init(Context context, String appId) {
		this.appId = appId;
	}

	/**
	 * Test hook: true puts one ad in the cache, false empties it.
	 */
	public synchronized void setPlayableAd(boolean playable) {
		adCached = playable;
	}

	/**
	 * Test hook: the AdConfig of every play so far, oldest first (playAd() records a default
	 * AdConfig, not incentivized).
	 */
	public synchronized List<AdConfig> getPlayedAds() {
		return new ArrayList<AdConfig>(playedAds);
	}

	/**
	 * Nothing plays in the background, so there is nothing to resume.
	 */
	public void onResume() {
	}

	/**
	 * Nothing plays in the background, so there is nothing to pause.
	 */
	public void onPause() {
	}

	public synchronized boolean isAdPlayable() {
		return appId != null && adCached;
	}

	public void playAd() {
		playAd(new AdConfig());
	}

	public synchronized void playAd(AdConfig config) {
		// Returns quietly with no callback, while the Vungle SDK tells its event listeners that no
		// ad was available.
		if (!isAdPlayable()) {
			return;
		}
		playedAds.add(config);
		adCached = false;
	}
}
