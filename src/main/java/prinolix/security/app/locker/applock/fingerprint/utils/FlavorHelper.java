/*
 * Answers build-flavor questions with fixed values: only isAppLock2Flavor returns true, and both
 * getFlavorsValue overloads return their first argument and ignore the second.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class FlavorHelper {
    public static boolean isAppLockAndVaultFlavor() {
        return false;
    }

    public static boolean isAppLock2Flavor() {
        return true;
    }


    public static boolean isGalleryVaultFlavor() {
        return false;
    }

    public static int getFlavorsValue(int applockVal, int applockVal2) {
        return applockVal;
    }

    public static String getFlavorsValue(String applockVal, String applockVal2) {
        return applockVal;
    }

    public static int getFirstSetupImageBackground(){
        // With the fixed flags, both flavor checks fail and getFlavorsValue picks its first value,
        // so this returns R.drawable.laz_bg5.
        if (isAppLockAndVaultFlavor()) return R.drawable.laz_bg1;
        else if (isGalleryVaultFlavor()) return R.drawable.laz_bg11;
        else return getFlavorsValue(R.drawable.laz_bg5, R.drawable.laz_bg9);
    }

    public static int indexThemeDefault(){
        // The same path as above gives a result of 4.
        if (isAppLockAndVaultFlavor()) return 0;
        else if (isGalleryVaultFlavor()) return 10;
        else return getFlavorsValue(4 , 8);
    }

}
