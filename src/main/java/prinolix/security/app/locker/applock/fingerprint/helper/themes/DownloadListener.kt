/*
 * Callbacks for a download's progress and its end: error (possibly null), completion or
 * cancellation.
 */
package prinolix.security.app.locker.applock.fingerprint.helper.themes

import com.downloader.Error
import com.downloader.Progress

interface DownloadListener {

    fun onProgress(progress: Progress)
    fun onError(error: Error?)
    fun onDownloadComplete()
    fun onCancel()
}
