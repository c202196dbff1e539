/*
 * Sends the install-referrer broadcast to the app and checks both effects. The referrer string is
 * logged under InstallReferrerReceiver, and notification 1 is posted with a tap that opens
 * MainActivity.
 */
package com.dorviria.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorviria.ajimumpung.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReferrerServiceTest {

	@Test
	public void theReferrerGoesToTagManagerAndANotificationIsPosted() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=teman&utm_campaign=undang"));
		// idle() delivers the broadcast to the app's receiver on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("install referrer: utm_source=teman&utm_campaign=undang",
				ShadowLog.getLogsForTag("InstallReferrerReceiver").get(0).msg);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("Game on Reward", shown.extras.getString(Notification.EXTRA_TITLE));
		// The text is "data : " followed by the received intent's toString(), so the test fixes
		// only its start.
		assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("data : Intent { act=com.android.vending.INSTALL_REFERRER"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
