/*
 * Delivers a successful ad load to the manager's listener on the main thread; once release has
 * cleared the listener, it does nothing.
 */
package com.duapps.ad.offerwall.ads;

import com.duapps.ad.base.LogHelper;

class ArrivalNotifier implements Runnable {
    final AdsLoadCallback parent;

    ArrivalNotifier(AdsLoadCallback parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        if (parent.manager.callback != null) {
            LogHelper.debug("DownloadAdsManager2", "Download ads poll data... , size:" + parent.manager.countValid());
            parent.manager.callback.onAdsArrival();
        }
    }
}
