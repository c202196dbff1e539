/*
 * Shows the activity_next layout and nothing else: it reads no intent extras and keeps no state.
 */
package com.dorviria.ajimumpung;

import android.app.Activity;
import android.os.Bundle;

/**
 * The plain screen VideoAdsActivity's interstitial button opens.
 */
public class NextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);
    }
}
