/*
 * Drives OfferWallPresenter against AdRequestManager's static ad source and checks what it reports
 * to a recording view: the download list, the native ad, refreshes and the failure code. load()
 * starts a load and idles the main looper so the posted answers arrive. The last test calls the
 * two listeners directly to fix the order of their answers.
 */
package com.duapps.ad.offerwall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An offer wall load: the download list from the stand-in's ad pages and the native ad beside it. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallPresenterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance per test, so each test's recorder starts at null and 0.
	 */
	private final Recorder view = new Recorder();

	@After
	public void noFillAgain() {
		AdRequestManager.setAdSource(null);
	}

	@Test
	public void showsTheListWithTheNativeAd() {
		AdRequestManager.setAdSource(Arrays.asList(ad("com.example.a"), ad("com.example.b")));
		OfferWallPresenter presenter = load(true);

		assertEquals(2, view.list.size());
		assertEquals("com.example.a", ((AdDataNativeAd) view.list.get(0)).getAdData().pkgName);
		assertEquals("native", view.nativeAd.getAdSource());
		// One load gives one refresh and no failure code, and loading is false again once both
		// answers are in.
		assertEquals(1, view.refreshes);
		assertEquals(0, view.failCode);
		assertFalse(presenter.loading);
	}

	@Test
	public void showsTheNativeAdAloneWhenTheListHasNothingToOffer() {
		install("com.example.a");
		AdRequestManager.setAdSource(Arrays.asList(ad("com.example.a")));
		// The only ad is installed, so the list has nothing to show and showDlAds is never called.
		// The same ad is still used as the native ad.
		OfferWallPresenter presenter = load(true);

		assertEquals("com.example.a", ((AdDataNativeAd) view.nativeAd).getAdData().pkgName);
		assertNull(view.list);
		assertEquals(0, view.failCode);
		assertEquals(6, presenter.reporter.lastCode);
	}

	@Test
	public void failsWith4WhenTheListFailsAndNoNativeAdIsComing() {
		AdRequestManager.setAdSource(null);
		load(false);
		assertEquals(4, view.failCode);
		// with the native ad wanted, it fails first here, then the list
		view.failCode = 0;
		load(true);
		assertEquals(4, view.failCode);
		assertNull(view.nativeAd);
	}

	@Test
	public void failsWith3WhenTheNativeAdFailsAfterTheList() {
		OfferWallPresenter presenter = new OfferWallPresenter(context, 1, true, view);
		// Set as load() would set it, so the listeners see a load in progress.
		presenter.loading = true;
		new OfferWallAdsListener(presenter).onAdsError();
		// The list error alone reports nothing while the native ad is still wanted. The native
		// error that follows gives 3 and ends the load.
		assertEquals(0, view.failCode);
		new NativeAdListener(presenter).onError(null, new AdError(1001, "no fill"));
		assertEquals(3, view.failCode);
		assertFalse(presenter.loading);
	}

	private OfferWallPresenter load(boolean nativeToo) {
		OfferWallPresenter presenter = new OfferWallPresenter(context, 12345, nativeToo, view);
		presenter.load();
		shadowOf(Looper.getMainLooper()).idle();
		return presenter;
	}

	static AdData ad(String pkg) {
		AdData ad = new AdData();
		ad.pkgName = pkg;
		ad.title = pkg;
		return ad;
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static class Recorder implements OfferWallPresenter.OfferWallView {
		NativeAd nativeAd;
		List<NativeAd> list;
		int refreshes;
		int failCode;

		@Override
		public void showNativeAd(NativeAd ad) {
			nativeAd = ad;
		}

		@Override
		public void showDlAds(List<NativeAd> ads) {
			// Copied, so the record keeps the list as it was shown.
			list = new ArrayList<NativeAd>(ads);
		}

		@Override
		public void refresh() {
			refreshes++;
		}

		@Override
		public void showLoadFailed(int code) {
			failCode = code;
		}
	}
}
