/*
 * Handles the permission dialog's positive button: it closes the dialog, then asks the system for
 * the collected permissions using the activity's request code. The answer comes back in
 * PermissionsActivity.onRequestPermissionsResult.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.ActivityCompat;

import java.util.List;

final class PermissionRationaleListener implements OnClickListener {
	final PermissionsActivity activity;
	final List permissions;
	PermissionRationaleListener(PermissionsActivity activity, List permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}
	public final void onClick(DialogInterface dialog, int buttonIndex) {
		dialog.cancel();
		// The raw List is copied into a String array of the same size; PermissionsActivity
		// supplies a List of permission name strings.
		ActivityCompat.requestPermissions(activity, (String[])permissions.toArray(new String[permissions.size()]), activity.permissionRequestCode);
	}
}
