/*
 * Robolectric tests of the app's main flow. setUp grants the camera and NFC permissions and fakes
 * NFC hardware that is switched on. The passport test starts at the main menu and then plays each
 * launched screen by hand. For each step it reads the intent-for-result the previous screen
 * started, builds or answers that activity, and feeds a made-up result back. It ends on the result
 * screen, whose fragment depends on the verification flag. The last two tests start the result
 * screen directly.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.FailureEnrollmentFragment;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.MainMenuFragment;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.SuccessEnrollmentFragment;

import idemia.nl.checkid.R;
import java.util.List;
import morpho.ced.selfiecheck.activities.MrzReadActivity;
import morpho.ced.selfiecheck.activities.NfcScanActivity;
import morpho.ced.selfiecheck.activities.PassportEnrollmentTutorialActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import unnamed.MrzTutorialFragment;

/** The start, the passport check from the main menu to the result screen, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two MRZ lines joined by a newline; the test only passes this along and checks that it is
     * forwarded unchanged.
     */
    private static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.NFC);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // getDefaultAdapter returns an adapter only because hardware was declared on the line
        // above, so the order matters. Enabling the adapter makes an NFC-off check see true.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void appStartsOnTheMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = main.findViewById(R.id.mrzNfcButton);
        assertTrue(button.isShown());
        assertEquals("Check a passport", button.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MainMenuFragment);
        printScreen(main.getWindow().getDecorView(), "");
    }

    /** Prints the shown views and their texts: what the README's start command shows of the app. */
    private static void printScreen(View view, String indent) {
        // An unshown view hides its whole subtree, so its children are not visited.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level is indented two more spaces, giving a tree of class names and texts.
                printScreen(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void passportCheckFromMenuToResultScreen() {
        assertEquals(SuccessEnrollmentFragment.class, runPassportCheck(true).getClass());
        assertEquals(FailureEnrollmentFragment.class, runPassportCheck(false).getClass());
    }

    /** Runs the whole check with the MRZ and NFC screens answered by the test; returns the result fragment. */
    private Fragment runPassportCheck(boolean verified) {
        // runPassportCheck runs twice in one test, so old events are cleared first; the last
        // logged event is then the one this click produced.
        FirebaseAnalytics.getInstance(app).clearLoggedEvents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mrzNfcButton).performClick();

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        assertEquals("button", events.get(events.size() - 1).name);
        assertEquals("startHome", events.get(events.size() - 1).params.getString(FirebaseAnalytics.Param.ITEM_ID));

        IntentForResult toTutorial = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PassportEnrollmentTutorialActivity.class.getName(), toTutorial.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, so bits set above them when the request was started
        // do not affect the check.
        assertEquals(110, toTutorial.requestCode & 0xffff);
        PassportEnrollmentTutorialActivity tutorial =
                Robolectric.buildActivity(PassportEnrollmentTutorialActivity.class, toTutorial.intent).setup().get();
        assertTrue(tutorial.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MrzTutorialFragment);

        tutorial.findViewById(R.id.startEnrollmentButton).performClick();
        IntentForResult toMrz = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(MrzReadActivity.class.getName(), toMrz.intent.getComponent().getClassName());
        assertEquals(105, toMrz.requestCode);
        // Plays MrzReadActivity answering OK with the MRZ and a user name; the tutorial must react
        // by starting the NFC screen.
        shadowOf(tutorial).receiveResult(toMrz.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_MRZ_READ_EXTRA", MRZ).putExtra("KEY_USERNAME_TO_ENROLL_EXTRA", "ANNA"));

        IntentForResult toNfc = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(NfcScanActivity.class.getName(), toNfc.intent.getComponent().getClassName());
        assertEquals(106, toNfc.requestCode);
        // The MRZ from the previous screen reaches the NFC screen unchanged.
        assertEquals(MRZ, toNfc.intent.getStringExtra("KEY_MRZ_READ_EXTRA"));
        shadowOf(tutorial).receiveResult(toNfc.intent, Activity.RESULT_OK,
                new Intent().putExtra("VERIFICATION_SUCCESS", verified).putExtra("VERIFICATION_RESULT_DETAILS", "AA"));
        // The NFC answer closes the tutorial, and its result intent is what main receives next.
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // Hands the tutorial's own result intent to main, which must then start the result screen
        // and forward VERIFICATION_SUCCESS to it.
        shadowOf(main).receiveResult(toTutorial.intent, Activity.RESULT_OK, shadowOf(tutorial).getResultIntent());
        Intent toResult = shadowOf(main).getNextStartedActivity();
        assertEquals(EnrollmentResultActivity.class.getName(), toResult.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // matching by chance.
        assertEquals(verified, toResult.getBooleanExtra("VERIFICATION_SUCCESS", !verified));
        EnrollmentResultActivity result = Robolectric.buildActivity(EnrollmentResultActivity.class, toResult).setup().get();
        // The result screen picks its fragment from the flag: the success or the failure
        // enrollment fragment.
        return result.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void failureLinkOpensTheWebSite() {
        Intent intent = new Intent(app, EnrollmentResultActivity.class).putExtra("VERIFICATION_SUCCESS", false);
        EnrollmentResultActivity result = Robolectric.buildActivity(EnrollmentResultActivity.class, intent).setup().get();
        result.findViewById(R.id.link_to_web_site).performClick();
        Intent browser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link opens a fixed web page through ACTION_VIEW rather than an in-app screen.
        assertEquals("http://www.example.org/document-check", browser.getDataString());
    }

    @Test
    public void resultScreenWithoutTheSuccessExtraGoesBack() {
        EnrollmentResultActivity result = Robolectric.buildActivity(EnrollmentResultActivity.class,
                new Intent(app, EnrollmentResultActivity.class)).setup().get();
        // Runs anything still queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error, could not display verification result", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // Without the extra, no result fragment is added and the activity ends after the toast.
        assertNull(result.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }
}
