/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeContentAd, a native ad for content,
 * and the listener AdLoader hands one to. The stand-in never fills, so it makes no instances.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract CharSequence getAdvertiser();

	public abstract NativeAd.Image getLogo();

	public abstract List<NativeAd.Image> getImages();
}
