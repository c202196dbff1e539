/*
 * Shows the activity_facebook layout and nothing more: it holds no state, reads no input and makes
 * no requests.
 */
package com.dorviria.ajimumpung;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Class khusus digunakan testing implementasi SDK Android Facebook
 */
public class TestFacebookSdkActivity extends AppCompatActivity {
    private static final String TAG = TestFacebookSdkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
    }
}
