/*
 * Test helpers that drive MainActivity beyond the home tab: opening it at a drawer position
 * through the index_drawer extra, tapping drawer items and list rows, and waiting for fragments,
 * rows and SweetAlert dialogs. Users with a known balance are built only through the backend's
 * HTTP endpoints, and every wait goes through AppTestSupport.waitFor, so main-looper work runs
 * between checks.
 */
package com.dorviria;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.waitFor;

/** Shared by the redeem, history, invite, profile and push tests: MainActivity at a drawer position, rows, dialogs. */
public final class MainScreenSupport {

	private MainScreenSupport() {
	}

	/** Signs the user in and starts MainActivity as a push notification or a host does, at the given drawer position. */
	public static MainActivity openMain(JSONObject user, int drawerPosition) throws Exception {
		// Unlike HomeScreenSupport.signIn, this saves no GCM id with the session.
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("index_drawer", drawerPosition);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A tap on the drawer's item at the position, as the user picks a screen. */
	public static void pickDrawer(MainActivity activity, int position) {
		ListView items = (ListView) activity.findViewById(R.id.f_nav_drawer_list);
		// No row view is passed; the item click listener gets null, the position, and the position
		// again as the id.
		items.performItemClick(null, position, position);
	}

	/**
	 * An active user who has earned 6100 (sign-up 1000, three installs and a goal reported by the offer network,
	 * the tutorial, like and rate bonuses), as the server now holds it.
	 */
	public static JSONObject userWith6100() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		int id = user.getInt("id");
		for (int offer = 101; offer <= 103; offer++) {
			// A click id unique to the user and the offer, e.g. c17x101, ties the install postback
			// to this click.
			String cid = "c" + id + "x" + offer;
			http("GET", "/offer/click?cid=" + cid + "&userid=" + id + "&offerid=" + offer + "&source=test", null);
			http("GET", "/postback/install?cid=" + cid, null);
			if (offer == 101) {
				// Only offer 101 also reports a goal.
				http("GET", "/postback/install?cid=" + cid + "&goal=Capai%20level%205", null);
			}
		}
		for (String bonus : new String[] {"tutorial", "like_fb", "rate"}) {
			http("POST", "/bonus/" + bonus, "user_id=" + id);
		}
		// Read back, so the JSON carries the balance after every award above.
		return current(user);
	}

	/** The user as the server holds it now, with the token of the given JSON. */
	public static JSONObject current(JSONObject user) throws Exception {
		JSONObject now = new JSONObject(http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null));
		// put replaces any token in the answer with the caller's, so signIn and later calls use
		// it.
		return now.put("token", user.getString("token"));
	}

	/** The view of the fragment of the type that MainActivity shows, once there is one. */
	public static View page(final MainActivity activity, final Class<? extends Fragment> type) throws Exception {
		waitFor(type.getSimpleName(), () -> find(activity, type) != null);
		// Looked up again, because the wait keeps only whether a view was found.
		return find(activity, type);
	}

	private static View find(MainActivity activity, Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Only resumed fragments with a view count, so one that is being replaced or not yet
			// shown is passed over.
			if (type.isInstance(f) && f.getView() != null && f.isResumed()) {
				return f.getView();
			}
		}
		return null;
	}

	/** The row at the adapter position, scrolled to (again while rows above it change height) and laid out. */
	public static View row(final RecyclerView list, final int position) throws Exception {
		waitFor("row " + position, () -> {
			// Scrolls on each poll, since rows above that change height can push the target out of
			// the laid-out range.
			list.scrollToPosition(position);
			return list.findViewHolderForAdapterPosition(position) != null;
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger tap on the row, as the list's item touch listeners see it. */
	public static void tapRow(RecyclerView list, int position) throws Exception {
		View child = row(list, position);
		// Centre of the row; getLeft and getTop are relative to the list, which is the frame its
		// touch events use.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down, then up 50 ms later at the same spot, which GestureDetector-based listeners such
		// as RecyclerItemClickListener read as a single tap.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The latest SweetAlert, once one showing contains the text part (Volley answers are awaited). */
	public static SweetAlertDialog alert(final String textPart) throws Exception {
		waitFor("a dialog saying '" + textPart + "'", () -> {
			// Only the latest dialog is checked; an earlier one that is still showing does not
			// count.
			Object d = ShadowDialog.getLatestDialog();
			// String.valueOf turns a null content text into "null", so contains never throws.
			return d instanceof SweetAlertDialog && ((SweetAlertDialog) d).isShowing()
					&& String.valueOf(((SweetAlertDialog) d).getContentText()).contains(textPart);
		});
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The balance the action bar of MainActivity shows. */
	public static String actionBarPoint(MainActivity activity) {
		return text(activity.getSupportActionBar().getCustomView(), R.id.actionbar_custom_label_point);
	}
}
