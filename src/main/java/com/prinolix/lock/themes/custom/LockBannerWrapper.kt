package com.prinolix.lock.themes.custom

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.prinolix.lock.themes.R
import com.utility.DebugLog
import com.utility.SharedPreference
import java.util.Locale

class LockBannerWrapper {

    // Tên các Banner mà lock theme custom sẽ show
    companion object {
        private const val PREF_LAST_BANNER_SHOWED = "pref_last_banner_showed"
        private const val PREF_AVAILABLE_BANNER_ACTIONS = "pref_available_banner_actions"

        const val BANNER_ACTION_THEMES: String = "BANNER_ACTION_THEMES"
        const val BANNER_ACTION_GALLERY_VAULT: String = "BANNER_ACTION_PRIVATE_VAULT"
        const val BANNER_ACTION_PRIVATE_NOTIFICATION = "BANNER_ACTION_PRIVATE_NOTIFICATION"

        private const val DEFAULT_BANNER_ACTIONS = "${BANNER_ACTION_GALLERY_VAULT},${BANNER_ACTION_PRIVATE_NOTIFICATION},${BANNER_ACTION_THEMES}"
    }

    /**
     * An empty string means no banner is waiting to be consumed.
     */
    private var mCurrentBanner: String = ""
    private fun getBannerImage(banner: String?) = when {
        banner == BANNER_ACTION_THEMES -> R.drawable.laz_banner_themes
        banner == BANNER_ACTION_GALLERY_VAULT -> R.drawable.laz_banner_gallery_vault
        banner == BANNER_ACTION_PRIVATE_NOTIFICATION -> R.drawable.laz_banner_private_notification
        else -> null
    }

    /**
     * Sử dụng xong xem như đã show banner -> Lưu banner đã show vào pref.
     */
    fun consumeBanner(context: Context) {
        // Only the banner shown by the last show() call is saved. Calling this twice, or after a
        // click, saves nothing more.
        if (mCurrentBanner.isNotEmpty()) {
            DebugLog.loge("consumeBanner $mCurrentBanner")
            SharedPreference.setString(context, PREF_LAST_BANNER_SHOWED, mCurrentBanner)
            mCurrentBanner = ""
        }
    }

    /**
     * Show banner lần lượt theo danh sách đã lưu:
     *  - (GALLERY_VAULT) -> (PRIVATE_NOTIFICATION) -> (THEMES) rồi xoay tua lại.
     *  - Click vào sẽ gọi listener và bỏ banner đó khỏi danh sách.
     */
    fun show(ivBanner: ImageView?, listener: LockBannerListener?) {
        val context = ivBanner?.context ?: return
        var availableActions = SharedPreference.getString(context, PREF_AVAILABLE_BANNER_ACTIONS, DEFAULT_BANNER_ACTIONS)
        // Falls back to the defaults when the stored list has no banner entry left, e.g. once
        // every banner has been clicked and only commas remain.
        if (!availableActions.lowercase(Locale.ROOT).contains("banner")) {
            availableActions = DEFAULT_BANNER_ACTIONS
        }
        // Removed entries leave empty items between commas, and this drops them.
        val actions = availableActions.split(",").filterNot { it == "" }
        val lastShowed = SharedPreference.getString(context, PREF_LAST_BANNER_SHOWED, "")
        // An unknown lastShowed gives -1 + 1 = 0. With the default list and a last value of
        // PRIVATE_NOTIFICATION, this gives 2, which is THEMES.
        var index = actions.indexOf(lastShowed) + 1
        // index nằm trong mảng thì show, ngoài thì lấy phần tử đầu tiên.
        index = if (index in 0 until actions.size) index else 0
        val currActions = actions[index]
        mCurrentBanner = currActions
        getBannerImage(currActions)?.let { ivBanner.setImageResource(it) }
        ivBanner.visibility = View.VISIBLE
        ivBanner.setOnClickListener {
            listener?.onBannerClicked(currActions)
            mCurrentBanner = ""
            SharedPreference.setString(
                context, PREF_AVAILABLE_BANNER_ACTIONS, availableActions.replace(currActions, ""))
        }
    }
}
