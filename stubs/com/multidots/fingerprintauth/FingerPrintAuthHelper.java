// Stand-in for the FingerPrintAuth library (com.multidots.fingerprintauth): written from this project's calls over the framework's FingerprintManager, not the real library.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/** Runs one fingerprint scan at a time; callbacks come on the main thread. */
@SuppressWarnings("deprecation")
public class FingerPrintAuthHelper {
    private static final int CANNOT_RECOGNIZE_ERROR = 456;
    private static final int RECOVERABLE_ERROR = 843;
    private static final int NON_RECOVERABLE_ERROR = 566;

    private final Context context;
    private final FingerPrintAuthCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onBelowMarshmallow();
            return;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoFingerPrintRegistered();
            return;
        }
        stopAuth();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The error that follows our own stopAuth is not reported.
                if (!signal.isCanceled()) {
                    callback.onAuthFailed(NON_RECOVERABLE_ERROR, String.valueOf(errString));
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onAuthFailed(RECOVERABLE_ERROR, String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognized");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthSuccess(result.getCryptoObject());
            }
        }, null);
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
