/*
 * Builds confirmation dialogs. getConfirmDialog returns an unshown AppCompat builder styled with
 * the danger theme, while the two showConfirmDialog overloads build and show a framework dialog
 * with OK and Cancel buttons.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DialogUtils {
    public static AlertDialog.Builder getConfirmDialog(Context context) {
        // The caller must still set content and call show; the ContextThemeWrapper makes the
        // dialog use R.style.AlertDialogDanger.
        return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger));
    }

    public static void showConfirmDialog(final Context context, int msgInt, DialogInterface.OnClickListener clickListener) {
        // With a null negative listener, Cancel still closes the dialog, just with no callback;
        // the context must be able to host a window, such as an activity.
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(msgInt))
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    public static void showConfirmDialog(final Context context, int msgInt, DialogInterface.OnClickListener clickListenerPositive, DialogInterface.OnClickListener clickListenerNegative) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(msgInt))
                .setPositiveButton(R.string.ok, clickListenerPositive)
                .setNegativeButton(R.string.action_cancel, clickListenerNegative)
                .show();
    }
}
