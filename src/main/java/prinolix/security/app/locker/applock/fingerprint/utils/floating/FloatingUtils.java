package prinolix.security.app.locker.applock.fingerprint.utils.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * ROM detection for the vendors that keep the overlay permission on their own settings screen.
 */
public class FloatingUtils {
    private static final String TAG = "FloatingUtils";

    public static boolean isMiui() {
        // An empty value, including "" from a failed reflection call, means the ROM is not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizu() {
        // Either the maker's name or a Flyme display build string is enough.
        return Build.MANUFACTURER.toLowerCase().contains("meizu")
                || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    /**
     * 360 phones (QiKU) carry "QiKU" or "360" in their manufacturer name.
     */
    public static boolean isQihoo() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }

    /**
     * Starts the first of the intents that some activity on this device answers and lets this app
     * open, in a new task when the context is not an activity.
     *
     * @return false when none of them could be started
     */
    public static boolean startFirstResolvable(Context context, Intent... intents) {
        for (Intent intent : intents) {
            // Skipping intents that resolve to nothing avoids ActivityNotFoundException and moves
            // on to the next candidate.
            if (intent.resolveActivity(context.getPackageManager()) == null) continue;
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity throws without
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // Some ROMs keep these screens unexported; the next intent is tried.
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return false;
    }

    /**
     * android.os.SystemProperties is hidden, so it is reached by reflection; a failure gives "".
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is a static method, hence the null receiver.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return "";
        }
    }
}
