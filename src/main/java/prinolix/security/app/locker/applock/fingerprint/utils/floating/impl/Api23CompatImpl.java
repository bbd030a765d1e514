package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingPermissionCompat;

/**
 * Handles the overlay permission through the platform settings screen. check asks
 * Settings.canDrawOverlays, apply opens the manage-overlay screen for this package, and
 * isSupported is always true. Both platform members are reached by reflection.
 */
public class Api23CompatImpl implements FloatingPermissionCompat.CompatImpl {
    private static final String TAG = "Api23CompatImpl";

    @Override
    public boolean check(Context context) {
        // Below API 23, or when the reflective call throws, the method falls through to true and
        // treats the permission as granted.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return true;
    }

    @Override
    public boolean apply(Context context) {
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());

            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // An Activity instead uses startActivityForResult, so its result comes back tagged
            // with REQUEST_CODE_OVERLAY_PERMISSION.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, FloatingPermissionCompat.REQUEST_CODE_OVERLAY_PERMISSION);
            } else {
                context.startActivity(intent);
            }
            // True means only that the settings screen was launched, not that the user granted the
            // permission.
            return true;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
