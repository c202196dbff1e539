/*
 * Sends Google Analytics hits: event hits built from a category and one of the action label
 * constants, and screen-view hits. Both methods fetch the default tracker from the AppController
 * application and store it in a shared static field before sending.
 */
package com.dorviria.helper;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorviria.controller.AppController;

public class TrackerHelper {

    public static final String ACTION_LIKE_FB = "Like Facebook Page";
    public static final String ACTION_LOGIN = "Login";
    public static final String ACTION_REGISTER = "Register";
    public static final String ACTION_CLICK_OFFER = "Click Offer";
    public static final String ACTION_PLAY_VIDEO = "Play Video";
    public static final String ACTION_REDEEM = "Redeem";
    public static final String ACTION_FORGOT_PASSWORD = "Forgot Password";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_REFERRAL = "Referral";
    public static final String ACTION_READ_TUTORIAL = "Read Tutorial";
    public static final String ACTION_REDEEM_SUCCESS = "Redeem Success";
    public static final String ACTION_REDEEM_FAIL= "Redeem Failed";
    public static final String ACTION_RATE_APP= "Rate App";
    public static final String ACTION_READ_ARTICLE = "Read Article: ";

    private static final String TAG = TrackerHelper.class.getSimpleName();
    private static Tracker mTracker;

    /**
     * The activity's Application must be an AppController, or the cast throws. Advertising ID
     * collection is switched on after the send, on the shared tracker, and stays on for the hits
     * of later calls.
     */
    public static void setActionTrack(Activity activity, String category, String action){
        AppController mApplication = (AppController) activity.getApplication();
        mTracker = mApplication.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
        mTracker.enableAdvertisingIdCollection(true);

        Log.d(TAG, "sending action tracker => category: " + category + ", action: " + action);
    }

    public static void setScreenTrack(Activity activity, String screenName){
        AppController mApplication = (AppController) activity.getApplication();
        mTracker = mApplication.getDefaultTracker();
        // The screen name is set on the tracker itself, so the screen view built next carries it.
        // Later hits from the same tracker keep it until another screen name is set.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.enableAdvertisingIdCollection(true);

        Log.d(TAG, "sending action screen: " + screenName);
    }


}
