/*
 * Builds a yes/no delete confirmation dialog and sends each button's answer to the fragment's
 * onDeleteConfirmed: true for yes and false for no. The fragment is cast to ConfirmDeleteListener,
 * so a fragment that does not implement it makes createDeleteDialog throw ClassCastException
 * before any dialog is built.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import idemia.nl.checkid.R;

public class DeleteDialogFactory {

    private static final String TAG = DeleteDialogFactory.class.getSimpleName();

    public static final ConfirmDialog createDeleteDialog(final Activity activity, final BaseFragment fragment) {

        final ConfirmDeleteListener listener = (ConfirmDeleteListener) fragment;

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
        builder
                .applyDefaults()
                .setTitle(R.string.dialog_delete_title)
                .setMessage(R.string.dialog_delete_message)
                .setNegativeButton(activity.getString(R.string.button_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onDeleteConfirmed(false);
                            }
                        })
                .setPositiveButton(activity.getString(R.string.button_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                listener.onDeleteConfirmed(true);
                            }
                        });
        // The dialog is returned unshown; the caller shows it and keeps the reference so it can
        // dismiss it later.
        return builder.create();
    }

    public interface ConfirmDeleteListener {

        /**
         * resultOk is true only when the yes button is pressed.
         */
        void onDeleteConfirmed( boolean resultOk);
    }
}
