package prinolix.security.ads.wrapper

import android.view.ViewGroup

/**
 * Ad events of a wrapper; every method does nothing, so callers override only what they need.
 */
open class AdWrapperListener {
    open fun onAdLoaded() {}

    /**
     * message may be null, so an override must not dereference it unchecked.
     */
    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}

    open fun onAdClosed() {}

    open fun onAdClicked() {}

    open fun onAdOpened() {}

    /** A load request for this id starts. */
    open fun onAdStartLoad(screenId: String) {}

    /** The load of this id has run past its time limit. */
    open fun badLoadingAd(reason: String) {}

    /** No request was made, for the given reason. */
    open fun ignoreRequestAd(reason: String) {}

    /**
     * container is nullable; an override must allow null.
     */
    open fun onAdAttachedToContainer(container: ViewGroup?) {}
}
