/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeExpressAdView, the view that shows a
 * template-rendered ad. The stand-in never fills, so the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No fill: nothing is added to the view.
	 */
	public void loadAd(AdRequest request) {
	}
}
