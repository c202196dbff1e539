/*
 * Checks how MainActivity handles the signed-in session against the backend: logout from the
 * profile screen, a token the server refuses, an expired token that must be refreshed before the
 * reload is retried, and the one-time upload of device details. Most tests open on drawer screen 5
 * so that only the activity's own session requests run. offline and the request event listeners
 * hook into AppController's shared Volley queue to watch or cancel requests by URL. userById asks
 * the server directly whether a token still works.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dorviria.controller.AppController;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.AppTestSupport.signIn;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.ajimumpung.AccountScreens.click;
import static com.dorviria.ajimumpung.AccountScreens.root;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The signed-in session in MainActivity: logout, forced logout (400), token refresh (401), device info. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend();
	}

	/**
	 * Marks is_watch_tutorial 1 so the session counts the tutorial as watched, and returns the
	 * user's JSON for its id and token.
	 */
	private JSONObject signedIn() throws Exception {
		JSONObject user = newUser(true).put("is_watch_tutorial", 1);
		signIn(context, user);
		return user;
	}

	/** MainActivity opened on a drawer screen; 5 (the tutorial review) sends no requests of its own. */
	private MainActivity startMain(int drawerIndex) {
		Intent intent = new Intent(context, MainActivity.class).putExtra("index_drawer", drawerIndex);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String userById(JSONObject user) throws Exception {
		// Calls the backend directly with the user's id and token, bypassing the app; the reply
		// text begins with the status line, which is how the logout test sees HTTP 400.
		return http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null);
	}

	@Test
	public void profileLogoutEndsTheSessionOnBothSides() throws Exception {
		JSONObject user = signedIn();
		MainActivity main = startMain(1);
		// Sets the referral check flags so the test can see logout clear them.
		SessionHelper.setCanInputReferral(main, true, true);

		click(root(main), R.id.f_profile_button_logout);
		started(main, LoginActivity.class);
		assertNull(SessionHelper.getSession(context));
		assertFalse(SessionHelper.isCheckReferralInput(context));
		// The token must be rejected by the server too, not only erased from the phone.
		assertTrue(userById(user).startsWith("HTTP 400"));
	}

	@Test
	public void sessionRefusedWithHttp400IsLoggedOut() throws Exception {
		// A token the backend does not accept makes it answer 400, which the app must treat as a
		// forced logout.
		signIn(context, newUser(true).put("token", "revoked0token"));
		MainActivity main = startMain(5);
		started(main, LoginActivity.class);
		assertNull(SessionHelper.getSession(context));
	}

	@Test
	public void expiredTokenIsRefreshedAndTheReloadRetried() throws Exception {
		JSONObject user = signedIn();
		// The app is expected to end up holding exactly this new_token, so its own refresh has to
		// arrive at the token the test obtained here.
		String newToken = new JSONObject(http("POST", "/token/refresh?token=" + user.getString("token"), null)).getString("new_token");
		// Grants the tutorial bonus on the server only, leaving the local point 300 behind; the
		// point rising by 300 proves the retried reload ran, so a stored 1000 must show as 1300.
		http("POST", "/bonus/tutorial", "user_id=" + user.getInt("id"));

		final MainActivity main = startMain(5);
		waitFor("the new token and the reloaded balance", () -> newToken.equals(SessionHelper.getSession(main).getToken())
				&& SessionHelper.getSession(main).getPoint() == user.getInt("point") + 300);
		TextView balance = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_label_point);
		// The label uses a dot as the thousands separator, so 1300 is shown as "Rp. 1.300".
		assertEquals("Rp. 1.300", balance.getText().toString());
	}

	/** Requests to this path are queued but never sent, as on a phone without network; their error listeners, to answer. */
	static List<Response.ErrorListener> offline(final String path) {
		final List<Response.ErrorListener> listeners = new ArrayList<Response.ErrorListener>();
		// The listener stays on the shared queue for the rest of the test and matches by substring
		// of the URL.
		AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains(path)) {
				listeners.add(request.getErrorListener());
				// Cancelling keeps the request from being sent, so only the captured listener can
				// answer it, and the test calls that listener itself.
				request.cancel();
			}
		});
		return listeners;
	}

	@Test
	public void tokenRefreshWithoutNetworkShowsItsErrorInsteadOfResending() throws Exception {
		JSONObject user = signedIn();
		// The test spends the user's token on its own refresh first, so the app's later requests
		// with the old token are refused and it has to refresh.
		http("POST", "/token/refresh?token=" + user.getString("token"), null);
		final List<Response.ErrorListener> refreshes = offline("/token/refresh");
		startMain(5);
		waitFor("the token refresh", () -> !refreshes.isEmpty());
		// After the captured listener gets NoConnectionError, the size must stay 1, meaning no
		// second refresh was queued, and the error toast must be shown instead.
		refreshes.get(0).onErrorResponse(new NoConnectionError());
		assertEquals(1, refreshes.size());
		assertEquals("Refresh token time out error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceInfoIsSentOnceWhileUnchanged() throws Exception {
		JSONObject user = signedIn();
		// The count is taken first because the backend keeps records from earlier steps; the index
		// before then points at the entry this start adds.
		final int before = backend().requests("/device/collect").size();
		startMain(5);
		// Upload is judged finished once device_model is stored in the ajim_device_info
		// preferences; the empty default means nothing is stored yet.
		waitFor("the device info to be stored", () -> !context.getSharedPreferences("ajim_device_info", 0)
				.getString("device_model", "").isEmpty());
		List<Map<String, String>> sent = backend().requests("/device/collect");
		assertEquals(before + 1, sent.size());
		assertEquals(String.valueOf(user.getInt("id")), sent.get(before).get("user_id"));
		// device_model is sent as the manufacturer and the model joined by one space.
		assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, sent.get(before).get("device_model"));

		final List<String> queued = new ArrayList<String>();
		// A second listener records the URL of every request the next start queues.
		AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
					queued.add(request.getUrl());
				}
			}
		});
		startMain(5);
		// queued must not be empty, so the loop really inspects requests; while the stored info is
		// unchanged none may go to /device/collect.
		assertFalse(queued.isEmpty());
		for (String url : queued) {
			assertFalse(url, url.contains("/device/collect"));
		}
	}
}
