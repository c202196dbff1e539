/*
 * Runs the first step of account activation. The user enters a phone number, which is checked
 * locally for length and phone format. After the user confirms it in a warning dialog, it is sent
 * with the session's user id to the phone verification endpoint. On success the number is written
 * into the stored session and ActivationActivity is restarted on the confirmation-code page, which
 * reads that number back. Failures show either the server's own text or a generic connection
 * message and keep the user here.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.ajimumpung.ActivationActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.SessionHelper;

public class VerificationPhoneFragment extends Fragment {

    private static final String TAG = VerificationPhoneFragment.class.getSimpleName();
    /**
     * These are inclusive bounds on the raw string length in characters, so a leading plus sign or
     * a separator counts toward the limit.
     */
    private static final int MINIMUM_PHONE_CHARACTER = 11;
    private static final int MAXIMAL_PHONE_CHARACTER = 13;
    private EditText inputNoHP;
    private Button btnSave;
    private AppConfig appConfig;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vResult = inflater.inflate(R.layout.fragment_verification_phone, container, false);

        appConfig = new AppConfig(getActivity());
        inputNoHP = (EditText) vResult.findViewById(R.id.f_ver_phone_input_phone_numb);
        btnSave = (Button)vResult.findViewById(R.id.f_ver_phone_button_save);

        // Number input brings up a numeric keyboard; the validator below still checks the full
        // string before anything is sent.
        inputNoHP.setInputType(InputType.TYPE_CLASS_NUMBER);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate first and show alert dialog first
                final String strPhone = inputNoHP.getText().toString();

                // The request only starts after this local check passes and the user confirms in
                // the warning dialog. Cancelling dismisses the dialog and sends nothing.
                if(isPhonenNumberValid(strPhone)) {

                    DialogHelper.showWarningDialog(getActivity(), "",
                            "Anda akan melakukan aktivasi akun dengan menggunakan nomor: " + strPhone + ". Apakah nomor tersebut sudah benar?",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The user id is read from the session at confirm time, so a
                                    // session must already exist whenever this fragment is shown.
                                    SessionUser session = SessionHelper.getSession(getActivity());
                                    sendRequest(strPhone, session.getUserId());
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    //action cancel
                                    sweetAlertDialog.dismiss();
                                }
                            });

                }else{
                    // invalid phone notif
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!",
                            "Nomor HP yang kamu masukkan tidak valid! Silahkan periksa kembali!");
                }

            }
        });

        return vResult;
    }


    private void sendRequest(final String phone, int userId){

        // The phone number is typed by the user and is URL-encoded; the user id is appended as a
        // plain int.
        String url = appConfig.get_VERIFY_PHONE_NUMBER()+ "?user_id="+userId+"&no_hp="+Uri.encode(phone);

        DialogHelper.showLoadingDialog(getActivity(), "Loading..", "please wait...");

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }

                // update now session and go to next Activation Page
                SessionUser session = SessionHelper.getSession(getActivity());
                // The number is saved only after the server accepts it. The confirmation-code step
                // reads it from the session, so without this write it would send whatever number
                // was stored before.
                session.setPhoneNumber(phone);
                SessionHelper.updateSession(getActivity(), session);
                Log.d(TAG, "session user: " + session.toString());

                // Closes the loading dialog that sendRequest opened, before the activity is left.
                DialogHelper.closeDialog();

                // Starting a fresh ActivationActivity on the code page and finishing this one
                // replaces the activation screen rather than stacking a second copy on top of it.
                Intent intent = new Intent(getActivity(), ActivationActivity.class);
                intent.putExtra("page",ActivationActivity.PAGE_CONFIRMATION_CODE);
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
                // When the server answered with a body, that body is shown verbatim. Otherwise the
                // failure is logged and a generic connection message is shown, and in both cases
                // the user stays on this page.
                if(response!= null && response.data != null){
                    DialogHelper.showErrorDialog(getActivity(), "Oops!", new String(response.data));
                } else {
                    Log.e(TAG, "error when send phone number: " + error);
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "koneksi kamu bermasalah! Tolong periksa koneksi internet kamu!");
                }
                error.printStackTrace();
            }
        });

        // Same single-attempt policy as the code step: the configured timeout with no retries, so
        // one tap sends the number at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0, // no retries
                1f));

        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    private void testingPhone(){

        String[] testing = {"+6281200000001", "081200000002", "081200abcd003", "700000000000004", "0210000000005"};

        for (int i = 0; i< testing.length ; i++){

            Log.d(TAG, "phone number: " +testing[i]+", char: "+testing[i].length()+", is valid : " +isPhonenNumberValid(testing[i]));
        }
    }

    /**
     * Both checks must pass. For example, 081200000002 has 12 characters, inside 11 to 13, and
     * matches Patterns.PHONE, so it is valid. +6281200000001 has 14 characters and fails on length
     * alone, and 081200abcd003 fits the length but fails the format.
     */
    private boolean isPhonenNumberValid(String strPhone){

        boolean isLengthValid = false;

        if(strPhone.length() >= MINIMUM_PHONE_CHARACTER && strPhone.length()<= MAXIMAL_PHONE_CHARACTER)
            isLengthValid = true;

        boolean isFormatValid = Patterns.PHONE.matcher(strPhone).matches();

        return (isLengthValid && isFormatValid);
    }



}
