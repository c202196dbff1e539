/*
 * Delivers GCM pushes the way the system does and checks the notification each one leaves. push()
 * sends the ordered RECEIVE broadcast, lets the receiver start GCMNotificationIntentService, runs
 * that service's work synchronously and returns the posted notification. opened() unwraps the
 * intent a tap would start, which shows how each push type maps to a drawer index or to a store
 * page. The first test also checks that the wake lock is released and that a redeem push refreshes
 * the session balance.
 */
package com.dorviria.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorviria.AppTestSupport;
import com.dorviria.MainScreenSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.fragment.RewardOfferFragment;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A GCM push as the system delivers it: GcmBroadcastReceiver, then GCMNotificationIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aRedeemPushPostsTheNotificationThatOpensTheRedeemScreenAndRefreshesTheSession() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		AppTestSupport.signIn(app, user);
		// Raises the server balance after sign-in, so only a session refresh can bring the stored
		// point to the 1500 waited for below.
		http("POST", "/bonus/rate", "user_id=" + user.getInt("id"));

		Notification shown = push("{\"type\":\"redeem\",\"data\":{\"message\":\"Pulsa kamu sudah dikirim\"}}");
		assertEquals("Ajimumpung", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pulsa kamu sudah dikirim", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = opened(shown);
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("index_drawer", -1));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		waitFor("the session to hold the new balance", () -> SessionHelper.getSession(app).getPoint() == 1500);
		// Building MainActivity from the tap intent must land on RewardOfferFragment.
		MainScreenSupport.page(Robolectric.buildActivity(MainActivity.class, tap).setup().get(), RewardOfferFragment.class);
	}

	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		// a logout push reaching a device whose user has logged out (no session) shows nothing
		new SessionUserDAO(app).deleteSession();
		// push() returns null only while no notification at all has been posted in this test.
		assertEquals(null, push("{\"type\":\"logout\",\"data\":{\"message\":\"a\"}}"));

		AppTestSupport.signIn(app, AppTestSupport.newUser(true));
		assertEquals(0, opened(push("{\"type\":\"logout\",\"data\":{\"message\":\"a\"}}")).getIntExtra("index_drawer", -1));
		assertEquals(0, opened(push("{\"type\":\"home\",\"data\":{\"message\":\"a\"}}")).getIntExtra("index_drawer", -1));
		assertEquals(2, opened(push("{\"type\":\"history_redeem\",\"data\":{\"message\":\"a\"}}")).getIntExtra("index_drawer", -1));
		// A message that is not JSON is shown as it stands and opens drawer 2.
		Notification plain = push("Selamat datang");
		assertEquals("Selamat datang", plain.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, opened(plain).getIntExtra("index_drawer", -1));

		// An update push opens the app's store page with ACTION_VIEW instead of MainActivity.
		Intent update = opened(push("{\"type\":\"update\",\"data\":{\"message\":\"Versi baru\"}}"));
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.momofutura.ajimumpung", update.getDataString());
	}

	/** Sends the push as GCM does (an ordered broadcast to the app's receiver), runs the service it starts, returns notification 9001. */
	private Notification push(String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra("m", message);
		// Category and package are the app's own, so only its receiver gets the broadcast; idle()
		// then runs that receiver.
		app.sendOrderedBroadcast(push, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Robolectric records started services without running them, so the test takes the intent
		// here and builds and runs the service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GCMNotificationIntentService.class, service).create().handleIntent();
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Notifications accumulate across pushes in one test, so after the first one this returns
		// whatever was last posted under notifyID.
		return all.isEmpty() ? null : shadowOf(notifications()).getNotification(GCMNotificationIntentService.notifyID);
	}

	private static Intent opened(Notification notification) {
		// Returns the intent the PendingIntent wraps, which is what a tap would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
