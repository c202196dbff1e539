/*
 * Shows a native ad inside a row of the redeem list, using the same icon, title, description and
 * subtitle views as a reward row. On bind, placeholder texts go into those views and an ad load
 * starts. The format of the ad that loads decides which of the two ad containers is visible. The
 * shared views are then registered as that container's asset views, and the ad is attached to it.
 * The content container starts hidden and the install container keeps its layout visibility.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.Reward;

public class AdmobRedeemViewHolder extends RedeemViewHolder{

	private static final String TAG = AdmobRedeemViewHolder.class.getSimpleName();
	private Activity activity;

	// admob
	private NativeAppInstallAdView installAd;
	private NativeContentAdView contentAd;

	protected TextView vAction;
	/**
	 * The activity is kept because a new ad loader is built from it on every bind.
	 */
	public AdmobRedeemViewHolder(View view, Activity activity) {
		super(view);
		this.activity = activity;
		
		installAd = (NativeAppInstallAdView) view.findViewById(R.id.admob_redeem_install_app_view);
		contentAd = (NativeContentAdView) view.findViewById(R.id.admob_redeem_content_view);

		vIcon = (ImageView) view.findViewById(R.id.reward_offer_icon);
		vTitle = (TextView) view.findViewById(R.id.reward_offer_title);
		vDesc = (TextView) view.findViewById(R.id.reward_offer_desc);
		vAction = (TextView) view.findViewById(R.id.reward_offer_subtitle);

		//init admob
		vDesc.setVisibility(View.VISIBLE);
		// Only one ad container shows at a time, and each populate method swaps this visibility
		// when its ad arrives.
		contentAd.setVisibility(View.GONE);

		TextView vStock = (TextView) view.findViewById(R.id.reward_offer_stock);
		// Ads have no stock count, so the stock label is hidden for good.
		vStock.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewHolder(RedeemViewHolder holder, Reward item) {

		AdmobRedeemViewHolder admobHolder = (AdmobRedeemViewHolder) holder;
		
		admobHolder.vIcon.setImageResource(R.drawable.logo_ajimumpung_grey);
		admobHolder.vTitle.setText("loading..");
		admobHolder.vDesc.setText("please wait..");
		admobHolder.vAction.setText("loading..");
		
		// Every bind starts a fresh request, so a recycled row loads another ad.
		initDataAds();
	}
	
	private void initDataAds(){
		AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
		
		// One listener is registered per ad format; the loader hands a loaded ad to the listener
		// for its format.
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				populateInstallAdView(ad, installAd);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				// Show the content ad.
				populateContentAdView(ad, contentAd);
			}
		});

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The failure is only logged, so the row keeps its loading placeholders.
				Log.e(TAG, "admob failed to load native ad: " + errorCode);
			}
		}).build();

		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		adLoader.loadAd(requestBuilder.build());
	}
	
	/**
	 * Makes the install container visible and points its headline, icon, body and call-to-action
	 * slots at the shared row views. It then fills those views from the ad.
	 */
	private void populateInstallAdView(NativeAppInstallAd ad, NativeAppInstallAdView adView) {

		contentAd.setVisibility(View.GONE);
		installAd.setVisibility(View.VISIBLE);

		adView.setHeadlineView (vTitle);
		adView.setIconView     (vIcon);
		adView.setBodyView     (vDesc);
		adView.setCallToActionView(vAction);

		vTitle.setText(ad.getHeadline());
		vIcon.setImageDrawable (ad.getIcon().getDrawable());
		vDesc.setText(ad.getBody());
		vAction.setText(ad.getCallToAction());

		// Attaching the ad is the last step, after every asset view has been assigned and filled.
		adView.setNativeAd(ad);
	}

	/**
	 * Follows the same steps as populateInstallAdView for a content ad, with the visibility of the
	 * two containers reversed.
	 */
	private void populateContentAdView(NativeContentAd ad, NativeContentAdView adView) {

		installAd.setVisibility(View.GONE);
		contentAd.setVisibility(View.VISIBLE);

		adView.setHeadlineView(vTitle);
		// Content ads carry a logo instead of an icon, so the logo goes into the icon slot; the logo
		// is optional, and without one the placeholder stays.
		adView.setLogoView(vIcon);
		adView.setBodyView(vDesc);
		adView.setCallToActionView(vAction);

		vTitle.setText(ad.getHeadline());
		if (ad.getLogo() != null) {
			vIcon.setImageDrawable (ad.getLogo().getDrawable());
		}
		vDesc.setText(ad.getBody());
		vAction.setText(ad.getCallToAction());

		adView.setNativeAd(ad);
	}
}
