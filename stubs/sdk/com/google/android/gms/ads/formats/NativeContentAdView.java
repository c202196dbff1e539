/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeContentAdView, the container of a
 * content ad; besides the common assets it is told which child view shows the advertiser's logo.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

	private View logoView;

	public NativeContentAdView(Context context) {
		super(context);
	}

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLogoView(View view) {
		logoView = view;
	}
}
