/*
 * Shows tutorial pages in a ViewPager backed by TutorialPagerAdapter and, on creation, asks the
 * server whether the session user may enter a referral code unless the session says this check was
 * already done. The server's text reply is turned into a boolean and stored through
 * SessionHelper.setCanInputReferral; a failed request is only logged. updatePagerPosition is
 * public so other code holding this activity can move to a page with a smooth scroll.
 */
package com.dorviria.ajimumpung;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;
import com.dorviria.pager_adapter.TutorialPagerAdapter;

public class TutorialActivity extends FragmentActivity {
    private static final String TAG = TutorialActivity.class.getSimpleName();

    private AppConfig appConfig;

    private ViewPager pager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        //init appconfig
        appConfig = new AppConfig(this);

        //init viewpager
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        // The adapter takes the support fragment manager, so this activity extends
        // FragmentActivity.
        final TutorialPagerAdapter adapter =new  TutorialPagerAdapter(getSupportFragmentManager(), false);
        pager.setAdapter(adapter);

        //cek apakah user bisa memasukan kode referral, jika belum pernah dicek
        if(!SessionHelper.isCheckReferralInput(this)) {
            checkCanInputReferral();
        }
    }

    public void updatePagerPosition(int position){
        pager.setCurrentItem(position, true);
    }

    /**
     * Handler method handle inisialisasi dan strategi
     * apakah user bisa memasukan kode referral dari teman atau tidak
     */
    private void checkCanInputReferral(){
        SessionUser sessionUser = SessionHelper.getSession(this);
        // The user id from the stored session is sent as the user_id query parameter, so a session
        // must exist when this runs.
        String url = appConfig.get_CAN_INPUT_REFERRAL_API() + "?user_id=" + sessionUser.getUserId();

        StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response can input referral: " + response);
                // Only the reply "true" in any letter case, e.g. "TRUE" or "True", allows input;
                // any other body, including "1" or "true" with surrounding spaces, stores false.
                if(response.equalsIgnoreCase("true")) {
                    SessionHelper.setCanInputReferral(TutorialActivity.this, true, true); //true bisa input
                } else {
                    SessionHelper.setCanInputReferral(TutorialActivity.this, false, true); //false tidak bisa input
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when check can input referral or not: " + error.getMessage());
            }
        });

        // Adding request to request queue
        int socketTimeout = AppConfig.TIME_OUT_DURATION;
        // Timeout comes from AppConfig and the retry count is 0, so the check is tried once and a
        // timeout goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        getRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(getRequest, TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
