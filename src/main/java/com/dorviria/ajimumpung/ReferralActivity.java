/*
 * Builds a ReferralFragment in onCreate with can_input from SessionHelper.canInputReferral, places
 * it in a_referral_container, and sends the user on to MainActivity when Back leaves the screen.
 */
package com.dorviria.ajimumpung;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dorviria.fragment.ReferralFragment;
import com.dorviria.helper.SessionHelper;

/**
 * Referral code input after the tutorial (started by PanduanFragment for a user nobody referred).
 * Hosts ReferralFragment with the "can_input" argument built as MainActivity builds it.
 */
public class ReferralActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        Fragment fragment = new ReferralFragment();
        Bundle bundle = new Bundle();
        // Runs on every onCreate, recreation included, so a restored fragment is replaced by a new
        // one with can_input read again.
        bundle.putBoolean("can_input", SessionHelper.canInputReferral(this));
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.a_referral_container, fragment).commit();
    }

    /**
     * The tutorial finished itself before starting this screen, so leaving it (Back, the
     * fragment's skip and OK buttons) goes on to MainActivity instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity in this task to the front and closes what is
        // above it; with none, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes this screen so Back from MainActivity does not return here.
        finish();
    }
}
