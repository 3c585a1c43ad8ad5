/*
 * Reports whether NFC is on and builds the dialog shown while it is off. isNfcEnabled gives three
 * answers: on, off, or null when there is no adapter. buildNfcDialog returns a ConfirmDialog that
 * is not yet shown. Its positive button opens the system NFC settings, and its negative button
 * hands control back through Callback, so the caller decides what closing means.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import idemia.nl.checkid.R;

/**
 * NFC state of the device and the dialog shown while NFC is switched off.
 */
public final class NfcHelper {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private NfcHelper() {
    }

    /**
     * Whether NFC is switched on; null when the device has no NFC adapter.
     */
    public static Boolean isNfcEnabled(final Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // A device without NFC hardware has no adapter. Unboxing this null result into a boolean
        // throws NullPointerException, so callers must test for null first.
        if (adapter == null) {
            return null;
        }
        return adapter.isEnabled();
    }

    /**
     * Builds, unshown, the dialog telling that NFC is off: one button opens the NFC settings, the
     * other calls callback.onAction().
     */
    public static ConfirmDialog buildNfcDialog(final Activity activity, final Callback callback) {

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
        builder
                .applyDefaults()
                .setTitle(R.string.nfc_disabled_title)
                .setMessage(R.string.nfc_disabled_message)
                .setPositiveButton(activity.getString(R.string.nfc_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only opens the settings screen and reads no NFC state back; a
                                // later isNfcEnabled call gives the new state.
                                activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                            }
                        })
                .setNegativeButton(activity.getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onAction();
                            }
                        });
        return builder.create();
    }

    /**
     * Told when the user closes the NFC dialog.
     */
    public interface Callback {

        void onAction();
    }
}
