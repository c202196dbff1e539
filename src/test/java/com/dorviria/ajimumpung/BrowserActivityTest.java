/*
 * Follows the read-news offer from the home list into BrowserActivity and through to the credited
 * balance. The row's click posts an offer click and starts the browser with the click id, domain,
 * time per article and article count. The WebView is driven through its shadow clients. The main
 * looper's clock is moved forward so the page timer can fire. Each test checks the link rules, the
 * single postback to the server and the non-incentivized Vungle video. It also covers the warning
 * shown when leaving early and how a failed postback or token refresh is handled.
 * HomeFragment.isAllowRefresh is static state that these tests both set and read.
 */
package com.dorviria.ajimumpung;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.dorviria.AppTestSupport;
import com.dorviria.HomeScreenSupport;
import com.dorviria.fragment.HomeFragment;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.actionBarPoint;
import static com.dorviria.HomeScreenSupport.homeList;
import static com.dorviria.HomeScreenSupport.positionOf;
import static com.dorviria.HomeScreenSupport.rewardRow;
import static com.dorviria.HomeScreenSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read news: the offer's row records a click and opens the article in BrowserActivity, whose page timer earns the offer. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/**
	 * Only the requests the backend records for this path count as postbacks when the offer is
	 * credited.
	 */
	private static final String POSTBACK = "/postback/read_news";

	/**
	 * Playable-ad state lives on the VunglePub singleton, so it is switched off after each test.
	 */
	@After
	public void noVideo() {
		VunglePub.getInstance().setPlayableAd(false);
	}

	@Test
	public void readingTheArticlesForTheirTimeCreditsTheOfferOnceAndTheBalanceRises() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		ActivityController<MainActivity> main = startHome(user);
		RecyclerView list = homeList(main.get());
		// Earlier clicks may already be recorded, so the count serves as the index of the click
		// this row makes.
		int clicks = backend().requests("/offer/click").size();
		rewardRow(list, positionOf(list, "Warta Terkini"), "Baca Berita").performClick();
		waitFor("the article", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		String cid = backend().requests("/offer/click").get(clicks).get("cid");
		assertEquals("202", backend().requests("/offer/click").get(clicks).get("offerid"));
		Bundle extras = intent.getExtras();
		assertEquals(cid, extras.getString("click_id"));
		assertEquals("warta.example.com", extras.getString("domain_name"));
		// The intent carries 20 for duration and 2 for total_article, which the timer steps below
		// depend on.
		assertEquals(20, extras.getInt("duration"));
		assertEquals(2, extras.getInt("total_article"));

		VunglePub.getInstance().setPlayableAd(true);
		int played = VunglePub.getInstance().getPlayedAds().size();
		int postbacks = backend().requests(POSTBACK).size();
		ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
		WebView page = (WebView) browser.get().findViewById(R.id.browser_webview);
		assertEquals("https://warta.example.com/", shadowOf(page).getLastLoadedUrl());
		// The page is reported as 100 percent loaded, the point the test treats as the start of
		// reading.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);

		// A link followed before any time has passed is refused, which shows the timer has not yet
		// run out.
		assertFalse("too early", follow(page, "https://warta.example.com/terlalu-cepat"));
		// idleFor moves the main looper's clock forward 20 seconds and runs everything scheduled
		// within that time, including the page timer.
		shadowOf(main.get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Even after the time has passed, a link to a different domain is refused.
		assertFalse("another site", follow(page, "https://lain.example.org/"));
		assertTrue(follow(page, "https://warta.example.com/artikel-2"));
		shadowOf(main.get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		// The postback is sent once the second article has had its 20 seconds, so this wait ends
		// when the first new postback is recorded.
		waitFor("the postback", () -> backend().requests(POSTBACK).size() > postbacks);
		assertTrue(follow(page, "https://warta.example.com/artikel-3"));
		shadowOf(main.get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		// The balance is read from the server until it reaches 1030, which the action bar must
		// show later as "Rp. 1.030".
		waitFor("the credit", () -> current(user).getInt("point") == 1030);

		List<Map<String, String>> sent = backend().requests(POSTBACK);
		// The third article and its extra 20 seconds add no second postback, so the offer is
		// credited exactly once.
		assertEquals(postbacks + 1, sent.size());
		assertEquals(cid, sent.get(postbacks).get("cid"));
		assertEquals(user.getString("token"), sent.get(postbacks).get("token"));
		List<AdConfig> ads = VunglePub.getInstance().getPlayedAds();
		assertEquals(played + 1, ads.size());
		// The video played on completion is a non-incentivized ad.
		assertFalse(ads.get(played).isIncentivized());

		browser.get().onBackPressed();
		assertTrue(browser.get().isFinishing());
		// Leaving the browser sets the static refresh flag, and the pause and resume below make
		// the home screen load the new balance.
		assertTrue(HomeFragment.isAllowRefresh);
		main.pause().resume();
		waitFor("the new balance", () -> "Rp. 1.030".equals(actionBarPoint(main.get())));
	}

	@Test
	public void leavingBeforeTheArticlesAreReadAsksFirst() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		HomeScreenSupport.signIn(user);
		// The static flag is cleared first, so the assertion at the end shows that leaving early
		// does not set it.
		HomeFragment.isAllowRefresh = false;
		int postbacks = backend().requests(POSTBACK).size();

		BrowserActivity twoArticles = read(2).get();
		twoArticles.onBackPressed();
		// With two articles and none read, the warning reports one more article left, at 20 per
		// article.
		assertTrue(warning().getContentText().startsWith("Baca 1 artikel lagi selama 20 per artikel"));
		// Cancelling keeps the reader on the page, so the activity must not be finishing.
		warning().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		assertFalse(twoArticles.isFinishing());

		ActivityController<BrowserActivity> oneArticle = read(1);
		oneArticle.get().onBackPressed();
		assertTrue(warning().getContentText().startsWith("Baca artikel minimal selama 20 "));
		warning().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(oneArticle.get().isFinishing());
		// The lifecycle is ended before the clock moves, so the 20 seconds pass after the screen
		// is gone. No postback may follow, and the flag stays false.
		oneArticle.pause().stop().destroy();
		shadowOf(oneArticle.get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(HomeFragment.isAllowRefresh);
		assertEquals(postbacks, backend().requests(POSTBACK).size());
	}

	@Test
	public void failedPostbackOrRefreshShowsItsErrorInsteadOfResending() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		HomeScreenSupport.signIn(user);
		int refreshes = backend().requests("/token/refresh").size();
		backend().failNext(POSTBACK);
		// A single-article read reaches its 20 seconds and posts, and the backend fails that
		// postback.
		shadowOf(read(1).get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor("the server's error", () -> "Server sedang gangguan, coba lagi nanti".equals(ShadowToast.getTextOfLatestToast()));
		// No token refresh may follow the server error, so the request count stays unchanged.
		assertEquals(refreshes, backend().requests("/token/refresh").size());

		// an expired token is refreshed, here on a phone without network
		http("POST", "/token/refresh?token=" + user.getString("token"), null);
		// The returned list collects the error listeners of the app's "/token/refresh" requests.
		// The test then answers one of them itself with a no-connection error.
		List<Response.ErrorListener> offline = SessionTest.offline("/token/refresh");
		shadowOf(read(1).get().getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor("the token refresh", () -> !offline.isEmpty());
		offline.get(0).onErrorResponse(new NoConnectionError());
		// The list still holds one entry after the error, so the app added no second refresh
		// request.
		assertEquals(1, offline.size());
		assertEquals("error time out when refreshing token", ShadowToast.getTextOfLatestToast());
	}

	/** BrowserActivity as the read-news row starts it. */
	private static ActivityController<BrowserActivity> read(int articles) {
		// Builds the intent the row would send. nanoTime makes each click id distinct, and
		// is_read_article is set to true.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("click_id", "early" + System.nanoTime()).putExtra("domain_name", "warta.example.com")
				.putExtra("url", "https://warta.example.com/").putExtra("duration", 20)
				.putExtra("total_article", articles).putExtra("is_read_article", true);
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
	}

	/** A tap on a link in the page; true when the page followed it. */
	private static boolean follow(WebView page, String url) {
		ShadowWebView shadow = shadowOf(page);
		// Nothing is returned from the call that is checked. The page counts as having followed
		// the link only when the client itself loaded this exact URL.
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, url);
		return url.equals(shadow.getLastLoadedUrl());
	}

	private static SweetAlertDialog warning() {
		// Assumes the latest dialog shown is the browser's SweetAlert warning, so it is cast
		// directly.
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	private static JSONObject current(JSONObject user) throws Exception {
		return new JSONObject(http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null));
	}
}
