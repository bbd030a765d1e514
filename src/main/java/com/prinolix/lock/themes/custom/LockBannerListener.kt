/*
 * Callback that receives the action string of a clicked lock-screen banner.
 */
package com.prinolix.lock.themes.custom

interface LockBannerListener {
    fun onBannerClicked(action: String)
}
