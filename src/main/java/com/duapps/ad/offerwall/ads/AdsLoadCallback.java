/*
 * Receives the server response for a download ad page and turns it into the manager's ad list.
 * Every outcome is posted to the manager's main-looper handler as a notifier runnable, so the
 * listener always hears about it on the main thread.
 */
package com.duapps.ad.offerwall.ads;

import com.duapps.ad.base.AdDataFilter;
import com.duapps.ad.base.ResponseListener;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataNativeAd;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.stats.StatsHelper;

import java.util.List;

class AdsLoadCallback implements ResponseListener<AdModel> {
    final DownloadAdsManager manager;

    AdsLoadCallback(DownloadAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadStart() {
        manager.loading = true;
    }

    @Override
    public void onLoadSuccess(int code, AdModel data) {
        // The flags are updated even for a non-200 code or null data. Those cases are delivered as
        // a load error.
        manager.loaded = true;
        manager.loading = false;
        if (code != 200 || data == null) {
            manager.handler.post(new LoadFailedNotifier(this));
            return;
        }

        manager.model = data;

        // Ads for packages already installed are dropped first, then the remaining list goes
        // through AdDataFilter.
        List<AdData> newList = AdDataFilter.filter(manager.context, manager.filterUninstalled(data.adList));
        synchronized (manager.ads) {
            // The list is replaced only when something is left; an empty result reports a no-fill
            // and reaches the listener as an error.
            if (newList.size() > 0) {
                manager.ads.clear();
                for (AdData ad : newList) {
                    manager.ads.add(new AdDataNativeAd(manager.context, ad, null, "offerwall"));
                }
            } else {
                StatsHelper.reportNoFill(manager.context, manager.placementId);
                manager.handler.post(new EmptyListNotifier(this));
                return;
            }
        }

        manager.handler.post(new ArrivalNotifier(this));
    }

    @Override
    public void onLoadError(int code, String msg) {
        manager.loading = false;
        manager.handler.post(new LoadFailedNotifier(this));
    }

}
