/*
 * Validation screen built on EnrollmentIntroFragment. It inflates its own layout, reuses the
 * inherited fields and adds a validate button that finishes the host activity. Its cancel button
 * runs the overridden resetForm, which only makes the name field unclickable. It then saves the
 * field's text into the intent and starts enrollment on an EnrollmentTutorialActivity host. The
 * inherited final onResume still runs updateFieldState and loadSavedUser against these views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.RoundedImageView;

import idemia.nl.checkid.R;

public class ValidationFragment extends EnrollmentIntroFragment {

    private static final String TAG = ValidationFragment.class.getSimpleName();
    ImageButton validateButton;

    public ValidationFragment() {
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_enrollment_validation, container, false);

        cancelButton = (ImageButton) view.findViewById(R.id.buttonCancel);
        addUserButton = (RoundedImageView) view.findViewById(R.id.buttonAddUser);
        userNameField = (EditText) view.findViewById(R.id.editTextUserName);

        userNameField.setClickable(false);
        validateButton = (ImageButton) view.findViewById(R.id.buttonValidate);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The parent's image, cancel and text reset do not run, so the current name is
                // what gets saved next.
                resetForm();

                //save the username
                saveUsername(userNameField.getText().toString());

                if (getActivity() instanceof EnrollmentTutorialActivity) {
                    ((EnrollmentTutorialActivity) getActivity()).startEnrollment();
                }
            }
        });

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                getActivity().finish();
            }
        });

        return view;

    }

    @Override
    final public void resetForm() {

        userNameField.setClickable(false);
    }

    @Override
    final protected void loadSavedUser() {

        // Delegates unchanged to the parent; final stops further overrides.
        super.loadSavedUser();
    }
}
