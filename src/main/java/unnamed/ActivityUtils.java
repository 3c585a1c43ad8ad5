/*
 * Reports whether an activity is finishing or, on API 17 and later where isDestroyed exists,
 * already destroyed; older versions check finishing only.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public final class ActivityUtils {

    public static boolean isActivityGone(Activity activity) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = (activity.isFinishing() || activity.isDestroyed());
        } else {
            result = activity.isFinishing();
        }

        return result;
    }


}
