/*
 * Base listener whose progress, error and cancel callbacks do nothing, so subclasses must
 * implement only onDownloadComplete.
 */
package prinolix.security.app.locker.applock.fingerprint.helper.themes

import com.downloader.Error
import com.downloader.Progress

abstract class SimpleDownloadListener: DownloadListener {

    override fun onProgress(progress: Progress) {
    }

    override fun onError(error: Error?) {
    }

    override fun onCancel() {
    }
}
