/*
 * Hosts the account-activation steps, showing either the phone-verification fragment or the
 * code-confirmation fragment in a single container. The launching Intent chooses the step through
 * its "page" extra.
 */
package com.dorviria.ajimumpung;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.dorviria.fragment.VerificationCodeFragment;
import com.dorviria.fragment.VerificationPhoneFragment;

public class ActivationActivity extends AppCompatActivity {
    /**
     * Values expected in the "page" extra that launches this activity.
     */
    public static final int PAGE_VERIFICATION_PHONE = 1;
    public static final int PAGE_CONFIRMATION_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        Fragment fragment = null;

        Bundle extras = getIntent().getExtras();
        // A missing "page" key falls back to the phone-verification step.
        int page = extras.getInt("page", PAGE_VERIFICATION_PHONE);

        switch (page) {
            case PAGE_VERIFICATION_PHONE: fragment = new VerificationPhoneFragment();
                break;
            case PAGE_CONFIRMATION_CODE: fragment = new VerificationCodeFragment();
                break;
            // Unknown page numbers also fall back to the phone-verification step.
            default: fragment = new VerificationPhoneFragment();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out any fragment already in the container, so only the chosen step is
        // shown.
        fragmentManager.beginTransaction().replace(R.id.act_activation_container, fragment).commit();
    }
}
