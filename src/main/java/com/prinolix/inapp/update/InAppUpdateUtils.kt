/*
 * Decides whether and how to start a Play in-app update for an AbsInAppUpdateActivity.
 * checkAppUpdate queries the update info and then either starts a flexible flow for an available
 * update or offers the restart prompt for a developer-triggered update already in progress.
 * onResume resumes an in-progress flow as immediate, or offers the restart again once a download
 * has finished. startUpdateFlowForResult raises the type to immediate when the priority reaches 4;
 * that priority comes from an optional JSON config keyed by version code, or otherwise from Play's
 * own value.
 */
package com.prinolix.inapp.update

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object InAppUpdateUtils {
    private const val TAG = "InAppUpdateUtils"
    /**
     * Only ever replaced by a non-null value, so passing null to checkAppUpdate or
     * setPriorityConfig keeps the previous config.
     */
    private var appUpdatePriorityConfig: String? = null

    @JvmStatic
    fun checkAppUpdate(activity: AbsInAppUpdateActivity, priorityConfig: String? = null) {
        if (priorityConfig != null) {
            appUpdatePriorityConfig = priorityConfig
        }
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            Log.i(TAG,
                "checkAppUpdate - updateAvailability: " + appUpdateInfo.updateAvailability())
            // Both cases need at least one allowed update type; UPDATE_AVAILABLE starts a flow,
            // while an update already in progress only gets the restart dialog.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        startUpdateFlowForResult(activity,
                            appUpdateInfo,
                            appUpdateManager,
                            AppUpdateType.FLEXIBLE)
                    } else {
                        activity.showDialogRestartAppToInstallUpdate()
                    }
                }
            }
        }
    }

    /**
     * Reads keys of the form prefix_version: for config {"v_120":"5"} and versionCode 120, "v_120"
     * splits into ["v","120"], matches, and 5 is returned. A parse error, a key with no
     * underscore, or a non-numeric value ends the whole search with null.
     */
    private fun getVersionConfigPriority(versionCode: Int): Int? {
        if (appUpdatePriorityConfig != null && appUpdatePriorityConfig!!.isNotEmpty()) {
            try {
                val config = JSONObject(appUpdatePriorityConfig)
                val iterator: Iterator<String> = config.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val versionAndPriority = key.split("_")
                    val version = versionAndPriority[1]
                    if (version == versionCode.toString()) {
                        val priority = config.getString(key)
                        return priority.toInt()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    private fun mustUpdateImmediate(appUpdateInfo: AppUpdateInfo): Boolean {
        // A matching config entry overrides Play's priority: config 2 with Play priority 5 gives
        // 2, so the update is not forced to immediate.
        val priority = getVersionConfigPriority(appUpdateInfo.availableVersionCode()) ?: appUpdateInfo.updatePriority()
        // Priority 4 or higher forces immediate only when Play allows that type; otherwise the
        // requested type is kept.
        return priority >= 4 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
    }

    @JvmStatic
    fun onResume(activity: AbsInAppUpdateActivity) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            when {
                // An in-progress developer-triggered update is relaunched as an immediate flow.
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                    startUpdateFlowForResult(activity,
                        appUpdateInfo,
                        appUpdateManager,
                        AppUpdateType.IMMEDIATE)
                }
                appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                    activity.showDialogRestartAppToInstallUpdate()
                }
            }
        }
    }

    @JvmStatic
    fun setPriorityConfig(config: String?) {
        if (config != null) {
            appUpdatePriorityConfig = config
        }
    }

    private fun startUpdateFlowForResult(activity: AbsInAppUpdateActivity,
                                         appUpdateInfo: AppUpdateInfo,
                                         appUpdateManager: AppUpdateManager,
                                         updateType: Int) {
        // Runs on the activity's lifecycleScope, so the coroutine and its delays are cancelled
        // when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            var mUpdateType = updateType
            if (mustUpdateImmediate(appUpdateInfo)) {
                mUpdateType = AppUpdateType.IMMEDIATE
            }
            // Waits one second before the overlay appears and half a second more before launching;
            // updateType is set just before the launch so the result callback sees the type
            // actually used.
            delay(1000)
            activity.showOverlayUpdateView()
            delay(500)
            activity.updateType = mUpdateType
            // The outcome comes back through the activity's appUpdateResultLauncher.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                activity.appUpdateResultLauncher,
                AppUpdateOptions.newBuilder(mUpdateType).build())
        }
    }
}
