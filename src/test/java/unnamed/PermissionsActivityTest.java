/*
 * Drives EnrollmentTutorialActivity under Robolectric to test its permission flow. When CAMERA and
 * NFC are not granted, starting the activity shows an AlertDialog that names them. OK then
 * requests both under request code 124, while Cancel requests nothing. Any denial shows a toast,
 * sets result code 6 and finishes the activity. Each test builds the activity with setup(), which
 * runs it up to showing, and idles the main looper before checking posted work such as the toast.
 * When both permissions are granted in advance, no dialog appears.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission dialog of the tutorial screens (PermissionsActivity). */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /**
     * The order must match the request, because assertArrayEquals compares element by element.
     */
    private final String[] manifestPermissions = {Manifest.permission.CAMERA, Manifest.permission.NFC};

    /** CAMERA is declared in its group, which names it; NFC has no group info here and keeps its name. */
    private EnrollmentTutorialActivity startWithDialog() {
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.group = "android.permission-group.CAMERA";
        // This has to happen before the activity is built, because the dialog text is already
        // checked right after setup().
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        EnrollmentTutorialActivity activity = Robolectric.buildActivity(EnrollmentTutorialActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app needs the following permission: CAMERA, android.permission.NFC",
                shadowOf(dialog).getMessage().toString());
        return activity;
    }

    private static void assertDenied(EnrollmentTutorialActivity activity) {
        // Idling first lets the toast and the finish run before they are checked, in case they
        // were posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(6, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okRequestsThePermissionsAndARefusalFinishes() {
        EnrollmentTutorialActivity activity = startWithDialog();
        // Clicking OK is what must trigger requestPermissions; the idle afterwards lets a posted
        // request reach the shadow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(manifestPermissions, request.requestedPermissions);

        // Calling the result callback directly plays the system's answer. With both granted the
        // activity keeps running, but a single denial among the two is enough to finish it.
        activity.onRequestPermissionsResult(124, manifestPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(124, manifestPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertDenied(activity);
    }

    @Test
    public void cancelFinishesAsDenied() {
        EnrollmentTutorialActivity activity = startWithDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must never reach requestPermissions, so no request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertDenied(activity);
    }

    @Test
    public void noDialogOnceGranted() {
        // Granting through the application's shadow before the activity exists makes the
        // permission check pass at start. The null assertion below relies on Robolectric resetting
        // the latest dialog between tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(manifestPermissions);
        Robolectric.buildActivity(EnrollmentTutorialActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
