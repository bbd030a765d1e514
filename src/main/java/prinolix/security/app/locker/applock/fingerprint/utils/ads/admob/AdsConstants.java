/*
 * Static slots holding one unlock-banner manager for other apps and one for the locker, shared
 * across screens.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.ads.admob;

import android.annotation.SuppressLint;

@SuppressLint("StaticFieldLeak")
public class AdsConstants {

    public static AdViewUnlockWrapper bannerLockScreenOtherApps;
    public static AdViewUnlockWrapper bannerLockScreenApplock;
}
