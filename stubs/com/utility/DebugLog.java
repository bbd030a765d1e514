// Stand-in for the com.utility library (DebugLog): written from this project's calls, not the real library.
package com.utility;

import android.util.Log;

/**
 * Writes to the Android log. logd and logi write only while DEBUG is true; loge always writes.
 * A Throwable is written with its stack trace.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    public static boolean DEBUG = false;

    private DebugLog() {
    }

    public static void logd(Object message) {
        if (DEBUG) {
            Log.d(TAG, text(message));
        }
    }

    public static void logi(Object message) {
        if (DEBUG) {
            Log.i(TAG, text(message));
        }
    }

    public static void loge(Object message) {
        Log.e(TAG, text(message));
    }

    private static String text(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }
}
