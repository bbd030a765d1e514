// Stand-in for the FingerPrintAuth library (com.multidots.fingerprintauth): written from this project's calls over the framework's FingerprintManager, not the real library.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class FingerPrintUtils {

    private FingerPrintUtils() {
    }

    /** Opens the system security settings, where fingerprints are enrolled. */
    public static void openSecuritySettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
