/*
 * Face-capture screen used for enrollment. Before each resume it sets the progress bar to a single
 * step. On back it reports to its caller: with enrollmentComplete true it returns the
 * KEY_USERNAME_TO_ENROLL_EXTRA value under "USER_NAME" with RESULT_OK, otherwise RESULT_CANCELED.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment;

import android.app.Activity;
import android.content.Intent;

import unnamed.FaceCaptureActivity;

/**
 * Enrollment capture activity. Returns the user name to enroll when the enrollment is complete.
 */
public class EnrollmentActivity extends FaceCaptureActivity {
    /**
     * Tag for logging.
     */
    private static final String TAG = EnrollmentActivity.class.getSimpleName();

    @Override
    public void onResume() {
        // progressBar is inherited and may still be null here, hence the check before
        // super.onResume.
        if (progressBar != null) {
            progressBar.setMaxSteps(1);
        }
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        new StringBuilder("onBackPressed, ENROLL_COMPLETE: ").append(enrollmentComplete);
        if(enrollmentComplete) {
            String userNameToEnroll = getIntent().getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA");
            // Without the extra no result is set, so the caller sees Android's default
            // RESULT_CANCELED with null data, though the activity still finishes.
            if(userNameToEnroll != null) {
                Intent intent = new Intent();
                intent.putExtra("USER_NAME", userNameToEnroll);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private boolean enrollmentComplete = false;
}
