/*
 * Android application class that, at process start, publishes itself as a static instance and sets
 * up shared services: data modules, theming, storage, crash handling, remote config, ads,
 * notification channels and the downloader. It keeps three in-memory groups of installed apps.
 * updateGroupApps fills them from the InstalledAppsHelper callback, and updateLockedApp marks
 * which of them are locked using DataManager's locked list. It also caches ad banners by ad unit
 * id. refreshInstance sends a local broadcast whose receiver re-publishes the instance and
 * re-inits ads when they report they need it.
 */
package prinolix.security.app.locker.applock.fingerprint;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prinolix.lock.themes.ThemeModules;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.AdsModule;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.service.LockViewService;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class BaseApplication extends AbsLifeCycleApplication {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared by the sender in refreshInstance and the filter in
     * registerReceiverRefreshStaticInstance, so both must use this same value.
     */
    private static final String ACTION_REFRESH_APPLICATION_INSTANCE = "ACTION_REFRESH_APPLICATION_INSTANCE";
    /**
     * Null until onCreate runs; the refresh receiver sets it again to this same object.
     */
    private static BaseApplication mInstance;
    /**
     * Created lazily by the first getCacheApps call and reused after that.
     */
    private InstalledAppsHelper mInstalledAppsHelper;

    /**
     * Installed as the default handler in onCreate. It records the crash to Crashlytics and,
     * outside the gallery vault flavor, schedules a one-shot alarm that starts AppCheckServices.
     * Catching both Exception and Error means a failure while reporting cannot skip the exit
     * below.
     */
    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = (thread, e) -> {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
            if(!FlavorHelper.isGalleryVaultFlavor()) {
                // Restart the app check service shortly after the crash
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1001,
                        new Intent(getApplicationContext(), AppCheckServices.class),
                        Utils.getPendingIntentFlag(PendingIntent.FLAG_ONE_SHOT));
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, pendingIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Reached on every path, so the process never keeps running after an uncaught exception.
        System.exit(2);
    };

    /**
     * Returns null if called before onCreate has set the instance.
     */
    public static @Nullable BaseApplication getInstance() {
        return mInstance;
    }

    static void setInstance(BaseApplication instance) {
        BaseApplication.mInstance = instance;
    }

    /**
     * These groups are filled by updateGroupApps, which clears and refills the same list objects,
     * so callers holding these references see the new contents.
     */
    public List<AppEntity> mSensitiveApps = new ArrayList<>();
    public List<AppEntity> mUserAddApps = new ArrayList<>();
    public List<AppEntity> mSystemApps = new ArrayList<>();

    // Loaded banners by ad unit id, and the standard banner that loadCachedBannerTo reuses.
    private final HashMap<String, AdView> mAdViewCached = new HashMap<>();
    private AdView mBottomBanner;

    /**
     * Keyed by ad unit id, so adding a second view with the same id replaces the first.
     */
    public void addToCached(AdView adView) {
        mAdViewCached.put(adView.getAdUnitId(), adView);
    }

    /**
     * Also drops the bottom banner when it is this same view, so getBottomBanner never hands back
     * a view that was removed.
     */
    public void removeFromCached(AdView adView) {
        mAdViewCached.remove(adView.getAdUnitId());
        if (mBottomBanner == adView) {
            mBottomBanner = null;
        }
    }

    public AdView getAdviewCached(String id) {
        return mAdViewCached.get(id);
    }

    public void setBottomBanner(AdView adView) {
        mBottomBanner = adView;
    }

    public AdView getBottomBanner() {
        return mBottomBanner;
    }

    /**
     * Does nothing for a null application. Each setting is read from FirebaseRemoteConfigHelper at
     * call time. It runs from onCreate and again from the refresh receiver when AdsConfig reports
     * mustInit.
     */
    public static void initAdsConfig(@Nullable Application application) {
        if(application != null) {
            AdsConfig.getInstance().init(application)
                    .setFullVersion(BuildConfig.PRO_VERSION)
                    .setTestMode(BuildConfig.TEST_AD)
                    .setTestGDPR(false)
                    .setShowLog(false)
                    .setAdLoadingOption(FirebaseRemoteConfigHelper.getInstance().getAdLoadingOption())
                    ._setCacheAd(FirebaseRemoteConfigHelper.getInstance().isCacheAdInAppEnable())
                    .setWaitingTimeWhenLoadFailedInMs(FirebaseRemoteConfigHelper.getInstance().getWaitingTimeWhenLoadAdsFailedInMs())
                    .setInterFreqInMs(FirebaseRemoteConfigHelper.getInstance().getFreqInterInMs())
                    .setInterMinimumShowTimeInMs(FirebaseRemoteConfigHelper.getInstance().getMinimumTimeShowInterInMs())
                    .setFreqInterOPAInMs(FirebaseRemoteConfigHelper.getInstance().getFreqInterOPAInMs())
                    .setSplashDelayInMs(FirebaseRemoteConfigHelper.getInstance().getSplashDelayInMs())
                    .setInterOPAProgressDelayInMs(FirebaseRemoteConfigHelper.getInstance().getInterOPAProgressDelayInMs())
                    .addTestDevices("4db12a90-3554-4367-89cd-b79091998c24");
        }
    }

    /**
     * Builds one PreferencesHelper, shares it between a new DataManager and ApplicationModules,
     * then applies the stored lock-recent-apps setting to that DataManager.
     */
    public static void initModules(Context context) {
        PreferencesHelper preferencesHelper = providePreferencesHelper(context.getApplicationContext());
        DataManager dataManager = provideDataManager(preferencesHelper);
        ApplicationModules.getInstant().setDataManager(dataManager);
        ApplicationModules.getInstant().setPreferencesHelper(preferencesHelper);
        ApplicationModules.getInstant().setCheckPermissions(CheckPermissions.getInstant());
        dataManager.lockRecentApps(PreferencesHelper.isLockRecentAppEnable(context));
    }

    /**
     * Uses 30-second read and connect timeouts and enables the downloader's database.
     */
    private void initPrDownloader() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
    }

    /**
     * RxJavaPlugins refuses to change handlers once locked down, so the handler is set only when
     * it is not. With a handler set, RxJava passes undeliverable errors here and only logs them.
     */
    private void initRxPlugin() {
        try {
            if(!RxJavaPlugins.isLockdown()) {
                RxJavaPlugins.setErrorHandler(throwable -> {
                    DebugLog.loge(throwable.getMessage());
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DataManager provideDataManager(PreferencesHelper preferencesHelper) {
        return new DataManager(preferencesHelper);
    }

    public static PreferencesHelper providePreferencesHelper(Context context) {
        return new PreferencesHelper(context);
    }


    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process, such as
     * receiverRefreshInstance, get it.
     */
    public static void refreshInstance(Context context) {
        try {
            Intent intent = new Intent(ACTION_REFRESH_APPLICATION_INSTANCE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Restores the static instance, then re-runs ads setup only for the parts that report
     * mustInit, leaving already-initialized ads untouched.
     */
    private final BroadcastReceiver receiverRefreshInstance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.setInstance(BaseApplication.this);
            if(AdsConfig.getInstance().mustInit()) {
                initAdsConfig(BaseApplication.this);
            }
            if(AdsModule.getInstance().mustInit()) {
                AdsModule.getInstance().initInApplication(BaseApplication.this);
            }
        }
    };

    private void registerReceiverRefreshStaticInstance() {
        try {
            IntentFilter mIntentFilter = new IntentFilter(ACTION_REFRESH_APPLICATION_INSTANCE);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiverRefreshInstance, mIntentFilter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void unregisterReceiverRefresh() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRefreshInstance);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Each flag is first reset to false so apps removed from the locked list become unlocked.
     * Example: with lockedList ["a"], app "b" ends false and app "a" ends true.
     */
    private void updateAppState(List<AppEntity> appEntityList, List<String> lockedList) {
        for (AppEntity app : appEntityList) {
            app.setNeedLock(false);
            if (lockedList.contains(app.getPackageName())) {
                app.setNeedLock(true);
            }
        }
    }

    /**
     * Searches sensitive, then user-added, then system apps and returns the first package name
     * match, or null if none. It builds a new combined list on every call.
     */
    public AppEntity getAppEntityByPackageName(String packageName) {
        List<AppEntity> allApps = new ArrayList<>();
        allApps.addAll(mSensitiveApps);
        allApps.addAll(mUserAddApps);
        allApps.addAll(mSystemApps);
        for(AppEntity appEntity : allApps) {
            if(TextUtils.equals(appEntity.getPackageName(), packageName)) {
                return appEntity;
            }
        }
        return null;
    }
    /**
     * Successful results go to updateGroupApps, which replaces the three groups. The error
     * callback does nothing, so the groups keep their previous contents.
     */
    public void getCacheApps() {
        if(mInstalledAppsHelper == null) {
            mInstalledAppsHelper = new InstalledAppsHelper(this, new OnGetInstalledAppResult() {
                @Override
                public void onGetInstalledAppsSuccess(List<AppEntity> appList, boolean isReload) {
                    DebugLog.loge("onGetInstalledAppsSuccess");
                    updateGroupApps(appList);
                }

                @Override
                public void onGetInstalledAppsError() {

                }
            });
        }
        mInstalledAppsHelper.getCacheApps();
    }

    /**
     * True when any of the three groups has at least one app.
     */
    public boolean isAtleastOneAppGet() {
        return Utils.isNotNullOrEmpty(mSensitiveApps)
                || Utils.isNotNullOrEmpty(mUserAddApps)
                || Utils.isNotNullOrEmpty(mSystemApps);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run during the rest of initialization can reach getInstance.
        mInstance = this;
        initRxPlugin();

        // Runs before the other setup so DataManager and PreferencesHelper are available through
        // ApplicationModules.
        initModules(this);

        DebugLog.DEBUG = BuildConfig.DEBUG;
        AppLogger.init();

        ThemeModules.getInstance().setTestMode(BuildConfig.DEBUG);
        ThemeModules.getInstance().setContext(this);
        ThemeModules.getInstance().setDefaultWhiteTheme(this, false);
        SharedPreference.setPreferenceMode(this, SharedPreference.PreferenceMode.MODE_DEFAULT);
        Paper.init(this);
        com.blankj.utilcode.util.Utils.init(this);
        // Crashes thrown before this line are not handled by mUncaughtExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);

        // Started before initAdsConfig and the AdsModule setup, both of which read their values
        // from this helper.
        FirebaseRemoteConfigHelper.getInstance().fetchRemoteData(this, BuildConfig.DEBUG);
        initAdsConfig(this);
        AdsModule.getInstance()
                .initInApplication(this)
                .setAdsIdListConfig(FirebaseRemoteConfigHelper.getInstance().getAdsIdList())
                .setCustomAdsIdListConfig(FirebaseRemoteConfigHelper.getInstance().getCustomAdsIdList());
        // Later calls set up app groups, services and the downloader, which do not depend on ads
        // being ready.
        Utils.checkAndRegisterReceiverNewAppInstalled(this);

        FileManager.migrateMappingExtensionData();

        AppCheckServices.createNotificationChannel(this, null);
        LockViewService.createNotificationChannel(this, null);

        initPrDownloader();

        // Registered last, so a refresh broadcast sent during onCreate is not received.
        registerReceiverRefreshStaticInstance();

        // Saves the current show time only when none is stored yet (value 0), so later starts keep
        // the saved time.
        if(PreferencesHelper.getLastTimeShowLockView(this) == 0) {
            PreferencesHelper.saveLastTimeShowLockView(this);
        }
    }

    /**
     * Clears the search-ignore flag on every app in all three groups.
     */
    public void resetIgnoreBySearchAll() {
        for(AppEntity appEntity : mSensitiveApps) {
            appEntity.setIgnoreBySearch(false);
        }
        for(AppEntity appEntity : mUserAddApps) {
            appEntity.setIgnoreBySearch(false);
        }
        for(AppEntity appEntity : mSystemApps) {
            appEntity.setIgnoreBySearch(false);
        }
    }
    /**
     * A null list is ignored and the current groups stay. A priority above 0 sends an app to the
     * sensitive group whatever its type. Otherwise type 2 goes to the system group unless its name
     * starts with "com.", in which case it is dropped from all groups. Every other type goes to
     * the user group. Example: priority 0, type 2, name "com.x" is left out.
     */
    public void updateGroupApps(List<AppEntity> fullApps) {
        if(fullApps == null) {
            return;
        }
        mSensitiveApps.clear();
        mUserAddApps.clear();
        mSystemApps.clear();
        for (AppEntity appEntity : fullApps) {
            if (appEntity.getPriority() > 0) {
                mSensitiveApps.add(appEntity);
            } else {
                // App type 2 marks system apps
                if (appEntity.getAppType() == 2) {
                    if (!appEntity.getName().startsWith("com.")) {
                        mSystemApps.add(appEntity);
                    }
                } else {
                    mUserAddApps.add(appEntity);
                }
            }
        }
    }
    /**
     * Reads the locked package list once and applies it to all three groups.
     */
    public void updateLockedApp() {
        ArrayList<String> lockedApps = DataManager.getInstance(this).getAppsLocked();
        updateAppState(mSensitiveApps, lockedApps);
        updateAppState(mUserAddApps, lockedApps);
        updateAppState(mSystemApps, lockedApps);
    }
}
