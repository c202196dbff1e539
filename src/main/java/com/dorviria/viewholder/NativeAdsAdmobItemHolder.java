/*
 * Shows one AdMob native ad in an offer row, accepting either the app-install or the content
 * format. The constructor finds the display views inside the install container, adds one reward
 * row to it and fills placeholder text, leaving the content container hidden. Each bind builds a
 * new AdLoader for both formats and starts a request. Whichever format arrives, its listener shows
 * its own container, hides the other and calls the matching populate method. Both populate methods
 * register the same view fields with the given ad view, copy the ad's assets into them and finish
 * with setNativeAd.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.OfferItem;
import com.squareup.picasso.Picasso;

public class NativeAdsAdmobItemHolder extends OfferListViewHolder {
    private static final String TAG = NativeAdsBaiduItemHolder.class.getSimpleName();
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    private ImageView vIconBig, vBannerBig, vIconReward;
    private TextView vTitleBig, vLabelDesc, vTitleReward, vLabelDescReward;
    private RatingBar vRatingBig;
    private Button btnReward;
    private LinearLayout containerReward;

    public NativeAdsAdmobItemHolder(View parent) {
        super(parent);

        // define view app install and content
        installAdView = (NativeAppInstallAdView) parent.findViewById(R.id.admob_offer_app_install_container);
        contentAdView = (NativeContentAdView) parent.findViewById(R.id.admob_offer_content_container);

        // Hidden until a content ad arrives; the install container is the visible default.
        contentAdView.setVisibility(View.GONE);
        // view on app install
        vIconBig = (ImageView) installAdView.findViewById(R.id.offer_banner_icon);
        vTitleBig = (TextView) installAdView.findViewById(R.id.offer_banner_label_title);
        vBannerBig = (ImageView) installAdView.findViewById(R.id.offer_banner_image);
        vLabelDesc = (TextView) installAdView.findViewById(R.id.offer_banner_label_subtitle);
        vRatingBig = (RatingBar) installAdView.findViewById(R.id.offer_banner_ratingbar);
        containerReward = (LinearLayout) installAdView.findViewById(R.id.container);

        // Inflated without attaching, then added explicitly, so each holder gets exactly one
        // reward row, built here rather than on each bind.
        LinearLayout vReward = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reward, containerReward, false);

        vIconReward = (ImageView) vReward.findViewById(R.id.item_reward_img_icon);
        vTitleReward = (TextView) vReward.findViewById(R.id.item_reward_label_title);
        vLabelDescReward = (TextView) vReward.findViewById(R.id.item_reward_label_subtitle);
        btnReward = (Button) vReward.findViewById(R.id.item_reward_button_point);

        containerReward.addView(vReward);

        // Placeholders remain on screen until an ad loads, and stay if it never does.
        vIconBig.setImageResource(R.drawable.logo_ajimumpung_grey);
        vBannerBig.setImageResource(R.drawable.banner_placeholder);
        vTitleBig.setText("loading...");
        btnReward.setText("FREE");
        vLabelDesc.setText("loading..");

        vTitleReward.setText("");
        vLabelDescReward.setText("");
    }

    @Override
    public OfferListViewHolder onCreate(View parent) {
        return new NativeAdsAdmobItemHolder(parent);
    }

    @Override
    public void onBindView(Context ctx, OfferItem item, Activity activity) {
        // A new request goes out on every bind, so a reused row may replace the ad it already
        // showed.
        initData(activity);
    }

    private void initData(Activity activity){
        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
        // Registering both formats on one builder lets a single request return either kind of ad.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                installAdView.setVisibility(View.GONE);
                contentAdView.setVisibility(View.VISIBLE);

                populateContentAdView(nativeContentAd, contentAdView);
            }
        });
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                contentAdView.setVisibility(View.GONE);
                installAdView.setVisibility(View.VISIBLE);

                populatedAppInstallView(nativeAppInstallAd, installAdView);
            }
        });

        // Failures are only logged; the row keeps its placeholders or the previously shown ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "admob failed to load native ad: " + errorCode);
            }
        }).build();

        // Returns at once; the listeners above run later when the request completes.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asset views are registered first and setNativeAd comes last, so the SDK can attach click and
     * impression tracking to views that are already filled.
     */
    private void populatedAppInstallView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(vTitleBig);
        adView.setIconView(vIconBig);
        adView.setImageView(vBannerBig);
        adView.setBodyView(vLabelDescReward);
        // The reward button doubles as the call-to-action, so tapping it follows the ad.
        adView.setCallToActionView(btnReward);

        vIconReward.setImageResource(R.drawable.ic_install);
        vTitleBig.setText(appInstallAd.getHeadline());

        // Assumes the ad has an icon and at least one image; a missing one throws here or below.
        // The star rating is optional.
        vIconBig.setImageDrawable(appInstallAd.getIcon().getDrawable());

        // The first image is loaded by URI into the banner, with the placeholder shown meanwhile.
        Picasso.with(vBannerBig.getContext())
                .load(appInstallAd.getImages().get(0).getUri())
                .placeholder(R.drawable.banner_placeholder)
                .into(vBannerBig);

        if (appInstallAd.getStarRating() != null) {
            vRatingBig.setRating(appInstallAd.getStarRating().floatValue());
        }
        // The body goes into the reward row's subtitle, the view registered as body, and the
        // headline is repeated as the reward row title.
        vLabelDescReward.setText(appInstallAd.getBody());
        btnReward.setText(appInstallAd.getCallToAction());
        vTitleReward.setText(appInstallAd.getHeadline());

        // Install ads show the rating in place of the subtitle and content ads do the reverse.
        // Both calls are needed on a reused holder. An ad without a rating shows no stars.
        vLabelDesc.setVisibility(View.GONE);
        vRatingBig.setVisibility(appInstallAd.getStarRating() != null ? View.VISIBLE : View.INVISIBLE);

        adView.setNativeAd(appInstallAd);
    }

    /**
     * Content-ad variant: the logo takes the icon slot and the advertiser name takes the subtitle
     * that install ads hide.
     */
    private void populateContentAdView(NativeContentAd contentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(vTitleBig);
        adView.setLogoView(vIconBig);
        adView.setImageView(vBannerBig);
        adView.setBodyView(vLabelDescReward);
        adView.setCallToActionView(btnReward);

        vIconReward.setImageResource(R.drawable.ic_install);
        vTitleBig.setText(contentAd.getHeadline());

        // Assumes at least one image is present; the logo is optional.
        if (contentAd.getLogo() != null) {
            // Without a logo, the icon keeps what it showed before, either the placeholder or an
            // earlier ad's image.
            vIconBig.setImageDrawable(contentAd.getLogo().getDrawable());
        }

        Picasso.with(vBannerBig.getContext())
                .load(contentAd.getImages().get(0).getUri())
                .placeholder(R.drawable.banner_placeholder)
                .into(vBannerBig);

        vLabelDesc.setText(contentAd.getAdvertiser());
        vLabelDescReward.setText(contentAd.getBody());
        btnReward.setText(contentAd.getCallToAction());
        vTitleReward.setText(contentAd.getHeadline());

        vRatingBig.setVisibility(View.GONE);
        vLabelDesc.setVisibility(View.VISIBLE);

        // Called last here too, after every asset view is registered and filled.
        adView.setNativeAd(contentAd);
    }
}
