/*
 * Stores ad-caching, network-message, frequency-cap and consent-debug settings in SharedPreference
 * under fixed string keys, and reads them back with built-in defaults. Each setter writes the key
 * its matching getter reads, so until a setter has run the getter returns its default.
 * setAdLoadingOption, setTestCacheAdTime and setRemoteCacheAdInAppEnable also push the new value
 * into the AdsConfig singleton, while the other setters only store it. The millisecond getters
 * derive their result from the stored hour counts.
 */
package prinolix.security.app.locker.applock.fingerprint.firebase

import android.content.Context
import com.utility.SharedPreference
import prinolix.security.ads.AdsConfig
import prinolix.security.ads.models.AdLoadingOption

object TestConfigHelper {

    private const val PREF_TEST_CACHE_AD_TIME = "test_cache_ad_time"

    @JvmStatic
    fun getAdLoadingOption(context: Context?): AdLoadingOption {
        // The stored string is turned back into an AdLoadingOption through valueOf, which is why
        // setAdLoadingOption stores option.toString(); with nothing stored, the
        // FirebaseRemoteConfigHelper default is used.
        return AdLoadingOption.valueOf(
            SharedPreference.getString(
                context, "ad_loading_option", FirebaseRemoteConfigHelper.defaultAdLoadingOption.toString()
            )
        )
    }

    fun setAdLoadingOption(context: Context, option: AdLoadingOption) {
        // AdsConfig is updated before the write, so ad code reading AdsConfig sees the option at
        // once, and the stored copy is what getAdLoadingOption returns later.
        AdsConfig.getInstance().adLoadingOption = option
        SharedPreference.setString(context, "ad_loading_option", option.toString())
    }

    // The stored flag is read, but test cache time is always reported as off
    @JvmStatic
    fun isTestCacheAdTime(context: Context?): Boolean {
        SharedPreference.getBoolean(context, PREF_TEST_CACHE_AD_TIME, false)
        return false
    }

    fun setTestCacheAdTime(context: Context, isTest: Boolean) {
        SharedPreference.setBoolean(context, PREF_TEST_CACHE_AD_TIME, isTest)
        AdsConfig.getInstance().isTestCacheAdsTime = isTest
    }

    @JvmStatic
    fun isCacheAdOutsideEnable(context: Context?): Boolean {
        // Caching outside the app counts as enabled until a value is stored.
        return SharedPreference.getBoolean(
            context,
            "cache_ad_outside_enable",
            true
        )
    }

    @JvmStatic
    fun isCacheAdInAppEnable(context: Context?): Boolean {
        return SharedPreference.getBoolean(
            context,
            "cache_ad_in_app_enable",
            true
        )
    }

    @JvmStatic
    fun getCacheAdTimeOutsideInHours(context: Context?): Long {
        // Defaults to one hour when nothing is stored.
        return SharedPreference.getLong(
            context,
            "cache_ad_time_outside_in_hours",
            1L
        )
    }

    @JvmStatic
    fun getCacheAdTimeInAppInHours(context: Context?): Long {
        return SharedPreference.getLong(
            context,
            "cache_ad_time_in_app_in_hours",
            1L
        )
    }

    // Outside test mode the stored value counts hours, in test mode minutes
    @JvmStatic
    fun getCacheAdTimeInAppInMs(context: Context?): Long {
        val inHours = getCacheAdTimeInAppInHours(context)
        // Example: a stored 2 gives 2 * 60 * 60 * 1000 = 7,200,000 ms on the hours path and 2 * 60
        // * 1000 = 120,000 ms on the minutes path.
        return ((if (!isTestCacheAdTime(
                context
            )
        ) inHours * 60 else inHours) * 60 * 1000)
    }

    @JvmStatic
    fun getCacheAdTimeOutsideInMs(context: Context?): Long {
        val inHours = getCacheAdTimeOutsideInHours(context)
        return ((if (!isTestCacheAdTime(
                context
            )
        ) inHours * 60 else inHours) * 60 * 1000)
    }

    fun setRemoteCacheAdOutsideEnable(context: Context, isEnable: Boolean) {
        SharedPreference.setBoolean(context, "cache_ad_outside_enable", isEnable)
    }

    fun setRemoteCacheAdInAppEnable(context: Context, isEnable: Boolean) {
        SharedPreference.setBoolean(context, "cache_ad_in_app_enable", isEnable)
        // Unlike the outside switch, the in-app switch is also passed straight to AdsConfig.
        AdsConfig.getInstance()._setCacheAd(isEnable)
    }

    fun setRemoteCacheAdTimeInApp(context: Context, hours: Long) {
        SharedPreference.setLong(context, "cache_ad_time_in_app_in_hours", hours)
    }

    fun setRemoteCacheAdTimeOutside(context: Context, hours: Long) {
        SharedPreference.setLong(context, "cache_ad_time_outside_in_hours", hours)
    }

    fun setMsgNoNetworkConnectEnable(context: Context, enable: Boolean) {
        SharedPreference.setBoolean(
            context,
            "msg_no_network_connect_enable",
            enable
        )
    }

    @JvmStatic
    fun isMsgNoNetworkConnectEnable(context: Context?): Boolean {
        // Both network messages stay off until enabled.
        return SharedPreference.getBoolean(
            context,
            "msg_no_network_connect_enable", false
        )
    }

    fun setMsgNetworkErrorEnable(context: Context, enable: Boolean) {
        SharedPreference.setBoolean(
            context,
            "msg_network_error_enable",
            enable
        )
    }

    @JvmStatic
    fun isMsgNetworkErrorEnable(context: Context?): Boolean {
        return SharedPreference.getBoolean(
            context,
            "msg_network_error_enable", false
        )
    }

    /**
     * The value is in milliseconds, stored and read under the test_-prefixed key; the default
     * 900000 ms equals 15 minutes.
     */
    @JvmStatic
    fun getFreqCapOPAInMs(context: Context?): Long =
        SharedPreference.getLong(
            context, getTestKey("freq_cap_inter_opa_in_minute"),
            900000L
        )

    fun setFreqCapOPAInMs(context: Context, freqTimeInMs: Long) {
        SharedPreference.setLong(
            context, getTestKey("freq_cap_inter_opa_in_minute"),
            freqTimeInMs
        )
    }

    /**
     * Example: freq_cap_inter_opa_in_minute becomes test_freq_cap_inter_opa_in_minute.
     */
    private fun getTestKey(originKey: String) = "test_$originKey"

    fun setConsentDebugSettings(context: Context, debugSetting : Int) {
        SharedPreference.setInt(context, "ConsentDebugGeography", debugSetting)
    }

    // for debug ump
    @JvmStatic
    fun getConsentDebugSettings(context: Context?) : Int {
        val debugSetting = SharedPreference.getInt(
            context,
            "ConsentDebugGeography",
            2
        )
        // Any stored value other than 1, including the default, is returned as 2, so callers only
        // ever get 1 or 2.
        return when (debugSetting) {
            1 -> 1
            else -> 2
        }
    }
}
