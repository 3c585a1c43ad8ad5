/*
 * Checks the step order of PassportEnrollmentTutorialActivity and how it reacts to the NFC adapter
 * state. Each test starts from a granted camera and NFC permission, NFC hardware present and the
 * adapter enabled, and the NFC-off tests switch the adapter off before start. Results of child
 * activities are fed back through the shadow activity, and adapter changes arrive as real
 * broadcasts followed by an idle of the main looper, so receivers and posted work run before the
 * assertions.
 */
package morpho.ced.selfiecheck.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import idemia.nl.checkid.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import unnamed.EnrollmentIntroFragment;
import unnamed.MrzTutorialFragment;

/** The passport tutorial: its request codes and step flag, and the NFC-off dialog. */
@RunWith(RobolectricTestRunner.class)
public class PassportEnrollmentTutorialActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted up front so no test stops at a permission request before reaching the step under
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.NFC);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Without this, NfcAdapter.getDefaultAdapter in nfc would have no adapter whose state
        // could be set.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Enabled by default so no NFC-off dialog appears unless a test calls nfc(false) before
        // start.
        nfc(true);
    }

    private void nfc(boolean on) {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
    }

    private ActivityController<PassportEnrollmentTutorialActivity> start() {
        return Robolectric.buildActivity(PassportEnrollmentTutorialActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcastAdapterState(int state) {
        // The broadcast only changes what receivers are told, not the shadow adapter's own enabled
        // flag; the idle runs the receivers before returning.
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
        idle();
    }

    @Test
    public void cancelledMrzReadStaysAndBackCancels() {
        PassportEnrollmentTutorialActivity tutorial = start().get();
        tutorial.startEnrollment();
        IntentForResult toMrz = shadowOf(tutorial).getNextStartedActivityForResult();
        // A cancelled MRZ read must neither start another activity nor finish the tutorial,
        // leaving the MRZ tutorial fragment on screen.
        shadowOf(tutorial).receiveResult(toMrz.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(tutorial).getNextStartedActivityForResult());
        assertFalse(tutorial.isFinishing());
        assertTrue(tutorial.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MrzTutorialFragment);

        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void nfcStepSurvivesRecreation() {
        ActivityController<PassportEnrollmentTutorialActivity> controller = start();
        PassportEnrollmentTutorialActivity tutorial = controller.get();
        tutorial.startEnrollment();
        shadowOf(tutorial).receiveResult(shadowOf(tutorial).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_MRZ_READ_EXTRA", "MRZ"));
        // An OK result carrying an MRZ moves on to the NFC step, started for result with request
        // code 106.
        assertEquals(106, shadowOf(tutorial).getNextStartedActivityForResult().requestCode);

        // The recreated instance is a new object, so the NFC step it resumes at must have come
        // through recreation for the button to start NfcScanActivity with 106 again.
        PassportEnrollmentTutorialActivity recreated = controller.recreate().get();
        assertNotSame(tutorial, recreated);
        recreated.findViewById(R.id.startEnrollmentButton).performClick();
        IntentForResult next = shadowOf(recreated).getNextStartedActivityForResult();
        assertEquals(NfcScanActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(106, next.requestCode);
    }

    @Test
    public void nfcOffDialogFollowsTheAdapterAndPauses() {
        nfc(false);
        ActivityController<PassportEnrollmentTutorialActivity> controller = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("NFC is off", shadowOf(dialog).getTitle().toString());

        // The positive button opens the NFC settings screen and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        // An OFF broadcast brings the dialog back and an ON broadcast hides it.
        broadcastAdapterState(NfcAdapter.STATE_OFF);
        assertTrue(dialog.isShowing());
        broadcastAdapterState(NfcAdapter.STATE_ON);
        assertFalse(dialog.isShowing());

        // The adapter itself was never switched on, only the broadcast said so, so resuming shows
        // a new dialog; pausing hides it.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        controller.pause();
        assertFalse(again.isShowing());
        controller.resume();
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button on the third dialog finishes the activity.
        third.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void noDialogWithNfcOnOrWithoutNfc() {
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second start has no NFC hardware at all, and it must not show a dialog either.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void introFieldIsDisabledInPassportModeAndLeadsToTheMrzTutorial() {
        PassportEnrollmentTutorialActivity tutorial = start().get();
        // commitNow makes the fragment's views available at once, so findViewById works without
        // idling.
        tutorial.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new EnrollmentIntroFragment()).commitNow();
        EditText name = tutorial.findViewById(R.id.editTextUserName);
        assertFalse(name.isEnabled());
        assertEquals("No registered user", name.getHint().toString());
        tutorial.findViewById(R.id.buttonAddUser).performClick();
        idle();
        assertTrue(tutorial.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MrzTutorialFragment);
        // In passport mode the add-user button leaves an empty, not missing, username extra on the
        // activity's intent.
        assertEquals("", tutorial.getIntent().getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA"));
    }
}
