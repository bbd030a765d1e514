/*
 * Holds package-name constants for apps given special treatment, grouped as messaging or social
 * apps and as system or store apps, plus three names resolved at run time.
 */
package prinolix.security.app.locker.applock.fingerprint.data;

public interface PriorityPackageApps {
    String facebook = "com.facebook.katana";
    String fbMessenger = "com.facebook.orca";
    String facebookLite = "com.facebook.lite";
    String fbMessengerLite = "com.facebook.mlite"; // facebook messenger lite
    String twitter = "com.twitter.android";
    String instagram = "com.instagram.android";
    String snapchat = "com.snapchat.android";
    String whatsapp = "com.whatsapp";
    String line = "jp.naver.line.android";
    String skype = "com.skype.raider";
    String viber = "com.viber.voip";
    String zalo = "com.zing.zalo";

    String gmail = "com.google.android.gm";
    String chplay = "com.android.vending";
    String packageInstaller = "com.google.android.packageinstaller";
    String settings = "com.android.settings";
    String recent_apps = "com.android.systemui.recent";

    /**
     * These three are not compile-time constants, so they are computed once, when the interface is
     * first initialized, and never refresh. If no handler exists, they hold "no_package_found".
     */
    String gallery = PriorityAppsHelper.getDefaultGalleryPackage();
    String sms = PriorityAppsHelper.getDefaultSMSPackage();
    String call = PriorityAppsHelper.getDefaultPhonePackage();

}
