/*
 * Stand-in for Google Mobile Ads (play-services-ads): NativeAppInstallAdView, the container of an
 * app-install ad; besides the common assets it is told which child view shows the app's icon.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

	private View iconView;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconView(View view) {
		iconView = view;
	}
}
