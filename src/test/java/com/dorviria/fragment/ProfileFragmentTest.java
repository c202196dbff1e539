/*
 * Opens MainActivity on drawer 1 for a new user and checks the profile labels against that user's
 * JSON. It then follows the edit button into EditUserActivity and submits the password form once
 * for each validation rule. submit() fills all three fields and clicks the button, and alert()
 * checks the message that answered each submission.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.EditUserActivity;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorviria.MainScreenSupport.alert;
import static com.dorviria.MainScreenSupport.openMain;
import static com.dorviria.MainScreenSupport.page;
import static com.dorviria.MainScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drawer 1: the user's data, and the password screen its edit button opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

	@Test
	public void showsTheUserAndOpensThePasswordScreenWhoseChecksRun() throws Exception {
		JSONObject user = AppTestSupport.newUser(true);
		MainActivity activity = openMain(user, 1);
		View profile = page(activity, ProfileFragment.class);
		assertEquals(user.getString("username"), text(profile, R.id.f_profile_label_username));
		assertEquals(user.getString("email"), text(profile, R.id.f_profile_label_email));
		assertEquals(user.getString("nomor_hp"), text(profile, R.id.f_profile_label_phone));
		assertEquals(user.getString("referral_code"), text(profile, R.id.f_profile_label_referral_code));
		// The new user's balance of 1000 is shown after "Rp. " with a dot as the thousands
		// separator.
		assertEquals("Rp. 1.000", text(profile, R.id.f_profile_label_point));

		profile.findViewById(R.id.f_profile_button_edit_user).performClick();
		// Robolectric only records the intent the click starts. The test pops it here and builds
		// EditUserActivity from it, so the screen gets the intent the app made.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditUserActivity.class.getName(), started.getComponent().getClassName());
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, started).setup().get();

		// Each submission breaks one rule only, so each alert belongs to one check. Here the old
		// password is empty while the new ones match.
		submit(edit, "", "baru123", "baru123");
		alert("Semua field harus diisi dan tidak boleh kosong!");
		// nothing in the app stores a password under UserDetails, so any old password is wrong
		submit(edit, "lama123", "baru123", "baru123");
		alert("Sandi lama yang kamu inputkan salah!");
		// commit() writes synchronously, so the stored password is in place before the next submit
		// reads it. From here on the old password is right.
		edit.getSharedPreferences("UserDetails", 0).edit().putString("password", "lama123").commit();
		submit(edit, "lama123", "baru123", "baru124");
		alert("Sandi baru dan konfirmasi tidak sesuai!");
		submit(edit, "lama123", "baru123", "baru123");
		// With every check passed, the form still ends in this alert.
		alert("dalam tahap perbaikan");
	}

	private static void submit(EditUserActivity edit, String old, String password, String confirm) {
		((TextView) edit.findViewById(R.id.a_edit_user_input_old_password)).setText(old);
		((TextView) edit.findViewById(R.id.a_edit_user_input_new_password)).setText(password);
		((TextView) edit.findViewById(R.id.a_edit_user_input_new_password_confirm)).setText(confirm);
		edit.findViewById(R.id.a_edit_user_button_submit).performClick();
	}
}
