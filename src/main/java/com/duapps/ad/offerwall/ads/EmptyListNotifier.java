/*
 * Reports an empty filtered ad list to the listener as an error, on the main thread, if still
 * attached.
 */
package com.duapps.ad.offerwall.ads;

class EmptyListNotifier implements Runnable {
    final AdsLoadCallback parent;

    EmptyListNotifier(AdsLoadCallback parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        if (parent.manager.callback != null) {
            parent.manager.callback.onAdsError();
        }
    }
}
