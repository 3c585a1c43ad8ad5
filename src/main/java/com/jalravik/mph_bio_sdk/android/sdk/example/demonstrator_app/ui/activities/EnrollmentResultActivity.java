/*
 * Shows the outcome of an enrollment by reading the boolean verificationSuccess extra and placing
 * a success or failure fragment, each given all intent extras, into the container set up by the
 * inherited onCreate. If that extra is absent it shows a toast and goes back instead.
 * showTutorialFragment is overridden empty so the parent does not first put its intro fragment
 * into the container.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.FailureEnrollmentFragment;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.SuccessEnrollmentFragment;

import idemia.nl.checkid.R;

import unnamed.ResultExtraKeys;

public class EnrollmentResultActivity extends EnrollmentTutorialActivity {
    private static final String TAG = EnrollmentResultActivity.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent sets the layout holding R.id.fragmentContainer, so it must run before the
        // fragment replace below.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra(ResultExtraKeys.verificationResultDetails)) {
            String verificationResultDetails = getIntent().getStringExtra(ResultExtraKeys.verificationResultDetails);
        }

        // No flag leads to the toast branch; a flag that is present but false shows the failure
        // fragment.
        if (intent.hasExtra(ResultExtraKeys.verificationSuccess)) {
            success = getIntent().getBooleanExtra(ResultExtraKeys.verificationSuccess, false);
            new StringBuilder("VERIFICATION_SUCCESS: ").append(success);

            if (success) {
                SuccessEnrollmentFragment successVerificationFragment = new SuccessEnrollmentFragment();
                // All extras, the details string included, go to the fragment as its arguments.
                successVerificationFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, successVerificationFragment).commit();
            } else {
                FailureEnrollmentFragment failureVerificationFragment = new FailureEnrollmentFragment();
                failureVerificationFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, failureVerificationFragment).commit();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Error, could not display verification result", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Empty so the parent's onCreate adds nothing, leaving the result fragment as the container's
     * only content.
     */
    @Override
    public final void showTutorialFragment() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the flag read in onCreate; it is set nowhere else.
     */
    private boolean success;
}
