/*
 * Tests the install offer card on MainActivity's home list against the backend. Tapping a row must
 * record a click on /offer/click before the offer link opens with that click id appended. Once the
 * offer is converted, its rows reopen the link with the same id and record no new click. A refused
 * click shows the server's text, and an unanswered click shows a connection error without being
 * resent under a new id. The click helper waits for the backend record and the opened helper waits
 * for the started activity; rows are found by the card title and the row label.
 */
package com.dorviria.factory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.HomeScreenSupport.homeList;
import static com.dorviria.HomeScreenSupport.openHome;
import static com.dorviria.HomeScreenSupport.positionOf;
import static com.dorviria.HomeScreenSupport.rewardRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The install offer card: its rows record a click and open the offer's tracking link. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallRewardViewTest {

	/**
	 * The base link; the expected opened URL is LINK followed by "&aff_sub=<cid>&source=7".
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=id.contoh.petualangan";

	@Test
	public void aNewClickIsRecordedBeforeTheLinkOpensAndAConvertedOfferReopensWithItsClickId() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openHome(user);
		int clicks = backend().requests("/offer/click").size();
		String cid = click(activity, "Install & Buka App!");
		// The opened URL must carry the same cid the app sent to /offer/click, so the install
		// reported later can be tied to this click.
		assertEquals(LINK + "&aff_sub=" + cid + "&source=7", opened(activity).getData().toString());
		List<Map<String, String>> sent = backend().requests("/offer/click");
		assertEquals(clicks + 1, sent.size());
		assertEquals(String.valueOf(user.getInt("id")), sent.get(clicks).get("userid"));
		// The record must carry offerid 101 and the same source 7 that the link gets.
		assertEquals("101", sent.get(clicks).get("offerid"));
		assertEquals("7", sent.get(clicks).get("source"));

		// the offer network reports the install for that click
		http("GET", "/postback/install?cid=" + cid, null);
		// Reopening the home screen reloads the offer in its converted state.
		activity = openHome(user);
		for (String row : new String[] {"Install & Buka App!", "Capai level 5"}) {
			rewardRow(homeList(activity), positionOf(homeList(activity), "Game Petualangan"), row).performClick();
			assertEquals(LINK + "&aff_sub=" + cid + "&source=7", opened(activity).getData().toString());
		}
		// Neither reopened row sent a click, so the count stays one above the start.
		assertEquals(clicks + 1, backend().requests("/offer/click").size());
	}

	@Test
	public void aClickTheServerRefusesShowsItsTextAndOpensNothing() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openHome(user);
		// meanwhile the offer was completed from another click of this user
		int id = user.getInt("id");
		// Records and converts a click under a different cid for the same user and offer, so the
		// app's own click is refused as already completed.
		http("POST", "/offer/click", "cid=elsewhere" + id + "&userid=" + id + "&offerid=101&source=7");
		http("GET", "/postback/install?cid=elsewhere" + id, null);

		rewardRow(homeList(activity), positionOf(homeList(activity), "Game Petualangan"), "Install & Buka App!").performClick();
		waitFor("the refusal", () -> "Kamu sudah menyelesaikan penawaran ini".equals(ShadowToast.getTextOfLatestToast()));
		// A null next activity means the link never opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aClickThatGetsNoAnswerSaysSoAndIsNotSentAgain() throws Exception {
		MainActivity activity = openHome(AppTestSupport.newUser(true));
		int clicks = backend().requests("/offer/click").size();
		// The backend gives no answer on this path until it is restored; finally restores it even
		// if the wait fails.
		backend().cutOff("/offer/click", true);
		try {
			rewardRow(homeList(activity), positionOf(homeList(activity), "Game Petualangan"), "Install & Buka App!").performClick();
			waitFor("the connection error", () -> "koneksi error, tolong periksa koneksi kamu!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			backend().cutOff("/offer/click", false);
		}
		List<Map<String, String>> sent = backend().requests("/offer/click");
		Set<String> cids = new HashSet<>();
		// Only records made during this test are collected, and all of them, retries included,
		// must share one cid, so no resend creates a new click id.
		for (Map<String, String> click : sent.subList(clicks, sent.size())) {
			cids.add(click.get("cid"));
		}
		assertEquals(1, cids.size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Taps the row of the first install offer and returns the click id the app sent. */
	private static String click(MainActivity activity, String row) throws Exception {
		RecyclerView list = homeList(activity);
		// The count is taken before the tap, so index clicks points at the record this tap
		// creates.
		int clicks = backend().requests("/offer/click").size();
		rewardRow(list, positionOf(list, "Game Petualangan"), row).performClick();
		waitFor("the click", () -> backend().requests("/offer/click").size() > clicks);
		String cid = backend().requests("/offer/click").get(clicks).get("cid");
		// An empty cid would leave aff_sub in the opened link empty.
		assertNotEquals("", cid);
		return cid;
	}

	private static Intent opened(MainActivity activity) throws Exception {
		// peek waits without consuming the start; get then removes it, so the next call to opened
		// sees the following start.
		waitFor("the link to open", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
