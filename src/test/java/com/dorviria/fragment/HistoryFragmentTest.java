/*
 * Checks the history screen opened from drawer 2, with its reward tab and its redeem tab. tab
 * opens the screen through page, takes HistoryFragment from the container, and waits until the
 * child fragment of the wanted type has a view on screen. list reads the RecyclerView from that
 * view. The tests use backend users to cover the sign-up bonus row, the empty redeem state, an
 * invitation reward still pending, and the tabs being removed and built again with the screen.
 */
package com.dorviria.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.page;
import static com.dorviria.MainScreenSupport.pickDrawer;
import static com.dorviria.MainScreenSupport.row;
import static com.dorviria.MainScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Drawer 2: the tabs "Penawaran" (reward history) and "Pulsa" (redeem history). */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

	@Test
	public void tabsListTheRewardsAndShowTheEmptyRedeemHistory() throws Exception {
		MainActivity activity = openMain(AppTestSupport.newUser(true), 2);

		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		assertEquals("Penawaran", tabs.getTabAt(0).getText());
		assertEquals("Pulsa", tabs.getTabAt(1).getText());

		// A new user's first reward row is the sign-up bonus of 1000.
		View signUp = row(list(activity, RewardHistoryFragment.class), 0);
		assertEquals("bonus daftar", text(signUp, R.id.reward_item_title));
		assertEquals("+Rp. 1000", text(signUp, R.id.reward_item_point));
		// The subtitle is the reward time: a two-digit day, a month word, a four-digit year, an
		// hour, minutes and AM or PM.
		assertTrue(text(signUp, R.id.reward_item_subtitle).matches("\\d\\d \\S+ \\d{4} \\d{1,2}:\\d\\d [AP]M"));

		final View redeem = tab(activity, RedeemHistoryFragment.class);
		// The redeem tab loads on its own, so the test waits for the reload group that an empty
		// reply shows.
		waitFor("the redeem history empty state",
				() -> redeem.findViewById(R.id.handle_onreload_group_action_reload).getVisibility() == View.VISIBLE);
		assertEquals("Anda belum memiliki history redeem!", text(redeem, R.id.handle_onreload_label_desc));
		// While the empty state shows, the list's refresh layout is hidden.
		assertEquals(View.GONE, redeem.findViewById(R.id.f_home_swipe_refresh_layout).getVisibility());
	}

	@Test
	public void anInvitationRewardStillPendingShowsItsStatusInsteadOfTheAmount() throws Exception {
		JSONObject inviter = AppTestSupport.newUser(true);
		JSONObject invitee = AppTestSupport.newUser(true);
		// The invitee enters the inviter's code, which gives the inviter a new reward row at the
		// top that is not yet paid.
		http("POST", "/referral/input", "user_id=" + invitee.getInt("id") + "&referral_code=" + inviter.getString("referral_code"));
		MainActivity activity = openMain(inviter, 2);

		RecyclerView rewards = list(activity, RewardHistoryFragment.class);
		View pending = row(rewards, 0);
		assertTrue(text(pending, R.id.reward_item_title).startsWith("Bonus Undang Teman"));
		assertEquals(View.VISIBLE, pending.findViewById(R.id.reward_item_status_pending).getVisibility());
		// A pending reward shows its status in place of the amount.
		assertEquals(View.GONE, pending.findViewById(R.id.reward_item_point).getVisibility());
		// Row 1 is the sign-up bonus, which is already paid and so still shows its amount.
		assertEquals(View.VISIBLE, row(rewards, 1).findViewById(R.id.reward_item_point).getVisibility());
	}

	@Test
	public void theTabsLeaveWithTheHistoryScreenAndComeBackWithIt() throws Exception {
		MainActivity activity = openMain(AppTestSupport.newUser(true), 2);
		// This makes sure the tabs were built before the screen is left.
		list(activity, RewardHistoryFragment.class);
		pickDrawer(activity, 1);
		page(activity, ProfileFragment.class);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Neither tab fragment may remain in the activity's manager after another drawer item
			// is picked.
			assertFalse(fragment.toString(), fragment instanceof RewardHistoryFragment || fragment instanceof RedeemHistoryFragment);
		}

		pickDrawer(activity, 2);
		// On return the tabs are created again and load the rewards afresh.
		assertEquals("bonus daftar", text(row(list(activity, RewardHistoryFragment.class), 0), R.id.reward_item_title));
	}

	private static RecyclerView list(MainActivity activity, Class<? extends Fragment> type) throws Exception {
		return (RecyclerView) tab(activity, type).findViewById(R.id.f_home_card_list);
	}

	/** The view of the history screen's tab of the type, once it shows. */
	static View tab(MainActivity activity, Class<? extends Fragment> type) throws Exception {
		page(activity, HistoryFragment.class);
		// The history screen is the fragment in R.id.container, and its tabs are its child
		// fragments.
		Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The tabs are added by the child manager after the screen shows, so find is polled until
		// it returns a view.
		waitFor(type.getSimpleName(), () -> find(history, type) != null);
		return find(history, type);
	}

	/** Looked for among the history screen's own fragments. */
	private static View find(Fragment history, Class<? extends Fragment> type) {
		for (Fragment tab : history.getChildFragmentManager().getFragments()) {
			// isShown requires the view and all its ancestors to be visible and attached, so a tab
			// view that exists but is hidden is passed over.
			if (type.isInstance(tab) && tab.getView() != null && tab.getView().isShown()) {
				return tab.getView();
			}
		}
		return null;
	}
}
