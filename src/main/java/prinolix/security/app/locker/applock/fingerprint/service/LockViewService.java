/*
 * Keeps a full-screen lock overlay over the app named by DataManager.getAppIdAppNeedLock(),
 * running as a foreground service. onCreate builds the overlay with getLockView and
 * displayOverdraw, then binds the UnlockAppView after the view is attached. It registers local
 * broadcast, EventBus and connectivity receivers, and launches AuthFingerPrintActivity. The user
 * unlocks by a matching password, by an EventBus FINGER_AUTH_SUCCESS, or by a fingerprint result
 * broadcast; each path reaches handleOnPasswordConfirmed, which calls forceUnLock to broadcast
 * "finish_now" and stop the service. Other components drive a running instance only through the
 * static start, stop, startLoadAd and checkAuthFingerActivity helpers, which send intents or local
 * broadcasts. On Android 10 and above the settings app is shown by LockAppActivity instead, and
 * the recent-apps screen gets its own window flags and no fingerprint.
 */
package prinolix.security.app.locker.applock.fingerprint.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.CheckAuthUnlockDispatcher;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ModuleEvent;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.prinolix.lock.themes.utils.ThemeUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.paperdb.Paper;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.AdsModule;
import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.ads.wrapper.AdWrapperListener;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.events.FirebaseEvents;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.BackButtonRelativeLayout;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.AuthFingerPrintActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.LockAppActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.SelfieHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdViewUnlockWrapper;
import prinolix.security.app.locker.applock.fingerprint.utils.ads.admob.AdsConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks on its own buttons, the password and fingerprint callbacks of the theme unlock
 * view, and the gift callback that reveals the centre ad container.
 */
public class LockViewService extends Service implements View.OnClickListener,
        CheckAuthUnlockListener, UnlockAppView.OnGiftClickListener {

    private static final String TAG = "LockViewService";
    /**
     * The shown code sends these three actions only through LocalBroadcastManager, and
     * registerLocalBroadcastReceiver listens for them, so they stay inside this process.
     */
    private static final String ACTION_START_LOAD_AD = "prinolix.security.app.locker.applock.ACTION_START_LOAD_AD";
    private static final String ACTION_STOP_LOCK_SERVICE = "prinolix.security.app.locker.applock.ACTION_STOP_LOCK_SERVICE";
    private static final String ACTION_AUTH_FINGER_ACTIVITY_DESTROYED = "prinolix.security.app.locker.applock.ACTION_AUTH_FINGER_ACTIVITY_DESTROYED";
    /**
     * Used by createNotificationChannel and startInForeground. The channel is created once and
     * later calls return early, so the low-importance, silent settings below apply only when the
     * channel is first created on a device.
     */
    private static final String CHANNEL_ID = "app_lock_screen_mute";
    private static final String CHANNEL_NAME = "AppLock Screen Service";
    /**
     * startInForeground runs on every onCreate and onStartCommand and always passes this id, so
     * the same ongoing notification is replaced rather than duplicated.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 12;

    /**
     * Set in onCreate before initUI runs, because both getOrientation and displayOverdraw use it.
     */
    protected WindowManager windowManager;
    /**
     * Root view added to windowManager; null means no overlay is currently attached, and
     * visibleLockView then rebuilds it.
     */
    protected View lockView;
    /**
     * Orientation cached when the service is created and compared in onConfigurationChanged, so
     * the overlay is rebuilt only when portrait and landscape actually switch.
     */
    protected boolean portrait;
    /**
     * Set by checkToStartLockActivity when the settings app is locked on Android 10 and above;
     * showBannerBottom then skips loading the bottom banner.
     */
    protected boolean isSettingsAppLocked;
    /**
     * Found inside lockView by bindViews and cleared in onDestroy. bindViews runs from a posted
     * task and may fail, so every callback checks this field for null first.
     */
    @Nullable
    protected UnlockAppView unlockAppView;
    protected View btnOpenMyAppLock;
    protected View btnEnableBackgroundService;
    protected View btnGuideHideApp;
    private RelativeLayout mLayoutAdsContainer;

    /**
     * Bound to the looper of the thread that creates the service, which for a Service is the main
     * thread, so every runnable posted here touches views safely. onDestroy clears all pending
     * messages.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    private FrameLayout viewCenterAds;
    private Disposable mDisposable;
    /**
     * Package of the app being locked, read from DataManager. The value
     * "com.android.systemui.recent" marks the recent-apps screen and changes layout, window flags
     * and fingerprint handling.
     */
    private String mCurrentAppLocked = "";
    private Context mContext;
    /**
     * Scheduled 500 ms after a request by checkAuthFingerActivity or the
     * "action_lock_activity_stopped" action. It restarts fingerprint auth only when the activity
     * is gone and the settings path does not own the screen. It then checks LockAppActivity: at
     * t=0 it runs, the fingerprint start fires at t=150 inside onStartFingerPrintAuth, and the
     * lock-activity check follows at t=200, so the activity start comes first.
     */
    private final Runnable runnableCheckAuthFingerprintActivity = new Runnable() {
        @Override
        public void run() {
            boolean isAuthFPAlive = BaseApplication.getInstance() != null
                    && BaseApplication.getInstance().isAuthFingerPrintActivityAlive();

            DebugLog.logi(TAG + " - CheckAuthFingerprintActivity, isAuthFingerPrintActivityAlive: " + isAuthFPAlive);

            //check to start AuthFingerActivity
            long delay = 0;
            if (!isAuthFPAlive && !willShowLockViewActivity()) {
                DebugLog.logi(TAG + " - startAuthFingerActivity when it was destroyed");
                onStartFingerPrintAuth(portrait);
                delay = 200;
            }

            //check to start LockAppActivity
            mHandler.postDelayed(() -> checkToStartLockActivity(), delay);
        }
    };
    /**
     * Posted by loadBottomAd. It reads the standard banner container when it runs, so a view
     * rebuilt in the meantime is the one used.
     */
    private final Runnable runnableLoadAds = new Runnable() {
        @Override
        public void run() {
            if (unlockAppView != null) {
                ViewGroup stdBannerContainer = unlockAppView.getStdBannerContainer();
                showBannerBottom(stdBannerContainer);
            } else {
                FirebaseEvents.ignoreRequestAd("UnlockView_NULL");
            }
        }
    };

    /**
     * Registered on "com.prinolix.result.authen" each time onStartFingerPrintAuth runs. A missing
     * errorCode defaults to 0 and falls through to shaking the lock icon. Code 133 unlocks at
     * once. Code 113 returns to the other unlock method and shows the medium banner. Code 442 with
     * "success" confirms the unlock only after bindViews has found btnGuideHideApp, because
     * handleOnPasswordConfirmed dereferences it before unlocking.
     */
    public BroadcastReceiver mFingerprintAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int errorCode = intent.getIntExtra("errorCode", 0);
                String errorMessage = intent.getStringExtra("errorMessage");
                DebugLog.loge("mFingerprintAuthReceiver - message: " + errorMessage);
                if (errorCode == 133) {
                    forceUnLock();
                } else if (errorCode == 113) {
                    if (unlockAppView != null) {
                        unlockAppView.onBackToOtherUnLock();
                        showBannerBottom(unlockAppView.getMediumBannerContainer());
                    } else {
                        FirebaseEvents.ignoreRequestAd("UnlockView_NULL");
                    }
                } else {
                    if (442 == errorCode && "success".equals(errorMessage)) {
                        if (btnGuideHideApp != null) {
                            handleOnPasswordConfirmed();
                        }
                    } else {
                        if (unlockAppView != null) {
                            unlockAppView.shakeIconLock();
                        }
                    }
                }
            }
        }
    };

    /**
     * A null intent leaves the action as "", which matches no branch, so the broadcast is only
     * logged.
     */
    private final BroadcastReceiver localActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }
            DebugLog.loge(TAG + " - receiver action: " + action);
            if (TextUtils.equals(action, "ACTION_BACK_TO_OTHER_LOCK")
                    || TextUtils.equals(action, ACTION_START_LOAD_AD)) {
                // Both back-to-other-lock and explicit load requests refresh the bottom ad and the
                // lock banner together.
                loadBottomAd();
                showLockBanner();
            } else if (TextUtils.equals(action, ACTION_AUTH_FINGER_ACTIVITY_DESTROYED)) {
                // Clears the old banner before the delayed check, so a stale ad view does not stay
                // while the fingerprint activity is restarted.
                if (unlockAppView != null && unlockAppView.getStdBannerContainer() != null) {
                    unlockAppView.getStdBannerContainer().removeAllViews();
                }
                checkAuthFingerActivity();
            } else if (TextUtils.equals(action, ACTION_STOP_LOCK_SERVICE)) {
                forceStopService();
            } else if (TextUtils.equals(action, "action_lock_activity_showing")) {
                if (null != lockView) {
                    // LockAppActivity now shows the lock, so the overlay fades out over 250 ms and
                    // only then leaves the window.
                    AppUtil.startViewAlphaAnimation(lockView, false, 250, () -> {
                        removeView();
                    });
                }
            } else if (TextUtils.equals(action, "action_lock_activity_stopped")) {
                // Removing before posting keeps a single pending check, so several stops within
                // 500 ms collapse into one run.
                mHandler.removeCallbacks(runnableCheckAuthFingerprintActivity);
                mHandler.postDelayed(runnableCheckAuthFingerprintActivity, 500);

                // The recent-apps screen is covered by the overlay itself, so it is shown again,
                // or rebuilt if it was removed.
                if (isLockRecentApps()) {
                    visibleLockView();
                }
            } else if (TextUtils.equals(action, "action_gdpr_updated")) {
                updateErrorView();
                loadBottomAd();
            }
        }
    };

    /**
     * Registered on the system connectivity broadcast, so network warnings refresh whenever
     * connectivity changes while the lock is shown.
     */
    private final BroadcastReceiver receiverNetworkConnect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateErrorView();
        }
    };

    /**
     * Lets other components ask a running service to re-check the fingerprint activity. A null
     * context is ignored, and nothing happens if no service has registered localActionReceiver.
     */
    public static void checkAuthFingerActivity(@Nullable Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_AUTH_FINGER_ACTIVITY_DESTROYED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * Below Android 10 nothing happens. From Android 10 on, a locked settings app is shown by
     * LockAppActivity and sets isSettingsAppLocked so bottom banners are skipped; any other
     * package stops that activity.
     */
    private void checkToStartLockActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        String enableAppLockPkgName = getDataManager().getAppIdAppNeedLock();
        if (Objects.equals(enableAppLockPkgName, "com.android.settings")) {
            isSettingsAppLocked = true;
            LockAppActivity.start(this);
        } else {
            isSettingsAppLocked = false;
            LockAppActivity.stop(this);
        }
    }

    /**
     * Returns true only when it actually hid the container, so a back press closes a visible ad
     * first instead of leaving the screen.
     */
    private boolean closeAdCenterIfShowing() {
        if (null != mLayoutAdsContainer && mLayoutAdsContainer.getVisibility() == View.VISIBLE) {
            mLayoutAdsContainer.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * A no-op below Android 8 or when the channel already exists; the builder gets the channel id
     * only when the channel is created here. Sound, lights and vibration are turned off because
     * channel settings cannot be changed by the app after creation.
     */
    public static void createNotificationChannel(Context context, @Nullable NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        //check to create notification channel
        NotificationChannel notificationChannel = NotificationManagerCompat.from(context)
                .getNotificationChannel(CHANNEL_ID);
        if (notificationChannel != null) return;

        NotificationChannel mChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW);

        // Configure the notification channel, do not sound
        mChannel.setSound(null, null);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);

        if (builder != null) {
            builder.setChannelId(CHANNEL_ID);
        }

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails fast with NullPointerException if the notification service is unavailable, before
        // the channel is created.
        Objects.requireNonNull(mNotificationManager);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    private void forceStopService() {
        // Removing the notification and stopping the service leads to onDestroy, which unregisters
        // receivers and removes the overlay.
        stopForeground(true);
        stopSelf();
    }

    private void forceUnLock() {
        DebugLog.loge(TAG + " - forceUnLock");
        // Uses the same "errorMessage" = "finish_now" broadcast as stop(), so listeners on that
        // action close before the service ends.
        sendMessageBroadCast("finish_now");
        forceStopService();
    }

    /**
     * The 500 ms delay gives an activity just launched from the overlay time to come forward
     * before the lock is dropped. The previous locked app is cleared afterwards. new Handler()
     * binds to the calling thread's looper, the main thread for these click paths.
     */
    private void forceUnLockWithDelay() {
        new Handler().postDelayed(() -> {
            DebugLog.loge(TAG + " - forceUnLockWithDelay");
            forceUnLock();
            getDataManager().savePreviousAppLocked("");
        }, 500);
    }

    /**
     * AppCheckServices picks the layout from orientation and whether the recent-apps screen is
     * locked, so any change to either needs a new view (see reInitUI and onStartCommand).
     */
    private View getLockView() {
        return AppCheckServices.getLockViewRoot(this, portrait, isLockRecentApps());
    }

    /**
     * Width at least equal to height counts as landscape, so a square display is landscape. A
     * 1080x2400 display gives portrait. Any exception, including a null windowManager, falls back
     * to portrait.
     */
    private int getOrientation() {
        try {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            if (size.x >= size.y) {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception e) {
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Back first closes the centre ad container, and only when none is showing does it send the
     * user to the home screen.
     */
    private void handleClickBackPressed() {
        if (!closeAdCenterIfShowing()) {
            AppUtil.returnToHomeDevice(this);
        }
    }

    /**
     * The order matters: the unlock state and time are saved before forceUnLock stops the service.
     * An auto-lock value of -1 also marks all apps unlocked. Paper is initialised first so the
     * book read cannot fail on a fresh process. Any exception is only logged, which leaves the
     * overlay shown.
     */
    private void handleOnPasswordConfirmed() {
        //mark current app is unlocked
        try {
            Paper.init(this);
            getDataManager().saveIsCurrentAppUnlocked(true);
            AppUtil.saveLastTimeUnlockedApp(mCurrentAppLocked);

            int autoLockTimeSelected = Paper.book().read("KEY_AUTO_LOCK_TIME_OUT ", 0);
            if (autoLockTimeSelected == -1) {
                TimeOutUtils.setIsAllAppUnlocked(true);
            }

            btnGuideHideApp.setVisibility(View.GONE);

            forceUnLock();
            sendBroadcastAppUnlocked();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * The view is made fully opaque at once (duration 0) and then added to the window. If adding
     * fails, for example without overlay permission, the service unlocks and stops. bindViews is
     * posted so it runs after the view is attached, and a failure there also unlocks.
     */
    private void initUI() {
        lockView = getLockView();
        AppUtil.startViewAlphaAnimation(lockView, true, 0);

        try {
            displayOverdraw();
        } catch (Exception e) {
            forceUnLock();
            return;
        }

        lockView.post(() -> {
            try {
                bindViews();
            } catch (Exception e) {
                DebugLog.loge(e);
                forceUnLock();
            }
        });
    }

    /**
     * Returns false when the settings app is locked right after the package installer was opened.
     * Otherwise it needs both fingerprint hardware ready for use and the user's fingerprint
     * setting enabled.
     */
    private boolean isEnableAuthenFingerPrint() {
        boolean openPackageInstaller =
                getDataManager().getAppIdAppNeedLock().equals("com.android.settings")
                        && getDataManager().justOpenPackageInstaller();
        if (openPackageInstaller) {
            return false;
        }
        return ThemeAndroidUtils.myFingerPrintStatus(mContext) == FingerPrintStatus.READY_FOR_USE
                && ThemeModules.getInstance().isEnableUseFingerPrint(LockViewService.this);
    }

    private boolean isLockRecentApps() {
        return TextUtils.equals(mCurrentAppLocked, "com.android.systemui.recent");
    }

    private boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The remove-ads label is hidden while loading. Requests are skipped right after an ad click,
     * and a pending load is replaced so repeated calls load once.
     */
    private void loadBottomAd() {
        DebugLog.logd("loadBottomAd");
        setVisibleRemoveAd(View.GONE);
        if (AdViewUnlockWrapper.adsHasJustBeenClicked(mContext)) {
            FirebaseEvents.ignoreRequestAd("ad_just_clicked");
            return;
        }
        mHandler.removeCallbacks(runnableLoadAds);
        mHandler.post(runnableLoadAds);
    }

    /**
     * The promotion button stays invisible unless the centre ad loads, and the ad is requested
     * only when remote config selects that network.
     */
    private void loadCenterMediumAd() {
        if (unlockAppView != null) {
            unlockAppView.setVisibilityPromotionAdsBtn(View.INVISIBLE);
        }
        if (!FirebaseRemoteConfigHelper.getInstance().useFanAdNetwork()) {
            return;
        }
        AdsModule.getInstance().showBannerEmptyUnlock(viewCenterAds, new AdWrapperListener() {
            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                super.onAdFailedToLoad(errorCode, message);
                if (unlockAppView != null) {
                    unlockAppView.setVisibilityPromotionAdsBtn(View.INVISIBLE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (unlockAppView != null) {
                    unlockAppView.setVisibilityPromotionAdsBtn(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The reset screen is launched as a new task outside recents, and the lock is dropped 500 ms
     * later so the new activity is not hidden behind the overlay.
     */
    private void onClickForgotPassword() {
        Intent intentReset = new Intent(LockViewService.this, ForgotPassActivity.class);
        intentReset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentReset.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intentReset.putExtra("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", true);
        startActivity(intentReset);
        forceUnLockWithDelay();

    }

    /**
     * The 150 ms delay lets the overlay settle before the activity starts. On the recent-apps
     * screen no fingerprint activity is launched and the overlay is shown instead. The result
     * receiver is registered only after the start succeeds, and any exception is dropped.
     */
    private void onStartFingerPrintAuth(boolean orientation) {
        //delay to UI stable
        mHandler.postDelayed(() -> {
            try {
                if (isLockRecentApps()) {
                    visibleLockView();
                    return;
                }
                AuthFingerPrintActivity.startMy(BaseApplication.getInstance());

                //register finger auth result
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mFingerprintAuthReceiver,
                        new IntentFilter("com.prinolix.result.authen"));
            } catch (Exception e) {
            }
        }, 150);
    }

    /**
     * Opens the consent screen in a fresh task. The lock is dropped after the delay whether or not
     * the launch worked; on failure the user only gets an error toast.
     */
    private void openGDPR() {
        try {
            Intent intentSelected = new Intent(LockViewService.this, StartupActivity.class);
            intentSelected.setAction("action_show_gdpr");
            intentSelected.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intentSelected);
        } catch (Exception e) {
            prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils.show(getString(R.string.msg_error_common));
        }
        forceUnLockWithDelay();
    }

    /**
     * Starts the guide as a foreground service, so it can run while the lock overlay is still up;
     * failures are ignored.
     */
    private void openGuideHideMyApp() {
        try {
            Intent serviceIntent = new Intent(this, GuideHideMySelfService.class);
            ContextCompat.startForegroundService(this, serviceIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as openGDPR: clear-task launch of the startup screen, a toast on failure, then
     * a delayed unlock in either case.
     */
    private void openMyAppLock() {
        try {
            Intent intent = new Intent(this, StartupActivity.class);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils.show(getString(R.string.please_try_again));
        }
        forceUnLockWithDelay();
    }

    /**
     * Rebuilds the overlay for a new orientation or lock target. The ad reload is delayed 500 ms
     * and goes through the ACTION_START_LOAD_AD broadcast, so localActionReceiver also refreshes
     * the lock banner.
     */
    private void reInitUI() {
        removeView();
        initUI();

        //reload ads
        mHandler.postDelayed(() -> startLoadAd(getApplicationContext()), 500);
    }

    /**
     * The filter must list every action that localActionReceiver branches on; an action left out
     * here is never delivered.
     */
    private void registerLocalBroadcastReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_BACK_TO_OTHER_LOCK");
            filter.addAction(ACTION_START_LOAD_AD);
            filter.addAction(ACTION_STOP_LOCK_SERVICE);
            filter.addAction(ACTION_AUTH_FINGER_ACTIVITY_DESTROYED);
            filter.addAction("action_lock_activity_stopped");
            filter.addAction("action_lock_activity_showing");
            filter.addAction("action_gdpr_updated");
            LocalBroadcastManager.getInstance(this).registerReceiver(localActionReceiver, filter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Registered on the service context rather than LocalBroadcastManager because the connectivity
     * change is a system broadcast.
     */
    private void registerNetworkConnectReceiver() {
        try {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(receiverNetworkConnect, filter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * lockView is cleared only when removal succeeds; an exception, such as the view not being
     * attached, is ignored and the field keeps its value.
     */
    private void removeView() {
        try {
            if (lockView != null && windowManager != null) {
                windowManager.removeView(lockView);
                lockView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The package name is read fresh from DataManager, so it reflects the current lock target at
     * unlock time.
     */
    private void sendBroadcastAppUnlocked() {
        Intent intentAppUnlocked = new Intent("action_app_unlocked");
        intentAppUnlocked.putExtra("package_name", getDataManager().getAppIdAppNeedLock());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentAppUnlocked);
    }

    private void setFingerGuideVisible(boolean isVisible) {
        if (unlockAppView != null) {
            unlockAppView.setFingerGuideVisible(isVisible);
        }
    }

    /**
     * Base flags keep the status bar visible in portrait on Android 11 and above, and hide it
     * otherwise. The recent-apps screen also hides navigation. For example, portrait recent apps
     * on Android 12 take the inner else branch, which hides navigation but not the status bar.
     * Landscape recent apps on Android 9 also add FULLSCREEN. Other apps use the base flags
     * unchanged.
     */
    private void setSystemUiVisibility(View v) {
        final int flags;
        final int noLimitHome;
        if (isPortrait() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        if (isLockRecentApps()) {
            if (!isPortrait() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                noLimitHome = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                noLimitHome = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        } else {
            noLimitHome = flags;
        }
        v.setSystemUiVisibility(noLimitHome);
    }

    /**
     * The text below the gift icon is the "remove ads" link set up in bindViews.
     */
    private void setVisibleRemoveAd(int visibility) {
        if (unlockAppView != null) {
            unlockAppView.getTextViewBelowGift().setVisibility(visibility);
        }
    }

    /**
     * Skipped for the settings path, for LockAppActivity and for recent apps. The static wrapper
     * is shared across service instances and is rebound to the current unlockAppView, not to the
     * container passed in; onDestroy unbinds it. The argument is only checked for null.
     */
    private void showBannerBottom(ViewGroup stdBannerContainer) {
        if (isSettingsAppLocked || willShowLockViewActivity() || isLockRecentApps()) {
            DebugLog.loge("IGNORE showBannerBottom in LockViewService");
            return;
        }

        DebugLog.loge("showBannerBottom in LockViewService");
        if (stdBannerContainer != null) {
            if (AdsConstants.bannerLockScreenOtherApps == null) {
                AdsConstants.bannerLockScreenOtherApps = new AdViewUnlockWrapper(getApplicationContext(), unlockAppView);
            } else {
                AdsConstants.bannerLockScreenOtherApps.setUnlockAppView(unlockAppView);
            }

            AdsConstants.bannerLockScreenOtherApps.setUnlockAppLock(false);
            AdsConstants.bannerLockScreenOtherApps.initBanner(getApplicationContext());
        } else {
            if (stdBannerContainer != null) {
                stdBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A banner click opens the target named by the banner action and stops fingerprint auth, so
     * the sensor is released while the user leaves. A failure shows a toast.
     */
    private void showLockBanner() {
        if (unlockAppView != null) {
            unlockAppView.showBannerIfNeeded(bannerAction -> {
                if (unlockAppView != null) {
                    try {
                        AppUtil.openApp(unlockAppView.getContext(), bannerAction);
                        unlockAppView.stopAuthIfEnableFinger();
                    } catch (Exception e) {
                        UtilsLib.showToast(mContext, R.string.msg_error_common, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Returns without starting anything when overlay permission is missing, since the service
     * cannot draw. The app instance is refreshed first if ad modules need init. The start is
     * posted to the main looper. If startForegroundService throws, as background start limits can
     * cause, a PendingIntent is tried and the error is reported to Crashlytics.
     */
    public static void start(Context context) {
        //check overlay permission
        if (!CheckPermissions.getInstant().checkOverlayPermission(context)) {
            return;
        }

        if (AdsConfig.getInstance().mustInit() || AdsModule.getInstance().mustInit()) {
            BaseApplication.refreshInstance(context);
        }

        DebugLog.loge(TAG + " - startForegroundService");

        Intent service = new Intent(context, LockViewService.class);

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ContextCompat.startForegroundService(context, service);
            } catch (Exception e) {
                DebugLog.loge(e);
                tryStartWithPendingIntent(context, service);

                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Android 8 and above requires startForeground soon after startForegroundService, so this runs
     * from both onCreate and onStartCommand. On Android 12 and above the notification is shown at
     * once instead of being deferred. An exception is only logged.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void startInForeground() {
        final String message = getString(R.string.action_lock_screen);
        final String title = getString(R.string.app_name);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.laz_ic_notification)
                .setSound(null) //no sound, for api level < 26
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        createNotificationChannel(this, notificationBuilder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // show the notification immediately after starting in foreground
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        try {
            startForeground(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Other components call this to request ads; it reaches localActionReceiver only while a
     * service is registered.
     */
    public static void startLoadAd(@Nullable Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_START_LOAD_AD);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The first broadcast stops a running service through localActionReceiver; the second closes
     * "finish_now" listeners even when no service is running.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(ACTION_STOP_LOCK_SERVICE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Intent intentFinishAll = new Intent("prinolix.security.app.locker.applock.action");
        intentFinishAll.putExtra("errorMessage", "finish_now");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentFinishAll);
    }

    /**
     * Request code 0 with the same intent always maps to the same PendingIntent. A
     * foreground-service PendingIntent is used on Android 8 and above so the started service may
     * still call startForeground. Failures are logged and reported.
     */
    private static void tryStartWithPendingIntent(Context context, Intent service) {
        try {
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 0,
                        service, Utils.getPendingIntentFlag());
            } else {
                pendingIntent = PendingIntent.getService(context, 0,
                        service, Utils.getPendingIntentFlag());
            }

            pendingIntent.send();
        } catch (Exception e) {
            DebugLog.loge(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void unregisterLocalBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localActionReceiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void unregisterNetworkConnectReceiver() {
        try {
            unregisterReceiver(receiverNetworkConnect);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Does nothing before bindViews has found unlockAppView. The consent warning links to
     * openGDPR. The no-network warning is shown only if remote config enables it. The lock banner
     * is refreshed last.
     */
    private void updateErrorView() {
        if (unlockAppView != null) {
            //show error if gdpr is not agreed
            if (!GoogleConsentManager.getInstance(mContext).canRequestAds()) {
                unlockAppView.showWarningGDPR(true, view -> openGDPR());
            } else {
                //hide warning gdpr
                unlockAppView.showWarningGDPR(false, null);
            }

            //config msg no network
            unlockAppView.isShowMsgNoNetworkConnectEnable =
                    FirebaseRemoteConfigHelper.getInstance().isMsgNoNetworkConnectEnable();

            //show error no connection if needed
            unlockAppView.showWarningNoNetworkConnect();

            //banner on lock view
            showLockBanner();
        }
    }

    /**
     * When the overlay still exists it is made opaque and its system UI flags are reapplied;
     * otherwise the whole overlay is rebuilt.
     */
    private void visibleLockView() {
        if (null != lockView) {
            AppUtil.startViewAlphaAnimation(lockView, true, 0);

            setSystemUiVisibility(lockView);
        } else {
            reInitUI();
        }
    }

    /**
     * True when LockAppActivity, not this overlay, should show the lock: the settings app on
     * Android 10 and above. The result blocks restarting fingerprint auth and loading the bottom
     * banner.
     */
    private boolean willShowLockViewActivity() {
        String currentLockedApp = getDataManager().getAppIdAppNeedLock();

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                && (Objects.equals(currentLockedApp, "com.android.settings"));
    }

    /**
     * Looked up on each call through the application context, so the service holds no DataManager
     * reference.
     */
    protected DataManager getDataManager() {
        return DataManager.getInstance(getApplicationContext());
    }

    /**
     * Runs on an io thread from setLockedAppInfo. Recent apps and phone apps use fixed sources;
     * any other package comes from PackageManager. Any failure, such as an uninstalled package,
     * returns null.
     */
    @Nullable
    protected Drawable getAppIcon(String packageName) {
        try {
            Drawable icon;
            if (packageName.equals("com.android.systemui.recent")) {
                icon = ContextCompat.getDrawable(this, R.drawable.laz_ic_recent_apps);
            } else if (PriorityAppsHelper.isPhoneApp(packageName)) {
                icon = PriorityAppsHelper.getAppPhoneInfo(getPackageManager()).getIcon();
            } else {
                icon = getPackageManager().getApplicationIcon(packageName);
            }
            return icon;
        } catch (Exception e) {
            AppLogger.d("getIconLauncherOfApp error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same three sources as getAppIcon; a null name is passed on to setLockedAppInfo when lookup
     * fails.
     */
    @Nullable
    protected String getAppName(String packageName) {
        try {
            String appName;
            if (packageName.equals("com.android.systemui.recent")) {
                appName = getString(R.string.lbl_recent_apps);
            } else if (PriorityAppsHelper.isPhoneApp(packageName)) {
                appName = PriorityAppsHelper.getAppPhoneInfo(getPackageManager()).getName();
            } else {
                appName = AppUtils.getAppName(packageName);
            }
            return appName;
        } catch (Exception e) {
            AppLogger.d("getIconLauncherOfApp error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs from the task posted in initUI. If the view is gone, the service just stops. Buttons
     * are wired before the unlockAppView null check, so they work even when the theme view is
     * missing.
     */
    protected void bindViews() {
        if (lockView == null) {
            stopSelf();
            return;
        }

        // refresh
        if (AdsConfig.getInstance().mustInit()) {
            BaseApplication.refreshInstance(mContext);
        }

        unlockAppView = lockView.findViewById(R.id.uv_popup_unlock_app);
        BackButtonRelativeLayout mViewRoot = lockView.findViewById(R.id.view_root);
        mViewRoot.setBackButtonListener(() -> {
            // When the hide-app guide UI is flagged as showing, the first back press only clears
            // that flag.
            boolean isGddUiComing = DataManager.getInstance(mContext).isUiGuideHideMyAppIsShowing();
            if (isGddUiComing) {
                getDataManager().setIsUiGuideHideMyAppIsShowing(false);
                return;
            }

            if (isLockRecentApps()) {
                UtilsLib.showToast(LockViewService.this, R.string.msg_click_home_button_to_exit, Toast.LENGTH_LONG);
            } else {
                DebugLog.logi(TAG + " - handleClickBackPressed");
                handleClickBackPressed();
            }
        });
        mLayoutAdsContainer = lockView.findViewById(R.id.layout_ads_container_popup_unlock);
        mLayoutAdsContainer.setOnClickListener(this);
        // Starts hidden; onGiftClick shows it, and a tap on it or a back press hides it again.
        mLayoutAdsContainer.setVisibility(View.GONE);
        viewCenterAds = lockView.findViewById(R.id.ads_center);
        btnOpenMyAppLock = lockView.findViewById(R.id.btn_open_my_app_lock);

        //show "enable background service permission" button for China devices
        if (ChinaDeviceUtils.isChinaDevice()
                && !getDataManager().isScreenEnableBackgroundOpened()) {
            // Shown only while the background-service screen has never been opened, and onClick
            // hides it after use.
            btnEnableBackgroundService = lockView.findViewById(R.id.btn_enable_backgroud_service);
            btnEnableBackgroundService.setVisibility(View.VISIBLE);
            btnEnableBackgroundService.setOnClickListener(this);
        } else {
            MyViewUtils.setVisibility(View.GONE, btnEnableBackgroundService);
        }

        // show btn guide hide my app
        btnGuideHideApp = lockView.findViewById(R.id.btn_guide_hide_app);
        // The guide button follows the hidden-in-launcher setting. handleOnPasswordConfirmed hides
        // it again on unlock.
        btnGuideHideApp.setVisibility(getDataManager()
                .isHideAppInLauncherDevice() ? View.VISIBLE : View.GONE);
        btnGuideHideApp.setOnClickListener(this);

        // Without the theme view no password, fingerprint or ad callbacks are set, so the user can
        // still leave the lock only by back or the buttons above.
        if (null == unlockAppView) return;

        // log screen is showing
        FirebaseEvents.openScreen("unlock_other_apps");

        unlockAppView.setOnPasswordCheckListener(this);
        unlockAppView.setTextBtnForgotPass(String.format("%s?", getString(R.string.forgot_password)));
        unlockAppView.showBtnForgotPass(false);
        unlockAppView.setOnGiftClickListener(this);

        //selfie
        unlockAppView.setOnSelfieCaptureRequest(new SelfieHelper.CaptureRequestHandler(this));

        //ads center
        loadCenterMediumAd();

        //gift
        unlockAppView.getTextViewBelowGift().setText(getString(R.string.action_remove_ads));
        MyViewUtils.setUnderlineTextView(unlockAppView.getTextViewBelowGift());
        // Opens the store page for the package id given, which is the remove-ads offer.
        unlockAppView.getTextViewBelowGift().setOnClickListener(v -> {
            MyViewUtils.openAppInStoreFromOutSizeActivity(mContext, "prinolix.security.app.locker.applock.pro");
        });

        btnOpenMyAppLock.setOnClickListener(this);

        //set default info
        setLockedAppInfo();

        //extra top padding on the Oppo launcher
        if (AppUtil.isOppoDevice()) {
            // The status-bar padding applies only when that maker's own launcher is the current
            // launcher.
            if (TextUtils.equals(AppUtil.getCurrentLauncherPkgName(this), "com.oppo.launcher")) {
                unlockAppView.paddingTop(BarUtils.getStatusBarHeight());
            }
        }

        // The recent-apps screen never shows the fingerprint guide, matching
        // onStartFingerPrintAuth, which starts no fingerprint activity there.
        if (isLockRecentApps()) {
            unlockAppView.setFingerGuideVisible(false);
        } else {
            //set finger print status
            setFingerGuideVisible(isEnableAuthenFingerPrint());
        }

        //show warning msg
        updateErrorView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale, so getString in this service returns text in
        // the app's language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Adding the view may throw, for example without overlay permission; initUI catches that and
     * unlocks. A null view unlocks at once.
     */
    protected void displayOverdraw() {
        if (lockView == null) {
            forceUnLock();
            return;
        }

        int LAYOUT_FLAG_type;
        // Android 8 and above requires TYPE_APPLICATION_OVERLAY for overlays drawn by apps;
        // earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG_type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        int layoutFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // INSET_DECOR is added only for recent apps, keeping the overlay within system decorations
        // there.
        if (isLockRecentApps()) {
            layoutFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }

        // Full-size and translucent, so the themed view can cover the locked app edge to edge.
        final WindowManager.LayoutParams LAYOUT_PARAMS = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG_type,
                layoutFlags,
                PixelFormat.TRANSLUCENT);
        LAYOUT_PARAMS.gravity = Gravity.CENTER;
        LAYOUT_PARAMS.x = 0;
        LAYOUT_PARAMS.y = 0;

        windowManager.addView(lockView, LAYOUT_PARAMS);
    }

    @Override
    public void forgotPassword() {
        onClickForgotPassword();
    }

    /**
     * Only logs; the unlock itself comes through the EventBus event or the fingerprint result
     * broadcast.
     */
    @Override
    public void onAuthenSuccess() {
        DebugLog.loge(TAG + " - onAuthenSuccess");
    }

    @Override
    public void onBackToPrevious() {
        //refresh warnings and banner
        updateErrorView();
    }

    /**
     * Taps too close together are dropped, so a double tap cannot launch an activity twice.
     */
    @Override
    public void onClick(View view) {
        if (MyViewUtils.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.layout_ads_container_popup_unlock:
                closeAdCenterIfShowing();
                break;
            case R.id.btn_open_my_app_lock:
                openMyAppLock();
                break;
            case R.id.btn_enable_backgroud_service:
                boolean isScreenEnableBackgroundServiceNeeded = ChinaDeviceUtils.startEnableRestartService(this);
                // The button is hidden whatever the result. The screen is remembered as opened,
                // and the lock is dropped, only when a settings screen was actually started.
                btnEnableBackgroundService.setVisibility(View.GONE);
                if (isScreenEnableBackgroundServiceNeeded) {
                    getDataManager().setScreenEnableBackgroundOpen(true);
                    forceUnLockWithDelay();
                }
                break;
            case R.id.btn_guide_hide_app:
                openGuideHideMyApp();
                break;
        }
    }

    /**
     * Orientation comes from newConfig here, not from the display size used by isPortrait, and the
     * overlay is rebuilt only when it flips.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean currentPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (currentPortrait != portrait) {
            portrait = currentPortrait;
            //re-init UI
            reInitUI();
        }
    }

    /**
     * Order matters: locale context first for strings, foreground promptly for the
     * startForegroundService rule, the locked package before initUI because getLockView depends on
     * it, and windowManager before isPortrait and initUI, which both use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.loge(TAG + " - onCreate");

        mContext = LocaleManager.setLocale(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInForeground();
        }

        mCurrentAppLocked = getDataManager().getAppIdAppNeedLock();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        portrait = isPortrait();

        // Records when the lock view was shown; onDestroy records it again when the view goes
        // away.
        PreferencesHelper.saveLastTimeShowLockView(this);

        initUI();

        EventBus.getDefault().register(this);

        registerLocalBroadcastReceiver();

        registerNetworkConnectReceiver();

        onStartFingerPrintAuth(portrait);
    }

    /**
     * Receivers, EventBus and pending handler tasks are removed before the view is torn down, so
     * no callback reaches a half-cleared view. The shared banner wrapper is detached, since it
     * outlives this instance.
     */
    @Override
    public void onDestroy() {
        DebugLog.loge("LockViewService - onDestroy");

        LockAppActivity.stop(this);

        unregisterLocalBroadcastReceiver();
        unregisterNetworkConnectReceiver();

        EventBus.getDefault().unregister(this);

        PreferencesHelper.saveLastTimeShowLockView(this);

        //reset state when service is destroyed
        getDataManager().setIsReShowAppLockInLauncherDevice(false);

        // Clears every pending runnable, including delayed checks and ad loads.
        mHandler.removeCallbacksAndMessages(null);

        //delete fingerprint events
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFingerprintAuthReceiver);

        if (unlockAppView != null) {
            unlockAppView.consumeBanner();

            //clean view
            unlockAppView.hideTvError();
            unlockAppView.setLockedAppInfo(null, null);
            unlockAppView.resetToDefault();

            //clean ads
            if (unlockAppView.getStdBannerContainer() != null) {
                unlockAppView.getStdBannerContainer().removeAllViews();
            }

            unlockAppView.onDetached();
            unlockAppView = null;

            mLayoutAdsContainer.setVisibility(View.GONE);
        }

        if (mDisposable != null) {
            mDisposable.dispose();
        }

        if (AdsConstants.bannerLockScreenOtherApps != null) {
            AdsConstants.bannerLockScreenOtherApps.checkAndDeleteContainer();
            AdsConstants.bannerLockScreenOtherApps.setUnlockAppView(null);
        }

        //clean ui
        removeView();

        super.onDestroy();
    }

    /**
     * Reveals the centre ad container loaded in bindViews.
     */
    @Override
    public void onGiftClick() {
        mLayoutAdsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Compares against the stored password; a match unlocks, anything else only shows a retry
     * toast.
     */
    @Override
    public void onPasswordConfirmed(String password) {
        if (TextUtils.equals(password, ThemeModules.getInstance().getLockedPassword(mContext))) {
            handleOnPasswordConfirmed();
        } else {
            prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils.show(R.string.please_try_again);
        }
    }

    /**
     * Posted to the main-thread handler because the callback may come from another thread. An
     * empty message falls back to the default text, then the device vibrates for 100 ms and the
     * lock icon shakes.
     */
    @Override
    public void onPasswordNotCorrect(String message) {
        mHandler.post(() -> {
            if (mContext != null && unlockAppView != null) {
                ToastUtils.showShort(TextUtils.isEmpty(message) ? getString(R.string.please_try_again) : message);

                ThemeUtils.vibrate(mContext, 100);

                //shake icon lock
                unlockAppView.shakeIconLock();
            }
        });
    }

    /**
     * EventBus's default thread mode delivers on the posting thread; a fingerprint success event
     * unlocks through the same path as a correct password.
     */
    @Subscribe
    public void onReceiveModuleEvent(ModuleEvent event) {
        if (event == ModuleEvent.FINGER_AUTH_SUCCESS) {
            handleOnPasswordConfirmed();
        }
    }

    /**
     * Called on every start request, including repeats while already running. If a package was
     * already locked and the target has changed, the info is reloaded. The view is rebuilt when
     * switching to or from recent apps, for example from a normal app to
     * "com.android.systemui.recent", since layout and window flags differ. START_NOT_STICKY means
     * the service is not restarted after the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = LocaleManager.setLocale(this);

        DebugLog.loge(TAG + " - onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInForeground();
        }

        if (!TextUtils.isEmpty(mCurrentAppLocked)) {
            if (!TextUtils.equals(this.mCurrentAppLocked, getDataManager().getAppIdAppNeedLock())) {

                boolean currentLocked = isLockRecentApps();

                this.mCurrentAppLocked = getDataManager().getAppIdAppNeedLock();

                //update lock info
                setLockedAppInfo();

                if (isLockRecentApps() || currentLocked) {
                    //recreate the view when switching to or from recent apps
                    removeView();
                    lockView = null;
                    initUI();
                }
            }
        }

        //check auth activity
        checkAuthFingerActivity();

        //check to hide finger guide in next 250ms
        if (intent.hasExtra("EXTRA_MUST_HIDE_FINGERPRINT") && intent.getBooleanExtra("EXTRA_MUST_HIDE_FINGERPRINT", false)) {
            // The 250 ms delay lets a freshly posted bindViews run first, so this hide is applied
            // after it sets the guide.
            new Handler().postDelayed(() -> {
                if (unlockAppView != null) {
                    unlockAppView.setFingerGuideVisible(false);
                }
            }, 250);
        }

        return START_NOT_STICKY;
    }

    /**
     * Fingerprint auth is stopped before opening the themes screen, so the sensor is not held
     * while the user leaves.
     */
    @Override
    public void openManageThemes() {
        if (unlockAppView != null) {
            // Disable finger auth
            unlockAppView.stopAuthIfEnableFinger();
        }

        AppUtil.openApp(this, "BANNER_ACTION_THEMES");
    }

    /**
     * Uses the action and "errorMessage" extra that stop() also sends, so the same listeners
     * handle both.
     */
    public void sendMessageBroadCast(String message) {
        Intent iBroadcast = new Intent("prinolix.security.app.locker.applock.action");
        iBroadcast.putExtra("errorMessage", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(iBroadcast);
    }

    /**
     * A placeholder is shown at once, then the icon and name load on an io thread and are applied
     * on the main thread. Any earlier load is disposed first, so a slow result for a previous
     * package cannot overwrite the current one.
     */
    public void setLockedAppInfo() {
        if (unlockAppView != null) {
            this.mCurrentAppLocked = getDataManager().getAppIdAppNeedLock();
            final String packageName = getDataManager().getAppIdAppNeedLock();

            //status bar padding for recent apps on android 11 and higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                unlockAppView.paddingTop(isLockRecentApps() ? BarUtils.getStatusBarHeight() : 0);
            }

            //show default info if possible
            unlockAppView.setLockedAppInfo(null, "");

            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }

            mDisposable = Single.create(new SingleOnSubscribe<Pair<Drawable, String>>() {
                @Override
                public void subscribe(@NonNull SingleEmitter<Pair<Drawable, String>> emitter) {
                    emitter.onSuccess(Pair.create(getAppIcon(packageName), getAppName(packageName)));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (unlockAppView != null) {
                            unlockAppView.setLockedAppInfo(result.first, result.second);
                        }
                    }, throwable -> DebugLog.loge(throwable.getMessage()));
        }
    }

    /**
     * Tells the theme module that authentication has ended, through its dispatcher, when the view
     * switches to confirming.
     */
    @Override
    public void switchToConfirmingState() {
        CheckAuthUnlockDispatcher.dispatchAuthEnd(this);
    }


    /**
     * Removing first keeps a single pending check even when called several times within 500 ms.
     */
    private void checkAuthFingerActivity() {
        //delay để kiểm tra tình trạng của AuthFingerActivity
        mHandler.removeCallbacks(runnableCheckAuthFingerprintActivity);
        mHandler.postDelayed(runnableCheckAuthFingerprintActivity, 500);
    }

    /**
     * The service is only started, never bound, so no binder is offered.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
