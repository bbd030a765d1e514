package prinolix.security.app.locker.applock.fingerprint.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingUtils;

/**
 * ROMs of these vendors stop background services of apps the user has not allowed to auto start,
 * which kills the lock service; each keeps that switch on its own settings screen.
 */
public class ChinaDeviceUtils {
    /**
     * Compared against the lower-cased Build.MANUFACTURER, so every entry must be lower case.
     */
    private static final List<String> CHINA_MANUFACTURERS =
            Arrays.asList("xiaomi", "huawei", "honor", "oppo", "realme", "vivo", "letv");

    /**
     * Package and activity of each vendor's auto-start screen, newer ROM versions first.
     */
    private static final String[][] AUTO_START_SCREENS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
    };

    public static boolean isChinaDevice() {
        return CHINA_MANUFACTURERS.contains(Build.MANUFACTURER.toLowerCase());
    }

    /**
     * Opens the auto-start screen once on these devices; after it has been opened (flag
     * SETTING_START_BACKGROUND_AUTO) later calls do nothing, so screens that call this on every
     * resume do not keep sending the user there.
     */
    public static void checkEnableRestartService(Activity activity) {
        if (!isChinaDevice()) return;
        DataManager dataManager = DataManager.getInstance(activity);
        // The flag is set only when a screen actually opened. On a ROM with none of them, every
        // call tries again.
        if (dataManager.isScreenEnableBackgroundOpened()) return;
        if (startEnableRestartService(activity)) {
            dataManager.setScreenEnableBackgroundOpen(true);
        }
    }

    /**
     * Opens the first auto-start screen this ROM has, in a new task when called from a service.
     *
     * @return false when the ROM has none of the known screens
     */
    public static boolean startEnableRestartService(Context context) {
        // Order matters: the first entry that resolves is the one opened, so newer ROM screens
        // stay ahead of older ones.
        Intent[] intents = new Intent[AUTO_START_SCREENS.length];
        for (int i = 0; i < AUTO_START_SCREENS.length; i++) {
            intents[i] = new Intent().setClassName(AUTO_START_SCREENS[i][0], AUTO_START_SCREENS[i][1]);
        }
        return FloatingUtils.startFirstResolvable(context, intents);
    }
}
