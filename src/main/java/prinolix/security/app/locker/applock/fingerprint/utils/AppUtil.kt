/*
 * Collects static Android helpers for the app: finding the home launcher, picking the newest usage
 * event of a type, checking and requesting exemption from battery optimization, restarting the app
 * at its startup screen, opening web pages, fading views and refreshing app shortcuts. Persistence
 * and shortcut work run in GlobalScope coroutines on CoroutineHandler.IOScope, so exceptions there
 * are logged, not thrown to the caller. openApp relies on sendBroadcastFinishAllOtherActivities to
 * close screens that listen for the local finish broadcast before a fresh task starts. Last-unlock
 * times are kept in a single Paper map keyed by package name.
 */
package prinolix.security.app.locker.applock.fingerprint.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.usage.UsageEvents
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.utility.DebugLog
import com.utility.UtilsLib
import io.paperdb.Paper
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prinolix.security.app.locker.applock.fingerprint.R
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcut
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity

object AppUtil {

    /**
     * get current launcher package name
     */
    @JvmStatic
    fun getCurrentLauncherPkgName(context: Context): String? {
        // Resolves the activity that handles a HOME intent with MATCH_DEFAULT_ONLY. It returns
        // null when nothing resolves or the lookup throws.
        return try {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            val resolveInfo =
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            resolveInfo?.activityInfo?.packageName
        } catch (e: Exception) {
            DebugLog.loge(e)
            return null
        }
    }

    /**
     * Drains the whole iterator, so the UsageEvents passed in is used up afterwards. Only events
     * of eventType are kept, and the one with the largest timeStamp is returned, or null when none
     * match. For example, matching stamps 100, 300 and 200 sort to 300 first.
     */
    @JvmStatic
    fun getLastEventByType(
        usageEvents: UsageEvents,
        eventType: Int
    ): UsageEvents.Event? {
        val eventList = ArrayList<UsageEvents.Event>()

        while (usageEvents.hasNextEvent()) {
            // A new Event is needed on each pass because getNextEvent fills the object it is
            // given. Reusing one instance would make every list entry the same object.
            val event = UsageEvents.Event()
            usageEvents.getNextEvent(event)

            if (event.eventType == eventType) {
                eventList.add(event)
            }

        }
        if (eventList.size > 1) {
            eventList.sortByDescending { it.timeStamp }
        }
        return if (eventList.isNotEmpty()) {
            eventList.first()
        } else {
            null
        }
    }

    @JvmStatic
    fun ignoreBatteryGranted(
        context: Context
    ): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Below API 23 there is no battery optimization, so this reports true. Otherwise it asks
        // PowerManager about the fixed package name written here, not about context.packageName.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (pm.isIgnoringBatteryOptimizations(
            "prinolix.security.app.locker.applock"
        ))
    }

    @JvmStatic
    fun isOppoDevice() = (Build.BRAND.toString().lowercase()).contains("oppo", true)

    @JvmStatic
    fun isRedmiDevice() = (Build.MODEL.toString().lowercase()).contains("redmi", true)

    /**
     * Finishes every tracked activity and broadcasts the finish request with code 0. It then
     * starts StartupActivity as the only activity of a new, cleared task.
     */
    @JvmStatic
    fun openApp(context: Context, action: String? = null) {
        DebugLog.loge("openApp: $action")
        ActivityUtils.finishAllActivities()
        sendBroadcastFinishAllOtherActivities(context, 0)
        val intent = Intent(context, StartupActivity::class.java).apply {
            action?.let {
                // The caller's action travels in the "action" extra. When action is null, neither
                // the extra nor the intent action is set.
                this.action = System.currentTimeMillis()
                    .toString()// unique action for every call
                putExtra("action", it)
            }
            // NEW_TASK lets a non-Activity context start the screen. Together with CLEAR_TASK it
            // removes every activity left in that task.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        }
        context.startActivity(intent)
    }

    /**
     * open web by browser
     */
    @JvmStatic
    fun openWebPage(context: Context, url: String?) {
        try {
            val webpage: Uri = Uri.parse(url)
            val browserIntent = Intent(Intent.ACTION_VIEW, webpage)
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The browser starts only when some app can handle the URI. Otherwise nothing happens
            // and no message is shown.
            if (browserIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(browserIntent)
            }

        } catch (throwable: SecurityException) {
            DebugLog.loge(throwable)
            UtilsLib.showToast(context, R.string.msg_error_common, Toast.LENGTH_LONG)
        }
    }


    /**
     * The request code used with startActivityForResult when no launcher is supplied. The result
     * reaches the activity's onActivityResult under this code.
     */
    const val REQUEST_CODE_IGNORE_BATTERY: Int = 11

    @JvmOverloads
    @SuppressLint("BatteryLife")
    @RequiresApi(Build.VERSION_CODES.M)
    @JvmStatic
    fun requestIgnoreBatteryOptimize(
        activity: Activity?,
        resultLauncher: ActivityResultLauncher<Intent>? = null
    ) {
        // If the package already ignores optimizations, the general exemption settings list opens.
        // Otherwise the system dialog opens, asking to exempt the fixed package. A null activity
        // does nothing, and any exception is only logged.
        try {
            if (activity != null) {
                val intent = Intent()
                val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (powerManager.isIgnoringBatteryOptimizations(
                            "prinolix.security.app.locker.applock"
                        )
                    ) {
                        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                    } else {
                        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        intent.data = Uri.parse("package:prinolix.security.app.locker.applock")
                    }
                } else {
                    intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    intent.data = Uri.parse("package:prinolix.security.app.locker.applock")
                }

                // The Activity Result launcher is used when one is given. Otherwise it falls back
                // to startActivityForResult with REQUEST_CODE_IGNORE_BATTERY.
                if (resultLauncher != null) {
                    resultLauncher.launch(intent)
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE_IGNORE_BATTERY)
                }
            }

        } catch (e: Exception) {
            DebugLog.loge(e)
        }
    }

    @JvmStatic
    fun returnToHomeDevice(context: Context) {
        // Any failure to start the home screen, such as having no matching activity, is swallowed
        // without logging.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun saveLastTimeUnlockedApp(packageName: String?) {
        // Null, empty or "home" package names are ignored. Other names get the current time stored
        // against them in the persisted map.
        packageName?.takeIf {
            it.isNotEmpty() && it != "home"
        }?.let {
            GlobalScope.launch(CoroutineHandler.IOScope) {
                // These two names are only logged in addition to the normal handling. They are
                // still saved like any other package.
                if (TextUtils.equals(packageName, "prinolix.security.app.locker.applock")
                    || TextUtils.equals(packageName, "com.android.systemui.recent")
                ) {
                    DebugLog.logi("\n-----\nsaveLastTimeUnlockedApp: $packageName\n-----")
                }
                // The read falls back to an empty map when the key is missing or null comes back,
                // so the first save creates the map.
                val dataList: HashMap<String, Long> =
                    Paper.book().read("KEY_HASHMAP_LAST_TIME_UNLOCKED_APP", HashMap<String, Long>())
                        ?: HashMap()
                dataList[it] = System.currentTimeMillis()
                Paper.book().write("KEY_HASHMAP_LAST_TIME_UNLOCKED_APP", dataList)
            }

        }
    }


    @JvmStatic
    fun sendBroadcastFinishAllOtherActivities(context: Context, identifyCode: Int) {
        // Delivered only inside this process through LocalBroadcastManager. identifyCode travels
        // as EXTRA_HASH_CODE, and openApp passes 0.
        val intent = Intent("INTENT_ACTION_REQUEST_FINISH_APP")
        intent.putExtra("EXTRA_HASH_CODE", identifyCode)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @JvmStatic
    @JvmOverloads
    fun startViewAlphaAnimation(
        view: View?,
        isShow: Boolean,
        duration: Long,
        endAction: Runnable? = null
    ) {
        view?.let {
            // The later alpha(transTo) call sets the end value, so the view fades from its current
            // alpha to 1 when shown or to 0 when hidden.
            val transBy = if (isShow) 0.0f else 1.0f
            val transTo = if (isShow) 1.0f else 0.0f
            val animate = ViewCompat.animate(it)
                .alphaBy(transBy)
                .alpha(transTo).setDuration(duration)
            // A non-zero duration also waits 250 ms before the fade starts. A zero duration
            // applies at once.
            if (duration > 0) {
                animate.setStartDelay(250)
            }
            endAction?.let { action ->
                animate.withEndAction(action)
            }
            animate.start()
        }
    }

    @JvmStatic
    fun updateAppShortcuts(context: Context) {
        GlobalScope.launch(CoroutineHandler.IOScope) {
            // Uses the application context so the coroutine does not hold on to a passed Activity.
            // The PREVENT_UNINSTALL shortcut shows only after setup is finished; before that, all
            // shortcuts are cleared.
            val applicationContext = context.applicationContext
            if (AppUtils.isAppSetupFinished(applicationContext)) {
                AppShortcutHelper.updateAppShortcut(
                    applicationContext,
                    AppShortcut.Type.PREVENT_UNINSTALL
                )
            } else {
                AppShortcutHelper.clearAllAppShortcuts(applicationContext)
            }
        }
    }

}
