/*
 * Shows one page of the tutorial pager: a picture and a description image chosen by the arguments,
 * a page label, and a finish button on the fifth page. Inside the tutorial activity, finishing
 * reads the stored session, and a user who has not watched the tutorial is sent a bonus request.
 * The reply updates the session and leads to the referral screen or the main screen. Inside the
 * main screen, the button only logs a tracking event and goes back. All dialogs go through the
 * single alert field, so each new one dismisses the one before.
 */
package com.dorviria.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.ajimumpung.ReferralActivity;
import com.dorviria.ajimumpung.TutorialActivity;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PanduanFragment extends Fragment{

    private static final String TAG = PanduanFragment.class.getSimpleName();

    private ImageView imgPic, imgDesc;
    private FButton btnNext;
    private TextView labelPage;

    /**
     * Zero-based page position from the arguments; 4 marks the last page.
     */
    private int indexPage;
    private boolean isLastPage;
    /**
     * False means the finish button runs endTutorial; true means it only records a tracking event
     * and goes back.
     */
    private boolean isFragment;

    /**
     * The one dialog currently tracked; every show path dismisses it before creating a
     * replacement.
     */
    private SweetAlertDialog alert;
    private AppConfig appConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vResult = inflater.inflate(R.layout.fragment_panduan, container, false);

        appConfig = new AppConfig(getActivity());

        imgPic = (ImageView) vResult.findViewById(R.id.f_panduan_image_picture);
        imgDesc = (ImageView) vResult.findViewById(R.id.f_panduan_image_desc);

        btnNext = (FButton) vResult.findViewById(R.id.f_panduan_button_next);
        labelPage = (TextView) vResult.findViewById(R.id.f_panduan_label_page);


        // get arguments
        int imageSrc = getArguments().getInt("image_pic");
        // The arguments must be set with these four keys before the view is created; a missing int
        // key reads as 0 and a missing boolean as false.
        int imageDesc = getArguments().getInt("image_desc");
        indexPage = getArguments().getInt("index_page");
        isFragment = getArguments().getBoolean("is_fragment");

        //init
        String instruction = "(swipe untuk pindah halaman)";
        // The label is one-based: index 0 shows "Halaman 1".
        labelPage.setText("Halaman " + (indexPage + 1) + "\n" + instruction);

        imgPic.setImageResource(imageSrc);
        imgDesc.setImageResource(imageDesc);

        btnNext.setVisibility(View.GONE);

        // Only index 4 shows the finish button and hides the page label, so the button appears on
        // the final page only when the pager holds exactly five pages.
        if (indexPage == 4) { // last page , change button
            isLastPage = true;
            btnNext.setText("SELESAI");
            labelPage.setText("halaman terakhir\n" + instruction);

            btnNext.setVisibility(View.VISIBLE);
            labelPage.setVisibility(View.GONE);
        }
        else {
            btnNext.setVisibility(View.GONE);
            labelPage.setVisibility(View.VISIBLE);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the tutorial activity the flow ends through endTutorial; in the fragment host
                // it records a review event and leaves through the back press.
                if (!isFragment) {
                    // only activity
                    endTutorial();
                }
                else {
                    // only fragment
                    TrackerHelper.setActionTrack(getActivity(), "Read Tutorial", "Review Tutorial");
                    getActivity().onBackPressed();
                }
            }
        });




        return vResult;
    }

    private void nextPage(int nextPage) {

        Log.d("parent fragment", getActivity().toString());

        ((TutorialActivity) getActivity()).updatePagerPosition(nextPage);
    }

    private void endTutorial() {

        // The DAO is closed right after reading, so only the returned SessionUser is used below.
        SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
        SessionUser session = sessionUserDAO.getSession();
        sessionUserDAO.close();

        // The bonus request is sent only while the session says the tutorial was not watched;
        // otherwise the user goes straight to the main screen.
        if (!session.isWatchTutorial()) {
            // send to server
            String url = appConfig.get_BONUS_TUTORIAL_API();
            HashMap<String, String> params = new HashMap<>();
            // user_id is sent as a string form field through getParams.
            params.put("user_id", "" + session.getUserId());

            Log.d(TAG, "sending watch tutorial request=> url: " + url + ", params: " + params.toString());

            TrackerHelper.setActionTrack(getActivity(), "Read Tutorial", "First Completed Tutorial");

            sendWatchTutorialRequest(url, params);
        }
        else {
            intentToMainActivity();
        }
    }

    private void intentToInputReferral() {
        // intent to input referral page
        Intent intent = new Intent(getActivity(), ReferralActivity.class);
        startActivity(intent);
        // Finishing after the start means pressing back on the referral screen does not return to
        // the tutorial.
        getActivity().finish();
    }

    /**
     * CLEAR_TOP reuses an existing MainActivity in the task and drops the activities above it, and
     * finishing this activity keeps it off the back stack.
     */
    private void intentToMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        getActivity().finish();
    }

    private void sendWatchTutorialRequest(final String url, final HashMap<String, String> params) {

        // The loading dialog stays up until the success or error path replaces it through the
        // shared alert field.
        showLoadingDialog(getActivity(), "Loading..!", "please wait..");

        StringRequest watchTutorialRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Once the screen has been left, getActivity() is null.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jUser = new JSONObject(response);

                            SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
                            SessionUser session = sessionUserDAO.getSession();

                            // update session
                            session = SessionHelper.jsonUserToSession(
                                    jUser, session, session.getToken());

                            // jsonUserToSession merges the reply into the stored session and keeps
                            // its existing token; the result is saved before the DAO is closed.
                            sessionUserDAO.update(session);
                            sessionUserDAO.close();

                            // Copied into a final local so the confirm listener can read it later;
                            // a user with no referrer is sent on to enter one.
                            final boolean isReferredBy = session.isReferredBy();

                            // show success dialog
                            if (alert != null) {
                                alert.dismiss();
                            }

                            alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText("Selamat..!!");
                            alert.setContentText("Bonus duit Rp. 300,- untuk kamu karena telah menyelesaikan panduan!!");
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                    if (!isReferredBy) {
                                        intentToInputReferral();
                                    }
                                    else {
                                        intentToMainActivity();
                                    }
                                }
                            });
                            alert.show();


                        } catch (JSONException e) {
                            // A reply that is not a JSON object is shown as is in the error
                            // dialog, whose confirm also leads to the main screen.
                            showErrorDialog(getActivity(), "Oops..!", response);

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (getActivity() == null) {
                            return;
                        }

                        // When the server answered with a body, its raw bytes are shown, decoded
                        // with the platform default charset.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            showErrorDialog(getActivity(),
                                    "Oops..!", "Connection error: " + new String( error.networkResponse.data));
                        }
                        else {
                            // No response or no data (a timeout included): the error is shown, not resent.
                            showErrorDialog(getActivity(), "Oops..!", "Koneksi ke server bermasalah, coba beberapa saat lagi ya..!:)");
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        // Zero retries with a 1.0 multiplier means a single attempt that waits
        // AppConfig.TIME_OUT_DURATION before failing, so Volley never sends the bonus POST twice.
        watchTutorialRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION, 0, 1.0f));

        // Queued with TAG as its tag through the app-wide AppController.
        AppController.getInstance().addToRequestQueue(watchTutorialRequest, TAG);
    }

    public void showLoadingDialog(Context context, String title, String message) {

        if (alert != null)
            alert.dismiss();

        alert = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);

        alert.show();
    }

    /**
     * Confirming any error leaves the tutorial for the main screen, so a failed bonus request
     * still ends the flow without a retry.
     */
    public void showErrorDialog(Context context, String title, String message) {
        if (alert != null) {
            alert.dismiss();
        }

        alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

                intentToMainActivity();
            }
        });
        alert.show();
    }
}
