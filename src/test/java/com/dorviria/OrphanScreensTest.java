/*
 * Drives MainActivity's fragments and several ad and test screens that no navigation path in the
 * app reaches, by hosting or building each one directly. For the fragments, each test swaps a
 * fragment into MainActivity's container and reads the list it renders, checking the row count and
 * the title of the first row. The ad screens are built on their own with Robolectric. Each test
 * sets the Vungle or Supersonic state it needs beforehand and resets that shared state where other
 * tests could see it.
 */
package com.dorviria;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.NextActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.ajimumpung.SupersonicVideoActivity;
import com.dorviria.ajimumpung.TestFacebookSdkActivity;
import com.dorviria.ajimumpung.VideoAdsActivity;
import com.dorviria.ajimumpung.VungleVideoActivity;
import com.dorviria.fragment.AchievementFragment;
import com.dorviria.fragment.HelpFragment;
import com.dorviria.fragment.NotificationFragment;
import com.dorviria.fragment.PremiumPickFragment;
import com.dorviria.fragment.QuizFragment;
import com.dorviria.fragment.RedeemPointFragment;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.row;
import static com.dorviria.MainScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens: the fragments hosted in MainActivity, the activities started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	@Test
	public void theStaticFragmentsShowTheirLists() throws Exception {
		// One signed-in MainActivity hosts every fragment in turn, because each host call replaces
		// the previous fragment in the same container.
		MainActivity activity = openMain(AppTestSupport.newUser(true), 1);
		assertEquals("Welcome!", firstRow(activity, new NotificationFragment(), 4, R.id.notif_item_title));
		assertEquals("Quiz 1", firstRow(activity, new QuizFragment(), 4, R.id.quiz_item_title));
		assertEquals("BukaLapak\ntools\n\n2.3", firstRow(activity, new PremiumPickFragment(), 2, R.id.premium_item_title));
		assertEquals("FAQ", firstRow(activity, new HelpFragment(), 5, R.id.app_item_title));
		assertEquals("$4 Paypal", firstRow(activity, new RedeemPointFragment(), 3, R.id.app_item_title));

		// The achievement screen lays its badges out in a GridView rather than the RecyclerView
		// used by firstRow, so it is hosted and read here.
		host(activity, new AchievementFragment());
		GridView badges = (GridView) activity.findViewById(R.id.f_achiev_grid);
		assertEquals(7, badges.getAdapter().getCount());
		// Passing null as the convert view makes the adapter inflate a new row for position 0,
		// whose title is then read.
		assertEquals("Welcome Badge", text(badges.getAdapter().getView(0, null, badges), R.id.achiev_item_title));
	}

	@Test
	public void vungleScreenPlaysAVideoOnlyWhenOneIsCached() {
		// MainActivity starts Vungle; this screen only plays
		VunglePub.getInstance().init(RuntimeEnvironment.getApplication(), "test-app");
		// With no playable ad, the first click has to take the not-available branch and show the
		// toast.
		VunglePub.getInstance().setPlayableAd(false);
		VungleVideoActivity activity = Robolectric.buildActivity(VungleVideoActivity.class).setup().get();
		// VunglePub is a singleton whose played list lives across tests, so the count is taken as
		// a baseline rather than assumed to be zero.
		int played = VunglePub.getInstance().getPlayedAds().size();
		activity.findViewById(R.id.vungle_video_button_play).performClick();
		assertEquals("Video not available right now, please try again!", ShadowToast.getTextOfLatestToast());
		VunglePub.getInstance().setPlayableAd(true);
		activity.findViewById(R.id.vungle_video_button_play).performClick();
		assertEquals(played + 1, VunglePub.getInstance().getPlayedAds().size());
	}

	/**
	 * SupersonicVideoActivity is checked only for its starting state, while VideoAdsActivity is
	 * driven through one interstitial. Some activities are only built, which passes as long as
	 * their setup does not throw.
	 */
	@Test
	public void mediationScreensOpenWithTheirButtonsOffUntilAnAdIsThere() throws Exception {
		// no Play services here, so no advertising id: this screen never starts the SDK
		SupersonicVideoActivity supersonic = Robolectric.buildActivity(SupersonicVideoActivity.class).setup().get();
		assertFalse(supersonic.findViewById(R.id.supersonic_video_button_show_video).isEnabled());

		// Interstitial availability is static Supersonic state, so the finally block clears it
		// even when an assertion fails, keeping later tests unaffected.
		Supersonic.setInterstitialAvailable(true);
		try {
			final VideoAdsActivity ads = Robolectric.buildActivity(VideoAdsActivity.class).setup().get();
			// The button is enabled by the availability callback, which can come after setup
			// returns, so it is polled rather than checked at once.
			waitFor("the interstitial button", () -> ads.findViewById(R.id.show_is_button).isEnabled());
			assertFalse(ads.findViewById(R.id.show_rv_button).isEnabled());
			assertFalse(ads.findViewById(R.id.show_ow_button).isEnabled());
			ads.findViewById(R.id.show_is_button).performClick();
			// Showing the interstitial has to end in NextActivity being started;
			// getNextStartedActivity also removes that intent from the shadow's list.
			assertEquals(NextActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
		} finally {
			Supersonic.setInterstitialAvailable(false);
		}
		// Both activities are only set up, so this step passes whenever their create, start and
		// resume run without an exception.
		Robolectric.buildActivity(NextActivity.class).setup();
		Robolectric.buildActivity(TestFacebookSdkActivity.class).setup();
	}

	/**
	 * Hosts the fragment, checks that its list has exactly the given number of rows and returns
	 * the text of titleId in row 0. For example, the notification fragment must show 4 rows, and
	 * the first row's title must read "Welcome!".
	 */
	private static String firstRow(MainActivity activity, Fragment fragment, int rows, int titleId) throws Exception {
		host(activity, fragment);
		// The lookup goes through the fragment's own view because each of these fragments uses the
		// same list id.
		RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.f_home_card_list);
		assertEquals(rows, list.getAdapter().getItemCount());
		return text(row(list, 0), titleId);
	}

	private static void host(MainActivity activity, Fragment fragment) {
		// commitNow attaches the fragment before it returns, so getView and findViewById work on
		// the next line. A plain commit would be posted, and the view would still be missing.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
	}
}
