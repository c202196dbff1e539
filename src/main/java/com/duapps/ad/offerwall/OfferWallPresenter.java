/*
 * Runs one offer-wall load on the main thread: load() resets the per-load flags, arms a 10-second
 * timeout message and asks for the first page of the download list, plus a native ad when
 * isNativeNeedFill is set. The listeners handed to DownloadAdsManager and DuNativeAd hold this
 * presenter and report through its package fields and its show, update and notify methods, which
 * forward to the view and do nothing when it is null.
 */
package com.duapps.ad.offerwall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.offerwall.ads.DownloadAdsManager;

import java.util.List;

/**
 * Loads one offer wall: the download-ads list and, when isNativeNeedFill, a native ad as well.
 * NativeAdListener and OfferWallAdsListener combine the two results through the fields below;
 * message 1 on the handler is the load timeout. What is to be shown is handed to the view, if one
 * is set.
 */
class OfferWallPresenter {

    /**
     * Receives what the presenter shows.
     */
    interface OfferWallView {
        void showNativeAd(NativeAd ad);

        void showDlAds(List<NativeAd> ads);

        void refresh();

        void showLoadFailed(int code);
    }

    /**
     * The handler acts on this what value only; any other value returns false.
     */
    static final int MSG_LOAD_TIMEOUT = 1;
    /**
     * Code given to notifyLoadFailed when neither result settled the load in time.
     */
    static final int FAIL_TIMEOUT = 1;
    private static final long LOAD_TIMEOUT_MS = 10000;
    private static final int CACHE_SIZE = 2;

    final Context context;
    final int pid;
    final OfferWallView view;

    /**
     * Fixed by the constructor; when false, no native ad is requested.
     */
    boolean isNativeNeedFill;
    boolean isNativeError;
    boolean isDLError;
    /**
     * Set by load() and cleared by the timeout handler; while it is true, load() returns at once.
     */
    boolean loading;
    boolean hasDlAds;
    long loadStartTime;
    NativeAd nativeAd;
    DuNativeAd duNativeAd;
    DownloadAdsManager dlAdsManager;
    final LoadResultReporter reporter = new LoadResultReporter();

    /**
     * Bound to the main looper, so the timeout runs on the UI thread, where the view may be
     * touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_TIMEOUT) {
                LogHelper.debug("OfferWallPresenter2", "offerwall load time out");
                // Cleared before notifying, so a load() called from the view's failure callback is
                // not turned away as overlapping.
                loading = false;
                notifyLoadFailed(FAIL_TIMEOUT);
                return true;
            }
            return false;
        }
    });

    OfferWallPresenter(Context context, int pid, boolean isNativeNeedFill, OfferWallView view) {
        this.context = context;
        this.pid = pid;
        this.isNativeNeedFill = isNativeNeedFill;
        this.view = view;
        dlAdsManager = new DownloadAdsManager(pid, context, new OfferWallAdsListener(this));
    }

    /**
     * Starts a load of the first page; does nothing while a load is running.
     */
    void load() {
        if (loading) {
            return;
        }
        loading = true;
        // Every per-load result is reset, so flags from an earlier run cannot decide this one.
        isNativeError = false;
        isDLError = false;
        hasDlAds = false;
        nativeAd = null;
        loadStartTime = System.currentTimeMillis();
        // Armed before either request starts, so a request that never answers still ends the load
        // after 10 s.
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, LOAD_TIMEOUT_MS);

        if (isNativeNeedFill) {
            // A fresh DuNativeAd on each load replaces the previous one in duNativeAd.
            duNativeAd = new DuNativeAd(context, pid, CACHE_SIZE);
            duNativeAd.setMobulaAdListener(new NativeAdListener(this));
            duNativeAd.load();
        }
        // Page 1; the same manager and listener, made in the constructor, serve every load.
        dlAdsManager.loadAds(1);
    }

    /**
     * ad may be null when the native ad has not loaded.
     */
    void showNativeAd(NativeAd ad) {
        if (view != null) {
            view.showNativeAd(ad);
        }
    }

    void updateDlAds(List<NativeAd> ads) {
        if (view != null) {
            view.showDlAds(ads);
        }
    }

    void updateView() {
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Codes: 1 timeout, 3 native ad failed after the list failed, 4 list failed with no native ad
     * to fall back on.
     */
    void notifyLoadFailed(int code) {
        LogHelper.debug("OfferWallPresenter2", "offerwall load failed code : " + code);
        if (view != null) {
            view.showLoadFailed(code);
        }
    }
}
