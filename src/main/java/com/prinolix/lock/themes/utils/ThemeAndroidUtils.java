package com.prinolix.lock.themes.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Device checks used by the lock views.
 */
public class ThemeAndroidUtils {
    /**
     * Fingerprint mismatches allowed before the lock falls back to the theme's own unlock view.
     */
    public static final int MAX_RETRY_AUTH_FINGER = 5;

    /**
     * No sensor (or Android below 6.0) gives NOT_SUPPORT, a sensor without enrolled fingers gives
     * NOT_YET_READY.
     */
    public static FingerPrintStatus myFingerPrintStatus(Context context) {
        // FingerprintManager exists only from Android 6.0, so this check must come before the
        // service lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return FingerPrintStatus.NOT_SUPPORT;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // getSystemService can return null when the device has no fingerprint service.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return FingerPrintStatus.NOT_SUPPORT;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return FingerPrintStatus.NOT_YET_READY;
        }
        return FingerPrintStatus.READY_FOR_USE;
    }
}
