package com.dorviria.ajimumpung;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherWithoutSessionShowsLoginForm() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		int[] form = {R.id.a_login_input_email, R.id.a_login_input_password, R.id.a_login_button_submit,
				R.id.a_login_button_facebook, R.id.a_login_button_gmail, R.id.a_login_button_forgot_password};
		for (int id : form) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
