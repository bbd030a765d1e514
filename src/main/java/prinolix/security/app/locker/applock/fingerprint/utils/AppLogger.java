/*
 * Static wrapper that forwards each log call, unchanged, to Timber at the matching priority. The
 * overload with a Throwable passes it on so the stack trace is logged with the message. init is
 * empty and plants no Timber tree, and Timber discards messages while no tree is planted.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import timber.log.Timber;

public class AppLogger {

    public static void init() {
    }

    /**
     * Timber formats message with args in String.format style, so a literal percent sign in
     * message needs escaping when args are given.
     */
    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void v(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * The Throwable comes first, as in Timber's own signature.
     */
    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void v(Throwable t, String message, Object... args) {
        Timber.v(t, message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }
}
