/*
 * Checks the like and rate rows of the home list's bonus card by tapping each twice and then
 * driving the main looper's clock. tap checks that the link opens and that an analytics hit is
 * sent. bonus lets 59 seconds pass with no request to the backend. Then, one second later, it
 * expects the claim request and exactly one new notification, and returns that notification's
 * text. The first claim credits the user and sets the session flag. The second claim on the same
 * user is refused and leaves the point total unchanged.
 */
package com.dorviria.factory;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.HomeScreenSupport.homeList;
import static com.dorviria.HomeScreenSupport.openHome;
import static com.dorviria.HomeScreenSupport.rewardRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The like and rate bonus rows of the home list's bonus card: a link now, the bonus claimed a minute later. */
@RunWith(RobolectricTestRunner.class)
public class LikeNRateRewardViewTest {

	@Test
	public void likeOpensTheFacebookPageAndIsCreditedOnceAMinuteLater() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openHome(user);
		// The link opens at once on the tap, and the claim waits for the delayed step in bonus.
		tap(activity, "Like FB Ajimumpung", "https://m.facebook.com/sampleapp/", "Like Facebook Page");
		assertEquals("Kamu mendapatkan bonus duit Rp. 500,- karena telah melakukan like Facebook page!",
				bonus(activity, "/bonus/like_fb", "Ajimumpung"));
		// The backend total is 1500 after one claim, and the history test shows the sign-up bonus
		// as 1000, so the claim adds 500; the local session must agree with it.
		assertEquals(1500, point(user));
		SessionUser session = SessionHelper.getSession(activity);
		assertTrue(session.isLikeFb());
		assertEquals(1500, session.getPoint());

		// A second tap still opens the page and asks the backend again, so the row stays tappable
		// after a claim.
		tap(activity, "Like FB Ajimumpung", "https://m.facebook.com/sampleapp/", "Like Facebook Page");
		assertEquals("Bonus like Facebook page sudah pernah kamu dapatkan", bonus(activity, "/bonus/like_fb", "Ajimumpung"));
		// The refused claim leaves the backend total at 1500.
		assertEquals(1500, point(user));
	}

	@Test
	public void rateOpensThePlayStoreAndIsCreditedOnceAMinuteLater() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openHome(user);
		String store = "https://play.google.com/store/apps/details?id=com.example.sampleapp";
		tap(activity, "Review & 5 Star Ajimumpung", store, "Rate App");
		assertEquals("Kamu mendapatkan bonus duit Rp. 500,- karena telah melakukan rate & review app!",
				bonus(activity, "/bonus/rate", "Ajimumpung"));
		assertTrue(SessionHelper.getSession(activity).isRateApp());

		tap(activity, "Review & 5 Star Ajimumpung", store, "Rate App");
		// For a refused rate claim the notification title changes to "Oops..!", while the refused
		// like claim above keeps the usual title.
		assertEquals("Bonus rate & review sudah pernah kamu dapatkan", bonus(activity, "/bonus/rate", "Oops..!"));
		assertEquals(1500, point(user));
	}

	/** Taps the bonus row: its link opens and analytics gets the row's category. */
	private static void tap(MainActivity activity, String row, String link, String category) throws Exception {
		RecyclerView list = homeList(activity);
		rewardRow(list, 1, row).performClick();
		// getNextStartedActivity consumes the started intent, so each tap's check only sees the
		// intent that tap started.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());
		List<Map<String, String>> hits = AppController.getInstance().getDefaultTracker().getSentHits();
		// Only the newest hit is read, because hits from earlier taps and screens stay in the
		// tracker's list.
		assertEquals(category, hits.get(hits.size() - 1).get("&ec"));
	}

	/** Lets the minute pass; the bonus is asked for only then. Returns the text of the notification it brings. */
	private static String bonus(MainActivity activity, String path, String title) throws Exception {
		// Requests already made to this path are counted first, so that only requests caused by
		// this wait are compared.
		int asked = backend().requests(path).size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		// At 59 seconds nothing has been asked yet, which shows that the claim waits for the full
		// minute.
		assertEquals(asked, backend().requests(path).size());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications shown before the last second are saved here and removed later, so an
		// earlier claim's notification is not read as this one.
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the notification", () -> shadowOf(manager).size() > shown.size());
		assertTrue(backend().requests(path).size() > asked);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		notifications.removeAll(shown);
		// Exactly one notification may be new, so a claim that notified twice fails here.
		assertEquals(1, notifications.size());
		Notification latest = notifications.get(0);
		assertEquals(title, latest.extras.getString(Notification.EXTRA_TITLE));
		return latest.extras.getString(Notification.EXTRA_TEXT);
	}

	/**
	 * The balance is read from the backend rather than the session, so these checks show what the
	 * server credited.
	 */
	private static int point(JSONObject user) throws Exception {
		return new JSONObject(http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null))
				.getInt("point");
	}
}
