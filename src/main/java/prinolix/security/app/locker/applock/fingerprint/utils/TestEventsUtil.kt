/*
 * Keeps a test-events on/off flag in SharedPreference and reads a nested map of test-log data from
 * Paper under PREF_TEST_EVENTS_DATA. The flag and the stored map are read and written on their
 * own, and the log-recording calls here change neither.
 */
package prinolix.security.app.locker.applock.fingerprint.utils

import android.content.Context
import com.utility.SharedPreference
import io.paperdb.Paper
import java.util.HashMap
import kotlin.jvm.JvmStatic

object TestEventsUtil {
    private const val PREF_TEST_EVENTS = "PREF_TEST_EVENTS"
    private const val PREF_TEST_EVENTS_DATA = "PREF_TEST_EVENTS_DATA"
    private val testData: HashMap<String, HashMap<String, Int>> = HashMap()

    @JvmStatic
    fun getTestLog(): HashMap<String, HashMap<String, Int>> {
        // Returns an empty map when nothing has been stored under the key, or when the read yields
        // null.
        return Paper.book().read(PREF_TEST_EVENTS_DATA, HashMap()) ?: HashMap()
    }

    @JvmStatic
    fun isTestEvent(context: Context): Boolean {
        // Reports false until setTestEvent has stored a value.
        return SharedPreference.getBoolean(context, PREF_TEST_EVENTS, false)
    }

    @JvmStatic
    fun setTestEvent(context: Context, enable: Boolean) {
        SharedPreference.setBoolean(context, PREF_TEST_EVENTS, enable)
    }

    // no-op
    @JvmStatic
    fun startTestLog() {
    }

    // no-op
    @JvmStatic
    fun deleteTestLog() {
    }

    // no-op
    @JvmStatic
    fun finishTestLog(context: Context) {
    }

    // no-op
    @JvmStatic
    fun recordTestLog(eventName: String, eventValue: String) {
    }

    // no-op
    private fun saveLog(testData: HashMap<String, HashMap<String, Int>>) {
    }
}
