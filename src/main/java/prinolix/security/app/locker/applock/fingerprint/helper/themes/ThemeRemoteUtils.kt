/*
 * Manages downloadable lock-screen themes in the app's external files directory. It reads the
 * theme list from remote config, or from a bundled asset when remote config is empty. Each theme's
 * zip is stored as remote_themes/<themeId>, and its extracted files are expected at
 * remote_themes/resources/<themeId>/preview and /background. getBackgroundResources first calls
 * validResourcesWhenAccess, which unzips the archive on demand, and then pairs preview images with
 * background images by a shared name suffix. The folder getters create missing parent directories
 * as a side effect, and the suspend functions run on CoroutineHandler.IOScope.
 */
package prinolix.security.app.locker.applock.fingerprint.helper.themes

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.utility.DataUtils
import com.utility.DebugLog
import com.utility.UtilsLib
import java.io.File
import kotlinx.coroutines.withContext
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper
import prinolix.security.app.locker.applock.fingerprint.utils.CoroutineHandler

object ThemeRemoteUtils {
    private const val THEME_FOLDER = "remote_themes"
    /**
     * Creates the folder on every call if it is missing, so callers can write into the returned
     * path directly.
     */
    fun getThemeDownloadFolder(context: Context): String {
        val dir = File(context.getExternalFilesDir(null), THEME_FOLDER)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * The remote config string takes precedence, and the asset JSON is read only when it is empty.
     * If both are empty, the result is an empty list.
     */
    suspend fun getRemoteThemes(context: Context) = withContext(CoroutineHandler.IOScope) {
        val themes = mutableListOf<ThemeRemote>()
        var themesConfig = FirebaseRemoteConfigHelper.getInstance().remoteThemes
        if (themesConfig.isEmpty()) {
            // Get themes data from assets
            themesConfig = UtilsLib.readTextFileInAsset(context, "default_remote_themes.json")
        }
        if (themesConfig.isNotEmpty()) {
            themes.addAll(DataUtils.getListData(themesConfig, ThemeRemote::class.java))
        }
        return@withContext themes
    }

    /**
     * A theme counts as present when either its zip or its extracted folder exists, so a
     * downloaded but unextracted theme returns true.
     */
    fun isRemoteThemeExistInDevice(context: Context, themeId: String): Boolean {
        val resourcesFolder = ThemeRemoteUtils.getThemeResourcesFolder(context, themeId, false)
        val themeFile = File(getThemeDownloadFolder(context), themeId)
        return (themeFile.exists() || File(resourcesFolder).exists())
    }

    // region ThemeResources
    private fun getThemeResourcesFolder(context: Context, themeId: String, autoCreate: Boolean = false): String {
        // When autoCreate is false, the returned path may not exist, but getExtractFolder still
        // creates the shared resources parent.
        val extractFolder = getExtractFolder(context)
        val themeResourcesFolder = File(extractFolder, themeId)
        if (autoCreate && !themeResourcesFolder.exists()) {
            themeResourcesFolder.mkdirs()
        }
        return themeResourcesFolder.absolutePath
    }

    private fun getExtractFolder(context: Context): File {
        val dir = File(getThemeDownloadFolder(context), THEME_RESOURCES_FOLDER)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private suspend fun extractThemeResources(context: Context, themeId: String): Boolean =
        withContext(CoroutineHandler.IOScope) {
            // The zip file is named exactly by the theme id, with no extension, inside the
            // download folder.
            val themeZipFile = File(getThemeDownloadFolder(context), themeId)
            DebugLog.logd("extractThemeResources - themeZipFile:\n${themeZipFile.absolutePath}")
            if (themeZipFile.exists()) {
                val extractFolder = File(getThemeDownloadFolder(context), THEME_RESOURCES_FOLDER)
                if (!extractFolder.exists()) {
                    extractFolder.mkdirs()
                }
                // Entries are unzipped into the shared resources folder, not into a per-theme
                // folder, so resources/<themeId> exists afterwards only if the archive's entries
                // start with that folder name.
                val extractedFiles = ZipUtils.unzipFile(themeZipFile, extractFolder)
                // Success means at least one entry was extracted.
                return@withContext extractedFiles.isNotEmpty()
            } else {
                DebugLog.loge("extractThemeResources FAILED because themeZipFile not exist:\n${themeZipFile.absolutePath}")
            }
            return@withContext false
        }

    private suspend fun validResourcesWhenAccess(
        context: Context,
        themeId: String
    ): Boolean = withContext(CoroutineHandler.IOScope) {
        val themeZipFile = File(getThemeDownloadFolder(context), themeId)
        val resourcesFolder = File(getThemeResourcesFolder(context, themeId, false))
        // Checks run in this order: neither file exists gives false; an existing resources folder
        // gives true without checking its contents; otherwise only the zip exists, so it is
        // extracted now.
        return@withContext if (!resourcesFolder.exists() && !themeZipFile.exists()) {
            DebugLog.loge("themeZipFile not exist:\n${themeZipFile.path}")
            false
        } else if (resourcesFolder.exists() || resourcesFolder.isFile) {
            true
        } else {
            extractThemeResources(context, themeId)
        }
    }

    /**
     * Each part counts as deleted if it was already absent or its deletion succeeded, and both
     * deletions are attempted. For example, if the folder is absent and the zip deletion fails,
     * the result is true && false, which is false.
     */
    suspend fun deleteThemeResources(
        context: Context,
        themeId: String
    ): Boolean = withContext(CoroutineHandler.IOScope) {
        val resourcesFolderPath = getThemeResourcesFolder(context, themeId, false)

        val isDeleted1 = !(File(resourcesFolderPath).exists() && !FileUtils.delete(
            resourcesFolderPath
        ))
        val themeZipFile = File(getThemeDownloadFolder(context), themeId)
        val isDeleted2 = !(themeZipFile.exists() && !FileUtils.delete(themeZipFile))

        return@withContext isDeleted1 && isDeleted2
    }

    suspend fun getBackgroundResources(
        context: Context,
        themeId: String,
        themeType: Int
    ): List<ThemeResource> = withContext(CoroutineHandler.IOScope) {
        val resources = mutableListOf<ThemeResource>()

        // If the theme is missing or extraction fails, an empty list is returned.
        if (validResourcesWhenAccess(context, themeId)) {
            val resourcesFolder = getThemeResourcesFolder(context, themeId, false)
            val previewFolder = File(resourcesFolder, PREVIEW_FOLDER_NAME)
            val previewFiles = FileUtils.listFilesInDir(previewFolder)

            val backgroundFolder = File(resourcesFolder, BACKGROUND_FOLDER_NAME)
            val backgroundFiles = FileUtils.listFilesInDir(backgroundFolder)

            // themeType 0 selects the pattern preview prefix, and any other value selects the
            // passcode prefix.
            val matchPrefixName =
                if (themeType == 0) THEME_RESOURCE_PREVIEW_PATTERN_PREFIX
                else THEME_RESOURCE_PREVIEW_PASSCODE_PREFIX
            var previewSuffixName = ""
            DebugLog.logi("\npreviewFiles: ${previewFiles.size}" + " \n" +
                    "backgroundFiles: ${backgroundFiles.size}" + "\n" +
                    "matchPrefixName: $matchPrefixName")
            // Only previews whose names start with the chosen prefix are used. For example,
            // pattern_preview3.jpg gives suffix "3", which matches bg3.jpg because "bg" is
            // stripped from that background's name. replace removes every occurrence of the
            // prefix, not only the leading one.
            previewFiles.forEach { file ->
                if (file.name.startsWith(matchPrefixName)) {
                    previewSuffixName =
                        FileUtils.getFileNameNoExtension(file).replace(matchPrefixName, "")
                    val previewPath = file.absolutePath
                    val background = backgroundFiles.firstOrNull { bgFile ->
                        FileUtils.getFileNameNoExtension(bgFile)
                            .replace(THEME_RESOURCE_BACKGROUND_PREFIX, "") == previewSuffixName
                    }
                    // When no background matches, the resource still gets added, with an empty
                    // background path.
                    val previewBackground = background?.path ?: ""

                    // The resource id is the background file name without its extension, such as
                    // "bg3", and is derived from the empty path when no background matched.
                    val resource = ThemeResource(
                        FileUtils.getFileNameNoExtension(previewBackground),
                        themeId,
                        themeType,
                        previewPath,
                        previewBackground,
                        false
                    )
                    resources.add(resource)
                }
            }
        }

        return@withContext resources
    }

    /**
     * For example, an index of 2 gives "bg2.jpg", which getBackgroundResources pairs with a
     * preview named with suffix "2".
     */
    fun getBackgroundFileName(index: Int): String {
        return THEME_RESOURCE_BACKGROUND_PREFIX + index + ".jpg"
    }

    /**
     * For example, themeType 0 with index 2 gives "pattern_preview2.jpg"; any other themeType
     * gives "passcode_preview2.jpg".
     */
    fun getPreviewFileName(themeType: Int, index: Int): String {
        val prefixName =
            if (themeType == 0) THEME_RESOURCE_PREVIEW_PATTERN_PREFIX
            else THEME_RESOURCE_PREVIEW_PASSCODE_PREFIX
        return prefixName + index + ".jpg"
    }

    /**
     * This returns the path only; the background folder itself is not created here.
     */
    fun getResourcesBackgroundFolder(context: Context, themeId: String): String {
        val resourcesFolder = getThemeResourcesFolder(context, themeId, false)
        return File(resourcesFolder, BACKGROUND_FOLDER_NAME).absolutePath
    }

    fun getResourcesPreviewFolder(context: Context, themeId: String): String {
        val resourcesFolder = getThemeResourcesFolder(context, themeId, false)
        return File(resourcesFolder, PREVIEW_FOLDER_NAME).absolutePath
    }

    /**
     * These names must match the folder and file layout inside the theme archives for extraction
     * and pairing to find any files.
     */
    private const val THEME_RESOURCES_FOLDER = "resources"
    private const val BACKGROUND_FOLDER_NAME = "background"
    private const val PREVIEW_FOLDER_NAME = "preview"
    private const val THEME_RESOURCE_PREVIEW_PATTERN_PREFIX = "pattern_preview"
    private const val THEME_RESOURCE_PREVIEW_PASSCODE_PREFIX = "passcode_preview"
    private const val THEME_RESOURCE_BACKGROUND_PREFIX = "bg"
    // endregion ThemeResources
}
