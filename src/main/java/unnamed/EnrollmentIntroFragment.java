/*
 * Enrollment intro screen: the user enters a name, which is saved into the host activity's intent
 * under KEY_USERNAME_TO_ENROLL_EXTRA before moving to the next step. On resume it sets up the name
 * field for the host type. If default shared preferences hold KEY_ENROLLED_USER_NAME, it shows
 * that name and the saved face image and reveals the cancel button. Cancel opens a delete dialog
 * whose answer comes back through onDeleteConfirmed, which removes the saved name and image,
 * resets the form and navigates. Behaviour branches on whether the host is an
 * EnrollmentTutorialActivity or a PassportEnrollmentTutorialActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.RoundedImageView;

import idemia.nl.checkid.R;
import morpho.ced.selfiecheck.activities.PassportEnrollmentTutorialActivity;

public class EnrollmentIntroFragment extends BaseFragment implements DeleteDialogFactory.ConfirmDeleteListener {

    private static final String TAG = EnrollmentIntroFragment.class.getSimpleName();

    protected ImageButton cancelButton = null;
    protected RoundedImageView addUserButton = null;
    protected EditText userNameField = null;
    /**
     * Non-null while a delete dialog is open. The cancel click creates one only when this is null,
     * and onDeleteConfirmed clears it, so repeated taps do not stack dialogs.
     */
    ConfirmDialog confirmDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_enrollment_intro, container, false);
        new StringBuilder("getActivity(): ").append(getActivity());

        // Init Views
        userNameField = (EditText) view.findViewById(R.id.editTextUserName);
        cancelButton = (ImageButton) view.findViewById(R.id.buttonCancel);
        addUserButton = (RoundedImageView) view.findViewById(R.id.buttonAddUser);

        //add user button
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                String username = userNameField.getText().toString();

                // An empty name blocks only non-passport hosts. contentEquals("") checks emptiness
                // alone, so a name of spaces passes here, and saveUsername trims it to an empty
                // string.
                if (username.contentEquals("")) {
                    if (!(getActivity() instanceof PassportEnrollmentTutorialActivity)) {
                        Toast.makeText(getContext(), "Username field can't be empty", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                //Hide soft keyboard as we are losing focus on editbox
                View viewFocusedOnTextBox = getActivity().getCurrentFocus(); //get focused control

                if(viewFocusedOnTextBox != null)
                {
                    InputMethodManager iMMan = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //create instance of imm
                    iMMan.hideSoftInputFromWindow(viewFocusedOnTextBox.getWindowToken(), 0); //use this instance to hide keyboard
                }

                // The name goes into the intent before returnToTutorial(false) switches screens.
                saveUsername(username);

                // With false, an EnrollmentTutorialActivity host shows the enrollment fragment
                // instead of being sent back to the tutorial.
                returnToTutorial(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(confirmDialog == null) {
                    confirmDialog = DeleteDialogFactory.createDeleteDialog(getActivity(), EnrollmentIntroFragment.this);
                    confirmDialog.show();
                }
            }
        });

        return view;
    }

    /**
     * updateFieldState runs before loadSavedUser: for a non-passport host it blanks the field, and
     * then any saved name refills it. The method is final, so subclasses keep this order.
     */
    @Override
    final public void onResume() {

        updateFieldState();
        loadSavedUser();
        super.onResume();
    }

    /**
     * With force false, an EnrollmentTutorialActivity host shows the enrollment fragment.
     * Otherwise a PassportEnrollmentTutorialActivity host starts enrollment, and any other case
     * does nothing.
     */
    public final void returnToTutorial(boolean forceNavigatingToTutorial) {



        if(getActivity() instanceof EnrollmentTutorialActivity && !forceNavigatingToTutorial) {
            ((EnrollmentTutorialActivity) getActivity()).showEnrollmentFragment();

        } else if (getActivity() instanceof PassportEnrollmentTutorialActivity) {
            ((PassportEnrollmentTutorialActivity) getActivity()).startEnrollment();
        }
    }

    final public void saveUsername(final String username) {

        // Trims the name and swaps each space for an underscore, e.g. " my user " becomes
        // "my_user"; loadSavedUser reverses only the underscore step.
        String enrolledUserName = username.trim().replace(" ", "_");
        Intent intent = getActivity().getIntent();
        // Stored on the host activity's current intent, not in preferences; the key differs from
        // the one loadSavedUser reads.
        intent.putExtra("KEY_USERNAME_TO_ENROLL_EXTRA", enrolledUserName);
    }

    /**
     * Undoes what loadSavedUser shows for a saved user. ValidationFragment overrides it to only
     * lock the name field.
     */
    public void resetForm() {

        addUserButton.setImageResource(R.drawable.safran_enrollment);
        addUserButton.setClickable(true);
        updateFieldState();
        cancelButton.setVisibility(View.INVISIBLE);
        userNameField.setText("");
    }

    protected void loadSavedUser() {

        // The empty default means no saved user. Every underscore becomes a space for display, so
        // a saved "my_user" shows as "my user".
        String enrolledName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("KEY_ENROLLED_USER_NAME", "");

        if (!enrolledName.contentEquals("")) {
            enrolledName = enrolledName.replace("_", " ");
            userNameField.setText(enrolledName);

            // decodeFile returns null instead of throwing when the file is missing or unreadable,
            // so the button can end up blank while still locked and with cancel shown.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(FaceImageFiles.faceImagePath(getContext()));
                addUserButton.setImageBitmap(bitmap);
                addUserButton.setClickable(false);
                cancelButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.getMessage();
            }

        } else {
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passport hosts get a disabled field with a grey hint; other hosts get an enabled, emptied
     * field, which is why loadSavedUser must run after this.
     */
    private void updateFieldState() {
        if (getActivity() instanceof PassportEnrollmentTutorialActivity) {
            userNameField.setEnabled(false);
            userNameField.setHint(getResources().getText(R.string.no_registered_user));
            userNameField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorGreyButton));
        } else {
            userNameField.setEnabled(true);
            userNameField.setText("");
        }
    }

    @Override
    public final void onDeleteConfirmed(final boolean confirmed) {

        // Only yes deletes; either answer then dismisses and clears the dialog, so cancel can open
        // a new one.
        if (confirmed) {
            // The saved name and face image go too, so a later resume does not restore them.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove("KEY_ENROLLED_USER_NAME").apply();
            // delete() returns false when no file exists; the result is not checked.
            new File(FaceImageFiles.faceImagePath(getContext())).delete();
            resetForm();
            Toast.makeText(getContext(), getResources().getString(R.string.label_user_deleted), Toast.LENGTH_SHORT).show();
            // true bypasses the enrollment-fragment branch, so only a passport host navigates, by
            // starting enrollment.
            returnToTutorial(true);
        }

        if(confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
