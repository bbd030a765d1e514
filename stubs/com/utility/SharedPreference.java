// Stand-in for the com.utility library (SharedPreference): written from this project's calls, not the real library.
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static reads and writes of the app's SharedPreferences. MODE_DEFAULT uses the default preferences
 * file, "<package name>_preferences" (the one PreferenceManager.getDefaultSharedPreferences opens).
 * Callers may pass a null context (Kotlin Context?): reads then give the default, writes do nothing.
 */
public final class SharedPreference {

    public enum PreferenceMode {
        MODE_DEFAULT
    }

    private SharedPreference() {
    }

    /** MODE_DEFAULT is the only mode, so the default file is always used. */
    public static void setPreferenceMode(Context context, PreferenceMode mode) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
