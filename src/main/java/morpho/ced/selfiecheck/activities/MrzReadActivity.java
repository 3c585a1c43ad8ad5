/*
 * Android screen that reads a document's machine-readable zone with the rear camera and returns it
 * to the caller. onResume builds a read-MRZ config and requests a capture handler asynchronously;
 * startCapture stores it as captureController, installs callbacks and starts capturing. Line
 * updates accumulate into mrzText, which is parsed into names when capture finishes. Success
 * finishes with RESULT_OK and two extras, while a parse failure or an invalid MRZ restarts capture
 * and other errors cancel. Start, success and failure events go to Firebase Analytics with device
 * model and OS release.
 */
package morpho.ced.selfiecheck.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import idemia.nl.checkid.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import morpho.urt.msc.mscengine.MSCEngine;
import morpho.urt.msc.mscengine.MorphoSurfaceView;

import unnamed.BaseActivity;
import unnamed.CameraFacing;
import unnamed.CaptureCallback;
import unnamed.CaptureController;
import unnamed.CaptureError;
import unnamed.CaptureException;
import unnamed.DocumentImage;
import unnamed.ConfigAccessor;
import unnamed.DocumentCapture;
import unnamed.Flag;
import unnamed.LogLevel;
import unnamed.MrzData;
import unnamed.MrzLine;
import unnamed.MrzRecordInfo;
import unnamed.MscErrorCode;
import unnamed.OrientationProvider;
import unnamed.ProcessingConfig;
import unnamed.ProcessingMode;
import unnamed.DocumentCaptureHandler;
import unnamed.TaskCallback;
import unnamed.Toggle;
import unnamed.ActivityUtils;
import unnamed.AbstractCaptureSession;

public class MrzReadActivity extends BaseActivity {
    private static final String TAG = MrzReadActivity.class.getSimpleName();
    FirebaseAnalytics analytics;

    /**
     * Number of MRZ lines already appended to mrzText, so each update appends only new lines;
     * beginCapture resets it to 0.
     */
    private int recordCount;
    /**
     * Accumulated MRZ text with lines joined without separators, parsed by MrzData when capture
     * finishes and cleared by beginCapture.
     */
    private String mrzText = "";

    protected MorphoSurfaceView surfaceView;
    protected CaptureController captureController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrz_read);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //keep screen on
        surfaceView = findViewById(R.id.morphoSurfaceViewDocument);
        // Every logging path dereferences analytics, so it must be set here before any capture
        // callback can run.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy()
    {
        if (surfaceView != null)
        {
            surfaceView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // When ActivityUtils.isActivityGone reports true, capture is stopped, paused and released
        // in the same order finishWithResult uses.
        if (ActivityUtils.isActivityGone(this))
        {
            stopCapture();
            pauseCapture();
            releaseCapture();
        }
        else
        {
            // Any other pause ends the screen as cancelled through onBackPressed, so capture is
            // never resumed after the user returns.
            onBackPressed();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each qualifying resume builds a fresh ProcessingConfig and requests a new capture
        // handler.
        if (!ActivityUtils.isActivityGone(this))
        {
            //Initialize checkid config
            ProcessingMode processingMode = ProcessingMode.READ_MRZ;
            CameraFacing cameraFacing = CameraFacing.REAR;
            Flag flag = Flag.OFF;
            Toggle overlay = Toggle.ON;

            ConfigAccessor config = new ProcessingConfig();
            config.setMode(processingMode);
            config.setCameraFacing(cameraFacing);
            config.setLightMode(flag);
            config.setOverlay(overlay);
            config.resetTimeout();
            config.clear();
            config.flush();
            config.disable();
            config.clearOutputFolder();
            config.setLevel(LogLevel.DISABLE);

            //Set callback listeners
            DocumentCapture.captureAsync(this, config, new TaskCallback<DocumentCaptureHandler>() {
                @Override
                public void onSuccess(DocumentCaptureHandler controller) {
                    // Hands the handler to startCapture, which stores it and begins capturing.
                    startCapture(controller);
                }

                @Override
                public void onError(MscErrorCode error) {
                    // Logs the failure and finishes as cancelled directly, without the teardown in
                    // finishWithResult.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onDocumentCaptureError");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Failure");
                    bundle.putString("model", android.os.Build.MODEL);
                    bundle.putString("version", android.os.Build.VERSION.RELEASE);
                    analytics.logEvent("mrz", bundle);
                    setResult(Activity.RESULT_CANCELED);
                    MrzReadActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen as cancelled with no data, after finishWithResult tears down the
        // capture.
        finishWithResult(Activity.RESULT_CANCELED, null);
    }

    protected final void startCapture(DocumentCaptureHandler captureHandler) {

        new StringBuilder().append("MSC version: ").append(MSCEngine.getMSCVersion().getVersionName());

        // Keeping the handler in captureController lets stop, pause, release and restart all reach
        // the same session.
        captureController = captureHandler;

        captureHandler.setCaptureCallback(new CaptureCallback() {
            @Override
            public void onCaptureFinished() {
                stopCapture();
                MrzData mrzInfo;
                try{
                    // If MrzData throws, the failure is logged and a new capture begins, which
                    // clears mrzText and recordCount. A CaptureException there is only printed,
                    // leaving the screen open.
                    mrzInfo = new MrzData(mrzText);

                } catch(Exception e){
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onMrzParsingError");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Failure");
                    bundle.putString("model", android.os.Build.MODEL);
                    bundle.putString("version", android.os.Build.VERSION.RELEASE);
                    analytics.logEvent("mrz", bundle);
                    try {
                        beginCapture();
                    } catch (CaptureException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                String username;
                // Filler '<' characters become spaces and each name is trimmed. For example, given
                // names "ANNA<MARIE" and surname "DOE" give "ANNA MARIE  DOE", which the extra
                // below turns into "ANNA_MARIE__DOE".
                username = mrzInfo.givenNames.replace("<", " ").trim() + "  " +
                        mrzInfo.surname.replace("<", " ").trim();

                Intent intent = new Intent();
                intent.putExtra("KEY_MRZ_READ_EXTRA", mrzText);
                intent.putExtra("KEY_USERNAME_TO_ENROLL_EXTRA", username.trim().replace(" ", "_"));
                finishWithResult(Activity.RESULT_OK, intent);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onCaptureFinish");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Success");
                bundle.putString("model", android.os.Build.MODEL);
                bundle.putString("version", android.os.Build.VERSION.RELEASE);
                analytics.logEvent("mrz", bundle);
            }

            @Override
            public void onCaptureError(CaptureError reason) {
                new StringBuilder("onDocumentCaptureFailure ").append(reason);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onDocumentCaptureFailure");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Failure");
                bundle.putString("model", android.os.Build.MODEL);
                bundle.putString("version", android.os.Build.VERSION.RELEASE);
                analytics.logEvent("mrz", bundle);
                // INVALID_MRZ stops and restarts capture, which also discards the collected text;
                // any other reason cancels the screen through finishWithResult.
                switch (reason) {
                    case INVALID_MRZ: {
                        // restart the MRZ capture
                        stopCapture();
                        try {
                            beginCapture();
                        } catch (CaptureException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        cancel();
                        break;
                    }
                }
            }

            @Override
            public void onMrzCaptured(List<MrzLine> lines, MrzRecordInfo iMrzRecord) {
                List<String> mrzLineList = new ArrayList<>();
                StringBuilder readMRZ = new StringBuilder();

                new StringBuilder("iMrzRecord: ").append(iMrzRecord);

                // Only lines from index recordCount on are appended, with no separator. After
                // updates with 2 and then 3 lines, mrzText holds lines 0 to 2.
                for (int i = recordCount; i < lines.size(); i++) {
                    new StringBuilder().append(lines.get(i).getLabel()).append("\n");
                    readMRZ.append(lines.get(i).getLabel());
                }
                mrzText += readMRZ.toString();
                // Storing the size keeps lines repeated in a later update from being appended
                // twice. If an update has no more lines than recordCount, nothing is appended.
                recordCount = lines.size();
            }

            // Captured images are ignored; only MRZ lines feed the result.
            @Override
            public void onImageCaptured(DocumentImage result) {

            }

            @Override
            public void onFieldImageCaptured(DocumentImage result, String label) {
            }


        });
        try
        {
            // start() runs on the controller before beginCapture, and an exception from either
            // ends the screen through cancel.
            if (captureController != null)
            {
                captureController.start();
            }
            beginCapture();
        }
        catch (Exception e)
        {
            // No capture runs: the screen ends as cancelled.
            cancel();
        }
    }

    /**
     * Logs a start event, then clears recordCount and mrzText so a restart begins with empty text,
     * then starts capturing. It does nothing when no controller is held.
     */
    protected final void beginCapture() throws CaptureException
    {
        if (captureController != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onCaptureStart");
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Start");
            bundle.putString("model", android.os.Build.MODEL);
            bundle.putString("version", android.os.Build.VERSION.RELEASE);
            analytics.logEvent("mrz", bundle);
            recordCount = 0;
            mrzText = "";
            captureController.startCapture();
        }
    }

    private void releaseCapture()
    {
        if (captureController != null)
        {
            try
            {
                // Reflection reads the private orientationProvider field of AbstractCaptureSession
                // and clears its listener before release. Failures there are printed and do not
                // prevent the release.
                if (captureController instanceof AbstractCaptureSession)
                {
                    // detach the orientation listener held by the session
                    Field field = AbstractCaptureSession.class.getDeclaredField("orientationProvider");
                    field.setAccessible(true);
                    OrientationProvider orientationProvider = (OrientationProvider) field.get(captureController);
                    if (orientationProvider != null)
                    {
                        orientationProvider.setListener(null);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Exceptions from release are ignored. Nulling the field afterwards makes later
                // stop, pause, release and beginCapture calls no-ops.
                captureController.release();
            }
            catch (Exception e)
            {
            }
            captureController = null;
        }
    }

    /**
     * Calls the controller's stopCapture, ignoring exceptions; without a controller it does
     * nothing.
     */
    final void stopCapture()
    {
        if (captureController != null)
        {
            try
            {
                captureController.stopCapture();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Calls the controller's stop(), unlike stopCapture, which calls stopCapture(); both ignore
     * exceptions.
     */
    private void pauseCapture()
    {
        if (captureController != null)
        {
            try
            {
                captureController.stop();
            }
            catch (Exception e)
            {
            }
        }
    }

    protected final void cancel()
    {
        finishWithResult(RESULT_CANCELED, null);
    }

    /**
     * Teardown runs stopCapture, pauseCapture, then releaseCapture. The result code carries the
     * intent only when one is given, and then the activity finishes.
     */
    protected final void finishWithResult(int result, Intent intent)
    {
        stopCapture();
        pauseCapture();
        releaseCapture();
        if (intent != null)
        {
            setResult(result, intent);
        }
        else
        {
            setResult(result);
        }
        finish();
    }
}
