package prinolix.security.app.locker.applock.fingerprint.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.paperdb.Paper;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.AdsModule;
import prinolix.security.ads.CacheAdsHelper;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.helper.MigrateThemeHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.AuthFingerPrintActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.LockAppActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

@SuppressLint("LogNotTimber")
public class AppCheckServices extends Service {

  public static final String FINISH_FINGER_PRINT_AUTH_NOW = "finish_now";
  public static final String TAG = "AppCheckServices";
  public static final String XIAOMI_LAUNCHER_PKG_NAME = "com.miui.home";
  public static final String OPPO_LAUNCHER_PKG_NAME = "com.oppo.launcher";
  public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
  public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
  public static final String ACTION_REFRESH_ADS = "ACTION_REFRESH_ADS";
  public static final int NOTIFICATION_ID_FOREGROUND = 142;

  // Whether to ignore lock apps with LockSettings App
  public static boolean ignoreLockSettings = false;
  @SuppressLint("StaticFieldLeak") 
  private static View sLockView = null;
  @SuppressLint("StaticFieldLeak")
  private static View sLockViewFulLScreen = null;
  @SuppressLint("StaticFieldLeak")
  private static View sLockViewLandscape = null;
  public static long time = 0l;
  private final static int DISMISS_LOCK = 92;
  private final static int MAY_BE_LOCK = 91;
  private final static int IGNORE = 90; //Ignore and wait for the next state. Classes appear when a dialog appears that closes packageName and className is the old value
  CloseSystemDialogReceiver closeSystemDialogReceiver;
  private UsageEvents.Event lastForgroundEvent;
  private ScreenStateReceiver mScreenReceiver;
  private Context mContext = null;
  private String mLauncherPkgName = "";
  private String mCurrentAppNeedLock = "";
  private String mCurrentPackageName = "";
  private List<String> mListAppsNeedLock;
  private Timer timer;
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Runs on the Timer thread every 200 ms, not on the main thread. It does nothing while app lock
   * is disabled or the data manager is missing.
   */
  private final TimerTask updateTask = new TimerTask() {
    @Override
    public void run() {
      if (dataManager() == null || !dataManager().isAppLockEnabled()) {
        return;
      }

      // Reload the locked apps from local data on every tick
      mListAppsNeedLock = dataManager().getAppsLocked();

      // The recent apps screen is matched under this fixed package name, which getTopAppPkgName
      // also returns for recents activities.
      if (PreferencesHelper.isLockRecentAppEnable(getApplicationContext())) {
        mListAppsNeedLock.add("com.android.systemui.recent");
      }

      // Any exception during the check comes back as IGNORE, so one failed usage query leaves the
      // lock state unchanged.
      int isConcernedRunning = isConcernedAppIsInForegroundNow();
      if (isConcernedRunning == MAY_BE_LOCK) {
        String appNeedLock = mCurrentAppNeedLock;
        // The tick only reopens the lock when the app needing lock differs from the one saved as
        // previously locked, so the lock view is not restarted every 200 ms while the same app
        // stays on top.
        if (!appNeedLock.matches(dataManager().getPreviousAppLocked())) {
          DebugLog.loge("\n------\nshowLockView for app: " + mCurrentAppNeedLock + "\n------\n");
          showLockView();
          // Saving the app here is what suppresses the next tick's call for the same package,
          // until a dismiss or a home press clears it back to "".
          dataManager().savePreviousAppLocked(mCurrentAppNeedLock);
        }
      } else if (isConcernedRunning == DISMISS_LOCK) {
        LockViewService.stop(mContext);
        dataManager().savePreviousAppLocked("");
      }
    }
  };

  /**
   * Function for check package name of current launcher
   */
  public void getCurrentLauncherPkgName() {
    try {
      PackageManager packageManager = getPackageManager();
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      mLauncherPkgName = resolveInfo.activityInfo.packageName;
      DebugLog.loge("\n------\nLauncherPkgName: " + mLauncherPkgName + "\n------\n"
          + UtilsLib.getInfoDevices(this));
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  private long mRecentAppsClickedTimestamp = 0;
  private long systemDialogClosedTime = 0;
  private String lastReason = "";
  private boolean isMultipleClickRecentApps = false;

  /**
   * Function use to broadcast with Receiver.
   */
  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      AppLogger.e("AppCheckServices onReceive %s", intent.getAction());

      if (TextUtils.equals(intent.getAction(), "INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS")) {
        LockViewService.stop(mContext);
      }
      else if (TextUtils.equals(intent.getAction(), "INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP")) {
        showLockView();
      }
    }

  };

  private BroadcastReceiver changeTimeReceiver = new BroadcastReceiver() {
    // Time or timezone changes schedule a restart and stop this instance. The timestamps used by
    // the timeout and usage checks start over in the new instance.
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
        //handle setting change when device system time  change of device.
        selfRestartThisService();
        stopSelf();
      } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
        //handle setting change when timezone of change of device.
        selfRestartThisService();
        stopSelf();
      }
    }
  };

  private void listenChangeTime() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    registerReceiver(changeTimeReceiver, intentFilter);
  }

  public static void refreshAds(@Nullable Context context) {
    if (context != null) {
      LocalBroadcastManager
          .getInstance(context)
          .sendBroadcast(new Intent(ACTION_REFRESH_ADS));
    }
  }

  private void delayCheckAndPreInitOtherAds(long delayInMs) {
    mMainHandler.removeCallbacks(runnablePreInitOtherAd);
    mMainHandler.postDelayed(runnablePreInitOtherAd, delayInMs);
  }

  private void refreshCacheAds(long delayInS) {
    delayCheckAndPreInitOtherAds(delayInS * 1000);
  }

  /**
   * Checks ad setup and caching, then schedules itself again every 30 minutes. refreshCacheAds
   * replaces any pending run, so only one run is ever queued.
   */
  private final Runnable runnablePreInitOtherAd = () -> {
    //Check if need config ads from remote.
    if (AdsConfig.getInstance().mustInit() || AdsModule.getInstance().mustInit()) {
      BaseApplication.refreshInstance(AppCheckServices.this);
    }

    // Runs on the main thread.
    // Cache ads in app.
    if (FirebaseRemoteConfigHelper.getInstance().isCacheAdInAppEnable()) {
      boolean appIsInBackground;
      if (BaseApplication.getInstance() != null) {
        // The app counts as in the background only within the configured window after it was last
        // used. For example, with a 60000 ms window, 90000 ms in the background does not count.
        long durationTimeInBackground = SystemClock.elapsedRealtime() - BaseApplication.getInstance().getLastTimeUseApp();
        long needDurationTimeInBackground = FirebaseRemoteConfigHelper.getInstance().getCacheAdTimeInAppInMs();
        appIsInBackground = BaseApplication.getInstance().isAppInBackground() && durationTimeInBackground < needDurationTimeInBackground;
      }
      else {
        try {
          appIsInBackground = !AppUtils.isAppForeground();
        }
        catch (Throwable t) {
          appIsInBackground = false;
        }
      }

      if (appIsInBackground) {
        CacheAdsHelper.checkAndPreInitAdsInApp(AppCheckServices.this);
      }
    }

    FirebaseRemoteConfigHelper.getInstance().isCacheAdOutsideEnable();

    delayCheckAndPreInitOtherAds(30 * DateUtils.MINUTE_IN_MILLIS);
  };

  private final BroadcastReceiver localActionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      if (intent != null && intent.getAction() != null) {
        if (intent.getAction().equals(ACTION_REFRESH_ADS)) {
          refreshCacheAds(2);
        }
      }
    }
  };

  private void registerLocalActionReceiver() {
    try {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ACTION_REFRESH_ADS);
      LocalBroadcastManager.getInstance(this).registerReceiver(localActionReceiver, intentFilter);
    } catch (Exception e) {
      //
    }
  }

  private void unregisterLocalActionReceiver() {
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(localActionReceiver);
    } catch (Exception e) {
      //
    }
  }

  /**
   * Function use for register receiver
   */
  private void registerPrivateReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS");
    intentFilter.addAction("INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP");
    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
  }

  /**
   * Function use to register Screen ON, Screen OFF.
   */
  private void registerScreenOnOff() {
    IntentFilter intentFilter = new IntentFilter();
    // The screen blew up to interact with the user
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    // The screen is off (turned off) after the delay time of the interactive screen setting
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    mScreenReceiver = new ScreenStateReceiver();
    registerReceiver(mScreenReceiver, intentFilter);
  }

  /**
   * Reset the current Layout fingerprint unlock if it exists.
   */
  public static void resetLockView() {
    sLockView = null;
    sLockViewFulLScreen = null;
    sLockViewLandscape = null;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleManager.setLocale(base));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    DebugLog.loge("AppCheckServices - onCreate");

    // The previous locked app is cleared at start, so the first locked app seen after a restart is
    // always shown the lock.
    mContext = getApplicationContext();
    dataManager().savePreviousAppLocked("");

    //Turn timer on execute task.
    timer = new Timer(TAG);
    // The first check runs after 200 ms, then one runs every 200 ms until onDestroy cancels the
    // timer.
    timer.schedule(updateTask, 200L, 200L);

    registerPrivateReceiver();
    registerLocalActionReceiver();
    registerScreenOnOff();
    registerDeviceButtonClicked();
    listenChangeTime();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    DebugLog.logd("AppCheckServices - onDestroy");

    // The timer is cancelled first so that no tick can start a lock view after it has been stopped
    // below.
    timer.cancel();
    timer = null;

    //Always remove all callbacks on handler of main thread to avoid memory leak.
    mMainHandler.removeCallbacksAndMessages(null);

    unregisterLocalActionReceiver();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    if (mScreenReceiver != null) {
      unregisterReceiver(mScreenReceiver);
    }

    unregisterReceiver(changeTimeReceiver);
    unregisterDeviceButtonClicked();
    LockViewService.stop(mContext);
    resetLockView();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Running this again on each start command lets every start pick up a changed app language.
    mContext = LocaleManager.setLocale(this);

    // From API 26 the service has to call startForeground soon after startForegroundService. This
    // call comes before any other work and before checking whether locking is enabled.
    if (Build.VERSION.SDK_INT >= 26) {
      startForegroundService();
    }

    getCurrentLauncherPkgName();

    MigrateThemeHelper.INSTANCE.startMigrateCurrentAppliedTheme(getApplicationContext());
    preLoadLockView(this);
    refreshCacheAds(10);

    if (intent != null && intent.getAction() != null) {
      DebugLog.logd("Action: " + intent.getAction());
      String action = intent.getAction();
      switch (action) {
        case AppCheckServices.ACTION_START_FOREGROUND_SERVICE:
          if (dataManager().isAppLockEnabled()) {
            startForegroundService();
          } else {
            stopForegroundService();
          }
          break;
        case AppCheckServices.ACTION_STOP_FOREGROUND_SERVICE:
          stopForegroundService();
          break;
      }
    } else if (dataManager().isAppLockEnabled()) {
      if (Build.VERSION.SDK_INT >= 26) {
        startForegroundService();
      }
    } else {
      stopForegroundService();
    }

    // START_STICKY asks the system to recreate the service after it is killed. That restart
    // arrives with a null intent and is handled by the else branch above.
    return START_STICKY;
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Tracks home and recents key presses through the system dialog close broadcast. Its timestamps
   * feed the recents heuristics in getTopAppPkgName. It is active only while recents locking is
   * on.
   */
  private class CloseSystemDialogReceiver extends BroadcastReceiver {
    final String reasonKey = "reason";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
      if (!PreferencesHelper.isLockRecentAppEnable(context)) {
        return;
      }
      if ((intent.getAction() != null) && (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))) {
        String reason = intent.getStringExtra(reasonKey);

        if (reason == null) {
          return;
        }

        // Sometimes when 1 dialog is closed but the event may be repeated twice,
        // so handle for a very small time event (<20ms) not again.
        final long longCheckTime = 20; // ms
        if (System.currentTimeMillis() - systemDialogClosedTime < longCheckTime) {
          DebugLog.loge("\nSYSTEM_DIALOG_REASON: " + reason + "\n" + "Event receive unusually fast -> IGNORE");
          systemDialogClosedTime = System.currentTimeMillis();
          return;
        }

        DebugLog.loge("\nSYSTEM_DIALOG_REASON: " + reason
            + "\nmCurrentPackageName: " + mCurrentPackageName
            + "\nmCurrentAppNeedLock: " + mCurrentAppNeedLock
        );

        // Multiple click on recent apps
        final long multipleCheckTime = 500; // ms
        if (System.currentTimeMillis() - systemDialogClosedTime < multipleCheckTime) {
          if (TextUtils.equals(lastReason, reason)) {
            if (reason.equals(recentAppsReason)) {
              isMultipleClickRecentApps = true;
            }
          }
        }

        if (System.currentTimeMillis() - systemDialogClosedTime > 2_000) {
          isMultipleClickRecentApps = false;
        }

        // systemDialogClosedTime is updated after the multiple-click tests above, so they compare
        // against the previous close.
        systemDialogClosedTime = System.currentTimeMillis();
        lastReason = reason;

        // A home press closes the lock and resets the recents state. The current package is set to
        // a placeholder so that the next real app counts as a change.
        if (reason.equals(homeKeyReason)) {
          if (isXiaomiLauncher()) {
            //Detect that the xiaomi device has double the event and sends fast.
            //Add conditions as receiving the home key reason too fast with the recentapps event -> ignore it.
            long eventToCheckXiaomi = 200; // ms
            // On the Xiaomi launcher, a home key event within 200 ms of a recents event is
            // dropped, because the device sends both for a single press.
            if (System.currentTimeMillis() - mRecentAppsClickedTimestamp < eventToCheckXiaomi) {
              Log.e(TAG, "\n"
                  + "isXiaomiLauncher: nhận được event homekey quá gần với event recentapps"
                  + " -> do device bắn event liên tục và sai event ");
              return;
            }
          }

          forceOffLockScreen();
          isMultipleClickRecentApps = false;
          mRecentAppsClickedTimestamp = 0L;
          mCurrentPackageName = "home";
        } else if (reason.equals(recentAppsReason)) {
          // The press time is stored before isThisAppNeedLock runs, so the tick loop sees the
          // recents phase as started.
          mRecentAppsClickedTimestamp = System.currentTimeMillis();

          if (isThisAppNeedLock("com.android.systemui.recent")) {
            Log.e(TAG, "\n------\nshowLockView for RECENT APPS\n------\n");
            showLockView();
            dataManager().savePreviousAppLocked("com.android.systemui.recent");
          }

          mCurrentPackageName = "com.android.systemui.recent";
        }
      }
    }
  }

  /**
   * The app is marked as locked and the app id is saved before the lock view starts, so the lock
   * view reads the new target.
   */
  private void showLockView() {
    dataManager().saveIsCurrentAppUnlocked(false);
    DataManager.getInstance(mContext).setAppIdAppNeedLock(mCurrentAppNeedLock);
    LockViewService.start(this);
  }

  /**
   * Get the current state of the package on the foreground.
   *
   * @return MAY_BE_LOCK, DISMISS_LOCK or IGNORE; IGNORE if the check fails.
   */
  private int isConcernedAppIsInForegroundNow() {
    int isConcernForegroundApp = IGNORE;

    try {
      isConcernForegroundApp = isConcernedAppIsInForeground();
    } catch (Exception e) {
      DebugLog.loge(e);
    }
    return isConcernForegroundApp;
  }

  /**
   * @return lock (MAY_BE_LOCK), unlock (DISMISS_LOCK), ignore (IGNORE) of package get on the deck.
   */
  private int isConcernedAppIsInForeground() {
    String appTop = getTopAppPkgName(this);
    int concernedAppTopState;

    // An empty top means no usable foreground event in the last 6 s, or the event was deliberately
    // dropped in getTopAppPkgName. In both cases the lock state is left unchanged.
    if (appTop.isEmpty()) {
      ignoreLockSettings = false;

      // While the current app counts as unlocked, its unlock time is refreshed. The app's own
      // package and the launcher are skipped, and recents returns before any time is saved.
      if (dataManager().isCurrentAppUnlocked()) {

        if (!TextUtils.equals(mCurrentPackageName, "prinolix.security.app.locker.applock")
            && !TextUtils.equals(mLauncherPkgName, mCurrentPackageName)) {

          if (TextUtils.equals(mCurrentPackageName, "com.android.systemui.recent")) {
            //Quick return.
            return IGNORE;
          }

          AppUtil.saveLastTimeUnlockedApp(mCurrentPackageName);
        }
      }

      return IGNORE;
    }

    Log.w(TAG, "\nappTop: " + appTop);

    // Any top app other than recents ends the recents phase. All three recents flags are cleared
    // together so that later checks do not treat the newest event as coming from recents.
    if (!appTop.equals("com.android.systemui.recent") && mRecentAppsClickedTimestamp > 0) {
      // Recent apps is no longer on top -> reset the recent apps flags
      DebugLog.loge("RESET systems button flags");
      mRecentAppsClickedTimestamp = 0L;
      systemDialogClosedTime = 0L;
      isMultipleClickRecentApps = false;

      checkToSaveLastUnlockRecentApps(); // Catch rare corner cases
    }

    // isIgnoreLockSettingsApp also clears the stored ignore flag when Settings is not on top, so
    // the exemption lasts only while Settings stays in front.
    if (isIgnoreLockSettingsApp(appTop)) {
      // Ignore Lock Settings App
      return IGNORE;
    } else if ("com.android.settings".equals(appTop) && ignoreLockSettings) {
      return IGNORE;
    } else if ("prinolix.security.app.locker.applock".equals(appTop)) {
      ignoreLockSettings = false;
      mCurrentPackageName = appTop;
      return DISMISS_LOCK;
    } else {
      ignoreLockSettings = false;
    }

    if ("com.google.android.packageinstaller".equals(appTop)) {
      dataManager().saveTimeOpenPackageInstaller();
    }

    // On a package change, the package being left gets its unlock time saved if it was unlocked.
    // This has to happen before mCurrentPackageName is overwritten below.
    if (!appTop.equals(mCurrentPackageName)) {
      Log.e(TAG, "AppTop CHANGED:" + "\n" +
          "mLauncherPkgName: " + mLauncherPkgName + "\n" +
          "Current appTop: " + appTop + "\n" +
          "Old appTop: " + mCurrentPackageName);

      if (dataManager().isCurrentAppUnlocked()) {
        AppUtil.saveLastTimeUnlockedApp(mCurrentPackageName);
      }
    }

    mCurrentPackageName = appTop;

    if (isThisAppNeedLock(appTop)) {
      concernedAppTopState = MAY_BE_LOCK;
    } else {
      concernedAppTopState = DISMISS_LOCK;
    }

    return concernedAppTopState;
  }

  /**Check whether the Xiaomi network is due to rare incidents where Xiaomi sends the event too fast along with the event code homekey -> need to do weird checks*/
  private boolean isXiaomiLauncher() {
    return TextUtils.equals(mLauncherPkgName, XIAOMI_LAUNCHER_PKG_NAME);
  }

  /**
   * Returns true only for a non-empty package that is in the locked list and was not just unlocked
   * within the timeout. In that case it also sets mCurrentAppNeedLock. Every other result marks
   * the current app unlocked and saves an unlock time for pkgName, so calling this has side
   * effects even when it is used only as a check.
   */
  private boolean isThisAppNeedLock(String pkgName) {
    Paper.init(this);
    boolean isNeedLock = false;

    // If the application has just been unlocked successfully within the lock time period (TimeOutUtils.mTimeLock),
    // also returning false without having to lock them into lock

    if (!TimeOutUtils.isAppHasJustBeenUnlocked(pkgName, mLauncherPkgName)
        && !TextUtils.isEmpty(pkgName) && !UtilsLib.isEmptyList(mListAppsNeedLock)) {
      if (mListAppsNeedLock.contains(pkgName)) {
        mCurrentAppNeedLock = pkgName;
        isNeedLock = true;
      }
    }

    if (!isNeedLock) {
      dataManager().saveIsCurrentAppUnlocked(true);

      // Not lock this app so the flag finish authentication activity of previous App
      AppUtil.saveLastTimeUnlockedApp(pkgName);
    }

    return isNeedLock;
  }

  /**
   * Return the name of the package on the top of a list of applications on the screen
   * use to retain the package name of out app
   * and if you re-enter lock mode.
   *
   * @param ctx Context
   * @return the application name that is on the screen.
   */
  public String getTopAppPkgName(Context ctx) {
    String appForegroundPkgName = "";
    UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
    long time = System.currentTimeMillis();
    // The 6 s window is also used in isEventStillOnForeground. An app that stays in front longer
    // than that without new events yields "" here.
    UsageEvents usageEvents = usm.queryEvents(time - 6000, time);
    UsageEvents.Event newestEvent = AppUtil.getLastEventByType(usageEvents, UsageEvents.Event.MOVE_TO_FOREGROUND);

    if (newestEvent != null) {
      lastForgroundEvent = newestEvent;
      String className = newestEvent.getClassName();
      // The lock screens of this app are never reported as the top app. Otherwise the lock
      // activity would register as a package change and save an unlock time for the locked app.
      if (className.endsWith(AuthFingerPrintActivity.class.getSimpleName()) ||
          className.endsWith(LockAppActivity.class.getSimpleName())) {
        // Ignore this acitivty, because this Acitivty use to fingerprint auth for locked App
      } else {
        appForegroundPkgName = newestEvent.getPackageName();
        if (isRecentApps(newestEvent)) {
          appForegroundPkgName = "com.android.systemui.recent";
        }
      }

      boolean maybeRecentApps = maybeRecentApps(newestEvent);
      long mutipleClickRecentAppsThreshold = 5000;
      // The multiple-click flag expires 5 s after the last system dialog close. For example, a
      // close at t=0 clears the flag on the first tick after t=5000.
      if (systemDialogClosedTime > 0) {
        if (isMultipleClickRecentApps && System.currentTimeMillis() - systemDialogClosedTime
            > mutipleClickRecentAppsThreshold) {
          isMultipleClickRecentApps = false;
        }
      }

      // After repeated recents presses, a non-recents event younger than 1.5 s is held back as "".
      // The next ticks check it again, so a brief app preview does not trigger the lock.
      if (isMultipleClickRecentApps && mRecentAppsClickedTimestamp > 0) {
        // If multiple click recent apps -> finish previous RecentTaskInfo Acitivity  -> will has out app is showing on topActivity
        // delayed after this time -> check again then the lock will appear
        // When scrolling right and left in recent apps: There will be a half second delay between the two events MOVE_TO_FOREGROUND
        // Therefore for a very short time, there may be a chance that the lock is for normal applications, if we notice carefully we can see (Instagram appeared a half second to the side)
        long mutipleClickRecentAppsElapsedTimeThreshold = 1500;

        // Happens when recent app are opened -> back rapidly to home screen -> tap on shortcut of display app (Ex: Youtube shortcut)
        // -> found recent apps and child app being opened
        // When recent app and child app are opened, the newest event will be recent apps
        if (!TextUtils.equals(appForegroundPkgName, "com.android.systemui.recent") &&
            !maybeRecentApps
            && System.currentTimeMillis() - newestEvent.getTimeStamp() < mutipleClickRecentAppsElapsedTimeThreshold) {

          Log.i(TAG, "Multiple click recent app -> wait 1.5s and check it again: " + appForegroundPkgName);

          return "";
        }
      }

      // Recents was shown as locked, but it no longer needs a lock and more than 1 s has passed
      // since the press. The lock view is closed instead of waiting for another event.
      if (maybeRecentApps && System.currentTimeMillis() - mRecentAppsClickedTimestamp > 1000
          && ServiceUtils.isServiceRunning(LockViewService.class)
          && TextUtils.equals(mCurrentPackageName, "com.android.systemui.recent")
          && !isThisAppNeedLock("com.android.systemui.recent")) {

        // Force off lock screen for recent apps
        Log.e(TAG, "forceOffLockScreen when do not need lock RECENT APPS");
        forceOffLockScreen();
        return "";
      }

      // An event older than the recents press belongs to an activity that was in front before
      // recents opened, so it cannot be taken as the new top app.
      boolean finishActFromRecentApps = newestEvent.getTimeStamp() < mRecentAppsClickedTimestamp;
      if (mRecentAppsClickedTimestamp > 0) {
        if (!TextUtils.equals(appForegroundPkgName, "com.android.systemui.recent")
            && (maybeRecentApps || finishActFromRecentApps)) {

          // To care for the case: after recent apps - it is the recent app to get out -> scroll behind the app of the selected
          // Cause: when this event has been making it difficult to handle its logic in the case of multiple click recent apps because the recent app is finished
          // and this event is also sent in addition
          boolean don_appear_anymore = !TextUtils.isEmpty(appForegroundPkgName) && !maybeRecentApps
              && (System.currentTimeMillis() - newestEvent.getTimeStamp()) >= 2500
              && (mRecentAppsClickedTimestamp - newestEvent.getTimeStamp()) < 2000
              && isEventStillOnForeground(newestEvent);

          if (don_appear_anymore) {
            Log.i(TAG, "pkgName still on foreground -> return pkgName on foreground is: " + appForegroundPkgName);

            return appForegroundPkgName;
          }

          appForegroundPkgName = "";
        }
      }

      // The system application does not send open and close program events -> they do not have a lock when switching
      // When recent clicks, system app still appears on top, even though recent app is currently opening
      // need logic to remove system apps when the recent app is still open =>> write a bit complicated.
      // But the activity here will appear a moment when the recent apps are exposed so calmly check it out
      if (newestEvent.getTimeStamp() < systemDialogClosedTime && !maybeRecentApps) {
        appForegroundPkgName = "";
      }

      // Clearing the close time while recents is on top stops the check above from dropping the
      // next app picked from recents.
      if (!TextUtils.isEmpty(appForegroundPkgName)
          && TextUtils.equals(appForegroundPkgName, "com.android.systemui.recent")) {

        // Still on foreground -> remove this check to the next time
        systemDialogClosedTime = 0L;
      }
    }

    // The current package is forgotten once its foreground event has a later background event. The
    // next foreground event is then treated as a package change.
    if (lastForgroundEvent != null
        && TextUtils.equals(lastForgroundEvent.getPackageName(), mCurrentPackageName)
        && !isEventStillOnForeground(lastForgroundEvent)) {

      Log.e(TAG, "pkgName has been move to background: " + mCurrentPackageName);
      mCurrentPackageName = "";
      lastForgroundEvent = null;
    }

    if (!TextUtils.isEmpty(appForegroundPkgName)) {
      return appForegroundPkgName;
    }

    return "";
  }

  /**
   * Exact recents activities, plus recents-named classes in com.android.* or com.sec.android
   * packages. A match is reported as the fixed recents package.
   */
  private static boolean isRecentApps(UsageEvents.Event event) {
    String className = event.getClassName();
    String packageName = event.getPackageName();

    return (className.equals("com.android.quickstep.RecentsActivity"))
        || className.equals("com.coloros.recents.RecentsActivity")
        || ((packageName.startsWith("com.android.")
        || packageName.startsWith("com.sec.android"))
        && (className.endsWith("RecentsActivity")
        || className.contains("com.android.systemui.recent")));
  }

  /**
   * Launcher and recents-host classes of several vendors. These may show recents without a
   * distinct recents activity, so they are treated as possibly recents rather than as a locked
   * app.
   */
  private static boolean maybeRecentApps(UsageEvents.Event event) {
    String className = event.getClassName();
    String packageName = event.getPackageName();

    return className.endsWith("QuickstepLauncher")
        || className.endsWith("RecentTaskActivity")
        || (className.endsWith("NexusLauncherActivity") && packageName.startsWith("com.google.android.apps.nexuslauncher"))
        // vivo launcher
        || (className.endsWith("RecentsActivity") && packageName.startsWith("com.vivo.upslide"))
        || (className.endsWith("UniHomeLauncher") && packageName.startsWith("com.huawei.android.launcher"))
        || (className.endsWith("HomePageActivity") && packageName.startsWith(XIAOMI_LAUNCHER_PKG_NAME))
        || (className.endsWith(".Launcher") && packageName.startsWith("com.miui.home"))
        || (className.endsWith(".Launcher") && packageName.startsWith("com.sec.android.app.launcher"))
        // oppo
        || (className.endsWith("RecentsActivity") && packageName.startsWith("com.coloros.recents"))
        || (className.endsWith(".Launcher") && packageName.startsWith("com.android.launcher"))
        || (className.startsWith("com.bbk.launcher2.Launcher") && packageName.startsWith("com.bbk.launcher2"));
  }

  /**
   * Returns false only when a MOVE_TO_BACKGROUND event with the same class and package comes after
   * the given event within the last 6 s. Otherwise it returns true.
   */
  private boolean isEventStillOnForeground(UsageEvents.Event itemEvent) {
    UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    long time = System.currentTimeMillis();
    UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 6000, time);

    UsageEvents.Event event = new UsageEvents.Event();
    while (usageEvents.hasNextEvent()) {
      usageEvents.getNextEvent(event);

      if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
        if (event.getTimeStamp() > itemEvent.getTimeStamp()) {
          String className = event.getClassName();
          String packageName = event.getPackageName();

          if (TextUtils.equals(className, itemEvent.getClassName())
              && TextUtils.equals(packageName, itemEvent.getPackageName())) {
            return false;
          }
        }
      }
    }

    return true;
  }

  @TargetApi(23)
  private boolean isEnabledOverlayPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

    return Settings.canDrawOverlays(mContext);
  }

  /**
   * if the event is the event close the application lock Cancel.
   * I also clear the text in loging out.
   */
  private void forceOffLockScreen() {
    DebugLog.loge("forceOffLockScreen");

    checkToSaveLastUnlockRecentApps();

    LockViewService.stop(mContext);
    dataManager().savePreviousAppLocked("");
  }

  private void checkToSaveLastUnlockRecentApps() {
    DebugLog.loge("isCurrentAppUnlocked: " + dataManager().isCurrentAppUnlocked()
        + "\nmCurrentPackageName: " + mCurrentPackageName
        + ", mCurrentAppNeedLock: " + mCurrentAppNeedLock
    );

    // Recent apps is the current app or the app needing lock, and it is unlocked
    if ((TextUtils.equals(mCurrentPackageName, "com.android.systemui.recent")
        || TextUtils.equals(mCurrentAppNeedLock, "com.android.systemui.recent"))
        && dataManager().isCurrentAppUnlocked()
    ) {
      AppUtil.saveLastTimeUnlockedApp("com.android.systemui.recent");
    }
  }

  /**
   * Get known data manager instance
   */
  private DataManager dataManager() {
    return DataManager.getInstance(getApplicationContext());
  }

  /**
   * Shows the persistent notification and moves this service to the foreground.
   */
  private void startForegroundService() {
    // This intent does nothing because it isn't nedded.
    Intent nullIntent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nullIntent, Utils.getPendingIntentFlag());

    Intent notificationIntent = new Intent(this, StartupActivity.class);
    PendingIntent pendingStartupActivity = PendingIntent.getActivity(this, 0, notificationIntent, Utils.getPendingIntentFlag());

    RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.laz_item_notification_foreground);
    notificationView.setOnClickPendingIntent(R.id.open_app, pendingStartupActivity);
    notificationView.setTextViewText(R.id.tv_app_name, getString(R.string.app_name));
    notificationView.setTextViewText(R.id.tv_msg, getString(R.string.save_yor_private));
    notificationView.setTextViewText(R.id.open_app, getString(R.string.open_app));

    NotificationCompat.Builder foregroundNofication = new NotificationCompat.Builder(this, CHANNEL_ID)
        .setSound(null)
        .setSmallIcon(R.drawable.laz_ic_notification)
        .setContentIntent(pendingIntent)
        .setContent(notificationView);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      foregroundNofication.setCustomBigContentView(notificationView);
    }

    if (Build.VERSION.SDK_INT >= 31) {
      foregroundNofication.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
    }

    //Add channel id in case of oreo or new version.
    createNotificationChannel(this, foregroundNofication);

    startForeground(NOTIFICATION_ID_FOREGROUND, foregroundNofication.build());
    DebugLog.logd(TAG + " - startForegroundService");
  }

  private static final String CHANNEL_ID = "app_lock_checking";
  private static final String CHANNEL_NAME = "AppLock Checking Service";

  /**
   * Does nothing below API 26 or when the channel already exists. In those cases the builder keeps
   * the channel id it was built with.
   */
  public static void createNotificationChannel(Context context, @Nullable NotificationCompat.Builder builder) {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notificationChannel != null)
        return;

      final int importance = NotificationManager.IMPORTANCE_DEFAULT;
      notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
      notificationChannel.setSound(null, null);
      notificationChannel.enableLights(false);
      notificationChannel.enableVibration(false);
      if (builder != null) {
        builder.setChannelId(CHANNEL_ID);
      }

      NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
      Objects.requireNonNull(nm).createNotificationChannel(notificationChannel);
    }
  }

  private void stopForegroundService() {
    stopForeground(true);
    stopSelf();
  }

  /**
   * Schedules a one-shot wakeup alarm that starts this service again. The fixed request code 1001
   * means that scheduling again replaces the pending restart instead of adding a second one.
   */
  private void selfRestartThisService() {
    Context context = getApplicationContext();
    Intent mainActivityIntent = new Intent(context, AppCheckServices.class);
    PendingIntent pendingIntent = PendingIntent.getService(context, 1001, mainActivityIntent,
        Utils.getPendingIntentFlag(PendingIntent.FLAG_ONE_SHOT));

    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

    // The trigger time is an elapsed-realtime value already in the past, so the alarm fires right away
    manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000L, pendingIntent);
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    AppLogger.e("onTaskRemoved");

    selfRestartThisService();
    super.onTaskRemoved(rootIntent);
  }

  public class ScreenStateReceiver extends BroadcastReceiver {

    public volatile boolean wasRinging = false;
    public volatile boolean wasDialing = false;

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent == null || intent.getAction() == null) {
        return;
      }

      String action = intent.getAction();
      DebugLog.loge(action);

      if (TextUtils.isEmpty(action)) {
        return;
      }

      // Screen On, Screen Off
      if (action.equals(Intent.ACTION_SCREEN_ON)
          || action.equals(Intent.ACTION_SCREEN_OFF)
          // When Booting
          || action.equals(Intent.ACTION_BOOT_COMPLETED)
      ) {
        //Does not handle events in calls.
        if (wasDialing || wasRinging) {
          return;
        }

        handleOnScreenOnOff();
      }
    }

    private void handleOnScreenOnOff() {
      DebugLog.logd("");

      // Read the auto lock time-out setting
      int timeLock = Paper.book().read("KEY_AUTO_LOCK_TIME_OUT ", 0);

      boolean isNeverLock = timeLock == -1;
      if (isNeverLock) {
        // Reset the unlocked state of all apps
        PreferencesHelper.setAppUnlocked(mContext, false);
        TimeOutUtils.clearHashMapLastTimeUnlockedApp();
        TimeOutUtils.setIsAllAppUnlocked(false);
      }

      DataManager.getInstance(getApplicationContext()).savePreviousAppLocked("");
    }
  }

  public static boolean isAmRunning(Context context) {
    return isServiceRunning(context, AppCheckServices.class);
  }

  /**
   * Nothing starts in the gallery vault flavor. A failed direct start is retried once through a
   * PendingIntent.
   */
  public static void startMy(Context context) {
    if (FlavorHelper.isGalleryVaultFlavor()) {
      return;
    }

    Intent intent = new Intent(context, AppCheckServices.class);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent.setAction(ACTION_START_FOREGROUND_SERVICE);
    }

    new Handler(Looper.getMainLooper()).post(() -> {
      // Use try catch, so if the user is in resume phase
      // we don't have to worry about any crash happen.
      try {
        ContextCompat.startForegroundService(context, intent);
      } catch (Exception ex) {
        DebugLog.loge(ex);
        tryStartWithPendingIntent(context, intent);
      }
    });
  }

  /**
   * The stop request is sent as a start command, so the service first enters the foreground and
   * then stops itself in onStartCommand.
   */
  public static void stopMy(Context context) {
    if (context != null) {
      DebugLog.logd("Stop AppCheckServices");

      Intent stopIntent = new Intent(context, AppCheckServices.class);
      stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      stopIntent.setAction(ACTION_STOP_FOREGROUND_SERVICE);

      new Handler(Looper.getMainLooper()).post(() -> {
        // Use try catch, so if the user is in resume phase
        // we don't have to worry about any crash happen
        try {
          ContextCompat.startForegroundService(context, stopIntent);
        } catch (Exception ex) {
          DebugLog.loge(ex);
          tryStartWithPendingIntent(context, stopIntent);
          FirebaseCrashlytics.getInstance().recordException(ex);
        }
      });

    }
  }

  /**
   * Use pendingIntent to start this service.
   * @param intent the intent tự định nghĩa
   */
  private static void tryStartWithPendingIntent(Context context, Intent intent) {
    try {
      PendingIntent pendingIntent;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        pendingIntent = PendingIntent.getForegroundService(context, 0, intent, Utils.getPendingIntentFlag());
      }
      else {
        pendingIntent = PendingIntent.getService(context, 0, intent, Utils.getPendingIntentFlag());
      }

      pendingIntent.send();
    } catch (Exception e) {
      DebugLog.loge(e);
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Find out if service is running
   */
  public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
    boolean isServiceRunning = false;

    try {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningServiceInfo> listServices = manager.getRunningServices(Integer.MAX_VALUE);
      if (listServices == null) {
        return false;
      }

      for (ActivityManager.RunningServiceInfo service : listServices) {
        if (service.service.getClassName().equals(serviceClass.getName())) {
          isServiceRunning = true;
          break;
        }
      }
    } catch (SecurityException ex) {
      // Do not handle this exception.
    }

    return isServiceRunning;
  }

  private void registerDeviceButtonClicked() {
    if (closeSystemDialogReceiver == null) {
      closeSystemDialogReceiver = new CloseSystemDialogReceiver();
      IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
      // The high priority lets this receiver get the dialog close broadcast before lower priority
      // receivers.
      filter.setPriority(1000);
      ContextCompat.registerReceiver(this, closeSystemDialogReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }
  }

  private void unregisterDeviceButtonClicked() {
    if (closeSystemDialogReceiver != null) {
      unregisterReceiver(closeSystemDialogReceiver);
      closeSystemDialogReceiver = null;
    }
  }

  /**
   * Sets whether the system Settings app is left unlocked.
   */
  public static void setIgnoreLockSettingsApp(Context context, boolean ignore) {
    DataManager.getInstance(context).setIgnoreLockSettingsApp(ignore);
  }

  /**
   * Check whether the system Settings app is on top and should be left unlocked.
   * Otherwise the ignore flag is cleared.
   */
  private boolean isIgnoreLockSettingsApp(String pkgName) {
    if ("com.android.settings".equals(pkgName)) {
      if (dataManager().isIgnoreLockSettingsApp()) {
        return true;
      }
    }

    setIgnoreLockSettingsApp(mContext, false);
    return false;
  }

  // Preload lock view to avoid lagging.
  private static void preLoadLockView(Context context) {
    if (sLockView == null) {
      sLockView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_unlock, null);
    }

    if (sLockViewFulLScreen == null) {
      sLockViewFulLScreen = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_unlock, null);
    }

    if (sLockViewLandscape == null) {
      sLockViewLandscape = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_unlock_lanscape, null);
    }
  }

  /**
   * Portrait views are cached static instances, with one for edge-to-edge and one for normal
   * layout. A landscape view is inflated freshly on every call.
   */
  public static View getLockViewRoot(Context context, boolean isPortraitMode, boolean isEdgeToEdgeCompatible) {
    if (isPortraitMode) {
      View lockView;

      if (isEdgeToEdgeCompatible) {
        if (sLockViewFulLScreen == null) {
          sLockViewFulLScreen = LayoutInflater
              .from(context)
              .inflate(R.layout.popup_unlock, null);
        }

        lockView = sLockViewFulLScreen;
      }
      else {
        if (sLockView == null) {
          sLockView = LayoutInflater.from(context).inflate(R.layout.popup_unlock, null);
        }

        lockView = sLockView;
      }

      return lockView;
    }

    // In landscape mode the lock view is always inflated freshly here
    View lockViewLandscape = LayoutInflater.from(context).inflate(R.layout.popup_unlock_lanscape, null);

    return lockViewLandscape;
  }
}
