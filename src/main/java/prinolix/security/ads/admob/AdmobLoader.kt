/*
 * Builds AdMob banner views in three sizes through one private helper, which sets the size, unit
 * id and listener and then calls loadAd with a default request, so every returned view is already
 * loading. The caller still has to put the view into a layout, and the listener is set before
 * loading starts.
 */
package prinolix.security.ads.admob

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Creates an AdMob banner and starts loading it; the listener gets the outcome.
 */
object AdmobLoader {

    /**
     * The adaptive width is the screen width in dp: pixels divided by density, truncated. For
     * example, 1080 px at density 2.75 gives 392 dp.
     */
    @JvmStatic
    fun initAdaptiveBanner(context: Context, id: String, adListener: AdListener): AdView =
        initBanner(context, id, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt()), adListener)

    @JvmStatic
    fun initNormalBanner(context: Context, id: String, adListener: AdListener): AdView =
        initBanner(context, id, AdSize.BANNER, adListener)

    /**
     * MEDIUM_RECTANGLE is the fixed 300x250 dp size.
     */
    @JvmStatic
    fun initMediumBanner(context: Context, id: String, adListener: AdListener): AdView =
        initBanner(context, id, AdSize.MEDIUM_RECTANGLE, adListener)

    /**
     * The ad size and unit id must both be set before loadAd is called.
     */
    private fun initBanner(context: Context, id: String, adSize: AdSize, adListener: AdListener): AdView {
        val adView = AdView(context)
        adView.setAdSize(adSize)
        adView.setAdUnitId(id)
        adView.adListener = adListener
        adView.loadAd(AdRequest.Builder().build())
        return adView
    }
}
