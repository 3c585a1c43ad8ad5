/*
 * The builder wraps an AlertDialog.Builder: each setter forwards its value and returns the builder
 * for chaining, and create wraps the built AlertDialog. ConfirmDialog then forwards show, dismiss
 * and isShowing to that dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no dialog over an AlertDialog. It is built through ConfirmDialogBuilder and returned
 * unshown; the caller shows and dismisses it.
 */
public class ConfirmDialog {

    private final AlertDialog dialog;

    ConfirmDialog(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        // Goes straight to the AlertDialog, so it must be called on the UI thread.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Collects the title, the message and the two buttons of a ConfirmDialog.
     */
    public static class ConfirmDialogBuilder {

        private final AlertDialog.Builder builder;

        public ConfirmDialogBuilder(final Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        /**
         * The dialog can only be closed through its buttons.
         */
        public ConfirmDialogBuilder applyDefaults() {
            // After this, a dialog built without any button offers the user no way to close it.
            builder.setCancelable(false);
            return this;
        }

        public ConfirmDialogBuilder setTitle(final int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public ConfirmDialogBuilder setMessage(final int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
            // The listener runs on a click, and AlertDialog dismisses the dialog after it.
            builder.setNegativeButton(text, listener);
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public ConfirmDialog create() {
            // Each call builds a new AlertDialog from the current settings, so one builder can
            // produce several independent dialogs.
            return new ConfirmDialog(builder.create());
        }
    }
}
