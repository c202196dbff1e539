/*
 * Builds one reward row for either liking a social page or rating the app, and turns a tap into a
 * delayed bonus claim. create() fills the inherited views, adds the row to the shared container
 * and sends taps on both the button and the row to eventClick(). eventClick() picks a branch from
 * type, records an analytics action, opens the target page with a view intent and schedules a
 * claim 60 seconds later on a Handler. The claim POSTs the user id through the app's Volley queue.
 * A success reply is merged into the stored session with the matching flag set, and a 403 reply is
 * shown as a notification.
 */
package com.dorviria.factory;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.NotificationHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A encapsulation class for create like page & rate app view dynamically
 *
 */
public class LikeNRateRewardView extends RewardViewFactory {

    /**
     * These are the only values eventClick() handles; the switch has no default branch, so any
     * other type makes a tap do nothing.
     */
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_RATE = 2;

    private static final String TAG = LikeNRateRewardView.class.getSimpleName();

    /**
     * Drawable resource id for the row icon. create() reads it only once, so it must be set before
     * create().
     */
    private int iconId;
    private int type;

    public LikeNRateRewardView(LinearLayout itemContainer) {
        super(itemContainer);
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void create() {
        // The views are filled once here, and the setters only assign fields, so setter calls made
        // after create() do not redraw the row.
        vIcon.setImageResource(iconId);
        vTitle.setText(getTitle());
        vDescription.setText(getDescription());
        vBtnPoint.setText("Rp. " + getPoint());

        // Hides the divider under the final row so the list does not end with a trailing line.
        if (isLastItem) {
            vLineSeparator.setVisibility(View.GONE);
        }

        itemContainer.addView(vResult);

        // The button and the whole row share one handler, so a tap on either starts the same
        // scheduled claim and opens the same page.
        vBtnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click event like and rate");
                eventClick();
            }
        });

        vResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClick();
            }
        });
    }

    private void eventClick(){
        // Each branch schedules its claim before starting the browser intent. The Handler's
        // runnable is independent of this screen, so the claim fires after 60 seconds whether or
        // not the user comes back.
        switch (getType()) {
            case TYPE_LIKE:
                //add bonus from like
                runRewardLikeFbThread();
                //show track event
                TrackerHelper.setActionTrack(getActivity(), "Like Facebook Page", "Like Facebook Page");

                //open like facebook page
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/sampleapp/"));
                // A plain ACTION_VIEW intent with an https URI lets the system pick whichever
                // browser or app handles the link.
                activity.startActivity(browserIntent);

                break;
            case TYPE_RATE:
                runRewardRateThread();
                //show track event
                TrackerHelper.setActionTrack(getActivity(), "Rate App", "Rate Ajimumpung in Playstore");

                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.sampleapp"));
                activity.startActivity(playStoreIntent);

                break;
        }
    }

    /**
     * run reward like facebook after a delay of one minute
     */
    private void runRewardLikeFbThread() {
        // new Handler() binds to the looper of the calling thread. That is the UI thread of the
        // click, so the runnable later runs there and can queue Volley requests.
        Handler handler = new Handler();
        // The delay is 60000 ms, one minute. Nothing removes the posted runnable, so each tap
        // schedules its own claim: three taps send three POSTs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = appConfig.get_BONUS_LIKE_FB_API();

                HashMap<String, String> params = new HashMap<>();
                // getUserId() is read when the runnable fires, not at the time of the tap.
                params.put("user_id", String.valueOf(getUserId()));

                sendRequestLikeFacebook(url, params);
            }
        }, 60000);
    }


    /**
     * send request to update points when already like facebook page
     * @param url :
     * @param params user_id
     */
    private void sendRequestLikeFacebook(String url, final HashMap<String, String> params) {

        // POSTs user_id as form fields, which Volley takes from getParams() below. The listener
        // and error listener run on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jResponse = new JSONObject(response);

                            // The server's JSON user overwrites the stored session fields, while
                            // the existing token is passed back in so it survives the merge. The
                            // like flag is then set to 1 and the session is saved.
                            SessionUserDAO sessionUserDAO = new SessionUserDAO(context);
                            SessionUser session = sessionUserDAO.getSession();
                            session = SessionHelper.jsonUserToSession(jResponse, session, session.getToken());
                            session.setIsLikeFb(1);
                            sessionUserDAO.update(session);
                            sessionUserDAO.close();

                            String title = "Ajimumpung";
                            String message = "Kamu mendapatkan bonus duit Rp. 500,- karena telah melakukan like Facebook page!";
                            NotificationHelper.showNotification(context, title, message);

                        } catch (JSONException e) {
                            // A body that is not JSON is only logged: the session is left
                            // unchanged and no notification is shown.
                            Log.e(TAG, "json response like facebook error: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "network error cause: " + error.getMessage());

                        NetworkResponse networkResponse = error.networkResponse;
                        // Only a 403 reply with a body takes this branch. The server's text is
                        // shown and the like flag is still set to 1. Timeouts and other codes are
                        // only logged.
                        boolean isError = (networkResponse != null && networkResponse.data != null && networkResponse.statusCode == 403);

                        if (isError) {
                            // new String(byte[]) decodes the body with the platform default
                            // charset.
                            String errorMessage = new String(networkResponse.data);

                            //get session
                            SessionUser sessionUser = SessionHelper.getSession(getActivity());
                            sessionUser.setIsLikeFb(1);

                            SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
                            sessionUserDAO.update(sessionUser);
                            sessionUserDAO.close();

                            NotificationHelper.showNotification(context, "Ajimumpung", errorMessage);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        // Uses the app-wide timeout with Volley's default retry count and backoff. On a timeout
        // Volley retries, so a slow server can receive the same POST more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    /**
     * run reward rate after a delay of one minute
     */
    private void runRewardRateThread() {
        // Mirrors runRewardLikeFbThread(): same one-minute delay and the same user_id parameter,
        // but it posts to the rate bonus endpoint.
        Log.d(TAG, "rate app method thread starting..");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = appConfig.get_BONUS_RATE_API();

                HashMap<String, String> params = new HashMap<>();
                // The user id is read when the runnable fires, one minute after the tap.
                params.put("user_id", String.valueOf(getUserId()));

                sendRequestReward(url, params);
            }
        }, 60000);
    }


    /**
     * send request to update points when already rate & review app
     *
     * @param url : url of request bonus rate
     * @param params : user_id
     */
    private void sendRequestReward(String url, final HashMap<String, String> params) {
        // Unlike the like path, a bad JSON body is shown to the user, and a 403 leaves the rate
        // flag unset.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jResponse = new JSONObject(response);

                            SessionUserDAO sessionUserDAO = new SessionUserDAO(context);
                            SessionUser session = sessionUserDAO.getSession();
                            session = SessionHelper.jsonUserToSession(jResponse, session, session.getToken());
                            // The rate flag is set only after a parsable reply, then the session
                            // is saved and the DAO closed.
                            session.setIsRateApp(1);
                            sessionUserDAO.update(session);
                            sessionUserDAO.close();

                            String title = "Ajimumpung";
                            String message = "Kamu mendapatkan bonus duit Rp. 500,- karena telah melakukan rate & review app!";
                            NotificationHelper.showNotification(context, title, message);

                        } catch (JSONException e) {
                            // A reply that is not JSON is logged along with its full text and then
                            // shown as the notification body.
                            e.printStackTrace();
                            Log.e(TAG, "error response json bonus rate & review : " + e.getMessage() + ", with response: " + response);
                            String title = "Ajimumpung";
                            NotificationHelper.showNotification(context, title, response);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorMessage = "Error connection when request rate reward: " +  error.getMessage();
                        // This log uses the literal tag "ProfileFragment" rather than TAG, so a
                        // log filter on TAG will not show it.
                        Log.e("ProfileFragment", errorMessage);

                        NetworkResponse networkResponse = error.networkResponse;
                        // Only a 403 reply shows the server's body. The session is not touched
                        // here, so the rate flag stays 0.
                        boolean isError = (networkResponse != null && networkResponse.data.toString() != null && networkResponse.statusCode == 403);

                        if (isError) {
                            String message = new String(networkResponse.data);
                            NotificationHelper.showNotification(context, "Oops..!", "" + message);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }
}
