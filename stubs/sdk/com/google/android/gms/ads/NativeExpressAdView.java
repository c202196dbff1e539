/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeExpressAdView, the view that shows a
 * template-rendered ad. No fill, so the view stays empty, unless a test hands an ad in with
 * setAd; loadAd then renders that ad (its headline) into the view, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {

	private static volatile String adHeadline;

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Test hook: the headline of the ad every later loadAd shows; null brings back "no fill".
	 */
	public static void setAd(String headline) {
		adHeadline = headline;
	}

	/**
	 * Ignores the request and checks no ad size or unit id; Google's view throws
	 * IllegalStateException when either is unset.
	 */
	public void loadAd(AdRequest request) {
		final String headline = adHeadline;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (headline == null) {
					return;
				}
				TextView ad = new TextView(getContext());
				ad.setText(headline);
				removeAllViews();
				addView(ad);
			}
		});
	}
}
