/*
 * Reports a failed or unusable ad response to the listener as an error, on the main thread, unless
 * released.
 */
package com.duapps.ad.offerwall.ads;

class LoadFailedNotifier implements Runnable {
    final AdsLoadCallback parent;

    LoadFailedNotifier(AdsLoadCallback parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        if (parent.manager.callback != null) {
            parent.manager.callback.onAdsError();
        }
    }
}
