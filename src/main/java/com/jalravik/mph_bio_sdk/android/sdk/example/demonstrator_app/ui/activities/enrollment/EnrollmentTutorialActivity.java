/*
 * Drives the enrollment flow with fragments in one container. It shows an intro fragment first.
 * Then startEnrollment launches EnrollmentActivity for result, with this activity's own extras.
 * onActivityResult forwards that result as this activity's own and finishes on anything but
 * RESULT_OK. On OK it sets resultOk, and the onResume that follows swaps in a ValidationFragment
 * once. Subclasses can override showTutorialFragment to replace the first screen.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import idemia.nl.checkid.R;

import unnamed.EnrollmentIntroFragment;
import unnamed.PermissionsActivity;
import unnamed.TutorialFragment;
import unnamed.ValidationFragment;

/**
 * Shows the enrollment tutorial and starts the enrollment activity.
 */
public class EnrollmentTutorialActivity extends PermissionsActivity {

    /**
     * Tag for logging.
     */
    private static final String TAG = EnrollmentTutorialActivity.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide R.id.fragmentContainer, which every fragment transaction here
        // targets.
        setContentView(R.layout.activity_enrollment_tutorial);

        // Only add the first fragment when the layout has the fragment container and no state is being restored.
        if (findViewById(R.id.fragmentContainer) != null) {
            if (savedInstanceState == null) {
                showTutorialFragment();
            }
        }
    }

    /**
     * Shows the enrollment intro fragment.
     */
    public void showTutorialFragment() {
        EnrollmentIntroFragment enrollmentIntroFragment = new EnrollmentIntroFragment();
        // The intro fragment receives this activity's intent extras as arguments.
        enrollmentIntroFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, enrollmentIntroFragment).commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int result, Intent data) {
        switch (requestCode) {
            // Only request code 101 is handled; results for other codes are ignored.
            case EnrollmentTutorialActivity.ENROLLMENT_REQUEST_CODE: {
                if (data != null) {
                    // Forwards EnrollmentActivity's result code and data unchanged, so this
                    // activity's own caller sees them.
                    setResult(result, data);
                } else {
                    setResult(result);
                }
                // Android delivers onActivityResult before onResume, so the flag set here is what
                // onResume checks next; any other result finishes with the forwarded result.
                if (result == RESULT_OK) {
                    resultOk = true;
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        if(resultOk) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag lookup keeps later resumes from adding a second ValidationFragment while
            // resultOk stays true.
            if(fragmentManager.findFragmentByTag(ValidationFragment.class.getSimpleName()) == null) {
                // Pops the latest back-stack entry, such as the TutorialFragment that
                // showEnrollmentFragment pushed, before the replace.
                fragmentManager.popBackStack();
                ValidationFragment validationFragment = new ValidationFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, validationFragment, ValidationFragment.class.getSimpleName());
                // On the back stack, so back leaves the validation screen through the fragment
                // manager first.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
        super.onResume();
    }

    /**
     * Start the enrollment activity.
     */
    public void startEnrollment() {
        // Cleared so a resume during the new enrollment shows no validation screen until another
        // RESULT_OK arrives.
        resultOk = false;
        Intent enrollmentIntent = new Intent(getApplicationContext(), EnrollmentActivity.class);

        Bundle extrasBundle = new Bundle();

        // EnrollmentActivity receives every incoming extra, KEY_USERNAME_TO_ENROLL_EXTRA included.
        extrasBundle.putAll(getIntent().getExtras());

        enrollmentIntent.putExtras(extrasBundle);
        startActivityForResult(enrollmentIntent, ENROLLMENT_REQUEST_CODE);
    }

    /**
     * Shows the tutorial fragment.
     */
    public void showEnrollmentFragment() {
        TutorialFragment enrollStartFragment = new TutorialFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Tagged with its class name and pushed onto the back stack, so back returns to the
        // previous fragment.
        fragmentTransaction.replace(R.id.fragmentContainer, enrollStartFragment, TutorialFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * The request code for starting the enrollment activity.
     */
    private static final int ENROLLMENT_REQUEST_CODE = 101;

    /**
     * Stores if the enrollment result was ok.
     */
    protected boolean resultOk = false;

}
