/*
 * Stand-in for the DU ad SDK: DuNativeAd, one native ad of a placement (pid). load() asks the
 * stand-in's AdRequestManager for the placement's first ad, so it answers "no fill" (onError)
 * unless a test has handed ads in with AdRequestManager.setAdSource; then onAdLoaded gets that
 * ad's title, icon and other assets. Callbacks arrive on the main thread.
 */
package com.duapps.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.base.ResponseListener;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataNativeAd;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAd {

	private final Context context;
	private final int pid;
	private DuAdListener listener;
	private AdDataNativeAd realSource;

	/**
	 * cacheSize is accepted as callers pass it; the stand-in prefetches nothing, so it keeps no
	 * cache.
	 */
	public DuNativeAd(Context context, int pid, int cacheSize) {
		this.context = context;
		this.pid = pid;
	}

	public void setMobulaAdListener(DuAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		AdRequestManager.getInstance(context).requestAds(pid, 1, new ResponseListener<AdModel>() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadSuccess(int code, AdModel data) {
				realSource = new AdDataNativeAd(context, data.adList.get(0), null, "native");
				if (listener != null) {
					listener.onAdLoaded(DuNativeAd.this);
				}
			}

			@Override
			public void onLoadError(int code, String msg) {
				if (listener != null) {
					listener.onError(DuNativeAd.this, new AdError(code, msg));
				}
			}
		}, 1);
	}

	/**
	 * The loaded ad, or null before an ad has loaded.
	 */
	public NativeAd getRealSource() {
		return realSource;
	}

	public String getTitle() {
		AdData data = adData();
		return data == null ? null : data.title;
	}

	public String getIconUrl() {
		AdData data = adData();
		return data == null ? null : data.iconUrl;
	}

	public String getImageUrl() {
		AdData data = adData();
		return data == null ? null : data.imageUrl;
	}

	public String getShortDesc() {
		AdData data = adData();
		return data == null ? null : data.shortDesc;
	}

	public String getCallToAction() {
		AdData data = adData();
		return data == null ? null : data.callToAction;
	}

	public float getRatings() {
		AdData data = adData();
		return data == null ? 0f : data.ratings;
	}

	/**
	 * The channel the loaded ad came from, or null before an ad has loaded.
	 */
	public String getSource() {
		return realSource == null ? null : realSource.getAdSource();
	}

	/**
	 * A click on the view reports onClick and opens the advertised app's store page.
	 */
	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdData data = adData();
				if (data == null) {
					return;
				}
				if (listener != null) {
					listener.onClick(DuNativeAd.this);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.pkgName));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					v.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: the click is still reported above.
				}
			}
		});
	}

	private AdData adData() {
		return realSource == null ? null : realSource.getAdData();
	}
}
