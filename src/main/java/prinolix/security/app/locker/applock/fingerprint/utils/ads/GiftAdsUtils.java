/*
 * Stores one shared AdListener statically for the whole process.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.ads;

import com.google.android.gms.ads.AdListener;

public class GiftAdsUtils {

    private static AdListener sAdListener;

    public static void setsAdListener(AdListener adListener) {

        // Each call replaces any earlier listener, and null is stored unchecked.
        sAdListener = adListener;

    }
}
