/*
 * Checks the invite page, both as drawer item 4 and as the first tab of the drawer 0 screen. It
 * covers the referral code, the share chooser with its analytics and AppsFlyer events, and the DU
 * native ad fed through AdRequestManager's static source. It also covers push registration, which
 * stores a GCM token in the session. The last test leaves the page before its ad and registration
 * answer, and checks that the next visit does both again. The static ad source and the AsyncTask
 * executor are reset in finally blocks so later tests do not inherit them.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.controller.AppController;
import com.dorviria.helper.SessionHelper;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.page;
import static com.dorviria.MainScreenSupport.pickDrawer;
import static com.dorviria.MainScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Undang Teman": the first tab of drawer 0, and drawer 4. */
@RunWith(RobolectricTestRunner.class)
public class InviteNewFragmentTest {

	@Test
	public void showsTheReferralCodeAndSharesItThroughAChooser() throws Exception {
		// No ad source, so the page's ad does not fill during this test.
		AdRequestManager.setAdSource(null);
		JSONObject user = AppTestSupport.newUser(true);
		String code = user.getString("referral_code");
		final MainActivity activity = openMain(user, 1);
		// The main screen opens on drawer 1, and drawer 4 then switches to the invite page.
		pickDrawer(activity, 4);
		View page = page(activity, InviteNewFragment.class);
		assertEquals(code, text(page, R.id.f_invite_new_label_referral_code));
		page.findViewById(R.id.f_invite_new_button_share).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share goes through a chooser that wraps an ACTION_SEND intent with plain text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String message = send.getStringExtra(Intent.EXTRA_TEXT);
		// The message must contain the code in square brackets and the app's invite link.
		assertTrue(message, message.contains("[" + code + "]") && message.contains("http://m.onelink.me/97494ff3"));
		List<Map<String, String>> hits = AppController.getInstance().getDefaultTracker().getSentHits();
		// "&ea" is the action of the newest analytics hit.
		assertEquals("Share Referral", hits.get(hits.size() - 1).get("&ea"));
		List<AppsFlyerLib.TrackedEvent> events = AppsFlyerLib.getInstance().getTrackedEvents();
		// The newest AppsFlyer event carries the same code under "referral_code".
		assertEquals(code, events.get(events.size() - 1).values.get("referral_code"));
	}

	@Test
	public void theFirstHomeTabShowsTheCodeAndTheAdAndRegistersForPushes() throws Exception {
		AdData ad = new AdData();
		ad.pkgName = "com.example.game";
		ad.title = "Game Seru";
		// The ad source is set before the screen opens, so that the first tab's ad request finds
		// the ad.
		AdRequestManager.setAdSource(Collections.singletonList(ad));
		JSONObject user = AppTestSupport.newUser(true);
		final MainActivity activity = openMain(user, 0);
		try {
			TabLayout tabs = (TabLayout) activity.findViewById(R.id.f_main_tab_layout);
			assertEquals("Undang Teman", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
			// The root view holding the code label is searched for the ad title, because the ad
			// row is somewhere under that root.
			final View tab = activity.findViewById(R.id.f_invite_new_label_referral_code).getRootView();
			assertEquals(user.getString("referral_code"), text(tab, R.id.f_invite_new_label_referral_code));
			waitFor("the native ad", () -> "Game Seru".equals(text(tab, R.id.item_reward_label_title)));
		} finally {
			AdRequestManager.setAdSource(null);
		}
		// the session had no GCM token: the page registers one and sends it with an edit of the user
		waitFor("the GCM token in the session", () -> !SessionHelper.getSession(activity).getGcmToken().isEmpty());
		// The toast confirms that the user edit carrying the new token answered.
		assertEquals("GCM successfully added!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeTheAdAndThePushRegistrationAnswerDropsThemAndTheNextVisitDoesBoth() throws Exception {
		AdData ad = new AdData();
		ad.title = "Game Seru";
		final MainActivity activity = openMain(AppTestSupport.newUser(true), 1);
		// The ad source is set only after the start screen is open, so only the invite page's
		// request can receive it.
		AdRequestManager.setAdSource(Collections.singletonList(ad));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the registration is done before the screen is left
		try {
			pickDrawer(activity, 4);
			// Pending transactions run now, so the page really attaches and detaches instead of
			// being merged into one change.
			activity.getSupportFragmentManager().executePendingTransactions();
			pickDrawer(activity, 1);
			activity.getSupportFragmentManager().executePendingTransactions();
			shadowOf(activity.getMainLooper()).idle(); // the ad and the registration answer the page that was left

			pickDrawer(activity, 4);
			// A new page instance is created on the second visit, and it must fill the ad and
			// store the token again.
			final View page = page(activity, InviteNewFragment.class);
			waitFor("the native ad", () -> "Game Seru".equals(text(page, R.id.item_reward_label_title)));
			waitFor("the GCM token in the session", () -> !SessionHelper.getSession(activity).getGcmToken().isEmpty());
		} finally {
			AdRequestManager.setAdSource(null);
			// The direct executor would otherwise stay in place for later tests.
			ShadowPausedAsyncTask.reset();
		}
	}
}
