/*
 * Runs a capture session on a native recognition engine and turns its numbered callbacks into
 * listener calls and logged events. createSettings maps the processing mode to engine settings
 * before the base class is built, and the constructor then registers one set of callbacks per app
 * type. Each callback reads engine parameters by number, builds MRZ lines, document images, corner
 * quads or frame feedback, and posts delivery to uiHandler. With still capture disabled in
 * document mode, the full image waits in pendingImage and field quads in pendingCoordinates until
 * the MRZ-finished callback joins and delivers them; startCapture empties this state first.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.RotationType;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.MSCEngine;

/**
 * Picks an app type from the processing mode and registers engine callbacks for it. It turns their
 * results into DocumentImage objects, MRZ records and feedback. Every listener call is posted to
 * uiHandler, first to an internal listener that queues an EventRecord, then to the external one.
 */
public class MscCaptureHandler extends AbstractCaptureSession implements DocumentCaptureHandler {

    private static final String TAG = MscCaptureHandler.class.getSimpleName();

    /**
     * External receiver of FrameFeedback. On both feedback paths it is called before
     * internalFeedbackListener, which is the reverse of the capture paths, where the internal
     * listener runs first.
     */
    private FeedbackListener feedbackListener;
    /**
     * External receiver of images, field images, MRZ results and errors. setCaptureCallback
     * assigns it together with barcodeListener, and every call site checks it for null first.
     */
    private CaptureCallback captureListener = null;
    /**
     * The same object as captureListener, seen through the CaptureObserver type so the barcode
     * path can call it; that path also calls reset on it when it implements Resettable.
     */
    private CaptureObserver barcodeListener = null;
    /**
     * Read only by the coordinates-batch callback, which posts a runnable to uiHandler just when
     * this is non-null at the moment the batch ends.
     */
    private CompletionListener completionListener = null;
    /**
     * Collects MRZ lines as the engine reports them, one addLine per line callback, and is read
     * back when reading finishes to build the MRZ record; startCapture clears its lines before
     * each capture.
     */
    private MrzReader mrzReader = null;
    /**
     * Full-document image held back when stillState is DISABLE. It is written on the engine
     * callback and read inside a runnable posted by the MRZ-finished callback, and a later full
     * image replaces an earlier one.
     */
    private DocumentImage pendingImage = null;
    /**
     * Field quads gathered while stillState is DISABLE. The contains check relies on Quad's
     * equals, so an equal quad reported twice is stored once; the list is appended to
     * pendingImage.items when MRZ reading ends.
     */
    private ArrayList<Quad> pendingCoordinates = null;
    /**
     * Border quads from the current frames, drained by the batch-end callback. Being
     * copy-on-write, the addAll snapshot there does not fail if the border callback adds a quad
     * during the copy.
     */
    private List<Quad> detectedCoordinates;

    /**
     * Internal barcode listener: its reset logs a successful QR code capture event, and errors are
     * logged through reportCaptureError; it runs before the external barcode listener.
     */
    private final Resettable internalBarcodeListener = new Resettable() {
        @Override
        public final void reset() {
            // The QR code event type is used for every barcode read, including one raised through
            // the document-mode barcode callback.
            EventRecord ev = new EventRecord(EventType.DOCUMENT_QR_CODE_CAPTURE);
            ev.result.status = ResultStatus.SUCCESS;
            // Duration is the event timestamp minus captureStartTime from the base class; a
            // capture started at 1000 ms and logged at 3500 ms records 2500.
            ev.duration = ev.timestamp.getTime() - captureStartTime.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            // Every event handler in this class snapshots the latest device orientation as a
            // quaternion when the event is built, not when the engine produced the result.
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
            // Each internal handler ends by calling markFrame(false) after its event is queued, so
            // the event is in EventQueue before the frame is marked.
            markFrame(false);
        }

        @Override
        public final void onCaptureError(CaptureError err) {
            reportCaptureError(MscCaptureHandler.this, err);
        }

        @Override
        public final void onCaptureFinished() {}
    };

    /**
     * Internal capture listener: each method logs one EventRecord per delivered result, and
     * callers invoke it before the external captureListener.
     */
    private final CaptureCallback internalCaptureListener = new CaptureCallback() {
        @Override
        public final void onImageCaptured(DocumentImage result) {
            EventRecord ev = new EventRecord(EventType.DOCUMENT_IMAGE_CAPTURE);
            ev.result.status = ResultStatus.SUCCESS;
            // The imageQuality value is taken from result.index, and capture from frameCount, the
            // counter held by the base class.
            ev.result.getValues().put("imageQuality", result.index);
            ev.result.getValues().put("capture", frameCount);
            ev.duration = ev.timestamp.getTime() - captureStartTime.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
            markFrame(false);
        }

        @Override
        public final void onCaptureError(CaptureError err) {
            reportCaptureError(MscCaptureHandler.this, err);
        }

        @Override
        public final void onFieldImageCaptured(DocumentImage result, String label) {
            EventRecord ev = new EventRecord(EventType.DOCUMENT_FIELD_IMAGE_CAPTURE);
            ev.result.status = ResultStatus.SUCCESS;
            ev.result.getValues().put("imageQuality", result.index);
            // Field events carry the label that the engine reported for the field, so several
            // fields in one capture can be told apart in the queue.
            ev.result.getValues().put("fieldLabel", label);
            ev.duration = ev.timestamp.getTime() - captureStartTime.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
            markFrame(false);
        }

        @Override
        public final void onMrzCaptured(List<MrzLine> lines, MrzRecordInfo record) {
            // The MRZ event records only success and the frame count; neither the lines nor the
            // parsed record are copied into it.
            EventRecord ev = new EventRecord(EventType.DOCUMENT_MRZ_CAPTURE);
            ev.result.status = ResultStatus.SUCCESS;
            ev.result.getValues().put("capture", frameCount);
            ev.duration = ev.timestamp.getTime() - captureStartTime.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
            markFrame(false);
        }

        @Override
        public final void onCaptureFinished() {}
    };

    private final FeedbackListener internalFeedbackListener = new FeedbackListener() {
        @Override
        public final void onResult(FrameFeedback feedback) {
            EventRecord ev = new EventRecord(EventType.DOCUMENT_INFO_FEEDBACK);
            ev.result.status = ResultStatus.SUCCESS;
            // The feedback is stored by enum constant name, for example DOCUMENT_NOT_DETECTED.
            ev.result.getValues().put("infoFeedback", feedback.name());
            // Unlike the capture events, duration here is the current time minus the event's own
            // timestamp, so it measures only the time spent building this event, not time since
            // capture started.
            ev.duration = new Date().getTime() - ev.timestamp.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
            markFrame(false);
        }
    };

    /**
     * Joins the labels of all lines, one per row, into the text for MrzData. A null or empty list
     * throws, which both callers catch to leave the record null; a null label is appended as the
     * text null by string concatenation.
     */
    private static MrzData parseMrzLines(List<MrzLine> lines) throws Exception {
        if (lines == null || lines.isEmpty()) {
            throw new Exception("Invalid MRZ lecture");
        }
        String formedString = "";
        for (MrzLine mrzLine : lines) {
            // The loop adds a newline after each label, so two lines "AB" and "CD" produce
            // "AB\nCD\n" before the trailing separator is removed.
            formedString += mrzLine.getLabel() + "\n";
        }

        final String lineSeparator = "\n";

        // Because the list is non-empty here, the string ends with the separator added by the
        // loop; removing its length gives "AB\nCD" in the example above.
        if (formedString.endsWith(lineSeparator)) {
            formedString = formedString.substring(0, formedString.length() - lineSeparator.length());
        }

        return new MrzData(formedString);
    }

    /**
     * Static and handed the handler explicitly so both anonymous internal listeners can share it;
     * it reads the handler's config, frame count, start time and orientation.
     */
    private static void reportCaptureError(final MscCaptureHandler handler, CaptureError err) {
        EventRecord ev = null;
        // The event type follows the app type: MSC_APP_MRZ logs an MRZ capture, MSC_APP_DOC an
        // image capture and MSC_APP_BARCODE a QR code capture.
        switch (handler.config.getAppType()) {
            case MSC_APP_MRZ:
                ev = new EventRecord(EventType.DOCUMENT_MRZ_CAPTURE);
                break;
            case MSC_APP_DOC:
                ev = new EventRecord(EventType.DOCUMENT_IMAGE_CAPTURE);
                break;
            case MSC_APP_BARCODE:
                ev = new EventRecord(EventType.DOCUMENT_QR_CODE_CAPTURE);
                break;
            default:
                break;
        }

        ev.result.status = ResultStatus.FAILURE;
        // A failure event carries the error's enum name plus the frame count, and its duration is
        // measured from capture start like the success events.
        ev.result.getValues().put("captureError", err.name());
        ev.result.getValues().put("capture", handler.frameCount);
        ev.duration = ev.timestamp.getTime() - handler.captureStartTime.getTime();
        DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
        QuaternionOrientation quaternion = new QuaternionOrientation();
        quaternion.setQuaternion(handler.getLatestOrientation());
        deviceStatus.orientation = quaternion;
        ev.deviceStatus = deviceStatus;
        EventQueue.addEvent(ev);
        handler.markFrame(false);
    }

    /**
     * Static because it is evaluated as an argument to super(...), where Java allows no instance
     * method call; the result becomes the base class settings.
     */
    private static SdkConfig createSettings(ConfigAccessor customConfig) {
        // Starts from DefaultSettings, so any mode not matched below keeps the default app type,
        // preset and subpreset, and the constructor's switch then acts on that default app type.
        final SdkConfig sdkConfig = new DefaultSettings();

        switch (customConfig.getMode()) {
            // Both medium MRZ-with-image modes, still or not, share the MRZ_STILL_MEDIUM
            // subpreset.
            case READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM:
            case READ_MRZ_DOCUMENT_IMAGE_MEDIUM:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_MRZ_STILL_MEDIUM);
                break;
            // Both high MRZ-with-image modes share the MRZ_MEDIUM subpreset; the mode's still or
            // non-still form is applied later through stillState in startCapture.
            case READ_MRZ_DOCUMENT_IMAGE_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_MRZ_MEDIUM);
                break;
            // The only mode that selects MSC_APP_MRZ, which makes the constructor register the
            // MRZ-only callbacks.
            case READ_MRZ:
                sdkConfig.setAppType(AppType.MSC_APP_MRZ);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_DEFAULT);
                break;
            // The three barcode modes all use MSC_APP_BARCODE with the CODE preset; only the
            // subpreset differs between QR code, PDF417 and PDF417 still.
            case QR_CODE:
                sdkConfig.setAppType(AppType.MSC_APP_BARCODE);
                sdkConfig.setPreset(Preset.MSC_PRESET_CODE);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_QRCODE);
                break;
            case QR_CODE_PDF_417:
                sdkConfig.setAppType(AppType.MSC_APP_BARCODE);
                sdkConfig.setPreset(Preset.MSC_PRESET_CODE);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_PDF417);
                break;
            case QR_CODE_PDF_417_STILL:
                sdkConfig.setAppType(AppType.MSC_APP_BARCODE);
                sdkConfig.setPreset(Preset.MSC_PRESET_CODE);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_PDF417_STILL);
                break;
            // Every document mode uses MSC_APP_DOC with the TRACK preset, and the subpreset
            // selects the document format and quality level.
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_VERYLOW_ID1);
                break;
            case CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_BARCODE_ID1);
                break;
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_ID);
                break;
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_A4);
                break;
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID:
            // DOCUMENT_IMAGE is configured exactly like CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID.
            case DOCUMENT_IMAGE:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_VERYLOW_ID);
                break;
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4:
                sdkConfig.setAppType(AppType.MSC_APP_DOC);
                sdkConfig.setPreset(Preset.MSC_PRESET_TRACK);
                sdkConfig.setSubPreset(SubPreset.MSC_SUBPRESET_VERYLOW_A4);
                break;
            default:
                break;
        }

        // Maps the application log level one to one onto the engine's levels; any level not
        // listed, including one added later, turns engine logging off.
        final LogLevel applicationLogLevel = customConfig.getLevel();
        final EngineLogLevel engineLogLevel;
        switch (applicationLogLevel) {
            case INFO:
                engineLogLevel = EngineLogLevel.INFO;
                break;
            case DEBUG:
                engineLogLevel = EngineLogLevel.DEBUG;
                break;
            case ERROR:
                engineLogLevel = EngineLogLevel.ERROR;
                break;
            case WARNING:
                engineLogLevel = EngineLogLevel.WARNING;
                break;
            default:
                engineLogLevel = EngineLogLevel.DISABLE;
                break;
        }
        sdkConfig.setLogLevel(engineLogLevel);

        return sdkConfig;
    }

    /**
     * Field initializers, including the internal listeners, run after super returns and before
     * this body, so the listeners exist by the time callbacks are registered here.
     */
    public MscCaptureHandler(Activity activity, ConfigAccessor captureConfig) throws CaptureException {
        super(activity, createSettings(captureConfig), captureConfig);
        // The reader and both coordinate lists are created before any callback is registered,
        // because the callbacks use them without creating them.
        mrzReader = new MrzReaderImpl();
        pendingCoordinates = new ArrayList<>();
        detectedCoordinates = new CopyOnWriteArrayList<>();

        // Registers callbacks for the app type chosen in createSettings; an app type not listed
        // registers none.
        switch (config.getAppType()) {
            case MSC_APP_MRZ:
                // MRZ line read
                MSCEngine.getInstance().RegisterCallback(
                        286721,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                // Every engine callback in this class first checks that the engine
                                // instance still exists and does nothing otherwise.
                                if (MSCEngine.getInstance() != null) {
                                    // Reads the line text and two integers from the engine before
                                    // building the line, all during the callback itself.
                                    final String label = MSCEngine.getInstance().GetStringParameter(221185);

                                    int mrzLineCount = MSCEngine.getInstance().
                                            GetInt32Parameter(221186);
                                    int mrzQuality = MSCEngine.getInstance().
                                            GetInt32Parameter(221187);

                                    final ParcelableMrzLine line = new ParcelableMrzLine();
                                    // The line count is stored as lineCount and the engine's
                                    // quality value as quality.
                                    line.setLineCount(mrzLineCount);
                                    line.setQuality(mrzQuality);
                                    line.setLabel(label);

                                    // Each reported line is appended, so the reader holds every
                                    // line of the current capture in the order the engine reported
                                    // them.
                                    if (mrzReader != null) mrzReader.addLine(line);
                                }
                            }
                        });

                // MRZ reading finished
                MSCEngine.getInstance().RegisterCallback(
                        286722,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // Delivery runs on uiHandler, so listener code runs on that
                                    // handler's thread rather than inside the engine callback.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            try {
                                                // A CaptureException from triggerEvent is swallowed
                                                // so the MRZ result is still delivered.
                                                triggerEvent(327682);
                                            } catch (CaptureException ex) {
                                                // event not processed, capture goes on
                                            }

                                            // If parsing or DocumentFactory fails, record stays
                                            // null and the listeners still receive the raw lines
                                            // with a null record.
                                            MrzRecordInfo record = null;
                                            try {
                                                record = DocumentFactory
                                                        .create(parseMrzLines(mrzReader.getLines()));
                                            } catch (Exception ex) {
                                                // record stays null on an unreadable MRZ
                                            }

                                            if (mrzReader != null) {
                                                // The internal listener logs the event first; the
                                                // external one then gets the result followed by
                                                // onCaptureFinished.
                                                if (internalCaptureListener != null)
                                                    internalCaptureListener.onMrzCaptured(mrzReader.getLines(), record);

                                                if (captureListener != null) {
                                                    captureListener.onMrzCaptured(mrzReader.getLines(), record);
                                                    captureListener.onCaptureFinished();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                // All three app-type branches register the same frame feedback callback after
                // their own callbacks.
                registerInfoFeedbackCallback();
                break;
            case MSC_APP_DOC:
                // Only the ID1 barcode document mode also listens for a barcode, reading it from
                // buffer parameter 212996 on callback 278533.
                if (captureConfig.getMode() == ProcessingMode.CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1) {
                    registerBarcodeCallback(278533, 212996);
                }

                // full document image captured
                MSCEngine.getInstance().RegisterCallback(
                        278530,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // A buffer result is preferred and converted as RGB24 with
                                    // automatic rotation; only when it is null is the image
                                    // parameter read and converted with its own color space, size,
                                    // stride and DPI.
                                    RTBuffer rtBuffer = MSCEngine.getInstance().
                                            GetBufferParameter(197896);
                                    Image image = null;

                                    try {
                                        if (rtBuffer == null) {
                                            RTImage rtImage = MSCEngine.getInstance().
                                                    GetImageParameter(197894);
                                            if (rtImage != null)
                                                image = ImageConverter.convert(rtImage.getData().getData(),
                                                        rtImage.getColorSpace(),
                                                        rtImage.getWidth(),
                                                        rtImage.getHeight(),
                                                        rtImage.getStride(),
                                                        rtImage.getResolutionDPI());
                                        } else {
                                            image = ImageConverter.convert(rtBuffer.getData(), ColorSpace.RGB24, RotationType.LI_R_AUTO);
                                        }

                                        // A null conversion result delivers nothing and raises no
                                        // error.
                                        if (image != null) {
                                            FlareMode flareMode;
                                            try {
                                                int flareModeParam = MSCEngine.getInstance().
                                                        GetInt32Parameter(213016);
                                                // Engine codes are turned into enums by name; an
                                                // unknown code makes nameOf or valueOf throw, which
                                                // falls back to NONE here, NOMINAL for the stop
                                                // reason and VERY_LOW for strength.
                                                flareMode = FlareMode.valueOf(FlareMode.nameOf(flareModeParam));
                                            } catch (Exception e) {
                                                flareMode = FlareMode.NONE;
                                            }

                                            int status = MSCEngine.getInstance().
                                                    GetInt32Parameter(213015);
                                            int imageQuality = MSCEngine.getInstance().
                                                    GetInt32Parameter(213017);

                                            StopReason stopReason;
                                            try {
                                                int stopReasonParam = MSCEngine.getInstance().
                                                        GetInt32Parameter(213021);
                                                stopReason = StopReason.valueOf(StopReason.nameOf(stopReasonParam));
                                            } catch (Exception e) {
                                                stopReason = StopReason.NOMINAL;
                                            }

                                            Strength imageStrength;
                                            try {
                                                int strengthParam = MSCEngine.getInstance().
                                                        GetInt32Parameter(213020);
                                                imageStrength = Strength.valueOf(Strength.nameOf(strengthParam));
                                            } catch (Exception e) {
                                                imageStrength = Strength.VERY_LOW;
                                            }

                                            // Builds the delivered image from the converted
                                            // image's buffer and geometry, not from the raw engine
                                            // buffer.
                                            final DocumentImage result = new DocumentImage(image.getBuffer(),
                                                    image.getStride(),
                                                    image.getWidth(),
                                                    image.getHeight(),
                                                    image.getColorSpace(),
                                                    image.getResolutionDPI());

                                            // status carries the value read from 213015, as for a
                                            // field image; the other fields hold what their names say.
                                            result.imageQuality = imageQuality;
                                            result.flareMode = flareMode;
                                            result.status = status;
                                            // Full images are typed DOC_FULL with a camera source,
                                            // while field images below take their type from the
                                            // engine and an ID_DOCUMENT source.
                                            result.type = DocumentType.DOC_FULL;
                                            result.inputSource = InputSource.CAMERA;
                                            result.stopReason = stopReason;
                                            result.strength = imageStrength;

                                            // stillState decides delivery: ENABLE posts the image
                                            // at once, DISABLE holds it until MRZ reading ends,
                                            // and any other value drops it. The cast requires
                                            // settings to be a ProcessingConfig.
                                            FeatureSwitch stillModeState = ((ProcessingConfig) settings).stillState;
                                            switch (stillModeState) {
                                                case ENABLE:
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (internalCaptureListener != null)
                                                                internalCaptureListener.onImageCaptured(result);
                                                            if (captureListener != null) captureListener.onImageCaptured(result);
                                                        }
                                                    });
                                                    break;
                                                case DISABLE:
                                                    // delivered together with the coordinates when the MRZ ends
                                                    pendingImage = result;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } catch (Exception exc) {
                                        exc.printStackTrace();

                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (internalCaptureListener != null)
                                                    internalCaptureListener.onCaptureError(CaptureError.BAD_CAPTURE_DOCUMENT);
                                                if (captureListener != null)
                                                    captureListener.onCaptureError(CaptureError.BAD_CAPTURE_DOCUMENT);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                // MRZ line detected on the document
                MSCEngine.getInstance().RegisterCallback(
                        278531,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // Reads the key and the text of the detected item; the key
                                    // decides whether the item is an MRZ line at all.
                                    final String lineKey = MSCEngine.getInstance().GetStringParameter(212993);
                                    final String label = MSCEngine.getInstance().GetStringParameter(212994);

                                    // Items whose key does not contain MRZLine are ignored, so
                                    // other detected fields add nothing to the reader.
                                    if (lineKey != null && lineKey.contains("MRZLine")) {
                                        Strength strength;
                                        try {
                                            int strengthParam = MSCEngine.getInstance().
                                                    GetInt32Parameter(213020);
                                            strength = Strength.valueOf(Strength.nameOf(strengthParam));
                                        } catch (Exception exc) {
                                            strength = Strength.VERY_LOW;
                                        }

                                        // An MRZ key with a null or empty text is reported as
                                        // INVALID_MRZ and ends the external listener's capture;
                                        // that line is not stored.
                                        if (lineKey.contains("MRZLine") && (label == null || label.isEmpty())) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (internalCaptureListener != null)
                                                        internalCaptureListener.onCaptureError(CaptureError.INVALID_MRZ);
                                                    if (captureListener != null) {
                                                        captureListener.onCaptureError(CaptureError.INVALID_MRZ);
                                                        captureListener.onCaptureFinished();
                                                    }
                                                }
                                            });
                                        } else {
                                            final ParcelableMrzLine line = new ParcelableMrzLine();
                                            line.setLabel(label);
                                            line.setStrength(strength);

                                            // the line number is taken from the key, else from the lines read so far
                                            try {
                                                // For key "MRZLine2" the first parse fails because
                                                // the prefix is absent, and the second strips
                                                // MRZLine to give 2; for "DocMRZLine2" both fail and
                                                // the value becomes the current line count, 1 if one
                                                // line is stored.
                                                line.setQuality(Integer.valueOf(lineKey.replace(
                                                        "READ_MRZ.Line.", "")));
                                            } catch (NumberFormatException exc) {
                                                try {
                                                    line.setQuality(Integer.valueOf(lineKey.replace(
                                                            "MRZLine", "")));
                                                } catch (NumberFormatException exc1) {
                                                    line.setQuality(mrzReader.getLines().size());
                                                }
                                            }

                                            // The line is stored with its strength and number so
                                            // the MRZ-finished callback can parse all lines
                                            // together.
                                            mrzReader.addLine(line);
                                        }
                                    }
                                }
                            }
                        });

                // MRZ reading finished
                MSCEngine.getInstance().RegisterCallback(
                        278534,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // The MRZ record is built and delivered inside the posted
                                    // runnable, from the lines present when it runs on uiHandler.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            MrzRecordInfo record = null;
                                            try {
                                                record = DocumentFactory.create(parseMrzLines(
                                                        mrzReader.getLines()));
                                            } catch (Exception ex) {
                                                // record stays null on an unreadable MRZ
                                            }

                                            if (internalCaptureListener != null)
                                                internalCaptureListener.onMrzCaptured(mrzReader.getLines(), record);
                                            if (captureListener != null) {
                                                captureListener.onMrzCaptured(mrzReader.getLines(), record);
                                                captureListener.onCaptureFinished();
                                            }
                                        }
                                    });

                                    // With still capture disabled, the held image is posted after
                                    // the MRZ delivery on the same handler, so listeners get the
                                    // MRZ result before the image.
                                    FeatureSwitch stillModeState =
                                            ((ProcessingConfig) settings).stillState;
                                    switch (stillModeState) {
                                        case DISABLE:
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (pendingImage != null) {
                                                        DocumentImage image = pendingImage;

                                                        // The collected field quads are added to the image's
                                                        // items before delivery; a null items list throws
                                                        // IllegalStateException inside the runnable and no
                                                        // image is delivered.
                                                        if (image.items != null) {
                                                            image.items.addAll(pendingCoordinates);

                                                            if (internalCaptureListener != null)
                                                                internalCaptureListener.onImageCaptured(pendingImage);
                                                            if (captureListener != null)
                                                                captureListener.onImageCaptured(pendingImage);
                                                        } else {
                                                            throw new IllegalStateException("Coordinates not valid");
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });

                // document field image captured
                MSCEngine.getInstance().RegisterCallback(
                        278532,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // The document type code from 197892 is mapped by name through
                                    // DocumentType; an unknown code or a failed mapping gives
                                    // UNKNOWN.
                                    final int iodIndex = MSCEngine.getInstance().
                                            GetInt32Parameter(197892);
                                    final String fieldLabel = MSCEngine.getInstance().
                                            GetStringParameter(212993);

                                    DocumentType documentType;
                                    try {
                                        documentType = DocumentType.valueOf(
                                                DocumentType.fromValue(iodIndex).name());
                                    } catch (Exception ex) {
                                        documentType = DocumentType.UNKNOWN;
                                    }

                                    try {
                                        FeatureSwitch stillModeState =
                                                ((ProcessingConfig) settings).stillState;
                                        // ENABLE delivers each field as its own image; DISABLE
                                        // keeps only the field's corners for the pending full
                                        // image; any other value does nothing.
                                        switch (stillModeState) {
                                            case ENABLE:
                                                RTImage rtImage = MSCEngine.getInstance().
                                                        GetImageParameter(212995);
                                                // A missing field image is turned into an exception
                                                // so the catch below reports
                                                // BAD_CAPTURE_DOCUMENT_IMAGE.
                                                if (rtImage == null)
                                                    throw new NullPointerException("rtImage is null");

                                                Image fieldImage = ImageConverter.convert(rtImage.getData().getData(),
                                                        rtImage.getColorSpace(),
                                                        rtImage.getWidth(),
                                                        rtImage.getHeight(),
                                                        rtImage.getStride(),
                                                        rtImage.getResolutionDPI());

                                                FlareMode flareMode;
                                                try {
                                                    int flareModeParam = MSCEngine.getInstance().
                                                            GetInt32Parameter(213016);
                                                    flareMode = FlareMode.valueOf(FlareMode.nameOf(flareModeParam));
                                                } catch (Exception e) {
                                                    flareMode = FlareMode.NONE;
                                                }

                                                int status = MSCEngine.getInstance().
                                                        GetInt32Parameter(213015);
                                                int imageQuality = MSCEngine.getInstance().
                                                        GetInt32Parameter(213017);

                                                // A null conversion result skips delivery without an
                                                // error, though the flare, status and quality values
                                                // were already read.
                                                if (fieldImage != null) {
                                                    Strength strength;
                                                    try {
                                                        int strengthParam = MSCEngine.getInstance().
                                                                GetInt32Parameter(213020);
                                                        strength = Strength.valueOf(Strength.nameOf(strengthParam));
                                                    } catch (Exception exc) {
                                                        strength = Strength.VERY_LOW;
                                                    }

                                                    StopReason stopReason;
                                                    try {
                                                        int stopReasonParam = MSCEngine.getInstance().
                                                                GetInt32Parameter(213021);
                                                        stopReason = StopReason.valueOf(StopReason.nameOf(stopReasonParam));
                                                    } catch (Exception exc) {
                                                        stopReason = StopReason.NOMINAL;
                                                    }

                                                    final DocumentImage result = new DocumentImage(
                                                            fieldImage.getBuffer(),
                                                            fieldImage.getStride(),
                                                            fieldImage.getWidth(),
                                                            fieldImage.getHeight(),
                                                            fieldImage.getColorSpace(),
                                                            fieldImage.getResolutionDPI());
                                                    // The field label becomes the image name and is also
                                                    // passed to listeners as the second argument.
                                                    result.name = fieldLabel;
                                                    result.imageQuality = imageQuality;
                                                    result.flareMode = flareMode;
                                                    result.status = status;
                                                    result.type = documentType;
                                                    result.inputSource = InputSource.ID_DOCUMENT;
                                                    result.strength = strength;
                                                    result.stopReason = stopReason;

                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (internalCaptureListener != null)
                                                                internalCaptureListener.onFieldImageCaptured(result, fieldLabel);
                                                            if (captureListener != null)
                                                                captureListener.onFieldImageCaptured(result, fieldLabel);
                                                        }
                                                    });
                                                }
                                                break;
                                            case DISABLE: {
                                                // only the field coordinates are kept for the pending image
                                                final float topLeftX = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213005);
                                                final float topLeftY = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213006);
                                                final float topRightX = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213007);
                                                final float topRightY = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213008);
                                                final float bottomRightX = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213009);
                                                final float bottomRightY = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213010);
                                                final float bottomLeftX = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213011);
                                                final float bottomLeftY = (float) MSCEngine.getInstance().
                                                        GetDoubleParameter(213012);
                                                Quad coord = new Quad(documentType, topLeftX, topLeftY, topRightX, topRightY,
                                                        bottomRightX, bottomRightY, bottomLeftX, bottomLeftY, -1, -1);
                                                // Duplicate quads, by Quad's equals, are skipped so
                                                // a field reported again does not appear twice in
                                                // the image's items.
                                                if (pendingCoordinates != null && !pendingCoordinates.contains(coord)) {
                                                    pendingCoordinates.add(coord);
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    } catch (Exception exc) {
                                        exc.printStackTrace();

                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (internalCaptureListener != null)
                                                    internalCaptureListener.onCaptureError(
                                                            CaptureError.BAD_CAPTURE_DOCUMENT_IMAGE);
                                                if (captureListener != null)
                                                    captureListener.onCaptureError(
                                                            CaptureError.BAD_CAPTURE_DOCUMENT_IMAGE);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                // document borders in the current frame
                MSCEngine.getInstance().RegisterCallback(
                        278535,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // Reads the document type code, the frame width and height and
                                    // eight border corner coordinates from the engine.
                                    final int iodIndex = MSCEngine.getInstance().
                                            GetInt32Parameter(197892);
                                    final int imageWidth = MSCEngine.getInstance().
                                            GetInt32Parameter(198152);
                                    final int imageHeight = MSCEngine.getInstance().
                                            GetInt32Parameter(198153);
                                    final float topLeftX = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(212997);
                                    final float topLeftY = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(212998);
                                    final float topRightX = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(212999);
                                    final float topRightY = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(213000);
                                    final float bottomRightX = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(213001);
                                    final float bottomRightY = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(213002);
                                    final float bottomLeftX = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(213003);
                                    final float bottomLeftY = (float) MSCEngine.getInstance().
                                            GetDoubleParameter(213004);

                                    DocumentType documentType;
                                    try {
                                        documentType = DocumentType.valueOf(DocumentType.fromValue(iodIndex).name());
                                    } catch (Exception exc) {
                                        documentType = DocumentType.UNKNOWN;
                                    }

                                    // Exact float comparison: only when all eight corners are 0 is
                                    // DOCUMENT_NOT_DETECTED sent; one corner at 0.0001 counts as a
                                    // detected border.
                                    if (topLeftX == 0 && topLeftY == 0 && topRightX == 0 && topRightY == 0 && bottomRightX == 0 && bottomRightY == 0 && bottomLeftX == 0 && bottomLeftY == 0) {
                                        // No document detected
                                        final FrameFeedback feedback = FrameFeedback.DOCUMENT_NOT_DETECTED;
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (feedbackListener != null)
                                                    feedbackListener.onResult(feedback);
                                                if (internalFeedbackListener != null)
                                                    internalFeedbackListener.onResult(feedback);
                                            }
                                        });
                                    } else {
                                        Quad coord = new Quad(documentType, topLeftX, topLeftY, topRightX, topRightY,
                                                bottomRightX, bottomRightY, bottomLeftX, bottomLeftY, imageWidth, imageHeight);
                                        // A detected border is stored with the frame size so its
                                        // corners can be read against that frame.
                                        detectedCoordinates.add(coord);
                                    }
                                }
                            }
                        });

                // end of a coordinates batch
                MSCEngine.getInstance().RegisterCallback(
                        278536,
                        new MSCCallback() {
                            @Override
                            public final void Callback() {
                                if (MSCEngine.getInstance() != null) {
                                    // Takes a copy of the quads gathered since the previous batch
                                    // end and empties the shared list for the next batch.
                                    final ArrayList<Quad> allFieldCoordinates = new ArrayList<>();
                                    allFieldCoordinates.addAll(detectedCoordinates);
                                    detectedCoordinates.clear();

                                    // The runnable is posted only when a completion listener is
                                    // set at this moment.
                                    if (completionListener != null) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // the collected coordinates are not handed to the listener
                                                CompletionListener listener = completionListener;
                                            }
                                        });
                                    }
                                }
                            }
                        });
                registerInfoFeedbackCallback();
                break;
            case MSC_APP_BARCODE:
                // The barcode app reads its result from buffer 233473 on callback 299009, using
                // the same handler as the document-mode barcode.
                registerBarcodeCallback(299009, 233473);
                registerInfoFeedbackCallback();
                break;
            default:
                break;
        }
    }

    /**
     * Registers the frame feedback callback; an unknown feedback code becomes OK, and each
     * feedback goes to the external listener and then to the internal one, which logs it.
     */
    private void registerInfoFeedbackCallback() {
        MSCEngine.getInstance().RegisterCallback(
                278529,
                new MSCCallback() {
                    @Override
                    public final void Callback() {
                        if (MSCEngine.getInstance() != null) {
                            int infoFeedbackParam = MSCEngine.getInstance().
                                    GetInt32Parameter(213018);
                            FrameFeedback frameFeedback;
                            try {
                                frameFeedback = FrameFeedback.valueOf(FrameFeedback.nameOf(infoFeedbackParam));
                            } catch (Exception e) {
                                frameFeedback = FrameFeedback.OK;
                            }
                            final FrameFeedback feedback = frameFeedback;
                            uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (feedbackListener != null)
                                        feedbackListener.onResult(feedback);
                                    if (internalFeedbackListener != null) {
                                        internalFeedbackListener.onResult(feedback);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Registers a barcode callback for the given callback number and reads the result from the
     * given buffer parameter, so the document and barcode branches share one handler.
     */
    private void registerBarcodeCallback(int callbackId, final int bufferParam) {
        MSCEngine.getInstance().RegisterCallback(
                callbackId,
                new MSCCallback() {
                    @Override
                    public final void Callback() {
                        if (MSCEngine.getInstance() != null) {
                            RTBuffer buffer = MSCEngine.getInstance()
                                    .GetBufferParameter(bufferParam);
                            // A null or empty buffer is reported as BAD_CAPTURE_BARCODE; otherwise
                            // the bytes are decoded with the platform default charset.
                            if (buffer != null && buffer.getSize() > 0) {
                                String text = new String(buffer.getData());
                                final List<String> list = new ArrayList<>();
                                list.add(text);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        try {
                                            // As on the MRZ path, a CaptureException from
                                            // triggerEvent is swallowed so the listeners still
                                            // run.
                                            triggerEvent(327682);
                                        } catch (CaptureException ex) {
                                            // event not processed, capture goes on
                                        }

                                        // Internal reset logs the QR code event first; the
                                        // external listener is reset when it implements Resettable
                                        // and then told the capture finished.
                                        if (internalBarcodeListener != null)
                                            internalBarcodeListener.reset();
                                        if (barcodeListener != null) {
                                            if (barcodeListener instanceof Resettable)
                                                ((Resettable) barcodeListener).reset();
                                            barcodeListener.onCaptureFinished();
                                        }
                                    }
                                });
                            } else {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (internalBarcodeListener != null)
                                            internalBarcodeListener.onCaptureError(CaptureError.BAD_CAPTURE_BARCODE);
                                        if (barcodeListener != null)
                                            barcodeListener.onCaptureError(CaptureError.BAD_CAPTURE_BARCODE);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * settings must be a ProcessingConfig, or the cast throws ClassCastException. The mode's
     * engine parameters are set before super.startCapture runs.
     */
    @Override
    public final void startCapture() throws CaptureException {
        ProcessingConfig processingConfig = (ProcessingConfig) settings;
        switch (processingConfig.getMode()) {
            case CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1:
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1:
                // Only the two ID1 modes set the rotation; they then also get the frame and still
                // state parameters.
                setInt32Parameter(213023, processingConfig.rotation);
                // falls through to the frame and still mode settings
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4:
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID:
            case READ_MRZ_DOCUMENT_IMAGE_MEDIUM:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM:
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4:
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID:
            case DOCUMENT_IMAGE:
                // Sends the frame and still switch values to the engine; stillState also decides
                // later how full and field images are delivered.
                setInt32Parameter(213014,
                        ((ProcessingConfig) settings).frameState.value);
                setInt32Parameter(213013,
                        ((ProcessingConfig) settings).stillState.value);
                break;
            case QR_CODE_PDF_417_STILL:
                // Without bounds no focus area is set; with bounds, left, top, right and bottom go
                // to the start X, start Y, width and height parameters.
                if (processingConfig.bounds != null) {
                    Bounds bounds = processingConfig.bounds;
                    setInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_START_X.value,
                            bounds.left);
                    setInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_START_Y.value,
                            bounds.top);
                    setInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_AREA_WIDTH.value,
                            bounds.right);
                    setInt32Parameter(CameraFocusParam.MSC_CAMERA_FOCUS_AREA_HEIGHT.value,
                            bounds.bottom);
                }
                break;
            default:
                break;
        }

        // Clears what the previous capture held, so an MRZ end cannot deliver its lines, image or
        // field quads.
        if (pendingCoordinates != null) pendingCoordinates.clear();
        pendingImage = null;
        // The MRZ lines are cleared as well, so a new capture parses only its own lines.
        mrzReader.getLines().clear();

        // Engine parameters and cleared state are in place before the base class starts the
        // capture.
        super.startCapture();
    }

    @Override
    public final void start() throws CaptureException {
        // triggerEvent runs before the base start, and unlike in the callbacks its
        // CaptureException propagates to the caller.
        triggerEvent(328449);

        if (((ProcessingConfig) settings).getMode() == ProcessingMode.QR_CODE_PDF_417_STILL) {
            // Only the PDF417 still mode sets parameter 198158 to 1 before starting.
            setInt32Parameter(198158, 1);
        }

        super.start();
    }

    @Override
    public final void onReleased() {
        // Reports CAPTURE_TIMEOUT to both listeners; the internal one logs it through
        // reportCaptureError with the event type of the configured app type.
        if (internalCaptureListener != null)
            internalCaptureListener.onCaptureError(CaptureError.CAPTURE_TIMEOUT);
        if (captureListener != null)
            captureListener.onCaptureError(CaptureError.CAPTURE_TIMEOUT);
    }

    /**
     * Replaces any earlier listener, which also hears the barcode modes. Passing null stops
     * external delivery, since every call checks for null.
     */
    @Override
    public final void setCaptureCallback(CaptureCallback listener) {
        captureListener = listener;
        barcodeListener = listener;
    }

    @Override
    public final void release() throws CaptureException {
        // The event is built before super.release, so its timestamp marks the start; built at 5000
        // ms and finished at 5040 ms gives 40.
        EventRecord ev = new EventRecord(EventType.DOCUMENT_CAPTURE_HANDLER_DESTROY);
        try {
            super.release();
            ev.result.status = ResultStatus.SUCCESS;
        } catch (Exception exc) {
            ev.result.status = ResultStatus.FAILURE;
            ev.result.getValues().put("exception", exc.toString());
            // A failure is recorded with the exception text and then rethrown; the finally block
            // still queues the event.
            throw exc;
        } finally {
            // Duration, orientation and queuing happen in finally, so one event is queued whether
            // release succeeds or fails.
            ev.duration = new Date().getTime() - ev.timestamp.getTime();
            DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
            QuaternionOrientation quaternion = new QuaternionOrientation();
            quaternion.setQuaternion(getLatestOrientation());
            deviceStatus.orientation = quaternion;
            ev.deviceStatus = deviceStatus;
            EventQueue.addEvent(ev);
        }
    }
}
