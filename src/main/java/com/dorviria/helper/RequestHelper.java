/*
 * Logs the user out through the server's logout endpoint in two ways. sendRequestLogout works from
 * an Activity: it shows a progress dialog. On success it clears the stored session, signs out of
 * the Facebook SDK when that is initialized, resets the referral-input check and returns to
 * LoginActivity. On failure it shows an error dialog and leaves the session intact.
 * sendRequestLogoutByContext does the same clearing silently for a given user id, with no dialog
 * or navigation.
 */
package com.dorviria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.dorviria.ajimumpung.LoginActivity;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;

public class RequestHelper {


    private static final String TAG = RequestHelper.class.getSimpleName();


    public static void sendRequestLogout(final Activity activity){

        SessionUser sessionUser = SessionHelper.getSession(activity);
        // Another request refused with 400 before this logout's answer finds the session already
        // cleared, and that logout has already gone on to the login screen.
        if (sessionUser == null) {
            return;
        }

        AppConfig appConfig = new AppConfig(activity);

        // The user id comes from the stored session, which is why a null session ends the method
        // before any URL is built.
        String url = appConfig.get_LOGOUT_API()+"?userid="+sessionUser.getUserId();

        // Any dialog already open through DialogHelper is dropped. The progress dialog then takes
        // its place, and the success path closes it while the error path replaces it.
        DialogHelper.closeDialog();
        // show dialog
        DialogHelper.showLoadingDialog(activity, "Loading..!" , "please wait..");

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // session cleared!
                // go to  login Activity

                DialogHelper.closeDialog();
                // The session is cleared first, then the Facebook login, then the referral flag,
                // and only then is LoginActivity started, so the login screen never sees the old
                // session.
                SessionHelper.clearSession(activity);
                if(FacebookSdk.isInitialized() && LoginManager.getInstance() != null)
                    LoginManager.getInstance().logOut();

                SessionHelper.resetInputReferralCheck(activity);

                Intent intent = new Intent(activity, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity in the task, and
                // finishing the caller drops the current screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();

                
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "error when logout api : "+error.getMessage());
                error.printStackTrace();

                // On failure nothing is cleared and the user stays signed in on this screen, with
                // Volley's message as the dialog text.
                DialogHelper.showErrorDialog(activity, "error logout api", error.getMessage());

            }
        });

        // No retry policy is set here, so Volley's default applies, unlike the single-attempt
        // policy of sendRequestLogoutByContext.
        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    /**
     * Suits callers without an Activity: the user id is passed in rather than read from the
     * session, and nothing is shown on screen.
     */
    public static void sendRequestLogoutByContext(final Context context,int userId){

        AppConfig appConfig = new AppConfig(context);

        String url = appConfig.get_LOGOUT_API()+"?userid="+userId;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // session cleared!


                SessionHelper.clearSession(context);
                if(FacebookSdk.isInitialized() && LoginManager.getInstance() != null)
                    LoginManager.getInstance().logOut();

                SessionHelper.resetInputReferralCheck(context);

                Log.d(TAG, "send request logout successfully");

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request is only logged; the local session is left exactly as it was.
                Log.e(TAG, "error when logout api : "+error.getMessage());
                error.printStackTrace();

            }
        });

        // A single attempt within the configured timeout, so a failed logout is not sent again
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0, // no retries
                1f));

        AppController.getInstance().addToRequestQueue(request, TAG);

    }


}
