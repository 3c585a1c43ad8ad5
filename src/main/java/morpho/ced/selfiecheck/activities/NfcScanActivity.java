/*
 * Reads an identity chip over NFC and returns the outcome to the caller as an activity result.
 * While in front, the activity claims tags through foreground dispatch. An IsoDep tag is handed,
 * with the MRZ string from the launching intent, to an ActiveAuthTask whose onResult or onError
 * callback ends the flow. Until a chip appears, a self-reposting Handler loop shows rotating "no
 * connection" toasts. Finding a chip, pausing or destroying stops that loop by nulling the
 * handler. Errors are logged to Firebase and either call onBackPressed or reset the layout for a
 * retry, and a receiver toggles dispatch as NFC is switched on or off.
 */
package morpho.ced.selfiecheck.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomTextView;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.ProgressBarWrapper;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import idemia.nl.checkid.R;
import unnamed.ActiveAuthCallback;
import unnamed.ActiveAuthTask;
import unnamed.ActivityUtils;
import unnamed.ResultExtraKeys;

public class NfcScanActivity extends EnrollmentActivity implements ActiveAuthCallback {

    @SuppressWarnings("unused")
    private static final String TAG = NfcScanActivity.class.getSimpleName();

    private PendingIntent pendingIntent;
    /**
     * Foreground dispatch only matches tags that support IsoDep.
     */
    private String[][] techLists = new String[][] { new String[] { IsoDep.class.getName() } };
    private IntentFilter[] intentFilters = new IntentFilter[] {new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
    /**
     * Set by onResume and onPause; the adapter-state receiver checks it so dispatch is only
     * toggled while the activity is in front.
     */
    private boolean paused;
    /**
     * At most one read is kept; a newly found tag cancels and replaces the previous task.
     */
    private ActiveAuthTask readTask;
    /**
     * Only ever increments; the modulo in scheduleAdvices keeps it in range, so with 3 advices the
     * toasts go 0, 1, 2, 0, 1.
     */
    private int adviceIndex;
    private String[] noConnectionAdvices;
    /**
     * Last advice toast shown, cancelled when a tag arrives so it does not cover the reading
     * screen.
     */
    private Toast toast;
    /**
     * A null handler marks the advice loop as stopped; onResume tests this to decide whether to
     * restart it.
     */
    private Handler handler = new Handler();

    private String[] nfcAdvices;
    private int nfcAdviceIndex;
    /**
     * Counts retryable errors across the whole activity life and is never reset.
     */
    private int readErrorCount;

    protected String mrzData;
    private FirebaseAnalytics analytics;

    private CustomTextView instructionsView;
    private ProgressBarWrapper progressView;
    private CustomTextView statusTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        // Null when the launching intent lacks this extra; it is passed to the task as is.
        this.mrzData = getIntent().getStringExtra("KEY_MRZ_READ_EXTRA");

        // SINGLE_TOP makes a dispatched tag come back to this running instance through onNewIntent
        // instead of starting a new activity.
        Intent targetIntent = new Intent(getApplicationContext(), getClass());
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(adapterStateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));

        noConnectionAdvices = getApplicationContext().getResources().getStringArray(R.array.list_advices_no_connection);
        nfcAdvices = getApplicationContext().getResources().getStringArray(R.array.list_advices_nfc);

        // The value is in seconds and is converted to milliseconds for each post.
        int delay = getApplicationContext().getResources().getInteger(R.integer.seconds_to_wait_device_not_found);

        scheduleAdvices(delay);
    }

    @Override
    public final void init() {
        setContentView(R.layout.activity_nfc_scan_tuto);
    }

    /* Shows the next "no connection" advice every few seconds until cancelled */
    private void scheduleAdvices(final int delay) {

        // Each run posts the next one, so the loop only stops when cancelAdvices removes the
        // pending callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), noConnectionAdvices[(adviceIndex++) % noConnectionAdvices.length], Toast.LENGTH_LONG);
                toast.show();
                scheduleAdvices(delay);
            }
        }, TimeUnit.SECONDS.toMillis(delay));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

            Tag tag = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);

            List<String> supportedTech = Arrays.asList(tag.getTechList());
            // Tags without IsoDep start no read; they only reach the toast cancel below.
            if (supportedTech.contains(IsoDep.class.getName())) {

                // Stopping advices here, with readTask now set, also keeps onResume from
                // restarting them.
                cancelAdvices();

                if (readTask != null) {
                    readTask.cancel(false);
                }

                readTask = new ActiveAuthTask(IsoDep.get(tag), mrzData, this);

                readTask.execute();
                // The views must be looked up first, because resetReader may have re-set the
                // layout and left the old view references stale.
                showScanView();
                instructionsView.setVisibility(View.INVISIBLE);
                progressView.startSpinner();
                statusTextView.setText(getString(R.string.reading_the_chip));
                statusTextView.setVisibility(View.VISIBLE);
                progressView.setDefaultColorPaintColor(R.color.white);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onNfcReadStart");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Start");
                bundle.putString("model", Build.MODEL);
                bundle.putString("version", Build.VERSION.RELEASE);

                analytics.logEvent("nfc", bundle);
            }

            // A text toast may have no view (Android 11 and later); it is cancelled all the same.
            if (toast != null && (toast.getView() == null || toast.getView().isShown())) {
                toast.cancel();
            }
        }
    }

    /* Binds the scan views of the current layout */
    private void showScanView() {
        instructionsView = (CustomTextView) findViewById(R.id.instructionsTextView);
        progressView = (ProgressBarWrapper) findViewById(R.id.progressBarWrapper);
        statusTextView = (CustomTextView) findViewById(R.id.statusTextView);
    }

    /**
     * A null progressView means no read was ever started, so there is nothing to reset. Otherwise
     * the tutorial layout is re-inflated, and the view fields point at detached views until the
     * next showScanView.
     */
    private void resetReader() {
        if (progressView != null) {
            progressView.stopSpinner();
            setContentView(R.layout.activity_nfc_scan_tuto);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        startForegroundDispatch();

        // onPause drops the advice handler; until a chip is found the advices start again.
        if (handler == null && readTask == null) {
            handler = new Handler();
            scheduleAdvices(getApplicationContext().getResources().getInteger(R.integer.seconds_to_wait_device_not_found));
        }

    }

    @Override
    public void onPause() {

        paused = true;
        stopForegroundDispatch();

        // A running read survives an ordinary pause so its callback can still arrive. It is
        // cancelled only when ActivityUtils.isActivityGone reports true.
        if (ActivityUtils.isActivityGone(this) && this.readTask != null) {
            this.readTask.cancel(false);
            this.readTask = null;
        }

        cancelAdvices();
        super.onPause();
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(adapterStateReceiver);

        if (this.readTask != null) {
            this.readTask.cancel(false);
            this.readTask = null;
        }
        cancelAdvices();
        super.onDestroy();
    }

    /**
     * getDefaultAdapter returns null on devices without NFC; the catch absorbs the resulting
     * exception along with any failure from enabling dispatch.
     */
    private void startForegroundDispatch() {
        try {
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        } catch (Exception e) {
            // NFC unavailable; nothing to dispatch
        }
    }

    protected final void stopForegroundDispatch() {
        try {
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
        } catch (Exception e) {
            // NFC unavailable; nothing to stop
        }
    }

    // region <ActiveAuthCallback>

    @Override
    public final void onResult(final boolean success, final String details) {

        // The task may report after the activity is finishing; then nothing is logged and no
        // result is set.
        if (ActivityUtils.isActivityGone(this)) {
            return;
        }

        // The same success event ids are logged whatever success holds; the boolean itself only
        // travels in the result intent.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onNfcReadSuccess");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Success");
        bundle.putString("item_details", details);
        bundle.putString("model", Build.MODEL);
        bundle.putString("version", Build.VERSION.RELEASE);

        analytics.logEvent("nfc", bundle);

        stopForegroundDispatch();
        progressView.stopSpinner();

        Intent data = new Intent();

        data.putExtra(ResultExtraKeys.verificationResultDetails, details);
        data.putExtra(ResultExtraKeys.verificationSuccess, success);

        // RESULT_OK is set for every completed read, so the caller must read verificationSuccess
        // to learn the outcome.
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public final void onError(Exception e) {

        if (ActivityUtils.isActivityGone(this)) {
            return;
        }

        // A null exception or message becomes "undefined", so the substring checks below never see
        // null.
        String msg = (e != null && e.getMessage() != null) ? e.getMessage() : "undefined";

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onNfcReadFailure");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Failure");
        bundle.putString("item_details", msg);
        bundle.putString("model", Build.MODEL);
        bundle.putString("version", Build.VERSION.RELEASE);

        analytics.logEvent("nfc", bundle);

        String errorStr = "";
        // Errors are classified by case-insensitive substrings of the message. Authentication
        // failure leaves through onBackPressed. A lost connection, or anything else, resets the
        // layout so another tag can be presented, and counts toward the advice threshold.
        if (msg.toLowerCase().contains("Mutual authentication failed".toLowerCase())) {
            errorStr = getString(R.string.nfc_auhtentification_error);
            onBackPressed();
        } else if (msg.toLowerCase().contains("was lost".toLowerCase())) {
            errorStr = appendErrorAdvice(getString(R.string.nfc_connection_lost));
            resetReader();
        } else {
            errorStr = appendErrorAdvice(getString(R.string.nfc_unknown_error));
            resetReader();
        }

        // The toast is shown in every branch, including after onBackPressed.
        Toast.makeText(this, errorStr, Toast.LENGTH_LONG).show();
    }

    /* After enough failed reads, each error message gets the next NFC advice appended */
    private String appendErrorAdvice(String originMsg) {

        final int nbErrors = getApplicationContext().getResources().getInteger(R.integer.number_reading_error_nfc);

        // The post-increment means, with a threshold of 2, the first two errors (count 0 and 1)
        // get no advice. The third gets the first NFC advice, the fourth the second, wrapping
        // around the array.
        if (readErrorCount++ >= nbErrors) {
            originMsg = originMsg + "\n" + nfcAdvices[(nfcAdviceIndex++) % nfcAdvices.length];
        }

        return originMsg;
    }
    // endregion

    /* Detects NFC being switched on or off from settings */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                // A missing extra is treated as STATE_OFF.
                final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                switch (state) {
                    case NfcAdapter.STATE_OFF:
                        if (!paused) {
                            stopForegroundDispatch();
                        }
                        break;
                    case NfcAdapter.STATE_TURNING_OFF:
                        if (!paused) {
                            stopForegroundDispatch();
                        }
                        break;
                    case NfcAdapter.STATE_ON:
                        if (!paused) {
                            startForegroundDispatch();
                        }
                        break;
                    // Nothing to do until the adapter reaches STATE_ON.
                    case NfcAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    /**
     * Nulling the handler after clearing it makes repeat calls do nothing and tells onResume the
     * loop is stopped.
     */
    private void cancelAdvices() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
