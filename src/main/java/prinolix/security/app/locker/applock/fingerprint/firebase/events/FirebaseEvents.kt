/*
 * Sends analytics events to Firebase Analytics through the application instance from
 * BaseApplication. The named helpers each pass a fixed event name and the caller's text down to
 * logEvent, which puts that text in a Bundle under the key extra_value. Whether a helper logs at
 * all is decided from FirebaseRemoteConfigHelper at call time. Exceptions raised inside the
 * logEvent overloads are caught and printed rather than passed on.
 */
package prinolix.security.app.locker.applock.fingerprint.firebase.events

import android.annotation.SuppressLint
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import prinolix.security.app.locker.applock.fingerprint.BaseApplication
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper

object FirebaseEvents {

    private const val TAG = "FirebaseEvents"

    private const val OPEN_SCREEN_EV = "open_screen_ev"
    private const val AD_REQUEST_EV = "ad_request_ev"
    private const val AD_SHOWED_EV = "ad_showed_ev"
    private const val AD_SHOWED_OPZ_EV = "ad_showed_opz_ev"
    private const val AD_REQUEST_FAILED_EV = "ad_failed_ev"
    private const val AD_REQUEST_FAILED_REASON_EV = "ad_failed_reason_ev"
    private const val IGNORE_REQUEST_AD_EV = "ignore_request_ad_ev"

    @JvmStatic
    fun logEvent(eventName: String, extraValue: String) {
        // Remote config is read inside the try, so a failure there is swallowed too and the event
        // is dropped.
        try {
            logEvent(
                eventName,
                Pair("extra_value", extraValue),
                FirebaseRemoteConfigHelper.getInstance().isFirebaseEventsEnable()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openScreen(where: String) {
        logEvent(OPEN_SCREEN_EV, where)
    }

    @JvmStatic
    fun startRequestAd(where: String) {
        logEvent(AD_REQUEST_EV, where)
    }

    @JvmStatic
    fun showAd(where: String) {
        logEvent(AD_SHOWED_EV, where)
    }

    @JvmStatic
    fun showAdOpz(where: String) {
        logEvent(AD_SHOWED_OPZ_EV, where)
    }

    @JvmStatic
    fun adFailedToLoad(where: String) {
        logEvent(AD_REQUEST_FAILED_EV, where)
    }

    @JvmStatic
    fun adFailedDueToReason(reason: String) {
        // Empty reasons are dropped; this event is gated by the failed-load log level being above
        // zero instead of the events-enable flag.
        if (reason.isEmpty()) return
        logEvent(
            AD_REQUEST_FAILED_REASON_EV, Pair("extra_value", reason), FirebaseRemoteConfigHelper.getInstance().getLoadAdFailedLogLevel() > 0)
    }

    @JvmStatic
    fun ignoreRequestAd(why: String) {
        logEvent(IGNORE_REQUEST_AD_EV, why)
    }

    @JvmStatic
    @SuppressLint("LogNotTimber")
    fun logEvent(eventName: String, customParams: Pair<String, String>?, isFirebaseEventsEnable: Boolean = true) {
        // When disabled nothing is sent; a null customParams logs the event with no bundle, and a
        // null application instance skips logging.
        if (isFirebaseEventsEnable) {
            try {
                BaseApplication.getInstance()?.let {
                    val bundle = customParams?.let {
                        Bundle().apply { putString(it.first, it.second) }
                    }
                    FirebaseAnalytics.getInstance(it).logEvent(eventName, bundle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun logEvent(eventName: String, params: Bundle?) {
        // This overload passes the caller's Bundle unchanged and skips the remote enable check.
        try {
            BaseApplication.getInstance()?.let {
                FirebaseAnalytics.getInstance(it).logEvent(eventName, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
