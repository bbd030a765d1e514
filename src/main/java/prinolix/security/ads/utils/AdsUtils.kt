package prinolix.security.ads.utils

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import prinolix.security.ads.AdsModule

object AdsUtils {

    /**
     * Name of the ad place that uses this id (e.g. "banner_bottom"), or the id itself when no
     * place uses it.
     */
    @JvmStatic
    fun getAdName(id: String): String = AdsModule.getInstance().getAdName(id) ?: id

    /**
     * Puts the ad view alone into the container, taking it out of its old parent first.
     */
    @JvmStatic
    fun addAdsToContainer(container: ViewGroup?, adView: AdView?) {
        // If either is null nothing happens and the container's visibility is left as it was.
        if (container == null || adView == null) return
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The ad is detached first, as addView fails while it still has a parent, which may be
        // this container.
        container.removeAllViews()
        container.addView(adView)
        container.visibility = View.VISIBLE
    }
}
