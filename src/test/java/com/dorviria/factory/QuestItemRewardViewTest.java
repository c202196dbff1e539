/*
 * Checks the quest rows of the home list by tapping each row by its visible title through the
 * shared quest helper. The video case uses VunglePub's playable flag and played-ads list, and the
 * @After hook resets that flag after every test. The invite row and the news row are checked by
 * the main pager's current page and by the list's scroll position. The campaign case builds a lone
 * QuestItemRewardView in a plain Activity, so it needs no home screen.
 */
package com.dorviria.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.QuestDetailActivity;
import com.dorviria.ajimumpung.R;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.HomeScreenSupport.homeList;
import static com.dorviria.HomeScreenSupport.openHome;
import static com.dorviria.HomeScreenSupport.positionOf;
import static com.dorviria.HomeScreenSupport.rewardRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quest card's rows, each acting by its title. */
@RunWith(RobolectricTestRunner.class)
public class QuestItemRewardViewTest {

	@After
	public void noVideo() {
		// The playable flag lives on the VunglePub singleton and would otherwise carry over into
		// the next test.
		VunglePub.getInstance().setPlayableAd(false);
	}

	@Test
	public void watchVideoPlaysARewardedVideoWhenOneIsThereAndSaysSoWhenNot() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openHome(user);
		// Ads may already have been played before this test, so later checks compare against this
		// baseline count.
		int played = VunglePub.getInstance().getPlayedAds().size();

		VunglePub.getInstance().setPlayableAd(false);
		quest(activity, "Lihat Video (0/3)");
		assertEquals("Video tidak tersedia untuk saat ini, silahkan coba lagi nanti!", ShadowToast.getTextOfLatestToast());
		// With no playable ad the row only shows a toast, and the played count does not grow.
		assertEquals(played, VunglePub.getInstance().getPlayedAds().size());

		VunglePub.getInstance().setPlayableAd(true);
		quest(activity, "Lihat Video (0/3)");
		List<AdConfig> ads = VunglePub.getInstance().getPlayedAds();
		assertEquals(played + 1, ads.size());
		// The new ad is at index played, the first one after the baseline. It must be incentivized
		// and tagged with the user's id so that the reward can be credited to that user.
		assertTrue(ads.get(played).isIncentivized());
		assertEquals(String.valueOf(user.getInt("id")), ads.get(played).getIncentivizedUserId());
	}

	@Test
	public void inviteFriendsOpensTheInviteTabAndReadNewsScrollsToTheNews() throws Exception {
		MainActivity activity = openHome(AppTestSupport.newUser(true));
		ViewPager tabs = (ViewPager) activity.findViewById(R.id.f_main_pager);
		// The home list sits on page 1 of the main pager, and the invite tab is page 0.
		assertEquals(1, tabs.getCurrentItem());
		quest(activity, "Undang Teman (0/1)");
		assertEquals(0, tabs.getCurrentItem());

		// The pager is moved back to the home page so that the news row can be found in the home
		// list again.
		tabs.setCurrentItem(1);
		quest(activity, "Baca Berita (0/3)");
		assertEquals("Silahkan pilih penawaran baca berita yang tersedia", ShadowToast.getTextOfLatestToast());
		RecyclerView list = homeList(activity);
		int last = list.getAdapter().getItemCount() - 1;
		// Before the delay the last row has no view holder bound, so the scroll toward the news
		// has not happened yet.
		assertNull(list.findViewHolderForAdapterPosition(last));
		// Two seconds of looper time are enough for the scroll to bring the last row on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("the last row", () -> list.findViewHolderForAdapterPosition(last) != null);
	}

	@Test
	public void aCampaignQuestOpensItsDetailPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout rows = new LinearLayout(activity);
		// The view is built on the given LinearLayout, and create adds its row as child 0, which
		// the next lines click.
		QuestItemRewardView campaign = new QuestItemRewardView(rows);
		campaign.setTitle("Kampanye Ramadhan");
		campaign.setType(QuestItemRewardView.TYPE_CAMPAIGN);
		campaign.setUserId(12);
		campaign.setCampaignID(34);
		campaign.setActivity(activity);
		campaign.create();
		rows.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail URL ends with the user id and the campaign id that were set above, 12 and 34.
		assertTrue(detail.getStringExtra("url").endsWith("?user_id=12&quest_campaign_id=34"));
	}

	private static void quest(MainActivity activity, String row) throws Exception {
		RecyclerView list = homeList(activity);
		// The quest card is found by its title and not by a fixed position, because the bonus card
		// before it may or may not be there.
		rewardRow(list, positionOf(list, "Misi Mingguan"), row).performClick();
	}
}
