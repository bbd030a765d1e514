package prinolix.security.ads

import android.app.Application
import prinolix.security.ads.models.AdLoadingOption

/**
 * Settings of the ads module (set in a chain from the application) and the timing rules built on
 * them: whether ads may be shown, how long a failed id rests, how often interstitials may show.
 */
class AdsConfig private constructor() {

    companion object {
        /**
         * The settings live in this one instance in memory and are lost with the process, which
         * mustInit reports.
         */
        private val instance = AdsConfig()

        @JvmStatic
        fun getInstance(): AdsConfig = instance
    }

    private var mApplication: Application? = null
    private var fullVersion = false
    private var testMode = false
    private var testGDPR = false
    private var waitingTimeWhenLoadFailedInMs = 0L
    private var interFreqInMs = 0L
    private var interMinimumShowTimeInMs = 0L
    private val testDevices = ArrayList<String>()
    /**
     * Time of the last failure of each ad id; an id is removed when it loads.
     */
    private val failedTimestamps = HashMap<String, Long>()
    /**
     * Zero until saveAppOpenTimestamp runs, so canShowInterstitial is true from the start.
     */
    private var appOpenTimestamp = 0L
    /**
     * Zero until the first interstitial shows, so the frequency cap never holds back the first
     * one.
     */
    private var interstitialShowedTimestamp = 0L

    /** Whether ads are cached while the app is in the background (set by _setCacheAd). */
    @JvmField
    var a = false

    /**
     * AdDebugLog reads this on every call; off means the ads module writes no log.
     */
    var isShowLog = false
        private set
    var isTestCacheAdsTime = false
    var freqInterOPAInMs = 0L
        private set
    var splashDelayInMs = 0L
        private set
    var interOPAProgressDelayInMs = 0L
        private set

    // The plain setter keeps another JVM name, so Java can chain setAdLoadingOption below.
    var adLoadingOption: AdLoadingOption = AdLoadingOption.A
        @JvmName("_setAdLoadingOption") set

    val isTestGDPR: Boolean
        get() = testGDPR

    /**
     * The application is needed for the consent check in reasonCantShowAds; until it is given, no
     * ad may be shown.
     */
    fun init(application: Application): AdsConfig {
        mApplication = application
        return this
    }

    fun setFullVersion(fullVersion: Boolean): AdsConfig {
        this.fullVersion = fullVersion
        return this
    }

    fun setTestMode(testMode: Boolean): AdsConfig {
        this.testMode = testMode
        return this
    }

    fun setTestGDPR(testGDPR: Boolean): AdsConfig {
        this.testGDPR = testGDPR
        return this
    }

    fun setShowLog(showLog: Boolean): AdsConfig {
        isShowLog = showLog
        return this
    }

    fun setAdLoadingOption(option: AdLoadingOption): AdsConfig {
        adLoadingOption = option
        return this
    }

    fun _setCacheAd(cacheAd: Boolean): AdsConfig {
        a = cacheAd
        return this
    }

    fun setWaitingTimeWhenLoadFailedInMs(timeInMs: Long): AdsConfig {
        waitingTimeWhenLoadFailedInMs = timeInMs
        return this
    }

    fun setInterFreqInMs(timeInMs: Long): AdsConfig {
        interFreqInMs = timeInMs
        return this
    }

    fun setInterMinimumShowTimeInMs(timeInMs: Long): AdsConfig {
        interMinimumShowTimeInMs = timeInMs
        return this
    }

    fun setFreqInterOPAInMs(timeInMs: Long): AdsConfig {
        freqInterOPAInMs = timeInMs
        return this
    }

    fun setSplashDelayInMs(timeInMs: Long): AdsConfig {
        splashDelayInMs = timeInMs
        return this
    }

    fun setInterOPAProgressDelayInMs(timeInMs: Long): AdsConfig {
        interOPAProgressDelayInMs = timeInMs
        return this
    }

    /** Kept for the ad SDK's request settings, which the SDK of this build does not take. */
    fun addTestDevices(vararg deviceIds: String): AdsConfig {
        testDevices.addAll(deviceIds)
        return this
    }

    /** True until init has given the config an application (e.g. after the process restarted). */
    fun mustInit(): Boolean = mApplication == null

    fun isFullVersion(): Boolean = fullVersion

    fun isTestMode(): Boolean = testMode

    /**
     * Built on the reason string, so the two never disagree.
     */
    fun canShowAds(): Boolean = reasonCantShowAds.isEmpty()

    /** Why no ad may be shown now, or "" when ads may be shown. */
    val reasonCantShowAds: String
        get() {
            val application = mApplication
            return when {
                // The order picks the reason: full version first, then a missing init, then
                // consent, which needs the application.
                fullVersion -> "full_version"
                application == null -> "ads_config_not_init"
                !GoogleConsentManager.getInstance(application).canRequestAds() -> "consent_not_obtained"
                else -> ""
            }
        }

    /**
     * True while the id failed to load less than the waiting time ago; e.g. with 30000 ms a
     * failure at 1000 blocks the id until 31000.
     */
    fun cantLoadId(id: String): Boolean {
        // An id that never failed may always load; with a waiting time of 0 a failure never
        // blocks.
        val failedTime = failedTimestamps[id] ?: return false
        return System.currentTimeMillis() - failedTime < waitingTimeWhenLoadFailedInMs
    }

    fun onAdLoaded(id: String) {
        failedTimestamps.remove(id)
    }

    fun onAdFailedToLoad(id: String) {
        // A new failure restarts the wait for that id.
        failedTimestamps[id] = System.currentTimeMillis()
    }

    fun saveAppOpenTimestamp() {
        appOpenTimestamp = System.currentTimeMillis()
    }

    fun saveInterstitialShowedTimestamp() {
        interstitialShowedTimestamp = System.currentTimeMillis()
    }

    /** An interstitial is loaded only once the frequency cap since the last one has passed. */
    fun canInitInterstitialAds(): Boolean =
        canShowAds() && System.currentTimeMillis() - interstitialShowedTimestamp >= interFreqInMs

    /** An interstitial is shown only once the app has been open for the minimum time. */
    fun canShowInterstitial(): Boolean =
        System.currentTimeMillis() - appOpenTimestamp >= interMinimumShowTimeInMs
}
