/*
 * Serves as the signed-in home screen. Users without a logged-in session are sent to
 * LoginActivity; otherwise it builds the drawer, a custom action bar showing the stored point
 * balance, and the content fragment for the chosen drawer position. Each content switch also
 * fetches the user record, which rewrites the stored session and redraws the action bar. An HTTP
 * 401 on that fetch starts a token refresh, and when a new token arrives the user is fetched
 * again. All server calls are single-attempt Volley requests queued under the class tag, and
 * currentDrawerPosition is shared by the drawer callback, back handling and onResume.
 */
package com.dorviria.ajimumpung;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.PullRequestController;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.fragment.HistoryFragment;
import com.dorviria.fragment.HomeFragment;
import com.dorviria.fragment.InviteNewFragment;
import com.dorviria.fragment.MainFragment;
import com.dorviria.fragment.ProfileFragment;
import com.dorviria.fragment.ReferralFragment;
import com.dorviria.fragment.RewardOfferFragment;
import com.dorviria.fragment.TutorialFragment;
import com.dorviria.helper.DeviceInfoHelper;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.PackageHelper;
import com.dorviria.helper.RequestHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NavigationDrawerFragment reports choices through onNavigationDrawerItemSelected. The logo click,
 * the back key and onResume call the same method to change or rebuild the content.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    /**
     * Counts presses of the back key on the main screen. A non-zero value means the next press
     * within 2 seconds closes the activity.
     */
    private int totalBackPress;
    private AppConfig appConfig;
    private GoogleApiClient client;
    private DuNativeAd nativeAd;
    private Bundle savedInstanceState;
    /**
     * Holds the last position passed to onNavigationDrawerItemSelected, even when no fragment was
     * built for it. onResume re-selects it, and onBackPressed treats any value above 0 as being
     * away from the main screen.
     */
    private int currentDrawerPosition;

    /**
     * Shared ad SDK instance. It is initialised in initAd and must also get the onResume and
     * onPause calls below.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;
        SessionUser sessionUser = SessionHelper.getSession(this);
        appConfig = new AppConfig(this);

        // Each branch calls super.onCreate before using the activity. The logged-out branch
        // finishes right after starting LoginActivity, so no layout, drawer or action bar is built
        // in that case.
        if (sessionUser == null || !sessionUser.isLoggedIn()) {
            super.onCreate(savedInstanceState);
            Log.d(TAG,"session null or not login yet!");
            //if no session in local, redirect to activity login/register
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();

        } else {
            Log.d(TAG,"session not null and user already logged in! user data: "+sessionUser.toString());
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            totalBackPress = 0;
            // The drawer fragment is declared in activity_main, so it can only be found after
            // setContentView above.
            mNavigationDrawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            mTitle = getTitle();

            // Set up the drawer.
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                    (DrawerLayout) findViewById(R.id.drawer_layout));
            // The action bar is built after the drawer lookup because setCustomActionBar also
            // calls updateDrawerView on the drawer fragment.
            setCustomActionBar();
            // An "index_drawer" extra lets a caller open a given screen. Without it, position 0
            // (MainFragment) is shown.
            int indexDrawer = getIntent().getIntExtra("index_drawer", 0);
            onNavigationDrawerItemSelected(indexDrawer);

            // The server is asked about referral input only while SessionHelper reports the check
            // as not done. The answer is stored by the response handler in checkCanInputReferral.
            boolean isCheckInputRef = SessionHelper.isCheckReferralInput(MainActivity.this);
            Log.d(TAG, "check can input referral : "+isCheckInputRef);
            if (!isCheckInputRef) {
                checkCanInputReferral();
            }

            initAd();

            collectDeviceInfo();
        }

        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * check if any device information is updated.
     * if any changes (not same with local/SharedPref) then send request update to server
     */
    private void collectDeviceInfo() {

        Log.d(TAG,"collect device info");

        // This private preferences file holds the device values from the last update the server
        // accepted. IPv4 and IPv6 are stored under the keys "ipv4" and "ipv6", but they are posted
        // as "data_ip" and "wifi_ip".
        SharedPreferences settings = getSharedPreferences("ajim_device_info", MODE_PRIVATE);

        final String os_version = DeviceInfoHelper.getOSVersion();
        final String ipv4 = DeviceInfoHelper.getIPVersion4();
        final String ipv6 = DeviceInfoHelper.getIPVersion6();
        final String mac_address = DeviceInfoHelper.getMacAddress();
        final String device_model = DeviceInfoHelper.getDeviceModel();
        final SharedPreferences.Editor editor = settings.edit();

        // All five values are captured now and posted through getParams. If one changes before the
        // request is sent, the old value is still posted.
        final HashMap<String,String> params = new HashMap<>();
        params.put("os_and_version",os_version);
        params.put("data_ip",ipv4);
        params.put("wifi_ip",ipv6);
        params.put("mac_address",mac_address);
        params.put("device_model",device_model);

        Log.d(TAG,"os and version: "+os_version + ", pref: "+settings.getString("os_and_version",""));
        Log.d(TAG,"ip version 4: "+ipv4 + ", pref: "+settings.getString("ipv4",""));
        Log.d(TAG,"ip version 6: "+ipv6 + ", pref: "+settings.getString("ipv6",""));
        Log.d(TAG,"mac address: "+mac_address + ", pref: "+settings.getString("mac_address",""));
        Log.d(TAG,"device model: "+device_model + ", pref: "+settings.getString("device_model",""));

        boolean isNeedUpdate;

        // A change in any one field is enough to post the full set. For example, a new IPv4
        // address with the other four values unchanged still sends all five parameters.
        if ( !os_version.equals(settings.getString("os_and_version","")) ||
                !ipv4.equals(settings.getString("ipv4","")) ||
                !ipv6.equals(settings.getString("ipv6","")) ||
                !mac_address.equals(settings.getString("mac_address","")) ||
                !device_model.equals(settings.getString("device_model",""))) {

            isNeedUpdate = true;

        } else {

            isNeedUpdate = false;

        }

        //debugging purpose
        Log.d(TAG,"is os version same?"+ os_version.equals(settings.getString("os_and_version","")));
        Log.d(TAG,"is ip version 4 same? "+ ipv4.equals(settings.getString("ipv4","")));
        Log.d(TAG,"is ip version 6 same? "+ ipv6.equals(settings.getString("ipv6","")));
        Log.d(TAG,"is mac address same? "+ mac_address.equals(settings.getString("mac_address","")));
        Log.d(TAG,"is device model same? "+ device_model.equals(settings.getString("device_model","")));
        Log.d(TAG,"is need update? "+isNeedUpdate);


        if (isNeedUpdate) {

            SessionUser sessionUser = SessionHelper.getSession(this);
            // The user id and token go in the query string, while the device fields go in the POST
            // body.
            String url = appConfig.get_COLLECT_DEVICE_INFO() + "?user_id="
                    +sessionUser.getUserId() + "&token=" + sessionUser.getToken();

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // store the sent values only once the server has received them
                    editor.putString("os_and_version", os_version);
                    editor.putString("ipv4", ipv4);
                    editor.putString("ipv6", ipv6);
                    editor.putString("mac_address", mac_address);
                    editor.putString("device_model", device_model);
                    editor.apply();

                    try {

                        // The body is parsed only to log its "message". A parse failure is logged
                        // after the new values have already been saved.
                        JSONObject jResponse = new JSONObject(response);
                        Log.d(TAG, "updating data device successfully. " + jResponse.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "error json response when updateing data device. error: "
                                + e.getMessage());
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();

                    // On a timeout the whole method runs again. It reads the device values afresh
                    // and compares them with preferences that were not updated, so the request is
                    // sent again. Any other error drops the update until the next onCreate.
                    if (error.getClass().equals(TimeoutError.class)) {
                        Log.e(TAG,"time out error. resending request update data device. ");
                        collectDeviceInfo();
                    } else {
                        Log.e(TAG, "error when updateing data device : " + error.getMessage());
                    }

                }

            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

            // Zero retries with a backoff of 1 means one attempt that fails after
            // AppConfig.TIME_OUT_DURATION. Every request in this class uses this same policy.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f);
            request.setRetryPolicy(retryPolicy);
            // Queuing under TAG lets requestRefreshToken cancel this request along with every
            // other request this class has pending.
            AppController.getInstance().addToRequestQueue(request,TAG);

        } else {
            Log.d(TAG,"device data is still the same. no need to update");
        }

    }

    /**
     * Public entry point used by the user fetch to redraw the bar once the stored session has been
     * updated.
     */
    public void updateCustombar() {
        setCustomActionBar();
    }

    /**
     * A fresh custom view is inflated on each call, replacing the previous one. The balance is
     * read from the stored session, so the bar shows whatever the last session update saved.
     */
    private void setCustomActionBar() {

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customBar = inflater.inflate(R.layout.actionbar_custom, null);
        TextView labelPoint = (TextView) customBar.findViewById(R.id.actionbar_custom_label_point);
        ImageView imageLogo = (ImageView) customBar.findViewById(R.id.actionbar_custom_image_logo);

        imageLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logo acts as a shortcut to position 0. setItemPosition then moves the
                // drawer's highlight to match the new content.
                onNavigationDrawerItemSelected(0);
                mNavigationDrawerFragment.setItemPosition(0);
            }

        });

        SessionUser sessionUser = SessionHelper.getSession(this);
        // The point value is formatted by StringHelper and prefixed with "Rp. ".
        labelPoint.setText("Rp. " + StringHelper.formattingNumber(sessionUser.getPoint()));

        android.support.v7.app.ActionBar.LayoutParams layoutParams =
                new android.support.v7.app.ActionBar.LayoutParams
                        (android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT);

        getSupportActionBar().setCustomView(customBar, layoutParams);
        // Title display was turned off above, so this custom view is the only action-bar content
        // until restoreActionBar turns the title back on.
        getSupportActionBar().getCustomView().setClickable(true);

        mNavigationDrawerFragment.updateDrawerView(this);

    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {

        // The position is stored before the switch. Position 6 is therefore remembered even when
        // only the referral check runs, and onResume will select 6 again.
        currentDrawerPosition = position;
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tagFragment = null;
        Fragment fragment = null;

        // Positions 0 to 6 map to fixed fragments. Any other value falls to the default and shows
        // HomeFragment.
        switch (position) {
            case 0:
                fragment = new MainFragment();
                tagFragment = MainFragment.class.getSimpleName();
                break;
            case 1:
                fragment = new ProfileFragment();
                tagFragment = ProfileFragment.class.getSimpleName();
                break;
            case 2:
                fragment = new HistoryFragment();
                tagFragment = HistoryFragment.class.getSimpleName();
                break;
            case 3:
                fragment = new RewardOfferFragment();
                tagFragment = RewardOfferFragment.class.getSimpleName();
                break;
            case 4:
                fragment = new InviteNewFragment();
                tagFragment = InviteNewFragment.class.getSimpleName();
                break;
            case 5:
                fragment = new TutorialFragment();
                tagFragment = TutorialFragment.class.getSimpleName();
                break;
            case 6:

                // Until the referral check has run, choosing this item starts the check instead of
                // building the fragment, and the current screen stays.
                if (!SessionHelper.isCheckReferralInput(MainActivity.this)) {
                    checkCanInputReferral();
                } else {

                    fragment = new ReferralFragment();
                    Bundle bundle = new Bundle();
                    // ReferralFragment receives the stored eligibility answer as the "can_input"
                    // argument.
                    bundle.putBoolean("can_input", SessionHelper.canInputReferral(this));
                    fragment.setArguments(bundle);
                    tagFragment = ReferralFragment.class.getSimpleName();
                }
                break;
            default:

                fragment = new HomeFragment();
                tagFragment = HomeFragment.class.getSimpleName();
        }
        // The fragment is null only in case 6 before the referral check has run. The early return
        // skips both the transaction and the user fetch.
        if (fragment == null) {
            return;
        }

        // Any fragment already registered under this class-name tag is removed in its own
        // transaction before the replacement.
        Fragment oldFragment = fragmentManager.findFragmentByTag(tagFragment);
        if (oldFragment != null) {
            fragmentManager
                    .beginTransaction()
                    .remove(oldFragment)
                    .commit();
            Log.d(TAG, "remove fragment: "+tagFragment);
        }

        // This pops every back-stack entry, so after the commit below the stack holds only the new
        // screen.
        fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The replacement is not given the class-name tag.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();

        // Every switch fetches the user record, including the re-selection in onResume and the
        // logo shortcut.
        loadDataUser();
    }

    /**
     * Sets the title that restoreActionBar shows. Numbers outside 0 to 8 leave mTitle unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 0:
                mTitle = "Beranda";
                break;
            case 1:
                mTitle = "Catatan Reward";
                break;
            case 2:
                mTitle = "Reward List";
                break;
            case 3:
                mTitle = "Kuis";
                break;
            case 4:
                mTitle = "Pencapaian";
                break;
            case 5:
                mTitle = "Tukar Hadiah";
                break;
            case 6:
                mTitle = "Undang Teman";
                break;
            case 7:
                mTitle = "Bantuan";
                break;
            case 8:
                mTitle = "Login akun";
                break;
        }
    }

    /**
     * Gets the server's copy of the user. jsonUserToSession merges the response into the stored
     * session and keeps the current token, then the action bar is rebuilt so the point balance
     * refreshes.
     */
    private void loadDataUser() {
        SessionUser sessionUser = SessionHelper.getSession(this);

        String url = appConfig.get_GET_USER_BY_ID()
                + "?" + "userid" + "=" + sessionUser.getUserId()
                + "&" + "token" + "=" + sessionUser.getToken();

        // The logged URL leaves out the token that the real URL carries.
        Log.d(TAG, "load data user: " + appConfig.get_GET_USER_BY_ID() + "?userid=" + sessionUser.getUserId());

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jResponse = new JSONObject(response);
                    Log.d(TAG, "response : " + response);
                    SessionUser sessionUser = SessionHelper.getSession(MainActivity.this);
                    sessionUser = SessionHelper.jsonUserToSession(jResponse, sessionUser, sessionUser.getToken());
                    SessionHelper.updateSession(MainActivity.this, sessionUser);
                    updateCustombar();

                    Log.d(TAG, "data user updated");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "load data user format error! " + e.getMessage());
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "error connection when load data user: " + error.getMessage());

                // With an HTTP response, a 400 sends a logout request and a 401 refreshes the
                // token. Other status codes are only logged. Any exception while reading the error
                // body starts a new fetch.
                if (error.networkResponse != null) {

                    try {

                        if (error.networkResponse.statusCode == 400) {

                            Log.e(TAG, "bad request response: " + new String(error.networkResponse.data));
                            RequestHelper.sendRequestLogout(MainActivity.this);

                        } else if (error.networkResponse.statusCode == 401) {

                            Log.e(TAG, "token expired: " + new String(error.networkResponse.data));
                            requestRefreshToken();
                        }

                    } catch (Exception e) {

                        Log.e(TAG, "Error request get data user: " + e.getMessage());
                        loadDataUser();
                    }

                } else if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {

                    // Only a timeout with no HTTP response shows a toast. Other failures without a
                    // response are only logged.
                    Toast.makeText(MainActivity.this, "Request data user main activity time out error", Toast.LENGTH_SHORT).show();
                }

                error.printStackTrace();
            }

        });

        RetryPolicy retryPolicy =
                new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f);

        request.setRetryPolicy(retryPolicy);

        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    @Override
    public void onBackPressed() {

        // The back key never pops fragments itself. From any other screen it returns to position
        // 0. On the main screen the first press shows a toast, and a second press within 2 seconds
        // finishes the activity.
        if (currentDrawerPosition > 0) {

            mNavigationDrawerFragment.setItemPosition(0);
            onNavigationDrawerItemSelected(0);


        } else if (totalBackPress > 0) {

            finish();

        } else {

            Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();
            totalBackPress++;
            // Clears the armed state after 2000 ms. For example, presses at 0 s and 1.5 s close
            // the activity, while presses at 0 s and 2.5 s show the toast twice.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    totalBackPress = 0;
                }
            }, 2000);

        }

    }

    /**
     * The server returns a plain integer version. If it is greater than the installed versionCode,
     * a dialog offers the store page; for example, server "42" against installed 41 shows it. This
     * runs on every onResume, so an outdated install sees the dialog on each resume.
     */
    private void checkForUpdate() {

        String url = appConfig.get_APP_VERSION_API();

        Log.d(TAG,"request check update: " + url);

        StringRequest request = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // A body that is not an integer throws NumberFormatException. The broad catch
                    // below only logs it.
                    int versionServer = Integer.parseInt(response);
                    int currentVersion = PackageHelper.getCurrentVersionCode(MainActivity.this);

                    if (currentVersion < versionServer) {

                        SweetAlertDialog.OnSweetClickListener dialogAction =
                                new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.momofutura.ajimumpung"));
                                        startActivity(browserIntent);
                                    }
                                };

                        DialogHelper.showSuccessDialog(MainActivity.this, "Informasi", "Update aplikasi Ajimumpung kamu dengan versi terbaru!", dialogAction);

                    }

                } catch (Exception e) {

                    Log.e(TAG, "error response when check update apps => response: " + response
                                + ", error message: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,"error when check apps update : "+error.getMessage());
                error.printStackTrace();
            }
        });

        RetryPolicy retryPolicy =
                new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f);
        request.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(request,TAG);
    }

    /**
     * Only the user id is sent, without a token. The answer is kept through SessionHelper and read
     * later by drawer position 6.
     */
    private void checkCanInputReferral() {

        final SessionUser sessionUser = SessionHelper.getSession(this);
        String url = appConfig.get_CAN_INPUT_REFERRAL_API()
                +"?"+"user_id" + "=" +sessionUser.getUserId();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "response can input referral: "+response);

                // Only a body equal to "true", ignoring case, grants input. Any other body is
                // stored as false, and a failed request stores nothing.
                if (response.equalsIgnoreCase("true")) {

                    SessionHelper.setCanInputReferral(MainActivity.this, true, true);

                } else {
                    SessionHelper.setCanInputReferral(MainActivity.this, false, true);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,"error when check can input referral or not: "+error.getMessage());
            }
        });

        RetryPolicy retryPolicy =
                new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f);
        request.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    private void requestRefreshToken() {

        //cancel any other pending request
        AppController.getInstance().cancelPendingRequest(TAG);

        SessionUser sessionUser = SessionHelper.getSession(this);
        // The current token is posted in the query string, and the reply must carry "new_token". A
        // missing key throws JSONException, which is only logged.
        String urlRefresh = appConfig.get_REFRESH_TOKEN()
                + "?" + "token" + "=" + sessionUser.getToken();

        StringRequest refreshRequest = new StringRequest(Request.Method.POST, urlRefresh, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jResponse = new JSONObject(response);
                    SessionUser sessionUser = SessionHelper.getSession(MainActivity.this);

                    Log.d(TAG,"token refresh updated, new token received from server");
                    Log.d(TAG,"token refresh updated, token in db loaded");

                    // If the server hands back the token already stored, the refresh is requested
                    // again. Only a different token is saved, and then the user fetch that hit 401
                    // is repeated.
                    if (sessionUser.getToken().equals(jResponse.getString("new_token"))) {

                        Log.d(TAG,"session from server and in database are the same, refreshing token again");
                        requestRefreshToken();

                    } else {

                        Log.d(TAG,"get new token from server, ready to save in local database");
                        sessionUser.setToken(jResponse.getString("new_token"));
                        SessionHelper.updateSession(MainActivity.this, sessionUser);

                        loadDataUser();
                    }

                    Log.d(TAG,"token refresh updated, token in db loaded");
                    Log.d(TAG,"token refresh updated, new token received from server");

                } catch (JSONException e) {
                    Log.e(TAG, "error parsing json request token: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "error refreshing token: " + error.getMessage());

                // Both 400 and 401 from the refresh end the session through a logout request. Any
                // failure with no HTTP response shows the timeout toast.
                if (error.networkResponse != null) {

                    if (error.networkResponse.statusCode == 400) {

                        Log.e(TAG, "error response refresh token invalid: " + new String(error.networkResponse.data));
                        RequestHelper.sendRequestLogout(MainActivity.this);

                    } else if (error.networkResponse.statusCode == 401) {

                        Log.e(TAG, "error response refresh token[401]: " + new String(error.networkResponse.data));
                        RequestHelper.sendRequestLogout(MainActivity.this);
                    }

                } else {

                    Log.e(TAG,"error, time out error when refreshing token");
                    Toast.makeText(MainActivity.this, "Refresh token time out error", Toast.LENGTH_SHORT).show();
                }

                error.printStackTrace();
            }
        });

        RetryPolicy retryPolicy =
                new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f);
        refreshRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(refreshRequest, TAG);
    }

    /**
     * Starts a native ad load using the placement id and cache size from AppConfig. The listener
     * only logs events. The two other ad SDKs are then initialised, Vungle with the app id from
     * appConfig.
     */
    private void initAd() {

        nativeAd = new DuNativeAd(this, AppConfig.PID_DU_BIG_IMAGE, AppConfig.CACHEZIE);

        if ( nativeAd != null ) {

            //创建事件监听器
            DuAdListener mListener = new DuAdListener() {

                @Override
                public void onError(DuNativeAd duNativeAd, AdError adError) {
                    Log.e(TAG,"error when initialized baidu sdk: "+ adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(DuNativeAd duNativeAd) {
                    // 联盟广告请求成功
                    Log.d(TAG,"loading ads baidu, :");
                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {

                    Log.d(TAG,"click baidu ads");
                }
            };
            // 设置监听器
            nativeAd.setMobulaAdListener(mListener);
            // 加载广告
            nativeAd.load();
        }

        vunglePub.init(this, appConfig.get_VUNGLE_APP_ID());
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        Log.d("MainFragment", "Fill the advertising..");


    }


    /**
     * Order matters: the drawer view is refreshed, the update check is queued, and the current
     * position is re-selected, which rebuilds the fragment and fetches the user, all before
     * super.onResume. Since onResume follows onCreate, a fresh start builds the first screen twice
     * and sends two user fetches.
     */
    @Override
    protected void onResume() {
        mNavigationDrawerFragment.updateDrawerView(this);
        checkForUpdate();
        onNavigationDrawerItemSelected(currentDrawerPosition);
        super.onResume();

        vunglePub.onResume();
    }

    @Override
    protected void onPause() {
        // Vungle is told about the pause after the activity's own onPause.
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the cache that DuNativeAd loads filled once the activity is gone.
        super.onDestroy();
        PullRequestController.getInstance(this).clearCache();
        Log.d("MainFragment", "clean cache data ads baidu success");
    }

    /**
     * Turns the plain title back on with mTitle, which setCustomActionBar had switched off.
     */
    public void restoreActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated. While the drawer is closed, the menu stays empty and only
        // the title is restored.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
