/*
 * Lets the user enter a referral code, or shows a screen saying they cannot. The "can_input"
 * argument picks one of two layouts. On the input layout, Submit reads the stored user session and
 * posts user_id and referral_code through the shared Volley queue. On a JSON reply it writes the
 * returned user fields into the local session, and a success dialog then restarts MainActivity.
 * Failures show either the server body or a connection message, while Skip and the other layout's
 * OK button simply go back.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralFragment extends Fragment {
    private static final String TAG = ReferralFragment.class.getSimpleName();

    // screen component
    private TextView labelHeader;
    private EditText inputReferral;
    private FButton btnSubmit, btnSkip;

    // screen logic
    private boolean canInput; // flag for can input Referral Code

    private AppConfig appConfig;

    public ReferralFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; a bundle without "can_input" falls back to false and the cannot-input layout.
        View vResult = null;

        /**
         * get can_input flag from arguments
         */
        canInput = getArguments().getBoolean("can_input", false);
        Log.d(TAG, "can input : "+ canInput);

        /**
         * check if can input by flag true, then input referral code else
         * just show clear message that can't input referral code
         */
        if ( canInput ) {
            vResult = viewCanInput(inflater, container, savedInstanceState);
        } else  {
            vResult = viewCanNotInput(inflater, container, savedInstanceState);
        }

        // Built after the view, which is enough because only the Submit handler reads it, and
        // clicks can only come after onCreateView returns.
        appConfig = new AppConfig(getActivity());

        TrackerHelper.setScreenTrack(getActivity(), "Referral Page");
        return vResult;
    }

    /**
     * Inflates the form and wires Submit and Skip. Submit validates the code, shows a loading
     * dialog, gathers the request parameters and hands them to sendInputReferralRequest.
     */
    private View viewCanInput(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_referral, container, false);

        inputReferral = (EditText) vResult.findViewById(R.id.f_referral_input_code);
        btnSubmit = (FButton) vResult.findViewById(R.id.f_referral_btn_submit);
        btnSkip = (FButton) vResult.findViewById(R.id.f_referral_btn_skip);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String referralCode = inputReferral.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so a code made only of
                // spaces passes this check and is sent.
                if ( TextUtils.isEmpty(referralCode) ) {
                    DialogHelper.showErrorDialog(getActivity(), "Oops...!", "Input kode referral tidak boleh kosong!");
                } else {
                    DialogHelper.showLoadingDialog(getActivity(), "Loading...!", "please wait...");

                    String url = appConfig.get_INPUT_REFERRAL_API();
                    HashMap<String, String> params = new HashMap<>();

                    // The session is read fresh on each click, and the DAO is closed right after
                    // reading.
                    SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
                    SessionUser session = sessionUserDAO.getSession();
                    sessionUserDAO.close();

                    // Concatenating with "" turns the user id into its string form, since the
                    // params map holds only strings.
                    params.put("user_id", ""+session.getUserId());
                    params.put("referral_code", inputReferral.getText().toString());

                    Log.d(TAG, "sending request, url:  "+ url + ", params : " + params.toString());
                    // set request track
                    TrackerHelper.setActionTrack(getActivity(), "Referral", "Input Referral");

                    sendInputReferralRequest(url, params);
                }
            }
        });

        // Skip leaves through the activity's back handling without submitting anything.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return vResult;
    }

    /**
     * Alternative layout with a single OK button that also just goes back; the btnSubmit field is
     * reused to hold it.
     */
    private View viewCanNotInput(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult;

        vResult = inflater.inflate(R.layout.fragment_referral_2, container, false);
        btnSubmit = (FButton) vResult.findViewById(R.id.f_referral_2_button_ok);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return vResult;
    }

    /**
     * Posts the form parameters with Volley. Both callbacks return early once the fragment is no
     * longer attached, before touching any dialog.
     */
    private void sendInputReferralRequest(final String url, final HashMap<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // A body that is not a JSON object throws JSONException, and the catch block
                    // shows that raw body in an error dialog.
                    JSONObject jResponse = new JSONObject(response);

                    SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
                    SessionUser session = sessionUserDAO.getSession();

                    // update user first
                    session = SessionHelper.jsonUserToSession(jResponse, session, session.getToken());
                    sessionUserDAO.update(session);
                    sessionUserDAO.close();

                    SweetAlertDialog.OnSweetClickListener successListener = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // The activity is restarted only after the user confirms the dialog,
                            // so the app reopens MainActivity with the session just saved.
                            restartActivity();
                        }
                    };

                    String message = "Kamu mendapatkan bonus duit Rp. 1.500 dari input kode undang teman !!";
                    DialogHelper.showSuccessDialog(getContext(), "Selamat..!", message, successListener);

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "Error cause: " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The trace is printed before the attachment check, so failures are logged even
                // after the screen is gone.
                error.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                NetworkResponse networkResponse = error.networkResponse;

                // A non-null networkResponse means the server answered with an error status; its
                // raw body bytes are decoded with the platform default charset and shown.
                if ( networkResponse != null ) {
                    if (networkResponse.data != null ) {
                        DialogHelper.showErrorDialog(getActivity(), "Oops..!", new String(networkResponse.data));
                    }
                } else {
                    // No server response (a timeout included): the error is shown, not resent.
                    Log.e(TAG, "error submit referral code: " + error.getMessage());
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "Koneksi ke server bermasalah, coba beberapa saat lagi ya..!:)");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body, so the map built in
                // the click handler is sent as user_id and referral_code fields.
                return params;
            }
        };
        // Volley makes no retries of its own here (0 retries, 10000 ms per attempt), so every
        // timeout reaches the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Opens a fresh MainActivity and finishes the current one. getActivity() must still be
     * non-null here, which the response guard checked before the dialog was shown.
     */
    private void restartActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void checkFragmentIndex() {
        // Logs how many fragments the host's support manager holds, then each one's toString by
        // index; both casts require MainActivity as the host.
        int fragmentSize = ((MainActivity) getActivity()).getSupportFragmentManager().getFragments().size();
        Log.d(TAG, "fragment - size: " + fragmentSize);

        for ( int i=0; i < fragmentSize; i++ ) {
            Fragment fragment = ((MainActivity) getActivity()).getSupportFragmentManager().getFragments().get(i);
            Log.d(TAG, "fragment - "+ i + ": " + fragment.toString());
        }

    }
}
