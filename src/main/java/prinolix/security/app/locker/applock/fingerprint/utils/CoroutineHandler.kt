/*
 * Supplies coroutine contexts that pair the IO or Main dispatcher with one shared handler, which
 * logs uncaught exceptions instead of crashing. The lowercase properties return the same two
 * contexts, with JVM getter names picked so they do not clash with the getters of IOScope and
 * MainScope.
 */
package prinolix.security.app.locker.applock.fingerprint.utils

import com.utility.DebugLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

object CoroutineHandler {
    @Suppress("FunctionName")
    private val coroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only the exception's string form is logged, not its stack trace.
            DebugLog.loge("coroutineExceptionHandler: $exception")
        }
    }
    val IOScope = Dispatchers.IO + coroutineExceptionHandler
    val MainScope = Dispatchers.Main + coroutineExceptionHandler
    val ioScope get() = IOScope
    @get:JvmName("getMainScopeAlias") val mainScope get() = MainScope
    @get:JvmName("getIOScopeAlias") val iOScope get() = IOScope
}
