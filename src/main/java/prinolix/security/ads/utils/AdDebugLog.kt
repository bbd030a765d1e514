/*
 * Wraps android.util.Log under one tag. Each call reads isShowLog from the AdsConfig singleton, so
 * a change to that setting applies to the very next message.
 */
package prinolix.security.ads.utils

import android.util.Log
import prinolix.security.ads.AdsConfig

/**
 * Log of the ads module; writes only while AdsConfig has logging on.
 */
object AdDebugLog {
    private const val TAG = "AdsModule"

    @JvmStatic
    fun logd(msg: String?) {
        // Calling toString on a null message gives the text "null", so a null message is still
        // logged.
        if (AdsConfig.getInstance().isShowLog) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun loge(msg: String?) {
        if (AdsConfig.getInstance().isShowLog) Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun logi(msg: String?) {
        if (AdsConfig.getInstance().isShowLog) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun logw(msg: String?) {
        if (AdsConfig.getInstance().isShowLog) Log.w(TAG, msg.toString())
    }
}
