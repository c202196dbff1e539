/*
 * Drives MainActivity under Robolectric after signing in through HomeScreenSupport, then checks
 * three things: the action bar balance comes from the server rather than the stored session, each
 * drawer row puts the matching fragment into R.id.container, and the logo and Back return to the
 * first screen. Every check reads the shown screen through the screen helper, which looks up
 * whatever fragment currently sits in the container, and each check idles the main looper first so
 * pending fragment transactions are committed.
 */
package com.dorviria.ajimumpung;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dorviria.AppTestSupport;
import com.dorviria.HomeScreenSupport;
import com.dorviria.fragment.HistoryFragment;
import com.dorviria.fragment.InviteNewFragment;
import com.dorviria.fragment.MainFragment;
import com.dorviria.fragment.ProfileFragment;
import com.dorviria.fragment.ReferralFragment;
import com.dorviria.fragment.RewardOfferFragment;
import com.dorviria.fragment.TutorialFragment;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.actionBarPoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: the balance in the action bar, the drawer, the logo and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Indexed by drawer position, so entry n is the fragment expected after tapping row n and the
	 * order must match the drawer's rows; for example position 3 is RewardOfferFragment, which the
	 * Back test also relies on through index_drawer 3.
	 */
	private static final Class<?>[] SCREENS = {MainFragment.class, ProfileFragment.class, HistoryFragment.class,
			RewardOfferFragment.class, InviteNewFragment.class, TutorialFragment.class, ReferralFragment.class};

	@Test
	public void actionBarShowsTheServersBalanceAndEachDrawerItemOpensItsScreen() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		// the phone still holds an old balance; the server holds the sign-up bonus
		HomeScreenSupport.signIn(new JSONObject(user.toString()).put("point", 7));
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both conditions are polled together because the balance and the referral check finish
		// asynchronously; tapping drawer rows before the check answers could leave position 6
		// waiting instead of opening ReferralFragment.
		waitFor("the server's balance and the referral check", () -> "Rp. 1.000".equals(actionBarPoint(activity))
				&& SessionHelper.isCheckReferralInput(activity));

		ListView drawer = (ListView) activity.findViewById(R.id.f_nav_drawer_list);
		for (int position = 0; position < SCREENS.length; position++) {
			// performItemClick needs a row view, so one is built from the adapter, with the
			// position also used as the id, to fire the drawer's click listener without scrolling.
			drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
			// Fragment transactions are posted to the main looper; idling it commits them before
			// the container is read.
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(SCREENS[position], screen(activity).getClass());
		}

		activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_image_logo).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(MainFragment.class, screen(activity).getClass());
		// The logo must also move the drawer's checked row back to 0, not only swap the fragment.
		assertEquals(0, drawer.getCheckedItemPosition());
	}

	@Test
	public void backReturnsToTheFirstScreenThenLeavesOnASecondPressWithinTwoSeconds() throws Exception {
		HomeScreenSupport.signIn(AppTestSupport.newUser(true));
		// index_drawer 3 opens the activity directly on drawer position 3, which SCREENS maps to
		// RewardOfferFragment.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index_drawer", 3);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(RewardOfferFragment.class, screen(activity).getClass());

		// Back from any screen other than the first goes to MainFragment instead of leaving.
		activity.onBackPressed();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(MainFragment.class, screen(activity).getClass());
		assertEquals(0, ((ListView) activity.findViewById(R.id.f_nav_drawer_list)).getCheckedItemPosition());
		assertFalse(activity.isFinishing());

		// On the first screen one press only shows the toast; after idling two seconds the window
		// has passed, so the next press starts a new window and only a press within it finishes
		// the activity.
		activity.onBackPressed();
		assertEquals("Tekan sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns the fragment in R.id.container, the screen now shown, or null if none has been
	 * committed.
	 */
	private static Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}
}
