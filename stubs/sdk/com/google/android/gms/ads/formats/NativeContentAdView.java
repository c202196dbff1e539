/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeContentAdView, the container of a
 * content ad, which is told which child view shows which asset and then the ad itself.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

	private View headlineView;
	private View logoView;
	private View imageView;
	private View bodyView;
	private View callToActionView;
	private NativeAd nativeAd;

	public NativeContentAdView(Context context) {
		super(context);
	}

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setLogoView(View view) {
		logoView = view;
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

	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
