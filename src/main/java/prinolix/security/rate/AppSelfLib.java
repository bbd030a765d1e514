package prinolix.security.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import prinolix.security.app.locker.applock.fingerprint.R;

/**
 * Rate prompt shown when the user leaves the main screen. Four or five stars open the store page,
 * fewer open a mail to support. After a rating or "No thanks" it is never shown again.
 */
public class AppSelfLib {
    private static final String PREF_NAME = "app_self_lib";
    private static final String KEY_NEVER_SHOW = "never_show_rate";
    private static final String KEY_ASK_COUNT = "ask_count";

    /**
     * Language the app runs in, set by the main screen.
     */
    public static String language;

    /**
     * Static state, so only one prompt at a time. A second show resets the flags of the first.
     */
    private static boolean stopped = true;
    private static boolean closeApplication;
    private static boolean closeWithNoThanks;

    /**
     * @param askAfter the prompt shows from the askAfter-th call on
     * @return whether the prompt is showing; if so, the caller waits for isStopped()
     */
    public static boolean showRateActivityNewStyleHighScore(Activity activity, int askAfter, String supportMail, String appName) {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The count is saved before the checks, so every call counts. For example, with askAfter
        // 3, calls 1 and 2 return false and call 3 shows the prompt.
        int askCount = prefs.getInt(KEY_ASK_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_ASK_COUNT, askCount).apply();
        // Once the never-show flag is set it wins, whatever the count.
        if (prefs.getBoolean(KEY_NEVER_SHOW, false) || askCount < askAfter) {
            return false;
        }
        // These are reset before showing, so the flags describe only this prompt.
        stopped = false;
        closeApplication = false;
        closeWithNoThanks = false;
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // Whole stars only, starting at five, so tapping Rate without touching the bar leads to
        // the store.
        ratingBar.setStepSize(1);
        ratingBar.setRating(5);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_rate_app, appName))
                .setView(ratingBar)
                .setPositiveButton(R.string.action_rate, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_NEVER_SHOW, true).apply();
                    closeApplication = true;
                    // The rating is read when the button is pressed, after any change the user
                    // made.
                    openRating(activity, ratingBar.getRating(), supportMail, appName);
                })
                .setNegativeButton(R.string.action_no_thanks, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_NEVER_SHOW, true).apply();
                    closeApplication = true;
                    closeWithNoThanks = true;
                })
                .setNeutralButton(R.string.action_later, (dialog, which) -> closeApplication = true)
                .setOnDismissListener(dialog -> stopped = true)
                .show();
        return true;
    }

    private static void openRating(Activity activity, float rating, String supportMail, String appName) {
        try {
            // Four and five stars go to the store; one to three go to the support mail.
            if (rating >= 4) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=prinolix.security.app.locker.applock")));
            } else {
                // SENDTO with a mailto URI lets only mail apps answer.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportMail));
                intent.putExtra(Intent.EXTRA_SUBJECT, appName + " - " + activity.getString(R.string.title_feedback));
                activity.startActivity(intent);
            }
        } catch (Exception ignored) {
            // no store or mail app
        }
    }

    /**
     * True while no prompt is showing.
     */
    public static boolean isStopped() {
        return stopped;
    }

    /**
     * True when the prompt was answered (rate, no thanks or later) rather than cancelled.
     */
    public static boolean canCloseApplication() {
        return closeApplication;
    }

    public static boolean isCloseWithNoThanks() {
        return closeWithNoThanks;
    }
}
