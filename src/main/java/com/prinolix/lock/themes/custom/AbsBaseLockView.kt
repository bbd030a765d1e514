/*
 * Base lock-screen layout that finds shared child views by id and switches which locked-app icon
 * is visible. bindViews must run once the children exist, for example after inflation; until then
 * every field is null and the other methods do nothing. setLockedAppIconCenter shows the centered
 * icon and hides the rest, while setLockedAppInfo shows the icon with its name.
 */
package com.prinolix.lock.themes.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prinolix.lock.themes.R
import com.prinolix.lock.themes.custom.autolink_textview.AutoLinkTextView

/**
 * Các biến View dùng chung cho tất cả các kiểu Màn hình khóa.
 *
 */
abstract class AbsBaseLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    var tvError: AutoLinkTextView? = null

    /**
     * An id missing from the layout leaves its field null, and every later use goes through a safe
     * call.
     */
    fun bindViews() {
        tvError = findViewById(R.id.tv_error)
        ivBanner = findViewById(R.id.iv_banner)
        ivThemes = findViewById(R.id.iv_themes)
        ivAppIconCenter = findViewById(R.id.iv_app_icon_center)
        imvAppLocked = findViewById(R.id.imv_app_locked)
        tvLockedAppName = findViewById(R.id.tv_app_name_locked)
    }

    private var ivBanner: ImageView? = null
    private var ivThemes: ImageView? = null
    private var ivAppIconCenter: ImageView? = null
    private var imvAppLocked: ImageView? = null
    private var tvLockedAppName: TextView? = null

    fun getBannerView() = ivBanner

    /**
     * Checks imvAppLocked first, so it wins when both icons are VISIBLE; returns null when neither
     * is VISIBLE.
     */
    fun getIconAppLocked(): View? {
        if (imvAppLocked?.visibility == View.VISIBLE)
            return imvAppLocked
        return if (ivAppIconCenter?.visibility == View.VISIBLE)
            ivAppIconCenter
        else null
    }

    fun getThemeView() = ivThemes

    fun hideAppIconLocked() {
        imvAppLocked?.visibility = INVISIBLE
        ivAppIconCenter?.visibility = INVISIBLE
    }

    /**
     * Hiển thị Ảnh app được chọn và ẩn các dữ liệu khác.
     */
    fun setLockedAppIconCenter(appIcon: Drawable?) {
        // Nothing here runs if ivAppIconCenter is null, so the other views keep their state.
        ivAppIconCenter?.run {
            visibility = VISIBLE
            setImageDrawable(appIcon)
            ivThemes?.visibility = INVISIBLE
            imvAppLocked?.visibility = INVISIBLE
            tvLockedAppName?.text = ""
        }
    }

    /**
     * Hiển thị Ảnh và tên App bị khóa.
     */
    fun setLockedAppInfo(appIcon: Drawable?, appName: String?) {
        // Unlike setLockedAppIconCenter, this leaves the visibility of ivAppIconCenter unchanged.
        imvAppLocked?.run {
            setImageDrawable(appIcon)
            visibility = VISIBLE
        }
        // A null name clears the label rather than keeping the previous text.
        tvLockedAppName?.text = appName ?: ""
        ivThemes?.visibility = VISIBLE
    }
}
