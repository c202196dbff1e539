/*
 * Shows the signed-in user's referral code with a share button, fills a native ad slot, and makes
 * sure the user's push token reaches the server when the session has none yet. onCreateView binds
 * the views, reads the session, starts the ad load and, if the session holds no GCM token, calls
 * registerGcmInBackground. That task gets a registration id off the main thread and stores it in
 * the session. setParamsForEditUser then posts the profile plus token through requestEditUser. A
 * 401 from that request leads to requestRefreshToken, which saves the new token and calls
 * setParamsForEditUser again, and a 400 from either request logs the user out.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appsflyer.AppsFlyerLib;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.RequestHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network and ad callback checks getActivity() first, because the replies can arrive after
 * the fragment has been detached.
 */
public class InviteNewFragment extends Fragment {

    private static final String TAG = InviteNewFragment.class.getSimpleName();

    /**
     * These view references are bound in onCreateView and are only valid while that view exists.
     * The ads* views are looked up inside adsContainer, not in the whole layout.
     */
    private TextView labelReferral, labelTitle, labelDesc;
    private TextView adsTitle, adsDesc, adsAction;
    private FButton btnShare;
    private ImageView adsImage;
    private View adsContainer;

    /**
     * Session snapshot read in onCreateView and used by the share button. The network methods
     * reload the session each time rather than use this copy, so they see the token and GCM id
     * saved by earlier steps.
     */
    private SessionUser session;

    /**
     * Created lazily on the background thread the first time a registration runs, then reused by
     * later registrations from this fragment instance.
     */
    private GoogleCloudMessaging gcm;

    private AppConfig appConfig;

    /**
     * Written by doInBackground and read by onPostExecute. AsyncTask makes the background write
     * visible to onPostExecute on the UI thread. If registration throws, the field stays unset,
     * which selects the failure toast.
     */
    private String registerId;

    /* baidu ads*/
    private DuNativeAd nativeAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container; attaching it is left to the
        // fragment framework.
        View vResult = inflater.inflate(R.layout.fragment_invite_new, container, false);

        labelReferral = (TextView) vResult.findViewById(R.id.f_invite_new_label_referral_code);
        btnShare = (FButton) vResult.findViewById(R.id.f_invite_new_button_share);

        labelTitle = (TextView) vResult.findViewById(R.id.label_header_fragment);
        labelDesc = (TextView) vResult.findViewById(R.id.invite_new_label_desc);

        adsContainer = vResult.findViewById(R.id.item_reward_container);
        adsImage = (ImageView) adsContainer.findViewById(R.id.item_reward_img_icon);
        adsTitle = (TextView) adsContainer.findViewById(R.id.item_reward_label_title);
        adsDesc = (TextView) adsContainer.findViewById(R.id.item_reward_label_subtitle);
        adsAction = (TextView) adsContainer.findViewById(R.id.item_reward_button_point);

        appConfig = new AppConfig(getActivity());

        labelTitle.setText("UNDANG TEMAN");

        // get session user
        session = SessionHelper.getSession(getActivity());
        // The referral code shown here is the same one put in the share text and the analytics
        // event, all taken from this session.
        labelReferral.setText(session.getReferralCode());

        String strDesc = "<font color=#ff444444> Orang yang melakukan registrasi dan input kode undang teman milik kamu " +
                "akan mendapatkan duit Rp. 1500. Jika mereka </font> <font color=#FF0000> download 3 aplikasi pada penawaran," +
                " </font> <font color=#ff444444> kamu akan mendapatkan Rp. 1500 juga!! </font>";
        // Html.fromHtml turns the font tags into coloured spans, so the middle clause shows in red
        // and the rest in grey.
        labelDesc.setText(Html.fromHtml(strDesc));

        // This only sets placeholders and starts an asynchronous ad load. The real ad content is
        // filled in later by setViewAds.
        showAds();

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The referral code is read when the button is clicked, not when the view is
                // built, and is placed between square brackets inside the message.
                String shareMessage = "Hallo Sobat!!\nAyoo Download aplikasi " +
                        " Ajimumpung, hanya di Ajimumpung download aplikasi dapat duit gratis !!\n\nDownload Ajimumpung " +
                        "app di Google play, dan masukan kode undang teman [" + session.getReferralCode() + "] untuk mendapatkan bonus duit " +
                        "Rp. 1500!!\nUnduh aplikasinya disini: http://m.onelink.me/97494ff3";


                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Berbagi hadiah gratis dengan Ajimumpung");

                // The tracker action and the event with email and referral code are both recorded
                // before the chooser opens, so they are counted even if the user then cancels.
                TrackerHelper.setActionTrack(getActivity(), "Share", "Share Referral");

                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("email", session.getEmail());
                eventValues.put("referral_code", session.getReferralCode());
                AppsFlyerLib.getInstance().trackEvent(getActivity(), "Share", eventValues);

                // Wrapping the intent in a chooser lets the user pick any app that accepts plain
                // text.
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        // do register gcm, by checking exist gcm token in session.
        // if there's no gcm token, register new one (store to session) and sending it to user db remotely
        SessionUser sessionUser = SessionHelper.getSession(getActivity());
        Log.d(TAG, "sesion user: " + sessionUser.toString());
        // Registration runs only while the stored token is null or empty. Once onPostExecute saves
        // a token, later views of this screen skip it.
        if (StringHelper.isNullOrEmpty(sessionUser.getGcmToken())) {

            Log.d(TAG, "registering gcm token to user");
            registerGcmInBackground();
        }

        TrackerHelper.setScreenTrack(getActivity(), "Invite Page");

        return vResult;
    }

    /**
     * Only delegates to the superclass. No ad or request state is paused or resumed here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void registerGcmInBackground() {

        // Three nulls are passed to execute; doInBackground ignores its parameters.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String message;

                try {

                    // get gcm instance and request a registration id
                    if (gcm == null)
                        gcm = GoogleCloudMessaging.getInstance(getActivity());

                    // This is a blocking network call, which is why it runs in doInBackground. The
                    // sender id comes from AppConfig.
                    registerId = gcm.register(appConfig.get_PROJECT_NUMBER());
                    // The message text only feeds the failure toast. Success is decided by
                    // registerId, not by this string.
                    message = "Registration id : " + registerId;
                }

                catch (IOException e) {

                    e.printStackTrace();
                    message = "Error : " + e.getMessage();
                }

                return message;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Once the screen has been left, getActivity() is null; the next view of this
                // fragment registers again, as the session still has no token.
                if (getActivity() == null) {
                    return;
                }

                // An empty or unset registerId means registration failed, and msg then carries the
                // exception text that is appended to the toast.
                if (!StringHelper.isNullOrEmpty(registerId)) {

                    // get session and store gcm token to session
                    SessionUser session = SessionHelper.getSession(getActivity());
                    session.setGcmToken(registerId);
                    // The token is saved before the edit request is built, because
                    // setParamsForEditUser rereads the session to get gcm_token.
                    SessionHelper.updateSession(getActivity(), session);
                    Log.d(TAG, "data session: " + session.toString());

                    // sending message to server
                    setParamsForEditUser();
                }

                else {
                    Toast.makeText(getActivity(),
                            "Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time." + msg,
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Builds the edit-user form from the current session. id, email and gcm_token are always sent,
     * while phone, gender, image and birthday are added only when non-empty. The access token
     * travels in the query string, not in the form.
     */
    private void setParamsForEditUser() {

        SessionUser session = SessionHelper.getSession(getActivity());

        HashMap<String, String> params = new HashMap<>();

        // The empty string plus the id turns the numeric user id into text for the form map.
        params.put("id", ""+ session.getUserId());
        params.put("email", session.getEmail());
        params.put("gcm_token", session.getGcmToken());

        if (!StringHelper.isNullOrEmpty(session.getPhoneNumber()))
            params.put("nomor_hp", session.getPhoneNumber());

        if (!StringHelper.isNullOrEmpty(session.getGender()))
            params.put("gender", session.getGender());

        if (!StringHelper.isNullOrEmpty(session.getImage()))
            params.put("image", session.getImage());

        String strDate = session.getBirthday();
        if (!StringHelper.isNullOrEmpty(strDate)) {

            // Converts the birthday from dashed to compact form, e.g. "1990-05-17" becomes
            // "19900517". If parsing returns null, the original string is sent unchanged.
            Date date = StringHelper.stringToDate(strDate, "yyyy-MM-dd");
            if (date != null)
                strDate = StringHelper.dateToString(date, "yyyyMMdd");
            params.put("tanggal_lahir", strDate);
        }

        String url = appConfig.get_EDIT_USER_API() + "?token=" + session.getToken();
        Log.d(TAG, "sending request url : " + appConfig.get_EDIT_USER_API() + ", params : " + params.toString());

        requestEditUser(url, params);

        // The toast appears as soon as the request is queued, before any server reply arrives.
        Toast.makeText(getActivity(), "GCM successfully added!", Toast.LENGTH_SHORT).show();
    }

    // edit user
    private void requestEditUser(String url, final HashMap<String, String> params) {

        // Volley posts the form built by getParams below. The params map is captured as final so
        // the anonymous request can return it when the request body is built.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jUser = new JSONObject(response);
                            Log.d(TAG, "user edited gcm : " + jUser.toString());

                            // update session
                            SessionUser session = SessionHelper.getSession(getActivity());
                            // The helper merges the returned user JSON into the session object,
                            // keeping the current access token.
                            session = SessionHelper.jsonUserToSession(jUser, session, session.getToken());
                            Log.d(TAG, "user data updated: " + session.toString());
                        }

                        catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(TAG, "request edit user error: " + error.getMessage());
                        if (getActivity() == null) {
                            return;
                        }

                        // Status codes are only checked when the server actually replied with a
                        // body. Timeouts and connection failures have no networkResponse and are
                        // only logged.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            int errorCode = error.networkResponse.statusCode;
                            Log.e(TAG, "request edit response code: " + error.networkResponse.statusCode);
                            Log.e(TAG, "error response network user : " + new String(error.networkResponse.data));

                            switch (errorCode) {

                                case 400:
                                    // A 400 on the edit request is handled as an invalid session,
                                    // so the user is logged out.
                                    RequestHelper.sendRequestLogout(getActivity());
                                    break;

                                case 401: // unauthorized, do refresh token
                                    SessionUser session = SessionHelper.getSession(getActivity());
                                    // After a 401 the current token is exchanged. On success,
                                    // requestRefreshToken calls setParamsForEditUser, which
                                    // resends the edit with the new token.
                                    requestRefreshToken(session.getToken());
                                    break;
                            }
                        }

                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to edit user url
                return params;
            }
        };


        // set timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Sends the old token both in the query string and as a form field. The reply's new_token
     * replaces it in the session.
     */
    private void requestRefreshToken(final String oldToken) {

        String url = appConfig.get_REFRESH_TOKEN() + "?token=" + oldToken;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jResponse = new JSONObject(response);

                            // update user token
                            SessionUser sessionUser = SessionHelper.getSession(getActivity());
                            // getString throws JSONException when new_token is absent, which skips
                            // the save and the resend.
                            sessionUser.setToken(jResponse.getString("new_token"));
                            SessionHelper.updateSession(getActivity(), sessionUser);

                            Log.d(TAG, "token refresh updated");

                            // Resends the edit request, which now reads the refreshed token from
                            // the session.
                            setParamsForEditUser();
                        }

                        catch ( JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(TAG, "error refreshing token: " + error.getMessage());
                        if (getActivity() == null) {
                            return;
                        }

                        // Only a 400 forces logout here. Other failures, including ones with no
                        // server reply, are only logged, and the session keeps its old token.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                            Log.e(TAG, "error response refresh token: " + new String(error.networkResponse.data));
                            // force logout
                            RequestHelper.sendRequestLogout(getActivity());
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to refresh token url
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", oldToken);
                return params;
            }

        };

        // set timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Shows grey logo and loading texts at once, so the ad slot is never empty while the real ad
     * loads.
     */
    private void showAds() {
        

        Log.d(TAG, "showing ads");

        adsImage.setImageResource(R.drawable.logo_ajimumpung_grey);
        adsTitle.setText("Loading...");
        adsDesc.setText("please wait..");
        adsAction.setText("loading..");

        // FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
        adsImage.setScaleType(ImageView.ScaleType.FIT_XY);

        initData();
    }

    private void initData() {

        // Placement id and cache size come from AppConfig. The instance is kept in a field so the
        // listener and setViewAds can reach it after load returns.
        nativeAd = new DuNativeAd(getActivity(), AppConfig.PID_DU_SMALL_IMAGE, AppConfig.CACHEZIE);

        DuAdListener mListener = new DuAdListener() {
            @Override
            public void onError(DuNativeAd ad, AdError error) {

                Log.d(TAG, "onError : " + error.getErrorCode());

                // Only error code 3000, which the log line treats as a timeout, triggers another
                // load. Any other error leaves the loading placeholders in place.
                if (error.getErrorCode() == 3000) {

                    Log.e(TAG, "time out error when loading baidu ads, reload again");
                    nativeAd.load();
                }
            }

            @Override
            public void onClick(DuNativeAd ad) {

                Log.d(TAG, "onClick : click ad");

                //Ads ad clicked
            }

            @Override
            public void onAdLoaded(final DuNativeAd ad) {

                Log.d(TAG, "onAdLoaded : " + ad.getTitle());

                //Ads ad load successful
                if (getActivity() == null) {
                    return;
                }
                // setViewAds changes views, so it is posted to the UI thread rather than run on
                // the thread that called the listener.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        setViewAds(ad);
                    }
                });
            }
        };
        // The listener must be set before load so that the result callbacks reach it.
        nativeAd.setMobulaAdListener(mListener);
        nativeAd.load();
    }

    // set view real ads
    private void setViewAds(final DuNativeAd ad) {

        // Picasso loads the icon asynchronously, showing the loading drawable until then. This
        // replaces the grey logo set in showAds.
        Picasso.with(getActivity())
                .load(ad.getIconUrl())
                .placeholder(R.drawable.loading)
                .into(adsImage);
        adsTitle.setText(ad.getTitle());
        adsDesc.setText(ad.getShortDesc());
        adsAction.setText(ad.getCallToAction());

        // Registers the whole container with the ad, so taps anywhere in the slot are handled by
        // the ad library and reported to onClick.
        nativeAd.registerViewForInteraction(adsContainer);
    }

}
