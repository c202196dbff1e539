/*
 * Checks how the home list is built from three backend stages: quests, then offers, then events.
 * The order, failures, bad replies, filtered offer types, empty replies, pull-to-refresh and the
 * ad rows are each covered. rows turns each bound row into its holder class name without the
 * holder suffix, plus the card title for App, ReadNews and Event rows. offersAndQuests removes the
 * event row and the AdMob row, whose places vary, so that the rest can be compared with ROWS.
 * backend().failNext and answerNext change the next reply of a stage, and the stages' request
 * counts show which stages ran again.
 */
package com.dorviria.fragment;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorviria.AppTestSupport;
import com.dorviria.HomeScreenSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.HomeScreenSupport.find;
import static com.dorviria.HomeScreenSupport.home;
import static com.dorviria.HomeScreenSupport.homeList;
import static com.dorviria.HomeScreenSupport.openHome;
import static com.dorviria.MainScreenSupport.pickDrawer;
import static com.dorviria.MainScreenSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home offer list: quests, then offers, then events (each stage after the one before), then the ad rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * The rows in the order the list is built, without the event, whose place is drawn at random among the
	 * quests and offers, and without the AdMob row, always the last but one.
	 */
	private static final List<String> ROWS = Arrays.asList("Header", "BonusPoint", "NativeAdsBaidu", "Quest",
			"App:Game Petualangan", "App:Aplikasi Belanja", "App:Pemutar Musik",
			"ReadNews:Baca Berita Hari Ini", "ReadNews:Warta Terkini");

	@After
	public void noFill() {
		// Both ad sources are static and would otherwise fill the ad rows in later tests.
		AdRequestManager.setAdSource(null);
		NativeExpressAdView.setAd(null);
	}

	@Test
	public void listsQuestsBonusOffersEventAndAdsInTheOrderBuilt() throws Exception {
		RecyclerView list = homeList(openHome(AppTestSupport.newUser(true)));
		List<String> rows = rows(list);
		// With ROWS' nine entries plus the event and AdMob rows, the list has 11 rows, so AdMob
		// sits at index 9.
		assertEquals(rows.size() - 2, rows.indexOf("ExpressAdsAdmob"));
		// Header, BonusPoint, NativeAdsBaidu and Quest come first, so the event cannot be placed
		// before index 4.
		assertTrue(rows.indexOf("Event:Promo Akhir Pekan") >= 4);
		assertEquals(ROWS, offersAndQuests(rows));
	}

	@Test
	public void theBonusCardShowsOnlyTheBonusesNotYetClaimedAndGoesWhenBothAre() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		// The like bonus is claimed directly on the backend, and current reloads the user so the
		// home screen sees the claimed flag.
		http("POST", "/bonus/like_fb", "user_id=" + user.getInt("id"));
		RecyclerView list = homeList(openHome(current(user)));
		assertNull(find(row(list, 1), "Like FB Ajimumpung"));
		assertNotNull(find(row(list, 1), "Review & 5 Star Ajimumpung"));

		http("POST", "/bonus/rate", "user_id=" + user.getInt("id"));
		list = homeList(openHome(current(user)));
		// Once both bonuses are claimed, the bonus card is gone and Quest moves up to index 1,
		// ahead of NativeAdsBaidu.
		assertEquals(Arrays.asList("Header", "Quest", "NativeAdsBaidu"), rows(list).subList(0, 3));
	}

	@Test
	public void reloadResumesFromTheStageThatFailed() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		String[] stages = {"/quest/list", "/offer/list", "/event/list"};
		for (String failing : new String[] {"/offer/list", "/event/list"}) {
			// Request counts per stage are taken before each round, because the backend keeps
			// counting across rounds and tests.
			int[] asked = new int[stages.length];
			for (int i = 0; i < stages.length; i++) {
				asked[i] = backend().requests(stages[i]).size();
			}
			backend().failNext(failing);
			MainActivity activity = start(user);
			waitFor("the reload button", () -> reloadButton(activity).isShown());

			reloadButton(activity).performClick();
			waitFor("the list", () -> homeList(activity).getAdapter() != null);
			for (int i = 0; i < stages.length; i++) {
				// Only the stage that failed is asked twice (the failure and the reload); earlier
				// stages are asked once. For example, when /event/list fails, quests grow by 1,
				// offers by 1 and events by 2.
				assertEquals(stages[i], asked[i] + (stages[i].equals(failing) ? 2 : 1), backend().requests(stages[i]).size());
			}
			assertEquals(ROWS, offersAndQuests(rows(homeList(activity))));
		}
	}

	@Test
	public void aReloadOnALaterScreenStartsFromTheQuestsWhenTheyFailedThere() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		backend().failNext("/offer/list");
		MainActivity activity = start(user);
		waitFor("the reload button", () -> reloadButton(activity).isShown());

		// the user leaves through the logo; on the new home screen the quests fail
		backend().failNext("/quest/list");
		// The logo builds a new home screen, and the failure queued for /quest/list applies to
		// that new screen, not the old one.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_image_logo).performClick();
		waitFor("the new home", () -> home(activity) != null);
		((ViewPager) activity.findViewById(R.id.f_main_pager)).setCurrentItem(1);
		waitFor("the reload button", () -> reloadButton(activity).isShown());
		reloadButton(activity).performClick();
		waitFor("the list", () -> homeList(activity).getAdapter() != null);
		// The reload still has to rebuild everything from the quests, so the full row list is
		// expected.
		assertEquals(ROWS, offersAndQuests(rows(homeList(activity))));
	}

	@Test
	public void aReplyWithAnEntryLackingItsKeysOffersTheReloadThatBuildsTheListOnce() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		// Both id parameters are sent so that the same query string serves each of the three
		// stages.
		String ids = "?user_id=" + user.getInt("id") + "&userid=" + user.getInt("id");
		for (String stage : new String[] {"/quest/list", "/offer/list", "/event/list"}) {
			// The real reply of the stage is taken and an empty object is added to it, so exactly
			// one entry lacks every key.
			backend().answerNext(stage, new JSONArray(http("GET", stage + ids, null)).put(new JSONObject()).toString());
			MainActivity activity = start(user);
			waitFor("the reload button after " + stage, () -> reloadButton(activity).isShown());
			reloadButton(activity).performClick();
			waitFor("the list", () -> homeList(activity).getAdapter() != null);
			// Comparing with ROWS exactly also shows that the reload did not add any row twice.
			assertEquals(ROWS, offersAndQuests(rows(homeList(activity))));
		}
	}

	@Test
	public void offersOfAnotherTypeAreLeftOut() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		JSONArray offers = new JSONArray(http("GET", "/offer/list?userid=" + user.getInt("id"), null));
		// The offers of type "video" are put first and last around the real offers, and none of
		// them may reach the list.
		JSONArray reply = new JSONArray().put(new JSONObject().put("id", 900).put("type", "video"));
		for (int i = 0; i < offers.length(); i++) {
			reply.put(offers.get(i));
		}
		backend().answerNext("/offer/list", reply.put(new JSONObject().put("id", 901).put("type", "video")).toString());
		assertEquals(ROWS, offersAndQuests(rows(homeList(openHome(user)))));
	}

	@Test
	public void withNoBonusQuestsOrOffersTheListStillTakesTheEventAndTheAdRows() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		http("POST", "/bonus/like_fb", "user_id=" + user.getInt("id"));
		http("POST", "/bonus/rate", "user_id=" + user.getInt("id"));
		user = current(user);
		backend().answerNext("/quest/list", "[]");
		backend().answerNext("/offer/list", "[]");
		// With no bonuses, quests or offers, only the header, the event and the two ad rows
		// remain, and AdMob stays ahead of NativeAdsBaidu.
		assertEquals(Arrays.asList("Header", "Event:Promo Akhir Pekan", "ExpressAdsAdmob", "NativeAdsBaidu"),
				rows(homeList(openHome(user))));

		backend().answerNext("/quest/list", "[]");
		backend().answerNext("/offer/list", "[]");
		backend().answerNext("/event/list", "[]");
		assertEquals(Arrays.asList("Header", "ExpressAdsAdmob", "NativeAdsBaidu"), rows(homeList(openHome(user))));
	}

	@Test
	public void leavingBeforeTheQuestsAnswerKeepsTheAppRunning() throws Exception {
		MainActivity activity = openHome(AppTestSupport.newUser(true));
		// The pull starts a new quest request, and the home screen is left before that request
		// answers.
		pullDown((SwipeRefreshLayout) home(activity).getView().findViewById(R.id.f_home_swipe_refresh_layout));
		pickDrawer(activity, 1);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNull(home(activity));
		// Half a second of real time lets the late answer arrive while the fragment is gone; the
		// test passes if nothing throws.
		long until = System.currentTimeMillis() + 500;
		waitFor("the quest answer", () -> System.currentTimeMillis() > until);
	}

	@Test
	public void pullToRefreshRebuildsTheListOnceAndStopsItsSpinner() throws Exception {
		MainActivity activity = openHome(AppTestSupport.newUser(true));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home(activity).getView()
				.findViewById(R.id.f_home_swipe_refresh_layout);
		assertFalse(swipe.isRefreshing());
		final int events = backend().requests("/event/list").size();

		pullDown(swipe);
		waitFor("the list again", () -> backend().requests("/event/list").size() > events
				&& homeList(activity).getAdapter().getItemCount() >= ROWS.size() + 2);
		assertFalse(swipe.isRefreshing());
		assertEquals(ROWS, offersAndQuests(rows(homeList(activity))));
	}

	@Test
	public void adRowsFillWhenTheNetworksHaveAnAdAndKeepTheirPlaceholdersOtherwise() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		RecyclerView list = homeList(openHome(user));
		// Row 2 is NativeAdsBaidu; with no ad it keeps its placeholder texts.
		View du = row(list, 2);
		assertNotNull(find(du, "loading..."));
		assertNotNull(find(du, "FREE"));
		// Position ROWS.size(), which is 9, is the AdMob row, and its ad container stays empty
		// with no ad.
		assertEquals(0, ((ViewGroup) row(list, ROWS.size()).findViewById(R.id.adview)).getChildCount());

		AdData ad = new AdData();
		ad.title = "Game Seru";
		ad.shortDesc = "Main gratis";
		ad.callToAction = "Pasang";
		ad.imageUrl = "http://127.0.0.1:18080/gambar/iklan.png";
		ad.pkgName = "id.contoh.seru";
		AdRequestManager.setAdSource(Collections.singletonList(ad));
		NativeExpressAdView.setAd("Iklan Express");
		// A fresh home screen is needed, because the ad sources are read when the rows load.
		list = homeList(openHome(user));
		final View filled = row(list, 2);
		waitFor("the DU ad", () -> find(filled, "Pasang") != null);
		assertNotNull(find(filled, "Game Seru"));
		assertNull(find(filled, "loading..."));
		final ViewGroup express = (ViewGroup) row(list, ROWS.size()).findViewById(R.id.adview);
		waitFor("the AdMob ad", () -> express.getChildCount() == 1);
		assertEquals("Iklan Express", ((TextView) express.getChildAt(0)).getText().toString());
	}

	private static View reloadButton(MainActivity activity) {
		return home(activity).getView().findViewById(R.id.handle_onreaload_button_reload);
	}

	private static JSONObject current(JSONObject user) throws Exception {
		// The /user/id reply becomes the user, with the token copied over so that later calls can
		// still use it.
		return new JSONObject(http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null))
				.put("token", user.getString("token"));
	}

	/**
	 * Unlike openHome, this returns without waiting for the list, so tests can watch the reload
	 * button after a failed stage.
	 */
	private static MainActivity start(JSONObject user) throws Exception {
		HomeScreenSupport.signIn(user);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.f_main_pager)).setCurrentItem(1);
		return activity;
	}

	private static List<String> offersAndQuests(List<String> rows) {
		// List.remove(Object) removes only the first match; each of these rows appears once.
		rows.remove("Event:Promo Akhir Pekan");
		rows.remove("ExpressAdsAdmob");
		return rows;
	}

	/** Each row as its holder kind, with the card title for offers and events. */
	private static List<String> rows(RecyclerView list) throws Exception {
		List<String> rows = new ArrayList<>();
		for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
			View row = row(list, position);
			String kind = list.findViewHolderForAdapterPosition(position).getClass().getSimpleName()
					.replaceAll("ItemHol?der$|ItemHoder$", "");
			TextView title = (TextView) row.findViewById(R.id.offer_banner_label_title);
			// Only App, ReadNews and Event rows get the title, because the other rows are told
			// apart by their kind alone.
			rows.add(kind.matches("App|ReadNews|Event") ? kind + ":" + title.getText() : kind);
		}
		return rows;
	}

	/**
	 * A finger pulling the list down from its top, far enough to refresh; the widget then calls its listener when
	 * its spinner has slid into place, an animation that needs drawn frames, so here the listener is called as it
	 * would.
	 */
	private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
		long now = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		// The gesture goes down at y 10, moves 60 pixels in each of ten steps, and lifts at 610,
		// well past the refresh distance.
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 10; step++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 60, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, 610, 0));
		assertTrue(swipe.isRefreshing());
		// The listener is kept in the private field mListener, so it is read by reflection.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}
}
