/*
 * Turns remote theme data into theme list entries, downloads theme archives, lists the backgrounds
 * inside a theme and deletes stored themes. Each asynchronous method does its work in a coroutine
 * launched with CoroutineHandler.ioScope. It then hands the result to its callback from a nested
 * launch with CoroutineHandler.mainScope. Theme ids known here get a bundled display name and
 * thumbnail drawable. Unknown ids keep their remote name and get -1 as thumbnail.
 */
package prinolix.security.app.locker.applock.fingerprint.helper.themes

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.prinolix.lock.themes.ThemeModules
import com.prinolix.lock.themes.`object`.ThemeSubject
import com.utility.DebugLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prinolix.security.app.locker.applock.fingerprint.R
import prinolix.security.app.locker.applock.fingerprint.utils.CoroutineHandler

object ThemeRemoteHelper {
    /**
     * Only the five ids listed map to a string resource; any other id gives null, so the caller
     * keeps the remote name.
     */
    private fun getThemeNameResourceId(themeId: String): Int? {
        return when (themeId) {
            "abstracts" -> R.string.theme_abstract
            "sociallife" -> R.string.theme_social_life
            "nature" -> R.string.theme_nature
            "holidays" -> R.string.theme_holidays
            "entertainment" -> R.string.theme_entertainment
            else -> null
        }
    }

    // type 0 is the pattern theme, anything else the passcode theme
    private fun getPreviewResourceId(themeId: String, type: Int): Int? {
        // Unknown ids give null, which getRemoteThemes turns into -1 for thumbDrawId.
        return when (themeId) {
            "abstracts" -> if (type == 0) R.drawable.laz_abstract_thumb_pattern
            else R.drawable.laz_abstract_thumb_passcode
            "sociallife" -> if (type == 0) R.drawable.sociallife_thumb_pattern
            else R.drawable.sociallife_thumb_passcode
            "nature" -> if (type == 0) R.drawable.nature_thumb_pattern
            else R.drawable.nature_thumb_passcode
            "holidays" -> if (type == 0) R.drawable.laz_holidays_thumb_pattern
            else R.drawable.laz_holidays_thumb_passcode
            "entertainment" -> if (type == 0) R.drawable.laz_entertainment_thumb_pattern
            else R.drawable.laz_entertainment_thumb_passcode
            else -> null
        }
    }

    /**
     * typeTheme picks both the bundled thumbnail and the remote preview URL: 0 means pattern,
     * anything else passcode. The work runs in the activity's lifecycleScope, so if the activity
     * is destroyed first the callback is never invoked.
     */
    fun getRemoteThemes(
        activity: FragmentActivity,
        typeTheme: Int,
        callback: ((list: ArrayList<ThemeSubject>) -> Unit)?
    ) {
        activity.lifecycleScope.launch(CoroutineHandler.ioScope) {
            val themeResources = ThemeRemoteUtils.getRemoteThemes(activity).map { theme ->
                with(theme) {
                    // For example, id "nature" gives the localized R.string.theme_nature text,
                    // while an id such as "space" falls back to theme.name.
                    val themeNameRes = getThemeNameResourceId(id)?.let { activity.getString(it) }
                        ?: name
                    ThemeSubject(themeNameRes, id, typeTheme).apply {
                        downloadUrl = theme.downloadUrl
                        displayName = themeNameRes
                        // -1 marks a theme with no bundled thumbnail, so callers must fall back to
                        // the thumbnail URL.
                        val previewRes = getPreviewResourceId(theme.id, typeTheme) ?: -1
                        thumbDrawId = previewRes
                        thumbnail = if (typeTheme == 0) {
                            theme.previewPatternUrl
                        } else {
                            theme.previewPasscodeUrl
                        }
                    }
                }
            }

            // map yields a read-only List, so it is copied into the ArrayList the callback
            // expects.
            activity.lifecycleScope.launch(CoroutineHandler.mainScope) {
                callback?.invoke(ArrayList(themeResources))
            }
        }
    }

    /**
     * The archive is saved under the name themeId in the theme download folder. The returned value
     * is the PRDownloader download id. Every listener call is skipped when listener is null,
     * though errors are still logged.
     */
    fun downloadTheme(
        context: Context, themeId: String, url: String, listener: DownloadListener?
    ): Int {
        val downloadPath = ThemeRemoteUtils.getThemeDownloadFolder(context)
        DebugLog.logd("Download theme to $downloadPath")
        return PRDownloader.download(url, downloadPath, themeId).build().setOnCancelListener {
            listener?.onCancel()
        }.setOnProgressListener {
            listener?.onProgress(it)
        }.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                listener?.onDownloadComplete()
            }

            override fun onError(error: Error?) {
                DebugLog.loge("$error")
                listener?.onError(error)
            }
        })
    }

    fun getPreviewBackgroundInTheme(
        activity: AppCompatActivity,
        themeId: String,
        themeType: Int,
        callback: ((bgList: ArrayList<ThemeResource>) -> Unit)?
    ) {
        activity.lifecycleScope.launch(CoroutineHandler.ioScope) {
            val backgroundList =
                ThemeRemoteUtils.getBackgroundResources(activity, themeId, themeType).toMutableList()
            val currentAppliedBackground =
                ThemeModules.getInstance().currentThemeBackgroundImagePath
            // An empty path means no background is applied; the check keeps a background with an
            // empty bgPath from being marked. Only the first match is flagged.
            if (currentAppliedBackground.isNotEmpty()) {
                backgroundList.find {
                    it.bgPath == currentAppliedBackground
                }?.applied = true
            }
            try {
                // Ids such as "bg12" sort by 12, so "bg2" comes before "bg10". If an id has no
                // numeric suffix, toInt throws, the exception is ignored, and the list is still
                // delivered.
                backgroundList.sortBy {
                    it.id.replace("bg", "").toInt()
                }
            } catch (_: Exception) {
            }
            activity.lifecycleScope.launch(CoroutineHandler.mainScope) {
                callback?.invoke(ArrayList(backgroundList))
            }
        }
    }

    fun deleteTheme(
        context: Context,
        themeId: String,
        callback: ((result: Boolean) -> Unit)?
    ) {
        // GlobalScope ties the deletion to no lifecycle, so the callback runs even after the
        // caller has gone away.
        GlobalScope.launch(CoroutineHandler.ioScope) {
            val deleteResult = ThemeRemoteUtils.deleteThemeResources(context, themeId)
            GlobalScope.launch(CoroutineHandler.mainScope) {
                callback?.invoke(deleteResult)
            }

        }
    }
}
