/*
 * Keeps the signed-in user's state in two places and tears both down on logout: a SessionUser
 * record, reached through SessionUserDAO, and several SharedPreferences files. jsonUserToSession
 * copies a server user object into a SessionUser, which callers can then store with updateSession.
 * The referral flags live in their own preferences file, with their own setter, readers and reset.
 * Logout first sends a GET with the stored user id. Only when that request succeeds does it clear
 * the database session, the preferences and any Facebook login, and then open LoginActivity.
 */
package com.dorviria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorviria.ajimumpung.LoginActivity;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionHelper {

    private static final String TAG = SessionHelper.class.getSimpleName();

    /**
     * Fills the given session in place and returns that same object. Required keys are read with
     * get calls that throw when a key is absent. The exception is caught and logged, so the caller
     * gets a partly updated session: fields set before the failing key hold new values, and later
     * fields keep their old ones.
     */
    public static SessionUser jsonUserToSession(JSONObject jUser,
                                                SessionUser session, String token) {

        try {
            // Create login session
            session.setUserId(jUser.getInt("id"));
            session.setUsername(jUser.getString("username"));
            session.setEmail(jUser.getString("email"));
            session.setToken(token);
            session.setPoint(jUser.getInt("point"));
            session.setReferralCode(jUser.getString("referral_code"));
            session.setReferredBy(jUser.getString("referred_by"));
            // The flag is read as text, so JSON booleans and strings are both handled. Text
            // containing true gives 1 and text containing false gives 0. Anything else is parsed
            // as an int, so 1 or "1" is stored as 1. The same pattern repeats for
            // is_watch_tutorial and is_rate_app.
            String isLikingFb = jUser.getString("is_liking_fb");
            if (isLikingFb.contains("true")){
                session.setIsLikeFb(1);
            } else if (isLikingFb.contains("false")){
                    session.setIsLikeFb(0);
            } else {
                    // A value that is neither boolean-like nor numeric makes getInt throw, which
                    // stops the copy here and leaves the remaining fields untouched.
                    session.setIsLikeFb(jUser.getInt("is_liking_fb"));
            }
            // These keys are optional: when one is missing its setter is skipped, so the session
            // keeps the value it already held instead of being blanked.
            if (jUser.has("fb_uid")){
                session.setFbID(jUser.getString("fb_uid"));
            }
            if (jUser.has("g_id")){
                session.setgID(jUser.getString("g_id"));
            }
            if (jUser.has("nomor_hp")){
                session.setPhoneNumber(jUser.getString("nomor_hp"));
            }
            if (jUser.has("gender")){
                session.setGender(jUser.getString("gender"));
            }
            if (jUser.has("tanggal_lahir")){
                session.setBirthday(jUser.getString("tanggal_lahir"));
            }

            // image is a required key, but an empty value or the literal text null leaves the
            // existing image in place.
            String image = jUser.getString("image");
            if (!TextUtils.isEmpty(image)) {
                if (!image.equals("null")){
                    session.setImage(jUser.getString("image"));
                }
            }
            String watchTutorial = jUser.getString("is_watch_tutorial");
            if (watchTutorial.contains("true")){
                session.setIsWatchTutorial(1);
            } else if(watchTutorial.contains("false")){
                    session.setIsWatchTutorial(0);
            } else {
                    session.setIsWatchTutorial(jUser.getInt("is_watch_tutorial"));
            }
            String isRateApp = jUser.getString("is_rate_app");
            if (isRateApp.contains("true")){
                session.setIsRateApp(1);
            } else if (isRateApp.contains("false")){
                    session.setIsRateApp(0);
            } else {
                    session.setIsRateApp(jUser.getInt("is_rate_app"));
            }
            session.setIsActive(jUser.getInt("is_active"));

            Log.d(TAG, "session data: " + session.toString());

        } catch (JSONException e) {
            Log.e(TAG, "json user to session error cause : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "error exception query session in database" + e.getMessage());
            e.printStackTrace();
        }

        return session;
    }

    /**
     * Wipes every key in the UserDetails and ajim_device_info files. apply writes to disk in the
     * background, though reads in this process see the cleared values at once. The
     * can_input_referral file is not touched here; logout resets it separately.
     */
    public static void clearSharedPreferences(Context ctx){
        SharedPreferences preferences =ctx.getSharedPreferences("UserDetails",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        SharedPreferences preferences2 = ctx.getSharedPreferences("ajim_device_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref2Editor = preferences2.edit();
        pref2Editor.clear();
        pref2Editor.apply();
    }
    /**
     * Both flags are written in one edit. The readers below return false for a key never written,
     * or after resetInputReferralCheck has cleared the file.
     */
    public static void setCanInputReferral(Context ctx, boolean canInput, boolean isChecked){
        SharedPreferences preferences =ctx.getSharedPreferences("can_input_referral",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("can_input",canInput);
        editor.putBoolean("is_checked", isChecked);
        editor.apply();
    }

    public static boolean isCheckReferralInput(Context ctx){
        SharedPreferences preferences =ctx.getSharedPreferences("can_input_referral",Context.MODE_PRIVATE);
        return preferences.getBoolean("is_checked", false);
    }
    public static boolean canInputReferral(Context ctx){
        SharedPreferences preferences =ctx.getSharedPreferences("can_input_referral",Context.MODE_PRIVATE);
        return preferences.getBoolean("can_input", false);
    }
    public static void resetInputReferralCheck(Context ctx){
        SharedPreferences preferences =ctx.getSharedPreferences("can_input_referral",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
    /**
     * Opens a DAO, reads the stored session and closes the DAO, so no database handle is kept
     * between calls. updateSession and clearSession follow the same open, act, close pattern.
     */
    public static SessionUser getSession(Context ctx) {
        SessionUserDAO sessionUserDAO = new SessionUserDAO(ctx);
        SessionUser session = sessionUserDAO.getSession();
        sessionUserDAO.close();
        return session;
    }
    public static void updateSession(Context ctx, SessionUser sessionUser){
        SessionUserDAO sessionUserDAO = new SessionUserDAO(ctx);
        sessionUserDAO.update(sessionUser);
        sessionUserDAO.close();
    }
    public static void clearSession(Context ctx){
        SessionUserDAO sessionUserDAO = new SessionUserDAO(ctx);
        sessionUserDAO.deleteSession();
        sessionUserDAO.close();
    }
    public static void actionLogout(Activity activity){
        sendRequestLogout(activity);
    }

    private static void sendRequestLogout(final Activity activity){
        // The user id must be read before anything is cleared, because it becomes the userid query
        // parameter of the logout URL.
        SessionUser sessionUser = SessionHelper.getSession(activity);
        AppConfig appConfig = new AppConfig(activity);
        String endPoint = appConfig.get_LOGOUT_API() + "?userid=" + sessionUser.getUserId();
        // Any open dialog is closed first, so the loading dialog is the only one shown while the
        // request runs.
        DialogHelper.closeDialog();
        DialogHelper.showLoadingDialog(activity, "Loading..!", "please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Local teardown runs only after the server replied, in this order: the database
                // session, the two preference files, the Facebook login if that SDK was
                // initialised, then the referral flags.
                DialogHelper.closeDialog();
                SessionHelper.clearSession(activity);
                SessionHelper.clearSharedPreferences(activity);
                if (FacebookSdk.isInitialized()) {
                    if (LoginManager.getInstance() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                SessionHelper.resetInputReferralCheck(activity);
                // Starting LoginActivity and then finishing this activity replaces the current
                // screen with the login screen.
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when logout api : " + error.getMessage());
                error.printStackTrace();
                DialogHelper.showErrorDialog(activity, "error logout api", error.getMessage());
            }
        });
        // The timeout comes from AppConfig and the retry count is 0, so a request that times out
        // goes straight to the error listener instead of being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }
    /**
     * GoogleCloudMessaging.unregister blocks on network I/O, so it runs in an AsyncTask off the
     * main thread. The result text, either success or the IOException message, is logged from
     * onPostExecute on the main thread.
     */
    private static void unregisterGcm(final Activity activity){
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String res = "";

                    GoogleCloudMessaging gcm = null;
                    try {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                        if (gcm == null)
                            gcm = GoogleCloudMessaging.getInstance(activity);
                        gcm.unregister();
                        res = "GCM successfully unregistered!";
                    } catch (IOException e) {
                        e.printStackTrace();
                        res = "Error unregistered gcm : " + e.getMessage();
                    }

                return res;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.d(TAG, msg);
            }
        }.execute(null, null, null);
    }
}
