/*
 * Shows three ad buttons backed by the Supersonic mediation SDK. onCreate binds the buttons and
 * leaves them disabled. A background thread then fetches the Google advertising ID and hands
 * control back to the UI thread, which initializes the interstitial, offerwall and rewarded-video
 * units with that ID as the user ID. The three listener objects are called by the SDK; they log
 * events and change button enabled state on the UI thread, and onResume also re-polls
 * availability. mMediationAgent stays null until initSdk runs, so lifecycle and refresh code check
 * it before use.
 */
package com.dorviria.ajimumpung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonic.mediationsdk.utils.SupersonicUtils;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import java.io.IOException;

public class VideoAdsActivity extends Activity implements View.OnClickListener {


    /**
     * Log tag for every message here, taken from the runtime class, so a subclass would log under
     * its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    Button mShowRewardedVideoButton;
    Button mShowOfferwallButton;
    Button mShowInterstitialButton;

    /**
     * Mediation instance. It is null from creation until initSdk runs on the UI thread after the
     * advertising-ID lookup finishes.
     */
    private Supersonic mMediationAgent;

    /**
     * App key and user ID passed to each of the three init calls; both are written on the
     * background thread before initSdk is posted.
     */
    private String mAppKey;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediation_demo_activity);
        Log.d(TAG, "onCreate()");

        // The buttons must be bound before the ID lookup starts, because the listeners and
        // updateButtonsState touch them once initSdk has run.
        initUIElements();
        getUserId_2();

    }


    /**
     * getAdvertisingIdInfo is a blocking call, so it runs on a new worker thread. The result is
     * stored in fields and initSdk is posted back to the UI thread.
     */
    private void getUserId_2() {//Get Google AAID

        Thread getUserIdThread = new Thread(new Runnable() {
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(VideoAdsActivity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    return;
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // The finally block also runs after the early returns in the catch clauses, so
                    // initSdk is scheduled on both success and failure. On failure adInfo is still
                    // null, so mUserId becomes null and the SDK is initialized without a user ID.
                    mUserId = adInfo != null ? adInfo.getId() : null;
                    mAppKey = "YOUR_SUPERSONIC_APP_KEY";
                    // initSdk touches views and registers listeners, so it is posted to the UI
                    // thread instead of being called on this worker thread.
                    VideoAdsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            initSdk();
                        }
                    });
                }
            }
        });
        getUserIdThread.start();
    }

    /**
     * Each listener is registered before its matching init call, so callbacks from that init have
     * somewhere to go. It also reports the app start to the advertiser agent and shows the SDK
     * version string. It runs once, from the runnable posted by getUserId_2.
     */
    private void initSdk() {
        mMediationAgent = SupersonicFactory.getInstance();

        SupersonicAdsAdvertiserAgent.getInstance()
                .reportAppStarted(this);

        TextView sdkVersion = (TextView) findViewById(R.id.textViewSDKVersion);
        sdkVersion.setText(SupersonicUtils.getSDKVersion());

        mMediationAgent.setInterstitialListener(mInterstitialListener);
        mMediationAgent.initInterstitial(this, mAppKey, mUserId);

        mMediationAgent.setOfferwallListener(mOfferwallListener);
        // Set before initOfferwall so the option is already in place when the offerwall
        // initializes.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        mMediationAgent.initOfferwall(this, mAppKey, mUserId);

        mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
        mMediationAgent.initRewardedVideo(this, mAppKey, mUserId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agent can be null on the first resume, which can come before the background ID
        // lookup has finished.
        if (mMediationAgent != null) {
            mMediationAgent.onResume(this);
        }

        // Re-polls availability on every resume, so the buttons reflect ads that became ready or
        // were used while the activity was paused.
        updateButtonsState();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mMediationAgent != null) {
            mMediationAgent.onPause(this);
        }
    }

    /**
     * All three buttons route to this activity's onClick. They start disabled, so none can be
     * pressed before the agent exists.
     */
    private void initUIElements() {
        mShowRewardedVideoButton = (Button) findViewById(R.id.show_rv_button);
        mShowOfferwallButton = (Button) findViewById(R.id.show_ow_button);
        mShowInterstitialButton = (Button) findViewById(R.id.show_is_button);

        mShowRewardedVideoButton.setOnClickListener(this);
        mShowOfferwallButton.setOnClickListener(this);
        mShowInterstitialButton.setOnClickListener(this);

        disableButtons();
    }

    /**
     * With an agent, each button mirrors the SDK's current availability check for its ad type.
     * Without one, all three stay disabled.
     */
    private void updateButtonsState() {
        if (mMediationAgent != null) {
            mShowInterstitialButton.setEnabled(mMediationAgent.isInterstitialAdAvailable());
            mShowRewardedVideoButton.setEnabled(mMediationAgent.isRewardedVideoAvailable());
            mShowOfferwallButton.setEnabled(mMediationAgent.isOfferwallAvailable());
        } else {
            disableButtons();
        }
    }

    private void disableButtons() {
        mShowInterstitialButton.setEnabled(false);
        mShowRewardedVideoButton.setEnabled(false);
        mShowOfferwallButton.setEnabled(false);
    }

    //================================== Rewarded Video Integration ==========================================//

    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }

        /**
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available, false otherwise.
         */
        @Override
        public void onVideoAvailabilityChanged(final boolean available) {
            //change the state of the button.
            Log.d(TAG, "onVideoAvailabilityChanged : " + available);
            // The view change is posted to the UI thread because views may only be changed there;
            // the code makes no assumption about which thread delivers this callback.
            VideoAdsActivity.this.runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (available) {
                                                     mShowRewardedVideoButton.setEnabled(true);
                                                 } else {
                                                     mShowRewardedVideoButton.setEnabled(false);
                                                 }
                                             }
                                         }
            );
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoEnd() {
            Log.d(TAG, "onVideoEnd");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward name and amount are read from the placement the video was completed from.
            // They are only logged; no balance is kept in this class.
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();

            Log.d(TAG, "onRewardedVideoAdRewarded: rewardName= " + rewardName + ", rewardAmount= " + rewardAmount);
        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         */
        @Override
        public void onRewardedVideoShowFail(SupersonicError error) {
            Log.d(TAG, "onRewardedVideoShowFail" + error.toString());
        }

        @Override
        public void onRewardedVideoInitSuccess() {
            Log.d(TAG, "onRewardedVideoInitSuccess");
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError error) {
            Log.d(TAG, "onRewardedVideoInitFail : " +error.toString());
            error.getErrorCode();
            error.getErrorMessage();

        }
    };



//================================= Offerwall Integration ============================================//

    OfferwallListener mOfferwallListener = new OfferwallListener() {

        /**
         * Invoked when the offerwall has initiated; enables its button.
         */
        @Override
        public void onOfferwallInitSuccess() {
            Log.d(TAG, "onOfferwallInitSuccess");
            // The offerwall button becomes pressable here. onClick still re-checks
            // isOfferwallAvailable before showing, and onResume re-polls availability.
            VideoAdsActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    mShowOfferwallButton.setEnabled(true);
                }
            });
        }

    /**
     * Invoked when the offerwall fails to initiate; disables its button.
     *
     * @param error - reason for offerwall fail to initiate.
     */
        @Override
        public void onOfferwallInitFail(SupersonicError error) {
            Log.d(TAG, "onOfferwallInitFail : " + error.toString());
            // Posted to the UI thread for the same reason as the enabling path above.
            VideoAdsActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    mShowOfferwallButton.setEnabled(false);
                }
            });
        }

        /**
         * Invoked when the OfferWall is opened.
         */
        @Override
        public void onOfferwallOpened() {
            Log.d(TAG, "onOfferwallOpened");
        }


        @Override
        public void onOfferwallShowFail(SupersonicError error) {
            Log.d(TAG, "onOfferwallShowFail : " + error.toString());
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            Log.d(TAG, "onOfferwallAdCredited : "+credits+" ," +totalCredits+" ," +totalCreditsFlag);
            // Returns true for every credit event, whatever the credit amounts or the flag.
            return true;
        }

        /**
         * Invoked when the Offerwall is closed.
         */
        @Override
        public void onOfferwallClosed() {
            Log.d(TAG, "onOfferwallClosed");
        }

        @Override
        public void onGetOfferwallCreditsFail(SupersonicError error) {
            Log.d(TAG, "onGetOfferwallCreditsFail : " + error.toString());
        }
    };

//============================= Interstitial Integration =======================================//

    InterstitialListener mInterstitialListener = new InterstitialListener() {

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - true when an interstitial ad is available, false otherwise.
     */
        @Override
        public void onInterstitialAvailability(final boolean available) {

            Log.d(TAG, "onInterstitialAvailability : " +available);
            // Posted to the UI thread; available maps directly to the interstitial button's
            // enabled state.
            VideoAdsActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (available)
                        mShowInterstitialButton.setEnabled(true);
                    else
                        mShowInterstitialButton.setEnabled(false);
                }
            });

        }

        @Override
        public void onInterstitialInitSuccess() {
            Log.d(TAG, "onInterstitialInitSuccess");
        }

        /**
         * Invoked when Interstitial initialization process has failed.
         *
         * @param error - reason for ad fail to initiate.
         */
        @Override
        public void onInterstitialInitFail(SupersonicError error) {
            Log.d(TAG, "onInterstitialInitFail : " + error.toString());

        }

        @Override
        public void onInterstitialShowSuccess() {
            Log.d(TAG, "onInterstitialShowSuccess");
        }

        /**
         * Invoked when the ad fails to show.
         */
        @Override
        public void onInterstitialShowFail(SupersonicError error) {
            Log.d(TAG, "onInterstitialShowFail : " + error.toString());
        }

        /**
         * Invoked when end user clicked on the interstitial ad
         */
        @Override
        public void onInterstitialAdClicked() {
            Log.d(TAG, "onInterstitialAdClicked");
        }

        /**
         * Invoked when the Interstitial ad closed.
         */
        @Override
        public void onInterstitialAdClosed() {
            Log.d(TAG, "onInterstitialAdClosed");
        }
    };


    /**
     * Routes clicks by view ID. The rewarded-video and offerwall cases re-check availability
     * before showing, so a stale enabled state shows nothing. Those two cases dereference
     * mMediationAgent and rely on the buttons staying disabled until initSdk has set it. The
     * interstitial case opens NextActivity and does not call the SDK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.show_rv_button:
            if (mMediationAgent.isRewardedVideoAvailable()) {
                // The string is passed as the placement name for this show call.
                mMediationAgent.showRewardedVideo("Your placement name here");

            }
            break;
        case R.id.show_ow_button:
            if (mMediationAgent.isOfferwallAvailable()) {
                mMediationAgent.showOfferwall();
            }
            break;
        case R.id.show_is_button:
            Intent postInterstitial = new Intent(VideoAdsActivity.this, NextActivity.class);
            VideoAdsActivity.this.startActivity(postInterstitial);
            break;
        default:break;
        }
    }

}
