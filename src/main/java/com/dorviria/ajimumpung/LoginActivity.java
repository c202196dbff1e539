/*
 * Runs the login screen. On start it checks the local SQLite session row: on a schema version
 * mismatch it either logs out a logged-in user or upgrades the database. A user who is already
 * logged in is sent straight to the activation, tutorial or main screen; otherwise the screen
 * wires email, Facebook and Google sign-in and a forgot-password dialog. Every login path ends in
 * the same chain: a server call fills the single SessionUser row, then active users go through
 * registerGcmInBackground, setParamsForEditUser and requestEditUser, which finally opens
 * MainActivity or TutorialActivity. Inactive users go to ActivationActivity instead. Volley
 * requests carry the TAG tag, and the alert field holds whichever dialog is on screen.
 */
package com.dorviria.ajimumpung;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.DatabaseHelper;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.PackageHelper;
import com.dorviria.helper.RequestHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.scottyab.rootbeer.RootBeer;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as isDeviceIdNull, serverDeviceID, registerId and alert are set by one asynchronous
 * callback and read by a later one, so the login chain depends on its steps running in order on
 * this same instance.
 */
public class LoginActivity extends FragmentActivity {


    /* ------------------------------------------------- *\
             #Attributes / PROPERTIES
    \* ------------------------------------------------- */

    // class name for debugging easily
    private static final String TAG = LoginActivity.class.getSimpleName();

    // widget
    private EditText inputEmail, inputPassword;
    private FButton btnFacebook, btnGmail, btnSubmit, btnSignUp;
    private TextView btnForgot;

    // sweet alert
    private SweetAlertDialog alert;

    // facebook
    private CallbackManager callbackManager;

    // gcm token
    private GoogleCloudMessaging gcm;
    /**
     * Filled on the background thread of registerGcmInBackground and read in its onPostExecute,
     * where a null or empty value is what marks the registration as failed.
     */
    private String registerId;

    // google analitics
    private Tracker mTracker;

    // google gmail
    GoogleSignInOptions gso;
    /**
     * Built in onCreate with enableAutoManage, so the Google Play services client connects and
     * disconnects with this activity's lifecycle; processLoginGmail needs it to build the sign-in
     * intent.
     */
    GoogleApiClient gac;
    /**
     * onActivityResult sends results with this request code to handleLoginGmailResult. Any code
     * other than this one and MY_REQUEST_CODE is handed to the Facebook CallbackManager.
     */
    private static final int GMAIL_SIGN_IN_RC = 1177;
    /**
     * Results with this code are read for an "isLiked" boolean extra, and checkLikeData runs when
     * that extra is false.
     */
    private static final int MY_REQUEST_CODE = 1122;

    // property app config
    private AppConfig appConfig;

    // property device id user conditional
    private boolean isDeviceIdNull = false;
    /**
     * Device id the server returned in the last login or lookup response, paired with
     * isDeviceIdNull; setParamsForEditUser compares it with the current device id to decide
     * whether to send device_id.
     */
    private String serverDeviceID;

    /**
     * Refreshed by checkRoot at the start of every email, Facebook and Google button click.
     */
    public boolean isRooted = false;



    /* ------------------------------------------------- *\
             #Event Handlers
    \* ------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //check database
        SessionUserDAO sessionDAO = new SessionUserDAO(LoginActivity.this);
        // The session is read before the version check because the branch below depends on whether
        // it is logged in.
        SessionUser session = sessionDAO.getSession();

        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

        // if user change version app from googleplay, must be update database
        if(db.getWritableDatabase().getVersion() != DatabaseHelper.VERSION){
            // if user already is login, and session not set to null user must be log out
            if(session != null && session.isLoggedIn()){
                // A logged-in user on a database with a different version is logged out through
                // SessionHelper, and onUpgrade is not called in this branch.
                SessionHelper.actionLogout(LoginActivity.this);
            }else{
                // With no one logged in, the helper's onUpgrade is called directly. It gets the
                // stored version as the old version and DatabaseHelper.VERSION as the new one.
                db.onUpgrade(db.getWritableDatabase(), db.getWritableDatabase().getVersion(), DatabaseHelper.VERSION);
                Log.d("upgrade database", "upgrade database from version : " + db.getWritableDatabase().getVersion() + " to version : 3");
            }
        }
        // Only the helper is closed here. The session DAO stays open until the empty-row check
        // below has run.
        db.close();

        // Shared preferences are cleared on every start of this screen, before any login path
        // writes session data.
        SessionHelper.clearSharedPreferences(LoginActivity.this);

        // Makes sure a session row exists for everything below. When none is stored, or the stored
        // one is logged out, a blank SessionUser is inserted and read back through getSession so
        // the object carries its database id. A logged-in session is left unchanged.
        if(session == null || (session != null && !session.isLoggedIn())){
            session = new SessionUser();
            sessionDAO.insert(session);
            session = sessionDAO.getSession();
        }
        sessionDAO.close();

        // cancel pending requests tagged with this activity
        AppController.getInstance().getRequestQueue().cancelAll(TAG);

        //get config api
        appConfig = new AppConfig(LoginActivity.this);

        // init appflyer
        Log.d(TAG, "Appsflyer init sdk");
        // AppsFlyer is initialised with the dev key from AppConfig on every create, before the
        // redirect check below.
        AppsFlyerLib.getInstance().init(this, appConfig.get_APP_FLIYER_DEV_KEY());

        Log.d(TAG, "session user: " + session.toString());
        Log.d(TAG, "session is login?: " + session.isLoggedIn());

         // check if user login, go to activity main
        if(session != null && session.isLoggedIn()){
            // Routing for a stored logged-in session. Inactive users go to ActivationActivity: the
            // phone verification page when no phone number is stored, otherwise the
            // confirmation-code page. Active users go to MainActivity if they have watched the
            // tutorial, otherwise to TutorialActivity.
            Intent intent;
            if(!session.isActive()){
                intent = new Intent(LoginActivity.this, ActivationActivity.class);
                if(StringHelper.isNullOrEmpty(session.getPhoneNumber())){
                    intent.putExtra("page", ActivationActivity.PAGE_VERIFICATION_PHONE);
                }else{
                    intent.putExtra("page", ActivationActivity.PAGE_CONFIRMATION_CODE);
                }
            }else{
                if(session.isWatchTutorial()){
                    Log.d(TAG, "session is not null, going to activity. Session: " + session.toString());
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                }else{
                    intent = new Intent(LoginActivity.this, TutorialActivity.class);
                }
            }

            startActivity(intent);
            // finish() does not end onCreate, so the update check, SDK setup and setContentView
            // below still run for this instance before it is destroyed.
            finish();
            Log.d(TAG, "session saved: " + session.toString());
        }

        // Sends the version check as a Volley request; its update dialog can appear on top of
        // whatever screen is showing when the reply arrives.
        checkForUpdate();

        // Facebook configuration

        FacebookSdk.sdkInitialize(this);
        // onActivityResult passes every unrecognised request code to this CallbackManager. That is
        // how the LoginManager callback registered below receives the Facebook login result.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the row is created if missing, reset, given the Facebook user id and
                // saved. The name, email, gender, birthday and image are filled in later by
                // getFacebookUserData.
                SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());

                SessionUser session = sessionUserDAO.getSession();

                if(session == null) {
                    session = new SessionUser();
                    sessionUserDAO.insert(session);
                    session = sessionUserDAO.getSession();
                }

                session.resetSession();
                session.setFbID(loginResult.getAccessToken().getUserId());
                sessionUserDAO.update(session);
                sessionUserDAO.close();
                // Continues asynchronously. The server existence check is started from the Graph
                // callback in getFacebookUserData, not from here.
                getFacebookUserData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only shows a dialog and leaves the stored session as
                // it is.
                showErrorDialog("Attempt login facebook canceled");
            }

            @Override
            public void onError(FacebookException e) {
                showErrorDialog("Attempt login error");
                // A Facebook error also clears the stored session, unlike cancellation.
                SessionHelper.clearSession(LoginActivity.this);
            }
        });

        // Gmail login configuration
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The connection-failure listener only shows a toast. Sign-in itself is started by
        // processLoginGmail, and its result arrives through onActivityResult.
        gac = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Toast.makeText(getApplicationContext(), "Error login gmail cause : " + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_login);

        // init widget
        inputEmail = (EditText) findViewById(R.id.a_login_input_email);
        inputPassword = (EditText) findViewById(R.id.a_login_input_password);
        btnFacebook = (FButton) findViewById(R.id.a_login_button_facebook);
        btnGmail = (FButton) findViewById(R.id.a_login_button_gmail);
        btnForgot = (TextView) findViewById(R.id.a_login_button_forgot_password);
        btnSubmit = (FButton) findViewById(R.id.a_login_button_submit);



        // init action event
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and not trimmed, so leading or trailing spaces
                // reach the validation and the server unchanged.
                final String email = inputEmail.getText().toString();
                final String password = inputPassword.getText().toString();

                // isRooted is refreshed on each attempt; whether to go ahead depends only on the
                // installed-app check below.
                isRooted = checkRoot();

                Log.d(TAG, "android device id: " + StringHelper.getDeviceID(getApplicationContext()));
                // Check for empty data in the form
                if (!PackageHelper.isAppInstalledSecure(LoginActivity.this)) {
                    // Checked first. When PackageHelper reports a device-id changer app, the
                    // credentials are not validated and no request is sent.
                    DialogHelper.showErrorDialog(LoginActivity.this, "Maaf..!", "Device Anda terdeteksi menggunakan aplikasi device id changer. Tolong di uninstall terlebih dahulu!");
                } else if (!StringHelper.isNullOrEmpty(email) && !StringHelper.isNullOrEmpty(password)) {
                    // Both fields must be non-empty before the format check. An invalid email
                    // format only shows an error and sends nothing.
                    if (StringHelper.isEmailValid(email)) {
                        // The loading dialog is kept in alert, so the next showErrorDialog, or the
                        // alert.dismiss later in the login chain, replaces or closes it.
                        showLoadingDialog("please wait...!");
                        int versionApp = PackageHelper.getCurrentVersionCode(LoginActivity.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("email", email);
                        params.put("password", password);
                        // The app's version code is sent as a string; version code 12, for
                        // example, becomes "12".
                        params.put("version", versionApp + "");

                        Log.d(TAG, "login request for email: " + email);
                        // Starts the email login chain described on commonProcessLogin.
                        commonProcessLogin(appConfig.get_LOGIN_EMAIL_API(), params);
                    } else {
                        showErrorDialog("Email : " + email + " is not valid email format!");
                    }
                } else {
                    // Prompt user to enter credentials
                    DialogHelper.showErrorDialog(LoginActivity.this, "Oops..!", "Email dan password tak boleh kosong!");
                }
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRooted = checkRoot();
                if (!PackageHelper.isAppInstalledSecure(LoginActivity.this)) {
                    DialogHelper.showErrorDialog(LoginActivity.this, "Maaf..!", "Device Anda terdeteksi menggunakan aplikasi device id changer. Tolong di uninstall terlebih dahulu!");
                } else {
                    // Opens the Facebook login UI. Its outcome reaches the LoginManager callback
                    // registered above through onActivityResult.
                    processLoginFacebook();
                }
            }
        });

        btnGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRooted = checkRoot();
                if (!PackageHelper.isAppInstalledSecure(LoginActivity.this)) {
                    DialogHelper.showErrorDialog(LoginActivity.this, "Maaf..!", "Device Anda terdeteksi menggunakan aplikasi device id changer. Tolong di uninstall terlebih dahulu!");
                } else {
                    // Starts the Google sign-in activity; its result returns to onActivityResult
                    // with GMAIL_SIGN_IN_RC.
                    processLoginGmail();
                }
            }
        });

        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog that either submits an email for a reset or skips straight to
                // ResetPasswordActivity.
                showResetPasswordDialog();
            }
        });

    }

    /**
     * Check for new update apk
     */
    private void checkForUpdate() {
        // create url and send request
        String url = appConfig.get_APP_VERSION_API();
        // The endpoint's body must be a bare integer version code. Integer.parseInt fails on
        // anything else, and that failure is only logged by the catch below.
        Log.d(TAG, "request check update: " + url);

        StringRequest str = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int versionServer = Integer.parseInt(response);
                    int currentVersion = PackageHelper.getCurrentVersionCode(LoginActivity.this);
                    // Prompts only when the installed version is strictly older: installed 12 with
                    // server 13 shows the dialog, while 13 with 13 does not.
                    if(currentVersion < versionServer){

                        SweetAlertDialog.OnSweetClickListener dialogAction = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Confirming dismisses the dialog first and then opens the store
                                // listing through ACTION_VIEW.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.momofutura.ajimumpung"));
                                startActivity(browserIntent);
                            }
                        };
                        DialogHelper.showSuccessDialog(LoginActivity.this, "Informasi", "Update aplikasi Ajimumpung kamu dengan versi terbaru!", dialogAction);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error response when check update apps => response: " + response + ", error message: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when check apps update : " + error.getMessage());
                error.printStackTrace();
            }
        });
        // The second argument, 0, means Volley sends the request once and reports a timeout after
        // AppConfig.TIME_OUT_DURATION milliseconds, with no retry. Every request in this class
        // uses the same policy.
        str.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The TAG tag lets cancelAll(TAG) in onCreate drop requests still queued from an earlier
        // instance of this screen.
        AppController.getInstance().addToRequestQueue(str, TAG);
    }


    /**
     * general login process with email and password
     * @param url url string
     * @param params email, password and version, sent in the POST body
     */
    private void commonProcessLogin(final String url, final HashMap<String, String> params) {

        // On success the optional token and the required "user" object are mapped into the session
        // row, which is then updated or inserted. The server's device id is remembered for
        // setParamsForEditUser. Active users then go on to GCM registration, and inactive ones to
        // the phone verification page.
        StringRequest loginReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jResponse = new JSONObject(response);
                    // A status other than "success" (case-insensitive) shows the server's
                    // "message" field. A missing "status" or "message" key throws and is handled
                    // as a parse error.
                    if(jResponse.getString("status").equalsIgnoreCase("success")){

                        // update session data from request result json
                        String token = "";
                        if(jResponse.has("token")) {
                            token = jResponse.getString("token");
                        }

                        // get / init session data user
                        JSONObject jUser = jResponse.getJSONObject("user");
                        SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this);
                        SessionUser session = sessionUserDAO.getSession();
                        // With no stored row, a new SessionUser is first passed to
                        // SessionHelper.updateSession and then filled from the user object. Its id
                        // decides between insert and update below.
                        if(session == null) {
                            Log.d(TAG, "session == null");
                            session = new SessionUser();
                            // update session data
                            SessionHelper.updateSession(LoginActivity.this, session);
                            Log.d(TAG, "session after inserted : " + session.toString());
                        }

                        session = SessionHelper.jsonUserToSession(jUser, session, token);
                        Log.d(TAG, "session update from data user: " + session.toString());


                        // An id of 0 marks a session that was never stored, so it is inserted; any
                        // other id updates the existing row.
                        if(session.getId() == 0){
                            sessionUserDAO.insert(session);
                        }else{
                            sessionUserDAO.update(session);
                        }
                        sessionUserDAO.close();

                        // check if user change its device id or not
                        if(StringHelper.isNullOrEmpty(jUser.getString("device_id"))){
                            // An empty server device_id sets isDeviceIdNull, so the edit-user
                            // request always sends the current device id. If the "device_id" key
                            // is missing, getString throws, and the catch below clears the
                            // session.
                            isDeviceIdNull = true;
                        }else{
                            isDeviceIdNull = false;
                            serverDeviceID = jUser.getString("device_id");
                        }
                        Log.d(TAG, "device id is null? " + isDeviceIdNull);

                        // The email login analytics event is recorded only after the session has
                        // been saved.
                        TrackerHelper.setActionTrack(LoginActivity.this, "Login", "Email");

                        // go to activation page
                        if(session.isActive()){
                            // Only active users go on to GCM registration, and the loading dialog
                            // stays up until requestEditUser dismisses it.
                            registerGcmInBackground();
                        }else{
                            if(alert != null){
                                alert.dismiss();
                            }
                            Intent intent = new Intent(LoginActivity.this, ActivationActivity.class);
                            intent.putExtra("page", ActivationActivity.PAGE_VERIFICATION_PHONE);
                            startActivity(intent);
                            // Inactive users are sent to phone verification, and this screen is
                            // closed so Back does not return to it.
                            finish();
                        }

                    }else{
                        String message = jResponse.getString("message");
                        showErrorDialog(message);
                    }

                } catch (JSONException e) {
                    // Any JSONException lands here, whether from a malformed body or a missing key
                    // such as "user" or "device_id". It shows the message and clears the stored
                    // session, even if the row was already updated above.
                    Log.e(TAG, "error json response parsing " + e.getMessage());
                    showErrorDialog("error json response parsing " + e.getMessage());
                    SessionHelper.clearSession(LoginActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error connection login with email and password: " + error.getMessage());
                // A null networkResponse means no HTTP reply arrived, as with no connection or a
                // timeout, so a connection message is shown; otherwise Volley's error message is
                // shown. Both paths clear the session.
                if(error.networkResponse == null){
                    showErrorDialog("Koneksi kamu bermasalah, tolong periksa koneksi internet kamu! :(");
                }else{
                    showErrorDialog("error connection login with email and password: " + error.getMessage());
                }
                SessionHelper.clearSession(LoginActivity.this);
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so the email, password and
                // version fields travel as form parameters.
                return params;
            }
        };

        loginReq.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(loginReq, TAG);

    }

    /**
     * begin login to gmail
     */
    private void processLoginGmail() {
        Intent signInIntent = Auth.GoogleSignInApi
                .getSignInIntent(gac);

        // The sign-in result comes back through onActivityResult, which shows a loading dialog and
        // calls handleLoginGmailResult.
        startActivityForResult(signInIntent, GMAIL_SIGN_IN_RC);
    }

    /**
     * handling process when user try to login with Gmail account
     * @param result
     */
    private void handleLoginGmailResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult: " + result.isSuccess());
        // On success the Google profile is written into the session row, and the server is then
        // asked whether a user with this Google id exists.
        if(result.isSuccess()){
            try{
                GoogleSignInAccount account = result.getSignInAccount();

                String strAccount = "email : " + account.getEmail() + ", username : " + account.getDisplayName()+ ", id: " + account.getId() + ", photoUrl: " + account.getPhotoUrl();
                Log.d(TAG, "account logged in: " + strAccount);

                // UPDATE DATABASE
                SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());

                SessionUser session = sessionUserDAO.getSession();

                // A missing row, or one with id 0, is replaced by a freshly inserted row read back
                // from the DAO, so the update branch below is normally taken.
                if(session == null || (session != null && session.getId() == 0)) {
                    session = new SessionUser();
                    sessionUserDAO.insert(session);
                    session = sessionUserDAO.getSession();

                    Log.d(TAG, "session null or session id = 0: " + session.toString());
                }

                // The Google id, display name and email overwrite the stored values. The photo is
                // set only when Google provides one, so otherwise the image already stored is
                // kept.
                session.setgID(account.getId());
                session.setUsername(account.getDisplayName());
                session.setEmail(account.getEmail());
                if (account.getPhotoUrl() != null) {
                    Log.d(TAG, "image gmail: " + account.getPhotoUrl().toString());
                    Log.d(TAG, "update user photo with gmail photo: " + account.getPhotoUrl().toString());
                    session.setImage(account.getPhotoUrl().toString());
                }

                Log.d(TAG, "update session from google data result : " + session.toString());

                // save or update session
                if(session.getId() > 0) {
                    // A stored row with a positive id is updated in place; only a session without
                    // an id is inserted.
                    sessionUserDAO.update(session);
                }else{
                    sessionUserDAO.insert(session);
                }
                sessionUserDAO.close();
                Log.d(TAG, "update session in database : " + session.toString());


                // END UPDATE DATABASE


                Log.d(TAG, "save email, google id, username, profile photo to shared preferences ");

                // check whether the user already exists on the server
                String url = appConfig.get_GET_USER_BY_GID_API() + "?g_id=" + account.getId() + "&login=true";
                Log.d(TAG, "check user exist : " + url);
                // The server lookup decides between registering a new user and refreshing the
                // existing one; see checkUserExistWithFbUidOrGID.
                checkUserExistWithFbUidOrGID(url);

            } catch (Exception e){
                // Any exception in this block, for example from a null account, shows a connection
                // message and clears the session.
                Log.e(TAG, "Login error cause: " + e.getMessage());
                e.printStackTrace();
                showErrorDialog("Login dengan google+ gagal, tolong periksa koneksi internet kamu!");
                SessionHelper.clearSession(LoginActivity.this);
            }

        }else{
            // Every unsuccessful result, including the user backing out, shows the same connection
            // message and clears the session.
            Log.e(TAG, "login gagal dengan hasil : " + result.getStatus().toString());
            showErrorDialog("Login google+ gagal, Tolong periksa koneksi internet kamu!");
            SessionHelper.clearSession(LoginActivity.this);
        }
    }

    /**
     * handling process login user when try to login with facebook account
     */
    private void processLoginFacebook() {

        // Email and birthday are requested because getFacebookUserData reads and stores both.
        List<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_birthday");
        // The result is delivered to the LoginManager callback registered in onCreate, through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);

    }

    /**
     * Retrieving user data from facebook using access token
     * @param accessToken token object
     */
    public void getFacebookUserData(final AccessToken accessToken) {
        // This callback runs after the LoginManager success handler has stored the Facebook id in
        // the session row.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                try {
                    SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());

                    SessionUser session = sessionUserDAO.getSession();

                    // Here the new row's id comes from the value insert returns, not from reading
                    // getSession again.
                    if(session == null) {
                        session = new SessionUser();
                        long sessionId = sessionUserDAO.insert(session);
                        session.setId(sessionId);
                    }

                    session.setFbID(accessToken.getUserId());
                    // getString throws when the profile lacks a field, for example when no email
                    // was granted. The flow then stops in the catch with only a toast, and the
                    // loading dialog stays up.
                    session.setEmail(jsonObject.getString("email"));
                    session.setUsername(jsonObject.getString("name"));

                    String gender = "";
                    // Compared case-insensitively: "male" gives "pria", and any other value,
                    // including "female", gives "wanita".
                    if(jsonObject.getString("gender").equalsIgnoreCase("male")){
                        gender = "pria";
                    }else{
                        gender = "wanita";
                    }
                    String strBirthday = jsonObject.getString("birthday");
                    Log.d(TAG, "original birthday : " + strBirthday);
                    // The birthday from Facebook in MM/dd/yyyy form is stored as yyyy-MM-dd, the
                    // form the registration and edit-user code parse later.
                    strBirthday = StringHelper.dateToString(StringHelper.stringToDate(strBirthday , "MM/dd/yyyy"), "yyyy-MM-dd");
                    Log.d(TAG, "birtday after change format: " + strBirthday);

                    session.setGender(gender);
                    session.setBirthday(strBirthday);

                    // The profile image URL is built by putting the Facebook user id into a fixed
                    // Graph picture template.
                    String urlThumnail = "https://graph.facebook.com/<UID>/picture?type=large";
                    urlThumnail = urlThumnail.replace("<UID>", accessToken.getUserId());

                    session.setImage(urlThumnail);

                    // An update is used even for a row created just above, because insert already
                    // stored that row and returned its id.
                    sessionUserDAO.update(session);
                    sessionUserDAO.close();

                    // The existence check is keyed by the Facebook id stored on the session, and
                    // it is only reached when every profile field above was present.
                    String url = appConfig.get_GET_USER_BY_FB_ID_API() + "?fb_uid=" + session.getFbID() + "&login=true";
                    Log.d(TAG, "check if user already exist or not, url : " + url);
                    checkUserExistWithFbUidOrGID(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "error json getDetailData : " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error json get facebook user data : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, graphResponse.toString());
            }
        });
        Bundle parameters = new Bundle();
        // Requested Graph fields; the callback reads only email, name, gender and birthday.
        parameters.putString("fields", "id, name, email, link, birthday, gender, location");
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted above continues the login chain.
        request.executeAsync();
    }

    /**
     * begin check is user liking FANPAGE from graph facebook
     * @param accessToken
     * @param isLoggedIn
     */
    private void checkLikeData(AccessToken accessToken, boolean isLoggedIn){

        // Asks Graph about the user's likes for one specific page id. A non-empty "data" array is
        // stored as is_like_fp=true in the UserDetails preferences, and an empty one as false.
        GraphRequest grapRequest = new GraphRequest(
                accessToken,
                "/" + accessToken.getUserId() + "/likes/854518131312100",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, "grap response for like : " + response.toString());
                        SharedPreferences prefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        JSONObject jsonObject = response.getJSONObject();
                        JSONArray jDatas = null;
                        try {
                            jDatas = jsonObject.getJSONArray("data");
                            if(jDatas.length() > 0){
                                Log.d(TAG, "user already like page");
                                editor.putBoolean("is_like_fp", true);
                            }else{
                                Log.d(TAG, "user not like page yet");
                                editor.putBoolean("is_like_fp", false);
                            }

                            // commit writes synchronously, so the flag is stored before the
                            // existence check reads the same preferences.
                            editor.commit();

                            // Reads facebook_id from UserDetails, defaulting to an empty string,
                            // and sends login=false, unlike the other existence checks.
                            String url = appConfig.get_GET_USER_BY_FB_ID_API() + "?fb_uid="+prefs.getString("facebook_id", "")+"&login=false";
                            Log.d(TAG, "check if user already exist or not, url : " + url);
                            checkUserExistWithFbUidOrGID(url);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        grapRequest.executeAsync();
    }


    /**
     * check if user already exist with facebook or google id or not from server,
     * if exist, then update user gcm
     * if not then register new user
     * @param url string url api
     */
    private void checkUserExistWithFbUidOrGID(final String url) {

        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body means the server has no user for this id and starts registration.
                // Any other body is parsed as the user object, or as a failure status.
                Log.d(TAG, "check user by fb_uid result : " + response.toString());

                // #BEGIN logic

                /**
                 * check if user exist or not, if not register to backend
                 * if register user see error message, might user banned
                 * check is user active, if not go to activation page
                 * get GCM id go to success then
                */
                if(TextUtils.isEmpty(response)) {

                    // get user session data
                    SessionUserDAO sessionDAO = new SessionUserDAO(getApplicationContext());
                    // The registration fields come from the session row that the Google or
                    // Facebook flow filled just before this request.
                    SessionUser session = sessionDAO.getSession();

                    if(session == null) {
                        session = new SessionUser();
                        long sessionId = sessionDAO.insert(session);
                        session.setId(sessionId);
                    }
                    sessionDAO.close();

                    // user not exist, must be register to server
                    HashMap<String, String> params = new HashMap<>();

                    // re format birthday
                    Date date = StringHelper.stringToDate(session.getBirthday(), "yyyy-MM-dd");
                    // The stored yyyy-MM-dd birthday is re-sent as yyyyMMdd. A missing or
                    // unparsable birthday leaves strDate empty, and tanggal_lahir is then left
                    // out.
                    String strDate = "";
                    if(date != null){
                        strDate = StringHelper.dateToString(date, "yyyyMMdd");
                    }

                    // Registration sends Settings.Secure.ANDROID_ID as device_id, while
                    // setParamsForEditUser uses StringHelper.getDeviceID.
                    String androidID = Settings.Secure.getString(LoginActivity.this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    params.put("username", session.getUsername());
                    params.put("email", session.getEmail());
                    // The GCM token from registerGcmInBackground is sent only later, in the
                    // edit-user request, once registration has succeeded.
                    params.put("gcm_token", "test");
                    params.put("device_id", androidID);

                    // g_id and fb_uid are each sent only when set on the session, and each records
                    // a Register analytics event for its provider; a session holding both sends
                    // both.
                    if (!StringHelper.isNullOrEmpty(session.getgID())) {
                        params.put("g_id", session.getgID());

                        // send analitics register log to google
                        TrackerHelper.setActionTrack(LoginActivity.this, "Register", "Google+");
                    }

                    if (!StringHelper.isNullOrEmpty(session.getFbID())) {
                        params.put("fb_uid", session.getFbID());

                        TrackerHelper.setActionTrack(LoginActivity.this, "Register", "Facebook");
                    }

                    // fill optional params

                    if(!StringHelper.isNullOrEmpty(session.getPhoneNumber())) {
                        // Phone and gender are optional and sent only when the session has a
                        // non-empty value.
                        params.put("nomor_hp", session.getPhoneNumber());
                    }
                    if(!StringHelper.isNullOrEmpty(session.getGender())){
                        params.put("gender", session.getGender());
                    }

                    if(!StringHelper.isNullOrEmpty(strDate)){
                        params.put("tanggal_lahir", strDate);
                    }

                    Log.d(TAG, "user not exist, must be regitered, params : " + params.toString());

                    // version is added after the log line, so it is sent but does not appear in
                    // the logged params.
                    params.put("version", PackageHelper.getCurrentVersionCode(LoginActivity.this) + "");
                    registerNewUser(appConfig.get_REGISTER_USER_API(), params);

                } else {

                    // user already exist, get user data
                    try {
                        // For an existing user the body is the user object itself, with no status
                        // wrapper around it.
                        JSONObject jResponse = new JSONObject(response);

                        SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());

                        SessionUser session = sessionUserDAO.getSession();

                        // With no stored row, the whole object is mapped through jsonUserToSession
                        // with its "token". This branch skips the device-id bookkeeping done
                        // below, so isDeviceIdNull and serverDeviceID keep their previous values.
                        if (session == null) {
                            session = new SessionUser();
                            final long sessionId = sessionUserDAO.insert(session);
                            session.setId(sessionId);
                            session = SessionHelper.jsonUserToSession(jResponse, session, jResponse.getString("token"));
                            sessionUserDAO.update(session);
                        } else {
                            // With a stored row, server fields are copied over the provider
                            // profile just saved, keeping the provider's username, email and
                            // image. Each getInt or getString throws for a missing key, which
                            // sends control to the catch below.
                            session.setUserId(jResponse.getInt("id"));
                            session.setPoint(jResponse.getInt("point"));
                            session.setReferralCode(jResponse.getString("referral_code"));
                            session.setReferredBy(jResponse.getString("referred_by"));
                            session.setPhoneNumber(jResponse.getString("nomor_hp"));
                            session.setToken(jResponse.getString("token"));

                            // The server's birthday and gender replace the provider values only
                            // when they are non-empty.
                            if(!StringHelper.isNullOrEmpty(jResponse.getString("tanggal_lahir"))){
                                session.setBirthday(jResponse.getString("tanggal_lahir"));
                            }

                            if(!StringHelper.isNullOrEmpty(jResponse.getString("gender"))){
                                session.setGender(jResponse.getString("gender"));
                            }

                            if (!StringHelper.isNullOrEmpty(session.getgID())) {

                                // send analitics login log to google
                                TrackerHelper.setActionTrack(LoginActivity.this, "Login", "Google+");
                            }

                            if (!StringHelper.isNullOrEmpty(session.getFbID())) {

                                // send analitics login log to google
                                TrackerHelper.setActionTrack(LoginActivity.this, "Login", "Facebook");
                            }

                            // The tutorial flag set here later decides between MainActivity and
                            // TutorialActivity in requestEditUser.
                            session.setIsWatchTutorial(jResponse.getInt("is_watch_tutorial"));

                            // the server may send this flag as a boolean or as a number
                            String isRateApp = jResponse.getString("is_rate_app");
                            // contains is used, so any text with "true" gives 1 and any with
                            // "false" gives 0. Anything else, such as "1", is read with getInt,
                            // which throws for non-numeric text.
                            if(isRateApp.contains("true")){
                                session.setIsRateApp(1);
                            }else if(isRateApp.contains("false")){
                                session.setIsRateApp(0);
                            }else{
                                session.setIsRateApp(jResponse.getInt("is_rate_app"));
                            }

                            String isLikingFb = jResponse.getString("is_liking_fb");
                            // Same three-way conversion as is_rate_app, so "true", "false" and
                            // numeric values are all accepted.
                            if(isLikingFb.contains("true")){
                                session.setIsLikeFb(1);
                            }else if(isLikingFb.contains("false")){
                                session.setIsLikeFb(0);
                            }else{
                                session.setIsLikeFb(jResponse.getInt("is_liking_fb"));
                            }

                            // set user is active status
                            // is_active
                            if(jResponse.has("is_active")){
                                // is_active is optional; without it the session keeps the active
                                // flag it already had.
                                session.setIsActive(jResponse.getInt("is_active"));
                            }

                            sessionUserDAO.update(session);

                            Log.d(TAG, "login success, session user: " + session.toString());

                            // check if user change its device id or not
                            if(StringHelper.isNullOrEmpty(jResponse.getString("device_id"))){
                                // Same device-id bookkeeping as the email login, read later by
                                // setParamsForEditUser.
                                isDeviceIdNull = true;
                            }else{
                                isDeviceIdNull = false;
                                serverDeviceID = jResponse.getString("device_id");
                            }

                        }
                        // The DAO is closed after both branches, before the session's active flag
                        // is read.
                        sessionUserDAO.close();

                        // get GCM ID
                        if(session.isActive()){
                            // Same branching as the email login: active users go on to GCM
                            // registration and the edit-user request, and others to phone
                            // verification.
                            registerGcmInBackground();
                        }else {
                            Intent intent = new Intent(LoginActivity.this, ActivationActivity.class);
                            intent.putExtra("page", ActivationActivity.PAGE_VERIFICATION_PHONE);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        // A JSON body that is not a user object, such as one with status "failed"
                        // and a message, shows the server's message. Any other parse failure is
                        // only logged, and the loading dialog stays up.
                        Log.e(TAG, "error conversing reponse to json get user check is exist : " + response);
                        try {
                            JSONObject jResponse = new JSONObject(response);
                            if(jResponse.getString("status").equalsIgnoreCase("failed")){
                                showErrorDialog(jResponse.getString("message"));
                                Log.e(TAG, "user banned");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        e.printStackTrace();
                    }
                    Log.d(TAG, "user already registered");
                }

                // #END logic

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error connections when check user by fb or gmail id : "+error.getMessage());

                // A reply with a body shows the raw body. When no reply arrived, only a timeout
                // shows the connection message; other failures are only logged.
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {
                    showErrorDialog("Error request cause: " + new String(response.data));
                }

                error.printStackTrace();

                // edge case handling if request time out,
                //then show the connection error
                if(response == null){
                    if(error.getClass().equals(TimeoutError.class)){
                        Log.e(TAG, "time out error when check user. URL: " + url);
                        showErrorDialog("Koneksi kamu bermasalah, tolong periksa koneksi internet kamu! :(");
                    }
                }
            }
        });
        // No retry, so a slow server gives one timeout after AppConfig.TIME_OUT_DURATION
        // milliseconds.
        req.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(req, TAG);
    }


    /**
     * Method to register new user with webservice request
     * @param url URL of webservice rest api
     * @param params parameter data inside request
     */
    private void registerNewUser(final String url, final HashMap<String, String> params) {

        // On success the register response is mapped into the session row, and then the same
        // active or inactive branching as the other login paths runs.
        StringRequest newUserRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jResponse = new JSONObject(response);

                    SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());

                    SessionUser session = sessionUserDAO.getSession();
                    if(session == null){
                        session = new SessionUser();
                        sessionUserDAO.insert(session);
                        session = sessionUserDAO.getSession();
                    }
                    Log.d(TAG, "session in database before update from register result: " + session.toString());

                    // add missing field session into default value
                    jResponse.put("referred_by", "");
                    // Defaults are put into the response before jsonUserToSession maps it, so the
                    // user fields it reads are present. put overwrites any value the server did
                    // send for these keys.
                    jResponse.put("is_liking_fb", 0);
                    jResponse.put("image", "");
                    jResponse.put("is_watch_tutorial", 0);
                    jResponse.put("is_rate_app", 0);
                    jResponse.put("is_active", 0);

                    // The register response must carry "token"; without it getString throws and
                    // the parse error dialog is shown.
                    session = SessionHelper.jsonUserToSession(jResponse, session, jResponse.getString("token"));
                    Log.d(TAG, "session from json register : "+ session.toString());
                    sessionUserDAO.update(session);
                    sessionUserDAO.close();

                    Log.d(TAG, "user add successfully : " + jResponse.toString());

                    if(session.isActive()){
                        registerGcmInBackground();
                    }else {
                        Intent intent = new Intent(LoginActivity.this, ActivationActivity.class);
                        intent.putExtra("page", ActivationActivity.PAGE_VERIFICATION_PHONE);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "error json parsing register new user : " + e.getMessage());
                    Log.e(TAG, "cause original response : " + response);
                    showErrorDialog("Error parsing when register new user: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error connection when registering new  user: " + error.getMessage());
                error.printStackTrace();
                NetworkResponse response = error.networkResponse;
                // With no reply, only a timeout shows a connection message. With a reply, its body
                // is shown, and a reply without data is only logged.
                if (response == null) {
                        if(error.getClass().equals(TimeoutError.class)){
                            Log.e(TAG, "time out error registering new user. URL: " + url + ", params: " + params.toString());
                            showErrorDialog("Koneksi kamu bermasalah, tolong periksa koneksi internet kamu! :(");
                        }
                    }else{
                    if (response.data != null) {
                        Log.e(TAG, "error network data, register new user: " + new String(response.data));
                        showErrorDialog("Error registering new user: " + new String(response.data));
                    }else{
                        Log.d(TAG, "error network data, registering new user null reponse");
                    }
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Registration is sent once, with no retry, like every other request here.
        newUserRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(newUserRequest, TAG);
    }

    /**
     * Method to generate token id GCM for push notication
     */
    private void registerGcmInBackground() {
        // doInBackground runs the blocking GCM register call off the main thread; onPostExecute
        // runs on the main thread and continues the login chain.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String message;
                try {
                    // gcm is created on first use and reused by later registrations on this
                    // instance.
                    if(gcm == null) gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    registerId = gcm.register(appConfig.get_PROJECT_NUMBER());
                    message = "Registration id : " + registerId;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On IOException registerId keeps any earlier value, so a token from a
                    // previous attempt on this instance still counts as success in onPostExecute.
                    message = "Error : " + e.getMessage();
                }
                return message;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(registerId)) {

                    SessionUser session = SessionHelper.getSession(LoginActivity.this);
                    // save to database
                    if(session != null && session.isLoggedIn()){
                        // The token is saved only for a logged-in session, and
                        // setParamsForEditUser then sends it to the server.
                        session.setGcmToken(registerId);
                        SessionHelper.updateSession(LoginActivity.this, session);
                        Log.d(TAG, "data session: " + session.toString());

                        // edit gcm token param
                        setParamsForEditUser();
                    }else{
                        // A missing or logged-out session ends the chain with an error dialog, and
                        // no edit-user request is sent.
                        showErrorDialog("Ada masalah koneksi ketika login, silahkan coba lagi");
                        Log.e(TAG, "session data null, when registering gcm token");
                    }

                } else {
                    // The failure toast adds the exception message that doInBackground returned.
                    Toast.makeText(getApplicationContext(),
                            "Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time."+ msg, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Method to set params for request edit gcm token
     */
    private void setParamsForEditUser() {
        // Builds the edit-user form from the freshly saved session. id, email and gcm_token are
        // always sent; phone, gender, image and birthday only when set. Called both after GCM
        // registration and after a token refresh.
        SessionUser session = SessionHelper.getSession(LoginActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", session.getUserId()+"");
        params.put("email", session.getEmail());
        params.put("gcm_token", session.getGcmToken());
        if(!StringHelper.isNullOrEmpty(session.getPhoneNumber())) {
            params.put("nomor_hp", session.getPhoneNumber());
        }
        if(!StringHelper.isNullOrEmpty(session.getGender())){
            params.put("gender", session.getGender());
        }
        if(!StringHelper.isNullOrEmpty(session.getImage())) {
            params.put("image", session.getImage());
        }
        if(!StringHelper.isNullOrEmpty(session.getBirthday())){
            String strDate = session.getBirthday();
            // The birthday is sent as yyyyMMdd. If it does not parse as yyyy-MM-dd, the stored
            // text is sent unchanged.
            Date date = StringHelper.stringToDate(strDate, "yyyy-MM-dd");
            if(date != null){
                strDate = StringHelper.dateToString(date, "yyyyMMdd");
            }
            params.put("tanggal_lahir", strDate);
        }

        /**
         * check if current device id same with server or not
         */

        if(isDeviceIdNull){
            // With no device id on the server, the current one is always sent.
            params.put("device_id", StringHelper.getDeviceID(LoginActivity.this));
        }else{
            String currDeviceID = StringHelper.getDeviceID(LoginActivity.this);
            // Plain string equality decides: a server id "abc" with a current id "xyz" sends
            // "xyz", while identical ids leave device_id out of the form.
            boolean isSameDevice = currDeviceID.equals(serverDeviceID);
            if(!isSameDevice){
                params.put("device_id", currDeviceID);
            }
        }


        // begin send request
        String URL = appConfig.get_EDIT_USER_API() + "?token=" + session.getToken();
        Log.d(TAG, "sending request url : " + appConfig.get_EDIT_USER_API() + ", params : " + params.toString());
        // The token goes in the query string and the fields in the form. The success toast below
        // appears as soon as the request is queued, before any reply.
        requestEditUser(URL, params);
        Toast.makeText(getApplicationContext(), "User successfully login!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to edit data user with webservice request
     * @param url URL of webservice rest api
     * @param params parameter data inside request
     */
    private void requestEditUser(final String url, final HashMap<String, String> params) {

        StringRequest editUserRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jUser = new JSONObject(response);
                    Log.d(TAG, "user edited gcm : " + jUser.toString());

                    SessionUserDAO sessionUserDAO = new SessionUserDAO(LoginActivity.this.getApplicationContext());
                    // The next screen is chosen from the session re-read from the database; the
                    // reply only has to be valid JSON.
                    SessionUser session = sessionUserDAO.getSession();
                    sessionUserDAO.close();

                    Intent intent;
                    if(session.isWatchTutorial()){
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                    }else{
                        intent = new Intent(LoginActivity.this, TutorialActivity.class);
                    }

                    if(alert != null){
                        alert.dismiss();
                    }
                    startActivity(intent);
                    // Closing this screen after starting the next one keeps Back from returning to
                    // login.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error response edit user :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    showErrorDialog("Error response edit gcm token user: " + e.getMessage());
                    SessionHelper.clearSession(LoginActivity.this);
                    e.printStackTrace();
                } catch (Exception e){
                    Log.e(TAG, "error session null, when edit data user");
                    e.printStackTrace();
                    if(alert != null){
                        alert.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error edit user : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                // The error dialog is shown for every failure, before the status code is
                // inspected.
                showErrorDialog("Network error when edit gcm token user : " + error.getMessage());

                Log.e(TAG, "request edit user error: "+error.getMessage());
                if((error.networkResponse != null) && (error.networkResponse.data != null)){

                    // After a 401, a successful refresh makes requestRefreshToken call
                    // setParamsForEditUser again, which resends this request with the new token.
                    // Other status codes only show the error.
                    int errorCode = error.networkResponse.statusCode;
                    Log.e(TAG, "request edit response code: " + error.networkResponse.statusCode);
                    Log.e(TAG, "error response network user : " + new String(error.networkResponse.data));

                    /**
                     * check status code error request.
                     * 400 = log the user out
                     * 401 = token invalid, must be refreshed
                     */
                    switch (errorCode){
                        case 400:
                            RequestHelper.sendRequestLogout(LoginActivity.this);
                            break;
                        case 401:
                            // request refresh token
                            SessionUser session = SessionHelper.getSession(LoginActivity.this);
                            requestRefreshToken(session.getToken());
                            break;
                        default:
                            break;
                    }

                }
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        editUserRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(editUserRequest, TAG);
    }


    /**
     * method to request refresh token session
     * @param oldToken  old token from session
     */
    private void requestRefreshToken(final String oldToken) {
        // The old token is sent twice: in the query string and in the form body built by
        // getParams.
        final String url = appConfig.get_REFRESH_TOKEN() + "?token=" + oldToken;

        StringRequest refreshRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jResponse = new JSONObject(response);

                    // new_token replaces the stored token before setParamsForEditUser, which reads
                    // it from the session to build the edit URL.
                    SessionUser sessionUser = SessionHelper.getSession(LoginActivity.this);
                    sessionUser.setToken(jResponse.getString("new_token"));
                    SessionHelper.updateSession(LoginActivity.this, sessionUser);
                    Log.d(TAG, "token refresh updated");

                    // execute request of edit user
                    setParamsForEditUser();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error refreshing token: " + error.getMessage());
                // Only a 400 with a reply logs the user out. Other failures leave the session and
                // the current dialog as they are.
                if(error.networkResponse != null && error.networkResponse.statusCode == 400){
                    Log.e(TAG, "error response refresh token: " + new String(error.networkResponse.data));

                    // log the user out
                    RequestHelper.sendRequestLogout(LoginActivity.this);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("token", oldToken);
                return params;
            }
        };
        refreshRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(refreshRequest, TAG);
    }

    /**
     * Method to show dialog forgot password
     */
    private void showResetPasswordDialog() {

        AlertDialog.Builder alertResetEmail = new AlertDialog.Builder(LoginActivity.this);

        View mView = getLayoutInflater().inflate(R.layout.dialog_email_reset, null);
        alertResetEmail.setView(mView);

        final AlertDialog alertForgotEmail = alertResetEmail.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertForgotEmail.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertForgotEmail.show();

        final EditText inputEmailReset = (EditText) mView.findViewById(R.id.dialog_email_reset_input_email);
        FButton btnSubmitEmail = (FButton) mView.findViewById(R.id.dialog_email_reset_button_submit);
        FButton btnSkip = (FButton) mView.findViewById(R.id.dialog_email_reset_button_skip);

        btnSubmitEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so an empty email shows the error dialog
                // and the user has to reopen the reset dialog.
                alertForgotEmail.dismiss();
                String url = appConfig.get_FORGOT_PASSWORD_API();
                String email = inputEmailReset.getText().toString();
                // Only empty text is rejected; unlike the login form, the email format is not
                // checked.
                if(TextUtils.isEmpty(email)){
                    showErrorDialog("Email tidak boleh kosong!!");
                }else{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", email);

                    // The request shows its own loading dialog and, on success, a dialog that
                    // leads to ResetPasswordActivity.
                    sendEmailResetRequest(url, params);

                    TrackerHelper.setActionTrack(LoginActivity.this, "Forgot Password", "Submit Email");
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes straight to ResetPasswordActivity without sending any request.
                alertForgotEmail.dismiss();
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * send request reset password
     * @param url url api send email reset password
     * @param params request params
     */
    private void sendEmailResetRequest(String url, final HashMap<String, String> params) {
        showLoadingDialog("submit email. please wait...");
        // Any successful HTTP reply counts as sent; the body is not read.
        StringRequest str = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String messageSuccess = "Anda telah berhasil mengirimkan email untuk reset password.\nSilahkan cek email kamu untuk mendapatkan token untuk reset password";
                // The loading dialog from showLoadingDialog is dismissed before the success dialog
                // replaces it in alert.
                if(alert != null){
                    alert.dismiss();
                }
                alert = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                alert.setTitleText("Selamat..!!!");
                alert.setContentText(messageSuccess);
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                        // Confirming opens ResetPasswordActivity but keeps this screen on the back
                        // stack.
                        Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }
                });
                alert.show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "Error connection when submit email for reset password: " + error.getMessage();
                Log.e(TAG, errorMessage);
                showErrorDialog(errorMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        str.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(str, TAG);
    }


    /**
     * Method to show loading dialog
     * @param message text to show in loading dialog
     */
    private void showLoadingDialog(String message) {
        // Only one SweetAlertDialog is kept in alert, and the previous one is dismissed first so
        // dialogs do not stack.
        if(alert != null){
            alert.dismiss();
        }
        alert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        alert.setTitleText("Loading..!");
        alert.setContentText(message);
        alert.show();
    }


    /**
     * Method to show error dialog with message
     * @param message string text message
     */
    private void showErrorDialog(String message) {
        // Replaces whatever dialog alert holds, including a loading dialog, so an error always
        // ends the loading state.
        if(alert != null){
            alert.dismiss();
        }
        alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText("Oops..!");
        alert.setContentText(message);
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK result is read, and a false or missing "isLiked" extra triggers
                // checkLikeData with the current Facebook token.
                boolean isLiked = data.getBooleanExtra("isLiked", false);
                Toast.makeText(getApplicationContext(), "Is user already like fan page : " + isLiked, Toast.LENGTH_SHORT).show();
                if(!isLiked){
                    checkLikeData(AccessToken.getCurrentAccessToken(), true);
                }
            }
        }else if (requestCode == GMAIL_SIGN_IN_RC){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The loading dialog is shown before the result is handled, so the error paths in
            // handleLoginGmailResult replace it.
            showLoadingDialog("please wait..!");
            handleLoginGmailResult(result);
        }else{
            // Every other request code is treated as the Facebook login. A loading dialog goes up
            // first, and the LoginManager callback then replaces it or leaves it for the rest of
            // the chain.
            showLoadingDialog("please wait..!");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * check device for rooted or not
     * @return status rooted or not
     */
    private boolean checkRoot() {
        RootBeer rootBeer = new RootBeer(this);
        boolean status = false;
        // The result is exactly RootBeer's isRooted value; the branches only copy it into status.
        if (rootBeer.isRooted()) {
            //we found indication of root
            status = true;
        } else {
            //we didn't find indication of root
            status = false;
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
