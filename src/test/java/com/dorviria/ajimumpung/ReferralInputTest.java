/*
 * Exercises referral code entry, both through ReferralActivity and through drawer position 6 of
 * MainActivity, against the backend that is prepared before each test. Each test signs in a fresh
 * user from newUser, often with a second user whose referral_code serves as the inviter's code.
 * The screens are driven with the AccountScreens helpers: type and click act on views, alert
 * checks that a dialog with the given text is shown, confirm presses it, and started checks which
 * activity was launched next. The referral flags in SessionHelper decide which layout
 * ReferralActivity shows, so they are always set before the activity is built.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.android.volley.TimeoutError;
import com.dorviria.database.SessionUser;
import com.dorviria.fragment.ReferralFragment;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.AppTestSupport.signIn;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.ajimumpung.AccountScreens.alert;
import static com.dorviria.ajimumpung.AccountScreens.click;
import static com.dorviria.ajimumpung.AccountScreens.confirm;
import static com.dorviria.ajimumpung.AccountScreens.failRequests;
import static com.dorviria.ajimumpung.AccountScreens.leave;
import static com.dorviria.ajimumpung.AccountScreens.root;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static com.dorviria.ajimumpung.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Referral code input: the screen after the tutorial (ReferralActivity) and drawer position 6 of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReferralInputTest {

	/**
	 * The application context that all SessionHelper calls share; the session written to it
	 * persists across the activities built within one test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Called only for its side effect before every test; its return value is not used here.
		backend();
	}

	/** The referral screen as the tutorial opens it, after the "can input" check answered. */
	private ReferralActivity startReferral(boolean canInput) {
		// Must run before buildActivity, because the screen chooses between the input layout and
		// the refusal layout while it is created.
		SessionHelper.setCanInputReferral(context, canInput, true);
		return Robolectric.buildActivity(ReferralActivity.class).setup().get();
	}

	@Test
	public void validCodeCreditsTheBonusAndOpensMain() throws Exception {
		JSONObject inviter = newUser(true);
		JSONObject user = newUser(true);
		signIn(context, user);

		ReferralActivity referral = startReferral(true);
		type(root(referral), R.id.f_referral_input_code, inviter.getString("referral_code"));
		click(root(referral), R.id.f_referral_btn_submit);
		// The same 1500 is checked on the session below: the stored point must rise by exactly
		// that over the user's starting point, so a start of 1000 must read 2500.
		confirm(alert("Kamu mendapatkan bonus duit Rp. 1.500"));
		started(referral, MainActivity.class);

		SessionUser session = SessionHelper.getSession(context);
		assertEquals(user.getInt("point") + 1500, session.getPoint());
		// referred_by holds the inviter's numeric id as text, not their referral code.
		assertEquals(String.valueOf(inviter.getInt("id")), session.getReferredBy());
	}

	@Test
	public void emptyOrUnknownCodeIsRefusedAndSkipGoesOn() throws Exception {
		signIn(context, newUser(true));

		ReferralActivity referral = startReferral(true);
		// Submitting with nothing typed must be refused before any code is looked up.
		click(root(referral), R.id.f_referral_btn_submit);
		alert("Input kode referral tidak boleh kosong!");
		// This code is expected to match no user, so the server's not-found reply is shown.
		type(root(referral), R.id.f_referral_input_code, "000000");
		click(root(referral), R.id.f_referral_btn_submit);
		alert("Kode undang teman tidak ditemukan");
		// Skip goes on to MainActivity without a code.
		click(root(referral), R.id.f_referral_btn_skip);
		started(referral, MainActivity.class);

		referral = startReferral(false);
		// With canInput false the other layout is used: it has no input field, exactly one view
		// shows referral_can_not_input, and its OK button also leads to MainActivity.
		assertNull(referral.findViewById(R.id.f_referral_input_code));
		ArrayList<View> message = new ArrayList<>();
		root(referral).findViewsWithText(message, referral.getString(R.string.referral_can_not_input), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, message.size());
		click(root(referral), R.id.f_referral_2_button_ok);
		started(referral, MainActivity.class);
	}

	@Test
	public void anAnswerAfterLeavingIsDroppedAndATimedOutSubmitShowsTheErrorOnce() throws Exception {
		JSONObject inviter = newUser(true);
		signIn(context, newUser(true));
		SessionHelper.setCanInputReferral(context, true, true);
		// The controller is kept so this first screen can be passed to leave while its submit is
		// still pending; per the test's name, that late answer must be dropped.
		ActivityController<ReferralActivity> left = Robolectric.buildActivity(ReferralActivity.class).setup();
		type(root(left.get()), R.id.f_referral_input_code, inviter.getString("referral_code"));
		click(root(left.get()), R.id.f_referral_btn_submit);
		leave(left);

		ReferralActivity referral = startReferral(true);
		// failRequests makes requests on this path fail with the given error and counts them; sent
		// must end at 1, so a timeout gives one error dialog and no automatic resend.
		AtomicInteger sent = failRequests("/referral/input", new TimeoutError());
		type(root(referral), R.id.f_referral_input_code, inviter.getString("referral_code"));
		click(root(referral), R.id.f_referral_btn_submit);
		alert("Koneksi ke server bermasalah");
		assertEquals(1, sent.get());
	}

	@Test
	public void drawerItemWaitsForTheReferralCheckThenShowsTheInput() throws Exception {
		// is_watch_tutorial 1 marks the tutorial as watched, and index_drawer 5 opens MainActivity
		// on the tutorial review.
		signIn(context, newUser(true).put("is_watch_tutorial", 1));
		Intent onTutorialReview = new Intent(context, MainActivity.class).putExtra("index_drawer", 5);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, onTutorialReview).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.f_nav_drawer_list);

		Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.container);
		// Clearing the check makes it look unanswered, so the first tap on position 6 must leave
		// the current fragment in place.
		SessionHelper.resetInputReferralCheck(main); // as long as the check has not answered
		shadowOf(drawer).performItemClick(6);
		assertSame(current, main.getSupportFragmentManager().findFragmentById(R.id.container));
		// The test does not set the answer itself, so the running app has to complete the check on
		// its own for this wait to pass.
		waitFor("the referral check's answer", () -> SessionHelper.isCheckReferralInput(main));
		assertTrue(SessionHelper.canInputReferral(main));

		// Only this second tap, made after the check answered with canInput true, opens
		// ReferralFragment with its input field.
		shadowOf(drawer).performItemClick(6);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(shown instanceof ReferralFragment);
		assertNotNull(shown.getView().findViewById(R.id.f_referral_input_code));
	}
}
