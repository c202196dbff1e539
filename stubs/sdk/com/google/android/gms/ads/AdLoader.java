/*
 * Stand-in for Google Mobile Ads (play-services-ads): AdLoader, which loads native ads of the
 * formats asked for. The stand-in never fills: loadAd answers the AdListener's onAdFailedToLoad
 * with ERROR_CODE_NO_FILL, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

	private final AdListener adListener;

	private AdLoader(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static class Builder {
		private AdListener adListener;

		/**
		 * Context and ad unit id are ignored here; Google's builder requests ads for that ad unit
		 * id.
		 */
		public Builder(Context context, String adUnitId) {
		}

		/**
		 * No ad ever loads here, so the format listeners are not kept.
		 */
		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			return this;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adListener);
		}
	}
}
