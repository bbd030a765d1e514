package prinolix.security.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import org.json.JSONObject
import prinolix.security.ads.utils.AdDebugLog
import prinolix.security.ads.wrapper.AdViewWrapper
import prinolix.security.ads.wrapper.AdWrapperListener
import prinolix.security.ads.wrapper.InterstitialAdWrapper
import prinolix.security.ads.wrapper.InterstitialOPAHelper

/**
 * Holds the app's ads: one banner wrapper per ad place (shared by every screen that shows that
 * place, so a cached ad can be reused) and the interstitials, with the ad ids of each place.
 */
class AdsModule private constructor() {

    companion object {
        const val BANNER_BOTTOM = "banner_bottom"
        const val BANNER_UNLOCK_APP_LOCK = "banner_unlock_app_lock"
        const val BANNER_UNLOCK_OTHER_APPS = "banner_unlock_other_apps"
        const val BANNER_EMPTY_SCREEN = "banner_empty_screen"
        const val BANNER_EXIT_DIALOG = "banner_exit_dialog"
        const val INTERSTITIAL = "interstitial"
        const val INTERSTITIAL_OPA = "interstitial_opa"

        // Google's sample ad units, used for places the custom ads id list does not name.
        private const val SAMPLE_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
        private const val SAMPLE_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"

        private val instance = AdsModule()

        @JvmStatic
        fun getInstance(): AdsModule = instance
    }

    private var mApplication: Application? = null
    /**
     * Makes init create the app-wide ads once; destroyStaticAds and resetInitState clear it.
     */
    private var isInitialized = false
    private var ignoreDestroyStaticAd = false
    /**
     * Stays true until a network list without AdMob is set.
     */
    private var isAdmobInList = true
    private val customAdsIds = HashMap<String, List<String>>()
    /**
     * One wrapper per place, made on first request and kept through destroyStaticAds.
     */
    private val banners = HashMap<String, AdViewWrapper>()
    private var reasonAdWrapperNull = ""
    private var emptyUnlockListener: AdWrapperListener? = null

    @JvmField
    var mBannerBottom: AdViewWrapper? = null

    @JvmField
    var mInterstitialAds: InterstitialAdWrapper? = null

    @JvmField
    var mInterstitialOPA: InterstitialOPAHelper? = null

    /** Keeps the application; the ads themselves start in init, once consent allows requests. */
    fun initInApplication(application: Application): AdsModule {
        // Makes no ads, as consent may not allow requests yet.
        mApplication = application
        return this
    }

    /**
     * Makes the ads held for the whole app (bottom banner, interstitial, open-app interstitial)
     * once, while ads may be shown; they load when a screen asks for them.
     */
    fun init(application: Application): AdsModule {
        mApplication = application
        // When ads may not be shown, isInitialized stays false, so a later init after consent
        // makes the ads.
        if (!isInitialized && AdsConfig.getInstance().canShowAds()) {
            isInitialized = true
            // Goes through getBanner, so the bottom banner is also kept in banners; it is null
            // while AdMob is not in the list.
            mBannerBottom = getBannerBottom(application)
            mInterstitialAds = InterstitialAdWrapper(application, getAdsIds(INTERSTITIAL))
            mInterstitialOPA = InterstitialOPAHelper(application, getAdsIds(INTERSTITIAL_OPA))
        }
        return this
    }

    /** Comma list of ad networks, e.g. "ADMOB-0"; banners load only while AdMob is in it. */
    fun setAdsIdListConfig(config: String?): AdsModule {
        // A null or empty list allows AdMob; the match ignores case and is by substring, so
        // "admob-0" counts.
        isAdmobInList = config.isNullOrEmpty() || config.uppercase().contains("ADMOB")
        return this
    }

    /**
     * JSON object from ad place to its ids, comma separated, e.g.
     * {"banner_bottom":"ca-app-pub-1/1,ca-app-pub-1/2"}; a banner's second id is its adId2
     * (AdLoadingOption B and C). It applies to the wrappers made afterwards.
     */
    fun setCustomAdsIdListConfig(config: String?): AdsModule {
        // Old ids are dropped first; JSON that fails to parse leaves no custom ids, so every place
        // uses a sample id.
        customAdsIds.clear()
        if (!config.isNullOrEmpty()) {
            try {
                val json = JSONObject(config)
                for (place in json.keys()) {
                    // Blank entries are dropped, e.g. "a, ,b" gives [a, b]; a place left with no
                    // ids falls back to the sample id.
                    customAdsIds[place] = json.getString(place).split(",").map { it.trim() }.filter { it.isNotEmpty() }
                }
            } catch (e: Exception) {
                AdDebugLog.loge("Bad custom ads id list: $config")
            }
        }
        return this
    }

    /**
     * Never empty, so ids[0] in getBanner always exists.
     */
    private fun getAdsIds(place: String): List<String> {
        val ids = customAdsIds[place]
        if (!ids.isNullOrEmpty()) return ids
        // Interstitial places get the sample interstitial unit, every other place the sample
        // banner unit.
        return listOf(if (place == INTERSTITIAL || place == INTERSTITIAL_OPA) SAMPLE_INTERSTITIAL_ID else SAMPLE_BANNER_ID)
    }

    /** The place of the banner that loads this id, or null. */
    fun getAdName(id: String): String? =
        banners.entries.firstOrNull { it.value.mAdId == id || it.value.getAdId2() == id }?.key

    /** True until an application was given (e.g. after the process restarted). */
    fun mustInit(): Boolean = mApplication == null

    /** Lets the next init make the app's ads again (e.g. after consent was reset). */
    fun resetInitState() {
        isInitialized = false
    }

    /**
     * Destroys the ads of every banner and the interstitials; the banner wrappers stay and load
     * again when asked. Ignored after setIgnoreDestroyStaticAd(true) unless forced.
     */
    @JvmOverloads
    fun destroyStaticAds(force: Boolean = false) {
        if (ignoreDestroyStaticAd && !force) return
        for (banner in banners.values) banner.destroy()
        mInterstitialAds?.destroy()
        mInterstitialAds = null
        mInterstitialOPA?.destroy()
        mInterstitialOPA = null
        // The next init makes new interstitials; mBannerBottom is kept, as it is the same entry of
        // banners.
        isInitialized = false
    }

    fun setIgnoreDestroyStaticAd(ignore: Boolean) {
        ignoreDestroyStaticAd = ignore
    }

    fun getBannerBottom(context: Context): AdViewWrapper? = getBanner(context, BANNER_BOTTOM)

    fun getBannerUnlockAppLock(context: Context): AdViewWrapper? = getBanner(context, BANNER_UNLOCK_APP_LOCK)

    fun getBannerUnlockOtherApps(context: Context): AdViewWrapper? = getBanner(context, BANNER_UNLOCK_OTHER_APPS)

    fun getBannerEmptyScreen(context: Context): AdViewWrapper? = getBanner(context, BANNER_EMPTY_SCREEN)

    fun getBannerExitDialog(context: Context): AdViewWrapper? = getBanner(context, BANNER_EXIT_DIALOG)

    /** The shared wrapper of the place, or null (see getReasonAdWrapperNull) when no ad may load. */
    private fun getBanner(context: Context, place: String): AdViewWrapper? {
        if (!canMakeAds()) return null
        // Made once per place; the application context is kept, so the shared wrapper holds no
        // screen, and later contexts are ignored.
        return banners.getOrPut(place) {
            val ids = getAdsIds(place)
            // The first id is the main one; ids after the second are not used.
            AdViewWrapper(context.applicationContext, ids[0]).also { if (ids.size > 1) it.setAdId2(ids[1]) }
        }
    }

    /** A new interstitial of its own for one screen, or null when no ad may load. */
    fun getNewInterstitialAds(activity: Activity): InterstitialAdWrapper? {
        if (!canMakeAds()) return null
        return InterstitialAdWrapper(activity, getAdsIds(INTERSTITIAL))
    }

    private fun canMakeAds(): Boolean {
        // The ads config is checked before the network list; every call overwrites the reason,
        // with "" on success.
        reasonAdWrapperNull = when {
            !AdsConfig.getInstance().canShowAds() -> AdsConfig.getInstance().reasonCantShowAds
            !isAdmobInList -> "no_admob_in_ads_id_list"
            else -> ""
        }
        return reasonAdWrapperNull.isEmpty()
    }

    /** Why the last getter returned null. */
    fun getReasonAdWrapperNull(): String = reasonAdWrapperNull

    /**
     * Shows the empty-screen medium banner in the unlock view's centre; the listener replaces the
     * one given last time.
     */
    fun showBannerEmptyUnlock(container: ViewGroup, listener: AdWrapperListener) {
        val banner = getBannerEmptyScreen(container.context)
        if (banner == null) {
            // No banner will report to this listener, so it is told why.
            listener.ignoreRequestAd(reasonAdWrapperNull)
            return
        }
        // Taking the old listener off first leaves only one empty-unlock listener on the shared
        // banner.
        banner.removeListener(emptyUnlockListener)
        emptyUnlockListener = listener
        banner.addListener(listener)
        banner.showMediumBanner(container)
    }
}
