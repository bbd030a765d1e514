/*
 * Finds which installed packages handle dialing, image browsing and SMS by querying the
 * PackageManager with fixed intents, and describes the dial handler as an AppEntity. Every
 * default-package lookup goes through getDefaultPackage, which uses the application's
 * PackageManager, so BaseApplication must already be running when any of them is called.
 */
package prinolix.security.app.locker.applock.fingerprint.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;

public class PriorityAppsHelper {
    private static final String EXCEPTION_PACKAGE = "android";

    /**
     * Uses only the first activity resolving ACTION_DIAL. When none resolves, the entity is
     * returned without any of these fields set, including type and priority.
     */
    public static AppEntity getAppPhoneInfo(PackageManager packageManager) {
        AppEntity getter = new AppEntity();

        Intent phoneIntent = new Intent(android.content.Intent.ACTION_DIAL);
        List<ResolveInfo> appList = packageManager.queryIntentActivities(phoneIntent, 0);
        if (!appList.isEmpty()) {
            ResolveInfo resolveInfo = appList.get(0);
            getter.setName(resolveInfo.activityInfo.loadLabel(packageManager).toString());
            getter.setIcon(resolveInfo.loadIcon(packageManager));
            getter.setPackageName(resolveInfo.activityInfo.packageName);
            getter.setAppType(1);
            getter.setPriority(4);
        }
        return getter;
    }

    public static String getDefaultGalleryPackage() {
        return getDefaultPackage(getGalleryIntent());
    }

    /**
     * Returns the first resolved package not named "android" (case ignored), in the order
     * queryIntentActivities gives. With no match, including an empty result, it returns the
     * sentinel "no_package_found" rather than null.
     */
    private static String getDefaultPackage(Intent intent) {
        List<ResolveInfo> resolveInfos = BaseApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase(EXCEPTION_PACKAGE))
                return resolveInfo.activityInfo.packageName;
        }
        return "no_package_found";
    }

    public static String getDefaultPhonePackage() {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        return getDefaultPackage(phoneIntent);
    }

    public static String getDefaultSMSPackage() {
        return getDefaultPackage(getSMSIntent());
    }

    private static Intent getGalleryIntent() {
        // No data URI is set, so matching rests on the action and the directory-of-images MIME
        // type alone.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.dir/image");
        return intent;
    }

    private static Intent getSMSIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setType("vnd.android-dir/mms-sms");
        return intent;
    }

    /**
     * Compares against the first ACTION_DIAL handler as returned, without the "android" filter
     * that getDefaultPhonePackage applies, so the two can disagree when that package comes first.
     * The match is exact and case-sensitive, and an empty result gives false.
     */
    public static boolean isPhoneApp(String packageName, PackageManager packageManager) {
        Intent phoneIntent = new Intent(android.content.Intent.ACTION_DIAL);
        List<ResolveInfo> appList = packageManager.queryIntentActivities(phoneIntent, 0);
        if (!appList.isEmpty()) {
            return packageName.equals(appList.get(0).activityInfo.packageName);
        }
        return false;
    }

    /**
     * Same check, using the application's PackageManager.
     */
    public static boolean isPhoneApp(String packageName) {
        return isPhoneApp(packageName, BaseApplication.getInstance().getPackageManager());
    }
}
