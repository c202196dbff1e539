/*
 * Registers the device with Google Cloud Messaging and reports the resulting ID to a server. The
 * view shows any ID already stored under "registerId" in the "UserDetails" preferences. Register
 * runs gcm.register on a background AsyncTask; on success, onPostExecute saves the ID, opens a
 * progress dialog and posts the ID to the server, whose reply decides the final dialog. Reset
 * blanks the stored ID. The registerId field is shared across these steps, and loadingDialog holds
 * whichever dialog is current.
 */
package com.dorviria.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterGcmFragment extends Fragment {
    private static final String TAG = RegisterGcmFragment.class.getSimpleName();

    private AppConfig appConfig;

    /**
     * Created lazily inside the background task on the first Register press and reused by later
     * presses.
     */
    private GoogleCloudMessaging gcm;
    private TextView labelRegister;
    /**
     * Shared state: it is loaded from preferences, overwritten by the background task, then read
     * by onPostExecute and by the server success handler to update the label.
     */
    private String registerId;

    private Button btnRegister, btnReset;

    // loading dialog
    private SweetAlertDialog loadingDialog;

    public RegisterGcmFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.activity_main_gcm, container, false);

        appConfig = new AppConfig(getActivity());
        // init gcm label register
        labelRegister = (TextView) vResult.findViewById(R.id.main_gcm_label_reg_id);
        btnRegister = (Button) vResult.findViewById(R.id.main_gcm_button_submit);
        btnReset = (Button) vResult.findViewById(R.id.main_gcm_button_reset);
        // get from shared Preferences
        registerId = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("registerId", "");

        // set appropiate text
        if (!TextUtils.isEmpty(registerId)) {
            // An empty string, which is the default when nothing is stored or after Reset, selects
            // the not-registered text instead.
            labelRegister.setText("Device has been registered : \n" + registerId);
        } else {
            labelRegister.setText("Device not registered yet! Please Register!");
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                registerInBackground();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPrefs();
            }
        });

        return vResult;
    }

    // Register in background thread
    private void registerInBackground() {
        // gcm.register is a blocking network call, so it runs in doInBackground; onPostExecute
        // then runs back on the main thread.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... params) {
                String msg = "";
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getActivity());
                }

                try {
                    // On IOException registerId is cleared, so a stored earlier ID is not taken
                    // for this attempt's result.
                    registerId = gcm.register(appConfig.get_PROJECT_NUMBER());
                    msg = "Register ID : \n" + registerId;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                    msg = "Error : " + e.getMessage();
                    registerId = "";
                }
                return msg;
            }

            protected void onPostExecute(String msg) {
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }

                // Success is judged by registerId, which a failed attempt has cleared.
                if (!TextUtils.isEmpty(registerId)) {
                    // Store RegId created by GCM Server in SharedPref
                    storeRegInSharedPreferences(registerId);

                    Toast.makeText(
                            getActivity(),
                            "Registered with GCM Server successfully.\n\n"
                                    + msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            getActivity(),
                            "Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time."
                                    + msg, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);
    }

    // Reset regId
    private void resetPrefs() {
        // Writes an empty string instead of removing the key; onCreateView treats both the same
        // through TextUtils.isEmpty. commit writes synchronously.
        SharedPreferences prefs = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registerId", "");
        editor.commit();
        // update label registerId
        registerId = "";
        labelRegister.setText("Please register device!");
    }

    // Store RegId in SharedPref and send it to the server
    private void storeRegInSharedPreferences(String regId) {
        // The ID is saved before contacting the server, so a failed server call still leaves it
        // stored and shown as registered the next time the view is built.
        SharedPreferences prefs = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registerId", regId);
        editor.commit();

        // regId is the only form field sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);

        // Any earlier dialog is dismissed before the field is overwritten, so it is not left on
        // screen without a reference.
        if ( loadingDialog != null) loadingDialog.dismiss();

        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText("Loading...!");
        loadingDialog.setContentText("please wait..!");
        loadingDialog.show();

        storeInServer(appConfig.get_OLD_GCM_TEST_SERVER(), params); // store to server
    }

    /**
     * Posts regId as a form body. Success is decided by the reply text containing "Done!": for
     * example, "Done!" or "ok Done!" gives the success dialog, and any other body reaching
     * onResponse is shown in an error dialog.
     */
    private void storeInServer(String url, final HashMap<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, appConfig.get_OLD_GCM_TEST_SERVER(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed before the attachment check, so it closes in
                // every case; the result dialog then takes its place in loadingDialog.
                loadingDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d(TAG, "response : "+ response);
                Log.d(TAG, "response = Done! : " + response.contains("Done!"));
                if ( response.contains("Done!") ) {
                    loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    loadingDialog.setTitleText("Congrats..!!!");
                    loadingDialog.setContentText("GCM registered in server!\n" + appConfig.get_OLD_GCM_TEST_SERVER() );
                    loadingDialog.show();

                    // The label changes only after the server confirms storage, and it shows the
                    // registerId field set by the background task.
                    labelRegister.setText("Updated register Id : \n" + registerId);
                } else {
                    loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    loadingDialog.setTitleText("Oops..!!!");
                    loadingDialog.setContentText("response : \n"+ response);
                    loadingDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors close the loading dialog and show an error dialog, kept in loadingDialog
                // like the result dialogs.
                loadingDialog.dismiss();
                Log.e(TAG, "error store register id in server: " + error.getMessage());
                error.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                loadingDialog.setTitleText("Oops..!!!");
                loadingDialog.setContentText("GCM not registered in server!\n" + appConfig.get_OLD_GCM_TEST_SERVER());
                loadingDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the POST body from the regId map.
                return params;
            }
        };

        // Added to the shared Volley queue under TAG. Unlike the referral request, no retry policy
        // is set here, so Volley's default policy applies.
        AppController.getInstance().addToRequestQueue(request, TAG);
    }
}
