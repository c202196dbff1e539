/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeAd, the base of the native ad formats,
 * and NativeAd.Image, one image asset. The stand-in never fills, so it makes no instances.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

	public abstract static class Image {

		public abstract Drawable getDrawable();

		public abstract Uri getUri();
	}
}
