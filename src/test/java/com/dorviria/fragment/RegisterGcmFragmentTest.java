/*
 * Places the GCM registration fragment into MainActivity's container and drives its two buttons.
 * Submit shows a success alert and writes the id both to the label and to the UserDetails
 * preferences; reset clears both. The second test removes the fragment while the registration's
 * result is still queued and checks that no id was stored.
 */
package com.dorviria.fragment;

import android.view.View;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorviria.MainScreenSupport.alert;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.page;
import static com.dorviria.MainScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The GCM debug screen nothing opens, hosted in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterGcmFragmentTest {

	@Test
	public void registerSendsTheIdToTheOldTestServerAndResetClearsIt() throws Exception {
		final MainActivity activity = openMain(AppTestSupport.newUser(true), 1);
		// commitNow attaches the fragment at once, so its view exists when page() looks for it on
		// the next line.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegisterGcmFragment()).commitNow();
		final View screen = page(activity, RegisterGcmFragment.class);
		assertEquals("Device not registered yet! Please Register!", text(screen, R.id.main_gcm_label_reg_id));

		screen.findViewById(R.id.main_gcm_button_submit).performClick();
		SweetAlertDialog done = alert("GCM registered in server!");
		assertEquals("Congrats..!!!", done.getTitleText());
		// The id is read back from the preferences because the label is expected to echo whatever
		// was stored there.
		String id = activity.getSharedPreferences("UserDetails", 0).getString("registerId", "");
		assertEquals("Updated register Id : \n" + id, text(screen, R.id.main_gcm_label_reg_id));

		screen.findViewById(R.id.main_gcm_button_reset).performClick();
		assertEquals("Please register device!", text(screen, R.id.main_gcm_label_reg_id));
		// With a null default, this passes only if reset stored an empty string rather than
		// removing the key.
		assertEquals("", activity.getSharedPreferences("UserDetails", 0).getString("registerId", null));
	}

	@Test
	public void aRegistrationThatAnswersAfterTheScreenWasLeftIsDropped() throws Exception {
		final MainActivity activity = openMain(AppTestSupport.newUser(true), 1);
		RegisterGcmFragment screen = new RegisterGcmFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commitNow();
		// AsyncTask background work now runs inline on the clicking thread. Only the result posted
		// to the main looper waits, so idle() delivers it after the fragment has been removed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // registered before the screen is left
		try {
			screen.getView().findViewById(R.id.main_gcm_button_submit).performClick();
			activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
			shadowOf(activity.getMainLooper()).idle();
		} finally {
			// Runs even when a step throws, so the inline executor does not carry over into other
			// tests.
			ShadowPausedAsyncTask.reset();
		}
		// An empty default makes this pass whether the key was never written or was written empty.
		assertEquals("", activity.getSharedPreferences("UserDetails", 0).getString("registerId", ""));
	}
}
