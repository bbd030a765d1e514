package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingPermissionCompat;

/**
 * Static helpers only, with no state here; which vendor check runs is chosen behind
 * FloatingPermissionCompat.get().
 */
public class SystemWindowUtils {

    /**
     * Whether the app may draw over other apps, checked the way this device's ROM keeps that
     * permission.
     */
    public static boolean isFloatWindowPermissionEnable(Context context) {
        return FloatingPermissionCompat.get().check(context);
    }
}
