/*
 * Fetches pages of download ads for one placement, keeps those whose apps are not installed, and
 * reports the result to an AdsListener. loadAds clears the list and starts a request;
 * AdsLoadCallback fills the list and posts the outcome through the main-looper handler. The ads
 * list is locked wherever it is cleared, filled or counted.
 */
package com.duapps.ad.offerwall.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.base.ResponseListener;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataNativeAd;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.internal.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdsManager {

    Context context;
    List<NativeAd> ads = new ArrayList<NativeAd>();
    boolean loading;
    boolean loaded;
    int placementId;
    int pageSize;
    AdModel model;
    AdsListener callback;
    ResponseListener<AdModel> responseListener = new AdsLoadCallback(this);

    Handler handler;

    public DownloadAdsManager(int placementId, Context context, AdsListener callback, int pageSize) {

        this.placementId = placementId;
        this.pageSize = pageSize;
        this.context = context;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    public DownloadAdsManager(int placementId, Context context, AdsListener callback) {
        // Pages default to 20 ads.
        this(placementId, context, callback, 20);
    }

    /**
     * Drops the previous results before requesting a page of the constructor's page size.
     */
    public void loadAds(int page) {
        loaded = false;
        synchronized (ads) {
            ads.clear();
        }
        AdRequestManager.getInstance(context.getApplicationContext()).requestAds(placementId, page, responseListener, pageSize);
    }

    List<AdData> filterUninstalled(List<AdData> source) {
        List<AdData> newList = new ArrayList<>();
        for (AdData ad : source) {
            if (!PackageUtils.isInstalled(context, ad.pkgName)) {
                newList.add(ad);
            }
        }
        return newList;
    }

    /**
     * Install status is checked again at call time, so an app installed after the load is no
     * longer counted; each entry is cast to AdDataNativeAd, the only type the load callback adds.
     */
    public int countValid() {
        int valid = 0;
        synchronized( ads) {
            for (NativeAd ad : ads) {
                String pkg = ((AdDataNativeAd) ad).getAdData().pkgName;
                if (!PackageUtils.isInstalled(context, pkg)) {
                    valid++;
                }
            }
        }

        return valid;
    }

    public boolean isLoading() {
        return loading;
    }

    public List<NativeAd> getAds() {
        return ads;
    }

    public boolean hasMoreAds() {
        if (model == null) {
            return true;
        }
        int total = model.totalCount > 0 ? model.totalCount : 1;
        int pageSize = model.pageSize == 0 ? 1 : model.pageSize;
        // With 45 ads in pages of 20, maxPage is 2 + 1 = 3, so after page 2 more remain and after
        // page 3 none do; a zero total counts as 1, giving one page.
        int maxPage = total / pageSize + ((total % pageSize == 0) ? 0 : 1);
        int pageNo = model.currentPage + 1;
        return pageNo <= maxPage;
    }

    public void release() {
        // Clearing the listener turns notifiers already posted to the handler into no-ops.
        callback = null;
        synchronized (ads) {
            ads.clear();
        }
    }

}
