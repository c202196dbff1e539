/*
 * Stand-in for the app's own backend server: the HTTP API that the app reaches through the
 * server address and endpoint paths in src/main/res/values/config.xml. Plain JDK only
 * (com.sun.net.httpserver). It listens on 127.0.0.1 and keeps users, tokens, clicks, rewards and
 * redemptions in memory; offers, quests, events, redeemable rewards and the current app version
 * come from the catalogue file (stubs/backend/catalogue.json by default).
 *
 * E-mail and SMS are stand-ins too: the password-reset token and the phone OTP are printed on the
 * console, and tests running the server in-process read them with lastResetToken(email) and
 * lastOtp(phone).
 *
 * Two paths are not called by the app but by the outside services that report to the real
 * backend: /postback/install (an offer network reports an install or a goal for a click id) and
 * /postback/video (the video network reports a watched rewarded video for a user).
 *
 * Run: java com.dorviria.backend.BackendServer [port [catalogue path]]
 * (the catalogue path may also be given as -Dbackend.catalogue=...).
 */
package com.dorviria.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_CATALOGUE = "stubs/backend/catalogue.json";
	public static final String CATALOGUE_PROPERTY = "backend.catalogue";

	// Amounts. All but the sign-up bonus are the ones the app's own texts announce.
	static final int BONUS_SIGN_UP = 1000;    // must be > 0: the app treats a zero balance as logged out
	static final int BONUS_TUTORIAL = 300;
	static final int BONUS_LIKE_FB = 500;
	static final int BONUS_RATE = 500;
	static final int BONUS_REFERRAL = 1500;   // to the invitee at once, to the inviter later
	static final int REFERRAL_INSTALLS = 3;   // installs the invitee must complete before the inviter is paid
	static final int BONUS_VIDEO = 20;

	private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String JSON = "application/json; charset=utf-8";

	private final HttpServer http;
	private final int appVersionCode;
	private final List<Map<String, Object>> offers;
	private final List<Map<String, Object>> quests;
	private final List<Map<String, Object>> events;
	private final List<Map<String, Object>> rewards;
	private final SecureRandom random = new SecureRandom();

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** Every token issued and not yet logged out, with its owner. Only User.token is current. */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<String, Click> clicks = new HashMap<String, Click>();
	private final List<Redemption> redemptions = new ArrayList<Redemption>();
	private final Map<String, Reset> resets = new HashMap<String, Reset>();
	private final Map<Integer, Otp> otps = new HashMap<Integer, Otp>();
	private final Map<String, String> lastOtpByPhone = new HashMap<String, String>();
	private final Set<String> videoTransactions = new HashSet<String>();
	private int nextUserId = 1;
	private int nextRedemptionId = 1;
	/** The parameters of every request served, by path, for tests to see what the app sent. */
	private final Map<String, List<Map<String, String>>> served = new HashMap<String, List<Map<String, String>>>();
	/** Paths whose next request fails as during an outage of the real server, for tests. */
	private final Set<String> failNext = new HashSet<String>();
	/** Paths whose requests get no answer at all, as when the device is offline, for tests. */
	private final Set<String> cutOff = new HashSet<String>();
	/** Paths whose next request is answered with a given body instead of the catalogue's, for tests. */
	private final Map<String, String> answerNext = new HashMap<String, String>();

	private BackendServer(int port, Map<String, Object> catalogue) throws IOException {
		appVersionCode = num(catalogue, "app_version_code");
		offers = list(catalogue, "offers");
		quests = list(catalogue, "quests");
		events = list(catalogue, "events");
		rewards = list(catalogue, "rewards");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	// ------------------------------------------------------------------ start, stop, test access

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String catalogue = args.length > 1 ? args[1] : System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE);
		start(port, catalogue);
		// the server's dispatcher thread keeps the process running until it is killed
	}

	/** Starts on 127.0.0.1:port with the catalogue named by -Dbackend.catalogue or the default path. */
	public static BackendServer start(int port) {
		return start(port, System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE));
	}

	@SuppressWarnings("unchecked")
	public static BackendServer start(int port, String cataloguePath) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8);
			BackendServer server = new BackendServer(port, (Map<String, Object>) Json.parse(text));
			server.http.start();
			log("listening on http://127.0.0.1:" + port + " (catalogue " + cataloguePath + ")");
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		log("stopped");
	}

	/** The token the last forgot-password request "e-mailed" to this address, or null. */
	public synchronized String lastResetToken(String email) {
		Reset reset = email == null ? null : resets.get(email.toLowerCase());
		return reset == null ? null : reset.token;
	}

	/** The parameters (query and form) of each request served on this path so far, oldest first. */
	public synchronized List<Map<String, String>> requests(String path) {
		return served.containsKey(path) ? new ArrayList<Map<String, String>>(served.get(path)) : new ArrayList<Map<String, String>>();
	}

	/** The next request to this path is answered 503, as during an outage of the real server. */
	public synchronized void failNext(String path) {
		failNext.add(path);
	}

	/**
	 * While on, requests to this path are closed unanswered, as when the device loses its network
	 * mid-request: the app gets no response at all.
	 */
	public synchronized void cutOff(String path, boolean on) {
		if (on) {
			cutOff.add(path);
		} else {
			cutOff.remove(path);
		}
	}

	/** The next request to this path is answered 200 with this JSON body, as a server with other data would. */
	public synchronized void answerNext(String path, String body) {
		answerNext.put(path, body);
	}

	/** The code the last phone verification request "sent by SMS" to this number, or null. */
	public synchronized String lastOtp(String phone) {
		return lastOtpByPhone.get(phone);
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Reply reply;
		try {
			Map<String, String> params = params(exchange);
			synchronized (this) {
				if (!served.containsKey(path)) {
					served.put(path, new ArrayList<Map<String, String>>());
				}
				served.get(path).add(params);
				if (cutOff.contains(path)) {
					exchange.close();
					return;
				}
				reply = failNext.remove(path) ? new Reply(503, TEXT, "Server sedang gangguan, coba lagi nanti")
						: answerNext.containsKey(path) ? new Reply(200, JSON, answerNext.remove(path)) : route(path, params);
			}
		} catch (Refusal r) {
			reply = new Reply(r.status, TEXT, r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, TEXT, "Terjadi kesalahan di server, coba lagi nanti");
		}
		log(exchange.getRequestMethod() + " " + path + " -> " + reply.status);
		byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/**
	 * Query and form-body parameters together. The app puts most query values in unencoded and
	 * encodes only the activation phone and code (as %XX), so a '+' in the query is kept as it
	 * is; the form body is ordinary form encoding.
	 */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			split(query.replace("+", "%2B"), params);
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		if (!body.isEmpty()) {
			Map<String, String> form = new HashMap<String, String>();
			split(body, form);
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (!params.containsKey(e.getKey())) {
					params.put(e.getKey(), e.getValue());
				}
			}
		}
		return params;
	}

	private static void split(String encoded, Map<String, String> into) {
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				into.put(key, value);
			}
		}
	}

	private Reply route(String path, Map<String, String> p) {
		switch (path) {
			case "/user/login": return loginEmail(p);
			case "/user/register": return register(p);
			case "/user/edit": return editUser(p);
			case "/user/gid": return socialLookup(p, "g_id");
			case "/user/uid": return socialLookup(p, "fb_uid");
			case "/user/id": return userById(p);
			case "/user/logout": return logout(p);
			case "/password/forgot": return forgotPassword(p);
			case "/password/reset": return resetPassword(p);
			case "/token/refresh": return refreshToken(p);
			case "/offer/list": return offerList(p);
			case "/offer/click": return addClick(p);
			case "/postback/read_news": return readNewsPostback(p);
			case "/postback/install": return installPostback(p);
			case "/postback/video": return videoPostback(p);
			case "/referral/can_input": return canInputReferral(p);
			case "/referral/input": return inputReferral(p);
			case "/redeem/list": return redeemList(p);
			case "/redeem/add": return addRedeem(p);
			case "/history/reward": return rewardHistory(p);
			case "/history/redeem": return redeemHistory(p);
			case "/bonus/tutorial": return bonusTutorial(p);
			case "/bonus/like_fb": return bonusLikeFb(p);
			case "/bonus/rate": return bonusRate(p);
			case "/quest/list": return questList(p);
			case "/event/list": return json(Json.copy(events));
			case "/app/version": return new Reply(200, TEXT, String.valueOf(appVersionCode));
			case "/verify/phone": return verifyPhone(p);
			case "/verify/code": return verifyCode(p);
			case "/device/collect": return collectDeviceInfo(p);
			case "/gcm/register": return gcmTestRegister(p);
			default: return new Reply(404, TEXT, "Alamat tidak ditemukan");
		}
	}

	// ------------------------------------------------------------------ users and sessions

	private Reply loginEmail(Map<String, String> p) {
		User user = userByEmail(p.get("email"));
		String password = p.get("password");
		if (user == null || user.password == null || !user.password.equals(password)) {
			Map<String, Object> failed = new LinkedHashMap<String, Object>();
			failed.put("status", "failed");
			failed.put("message", "Email atau password salah");
			return json(failed);
		}
		String token = issueToken(user);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("status", "success");
		body.put("token", token);
		body.put("user", userJson(user, false));
		return json(body);
	}

	/** Lookup by Google or Facebook id; an unknown id answers 200 with an empty body. */
	private Reply socialLookup(Map<String, String> p, String key) {
		String id = p.get(key);
		if (empty(id)) {
			throw new Refusal(400, "Parameter " + key + " kosong");
		}
		User user = userBySocialId(key, id);
		if (user == null) {
			return new Reply(200, TEXT, "");
		}
		if ("true".equals(p.get("login")) || user.token == null) {
			issueToken(user);
		}
		return json(userJson(user, true));
	}

	/**
	 * Creates a Google or Facebook user. A repeat of the same registration (the app resends it on
	 * a timeout) answers the existing user.
	 */
	private Reply register(Map<String, String> p) {
		String username = p.get("username");
		String email = p.get("email");
		String gId = p.get("g_id");
		String fbUid = p.get("fb_uid");
		if (empty(username) || empty(email)) {
			throw new Refusal(400, "Nama dan email wajib diisi");
		}
		if (empty(gId) && empty(fbUid)) {
			throw new Refusal(400, "Akun Google atau Facebook wajib ada");
		}
		User existing = empty(gId) ? null : userBySocialId("g_id", gId);
		if (existing == null && !empty(fbUid)) {
			existing = userBySocialId("fb_uid", fbUid);
		}
		if (existing != null) {
			issueToken(existing);
			return json(userJson(existing, true));
		}
		if (userByEmail(email) != null) {
			throw new Refusal(409, "Email " + email + " sudah terdaftar dengan akun lain");
		}
		User user = new User();
		user.id = nextUserId++;
		user.username = username;
		user.email = email;
		user.gId = value(gId);
		user.fbUid = value(fbUid);
		user.phone = value(p.get("nomor_hp"));
		user.gender = value(p.get("gender"));
		user.birthday = birthday(p.get("tanggal_lahir"));
		user.deviceId = value(p.get("device_id"));
		user.gcmToken = value(p.get("gcm_token"));
		user.referralCode = newReferralCode();
		users.put(user.id, user);
		credit(user, BONUS_SIGN_UP, "bonus daftar", "");
		issueToken(user);
		log("registered user " + user.id + " (" + email + "), referral code " + user.referralCode);
		return json(userJson(user, true));
	}

	private Reply userById(Map<String, String> p) {
		User user = authorised(p, "userid");
		return json(userJson(user, false));
	}

	private Reply editUser(Map<String, String> p) {
		User user = authorised(p, "id");
		String email = p.get("email");
		if (!empty(email) && !email.equalsIgnoreCase(user.email)) {
			if (userByEmail(email) != null) {
				throw new Refusal(409, "Email " + email + " sudah dipakai akun lain");
			}
			user.email = email;
		}
		if (!empty(p.get("gcm_token"))) user.gcmToken = p.get("gcm_token");
		if (!empty(p.get("nomor_hp"))) user.phone = p.get("nomor_hp");
		if (!empty(p.get("gender"))) user.gender = p.get("gender");
		if (!empty(p.get("image"))) user.image = p.get("image");
		if (!empty(p.get("tanggal_lahir"))) user.birthday = birthday(p.get("tanggal_lahir"));
		if (!empty(p.get("device_id"))) user.deviceId = p.get("device_id");
		return json(userJson(user, false));
	}

	/** Always 200, also for an unknown user: the app stays logged in on any error. */
	private Reply logout(Map<String, String> p) {
		User user = users.get(intOrZero(p.get("userid")));
		if (user != null) {
			Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator();
			while (it.hasNext()) {
				if (it.next().getValue() == user.id) {
					it.remove();
				}
			}
			user.token = null;
			user.gcmToken = "";
		}
		return new Reply(200, TEXT, "Logout berhasil");
	}

	/**
	 * Trades a known token for the current one: the current token gets a new one; an older token
	 * (e.g. a resend after a timeout) gets the token that replaced it. Unknown tokens: 400.
	 */
	private Reply refreshToken(Map<String, String> p) {
		String old = p.get("token");
		Integer owner = old == null ? null : tokens.get(old);
		if (owner == null) {
			throw new Refusal(400, "Sesi tidak valid, silakan login ulang");
		}
		User user = users.get(owner);
		if (old.equals(user.token)) {
			issueToken(user);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("new_token", user.token);
		return json(body);
	}

	private Reply forgotPassword(Map<String, String> p) {
		String email = p.get("email");
		User user = userByEmail(email);
		if (user == null) {
			throw new Refusal(404, "Email tidak terdaftar");
		}
		Reset reset = new Reset();
		reset.token = newCode(8);
		resets.put(user.email.toLowerCase(), reset);
		log("E-MAIL to " + user.email + ": password reset token " + reset.token);
		return new Reply(200, TEXT, "Token reset password sudah dikirim ke email kamu");
	}

	private Reply resetPassword(Map<String, String> p) {
		String email = p.get("email");
		String token = p.get("token");
		String password = p.get("password");
		if (empty(email) || empty(token) || empty(password) || empty(p.get("password_confirmation"))) {
			throw new Refusal(400, "Semua field harus diisi");
		}
		if (!password.equals(p.get("password_confirmation"))) {
			throw new Refusal(400, "Password dan konfirmasi password tidak sesuai");
		}
		User user = userByEmail(email);
		Reset reset = user == null ? null : resets.get(user.email.toLowerCase());
		if (reset == null || !reset.token.equals(token)) {
			throw new Refusal(403, "Token reset password salah");
		}
		if (reset.used) {
			// the app's request policy retries once, so a repeat of the same reset is fine
			if (password.equals(user.password)) {
				return new Reply(200, TEXT, "Password berhasil direset");
			}
			throw new Refusal(403, "Token reset password sudah dipakai");
		}
		reset.used = true;
		user.password = password;
		return new Reply(200, TEXT, "Password berhasil direset");
	}

	private Reply verifyPhone(Map<String, String> p) {
		User user = user(p.get("user_id"));
		String phone = p.get("no_hp");
		if (empty(phone)) {
			throw new Refusal(400, "Nomor HP tidak boleh kosong");
		}
		for (User other : users.values()) {
			if (other != user && other.active == 1 && phone.equals(other.phone)) {
				throw new Refusal(403, "Nomor HP sudah dipakai akun lain");
			}
		}
		Otp otp = new Otp();
		otp.phone = phone;
		otp.code = String.format("%06d", random.nextInt(1000000));
		otps.put(user.id, otp);
		lastOtpByPhone.put(phone, otp.code);
		log("SMS to " + phone + ": verification code " + otp.code);
		return new Reply(200, TEXT, "Kode verifikasi sudah dikirim lewat SMS");
	}

	private Reply verifyCode(Map<String, String> p) {
		User user = user(p.get("user_id"));
		Otp otp = otps.get(user.id);
		if (otp == null) {
			throw new Refusal(403, "Minta kode verifikasi terlebih dahulu");
		}
		if (!otp.phone.equals(p.get("no_hp")) || !otp.code.equals(p.get("otp"))) {
			throw new Refusal(403, "Kode verifikasi salah");
		}
		user.active = 1;
		user.phone = otp.phone;
		return new Reply(200, TEXT, "Akun kamu sudah aktif");
	}

	private Reply collectDeviceInfo(Map<String, String> p) {
		User user = authorised(p, "user_id");
		String[] keys = {"os_and_version", "data_ip", "wifi_ip", "mac_address", "device_model"};
		for (String key : keys) {
			user.deviceInfo.put(key, value(p.get(key)));
		}
		log("device info of user " + user.id + ": " + user.deviceInfo);
		return json(message("Data device tersimpan"));
	}

	/** The old GCM test URL: takes a registration id and answers "Done!". */
	private Reply gcmTestRegister(Map<String, String> p) {
		String regId = p.get("regId");
		if (empty(regId)) {
			throw new Refusal(400, "regId kosong");
		}
		log("GCM test registration id " + regId);
		return new Reply(200, TEXT, "Done!");
	}

	// ------------------------------------------------------------------ one-time bonuses, referral

	private Reply bonusTutorial(Map<String, String> p) {
		User user = user(p.get("user_id"));
		if (user.watchTutorial == 1) {
			throw new Refusal(403, "Bonus panduan sudah pernah kamu dapatkan");
		}
		user.watchTutorial = 1;
		credit(user, BONUS_TUTORIAL, "Bonus Panduan", "");
		return json(userJson(user, false));
	}

	private Reply bonusLikeFb(Map<String, String> p) {
		User user = user(p.get("user_id"));
		if (user.likingFb == 1) {
			throw new Refusal(403, "Bonus like Facebook page sudah pernah kamu dapatkan");
		}
		user.likingFb = 1;
		credit(user, BONUS_LIKE_FB, "Like Fanpage Bonus", "");
		return json(userJson(user, false));
	}

	private Reply bonusRate(Map<String, String> p) {
		User user = user(p.get("user_id"));
		if (user.rateApp == 1) {
			throw new Refusal(403, "Bonus rate & review sudah pernah kamu dapatkan");
		}
		user.rateApp = 1;
		credit(user, BONUS_RATE, "Bonus Rate Ajimumpung", "");
		return json(userJson(user, false));
	}

	private Reply canInputReferral(Map<String, String> p) {
		User user = user(p.get("user_id"));
		return new Reply(200, TEXT, user.referredBy == 0 ? "true" : "false");
	}

	/**
	 * The invitee is paid at once; the inviter's reward is listed as pending and paid when the
	 * invitee has completed REFERRAL_INSTALLS app installs (the texts of the invite page).
	 */
	private Reply inputReferral(Map<String, String> p) {
		User user = user(p.get("user_id"));
		String code = p.get("referral_code") == null ? "" : p.get("referral_code").trim();
		if (code.isEmpty()) {
			throw new Refusal(400, "Kode undang teman tidak boleh kosong");
		}
		User inviter = null;
		for (User other : users.values()) {
			if (other.referralCode.equalsIgnoreCase(code)) {
				inviter = other;
			}
		}
		if (inviter == null) {
			throw new Refusal(404, "Kode undang teman tidak ditemukan");
		}
		if (user.referredBy != 0) {
			if (user.referredBy == inviter.id) {
				return json(userJson(user, false)); // a resend of the same input
			}
			throw new Refusal(403, "Kamu sudah pernah memasukkan kode undang teman");
		}
		if (inviter == user) {
			throw new Refusal(403, "Kode undang teman milik sendiri tidak bisa dipakai");
		}
		user.referredBy = inviter.id;
		credit(user, BONUS_REFERRAL, "referral code invitation reward", "");
		HistoryEntry pending = new HistoryEntry("Bonus Undang Teman " + user.username, "", BONUS_REFERRAL);
		pending.pending = true;
		inviter.history.add(pending);
		user.inviterReward = pending;
		payInviterWhenDue(user);
		checkQuests(inviter);
		return json(userJson(user, false));
	}

	private void payInviterWhenDue(User invitee) {
		HistoryEntry entry = invitee.inviterReward;
		if (entry != null && entry.pending && invitee.installs.size() >= REFERRAL_INSTALLS) {
			entry.pending = false;
			users.get(invitee.referredBy).point += entry.point;
			log("referral reward paid to user " + invitee.referredBy + " for user " + invitee.id);
		}
	}

	// ------------------------------------------------------------------ offers, clicks, postbacks

	private Reply offerList(Map<String, String> p) {
		User user = user(p.get("userid"));
		LocalDate today = LocalDate.now();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> offer : offers) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) Json.copy(offer);
			if (isInstall(offer)) {
				int offerId = num(offer, "id");
				String cid = user.installs.get(offerId);
				item.put("done", cid != null);
				if (cid != null) {
					item.put("cid", cid);
				}
				for (Map<String, Object> goal : list(item, "add_on_rewards")) {
					List<LocalDate> dates = user.goalDates(offerId, str(goal, "goal_name"));
					if (num(goal, "type") == 2) {
						int frequency = num(goal, "frequency");
						goal.put("count", dates.size());
						goal.put("done", dates.size() >= frequency);
						goal.put("doneToday", dates.contains(today));
					} else {
						goal.put("done", !dates.isEmpty());
					}
				}
			}
			out.add(item);
		}
		return json(out);
	}

	private Reply addClick(Map<String, String> p) {
		String cid = p.get("cid");
		if (empty(cid)) {
			throw new Refusal(400, "Click id kosong");
		}
		User user = user(p.get("userid"));
		Map<String, Object> offer = offer(p.get("offerid"));
		int offerId = num(offer, "id");
		Click known = clicks.get(cid);
		if (known != null) {
			if (known.userId == user.id && known.offerId == offerId) {
				return json(message("Klik sudah tercatat")); // Volley's retry of the same click
			}
			throw new Refusal(403, "Click id sudah dipakai");
		}
		if (isInstall(offer) && user.installs.containsKey(offerId)) {
			throw new Refusal(403, "Kamu sudah menyelesaikan penawaran ini");
		}
		Click click = new Click();
		click.cid = cid;
		click.userId = user.id;
		click.offerId = offerId;
		click.source = value(p.get("source"));
		clicks.put(cid, click);
		return json(message("Klik tercatat"));
	}

	/**
	 * Read-news completion, sent by the app. Credits the offer once per click id. Any status
	 * other than 2xx, 400 and 401 makes the app refresh its token and resend without end, so a
	 * click id it cannot credit is answered 200 with status "failed".
	 */
	private Reply readNewsPostback(Map<String, String> p) {
		User user = authorised(p, null);
		Click click = clicks.get(value(p.get("cid")));
		if (click == null || click.userId != user.id) {
			return json(status("failed", "Klik tidak dikenal"));
		}
		Map<String, Object> offer = offer(String.valueOf(click.offerId));
		if (!"baca berita".equalsIgnoreCase(str(offer, "type"))) {
			return json(status("failed", "Klik ini bukan penawaran baca berita"));
		}
		if (click.credited) {
			return json(status("success", "Duit untuk klik ini sudah diberikan"));
		}
		click.credited = true;
		user.newsRead++;
		credit(user, num(offer, "point"), "Baca Berita " + str(offer, "title"), str(offer, "image"));
		checkQuests(user);
		return json(status("success", "Kamu mendapatkan duit Rp. " + num(offer, "point")));
	}

	/**
	 * Install or goal conversion reported by the offer network for a click id (the app never
	 * calls this): ?cid=<click id>[&goal=<goal_name of an add-on reward>]. Each install pays
	 * once per user; a type 1 goal once; a type 2 (daily) goal once a day up to its frequency.
	 */
	private Reply installPostback(Map<String, String> p) {
		Click click = clicks.get(value(p.get("cid")));
		if (click == null) {
			throw new Refusal(404, "Klik tidak dikenal");
		}
		User user = users.get(click.userId);
		Map<String, Object> offer = offer(String.valueOf(click.offerId));
		if (!isInstall(offer)) {
			throw new Refusal(400, "Klik ini bukan penawaran install");
		}
		String title = str(offer, "title");
		String goalName = p.get("goal");
		if (empty(goalName)) {
			if (user.installs.containsKey(click.offerId)) {
				return json(status("success", "Install sudah tercatat"));
			}
			user.installs.put(click.offerId, click.cid);
			credit(user, num(offer, "point"), "Install " + title, str(offer, "image"));
			if (user.referredBy != 0) {
				payInviterWhenDue(user);
			}
			return json(status("success", "Install tercatat"));
		}
		Map<String, Object> goal = null;
		for (Map<String, Object> g : list(offer, "add_on_rewards")) {
			if (str(g, "goal_name").equals(goalName)) {
				goal = g;
			}
		}
		if (goal == null) {
			throw new Refusal(404, "Goal tidak ditemukan");
		}
		List<LocalDate> dates = user.goalDates(click.offerId, goalName);
		LocalDate today = LocalDate.now();
		boolean finished = num(goal, "type") == 2
				? dates.size() >= num(goal, "frequency") || dates.contains(today)
				: !dates.isEmpty();
		if (finished) {
			return json(status("success", "Goal sudah tercatat"));
		}
		dates.add(today);
		credit(user, num(goal, "point"), title + " - " + goalName, str(goal, "image"));
		return json(status("success", "Goal tercatat"));
	}

	/**
	 * A watched rewarded video, reported by the video network (the app never calls this):
	 * ?user_id=<app user id>&txid=<the network's transaction id>, paid once per txid.
	 */
	private Reply videoPostback(Map<String, String> p) {
		User user = user(p.get("user_id"));
		String txid = p.get("txid");
		if (empty(txid)) {
			throw new Refusal(400, "txid kosong");
		}
		if (!videoTransactions.add(txid)) {
			return json(status("success", "Video sudah tercatat"));
		}
		user.videos++;
		credit(user, BONUS_VIDEO, "Bonus Nonton Video", "");
		checkQuests(user);
		return json(status("success", "Video tercatat"));
	}

	// ------------------------------------------------------------------ quests and events

	private Reply questList(Map<String, String> p) {
		User user = user(p.get("user_id"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> campaign : quests) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) Json.copy(campaign);
			for (Map<String, Object> row : list(item, "quests")) {
				row.put("count", Math.min(questCount(user, str(row, "action_name")), num(row, "frequency")));
			}
			out.add(item);
		}
		return json(out);
	}

	private int questCount(User user, String action) {
		if ("Lihat Video".equalsIgnoreCase(action)) {
			return user.videos;
		}
		if ("Baca Berita".equalsIgnoreCase(action)) {
			return user.newsRead;
		}
		if ("Undang Teman".equalsIgnoreCase(action)) {
			int invited = 0;
			for (User other : users.values()) {
				if (other.referredBy == user.id) {
					invited++;
				}
			}
			return invited;
		}
		return 0;
	}

	/** Pays a quest campaign's point once, when every quest in it has reached its frequency. */
	private void checkQuests(User user) {
		for (Map<String, Object> campaign : quests) {
			int id = num(campaign, "id");
			List<Map<String, Object>> rows = list(campaign, "quests");
			if (user.questsPaid.contains(id) || rows.isEmpty()) {
				continue;
			}
			boolean complete = true;
			for (Map<String, Object> row : rows) {
				if (questCount(user, str(row, "action_name")) < num(row, "frequency")) {
					complete = false;
				}
			}
			if (complete) {
				user.questsPaid.add(id);
				credit(user, num(campaign, "point"), "Bonus Quest " + str(campaign, "title"), str(campaign, "logo"));
			}
		}
	}

	// ------------------------------------------------------------------ redeem and histories

	private Reply redeemList(Map<String, String> p) {
		user(p.get("user_id"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> reward : rewards) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) Json.copy(reward);
			item.put("total_spent", spent(num(reward, "id")));
			out.add(item);
		}
		return json(out);
	}

	private Reply addRedeem(Map<String, String> p) {
		User user = authorised(p, "user_id");
		Map<String, Object> reward = reward(p.get("reward_id"));
		int rewardId = num(reward, "id");
		int price = num(reward, "price");
		if (spent(rewardId) >= num(reward, "total_stock")) {
			throw new Refusal(403, "Maaf, stok " + str(reward, "name") + " sudah habis");
		}
		// the balance has to stay above 0: the app treats a zero balance as logged out
		if (user.point - price < 1) {
			throw new Refusal(403, "Maaf duit kamu tidak cukup!");
		}
		if (empty(p.get("no_hp"))) {
			throw new Refusal(400, "Nomor HP tidak boleh kosong");
		}
		user.point -= price;
		Redemption r = new Redemption();
		r.id = nextRedemptionId++;
		r.userId = user.id;
		r.rewardId = rewardId;
		r.price = price;
		r.noHp = p.get("no_hp");
		r.title = value(p.get("title"));
		r.note = value(p.get("note"));
		r.createdAt = now();
		redemptions.add(r);
		log("user " + user.id + " redeemed " + str(reward, "name") + " for " + r.noHp);
		return json(r.toJson());
	}

	private Reply rewardHistory(Map<String, String> p) {
		User user = user(p.get("user_id"));
		List<Object> out = new ArrayList<Object>();
		for (int i = user.history.size() - 1; i >= 0; i--) {
			HistoryEntry entry = user.history.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("message", entry.message);
			item.put("created_at", entry.createdAt);
			item.put("image", entry.image);
			item.put("point", entry.point);
			item.put("is_pending", entry.pending ? 1 : 0);
			out.add(item);
		}
		return json(out);
	}

	private Reply redeemHistory(Map<String, String> p) {
		User user = user(p.get("user_id"));
		List<Object> out = new ArrayList<Object>();
		for (int i = redemptions.size() - 1; i >= 0; i--) {
			Redemption r = redemptions.get(i);
			if (r.userId != user.id) {
				continue;
			}
			Map<String, Object> reward = reward(String.valueOf(r.rewardId));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("reward_id", r.rewardId);
			item.put("is_processed", r.processed);
			item.put("voucher_code", r.voucherCode);
			item.put("no_hp", r.noHp);
			item.put("created_at", r.createdAt);
			Map<String, Object> nested = new LinkedHashMap<String, Object>();
			nested.put("name", str(reward, "name"));
			nested.put("image", str(reward, "image"));
			nested.put("price", r.price);
			item.put("reward", nested);
			out.add(item);
		}
		return json(out);
	}

	private int spent(int rewardId) {
		int spent = 0;
		for (Redemption r : redemptions) {
			if (r.rewardId == rewardId) {
				spent++;
			}
		}
		return spent;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The user that owns the token parameter: unknown token 400 (the app logs out), a replaced
	 * token 401 (the app refreshes and retries). With idParam, that parameter must name the same
	 * user (else 400).
	 */
	private User authorised(Map<String, String> p, String idParam) {
		String token = p.get("token");
		Integer owner = empty(token) ? null : tokens.get(token);
		if (owner == null) {
			throw new Refusal(400, "Sesi tidak valid, silakan login ulang");
		}
		User user = users.get(owner);
		if (!token.equals(user.token)) {
			throw new Refusal(401, "Sesi sudah kadaluarsa");
		}
		if (idParam != null && intOrZero(p.get(idParam)) != user.id) {
			throw new Refusal(400, "Sesi tidak cocok dengan user");
		}
		return user;
	}

	private String issueToken(User user) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		user.token = token.toString();
		tokens.put(user.token, user.id);
		return user.token;
	}

	private void credit(User user, int amount, String message, String image) {
		user.point += amount;
		user.history.add(new HistoryEntry(message, image, amount));
	}

	private User user(String id) {
		User user = users.get(intOrZero(id));
		if (user == null) {
			throw new Refusal(404, "User tidak ditemukan");
		}
		return user;
	}

	private User userByEmail(String email) {
		if (empty(email)) {
			return null;
		}
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private User userBySocialId(String key, String id) {
		for (User user : users.values()) {
			if (id.equals("g_id".equals(key) ? user.gId : user.fbUid)) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> offer(String id) {
		for (Map<String, Object> offer : offers) {
			if (num(offer, "id") == intOrZero(id)) {
				return offer;
			}
		}
		throw new Refusal(404, "Penawaran tidak ditemukan");
	}

	private Map<String, Object> reward(String id) {
		for (Map<String, Object> reward : rewards) {
			if (num(reward, "id") == intOrZero(id)) {
				return reward;
			}
		}
		throw new Refusal(404, "Hadiah tidak ditemukan");
	}

	private static boolean isInstall(Map<String, Object> offer) {
		return "app install".equalsIgnoreCase(str(offer, "type"));
	}

	private String newReferralCode() {
		while (true) {
			String code = newCode(6);
			boolean taken = false;
			for (User user : users.values()) {
				taken |= user.referralCode.equals(code);
			}
			if (!taken) {
				return code;
			}
		}
	}

	private String newCode(int length) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		return code.toString();
	}

	private Map<String, Object> userJson(User u, boolean withToken) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", u.id);
		json.put("username", u.username);
		json.put("email", u.email);
		json.put("point", u.point);
		json.put("referral_code", u.referralCode);
		json.put("referred_by", u.referredBy);
		json.put("is_liking_fb", u.likingFb);
		json.put("fb_uid", u.fbUid);
		json.put("g_id", u.gId);
		json.put("nomor_hp", u.phone);
		json.put("gender", u.gender);
		json.put("tanggal_lahir", u.birthday);
		json.put("image", u.image);
		json.put("is_watch_tutorial", u.watchTutorial);
		json.put("is_rate_app", u.rateApp);
		json.put("is_active", u.active);
		json.put("device_id", u.deviceId);
		if (withToken) {
			json.put("token", u.token == null ? "" : u.token);
		}
		return json;
	}

	/** The app sends yyyyMMdd and reads back yyyy-MM-dd. */
	private static String birthday(String value) {
		if (value != null && value.matches("\\d{8}")) {
			return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
		}
		return value(value);
	}

	private static Map<String, Object> message(String text) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("message", text);
		return body;
	}

	private static Map<String, Object> status(String status, String text) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("status", status);
		body.put("message", text);
		return body;
	}

	private static Reply json(Object body) {
		return new Reply(200, JSON, Json.write(body));
	}

	private static String now() {
		return LocalDateTime.now().format(CREATED_AT);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	private static int intOrZero(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int num(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (!(value instanceof Number)) {
			throw new IllegalStateException("catalogue: number '" + key + "' missing in " + map);
		}
		return ((Number) value).intValue();
	}

	private static String str(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (!(value instanceof String)) {
			throw new IllegalStateException("catalogue: text '" + key + "' missing in " + map);
		}
		return (String) value;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (!(value instanceof List)) {
			throw new IllegalStateException("catalogue: list '" + key + "' missing");
		}
		return (List<Map<String, Object>>) value;
	}

	private static void log(String line) {
		System.out.println("[backend] " + line);
	}

	// ------------------------------------------------------------------ records

	private static final class Reply {
		final int status;
		final String type;
		final String body;

		Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** A refusal answered as a short plain-text message with the given status. */
	private static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final class User {
		int id;
		String username;
		String email;
		String password;
		String token;
		String referralCode;
		int referredBy;
		int point;
		int likingFb;
		int watchTutorial;
		int rateApp;
		int active;
		String gId = "";
		String fbUid = "";
		String phone = "";
		String gender = "";
		String birthday = "";
		String image = "";
		String deviceId = "";
		String gcmToken = "";
		final Map<String, String> deviceInfo = new LinkedHashMap<String, String>();
		final List<HistoryEntry> history = new ArrayList<HistoryEntry>();
		/** offer id -> the click id whose install was reported */
		final Map<Integer, String> installs = new HashMap<Integer, String>();
		/** "offer id/goal name" -> the days the goal was reported */
		final Map<String, List<LocalDate>> goals = new HashMap<String, List<LocalDate>>();
		final Set<Integer> questsPaid = new HashSet<Integer>();
		int videos;
		int newsRead;
		/** the inviter's pending reward for this user's referral */
		HistoryEntry inviterReward;

		List<LocalDate> goalDates(int offerId, String goalName) {
			String key = offerId + "/" + goalName;
			List<LocalDate> dates = goals.get(key);
			if (dates == null) {
				dates = new ArrayList<LocalDate>();
				goals.put(key, dates);
			}
			return dates;
		}
	}

	private static final class HistoryEntry {
		final String message;
		final String image;
		final int point;
		final String createdAt = now();
		boolean pending;

		HistoryEntry(String message, String image, int point) {
			this.message = message;
			this.image = image;
			this.point = point;
		}
	}

	private static final class Click {
		String cid;
		int userId;
		int offerId;
		String source;
		boolean credited;
	}

	private static final class Redemption {
		int id;
		int userId;
		int rewardId;
		int price;
		String noHp;
		String title;
		String note;
		int processed;
		String voucherCode = "";
		String createdAt;

		Map<String, Object> toJson() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("id", id);
			json.put("user_id", userId);
			json.put("reward_id", rewardId);
			json.put("price", price);
			json.put("title", title);
			json.put("note", note);
			json.put("no_hp", noHp);
			json.put("is_processed", processed);
			json.put("voucher_code", voucherCode);
			json.put("created_at", createdAt);
			return json;
		}
	}

	private static final class Reset {
		String token;
		boolean used;
	}

	private static final class Otp {
		String phone;
		String code;
	}
}
