/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeAdView, the base of the native ad
 * containers, which is told which child view shows which asset and then the ad itself.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

	private View headlineView;
	private View imageView;
	private View bodyView;
	private View callToActionView;
	private NativeAd nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	/**
	 * Only keeps the ad here, while the Google Mobile Ads view registers it so that impressions
	 * and clicks on the asset views are recorded.
	 */
	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
