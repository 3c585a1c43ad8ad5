/*
 * Shows the main menu and starts the passport enrollment flow from its button. A click logs an
 * analytics event, then launches the tutorial activity for a result under request code 110. When
 * that activity returns RESULT_OK, onActivityResult copies its extras into an intent for the
 * enrollment result screen. onAttach fetches the analytics instance before the view exists, so it
 * is set by the time the button can be clicked.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.EnrollmentResultActivity;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomButton;

import idemia.nl.checkid.R;

import morpho.ced.selfiecheck.activities.PassportEnrollmentTutorialActivity;

import unnamed.BaseFragment;

public class MainMenuFragment extends BaseFragment {

    private static final String TAG = MainMenuFragment.class.getSimpleName();
    CustomButton mrzNfcButton;
    private FirebaseAnalytics analytics;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 110 with RESULT_OK is acted on. Any other code or result, including a
        // cancelled tutorial, is ignored.
        switch (requestCode) {
            case 110:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All extras are forwarded unchanged, so the result screen receives
                        // whatever keys the enrollment flow returned.
                        final Bundle extras = data.getExtras();
                        final Intent enrollmentResultIntent = new Intent(getContext(), EnrollmentResultActivity.class);
                        enrollmentResultIntent.putExtras(extras);
                        startActivity(enrollmentResultIntent);
                        break;
                }
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final View view = layoutInflater.inflate(R.layout.fragment_main_menu, viewGroup, false);

        mrzNfcButton = view.findViewById(R.id.mrzNfcButton);
        mrzNfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle bundle = new Bundle();
                // The event records a fixed item id together with the device model and the Android
                // release string.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "startHome");
                bundle.putString("model", Build.MODEL);
                bundle.putString("version", Build.VERSION.RELEASE);
                analytics.logEvent("button", bundle);
                final Intent intent = new Intent(getContext(), PassportEnrollmentTutorialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // host is not declared in this class. If it is null, the click fails with
                // IllegalStateException instead of launching anything.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + MainMenuFragment.this + " not attached to Activity");
                }
                // Starting through the host with code 110 is what routes the result back to
                // onActivityResult above.
                host.startActivityFromFragment(MainMenuFragment.this, intent, 110);
            }
        });
        mrzNfcButton.setBackgroundResource(R.drawable.rounded_corner_blue_button);

        return view;
    }
}
