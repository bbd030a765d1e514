/*
 * Tracks the load state and request timing of one ad placement, while subclasses do the actual
 * loading and display. A load cycle runs through checkConditions, then startLoadAd, then adLoaded
 * or adLoadFailed, and endLoadAd. These calls update adState through the notify overrides, keep
 * per-id timestamps and report results to CacheAdsHelper. startLoadAd arms a main-looper message
 * that calls notifyBadLoadingAd if endLoadAd has not removed it within 4 seconds. destroy resets
 * all of this and clears the container and listeners.
 */
package prinolix.security.ads.wrapper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.ViewGroup
import prinolix.security.ads.AdsConfig
import prinolix.security.ads.CacheAdsHelper
import prinolix.security.ads.models.AdsState
import prinolix.security.ads.utils.AdDebugLog

abstract class AdWrapper(
    context: Context,
    primaryAdID: String
) : AbsAdListeners() {

    open var TAG = "[" + javaClass.simpleName + "] -- "
    private val ARG1_BAD_LOADING_AD = 500
    open var mContext: Context? = context
    open var adState: AdsState = AdsState.NONE
    private var mAdsContainer: ViewGroup? = null
    /**
     * Acts only on messages whose arg1 is ARG1_BAD_LOADING_AD, and drops a message whose "ad_id"
     * extra is missing or empty. It returns true so the Handler treats every message as handled.
     */
    private val handlerCallback = Handler.Callback { msg: Message ->
        if (msg.arg1 == ARG1_BAD_LOADING_AD) {
            if (!msg.data?.getString("ad_id").isNullOrEmpty()) {
                AdDebugLog.logi("receive msg ARG1_BAD_LOADING_AD of id: ${msg.data?.getString("ad_id")}")
                msg.data?.getString("ad_id")?.let {
                    notifyBadLoadingAd(it)
                }
            }
        }
        true
    }
    open val mHandler = Handler(Looper.getMainLooper(), handlerCallback)

    var mAdId: String = primaryAdID

    /**
     * Holds elapsedRealtime values keyed by ad id, which isAdAvailable reads to expire a loaded
     * ad.
     */
    private val loadedAdTimestamp = HashMap<String, Long>()
    /**
     * Holds wall-clock start times keyed by ad id; a missing entry reads as 0, which means no load
     * is in progress.
     */
    private val startLoadAdTimestamp = HashMap<String, Long>()

    protected fun getStartLoadAdTime(id: String): Long = startLoadAdTimestamp[id] ?: 0L
    fun getContainer() = mAdsContainer

    abstract fun addAdsToContainer(id: String?)
    abstract fun destroyAdInstance()

    open fun getAdId() = mAdId

    open fun adLoadFailed(id: String, errorCode: Int, errorMsg: String) {
        resetLoadedTimestamp(id)
        notifyAdLoadFailed(id, errorCode, errorMsg)
        // Only error code 3 whose message contains "no fill" in any letter case goes to
        // CacheAdsHelper; every other failure only clears the timestamp and notifies listeners.
        if (errorCode == 3) { // failure reported as "no fill"
            if (errorMsg.lowercase().contains("no fill")) {
                CacheAdsHelper.onAdFailedNoFill(mContext, id)
            }
        }
    }

    fun adLoaded(id: String) {
        // Uses elapsedRealtime, so changing the device clock does not shorten or extend the cache
        // expiry.
        loadedAdTimestamp[id] = SystemClock.elapsedRealtime()
        notifyAdLoaded(id)
        CacheAdsHelper.onAdLoaded(mContext, id)
    }

    /*
     * return true if all conditions are valid
     * */
    fun checkConditions(id: String): Boolean {
        // Runs in a fixed order: global ad policy, then context, then an in-flight load, then a
        // recent failure of mAdId, then an already loaded ad. Each early return except the last
        // reports its reason through notifyIgnoreRequestAd.
        if (!AdsConfig.getInstance().canShowAds()) {
            val reason = AdsConfig.getInstance().reasonCantShowAds
            notifyIgnoreRequestAd(reason)
            return false
        }

        if (mContext == null) {
            notifyIgnoreRequestAd("Context_NULL")
            return false
        }

        if (adState == AdsState.LOADING) {
            AdDebugLog.logd("$TAG RETURN when Ad loading")
            notifyIgnoreRequestAd("Ad_loading")
            showLoadingView(getContainer())
            return false
        }

        // This check looks at mAdId, while the availability check below uses the id passed in.
        if (AdsConfig.getInstance().cantLoadId(mAdId)) {
            AdDebugLog.loge("$TAG RETURN because this id just failed to load\nid: $mAdId")
            notifyIgnoreRequestAd("just_failed_to_load")
            return false
        }

        // check Ad loaded already
        if (isAdAvailable(id)) {
            AdDebugLog.logd("$TAG Ad loaded -> show Ad immediate")
            // A still-valid ad is shown at once, and the method returns false so the caller makes
            // no new request.
            addAdsToContainer(id)
            notifyAdLoaded(id)
            return false
        }
        return true
    }

    open fun showLoadingView(container: ViewGroup?) {
    }

    fun deleteContainer() {
        getContainer()?.removeAllViews()
        mAdsContainer = null
    }

    open fun destroy() {
        AdDebugLog.loge("$TAG Destroy Ad")
        adState = AdsState.NONE
        resetLoadedTimestamp()
        // Removing pending messages means no notifyBadLoadingAd arrives for a request made before
        // destroy.
        mHandler.removeCallbacksAndMessages(null)

        destroyAdInstance()

        // xóa container
        deleteContainer()

        // Xoá listener
        getMAdListeners().clear()
    }

    fun endLoadAd(id: String) {
        startLoadAdTimestamp.remove(id)
        // The message what is id.hashCode(), the same value startLoadAd uses, so this cancels that
        // id's 4-second bad-loading notice.
        mHandler.removeMessages(id.hashCode())
    }

    open fun getCacheTimeInMs(): Long {
        return 0L
    }

    open fun isAdAvailable(id: String): Boolean {
        // The base class returns 0 here, so only adState counts. Example with a positive limit of
        // 3,600,000 ms: an ad loaded at 1,000,000 ms checked at 4,700,000 ms is 3,700,000 ms old,
        // so the method returns false.
        val maxExpirationMs = getCacheTimeInMs()
        val timestamp = loadedAdTimestamp[id] ?: 0L

        var isValid = isLoaded()
        if (isLoaded() && maxExpirationMs > 0) {
            isValid = SystemClock.elapsedRealtime() - timestamp < maxExpirationMs && isLoaded()
        }
        return isValid
    }

    open fun isLoaded(): Boolean {
        return adState == AdsState.LOADED
    }

    fun isTimeoutLoading(id: String): Boolean {
        val timeout = 4 * 1000
        val loadedTime = startLoadAdTimestamp[id] ?: 0L
        // Example: a load started at T gives true from T+4001 ms on. Without a recorded start it
        // always gives false.
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > timeout
    }

    override fun notifyAdLoadFailed(id: String, errorCode: Int, errorMsg: String) {
        // Only the primary id changes adState; results for other ids still reach the listeners.
        if (id == mAdId) adState = AdsState.NONE
        super.notifyAdLoadFailed(id, errorCode, errorMsg)
    }

    override fun notifyAdLoaded(id: String) {
        if (id == mAdId) adState = AdsState.LOADED
        super.notifyAdLoaded(id)
    }

    fun resetLoadedTimestamp() {
        loadedAdTimestamp.clear()
    }

    fun startLoadAd(id: String) {
        startLoadAdTimestamp[id] = System.currentTimeMillis()
        // Any earlier message for the same id is removed first, so restarting a load restarts the
        // 4-second window.
        mHandler.removeMessages(id.hashCode())
        val msg: Message = mHandler.obtainMessage(id.hashCode(), ARG1_BAD_LOADING_AD, 0, null)
        msg.data.putString("ad_id", id)
        mHandler.sendMessageDelayed(msg, 4000)
    }

    fun updateContainer(container: ViewGroup?) {
        // A null argument keeps the previous container rather than clearing it.
        if (container != null) mAdsContainer = container
    }

    fun resetLoadedTimestamp(id: String) {
        loadedAdTimestamp.remove(id)
    }

}
