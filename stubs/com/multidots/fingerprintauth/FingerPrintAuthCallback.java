// Stand-in for the FingerPrintAuth library (com.multidots.fingerprintauth): written from this project's calls over the framework's FingerprintManager, not the real library.
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    /**
     * errorCode: 456 a finger was read but not recognised, 843 a recoverable problem (the message
     * says what to do, e.g. clean the sensor), 566 the scan stopped for good (lockout, sensor
     * unavailable); start again to retry.
     */
    void onAuthFailed(int errorCode, String errorMessage);
}
