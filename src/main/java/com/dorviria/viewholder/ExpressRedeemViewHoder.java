/*
 * Redeem-list version of the express ad row: every onBindViewHolder call loads a new ad request,
 * with the same test device, into the ad view looked up in the constructor, without reading the
 * holder or reward passed in.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.Reward;

public class ExpressRedeemViewHoder extends RedeemViewHolder {
    private NativeExpressAdView adView;

    public ExpressRedeemViewHoder(View parent) {
        super(parent);

        adView = (NativeExpressAdView) parent.findViewById(R.id.adview);
    }

    public ExpressRedeemViewHoder(View parent, Activity activity) {
        this(parent);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder redeemViewHolder, Reward item) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("9C2BD21A2DE9C002BABCDDE31D4C16AB");
        adView.loadAd(adRequest.build());
    }
}
