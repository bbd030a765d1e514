package com.prinolix.lock.themes.utils;

/**
 * What the device offers for fingerprint unlock, as reported by ThemeAndroidUtils.
 */
public enum FingerPrintStatus {
    /**
     * Only READY_FOR_USE lets Utils turn fingerprint unlock on.
     */
    READY_FOR_USE, NOT_SUPPORT, NOT_YET_READY
}
