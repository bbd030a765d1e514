/*
 * Singleton that runs one fingerprint scan at a time through a FingerPrintAuthHelper, receives its
 * callbacks and forwards them to registered fingerprint and unlock listeners. Callers identify
 * themselves by a hashCode: startAuthFingerprint claims the session for that code, and
 * stopAuthFinger acts only for the current owner, after which the owner becomes 0. startAuth and
 * stopAuthFinger share two AuthStates records. A request that arrives while either one is mid-run
 * is stored as pending with a timestamp and is replayed when the running one finishes, if it is
 * newer. Failures with code 566 drop the helper and retry through restartAuthRunnable on the
 * handler.
 */
package com.prinolix.lock.themes.custom.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.fingerprint.FingerPrintViewWithIndicator.ItfFingerPrintListener;
import com.prinolix.lock.themes.utils.ModuleEvent;
import com.prinolix.lock.themes.utils.Utils;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class AuthFingerprintHelper implements FingerPrintAuthCallback {
    private static AuthFingerprintHelper sInstance;

    /**
     * HashSets, so adding the same listener twice has no effect, and nulls are rejected before
     * insertion. Every notification loop iterates over an ArrayList copy, so a listener may add or
     * remove itself during its callback.
     */
    private final HashSet<CheckAuthUnlockListener> sCheckAuthUnlockListenerList = new HashSet<>();
    private final HashSet<ItfFingerPrintListener> sItfFingerPrintListenerList = new HashSet<>();
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    /**
     * Created on the thread that first calls getInstance, so restartAuthRunnable runs on that
     * thread's looper.
     */
    private final Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Counts restartAuthRunnable runs since the last reset; the fifth run gives up instead of
     * restarting.
     */
    private int mTryInitFingerprint = 0;
    private Runnable mRunnable;
    /**
     * isScanning is true from startAuthFingerprint until stopAuthFinger; onPause, when true,
     * blocks the restart on error 566.
     */
    private volatile boolean isScanning = false;
    private volatile boolean onPause = false;

    /**
     * Current session owner: -1 before any start or after a failed start, 0 after a stop, and
     * otherwise the caller's hashCode.
     */
    private int mFingerPrintAuthHashCode = -1;
    /**
     * Caller allowed to change onPause; 0 means unclaimed.
     */
    private int onPauseHashCode;

    /**
     * processing marks a start or stop in progress, pending records a request that arrived
     * meanwhile, and timestamp holds the elapsedRealtime in ms of the latest request, used to
     * decide which came last.
     */
    private static class AuthStates {
        public long timestamp;
        public boolean processing;
        public boolean pending;

        public AuthStates() {
            this(0, false, false);
        }

        public AuthStates(long timestamp, boolean processing, boolean pending) {
            this.timestamp = timestamp;
            this.processing = processing;
            this.pending = pending;
        }
    }

    private final AuthStates startAuthState = new AuthStates();
    private final AuthStates stopAuthState  = new AuthStates();

    private AuthFingerprintHelper() {

    }

    public static AuthFingerprintHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthFingerprintHelper();
        }

        return sInstance;
    }

    /**
     * Performs the start without touching ownership, so callers must set mFingerPrintAuthHashCode
     * first. The helper is built lazily and stays null when fingerprint use is disabled; then
     * nothing starts, but the state bookkeeping still completes.
     */
    private void startAuth(Context context) {
        // Captured on entry so that a pending stop is replayed for the owner that started;
        // stopAuthFinger ignores it if ownership changed in the meantime.
        int hashCode = mFingerPrintAuthHashCode;

        if (startAuthState.processing || stopAuthState.processing) {
            // Just update timestamp for pending
            startAuthState.timestamp = SystemClock.elapsedRealtime();
            startAuthState.pending = true;
            DebugLog.loge("RETURN startAuth when " + (startAuthState.processing ?
                    "startAuthState.processing" : "stopAuthState.processing")
                    + " - hashCode: " + mFingerPrintAuthHashCode);
            return;
        }
        startAuthState.timestamp = SystemClock.elapsedRealtime();
        startAuthState.processing = true;
        startAuthState.pending = false;

        DebugLog.loge("START AuthFinger - hashCode: " + mFingerPrintAuthHashCode);

        if (mFingerPrintAuthHelper == null) {
            initFingerPrintAuthHelper(context);
        }

        // A successful start clears onPause, which allows restarts on 566 again.
        if (mFingerPrintAuthHelper != null) {
            mFingerPrintAuthHelper.startAuth();
            onPause = false;
        }

        DebugLog.logd("AuthFinger STARTED - hashCode: " + mFingerPrintAuthHashCode);
        startAuthState.processing = false;

        // Replays a stop only if it was requested after this start. With a start at 1000 ms and a
        // stop queued at 1005 ms, 1005 > 1000, so the stop runs; a stop stamped in the same
        // millisecond is dropped. The pending flag is cleared either way.
        if (stopAuthState.pending && stopAuthState.timestamp > startAuthState.timestamp) {
            DebugLog.loge("stopAuthFinger when stopAuthState.pending = TRUE - hashCode: " + mFingerPrintAuthHashCode);
            stopAuthFinger(hashCode);
        }
        stopAuthState.pending = false;
    }

    private void stopAuthFingerAndShowOtherUnlock() {
        DebugLog.loge("stopAuthFingerAndShowOtherUnlock");
        stopAuthFinger(mFingerPrintAuthHashCode);
        backToOtherAuthUnlock();
    }

    public void addFingerPrintListener(ItfFingerPrintListener fingerPrintListener) {
        if (fingerPrintListener == null) {
            return;
        }

        try {
            sItfFingerPrintListenerList.add(fingerPrintListener);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void addOnPasswordCheckListener(CheckAuthUnlockListener checkAuthUnlockListener) {
        if (checkAuthUnlockListener == null) {
            return;
        }

        try {
            sCheckAuthUnlockListenerList.add(checkAuthUnlockListener);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Notifies only the fingerprint listeners; the unlock listeners are not told.
     */
    public void backToOtherAuthUnlock() {
        if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
            for (ItfFingerPrintListener itf : new ArrayList<>(sItfFingerPrintListenerList)) {
                if (itf != null) {
                    itf.onBackToOtherUnLock();
                }
            }
        }
    }

    /**
     * Delegates to stopAuthFinger, so the owner check there applies: a view that detaches after
     * another view took over leaves the scan running.
     */
    public void checkAndStopAuthWhenDetachedFromWindow(int hashCode) {
        DebugLog.loge(
            "\nmFingerPrintAuthHashCode: " + mFingerPrintAuthHashCode +
            "\nhashCode: " + hashCode
        );

        stopAuthFinger(hashCode);
    }

    /**
     * When fingerprint use is disabled, mFingerPrintAuthHelper is left as it was, either an
     * earlier helper or null.
     */
    public void initFingerPrintAuthHelper(Context context) {
        if (Utils.isEnableUseFingerPrint(context)) {
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(context, this);
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        DebugLog.loge(
            "\nonAuthFailed" +
            " - errorCode: " + errorCode +
            " - onPause: " + onPause +
            "\nhashCode: " + mFingerPrintAuthHashCode
        );

        // A failure that arrives after the session was stopped is ignored, and any queued restart
        // is cancelled.
        if (!isScanning) {
            mHandler.removeCallbacks(restartAuthRunnable);
            return;
        }

        // Error 566 is not passed to listeners. Unless the session is paused, the helper is
        // discarded and a fresh start is scheduled 500 ms later, replacing any restart already
        // queued.
        if (errorCode == 566) {
            if (onPause) {
                return;
            }
            if (mFingerPrintAuthHelper != null) {
                mFingerPrintAuthHelper.stopAuth();
                mFingerPrintAuthHelper = null;
            }
            mHandler.removeCallbacks(restartAuthRunnable);
            mHandler.postDelayed(restartAuthRunnable, 500L);
            return;
        }

        if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
            // Error 456 resets the retry count, so later 566 errors get the full set of restarts.
            if (errorCode == 456) {
                mTryInitFingerprint = 0;
            }

            for (ItfFingerPrintListener itf : new ArrayList<>(sItfFingerPrintListenerList)) {
                if (itf != null) {
                    itf.onAuthFingerPrintFailed(errorCode, errorMessage);
                }
            }
        } else {
            // With no fingerprint listener to report to, the session is stopped instead.
            stopAuthFingerAndShowOtherUnlock();
        }
    }

    /**
     * Listeners are told before the session is stopped, and the EventBus event is posted last,
     * after the helper has been released.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
            for (ItfFingerPrintListener itf : new ArrayList<>(sItfFingerPrintListenerList)) {
                if (itf != null) {
                    itf.onAuthFingerPrintSuccess();
                }
            }
        }
        if (!UtilsLib.isEmptyList(sCheckAuthUnlockListenerList)) {
            for (CheckAuthUnlockListener itf : new ArrayList<>(sCheckAuthUnlockListenerList)) {
                if (itf != null) {
                    itf.onAuthenSuccess();
                }
            }
        }

        stopAuthFinger(mFingerPrintAuthHashCode);
        EventBus.getDefault().post(ModuleEvent.FINGER_AUTH_SUCCESS);
    }

    @Override
    public void onBelowMarshmallow() {
        // chỉ hoạt động trên máy Android từ 6 trở lên
        LogUtils.e("onBelowMarshmallow");
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
        LogUtils.e("onNoFingerPrintHardwareFound");
    }

    @Override
    public void onNoFingerPrintRegistered() {
        // máy đó không có dấu vân tay nào đăng kí sẵn
        LogUtils.e("onNoFingerPrintRegistered");
    }

    public void openManageThemes() {
        if (!UtilsLib.isEmptyList(sCheckAuthUnlockListenerList)) {
            for (CheckAuthUnlockListener itf : new ArrayList<>(sCheckAuthUnlockListenerList)) {
                if (itf != null) {
                    itf.openManageThemes();
                }
            }
        }
    }

    public void removeFingerPrintListener(ItfFingerPrintListener fingerPrintListener) {
        if (fingerPrintListener == null) {
            return;
        }

        try {
            sItfFingerPrintListenerList.remove(fingerPrintListener);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void removePasswordCheckListener(CheckAuthUnlockListener checkAuthUnlockListener) {
        if (checkAuthUnlockListener == null) {
            return;
        }

        try {
            sCheckAuthUnlockListenerList.remove(checkAuthUnlockListener);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void resetTryInit() {
        mTryInitFingerprint = 0;
    }

    /**
     * The first caller while the claim is free takes ownership of onPause, and calls from other
     * hashCodes are ignored until stopAuthFinger clears the claim. For example, with owner 7, a
     * pause from 9 does nothing.
     */
    public void setActivityLifeCycle(boolean checkOnPause, int hashCode) {
        if (hashCode == onPauseHashCode || onPauseHashCode == 0) {
            onPause = checkOnPause;
            onPauseHashCode = hashCode;
        }
    }

    /**
     * Returns at once when fingerprint use is disabled. A new hashCode stops the old helper
     * directly, without the pending logic of stopAuthFinger, and resets the retries. A repeat call
     * from the owner while scanning returns at once.
     */
    public void startAuthFingerprint(Context context, int hashCode, Runnable startApp) {
        try {
            if (!Utils.isEnableUseFingerPrint(context)) return;

            if (hashCode != mFingerPrintAuthHashCode && mFingerPrintAuthHelper != null) {
                DebugLog.loge(
                    "\nstopAuthFinger when hashCode changed: " +
                    "\nold hashCode: " + mFingerPrintAuthHashCode +
                    "\nnew hashCode: " + hashCode
                );

                mFingerPrintAuthHelper.stopAuth();
                mFingerPrintAuthHelper = null;
                mTryInitFingerprint = 0;
            }

            if (isScanning && hashCode == mFingerPrintAuthHashCode) {
                DebugLog.loge("RETURN when scanning..." + hashCode);
                return;
            }

            mFingerPrintAuthHashCode = hashCode;

            // The application context is kept because restartAuthRunnable and a replayed start run
            // later without a caller's context.
            mContext = context.getApplicationContext();
            mRunnable = startApp;
            isScanning = true;
            // startApp runs synchronously before scanning begins, and it is stored so that each
            // restart runs it again.
            if (startApp != null) {
                startApp.run();
            }

            startAuth(context);
        } catch (Exception e) {
            DebugLog.loge(e);

            // On any exception the session is left ownerless and not scanning, so the next start
            // proceeds.
            mFingerPrintAuthHashCode = -1;
            isScanning = false;
        }
    }

    /**
     * Only the current owner can stop the session; any other hashCode, including the reset values
     * -1 and 0, makes this a no-op.
     */
    public void stopAuthFinger(int hashCode) {
        if (hashCode != mFingerPrintAuthHashCode) {
            DebugLog.logd(
                    "\nRETURN stopAuthFinger - when hashCode not match:" +
                    "\nmFingerPrintAuthHashCode: " + mFingerPrintAuthHashCode +
                    "\nhashCode: " + hashCode
            );
            return;
        }

        // A queued restart is cancelled first so it cannot restart the scan after this stop.
        mHandler.removeCallbacks(restartAuthRunnable);

        if (startAuthState.processing || stopAuthState.processing) {
            // Just update timestamp for pending
            stopAuthState.timestamp = SystemClock.elapsedRealtime();
            stopAuthState.pending = true;
            DebugLog.loge("RETURN stopAuthFinger when " + (startAuthState.processing ?
                    "startAuthState.processing" : "stopAuthState.processing")
                    + " - hashCode: " + mFingerPrintAuthHashCode);
            return;
        }

        stopAuthState.timestamp = SystemClock.elapsedRealtime();
        stopAuthState.processing = true;
        stopAuthState.pending = false;

        DebugLog.logd("STOP AuthFinger - hashCode: " + hashCode);

        // Both flags are set before the helper is released, so failure callbacks arriving now
        // return early and schedule no restart.
        isScanning = false;
        onPause = true;

        if (mFingerPrintAuthHelper != null) {
            mFingerPrintAuthHelper.stopAuth();
            mFingerPrintAuthHelper = null;
        }

        DebugLog.logd("Auth finger STOPPED - hashCode: " + hashCode);
        stopAuthState.processing = false;
        // Ownership, the retry count and the onPause claim are all cleared, so a replayed start
        // below runs with owner 0.
        mFingerPrintAuthHashCode = 0;
        mTryInitFingerprint = 0;
        onPauseHashCode = 0;
        // Same newer-wins rule as in startAuth; the replay uses the stored application context.
        if (startAuthState.pending && startAuthState.timestamp > stopAuthState.timestamp) {
            DebugLog.loge("\nStart AuthFingerprint after stop auth fingerprint when startAuthState.pending = true " +
                    "\nmFingerPrintAuthHashCode = " + mFingerPrintAuthHashCode + ", hashCode: " + hashCode);
            startAuth(mContext);
        }
        startAuthState.pending = false;
    }

    /**
     * Each run counts one attempt. Runs 1 to 4 clear isScanning, which lets startAuthFingerprint
     * past its already-scanning check, and restart for the same owner and startApp. Run 5 stops
     * the session and calls onBackToOtherUnLock on the fingerprint listeners.
     */
    Runnable restartAuthRunnable = new Runnable() {
        @Override
        public void run() {
            mTryInitFingerprint = mTryInitFingerprint + 1;
            if (mTryInitFingerprint >= 5) {
                stopAuthFingerAndShowOtherUnlock();
                return;
            }
            DebugLog.loge("Restart auth finger after auth failed: " + mTryInitFingerprint);
            isScanning = false;
            startAuthFingerprint(mContext, mFingerPrintAuthHashCode, mRunnable);
        }
    };
}
