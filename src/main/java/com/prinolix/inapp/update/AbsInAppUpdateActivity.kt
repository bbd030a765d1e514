/*
 * Base activity that carries the in-app update flow from the moment the update screen returns. On
 * that result it either quits the app, reports a failure, or registers an install-state listener
 * that prompts a restart once the download finishes. updateType must be set before the flow
 * launches, because the result callback reads it to decide whether a cancel ends the app. The
 * overlay opened by showOverlayUpdateView is dismissed on every result except a cancelled
 * immediate update, where it stays up showing a quitting message.
 */
package com.prinolix.inapp.update

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.utility.UtilsLib

abstract class AbsInAppUpdateActivity : AppCompatActivity() {
    /**
     * Stays null while no overlay exists, and showOverlayUpdateView uses it to avoid opening a
     * second overlay.
     */
    private var mOverlayUpdateDialog: OverlayUpdateDialog? = null
    /**
     * True only from registration in the OK branch until unregisterUpdateListener succeeds, so
     * unregistering is skipped when nothing was registered.
     */
    private var isRegisterListener = false
    /**
     * Holds an AppUpdateType value and is set by InAppUpdateUtils just before each flow starts;
     * until then it is 0, so a cancel takes the non-immediate branch.
     */
    var updateType = 0
    /**
     * Other install statuses, such as downloading or pending, match no branch and are ignored.
     */
    private val listener = InstallStateUpdatedListener { state ->
        when {
            state.installStatus() == InstallStatus.DOWNLOADED -> {
                showDialogRestartAppToInstallUpdate()
            }
            state.installStatus() == InstallStatus.INSTALLED -> {
                // INSTALLED and FAILED end tracking, while DOWNLOADED keeps the listener so later
                // states still arrive.
                unregisterUpdateListener()
            }
            state.installStatus() == InstallStatus.FAILED -> {
                UtilsLib.showToast(
                    this@AbsInAppUpdateActivity,
                    R.string.msg_error_update_new_version_failed,
                    Toast.LENGTH_LONG
                )
                unregisterUpdateListener()
            }
        }
    }
    /**
     * Posts to the looper of the constructing thread, or to the main looper if that thread has
     * none.
     */
    private val mHandler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * Registered in a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    val appUpdateResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result: ActivityResult ->
        when {
            result.resultCode != Activity.RESULT_OK -> {
                // A rejected immediate update closes every activity, while a rejected flexible one
                // only removes the overlay and shows a short toast.
                if (updateType == AppUpdateType.IMMEDIATE) {
                    mOverlayUpdateDialog?.updateMsg(getString(R.string.msg_quiting_app))
                    UtilsLib.showToast(
                        applicationContext,
                        R.string.msg_error_cancel_update_immediate_version,
                        Toast.LENGTH_LONG
                    )
                    // Finishing waits 250 ms on the handler, so the message update and toast are
                    // issued first.
                    mHandler.postDelayed({
                        finish()
                        ActivityUtils.finishAllActivities()
                    }, 250)
                } else {
                    removeOverlayUpdateFragment()
                    UtilsLib.showToast(
                        this@AbsInAppUpdateActivity,
                        R.string.msg_error_update_new_version_failed,
                        Toast.LENGTH_SHORT
                    )
                }
            }
            result.resultCode == Activity.RESULT_OK -> {
                removeOverlayUpdateFragment()
                // RESULT_OK means the user accepted, and the listener then follows the download
                // and shows the restart dialog at DOWNLOADED.
                val appUpdateManager = AppUpdateManagerFactory.create(this)
                appUpdateManager.registerListener(listener)
                isRegisterListener = true
            }
        }
    }

    private fun removeOverlayUpdateFragment() {
        mOverlayUpdateDialog?.dismiss()
        mOverlayUpdateDialog = null
    }

    private fun unregisterUpdateListener() {
        // Exceptions from unregistering are swallowed, and in that case the flag is not reset.
        try {
            if (isRegisterListener) {
                val appUpdateManager = AppUpdateManagerFactory.create(this)
                appUpdateManager.unregisterListener(listener)
            }
            isRegisterListener = false
        } catch (e: Exception) {
        }
    }

    open fun isOverlayUpdateViewShowing(): Boolean {
        // Reports false when no overlay object exists.
        return mOverlayUpdateDialog?.isShowing ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener so install events no longer reach a destroyed activity.
        unregisterUpdateListener()
    }

    fun showDialogRestartAppToInstallUpdate() {
        // Below STARTED the prompt is skipped, and InAppUpdateUtils.onResume shows it again when
        // it finds a DOWNLOADED status.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            try {
                // Not cancelable, so the user must choose Later, which only closes it, or Restart,
                // which calls completeUpdate to install the downloaded update.
                MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(R.string.dialog_title_new_version)
                    .content(R.string.dialog_msg_restart_app_to_install_update)
                    .negativeText(R.string.dialog_action_later)
                    .positiveText(R.string.dialog_action_restart)
                    .onPositive { _: MaterialDialog, _: DialogAction ->
                        AppUpdateManagerFactory.create(this@AbsInAppUpdateActivity)
                            .completeUpdate()
                    }
                    .show()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Calls made while an overlay object exists are ignored.
     */
    fun showOverlayUpdateView() {
        if (mOverlayUpdateDialog != null) {
            return
        }
        mOverlayUpdateDialog = OverlayUpdateDialog()
        mOverlayUpdateDialog?.showDialog(this)
    }
}
