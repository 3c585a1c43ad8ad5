/*
 * Drives the MRZ reading activity under Robolectric against a replayed capture engine. read()
 * installs replay records, starts the activity and drains the main looper; the tests then check
 * the result intent, the analytics events by item id, and an engine parameter. The async task
 * executor is replaced so the capture handler is built at once, and tearDown closes the engine so
 * each test starts from fresh records. One test bypasses the engine with a proxy handler and feeds
 * MRZ lines straight to the capture callback.
 */
package morpho.ced.selfiecheck.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import morpho.rt.rtv.FileContainer;
import morpho.urt.msc.mscengine.MSCEngine;
import unnamed.CaptureCallback;
import unnamed.MrzLine;
import unnamed.ParcelableMrzLine;
import unnamed.Replay;
import unnamed.DocumentCaptureHandler;

/** The MRZ read screen on the replayed engine (READ_MRZ through DocumentCapture.captureAsync). */
@RunWith(RobolectricTestRunner.class)
public class MrzReadActivityTest {
    private static final String L1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    /**
     * These two lines form a complete MRZ; the result extra is their plain concatenation with no
     * separator.
     */
    private static final String L2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    @Before
    public void setUp() {
        // the task that builds the capture handler runs at once; its result is posted to the UI
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Analytics events are cleared so logged() sees only this test's events.
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).clearLoggedEvents();
    }

    @After
    public void tearDown() {
        // Closing the engine drops the replay state, so records from one test cannot reach the
        // next.
        Replay.closeEngine();
    }

    private static MrzReadActivity read(String... records) throws Exception {
        Replay.use(RuntimeEnvironment.getApplication(), records);
        final MrzReadActivity activity = Robolectric.buildActivity(MrzReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MrzReadActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The item id of each logged event, in logging order, which the tests compare as one string.
     */
    private static List<String> logged() {
        final List<String> ids = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .getLoggedEvents()) {
            ids.add(e.params.getString(FirebaseAnalytics.Param.ITEM_ID));
        }
        return ids;
    }

    @Test
    public void passportMrzFinishesWithTheMrzAndUsername() throws Exception {
        final MrzReadActivity activity = read(Replay.mrzRead(L1, L2));

        final ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(L1 + L2, shadow.getResultIntent().getStringExtra("KEY_MRZ_READ_EXTRA"));
        // The username joins the name fields of the first line with underscores.
        assertEquals("ANNA_MARIA__ERIKSSON", shadow.getResultIntent().getStringExtra("KEY_USERNAME_TO_ENROLL_EXTRA"));
        assertEquals("[onCaptureStart, onCaptureFinish]", logged().toString());
        assertReleased();
    }

    /* The engine was closed: it holds no replay container any more */
    private static void assertReleased() {
        assertEquals(0, MSCEngine.getInstance().GetInt32Parameter(196871));
    }

    @Test
    public void unreadableMrzStartsANewCaptureThatFinishesWithTheNextRead() throws Exception {
        // Changing one character of the second line makes it fail to parse.
        final MrzReadActivity activity = read(Replay.mrzRead(L1, L2.replace("C36", "C37")));

        assertFalse(activity.isFinishing());
        // A parsing error starts a new capture instead of finishing the activity.
        assertEquals("[onCaptureStart, onMrzParsingError, onCaptureStart]", logged().toString());

        // the camera brings more frames: the engine plays a second replay file in the same session
        Replay.use(RuntimeEnvironment.getApplication(), Replay.mrzRead(L1, L2));
        // The second replay file's name is read from the default preferences, and its container
        // handle is set on the engine before the event is triggered; idling then delivers the
        // callbacks.
        final String file = PreferenceManager.getDefaultSharedPreferences(activity).getString("REPLAY_FILENAME", null);
        MSCEngine.getInstance().SetPointerParameter(196871, new FileContainer(file, true, true).getNativeHandle());
        MSCEngine.getInstance().TriggerEvent(327942);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(L1 + L2, shadowOf(activity).getResultIntent().getStringExtra("KEY_MRZ_READ_EXTRA"));
    }

    @Test
    public void mrzGivenInTwoUpdatesIsReadWhole() throws Exception {
        final MrzReadActivity activity = read();
        // The proxy keeps only the callback passed to setCaptureCallback and returns null for
        // every call, so no engine work runs.
        final CaptureCallback[] callback = new CaptureCallback[1];
        activity.startCapture((DocumentCaptureHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DocumentCaptureHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setCaptureCallback")) {
                        callback[0] = (CaptureCallback) args[0];
                    }
                    return null;
                }));
        final List<MrzLine> lines = new ArrayList<>();
        for (String text : new String[] {L1, L2}) {
            final ParcelableMrzLine line = new ParcelableMrzLine();
            line.setLabel(text);
            lines.add(line);
            callback[0].onMrzCaptured(lines, null);
        }
        callback[0].onCaptureFinished();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(L1 + L2, shadowOf(activity).getResultIntent().getStringExtra("KEY_MRZ_READ_EXTRA"));
    }

    @Test
    public void engineReleaseAndBackEndCancelled() throws Exception {
        // Replaying a single engine callback finishes the activity as cancelled and logs a capture
        // failure.
        final MrzReadActivity released = read("callback 262145");
        assertTrue(released.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(released).getResultCode());
        assertEquals("[onCaptureStart, onDocumentCaptureFailure]", logged().toString());

        final MrzReadActivity back = read();
        assertFalse(back.isFinishing());
        // Pressing back finishes with RESULT_CANCELED and leaves the engine released.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertReleased();
    }
}
