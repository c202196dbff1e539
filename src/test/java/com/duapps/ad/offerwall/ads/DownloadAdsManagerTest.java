/*
 * Checks DownloadAdsManager paging over 25 ads when some are already installed. Each loadAds(page)
 * call reports one arrival to the listener and leaves getAds() holding that page's ads minus the
 * installed apps.
 */
package com.duapps.ad.offerwall.ads;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdsManagerTest {

	private int arrivals;

	@After
	public void noFillAgain() {
		AdRequestManager.setAdSource(null);
	}

	@Test
	public void dropsInstalledAppsAndPagesByTwenty() {
		List<AdData> ads = new ArrayList<AdData>();
		// app1 to app25: page 1 covers app1 to app20, page 2 covers app21 to app25.
		for (int i = 1; i <= 25; i++) {
			AdData ad = new AdData();
			ad.pkgName = "com.example.app" + i;
			ads.add(ad);
		}
		AdRequestManager.setAdSource(ads);
		install("com.example.app3");
		DownloadAdsManager manager = new DownloadAdsManager(77, RuntimeEnvironment.getApplication(), new AdsListener() {
			@Override
			public void onAdsError() {
			}

			@Override
			public void onAdsArrival() {
				arrivals++;
			}
		});
		assertTrue(manager.hasMoreAds());

		manager.loadAds(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, arrivals);
		// 20 minus the installed app3 gives 19, so index 2 is app4 (app1, app2, app4).
		assertEquals(19, manager.getAds().size());
		assertEquals("com.example.app4", ((AdDataNativeAd) manager.getAds().get(2)).getAdData().pkgName);
		assertTrue(manager.hasMoreAds());
		install("com.example.app4");
		// countValid() checks installs again, so installing app4 after the load leaves 18 of the
		// 19.
		assertEquals(18, manager.countValid());

		manager.loadAds(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, manager.getAds().size());
		// Page 2 holds the last 5 ads, and no further page remains.
		assertFalse(manager.hasMoreAds());
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
