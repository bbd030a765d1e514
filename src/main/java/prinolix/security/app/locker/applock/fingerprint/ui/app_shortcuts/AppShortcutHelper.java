/*
 * Publishes four launcher dynamic shortcuts and runs the dialogs an activity shows when it is
 * opened with a shortcut_action extra. Static methods build ShortcutInfoCompat entries through a
 * locale-updated context and push them, with the prevent-uninstall label chosen from the current
 * device-admin state. An instance bound to one BaseActivity sends checkAppShortcutAction to an
 * unlock-all, backup-photos or prevent-uninstall dialog, keeps one MaterialDialog at a time, and
 * removes the extra once the user settles it. Turning on prevent-uninstall is a chain: app lock
 * and its permissions come first, then device admin, with two boolean flags carrying progress
 * across onActivityResult and onGrantPermissionCompleted.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.AppLockPermissionsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.MainHomeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PolicyManager;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class AppShortcutHelper implements AppLockPermissionsHelper.Listener {
    private final DataManager mDataManager;
    private final BaseActivity mActivity;
    private final AppLockPermissionsHelper mAppLockPermissionsHelper;
    /**
     * The one dialog this helper owns; each show method returns early while it is showing, and
     * onDestroy dismisses it.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * The intent from the last checkAppShortcutAction call that carried the extra;
     * removeAppShortcutExtra strips the extra from it, so a later check of the same intent returns
     * false.
     */
    private Intent mIntent;
    /**
     * True while prevent-uninstall setup waits on app-lock permissions; it lets onActivityResult
     * rerun enableAppLock and lets onGrantPermissionCompleted report failure. It is reset at the
     * start of each checkAppShortcutAction.
     */
    private boolean isEnablingPreventUninstall;
    /**
     * True while the permission flow started by enableAppLock is in progress; during that time
     * showDialogPreventUninstall skips its own dialog and calls enableAppLock directly.
     */
    private boolean isGrantingPermissions;

    public AppShortcutHelper(BaseActivity activity) {
        mActivity = activity;
        mDataManager = DataManager.getInstance(activity);
        mAppLockPermissionsHelper = new AppLockPermissionsHelper(activity);
        // Registering here is what sends the end of a permission grant back to
        // onGrantPermissionCompleted.
        mAppLockPermissionsHelper.setListener(this);
    }

    public static void addAppShortCuts(Context context) {
        if (context == null) return;

        // Shortcuts are published only after setup has finished; clearAllAppShortcuts removes them
        // under the opposite condition.
        if (AppUtils.isAppSetupFinished(context)) {
            try {
                // Labels are resolved through the context returned for the "auto" locale, so the
                // shortcut text follows that locale; setLocale is then applied to the original
                // context.
                Context localeContext = LocaleManager.updateResources(context, "auto");
                // pushDynamicShortcut adds or updates by id, so calling this again replaces the
                // four entries rather than duplicating them.
                ShortcutManagerCompat.pushDynamicShortcut(localeContext, buildShortcut(localeContext, AppShortcut.Type.UNLOCK_ALL));
                ShortcutManagerCompat.pushDynamicShortcut(localeContext, buildShortcut(localeContext, AppShortcut.Type.BACKUP_PRIVATE_PHOTOS));
                ShortcutManagerCompat.pushDynamicShortcut(localeContext, buildShortcut(localeContext, AppShortcut.Type.FORGOT_PASSWORD));
                ShortcutManagerCompat.pushDynamicShortcut(localeContext, buildShortcut(localeContext, AppShortcut.Type.PREVENT_UNINSTALL));
                LocaleManager.setLocale(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ShortcutInfoCompat buildShortcut(Context context, AppShortcut.Type type) {
        // Null inputs yield null instead of a shortcut.
        if (type == null || context == null) return null;

        // The default target is StartupActivity, started with NEW_TASK plus CLEAR_TASK so that it
        // clears any existing task for the app; FORGOT_PASSWORD swaps in its own intent below.
        Intent startupIntent = new Intent(context, StartupActivity.class);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These defaults are placeholders: each of the four enum values has a branch below that
        // overwrites them.
        String shortLabel = "";
        String longLabel = "";
        String id = "";
        int iconRes = 0;

        if (type == AppShortcut.Type.UNLOCK_ALL) {
            shortLabel = context.getString(R.string.action_unlock_all);
            longLabel = context.getString(R.string.action_unlock_all_long_label);
            startupIntent.setAction(AppShortcut.Action.UNLOCK_ALL);
            id = AppShortcut.Id.UNLOCK_ALL;
            iconRes = R.drawable.laz_ic_app_shortcut_unlock_all;

        } else if (type == AppShortcut.Type.BACKUP_PRIVATE_PHOTOS) {
            shortLabel = context.getString(R.string.action_backup_private_photos);
            longLabel = context.getString(R.string.action_backup_private_photos_long_label);
            startupIntent.setAction(AppShortcut.Action.BACKUP_PRIVATE_PHOTOS);
            id = AppShortcut.Id.BACKUP_PRIVATE_PHOTOS;
            iconRes = R.drawable.laz_ic_app_shortcut_backup_photos;

        } else if (type == AppShortcut.Type.FORGOT_PASSWORD) {
            shortLabel = context.getString(R.string.forgot_password);
            longLabel = context.getString(R.string.forgot_password);
            // The fresh intent drops the NEW_TASK and CLEAR_TASK flags set above, targets
            // ForgotPassActivity, and keeps it out of recents.
            startupIntent = new Intent(context, ForgotPassActivity.class);
            startupIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startupIntent.setAction(AppShortcut.Action.FORGOT_PASSWORD);
            id = AppShortcut.Id.FORGOT_PASSWORD;
            iconRes = R.drawable.laz_ic_app_shortcut_forgot_pass;

        } else if (type == AppShortcut.Type.PREVENT_UNINSTALL) {
            shortLabel = context.getString(R.string.prevent_uninstall);
            longLabel = context.getString(R.string.prevent_uninstall);
            // The label reflects device-admin state at build time: inactive shows prevent
            // uninstall, active shows how to uninstall. For this reason the admin callbacks
            // rebuild this shortcut.
            if (PolicyManager.getInstance().isAdminActive(context)) {
                shortLabel = context.getString(R.string.action_how_to_uninstall);
                longLabel = context.getString(R.string.action_how_to_uninstall);
            }

            startupIntent.setAction(AppShortcut.Action.PREVENT_UNINSTALL);
            id = AppShortcut.Id.PREVENT_UNINSTALL;
            iconRes = R.drawable.laz_ic_app_shortcut_prevent_uninstall;
        }

        // The id ties this entry to its Id constant, so a later push of the same type updates this
        // shortcut in place.
        return new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(startupIntent)
                .build();
    }

    public static void clearAllAppShortcuts(Context context) {
        try {
            // Clears dynamic shortcuts only while setup is unfinished, matching the guard in
            // addAppShortCuts; once setup is done this does nothing.
            if (!AppUtils.isAppSetupFinished(context)) {
                ShortcutManagerCompat.removeAllDynamicShortcuts(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns app lock on. If permissions are missing, it starts the permission dialog and leaves
     * both flags true so the result callbacks can continue the chain; if they are already granted,
     * it clears the flags and moves to the device-admin dialog.
     */
    private void enableAppLock() {
        mDataManager.setAppLockEnable(true);
        Utils.lockSettingsApp();
        if (!AppLockPermissionsHelper.allAppLockPermissionsGranted(mActivity)) {
            isEnablingPreventUninstall = true;
            isGrantingPermissions = true;
            mAppLockPermissionsHelper.showDialogGrantUnlockAppPermissions();
        } else {
            isEnablingPreventUninstall = false;
            isGrantingPermissions = false;
            showDialogPreventUninstall();
        }

        if (mActivity instanceof MainHomeActivity) {
            ((MainHomeActivity) mActivity).updateLockRiskIcon();
        }
    }

    private void removeAppShortcutExtra() {
        // Removing the extra marks the shortcut request as consumed; checkAppShortcutAction
        // returns false for this intent afterward.
        if (mIntent != null) mIntent.removeExtra("shortcut_action");
    }

    private void showDialogBackupAllPhotos() {
        // Returns at once while another dialog from this helper is on screen, so a repeated
        // shortcut does not stack dialogs.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) return;

        try {
            // The dialog is informational only: its single button just consumes the extra, and
            // cancelable(false) means it cannot be closed any other way.
            mMaterialDialog = new MaterialDialog.Builder(mActivity)
                    .cancelable(false)
                    .title(R.string.action_backup_private_photos)
                    .content(R.string.msg_backup_private_photos)
                    .positiveText(R.string.action_ok_got_it)
                    .onPositive((o, a) -> removeAppShortcutExtra())
                    .build();
            mMaterialDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogDisablePreventUninstall() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) return;

        mMaterialDialog = new MaterialDialog.Builder(mActivity)
                .cancelable(false)
                .title(R.string.action_how_to_uninstall)
                .content(R.string.content_how_to_uninstall)
                .negativeText(R.string.action_cancel)
                .onNegative((dialog, which) -> removeAppShortcutExtra())
                .positiveText(R.string.action_revoke_permission)
                .onPositive((o, a) -> {
                    // The positive path turns admin off, records prevent-uninstall as off,
                    // consumes the extra and tells MainActivity to update its switch.
                    PolicyManager.getInstance().disableAdmin(mActivity);
                    Utils.setPreventUninstallApp(false);
                    removeAppShortcutExtra();

                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).updatePreventUninstallAppState(false);
                    }

                    // Refresh the shortcut label once the admin has been disabled
                    Handler handler = new Handler();
                    // new Handler() binds to the Looper of the thread running this callback; the
                    // rebuild runs 1000 ms later and takes its label from isAdminActive at that
                    // moment.
                    Runnable runnable = () -> updateAppShortcut(mActivity, AppShortcut.Type.PREVENT_UNINSTALL);
                    handler.postDelayed(runnable, 1000);

                }).build();
        // A show failure is ignored, which leaves mMaterialDialog built but not showing, so it
        // does not block the next dialog.
        try {
            mMaterialDialog.show();
        } catch (Exception ignored) {
        }

    }

    private void showDialogUnlockAll() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) return;

        // With no locked apps, the dialog becomes a notice: the message and button text change, no
        // cancel button is added, and the positive action only consumes the extra.
        boolean isNoAppLocked = ApplicationModules.getInstant().getDataManager().getAppsLocked().isEmpty();
        String message = mActivity.getString(R.string.msg_confirm_unlock_all);
        String positiveText = mActivity.getString(R.string.lbl_unlock);
        if (isNoAppLocked) {
            message = mActivity.getString(R.string.content_all_app_unlocked_now);
            positiveText = mActivity.getString(R.string.action_ok_got_it);
        }

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                    .cancelable(false)
                    .title(R.string.action_unlock_all)
                    .content(message)
                    .positiveText(positiveText)
                    .onPositive((o, a) -> {
                        // Unlocking depends on the isNoAppLocked value captured when the dialog
                        // was built, not on a fresh count.
                        if (!isNoAppLocked) {
                            new InstalledAppsHelper(mActivity, null).unlockAllLockedApps();
                            ToastUtils.showLong(mActivity.getString(R.string.msg_unlock_all_success));
                            if (mActivity instanceof MainHomeActivity) {
                                ((MainHomeActivity) mActivity).updateLockRiskIcon();
                            }
                        }
                        removeAppShortcutExtra();
                    });

            if (!isNoAppLocked) {
                builder.negativeText(R.string.action_cancel)
                        .onNegative((o, a) -> removeAppShortcutExtra());
            }
            mMaterialDialog = builder.build();
            mMaterialDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a single shortcut type with the same locale handling as addAppShortCuts, but
     * without the setup-finished check.
     */
    public static void updateAppShortcut(Context context, AppShortcut.Type type) {
        if (context == null) return;

        try {
            Context localeContext = LocaleManager.updateResources(context, "auto");
            ShortcutManagerCompat.pushDynamicShortcut(localeContext, AppShortcutHelper.buildShortcut(localeContext, type));
            LocaleManager.setLocale(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever the intent carries the extra, even if the value matches no case and no
     * dialog appears; returns false for a null intent or a missing extra.
     */
    public boolean checkAppShortcutAction(Intent intent) {
        // Reset first, so a prevent-uninstall chain left over from an earlier intent cannot
        // trigger enableAppLock again in onActivityResult.
        isEnablingPreventUninstall = false;
        if (intent == null || !intent.hasExtra("shortcut_action")) return false;

        mIntent = intent;
        switch (intent.getStringExtra("shortcut_action")) {
            case AppShortcut.Action.UNLOCK_ALL:
                showDialogUnlockAll();
                break;

            case AppShortcut.Action.BACKUP_PRIVATE_PHOTOS:
                showDialogBackupAllPhotos();
                break;

            case AppShortcut.Action.PREVENT_UNINSTALL:
                // An active admin leads to the revoke dialog; otherwise the enable chain starts
                // from showDialogPreventUninstall.
                if (PolicyManager.getInstance().isAdminActive(mActivity)) {
                    showDialogDisablePreventUninstall();
                } else {
                    showDialogPreventUninstall();
                }
                break;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 refreshes the prevent-uninstall label, then records prevent-uninstall
        // if admin is now active, or shows a failure toast if it is not.
        if (requestCode == 100) {
            updateAppShortcut(mActivity, AppShortcut.Type.PREVENT_UNINSTALL);
            if (PolicyManager.getInstance().isAdminActive(mActivity)) {
                Utils.setPreventUninstallApp(true);
            } else {
                ToastUtils.showLong(R.string.msg_active_prevent_uninstall_failed);
            }
        } else if (isEnablingPreventUninstall) {
            if (requestCode != 1412 && requestCode != 13)
                return;
            enableAppLock();
        }
    }

    /**
     * Dismisses a dialog that is still showing and releases the permissions helper; call this when
     * the owning activity is destroyed.
     */
    public void onDestroy() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }

        if (mAppLockPermissionsHelper != null) {
            mAppLockPermissionsHelper.onDestroy();
        }
    }

    @Override
    public void onGrantPermissionCompleted() {
        // Clearing this first means a later showDialogPreventUninstall builds its dialog instead
        // of calling enableAppLock again.
        isGrantingPermissions = false;
        // Failure is reported only when this grant was part of the prevent-uninstall chain and
        // permissions are still incomplete.
        if (isEnablingPreventUninstall && !AppLockPermissionsHelper.allAppLockPermissionsGranted(mActivity)) {
            ToastUtils.showLong(R.string.msg_active_prevent_uninstall_failed);
            removeAppShortcutExtra();
        }

        if (mActivity instanceof MainHomeActivity) {
            ((MainHomeActivity) mActivity).updateLockRiskIcon();
            ((MainHomeActivity) mActivity).onGrantPermissionCompleted();
        }
    }

    /**
     * Entry point of the enable chain. Example: with app lock off, the dialog shows the continue
     * message and its button calls enableAppLock; with lock on and permissions granted, the
     * go-settings button requests device admin.
     */
    public void showDialogPreventUninstall() {
        // Does nothing when admin is already active.
        if (PolicyManager.getInstance().isAdminActive(mActivity)) return;
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) return;

        String msg = mActivity.getString(R.string.lbl_description_bind_device_admin_permission);
        String positiveText = mActivity.getString(R.string.action_go_settings);

        boolean isNeedEnableAppLock = !mDataManager.isAppLockEnabled() || !AppLockPermissionsHelper.allAppLockPermissionsGranted(mActivity);
        if (isNeedEnableAppLock) {
            msg = mActivity.getString(R.string.content_enable_app_lock_and_permissions);
            positiveText = mActivity.getString(R.string.action_continue);

            // While a grant is in progress, the dialog is skipped and enableAppLock runs again to
            // show the permission request once more.
            if (isGrantingPermissions) {
                enableAppLock();
                return;
            }

        }

        // The branch is fixed when the dialog is built; the click does not recheck lock or
        // permission state.
        boolean finalIsNeedEnableAppLock = isNeedEnableAppLock;
        mMaterialDialog = new MaterialDialog.Builder(mActivity)
                .cancelable(false)
                .title(R.string.prevent_uninstall)
                .content(msg)
                .negativeText(R.string.action_cancel)
                .onNegative((o, a) -> removeAppShortcutExtra())
                .positiveText(positiveText)
                .onPositive((dialog, action) -> {
                    // Dismissed before either path so that the isShowing guard does not block the
                    // next dialog that enableAppLock may open.
                    dialog.dismiss();

                    if (!finalIsNeedEnableAppLock) {
                        // Only this path consumes the extra; the enable path keeps it until the
                        // chain ends or fails.
                        PolicyManager.getInstance().requestDeviceAdmin(mActivity);
                        mActivity.setIsAppAlive(true);
                        removeAppShortcutExtra();
                    } else {
                        enableAppLock();
                    }

                }).build();
        try {
            mMaterialDialog.show();
        } catch (Exception ignored) {
        }
    }

}
