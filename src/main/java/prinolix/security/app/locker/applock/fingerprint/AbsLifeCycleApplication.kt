/*
 * Follows which of the app's activities is in front and decides when a user session has ended, so
 * the app knows whether to show its unlock screen again. onCreate registers this object for
 * per-activity callbacks and for process-level lifecycle events. The activity callbacks keep
 * currentActivity and prevStopActivity up to date. The process ON_STOP event marks the app as
 * backgrounded, saves the last-use time and asks for the unlock screen. The lock, fingerprint and
 * password screens are left out of tracking, apart from a liveness flag for
 * AuthFingerPrintActivity. When the last tracked activity is destroyed, a check delayed by 500 ms
 * ends the session if no tracked activity has shown up since. Lifecycle callbacks and the
 * main-looper handler all run on the main thread.
 */
package prinolix.security.app.locker.applock.fingerprint

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.utility.DebugLog
import prinolix.security.app.locker.applock.fingerprint.data.prefs.PreferencesHelper
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices
import prinolix.security.app.locker.applock.fingerprint.ui.custom.GrantGDPRActivity
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ForgotPassActivity
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.ResetPassActivity
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.AuthFingerPrintActivity
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.LockAppActivity
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.UnlockAppOnResume2Activity
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils

abstract class AbsLifeCycleApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    /**
     * Get gần như last activity đang đc sử dụng!
     */
    private var currentActivity: Activity? = null
    /**
     * Both pairs hold a simple class name and a hashCode, and instances are matched by that
     * hashCode. lastStopActivity records every stopped activity, including untracked ones.
     * prevStopActivity records only tracked ones, and it is set on pause as well as on stop.
     */
    private var lastStopActivity: Pair<String, Int>? = null
    private var prevStopActivity: Pair<String, Int>? = null
    private var isMoveToForeground = false
    /**
     * Set true by the process ON_STOP event and false when a tracked activity is created; it
     * chooses where lastTimeUseApp reads from.
     */
    private var isMoveToBackground = false
    private val mHandler = Handler(Looper.getMainLooper())

    var canShowErrorBadNetwork = true
    var isAuthFingerPrintActivityAlive = true
    /**
     * Starts true, so shouldShowUnlockScreen returns true until appUnlocked is called, and every
     * process ON_STOP sets it back to true.
     */
    private var shouldShowUnlockScreen = true

    private fun isNoneTrackingActivity(activity: Activity): Boolean {
        return isNoneTrackingActivity(activity.javaClass.simpleName)
    }

    private fun onMoveToBackground() {
        PreferencesHelper.saveLastTimeUseApp(this)

        val currentActName =
            if (currentActivity != null) currentActivity!!.javaClass.simpleName else ""
        DebugLog.loge("onMoveToBackground: $currentActName")
    }

    private val runnableCheckEndSession = Runnable {
        // Checks both fields again when it runs, so the session ends only if no tracked activity
        // was started, resumed, paused or stopped during the 500 ms delay.
        if (currentActivity == null && prevStopActivity == null) {
            canShowErrorBadNetwork = true
            DebugLog.loge("END SESSION!")
            shouldShowUnlockScreen = true
            // The session end is saved as the last unlock time under the app's package string, the
            // same key that onStateChanged uses.
            TimeOutUtils.saveLastTimeUnlockedApp("prinolix.security.app.locker.applock")
        }
    }

    fun appUnlocked() {
        DebugLog.logi("appUnlocked")
        shouldShowUnlockScreen = false
    }

    fun forceLockApp() {
        DebugLog.logi("forceLockApp")
        shouldShowUnlockScreen = true
    }

    fun shouldShowUnlockScreen(): Boolean {
        return shouldShowUnlockScreen
    }

    /**
     * Compares simple names only, so a class with one of these names in any package is also left
     * out of tracking.
     */
    private fun isNoneTrackingActivity(className: String?): Boolean {
        return (className == AuthFingerPrintActivity::class.java.simpleName
                || className == LockAppActivity::class.java.simpleName
                || className == ResetPassActivity::class.java.simpleName
                || className == ForgotPassActivity::class.java.simpleName)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!isNoneTrackingActivity(activity)) {
            isMoveToBackground = false
            mHandler.removeCallbacksAndMessages(runnableCheckEndSession)
            PreferencesHelper.saveLastTimeUseApp(this)
            DebugLog.logi("\nonActivityCreated: ${activity.javaClass.simpleName}\nhash: ${activity.hashCode()}")
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (isNoneTrackingActivity(activity)) {
            if (activity is AuthFingerPrintActivity) {
                isAuthFingerPrintActivityAlive = false
            }
            return
        }
        // Matching on hashCode with a fallback of 0 clears currentActivity only when the destroyed
        // activity is the one currently recorded.
        if (currentActivity != null && activity.hashCode() == (currentActivity?.hashCode() ?: 0)) {
            currentActivity = null
        }
        if (prevStopActivity != null && activity.hashCode() == prevStopActivity?.second) {
            prevStopActivity = null
        }
        DebugLog.loge("\nonActivityDestroyed: ${activity.javaClass.simpleName}\nhash: ${activity.hashCode()}")
        // Destroying StartupActivity or UnlockAppOnResume2Activity never schedules the session-end
        // check.
        if (currentActivity == null && prevStopActivity == null && activity !is StartupActivity && activity !is UnlockAppOnResume2Activity) {
            mHandler.removeCallbacksAndMessages(runnableCheckEndSession)
            mHandler.postDelayed(runnableCheckEndSession, 500)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isNoneTrackingActivity(activity)) {
            return
        }
        isMoveToForeground = false
        // Recording on pause lets the next activity's resume see which screen came before it,
        // before the stop callback arrives.
        prevStopActivity = Pair(activity.javaClass.simpleName, activity.hashCode())
    }

    override fun onActivityResumed(activity: Activity) {
        if (isNoneTrackingActivity(activity)) {
            // The flag becomes true only for AuthFingerPrintActivity; resuming any other untracked
            // screen sets it to false.
            isAuthFingerPrintActivityAlive = activity is AuthFingerPrintActivity
            return
        }
        DebugLog.logi("\nonActivityResumed: ${activity.javaClass.simpleName}\nhash: ${activity.hashCode()}")
        isMoveToForeground = false
        currentActivity = activity
        if (activity is StartupActivity) {
            // When StartupActivity resumes right after GrantGDPRActivity was the last tracked
            // screen paused or stopped, the whole task is finished through finishAffinity.
            if (prevStopActivity?.first == GrantGDPRActivity::class.java.simpleName) {
                (currentActivity as StartupActivity).finishAffinity()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (isNoneTrackingActivity(activity)) {
            isAuthFingerPrintActivityAlive = activity is AuthFingerPrintActivity
            return
        }
        DebugLog.logi("\nonActivityStarted: ${activity.javaClass.simpleName}\nhash: ${activity.hashCode()}")
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Recorded before the untracked filter, so onStateChanged can tell when a lock or password
        // screen was the last one stopped.
        lastStopActivity = Pair(activity.javaClass.simpleName, activity.hashCode())
        if (isNoneTrackingActivity(activity)) {
            return
        }
        DebugLog.logi("onActivityStopped: ${activity.javaClass.simpleName}\nhash: ${activity.hashCode()}")
        isMoveToForeground = false
        prevStopActivity = Pair(activity.javaClass.simpleName, activity.hashCode())
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            AppCheckServices.ignoreLockSettings = false
            isMoveToBackground = true
            onMoveToBackground()
            // This branch only logs and resets canShowErrorBadNetwork; it does not clear
            // currentActivity or save a time.
            if (currentActivity != null && prevStopActivity?.first == StartupActivity::class.java.simpleName) {
                canShowErrorBadNetwork = true
                DebugLog.loge("END SESSION!")
            }
            DebugLog.loge("onStateChanged: ${event.name}")
            shouldShowUnlockScreen = true
            // điểm dừng thời gian
            if (!isNoneTrackingActivity(lastStopActivity?.first)
                && prevStopActivity?.first != StartupActivity::class.java.simpleName
            ) {
                if (prevStopActivity?.first != UnlockAppOnResume2Activity::class.java.simpleName) {
                    TimeOutUtils.saveLastTimeUnlockedApp("prinolix.security.app.locker.applock")
                }
            }
        }
    }

    val lastTimeUseApp: Long
        get() = if (isMoveToBackground) {
            PreferencesHelper.getLastTimeUseApp(this)
        } else SystemClock.elapsedRealtime()
    val isAppInBackground: Boolean
        get() {
            return isMoveToBackground
        }
}
