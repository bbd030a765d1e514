/*
 * Reports an ad load failure as an analytics event at most once per distinct key, keeping the keys
 * already sent in a list stored with Paper. A remote-config log level controls it: at 0 or below
 * nothing happens, at 1 the key is location and code, and above 1 a non-empty reason is appended.
 * The read, check and write run on a background coroutine.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.ads.admob

import io.paperdb.Paper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper
import prinolix.security.app.locker.applock.fingerprint.firebase.events.FirebaseEvents
import prinolix.security.app.locker.applock.fingerprint.utils.CoroutineHandler

/** Log and report to firebase, once per distinct reason, if ad is failed to load. */
object LogAdLoadFailedReason {

  private const val LOAD_AD_FAILED_REASONS = "load_ad_failed_reasons"

  @JvmStatic
  fun log(where: String, code: Int, reason: String?){
    val logLevel = FirebaseRemoteConfigHelper.getInstance().loadAdFailedLogLevel

    if (logLevel > 0){
      GlobalScope.launch(CoroutineHandler.iOScope) {
        // For example, where "banner" and code 3 give "banner_3"; at level 2 with reason "timeout"
        // the key becomes "banner_3_timeout".
        var logKey  = "${where}_$code"
        if(logLevel > 1){
          if (!reason.isNullOrEmpty()){
            logKey += "_$reason"
          }
        }

        // Falls back to an empty list when nothing has been stored yet.
        val loadedAdFailedReasons =
          Paper.book().read(LOAD_AD_FAILED_REASONS, ArrayList<String>()) ?: ArrayList()

        if (!loadedAdFailedReasons.contains(logKey)){
          FirebaseEvents.adFailedDueToReason(logKey)
          loadedAdFailedReasons.add(logKey)
          // Rewrites the whole list so the key survives restarts and is never reported again.
          Paper.book().write(LOAD_AD_FAILED_REASONS, loadedAdFailedReasons)
        }
      }
    }
  }
}
