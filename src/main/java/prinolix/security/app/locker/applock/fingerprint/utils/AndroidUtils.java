/*
 * Reports whether a package is installed on the device by asking PackageManager for its
 * application info.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            if (MyTextUtils.isEmpty(packageName)) return false;
            PackageManager packageManager = context.getPackageManager();
            // The returned info is discarded: success alone means installed, and
            // NameNotFoundException or any other exception yields false.
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception exc) {
            return false;
        }
    }
}
