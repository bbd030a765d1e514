package prinolix.security.app.locker.applock.fingerprint.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

/**
 * Registered by Utils.checkAndRegisterReceiverNewAppInstalled for package broadcasts. When a new
 * app with a launcher screen is installed and "ask to lock new apps" is on, a dialog over other
 * apps offers to lock it.
 */
public class NewAppInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Updates also arrive as PACKAGE_ADDED with EXTRA_REPLACING; only fresh installs are asked.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                || intent.getData() == null) {
            return;
        }

        // The receiver stays registered after the option is turned off, so the setting is read
        // again here.
        DataManager dataManager = DataManager.getInstance(context);
        // All three must hold: the question is on, setup is done and app lock is on.
        if (!dataManager.isAskLockingNewApp() || !dataManager.getAppSetupStatus()
                || !dataManager.isAppLockEnabled()) {
            return;
        }

        // The data is "package:" followed by the name; the scheme-specific part is the bare name.
        String packageName = intent.getData().getSchemeSpecificPart();
        PackageManager packageManager = context.getPackageManager();
        // No question for an app that is already locked, one without a launcher screen, or when no
        // dialog can be drawn over other apps.
        if (dataManager.getAppsLocked().contains(packageName)
                || packageManager.getLaunchIntentForPackage(packageName) == null
                || !CheckPermissions.getInstant().checkOverlayPermission(context)) {
            return;
        }

        CharSequence appName;
        try {
            // The app can be removed again before this runs; then nothing is asked.
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The dialog outlives onReceive, so it gets the application context.
        showDialogAskLock(context.getApplicationContext(), packageName, appName);
    }

    private void showDialogAskLock(Context context, String packageName, CharSequence appName) {
        // An application context has no dialog theme, so the theme is given here.
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.title_lock_new_app)
                .setMessage(context.getString(R.string.msg_lock_new_app, appName))
                .setPositiveButton(R.string.action_lock, (dialogInterface, which) -> {
                    // context is the application context passed in above.
                    DataManager.getInstance(context).addLocked(packageName);
                    // The app list listens for this and rebuilds itself with the new lock state.
                    EventBus.getDefault().post(Event.APPS_LOCKED_CHANGED);
                })
                .setNegativeButton(R.string.action_not_now, null)
                .create();

        // A receiver has no window of its own: the dialog is shown over other apps.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE);
        // The window type is set before show, because it is fixed once the window is added.
        dialog.show();
    }
}
