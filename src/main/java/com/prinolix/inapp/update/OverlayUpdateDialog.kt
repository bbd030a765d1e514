/*
 * Builds and shows a full-screen, non-cancelable overlay dialog from the update overlay layout,
 * with a message text that can be changed while it is visible. showDialog must run before
 * updateMsg has any effect, because the text view is bound only while the dialog is created.
 * dismiss drops the dialog, so isShowing reports false afterwards.
 */
package com.prinolix.inapp.update

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.utility.DebugLog

class OverlayUpdateDialog {
    private var mDialog: Dialog? = null
    private var ivBackground: AppCompatImageView? = null
    private var tvMsg: TextView? = null

    /**
     * A transparent window background and MATCH_PARENT size let the inflated layout cover the
     * whole screen.
     */
    private fun createDialog(activity: AbsInAppUpdateActivity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        val inflater = LayoutInflater.from(activity)
        val view: View? = inflater.inflate(R.layout.fragment_update_overlay, null, false)
        // If inflation gives null, the dialog has no content and tvMsg stays null, so updateMsg
        // does nothing.
        if (view != null) {
            ivBackground = view.findViewById(R.id.iv_background)
            tvMsg = view.findViewById(R.id.tv_msg)
            dialog.setContentView(view)
        }
        val windowParams = WindowManager.LayoutParams()
        // The current window attributes are copied first, so only width, height and gravity
        // change.
        windowParams.copyFrom(dialog.window?.attributes)
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.CENTER
        dialog.window?.attributes = windowParams
        mDialog = dialog
    }

    fun dismiss() {
        // mDialog is cleared only when dismiss does not throw.
        try {
            mDialog?.dismiss()
            mDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val isShowing: Boolean
        get() = mDialog?.isShowing == true

    /**
     * Failures while creating or showing are logged and not rethrown, so a caller's overlay
     * reference survives even when nothing appeared.
     */
    fun showDialog(activity: AbsInAppUpdateActivity) {
        try {
            createDialog(activity)
            mDialog?.show()
        } catch (e: Exception) {
            DebugLog.loge(e)
        }
    }

    /**
     * Has no effect before showDialog or after inflation failed.
     */
    fun updateMsg(msg: String) {
        tvMsg?.text = msg
    }
}
