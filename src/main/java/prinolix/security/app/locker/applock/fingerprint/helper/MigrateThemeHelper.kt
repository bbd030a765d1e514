/*
 * Copies theme images out of installed theme APKs into local folders and, for the selected theme
 * APK, can record an applied lock theme whose background points at the copied file.
 * startMigrateCurrentAppliedTheme is the entry point: it does nothing once ThemeModules reports
 * the data as migrated, otherwise it copies the selected APK's resources with the applied-theme
 * check in a background job, marks migration done, then copies every other installed default theme
 * APK without that check. startCopyResourcesFromApkTheme runs three copy jobs in parallel and
 * waits for all of them. saveToFile skips any file that already exists.
 */
package prinolix.security.app.locker.applock.fingerprint.helper

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.blankj.utilcode.util.ImageUtils
import com.prinolix.lock.themes.ThemeModules
import com.prinolix.lock.themes.ThemeSubjectHelper
import com.prinolix.lock.themes.data.entity.BaseTheme
import com.prinolix.lock.themes.`object`.ThemeSubject
import com.utility.DebugLog
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteUtils
import prinolix.security.app.locker.applock.fingerprint.utils.AndroidUtils
import prinolix.security.app.locker.applock.fingerprint.utils.CoroutineHandler

object MigrateThemeHelper {
    /**
     * Set before the background migration starts and cleared when it ends, so calls made during a
     * run return early.
     */
    private var migrating = false

    private suspend fun copyApkThemeResources(
        context: Context, pkgName: String, themes: ArrayList<BaseTheme>, isPreviewMode: Boolean,
        isCheckAppliedTheme: Boolean
    ) {
        withContext(CoroutineHandler.IOScope) {
            // Takes the text after the last dot, e.g. "a.b.neon" gives "neon"; with no dot,
            // lastIndexOf is -1 and the whole name is kept.
            val appName = pkgName.substring(pkgName.lastIndexOf(".") + 1)
            val previewFolder = ThemeRemoteUtils.getResourcesPreviewFolder(context, appName)
            val bgFolder = ThemeRemoteUtils.getResourcesBackgroundFolder(context, appName)
            for ((pos, theme) in themes.withIndex()) {
                // Preview files are named from style and position, background files from position
                // alone.
                if (isPreviewMode) {
                    val previewName = ThemeRemoteUtils.getPreviewFileName(theme.style, pos)
                    val previewFile = File(previewFolder, previewName)
                    saveToFile(context, pkgName, theme.imagePreviewId, previewFile)
                } else {
                    val bgName = ThemeRemoteUtils.getBackgroundFileName(pos)
                    val bgFile = File(bgFolder, bgName)
                    saveToFile(context, pkgName, theme.imgBgId, bgFile)
                    // The applied check runs only in the background branch, so only the job
                    // copying passcode backgrounds can record an applied theme.
                    if (isCheckAppliedTheme) {
                        var isApplied =
                            ThemeModules.getInstance().isThemeApplied(context, pkgName, pos, 0)
                        val type: Int
                        // Type 0 is checked first; if it fails, type becomes 1 even before its
                        // check, but nothing is saved unless that check passes too.
                        if (isApplied) {
                            type = 0
                        } else {
                            isApplied = ThemeModules.getInstance()
                                .isThemeApplied(context, pkgName, pos, 1)
                            type = 1
                        }
                        if (isApplied) {
                            // The path is used even when saveToFile skipped writing because the
                            // file already existed.
                            saveAppliedTheme(context, type, appName, bgFile.absolutePath)
                        }
                    }
                }
            }
        }
    }

    private fun copyOtherApkTheme(context: Context) {
        // Fire-and-forget job; the caller does not wait for these copies.
        GlobalScope.launch(CoroutineHandler.IOScope) {
            val currentThemeId = ThemeModules.getInstance().getApkThemeSelected(context)
            ThemeSubjectHelper.defaultThemeAppIds.forEach {
                // The selected APK is skipped because it is copied separately with the
                // applied-theme check.
                if (it != currentThemeId && AndroidUtils.isAppInstalled(context, it)) {
                    startCopyResourcesFromApkTheme(context, it)
                }
            }
        }
    }

    private fun saveAppliedTheme(context: Context, type: Int, appName: String, bgPath: String) {
        with(ThemeModules.getInstance()) {
            val subject = ThemeSubject()
            subject.typeTheme = type
            // Stores the short name taken from the package, not the full package name.
            subject.appId = appName
            subject.setIsThemeDefault(false)
            saveApplyLockTheme(context, subject, 0)
            setCurrentThemeBackgroundImage(bgPath)
        }
    }

    private suspend fun saveToFile(context: Context, pkgName: String, resId: Int, saveFile: File) {
        withContext(CoroutineHandler.IOScope) {
            // Makes copies idempotent: repeated migrations never rewrite an existing image.
            if (saveFile.exists()) return@withContext

            val drawable = ThemeModules.getInstance().getDrawableFromApkTheme(context, pkgName, resId)
            // A missing drawable or a failed bitmap conversion leaves no file and raises no error.
            if (drawable != null) {
                val bitmap = ImageUtils.drawable2Bitmap(drawable)
                bitmap?.let {
                    ImageUtils.save(bitmap, saveFile, Bitmap.CompressFormat.JPEG, 100)
                }
            }
        }
    }

    private suspend fun startCopyResourcesFromApkTheme(
        context: Context,
        pkgName: String,
        isCheckAppliedTheme: Boolean = false
    ) {
        // The async jobs are children of this scope, so a failure in one cancels the others and
        // propagates to the caller.
        withContext(CoroutineHandler.IOScope) {
            val startTime = SystemClock.elapsedRealtime()
            val deferredResources: MutableList<Deferred<Unit>>
            val themeModules = ThemeModules.getInstance()
            val themeSubject = ThemeSubject()
            themeSubject.appId = pkgName
            deferredResources = mutableListOf()
            // 0 = pattern themes
            themeSubject.typeTheme = 0
            val rulesTheme =
                themeModules.getAllPatternThemesInApkTheme(context, themeSubject) as ArrayList<BaseTheme>
            deferredResources.add(async {
                copyApkThemeResources(
                    context.applicationContext,
                    pkgName,
                    rulesTheme,
                    true,
                    isCheckAppliedTheme
                )
            })

            // 1 = passcode themes
            themeSubject.typeTheme = 1
            val passcodeTheme =
                themeModules.getAllPasscodeThemesInApkTheme(context, themeSubject) as ArrayList<BaseTheme>
            deferredResources.add(async {
                copyApkThemeResources(
                    context.applicationContext,
                    pkgName,
                    passcodeTheme,
                    true,
                    isCheckAppliedTheme
                )
            })
            // Same passcode list as the previous job, but in background mode, so it saves
            // backgrounds and may record the applied theme.
            deferredResources.add(async {
                copyApkThemeResources(
                    context.applicationContext,
                    pkgName,
                    passcodeTheme,
                    false,
                    isCheckAppliedTheme
                )
            })
            // Suspends until all three copies finish, so the log below reports the total time.
            deferredResources.awaitAll()
            // A duration in milliseconds, not a timestamp.
            val endTime = SystemClock.elapsedRealtime() - startTime
            DebugLog.loge("\ncopyApkThemeResources success: $pkgName \ntake: $endTime ms")
        }
    }


    fun startMigrateCurrentAppliedTheme(context: Context) {
        val themeModule = ThemeModules.getInstance()
        themeModule.setContext(context)
        // Every later step runs only while the migrated flag is still false.
        if (themeModule.isThemeDataMigrated.not()) {
            DebugLog.loge("startMigrateCurrentAppliedTheme")
            // With default themes in use there is no APK theme to migrate, so only the other APKs
            // are copied.
            if (themeModule.isUseThemeDefaults(context)) {
                DebugLog.loge("isUseThemeDefaults -> isThemeDataMigrated = true")
                themeModule.isThemeDataMigrated = true
                copyOtherApkTheme(context.applicationContext)
                return
            }
            // Checked after the defaults branch, so that branch can run even while a migration is
            // in progress.
            if (migrating) return
            migrating = true

            GlobalScope.launch(CoroutineHandler.IOScope) {
                val themeSelected = themeModule.getApkThemeSelected(context)
                // If the selected APK is not installed, nothing is copied, yet migration is still
                // marked done.
                if (AndroidUtils.isAppInstalled(context, themeSelected)) {
                    startCopyResourcesFromApkTheme(context.applicationContext, themeSelected, true)
                }
                DebugLog.loge("Migrate theme data success")
                // The flags are updated before the other APKs are copied, and that copy runs in
                // its own job.
                migrating = false
                themeModule.isThemeDataMigrated = true
                copyOtherApkTheme(context.applicationContext)
            }
        }
    }
}
