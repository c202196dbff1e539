/*
 * Reacts to the native ad's load result for an offer wall presenter and coordinates it with the
 * separate download ad list through flags both listeners set on the shared presenter. Failure of
 * the whole load is reported only when both sources have failed, and a loaded native ad is shown
 * at once when no load is in progress or the list has already failed.
 */
package com.duapps.ad.offerwall;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.LogHelper;

class NativeAdListener implements DuAdListener {
    final OfferWallPresenter presenter;

    NativeAdListener(OfferWallPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onError(DuNativeAd duNativeAd, AdError error) {
        LogHelper.debug("OfferWallPresenter2", "offerwall native ad onError ErrorCode : " + error.getErrorCode() + ", ErrorMessage : " + error.getErrorMessage());

        presenter.isNativeError = true;
        // Only when the download list has also failed is the load given up, with code 3; otherwise
        // the list's outcome decides.
        if (presenter.isDLError) {
            // Cancels any pending timeout message so it cannot act after the outcome is settled.
            presenter.handler.removeMessages(OfferWallPresenter.MSG_LOAD_TIMEOUT);
            presenter.loading = false;
            presenter.notifyLoadFailed(3);
        }
    }

    @Override
    public void onAdLoaded(DuNativeAd duNativeAd) {
        // The ad is stored even when not shown yet, so the list listener can display it once the
        // list settles.
        presenter.nativeAd = duNativeAd.getRealSource();
        LogHelper.debug("OfferWallPresenter2", "offerwall native ad onAdLoaded isLoading : " + presenter.loading + ", isDLError : " + presenter.isDLError + ", getAdSource : " + presenter.nativeAd.getAdSource());
        if (!presenter.loading) {
            presenter.showNativeAd(presenter.nativeAd);
        } else {
            if (presenter.isDLError) {
                //广告列表已经失败,展示native广告
                presenter.handler.removeMessages(OfferWallPresenter.MSG_LOAD_TIMEOUT);
                presenter.loading = false;
                presenter.showNativeAd(presenter.nativeAd);

                long responseTime = System.currentTimeMillis() - presenter.loadStartTime;
                presenter.reporter.reportLoadResult(5, responseTime);
            }
        }
    }

    @Override
    public void onClick(DuNativeAd duNativeAd) {
        LogHelper.debug("OfferWallPresenter2", "offerwall native ad onClick.");

    }
}
