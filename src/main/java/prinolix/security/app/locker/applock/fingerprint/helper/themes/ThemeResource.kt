package prinolix.security.app.locker.applock.fingerprint.helper.themes

import java.io.Serializable

/**
 * One background of a downloaded theme with its preview image. Serializable so it can travel as an
 * intent extra; applied marks the background currently in use.
 */
data class ThemeResource(
    val id: String,
    val themeId: String,
    val themeType: Int,
    val previewPath: String,
    val bgPath: String,
    var applied: Boolean
) : Serializable
