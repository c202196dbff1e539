/*
 * Test helpers that share one backend server per JVM, started on first use at DEFAULT_PORT and
 * reached by plain HttpURLConnection calls for setup. newUser makes accounts through the server's
 * own register, phone-verify and login endpoints, signIn stores one of them as the app's session,
 * and waitFor pumps the main looper until an asynchronous answer arrives.
 */
package com.dorviria;

import android.content.Context;
import android.os.Looper;

import com.dorviria.backend.BackendServer;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.SessionHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the backend stand-in (one per test JVM, on the port config.xml names),
 * plain HTTP calls to it for test setup, users made through its own endpoints, and waiting for
 * Volley's answers on the main looper.
 */
public final class AppTestSupport {

	private static BackendServer server;
	private static final AtomicInteger USERS = new AtomicInteger();

	private AppTestSupport() {
	}

	/**
	 * Synchronized, so two callers at once cannot both start a server on the same port.
	 */
	public static synchronized BackendServer backend() {
		if (server == null) {
			server = BackendServer.start(BackendServer.DEFAULT_PORT);
		}
		return server;
	}

	/** A request to the backend as the app would send it; returns the body, or "HTTP <code>: body" on an error status. */
	public static String http(String method, String pathAndQuery, String formBody) throws Exception {
		// Makes sure the server is up; the URL is built from the fixed port, not from the server
		// object.
		backend();
		HttpURLConnection connection = (HttpURLConnection)
				new URL("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + pathAndQuery).openConnection();
		connection.setRequestMethod(method);
		if (formBody != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(formBody.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = connection.getResponseCode();
		// For status 400 and above, getInputStream throws, so the error stream is read instead,
		// and it may be null.
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, and the > 0 test ends the loop there.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		String text = body.toString("UTF-8");
		// For example, a 404 with body x gives "HTTP 404: x", which a JSON parse by the caller
		// rejects.
		return code < 400 ? text : "HTTP " + code + ": " + text;
	}

	/** Registers a new Google user (unique id and e-mail); activated by phone code when asked. Returns the user JSON with its token. */
	public static JSONObject newUser(boolean active) throws Exception {
		int n = USERS.incrementAndGet();
		// The nano time joined with the counter, e.g. 5123x3, keeps the ids and e-mails unique.
		String stamp = System.nanoTime() + "x" + n;
		JSONObject user = new JSONObject(http("POST", "/user/register", "username=user" + n
				+ "&email=user" + stamp + "@example.com&g_id=g" + stamp));
		if (active) {
			// 0812 plus 8 digits: abs(hash) mod 100000000, zero-padded, so a value of 42 gives
			// 081200000042.
			String phone = "0812" + String.format("%08d", Math.abs(stamp.hashCode()) % 100000000);
			http("GET", "/verify/phone?user_id=" + user.getInt("id") + "&no_hp=" + phone, null);
			// The OTP is read from the server with lastOtp and sent back with the same phone and
			// user id.
			http("GET", "/verify/code?otp=" + backend().lastOtp(phone) + "&no_hp=" + phone
					+ "&user_id=" + user.getInt("id"), null);
			// Fetched again with login=true, so the JSON returned is the activated user.
			user = new JSONObject(http("GET", "/user/gid?g_id=g" + stamp + "&login=true", null));
		}
		return user;
	}

	/** Stores the user as the app's signed-in session, as the login screen does. */
	public static SessionUser signIn(Context context, JSONObject user) throws Exception {
		SessionUser session = SessionHelper.jsonUserToSession(user, new SessionUser(), user.getString("token"));
		SessionUserDAO dao = new SessionUserDAO(context);
		dao.deleteSession();
		// The id the DAO gives the new row is stored back on the session.
		session.setId(dao.insert(session));
		dao.close();
		return session;
	}

	/** Runs the main looper until the condition holds (Volley answers arrive there), failing after 15 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, where Volley delivers its answers, before
			// each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
