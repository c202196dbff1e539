/*
 * Shows a native ad from the DU ad library inside a redeem list row, reusing the reward row's
 * icon, title, description and subtitle views. On bind, placeholders are set and a load starts.
 * The listener reloads the ad on one error code. On success it moves to the UI thread to fill the
 * views and register the whole row for ad interaction. The stock label is hidden because ads have
 * none.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.model.Reward;
import com.squareup.picasso.Picasso;

public class BaiduRedeemViewHolder extends RedeemViewHolder {

	private static final String TAG = BaiduRedeemViewHolder.class.getSimpleName();
	private Activity activity;

	//declare DuNativeAd object
	private DuNativeAd nativeAd;

	protected View container;
	protected TextView vAction;
	public BaiduRedeemViewHolder(View v, Activity activity) {
		super(v);
		this.activity = activity;

		// The whole row view is kept so that all of it, not only its labels, is registered with
		// the loaded ad.
		container = v;
		vIcon = (ImageView) v.findViewById(R.id.reward_offer_icon);
		vTitle = (TextView) v.findViewById(R.id.reward_offer_title);
		vDesc = (TextView) v.findViewById(R.id.reward_offer_desc);
		vAction = (TextView) v.findViewById(R.id.reward_offer_subtitle);

		vDesc.setVisibility(View.VISIBLE);

		TextView vStock = (TextView) v.findViewById(R.id.reward_offer_stock);
		vStock.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewHolder(RedeemViewHolder holder, Reward item) {
		final BaiduRedeemViewHolder adsHolder = (BaiduRedeemViewHolder) holder;
		
		adsHolder.vIcon.setImageResource(R.drawable.logo_ajimumpung_grey);
		adsHolder.vTitle.setText("Loading...");
		adsHolder.vDesc.setText("please wait..");
		adsHolder.vAction.setText("loading..");
		
		// FIT_XY stretches both the placeholder and the later ad icon to the view's bounds.
		adsHolder.vIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		initData(adsHolder);
	}

	private void initData(final BaiduRedeemViewHolder holder){
	
		// Each bind creates a new ad object and replaces nativeAd; the callbacks below act on the ad
		// they are given, which may be one of an earlier bind.
		nativeAd = new DuNativeAd(activity, AppConfig.PID_DU_SMALL_IMAGE, AppConfig.CACHEZIE);

		//set ad listener
		DuAdListener mListener =  new DuAdListener(){

			@Override
			public void onError(DuNativeAd ad, AdError error) {
				//ad failed
				Log.d(TAG, "onError : " + error.getErrorCode());

				// reload cause of end limit time
				if(error.getErrorCode() == 3000){
					Log.e(TAG, "time out error when loading baidu ads, reload again");
					ad.load();
				}
			}

			@Override
			public void onClick(DuNativeAd ad) {
				Log.d(TAG, "onClick : click ad");
			}

			@Override
			public void onAdLoaded(final DuNativeAd ad) {

				//ad load success
				Log.d(TAG, "onAdLoaded : " + ad.getTitle());
				// View updates are posted to the UI thread, because views may only be changed
				// there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setViewAds(holder, ad);
					}
				});
			}
		};
		nativeAd.setMobulaAdListener(mListener);
		nativeAd.load();
	}

	private void setViewAds(BaiduRedeemViewHolder holder, DuNativeAd ad){
		// The icon loads by URL, showing a loading drawable until it arrives. Registration happens
		// after all the texts are set.
		Picasso.with(activity).load(ad.getIconUrl())
                              .placeholder(R.drawable.loading)
                              .into(holder.vIcon);
		holder.vTitle.setText(ad.getTitle());
		holder.vDesc.setText(ad.getShortDesc());
		holder.vAction.setText(ad.getCallToAction());
		//register nativie ad view to sdk
		ad.registerViewForInteraction(holder.container);
	}
}
