/*
 * Collects an email, a reset token and a new password typed twice, checks that no field is empty
 * and that both passwords match, then POSTs all four values as form parameters to the
 * reset-password URL from AppConfig through Volley. All dialogs go through the single `alert`
 * field: each helper, and the success callback, dismisses the current dialog before creating the
 * next, so the loading dialog is replaced by either the success or the error dialog. Confirming
 * the success dialog records a tracker action and closes the screen. The action bar's up button
 * leads to LoginActivity.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.helper.TrackerHelper;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Halaman reset password dengan email dan token dari proses lupa password.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    /**
     * Used as the log tag and passed as the tag with each queued request, so requests from this
     * screen share one label.
     */
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText inputEmail, inputToken, inputPassword, inputPasswordConfirm;
    private FButton btnSubmit;

    /**
     * Single dialog slot shared by every show helper and the response listener; replacing it after
     * a dismiss keeps at most one dialog created here on screen.
     */
    private SweetAlertDialog alert;
    /**
     * Created in onCreate before the button listener is set; sendResetPasswordRequest's URL comes
     * from it, so it is non-null by the time a click can happen.
     */
    private AppConfig appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so the action bar setup and the findViewById lookups below
        // find their views.
        setContentView(R.layout.activity_reset_password);
        //set actionbar
        setCustomActionbar();

        //deklarasi call API
        appConfig = new AppConfig(this);

        //init views
        inputEmail = (EditText) findViewById(R.id.reset_password_input_email);
        inputToken = (EditText) findViewById(R.id.reset_password_input_token);
        inputPassword = (EditText) findViewById(R.id.reset_password_input_password);
        inputPasswordConfirm = (EditText) findViewById(R.id.reset_password_input_password_confirmation);
        btnSubmit = (FButton) findViewById(R.id.reset_password_button_submit);
        // Validation runs in two stages, blank check then password match, and the request is sent
        // only when both pass; each failure shows its own error dialog and keeps the typed text.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ambil user inputan
                String emailInput = inputEmail.getText().toString();
                String tokenInput = inputToken.getText().toString();
                String passwordInput = inputPassword.getText().toString();
                String passwordConfirmInput = inputPasswordConfirm.getText().toString();

                //cek apakah ada text kosong
                boolean isThereBlankField = TextUtils.isEmpty(emailInput) ||
                        TextUtils.isEmpty(tokenInput) ||
                        TextUtils.isEmpty(passwordInput) ||
                        TextUtils.isEmpty(passwordConfirmInput);

                if(isThereBlankField){
                    showErrorDialog("Semua field harus di isi dan tidak boleh kosong!");
                }else{
                    //cek kecocokan inputan password dan password_confirmation
                    boolean isPasswordConfirmed = passwordInput.equals(passwordConfirmInput);

                    // equals is exact and case-sensitive: "Abc123" against "abc123" is a mismatch
                    // and shows the error below.
                    if(isPasswordConfirmed){
                        //bikin parameter API reset-password
                        String url = appConfig.get_RESET_PASSWORD_API();
                        // Keys are the form field names the server receives; the confirmation is
                        // sent as well, so the server gets both copies.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("email", emailInput);
                        params.put("token", tokenInput);
                        params.put("password", passwordInput);
                        params.put("password_confirmation", passwordConfirmInput);

                        // Only the URL is logged; the parameter map is not written to the log.
                        Log.d(TAG, "[request reset password]- url : " + url);

                        //panggil volley kirim param reset password
                        sendResetPasswordRequest(url, params);
                    }else{
                        showErrorDialog("Password dan konfirmasi password tidak sesuai!");
                    }

                }

            }
        });
    }

    /* ------------- Beberapa method tambahan ---------------- */

    private void sendResetPasswordRequest(String url, final HashMap<String, String> params){
        // Shown before the request is queued; it replaces any earlier error dialog and stays until
        // one of the listeners below replaces it.
        showLoadingDialog("resetting your password. please wait...");

        // The app's one request queue; the listeners below still refer to this activity.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read; any response Volley delivers to
                        // onResponse is treated as a successful reset.
                        if(alert != null) alert.dismiss();
                        alert = new SweetAlertDialog(ResetPasswordActivity.this,
                                SweetAlertDialog.SUCCESS_TYPE);
                        alert.setTitleText("Selamat!!!");
                        alert.setContentText("Password Anda berhasil direset ulang. Silahkan login dengan password yang baru!");
                        // The screen stays open until the user taps confirm; only then is the
                        // action tracked and the activity finished.
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //mencatat aktivitas track
                                TrackerHelper.setActionTrack(ResetPasswordActivity.this,
                                        "Forgot Password",
                                        "Reset password");

                                sweetAlertDialog.dismiss();
                                //tutup halaman ini
                                finish();
                            }
                        });
                        alert.show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the error carries no message, string concatenation turns the null
                        // into the text "null", giving "...error: null".
                        String errorMessage = "Error connection when resetting password. error: "
                                + error.getMessage();
                        Log.e(TAG, errorMessage);
                        // Dismisses the loading dialog; the form keeps its input, so the user can
                        // correct it and submit again.
                        showErrorDialog(errorMessage);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built in the click handler; Volley encodes these pairs as the
                // form body of the POST.
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);

    }

    /**
     * Hides the built-in title and shows a custom view instead; enabling home-as-up is what makes
     * android.R.id.home reach onOptionsItemSelected.
     */
    private void setCustomActionbar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View customView =  inflater.inflate(R.layout.actionbar_custom, null);

        // customize custom layout
        LinearLayout groupPoint = (LinearLayout) customView.findViewById(R.id.actionbar_custom_group_point);
        // The custom bar layout is shared, and this screen hides its point group.
        groupPoint.setVisibility(View.GONE); // hide group point

        // sets the custom view
        getSupportActionBar().setCustomView(customView);
    }

    private void showLoadingDialog(String text){
        // Same dismiss-then-replace pattern as the other helpers, keeping `alert` pointing at the
        // visible dialog.
        if(alert!=null) alert.dismiss();
        alert = new SweetAlertDialog(ResetPasswordActivity.this,
                SweetAlertDialog.PROGRESS_TYPE);
        alert.setTitleText("Loading..!");
        alert.setContentText(text);
        alert.show();
    }

    private void showSuccessDialog(String text){
        if(alert!=null) alert.dismiss();
        alert = new SweetAlertDialog(ResetPasswordActivity.this,
                SweetAlertDialog.SUCCESS_TYPE);
        alert.setTitleText("Congrats..!");
        alert.setContentText(text);
        alert.show();
    }

    private void showErrorDialog(String text){
        if(alert!=null) alert.dismiss();
        alert = new SweetAlertDialog(ResetPasswordActivity.this,
                SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText("Oops..!");
        alert.setContentText(text);
        alert.show();
    }


    /* ------------- Implement actionbar ---------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        // Switch matches by value, so listing default before the home case does not change which
        // branch runs.
        switch (item.getItemId()) {
            default:
                value = super.onOptionsItemSelected(item);
                break;
            //tombol up actionbar kembali ke halaman login
            case android.R.id.home:
                // The up target is named explicitly as LoginActivity rather than read from a
                // declared parent.
                Intent upIntent = new Intent(this, LoginActivity.class);
                // True when this screen was opened in another app's task; then a fresh back stack
                // ending at LoginActivity is built instead of returning within the current task.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add the parent's own parents, then the closest parent, to the back stack
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                    // Both branches finish this activity so it is not left behind LoginActivity in
                    // the stack.
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                    finish();
                }
                // Returning true marks the up click as handled so it is not passed on.
                value = true;
                break;
        }
        return value;
    }
}
