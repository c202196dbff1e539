/*
 * Takes TutorialActivity through its last page and checks what follows against the backend.
 * Covered are the one-time tutorial bonus, the choice between ReferralActivity and MainActivity,
 * dropping a bonus answer after the screen is left, and how many tutorial pages MainActivity keeps
 * when the tutorial is shown again or recreated. finishTutorial waits for the referral check
 * before tapping the last page's button, because the screen the tutorial leads to depends on that
 * answer.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.dorviria.database.SessionUser;
import com.dorviria.fragment.PanduanFragment;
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
import java.util.List;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.AppTestSupport.signIn;
import static com.dorviria.AppTestSupport.waitFor;
import static com.dorviria.MainScreenSupport.pickDrawer;
import static com.dorviria.ajimumpung.AccountScreens.alert;
import static com.dorviria.ajimumpung.AccountScreens.confirm;
import static com.dorviria.ajimumpung.AccountScreens.failRequests;
import static com.dorviria.ajimumpung.AccountScreens.leave;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend();
	}

	/** Starts the tutorial and finishes it. */
	private static TutorialActivity finishTutorial() throws Exception {
		// Builds and resumes a fresh TutorialActivity on each call; tests that need to leave the
		// screen afterwards use the overload taking a controller.
		return finishTutorial(Robolectric.buildActivity(TutorialActivity.class).setup());
	}

	/** Waits for the started tutorial's "can input referral" check, pages to the last page and taps SELESAI. */
	private static TutorialActivity finishTutorial(ActivityController<TutorialActivity> started) throws Exception {
		final TutorialActivity tutorial = started.get();
		// Tapping before the check answers would make the canInputReferral assertions and the next
		// screen race that check.
		waitFor("the referral check's answer", () -> SessionHelper.isCheckReferralInput(tutorial));
		((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).setCurrentItem(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Several pager fragments can be attached at once, so the last page is found by its
		// index_page argument rather than by list position.
		for (Fragment page : tutorial.getSupportFragmentManager().getFragments()) {
			if (page instanceof PanduanFragment && page.getArguments().getInt("index_page") == 4) {
				page.getView().findViewById(R.id.f_panduan_button_next).performClick();
			}
		}
		return tutorial;
	}

	@Test
	public void firstFinishGrantsTheBonusOnceThenAsksForAReferralCode() throws Exception {
		JSONObject user = newUser(true);
		signIn(context, user);

		TutorialActivity tutorial = finishTutorial();
		assertTrue(SessionHelper.canInputReferral(tutorial));
		// The dialog shows the 300 bonus; confirming it leads to ReferralActivity because a code
		// can still be entered.
		confirm(alert("Bonus duit Rp. 300,- untuk kamu karena telah menyelesaikan panduan!!"));
		started(tutorial, ReferralActivity.class);
		SessionUser session = SessionHelper.getSession(context);
		assertTrue(session.isWatchTutorial());
		assertEquals(user.getInt("point") + 300, session.getPoint());

		// A second finish, with the session already marked as watched, must send no new bonus
		// request and go straight to MainActivity.
		int bonusRequests = backend().requests("/bonus/tutorial").size();
		started(finishTutorial(), MainActivity.class);
		assertEquals(bonusRequests, backend().requests("/bonus/tutorial").size());
	}

	@Test
	public void referredUserGoesFromTheBonusToMain() throws Exception {
		JSONObject inviter = newUser(true);
		JSONObject user = newUser(true);
		// Applies the referral on the server directly; the reply, with the original token put
		// back, is signed in so the app sees a user who is already referred.
		JSONObject referred = new JSONObject(http("POST", "/referral/input", "user_id=" + user.getInt("id")
				+ "&referral_code=" + inviter.getString("referral_code")));
		signIn(context, referred.put("token", user.getString("token")));

		TutorialActivity tutorial = finishTutorial();
		assertFalse(SessionHelper.canInputReferral(tutorial));
		confirm(alert("Bonus duit Rp. 300"));
		started(tutorial, MainActivity.class);
	}

	@Test
	public void bonusAnswerAfterLeavingIsDroppedAndNoConnectionShowsTheError() throws Exception {
		signIn(context, newUser(true));
		ActivityController<TutorialActivity> left = Robolectric.buildActivity(TutorialActivity.class).setup();
		finishTutorial(left);
		// The first tutorial's bonus request is still pending when the screen is left, and its
		// answer must not reach the next tutorial.
		leave(left);

		// A fresh user, so the second tutorial still qualifies for the bonus.
		signIn(context, newUser(true));
		// With the bonus request failing, the error is shown and confirming it still leads to
		// MainActivity.
		failRequests("/bonus/tutorial", new NoConnectionError());
		TutorialActivity tutorial = finishTutorial();
		confirm(alert("Koneksi ke server bermasalah"));
		started(tutorial, MainActivity.class);
	}

	@Test
	public void mainScreenTutorialHoldsOnlyTheTwoPagesItShowsWhenShownAgainOrRecreated() throws Exception {
		signIn(context, newUser(true).put("is_watch_tutorial", 1));
		Intent intent = new Intent(context, MainActivity.class).putExtra("index_drawer", 5);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Moving to drawer 1, back to 5, then recreating would pile up page fragments if old ones
		// were kept, so the count below must still be 2.
		pickDrawer(main.get(), 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pickDrawer(main.get(), 5);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Fragment tutorial = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
		// Pages can be held by the activity's fragment manager or by the tutorial fragment's child
		// manager, so both lists are counted.
		List<Fragment> held = new ArrayList<>(main.get().getSupportFragmentManager().getFragments());
		held.addAll(tutorial.getChildFragmentManager().getFragments());
		int pages = 0;
		for (Fragment page : held) {
			pages += page instanceof PanduanFragment ? 1 : 0;
		}
		assertEquals(2, pages);
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.tutorial_pager);
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			TextView label = (TextView) pager.getChildAt(i).findViewById(R.id.f_panduan_label_page);
			// Each child's label must begin with its 1-based page number, so the pager holds the
			// first two pages in order.
			assertTrue(label.getText().toString().startsWith("Halaman " + (i + 1)));
		}
	}
}
