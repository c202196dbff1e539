/*
 * Binds a native express ad row, loading a newly built ad request into the view found at
 * construction each time the row is bound.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.OfferItem;

public class ExpressAdsAdmobItemHoder extends OfferListViewHolder {
    private NativeExpressAdView adView;

    public ExpressAdsAdmobItemHoder(View parent) {
        super(parent);

        adView = (NativeExpressAdView) parent.findViewById(R.id.adview);
    }

    @Override
    public OfferListViewHolder onCreate(View parent) {
        return new ExpressAdsAdmobItemHoder(parent);
    }

    @Override
    public void onBindView(Context ctx, OfferItem item, Activity activity) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Requests from the registered test device receive test ads rather than live ones.
        adRequest.addTestDevice("9C2BD21A2DE9C002BABCDDE31D4C16AB");
        adView.loadAd(adRequest.build());
    }
}
