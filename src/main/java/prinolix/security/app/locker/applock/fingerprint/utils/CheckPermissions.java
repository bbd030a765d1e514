package prinolix.security.app.locker.applock.fingerprint.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks the lock and the vault depend on. One shared instance, kept in
 * ApplicationModules by BaseApplication.
 */
public class CheckPermissions {
    /**
     * SetupActivity.onRequestPermissionsResult waits on this code to go on with the consent prompt.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATION = 1109;
    private static CheckPermissions sInstance;

    public static CheckPermissions getInstant() {
        if (sInstance == null) {
            sInstance = new CheckPermissions();
        }
        return sInstance;
    }

    /**
     * Drawing over other apps, which the lock view needs; granted by default below API 23.
     */
    public boolean checkOverlayPermission(Context context) {
        // canDrawOverlays exists only from API 23. The version check short-circuits, so older
        // devices never call it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Usage access, which AppCheckServices needs to see the app in front. An op left at its
     * default mode falls back to the PACKAGE_USAGE_STATS permission.
     */
    public boolean isEnabledUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Checked for this app's own uid and package. Modes other than default and allowed, such
        // as ignored or errored, give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The vault reads and writes plain files under the storage root: from API 30 that takes all
     * files access, before it the read and write storage permissions.
     */
    public boolean checkAccessStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // isExternalStorageManager exists only from API 30, so it must stay behind this check.
            return Environment.isExternalStorageManager();
        }
        // Both permissions must be granted; either one alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Notifications need a runtime grant from API 33; below it they are always allowed.
     */
    public boolean checkPostNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPostNotificationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATION);
    }
}
