/*
 * onCreateView reads the session once through SessionHelper.getSession and writes username, email,
 * phone, referral code and points into the labels, then wires two buttons: one starts
 * EditUserActivity, the other hands the logout to SessionHelper.actionLogout. The values are read
 * only when the view is created, so a later change shows only when the view is built again.
 */
package com.dorviria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorviria.ajimumpung.EditUserActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;

import info.hoang8f.widget.FButton;

/**
 * Drawer position 1: the session user's data, the way to EditUserActivity and the logout.
 */
public class ProfileFragment extends Fragment {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    private TextView labelUsername, labelEmail, labelPhone, labelReferralCode, labelPoint;
    private FButton btnEditUser, btnLogout;

    public ProfileFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_profile, container, false);

        labelUsername = (TextView) vResult.findViewById(R.id.f_profile_label_username);
        labelEmail = (TextView) vResult.findViewById(R.id.f_profile_label_email);
        labelPhone = (TextView) vResult.findViewById(R.id.f_profile_label_phone);
        labelReferralCode = (TextView) vResult.findViewById(R.id.f_profile_label_referral_code);
        labelPoint = (TextView) vResult.findViewById(R.id.f_profile_label_point);
        btnEditUser = (FButton) vResult.findViewById(R.id.f_profile_button_edit_user);
        btnLogout = (FButton) vResult.findViewById(R.id.f_profile_button_logout);

        // A single session read serves all five labels, so they always come from the same
        // snapshot.
        SessionUser session = SessionHelper.getSession(getActivity());
        labelUsername.setText(session.getUsername());
        labelEmail.setText(session.getEmail());
        labelPhone.setText(session.getPhoneNumber());
        labelReferralCode.setText(session.getReferralCode());
        // Example: 25000 points shows "Rp. 25.000", the same format as the drawer header.
        labelPoint.setText("Rp. " + StringHelper.formattingNumber(session.getPoint()));

        btnEditUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is read when the button is clicked, not when the listener is made.
                startActivity(new Intent(getActivity(), EditUserActivity.class));
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything the logout does lives in SessionHelper.actionLogout; this fragment
                // clears nothing itself.
                SessionHelper.actionLogout(getActivity());
            }
        });

        return vResult;
    }
}
