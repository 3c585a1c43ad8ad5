/*
 * Handles the permission dialog's negative button: it closes the dialog, then lets
 * PermissionsActivity show the denial toast, set result code 6 and finish.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PermissionDeniedListener implements OnClickListener {
	final PermissionsActivity activity;
	PermissionDeniedListener(PermissionsActivity activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int buttonIndex) {
		dialog.cancel();
		activity.finishDenied();
	}
}
