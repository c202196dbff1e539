/*
 * Runs ActivationActivity's two pages against the test backend. Page 1 takes a phone number and
 * sends a code, and page 2 takes the SMS code and can resend or log out. Each test signs a freshly
 * made user into the local session first, because the screen reads the user from there. The test
 * reads the code it types on page 2 from the backend, so the checks cover the session, the started
 * intents and what the server recorded. The last test ends each screen before its answer arrives.
 * Then it makes the phone-verify path fail as if the device were offline.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static com.dorviria.AppTestSupport.backend;
import static com.dorviria.AppTestSupport.http;
import static com.dorviria.AppTestSupport.newUser;
import static com.dorviria.AppTestSupport.signIn;
import static com.dorviria.ajimumpung.AccountScreens.alert;
import static com.dorviria.ajimumpung.AccountScreens.click;
import static com.dorviria.ajimumpung.AccountScreens.confirm;
import static com.dorviria.ajimumpung.AccountScreens.failRequests;
import static com.dorviria.ajimumpung.AccountScreens.leave;
import static com.dorviria.ajimumpung.AccountScreens.root;
import static com.dorviria.ajimumpung.AccountScreens.started;
import static com.dorviria.ajimumpung.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * backend() runs before each test, ahead of any session, screen or request.
	 */
	@Before
	public void setUp() {
		backend();
	}

	private ActivationActivity start(int page) {
		return screen(page).get();
	}

	/**
	 * setup drives the activity through create, start and resume, so its views are ready to use.
	 * The controller is returned so a test can end the screen's lifecycle later.
	 */
	private ActivityController<ActivationActivity> screen(int page) {
		Intent intent = new Intent(context, ActivationActivity.class).putExtra("page", page);
		return Robolectric.buildActivity(ActivationActivity.class, intent).setup();
	}

	/**
	 * The number is "0813" followed by the last eight digits of nanoTime, zero-padded, so each
	 * call gives a different 12-digit number. For example, nanoTime 1234567890123 yields
	 * "081367890123".
	 */
	private static String newPhone() {
		return "0813" + String.format("%08d", System.nanoTime() % 100000000);
	}

	@Test
	public void phoneNumberThenSmsCodeActivatesTheAccount() throws Exception {
		JSONObject user = newUser(false);
		signIn(context, user);
		ActivationActivity phoneScreen = start(1);

		// "08123456" is a short, 8-digit number, and the screen has to refuse it with the
		// invalid-number alert.
		type(root(phoneScreen), R.id.f_ver_phone_input_phone_numb, "08123456");
		click(root(phoneScreen), R.id.f_ver_phone_button_save);
		alert("Nomor HP yang kamu masukkan tidak valid!");

		String phone = newPhone();
		type(root(phoneScreen), R.id.f_ver_phone_input_phone_numb, phone);
		click(root(phoneScreen), R.id.f_ver_phone_button_save);
		confirm(alert("menggunakan nomor: " + phone));
		// Confirming the alert moves on to page 2 by starting ActivationActivity again, with page
		// set in the intent.
		Intent next = started(phoneScreen, ActivationActivity.class);
		assertEquals(2, next.getIntExtra("page", 0));
		assertEquals(phone, SessionHelper.getSession(context).getPhoneNumber());

		ActivationActivity codeScreen = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
		String code = backend().lastOtp(phone);
		// Whatever the real code is, the other of "000000" and "111111" is typed, so the
		// wrong-code branch is always reached.
		type(root(codeScreen), R.id.f_ver_code_input_code, code.equals("000000") ? "111111" : "000000");
		click(root(codeScreen), R.id.f_ver_code_button_submit);
		alert("Kode verifikasi salah");

		type(root(codeScreen), R.id.f_ver_code_input_code, code);
		click(root(codeScreen), R.id.f_ver_code_button_submit);
		started(codeScreen, TutorialActivity.class);
		SessionUser session = SessionHelper.getSession(context);
		assertTrue(session.isActive());
		// Activation is checked on the server too, not only in the local session.
		JSONObject server = new JSONObject(http("GET", "/user/id?userid=" + user.getInt("id") + "&token=" + user.getString("token"), null));
		assertEquals(1, server.getInt("is_active"));
		assertEquals(phone, server.getString("nomor_hp"));
	}

	@Test
	public void codeScreenResendsAndLogsOut() throws Exception {
		JSONObject user = newUser(false);
		// put returns the same JSON object with nomor_hp added, so the stored session already
		// holds a phone number when page 2 opens.
		signIn(context, user.put("nomor_hp", newPhone()));

		ActivationActivity codeScreen = start(2);
		click(root(codeScreen), R.id.f_ver_code_button_resend);
		// Resending goes back to page 1, the phone entry page, and does not stay on the code page.
		assertEquals(1, started(codeScreen, ActivationActivity.class).getIntExtra("page", 0));

		codeScreen = start(2);
		click(root(codeScreen), R.id.f_ver_code_button_logout);
		confirm(alert("Apakah kamu yakin ingin keluar?"));
		started(codeScreen, LoginActivity.class);
		assertNull(SessionHelper.getSession(context));
		List<Map<String, String>> logouts = backend().requests("/user/logout");
		// The last logout request recorded by the backend has to carry this user's id.
		assertEquals(String.valueOf(user.getInt("id")), logouts.get(logouts.size() - 1).get("userid"));
	}

	@Test
	public void answersAfterLeavingAreDroppedAndNoConnectionShowsTheError() throws Exception {
		JSONObject user = newUser(false);
		signIn(context, user);
		String phone = newPhone();
		// The controller is kept so that leave can end this screen's lifecycle while its request
		// is still pending.
		ActivityController<ActivationActivity> phoneScreen = screen(1);
		type(root(phoneScreen.get()), R.id.f_ver_phone_input_phone_numb, phone);
		click(root(phoneScreen.get()), R.id.f_ver_phone_button_save);
		confirm(alert("menggunakan nomor: " + phone));
		// After the screen is destroyed, the answer to the phone request arrives. The test only
		// goes on if handling that answer does not throw.
		leave(phoneScreen);

		// The session is signed in again with the phone number, which the code page needs.
		signIn(context, user.put("nomor_hp", phone));
		ActivityController<ActivationActivity> codeScreen = screen(2);
		type(root(codeScreen.get()), R.id.f_ver_code_input_code, backend().lastOtp(phone));
		click(root(codeScreen.get()), R.id.f_ver_code_button_submit);
		leave(codeScreen);

		// Only requests whose URL contains "/verify/phone" fail from here on. The earlier requests
		// in this test already went to the backend.
		failRequests("/verify/phone", new NoConnectionError());
		ActivationActivity retry = start(1);
		type(root(retry), R.id.f_ver_phone_input_phone_numb, phone);
		click(root(retry), R.id.f_ver_phone_button_save);
		confirm(alert("menggunakan nomor: " + phone));
		// The no-connection error has to surface as its own alert after the confirmation.
		alert("koneksi kamu bermasalah!");
	}
}
