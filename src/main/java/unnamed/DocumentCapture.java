package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.util.Date;

/**
 * Document capture facilities
 */
public final class DocumentCapture {

    /**
     * Load shared libraries
     */
    static {
        // Loaded in this order. A failure is only printed, so the class still initialises without
        // the native libraries.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mscengine");
            System.loadLibrary("rtv");
            System.loadLibrary("MorphoLite");
        } catch (final UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous document capture
     *
     * @param context the calling activity
     * @param config capture configuration
     * @return capture handler object capable to return image processing
     * results
     * @throws CaptureException if capture handler creation fails
     */
    public static DocumentCaptureHandler capture(final Activity context,
                                         final ConfigAccessor config)
            throws CaptureException {

        EventRecord event = new EventRecord(EventType.DOCUMENT_CAPTURE_HANDLER_CREATION);

        // Only a CaptureException sets FAILURE. Other exceptions leave the status unset, but the
        // event is still queued.
        try {
            event.parameters.getParameters().put("logLevel", config.getLevel().name());
            event.parameters.getParameters().put("camera", config.getCameraFacing().name());
            event.parameters.getParameters().put("documentCaptureMode", config.getMode());
            event.parameters.getParameters().put("captureTimeout", config.getTimeout());
            event.parameters.getParameters().put("overlay", config.getOverlay().name());
            event.parameters.getParameters().put("torch", config.getLightMode().name());

            final DocumentCaptureHandler handler = new MscCaptureHandler(context, config);
            event.result.status = ResultStatus.SUCCESS;

            return handler;
        } catch (final CaptureException e) {
            event.result.status = ResultStatus.FAILURE;
            event.result.getValues().put("exception", e.toString());
            throw e;
        } finally {
            // Runs in finally so every attempt, failed or not, is timed in milliseconds from the
            // event timestamp and queued.
            event.duration = new Date().getTime() - event.timestamp.getTime();
            EventQueue.addEvent(event);
        }
    }

    /**
     * Asynchronous document capture.
     *
     * @param context the activity that is calling the function.
     * @param config A ConfigAccessor object
     * @param taskCallback the TaskCallback instance that manages the filled asynchronous task.
     */
    public static void captureAsync(final Activity context,
                                    final ConfigAccessor config,
                                    final TaskCallback<DocumentCaptureHandler> taskCallback) {

        final AsyncResultTask<DocumentCaptureHandler> task = new AsyncResultTask<DocumentCaptureHandler>(taskCallback) {

            @Override
            protected final DocumentCaptureHandler compute() throws CaptureException {
                return capture(context, config);
            }

        };

        // From API 11, plain execute() runs tasks one at a time on a shared serial executor. The
        // thread pool lets this capture run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }
}
