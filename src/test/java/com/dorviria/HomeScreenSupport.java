/*
 * Test helpers that start MainActivity on its home tab as a signed-in user and then find rows and
 * texts in the home fragment's card list. startHome saves the session with a GCM id, sets the
 * activity up, moves the pager to page 1 and waits for the list's adapter; the lookups scroll each
 * row into view through MainScreenSupport.row and search it by visible text.
 */
package com.dorviria;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.fragment.HomeFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.row;

/** Shared by the main screen and home list tests: MainActivity on its home tab, and the rows of the offer list. */
public final class HomeScreenSupport {

	private HomeScreenSupport() {
	}

	/**
	 * Stores the session as the login screen leaves it for an active user: with the GCM registration id it got
	 * there (so the invite tab does not register again).
	 */
	public static void signIn(JSONObject user) throws Exception {
		SessionUser session = AppTestSupport.signIn(RuntimeEnvironment.getApplication(), user);
		// gcm- plus the user id, e.g. gcm-17, saved by update on the row that insert created.
		session.setGcmToken("gcm-" + user.getInt("id"));
		SessionUserDAO dao = new SessionUserDAO(RuntimeEnvironment.getApplication());
		dao.update(session);
		dao.close();
	}

	public static MainActivity openHome(JSONObject user) throws Exception {
		// The controller is dropped; callers that need to drive later lifecycle steps use
		// startHome.
		return startHome(user).get();
	}

	/** Signs the user in, starts MainActivity, picks the "Penawaran" tab and waits for the whole list. */
	public static ActivityController<MainActivity> startHome(JSONObject user) throws Exception {
		signIn(user);
		// setup() takes the activity through create, start and resume before the pager is
		// switched.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		((ViewPager) activity.findViewById(R.id.f_main_pager)).setCurrentItem(1);
		waitFor("the home list", () -> homeList(activity).getAdapter() != null);
		return controller;
	}

	public static HomeFragment home(MainActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// A fragment with no view, not yet created or already torn down, is skipped.
			if (fragment instanceof HomeFragment && fragment.getView() != null) {
				return (HomeFragment) fragment;
			}
		}
		return null;
	}

	public static RecyclerView homeList(MainActivity activity) {
		// Throws NullPointerException while no home fragment has a view.
		return (RecyclerView) home(activity).getView().findViewById(R.id.f_home_card_list);
	}

	/** The first adapter position whose row shows the text, or -1. */
	public static int positionOf(RecyclerView list, String text) throws Exception {
		// Each position is scrolled to and awaited in turn, so the cost grows with the number of
		// rows before the match.
		for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
			if (find(row(list, position), text) != null) {
				return position;
			}
		}
		return -1;
	}

	/** The reward row (a child of the card's reward container) showing the title, on the card at the position. */
	public static View rewardRow(RecyclerView list, int position, String title) throws Exception {
		View view = find(row(list, position), title);
		// Climbs from the matched text to the ancestor whose parent has the id container; the
		// title must be on that card.
		while (((View) view.getParent()).getId() != R.id.container) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The visible TextView under root that shows exactly the text, or null. */
	public static TextView find(View root, String text) {
		// A hidden or gone view hides its whole subtree, so nothing under it matches.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// Depth-first in child order, so the first match in layout order wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
