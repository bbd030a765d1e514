package prinolix.security.app.locker.applock.fingerprint.utils;

import android.text.TextUtils;

import java.util.HashMap;

import io.paperdb.Paper;

/**
 * Relock rules over the auto-lock timeout that the user picks (Paper key
 * Constants.KEY_AUTO_LOCK_TIME_OUT, trailing space included): -1 keeps every app unlocked from the
 * first unlock until the screen goes off, 0 locks again each time the app is reopened, and 5000,
 * 30000, 60000, 300000 or 900000 ms let an app be reopened without the lock within that time after
 * it was last unlocked or left. Paper must be initialised before any call.
 */
public class TimeOutUtils {

    /**
     * Records now as the last unlock time of the package. Synchronous, unlike
     * AppUtil.saveLastTimeUnlockedApp, which writes the same map off the main thread.
     */
    public static void saveLastTimeUnlockedApp(String packageName) {
        // The whole map is rewritten below, so the other packages' entries must be read first or
        // they would be dropped.
        HashMap<String, Long> lastTimes = readLastTimesUnlocked();
        lastTimes.put(packageName, System.currentTimeMillis());
        Paper.book().write(Constants.KEY_HASHMAP_LAST_TIME_UNLOCKED_APP, lastTimes);
    }

    /**
     * True while the package may be shown without the lock: with timeout -1 once any app was
     * unlocked since the screen last went off, otherwise while less than the timeout has passed
     * since its last recorded unlock (never with timeout 0). The launcher never counts as just
     * unlocked.
     */
    public static boolean isAppHasJustBeenUnlocked(String packageName, String launcherPkgName) {
        // Checked before any timeout rule, so even with -1 the launcher never counts as unlocked.
        if (TextUtils.equals(packageName, launcherPkgName)) {
            return false;
        }
        // With the default 0, the comparison below is false for any unlock time in the past.
        int timeOut = Paper.book().read(Constants.KEY_AUTO_LOCK_TIME_OUT, 0);
        if (timeOut == Constants.TIME_OUT_AUTO_LOCK_WHEN_SCREEN_OFF) {
            return isAllAppUnlocked();
        }
        Long lastTimeUnlocked = readLastTimesUnlocked().get(packageName);
        // A package never unlocked has no entry and gives false. For example, timeout 30000 and an
        // unlock at 1000000 ms give true up to 1029999 ms and false from 1030000 ms.
        return lastTimeUnlocked != null && System.currentTimeMillis() - lastTimeUnlocked < timeOut;
    }

    /**
     * Forgets every recorded unlock, so each locked app asks again.
     */
    public static void clearHashMapLastTimeUnlockedApp() {
        Paper.book().write(Constants.KEY_HASHMAP_LAST_TIME_UNLOCKED_APP, new HashMap<String, Long>());
    }

    /**
     * Set on an unlock while the timeout is -1, cleared when the screen goes off.
     */
    public static void setIsAllAppUnlocked(boolean isAllAppUnlocked) {
        Paper.book().write(Constants.KEY_IS_ALL_APP_UNLOCKED, isAllAppUnlocked);
    }

    private static boolean isAllAppUnlocked() {
        return Paper.book().read(Constants.KEY_IS_ALL_APP_UNLOCKED, false);
    }

    private static HashMap<String, Long> readLastTimesUnlocked() {
        // Paper returns this new empty map when the key is absent, so callers can fill it and
        // write it back.
        return Paper.book().read(Constants.KEY_HASHMAP_LAST_TIME_UNLOCKED_APP, new HashMap<String, Long>());
    }
}
