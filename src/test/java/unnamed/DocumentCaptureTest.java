/*
 * Drives DocumentCapture against an engine that plays back replay records; a record names a kind,
 * a parameter number and an optional value, and callback records trigger the engine callbacks.
 * capture hands the records to Replay, builds a handler with the recorder callback, starts preview
 * and capture, then idles the main looper so each delivered result is appended to calls in order.
 * Expected orderings are compared as the List.toString of calls, while session events are read as
 * JSON through Replay.takeEvents. Other tests cover the image conversion routines, the mapping of
 * engine codes to exceptions, and creation failing in replay mode when no replay file is set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.RotationType;
import morpho.urt.msc.mscengine.MSCEngine;

/** DocumentCapture on the replayed engine: document image, barcode modes, events and errors. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {
    /**
     * Split on the newline into the two lines of the TD3 sample; the tests use indices 0 and 1.
     */
    private static final String[] TD3 = MrzDataTest.TD3.split("\n");

    private Activity activity;
    private DocumentCaptureHandler handler;
    /**
     * An ordered log of callback invocations, e.g. "[image, field MRZ, ...]", so both content and
     * order can be asserted in one comparison.
     */
    private final List<String> calls = new ArrayList<>();
    private DocumentImage image;
    private DocumentImage field;
    private MrzRecordInfo record;

    private final CaptureCallback recorder = new CaptureCallback() {
        @Override
        public void onImageCaptured(DocumentImage result) {
            calls.add("image");
            image = result;
        }

        @Override
        public void onFieldImageCaptured(DocumentImage result, String label) {
            calls.add("field " + label);
            field = result;
        }

        @Override
        public void onMrzCaptured(List<MrzLine> lines, MrzRecordInfo info) {
            // Logs the first and last line labels; the expected strings show these labels are the
            // two TD3 line texts.
            calls.add("mrz " + lines.get(0).getLabel() + lines.get(lines.size() - 1).getLabel());
            record = info;
        }

        @Override
        public void onCaptureError(CaptureError error) {
            calls.add("error " + error);
        }

        @Override
        public void onCaptureFinished() {
            calls.add("finished");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The result is discarded; later calls in a test expect to see only that test's events,
        // with handler creation at index 0.
        Replay.takeEvents();
    }

    @After
    public void tearDown() throws Exception {
        // Null when capture was not reached or a test has already released the handler itself and
        // cleared the field, which avoids a second release.
        if (handler != null) {
            handler.release();
        }
        Replay.closeEngine();
    }

    private static ProcessingConfig config(ProcessingMode mode) {
        final ProcessingConfig config = new ProcessingConfig();
        config.setMode(mode);
        return config;
    }

    /** Creates the handler, starts preview and capture (which plays the replay) and runs the UI. */
    private void capture(ProcessingConfig config, String... records) throws Exception {
        // Must come before DocumentCapture.capture so the engine opened for the handler plays
        // these records.
        Replay.use(activity, records);
        handler = DocumentCapture.capture(activity, config);
        handler.setCaptureCallback(recorder);
        handler.start();
        handler.startCapture();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] mrzLines() {
        // Two identical groups, each setting two string parameters and then firing the same
        // callback, one group per MRZ line.
        return new String[] {"string 212993 MRZLine1", "string 212994 " + TD3[0], "callback 278531",
            "string 212993 MRZLine2", "string 212994 " + TD3[1], "callback 278531"};
    }

    private static String[] concat(String[]... parts) {
        final List<String> all = new ArrayList<>();
        for (String[] part : parts) {
            all.addAll(java.util.Arrays.asList(part));
        }
        return all.toArray(new String[0]);
    }

    private static byte[] png() throws Exception {
        // A 3 by 2 picture where only the top-left and bottom-right pixels are set and the rest
        // stay black, so both ends of the decoded buffer can be checked.
        final BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 0x102030);
        picture.setRGB(2, 1, 0xA0B0C0);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    @Test
    public void documentImageModeDeliversImageFieldsAndMrz() throws Exception {
        final byte[] png = png();
        // The records give a full-document buffer with two ints, both MRZ lines, then an MRZ field
        // image 2 pixels wide with a 6-byte stride, i.e. 3 bytes per RGB24 pixel; the expected log
        // is image, field, mrz, finished.
        capture(config(ProcessingMode.READ_MRZ_DOCUMENT_IMAGE_MEDIUM), concat(
                new String[] {"buffer 197896 " + Base64.getEncoder().encodeToString(png), "int 213017 87",
                    "int 213015 5", "callback 278530"},
                mrzLines(),
                new String[] {"int 197892 256", "string 212993 MRZ", "image 212995 RGB24 2 1 6 300 AQIDBAUG",
                    "callback 278532", "callback 278534"}));

        assertEquals("[image, field MRZ, mrz " + TD3[0] + TD3[1] + ", finished]", calls.toString());
        // Quality and status are taken straight from the two int records, 87 and 5.
        assertEquals(87, image.imageQuality);
        assertEquals(5, image.status);
        assertEquals(DocumentType.DOC_FULL, image.type);
        assertEquals(InputSource.CAMERA, image.inputSource);
        assertEquals("MRZ", field.name);
        assertEquals(DocumentType.DOC_MRZ, field.type);
        assertEquals(InputSource.ID_DOCUMENT, field.inputSource);
        assertTrue(record instanceof PassportDocument);
        // the picture is decoded to RGB24 pixels
        final Image decoded = ImageConverter.convert(png, ColorSpace.RGB24, RotationType.LI_R_AUTO);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        final byte[] rgb = decoded.getBuffer();
        assertArrayEquals(new byte[] {0x10, 0x20, 0x30}, java.util.Arrays.copyOfRange(rgb, 0, 3));
        // RGB24 is row-major at 3 bytes per pixel, so pixel (2, 1) starts at (1 * 3 + 2) * 3 = 15
        // and occupies bytes 15 to 17.
        assertArrayEquals(new byte[] {(byte) 0xA0, (byte) 0xB0, (byte) 0xC0}, java.util.Arrays.copyOfRange(rgb, 15, 18));
    }

    @Test
    public void stillModeDisableHoldsTheImageUntilTheMrzWithTheFieldQuads() throws Exception {
        final ProcessingConfig config = config(ProcessingMode.READ_MRZ_DOCUMENT_IMAGE_MEDIUM);
        // With the still state disabled, the document image is held back and delivered after the
        // MRZ and finished callbacks.
        config.stillState = FeatureSwitch.DISABLE;
        capture(config, concat(
                new String[] {"image 197894 Y8 2 2 2 0 AAECAw==", "callback 278530"},
                mrzLines(),
                new String[] {"int 197892 256", "string 212993 MRZ", "double 213005 1", "double 213006 2",
                    "double 213007 3", "double 213008 4", "double 213009 5", "double 213010 6",
                    "double 213011 7", "double 213012 8", "callback 278532", "callback 278532",
                    "callback 278534"}));

        assertEquals("[mrz " + TD3[0] + TD3[1] + ", finished, image]", calls.toString());
        assertEquals(1, image.items.size());
        // The eight double records become the quad's eight coordinates in order, 1 through 8,
        // followed by -1 and -1.
        assertEquals(new Quad(DocumentType.DOC_MRZ, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1), image.items.get(0));
        // the quads go through Java serialization
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(image.items);
        }
        // Round-trips the list to show that Quad is serializable and compares by value.
        assertEquals(image.items, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }

    /** The colour of the last pixel of a square frame's bitmap. */
    private static int lastPixel(ColorSpace space, int size, int stride, byte... frame) {
        // Converts a size by size frame with the given stride and reads the bottom-right pixel of
        // its bitmap.
        return ImageConverter.convert(frame, space, size, size, stride, 0).getBitmap().getPixel(size - 1, size - 1);
    }

    @Test
    public void cameraFramesTurnIntoBitmapsOfTheirColours() {
        // grey luma, then one chroma pair: V 240 and U 16 in NV21, the other way round in NV12;
        // each gives the bitmap of its colour in RGB24
        final byte[] frame = {(byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 240, 16};
        // The RGB24 reference is a 1 by 1 frame with a 3-byte stride, so both sides are bitmap
        // colours and no ARGB constant has to be written out; in a 2 by 2 frame all four pixels
        // share the single chroma pair.
        assertEquals(lastPixel(ColorSpace.RGB24, 1, 3, (byte) 255, (byte) 83, (byte) 0), lastPixel(ColorSpace.NV21, 2, 2, frame));
        assertEquals(lastPixel(ColorSpace.RGB24, 1, 3, (byte) 0, (byte) 177, (byte) 255), lastPixel(ColorSpace.NV12, 2, 2, frame));
    }

    @Test
    public void emptyMrzLineAndUnreadableImageAreReported() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
        // Expected log: the empty line text gives INVALID_MRZ then finished, and each of the two
        // document callbacks gives BAD_CAPTURE_DOCUMENT, the first with an undecodable buffer and
        // the second after the buffer record is cleared.
        capture(config(ProcessingMode.READ_MRZ_DOCUMENT_IMAGE_MEDIUM), "string 212993 MRZLine1",
                "string 212994", "callback 278531", "buffer 197896 AAECAwQ=", "callback 278530",
                "image 197894 RGB24 4 4 12 0 AAEC", "clear 197896", "callback 278530");

        assertEquals("[error INVALID_MRZ, finished, error BAD_CAPTURE_DOCUMENT, error BAD_CAPTURE_DOCUMENT]",
                calls.toString());
    }

    @Test
    public void barcodeStillModeSendsFocusAreaAndTellsTheCallerOfEachBuffer() throws Exception {
        final ProcessingConfig config = config(ProcessingMode.QR_CODE_PDF_417_STILL);
        config.bounds = new Bounds();
        // right and bottom are sent unchanged as the focus width and height, so the engine gets
        // 300 and 150 rather than right minus left or bottom minus top.
        config.bounds.left = 100;
        config.bounds.top = 200;
        config.bounds.right = 300;
        config.bounds.bottom = 150;
        // The first buffer holds bytes and the second is empty; the first callback ends the
        // capture with finished and the second reports BAD_CAPTURE_BARCODE.
        capture(config, "buffer 233473 " + Base64.getEncoder().encodeToString("P<UTO".getBytes()),
                "callback 299009", "buffer 233473", "callback 299009");

        assertEquals("[finished, error BAD_CAPTURE_BARCODE]", calls.toString());
        final MSCEngine engine = MSCEngine.getInstance();
        assertEquals(1, engine.GetInt32Parameter(198158));
        assertEquals(100, engine.GetInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_START_X.value));
        assertEquals(200, engine.GetInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_START_Y.value));
        assertEquals(300, engine.GetInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_AREA_WIDTH.value));
        assertEquals(150, engine.GetInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_AREA_HEIGHT.value));
        final List<String> codes = new ArrayList<>();
        for (JSONObject event : Replay.takeEvents()) {
            if (event.getString("type").equals("DOCUMENT_QR_CODE_CAPTURE")) {
                codes.add(event.getJSONObject("result").toString());
            }
        }
        assertEquals(2, codes.size());
        // The successful event's result carries nothing but its status, while the failing one
        // names the capture error.
        assertEquals("{\"status\":\"SUCCESS\"}", codes.get(0));
        assertTrue(codes.get(1), codes.get(1).contains("\"captureError\":\"BAD_CAPTURE_BARCODE\""));
        assertTrue(codes.get(1), codes.get(1).contains("\"status\":\"FAILURE\""));
    }

    @Test
    public void secondCaptureOpensWhileTheFirstHandlerIsOpen() throws Exception {
        // The first handler is overwritten without being released, so a second capture must open
        // while it is still open; only the second handler is released in tearDown.
        capture(config(ProcessingMode.READ_MRZ));
        capture(config(ProcessingMode.READ_MRZ), Replay.mrzRead(TD3));

        // Only the second capture's read is logged, because the first was given no records.
        assertEquals("[mrz " + TD3[0] + TD3[1] + ", finished]", calls.toString());
    }

    @Test
    public void sessionEventsCarryTheSensorOrientation() throws Exception {
        final SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // Added before the handler starts so the handler finds the rotation sensor and registers a
        // listener on it.
        shadowOf(sensors).addSensor(rotation);
        Replay.use(activity);
        handler = DocumentCapture.capture(activity, config(ProcessingMode.QR_CODE));
        handler.start();
        // a half turn about z: the rotation vector (0, 0, 1) gives the quaternion (0, 0, 0, 1)
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] {0, 0, 1, 0}).build());
        handler.stop();
        handler.release();
        handler = null;

        final List<JSONObject> events = Replay.takeEvents();
        final List<String> types = new ArrayList<>();
        for (JSONObject event : events) {
            types.add(event.getString("type") + " " + event.getJSONObject("result").getString("status"));
        }
        // Each lifecycle step logs an event in order: creation, a stop and then a start of preview
        // when starting, a stop on stop, and destroy on release.
        assertEquals("[DOCUMENT_CAPTURE_HANDLER_CREATION SUCCESS, STOP_PREVIEW SUCCESS, START_PREVIEW SUCCESS,"
                + " STOP_PREVIEW SUCCESS, DOCUMENT_CAPTURE_HANDLER_DESTROY SUCCESS]", types.toString());
        assertEquals("QR_CODE", events.get(0).getJSONObject("parameters").getString("documentCaptureMode"));
        // The timestamp has millisecond precision and an explicit UTC offset.
        assertTrue(events.get(0).getString("datetime").matches(
                "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d\\d:\\d\\d"));
        // The START_PREVIEW event came before any sensor reading, so its orientation is empty,
        // while the later STOP_PREVIEW event carries the quaternion.
        assertEquals(0, events.get(2).getJSONObject("deviceStatus").getJSONObject("orientation").length());
        final JSONObject q = events.get(3).getJSONObject("deviceStatus").getJSONObject("orientation");
        assertEquals("QUATERNION", q.getString("format"));
        assertEquals(0, q.getDouble("w"), 1e-6);
        assertEquals(1, q.getDouble("z"), 1e-6);
        // Releasing the handler must leave no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void engineCodesMapToTheirExceptions() throws Exception {
        for (MscErrorCode code : MscErrorCode.values()) {
            final CaptureException e = MscErrors.fromCode(code.code);
            assertEquals(code.code, e.getCode());
            // Only UNKNOWN maps to the base CaptureException; every other code must map to a
            // subclass that keeps the same code.
            assertEquals(code + " " + e.getClass(), code == MscErrorCode.UNKNOWN, e.getClass() == CaptureException.class);
        }
        // replay mode without a replay file: the engine is never opened, the task reports the error
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("MSC_MOCK", true).remove("REPLAY_FILENAME").commit();
        // Runs the creation task inline, so one idle of the main looper is enough to deliver its
        // callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final List<String> outcome = new ArrayList<>();
        DocumentCapture.captureAsync(activity, config(ProcessingMode.READ_MRZ), new TaskCallback<DocumentCaptureHandler>() {
            @Override
            public void onSuccess(DocumentCaptureHandler result) {
                outcome.add("success");
            }

            @Override
            public void onError(MscErrorCode error) {
                outcome.add("error " + error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Creation fails with MSC_ERR_PARAMETERS, and the creation event records a FAILURE status
        // and the exception's class name.
        assertEquals("[error MSC_ERR_PARAMETERS]", outcome.toString());
        final JSONObject creation = Replay.takeEvents().get(0).getJSONObject("result");
        assertEquals("FAILURE", creation.getString("status"));
        assertTrue(creation.getString("exception"), creation.getString("exception").startsWith("unnamed.ParametersException"));
    }
}
