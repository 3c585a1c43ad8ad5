/*
 * Runs NfcScanActivity under Robolectric, with ISO-DEP traffic routed by ShadowPassportIsoDep to
 * whatever PassportChip the test puts in its static field. start launches the activity with an MRZ
 * extra and keeps the controller, and tap then delivers a tag intent, drains the paused AsyncTask
 * executor and idles the main looper so the activity's result or toast is in place. The tests
 * cover a chip that verifies, one whose signature fails, one built from a different MRZ, one that
 * drops the connection, and the advice toasts on a missing chip and on repeated errors.
 */
package morpho.ced.selfiecheck.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.ProgressBarWrapper;

import idemia.nl.checkid.R;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import unnamed.PassportChip;
import unnamed.ResultExtraKeys;
import unnamed.ShadowGifInfoHandle;
import unnamed.ShadowPassportIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPassportIsoDep.class, ShadowGifInfoHandle.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class NfcScanActivityTest {

    private static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";
    // Differs from MRZ in a single field of the second line, so the chip built from it does not
    // match the MRZ the activity was started with, which refusedAccessLeavesTheScreen needs to get
    // an authentication error.
    private static final String OTHER_MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408133F1204159ZE184226B<<<<<10";
    // Made once per class and shared by all tests; keys are 1024-bit and longerKeys 2048-bit RSA,
    // so a chip can sign with one pair while its DG15 holds the public key of the other.
    private static KeyPair keys, longerKeys;

    // AsyncTask work queued here does not run until runAll, so each test controls exactly when the
    // chip read happens.
    private final PausedExecutorService background = new PausedExecutorService();
    private ActivityController<NfcScanActivity> controller;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        generator.initialize(2048);
        longerKeys = generator.generateKeyPair();
    }

    @Before
    public void setUp() {
        // Must be in place before start, otherwise a task the activity queues would go to the
        // default executor instead of the paused one.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private NfcScanActivity start(String mrz) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("idemia.nl.checkid", NfcScanActivity.class.getName())
                .putExtra("KEY_MRZ_READ_EXTRA", mrz);
        // setup takes the activity through create, start and resume; the controller is kept
        // because tap needs it to deliver the tag intent.
        controller = Robolectric.buildActivity(NfcScanActivity.class, intent).setup();
        return controller.get();
    }

    /* Puts the chip on the reader and lets the read run to its callback */
    private void tap(PassportChip chip) {
        ShadowPassportIsoDep.chip = chip;
        // The technology list and the extras array are matched by position, so one ISO_DEP entry
        // needs exactly one Bundle; the id bytes are arbitrary.
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // Runs the queued read against the chip, whose completion is then posted to the main
        // looper.
        background.runAll();
        // the spinner's endless animation would keep the main looper busy for ever
        ((ProgressBarWrapper) controller.get().findViewById(R.id.progressBarWrapper)).stopSpinner();
        // Delivers the posted completion, so the result code, result intent or toast can be
        // checked right after tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void genuineChipVerifies() throws Exception {
        NfcScanActivity activity = start(MRZ);
        GifImageView gif = activity.findViewById(R.id.displayGifNfcTutorial);
        assertEquals(1, ((GifDrawable) gif.getDrawable()).getNumberOfFrames());

        tap(new PassportChip(MRZ, keys));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.getBooleanExtra(ResultExtraKeys.verificationSuccess, false));
        // The expected text is the first nine characters of the second MRZ line, so the details
        // must include data read from the chip.
        assertTrue(data.getStringExtra(ResultExtraKeys.verificationResultDetails).contains("L898902C3"));
    }

    @Test
    public void copiedChipIsNotVerified() throws Exception {
        NfcScanActivity activity = start(MRZ);

        // signs with a key longer than the one its DG15 holds
        tap(new PassportChip(MRZ, longerKeys, keys.getPublic()));

        // A failed signature check still ends with RESULT_OK; only the verificationSuccess extra
        // and the details text tell the two outcomes apart.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertFalse(data.getBooleanExtra(ResultExtraKeys.verificationSuccess, true));
        assertTrue(data.getStringExtra(ResultExtraKeys.verificationResultDetails).endsWith("not verified"));
    }

    @Test
    public void refusedAccessLeavesTheScreen() throws Exception {
        NfcScanActivity activity = start(MRZ);

        tap(new PassportChip(OTHER_MRZ, keys));

        assertEquals(activity.getString(R.string.nfc_auhtentification_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void lostTagResetsTheReader() throws Exception {
        NfcScanActivity activity = start(MRZ);
        PassportChip chip = new PassportChip(MRZ, keys);
        // The chip stops answering partway through the read, and the activity is expected to stay
        // open and show its instructions again.
        chip.commandsBeforeLoss = 5;

        tap(chip);

        assertEquals(activity.getString(R.string.nfc_connection_lost), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instructionsTextView).getVisibility());
    }

    @Test
    public void advicesUntilAChipAndAfterRepeatedErrors() throws Exception {
        // With an unusable MRZ and no tap, the first entry of the no-connection advice list must
        // appear once the configured wait has passed on the main looper clock.
        NfcScanActivity activity = start("not a machine readable zone");
        int seconds = activity.getResources().getInteger(R.integer.seconds_to_wait_device_not_found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(activity.getResources().getStringArray(R.array.list_advices_no_connection)[0], ShadowToast.getTextOfLatestToast());

        String unknown = activity.getString(R.string.nfc_unknown_error);
        int quiet = activity.getResources().getInteger(R.integer.number_reading_error_nfc);
        // The first quiet failures show only the unknown-error text; the advice is added only
        // after that many errors.
        for (int i = 0; i < quiet; i++) {
            tap(new PassportChip(MRZ, keys));
            assertEquals(unknown, ShadowToast.getTextOfLatestToast());
        }
        String[] advices = activity.getResources().getStringArray(R.array.list_advices_nfc);
        // After the quiet failures each toast appends an advice in order, wrapping with the
        // modulo; if quiet is 3, the fourth and fifth taps show advices[0] and advices[1].
        for (int i = 0; i < 2; i++) {
            tap(new PassportChip(MRZ, keys));
            assertEquals(unknown + "\n" + advices[i % advices.length], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
    }
}
