/*
 * Enrollment tutorial screen. Its start button calls startEnrollment only when the host is an
 * EnrollmentTutorialActivity. Its switch stores whether to display the tutorial in default shared
 * preferences under KEY_DISPLAY_ENROLLMENT_TUTORIAL.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomButton;

import idemia.nl.checkid.R;

public class TutorialFragment extends BaseFragment {

    CustomButton startEnrollmentButton = null;
    SwitchCompat tutorialSwitch = null;

    @Override
    final public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

        // With attachToRoot false, the container supplies only layout params; the returned view is
        // attached by the caller.
        View view = inflater.inflate(R.layout.fragment_enrollment_tutorial, container, false);

        startEnrollmentButton = (CustomButton) view.findViewById(R.id.startEnrollmentButton);
        startEnrollmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                //If the current activity is of EnrollmentTutorialActivity then we should start the enrollment
                if(getActivity() instanceof EnrollmentTutorialActivity) {
                    EnrollmentTutorialActivity enrollmentTutorialActivity = (EnrollmentTutorialActivity) getActivity();
                    enrollmentTutorialActivity.startEnrollment();
                }
            }
        });


        tutorialSwitch = (SwitchCompat) view.findViewById(R.id.displayTutorialSwitch);
        // The switch's starting state is not read from the preference here, so it shows the layout
        // default until toggled.
        tutorialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.putBoolean("KEY_DISPLAY_ENROLLMENT_TUTORIAL", isChecked);

                // commit writes synchronously and returns whether it succeeded; that result is not
                // checked.
                editor.commit();
            }
        });

        return view;


    }

}
