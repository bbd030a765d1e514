/*
 * Reads and writes the default SharedPreferences file in two ways: instance methods go through
 * mPrefs, fetched once in the constructor, while the static methods fetch the same file from a
 * context on each call, so no instance is needed. Both ways see each other's values. Every write
 * uses apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a read right after a save already returns the new value. Missing keys give false, 0 or null
 * unless a default is passed.
 */
package prinolix.security.app.locker.applock.fingerprint.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import prinolix.security.app.locker.applock.fingerprint.utils.Constants;

/**
 * SharedPreferences wrapper for the app's settings. It uses the default preferences file, the same
 * one com.utility.SharedPreference reads, so a value such as TREE_URI saved here is seen there.
 */
public class PreferencesHelper {
    private static final String KEY_APPS_LOCKED = "KEY_APPS_LOCKED";
    private static final String KEY_PHOTOS_PRIVATE_VAULT = "KEY_PHOTOS_PRIVATE_VAULT";
    private static final String KEY_LOCK_RECENT_APP_ENABLE = "KEY_LOCK_RECENT_APP_ENABLE";
    private static final String KEY_LAST_TIME_SHOW_LOCK_VIEW = "KEY_LAST_TIME_SHOW_LOCK_VIEW";
    private static final String KEY_FORGOT_EMAIL_SAVED = "KEY_FORGOT_EMAIL_SAVED";

    private final SharedPreferences mPrefs;

    public PreferencesHelper(Context context) {
        mPrefs = getPrefs(context);
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key reads as false; use getBooleanDefaultTrue for settings that start switched on.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return getBoolean(key, true);
    }

    /**
     * apply() reports no failure, so a value that fails to reach disk is not noticed here.
     */
    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * No overload takes a default, so a stored 0 and a missing key look the same.
     */
    public long getLong(String key) {
        return mPrefs.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    /**
     * A missing key gives null; DataManager's sort settings rely on that.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, so
     * each key must always be written with the same type.
     */
    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * JSON array of the locked package names, or null when nothing was saved.
     */
    public String getAppsLocked() {
        return getString(KEY_APPS_LOCKED);
    }

    public void saveAppsLocked(String json) {
        saveString(KEY_APPS_LOCKED, json);
    }

    /**
     * JSON string of the vault's photos, or null when nothing was saved.
     */
    public String getPhotosPrivateVault() {
        return getString(KEY_PHOTOS_PRIVATE_VAULT);
    }

    public void savePhotosPrivateVault(String json) {
        saveString(KEY_PHOTOS_PRIVATE_VAULT, json);
    }

    /**
     * Removes every key of the file, including those written through com.utility.SharedPreference.
     */
    public void clearAllData() {
        // Afterwards getAppsLocked and getPhotosPrivateVault return null and every flag reads as
        // its default.
        mPrefs.edit().clear().apply();
    }

    /**
     * Defaults to false, so recent-apps locking is off until setLockRecentAppEnable(context, true)
     * runs.
     */
    public static boolean isLockRecentAppEnable(Context context) {
        return getPrefs(context).getBoolean(KEY_LOCK_RECENT_APP_ENABLE, false);
    }

    public static void setLockRecentAppEnable(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_LOCK_RECENT_APP_ENABLE, enable).apply();
    }

    /**
     * Stored on the elapsedRealtime clock, which AppCheckServices subtracts it from.
     */
    public static void saveLastTimeUseApp(Context context) {
        // elapsedRealtime restarts at boot, so after a reboot the stored value can be larger than
        // the current clock.
        getPrefs(context).edit().putLong(Constants.KEY_LAST_TIME_USED_APP, SystemClock.elapsedRealtime()).apply();
    }

    public static long getLastTimeUseApp(Context context) {
        return getPrefs(context).getLong(Constants.KEY_LAST_TIME_USED_APP, 0);
    }

    public static void saveLastTimeShowLockView(Context context) {
        // Uses the wall clock, unlike saveLastTimeUseApp, so the two stored times cannot be
        // compared with each other.
        getPrefs(context).edit().putLong(KEY_LAST_TIME_SHOW_LOCK_VIEW, System.currentTimeMillis()).apply();
    }

    /**
     * 0 when the lock view was never shown.
     */
    public static long getLastTimeShowLockView(Context context) {
        return getPrefs(context).getLong(KEY_LAST_TIME_SHOW_LOCK_VIEW, 0);
    }

    /**
     * False until the key is written.
     */
    public static boolean isForgotEmailSaved(Context context) {
        return getPrefs(context).getBoolean(KEY_FORGOT_EMAIL_SAVED, false);
    }

    /**
     * The key comes from Constants, so other code reading Constants.KEY_APP_IS_UNLOCKED sees this
     * value.
     */
    public static void setAppUnlocked(Context context, boolean unlocked) {
        getPrefs(context).edit().putBoolean(Constants.KEY_APP_IS_UNLOCKED, unlocked).apply();
    }
}
