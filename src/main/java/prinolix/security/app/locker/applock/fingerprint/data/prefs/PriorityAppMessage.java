package prinolix.security.app.locker.applock.fingerprint.data.prefs;

import prinolix.security.app.locker.applock.fingerprint.data.PriorityPackageApps;

/**
 * Messaging and SMS apps, whose notifications show message text; locking one of them is a reason
 * to suggest private notifications.
 */
public class PriorityAppMessage implements PriorityPackageApps {

    /**
     * Exact, case-sensitive match against the package names from PriorityPackageApps.
     */
    public static boolean messageAppLocked(String packageName) {
        return sms.equals(packageName)
                || fbMessenger.equals(packageName)
                || fbMessengerLite.equals(packageName)
                || whatsapp.equals(packageName)
                || line.equals(packageName)
                || skype.equals(packageName)
                || viber.equals(packageName)
                || zalo.equals(packageName);
    }
}
