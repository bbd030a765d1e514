/*
 * Preloads banner ads before they are needed and counts no-fill failures for each ad in shared
 * preferences. The two checkAndPreInit methods first check AdsConfig and network connectivity and
 * report the result through showTestNotify. They then ask each AdsModule banner wrapper to load,
 * but only when it has no ad available and its no-fill count is below 3. onAdFailedNoFill raises
 * that count and onAdLoaded resets it, so the stored counter is the state that links ad callbacks
 * to later preload checks.
 */
package prinolix.security.ads

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.NetworkUtils
import com.utility.SharedPreference
import prinolix.security.ads.wrapper.AdViewWrapper

object CacheAdsHelper {
    /**
     * Prefix of the preference key; the full key is this prefix plus the ad id, giving one counter
     * per ad unit.
     */
    private const val ERROR_NO_FILL = "error_no_fill_"
    private const val NOTIFICATION_CHANNEL_ID = "test_notify"
    private const val NOTIFICATION_CHANNEL_NAME = "App test"
    const val NOTIFICATION_ID = 1002
    /**
     * An ad whose stored count reaches this value is skipped by both preload methods, e.g. count 3
     * fails the check 3 < 3.
     */
    private const val THRESHOLD_ERROR_NO_FILL = 3

    @JvmStatic
    fun checkAndPreInitAdsInApp(context: Context) {
        // In-app preloading also requires the AdsConfig flag a, which the unlock-other-apps path
        // does not check.
        val canInitAds = (AdsConfig.getInstance().canShowAds() && AdsConfig.getInstance().a && NetworkUtils.isConnected())
        // Reports the decision before the early return, so a false result is reported too.
        showTestNotify(context, "AppLock - Cache Ads", "Start check & load Ad in-app = $canInitAds")

        if (!canInitAds) return

        val adBottomCaches = ArrayList<AdViewWrapper?>()
        val adBannerBottomCache = AdsModule.getInstance().getBannerBottom(context)
        if (adBannerBottomCache != null && getAdFailedNoFillCount(context, adBannerBottomCache.adId) < THRESHOLD_ERROR_NO_FILL)
            adBottomCaches.add(adBannerBottomCache)
        val adBannerBottomUnlockCache = AdsModule.getInstance().getBannerUnlockAppLock(context)
        if (adBannerBottomUnlockCache != null && getAdFailedNoFillCount(context, adBannerBottomUnlockCache.adId) < THRESHOLD_ERROR_NO_FILL)
            adBottomCaches.add(adBannerBottomUnlockCache)
        for (adCache in adBottomCaches) {
            if (adCache == null) continue
            // Wrappers that already hold an ad are left alone, so each check only loads the
            // banners still missing.
            if (!adCache.isAdAvailable)
                adCache.showBottomBanner()
        }

        // Same filtering as the bottom list, but these wrappers are loaded through
        // showMediumBanner instead of showBottomBanner.
        val adMediumCaches = ArrayList<AdViewWrapper?>()
        val adBannerEmptyScreenCache = AdsModule.getInstance().getBannerEmptyScreen(context)
        if (adBannerEmptyScreenCache != null && getAdFailedNoFillCount(context, adBannerEmptyScreenCache.adId) < THRESHOLD_ERROR_NO_FILL)
            adMediumCaches.add(adBannerEmptyScreenCache)
        val adBannerExitCache = AdsModule.getInstance().getBannerExitDialog(context)
        if (adBannerExitCache != null && getAdFailedNoFillCount(context, adBannerExitCache.adId) < THRESHOLD_ERROR_NO_FILL)
            adMediumCaches.add(adBannerExitCache)
        for (adCache in adMediumCaches) {
            if (adCache == null) continue
            if (!adCache.isAdAvailable)
                adCache.showMediumBanner()
        }
    }

    @JvmStatic
    fun checkAndPreInitAdsUnlockOtherApps(context: Context) {
        val canInitAds = (AdsConfig.getInstance().canShowAds() && NetworkUtils.isConnected())
        // Uses id 1003 (NOTIFICATION_ID + 1) so this report stays separate from the in-app one.
        showTestNotify(context, "AppLock - Cache Ads", "Start check & load Ad outside = $canInitAds", NOTIFICATION_ID + 1)
        if (!canInitAds) return

        val adBannerBottomCache = AdsModule.getInstance().getBannerUnlockOtherApps(context)
        if (adBannerBottomCache != null && getAdFailedNoFillCount(context, adBannerBottomCache.adId) < THRESHOLD_ERROR_NO_FILL) {
            if (!adBannerBottomCache.isAdAvailable) {
                adBannerBottomCache.showBottomBanner()
            }
        }
    }

    private fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26, so older versions skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // Creates the channel only once; later calls find it by id and do nothing.
            if (notificationManagerCompat.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                val importance = NotificationManagerCompat.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    importance
                )
                // Thiết lập âm thanh à null sẽ tắt âm thanh của thông báo
                channel.setSound(null, null)
                // Tắt rung
                channel.enableVibration(false)
                // Tắt đèn LED (nếu có)
                channel.enableLights(false)
                // Không hiển thị badge trên biểu tượng ứng dụng
                channel.setShowBadge(false)
                notificationManagerCompat.createNotificationChannel(channel)
            }
        }
    }

    private fun getAdFailedNoFillCount(context: Context?, id: String?): Int {
        // Missing keys read as 0; a null id gives the key suffix "null" through string
        // concatenation.
        return SharedPreference.getInt(context, ERROR_NO_FILL + id, 0)
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun showTestNotify(context: Context?, title: String, content: String, notificationId: Int = NOTIFICATION_ID) {
        // Does nothing unless a context is given and AdsConfig.isTestGDPR is set.
        if (context != null && AdsConfig.getInstance().isTestGDPR) {
            val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content))
                .setSmallIcon(R.drawable.laz_ic_notification_ads)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setCategory(NOTIFICATION_CHANNEL_ID)
            // Makes sure the channel named in the builder exists.
            createNotificationChannel(context)
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun showTestNotify2(context: Context?, title: String, content: String, notificationId: Int = NOTIFICATION_ID) {
        // Same checks and builder as showTestNotify.
        if (context != null && AdsConfig.getInstance().isTestGDPR) {
            val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content))
                .setSmallIcon(R.drawable.laz_ic_notification_ads)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setCategory(NOTIFICATION_CHANNEL_ID)
            createNotificationChannel(context)
        }
    }

    fun onAdFailedNoFill(context: Context?, id: String) {
        if (context != null) {
            val count = getAdFailedNoFillCount(context, id)
            // Read-then-write increment, e.g. 2 becomes 3, after which preloading skips this id.
            SharedPreference.setInt(context, ERROR_NO_FILL + id, count + 1)
        }
    }

    fun onAdLoaded(context: Context?, id: String) {
        // A count that has reached 3 is not reset here, so an id stays excluded after it crosses
        // the threshold.
        if (getAdFailedNoFillCount(context, id) < THRESHOLD_ERROR_NO_FILL)
            SharedPreference.setInt(context, ERROR_NO_FILL + id, 0)
    }
}
