/*
 * Gives the account tests the small UI and network steps they share. These include typing into and
 * clicking views by id and finding the newest SweetAlert. They also wait for the next started
 * activity and end a screen's lifecycle. The waits go through waitFor because Volley answers
 * arrive on other threads. failRequests swaps AppController's request queue for one whose network
 * fails a chosen path. Every later request from the app then goes through that queue, and leave
 * drains whichever queue AppController holds at that moment.
 */
package com.dorviria.ajimumpung;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.dorviria.controller.AppController;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorviria.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Screen actions shared by the account job tests: type, click, read and confirm the latest SweetAlert. */
final class AccountScreens {

	/**
	 * Only static helpers live here, so no instance is ever made.
	 */
	private AccountScreens() {
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/**
	 * The decor view is the root of the whole window, so a lookup by id from it finds views in any
	 * part of the activity's layout.
	 */
	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * The latest SweetAlert shown, once its text contains the given part (Volley answers are awaited).
	 * Other dialogs are passed over: with no Google Play services on the host, the Google client of the
	 * login screen shows its own "won't run without Google Play services" dialog.
	 */
	static SweetAlertDialog alert(final String textPart) throws Exception {
		// String.valueOf turns a missing content text into "null", so a dialog with no text never
		// throws here and simply fails the check.
		waitFor("a dialog saying '" + textPart + "'", () -> {
			SweetAlertDialog d = latestAlert();
			return d != null && d.isShowing() && String.valueOf(d.getContentText()).contains(textPart);
		});
		return latestAlert();
	}

	static SweetAlertDialog latestAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The walk runs from the end of the shown list, so the most recently shown SweetAlert is
		// returned, and any other dialog type is skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof SweetAlertDialog) {
				return (SweetAlertDialog) shown.get(i);
			}
		}
		return null;
	}

	static void confirm(SweetAlertDialog dialog) {
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	/** The next activity the given one starts, waiting for it; fails on another class. */
	static Intent started(final Activity from, Class<?> expected) throws Exception {
		// peekNextStartedActivity leaves the intent in place while the wait polls, and the
		// following get consumes it, so the next call looks at the start after this one.
		waitFor(expected.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * From now on the app's requests to the path fail with the error, as when the server times out or can't be
	 * reached; the others still reach the backend. Returns the count of the failed requests.
	 */
	static AtomicInteger failRequests(final String path, final VolleyError error) throws Exception {
		final AtomicInteger failed = new AtomicInteger();
		// A real BasicNetwork over HurlStack sends every request whose URL does not contain the
		// path to the test backend.
		final Network backend = new BasicNetwork(new HurlStack());
		// NoCache keeps every request off a cache, so each one goes to the network function below.
		RequestQueue queue = new RequestQueue(new NoCache(), request -> {
			if (!request.getUrl().contains(path)) {
				return backend.performRequest(request);
			}
			failed.incrementAndGet();
			// Throwing the VolleyError from the network makes Volley deliver that error to the
			// request's error listener. The same thing happens when a real network reports a
			// timeout or no connection.
			throw error;
		});
		// The app reads its queue from AppController's private mRequestQueue field, so the field
		// is replaced by reflection and the app's later requests use the failing queue.
		Field field = AppController.class.getDeclaredField("mRequestQueue");
		field.setAccessible(true);
		field.set(AppController.getInstance(), queue);
		// A queue that has not been started never dispatches, so without this call the app's
		// requests would wait forever instead of failing.
		queue.start();
		return failed;
	}

	/** The user leaves the screen (its activity is destroyed) before its requests are answered; waits for the answers. */
	static void leave(ActivityController<?> screen) throws Exception {
		// The full pause, stop and destroy sequence runs first, so any answers that arrive later
		// reach an activity that has already been destroyed.
		screen.pause().stop().destroy();
		final RequestQueue queue = AppController.getInstance().getRequestQueue();
		waitFor("the answers", () -> {
			final AtomicInteger inFlight = new AtomicInteger();
			// The filter sees every request the queue still holds and returns false for each one.
			// Polling until that count reaches zero means that every answer has been delivered.
			queue.cancelAll(request -> inFlight.incrementAndGet() < 0); // counts, cancels none
			return inFlight.get() == 0;
		});
	}
}
