/*
 * Keeps only the latest load result code and response time in package fields, overwriting them on
 * each report, and writes both to the debug log.
 */
package com.duapps.ad.offerwall;

import com.duapps.ad.base.LogHelper;

/**
 * Records and logs how an offer-wall load ended: the result code and the time since the load
 * started.
 */
class LoadResultReporter {
    int lastCode;
    long lastResponseTime;

    void reportLoadResult(int code, long responseTime) {
        lastCode = code;
        lastResponseTime = responseTime;
        LogHelper.debug("OfferWallPresenter2", "offerwall load result code : " + code + ", responseTime : " + responseTime);
    }
}
