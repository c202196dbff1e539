/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeAppInstallAd, a native ad for an app
 * to install, and the listener AdLoader hands one to. The stand-in never fills, so it makes no
 * instances.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract List<NativeAd.Image> getImages();

	public abstract Double getStarRating();
}
