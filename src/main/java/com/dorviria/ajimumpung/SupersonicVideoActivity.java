package com.dorviria.ajimumpung;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import info.hoang8f.widget.FButton;

import java.io.IOException;

/**
 * Halaman tawaran lain untuk menayangkan video iklan berhadiah
 * dari Supersonic.
 */
public class SupersonicVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Instance field built from the runtime class, so the tag is always this class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private FButton btnVideo;

    private String mUserId;
    private String mAppKey;
    private Supersonic mMediationAgent;


    /* ----------------- Override Activity. ---------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supersonic_video);

        //init ui elements
        initUIElements();

        //init actionbar
        setActionbar();

        //init supersonic
        getUserId_2();
    }

    /*
     * Ambil advertising id di background thread sebagai user id,
     * lalu init SDK Supersonic di UI thread.
     */
    private void getUserId_2(){
        // getAdvertisingIdInfo blocks and may not be called on the main thread, hence the worker
        // thread.
        Thread getUserIdThread = new Thread( new Runnable() {
            @Override
            public void run()
            {
                //ambil advertising id
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(SupersonicVideoActivity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }finally {
                    // If any of the three exceptions is caught, idInfo stays null and the SDK is
                    // never initialised. mMediationAgent then stays null and the button stays
                    // disabled.
                    if (idInfo != null) {
                        // Both fields are set before initSdk is posted, so initSdk reads them
                        // already filled.
                        mUserId = idInfo.getId();
                        mAppKey = "YOUR_SUPERSONIC_APP_KEY";

                        //init SDK di UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initSdk();
                            }
                        });
                    }
                }


            }
        });
        getUserIdThread.start();
    }

    /**
     * Must run on the UI thread; it is only called via runOnUiThread from the id lookup.
     */
    private void initSdk() {

        //Init Supersonic Ads
        mMediationAgent = SupersonicFactory.getInstance();
        SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(this);
        // Enables client-side callbacks before init so reward events reach the listener.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        //Set in app callbacks
        mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
        mMediationAgent.initRewardedVideo(SupersonicVideoActivity.this, mAppKey, mUserId);
    }

    /**
     * Listener rewarded video, dipasang sebelum init rewarded video.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoInitSuccess() {
            Log.d(TAG, "onRewardedVideoInitSuccess");
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError error){
            Log.d(TAG, "onRewardedVideoInitFail : " + error.toString());
            int errorCode = error.getErrorCode();
            String errorMessage = error.getErrorMessage();
        }

        /**
         * Invoked when the ad is opened and about to be presented to the user.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }

        /**
         * Invoked when the video ad is closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
        }

        /**
         * Invoked when there is a change in the ad availability status.
         * @param available - true when rewarded videos are available,
         false when no videos are available.
         */
        @Override
        public void onVideoAvailabilityChanged(boolean available) {

            Log.d(TAG, "onVideoAvailabilityChanged : " + available);

            // Copied to a final local so the Runnable can read it. Callbacks may arrive off the UI
            // thread, so button changes are posted to it.
            final boolean rewardedVideoAvailability = available;

            //change the state of the button and logic
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAvailability){
                        enableButtons();
                    }
                    else {
                        disableButtons();
                    }
                }
            });
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onVideoStart(){
            Log.d(TAG, "onVideoStart");
        }

        /**
         * Invoked when the video ad ends.
         */
        @Override
        public void onVideoEnd(){
            Log.d(TAG, "onVideoEnd");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement)
        {
            // The reward is only logged; nothing in this class grants it.
            String rewardName = placement.getRewardName();
            int rewardAmount  = placement.getRewardAmount();

            Log.d(TAG, "onRewardedVideoAdRewarded: rewardName= "
                    +  rewardName + ", rewardAmount= " + rewardAmount);
        }

        @Override
        public void onRewardedVideoShowFail(SupersonicError error)
        {
            Log.d(TAG, "onRewardedVideoShowFail" +  error.toString());
        }
    };

    /**
     * Method handler untuk init UI elements
     */
    private void initUIElements(){
        btnVideo = (FButton) findViewById(R.id.supersonic_video_button_show_video);
        btnVideo.setOnClickListener(this);
        // The button starts disabled until the SDK reports a video is available.
        disableButtons();
    }

    /**
     * This method checks whether a Rewarded Video is available and
     * changes the enable/disable state of the show video button accordingly.
     */
    private void updateButtonsState()
    {
        // A null agent means init has not run yet or the advertising id lookup failed.
        if (mMediationAgent != null){
            if (mMediationAgent.isRewardedVideoAvailable()) {
                enableButtons();
            } else {
                disableButtons();
            }
        }
        else {
            disableButtons();
        }
    }

    /**
     * Method when rewarded video is not available. Button will be disabled.
     */
    private void disableButtons()
    {
        // The light colour marks the disabled state and the darker colour below marks enabled;
        // both go with setEnabled.
        btnVideo.setButtonColor(Color.parseColor("#BBDEFB"));
        btnVideo.setEnabled(false);
    }

    /**
     * Method when rewarded video is available. Button will be enabled.
     */
    private void enableButtons()
    {
        btnVideo.setButtonColor(Color.parseColor("#0494c4"));
        btnVideo.setEnabled(true);
    }

    /**
     * Tampilkan video iklan jika tersedia.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.supersonic_video_button_show_video:
                 // Availability is checked again at click time because it can change after the
                 // button was enabled.
                 if (mMediationAgent.isRewardedVideoAvailable()) {
                    mMediationAgent.showRewardedVideo("Ajimumpung Video ads");
                }
                break;
        }
    }

    //method handler untuk set actionbar
    private void setActionbar(){
        getSupportActionBar().setTitle("Tawaran Lain");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /* ----------------- Activity lifecycles. ---------------- */

    @Override
    protected void onResume(){
        super.onResume();

        // The agent may still be null on early resumes because init runs asynchronously. The
        // button then stays disabled until onVideoAvailabilityChanged fires.
        if (mMediationAgent != null) {
            mMediationAgent.onResume(this);
        }
        updateButtonsState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: the SDK is paused only if it was created.
        if (mMediationAgent != null) {
            mMediationAgent.onPause(this);
        }
    }

    /*
      * ------------ Implement the actionbar --------------
      */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            default:
                value = super.onOptionsItemSelected(item);
                break;
            //perlakukan back press actionbar sama seperti perlakuan back press default
            case android.R.id.home:
                // Up behaves exactly like the back button, returning to whatever page opened this
                // one.
                onBackPressed();
                value = true;
                break;
        }
        return value;
    }
}
