/*
 * Shows an AdMob bottom banner or medium banner in a container held by the AdWrapper base class,
 * and can race or swap to a second ad id. Two slots run in parallel: mAdId with mAdView and
 * adState, and adId2 with mAdView2 and adState2. The show methods check the network and
 * checkConditions, then build a view through AdmobLoader. The listener callbacks report the
 * result, end load timing and attach or detach the view. AdsConfig's adLoadingOption decides what
 * handleWhenAdLoading does once a load times out. Set adId2 before showing, or the fallback paths
 * stay off.
 */
package prinolix.security.ads.wrapper

import android.content.Context
import android.view.ViewGroup
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.utility.UtilsLib
import prinolix.security.ads.AdsConfig
import prinolix.security.ads.CacheAdsHelper
import prinolix.security.ads.admob.AdmobLoader
import prinolix.security.ads.models.AdLoadingOption
import prinolix.security.ads.models.AdsState
import prinolix.security.ads.utils.AdDebugLog
import prinolix.security.ads.utils.AdsUtils

/**
 * primaryAdID stays fixed as the "ID1" reference, while the inherited mAdId may be switched to
 * adId2 under option C.
 */
class AdViewWrapper(context: Context, private val primaryAdID: String) :
    AdWrapper(context, primaryAdID) {
    /**
     * The second ad id. While it is null or empty, handleWhenAdLoading, isAdAvailable and isLoaded
     * ignore the second slot.
     */
    private var adId2: String? = null
    private var mAdView: AdView? = null
    private var mAdView2: AdView? = null
    private var isUseAdaptiveBanner: Boolean = true
    /**
     * Load state of the second slot only; the first slot uses the inherited adState.
     */
    private var adState2: AdsState = AdsState.NONE

    init {
        // Appending hashCode() keeps log lines from different wrapper instances apart.
        TAG = "[" + AdViewWrapper::class.java.simpleName + "] " + hashCode() + " -- "
    }
    private val container: ViewGroup? @JvmName("containerView") get() = getContainer()
    val adId: String @JvmName("adIdValue") get() = getAdId()

    /**
     * A no-op listener swapped onto a view before it is destroyed, so late callbacks from that
     * view run none of the handlers below.
     */
    private val emptyAdListener: AdListener = object : AdListener() {}

    val testNotificationID: Int
        get() = this.hashCode() - 111

    /**
     * Returns true only when it has started a replacement or parallel load itself, telling
     * showBottomBanner to skip its normal load.
     */
    private fun handleWhenAdLoading(): Boolean {
        val idToLoad2 = adId2 ?: return false
        // Nothing is done unless at least one slot is currently loading.
        if (adState != AdsState.LOADING && adState2 != AdsState.LOADING) return false
        val adLoadingOption = AdsConfig.getInstance().adLoadingOption
        AdDebugLog.logi("AdLoadingOption: $adLoadingOption, adId2: $idToLoad2")

        when (adLoadingOption) {
            // Option A never intervenes, so a slow load keeps running.
            AdLoadingOption.A -> {
                return false
            }
            AdLoadingOption.B -> {
                // Option B starts the second id next to the first without cancelling it. This
                // happens only when a container exists, the first slot timed out and the second
                // slot has not started yet.
                if (container != null && adState == AdsState.LOADING && isTimeoutLoading(adId) && adState2 == AdsState.NONE) {
                    val idLoading = mAdId
                    AdDebugLog.loge(
                        "Option: $adLoadingOption\nTIMEOUT loading id: $idLoading\nSTART load Ad2 with id2: $idToLoad2"
                    )
                    val testTitle = "AppLock - " + AdsUtils.getAdName(mAdId)
                    val currentTimestamp =
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
                    val message =
                        "Option: " + adLoadingOption + ", TIMEOUT loading ID1, START load ID2, \ntimestamp: " + currentTimestamp
                    CacheAdsHelper.showTestNotify2(mContext, testTitle, message, hashCode())
                    initNormalAdView(idToLoad2)
                    return true
                }
                return false
            }
            AdLoadingOption.C -> {
                val idLoading = mAdId
                // Option C cancels the timed-out load and starts the other id in the same slot.
                if (adState == AdsState.LOADING && isTimeoutLoading(idLoading)) {
                    // Cancel request load Ad
                    if (mAdView != null) {
                        // Replace listener with an empty one
                        mAdView!!.adListener = emptyAdListener
                    }
                    if (mAdView != null) {
                        // cancel request load Ad.
                        mAdView!!.destroy()
                    }
                    mAdView = null
                    // Clearing the state before swapping mAdId lets initNormalAdView mark the slot
                    // LOADING again for the new id.
                    adState = AdsState.NONE
                    endLoadAd(idLoading)
                    val cancelAdsID = if (idLoading == primaryAdID) "ID1" else "ID2"

                    // Reload new ad
                    mAdId = if (idLoading == primaryAdID) idToLoad2 else primaryAdID
                    val loadAdsID = if (idLoading == primaryAdID) "ID2" else "ID1"
                    AdDebugLog.loge(
                        "Option: $adLoadingOption\nCANCEL load id: $idLoading" + "\nSTART load new Ad with id: $mAdId"
                    )
                    val testTitle = "AppLock - " + AdsUtils.getAdName(mAdId)
                    val currentTimestamp =
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
                    val message =
                        "Option: " + adLoadingOption + ", TIMEOUT loading " + cancelAdsID + " -> CANCEL loading " + cancelAdsID + ", START load " + loadAdsID + ", \ntimestamp: " + currentTimestamp
                    CacheAdsHelper.showTestNotify2(mContext, testTitle, message, hashCode())
                    // adId is read after the swap, so this loads the id just chosen.
                    initNormalAdView(adId)
                    return true
                }
                return false
            }
            else -> return false
        }
        return false
    }


    /**
     * Medium banners use only the first slot and the inherited adState, and never touch adId2.
     */
    private fun initMediumAdView() {
        // Set Ads State on Initialize
        adState = AdsState.LOADING
        resetLoadedTimestamp()
        // Captured once so each callback reports against the id that started this load, even if
        // mAdId changes later.
        val idLoading = adId
        val adListener: AdListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                notifyAdClicked()
                // false makes reloadWhenAdClicked reload a medium banner rather than a bottom one.
                reloadWhenAdClicked(idLoading, false)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                val errorMsg =
                    if (loadAdError.message.isNotEmpty()) "\nErrorMsg: " + loadAdError.message else ""
                val errorCode = "\nErrorCode: " + loadAdError.code + errorMsg
                AdsConfig.getInstance().onAdFailedToLoad(mAdId)
                adLoadFailed(idLoading, loadAdError.code, loadAdError.message)
                endLoadAd(idLoading)
                removeAdsFromContainer(idLoading)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AdsConfig.getInstance().onAdLoaded(mAdId)
                adLoaded(idLoading)
                endLoadAd(idLoading)
                addAdsToContainer(idLoading)


            }
        }
        // A context is required to build the view, so nothing is started without one.
        if (mContext == null) return
        notifyAdStartLoad(idLoading)
        startLoadAd(idLoading)
        // The returned view goes into the first slot, replacing any previous reference.
        mAdView = AdmobLoader.initMediumBanner(mContext!!.applicationContext, idLoading, adListener)
    }

    /**
     * Builds an adaptive or normal banner for either slot, chosen by comparing idLoading with
     * mAdId and adId2.
     */
    private fun initNormalAdView(idLoading: String) {
        // Set Ads State on Initialize
        if (idLoading == mAdId) {
            adState = AdsState.LOADING
        } else if (idLoading == adId2) {
            adState2 = AdsState.LOADING
        }
        // Resets the timestamp for this id only, so the other slot's timing is left alone.
        resetLoadedTimestamp(idLoading)
        val adListener: AdListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                notifyAdClicked()
                reloadWhenAdClicked(idLoading, true)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                val errorMsg =
                    if (loadAdError.message.isNotEmpty()) "\nErrorMsg: " + loadAdError.message else ""
                val errorCode = "\nErrorCode: " + loadAdError.code + errorMsg
                val addStroke = "\nid: $idLoading"
                val errorMg = errorCode + addStroke
                AdDebugLog.loge(TAG + " AdaptiveBanner " + errorMg)
                // Notification for Admin test
                if (AdsConfig.getInstance().isTestGDPR) {
                    val loadId = if (idLoading == primaryAdID) "ID1" else "ID2"
                    val testTitle = "AppLock - " + AdsUtils.getAdName(mAdId)
                    // Despite its name this holds the load start time. The "Start load when" line
                    // is added only when it is positive.
                    val loadFinishTimeMs = getStartLoadAdTime(idLoading)
                    val addStroke =
                        if (loadFinishTimeMs > 0) "\nStart load when " + UtilsLib.getDateTime(
                            loadFinishTimeMs,
                            "HH:mm:ss.SSS"
                        ) else ""
                    val currentTimestamp =
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
                    val message = "$loadId is load failed at $currentTimestamp $addStroke"
                    CacheAdsHelper.showTestNotify2(
                        mContext, testTitle, message,
                        testNotificationID
                    )
                }
                AdsConfig.getInstance().onAdFailedToLoad(idLoading)
                // On failure only the second slot's state is reset here, so option B may start it
                // again on a later call.
                if (idLoading == adId2) {
                    adState2 = AdsState.NONE
                }
                adLoadFailed(idLoading, loadAdError.code, loadAdError.message)
                endLoadAd(idLoading)
                // Every failure path ends the load timing and detaches any view for this id,
                // whichever slot it uses.
                removeAdsFromContainer(idLoading)

            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AdDebugLog.logi("$TAG \nAdaptiveBanner loaded - mAdId: $idLoading")
                // Notification for Admin test
                if (AdsConfig.getInstance().isTestGDPR) {
                    val adsId = if (idLoading == primaryAdID) "ID1" else "ID2"
                    val testTitle = "AppLock - " + AdsUtils.getAdName(mAdId)
                    val loadFinishTimeMs = getStartLoadAdTime(idLoading)
                    val addStroke =
                        if (loadFinishTimeMs > 0) "\nStart load when " + UtilsLib.getDateTime(
                            loadFinishTimeMs,
                            "HH:mm:ss.SSS"
                        ) else ""
                    val currentTimestamp =
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
                    val message = "$adsId is loaded at $currentTimestamp $addStroke"
                    CacheAdsHelper.showTestNotify2(
                        mContext, testTitle, message,
                        testNotificationID
                    )
                }
                AdsConfig.getInstance().onAdLoaded(idLoading)
                if (idLoading == adId2) {
                    // Marking the second slot LOADED is what lets isLoaded report true when only
                    // ID2 succeeded.
                    adState2 = AdsState.LOADED
                }
                adLoaded(idLoading)
                endLoadAd(idLoading)
                // Attaching happens last, after state and timing are updated.
                addAdsToContainer(idLoading)
            }
        }
        if (mContext == null) return
        notifyAdStartLoad(idLoading)
        startLoadAd(idLoading)
        var tempAdView: AdView? = null
        // Defaults to adaptive; setUseAdaptiveBanner switches later loads to the normal size.
        if (isUseAdaptiveBanner) {
            tempAdView = AdmobLoader.initAdaptiveBanner(
                mContext!!.applicationContext,
                idLoading,
                adListener
            )
            AdDebugLog.logw("$TAG Start load AdaptiveBanner id $idLoading")
        } else {
            tempAdView = AdmobLoader.initNormalBanner(
                mContext!!.applicationContext,
                idLoading,
                adListener
            )
            AdDebugLog.logw("$TAG Start load NormalBanner id $idLoading")
        }
        // Any id other than mAdId, not only adId2, is stored in the second slot.
        if (idLoading == mAdId) mAdView = tempAdView else mAdView2 = tempAdView

        // Notification for Admin test
        if (AdsConfig.getInstance().isTestGDPR) {
            val option = AdsConfig.getInstance().adLoadingOption
            val loadId = if (idLoading == primaryAdID) "ID1" else "ID2"
            val testTitle = "AppLock - " + AdsUtils.getAdName(mAdId)
            val currentTimestamp = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
            val message = "Option: $option, START load $loadId at $currentTimestamp"
            CacheAdsHelper.showTestNotify2(
                mContext, testTitle, message,
                testNotificationID
            )
        }
    }

    val isAdAvailable: Boolean
        get() {
            // The primary id is checked first. The second id is consulted only when the primary
            // has nothing and adId2 is set.
            var availableAd = isAdAvailable(primaryAdID)
            if (!availableAd && !adId2.isNullOrEmpty()) {
                availableAd = isAdAvailable(adId2!!)
            }
            return availableAd
        }

    override fun isLoaded(): Boolean {
        var loadedAd = super.isLoaded()
        // True if the base class reports a load, or if a non-empty adId2 has reached LOADED.
        if (!loadedAd && !adId2.isNullOrEmpty() && adState2 == AdsState.LOADED) {
            loadedAd = true
        }
        return loadedAd
    }

    /**
     * A null container is never a match. Otherwise either slot's view may match.
     */
    fun isAdInThisContainer(container: ViewGroup?): Boolean {
        return if (container == null) false
        else (isAdInThisContainer(mAdView, container)
                || isAdInThisContainer(mAdView2, container))
    }

    private fun isAdInThisContainer(adView: AdView?, container: ViewGroup?): Boolean {
        if (container == null || adView == null || adView.parent == null) return false
        // Views are matched by hashCode of the container and the view's parent, not by reference.
        return container.hashCode() == adView.parent.hashCode()
    }

    private fun reloadWhenAdClicked(idLoading: String, isBottomBanner: Boolean) {
        removeAdsFromContainer(idLoading)
        // Detaches and destroys only the clicked slot, then shows a fresh banner of the same kind.
        destroyAdInstance(idLoading)
        if (isBottomBanner) {
            // Reload when user clicked on Ad bottom banner
            showBottomBanner()
        } else {
            showMediumBanner()
        }
    }


    override fun addAdsToContainer(id: String?) {
        // Picks the view for the slot that finished: the first view when id equals mAdId,
        // otherwise the second view.
        val adView: AdView? = if (id == mAdId) mAdView else mAdView2
        if (container != null) {
            // If mAdView attached to container -> return
            if (isAdInThisContainer(container)) {
                AdDebugLog.logd(
                    "$TAG \naddAdsToContainer -> RETURN when mAdView attached in container " +
                            container.hashCode() + " \nid: mAdId"
                )
                return
            }

            // Add mAdView to container
            AdsUtils.addAdsToContainer(container, adView)

            // mAdView not null and attached to container
            if (isAdInThisContainer(adView,container)) {
                AdDebugLog.logw("$TAG \nmAdView attached to container " + container.hashCode() + " \nid: " + mAdId)
                notifyAdAttachedToContainer(container)
            }
        }
    }

    fun checkAndDeleteContainer(container: ViewGroup?) {
        if (getContainer() != null && container != null) {
            // Acts only when the given container matches the stored one by hashCode, so other
            // containers are left untouched.
            if (container.hashCode() == getContainer().hashCode()) {
                detachAdsAndDeleteContainer()
            }
        }
    }


    /*********************************Public API***********************************/
    fun destroyAdInstance(idLoading: String?) {
        // Reload ad when ad clicked or...
        if (idLoading == mAdId) {
            adState = AdsState.NONE
            removeAdsFromContainer(mAdId)
            if (mAdView != null) {
                mAdView!!.destroy()
            }
            mAdView = null
        } else if (idLoading == adId2) {
            adState2 = AdsState.NONE
            removeAdsFromContainer(adId2)
            if (mAdView2 != null) {
                mAdView2!!.destroy()
            }
            mAdView2 = null
        }
    }

    fun detachAdsAndDeleteContainer() {
        // Both slots are detached before the container itself is deleted.
        removeAdsFromContainer(mAdId)
        removeAdsFromContainer(adId2)
        deleteContainer()
    }

    /*****************************Remove Ads****************************************/
    fun removeAdsFromContainer(id: String?) {
        // If mAdId equals adId2 only the first branch runs. When both id and adId2 are null, the
        // second branch is taken.
        if (id == mAdId) {
            if (mAdView != null && mAdView!!.parent is ViewGroup) {
                val viewGroup: ViewGroup = mAdView!!.parent as ViewGroup
                // removeAllViews clears every child of the ad's parent, not just the ad view.
                viewGroup.removeAllViews()
            }
        } else if (id == adId2) {
            if (mAdView2 != null && mAdView2!!.parent is ViewGroup) {
                val viewGroup: ViewGroup = mAdView2!!.parent as ViewGroup
                viewGroup.removeAllViews()
            }
        }
    }

    fun getAdId2(): String? = adId2

    fun setAdId2(adId2: String?) {
        this.adId2 = adId2
    }

    fun setUseAdaptiveBanner(useAdaptiveBanner: Boolean) {
        isUseAdaptiveBanner = useAdaptiveBanner
    }

    fun showBottomBanner(container: ViewGroup? = null) {
        updateContainer(container)
        // Without a network the request is reported as ignored, and neither the timeout handling
        // nor a new load runs.
        if (!NetworkUtils.isConnected()) {
            notifyIgnoreRequestAd("no_network_connect")
            return
        }
        // Options B and C may switch to the second ad id while loading
        if (handleWhenAdLoading()) return

        // Reached only when handleWhenAdLoading started nothing; checkConditions may still block
        // the load, for example while one is in flight.
        if (!checkConditions(adId)) return
        initNormalAdView(adId)
    }

    fun showMediumBanner() {
        showMediumBanner(null)
    }

    /**
     * The default argument means a direct Kotlin call without arguments resolves to the
     * zero-argument overload above.
     */
    fun showMediumBanner(container: ViewGroup? = null) {
        updateContainer(container)
        // Detect No Internet
        if (!NetworkUtils.isConnected()) {
            notifyIgnoreRequestAd("no_network_connect")
            return
        }
        // Medium banners skip handleWhenAdLoading, so the loading options never apply to them.
        if (!checkConditions(adId)) return

        initMediumAdView()
    }

    override fun destroyAdInstance() {
        // Both states are cleared first, so isLoaded and the loading options see an idle wrapper
        // even while views are being torn down.
        adState = AdsState.NONE
        adState2 = AdsState.NONE
        removeAdsFromContainer(mAdId)
        if (mAdView != null) {
            // Replace listener with an empty one
            mAdView!!.adListener = emptyAdListener
        }
        if (mAdView != null) {
            mAdView!!.destroy()
        }
        mAdView = null

        removeAdsFromContainer(adId2)
        if (mAdView2 != null) {
            // Replace listener with an empty one
            mAdView2!!.adListener = emptyAdListener
        }
        if (mAdView2 != null) {
            mAdView2!!.destroy()
        }
        mAdView2 = null
    }

    override fun getCacheTimeInMs(): Long {
        // Cache lifetime is 60 × 1000 = 60,000 ms (one minute) in cache-test mode and 60 × 60 ×
        // 1000 = 3,600,000 ms (one hour) otherwise.
        return if (AdsConfig.getInstance().isTestCacheAdsTime) 60 * 1000.toLong() else 60 * 60 * 1000.toLong()
    }

    override fun getAdId(): String {
        // In test mode a fixed id replaces the configured one. Otherwise the "ADMOB_" prefix is
        // stripped, so "ADMOB_x" becomes "x".
        return if (AdsConfig.getInstance().isTestMode()) {
            "ca-app-pub-3940256099942544/6300978111"
        } else mAdId.replace("ADMOB_", "")
    }
}
