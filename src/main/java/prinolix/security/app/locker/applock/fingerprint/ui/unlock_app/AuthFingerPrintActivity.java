/*
 * Runs a fingerprint check in front of a locked app and reports each outcome to the rest of the
 * process as a local broadcast. onCreate registers the finish receiver and the fingerprint
 * listener and starts authentication on a worker thread; onDestroy undoes each of these, keyed by
 * this instance's hashCode. While resumed, the activity polls every 500 ms and closes its task
 * stack once LockViewService is no longer running. It also starts consent gathering and a shared
 * banner ad on creation.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.ump.FormError;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.fingerprint.AuthFingerprintHelper;
import com.prinolix.lock.themes.custom.fingerprint.FingerPrintViewWithIndicator;
import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.ads.utils.AdDebugLog;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.LockViewService;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdViewUnlockWrapper;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdsConstants;

/**
 * Fingerprint prompt shown over a locked app. Results go out as local broadcasts on
 * "com.prinolix.result.authen" carrying errorCode and errorMessage extras.
 */
public class AuthFingerPrintActivity extends Activity implements FingerPrintViewWithIndicator.ItfFingerPrintListener {

    private final String TAG = this.getClass().getSimpleName();
    private final Handler mHandler = new Handler();
    /**
     * Sent as errorCode when the user asks to switch to another unlock method.
     */
    public final static int MUST_SHOW_OTHER_LOCK = 113;
    public final static int USER_CLICK_BACK_AND_NOT_AUTHENTICATE = 133;
    private String mCurrentAppLocked;
    /**
     * Captured once and passed to every AuthFingerprintHelper call that takes an id, and to the
     * logs, so the helper's session and log lines can be matched to this instance.
     */
    private final int hashCode = this.hashCode();
    /**
     * Started from an application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required; any exception while starting is swallowed.
     */
    public static void startMy(BaseApplication baseApplication) {
        try {
            baseApplication.startActivity(new Intent(baseApplication, AuthFingerPrintActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    /**
     * A failure is forwarded with its code and message, but the activity stays open so the user
     * can retry.
     */
    @Override
    public void onAuthFingerPrintFailed(int error_code, String msg_error) {
        DebugLog.loge(TAG + " onAuthFailed - error_code: " + error_code);
        sendMessageStatusAuth(error_code, msg_error);
    }

    @Override
    public void onAuthFingerPrintSuccess() {
        DebugLog.logi(TAG + " onAuthFingerPrintSuccess");
        // Success goes out as errorCode 442 with message "success" before the activity finishes.
        sendMessageStatusAuth(442, "success");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back also stops LockAppActivity.
        super.onBackPressed();
        LockAppActivity.stop(this);
    }

    @Override
    public void onBackToOtherUnLock() {
        DebugLog.logi(TAG + " onBackToOtherUnLock");
        sendMessageStatusAuth(MUST_SHOW_OTHER_LOCK, "");
    }

    /**
     * True only between onResume and onPause; the polling runnable checks it so a check that fires
     * late does nothing while paused.
     */
    private boolean isResume = false;

    private final Runnable runnableCheckLockViewAppear = new Runnable() {
        @Override
        public void run() {
            if (!isResume) {
                return;
            }
            // The runnable reposts itself for as long as the service runs; when it stops,
            // finishAffinity closes this activity and those below it in the task.
            if (ServiceUtils.isServiceRunning(LockViewService.class)) {
                delayCheckLockViewAppear();
            } else {
                finishAffinity();
            }
        }
    };

    private void delayCheckLockViewAppear() {
        // Removing first keeps at most one pending check, so repeated onResume calls don't stack
        // polls.
        mHandler.removeCallbacks(runnableCheckLockViewAppear);
        mHandler.postDelayed(runnableCheckLockViewAppear, 500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logi(TAG + " onCreate - hashCode: " + hashCode);

        mCurrentAppLocked = DataManager.getInstance(getApplicationContext()).getAppIdAppNeedLock();

        setContentView(R.layout.laz_activity_auth_finger_print);
        // A tap anywhere on the root view closes the task's stack rather than only this activity.
        findViewById(R.id.view_root).setOnClickListener(view -> finishAffinity());
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("prinolix.security.app.locker.applock.action"));
        // Authentication starts only when the device reports READY_FOR_USE and the fingerprint
        // setting is on.
        if (isEnableAuthFingerPrint()) {
            // The listener is added before the worker thread starts, so results from
            // startAuthFingerprint can reach this activity.
            AuthFingerprintHelper.getInstance().addFingerPrintListener(this);
            new Thread(() -> {
                AuthFingerprintHelper.getInstance().resetTryInit();
                AuthFingerprintHelper.getInstance().startAuthFingerprint(getApplicationContext(), hashCode, null);
            }).start();
        }
        fetchGDPR();
        initBannerAdForUnlockOtherApp();
    }

    private void initBannerAdForUnlockOtherApp() {
        // The banner wrapper is a shared static: it is created once with the application context
        // and reused by later instances.
        if (AdsConstants.bannerLockScreenOtherApps == null) {
            AdsConstants.bannerLockScreenOtherApps = new AdViewUnlockWrapper(getApplicationContext(), null);
        }
        AdDebugLog.logi("AuthFingerPrintActivity - initBannerAdForUnlockOtherApp");
        AdsConstants.bannerLockScreenOtherApps.initBannerUnlockOtherApp(AuthFingerPrintActivity.this, null);
    }

    private boolean isEnableAuthFingerPrint() {
        return ThemeAndroidUtils.myFingerPrintStatus(this) == FingerPrintStatus.READY_FOR_USE && ThemeModules.getInstance().isEnableUseFingerPrint(this);
    }

    @Override
    protected void onDestroy() {
        DebugLog.logi(TAG + " onDestroy - hashCode: " + hashCode);
        // Clears every pending callback, including the lock-view polling runnable.
        mHandler.removeCallbacksAndMessages(null);
        AuthFingerprintHelper.getInstance().removeFingerPrintListener(this);
        AuthFingerprintHelper.getInstance().stopAuthFinger(hashCode);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Re-check the lock view unless Settings is the locked app on Android 10+
        if (UtilsLib.isServiceRunning(getApplicationContext(), LockViewService.class)) {
            if (Build.VERSION.SDK_INT < 29 || !TextUtils.equals(mCurrentAppLocked, "com.android.settings")) {
                LockViewService.checkAuthFingerActivity(getApplicationContext());
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        mHandler.removeCallbacks(runnableCheckLockViewAppear);
        DebugLog.logd(TAG + " onPause - hashCode: " + hashCode);
        // The helper gets true on pause and false on resume, each tagged with this instance's
        // hashCode.
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(true, hashCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        delayCheckLockViewAppear();
        DebugLog.logd(TAG + " onResume - hashCode: " + hashCode);
        AuthFingerprintHelper.getInstance().setActivityLifeCycle(false, hashCode);
        // If app lock was turned off while away, the activity closes; startLoadAd below still
        // runs, because finish() does not return early.
        if (!ApplicationModules.getInstant().getDataManager().isAppLockEnabled()) {
            finish();
        }
        LockViewService.startLoadAd(this);
    }

    /**
     * Local broadcasts reach only receivers registered in the same process, such as the one
     * listening on "com.prinolix.result.authen".
     */
    public void sendMessageStatusAuth(int error_code, String string_error) {
        Intent intent = new Intent("com.prinolix.result.authen");
        intent.putExtra("errorCode", error_code);
        intent.putExtra("errorMessage", string_error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent whose errorMessage is "finish_now" acts; any other intent on this
            // action is ignored.
            if (intent != null && "finish_now".equals(intent.getStringExtra("errorMessage"))) {
                if (Utils.isEnableUseFingerPrint(context)) {
                    AuthFingerprintHelper.getInstance().stopAuthFinger(hashCode);
                }
                finishAffinity();
            }
        }
    };

    private void fetchGDPR() {
        GoogleConsentManager consentManager = GoogleConsentManager.getInstance(getApplicationContext());
        // Consent is gathered asynchronously; the callback runs once the consent flow completes.
        consentManager.gatherConsent(this, formError -> handleGdprConsent(consentManager, formError));
    }

    private void handleGdprConsent(GoogleConsentManager googleConsentManager, FormError formError) {
        // "action_gdpr_updated" is broadcast only when ads may be requested after gathering.
        if (googleConsentManager.canRequestAds()) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("action_gdpr_updated"));
        }
    }
}
