package com.prinolix.lock.themes.utils;

import android.content.Context;

import com.prinolix.lock.themes.ThemeModules;

public class Utils {

    /**
     * Fingerprint unlock is used only when the device is ready for it and the user turned it on.
     */
    public static boolean isEnableUseFingerPrint(Context context) {
        // The device check runs first, so the user setting is read only on ready devices.
        return ThemeAndroidUtils.myFingerPrintStatus(context) == FingerPrintStatus.READY_FOR_USE
                && ThemeModules.getInstance().isEnableUseFingerPrint(context);
    }
}
