/*
 * Wraps one shared Firebase Remote Config instance behind typed getters for ad, splash,
 * interstitial, theme, update and password-reset settings. fetchRemoteData initializes the config
 * and runs fetchAndActivate. A forced call uses a zero minimum fetch interval and an unforced one
 * uses an hour. On success it saves the ad ID lists, pushes them into the ads module and hands the
 * update priority to InAppUpdateUtils. Every getter first checks whether the config exists. Until
 * it does, each returns a built-in default, or for the two ad ID lists the values last saved to
 * shared preferences.
 */
package prinolix.security.app.locker.applock.fingerprint.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.prinolix.inapp.update.InAppUpdateUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.Locale;

import prinolix.security.ads.AdsModule;
import prinolix.security.ads.models.AdLoadingOption;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;

public class FirebaseRemoteConfigHelper {
    private static final String DEFAULT_ADS_ID_LIST = "ADMOB-0";
    private static final String DEFAULT_SUPPORT_MAIL = "recovery@mail.example";
    private static final long DEFAULT_SPLASH_DELAY_IN_MS = 3000;
    /**
     * 15 * 60 * 1000 = 900000 ms; also the fallback for the OPA frequency cap.
     */
    private static final long DEFAULT_FREQ_CAP_INTER_IN_MS = 15 * 60 * 1000; // 15m
    private static final long DEFAULT_INTER_OPA_PROGRESS_DELAY_IN_MS = 2000; // 2s
    private static final long DEFAULT_MINIMUM_TIME_SHOW_INTER_IN_MS = 5000; // 5s
    static final AdLoadingOption defaultAdLoadingOption = AdLoadingOption.A;
    private static FirebaseRemoteConfigHelper firebaseRemoteConfigHelper = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set while a fetchAndActivate is outstanding so overlapping fetchRemoteData calls return
     * without starting a second fetch; the listener clears it on success and on failure.
     */
    private boolean isFetching = false;
    /**
     * Context from the latest fetchRemoteData call, used for shared preference reads and writes,
     * so it is null until that first call.
     */
    private Context mContext;

    /**
     * Creates the single instance on first use; it holds no config until fetchRemoteData runs.
     */
    public static FirebaseRemoteConfigHelper getInstance() {
        if (firebaseRemoteConfigHelper == null) {
            firebaseRemoteConfigHelper = new FirebaseRemoteConfigHelper();
        }
        return firebaseRemoteConfigHelper;
    }

    /**
     * Initializes the Firebase app, takes the Remote Config instance and applies fetch settings
     * and XML defaults; any exception is logged and reported as false.
     */
    private boolean initializeApp(Context context, boolean isNoFetchInterval) {
        try {
            FirebaseApp.initializeApp(context);

            // Zero seconds lets a forced fetch skip the cache; otherwise results younger than 3600
            // s are served from cache.
            long cacheExpiration = isNoFetchInterval ? 0 : 3600;

            // Get Remote Config instance.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Neither async call is awaited; the XML defaults are what getString and getLong
            // return for keys the server has not supplied.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return false;
    }

    /**
     * Saves both ID lists under the same keys the getters fall back on, so they can be read before
     * a config exists, then reinitializes ads config and the ads module if the application
     * instance is available.
     */
    private void setAdsConfigs() {
        SharedPreference.setString(mContext, RemoteConfigKeys.REMOTE_ADS_ID_LIST, getAdsIdList());
        SharedPreference.setString(mContext, RemoteConfigKeys.REMOTE_CUSTOM_ADS_ID_LIST, getCustomAdsIdList());
        if (BaseApplication.getInstance() != null) {
            BaseApplication.initAdsConfig(BaseApplication.getInstance());
            AdsModule.getInstance().init(BaseApplication.getInstance())
                .setAdsIdListConfig(getAdsIdList())
                .setCustomAdsIdListConfig(getCustomAdsIdList());
        }
        DebugLog.logd("setAdsConfigs:" +
                "\nAdsIdList: " + getAdsIdList() +
                "\nCustomAdsIdList: " + getCustomAdsIdList() +
                "\nInterFreqInMs: " + getFreqInterInMs() +
                "\nInterMinimumShowTimeInMs: " + getMinimumTimeShowInterInMs() +
                "\nFreqInterOPAInMs: " + getFreqInterOPAInMs() +
                "\nSplashDelayInMs: " + getSplashDelayInMs() +
                "\nInterOPAProgressDelayInMs: " + getInterOPAProgressDelayInMs()
        );
    }

    public void fetchRemoteData(Context context, boolean isForce) {
        mContext = context;
        // Grouped as (already initialized and not forced) or initializeApp succeeded: a forced
        // call always reinitializes with a zero interval, an unforced one initializes only the
        // first time, and a failed initialization skips the fetch.
        if (mFirebaseRemoteConfig != null && !isForce ||
            initializeApp(context, isForce)) {
            if (isFetching) {
                return;
            }

            isFetching = true;
            // The flag is cleared before checking the result so a failed fetch does not block
            // later calls.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                isFetching = false;
                if (task.isSuccessful()) {
                    DebugLog.loge("\nFetch Successful");

                    setAdsConfigs();
                    // priority config
                    InAppUpdateUtils.setPriorityConfig(getAppUpdatePriorityConfig());

                    // After a forced fetch succeeds, settings are reapplied with the one-hour
                    // interval so later unforced fetches use the cache again.
                    if (isForce) {
                        initializeApp(context.getApplicationContext(), false);
                    }
                }
                else {
                    DebugLog.loge("\nFetch Failed");
                }
            });
        }
    }

    @NonNull
    public AdLoadingOption getAdLoadingOption() {
        // Without a config the default's own name is used, which valueOf maps straight back to the
        // default.
        String optionStr = mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getString(RemoteConfigKeys.AD_LOADING_OPTION) :
                defaultAdLoadingOption.toString();
        if (optionStr.isEmpty())
            return defaultAdLoadingOption;
        try {
            // An English-locale uppercase makes "a" match constant A on any device locale; an
            // unknown name throws and yields the default.
            return AdLoadingOption.valueOf(optionStr.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            DebugLog.loge(e);
            return defaultAdLoadingOption;
        }
    }

    public String getAdsIdList() {
        // Without a config, reads the list saved by setAdsConfigs, or DEFAULT_ADS_ID_LIST if none
        // was saved.
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(RemoteConfigKeys.REMOTE_ADS_ID_LIST) :
                SharedPreference.getString(mContext, RemoteConfigKeys.REMOTE_ADS_ID_LIST, DEFAULT_ADS_ID_LIST);
    }

    public String getCustomAdsIdList() {
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(RemoteConfigKeys.REMOTE_CUSTOM_ADS_ID_LIST) :
                SharedPreference.getString(mContext, RemoteConfigKeys.REMOTE_CUSTOM_ADS_ID_LIST, "");
    }

    public boolean isFirebaseEventsEnable() {
        return mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean(RemoteConfigKeys.REMOTE_FIREBASE_EVENTS_ENABLE);
    }

    public boolean enableGetProVersion() {
         return false;
    }

    public boolean useFanAdNetwork() {
        return false;
    }

    public String getProAppUrl() {
        return "";
    }

    public String getSupportMail() {
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(RemoteConfigKeys.SUPPORT_MAIL) : DEFAULT_SUPPORT_MAIL;
    }

    public long getSplashDelayInMs() {
        return mFirebaseRemoteConfig != null ?
            mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_SPLASH_DELAY_IN_MS) : DEFAULT_SPLASH_DELAY_IN_MS;
    }

    public long getWaitingTimeWhenLoadAdsFailedInMs() {
        return mFirebaseRemoteConfig != null ?
            mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_WAITING_WHEN_LOAD_ADS_FAILED_IN_MS) : 0;
    }

    public long getLoadAdFailedLogLevel() {
        return mFirebaseRemoteConfig != null ?
            mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_LOAD_AD_FAILED_LOG_LEVEL) : 0;
    }

    /**
     * Unlike the event and message flags, both cache flags read true when no config exists.
     */
    public boolean isCacheAdOutsideEnable() {
        return mFirebaseRemoteConfig == null ||
            mFirebaseRemoteConfig.getBoolean(RemoteConfigKeys.REMOTE_CACHE_AD_OUTSIDE_ENABLE);
    }

    public boolean isCacheAdInAppEnable() {
        return mFirebaseRemoteConfig == null ||
            mFirebaseRemoteConfig.getBoolean(RemoteConfigKeys.REMOTE_CACHE_AD_IN_APP_ENABLE);
    }

    public long getCacheAdTimeOutsideInMs() {
        // Remote value is in hours: 2 becomes 2 * 60 * 60 * 1000 = 7200000 ms; the fallback
        // 3600000 ms is one hour.
        return mFirebaseRemoteConfig != null ?
            (mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_CACHE_AD_TIME_OUTSIDE_IN_HOURS) * 60 * 60 * 1000) : 3600000;
    }

    public long getCacheAdTimeInAppInMs() {
        return mFirebaseRemoteConfig != null ?
            (mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_CACHE_AD_TIME_IN_APP_IN_HOURS) * 60 * 60 * 1000) : 3600000;
    }

    public long getTimeToShowAds() {
        // Remote value is in seconds, so 3 becomes 3000 ms; the fallback is one second.
        return mFirebaseRemoteConfig != null ? (mFirebaseRemoteConfig.getLong(RemoteConfigKeys.TIME_TO_SHOW_ADS) * 1000) : 1000;
    }
    public boolean isMsgNetworkErrorEnable() {
        return mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean(RemoteConfigKeys.MSG_NETWORK_ERROR_ENABLE);
    }

    public boolean isMsgNoNetworkConnectEnable() {
        return mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean(RemoteConfigKeys.MSG_NO_NETWORK_CONNECT_ENABLE);
    }

    public long getFreqInterInMs() {
        // Remote value is in minutes: 15 becomes 15 * 60 * 1000 = 900000 ms, equal to the default.
        return mFirebaseRemoteConfig != null ?
            mFirebaseRemoteConfig.getLong(RemoteConfigKeys.FREQ_CAP_INTER_IN_MINUTE) * 60 * 1000 :
            DEFAULT_FREQ_CAP_INTER_IN_MS;
    }

    /**
     * Without a config this shares the ordinary interstitial default of 15 minutes.
     */
    public long getFreqInterOPAInMs() {
        return mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_FREQ_CAP_INTER_OPA_IN_MINUTE) * 60 * 1000 :
                DEFAULT_FREQ_CAP_INTER_IN_MS;
    }

    /**
     * Read as milliseconds with no unit conversion, unlike the frequency caps above.
     */
    public long getInterOPAProgressDelayInMs() {
        return mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getLong(RemoteConfigKeys.REMOTE_INTER_OPA_PROGRESS_DELAY_IN_MS) :
                DEFAULT_INTER_OPA_PROGRESS_DELAY_IN_MS;
    }

    public String getRemoteThemes() {
        return mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getString(RemoteConfigKeys.REMOTE_THEMES) : "";
    }

    @Nullable
    public String getAppUpdatePriorityConfig() {
        // Without a config this gives an empty string; fetchRemoteData passes the value to
        // InAppUpdateUtils after each successful fetch.
        return mFirebaseRemoteConfig != null ?
            mFirebaseRemoteConfig.getString(RemoteConfigKeys.REMOTE_APP_UPDATE_PRIORITY) : "";
    }

    public String getMasterCodeForResetPassword() {
        return mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getString(RemoteConfigKeys.MASTER_CODE_FOR_RESET_PASSWORD) : "";
    }

    /**
     * Read directly in milliseconds; the fallback is 5000 ms.
     */
    public long getMinimumTimeShowInterInMs() {
        return mFirebaseRemoteConfig != null ?
                mFirebaseRemoteConfig.getLong(RemoteConfigKeys.MINIMUM_TIME_SHOW_INTER_IN_MS) :
                DEFAULT_MINIMUM_TIME_SHOW_INTER_IN_MS;
    }
}
