/*
 * The system creates this Application and runs onCreate before any activity, which sets the static
 * instance getInstance returns. Screens and helpers queue Volley requests with a tag through
 * addToRequestQueue and cancel them by that tag; the queue and the analytics tracker are both
 * built on first use and then kept.
 */
package com.dorviria.controller;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object: one Volley request queue for the whole app, with requests tagged so a
 * screen or helper can cancel its own pending ones, and the default analytics tracker.
 */
public class AppController extends Application {

    /**
     * Default tag for requests queued with a null or empty tag.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Placeholder analytics tracking id.
     */
    private static final String TRACKING_ID = "UA-00000000-0";

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Made on first use and kept for the life of the application.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue holds no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request under the tag (an empty tag gives TAG). The request keeps its own retry
     * policy, Volley's default when the caller set none.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every queued request carrying this tag.
     */
    public void cancelPendingRequest(Object tag) {
        if (mRequestQueue != null) {
            // Volley matches tags by identity, so pass the same object used when queuing, such as
            // TAG; before the first request there is no queue and nothing to cancel.
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The application's default tracker, made once.
     */
    public synchronized Tracker getDefaultTracker() {
        // synchronized so two first calls cannot each build a tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
