/*
 * Shows a native ad from the DuAd SDK as an offer list row. The constructor finds the banner-style
 * views, inflates one reward row into the container, and fills both with placeholder text and
 * images. Binding ignores the offer item. It creates a new ad object for the activity and starts a
 * load. The listener retries on timeout, and once an ad with an image URL arrives it copies the
 * ad's fields into the views on the UI thread and registers the row for ad clicks.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.model.OfferItem;
import com.squareup.picasso.Picasso;

public class NativeAdsBaiduItemHolder extends OfferListViewHolder {

    private static final String TAG = NativeAdsBaiduItemHolder.class.getSimpleName();
    // content
    private ImageView vIconBig;
    private TextView vTitleBig;
    private ImageView vBannerBig;
    private RatingBar vRatingBig;
    private TextView vLabelDesc;
    //   Reward
    private LinearLayout containerReward;
    // holder reward item content
    private ImageView vIconReward;
    private TextView vTitleReward;
    private TextView vLabelDescReward;
    private Button btnReward;

    /**
     * Root row view, registered with the loaded ad so that taps anywhere on the row go to the SDK.
     */
    private View adsView;

    /**
     * Replaced on every bind, so a recycled holder drops the ad object it held before.
     */
    private DuNativeAd nativeAd;
    public NativeAdsBaiduItemHolder(View v) {
        super(v);
        adsView = v;
        vIconBig = (ImageView) v.findViewById(R.id.offer_banner_icon);
        vTitleBig = (TextView) v.findViewById(R.id.offer_banner_label_title);
        vBannerBig = (ImageView) v.findViewById(R.id.offer_banner_image);
        vLabelDesc = (TextView) v.findViewById(R.id.offer_banner_label_subtitle);
        vRatingBig = (RatingBar) v.findViewById(R.id.offer_banner_ratingbar);

        containerReward = (LinearLayout) v.findViewById(R.id.container);

        // holder reward item content
        LinearLayout vReward = (LinearLayout) LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_reward, containerReward, false);

        vIconReward = (ImageView) vReward.findViewById(R.id.item_reward_img_icon);
        vTitleReward = (TextView) vReward.findViewById(R.id.item_reward_label_title);
        vLabelDescReward = (TextView) vReward.findViewById(R.id.item_reward_label_subtitle);
        btnReward = (Button) vReward.findViewById(R.id.item_reward_button_point);

        // The row is inflated with attachToRoot false and added here, so each constructed holder
        // gets exactly one reward row.
        containerReward.addView(vReward);

        // Placeholder content stays until showBigAdView replaces it, and it stays for good if no
        // ad with an image arrives.
        vIconBig.setImageResource(R.drawable.logo_ajimumpung_grey);
        vBannerBig.setImageResource(R.drawable.banner_placeholder);
        vTitleBig.setText("loading...");
        vLabelDesc.setText("please wait..");
        btnReward.setText("FREE");

        vTitleReward.setText("");
        vLabelDescReward.setText("");
    }

    @Override
    public OfferListViewHolder onCreate(View view) {
        return new NativeAdsBaiduItemHolder(view);
    }

    @Override
    public void onBindView(Context ctx, OfferItem item, final Activity activity) {
        // The ctx and item arguments are not used; every bind builds a new ad for the configured
        // placement and cache size and loads it right away.
        nativeAd = new DuNativeAd(activity, AppConfig.PID_DU_BIG_IMAGE, AppConfig.CACHEZIE);
        initData(activity);
    }

    private void initData(final Activity activity){
        DuAdListener mListener = new DuAdListener() {

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                Log.d(TAG, "onError : " + error.getErrorCode());
                // 3000: load time out
                if(error.getErrorCode() == 3000){
                    Log.e(TAG, "time out error when loading baidu ads, reload again");

                    // Reloads the same ad object, which keeps the same listener; any other error
                    // code is only logged.
                    ad.load();
                }
            }

            @Override
            public void onClick(DuNativeAd ad) {
                Log.d(TAG, "onClick : click ad");
            }

            @Override
            public void onAdLoaded(final DuNativeAd ad) {
                Log.d(TAG, "onAdLoaded : " + ad.getTitle());
                // The SDK callback may not run on the main thread, so the view updates are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        String url = ad.getImageUrl();
                        // An ad without a big image URL leaves every placeholder in place.
                        if(!TextUtils.isEmpty(url)){
                            showBigAdView(ad, activity);
                        }
                    }
                });
            }
        };
        nativeAd.setMobulaAdListener(mListener);

        nativeAd.load();
    }

    private void showBigAdView(DuNativeAd ad, Activity activity){
        // The rating bar takes the subtitle's place; the subtitle text is still set below while it
        // stays hidden.
        vLabelDesc.setVisibility(View.GONE);
        vRatingBig.setVisibility(View.VISIBLE);

        //load data into view
        Picasso.with(activity)
        .load(ad.getIconUrl())
        .placeholder(R.drawable.loading)
        .into(vIconBig);
        vTitleBig.setText(ad.getTitle());
        vRatingBig.setRating(ad.getRatings());
        vLabelDesc.setText(ad.getSource());
        // FIT_XY stretches the ad image to fill the banner bounds whatever its aspect ratio.
        vBannerBig.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(activity)
                .load(ad.getImageUrl())
                .placeholder(R.drawable.banner_placeholder)
                .into(vBannerBig);

        //reward item
        vTitleReward.setText(ad.getTitle());
        vLabelDescReward.setText(ad.getShortDesc());
        vIconReward.setImageResource(R.drawable.ic_install);
        // The ad's call-to-action text replaces the FREE label that the constructor set.
        btnReward.setText(ad.getCallToAction());

        //**必须注册容器view，用于点击事件响应及统计
        //**register current view for interaction
        ad.registerViewForInteraction(adsView);
    }
}
