/*
 * Tests LoginActivity: the form, the redirect of a stored session, e-mail login and Google and
 * Facebook sign-in results. It also covers the update prompt. Each test resets the backend and
 * sets a fixed ANDROID_ID. The tests check that value later in the device id sent to the server.
 * Sign-in results are fed back through the shadow activity's receiveResult using the intent the
 * button started. The outcome is judged by the next activity started, the stored SessionUser and
 * what the backend recorded. Helpers here such as setPassword and logInByEmail are package-visible
 * for other tests to use.
 */
package com.dorviria.ajimumpung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dorviria.controller.AppController;
import com.dorviria.database.DatabaseHelper;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.AppTestSupport.signIn;
import static com.dorviria.ajimumpung.AccountScreens.alert;
import static com.dorviria.ajimumpung.AccountScreens.click;
import static com.dorviria.ajimumpung.AccountScreens.confirm;
import static com.dorviria.ajimumpung.AccountScreens.root;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static com.dorviria.ajimumpung.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * A fixed ANDROID_ID lets the tests compare the device_id sent to the server with a known
	 * value.
	 */
	static final String ANDROID_ID = "a1b2c3d4e5f60718";

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend();
		// no ad-id service is installed here: Facebook's SDK must not be handed a null binder for it
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		// Written into secure settings, so the app reads this value as the device id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	private static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** An e-mail password for a (Google-registered) user, set through the server's own forgot/reset endpoints. */
	static void setPassword(String email, String password) throws Exception {
		http("POST", "/password/forgot", "email=" + email);
		http("POST", "/password/reset", "email=" + email + "&token=" + backend().lastResetToken(email)
				+ "&password=" + password + "&password_confirmation=" + password);
	}

	static void logInByEmail(LoginActivity login, String email, String password) {
		type(root(login), R.id.a_login_input_email, email);
		type(root(login), R.id.a_login_input_password, password);
		click(root(login), R.id.a_login_button_submit);
	}

	/** The sign-in (or Facebook) activity the button started for a result; taken off the plain started list too. */
	static IntentForResult startedForResult(Activity activity) {
		// A start for a result also appears on the plain started list, so that entry is consumed
		// first. A later started() then will not see the sign-in activity.
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Builds the data a successful Google sign-in returns. It contains the account JSON parsed
	 * into a GoogleSignInAccount and a success Status.
	 */
	private static Intent googleResult(String id, String email) throws Exception {
		JSONObject account = new JSONObject().put("id", id).put("email", email).put("displayName", "Sari Google")
				.put("photoUrl", "http://127.0.0.1:18080/img/" + id + ".png").put("expirationTime", Long.MAX_VALUE / 2000)
				.put("obfuscatedIdentifier", id).put("grantedScopes", new org.json.JSONArray().put("email"));
		return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
				.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
	}

	@Test
	public void launcherWithoutSessionShowsLoginForm() {
		LoginActivity activity = start();

		// The e-mail fields, the submit button, the Facebook and Google buttons and the forgot
		// link must all be visible.
		int[] form = {R.id.a_login_input_email, R.id.a_login_input_password, R.id.a_login_button_submit,
				R.id.a_login_button_facebook, R.id.a_login_button_gmail, R.id.a_login_button_forgot_password};
		for (int id : form) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void launcherForwardsAStoredSessionByActivationAndTutorial() throws Exception {
		JSONObject active = newUser(true);
		signIn(context, active);
		// A stored active user who has not yet watched the tutorial is sent to TutorialActivity.
		started(start(), TutorialActivity.class);

		// Once is_watch_tutorial is 1, the same user goes straight to MainActivity.
		signIn(context, active.put("is_watch_tutorial", 1));
		started(start(), MainActivity.class);

		// A user who is not yet active but has a phone number is sent to the code page, page 2 of
		// ActivationActivity.
		signIn(context, newUser(false).put("nomor_hp", "081234567890"));
		assertEquals(2, started(start(), ActivationActivity.class).getIntExtra("page", 0));
	}

	@Test
	public void emailFormRefusesEmptyMalformedAndWrongInput() throws Exception {
		LoginActivity login = start();

		// Submitting with both fields empty has to be refused before any request is sent.
		click(root(login), R.id.a_login_button_submit);
		alert("Email dan password tak boleh kosong!");

		logInByEmail(login, "budi@", "rahasia");
		alert("Email : budi@ is not valid email format!");

		logInByEmail(login, "nobody@example.com", "rahasia");
		alert("Email atau password salah");
		// Wrong credentials start nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emailLoginOfActiveUserRegistersGcmAndSendsItWithEditUser() throws Exception {
		JSONObject user = newUser(true);
		String email = user.getString("email");
		setPassword(email, "rahasia1");

		LoginActivity login = start();
		logInByEmail(login, email, "rahasia1");
		started(login, TutorialActivity.class);

		SessionUser session = SessionHelper.getSession(context);
		assertTrue(session.isLoggedIn() && session.isActive());
		assertEquals(user.getString("g_id"), session.getgID());
		// The last edit request is taken as the one sent during this login.
		List<Map<String, String>> edits = backend().requests("/user/edit");
		Map<String, String> edit = edits.get(edits.size() - 1);
		assertFalse(session.getGcmToken().isEmpty());
		assertEquals(session.getGcmToken(), edit.get("gcm_token"));
		assertEquals(session.getToken(), edit.get("token"));
		assertEquals(ANDROID_ID, edit.get("device_id"));
	}

	@Test
	public void emailLoginSendsThePasswordInThePostBodyNotInTheUrl() throws Exception {
		String email = newUser(false).getString("email");
		setPassword(email, "rahasia2");
		final List<Request<?>> logins = new ArrayList<Request<?>>();
		// The listener records only login requests at the moment they are queued, so their method
		// and URL can be checked after the login finishes.
		AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/user/login")) {
				logins.add(request);
			}
		});
		LoginActivity login = start();
		logInByEmail(login, email, "rahasia2");
		// A user who is not yet active is sent to ActivationActivity, which shows the login
		// succeeded.
		started(login, ActivationActivity.class);

		assertEquals(1, logins.size());
		assertEquals(Request.Method.POST, logins.get(0).getMethod());
		assertFalse(logins.get(0).getUrl().contains("rahasia2"));
	}

	@Test
	public void googleSignInOfUnknownAccountRegistersAndOpensActivation() throws Exception {
		LoginActivity login = start();
		click(root(login), R.id.a_login_button_gmail);
		IntentForResult signIn = startedForResult(login);
		// The sign-in activity is expected to be started with request code 1177.
		assertEquals(1177, signIn.requestCode);
		assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));

		String gid = "g-new-" + System.nanoTime();
		// receiveResult delivers the result to the activity, as if the Google sign-in screen had
		// returned.
		shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, googleResult(gid, gid + "@example.com"));
		assertEquals(1, started(login, ActivationActivity.class).getIntExtra("page", 0));

		// The backend must now know this Google id, with the display name and device id from the
		// sign-in.
		JSONObject server = new JSONObject(http("GET", "/user/gid?g_id=" + gid + "&login=false", null));
		assertEquals("Sari Google", server.getString("username"));
		assertEquals(ANDROID_ID, server.getString("device_id"));
		SessionUser session = SessionHelper.getSession(context);
		assertEquals(server.getInt("id"), session.getUserId());
		assertEquals(gid, session.getgID());
		assertTrue(session.isLoggedIn() && !session.isActive());
		// Exactly one row is expected in the local session table.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(context).getReadableDatabase(), "session"));
	}

	@Test
	public void googleSignInOfKnownActiveUserWhoWatchedTutorialOpensMain() throws Exception {
		JSONObject user = newUser(true);
		// The tutorial bonus is posted on the server before the login.
		http("POST", "/bonus/tutorial", "user_id=" + user.getInt("id"));

		LoginActivity login = start();
		click(root(login), R.id.a_login_button_gmail);
		IntentForResult signIn = startedForResult(login);
		shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
				googleResult(user.getString("g_id"), user.getString("email")));
		started(login, MainActivity.class);

		SessionUser session = SessionHelper.getSession(context);
		assertEquals(user.getInt("id"), session.getUserId());
		// The session must hold 300 more points than newUser returned, after the tutorial bonus
		// call above.
		assertEquals(user.getInt("point") + 300, session.getPoint());
	}

	@Test
	public void cancelledOrFailedSocialLoginShowsItsDialog() throws Exception {
		LoginActivity login = start();
		click(root(login), R.id.a_login_button_gmail);
		// A cancelled result with status 12501 has to produce the Google failure alert.
		shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_CANCELED,
				new Intent().putExtra("googleSignInStatus", new Status(12501)));
		alert("Login google+ gagal");

		click(root(login), R.id.a_login_button_facebook);
		IntentForResult facebook = startedForResult(login);
		assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
		// A cancelled Facebook result with no data produces its own cancel alert.
		shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
		alert("Attempt login facebook canceled");

		click(root(login), R.id.a_login_button_facebook);
		// An OK result without data is handled as a login error, not a success.
		shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_OK, null);
		alert("Attempt login error");
	}

	@Test
	public void updateCheckOffersTheStoreWhenTheServerVersionIsHigher() throws Exception {
		// Setting the installed versionCode to 0 makes the server's version higher, so the update
		// prompt appears on start.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
		LoginActivity login = start();

		confirm(alert("Update aplikasi Ajimumpung kamu dengan versi terbaru!"));
		// Confirming the prompt has to start a VIEW intent pointing at the Play Store.
		Intent store = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("play.google.com"));
	}
}
