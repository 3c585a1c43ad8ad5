/*
 * Robolectric tests of the face-enrollment tutorial activity. start builds the activity fresh and
 * keeps its controller. shown idles the main looper before it reads the fragment container.
 * saveUser fakes an earlier enrollment in preferences and on disk, and enterName submits the intro
 * form. The tests cover name checks, deleting a stored user through a single confirmation dialog,
 * and launching, drawing and cancelling the capture screen. They also cover the validation screen
 * after a capture.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.ProgressBarWrapper;

import idemia.nl.checkid.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.EnrollmentIntroFragment;
import unnamed.FaceImageFiles;
import unnamed.TutorialFragment;
import unnamed.ValidationFragment;

/** The face-enrollment screens: intro, tutorial, capture screen and validation. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentTutorialActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can pause and resume the same activity instance, as happens when another
     * screen returns a result.
     */
    private ActivityController<EnrollmentTutorialActivity> controller;
    private EnrollmentTutorialActivity tutorial;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.NFC);
    }

    private void start() {
        controller = Robolectric.buildActivity(EnrollmentTutorialActivity.class,
                new Intent(app, EnrollmentTutorialActivity.class)).setup();
        tutorial = controller.get();
    }

    private Fragment shown() {
        // Fragment transactions run later on the main looper; idling first makes the container
        // show the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return tutorial.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void saveUser() throws Exception {
        // commit rather than apply, so the name is written before the activity reads it. The intro
        // shows it with a space instead of the underscore.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_ENROLLED_USER_NAME", "john_doe").commit();
        File face = new File(FaceImageFiles.faceImagePath(app));
        // The image directory may not exist yet in a fresh test sandbox.
        face.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(face)) {
            // An 8x8 JPEG is enough for a stored face image; the delete test checks that this file
            // is removed.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Enters a name on the intro and moves to the tutorial fragment. */
    private void enterName(String name) {
        ((EditText) tutorial.findViewById(R.id.editTextUserName)).setText(name);
        tutorial.findViewById(R.id.buttonAddUser).performClick();
    }

    @Test
    public void introAsksForANameThenShowsTheTutorial() {
        start();
        assertTrue(shown() instanceof EnrollmentIntroFragment);
        enterName("");
        assertEquals("Username field can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof EnrollmentIntroFragment);

        enterName(" john doe ");
        // The name is trimmed and its inner spaces become underscores, so " john doe " becomes
        // "john_doe" in the activity's own intent.
        assertEquals("john_doe", tutorial.getIntent().getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA"));
        assertTrue(shown() instanceof TutorialFragment);
    }

    @Test
    public void savedUserIsDeletedThroughOneDialog() throws Exception {
        saveUser();
        start();
        EditText name = tutorial.findViewById(R.id.editTextUserName);
        View delete = tutorial.findViewById(R.id.buttonCancel);
        assertEquals("john doe", name.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // While a user is stored, adding another is blocked until that user is deleted.
        assertFalse(tutorial.findViewById(R.id.buttonAddUser).isClickable());

        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A second tap while the dialog is up must not stack another dialog: the same one stays
        // latest and only one is shown.
        delete.performClick();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("john doe", name.getText().toString());

        delete.performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        // Positive deletes the user; the tap must clear the field, hide the delete button and
        // re-enable adding.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertEquals("User deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertTrue(tutorial.findViewById(R.id.buttonAddUser).isClickable());
        // the deleted user does not come back on the next resume
        controller.pause().resume();
        assertEquals("", name.getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        // The face image file is removed too, not only the stored name.
        assertFalse(new File(FaceImageFiles.faceImagePath(app)).exists());
    }

    /** From the intro to the capture screen; returns the request that started it. */
    private IntentForResult startCapture() {
        start();
        enterName("ann");
        shown();
        SwitchCompat display = tutorial.findViewById(R.id.displayTutorialSwitch);
        // Flips the switch whatever its starting state, so the test works with either default.
        display.setChecked(!display.isChecked());
        // The preference default is the opposite of the expected value, so a preference that was
        // never written fails the check.
        assertEquals(display.isChecked(), PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("KEY_DISPLAY_ENROLLMENT_TUTORIAL", !display.isChecked()));
        tutorial.findViewById(R.id.startEnrollmentButton).performClick();
        IntentForResult capture = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(EnrollmentActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Request code 101 marks the capture screen; the validation test expects the same code
        // when capture starts again.
        assertEquals(101, capture.requestCode);
        assertEquals("ann", capture.intent.getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA"));
        return capture;
    }

    @Test
    public void captureScreenBindsItsViewsDrawsAndBackCancels() throws Exception {
        IntentForResult capture = startCapture();
        EnrollmentActivity enrollment = Robolectric.buildActivity(EnrollmentActivity.class, capture.intent).setup().get();
        ProgressBarWrapper bar = enrollment.findViewById(R.id.layoutProgressBar);
        assertTrue(bar.spinner instanceof CircularProgressView);
        assertEquals(1, bar.getMaxSteps());
        bar.stopSpinner();
        assertEquals(View.INVISIBLE, bar.spinner.getVisibility());
        for (int id : new int[] {R.id.waitTimeNumberTextView, R.id.challengeInstructionTextView,
                R.id.challengeCountWarningTextView, R.id.matchingTemplateImageView, R.id.firstNameCustomTextView,
                R.id.lastNameCustomTextView, R.id.triangleArrow}) {
            assertNotNull(enrollment.findViewById(id));
        }
        View root = enrollment.getWindow().getDecorView();
        // Measures and lays out at 480x800 so the draw below has real sizes; a view that has not
        // been laid out has zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // as Android does at app start, Canvas takes the manifest's target (from 28 on, clips only
        // intersect or subtract)
        Method compatibility = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        compatibility.setAccessible(true);
        compatibility.invoke(null, enrollment.getApplicationInfo().targetSdkVersion);
        try {
            // Any exception thrown while drawing the capture layout fails the test.
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        } finally {
            // Runs even if drawing throws, setting the static Canvas value back to 0 so that later
            // tests are not affected.
            compatibility.invoke(null, 0);
        }

        enrollment.onBackPressed();
        assertTrue(enrollment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(enrollment).getResultCode());
        // The tutorial, told that the capture was cancelled, also finishes and passes
        // RESULT_CANCELED up.
        shadowOf(tutorial).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void validationShowsOnceThenValidatesOrStartsAgain() throws Exception {
        IntentForResult capture = startCapture();
        // Stores john_doe after the capture started, so the later restart must read the stored
        // name rather than ann from the intent.
        saveUser();
        // A result reaches a paused activity before it resumes, as on a device; delivering it
        // between pause and resume keeps that order.
        controller.pause();
        shadowOf(tutorial).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("USER_NAME", "ann"));
        controller.resume();
        Fragment validation = shown();
        assertTrue(validation instanceof ValidationFragment);
        controller.pause().resume();
        // A later resume must not add a new validation fragment; the same instance stays.
        assertSame(validation, shown());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // Starting again makes a new capture request while the tutorial stays open.
        tutorial.findViewById(R.id.buttonCancel).performClick();
        IntentForResult again = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(101, again.requestCode);
        assertEquals("john_doe", again.intent.getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA"));
        assertFalse(tutorial.isFinishing());
        tutorial.findViewById(R.id.buttonValidate).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
