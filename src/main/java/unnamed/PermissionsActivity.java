/*
 * On every resume, checks each permission the app's manifest requests. If any is not granted, one
 * dialog lists them; OK requests them through PermissionRationaleListener, and Cancel ends the
 * screen through PermissionDeniedListener. The system's answer comes back to
 * onRequestPermissionsResult. That method finishes the activity with result code 6 unless every
 * permission ends up granted. The check runs only on API 22 (LOLLIPOP_MR1) and later; below that
 * nothing is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import idemia.nl.checkid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsActivity extends BaseActivity {
	private static final String TAG = PermissionsActivity.class.getSimpleName();
	/**
	 * Links the request made by PermissionRationaleListener to the case handled in
	 * onRequestPermissionsResult.
	 */
	final int permissionRequestCode = 124;
	@Override
	public void onResume() {
		try {
			boolean bGranted;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
				String[] permissions = info.requestedPermissions;
				List<String> permissionList = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
				    String permission = permissions[i];
				    // PACKAGE_USAGE_STATS is never checked or requested here.
				    if (!permission.contentEquals("android.permission.PACKAGE_USAGE_STATS")) {
				        bGranted = true;
				        // Any permission not granted right now is queued for the request, whatever
				        // the rationale check returns.
				        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				            permissionList.add(permission);
				            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				                bGranted = false;
				            }
				        }
				        if (!bGranted) {
				            if (!permissionList.contains(permission)) {
				                permissionList.add(permission);
				            }
				        }
				    }
				}
				// The dialog appears only when at least one permission is missing; when all are
				// granted, resume goes on silently.
				if (permissions.length > 0) {
				    if (permissionList.size() > 0) {
				        List<String> permissionDescs = new ArrayList<String>();
				        for (int i = 0; i < permissionList.size(); i++) {
				            String name = permissionList.get(i);
				            // Any failure, such as an unknown permission or one with no group,
				            // leaves the full permission name as its label.
				            try {
				                if (name.contains("android.permission.")) {
				                    PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(name, PackageManager.GET_META_DATA);
				                    permissionInfo.loadDescription(getPackageManager());   
				                    // For example, group "android.permission-group.CAMERA" splits
				                    // into "" and "CAMERA", so the dialog shows "CAMERA".
				                    String[] nameGroup = permissionInfo.group.split("android.permission-group.");
				                    if (nameGroup.length > 0) {
				                        name = nameGroup[nameGroup.length - 1];
				                    } else {
				                        name = permissionInfo.group;
				                    }
				                }
				            } catch (Exception e) {
				            }
				            // Permissions in the same group collapse into one label, so a group is
				            // named only once.
				            if (!permissionDescs.contains(name)) {
				                permissionDescs.add(name);
				            }
				        }
				        // The list is never empty here, so index 0 exists; the message reads like
				        // "<permission_requested text> CAMERA, STORAGE".
				        String message = getString(R.string.permission_requested) + " " + permissionDescs.get(0);
				        for (int i = 1; i < permissionDescs.size(); i++) {
				            message += ", " + permissionDescs.get(i);
				        }
				        OnClickListener listener = new PermissionRationaleListener(this, permissionList);
				        OnClickListener cancel = new PermissionDeniedListener(this);
				        AlertDialog alertDialog = new AlertDialog.Builder(this)
				                              .setMessage(message)
				                                .setPositiveButton(android.R.string.ok, listener)
				                               .setNegativeButton(android.R.string.cancel, cancel)
				                              .create();			
				        alertDialog.show();
				    }
				}
			}
		} catch (PackageManager.NameNotFoundException e) {}
		// Runs whether or not a dialog was shown, including after a failed package lookup.
		super.onResume();
	}
  @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean bAllGranted = false;
		switch (requestCode) {
		// Every manifest permission is first marked granted, then overwritten with the actual
		// results, so permissions not in this request count as granted. For example, with manifest
		// A, B and C, a request for B and C, and C refused, the map holds A and B granted and C
		// denied, so the screen finishes as denied.
		case permissionRequestCode:
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// If the lookup or the result arrays throw, the map keeps only the entries put so far;
			// an empty map leaves the flag false and ends as denied.
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
				String[] appPermissions = info.requestedPermissions;
				for (int i = 0; i < appPermissions.length; i++) {
					perms.put(appPermissions[i], PackageManager.PERMISSION_GRANTED);
				}
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
			} catch (Exception e) { }
			// granted only if there is at least one entry and none was refused
			for (String permission : perms.keySet()) {
				int permissionResult = perms.get(permission);
				if (permissionResult != PackageManager.PERMISSION_GRANTED) {
					bAllGranted = false;
					break;
				}
				bAllGranted = true;
			}
			if (!bAllGranted) {
				finishDenied();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	/**
	 * Shows the denial toast, returns result code 6 with an empty Intent and closes the screen.
	 */
	protected final void finishDenied() {
		Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
		setResult(6, new Intent());
		finish();
	}
}
