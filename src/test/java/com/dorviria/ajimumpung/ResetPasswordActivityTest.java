/*
 * Follows one account through the whole password reset against the backend. The reset starts from
 * LoginActivity's forgot-password dialog, the token is entered on ResetPasswordActivity, and the
 * test then logs in by e-mail with the new password. The token is read straight from the backend
 * through lastResetToken, so no mail delivery is involved. Each step depends on the server state
 * left by the step before it.
 */
package com.dorviria.ajimumpung;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.ajimumpung.AccountScreens.alert;
import static com.dorviria.ajimumpung.AccountScreens.click;
import static com.dorviria.ajimumpung.AccountScreens.confirm;
import static com.dorviria.ajimumpung.AccountScreens.root;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static com.dorviria.ajimumpung.AccountScreens.type;
import static org.junit.Assert.assertTrue;

/** Forgot password on the login screen, then the reset screen, then e-mail login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void forgotThenResetThenLoginWithTheNewPassword() throws Exception {
		// Only the e-mail is used; the password set below replaces the one the account was created
		// with.
		String email = newUser(false).getString("email");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		click(root(login), R.id.a_login_button_forgot_password);
		// The form is a dialog outside the activity's view tree, so its fields are looked up from
		// the latest dialog's decor view.
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		type(form, R.id.dialog_email_reset_input_email, email);
		click(form, R.id.dialog_email_reset_button_submit);
		confirm(alert("Silahkan cek email kamu untuk mendapatkan token"));
		// Robolectric records the start but does not run the next activity, so the reset screen is
		// built by the test itself.
		started(login, ResetPasswordActivity.class);

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(root(reset), R.id.reset_password_input_email, email);
		type(root(reset), R.id.reset_password_input_token, backend().lastResetToken(email));
		type(root(reset), R.id.reset_password_input_password, "sandiBaru7");
		// The confirmation differs from the password by one character, so the mismatch check must
		// refuse the submit; only the corrected value below goes through.
		type(root(reset), R.id.reset_password_input_password_confirmation, "sandiBaru8");
		click(root(reset), R.id.reset_password_button_submit);
		alert("Password dan konfirmasi password tidak sesuai!");

		type(root(reset), R.id.reset_password_input_password_confirmation, "sandiBaru7");
		click(root(reset), R.id.reset_password_button_submit);
		confirm(alert("Password Anda berhasil direset ulang"));
		// Confirming the success dialog finishes the reset screen.
		assertTrue(reset.isFinishing());

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivityTest.logInByEmail(login, email, "sandiBaru7");
		// Logging in with the new password must get past the credential check and reach
		// ActivationActivity, which shows the server accepted it.
		started(login, ActivationActivity.class);
	}
}
