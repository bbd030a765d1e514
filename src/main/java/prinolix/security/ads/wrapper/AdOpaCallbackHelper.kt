package prinolix.security.ads.wrapper

import android.app.Activity
import prinolix.security.ads.utils.AdDebugLog
import prinolix.security.ads.wrapper.InterstitialOPAHelper.InterstitialOPAListener

/**
 * Shared handling of the open-app interstitial's steps for screens that need nothing of their own.
 */
object AdOpaCallbackHelper {

    /**
     * onAdLoaded and onAdOpened only forward to the OPA-named handlers, so both sets of names
     * write the same log line.
     */
    @JvmStatic
    fun onAdLoaded(listener: InterstitialOPAListener) {
        onAdOPALoaded(listener)
    }

    @JvmStatic
    fun onAdOpened(listener: InterstitialOPAListener) {
        onAdOPAOpened(listener)
    }

    @JvmStatic
    fun onAdOPALoaded(listener: InterstitialOPAListener) {
        // The log names the listener's own class, so each screen's steps can be told apart.
        AdDebugLog.logi("OPA loaded for " + listener.javaClass.simpleName)
    }

    @JvmStatic
    fun onAdOPAOpened(listener: InterstitialOPAListener) {
        AdDebugLog.logi("OPA opened over " + listener.javaClass.simpleName)
    }

    /** A screen without an exit dialog just closes. */
    @JvmStatic
    fun showExitDialog(listener: InterstitialOPAListener) {
        // Only an Activity is finished; any other listener is left as it is.
        if (listener is Activity) listener.finish()
    }
}
