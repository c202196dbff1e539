/*
 * Opens MainActivity on drawer 3 with a user holding 6100 and drives the redeem flow. Tapping a
 * reward row opens a phone-number dialog, submitting the dialog shows an alert, and the new
 * balance reaches the action bar later. The tests cover local refusals, a refusal only the server
 * can give, a tap after pull-to-refresh, and leaving the screen while the balance is still on its
 * way. submitPhone fills the latest dialog, and stepUntil runs the main looper one task at a time.
 */
package com.dorviria.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.actionBarPoint;
import static com.dorviria.MainScreenSupport.alert;
import static com.dorviria.MainScreenSupport.current;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.page;
import static com.dorviria.MainScreenSupport.pickDrawer;
import static com.dorviria.MainScreenSupport.row;
import static com.dorviria.MainScreenSupport.tapRow;
import static com.dorviria.MainScreenSupport.text;
import static com.dorviria.MainScreenSupport.userWith6100;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer 3, "TUKAR PULSA": the rewards list and the phone-credit redeem. Rows: 0 ad, 1-3 rewards, 4 ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardOfferFragmentTest {

	@Test
	public void redeemDeductsThePriceAndListsItInTheRedeemHistory() throws Exception {
		JSONObject user = userWith6100();
		MainActivity activity = openMain(user, 3);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_home_card_list);
		View first = row(list, 1);
		assertEquals("Pulsa Rp 5.000", text(first, R.id.reward_offer_title));
		assertEquals("Rp. 5.000", text(first, R.id.reward_offer_subtitle));
		assertEquals("status: Tersedia", text(first, R.id.reward_offer_stock).trim());
		assertEquals("Rp. 6.100", actionBarPoint(activity));

		tapRow(list, 1);
		submitPhone("08123456789");
		alert("Proses duit dengan nilai : Rp. 5.000 telah berhasil ditambahkan.");
		// 6100 minus the Rp 5.000 price leaves 1100. The balance arrives after the success alert,
		// so the test polls for it.
		waitFor("the action bar to show the new balance", () -> "Rp. 1.100".equals(actionBarPoint(activity)));
		assertEquals(1100, current(user).getInt("point"));
		// The redeem is also reported as an analytics event, and it must be the last one tracked.
		assertEquals("Redeem Success", lastEvent());

		pickDrawer(activity, 2);
		((ViewPager) page(activity, HistoryFragment.class).findViewById(R.id.pager)).setCurrentItem(1);
		View redeemed = row((RecyclerView) HistoryFragmentTest.tab(activity, RedeemHistoryFragment.class).findViewById(R.id.f_home_card_list), 0);
		assertEquals("Pulsa Rp 5.000", text(redeemed, R.id.redeem_history_label_title));
		assertEquals("Nomor HP: 08123456789", text(redeemed, R.id.redeem_history_label_voucher));
		assertEquals("process", text(redeemed, R.id.redeem_history_label_status));
	}

	@Test
	public void shortBalanceAndBadNumbersSendNothing() throws Exception {
		JSONObject user = userWith6100();
		MainActivity activity = openMain(user, 3);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_home_card_list);

		tapRow(list, 2); // Rp 10.000
		alert("Maaf duit kamu tidak cukup!");

		tapRow(list, 1);
		// An eight-digit number gets the invalid-number alert; the +62 form below has a message of
		// its own.
		submitPhone("08123456");
		alert("Nomor HP yang dimasukkan tidak valid!");

		tapRow(list, 1);
		submitPhone("+6281234567");
		alert("Format nomor HP tidak boleh menggunakan +62xxx.");
		// None of the three refused attempts changed the stored balance.
		assertEquals(6100, current(user).getInt("point"));
	}

	@Test
	public void aRefusalOfTheServerIsShownAsItsBody() throws Exception {
		JSONObject user = userWith6100();
		MainActivity activity = openMain(user, 3);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_home_card_list);
		row(list, 1);
		// spent elsewhere meanwhile: the stored session still says 6100
		http("POST", "/redeem/add?token=" + user.getString("token"),
				"user_id=" + user.getInt("id") + "&reward_id=1&no_hp=08111111111&title=x&note=x");

		// The redeem made directly with the user's token leaves the server at 6100 - 5000 = 1100.
		// The app still passes its own balance check, and the refusal the server sends back is
		// shown with the same text as the local one.
		tapRow(list, 1);
		submitPhone("08123456789");
		alert("Maaf duit kamu tidak cukup!");
		// 1100 reflects only the direct redeem; the refused one deducted nothing.
		assertEquals(1100, current(user).getInt("point"));
	}

	@Test
	public void aTapAfterPullToRefreshRunsTheRedeemOnce() throws Exception {
		MainActivity activity = openMain(userWith6100(), 3);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_home_card_list);
		row(list, 2);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.f_home_swipe_refresh_layout);
		// Refreshing is set first and the listener is called directly, as a swipe would trigger
		// it. isRefreshing() turning false then marks the end of the fragment's reload.
		swipe.setRefreshing(true);
		// mListener is SwipeRefreshLayout's private OnRefreshListener field, read by reflection to
		// reach the fragment's listener.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		waitFor("the list again", () -> !swipe.isRefreshing());

		int shown = ShadowDialog.getShownDialogs().size();
		tapRow(list, 2); // Rp 10.000
		alert("Maaf duit kamu tidak cukup!");
		// Exactly one new dialog appears, so after the reload a single tap still runs the balance
		// check once.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void leavingBeforeTheNewBalanceArrivesKeepsTheAppRunning() throws Exception {
		JSONObject user = userWith6100();
		MainActivity activity = openMain(user, 3);
		tapRow((RecyclerView) activity.findViewById(R.id.f_home_card_list), 1);
		submitPhone("08123456789");
		// Steps only until the success alert is the latest dialog, so the screen is left before
		// later answers, such as the new balance, are run.
		stepUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& String.valueOf(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()).contains("berhasil"));
		pickDrawer(activity, 1);
		// Runs the drawer switch now, so the reward fragment is gone before the looper runs those
		// answers.
		activity.getSupportFragmentManager().executePendingTransactions();
		long until = System.currentTimeMillis() + 500;
		// Requires both the new balance and 500 ms more, so late callbacks run after the fragment
		// is gone and the action bar must still be updated.
		waitFor("the new balance", () -> "Rp. 1.100".equals(actionBarPoint(activity)) && System.currentTimeMillis() > until);
	}

	/** Runs the main looper one task at a time until the condition holds, so that no answer arriving later is run. */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// An idle looper may still be waiting on an answer from another thread, so the loop
			// sleeps briefly instead of spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				// One task per turn, so the condition is checked between tasks and later tasks
				// stay queued.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private static void submitPhone(String number) {
		// The phone-number dialog is the latest AlertDialog; its input and button use the
		// dialog_email_reset ids.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) dialog.findViewById(R.id.dialog_email_reset_input_email)).setText(number);
		dialog.findViewById(R.id.dialog_email_reset_button_submit).performClick();
	}

	private static String lastEvent() {
		java.util.List<AppsFlyerLib.TrackedEvent> events = AppsFlyerLib.getInstance().getTrackedEvents();
		// Throws IndexOutOfBoundsException when nothing was tracked, since size() - 1 is then -1.
		return events.get(events.size() - 1).name;
	}
}
