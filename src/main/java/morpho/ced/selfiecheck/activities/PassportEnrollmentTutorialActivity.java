/*
 * Runs a two-step passport check: an MRZ read in MrzReadActivity (request 105), then, once that
 * returns OK, a chip read in NfcScanActivity (106). Each child result's extras are merged into
 * this activity's own intent, so whatever the MRZ step returned is passed on to the NFC step. The
 * NFC result is forwarded unchanged to this activity's caller before it finishes. nfcStepDone
 * records that the MRZ step succeeded and survives recreation through saved state. Meanwhile an
 * NfcHelper dialog prompts the user whenever NFC is off, driven by onResume checks and an
 * adapter-state receiver.
 */
package morpho.ced.selfiecheck.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities.enrollment.EnrollmentTutorialActivity;

import idemia.nl.checkid.R;

import unnamed.ActivityUtils;
import unnamed.ConfirmDialog;
import unnamed.MrzTutorialFragment;
import unnamed.NfcHelper;

public class PassportEnrollmentTutorialActivity extends EnrollmentTutorialActivity implements NfcHelper.Callback {

    @SuppressWarnings("unused")
    private static final String TAG = PassportEnrollmentTutorialActivity.class.getSimpleName();

    /**
     * True once the MRZ read returned OK, so startEnrollment goes to the NFC step; cleared when
     * the NFC step returns.
     */
    protected boolean nfcStepDone;

    /**
     * Null means no dialog is built; dismissNfcDialog sets it back to null so the next show builds
     * a fresh one.
     */
    private ConfirmDialog nfcDialog;

    /**
     * Both startEnrollment and onDestroy may unregister; this flag makes that happen once.
     */
    boolean receiverRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the flag under the same key written in onSaveInstanceState.
            nfcStepDone = savedInstanceState.getBoolean("STEP_NFC");
        }

        registerReceiver(adapterStateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
        receiverRegistered = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STEP_NFC", nfcStepDone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            // Extras with the same key overwrite earlier ones; later steps and fragments read from
            // this merged intent.
            getIntent().putExtras(data);
        }

        switch (requestCode) {

            case 105: // MRZ read

                // A non-OK MRZ result changes nothing, leaving the user on the tutorial.
                switch (resultCode) {
                    case RESULT_OK:
                        nfcStepDone = true;
                        startEnrollment();
                        break;
                }
                break;
            case 106: // NFC read

                // Any NFC outcome, success or not, ends this activity with the child's result code
                // and data.
                nfcStepDone = false;

                if (data != null) {
                    setResult(resultCode, data);
                } else {
                    setResult(resultCode);
                }
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ActivityUtils.isActivityGone(this)) {
            return;
        }

        // Null means the NFC state could not be determined, and then no dialog is shown.
        Boolean nfcOn = NfcHelper.isNfcEnabled(getApplicationContext());
        // null when the NFC state cannot be determined
        if (nfcOn != null) {

            if (!nfcOn) {

                // onPause dismisses and nulls the dialog, so each resume with NFC off builds and
                // shows it again.
                if (nfcDialog == null) {
                    nfcDialog = NfcHelper.buildNfcDialog(this, this);
                    showNfcDialog();
                }
            }
        }
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        // resultOk is inherited; the tutorial fragment is only shown while it is false.
        if (!resultOk) {
            showTutorialFragment();
        }
    }

    @Override
    public void onPause() {
        // No dialog stays up while the activity is in the background; onResume shows it again if
        // NFC is still off.
        dismissNfcDialog();
        super.onPause();
    }

    protected final void dismissNfcDialog() {
        if (nfcDialog != null) {
            nfcDialog.dismiss();
            nfcDialog = null;
        }
    }

    protected final void showNfcDialog() {
        // Built here when NFC was on at resume, or after a dismiss cleared it.
        if (nfcDialog == null) {
            nfcDialog = NfcHelper.buildNfcDialog(this, this);
        }
        if (!nfcDialog.isShowing()) {
            nfcDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(adapterStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public final void startEnrollment() {

        resultOk = false;

        if (nfcStepDone) {

            // Unregistered before the NFC step so switching NFC off or on no longer brings up this
            // dialog while NfcScanActivity runs its own handling.
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(adapterStateReceiver);
            }

            Intent intent = new Intent(getApplicationContext(), NfcScanActivity.class);
            Bundle bundle = new Bundle();

            // Without extras the NFC activity gets none, and its MRZ string will be null.
            if (getIntent().getExtras() != null) {
                bundle.putAll(getIntent().getExtras());
                intent.putExtras(bundle);
            }

            startActivityForResult(intent, 106);

        } else {

            startMrzRead();
        }
    }

    public final void startMrzRead() {
        startActivityForResult(new Intent(getApplicationContext(), MrzReadActivity.class), 105);
    }

    @Override
    public final void showTutorialFragment() {

        if (ActivityUtils.isActivityGone(this)) {
            return;
        }

        MrzTutorialFragment frag = new MrzTutorialFragment();

        // The fragment gets the same merged extras, or null arguments when there are none.
        Bundle bundle = getIntent().getExtras();

        frag.setArguments(bundle);

        // commitAllowingStateLoss lets this run after state was saved, at the risk of losing the
        // transaction on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A cancel result is set only when no successful result is pending.
        if (!resultOk) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }


    @Override
    public final void showEnrollmentFragment() {

        // Unlike showTutorialFragment, this pushes the fragment on the back stack with an open
        // transition.
        MrzTutorialFragment frag = new MrzTutorialFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, frag, MrzTutorialFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public final void onAction() {
        dismissNfcDialog();
        finish();
    }

    /* Detects NFC being switched on or off from settings */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                switch (state) {
                    case NfcAdapter.STATE_OFF:
                        // OFF and TURNING_OFF both show the prompt, building it if needed, while
                        // ON and TURNING_ON both dismiss it.
                        showNfcDialog();
                        break;
                    case NfcAdapter.STATE_TURNING_OFF:
                        showNfcDialog();
                        break;
                    case NfcAdapter.STATE_ON:
                        dismissNfcDialog();
                        break;
                    case NfcAdapter.STATE_TURNING_ON:
                        dismissNfcDialog();
                        break;
                }
            }
        }
    };
}
