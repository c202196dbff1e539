/*
 * Runs the second step of account activation. The user types the confirmation code they received,
 * and the fragment sends it to the verification endpoint together with the phone number and user
 * id from the stored session. A successful reply marks the session active and replaces the hosting
 * activity with the main screen or the tutorial. An error shows a dialog and leaves the user on
 * this screen. Resend reopens the activation activity on its phone page, logout asks for
 * confirmation first, and the loading and error dialogs all go through DialogHelper's single
 * shared dialog.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.ajimumpung.ActivationActivity;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.ajimumpung.TutorialActivity;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;

public class VerificationCodeFragment extends Fragment {

    /**
     * Holds the simple name of VerificationPhoneFragment, so this fragment's log lines and queued
     * requests carry the same tag as the phone fragment's.
     */
    private static final String TAG = VerificationPhoneFragment.class.getSimpleName();
    /**
     * Logout confirmation dialog owned by this fragment, separate from DialogHelper's shared one;
     * each logout tap dismisses the previous instance before building a new one.
     */
    private SweetAlertDialog alert;
    private Button btnSubmit,btnResend,btnLogout;
    private EditText inputConfirmCode;
    private AppConfig appConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vResult = inflater.inflate(R.layout.fragment_verification_code, container, false);

        appConfig = new AppConfig(getActivity());

        inputConfirmCode = (EditText)vResult.findViewById(R.id.f_ver_code_input_code);
        btnSubmit = (Button)vResult.findViewById(R.id.f_ver_code_button_submit);
        btnResend = (Button)vResult.findViewById(R.id.f_ver_code_button_resend);
        btnLogout = (Button)vResult.findViewById(R.id.f_ver_code_button_logout);

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send back to activation activity page 1
                Intent intent = new Intent(getActivity(), ActivationActivity.class);
                // Resend never calls the server itself: it restarts ActivationActivity on the
                // phone page so the number is entered and sent again, and finishing this activity
                // keeps back navigation from returning to the code screen.
                intent.putExtra("page",ActivationActivity.PAGE_VERIFICATION_PHONE);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String confirmationcode = inputConfirmCode.getText().toString();
                // Only a null or empty string is refused here; the code's length and format are
                // left to the server to judge.
                if (!StringHelper.isNullOrEmpty(confirmationcode)) {
                    // send request confirmation
                    // success -> destroy this activation activity
                    sendRequestConfirmation(confirmationcode);

                } else {
                    // show message empty
                    DialogHelper.showErrorDialog(getActivity(), "Oops!", "Kode konfirmasi tidak boleh kosong!");
                }
            }
        });


        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionLogout();
            }
        });



        return vResult;
    }

    /**
     * Phone number and user id are read from the stored session rather than from the screen, so
     * this depends on the phone step having saved the number there first.
     */
    private void sendRequestConfirmation(String confirmationCode) {

        SessionUser session = SessionHelper.getSession(getContext());
        // Code and phone come from user input and are URL-encoded; the user id is an int and is
        // appended as is. For example, a typed code "12 34" is sent as otp=12%2034.
        String url = appConfig.get_VERIFY_CONFIRMATION_CODE() + "?otp="+ Uri.encode(confirmationCode) +"&no_hp="+Uri.encode(session.getPhoneNumber()) +"&user_id=" + session.getUserId();

        // This loading dialog replaces whatever DialogHelper is showing and stays up until the
        // success handler closes it or the error handler replaces it.
        DialogHelper.showLoadingDialog(getActivity(), "Loading..", "please wait..");

        Log.d(TAG, "send request confirmation code: " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the screen has been left or rotated, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }

                // The response body is never read; any reply Volley delivers as a success
                // activates the account.
                DialogHelper.closeDialog();
                // The session is reloaded here instead of reusing the outer one, so the update
                // writes the latest stored copy with only the active flag changed.
                SessionUser session = SessionHelper.getSession(getActivity());
                session.setIsActive(1);
                SessionHelper.updateSession(getActivity(), session);

                Intent intent = null;

                // A user who has already watched the tutorial goes straight to the main screen;
                // everyone else sees the tutorial first.
                if(session.isWatchTutorial())
                     intent= new Intent(getActivity(), MainActivity.class);
                else
                    intent= new Intent(getActivity(), TutorialActivity.class);

                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                NetworkResponse response = error.networkResponse;
                // When the server answered with a body, that body becomes the dialog text
                // verbatim. Timeouts and other failures without a body get the generic connection
                // message instead.
                if(response!= null && response.data != null){

                    DialogHelper.showErrorDialog(getActivity(), "Oops!", new String(response.data));

                }else{
                    if(error.getClass().equals(TimeoutError.class)){
                    }
                    DialogHelper.showErrorDialog(getActivity(), "Oops.!", "Koneksi error, silahkan ulangsi sekali lagi!");
                }

                error.printStackTrace();
            }
        });

        // The timeout comes from AppConfig, with zero retries and a backoff multiplier of 1. That
        // makes a single attempt, so a slow server shows up as an error rather than a repeated
        // submission of the same code.
        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0, // no retries
                1f));

        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    /**
     * Only the confirm button logs out, by handing over to SessionHelper.actionLogout; cancel just
     * dismisses the dialog.
     */
    private void actionLogout(){

        if(alert!=null)
            alert.dismiss();

        alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText("Perhatian..!");
        alert.setContentText("Apakah kamu yakin ingin keluar?");
        alert.setCancelText("Tidak");
        alert.setConfirmText("OK");
        alert.showCancelButton(true);
        alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });

        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                SessionHelper.actionLogout(getActivity());
            }
        });
        alert.show();
    }

}
