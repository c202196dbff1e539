/*
 * Stand-in for the DU ad SDK: AdRequestManager, which fetches pages of ads for a placement. It
 * serves the ads a test hands in with setAdSource (the same ads for every placement), paged by
 * page (from 1) and pageSize; a page with no ads, and so every request before any ad is handed
 * in, answers onLoadError ("no fill"); a test may also make requests time out (setTimeouts).
 * onLoadStart comes at once, the answer later on the main thread.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequestManager {

	private static final int CODE_OK = 200;
	private static final int CODE_NO_FILL = 1001;
	private static final int CODE_TIME_OUT = 3000;

	private static AdRequestManager instance;
	private static volatile List<AdData> adSource = Collections.emptyList();
	private static volatile int timeouts;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdRequestManager() {
	}

	public static synchronized AdRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdRequestManager();
		}
		return instance;
	}

	/**
	 * Test hook: the ads every later request is served from, in order. null or an empty list
	 * brings back "no fill".
	 */
	public static void setAdSource(List<AdData> ads) {
		adSource = ads == null ? Collections.<AdData>emptyList() : new ArrayList<AdData>(ads);
	}

	/**
	 * Test hook: the next n requests time out (onLoadError with 3000, the SDK's load time-out code).
	 */
	public static void setTimeouts(int n) {
		timeouts = n;
	}

	public void requestAds(int placementId, final int page, final ResponseListener<AdModel> listener, final int pageSize) {
		final List<AdData> all = adSource;
		final boolean timedOut = timeouts > 0;
		if (timedOut) {
			timeouts--;
		}
		listener.onLoadStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (timedOut) {
					listener.onLoadError(CODE_TIME_OUT, "time out");
					return;
				}
				int from = (page - 1) * pageSize;
				if (page < 1 || pageSize < 1 || from >= all.size()) {
					listener.onLoadError(CODE_NO_FILL, "no fill");
					return;
				}
				AdModel model = new AdModel();
				model.totalCount = all.size();
				model.pageSize = pageSize;
				model.currentPage = page;
				model.adList = new ArrayList<AdData>(all.subList(from, Math.min(from + pageSize, all.size())));
				listener.onLoadSuccess(CODE_OK, model);
			}
		});
	}
}
