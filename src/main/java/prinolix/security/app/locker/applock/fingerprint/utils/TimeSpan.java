package prinolix.security.app.locker.applock.fingerprint.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations in milliseconds, the unit of System.currentTimeMillis, CountDownTimer and the video
 * positions the callers add them to.
 */
public class TimeSpan {

    public static long fromSeconds(long seconds) {
        // Long arithmetic throughout. For example, fromMinutes(5) is 300 * 1000 = 300000 ms, one
        // of the auto-lock timeouts.
        return seconds * 1000L;
    }

    public static long fromMinutes(long minutes) {
        return fromSeconds(minutes * 60L);
    }

    /**
     * A timestamp in milliseconds as local date and time, e.g. "2024-03-05 14:07".
     */
    public static String formatDate(long timeInMillis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
