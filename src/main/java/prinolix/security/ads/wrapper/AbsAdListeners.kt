package prinolix.security.ads.wrapper

import android.view.ViewGroup

/**
 * Keeps the listeners of one ad wrapper and passes each event on to all of them.
 */
abstract class AbsAdListeners {
    private val mAdListeners = ArrayList<AdWrapperListener>()

    /**
     * Returns the live list, not a copy; changes to it change who is notified.
     */
    fun getMAdListeners(): MutableList<AdWrapperListener> = mAdListeners

    /**
     * A listener already added is not added twice.
     */
    fun addListener(listener: AdWrapperListener?) {
        // contains uses equals, so equal listeners count as one.
        if (listener != null && !mAdListeners.contains(listener)) mAdListeners.add(listener)
    }

    fun removeListener(listener: AdWrapperListener?) {
        // Removing null or a listener not in the list does nothing.
        mAdListeners.remove(listener)
    }

    // A copy is walked, so a listener may remove itself while it is called.
    private fun forEachListener(action: (AdWrapperListener) -> Unit) {
        ArrayList(mAdListeners).forEach(action)
    }

    /**
     * The id is not passed on here; the method is open so a subclass can use it.
     */
    open fun notifyAdLoaded(id: String) {
        forEachListener { it.onAdLoaded() }
    }

    open fun notifyAdLoadFailed(id: String, errorCode: Int, errorMsg: String) {
        forEachListener { it.onAdFailedToLoad(errorCode, errorMsg) }
    }

    fun notifyBadLoadingAd(id: String) {
        forEachListener { it.badLoadingAd(id) }
    }

    fun notifyIgnoreRequestAd(reason: String) {
        forEachListener { it.ignoreRequestAd(reason) }
    }

    fun notifyAdClicked() {
        forEachListener { it.onAdClicked() }
    }

    fun notifyAdStartLoad(id: String) {
        forEachListener { it.onAdStartLoad(id) }
    }

    fun notifyAdAttachedToContainer(container: ViewGroup?) {
        forEachListener { it.onAdAttachedToContainer(container) }
    }
}
