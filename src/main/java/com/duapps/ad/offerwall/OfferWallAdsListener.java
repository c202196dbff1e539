/*
 * Handles the outcome of the download ad list for the offer wall presenter, working with the
 * native ad listener through shared presenter flags. Each handled outcome cancels the pending load
 * timeout and clears the loading flag before showing content or reporting failure.
 */
package com.duapps.ad.offerwall;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.offerwall.ads.AdsListener;

class OfferWallAdsListener implements AdsListener {
    final OfferWallPresenter presenter;

    OfferWallAdsListener(OfferWallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdsError() {
        LogHelper.debug("OfferWallPresenter2", "offerwall adlist onAdsError isNativeError : " + presenter.isNativeError + ", isNativeNeedFill : " + presenter.isNativeNeedFill);

        presenter.isDLError = true;
        if (presenter.isNativeError || !presenter.isNativeNeedFill) {
            // 无Native广告,直接加载失败
            presenter.handler.removeMessages(OfferWallPresenter.MSG_LOAD_TIMEOUT);
            presenter.loading = false;
            presenter.notifyLoadFailed(4);
        }
        // When a native ad is required and already loaded, it is shown as a fallback and the
        // result is reported as code 6 with the elapsed time.
        if (presenter.isNativeNeedFill && presenter.nativeAd != null) {
            presenter.handler.removeMessages(OfferWallPresenter.MSG_LOAD_TIMEOUT);
            presenter.loading = false;
            presenter.showNativeAd(presenter.nativeAd);
            long responseTime = System.currentTimeMillis() - presenter.loadStartTime;
            presenter.reporter.reportLoadResult(6, responseTime);
        }
    }

    @Override
    public void onAdsArrival() {
        LogHelper.debug("OfferWallPresenter2", "offerwall adlist onAdsArrival mDLAdsManager.getValidCount() : " + presenter.dlAdsManager.countValid());
        presenter.handler.removeMessages(OfferWallPresenter.MSG_LOAD_TIMEOUT);
        presenter.loading = false;

        if (presenter.dlAdsManager.countValid() > 0) {
            presenter.hasDlAds = true;
            presenter.updateDlAds(presenter.dlAdsManager.getAds());
        }
        // The native ad is shown whether or not any valid list ads arrived, and updateView then
        // refreshes the screen.
        presenter.showNativeAd(presenter.nativeAd);
        presenter.updateView();
    }
}
