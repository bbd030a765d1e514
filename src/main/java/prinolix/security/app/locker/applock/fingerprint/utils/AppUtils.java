/*
 * Maps an app entry to a localized description shown beside it, and wraps setup-state flags kept
 * by the DataManager that ApplicationModules provides. Description lookup runs a fixed chain of
 * package-name checks and falls back to a generic string. The setup getters and setter reach the
 * same DataManager, so a value saved by setIsAppSetupFinished is what isAppSetupFinished later
 * reads. setAppIconVisibility enables or disables an activity-alias component through
 * PackageManager.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityPackageApps;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Private notification items return their own stored description. Otherwise the first matching
     * package group wins, then an app type of 2, and anything else falls to third_party_app.
     * Example: "com.android.settings" gives msg_settings_advance, while an unlisted package with
     * type 2 gives system_app. A null package name throws inside the try and also ends at
     * third_party_app.
     */
    public static String description(Context context, AppEntity applicationInfo) {
        try {
            if (PrivateNotificationHelper.isPrivateNotificationItem(applicationInfo)) {
                return applicationInfo.getDescription();
            } else {
                String packageName = applicationInfo.getPackageName();
                if (packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.lite") ||
                        packageName.equals("com.twitter.android") || packageName.equals("com.zing.zalo") ||
                        packageName.equals("com.whatsapp") || packageName.equals("com.skype.raider") ||
                        packageName.equals("com.viber.voip") || packageName.equals("jp.naver.line.android") ||
                        packageName.equals("com.snapchat.android")) {
                    return context.getString(R.string.msg_facebook_advance);
                } else if (packageName.equals(PriorityPackageApps.call)) {
                    return context.getString(R.string.msg_call_advance);
                } else if (packageName.equals("com.facebook.orca") || packageName.equals(PriorityPackageApps.sms) || packageName.equals("com.facebook.mlite")) {
                    return context.getString(R.string.msg_sms_advance);
                } else if (packageName.equals("com.google.android.gm")) {
                    return context.getString(R.string.msg_gmail_advance);
                } else if (packageName.equals("com.android.vending")) {
                    return context.getString(R.string.msg_chplay_advance);
                } else if (packageName.equals(PriorityPackageApps.gallery) || packageName.equals("com.instagram.android")) {
                    return context.getString(R.string.msg_photos_advance);
                } else if (packageName.equals("com.android.settings")) {
                    return context.getString(R.string.msg_settings_advance);
                } else if (applicationInfo.getAppType() == 2) {
                    // app type 2 marks a system app
                    return context.getString(R.string.system_app);
                }
            }
        } catch (Exception exc) {
            // Errors are only printed, and control drops to the third-party fallback below.
            exc.printStackTrace();
        }
        return context.getString(R.string.third_party_app);
    }

    public static boolean isAppSetupFinished(Context context) {
        // Returns early only when both context and the data manager are missing. If either exists,
        // the check below decides.
        if (context == null && ApplicationModules.getInstant().getDataManager() == null) {
            return false;
        }
        // getDataManagerWithCheck is given the context, which may be null here when a data manager
        // already exists.
        DataManager dataManager = ApplicationModules.getInstant().getDataManagerWithCheck(context);
        // A missing manager reports setup as unfinished rather than throwing.
        if (dataManager == null) {
            return false;
        }
        return dataManager.getAppSetupStatus();
    }

    /**
     * Reads the manager directly with no null check, unlike the neighbouring methods.
     */
    public static boolean isSplashScreenShown() {
        return ApplicationModules.getInstant().getDataManager().getSplashScreenStatus();
    }
    
    public static void setIsAppSetupFinished(boolean isFinished) {
        DataManager dataManager = ApplicationModules.getInstant().getDataManager();
        // With no manager the new status is dropped silently, so a later isAppSetupFinished still
        // reads the old value.
        if (dataManager != null) {
            dataManager.setAppSetupStatus(isFinished);
        }
    }

    public static void setAppIconVisibility(Context context, boolean isShown) {
        try{
            final PackageManager packageManager = context.getPackageManager();

            String appActivityAliasName = "prinolix.security.app.locker.applock.fingerprint.StartupActivityAlias";
            Log.i(TAG, "setAppIconVisibility: " + appActivityAliasName);

            // Only the alias component changes, not the activity it targets. DONT_KILL_APP asks
            // the system not to stop the app's process while applying the change.
            packageManager.setComponentEnabledSetting(new ComponentName(context, appActivityAliasName),
                    isShown ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }catch (Exception ex) {
            // Failures such as an unknown component name are logged and swallowed, so callers get
            // no signal that the state did not change.
            Log.i(TAG, "setAppIconVisibility: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
