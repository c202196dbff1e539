package com.duapps.ad.offerwall.ads;

/**
 * Told by DownloadAdsManager, on the main thread, how a download-list load ended.
 */
public interface AdsListener {
    /**
     * The request failed or the list came back empty.
     */
    void onAdsError();

    /**
     * A non-empty list arrived and is in DownloadAdsManager.getAds().
     */
    void onAdsArrival();
}
