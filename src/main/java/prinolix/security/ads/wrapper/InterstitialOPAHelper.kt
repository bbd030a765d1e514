package prinolix.security.ads.wrapper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import prinolix.security.ads.AdsConfig

/**
 * The open-app interstitial (OPA): when a screen opens it loads an interstitial, waits up to the
 * splash delay for it, then shows it after the progress delay. "Counting" lasts from the start
 * until the ad opens or the flow ends; the screen's listener hears each step.
 */
class InterstitialOPAHelper(context: Context, adsIds: List<String>) {

    interface InterstitialOPAListener {
        /** The flow is over: the ad was closed, or none was shown. */
        fun onAdOPACompleted()

        fun onAdOPALoaded()

        fun onAdOPAOpened()

        fun showExitDialog()

        fun hideSplash()
    }

    /**
     * Every delayed step runs on the main thread, where the activity and listener are touched.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Gift mode: it reloads itself after each close and skips the frequency rules of the plain
    // interstitials; the open-app ad has its own.
    private val mInterstitial = InterstitialAdWrapper(context, adsIds)
    private var mActivity: Activity? = null
    private var mListener: InterstitialOPAListener? = null
    private var counting = false
    private var paused = false
    private var showPending = false
    /**
     * 0 until the first open, so the first show is never capped: now minus 0 is the whole current
     * time, far above any cap.
     */
    private var lastShowedTimestamp = 0L

    /**
     * Fires after the progress delay. While paused it only marks the show as pending, and onResume
     * posts it again.
     */
    private val showRunnable = Runnable { if (paused) showPending = true else showAd() }
    /**
     * A flow whose ad has not loaded by the splash delay ends with no ad. A loaded ad is left to
     * the show step.
     */
    private val timeoutRunnable = Runnable { if (!mInterstitial.isLoaded) complete() }

    init {
        // Gift mode is set before the first load, which show starts through initAds.
        mInterstitial.setGiftAds(true)
        mInterstitial.setAdListener(object : AdWrapperListener() {
            override fun onAdLoaded() {
                // Loads outside a flow (the reload after a close) only keep the ad ready.
                if (!counting) return
                // The timeout is dropped so it cannot also end the flow of an ad that has just
                // loaded.
                mHandler.removeCallbacks(timeoutRunnable)
                mListener?.onAdOPALoaded()
                mHandler.postDelayed(showRunnable, AdsConfig.getInstance().interOPAProgressDelayInMs)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                // A failure outside a flow is ignored. Inside one it ends the flow with no ad.
                if (counting) complete()
            }

            override fun onAdOpened() {
                // The frequency cap counts from the moment the ad opens, not from its close.
                lastShowedTimestamp = System.currentTimeMillis()
                // Counting ends here, but mListener stays set, so the later close still reaches it
                // through complete.
                counting = false
                mListener?.onAdOPAOpened()
            }

            override fun onAdClosed() {
                // Every close ends the flow, including a close outside one; complete then finds no
                // listener to tell.
                complete()
            }
        })
    }

    fun isCounting(): Boolean = counting

    /**
     * Starts the flow for the activity. When ads may not show, or the last OPA showed less than
     * the OPA frequency cap ago, the listener is told at once that the flow is complete.
     */
    fun show(activity: Activity, listener: InterstitialOPAListener?) {
        // A second call during a flow is ignored, and its listener is never told.
        if (counting) return
        // Example: a cap of 30000 ms and a show 10000 ms ago gives 10000 < 30000, so there is no
        // ad and the flow completes at once.
        if (!AdsConfig.getInstance().canShowAds()
            || System.currentTimeMillis() - lastShowedTimestamp < AdsConfig.getInstance().freqInterOPAInMs) {
            listener?.onAdOPACompleted()
            return
        }
        mActivity = activity
        mListener = listener
        counting = true
        paused = false
        showPending = false
        // The timeout is posted before loading starts, so a load that never answers still ends the
        // flow after the splash delay.
        mHandler.postDelayed(timeoutRunnable, AdsConfig.getInstance().splashDelayInMs)
        mInterstitial.initAds()
    }

    /** While paused the ad is not shown; it shows after onResume instead. */
    fun onPause() {
        paused = true
    }

    fun onResume() {
        paused = false
        if (showPending) {
            showPending = false
            // The pending show gets the full progress delay again; it does not run at once.
            mHandler.postDelayed(showRunnable, AdsConfig.getInstance().interOPAProgressDelayInMs)
        }
    }

    private fun showAd() {
        val activity = mActivity
        // The flow ends with no ad when there is no activity, it is finishing, or the wrapper's
        // show returns false.
        if (activity == null || activity.isFinishing || !mInterstitial.show(activity)) complete()
    }

    private fun complete() {
        // Both pending steps are removed first, so neither can run after the flow has ended.
        mHandler.removeCallbacks(showRunnable)
        mHandler.removeCallbacks(timeoutRunnable)
        counting = false
        showPending = false
        val listener = mListener
        // The listener is cleared before it is called, so a show call made from onAdOPACompleted
        // starts on clean state.
        mListener = null
        mActivity = null
        listener?.onAdOPACompleted()
    }

    fun destroy() {
        // Unlike complete, the listener is not told. This drops every pending step of this
        // handler.
        mHandler.removeCallbacksAndMessages(null)
        counting = false
        mListener = null
        mActivity = null
        mInterstitial.destroy()
    }
}
